/*
 * Shows one cached native content ad full screen. onCreate inflates the layout inside the ad's own
 * view and sizes the main image from the screen width. It wires both close controls to finish,
 * then fills the text and images from the ad the manager holds for the intent's id and binds that
 * ad to the view. With no ad for the id, the bare layout shows and nothing is bound.
 */
package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Full-screen Admob content ad, looked up by the intent's "id" extra. When it is destroyed, it
 * sends "admobexit" so the ad reloads.
 */
public class LaunchAdmobNativeActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad's own view wraps the layout and takes the clicks of the views registered on it.
        NativeContentAdView adLayout = new NativeContentAdView(this);
        getLayoutInflater().inflate(R.layout.activity_launch_full_ad, adLayout);
        setContentView(adLayout);

        ImageView adView = (ImageView) findViewById(R.id.iv_ad);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // The height follows the screen width at a fixed ratio, and the cast truncates; a 1080 px
        // wide screen gives 630 px.
        layoutParams.height = (int) (CommUtil.getScreenWidth(this) * 0.5833333333333334);
        adView.setLayoutParams(layoutParams);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        findViewById(R.id.close).setOnClickListener(close);
        findViewById(R.id.exit).setOnClickListener(close);

        String id = getIntent().getStringExtra("id");
        NativeContentAd ad = InterstitialAdManager.getInstance(this).getNativeContentAd(id);
        // A null ad leaves the layout's own texts and images and skips setNativeAd, so the screen
        // still opens and can be closed.
        if (ad != null) {
            TextView adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
            TextView adActionView = (TextView) findViewById(R.id.home_fm_ad_action);
            adTitleView.setText(ad.getHeadline());
            ((TextView) findViewById(R.id.home_fm_ad_content)).setText(ad.getBody());
            adActionView.setText(ad.getCallToAction());
            NativeAd.Image logo = ad.getLogo();
            if (logo != null) {
                ((ImageView) findViewById(R.id.home_fm_ad_icon)).setImageDrawable(logo.getDrawable());
            }
            List<NativeAd.Image> images = ad.getImages();
            // Only the first image is used; with no images the main view keeps the layout's
            // drawable.
            if (!images.isEmpty()) {
                adView.setImageDrawable(images.get(0).getDrawable());
            }

            // The headline, the action button and the main image take the clicks.
            adLayout.setHeadlineView(adTitleView);
            adLayout.setCallToActionView(adActionView);
            adLayout.setImageView(adView);
            // This is called last, after the asset views are registered, so the ad binds to them.
            adLayout.setNativeAd(ad);
        }
    }

    @Override
    protected void onDestroy() {
        // The broadcast goes out before super.onDestroy, on every destroy, whether the user closed
        // the screen or not.
        sendBroadcast(new Intent("admobexit"));
        super.onDestroy();
    }
}
