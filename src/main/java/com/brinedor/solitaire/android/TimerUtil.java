/*
 * Formats a millisecond duration as zero-padded minutes and seconds; 125000 gives "02:05".
 */
package com.brinedor.solitaire.android;

/**
 * Timer Tool
 */

public class TimerUtil {
    public static String getMinSecond(long timeValue) {
        int seconds = (int)(timeValue/1000);
        // Minutes do not wrap into hours, so 3700000 ms gives "61:40".
        int minutes = seconds/60  ;
        seconds = seconds%60;
        return String.format("%02d:%02d",minutes,seconds);
    }
}
