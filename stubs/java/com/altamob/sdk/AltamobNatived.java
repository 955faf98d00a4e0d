// Stand-in for the Altamob SDK: loads one test ad; no network. A placement id answers on the
// main looper with the ad, an empty one with "no fill". A tap on the registered view is reported
// to the listener; no page opens.
package com.altamob.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;

public class AltamobNatived {
    private final String placementId;
    private AltamobAdListener listener;

    public AltamobNatived(Context context, String placementId, int count) {
        this.placementId = placementId;
    }

    public void loadAd(AltamobAdListener adListener) {
        listener = adListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !TextUtils.isEmpty(placementId)) {
                    listener.onLoaded(Collections.singletonList(new AD(placementId)), placementId);
                } else if (listener != null) {
                    listener.onError(new AltamobError("No fill"), placementId);
                }
            }
        });
    }

    public void registerViewForInteraction(final AD ad, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ad, placementId);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
