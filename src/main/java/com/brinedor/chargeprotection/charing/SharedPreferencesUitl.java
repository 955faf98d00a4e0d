/*
 * Static helpers read and write SharedPreferences files opened in private mode. One group of
 * methods takes a Context and a file name. The other group, made up of the UserDefault methods and
 * the shorter overloads, always uses the "sysconfig" file, reached through the application
 * returned by ChargeLockUtil.getApplication(). Every write goes through an Editor and commit(), so
 * the data is stored before the method returns, and commit's success flag is ignored. Reads do not
 * fail on a missing key; they return the given default or a built-in one.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.chargeprotection.ChargeLockUtil;

public class SharedPreferencesUitl {    
    public static final String TAG = "SharedPreferencesUitl";

    /**
     * Name of the file used by every method that takes no file name.
     */
    public static final String SYS_CONFIG_PREFS_NAME = "sysconfig";


    /**
     * Returns null when the key is absent, so callers must handle null rather than an empty
     * string.
     */
    public static String get(Context appContext, String perfsName, String key) {
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context appContext, String perfsName, String key){
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    
    public static boolean getBoolean(Context appContext, String perfsName, String key, boolean defaultValue){
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(Context appContext, String key, boolean defaultValue){
        return getBoolean(appContext,SYS_CONFIG_PREFS_NAME, key,defaultValue);
    }

    /**
     * Opens the file from the application context on each call. This works without a Context
     * argument but needs ChargeLockUtil's application to be set first.
     */
    public static SharedPreferences getSysSharedPreferences() {
        return ChargeLockUtil.getApplication().getSharedPreferences(SYS_CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }


    public static boolean getUserDefaultBool (String key, boolean defaultValue) {
        return getSysSharedPreferences().getBoolean(key,defaultValue);
    }

    public static int getUserDefaultInteger (String key, int defaultValue) {
        return getSysSharedPreferences().getInt(key,defaultValue);
    }

    public static long getUserDefaultLong (String key, long defaultValue) {
        return getSysSharedPreferences().getLong(key,defaultValue);
    }

    public static String getUserDefaultString (String key, String  defaultValue) {
        return getSysSharedPreferences().getString(key,defaultValue);
    }


    /**
     * Removing an absent key still commits and leaves the stored values unchanged.
     */
    public static void remove(Context appContext, String perfsName, String key) {
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.remove(key);
        sharedata.commit();
    }


    /**
     * Passing a null value to putString removes the key, so a later get returns null.
     */
    public static void save(Context appContext, String perfsName, String key, String value) {
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }

    public static void saveBoolean(Context appContext, String perfsName, String key, boolean value){
        SharedPreferences preferences = appContext.getSharedPreferences(perfsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putBoolean(key, value);
        sharedata.commit();
    }

    /**
     * Shortcut that writes into "sysconfig", the same file read by getBoolean(Context, String,
     * boolean) and the UserDefault getters.
     */
    public static void saveBoolean(Context appContext, String key, boolean value){
        saveBoolean(appContext,SYS_CONFIG_PREFS_NAME,key,value);
    }

    /**
     * Writes to the same file as saveBoolean(Context, String, boolean), but needs no Context.
     */
    public static void setUserDefaultBool(String key, boolean value){
        SharedPreferences preferences = getSysSharedPreferences();
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putBoolean(key, value);
        sharedata.commit();
    }

    public static void setUserDefaultInteger(String key, int value){
        SharedPreferences preferences = getSysSharedPreferences();
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putInt(key, value);
        sharedata.commit();
    }

    public static void setUserDefaultLong(String key, long value){
        SharedPreferences preferences = getSysSharedPreferences();
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putLong(key, value);
        sharedata.commit();
    }

    public static void setUserDefaultString(String key, String value){
        SharedPreferences preferences = getSysSharedPreferences();
        SharedPreferences.Editor sharedata = preferences.edit();
        sharedata.putString(key, value);
        sharedata.commit();
    }



}
