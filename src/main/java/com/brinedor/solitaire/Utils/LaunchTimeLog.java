/*
 * Sends launch-timing messages to the Android info log, gated by a constant.
 */
package com.brinedor.solitaire.Utils;

import android.util.Log;

public class LaunchTimeLog {

	private static final String TAG = "LaunchTime";	
	private static final boolean IS_SHOW = true;
	public static void log(String msg)
	{
		if (IS_SHOW) {
			Log.i(TAG, msg);
		}
	}
}
