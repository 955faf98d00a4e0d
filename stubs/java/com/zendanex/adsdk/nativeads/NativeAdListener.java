// Stand-in for the Kika (Koala) ads SDK: native ad events.
package com.zendanex.adsdk.nativeads;

public interface NativeAdListener {

    interface RequestAdListener {
        void onSuccess(NativeAd ad);

        void onFailure(String error, int errorCode);
    }
}
