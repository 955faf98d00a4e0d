// Stand-in for the DU Ad Platform SDK: a native ad handed over by the SDK.
package com.duapps.ad.entity.strategy;

import android.view.View;

import com.duapps.ad.DuAdListener;

public interface NativeAd {
    String getAdTitle();

    String getAdBody();

    String getAdCallToAction();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    void registerViewForInteraction(View view);

    void setMobulaAdListener(DuAdListener listener);

    void destroy();
}
