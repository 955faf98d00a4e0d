/*
 * A FrameLayout for the lock screen that creates a Scroller during construction and holds a
 * FinishListener supplied from outside.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.brinedor.chargeprotection.charing.FinishListener;

public class ScreenLockLayout extends FrameLayout {

    private Scroller mScroller;
    private Context mContext;
    private GestureDetectorCompat mDetector;
    private float oldX;
    private float oldY;
    private boolean isFling;
    private boolean isFinishActivity;
    private boolean isAutoAnimation;
    private FinishListener finishListener;

    private boolean isfirstTime = true;

    private static final String TAG = "ScreenLockLayout";


    public ScreenLockLayout(Context context) {
        super(context);
        init(context);
    }

    public ScreenLockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenLockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the Scroller and stored context exist however the view
     * is created, whether from code or from XML.
     */
    private void init(Context context) {
        mScroller = new Scroller(context);
        mContext = context;


    }

    /**
     * Replaces any listener set before; the field stays null until this is called.
     */
    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }


}
