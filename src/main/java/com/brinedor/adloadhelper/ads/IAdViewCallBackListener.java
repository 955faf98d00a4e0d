/*
 * Callbacks a native ad sends to its view when it loads, fails to load or is clicked, each
 * carrying the ad.
 */
package com.brinedor.adloadhelper.ads;

import com.brinedor.adloadhelper.ads.adsbean.NativeAdBase;

public interface IAdViewCallBackListener {

    void adviewLoad(NativeAdBase ad);

    void adviewLoadError(NativeAdBase ad);

    void adviewClick(NativeAdBase ad);
}
