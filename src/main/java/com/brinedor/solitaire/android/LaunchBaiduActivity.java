/*
 * Full-screen page that shows one native ad, looked up by the id passed in the intent, with three
 * close controls that each finish the activity. onCreate sizes the image, binds the views and
 * calls initDate to fill them from the ad info. onDestroy broadcasts that this ad page has closed,
 * carrying the same id back.
 */
package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LaunchBaiduActivity extends Activity {
    private FotoNativeInfo curAdInfo = null;
    private ImageView adIconView = null;
    private ImageView adView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private TextView close = null;
    private ImageView exit = null;
    private RelativeLayout lv_ad_gone = null;
    private RelativeLayout exitBig;
    /**
     * Ad id from the launching intent, used both to fetch the ad and in the exit broadcast.
     */
    private String id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_baidu);
        exitBig=(RelativeLayout) findViewById(R.id.exitBig);
        exit=(ImageView) findViewById(R.id.exit);
        id=getIntent().getStringExtra("id");
        boolean baiduCloseIsBig=getIntent().getBooleanExtra("baiduCloseIsBig",false);
        // When the intent asks for it, the larger close area replaces the small close icon;
        // otherwise the layout's default visibility stands.
        if (baiduCloseIsBig){
            exitBig.setVisibility(View.VISIBLE);
            exit.setVisibility(View.GONE);
        }
        curAdInfo = InterstitialAdManager.getInstance(this).getFotoNativeInfo(id);
        lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
        adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
        adView = (ImageView) findViewById(R.id.iv_ad);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // Image height follows screen width, e.g. 1080 px wide gives (int)(1080 × 0.5225) = 564
        // px.
        layoutParams.height = (int) (CommUtil.getScreenWidth(this) * 0.5225);

        adView.setLayoutParams(layoutParams);
        adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) findViewById(R.id.home_fm_ad_action);
        close=(TextView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        exitBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initDate();
    }
    /**
     * Does nothing when no ad info was found for the id, leaving the layout's own content.
     */
    private void initDate() {

        try {
            if (curAdInfo != null) {

                // Clears any earlier view binding before registering, so the whole lv_ad_gone
                // container is what gets bound to the ad.
                curAdInfo.unregisterView();
                curAdInfo.registerViewForInteraction(lv_ad_gone);

                adTitleView.setText(curAdInfo.title);
                adContentView.setText(curAdInfo.detail);
                adActionView.setText(curAdInfo.action);

                // Both images are cached in memory and show default_ad_image while loading and on
                // failure.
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
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    @Override
    protected void onDestroy() {

        // Sent before super.onDestroy on every close path, with the ad id under back, so a
        // receiver of baiduexit can tell which ad was dismissed.
        sendBroadcast(new Intent("baiduexit").putExtra("back",id));

        super.onDestroy();
    }
}
