// Stand-in for the CloudTech ads SDK: loads test native ads; no network. A slot id answers on
// the main looper with the ad, an empty one with "no fill".
package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class CTService {

    public static void init(Context context, String slotId) {
    }

    public static void getAdvanceNative(final String slotId, Context context, CTImageRatioType ratio,
            final CTAdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    listener.onAdviewGotAdFail(new CTAdvanceNative(slotId, "No fill", listener));
                } else {
                    listener.onAdviewGotAdSucceed(new CTAdvanceNative(slotId, null, listener));
                }
            }
        });
    }
}
