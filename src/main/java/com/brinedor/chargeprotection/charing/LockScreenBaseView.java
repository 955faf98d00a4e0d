/*
 * Acts as a FrameLayout base for lock-screen views. It records whether the view is detached from
 * its window, and it passes onStart and onStop down to direct children that are also
 * LockScreenBaseView. Each such child forwards in turn, so a call on the root reaches the whole
 * nested chain. A child of any other type stops the chain, including for its descendants.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class LockScreenBaseView extends FrameLayout {

  /**
   * False at construction and after attach; true only after onDetachedFromWindow.
   */
  private boolean isDetachedWindow = false;

  public LockScreenBaseView(Context context) {
    this(context, null);
  }

  public LockScreenBaseView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LockScreenBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  protected boolean isDetachedWindow() {
    return isDetachedWindow;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    isDetachedWindow = false;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    isDetachedWindow = true;
  }

  /**
   * Returns false by default; subclasses may override it.
   */
  public boolean onHomePressed() {
    return false;
  }

  public void onStart() {
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof LockScreenBaseView) {
        ((LockScreenBaseView) view).onStart();
      }
    }
  }

  public void onStop() {
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view instanceof LockScreenBaseView) {
        ((LockScreenBaseView) view).onStop();
      }
    }
  }
}
