/*
 * Puts up to three native ad SDK objects behind the NativeAdBase accessors, so one layout can show
 * whichever network answered. Two constructors run initData to build the SDK objects and their
 * listeners. loadAds then starts every built source at once, and the callbacks race to set
 * dataFrom and notify mCurrentListener. A Facebook load takes over and destroys the Du and Altamob
 * objects, while Du or Altamob only claim the slot when the others have not loaded. The getters
 * and display methods switch on dataFrom to read from the matching object, and isExpire and
 * isNeedReload decide when a new load is due.
 */
package com.brinedor.adloadhelper.ads.adsbean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altamob.sdk.AD;
import com.altamob.sdk.AltamobAdListener;
import com.altamob.sdk.AltamobError;
import com.altamob.sdk.AltamobNatived;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brinedor.adloadhelper.R;
import com.brinedor.adloadhelper.ads.AdsRestClient;
import com.brinedor.adloadhelper.ads.IAdViewCallBackListener;
import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

/**
 * Loads one native ad from Facebook, and with du alongside also from Du and Altamob, then shows
 * whichever dataFrom selects. Load states move 0 (init), 1 (loading), 2 (loaded), 3 (failed), 4
 * (destroyed). dataFrom is 1 for Facebook, 2 for Du, 3 for Altamob, 0 for none.
 */
public class AltamobNativeAd extends NativeAdBase {
    private static final String TAG = "AltamobNativeAd";


    /**
     * Set only by the seven-argument constructor. When false, no Du, Altamob or image loader
     * objects are built, and only Facebook's state decides success or failure.
     */
    private boolean loadDuAlongside = false;

    /* fb */
    private NativeAd fbNative;

    /* bd */
    private DuNativeAd duNativeAd;
    /**
     * Numeric Du placement parsed from the manager's string id. An empty id becomes 0, and a
     * non-numeric id throws inside the try, so duNativeAd stays null.
     */
    private int bdId;
    private DuAdListener duAdListener;


    /* altamob */

    private AltamobNatived altamobNativeAd;
    /**
     * Built together with altamobNativeAd and handed to its loadAd call in loadAds.
     */
    private AltamobAdListener altamobAdListener;
    /**
     * The single ad kept from the latest Altamob onLoaded list. Text, icon, cover and click
     * registration read from it while dataFrom is 3.
     */
    private AD altamobAdData;

    /**
     * Written by whichever load callback wins. With 0 the accessors return empty text, a zero
     * rating or no image, and getLastLoadTime returns 0.
     */
    @DataFrom
    private int dataFrom = 0;


    /**
     * Created only by initImageLoader, so it is null unless du alongside is on. That is also the
     * only mode in which Du and Altamob images are shown through it.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    /**
     * Load times for Du and Altamob, kept apart from the base mLastLoadTime used for Facebook, so
     * that isExpire measures the age of the source actually shown.
     */
    protected long mLastLoadTimeDu = 0;
    protected long mLastLoadTimeAltamob = 0;
    /**
     * When true, loadAds asks Facebook to cache all media with MediaCacheFlag.ALL instead of
     * calling the plain loadAd.
     */
    private boolean _bMediaAll;

    /**
     * Facebook is always set up. Du and Altamob are added only with du alongside, and Altamob only
     * when the manager marks it available for this id.
     */
    private void initData() {
        initFbData();// 初始化 FB 数据
        if (loadDuAlongside) {
            initImageLoader();
            initBdData();
            // The same availability check is repeated in loadAds, fbAndAltamobNotSuccess and
            // isAllAdloadFailed, so Altamob's state only counts while the manager reports it
            // available.
            if (NativeAdViewManager.getInstance().altamobAdAvailable(mAdViewId)) {
                initAltamobAd();
                Log.i(TAG, "altamobAdAvailable-- true");
            }
        }
    }


    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, so a repeated display of the same Du or Altamob
        // URL can be served from the cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }


    /**
     * 初始化百度数据
     */

    private void initBdData() {
        // Returning here happens before the listener is created, leaving duNativeAd and
        // duAdListener null. loadAds then marks Du failed at once.
        if (mAdViewId == null) {
            Log.e(TAG, "arcade-->>bd mAdViewId==null");
            return;
        } else {
            Log.i(TAG, "arcade-->>bd init");
        }

        String bdIdT = NativeAdViewManager.getInstance().getDuID(mAdViewId);

        try {

            if (TextUtils.isEmpty(bdIdT)) {
                bdId = 0;
            } else {
                // Integer.valueOf throws NumberFormatException on non-numeric text. The catch
                // below then leaves duNativeAd null, but the listener is still built after it.
                bdId = Integer.valueOf(bdIdT);
            }

            // Reached only when the id parsed, so a bad id leaves loadStateBd at whatever value it
            // had before.
            loadStateBd = 0;
            duNativeAd = new DuNativeAd(mCtx, bdId, 1);
        } catch (Exception e) {
            Log.i(TAG, "arcade-->>bd DuNativeAd exception");
            e.printStackTrace();
        }

        // 设置监听器
        duAdListener = new DuAdListener() {

            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                Log.d(TAG, "du -- onError: " + adError.getErrorCode() + ", loadState-->>" + loadStateFb + ", id-->>" + bdId);
                // Marking Du failed can complete the all-failed condition, and only then is
                // adviewLoadError sent, even if Facebook reported its failure earlier.
                loadStateBd = 3;
                if (isAllAdloadFailed()) {
                    mIsLoadSuccess = false;
                    if (mCurrentListener != null) {
                        mCurrentListener.adviewLoadError(AltamobNativeAd.this);
                    }
                }
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                Log.d(TAG, "du -- onLoaded: , loadStateFb-->>" + loadStateFb + ", id-->>" + bdId);
                loadStateBd = 2;
                mLastLoadTimeDu = Calendar.getInstance()
                        .getTimeInMillis();
                mIsLoadSuccess = true;
                // Du takes the slot only when Facebook and, if available, Altamob have not loaded.
                // Otherwise it only records its state and time. A later Facebook load switches
                // dataFrom to 1 and destroys this Du object.
                if (fbAndAltamobNotSuccess()) {
                    dataFrom = 2;
                    if (mCurrentListener != null) {
                        mCurrentListener.adviewLoad(
                                AltamobNativeAd.this);
                    }
                }
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                Log.d(TAG, "arcade-->>du onClick: , id-->>" + bdId);
                // Clicks are forwarded whatever dataFrom holds.
                if (mCurrentListener != null) {
                    mCurrentListener.adviewClick(AltamobNativeAd.this);

                }
            }
        };

    }

    private void initAltamobAd() {
        if (mAdViewId == null)
            return;

        String altamobIdT = NativeAdViewManager.getInstance().getAltamobID(mAdViewId);

        // An empty Altamob id builds nothing, so altamobNativeAd stays null and loadAds marks
        // Altamob failed whenever it is available.
        if (!TextUtils.isEmpty(altamobIdT)) {
            loadStateAltamob = 0;

            altamobNativeAd = new AltamobNatived(mCtx, altamobIdT, 1);

            altamobAdListener = new AltamobAdListener() {

                @Override
                public void onShowed(AD ad, String s) {

                }

                @Override
                public void onLoaded(List<AD> data, String s) {
                    // A null or empty list returns without touching loadStateAltamob. The state
                    // stays at 1, so this source cannot complete isAllAdloadFailed.
                    if (data == null || data.size() == 0)
                        return;
                    for (int i = 0; i < data.size(); i++) {
                        // The loop exits on the first non-null result.
                        altamobAdData = data.get(i);
                        if (altamobAdData != null) {
                            Log.i(TAG, "altamobAd --onLoaded");
                            loadStateAltamob = 2;
                            mLastLoadTimeAltamob = Calendar.getInstance()
                                    .getTimeInMillis();
                            mIsLoadSuccess = true;
                            // Altamob checks only Facebook and Du. A Du load that arrived first
                            // keeps dataFrom at 2, while this ad is still stored in altamobAdData.
                            if (fbAndBdNotSuccess()) {
                                dataFrom = 3;
                                if (mCurrentListener != null) {
                                    mCurrentListener.adviewLoad(
                                            AltamobNativeAd.this);
                                }
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onError(AltamobError altamobError, String s) {
                    Log.d(TAG, "altamob -- onError: " + altamobError.getMessage());
                    // As with Du, this failure notifies the listener only when every counted
                    // source is already at state 3.
                    loadStateAltamob = 3;
                    if (isAllAdloadFailed()) {
                        mIsLoadSuccess = false;
                        if (mCurrentListener != null) {
                            mCurrentListener.adviewLoadError(AltamobNativeAd.this);
                        }
                    }
                }

                @Override
                public void onClick(AD ad, String s) {
                    Log.d(TAG, "arcade-->>altamob onClick");
                    if (mCurrentListener != null) {
                        mCurrentListener.adviewClick(AltamobNativeAd.this);

                    }
                }
            };
        }
    }

    private boolean fbAndAltamobNotSuccess() {
        // When Altamob is available, Du needs both Facebook and Altamob unloaded. Otherwise only
        // Facebook is checked, since Altamob is not loaded in that case. Example: Facebook at 3
        // and Altamob at 2 gives false, so a later Du load leaves dataFrom at 3.
        return NativeAdViewManager.getInstance().altamobAdAvailable(mAdViewId) ? (loadStateAltamob != 2 && loadStateFb != 2) : loadStateFb != 2;
    }

    private boolean fbAndBdNotSuccess() {
        // True only while neither Facebook nor Du is at state 2.
        return (loadStateFb != 2) && (loadStateBd != 2);
    }

    /**
     * 初始化 FB 数据
     */
    private void initFbData() {
        // Without an id fbNative stays null, and loadAds then returns at its null check before it
        // loads Du or Altamob either.
        if (mAdViewId == null) return;
        loadStateFb = 0;

        // The placement id comes from the manager's Fb2Fb mapping of mAdViewId.
        fbNative = new NativeAd(mCtx,
                NativeAdViewManager.getInstance().Fb2Fb(mAdViewId));
        // loadStateFb 加载情况
        fbNative.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.i(TAG, "fb-- onError -- Message: " + adError.getErrorMessage());
                Log.i(TAG, "fb-- onError -- ErrorCode: " + adError.getErrorCode() + ", bdLoadState-->>" + loadStateBd + ", id-->>" + mAdViewId);

                loadStateFb = 3;
                // For these two codes the manager stores the error time for this id, and
                // mLastLoadTime is moved forward by AD_ERROR_OUTIME. While dataFrom is 1, isExpire
                // therefore waits that much longer before reporting expiry.
                if (adError.getErrorCode() == 1001
                        || adError.getErrorCode() == 1002) {
                    NativeAdViewManager.getInstance()
                            .m1001ErrorMaps
                            .put(mAdViewId,
                                    System.currentTimeMillis());
                    mLastLoadTime += NativeAdViewManager.AD_ERROR_OUTIME;
                }
                // Without du alongside, Facebook's failure alone sends adviewLoadError. With it,
                // the other counted sources must have failed too.
                if (isAllAdloadFailed()) {
                    mIsLoadSuccess = false;
                    if (mCurrentListener != null) {
                        mCurrentListener.adviewLoadError(AltamobNativeAd.this);
                    } else {
                        Log.w(TAG, "onError,mCurrentListener==null");
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadStateFb = 2;
                Log.i(TAG,
                        "fb -- onAdLoaded：" + fbNative.getAdTitle() + ", bdLoadState-->>" + loadStateBd + ", id-->>" + mAdViewId);
                mLastLoadTime = Calendar.getInstance()
                        .getTimeInMillis();
                mIsLoadSuccess = true;
                // Facebook replaces any earlier Du or Altamob choice and destroys those objects.
                // adviewLoad can therefore reach the listener a second time after a Du or Altamob
                // load has already reported.
                dataFrom = 1;
                destroyBd();
                destroyAltamobAd();
                if (mCurrentListener != null) {
                    mCurrentListener.adviewLoad(AltamobNativeAd.this);
                } else {
                    Log.w(TAG, "onAdLoaded,mCurrentListener==null");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.i(TAG, "arcade-->>fb onAdClicked--mCurrentListener is null:" + (mCurrentListener == null) + ", id-->>" + mAdViewId);
                if (mCurrentListener != null) {
                    mCurrentListener.adviewClick(AltamobNativeAd.this);
                } else {
                    Log.w(TAG, "onAdClicked,mCurrentListener==null");
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * 三个广告平台加载失败
     */
    private boolean isAllAdloadFailed() {
        // Without du alongside only Facebook counts. With it Du must also fail, and Altamob
        // too when it is available. States that are never set to 3 keep this false.
        return loadDuAlongside ? (NativeAdViewManager.getInstance().altamobAdAvailable(mAdViewId) ? (loadStateFb == 3 && loadStateBd == 3 && loadStateAltamob == 3) : (loadStateFb == 3 && loadStateBd == 3)) : loadStateFb == 3;
    }

    /******
     * 对外 重写 方法
     ******/

    /**
     * 加载广告
     */
    @Override
    public void loadAds() {

        // super.loadAds runs first, even when the checks below stop the load.
        super.loadAds();

        // 网络不可用
        if (!AdsRestClient.isNetWorkAvailable(mCtx)) {
            Log.e(TAG, "无网络, fb不执行loadAds");
            return;
        }
        // A null fbNative, from a missing id, the constructor that skips initData or an earlier
        // destroyFb, also keeps Du and Altamob from loading.
        if (fbNative == null) {
            Log.e(TAG, "mCurrentNative==null fb不执行loadAds");
            return;
        }
        /*fb*/
        loadStateFb = 1;

        if (_bMediaAll) {
            Log.i(TAG, "fb.loadAd(), NativeAd.MediaCacheFlag.ALL");
            fbNative.loadAd(NativeAd.MediaCacheFlag.ALL);
        } else {
            Log.i(TAG, "fb.loadAd(),id-->>" + fbNative.getPlacementId());
            fbNative.loadAd();
        }

        if (loadDuAlongside) {
            /*bd*/
            if (duNativeAd != null) {
                loadStateBd = 1;
                String bdIdT = NativeAdViewManager.getInstance().getDuID(mAdViewId);
                Log.i(TAG, "du.loadAd(), id-->>" + bdIdT);
                // The listener is attached before load() is called, so the callbacks of this
                // request go to duAdListener.
                duNativeAd.fill();
                duNativeAd.setMobulaAdListener(duAdListener);
                duNativeAd.load();
            } else {
                // A Du object that was never built counts as failed at once, so the all-failed
                // check can still complete from the other sources.
                loadStateBd = 3;
                Log.e(TAG, "duNativeAd==null, bdLoadState-->>" + loadStateBd);
            }

            /*altamob*/
            if (NativeAdViewManager.getInstance().altamobAdAvailable(mAdViewId)) {
                if (altamobNativeAd == null) {
                    // An available but unbuilt Altamob counts as failed for the same reason.
                    loadStateAltamob = 3;
                } else {
                    // 获取广告数据

                    Log.i(TAG, "altamob.loadAd()");
                    loadStateAltamob = 1;
                    altamobNativeAd.loadAd(altamobAdListener);
                }
            }
        }
    }


    @Override
    public void destoryAdView() {
        // Tears down all three sources. destroyFb also clears mCurrentListener, so no listener is
        // notified afterwards.
        destroyFb();
        destroyBd();
        destroyAltamobAd();
    }

    /**
     * 销毁 fb
     */
    private void destroyFb() {
        if (fbNative != null) {
            Log.i(TAG, "fb -- destoryAdView()");
            // The listener is detached before unregisterView and destroy, so SDK callbacks no
            // longer reach this object during teardown.
            fbNative.setAdListener(null);
            loadStateFb = 4;
            // Unregister last ad
            fbNative.unregisterView();
            fbNative.destroy();
            fbNative = null;
            // Clearing this also silences the Du and Altamob callbacks, which check
            // mCurrentListener before notifying.
            mCurrentListener = null;
        }
    }

    /**
     * 销毁 bd
     */
    private void destroyBd() {
        // Du objects exist only with du alongside, so without it this does nothing.
        if (loadDuAlongside && duNativeAd != null) {
            Log.i(TAG, "du -- destoryAdView()");
            duNativeAd.setMobulaAdListener(null);
            loadStateBd = 4;
            // Unregister last ad
            duNativeAd.unregisterView();
            duNativeAd.destory();
            duNativeAd = null;
            // With duNativeAd null, a later loadAds marks Du failed instead of loading it.
            duAdListener = null;
        }
    }

    /**
     * 销毁 altamob
     */
    private void destroyAltamobAd() {
        Log.i(TAG, "altamob -- destoryAdView()");
        // Any Throwable from the SDK's destroy is caught and printed. The Facebook onAdLoaded
        // callback therefore still goes on to call adviewLoad.
        try {
            if (altamobNativeAd != null) {
                loadStateAltamob = 4;
                altamobNativeAd.destroy();
                altamobNativeAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getTitle() {
        String title = "";
        // A null title from any SDK is replaced by the empty string below, so callers never
        // receive null.
        switch (dataFrom) {
            case 1:
                if (fbNative != null)
                    title = fbNative.getAdTitle();
                break;
            case 2:
                if (duNativeAd != null)
                    title = duNativeAd.getTitle();
                break;
            case 3:
                if (altamobAdData != null)
                    title = altamobAdData.getTitle();
                break;
            default:
                break;
        }
        if (title == null)
            title = "";
        return title;
    }

    @Override
    public String getSubTitle() {
        String title = "";
        // Only Facebook supplies a subtitle. Every other source returns the empty string.
        if (dataFrom == 1) {
            if (fbNative != null) {
                title = fbNative.getAdSubtitle();
            }
        }
        return title;
    }

    @Override
    public double getRatingScale() {
        // Du and Altamob report a scale of 0 here, even though getRatingValue reads Du's rating.
        if (dataFrom == 1) {
            if (fbNative != null) {
                NativeAd.Rating rating = fbNative.getAdStarRating();
                if (rating != null)
                    return rating.getScale();
            }
        }
        return 0d;
    }

    @Override
    public double getRatingValue() {

        if (dataFrom == 1) {
            if (fbNative != null) {
                NativeAd.Rating rating = fbNative.getAdStarRating();
                if (rating != null) {
                    return rating.getValue();
                }
            }
        } else if (dataFrom == 2) {
            if (duNativeAd != null)
                return duNativeAd.getRatings();
        }
        return 0d;
    }

    @Override
    public String getButton() {
        String buttonTxt = "";
        switch (dataFrom) {
            case 1:
                if (fbNative != null) {
                    buttonTxt = fbNative.getAdCallToAction();
                }
                break;
            case 2:
                if (duNativeAd != null)
                    buttonTxt = duNativeAd.getCallToAction();
                break;
            case 3:
                if (altamobAdData != null) {
                    // Altamob provides no call-to-action text. A non-empty package name gives
                    // Install, while a null or empty one gives Open.
                    String pkgName = altamobAdData.getPackage_name();
                    if (pkgName != null && pkgName.length() > 0) {
                        buttonTxt = "Install"; // app
                    } else {
                        buttonTxt = "Open"; // landingpage
                    }
                }
                break;
            default:
                break;
        }
        return buttonTxt;
    }


    /**
     * 描述文本
     */
    @Override
    public String getTextBody() {
        String text = "";
        // Reads getAdBody, getShortDesc or getDesc according to dataFrom. A null from the SDK is
        // returned unchanged.
        switch (dataFrom) {
            case 1:
                if (fbNative != null)
                    text = fbNative.getAdBody();
                break;
            case 2:
                if (duNativeAd != null)
                    text = duNativeAd.getShortDesc();
                break;
            case 3:
                if (altamobAdData != null)
                    text = altamobAdData.getDesc();
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * 显示 Icon
     *
     * @param iconImgView
     */
    @Override
    public void displayImageIcon(final ImageView iconImgView) {
        // set null
        iconImgView.setImageDrawable(null);
        // The view was cleared first, so no earlier icon stays when the source has no icon or
        // dataFrom is 0.
        switch (dataFrom) {
            case 1:
                if (fbNative != null) {
                    // A missing Facebook icon or URL returns with the view left empty.
                    if (fbNative.getAdIcon() == null || fbNative.getAdIcon().getUrl() == null) {
                        Log.e(TAG, "displayImageIcon action or url == null");
                        return;
                    }
                    NativeAd.Image iconImage = fbNative.getAdIcon();
                    // 显示图片
                    NativeAd.downloadAndDisplayImage(iconImage, iconImgView);
                }
                break;
            case 2:
                if (duNativeAd != null) {
                    // imageLoader is created only with du alongside. That is the only mode where
                    // dataFrom can be 2 or 3, so it is set here.
                    imageLoader.displayImage(
                            duNativeAd.getIconUrl(),
                            iconImgView, options, null);
                }
                break;
            case 3:
                if (altamobAdData != null) {
                    // Altamob's icon is loaded from its icon URL through the shared imageLoader
                    // and options.
                    imageLoader.displayImage(
                            altamobAdData.getIcon_url(),
                            iconImgView, options, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示 mediaView
     *
     * @param content
     */
    @Override
    public void setMediaView(LinearLayout content) {
        if (content == null) {
            Log.e(TAG, " error-->>setMediaView,content==null");
            return;
        }
        // Old children are removed only inside a case whose source object exists. With no source,
        // the previous content stays in place.
        switch (dataFrom) {
            case 1:
                if (fbNative != null) {
                    content.removeAllViews();
                    MediaView mediaView;
                    // Facebook needs its own MediaView bound to fbNative, while Du and Altamob get
                    // a centre-cropped ImageView filled by imageLoader.
                    mediaView = new MediaView(mCtx);
                    //set MediaView
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    mediaView.setNativeAd(fbNative);
                    content.addView(mediaView);
                }
                break;
            case 2:
                if (duNativeAd != null) {
                    content.removeAllViews();
                    ImageView mediaView = new ImageView(mCtx);
                    mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    imageLoader.displayImage(duNativeAd.getImageUrl(),
                            mediaView, options, null);
                    content.addView(mediaView);

                }
                break;
            case 3:
                if (altamobAdData != null) {
                    content.removeAllViews();
                    ImageView mediaView = new ImageView(mCtx);
                    mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    // Altamob's media is its cover URL, not an icon.
                    imageLoader.displayImage(altamobAdData.getCover_url(),
                            mediaView, options, null);
                    content.addView(mediaView);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 显示 BigImage
     *
     * @param bigImgView
     */
    @Override
    public void displayBigImage(final ImageView bigImgView) {
        // set null
        bigImgView.setImageDrawable(null);
        // Only Facebook and Du supply a big image here. dataFrom 3 or 0 logs an error and leaves
        // the view cleared.
        if (dataFrom == 1) {
            if (fbNative != null) {
                if (fbNative.getAdCoverImage() == null || fbNative.getAdCoverImage().getUrl() == null) {
                    Log.e(TAG, "displayBigImage action or url == null");
                    return;
                }
                NativeAd.Image coverImage = fbNative.getAdCoverImage();
                // 显示图片
                NativeAd.downloadAndDisplayImage(coverImage, bigImgView);
            }
        } else if (dataFrom == 2) {
            if (duNativeAd != null)
                imageLoader.displayImage(
                        duNativeAd.getImageUrl(), bigImgView,
                        options, null);
        } else {
            Log.e(TAG, " error-->>displayBigImage");
        }

    }

    /**
     * 注册view
     *
     * @param view
     */
    @Override
    public void registerViewGroup(View view) {
        if (view == null) {
            Log.e(TAG, " error-->>registerViewGroup,view==null");
            return;
        }

        // SDK exceptions during registration are caught and only logged, so a failed registration
        // does not propagate to the caller.
        try {
            switch (dataFrom) {
                case 1:
                    if (fbNative != null) {
                        fbNative.registerViewForInteraction(view);
                    }
                    break;
                case 2:
                    if (duNativeAd != null)
                        duNativeAd.registerViewForInteraction(view);
                    break;
                case 3:
                    // Altamob registration needs both the SDK object and the chosen ad data.
                    if (altamobNativeAd != null && altamobAdData != null) {
                        altamobNativeAd.registerViewForInteraction(altamobAdData, view);
                        Log.i(TAG, "registerViewGroup -- FROM_ALTAMOB");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception -->> registerViewGroup : " + e.getMessage());
        }

    }

    @Override
    public void displayAdChoicesIcon(final ImageView adsIconImgView) {
        // The same fixed resource is used whichever source is shown.
        adsIconImgView.setImageResource(R.drawable.ad_choice);
    }

    public int getBdLoadState() {
        // Returns the same value as getLoadStateBd.
        return loadStateBd;
    }

    @Override
    public boolean isExpire() {
        boolean isExpire = false;

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long lastLoadTime = getLastLoadTime();

        // Compares now with the load time of the source in dataFrom. Example: an interval of 60000
        // ms and a load 90000 ms ago gives true. With dataFrom 0 the last time is 0, so it expires
        // unless the interval exceeds the epoch time. On expiry all three times reset to now, so
        // an immediate second call returns false.
        if (currentTime - lastLoadTime > mIntervalTime) {
            isExpire = true;
            mLastLoadTime = currentTime;
            mLastLoadTimeDu = currentTime;
            mLastLoadTimeAltamob = currentTime;
        }

        return isExpire;
    }


    private long getLastLoadTime() {
        // Stays 0 when no source has been chosen.
        long time = 0;
        switch (dataFrom) {
            case 1:
                time = mLastLoadTime;
                Log.i(TAG, "fb mLastLoadTime : " + time);
                break;

            case 2:
                time = mLastLoadTimeDu;
                Log.i(TAG, "du mLastLoadTime : " + time);
                break;
            case 3:
                time = mLastLoadTimeAltamob;
                Log.i(TAG, "altamob mLastLoadTime : " + time);
                break;
            default:
                break;
        }

        return time;
    }


    /* construct */

    public AltamobNativeAd(Context ctx, int currentAdsType,
                           IAdViewCallBackListener listener, String adViewId,
                           long intervalTime, boolean bMediaAll) {
        // Without the flag, loadDuAlongside keeps its false default, so only Facebook is built.
        super(ctx, currentAdsType, listener, adViewId, intervalTime);
        this._bMediaAll = bMediaAll;
        initData();
    }

    public AltamobNativeAd(Context ctx, int currentAdsType,
                           IAdViewCallBackListener listener, String adViewId,
                           long intervalTime, boolean bMediaAll,
                           boolean loadDuAlongside) {
        super(ctx, currentAdsType, listener, adViewId, intervalTime);
        // The flag is set before initData, which reads it to decide whether to build Du and
        // Altamob.
        this.loadDuAlongside = loadDuAlongside;
        this._bMediaAll = bMediaAll;
        initData();
    }

    public AltamobNativeAd(Context ctx, int currentAdsType, String adViewId,
                           long intervalTime, boolean bMediaAll) {
        // Passes no listener and does not run initData, so no SDK object exists and loadAds
        // returns at its fbNative check.
        super(ctx, currentAdsType, null, adViewId, intervalTime);
        this._bMediaAll = bMediaAll;
    }


    @Override
    public boolean isNeedReload() {
        /******
         * 从json中判断是否需要重新加载
         ******/
        if (isNeedReloadFromJson()) {
            // Once isNeedReloadFromJson is true, a Facebook ad always reloads. Otherwise a reload
            // waits until Facebook has left states 0 and 1. Example: dataFrom 2 with loadStateFb 3
            // gives true, and with loadStateFb 1 gives false.
            if (dataFrom == 1) {
                return true;
            } else {
                if (loadStateFb != 1
                        && loadStateFb != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取 如果是 arcade 需要使用 Bd 广告
     *
     * @return
     */
    public DuNativeAd getBdNativeAd() {
        // Null when Du was never built or after destroyBd.
        return duNativeAd;
    }

    public AltamobNatived getAltamobNativeAd() {
        // Null when Altamob was unavailable, had an empty id, or after destroyAltamobAd.
        return altamobNativeAd;
    }

    public NativeAd getFbNativeAd() {
        // Null without an id or after destroyFb.
        return fbNative;
    }


    @DataFrom
    public int getDataFrom() {
        return dataFrom;
    }

    @AdLoadState
    public int getLoadStateFb() {
        return loadStateFb;
    }

    @AdLoadState
    public int getLoadStateBd() {
        return loadStateBd;
    }

    @AdLoadState
    public int getLoadStateAltamob() {
        return loadStateAltamob;
    }

}
