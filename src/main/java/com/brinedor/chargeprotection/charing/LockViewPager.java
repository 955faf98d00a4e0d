/*
 * Works as a ViewPager whose swiping can be switched off. While lockPage(true) is in effect, both
 * touch hooks return false without passing the event to ViewPager, so the pages cannot be dragged.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockViewPager extends ViewPager {

  private boolean isLocked = false;

  public LockViewPager(Context context) {
    super(context);
  }

  public LockViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void lockPage(boolean isLocked) {
    this.isLocked = isLocked;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      // When locked, short-circuit evaluation skips the superclass call entirely.
      return !isLocked && super.onInterceptTouchEvent(ev);
    } catch (Exception ignored) {
    }
    return false;
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    return !isLocked && super.onTouchEvent(ev);
  }

}
