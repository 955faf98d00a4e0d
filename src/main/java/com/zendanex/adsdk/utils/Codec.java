package com.zendanex.adsdk.utils;

import android.util.Base64;

public class Codec {

    /** Base64 without line breaks, as the key travels in the frame header. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
