// Stand-in for the DU Ad Platform SDK: a test native ad; no network. A placement id above 0
// answers on the main looper with an ad whose texts come from the id, 0 with "no fill"; it
// has no images. A tap on the registered view is reported to the listener; no page opens.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private final int pid;
    private DuAdListener listener;
    private View registered;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public DuNativeAd(Context context, int pid, int cacheSize) {
        this(context, pid);
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void fill() {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && pid > 0) {
                    listener.onAdLoaded(DuNativeAd.this);
                } else if (listener != null) {
                    listener.onError(DuNativeAd.this, new AdError(1001));
                }
            }
        });
    }

    public String getTitle() {
        return "Test ad " + pid;
    }

    public String getShortDesc() {
        return "Test text " + pid;
    }

    public String getCallToAction() {
        return "Install " + pid;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public double getRatings() {
        return 4.5;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    public void destory() {
        listener = null;
    }
}
