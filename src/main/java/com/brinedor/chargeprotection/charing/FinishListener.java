/*
 * Single-method callback; ChargingFragment implements destory() to slide its settings view away.
 */
package com.brinedor.chargeprotection.charing;

public interface FinishListener {

	void destory();

}
