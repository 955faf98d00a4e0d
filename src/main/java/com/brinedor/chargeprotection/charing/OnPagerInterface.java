/*
 * Callback interface with one method that receives a page position as an int.
 */
package com.brinedor.chargeprotection.charing;

public interface OnPagerInterface {

  void onPagerSelectCurrent(int position);
}
