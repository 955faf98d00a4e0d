/*
 * Declares one callback, finishActivity(), taking no arguments and returning nothing.
 */
package com.brinedor.chargeprotection.charing;

public interface FinshActivityInterface {
    void finishActivity();
}
