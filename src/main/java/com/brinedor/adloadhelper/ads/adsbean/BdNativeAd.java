/*
 * Wraps a native ad from the DU ad SDK behind NativeAdBase, so callers can load it, read its
 * title, body and call-to-action text, draw its images and register a view for clicks. It holds
 * either a DuNativeAd it loads itself, built from the numeric ad id, or a NativeAd handed in
 * through setNativeAd. Every getter and display method prefers the handed-in ad and falls back to
 * the DuNativeAd. Load progress is kept in the base-class fields loadStateBd, mIsLoadSuccess and
 * mLastLoadTime, and outcomes are forwarded to mCurrentListener. Images are fetched with Universal
 * Image Loader.
 */
package com.brinedor.adloadhelper.ads.adsbean;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.entity.strategy.NativeAd;
import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.AdsRestClient;
import com.brinedor.adloadhelper.ads.IAdViewCallBackListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

public class BdNativeAd extends NativeAdBase
{
  private String TAG = "BdNativeAd";
  /**
   * Built once in initAds but attached to the DuNativeAd only when loadAds runs, and detached
   * again in destoryAdView.
   */
  private DuAdListener listener;
  private DuNativeAd mCurrentNativeAd = null;
  /**
   * When non-null this ad wins over mCurrentNativeAd in every getter and display method.
   */
  private NativeAd mNativeAd = null;
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Shared by every displayImage call, so a URL shown twice is served from the memory or disk
   * cache instead of being downloaded again.
   */
  private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

  /**
   * Only this constructor runs initAds, so only it creates the DuNativeAd and its listener.
   */
  public BdNativeAd(Context context, int loadType, IAdViewCallBackListener listener, String id, long interValTIme)
  {
    super(context, loadType, listener, id, interValTIme);
    initAds();
  }

  /**
   * Skips initAds, leaving mCurrentNativeAd null; setNativeAd must be called before the getters,
   * since they fall back to mCurrentNativeAd.
   */
  public BdNativeAd(Context context, int loadType, String id, long interValTIme)
  {
    super(context, loadType, null, id, interValTIme);
  }

  /**
   * Marks the instance as loaded and stamps the time exactly as onAdLoaded does, but no listener
   * callback fires.
   */
  public void setNativeAd(NativeAd nativeAd)
  {
    this.mNativeAd = nativeAd;
    this.mLastLoadTime = Calendar.getInstance().getTimeInMillis();
    this.mIsLoadSuccess = true;
  }

  private void initAds()
  {
    // Without an id neither the DuNativeAd nor the listener is created, so a later loadAds takes
    // the posted error path.
    if (this.mAdViewId == null)
    {
      Log.e(this.TAG, "bd mAdViewId==null");
      return;
    }
    try
    {
      // Integer.valueOf throws NumberFormatException for a non-numeric id; the catch below then
      // leaves mCurrentNativeAd null and loadStateBd unchanged.
      this.mCurrentNativeAd = new DuNativeAd(this.mCtx, Integer.valueOf(this.mAdViewId).intValue(), 1);
      this.loadStateBd = 0;
    }
    catch (Exception e)
    {
      Log.i(this.TAG, "arcade-->>bd DuNativeAd exception");
      e.printStackTrace();
    }
    // Created even if building the DuNativeAd failed, so the instance always has a listener once
    // the id is present.
    this.listener = new DuAdListener() {
      public void onAdLoaded(DuNativeAd duNativeAd) {
        Log.d(BdNativeAd.this.TAG, "arcade-->>du onAdLoaded: " + duNativeAd.getTitle() + ", id-->>" + BdNativeAd.this.mAdViewId);
        // Across the callbacks loadStateBd moves 0 after creation, 1 while loading, 2 on success,
        // 3 on failure and 4 after destroy.
        BdNativeAd.this.mLastLoadTime = Calendar.getInstance().getTimeInMillis();
        BdNativeAd.this.loadStateBd = 2;
        BdNativeAd.this.mIsLoadSuccess = true;
        if (BdNativeAd.this.mCurrentListener != null)
          BdNativeAd.this.mCurrentListener.adviewLoad(BdNativeAd.this);
      }

      public void onClick(DuNativeAd duNativeAd) {
        Log.d(BdNativeAd.this.TAG, "arcade-->>du onClick: " + duNativeAd.getTitle() + ", id-->>" + BdNativeAd.this.mAdViewId);
        if (BdNativeAd.this.mCurrentListener != null)
          BdNativeAd.this.mCurrentListener.adviewClick(BdNativeAd.this);
      }

      public void onError(DuNativeAd duNativeAd, AdError adError) {
        Log.d(BdNativeAd.this.TAG, "arcade-->>du onError: " + adError.getErrorCode() + ", id-->>" + BdNativeAd.this.mAdViewId);
        // Shares reportLoadError with the loadAds path taken when no DuNativeAd exists, so both
        // failures look the same to the listener.
        BdNativeAd.this.reportLoadError();
      }
    };
  }

  /**
   * Clears mIsLoadSuccess so an earlier success, including one from setNativeAd, no longer counts.
   */
  private void reportLoadError() {
    this.loadStateBd = 3;
    this.mIsLoadSuccess = false;
    if (this.mCurrentListener != null)
      this.mCurrentListener.adviewLoadError(this);
  }

  public void loadAds()
  {
    super.loadAds();
    // With no network nothing is loaded, no callback fires and loadStateBd keeps its previous
    // value.
    if (AdsRestClient.isNetWorkAvailable(this.mCtx))
    {
      if (this.mCurrentNativeAd != null)
      {
        this.loadStateBd = 1;
        // The listener is attached just before load so results reach this instance; destoryAdView
        // removes it again.
        this.mCurrentNativeAd.setMobulaAdListener(this.listener);
        this.mCurrentNativeAd.load();
        return;
      }
      // The error is posted rather than reported directly so the callback arrives after loadAds
      // has returned; new Handler() binds to the calling thread's Looper, so loadAds must run on a
      // thread that has one.
      new Handler().post(new Runnable()
      {
        public void run() {
          Log.e(BdNativeAd.this.TAG, "bd do not execute loadAds-->>");
          BdNativeAd.this.reportLoadError();
        }
      });
      return;
    }
    Log.e(this.TAG, "无网络, bd不执行loadAds");
  }

  /**
   * Releases whichever ads exist and nulls them, so any getter called afterwards has no ad to
   * read; mCurrentListener is cleared only when a DuNativeAd was held.
   */
  public void destoryAdView()
  {
    if (this.mCurrentNativeAd != null)
    {
      Log.i(this.TAG, "fb destoryAdView");
      this.mCurrentNativeAd.setMobulaAdListener(null);
      this.loadStateBd = 4;
      this.mCurrentNativeAd.unregisterView();
      this.mCurrentNativeAd.destory();
      this.mCurrentNativeAd = null;
      this.mCurrentListener = null;
    }
    if (this.mNativeAd != null)
    {
      this.mNativeAd.setMobulaAdListener(null);
      this.mNativeAd.destroy();
      this.mNativeAd = null;
    }
  }

  /**
   * Like getTextBody and getButton, reads the handed-in NativeAd first and otherwise the loaded
   * DuNativeAd.
   */
  public String getTitle()
  {
    if (this.mNativeAd != null)
      return this.mNativeAd.getAdTitle();
    return this.mCurrentNativeAd.getTitle();
  }

  public String getTextBody()
  {
    if (this.mNativeAd != null)
      return this.mNativeAd.getAdBody();
    return this.mCurrentNativeAd.getShortDesc();
  }

  public String getButton()
  {
    if (this.mNativeAd != null)
      return this.mNativeAd.getAdCallToAction();
    return this.mCurrentNativeAd.getCallToAction();
  }

  public void displayImageIcon(ImageView imageView)
  {
    // Clearing first keeps a reused ImageView from showing the previous ad's icon while the new
    // one downloads.
    imageView.setImageDrawable(null);
    if (this.mNativeAd != null)
    {
      this.imageLoader.displayImage(this.mNativeAd.getAdIconUrl(), imageView, this.options);
      return;
    }
    this.imageLoader.displayImage(this.mCurrentNativeAd.getIconUrl(), imageView, this.options);
  }

  public void displayBigImage(ImageView imageView)
  {
    imageView.setImageDrawable(null);
    if (this.mNativeAd != null)
    {
      Log.i(this.TAG, "displayBigImage mNativeAd.getAdCoverImageUrl()=" + this.mNativeAd.getAdCoverImageUrl());
      // The listener only logs each loading stage; the image is set on the view by the loader
      // itself.
      this.imageLoader.displayImage(this.mNativeAd.getAdCoverImageUrl(), imageView, this.options, new ImageLoadingListener()
      {

      @Override public void onLoadingStarted(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingStarted1");
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.i(BdNativeAd.this.TAG, "onLoadingFailed1");
      }

      @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.i(BdNativeAd.this.TAG, "onLoadingComplete1");
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingCancelled1");
      }
      });
      return;
    }
    Log.i(this.TAG, "displayBigImage mCurrentNativeAd.getImageUrl()=" + this.mCurrentNativeAd.getImageUrl());
      this.imageLoader.displayImage(this.mCurrentNativeAd.getImageUrl(), imageView, this.options, new ImageLoadingListener() {

      @Override public void onLoadingStarted(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingStarted2");
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.i(BdNativeAd.this.TAG, "onLoadingFailed2");
      }

      @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.i(BdNativeAd.this.TAG, "onLoadingComplete2");
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingCancelled2");
      }
      });
  }

  public void setMediaView(LinearLayout content)
  {
    // Replaces all children of content with a single full-size, center-cropped ImageView showing
    // the cover image.
    content.removeAllViews();
    ImageView mediaView = new ImageView(this.mCtx);
    mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    if (this.mNativeAd != null)
    {
      Log.i(this.TAG, "setMediaView mNativeAd.getAdCoverImageUrl()=" + this.mNativeAd.getAdCoverImageUrl());
      this.imageLoader.displayImage(this.mNativeAd.getAdCoverImageUrl(), mediaView, this.options, new ImageLoadingListener() {

      @Override public void onLoadingStarted(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingStarted3");
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.i(BdNativeAd.this.TAG, "onLoadingFailed3");
      }

      @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.i(BdNativeAd.this.TAG, "onLoadingComplete3");
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingCancelled3");
      }
      });
    }
    else
    {
      Log.i(this.TAG, "setMediaView mCurrentNativeAd.getImageUrl()=" + this.mCurrentNativeAd.getImageUrl());
      this.imageLoader.displayImage(this.mCurrentNativeAd.getImageUrl(), mediaView, this.options, new ImageLoadingListener() {

      @Override public void onLoadingStarted(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingStarted4");
      }

      @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.i(BdNativeAd.this.TAG, "onLoadingFailed4");
      }

      @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Log.i(BdNativeAd.this.TAG, "onLoadingComplete4");
      }

      @Override public void onLoadingCancelled(String imageUri, View view) {
        Log.i(BdNativeAd.this.TAG, "onLoadingCancelled4");
      }
      });
    }
    // Added right away; the loader fills in the bitmap later.
    content.addView(mediaView);
  }

  public void registerViewGroup(View view)
  {
    // Any exception is only printed, so the caller is not told that registration failed.
    try
    {
        if (this.mNativeAd != null)
        {
            this.mNativeAd.registerViewForInteraction(view);
            return;
        }
      this.mCurrentNativeAd.registerViewForInteraction(view);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void displayAdChoicesIcon(ImageView imageView)
  {
    // Always the bundled drawable, whichever ad is held.
    imageView.setImageResource(R.drawable.ad_choice);
  }

  public boolean isNeedReload()
  {
    // Delegates to the base class's isNeedReloadFromJson.
    return isNeedReloadFromJson();
  }
}
