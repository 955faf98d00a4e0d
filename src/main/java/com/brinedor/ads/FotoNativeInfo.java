/*
 * Copies the title, body, call-to-action text and icon and image urls from a loaded native ad of
 * one of four SDK types into plain public fields. For the fb, du and CT types it also keeps the
 * source ad. registerViewForInteraction, unregisterView and destoryAd forward to whichever ad was
 * kept, checking fb first, then du, then CT. For the fourth type only the fields are copied. Any
 * other object yields an info whose fields are all null.
 */
package com.brinedor.ads;

import android.view.View;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.NativeAd;

import java.util.List;

/**
 * The texts and image urls of one loaded native ad, whatever network it came from, and the calls
 * that bind it to a view.
 */
public class FotoNativeInfo {
    public String title;
    public String detail;
    public String action;
    public String iconUrl;
    public String imageUrl;

    /**
     * infoFormNative sets at most one of these, and which one is set decides the branch each
     * binding call takes.
     */
    private NativeAd fbAd;
    private DuNativeAd duAd;
    private CTAdvanceNative ctAd;

    public static FotoNativeInfo infoFormNative(Object data) {
        FotoNativeInfo info = new FotoNativeInfo();
        if (data instanceof NativeAd) {
            NativeAd ad = (NativeAd) data;
            info.fbAd = ad;
            info.title = ad.getAdTitle();
            info.detail = ad.getAdBody();
            info.action = ad.getAdCallToAction();
            info.iconUrl = ad.getAdIcon().getUrl();
            info.imageUrl = ad.getAdCoverImage().getUrl();
        } else if (data instanceof DuNativeAd) {
            DuNativeAd ad = (DuNativeAd) data;
            info.duAd = ad;
            info.title = ad.getTitle();
            info.detail = ad.getShortDesc();
            info.action = ad.getCallToAction();
            info.iconUrl = ad.getIconUrl();
            info.imageUrl = ad.getImageUrl();
        } else if (data instanceof CTAdvanceNative) {
            CTAdvanceNative ad = (CTAdvanceNative) data;
            info.ctAd = ad;
            info.title = ad.getTitle();
            info.detail = ad.getDesc();
            info.action = ad.getButtonStr();
            info.iconUrl = ad.getIconUrl();
            info.imageUrl = ad.getImageUrl();
        } else if (data instanceof com.zendanex.adsdk.nativeads.NativeAd) {
            com.zendanex.adsdk.nativeads.NativeAd ad = (com.zendanex.adsdk.nativeads.NativeAd) data;
            info.title = ad.getTitle();
            info.detail = ad.getDescription();
            info.action = ad.getCallToAction();
            info.iconUrl = ad.getIcon();
            // The big image is the creative stored under the 1200x628 key.
            info.imageUrl = ad.getCreatives().get("1200x628");
        }
        return info;
    }

    public void registerViewForInteraction(View view) {
        if (fbAd != null) {
            fbAd.registerViewForInteraction(view);
        } else if (duAd != null) {
            duAd.registerViewForInteraction(view);
        } else if (ctAd != null) {
            // CT ads are bound by registering a click area on the view.
            ctAd.registeADClickArea(view);
        }
    }

    /**
     * Only the listed views take clicks; the first one also counts the impression.
     */
    public void registerViewForInteraction(List<View> views) {
        // For du and CT only the first view is registered. An empty list throws
        // IndexOutOfBoundsException at get(0).
        if (fbAd != null) {
            fbAd.registerViewForInteraction(views.get(0), views);
        } else {
            registerViewForInteraction(views.get(0));
        }
    }

    public void unregisterView() {
        if (fbAd != null) {
            fbAd.unregisterView();
        } else if (duAd != null) {
            duAd.unregisterView();
        }
    }

    public void destoryAd() {
        if (fbAd != null) {
            fbAd.destroy();
        } else if (duAd != null) {
            duAd.destory();
        }
    }
}
