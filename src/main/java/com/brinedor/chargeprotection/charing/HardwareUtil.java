/*
 * Reads and changes device settings such as system volume, ringer mode, screen brightness and
 * timeout, airplane mode, auto-rotation, haptics, GPS and mobile data, and reports Bluetooth,
 * Wi-Fi and SIM state. getInstance lazily makes one shared instance, which keeps the context and
 * the Wi-Fi, location and audio managers fetched once in the constructor; other services are
 * fetched on each call. Most getters read Settings.System or Settings.Global and return a default
 * (0, -1 or false) when the read fails. Most setters catch and print any exception instead of
 * throwing. The mobile-data methods first require airplane mode off and a ready SIM, then call
 * ConnectivityManager through reflection.
 */
package com.brinedor.chargeprotection.charing;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HardwareUtil {

    private static final String TAG = "HardwareUtil";
    private final AudioManager mAudioManager;
    private Context mContext;
    private WifiManager mWifiManager;
    private LocationManager mLocationManager;
    /**
     * Shared instance, null until the first getInstance call.
     */
    private static HardwareUtil mHardwareUtil = null;


    private HardwareUtil(Context context){
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Builds the instance on the first call only; later calls return it unchanged and ignore their
     * context argument.
     */
    public static HardwareUtil getInstance(Context context) {
        if(mHardwareUtil == null){
            mHardwareUtil = new HardwareUtil(context);
        }
        return mHardwareUtil;
    }

    /**
     * Runs the getprop shell command and returns the first line of its output. Returns null on an
     * IOException, and also when the command prints nothing, because readLine returns null at end
     * of stream.
     */
    private String getSystemProperty(String name) {
        Process p;
        String ret;
        BufferedReader input = null;
        try {
            p=Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            ret = input.readLine();
            // Closes on success and clears the reference so the finally block does not close the
            // reader a second time.
            input.close();
            input=null;
        } catch (IOException ex) {
            ret=null;
            } finally{
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Reads the system stream volume, which lies between 0 and getMaxAudioValue().
     */
    public int getAudioValue() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getMaxAudioValue() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    /**
     * Returns one of the AudioManager RINGER_MODE constants.
     */
    public int getRingerMode() {
        return ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }

    /**
     * Returns 0 when the read fails, so a failed read and a stored brightness of 0 give the same
     * result.
     */
    public int getScreenBrightness() {
        int value = 0;
        try {
            value = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * SCREEN_OFF_TIMEOUT is in milliseconds; -1 is returned when the setting is not found.
     */
    public int getScreentimeout() {
        int screenTimeoutDuration = -1;
        try {
            screenTimeoutDuration = Settings.System.getInt(
                    mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenTimeoutDuration;
    }

    public boolean isAirPlaneModeEnable() {
        int airplane = 0;
        // From API 17 the airplane-mode flag is read from Settings.Global instead of
        // Settings.System; both reads default to 0 (off) when the key is absent.
        if(Build.VERSION.SDK_INT < 17){
        airplane = Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        }else{
        airplane = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        }
        return airplane != 0;
    }

    public boolean isAutoBrightnessEnable() {
        boolean autoBrightness = false;
        try {
            autoBrightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoBrightness;
    }

    /**
     * ACCELEROMETER_ROTATION is 1 when auto-rotate is on; any other value, or a missing key, gives
     * false.
     */
    public boolean isAutoOrientationEnable() {
        try {
            if ((Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1))
                return true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBlueToothEnable() {
        try {
            BluetoothAdapter bluetoothAdapter =
                BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, which counts as
            // disabled.
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.isEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isGpsEnable() {
        boolean gpsEnabled = false;
        try {
            gpsEnabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpsEnabled;
    }

    public boolean isHapticFeedbackEnable() {
        boolean isHaptic = false;
        try {
            isHaptic = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isHaptic;
    }

    /**
     * Returns false at once when airplane mode is on or the SIM is not ready. Otherwise the
     * reflective getMobileDataEnabled result is returned, which reports whether mobile data is
     * switched on, not whether a link is up.
     */
    public boolean isMobileNetworkConnected() {
        if (!isAirPlaneModeEnable()
                && isSimCardReady()) {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                Method getMobileDataEnabled = ConnectivityManager.class
                        .getMethod("getMobileDataEnabled");
                // The reflective call returns a boxed Boolean, which is unboxed here.
                return (Boolean) getMobileDataEnabled.invoke(cm);
            } catch (SecurityException e1) {
                e1.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                if (cm != null) {
                    NetworkInfo[] nis = cm.getAllNetworkInfo();
                    if (nis != null) {
                        for (NetworkInfo ni : nis) {
                            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                                if (ni.isConnected()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    public boolean isSimCardReady() {
        try {
            TelephonyManager telMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telMgr.getSimState();
            // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
            return simState == TelephonyManager.SIM_STATE_READY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    public boolean setAirPlaneModeEnable(boolean enable) {
        try {
            // Below API 17 this writes the setting directly and broadcasts
            // ACTION_AIRPLANE_MODE_CHANGED with a "state" extra. From API 17 it only opens the
            // wireless settings screen, so true there means that the screen was launched.
            if(Build.VERSION.SDK_INT < 17){
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable?1 : 0);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", enable);
                mContext.sendBroadcast(intent);
            } else{
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // NEW_TASK is required to start an activity from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setAudioValue(int value) {
        // A flags value of 0 changes the volume without showing the volume UI or playing a sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, value, 0);
    }

    public void setAutoBrightnessEnable(boolean enable) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
        }
    }

    public void setAutoOrientationEnabled(boolean on){
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries three ways in turn. First setLocationProviderEnabled, then setTestProviderEnabled if
     * that throws. If both fail, result becomes false and, when prompot is true, the location
     * settings screen opens. The result stays true when either of the first two calls succeeds.
     */
    public boolean setGpsEnable(boolean enable, boolean prompot) {
        boolean result = true;
        try {
            Settings.Secure.getString(
                    mContext.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Settings.Secure.setLocationProviderEnabled(
                    mContext.getContentResolver(),
                    LocationManager.GPS_PROVIDER, enable);
        } catch (Exception e1) {
            try {
                mLocationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, enable);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                if (prompot) {
                    try {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        }
        return result;
    }

    /**
     * Writes the haptic flag as 1 or 0, then notifies observers of that setting's URI so they see
     * the new value.
     */
    public void setHapticFeedBack(boolean enable) {
        try {
            ContentResolver cr = mContext.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
            Settings.System.putInt(cr, Settings.System.HAPTIC_FEEDBACK_ENABLED, enable ? 1 : 0);
            cr.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without prompting when airplane mode is on or the SIM is not ready. Otherwise
     * it calls setMobileDataEnabled(boolean) through reflection, and any failure may open the
     * data-usage screen if prompot is true.
     */
    public boolean setMobileNetworkEnable(boolean enable, boolean prompot) {
        boolean result = false;
        if (!isAirPlaneModeEnable()
                    && isSimCardReady()) {
            final ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Parameter types for the reflective lookup, matching a single boolean argument.
            Class ownerClass = ConnectivityManager.class;
            Class[] argsClass = new Class[1];
            argsClass[0] = boolean.class;
            try {
                Method method = ownerClass.getMethod(
                        "setMobileDataEnabled", argsClass);
                method.invoke(mConnectivityManager, enable);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                if (prompot) {
                    try {
                        Intent intent = new Intent();
                        // Names the settings app's data-usage activity explicitly by package and
                        // class.
                        intent.setComponent(new ComponentName(
                                "com.android.settings",
                                "com.android.settings.Settings$DataUsageSummaryActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets the ringer mode, then brings the stored vibration flags in line with it. Every failure
     * is caught and printed.
     */
    public void setRingerMode(int ringerMode) {
        try {
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(ringerMode);
            ContentResolver cr = mContext.getContentResolver();
            // When Build.BRAND contains the string checked here, only vibrate_in_silent is
            // written: 1 for vibrate mode, 0 for any other mode.
            if (Build.BRAND.contains("Xiaomi")) {
                if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    Settings.System.putInt(cr, "vibrate_in_silent", 1);
                } else {
                    Settings.System.putInt(cr, "vibrate_in_silent", 0);
                }
            } else {
                // Silent turns ringer and notification vibration off and zeroes the three keys.
                // Vibrate turns both on and sets the keys to 1. Any other mode zeroes the keys but
                // leaves the AudioManager vibrate settings as they were.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setVibrateSetting(
                            AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_OFF);
                    audioManager.setVibrateSetting(
                            AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_OFF);
                    Settings.System.putInt(cr, "vibrate_when_ringing", 0);
                    Settings.System.putInt(cr, "vibrate_in_silent", 0);
                    Settings.System.putInt(cr, "vibrate_in_normal", 0);
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
                    Settings.System.putInt(cr, "vibrate_when_ringing", 1);
                    Settings.System.putInt(cr, "vibrate_in_silent", 1);
                    Settings.System.putInt(cr, "vibrate_in_normal", 1);
                } else {
                    Settings.System.putInt(cr, "vibrate_when_ringing", 0);
                    Settings.System.putInt(cr, "vibrate_in_silent", 0);
                    Settings.System.putInt(cr, "vibrate_in_normal", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScreenBrightness(int brightness){
        try{
            // Switches to manual mode first, because in automatic mode the stored
            // SCREEN_BRIGHTNESS value does not set the screen level directly.
            setAutoBrightnessEnable(false);
            ContentResolver cr = mContext.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // SCREEN_BRIGHTNESS normally ranges from 0 to 255; the value is written without a
            // range check.
            Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
            cr.notifyChange(uri, null);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the timeout in milliseconds, matching what getScreentimeout returns.
     */
    public void setScreentimeout(int screentimeout) {
        try {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, screentimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
