/*
 * Keeps one shared registry of native ad objects keyed by ad slot id, driven by a per-slot JSON
 * configuration that comes from stored preferences, or from an asset file until a server response
 * has been saved, and is refreshed from a server. init records the context and mode, parses that
 * configuration into mAllCacheTimes, starts the DU network with a JSON built from it, and
 * registers a time-tick receiver that calls updateAllAdsCacheTime once the configured interval has
 * passed. A native load is parked in mLoadingMaps while in flight and, on success, moves into
 * mAllNativeAdBaseMaps, where it replaces and destroys any older object for the slot. Most
 * instance methods rely on applicationContext and mSharePre, which only init sets. A separate path
 * loads one Facebook interstitial at a time and shows it as soon as it loads, throttled per
 * placement by a stored show time.
 */
package com.brinedor.adloadhelper.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.altamob.sdk.AltamobAdSDK;
import com.duapps.ad.base.DuAdNetwork;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.adloadhelper.ads.adsbean.FbNativeAd;
import com.brinedor.adloadhelper.ads.adsbean.NativeAdBase;
import com.brinedor.adloadhelper.ads.utils.NetWorkUtils;
import com.brinedor.adloadhelper.ads.utils.PreferenceHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdViewManager {

    /**
     * Values for mCurrentAdType, passed as adType to init; with AD_CLOSE_ALL the loading entry
     * points in this class return early.
     */
    public static final int AD_AUTOTYPE = 0;
    public static final int AD_ONLY_FACEBOOK = 1;
    public static final int AD_ONLY_BAIDU = 2;
    public static final int AD_CLOSE_ALL = -1;
    private static final String TAG = "Brinedor_Ads";
    /**
     * Wait in ms (10 s) after the time stored in m1001ErrorMaps for a slot before a Facebook
     * native ad for that slot may load again.
     */
    public static final long AD_ERROR_OUTIME = 10000L;
    /**
     * A load in mLoadingMaps younger than this (20 s) is reused by createSingleNativeAdBase; an
     * older one is destroyed and replaced.
     */
    public static final long AD_LOADING_TIME_OUT = 20000L;
    /**
     * Refresh interval of 2 hours (7,200,000 ms), used when the server has not supplied
     * updateCacheTime.
     */
    private static final long UPDATE_ADCACHETIME_DEFAULT = 7200000L;
    /**
     * kALL_ADS_ID_CACHETIME names the array of per-slot objects in the configuration JSON;
     * kUPDATE_CACHETIME is a top-level field, and the other k-keys are fields of each array item.
     */
    private static final String kALL_ADS_ID_CACHETIME = "AdViewId";
    private static final String kCACHE_TIME = "cache_time";
    private static final String kDU_ID = "du_id";
    private static final String kFB_ID = "fb_id";
    private static final String kFrom_FB_ID = "from_fb_id";
    private static final String kTo_FB_ID = "to_fb_id";
    private static final String kUPDATE_CACHETIME = "updateCacheTime";
    private static final String kRateAds = "rate_ads";
    private static final String kReloadAds = "click_to_reload";
    private static final String kAdClose = "ad_close";
    private static final String kAdMediaALl = "ad_media_all";
    /**
     * loading altamoba ad 可用
     */
    private static final String K_ALTAMOB_AD_AVAILABLE = "altamob_ad_available";
    /**
     * 五天后众强给百度广告流量
     */
    private static final String FLAG_5DAYS_LATER_TO_BD = "flag_5days_later_to_bd";
    private static final String MOPUB_AD_AVAILABLE = "mopub_ad_available";

    /**
     * AutoType是众强广告到用户安装后经过多少天给百度
     */
    private static final String FLAG_TO_BD_DAYS = "flag_to_bd_days";
    /**
     * 默认3天众强给百度广告流量
     */
    public static final int DEFAULT_DAYS_TO_BD = 3;
    /**
     * 只显示Facebook adKey
     */
    private static final String IS_ONLY_FB = "is_only_fb";
    /**
     * Altamob ID
     */
    private static final String K_ALTAMOB_ID = "altamob_id";
    /**
     * 服务端下发的缓存配置更新间隔时间
     */
    private static final String CACHETIME_UPDATETIME_FROMSERVICE = "update_time_from_service";
    /**
     * MoPub ID
     */
    private static final String ID_MOPUB = "mopub_id";
    /**
     * Holds the raw JSON of the last successful server response in the CACHETIME_SHAREPRE file;
     * its presence also means the user is no longer treated as new.
     */
    private static final String CACHETIME_KEY = "allads_cachetimes";
    private static final String CACHETIME_SHAREPRE = "sharePreferences_cachetime";

    private Context applicationContext;
    /**
     * 存放有超时错误的广告位
     */
    public ConcurrentHashMap<String, Long> m1001ErrorMaps = new ConcurrentHashMap<String, Long>();

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static NativeAdViewManager mNativeManagerInstance = null;

    private SharedPreferences mSharePre;

    // 广告Key的缓存时间，本地缓存的策略
    private static ConcurrentHashMap<String, AdCacheNode> mAllCacheTimes = new ConcurrentHashMap<>();

    /**
     * Loaded ads kept for reuse, at most one per slot id.
     */
    private ConcurrentHashMap<String, NativeAdBase> mAllNativeAdBaseMaps = new ConcurrentHashMap<>();

    /**
     * Ads whose load is in flight, at most one per slot id; entries leave on success, on error, or
     * when replaced.
     */
    private ConcurrentHashMap<String, NativeAdBase> mLoadingMaps = new ConcurrentHashMap<>();

    /**
     * Mode used until init sets the caller's adType.
     */
    private int mCurrentAdType = AD_ONLY_FACEBOOK;
    private String mCacheTimeUrl = null;
    private UpdateIntervalTimeReceiver mUpdateIntervalTimeReceiver;

    public static NativeAdViewManager getInstance() {
        if (null == mNativeManagerInstance) {
            mNativeManagerInstance = new NativeAdViewManager();
        }
        return mNativeManagerInstance;
    }

    /**
     * Configures the global image loader only once; later calls do nothing. Memory cache 10 MB,
     * disk cache 20 MB or 600 files, and LIFO order so the most recently requested images load
     * first.
     */
    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(20 * 1024 * 1024)
                    .diskCacheFileCount(600)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param adType    0 autotype 自动, 1 facebook  2 baidu
     * @param serverUrl sertver url for all ads info about cache time , id ...
     * @param local_ads_path
     */
    public void init(Context context, int adType, String serverUrl, String local_ads_path) {
        applicationContext = context;
        Log.i(TAG,"lib versionName-->>1.2.5");
        PreferenceHelper.checkSetInstalledTime(applicationContext);
        //imageloader
        initImageLoader(context);
        // Same preferences file the receiver reads, so the interval stored on a server update is
        // seen by checkIntervalTime.
        mSharePre = context.getSharedPreferences(CACHETIME_SHAREPRE, Context.MODE_PRIVATE);
        mUpdateIntervalTimeReceiver = new UpdateIntervalTimeReceiver();
        mCurrentAdType = adType;
        mCacheTimeUrl = serverUrl;
        // Asset path that getCacheMaps falls back to while no server response has been stored.
        localJson = local_ads_path;
        facebookInterstitialAds.clear();
        // With ads closed, no configuration is loaded, DU is not started and the receiver is not
        // registered, so no server refresh ever runs.
        if (!isCloseAds()) {
            // Must run before judgeLoadAdType, because idToDU builds the DU init JSON from
            // mAllCacheTimes and yields "0" if the map is still empty.
            initAndUpdateCacheTime();
            judgeLoadAdType(adType);
            //init Altamob
            try {
                if (mCurrentAdType == AD_AUTOTYPE) {
                    AltamobAdSDK.getInstance().init(context);
                }
            } catch (Throwable e) {
            }
            // ACTION_TIME_TICK arrives once a minute, so the refresh check runs about once a
            // minute while the receiver is registered.
            registerReceiver();
        }
    }

    public boolean isCloseAds() {
        return mCurrentAdType == AD_CLOSE_ALL;
    }


    /**
     * Set on each successful server response before parsing; AdCacheNode reads it during json2Node
     * to decide whether to run the to_fb_id draw.
     */
    private boolean mIsNewUser = false;

    /**
     * Joins the lines of the asset file without separators. It returns "" if the file is missing
     * or unreadable. The file is closed either way.
     */
    private String getFromAssets(Context context, String fileName) {
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufReader != null) bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 始终初始化百度 DU 广告
     */
    private void judgeLoadAdType(int adType) {
        // Starts DU whatever mode was passed, with the JSON from idToDU.
        mIsInitDu = true;
        DuAdNetwork.init(applicationContext, idToDU());

    }

    private boolean mIsInitDu = false;


    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        applicationContext.registerReceiver(mUpdateIntervalTimeReceiver, mIntentFilter);
    }

    /**
     * Returns null for a slot that is not in the current configuration.
     */
    public AdCacheNode getCacheTimeNode(String strAdsId) {
        return mAllCacheTimes.get(strAdsId);
    }

    /**
     * Fetches the configuration asynchronously and handles it in the callback. With no network it
     * only logs, yet the receiver still advances mLastUpdateTime, so the next attempt waits a full
     * interval.
     */
    public void updateAllAdsCacheTime() {
        if (NetWorkUtils.isNetWorkAvailable(applicationContext)) {
            if (mCacheTimeUrl != null && mCacheTimeUrl.length() != 0) {
                AdsRestClient.get(mCacheTimeUrl, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Responses with any other status are ignored and the previous
                            // configuration stays in place.
                            if (statusCode == 200) {
                                // Decided before json2Node and before saveCacheTimeMaps writes the
                                // key, so only the first successful response ever counts as a new
                                // user.
                                if (mSharePre.contains(CACHETIME_KEY)) {
                                    mIsNewUser = false;
                                } else {
                                    mIsNewUser = true;
                                }

                                json2Node(response);

                                if (response.has(kUPDATE_CACHETIME)) {
                                    String intervalTime = response.optString(kUPDATE_CACHETIME);
                                    // The server sends seconds; "3600" is stored as 3,600,000 ms
                                    // for checkIntervalTime.
                                    mSharePre.edit().putLong(CACHETIME_UPDATETIME_FROMSERVICE, Long.valueOf(intervalTime) * 1000L).apply();
                                }

                                // Persisting the whole response makes the next init parse it
                                // instead of the asset file.
                                saveCacheTimeMaps(response.toString());
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.e(TAG,"updateAllAdsCacheTime newWork error");
        }

    }

    /**
     * Starts at 0, so the first tick after registration always passes the interval check and
     * triggers a refresh.
     */
    private long mLastUpdateTime = 0L;

    private String localJson = "";

    /**
     * Only one interstitial exists at a time; each loadInterstitialAd call destroys the previous
     * one.
     */
    private InterstitialAd interstitialAd = null;
    private String newFacebookInterstitialAd;
    /**
     * Placements whose server interval json2Node writes into PreferenceHelper. add is
     * unconditional, so a placement can appear more than once.
     */
    private CopyOnWriteArrayList<String> facebookInterstitialAds = new CopyOnWriteArrayList<>();
    /**
     * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * that thread must have one.
     */
    private Handler handler = new Handler();

    /**
     * Loads only when the time since the stored show time reaches the stored interval. With no
     * stored interval the default is 86,400,000 ms, so after a show at T, a call at T+23h loads
     * nothing and a call at T+25h loads.
     */
    public void loadInterstitialAd(final Context context, String facebookInterstitialAd) {
        if (mCurrentAdType != AD_CLOSE_ALL) {
            newFacebookInterstitialAd = facebookInterstitialAd;
            facebookInterstitialAds.add(newFacebookInterstitialAd);
            long showTime = PreferenceHelper.getInterstitialShowTime(context.getApplicationContext(), newFacebookInterstitialAd);
            long time = PreferenceHelper.getInterstitialInterval(context.getApplicationContext(), newFacebookInterstitialAd);
            if (time == 0L) time = 24 * 60 * 60 * 1000L;//设置默认时间24小时
            Log.d(TAG, "Interstitial Start:");

            // The previous interstitial is destroyed even when the throttle then skips the new
            // load.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }

            //判断是否可以加入展示
            if ((System.currentTimeMillis() - showTime) >= time) {
                Log.d(TAG, "Interstitial New:");
                interstitialAd = new InterstitialAd(context.getApplicationContext(), newFacebookInterstitialAd);
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d(TAG, "Interstitial onError: " + adError.getErrorCode() + " -- " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(TAG, "Interstitial onAdLoaded:");
                        // The ad is shown as soon as it loads, and the show time is saved right
                        // after, which starts the next throttle period.
                        interstitialAd.show();
                        PreferenceHelper.setInterstitialShowTime(context.getApplicationContext(), newFacebookInterstitialAd, System.currentTimeMillis());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Log.d(TAG, "Interstitial onInterstitialDismissed:");
                        // Destruction waits 1 s after dismissal; the null check covers the case
                        // where another call has already destroyed and cleared the field.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (interstitialAd != null) {
                                    interstitialAd.destroy();
                                    interstitialAd = null;
                                }
                            }
                        }, 1000L);
                    }
                });
                interstitialAd.loadAd();
            }
        }
    }


    /**
     * A missing or unreadable asset gives "", which makes new JSONObject throw; the exception is
     * caught and mAllCacheTimes stays as it was.
     */
    private void initAndUpdateCacheTime() {
        try {
            String strNode = getCacheMaps();
            Log.d(TAG,"initAndUpdateCacheTime: " + strNode);
            if (null != strNode) {
                JSONObject rootNode = new JSONObject(strNode);
                json2Node(rootNode);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds mAllCacheTimes only when the array key is present; a document without it leaves the
     * previous configuration. Items with the same fb_id overwrite each other, the last one
     * winning. It also pushes new intervals to cached ads and tracked interstitials.
     */
    private void json2Node(JSONObject rootNode) throws JSONException {

        if (rootNode.has(kALL_ADS_ID_CACHETIME)) {
            mAllCacheTimes.clear();
            JSONArray jsonArray = rootNode.optJSONArray(kALL_ADS_ID_CACHETIME);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdCacheNode adNode = new AdCacheNode(jsonObject);
                mAllCacheTimes.put(adNode.fbId, adNode);


                NativeAdBase nativeAdBase = mAllNativeAdBaseMaps.get(adNode.fbId);
                // An interval of -1 marks an ad preloaded by cacheNativeAd; it keeps -1 until
                // getOrCreateNativeAdViewByID gives it an interval.
                if (nativeAdBase != null && nativeAdBase.getIntervalTime() != -1L) {
                    Log.i(TAG,"adNode.cacheTime1=" + adNode.cacheTime);
                    nativeAdBase.setIntervalTime(adNode.cacheTime);
                }

                if (facebookInterstitialAds != null && facebookInterstitialAds.contains(adNode.fbId)) {
                    Log.i(TAG,"adNode.cacheTime2=" + adNode.cacheTime);
                    PreferenceHelper.setInterstitialInterval(applicationContext, adNode.fbId, adNode.cacheTime);
                }

            }

            Log.d(TAG,"initAndUpdateCacheTime: " + mAllCacheTimes.size());
        }
    }


    /**
     * True when the slot has either a loaded ad or one still loading.
     */
    public boolean isCacheAds(String adId) {
        NativeAdBase tempNativeAdBase = mAllNativeAdBaseMaps.get(adId);
        if (null == tempNativeAdBase) {
            NativeAdBase loadBean = mLoadingMaps.get(adId);
            return loadBean != null;
        }
        return true;
    }

    public boolean isLoadingAds(String adId) {
        NativeAdBase loadBean = mLoadingMaps.get(adId);
        return loadBean != null;
    }

    /**
     * Preloads a slot with interval -1, so the stored ad does not time out until
     * getOrCreateNativeAdViewByID sets an interval. It returns early with no network, ads closed,
     * an ad already cached, or a load in flight.
     */
    public void cacheNativeAd(final Context context, final String adId, final IAdViewCallBackListener currentListener) {
        if (!AdsRestClient.isNetWorkAvailable(context)) {
            Log.e(TAG,"netWork error ,do not cacheNativeAd");
            return;
        }

        if (isCloseAds()) {
            Log.e(TAG,"cacheNativeAd ad closed");
            return;
        }

        NativeAdBase tempNativeAdBase = mAllNativeAdBaseMaps.get(adId);
        if (tempNativeAdBase != null) {
            Log.e(TAG,"cacheNativeAd mAllNativeAdBaseMaps contains");
            return;
        }
        Log.d(TAG,"cacheNativeAd: " + adId);
        //判断如果正在加载，直接返回
        NativeAdBase loadBean = mLoadingMaps.get(adId);
        if (loadBean != null) {
            Log.e(TAG,"cacheNativeAd mLoadingMaps contains");
            return;
        }

        boolean isOnlyFb = getIsOnlyFb(adId);
        Log.d(TAG,"cacheNativeAd: Filter " + adId + ", isOnlyFb-->>" + isOnlyFb);
        NativeAdBase itemNative = NativeAdBase.createAds(context, mCurrentAdType,
                new IAdViewCallBackListener() {
                    @Override
                    public void adviewLoad(NativeAdBase nativeAdBase) {
                        Log.d(TAG,"cacheNativeAd: adviewLoad " + adId);
                        //移除旧的
                        NativeAdBase oldAd = mAllNativeAdBaseMaps.get(adId);
                        // The new ad replaces any older one, and the older one is destroyed first.
                        if (oldAd != null) {
                            oldAd.destoryAdView();
                            mAllNativeAdBaseMaps.remove(adId);
                        }

                        mAllNativeAdBaseMaps.put(adId, nativeAdBase);
                        mLoadingMaps.remove(adId);
                        if (currentListener != null) {
                            currentListener.adviewLoad(nativeAdBase);
                        }
                    }

                    @Override
                    public void adviewLoadError(NativeAdBase nativeAdBase) {
                        Log.d(TAG,"cacheNativeAd: adviewLoad " + adId);
                        mLoadingMaps.remove(adId);
                        if (currentListener != null) {
                            currentListener.adviewLoadError(nativeAdBase);
                        }

                    }

                    @Override
                    public void adviewClick(NativeAdBase nativeAdBase) {
                        Log.d(TAG,"cacheNativeAd: adviewClick " + adId);

                        if (currentListener != null) {
                            currentListener.adviewClick(nativeAdBase);
                        }
                    }
                }, getAdsID(adId, mCurrentAdType), -1L, false, isOnlyFb);
        if (itemNative != null) {
            // Facebook gating. With an error stored at t=0, a call at 4 s neither loads nor
            // records anything, and the created object is dropped; a call at 12 s removes the
            // entry and loads.
            if (itemNative instanceof FbNativeAd && m1001ErrorMaps.containsKey(adId)) {
                long currentTime = System.currentTimeMillis();
                long errorTime = m1001ErrorMaps.get(adId);
                if (currentTime - errorTime >= AD_ERROR_OUTIME) {
                    m1001ErrorMaps.remove(adId);
                    mLoadingMaps.put(adId, itemNative);
                    itemNative.loadAds();
                }
            } else {
                mLoadingMaps.put(adId, itemNative);
                itemNative.loadAds();
            }
        }
    }

    /**
     * 是否只展示Facebook广告
     */
    private boolean getIsOnlyFb(String adId) {
        // A slot missing from the configuration gives false.
        boolean flag = false;
        AdCacheNode adCacheNode = mAllCacheTimes.get(adId);
        if (adCacheNode != null) {
            flag = adCacheNode.isOnlyFb;
        }
        return flag;
    }

    /**
     * A null or empty id, or an unknown slot, gives false.
     */
    public boolean altamobAdAvailable(String adId) {
        boolean available = false;
        if (!TextUtils.isEmpty(adId)) {
            AdCacheNode adCacheNode = mAllCacheTimes.get(adId);
            if (adCacheNode != null) {
                available = adCacheNode.isbAltamobAdAvailable();
            }
        }
        return available;
    }

    public boolean is5DaysLaterToBd(String adId) {
        boolean laterToBd = false;
        if (!TextUtils.isEmpty(adId)) {
            AdCacheNode adCacheNode = mAllCacheTimes.get(adId);
            if (adCacheNode != null) {
                laterToBd = adCacheNode.is_5days_later_to_bd();
            }
        }
        return laterToBd;
    }

    /**
     * Gives DEFAULT_DAYS_TO_BD (3) for an empty id, an unknown slot, or a node without
     * flag_to_bd_days.
     */
    public int daysToBd(String adId) {
        int days = DEFAULT_DAYS_TO_BD;
        if (!TextUtils.isEmpty(adId)) {
            AdCacheNode adCacheNode = mAllCacheTimes.get(adId);
            if (adCacheNode != null) {
                days = adCacheNode._to_bd_days;
            }
        }
        return days;
    }

    public boolean isMopubAdAvailable(String fbId) {
        boolean available = false;
        if (!TextUtils.isEmpty(fbId)) {
            AdCacheNode adCacheNode = mAllCacheTimes.get(fbId);
            if (adCacheNode != null) {
                available = adCacheNode.isMopubAdAvailable();
            }
        }
        return available;
    }

    /**
     * Uses id "1" and cacheTime 0 when the slot has no node. The returned ad is stored in neither
     * map, so it is neither reused nor replaced here.
     */
    public NativeAdBase loadBaiduAds(String adsFBID, IAdViewCallBackListener listener) {
        if (isCloseAds()) {
            return null;
        }
        String strAdsId = "1";
        long cacheTime = 0L;
        if (mAllCacheTimes.get(adsFBID) != null) {
            AdCacheNode node = mAllCacheTimes.get(adsFBID);
            if (null != node) {
                cacheTime = node.cacheTime;
                strAdsId = node.duID;
                Log.i(TAG,"BaiduAds request :" + strAdsId);
            }
        }
        NativeAdBase duAds = NativeAdBase.createBduAds(applicationContext, strAdsId, listener, cacheTime);
        if (duAds != null) {
            duAds.loadAds();
        }
        return duAds;
    }

    /**
     * @param context
     * @param adId       广告位
     * @param adIndex    必须为 -1
     * @param listener
     * @param cacheTime  使用
     * @param needCache
     * @return
     */
    public NativeAdBase getOrCreateNativeAdViewByID(Context context, String adId, int adIndex, IAdViewCallBackListener listener, long cacheTime, boolean needCache) {
        // Three outcomes. Nothing cached: a load starts and its object is returned. Cached with
        // interval -1: the ad gets the configured or the given interval and the new listener.
        // Otherwise the cached ad is returned, after a reload starts if it has expired.
        if (isCloseAds()) {
            Log.e(TAG," ad isClosed-->>");
            return null;
        }
        if (adIndex != -1) {
            Log.e(TAG," 参数异常-->>" + adIndex);
            return null;
        }
        NativeAdBase tempNativeAdBase = mAllNativeAdBaseMaps.get(adId);
        //缓存池不存在 直接加载
        if (null == tempNativeAdBase) {
            Log.e(TAG," arcade-->>mAllNativeAdBaseMaps not contains,id-->>" + adId);
            tempNativeAdBase = createSingleNativeAdBase(context, adId, needCache, cacheTime, listener);
            return tempNativeAdBase;
        }

        //缓存池存在，但是标志位是不超时的
        if (tempNativeAdBase.getIntervalTime() == -1) {
            //从后台根据配置服务确定时间
            long tempCacheTime = cacheTime;
            if (mAllCacheTimes.get(adId) != null) {
                AdCacheNode node = mAllCacheTimes.get(adId);
                tempCacheTime = node.cacheTime;
            }
            Log.e(TAG," arcade-->>createSingleNativeAdBase contains has not timeout,id-->>" + adId);
            tempNativeAdBase.setCurrentListener(listener);
            tempNativeAdBase.setIntervalTime(tempCacheTime);
            return tempNativeAdBase;
        }

        // When expired, a new load starts with the new listener, but the stale object is still
        // returned, and it keeps its old listener.
        if (tempNativeAdBase.isExpire()) {
            Log.e(TAG," arcade-->>createSingleNativeAdBase contains but timeout,id-->>" + adId);
            createSingleNativeAdBase(context, adId, needCache, cacheTime, listener);
        } else {
            Log.e(TAG," arcade-->>createSingleNativeAdBase contains no timeout,update listener,id-->>" + adId);
            tempNativeAdBase.setCurrentListener(listener);
        }
        return tempNativeAdBase;
    }

    /***
     * 重新加载某个广告
     * @param context
     * @param adID
     * @param adIndex
     * @param listener
     * @param cacheTime
     * @param needCache
     */
    public void reloadAd(Context context, String adID, int adIndex, IAdViewCallBackListener listener, long cacheTime, boolean needCache) {
        // Only an in-flight load is discarded; a cached ad stays. With adIndex other than -1 the
        // call just cancels the load.
        if (isCloseAds()) {
            return;
        }
        NativeAdBase loadBean = mLoadingMaps.get(adID);
        if (loadBean != null) {
            mLoadingMaps.remove(adID);
            loadBean.destoryAdView();
        }
        if (adIndex == -1) {
            createSingleNativeAdBase(context, adID, needCache, cacheTime, listener);
        }
    }

    /**
     * The configured cache_time and ad_media_all override the cachetime argument. An in-flight
     * load is reused within AD_LOADING_TIME_OUT: started at 0 s, a call at 15 s gets it with the
     * listener swapped, while a call at 25 s destroys it and starts afresh.
     */
    private NativeAdBase createSingleNativeAdBase(Context context,
                                                  final String adId, final boolean needCache,
                                                  long cachetime, final IAdViewCallBackListener currentListener) {

        long intervalTime = cachetime;
        boolean bAllMedia = false;
        if (mAllCacheTimes.get(adId) != null) {
            AdCacheNode aNode = mAllCacheTimes.get(adId);
            intervalTime = aNode.cacheTime;
            bAllMedia = aNode.bALlMedia;
        }

        final IAdViewCallBackListener listener = currentListener;
        boolean isOnlyFb = getIsOnlyFb(adId);
        NativeAdBase loadBean = mLoadingMaps.get(adId);
        if (loadBean != null) {
            if ((System.currentTimeMillis() - loadBean.getmLoadStartTime()) < AD_LOADING_TIME_OUT) {
                loadBean.setCurrentListener(currentListener);
                Log.d(TAG,"arcade-->>createSingleNativeAdBase,from mLoadingMaps: " + adId);
                return loadBean;
            } else { //重新要求新的广告
                Log.d(TAG,"arcade-->>createSingleNativeAdBase,new timeout: " + adId);
                mLoadingMaps.remove(adId);
                loadBean.destoryAdView();
            }
        } else {
            Log.d(TAG,"arcade-->>createSingleNativeAdBase: form new filter " + adId + ", isOnlyFb-->>" + isOnlyFb);
        }

        NativeAdBase tempNativeAdBean = NativeAdBase.createAds(context,
                mCurrentAdType, new IAdViewCallBackListener() {
                    @Override
                    public void adviewLoad(NativeAdBase nativeAdBase) {
                        Log.i(TAG,"arcade-->>nativeAdViewManager adviewLoad");
                        // With needCache false the loaded ad is only passed to the listener and
                        // never stored for reuse.
                        if (needCache) {
                            NativeAdBase nativeAdBaseItem = mAllNativeAdBaseMaps.get(adId);
                            if (null != nativeAdBaseItem) {
                                // The identity check keeps the ad about to be stored from being
                                // destroyed when it is already the cached one.
                                if (nativeAdBaseItem != nativeAdBase) {
                                    nativeAdBaseItem.destoryAdView();
                                    mAllNativeAdBaseMaps.remove(adId);
                                }
                            }
                            mAllNativeAdBaseMaps.put(adId, nativeAdBase);
                        }
                        mLoadingMaps.remove(adId);
                        if (listener != null) {
                            listener.adviewLoad(nativeAdBase);
                        } else {
                            Log.e(TAG,"arcade-->>nativeAdViewManager adviewLoad listener==null");
                        }
                    }

                    @Override
                    public void adviewLoadError(NativeAdBase nativeAdBase) {
                        Log.i(TAG,"arcade-->>nativeAdViewManager adviewLoadError");
                        // A failed load leaves the cached ad in place but calls resetLastTime on
                        // it.
                        NativeAdBase nativeAdBaseItem = mAllNativeAdBaseMaps.get(adId);
                        if (nativeAdBaseItem != null) {
                            nativeAdBaseItem.resetLastTime();
                        }
                        Log.d(TAG,"adviewLoadError: " + adId);
                        mLoadingMaps.remove(adId);
                        if (listener != null) {
                            listener.adviewLoadError(nativeAdBase);
                        } else {
                            Log.e(TAG,"nativeAdViewManager adviewLoadError listener==null");
                        }
                    }

                    @Override
                    public void adviewClick(NativeAdBase nativeAdBase) {

                        if (listener != null) {
                            listener.adviewClick(nativeAdBase);
                        } else {
                            Log.e(TAG,"nativeAdViewManager adviewClick listener==null");
                        }
                    }
                }, getAdsID(adId, mCurrentAdType), intervalTime,
                bAllMedia, isOnlyFb);
        if (tempNativeAdBean != null) {
            // In the gated case the object is still returned, but it is not loading and not in
            // mLoadingMaps.
            if (tempNativeAdBean instanceof FbNativeAd && m1001ErrorMaps.containsKey(adId)) {
                long currentTime = System.currentTimeMillis();
                long errorTime = m1001ErrorMaps.get(adId);
                if (currentTime - errorTime >= AD_ERROR_OUTIME) {
                    m1001ErrorMaps.remove(adId);
                    mLoadingMaps.put(adId, tempNativeAdBean);
                    tempNativeAdBean.loadAds();
                } else {
                    Log.w(TAG,"1001或1002==超时期内, 不执行加载load");
                }
            } else {
                mLoadingMaps.put(adId, tempNativeAdBean);
                tempNativeAdBean.loadAds();
            }
        } else {
            Log.e(TAG,"error-->>tempNativeAdBean==null");
            return null;
        }

        return tempNativeAdBean;
    }

    /**
     * Only AD_ONLY_BAIDU maps the id: to the node's du_id, which is null when that key was absent,
     * or to "0" for an unknown slot. Other modes return the id unchanged.
     */
    public String getAdsID(String strId, int adType) {
        AdCacheNode node = mAllCacheTimes.get(strId);
        if (adType == AD_ONLY_BAIDU) {
            if (node != null) {
                strId = node.duID;
            } else {
                Log.d(TAG,"getAdsID: Error " + strId);
                strId = "0";
            }
        }
        return strId;
    }

    /**
     * Returns null when no configuration is loaded or the slot is unknown.
     */
    public String getDuID(String strFbId) {
        String duId = null;
        if (mAllCacheTimes.size() == 0) {
            Log.e(TAG,"mAllCacheTimes.size==0");
            return duId;
        }

        AdCacheNode node = mAllCacheTimes.get(strFbId);
        if (null != node) {
            Log.i(TAG,"node.duID-->>" + node.duID);
            duId = node.duID;
        } else {
            Log.e(TAG,"node==null-->>");
        }
        return duId;
    }

    public String getAltamobID(String strFbId) {
        String altamobId = null;
        if (mAllCacheTimes.size() == 0) {
            return altamobId;
        }

        AdCacheNode node = mAllCacheTimes.get(strFbId);
        if (null != node) {
            altamobId = node.altamobId;
        }
        return altamobId;
    }


    public String getMopubID(String fbId) {
        String mopubId = null;
        if (mAllCacheTimes.size() == 0) {
            return mopubId;
        }

        AdCacheNode node = mAllCacheTimes.get(fbId);
        if (null != node) {
            mopubId = node.mopubId;
        }
        return mopubId;
    }


    /**
     * An unknown slot or an empty configuration counts as enabled.
     */
    public boolean isAdDisable(String strFbId) {
        boolean bClose = false;
        if (mAllCacheTimes.size() == 0) {
            return bClose;
        }

        AdCacheNode node = mAllCacheTimes.get(strFbId);
        if (null != node) {
            bClose = node.isAdClose();
        }
        return bClose;
    }

    /**
     * Precedence is from_fb_id, then to_fb_id if the new-user draw picked it, then fb_id; an
     * unknown slot returns the input unchanged.
     */
    public String Fb2Fb(String strId) {
        AdCacheNode node = mAllCacheTimes.get(strId);
        if (node != null) {
            return node.getFbAdsID();
        }
        return strId;
    }

    /**
     * 根据缓存的广告位生成 DU 广告初始化 JSON
     */
    private String idToDU() {
        String strInit = "0";
        if (mAllCacheTimes.size() == 0) {
            return strInit;
        }

        try {
            JSONObject rootNode = new JSONObject();
            JSONArray nativeNode = new JSONArray();

            Iterator<Map.Entry<String, AdCacheNode>> iterator = mAllCacheTimes
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AdCacheNode> entry = iterator.next();
                AdCacheNode adNode = entry.getValue();

                JSONObject jsItem = new JSONObject();
                jsItem.put("pid", TextUtils.isEmpty(adNode.duID) ? "" : adNode.duID);
                JSONArray fbNode = new JSONArray();

                fbNode.put("000000000_000000000");

                jsItem.put("fbids", fbNode);

                nativeNode.put(jsItem);
            }

            rootNode.put("native", nativeNode);

            strInit = rootNode.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return strInit;
    }


    private void saveCacheTimeMaps(final String strObj) {
        try {
            SharedPreferences.Editor editor = mSharePre.edit();
            editor.putString(CACHETIME_KEY, strObj);
            // commit writes synchronously, so the response is on disk before the callback returns.
            editor.commit();
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * The stored server response takes priority; the asset file is only read before one has been
     * saved.
     */
    private String getCacheMaps() {
        if (mSharePre.contains(CACHETIME_KEY)) {
            return mSharePre.getString(CACHETIME_KEY, null);
        } else {
            return getFromAssets(applicationContext, localJson);
        }
    }

    /**
     * An inner (non-static) class, so its constructor can read the manager's mIsNewUser during
     * parsing. Absent keys leave each field at its default.
     */
    public class AdCacheNode {
        public String fbId = null;
        public long cacheTime = 0L;
        public String duID = null;
        public String altamobId = null;
        public String mopubId = null;
        private String toFbId = null;
        private String fromFbID = null;
        private int nRateAds = 0;
        private boolean useToFbId = false;
        private boolean bReloadAd = false;
        private boolean bClose = false;
        private boolean bALlMedia = false;
        private boolean bAltamobAdAvailable = false;
        private boolean mopubAdAvailable = false;
        private boolean _5days_later_to_bd = false;
        public int _to_bd_days = DEFAULT_DAYS_TO_BD;
        /**
         * 只展示Facebook adKey
         */
        public boolean isOnlyFb = false;

        public AdCacheNode(JSONObject jsonObject) {
            // optString gives "" when fb_id is missing, so such an item is keyed under "".
            fbId = jsonObject.optString(kFB_ID);
            String strCacheTime = jsonObject.optString(kCACHE_TIME);
            if (!TextUtils.isEmpty(strCacheTime)) {
                // cache_time is in seconds: "300" becomes 300,000 ms; when it is absent or empty
                // the interval is 0.
                cacheTime = Long.valueOf(strCacheTime) * 1000L;
            }

            // The has checks keep these ids null rather than "" when their keys are absent.
            if (jsonObject.has(kDU_ID)) {
                duID = jsonObject.optString(kDU_ID);
            }
            if (jsonObject.has(K_ALTAMOB_ID)) {
                altamobId = jsonObject.optString(K_ALTAMOB_ID);
            }

            if (jsonObject.has(ID_MOPUB)) {
                mopubId = jsonObject.optString(ID_MOPUB);
            }

            if (jsonObject.has(kFrom_FB_ID)) {
                fromFbID = jsonObject.optString(kFrom_FB_ID);
            }

            if (jsonObject.has(kTo_FB_ID)) {
                toFbId = jsonObject.optString(kTo_FB_ID);
            }

            // The lottery only runs for a new user, which happens only during a server update.
            // A rate_ads of 0 or less draws none, because Random.nextInt rejects it. nextInt(n)
            // returns 0 to n-1, so with rate_ads 4 the result is 1 one time in 4.
            if (jsonObject.has(kRateAds)) {
                nRateAds = jsonObject.optInt(kRateAds, 0);
                if (mIsNewUser && nRateAds > 0) {
                    int draw = new Random().nextInt(nRateAds);
                    if (draw == 1) useToFbId = true;
                }
            }

            if (jsonObject.has(kReloadAds)) {
                bReloadAd = jsonObject.optBoolean(kReloadAds);
                Log.d(TAG,"AdCacheNode: kReloadAds --" + bReloadAd);
            }
            if (jsonObject.has(K_ALTAMOB_AD_AVAILABLE)) {
                bAltamobAdAvailable = jsonObject.optBoolean(K_ALTAMOB_AD_AVAILABLE);
                Log.d(TAG,"AdCacheNode: bAltamobAdAvailable --" + bAltamobAdAvailable);
            }
            if (jsonObject.has(MOPUB_AD_AVAILABLE)) {
                mopubAdAvailable = jsonObject.optBoolean(MOPUB_AD_AVAILABLE);
                Log.d(TAG,"AdCacheNode: mopubAdAvailable --" + mopubAdAvailable);
            }
            if (jsonObject.has(FLAG_5DAYS_LATER_TO_BD)) {
                _5days_later_to_bd = jsonObject.optBoolean(FLAG_5DAYS_LATER_TO_BD);
                Log.d(TAG,"AdCacheNode: flag_5days_later_to_bd --" + _5days_later_to_bd);
            }

            if (jsonObject.has(FLAG_TO_BD_DAYS)) {
                // A present but non-numeric value falls back to DEFAULT_DAYS_TO_BD.
                _to_bd_days = jsonObject.optInt(FLAG_TO_BD_DAYS, DEFAULT_DAYS_TO_BD);
                Log.d(TAG,"AdCacheNode: FLAG_TO_BD_DAYS --" + _to_bd_days);
            }

            if (jsonObject.has(kAdClose)) {
                bClose = jsonObject.optBoolean(kAdClose);
            }

            if (jsonObject.has(kAdMediaALl)) {
                bALlMedia = jsonObject.optBoolean(kAdMediaALl);
            }
            if (jsonObject.has(IS_ONLY_FB)) {
                isOnlyFb = jsonObject.optBoolean(IS_ONLY_FB);
            }
        }

        /**
         * A node with from_fb_id "X" returns "X" whatever the draw gave; without it, a winning
         * draw returns to_fb_id, else fb_id.
         */
        String getFbAdsID() {
            String fbID;
            if (fromFbID != null) {
                fbID = fromFbID;
            } else if (useToFbId) {
                fbID = toFbId;
            } else {
                fbID = fbId;
            }
            return fbID;
        }

        public boolean isClickToReload() {
            return bReloadAd;
        }

        boolean isAdClose() {
            return bClose;
        }

        public boolean isbAltamobAdAvailable() {
            return bAltamobAdAvailable;
        }

        public void setbAltamobAdAvailable(boolean bAltamobAdAvailable) {
            this.bAltamobAdAvailable = bAltamobAdAvailable;
        }

        public boolean isMopubAdAvailable() {
            return mopubAdAvailable;
        }

        public void setMopubAdAvailable(boolean mopubAdAvailable) {
            this.mopubAdAvailable = mopubAdAvailable;
        }

        public boolean is_5days_later_to_bd() {
            return _5days_later_to_bd;
        }
    }


    /**
     * Registered in init for time ticks and clock or zone changes; each broadcast checks whether a
     * server refresh is due.
     */
    public class UpdateIntervalTimeReceiver extends BroadcastReceiver {
        private boolean mIsInit = false;
        private SharedPreferences mShareTimePre;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The preferences are opened lazily on the first broadcast, using the context that
            // delivers it.
            if (!mIsInit) {
                initData(context);
            }
            checkIntervalTime();
        }

        private void initData(Context context) {
            mShareTimePre = context.getSharedPreferences(CACHETIME_SHAREPRE, Context.MODE_PRIVATE);
            mIsInit = true;
        }

        private void checkIntervalTime() {
            // The server interval if one was stored, else 2 hours. A stored 1800 s is 1,800,000
            // ms, so a refresh runs once more than 30 min have passed since the last one.
            long expireTime = mShareTimePre.getLong(CACHETIME_UPDATETIME_FROMSERVICE, UPDATE_ADCACHETIME_DEFAULT);
            long currentTime = System.currentTimeMillis();

            // The comparison is strict, and mLastUpdateTime advances whether or not the request
            // succeeds.
            if (currentTime - mLastUpdateTime > expireTime) {
                updateAllAdsCacheTime();
                mLastUpdateTime = currentTime;
            }

        }
    }

}
