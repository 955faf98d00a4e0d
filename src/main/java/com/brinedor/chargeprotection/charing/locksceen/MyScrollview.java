/*
 * ScrollView whose fling does nothing, so content moves only while dragged and stops as soon as
 * the finger lifts.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {

	public MyScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollview(Context context) {
		super(context);
	}
    
    // Flinging is disabled
    @Override
	public void fling(int velocityY) {
	}
}
