/*
 * Counts elapsed time upward in milliseconds. openTiming starts a java.util.Timer that runs MyTask
 * every second on the timer's own thread. Each run adds 1000 to mCurTimeValue and posts the new
 * total through handler, which hands it with the mode to the registered CallbackValueAndMode.
 * stopTimer cancels the timer and the task but keeps the count, so a later openTiming goes on from
 * it; clearData sets it back to zero. Only TIMING has a branch in run, so only that mode moves the
 * count.
 */
package com.brinedor.solitaire.android.timer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时值以毫秒为单位，每秒更新一次
 */
public class CocosTaskTimer {

	private static final String TAG = "CocosTaskTimer";

	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 定时器
	 */
	private Timer mTimer = null;

	/**
	 * 定时器任务
	 */
	private MyTask mTimerTask;

	/**
	 * 定时器运行模式(顺时、倒时)
	 */
	private TimerType mCurTimerType = null;

	/**
	 * 当前定时时间
	 */
	private long mCurTimeValue = 0;

	private CallbackValueAndMode mListener;

	/**
	 * A Handler made with the no-argument constructor is bound to the looper of the thread that
	 * built this object, so the listener runs on that thread and not on the Timer thread.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (mListener != null && msg != null) {
				try {
					// msg.obj holds the boxed long total; if it can't be cast, the error is
					// printed and the listener is skipped.
					long curValue = (Long) msg.obj;

					mListener.callbackTimeValue(curValue, mCurTimerType);

				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	};

	public CocosTaskTimer() {
		Log.v(TAG, "---function---->CocosTaskTimer(Void)");
	}

	public CocosTaskTimer(Context context) {
		Log.v(TAG, "---function---->CocosTaskTimer(Context)");

		mContext = context;
	}

	public void setListener(CallbackValueAndMode listener) {
		this.mListener = listener;
	}

	public TimerType getmCurTimerType() {
		return mCurTimerType;
	}

	/**
	 * 顺时开启
	 */
	public void openTiming() {
		Log.v(TAG, "---function---->openTimer(Void)");

		// While a timer exists this does nothing, so calling it twice never schedules a second
		// task that would count at double rate.
		if (mTimer == null) {
			Log.v(TAG, "---function---->mTimer");
			mTimer = new Timer();
			mCurTimerType = TimerType.TIMING;

			if (mTimerTask == null) {

				mTimerTask = new MyTask();

				// The first tick comes after 1000 ms and then one every 1000 ms, so after three
				// ticks the listener gets 3000.
				mTimer.schedule(mTimerTask, 1000, 1000);

			}

		}

	}

	/**
	 * 关闭定时器
	 */
	public void stopTimer() {
		Log.v(TAG, "---function---->stopTimer(Void)");

		if (mTimer != null) {
			Log.v(TAG, "---stopTimer---->1111");
			mTimer.cancel();
			// A cancelled Timer can't be scheduled again, so the reference is dropped and
			// openTiming builds a new one.
			mTimer = null;

			if (mTimerTask != null) {
				Log.v(TAG, "---stopTimer---->2222");
				mTimerTask.cancel();
				mTimerTask = null;

			}
		}
	}

	/**
	 * 清除计时数据
	 */
	public synchronized void clearData() {
		Log.v(TAG, "---function---->clearData(Void)");

		mCurTimeValue = 0;
	}

	/**
	 * 定时器任务
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {

			// mCurTimerType is set before the task is scheduled, so it is never null here.
			switch (mCurTimerType) {
			case TIMING: {

				// Locked with clearData, so a reset from another thread is not lost.
				synchronized (CocosTaskTimer.this) {
					mCurTimeValue += 1000;

					Message msg = new Message();
					msg.obj = mCurTimeValue;
					handler.sendMessage(msg);
				}

			}

				break;
			default:
				break;
			}

		}

	}

	/**
	 * 回调(更新UI)
	 */
	public interface CallbackValueAndMode {

		void callbackTimeValue(long timeValue, TimerType timerType);

	}

	/**
	 * 定时器运行模式(顺时、倒时)
	 */
	public enum TimerType {

		TIMING, /* 顺时 */

		COUNT_DOWN /* 倒时 */
	};

}
