/*
 * Creates the hidden class once in the constructor and looks up and calls its methods by name on
 * each query.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;

/**
 * Reads the platform's hidden com.android.internal.os.PowerProfile by reflection. Without it the
 * capacity is a typical 3000 mAh and every average power is 0.
 */
public class PowerProfile {

    private static final double DEFAULT_BATTERY_CAPACITY = 3000;

    private Object mProfile;

    public PowerProfile(Context context) {
        try {
            mProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Failure is only logged; mProfile stays null, and every getter then falls back to its
            // default.
            e.printStackTrace();
        }
    }

    public double getBatteryCapacity() {
        try {
            // invoke's boxed Double is unboxed; any failure, including a null profile, returns the
            // default.
            return (Double) mProfile.getClass().getMethod("getBatteryCapacity").invoke(mProfile);
        } catch (Exception e) {
            return DEFAULT_BATTERY_CAPACITY;
        }
    }

    public double getAveragePower(String key) {
        try {
            return (Double) mProfile.getClass().getMethod("getAveragePower", String.class)
                    .invoke(mProfile, key);
        } catch (Exception e) {
            return 0;
        }
    }
}
