// Stand-in for the Kika (Koala) ads SDK: a test native ad whose texts come from its ad id; it has
// no images (no network).
package com.zendanex.adsdk.nativeads;

import java.util.Collections;
import java.util.Map;

public class NativeAd {
    private final String adId;

    public NativeAd(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return "Test ad " + adId;
    }

    public String getDescription() {
        return "Test text " + adId;
    }

    public String getCallToAction() {
        return "Install " + adId;
    }

    public String getIcon() {
        return null;
    }

    public Map<String, String> getCreatives() {
        return Collections.emptyMap();
    }
}
