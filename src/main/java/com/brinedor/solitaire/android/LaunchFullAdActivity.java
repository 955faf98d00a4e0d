/*
 * Full-screen native ad page: the intent gives the ad id and a style, onCreate sizes and binds the
 * views, and initDate fills them from the ad info. onDestroy broadcasts adexit with the id. Style
 * 1 swaps the action button background, and style 0 makes it pulse with two animations that
 * restart each other.
 */
package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LaunchFullAdActivity extends Activity {
    private FotoNativeInfo curAdInfo = null;
    private ImageView adIconView = null;
    private ImageView adView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private TextView close = null;
    private ImageView exit = null;
    private RelativeLayout lv_ad_gone = null;
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which is null if the extra
     * is absent.
     */
    private String id = "";
    private int actionType = 0;
    /**
     * 0 selects the pulsing action button and 1 the alternate background; other values keep the
     * layout defaults.
     */
    private int adStyle = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_full_ad);
        id = getIntent().getStringExtra("id");
        actionType = getIntent().getIntExtra("actionType",0);
        adStyle = getIntent().getIntExtra("adStyle",0);

        curAdInfo = InterstitialAdManager.getInstance(this).getFotoNativeInfo(id);
        lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
        adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
        adView = (ImageView) findViewById(R.id.iv_ad);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // Image height is the screen width times this factor, e.g. 1080 px wide gives 630 px.
        layoutParams.height = (int) (CommUtil.getScreenWidth(this) * 0.5833333333333334);
        adView.setLayoutParams(layoutParams);
        adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) findViewById(R.id.home_fm_ad_action);
        if (adStyle == 1) {
            adActionView.setBackgroundResource(R.drawable.ad_action_bg2);
        }
        // breathIn and breathOut each start the other when they end, so the action label pulses
        // for as long as the view lives; both are final so the listeners can capture them.
        if (adStyle == 0) {
            final Animation breathIn = AnimationUtils.loadAnimation(this, R.anim.breath_in);
            final Animation breathOut = AnimationUtils.loadAnimation(this,R.anim.breath_out);
            breathIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adActionView.startAnimation(breathOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            breathOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    adActionView.startAnimation(breathIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Starts the loop; the listeners keep it going after this single call.
            adActionView.startAnimation(breathIn);
        }
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exit = (ImageView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initDate();
    }

    /**
     * Skipped entirely when no ad info exists for the id.
     */
    private void initDate() {
        if (curAdInfo != null) {

            curAdInfo.unregisterView();
            List<View> views = new ArrayList<View>();
            views.add(adActionView);
            views.add(adView);
            // Only the action label and the main image are passed for interaction; the title, text
            // and icon are not.
            curAdInfo.registerViewForInteraction(views);

            adTitleView.setText(curAdInfo.title);
            adContentView.setText(curAdInfo.detail);
            adActionView.setText(curAdInfo.action);

            // Icon and main image load asynchronously with memory caching and show
            // default_ad_image while loading and on failure.
            ImageLoader.getInstance().displayImage(curAdInfo.iconUrl, adIconView, new DisplayImageOptions.Builder()
                    .cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image)
                    .resetViewBeforeLoading(false)
                    .showImageOnLoading(R.drawable.default_ad_image)
                    .build());
            ImageLoader.getInstance().displayImage(curAdInfo.imageUrl, adView, new DisplayImageOptions.Builder()
                    .cacheInMemory(true).showImageOnFail(R.drawable.default_ad_image)
                    .resetViewBeforeLoading(false).showImageOnLoading(R.drawable.default_ad_image)
                    .build());
        }

    }

    @Override
    protected void onDestroy() {

        // Sent on every exit path before super.onDestroy; receivers of adexit get the ad id under
        // back.
        sendBroadcast(new Intent("adexit").putExtra("back",id));

        super.onDestroy();
    }
}
