// Stand-in for the Altamob SDK: its set-up, which has nothing to do here.
package com.altamob.sdk;

import android.content.Context;

public class AltamobAdSDK {
    private static final AltamobAdSDK INSTANCE = new AltamobAdSDK();

    public static AltamobAdSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
