/*
 * Wraps a given ad template view in a frame and keeps it hidden until a native ad is bound to it.
 * The constructor asks NativeAdViewManager for the ad of adId and passes itself as the listener.
 * An ad that already has a title is bound at once; otherwise the manager's later adviewLoad call
 * binds it. A click on an ad that reports it needs a reload asks the manager to reload the same id
 * with the same arguments used for the first request.
 */
package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.adsbean.NativeAdBase;
import com.brinedor.adloadhelper.ads.utils.AdAnimatorUtil;

/**
 * Fills an ad template (views ad_title, ad_body, ad_action, ad_icon, ad_image, ad_choices) with
 * the native ad of adId from NativeAdViewManager's pool; the button pulses when an ad arrives.
 */
public class AnimateNativeAdViewLayout extends FrameLayout implements IAdViewCallBackListener {
    private View adView;
    private String adId;
    private boolean needCache;

    public AnimateNativeAdViewLayout(Context context, View adView, String adId, boolean needCache) {
        super(context);
        this.adView = adView;
        this.adId = adId;
        this.needCache = needCache;
        // Hidden so an empty template never shows; only adviewLoad makes it visible.
        adView.setVisibility(GONE);
        addView(adView);
        updateNativeAd();
    }

    /**
     * Looks up the title and body inside the added template, so it works only after construction
     * has added adView.
     */
    public void setBackgroundAndFont() {
        setBackgroundResource(R.color.transparent_black_20);
        ((TextView) findViewById(R.id.ad_title)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.ad_body)).setTextColor(Color.WHITE);
    }

    /**
     * Shows the pooled ad at once if it has loaded; a new or expired one arrives in adviewLoad.
     */
    public void updateNativeAd() {
        // The -1, 0 and needCache arguments here match those passed to reloadAd in adviewClick, so
        // a reload asks for the same slot.
        NativeAdBase ad = NativeAdViewManager.getInstance().getOrCreateNativeAdViewByID(getContext(), adId, -1, this, 0, needCache);
        if (ad != null && !TextUtils.isEmpty(ad.getTitle())) {
            adviewLoad(ad);
        }
    }

    @Override
    public void adviewLoad(NativeAdBase ad) {
        ((TextView) findViewById(R.id.ad_title)).setText(ad.getTitle());
        ((TextView) findViewById(R.id.ad_body)).setText(ad.getTextBody());
        TextView action = (TextView) findViewById(R.id.ad_action);
        action.setText(ad.getButton());
        ad.displayImageIcon((ImageView) findViewById(R.id.ad_icon));
        ad.displayBigImage((ImageView) findViewById(R.id.ad_image));
        ad.displayAdChoicesIcon((ImageView) findViewById(R.id.ad_choices));
        // Registers the whole template with the ad for interaction, not just the button.
        ad.registerViewGroup(adView);
        adView.setVisibility(VISIBLE);
        // Runs on every bind, so a reloaded ad makes the button pulse again.
        action.startAnimation(AdAnimatorUtil.getActionBtnAnimator());
    }

    @Override
    public void adviewLoadError(NativeAdBase ad) {
    }

    @Override
    public void adviewClick(NativeAdBase ad) {
        if (ad.isNeedReload()) {
            NativeAdViewManager.getInstance().reloadAd(getContext(), adId, -1, this, 0, needCache);
        }
    }
}
