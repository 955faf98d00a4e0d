/*
 * Callback interface with one method that receives a boolean lock flag.
 */
package com.brinedor.chargeprotection.charing;

public interface LockerListener {
  void onLock(boolean isLock);
}
