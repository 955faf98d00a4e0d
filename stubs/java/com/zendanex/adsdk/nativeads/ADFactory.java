// Stand-in for the Kika (Koala) ads SDK: ad requests; their image and source settings have no
// effect here.
package com.zendanex.adsdk.nativeads;

public class ADFactory {

    public static ADRequestSetting getADRequestSetting(String adId) {
        return new ADRequestSetting(adId);
    }

    public static class ADRequestSetting {
        private final String adId;

        ADRequestSetting(String adId) {
            this.adId = adId;
        }

        public String getAdId() {
            return adId;
        }

        public ADRequestSetting setImageSize(String size) {
            return this;
        }

        public ADRequestSetting setAdSource(String source) {
            return this;
        }

        public ADRequestSetting setIconSize(String size) {
            return this;
        }
    }
}
