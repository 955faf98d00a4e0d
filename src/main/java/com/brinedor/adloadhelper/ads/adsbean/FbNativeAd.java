/*
 * Wraps one fb native ad and, when asked, a du native ad that loads at the same time, behind the
 * single NativeAdBase interface the rest of the helper uses. The listeners on both sides write
 * into the shared fields loadStateFb, loadStateBd, mIsLoadSuccess and dataFrom, and forward load,
 * error and click events to mCurrentListener. Each display getter branches on dataFrom, so the ad
 * has to report a load before its views are filled. destoryAdView releases both sides and cuts the
 * callback path to the listener.
 */
package com.brinedor.adloadhelper.ads.adsbean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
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

/**
 * Native ad that loads from fb and, with du alongside, from du at the same time. The fb result wins
 * whenever it arrives, and dataFrom decides which source every getter reads.
 */
public class FbNativeAd extends NativeAdBase {
    private static final String TAG = "FbNativeAd";

    /**
     * The fb ad is built once in initFbData and reused by every loadAds call until destoryAdView
     * nulls it.
     */
    private NativeAd mCurrentNative;

    /**
     * When true, loadAds asks fb to cache all media up front, using MediaCacheFlag.ALL instead of
     * the plain loadAd.
     */
    private boolean _bMediaAll;

    /**
     * Fixed at construction, and only the second constructor can set it. It decides whether the du
     * side is built, loaded and waited for before an fb error is reported.
     */
    private boolean loadDuAlongside = false;
    private DuNativeAd duNativeAd;
    private DuAdListener duAdListener;
    /**
     * Numeric du placement, parsed from the string that NativeAdViewManager maps to mAdViewId. It
     * is 0 when that string is empty.
     */
    private int bdId;

    /**
     * Load time of the du ad, kept apart from the fb time so that isExpire can measure age from
     * whichever source is showing.
     */
    protected long mBdLastLoadTime = 0;

    // 1 = data from fb, 2 = data from du
    @DataFrom
    private int dataFrom = 0;

    /**
     * Builds only the fb side, because loadDuAlongside keeps its default false.
     */
    public FbNativeAd(Context ctx, int type, IAdViewCallBackListener listener, String adId,long interValTIme, boolean bMediaALL) {
        super(ctx, type, listener, adId,interValTIme);
        this._bMediaAll = bMediaALL;
        initData();
    }

    /**
     * With loadDuAlongside true, initData builds the du ad and listener as well, so loadAds starts
     * both requests together.
     */
    public FbNativeAd(Context ctx, int type, IAdViewCallBackListener listener, String adId,long interValTIme, boolean bMediaALL,boolean loadDuAlongside) {
        super(ctx, type, listener, adId,interValTIme);
        this.loadDuAlongside = loadDuAlongside;
        this._bMediaAll = bMediaALL;
        initData();
    }

    /**
     * Does not call initData and leaves the listener null, so mCurrentNative stays null and
     * loadAds logs and returns without loading.
     */
    public FbNativeAd(Context ctx, int type, String adId,long interValTIme, boolean bMediaAll){
        super(ctx,type,null,adId,interValTIme);
        this._bMediaAll = bMediaAll;
    }

    /**
     * The du side is only built when du loads alongside. So imageLoader and options exist only
     * there, which is also the only mode in which dataFrom can become 2.
     */
    private void initData(){
        initFbData();
        if (loadDuAlongside) {
            initBdData();
        }
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Prepares the image loader used by every du display path, then creates the du ad. If
     * mAdViewId is null it returns before the listener is built, and duNativeAd stays null.
     */
    private void initBdData() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        if (mAdViewId == null) {
            Log.e(TAG, "arcade-->>bd mAdViewId==null");
            return;
        }

        Log.i(TAG, "arcade-->>bd init");
        String bdIdT = NativeAdViewManager.getInstance().getDuID(mAdViewId);
        try {
            // A du id that is not numeric makes Integer.valueOf throw. The catch below then leaves
            // duNativeAd null, so loadAds marks du as failed with state 3 instead of loading it.
            if(TextUtils.isEmpty(bdIdT)){
                this.bdId = 0;
            }else {
                this.bdId = Integer.valueOf(bdIdT);
            }
            // States used in this class are 0 for built, 1 for loading, 2 for loaded, 3 for failed
            // and 4 for destroyed. The fb side uses the same values.
            loadStateBd = 0;
            duNativeAd = new DuNativeAd(mCtx, bdId, 1);
        } catch (Exception e) {
            Log.i(TAG, "arcade-->>bd DuNativeAd exception");
            e.printStackTrace();
        }

        // The listener is kept here but only attached in loadAds. destroyBd detaches it again, so
        // it is live only between a du load and its release.
        duAdListener=new DuAdListener() {

            @Override
            public void onError(DuNativeAd duNativeAd, AdError adError) {
                Log.d(TAG, "arcade-->>du onError: " + adError.getErrorCode()+", loadState-->>" + loadStateFb + ", id-->>" + bdId);
                // A du error is reported only if fb has already failed. If fb is still loading,
                // fb's own onError sees loadStateBd == 3 and reports the joint failure, so the
                // error reaches the listener once whichever side finishes last.
                loadStateBd = 3;
                if(loadStateFb == 3){
                    mIsLoadSuccess = false;
                    if(mCurrentListener != null){
                        mCurrentListener.adviewLoadError(FbNativeAd.this);
                    }
                }
            }

            @Override
            public void onAdLoaded(DuNativeAd duNativeAd) {
                Log.d(TAG, "arcade-->>du onAdLoaded: , loadState-->>" + loadStateFb + ", id-->>" + bdId);
                loadStateBd = 2;

                mBdLastLoadTime = Calendar.getInstance().getTimeInMillis();
                mIsLoadSuccess = true;
                // du is shown only when fb has not loaded. If fb loads later, fb's onAdLoaded
                // switches dataFrom to 1, releases du and calls adviewLoad a second time.
                if(loadStateFb != 2){
                    dataFrom = 2;
                    if(mCurrentListener != null){
                        mCurrentListener.adviewLoad(FbNativeAd.this);
                    }
                }
            }

            @Override
            public void onClick(DuNativeAd duNativeAd) {
                Log.d(TAG, "arcade-->>du onClick: , id-->>" + bdId);
                if(mCurrentListener != null){
                    mCurrentListener.adviewClick(FbNativeAd.this);
                }
            }
        };
    }

    /**
     * Creates the fb ad under the placement that Fb2Fb maps from mAdViewId and wires its
     * callbacks. With a null mAdViewId, mCurrentNative stays null and loadAds will not load.
     */
    private void initFbData(){

        if(mAdViewId == null){
            Log.e(TAG, "fb mAdViewId==null");
            return;
        }

        Log.i(TAG, "arcade-->>fb init");
        loadStateFb = 0;
        mCurrentNative = new NativeAd(mCtx, NativeAdViewManager.getInstance().Fb2Fb(mAdViewId));
        mCurrentNative.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                // Ad error callback
                Log.i(TAG, "onError Message: " + error.getErrorMessage());
                Log.i(TAG, "arcade-->>fb onError code: " + error.getErrorCode()  + ", bdLoadState-->>" + loadStateBd + ", id-->>" + mAdViewId);
                loadStateFb = 3;
                // For codes 1001 or 1002 the placement is recorded in the manager's error map with
                // the current time, and mLastLoadTime is pushed forward by AD_ERROR_OUTIME. That
                // delays isExpire whenever it reads the fb time.
                if(error.getErrorCode() == 1001 || error.getErrorCode() == 1002){
                    NativeAdViewManager.getInstance().m1001ErrorMaps.put(mAdViewId,System.currentTimeMillis());
                    mLastLoadTime += NativeAdViewManager.AD_ERROR_OUTIME;
                }
                // Without du alongside an fb error is final. With du it is reported only
                // once du has failed as well.
                if(loadStateBd == 3 || !loadDuAlongside){
                    mIsLoadSuccess = false;
                    if(mCurrentListener != null){
                        mCurrentListener.adviewLoadError(FbNativeAd.this);
                    }else {
                        Log.w(TAG, "onError,mCurrentListener==null");
                    }
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadStateFb = 2;
                // Ad loaded callback
                Log.i(TAG, "arcade-->>fb onAdLoaded："+ mCurrentNative.getAdTitle() + ", bdLoadState-->>" + loadStateBd + ", id-->>" + mAdViewId);
                mLastLoadTime = Calendar.getInstance().getTimeInMillis();
                mIsLoadSuccess = true;
                dataFrom = 1;
                // fb wins, so the du ad is released. After that a reload with du alongside goes
                // through fb alone, because duNativeAd stays null.
                destroyBd();
                if(mCurrentListener != null){
                    mCurrentListener.adviewLoad(FbNativeAd.this);
                }else {
                    Log.w(TAG, "onAdLoaded,mCurrentListener==null");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad callback
                Log.i(TAG, "arcade-->>fb onAdClicked--mCurrentListener is null:" + (mCurrentListener == null) + ", id-->>" + mAdViewId);
                if(mCurrentListener != null){
                    mCurrentListener.adviewClick(FbNativeAd.this);
                }else {
                    Log.w(TAG, "onAdClicked,mCurrentListener==null");
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

    }

    /**
     * The listener is detached before destroying, so no du callback arrives after the state
     * becomes 4. This does nothing without du alongside.
     */
    private void destroyBd() {
        if (loadDuAlongside && duNativeAd != null) {
            Log.i(TAG, "arcade-->>du destoryAdView");
            duNativeAd.setMobulaAdListener(null);
            loadStateBd = 4;
            duNativeAd.unregisterView();
            duNativeAd.destory();
            duNativeAd = null;
            duAdListener = null;
        }
    }

    @Override
    public void loadAds() {
        // The base load runs first. The network and null checks then stop both sources, so du is
        // never loaded when fb cannot be.
        super.loadAds();

        if (!AdsRestClient.isNetWorkAvailable(mCtx)) {
            Log.e(TAG, "无网络, fb不执行loadAds");
            return;
        }

        if(mCurrentNative == null){
            Log.e(TAG, "mCurrentNative==null fb不执行loadAds");
            return;
        }

        // Set before the request so that isNeedReload, during the load, sees fb as loading.
        loadStateFb = 1;

        if (_bMediaAll) {
            Log.i(TAG, "arcade-->>fb.loadAd, NativeAd.MediaCacheFlag.ALL");
            mCurrentNative.loadAd(NativeAd.MediaCacheFlag.ALL);
        } else {
            Log.i(TAG, "arcade-->>fb.loadAd,id-->>" + mCurrentNative.getPlacementId());
            mCurrentNative.loadAd();
        }

        if (loadDuAlongside) {
            if (null != duNativeAd) {
                loadStateBd = 1;
                String bdIdT = NativeAdViewManager.getInstance().getDuID(mAdViewId);
                Log.i(TAG, "arcade-->>du.loadAd, id-->>" + bdIdT);
                // The listener is attached on each load because destroyBd clears it. It is set
                // before load() so that no callback is missed.
                duNativeAd.fill();
                duNativeAd.setMobulaAdListener(duAdListener);
                duNativeAd.load();
            } else {
                // A missing du ad counts as already failed, so an fb error alone is then reported
                // right away.
                loadStateBd = 3;
                Log.e(TAG, "duNativeAd==null" + ", bdLoadState-->>" + loadStateBd);
            }
        }
    }

    @Override
    public void destoryAdView() {

        // The fb listener is detached before destroy, and mCurrentListener is cleared, so a late
        // callback cannot reach a caller that has released this ad. The du side is then released
        // by destroyBd.
        if(mCurrentNative != null){
            Log.i(TAG, "arcade-->>fb destoryAdView");
            mCurrentNative.setAdListener(null);
            loadStateFb = 4;

            mCurrentNative.unregisterView();
            mCurrentNative.destroy();
            mCurrentNative = null;
            mCurrentListener = null;
        }

        destroyBd();
    }

    @Override
    public String getTitle() {
        String title = "";
        // Each getter returns an empty string or 0 when dataFrom is still 0 or the chosen ad has
        // been destroyed, so callers get no null from this guard.
        if(dataFrom == 1){
            if(mCurrentNative != null){
                title = mCurrentNative.getAdTitle();
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                title = duNativeAd.getTitle();
            }
        }else {
            Log.e(TAG, " error-->>getTitle");
        }
        return title;
    }

    @Override
    public String getSubTitle() {
        // Only fb supplies a subtitle, so a du-backed ad always returns an empty string here.
        // getRatingScale likewise returns 0 for du.
        String title = "";
        if(dataFrom == 1){
            if(mCurrentNative != null){
                title = mCurrentNative.getAdSubtitle();
            }
        }
        return title;
    }

    @Override
    public double getRatingScale() {
        if(dataFrom == 1){
            if(mCurrentNative != null){
                final NativeAd.Rating adRating = mCurrentNative.getAdStarRating();
                if (adRating != null) {
                    return adRating.getScale();
                }
            }
        }
        return 0;
    }

    @Override
    public double getRatingValue() {
        if(dataFrom == 1){
            if(mCurrentNative != null){
                final NativeAd.Rating adRating = mCurrentNative.getAdStarRating();
                if (adRating != null) {
                    return adRating.getValue();
                }
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                // du gives only a rating value and no scale, so a caller pairing the two gets a
                // scale of 0 when dataFrom is 2.
                return duNativeAd.getRatings();
            }
        }
        return 0;
    }

    @Override
    public String getButton() {
        String button = "";
        if(dataFrom == 1){
            if(mCurrentNative != null){
                button = mCurrentNative.getAdCallToAction();
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                button = duNativeAd.getCallToAction();
            }
        }else {
            Log.e(TAG, " error-->>getButton");
        }
        return button;
    }

    @Override
    public String getTextBody() {
        String body = "";
        if(dataFrom == 1){
            if(mCurrentNative != null){
                body = mCurrentNative.getAdBody();
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                body = duNativeAd.getShortDesc();
            }
        }else {
            Log.e(TAG, " error-->>getTextBody");
        }
        return body;
    }

    @Override
    public void displayImageIcon(final ImageView iconImage) {

        // Cleared first so an icon from an earlier binding does not stay visible when this ad has
        // none or is still downloading it.
        iconImage.setImageDrawable(null);

        if(dataFrom == 1){
            if(mCurrentNative != null){
                if(mCurrentNative.getAdIcon() != null && mCurrentNative.getAdIcon().getUrl() != null){
                    final NativeAd.Image image = mCurrentNative.getAdIcon();
                    NativeAd.downloadAndDisplayImage(image, iconImage);
                }else {
                    Log.e(TAG, "displayImageIcon action or url == null");
                }
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                // Uses the memory and disk cached options from initBdData. Those exist only with
                // du alongside, which is also the only mode in which dataFrom can be 2.
                imageLoader.displayImage(duNativeAd.getIconUrl(), iconImage, options, null);
            }
        }else {
            Log.e(TAG, " error-->>displayImageIcon");
        }
    }

    @Override
    public void setMediaView(LinearLayout content) {

        if(content == null){
            Log.e(TAG, " error-->>setMediaView,content==null");
            return;
        }

        if(dataFrom == 1){
            if(mCurrentNative != null){
                // Removing the old children first keeps repeated calls from stacking media views
                // in the same container.
                content.removeAllViews();
                MediaView mediaView = new MediaView(mCtx);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                mediaView.setNativeAd(mCurrentNative);
                content.addView(mediaView);
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                content.removeAllViews();
                // du has no media view, so its large image is placed in a center-cropped ImageView
                // that fills the container. The fb MediaView wraps its height instead.
                ImageView mediaView = new ImageView(mCtx);
                mediaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(duNativeAd.getImageUrl(), mediaView, options, null);
                content.addView(mediaView);
            }
        }else {
            Log.e(TAG, " error-->>setMediaView");
        }
    }

    @Override
    public void displayBigImage(final ImageView image) {

        image.setImageDrawable(null);

        if(dataFrom == 1){
            if(mCurrentNative != null){
                if(mCurrentNative.getAdCoverImage() != null  && mCurrentNative.getAdCoverImage().getUrl() != null){
                    NativeAd.downloadAndDisplayImage(mCurrentNative.getAdCoverImage(), image);
                }else {
                    Log.e(TAG, "displayBigImage action or url == null");
                }
            }
        }else if(dataFrom == 2){
            if(duNativeAd != null){
                imageLoader.displayImage(duNativeAd.getImageUrl(), image, options, null);
            }
        }else {
            Log.e(TAG, " error-->>displayBigImage");
        }
    }

    @Override
    public void registerViewGroup(View view) {

        if(view == null){
            Log.e(TAG, " error-->>registerViewGroup,view==null");
            return;
        }

        if(dataFrom == 1){
            if(mCurrentNative != null){
                mCurrentNative.registerViewForInteraction(view);
            }
        }else if(dataFrom == 2){
            // Any exception from du registration is printed and swallowed, so binding a du ad does
            // not throw to the caller.
            try {
                if(duNativeAd != null){
                    duNativeAd.registerViewForInteraction(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.e(TAG, " error-->>registerViewGroup");
        }
    }

    @Override
    public View getAdChoicesView() {
        // Always built from the fb ad, whatever dataFrom says.
        return new AdChoicesView(mCtx,mCurrentNative, true);
    }

    @Override
    public void displayAdChoicesIcon(final ImageView img) {
        // A fixed local drawable, used for either source.
        img.setImageResource(R.drawable.ad_choice);
    }

    public int getBdLoadState() {
        return loadStateBd;
    }

    @Override
    public boolean isExpire() {
        // The age is measured from the load time of the source now shown. With dataFrom at 0 the
        // reference is 0, so any positive interval counts as expired.
        boolean isExpire = false;
        Calendar calendar = Calendar.getInstance();
        long curTime = calendar.getTimeInMillis();
        long lastLoadTime = 0;
        if(dataFrom == 1){
            lastLoadTime = mLastLoadTime;
            Log.d(TAG, "fb lastLoadTime-->>" + lastLoadTime);
        }else if(dataFrom == 2){
            lastLoadTime = mBdLastLoadTime;
            Log.d(TAG, "bd lastLoadTime-->>" + lastLoadTime);
        }

        // Example: with mIntervalTime at 1800000 and a load 2400000 ms ago, 2400000 > 1800000
        // gives true. Both stored times are then reset to now, so another call within the interval
        // returns false until the interval passes again.
        if ((curTime - lastLoadTime) > mIntervalTime) {
            isExpire = true;
            mLastLoadTime = curTime;
            mBdLastLoadTime = curTime;
        }
        return isExpire;
    }

    @Override
    public boolean isNeedReload() {
        // Reload is refused outright when the json setting forbids it. Otherwise it is allowed
        // unless du is showing while fb is still at 0 or 1, since an fb load in flight may yet
        // replace du.
        boolean result = false;
        boolean flag = isNeedReloadFromJson();// json是否设置可以reload
        if(flag){
            result = true;
            boolean bdIsShow = dataFrom == 2;
            boolean fbIsReload = loadStateFb== 0 || loadStateFb== 1;
            boolean fbIsDestroy = loadStateFb== 3 || loadStateFb== 4;
            // Example: dataFrom 2 and loadStateFb 1 gives false. dataFrom 2 and loadStateFb 3 or 4
            // gives true. dataFrom 0 falls to the last branch and still returns true.
            if(bdIsShow && fbIsReload){
                Log.i(TAG, "bd is show,fb is init or loading, false");
                result = false;
            }else if(bdIsShow && fbIsDestroy){
                Log.i(TAG, "bd is show,fb is failed or null, true");
                result = true;
            }else if(dataFrom == 1){
                Log.i(TAG, "fb , true");
                result = true;
            }else {
                Log.i(TAG, "error , true");
            }
        }
        return result;
    }

    public DuNativeAd getBdNativeAd() {
        return duNativeAd;
    }

    public NativeAd getFbNativeAd() {
        return mCurrentNative;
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

}
