/*
 * Compound view that inflates a time and date layout and refreshes it on a Handler loop. start
 * posts the refresher at once, and each run reposts itself ten seconds later. The loop ends only
 * when stop removes the pending callback. Calling start twice without stop runs two chains side by
 * side.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.chargeprotection.R;

import java.util.Calendar;
import java.util.Locale;

public class CustomClock extends LinearLayout {
	/**
	 * Bound to the Looper of the thread that constructs the view, so the refresher updates the
	 * TextViews on that thread.
	 */
	private final Handler mHandler = new Handler();
	private static final String TIME_FORMAT = "%02d:%02d";
	private static final String DATE_FORMAT_NUM = "%02d/%02d";

	private Calendar mCalendar;

	private TextView textview_time;
	private TextView textview_date;
	private TextView textview_date_num;

	public CustomClock(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public CustomClock(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.custom_clock, this);
		textview_time = (TextView) view.findViewById(R.id.textview_time);
		textview_date = (TextView) view.findViewById(R.id.textview_date);
		textview_date_num = (TextView) view.findViewById(R.id.textview_date_num);
	}

	public void start() {
		mHandler.post(mTimeRefresher);
	}

	public void stop() {
		mHandler.removeCallbacks(mTimeRefresher);
	}

	private final Runnable mTimeRefresher = new Runnable() {
		@Override
		public void run() {
			Calendar now = Calendar.getInstance();
			String weekday = now.getDisplayName(Calendar.DAY_OF_WEEK,
					Calendar.LONG, Locale.getDefault());
			
			// Uses the 24-hour field, so 9:05 pm shows as 21:05.
			textview_time.setText(String.format(TIME_FORMAT,
					now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
			textview_date.setText(weekday + ", ");
			// MONTH is zero-based, hence the +1: the fifth of March gives 03/05.
			textview_date_num.setText(String.format(DATE_FORMAT_NUM,
					now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE)));
			mHandler.postDelayed(this, 10000);
		}
	};

}
