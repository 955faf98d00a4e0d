/*
 * Static getters and setters over SharedPreferences. Each call opens its file by name, and the
 * class holds no state of its own. Most values live in the "battery" file, on/off switches in
 * "battery_setting", and the lock screen flag in a separate file. setLastCleanTime and
 * setLastCheckTime store System.currentTimeMillis(), and the isCloseTo checks compare the current
 * time with it using a three-minute window. Reads fall back to a default when a key is missing,
 * and methods sharing a key do not always use the same default.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 用户偏好设置保存.统一使用sharedpreference 保存.
 * 
 * 本类提供对 SharedPreferences 数据项的快捷操作方法.
 */
public class PreferenceHelper {
	private static final String TAG = "PreferenceHelper";

	/**
	 * Some methods open this file with MODE_PRIVATE and others with MODE_MULTI_PROCESS. Only the
	 * latter re-read the file after another process has written it.
	 */
	private static final String PREFERENCE_FILE = "battery";
	private static final String PREFERENCE_SETTING_FILE = "battery_setting";
	/**
	 * isSettingEnable and setSettingEnable accept any of these keys, or any other string, as type.
	 */
	public static final String PREFERENCE_SHOW_NOTIFY = "showNotify";
	public static final String PREFERENCE_LOCKSCREEN_NOTIFY = "showLockScreen";
	public static final String PREFERENCE_TEMP_UNIT = "tempUnit";
	public static final String PREFERENCE_SHORTCUT = "shortcut";
	public static final String PREFERENCE_CURRENT_MODE = "currentMode";
	public static final String PREFERENCE_CUSTOM_MODE_ID = "customModeId";
	public static final String PREFERENCE_CLEAN_COUNT = "cleanCount";
	public static final String PREFERENCE_CHECK_TIME = "checkTime";
	public static final String PREFERENCE_SAVE_SWITCH_CHARGE = "saveSwitchCharge";
	public static final String PREFERENCE_CLEAN_TIME = "cleanTime";
	public static final String PREFERENCE_CLEAN_SAVE_MIN = "savedMin";
	public static final String PREFERENCE_CHECK_UPDATE = "check_for_update";
	public static final String PREFERENCE_HAVE_RATED = "haveRated";
	public static final String PREFERENCE_ENABLE_LS_COUNT = "enableLockscreenCount";
	public static final String PREFERENCE_LOW_POWER_NOTIFY = "lowPowerNotify";
	public static final String PREFERENCE_FULL_CHARG_NOTIFY = "fullChargNotify";
	public static final String PREFERENCE_HIGH_TEMP_NOTIFY = "highTempNotify";
	public static final String PREFERENCE_USER_STATS = "userStatesReport";
	
	public static final String PREFERENCE_IS_FIRST_UPLOAD_CHARGE_LOCK = "isFirstUploadChargeLock";
	public static final String PREFERENCE_IS_NEED_CHARGE_LOCK = "isNeedChargeLock";


	/**
	 * 距上次检查不到3分钟
	 */
	public static boolean isCloseToCheck(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// A missing key defaults to one day ago. A never-checked app then gets a gap of 86,400,000
		// ms, far past the 180,000 ms window, and the result is false.
		long lastCheckTime = mSharePref.getLong(PREFERENCE_CHECK_TIME,
				System.currentTimeMillis() - 24 * 60 * 60 * 1000);
		// For example, a check two minutes ago gives 120,000 ms, under 180,000, so the result is
		// true. A clock set back before the stored time gives a negative gap, which also counts as
		// close.
		if (System.currentTimeMillis() - lastCheckTime < 3 * 60 * 1000) {
			return true;
		}
		return false;
	}

	/**
	 * 距上次清理不到3分钟
	 */
	public static boolean isCloseToCleanTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		// Same one-day default and three-minute window as isCloseToCheck, but read in
		// multi-process mode.
		long lastCleanTime = mSharePref.getLong(PREFERENCE_CLEAN_TIME,
				System.currentTimeMillis() - 24 * 60 * 60 * 1000);
		if (System.currentTimeMillis() - lastCleanTime < 3 * 60 * 1000) {
			return true;
		}
		return false;
	}


	public static int getEnableLSCount(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// Defaults to 0. The setter stores whatever count it receives, with no increment here.
		return mSharePref.getInt(PREFERENCE_ENABLE_LS_COUNT, 0);
	}

	public static void setEnableLSCount(Context context, int count) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putInt(PREFERENCE_ENABLE_LS_COUNT, count);
		// commit writes synchronously and returns a success flag that is not checked here.
		mEtor.commit();
	}

	public static int getCurrentMode(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// Mode 1 is returned when nothing has been stored.
		return mSharePref.getInt(PREFERENCE_CURRENT_MODE, 1);
	}

	public static void setCurrentMode(Context context, int mode) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putInt(PREFERENCE_CURRENT_MODE, mode);
		mEtor.commit();
	}

	public static int getCleanCount(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		return mSharePref.getInt(PREFERENCE_CLEAN_COUNT, 0);
	}

	public static void setCleanCount(Context context, int count) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putInt(PREFERENCE_CLEAN_COUNT, count);
		mEtor.commit();
	}	
	public static long getCustomModeId(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// 0 when no custom mode id has been stored.
		return mSharePref.getLong(PREFERENCE_CUSTOM_MODE_ID, 0);
	}

	public static void setCustomModeId(Context context, long id) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putLong(PREFERENCE_CUSTOM_MODE_ID, id);
		mEtor.commit();
	}

	public static boolean isShowLockScreen(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(
				"com.brinedor.fotoime.pref", Context.MODE_PRIVATE);
		// Uses a different file and key from the rest of the class, and reads false until
		// setShowLockScreen stores true.
		return mSharePref.getBoolean("is_show_locksceen", false);
	}

	public static void setShowLockScreen(Context context, boolean islock) {
		SharedPreferences mSharePref = context.getSharedPreferences(
				"com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor mEdit = mSharePref.edit();
		mEdit.putBoolean("is_show_locksceen", islock);
		// apply writes to disk in the background, unlike the commit used elsewhere, so a reader in
		// another process may briefly see the old value.
		mEdit.apply();

	}

	public static boolean isShortcutCreated(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		return mSharePref.getBoolean(PREFERENCE_SHORTCUT, false);
	}

	public static void setShortcutCreated(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		// Only ever writes true, and nothing here resets the flag.
		mEtor.putBoolean(PREFERENCE_SHORTCUT, true);
		mEtor.commit();
	}
	
	public static boolean isFirstCharge(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// Defaults to true and becomes false once setHasCharged runs, so it is true only before
		// the first recorded charge.
		return mSharePref.getBoolean(PREFERENCE_SAVE_SWITCH_CHARGE, true);
	}

	public static void setHasCharged(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putBoolean(PREFERENCE_SAVE_SWITCH_CHARGE, false);
		mEtor.commit();
	}	
	public static boolean isSettingEnable(Context context, String type) {
		SharedPreferences mSharePref = context.getSharedPreferences(
				PREFERENCE_SETTING_FILE, Context.MODE_MULTI_PROCESS);

		// Temperature unit and user statistics default to off, and every other key defaults to on
		// when absent.
		if (PREFERENCE_TEMP_UNIT.equals(type)) {
			return mSharePref.getBoolean(type, false);
		}
		if (PREFERENCE_USER_STATS.equals(type)) {
			return mSharePref.getBoolean(type, false);
		}

		return mSharePref.getBoolean(type, true);
	}

	public static void setSettingEnable(Context context, String type, boolean enable) {
		SharedPreferences mSharePref = context.getSharedPreferences(
				PREFERENCE_SETTING_FILE, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putBoolean(type, enable);
		mEtor.commit();
	}

	public static int getSavedTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		// Saved minutes default to 0 and share the multi-process mode of the clean-time methods.
		return mSharePref.getInt(PREFERENCE_CLEAN_SAVE_MIN, 0);
	}

	public static void setSavedTime(Context context, int min) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putInt(PREFERENCE_CLEAN_SAVE_MIN, min);
		mEtor.commit();
	}

	public static long getLastCleanTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		// Defaults to now, so a missing clean time reads as just cleaned. isCloseToCleanTime
		// treats the same missing key as a day old.
		return mSharePref.getLong(PREFERENCE_CLEAN_TIME, System.currentTimeMillis());
	}

	public static void setLastCleanTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putLong(PREFERENCE_CLEAN_TIME, System.currentTimeMillis());
		mEtor.commit();

	}

	public static long getLastCheckTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// Defaults to now as well, the opposite of the day-old default in isCloseToCheck.
		return mSharePref.getLong(PREFERENCE_CHECK_TIME, System.currentTimeMillis());
	}

	public static void setLastCheckTime(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putLong(PREFERENCE_CHECK_TIME, System.currentTimeMillis());
		mEtor.commit();
	}

	public static String getLastCheckUpdate(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		// Empty when no update check has been stored.
		return mSharePref.getString(PREFERENCE_CHECK_UPDATE, "");
	}

	public static void setLastCheckUpdate(Context context) {
		// Stored as text in the default time zone, as year-month-day then 24-hour
		// hours:minutes:seconds, not as milliseconds, so it cannot feed the isCloseTo checks.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String startDay = sdf.format(calendar.getTime());

		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putString(PREFERENCE_CHECK_UPDATE, startDay);
		mEtor.commit();
	}
	public static boolean isRated(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		// False until setHasRated runs. Like setShortcutCreated, its setter only writes true.
		return mSharePref.getBoolean(PREFERENCE_HAVE_RATED, false);
	}

	public static void setHasRated(Context context) {
		SharedPreferences mSharePref = context.getSharedPreferences(PREFERENCE_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEtor = mSharePref.edit();
		mEtor.putBoolean(PREFERENCE_HAVE_RATED, true);
		mEtor.commit();
	}

}
