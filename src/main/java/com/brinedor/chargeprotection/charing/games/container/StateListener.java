/*
 * Told when a game view has opened and when it has closed.
 */
package com.brinedor.chargeprotection.charing.games.container;

public interface StateListener {
    void onOpen();

    void onClose();
}
