/*
 * Builds and runs priority-ordered lists of interstitial and banner ad sources, filling them from
 * a server reply or, when that fails, from ids read out of BuildConfig. getInstance keeps one
 * shared manager, and init clears the lists, posts device details to the server and seeds the main
 * list with fbBlend and the Chartboost entry. The HTTP callback then either parses the "data" and
 * "enddata" arrays in resolution or rebuilds defaults in loadNative. showAd, showEndAd and
 * showBanner walk their list from the highest priority down and stop at the first source whose
 * show() succeeds. Banners are drawn in a bottom window added through WindowManager, so
 * initBanner, called from onCreate, must run before either initBannerData overload.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.fgames.cocos.solitaire.R;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.android.BuildConfig;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.http.AsyncHttpClient;
import com.brinedor.solitaire.http.JsonHttpResponseHandler;
import com.brinedor.solitaire.http.RequestParams;
import com.brinedor.solitaire.jsonparse.JSONUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.tbs.cblib.ChartboostUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAdManager {

    /**
     * Names of BuildConfig fields that getConfigId reads to get built-in ad ids; init and
     * loadNative pass them to each source's init.
     */
    public static final String ADMOB_INTER_ONE_HOME = "ADMOB_INTER_ONE_HOME";
    public static final String ADMOB_INTER_ONE_END = "ADMOB_INTER_ONE_END";

    public static final String ADMOB_INTER_TWO_HOME = "ADMOB_INTER_TWO_HOME";
    public static final String ADMOB_INTER_TWO_END = "ADMOB_INTER_TWO_END";

    /**
     * Product id given to AppPayHelpr and AppPayState; its purchase state decides whether showAd
     * and showEndAd log a missed ad.
     */
    public static final String REMOVE_ADS = "remove_ads";
    public static final String PAUSE_NATIVB = "PAUSE_NATIVB";
    public static final String NATIVB_ONE_HOME_AD = "NATIVB_ONE_HOME_AD";
    public static final String NATIVB_END_ONE_HOME_AD = "NATIVB_END_ONE_HOME_AD";
    public static final String NATIVK_ONE_HOME_AD = "NATIVK_ONE_HOME_AD";
    public static final String NATIVK_END_ONE_HOME_AD = "NATIVK_END_ONE_HOME_AD";
    public static final String BLEND_FACEBOOK_ONE_HOME_AD = "BLEND_FACEBOOK_ONE_HOME_AD";
    public static final String BLEND_FACEBOOK_TWO_HOME_AD = "BLEND_FACEBOOK_TWO_HOME_AD";
    public static final String BLEND_FACEBOOK_ONE_END_HOME_AD = "BLEND_FACEBOOK_ONE_END_HOME_AD";
    public static final String PAUSE_FB = "PAUSE_FB";

    public static final String BANNERA_HOME_AD = "BANNERA_HOME_AD";

    public static final String ADCOLONY_APP_ID = "ADCOLONY_APP_ID";
    public static final String ADCOLONY_ZONE_ID = "ADCOLONY_ZONE_ID";

    public static final String CHARTBOOST_APP_ID = "CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_SIGNATURE = "CHARTBOOST_SIGNATURE";

    public static final String FORCE_SHOW_AD = "FORCE_SHOW_AD";

    /**
     * Names of the two arrays read from the server reply: DATA fills the main list and ENDDATA the
     * end list; the same names pick the branch in loadNative.
     */
    private static final String DATA = "data";
    private static final String ENDDATA = "enddata";


    /**
     * Markers that resolution matches against server keys with contains, so a single key holding
     * two markers adds one entry per match.
     */
    private static final String FB = "FB";
    private static final String FNEWB = "FNEWB";
    private static final String NATIVE = "NATIVE";
    private static final String NATIVF = "NATIVF";
    private static final String NATIVK = "NATIVK";
    private static final String NATIVNEW = "NATIVNEW";
    private static final String ADMOB = "ADMOB";
    private static final String ADCOLO = "ADCOLO";
    private static final String CHARTBOOST = "CHARTBOOST";
    private static final String BAIDUNATI = "BAIDUNATI";
    private static final String NATIVA = "NATIVA";
    private static final String NATIVB = "NATIVB";

    private static final String BANNERF = "BANNERF";
    private static final String BANNERA = "BANNERA";
    private static final String BANNERB = "BANNERB";

    /**
     * Server keys that set timing or flags rather than adding ad entries; MOST_DELAY and
     * BAIDU_CLOSE_BIG are read only under DATA, and the END keys only under ENDDATA.
     */
    private static final String PROBABILITY_DELAY = "PROBABILITY_DELAY";
    private static final String MOST_DELAY = "MOST_DELAY";
    private static final String BAIDU_CLOSE_BIG = "BAIDU_CLOSE_BIG";

    private static final String PROBABILITY_END_DELAY = "PROBABILITY_END_DELAY";
    private static final String MOST_END_DELAY = "MOST_END_DELAY";

    private static final String BLEND_FACEBOOK = "BLEND_FACEBOOK";

    /**
     * Key under DATA whose value, given in seconds, becomes settingIntervalTime in milliseconds.
     */
    private static final String SETTING_DAILY_THEME = "SETTING_DAILY_THEME";

    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored, and
     * every source init and network check uses this one.
     */
    private Context context;
    public AppPayHelpr appPayHelpr;
    /**
     * Starts false and is switched on only by a FORCE_SHOW_AD value of "true" in the DATA array.
     */
    private boolean forceShowAd = false;
    /**
     * Seconds between ads, 30 by default; the constructor replaces it with the stored value, and a
     * NEED_SHOW_AD_INTERVAL key replaces it and stores it again.
     */
    private int showAdIntervalSecond = 30;

    public boolean getForceShowAd(){
        return forceShowAd;
    }

    public int getShowAdIntervalSecond() { return showAdIntervalSecond; }

    /**
     * Returns the list field itself, so callers see later clears, additions and sorts.
     */
    public ArrayList<BaseInterstitial> getmEndInterstitialAds() {
        return mEndInterstitialAds;
    }

    public ArrayList<BaseInterstitial> getmInterstitialAds() {
        return mInterstitialAds;
    }

    /**
     * Reads the purchase state and the saved interval here, so the manager starts with the last
     * persisted values before any server reply arrives.
     */
    private InterstitialAdManager(Context context_) {
        context = context_;
        purchaseState = getPurchaseState();
        showAdIntervalSecond = GlobalData.getShowAdIntervalSecond(context_);
    }

    /**
     * Double-checked creation under the class lock yields one instance, built with the context of
     * the first caller.
     */
    public static InterstitialAdManager getInstance(Context context_) {
        if (mInterstitialAdManager == null) {
            synchronized (InterstitialAdManager.class) {
                if (mInterstitialAdManager == null) {
                    mInterstitialAdManager = new InterstitialAdManager(context_);
                }
            }
        }
        return mInterstitialAdManager;
    }

    private static InterstitialAdManager mInterstitialAdManager = null;

    /**
     * Main and end-of-game sources, sorted by descending priority once built; fbBlend and
     * mChartboostInterstitial go into these lists as shared references, so a change to either
     * shows in every list holding it.
     */
    private ArrayList<BaseInterstitial> mInterstitialAds = new ArrayList<>();
    private ArrayList<BaseInterstitial> mEndInterstitialAds = new ArrayList<>();

    private ChartboostInterstitial mChartboostInterstitial = new ChartboostInterstitial();
    /**
     * Stays true until the first delayed showAd run ends, whether or not it showed an ad, so the
     * first shown type is logged at most once.
     */
    private boolean mTestFirstShowNormalAd = true;

    /**
     * outTimeTwo is 2 hours (7,200,000 ms) and outTimeOne is 1 hour (3,600,000 ms).
     */
    private int outTimeTwo = 1000 * 60 * 60 * 2;
    private int outTimeOne = 1000 * 60 * 60;

    /**
     * Call this before showing ads. It empties all three lists and starts the asynchronous
     * request, then seeds the main list with fbBlend and Chartboost and the end list with
     * Chartboost, so each list has a source before the reply arrives.
     */
    public void init() {
        if (mInterstitialAds != null) {
            mInterstitialAds.clear();
        }
        if (mEndInterstitialAds != null) {
            mEndInterstitialAds.clear();
        }
        if(mBannerAds!=null){
            mBannerAds.clear();
        }

        requestOnlineAdIds();
        fbBlend = new FbBlend();
        // Arguments run as resolution passes them: id, priority 50, two-hour out time, cache flag,
        // probability 7, delay 1000, count 0. A priority of 50 puts it above every default in
        // loadNative, whose highest is 10.
        fbBlend.init(getConfigId(BLEND_FACEBOOK_ONE_HOME_AD), null, 50, outTimeTwo, context, true,7,1000,0);
        mInterstitialAds.add(fbBlend);

        // Priority 5 is below every other built-in interstitial default, so after loadNative sorts
        // a list, Chartboost comes last.
        mChartboostInterstitial.init(getConfigId(CHARTBOOST_SIGNATURE), null, 5, outTimeTwo, context, true,0,0,0);
        mInterstitialAds.add(mChartboostInterstitial);
        mEndInterstitialAds.add(mChartboostInterstitial);
    }

    /**
     * Must run with the host activity before any banner call, because initBanner creates the
     * window manager, the layout params and the inflated view. An exception from initBanner is
     * printed and swallowed, so the rest of setup goes on.
     */
    public void onCreate(Activity activity_) {
        appPayHelpr = new AppPayHelpr(activity_, REMOVE_ADS);
        ChartboostUtil.getInstance(activity_).init("YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        mChartboostInterstitial.onCreate(activity_);
        try {
            initBanner(activity_);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each lifecycle method passes the activity straight to the matching Chartboost call and must
     * be called from the matching activity callback.
     */
    public void onStart(Activity activity_) {
        Chartboost.onStart(activity_);
    }

    public void onResume(Activity activity_) {
        Chartboost.onResume(activity_);
    }

    public void onPause(Activity activity_) {
        Chartboost.onPause(activity_);
    }

    public void onStop(Activity activity_) {
        Chartboost.onStop(activity_);
    }

    /**
     * Only AdmobBanner entries are destroyed here; other banner types are left as they are. The
     * banner window goes with the activity.
     */
    public void onDestroy(Activity activity_) {
        // Clearing hasAnddView after the removal keeps a later hideBanner from removing the same
        // view a second time.
        Chartboost.onDestroy(activity_);
        if(hasAnddView){
            mWindowManager.removeView(needRemove);
            hasAnddView = false;
        }
        if(mBannerAds!=null){
            for(BaseInterstitial banner:mBannerAds){
                if(banner!=null&&banner instanceof AdmobBanner){
                    banner.destroy();
                }
            }
        }
    }

    /**
     * Returns Chartboost's answer; true means the SDK has handled the back press.
     */
    public boolean onBackPressed(Activity activity_) {
        return Chartboost.onBackPressed();
    }

    /**
     * Posts the country, language, app version and package name to ONLINE_ADIDS_URL. The reply
     * comes back asynchronously, so the lists stay as init left them until a callback runs.
     */
    private void requestOnlineAdIds() {
        RequestParams params = new RequestParams();
        params.put("country", FDeviceInfos.getCountryCode());
        params.put("language", FDeviceInfos.getLangCode());
        params.put("appver", FDeviceInfos.getAppVer(context));
        params.put("appid", FDeviceInfos.getPackageName(context));

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(NetUrlConstants.ONLINE_ADIDS_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // One reply feeds both lists: "data" goes into the main list with caching on, and
                // "enddata" goes into the end list with caching off.
                resolution(statusCode, headers, response, DATA, mInterstitialAds,true);
                resolution(statusCode, headers, response, ENDDATA, mEndInterstitialAds,false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply that is not JSON is accepted but changes nothing, so init's seed entries
                // stay in place.
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure both lists are rebuilt from BuildConfig defaults; only the main list
                // asks for caching.
                loadNative(DATA,true);
                loadNative(ENDDATA,false);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Waits mostDelayTime ms (400 by default, or the MOST_DELAY value) on a Handler tied to the
     * caller's Looper, so it must be called from a thread that has one, such as the UI thread.
     */
    public void showAd(final String showPosition) {
        Log.v("showad","showAd");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int index = 0 ;
                // The list is sorted by descending priority, so the first show() that returns true
                // belongs to the highest-priority source able to show, and the run returns right
                // away.
                while(index < mInterstitialAds.size()){
                    boolean show = mInterstitialAds.get(index).show();
                    if(!show){//无广告展示
                        index ++;
                    }else{
                        if (mTestFirstShowNormalAd) {
                            EventLogUtil.logEvent("启动App -- 显示的第一个广告类型:  " + mInterstitialAds.get(index).getmType());
                            mTestFirstShowNormalAd = false;
                        }
                        return;
                    }
                }
                // Reached only when no listed source showed an ad. The Chartboost interstitial is
                // then requested through ChartboostUtil, and for users who have not paid, an event
                // records network availability and whether the ad id is valid.
                ChartboostUtil.getInstance(null).showInterstitialAd("Default");
                if ( ! purchaseState) {
                    boolean isNetworkAvailable = isNetworkAvailable(context);

                    Map<String, String> args = new HashMap<>();
                    args.put("网络状态", "" + isNetworkAvailable);
                    args.put("广告ID是否可用", "" + GameApplication.adIDValid);
                    EventLogUtil.logEvent("facebook和google广告都未展示", args);
                }
                mTestFirstShowNormalAd = false;
            }
        }, mostDelayTime);
    }

    /**
     * Runs at once, with no delay, over the end list. Unlike showAd it has no ChartboostUtil
     * fallback; the cached purchaseState only decides whether a miss is logged.
     */
    public void showEndAd(final String showPosition) {
        for (int i = 0; i < mEndInterstitialAds.size(); i++) {
            boolean show = mEndInterstitialAds.get(i).show();
            if(!show){
                continue;
            }else {
                return;
            }
        }

        if ( ! purchaseState) {
            boolean isNetworkAvailable = isNetworkAvailable(context);

            Map<String, String> args = new HashMap<>();
            args.put("网络状态", "" + isNetworkAvailable);
            args.put("广告ID是否可用", "" + GameApplication.adIDValid);
            EventLogUtil.logEvent("facebook和google广告都未展示", args);
        }
    }

    /**
     * Looks only at FbNativeInterstitial entries in the end list and returns true as soon as one
     * reports isAdReady; it shows nothing.
     */
    public boolean hasSpecialAdEnd(){
        for (BaseInterstitial baseInterstitial:mEndInterstitialAds){
            if( !(baseInterstitial instanceof FbNativeInterstitial)){
                continue;
            }else {
                boolean show = baseInterstitial.isAdReady();
                if(show){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the first FbNativeEndInterstitial in the end list that is ready and whose show()
     * succeeds. All other types are skipped, and false means none showed.
     */
    public boolean showSpecialAdEnd(){
        for (BaseInterstitial baseInterstitial:mEndInterstitialAds){
            if( !(baseInterstitial instanceof FbNativeEndInterstitial)){
                continue;
            }else {
                boolean ready = baseInterstitial.isAdReady();
                if(!ready){
                    continue;
                }
                boolean show = baseInterstitial.show();
                if(show){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns an integer from min to max inclusive. For example, rand(1, 3) scales a random value
     * in [0,1) to [0,3), adds 1 and floors it, giving 1, 2 or 3.
     */
    private int rand(int min, int max) {
        double zahl = Math.random();
        zahl *= max - min + 1;
        return (int) Math.floor(zahl + min);
    }

    /**
     * Sorts in place by descending priority, so priorities 5, 10, 8 become 10, 8, 5.
     * Collections.sort is stable, so sources with equal priority keep their insertion order.
     */
    public void sortColletion(ArrayList<BaseInterstitial> baseInterstitials) {
        Collections.sort(baseInterstitials, new Comparator<BaseInterstitial>() {
            @Override
            public int compare(BaseInterstitial lhs, BaseInterstitial rhs) {
                return -(lhs.getPriority() - rhs.getPriority());
            }
        });
    }


    /**
     * Created in init and reused by loadNative. resolution retunes it in place when a
     * BLEND_FACEBOOK entry carries its BuildConfig id.
     */
    public FbBlend fbBlend;

    /**
     * Builds fallback lists from BuildConfig ids with fixed priorities and a two-hour out time.
     * DATA clears the main and banner lists and adds fbBlend and Chartboost back so they survive
     * the rebuild; ENDDATA clears only the end list.
     */
    private void loadNative(String type,boolean needCache) {
    	if (DATA.equals(type)) {
            mInterstitialAds.clear();
            mBannerAds.clear();

            //三种Native广告分别添加到主页广告列表
            //admob
            AdmobInterstitial admobInterstitial = new AdmobInterstitial();
            admobInterstitial.init(getConfigId(ADMOB_INTER_ONE_HOME), null, 8, outTimeTwo, context, needCache,0,0,0);
            mInterstitialAds.add(admobInterstitial);

            AdmobInterstitial admobInterstitialTwo = new AdmobInterstitial();
            admobInterstitialTwo.init(getConfigId(ADMOB_INTER_TWO_HOME), null, 10, outTimeTwo, context, needCache,0,0,0);
            mInterstitialAds.add(admobInterstitialTwo);

            //baidu
            BaiduNativeInterstitial baiduNativeInterstitial = new BaiduNativeInterstitial();
            baiduNativeInterstitial.init(getConfigId(NATIVB_ONE_HOME_AD), "", 7, outTimeTwo, context, needCache,0,0,0);
            mInterstitialAds.add(baiduNativeInterstitial);

            //facebook
            FbNativeInterstitial fbNativeInterstitial = new FbNativeInterstitial();
            fbNativeInterstitial.init(getConfigId(BLEND_FACEBOOK_TWO_HOME_AD), null, 9, outTimeTwo, context, needCache,10,1000,0);
            mInterstitialAds.add(fbNativeInterstitial);

            mInterstitialAds.add(fbBlend);
            //主页广告列表添加Chartboost广告
            mInterstitialAds.add(mChartboostInterstitial);

            // After this sort the main list runs fbBlend (50), the second AdmobInterstitial (10),
            // FbNativeInterstitial (9), the first AdmobInterstitial (8), BaiduNativeInterstitial
            // (7) and then Chartboost at its default 5.
            sortColletion(mInterstitialAds);
            AdmobBanner mAdmobBanner = new AdmobBanner();
            mAdmobBanner.init(getConfigId(BANNERA_HOME_AD), null, 5, outTimeTwo, context,needCache,0,0,0);
            mBannerAds.add(mAdmobBanner);

            //将Banner广告列表按优先级排序
            sortColletion(mBannerAds);

        } else if (ENDDATA.equals(type)) {
            mEndInterstitialAds.clear();

            //admob
            AdmobInterstitial admobInterstitial = new AdmobInterstitial();
            admobInterstitial.init(getConfigId(ADMOB_INTER_ONE_END), null, 9, outTimeTwo, context, needCache,0,0,0);
            mEndInterstitialAds.add(admobInterstitial);

            AdmobInterstitial admobInterstitialTwo = new AdmobInterstitial();
            admobInterstitialTwo.init(getConfigId(ADMOB_INTER_TWO_END), null, 8, outTimeTwo, context, needCache,0,0,0);
            mEndInterstitialAds.add(admobInterstitialTwo);

            //baidu
            BaiduNativeInterstitial baiduNativeInterstitial = new BaiduNativeInterstitial();
            baiduNativeInterstitial.init(getConfigId(NATIVB_END_ONE_HOME_AD), "", 7, outTimeTwo, context, needCache,0,0,0);
            mEndInterstitialAds.add(baiduNativeInterstitial);

            //facebook
            FbNativeEndInterstitial endInterstitial = new FbNativeEndInterstitial();
            // Priority 10 puts this entry first in the end list, ahead of 9, 8 and 7, with
            // Chartboost last at its default 5.
            endInterstitial.init(getConfigId(BLEND_FACEBOOK_ONE_END_HOME_AD), null, 10, outTimeTwo, context, needCache,10,1000,0);
            mEndInterstitialAds.add(endInterstitial);

            //结束广告列表添加Chartboost广告
            mEndInterstitialAds.add(mChartboostInterstitial);

            sortColletion(mEndInterstitialAds);
        }
    }

    /**
     * Returns true only when the active network is connected and in the CONNECTED state; a missing
     * connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }


    /**
     * Applies one server array to adList. An absent or empty array, or a status other than 200,
     * falls back to loadNative for that type.
     */
    private void resolution(int statusCode, Header[] headers, JSONObject response, String type, ArrayList<BaseInterstitial> adList,boolean needCache) {
        if (statusCode == 200 && response != null) {
            try {
                JSONArray array = JSONUtils.getJSONArray(response, type, null);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = JSONUtils.getJsonArrayItem(array, i);
                        String key = JSONUtils.getString(itemObject, "key", "");
                        String value = JSONUtils.getString(itemObject, "value", "");
                        // Missing fields take these defaults: priority -1, time -1, probability 0,
                        // delay 0 and count 0.
                        int priority = JSONUtils.getInt(itemObject, "priority", -1);
                        int outTime = JSONUtils.getInt(itemObject, "time", -1);
                        // The server gives time in minutes, so 120 becomes 7,200,000 ms and a
                        // missing time of -1 becomes -60,000.
                        outTime=outTime*1000*60;
                        int probability = JSONUtils.getInt(itemObject, "probability", 0);
                        int delayTime = JSONUtils.getInt(itemObject, "delay", 0);
                        int maxshowcount = JSONUtils.getInt(itemObject,"count",0);

                        // Read from either array. A non-numeric value here, or in any other
                        // numeric key, throws NumberFormatException and the catch below stops the
                        // loop: entries already added stay, later ones are skipped and neither
                        // list is sorted.
                        if(key!=null&&key.equals("NEED_SHOW_AD_INTERVAL")&&!TextUtils.isEmpty(value)){
                            showAdIntervalSecond = Integer.valueOf(value);
                            GlobalData.saveShowAdIntervalSecond(GameApplication.getInstance(),showAdIntervalSecond);
                        }

                        // These settings are read only from the DATA array, and each is applied
                        // only when its value is non-empty.
                        if(DATA.equals(type)){
                            if(key!=null&&key.equals(MOST_DELAY)&&!TextUtils.isEmpty(value)){
                                mostDelayTime=Integer.valueOf(value);
                            }
                            if(key!=null&&key.equals(SETTING_DAILY_THEME)&&!TextUtils.isEmpty(value)){
                                int time = Integer.valueOf(value);
                                settingIntervalTime = time*1000;//ms
                            }
                            if(key!=null&&key.equals(FORCE_SHOW_AD)&&!TextUtils.isEmpty(value)){
                                // Only the exact text "true" changes the flag, and only to true;
                                // nothing in this method sets it back.
                                if("true".equals(value)){
                                    forceShowAd = true;
                                }
                            }
                            if(key!=null&&key.equals(BAIDU_CLOSE_BIG)&&!TextUtils.isEmpty(value)){
                                if("true".equals(value)){
                                    baiduCloseIsBig = true;
                                }
                            }
                        }
                        if(ENDDATA.equals(type)){
                            if(key!=null&&key.equals(MOST_END_DELAY)&&!TextUtils.isEmpty(value)){
                                mostDelayTimeEnd=Integer.valueOf(value);
                            }
                            // This key uses the item's priority field as the end probability and
                            // its value as the end delay; a priority of -1 leaves mProbabilityEnd
                            // as it was.
                            if(key!=null&&key.equals(PROBABILITY_END_DELAY)){
                                if(!TextUtils.isEmpty(value)){
                                    mDelayTimeEnd=Integer.valueOf(value);
                                }
                                if(priority!=-1){
                                    mProbabilityEnd=priority;
                                }
                            }
                        }

                        // Every item, whether an ad or a setting, is recorded in GlobalData's id
                        // map under its key.
                        GlobalData.instance().addKeyValueToIdsMap(key,value);

                        // Each matching branch appends a new source. The list is not cleared
                        // first, so init's fbBlend and Chartboost entries stay alongside the
                        // server's.
                        if (!TextUtils.isEmpty(key) && key.contains(ADMOB)) {
                            AdmobInterstitial admobInterstitial = new AdmobInterstitial();
                            admobInterstitial.init(value, null, priority, outTime, context, needCache,probability,delayTime,maxshowcount);
                            adList.add(admobInterstitial);
                        }

                        // An entry whose value equals fbBlend's BuildConfig id retunes the shared
                        // fbBlend instead of adding a duplicate; any other value adds a new
                        // FbBlend.
                        if (!TextUtils.isEmpty(key) && key.contains(BLEND_FACEBOOK)) {
                            if(getConfigId(BLEND_FACEBOOK_ONE_HOME_AD).equals(value)){
                                fbBlend.setPriority(priority);
                                fbBlend.setmProbability(probability);
                                fbBlend.setmDelayTime(delayTime);
                                fbBlend.setMaxShowCount(maxshowcount);
                            }else{
                                FbBlend fbBlend = new FbBlend();
                                fbBlend.init(value, null, priority, outTime, context, needCache,probability,delayTime,maxshowcount);
                                adList.add(fbBlend);
                            }
                        }

                        if(!TextUtils.isEmpty(key) && key.contains(FNEWB)){
                            FbInterstitial fbInterstitial = new FbInterstitial();
                            fbInterstitial.init(value,null,priority,outTime,context,needCache,probability,delayTime,maxshowcount);
                            adList.add(fbInterstitial);
                        }
                        if(!TextUtils.isEmpty(key) && key.contains(NATIVNEW)){
                            FbNativeEndInterstitial fbNativeInterstitial = new FbNativeEndInterstitial();
                            fbNativeInterstitial.init(value, null, priority, outTime, context, needCache,probability,delayTime,maxshowcount);
                            adList.add(fbNativeInterstitial);
                        }

                        if(!TextUtils.isEmpty(key) && key.contains(NATIVA)){
                            AdmobNativeInterstitial admobNativeInterstitial = new AdmobNativeInterstitial();
                            admobNativeInterstitial.init(value, null, priority, outTime, context, needCache ,probability,delayTime,maxshowcount);
                            adList.add(admobNativeInterstitial);
                        }
                        if(!TextUtils.isEmpty(key) && key.contains(BAIDUNATI)){
                            BaiduNativeInterstitial baiduNativeInterstitial = new BaiduNativeInterstitial();
                            baiduNativeInterstitial.init(value, null, priority, outTime, context, needCache ,probability,delayTime,maxshowcount);
                            adList.add(baiduNativeInterstitial);
                        }

                        if (!TextUtils.isEmpty(key) && key.contains(NATIVB)) {
                            BaiduNativeInterstitial baiduNativeInterstitial = new BaiduNativeInterstitial();
                            baiduNativeInterstitial.init(value, null, priority, outTime, context, needCache,probability,delayTime,maxshowcount);
                            adList.add(baiduNativeInterstitial);
                        }

                        // Chartboost entries add no source; they retune the one shared instance,
                        // which sits in both interstitial lists.
                        if (!TextUtils.isEmpty(key) && key.contains(CHARTBOOST)) {
                            mChartboostInterstitial.setPriority(priority);
                            mChartboostInterstitial.setOutTime(outTime);
                            mChartboostInterstitial.setMaxShowCount(maxshowcount);
                        }

                        // Banner keys from either array go into mBannerAds, which this method
                        // never clears.
                        if (!TextUtils.isEmpty(key) && key.contains(BANNERF)) {// facebook Banner广告
                            FbBanner fbbanner = new FbBanner();
                            fbbanner.init(value,null,priority,outTime,context,needCache,probability,delayTime,maxshowcount);
                            mBannerAds.add(fbbanner);
                        }
                        if(!TextUtils.isEmpty(key) && key.contains(BANNERA)){
                            AdmobBanner mAdmobBanner = new AdmobBanner();
                            mAdmobBanner.init(value, null, priority, outTime, context,needCache,probability,delayTime,maxshowcount);
                            mBannerAds.add(mAdmobBanner);

                        }
                    }

                    // Both lists are sorted here so that the show loops meet the highest priority
                    // first.
                    sortColletion(adList);
                    sortColletion(mBannerAds);

                } else {
                    loadNative(type,needCache);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadNative(type,needCache);
        }
    }

    /**
     * Reads the asset json.txt fully in 4 KB chunks. On an IOException it returns whatever was
     * read so far, possibly an empty string, decoded with the platform default charset.
     */
    private String getConfigJSON(Context context) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(bis);
        }
        return bos.toString();
    }

    /**
     * Close errors are ignored because the bytes have already been copied by then.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }

    /**
     * Native ad infos keyed by name. The map owns each stored info and releases the old one when a
     * name is reused.
     */
    Map<String ,FotoNativeInfo> FotoNativeInfosMap = new HashMap<String ,FotoNativeInfo>();

    public FotoNativeInfo getFotoNativeInfo(String name) {

        // A null name returns null without touching the map.
        if ((FotoNativeInfosMap != null) && name != null) {
            return FotoNativeInfosMap.get(name);
        }

        return null;
    }

    /**
     * Unregisters and destroys the info already stored under this name, then stores adInfo in its
     * place, even if adInfo is null.
     */
    public void setFotoNativeInfo(String name, FotoNativeInfo adInfo) {
        FotoNativeInfo lastInfo = FotoNativeInfosMap.get(name);
        if (lastInfo != null) {
            lastInfo.unregisterView();
            lastInfo.destoryAd();
        }
        FotoNativeInfosMap.put(name,adInfo);
    }

    /**
     * NativeContentAd objects keyed by name, with the same ownership rule as FotoNativeInfosMap.
     */
    Map<String ,NativeContentAd> NativeContentAdsMap = new HashMap<String ,NativeContentAd>();

    public  NativeContentAd getNativeContentAd(String name) {

        if ((NativeContentAdsMap != null) && name != null) {
            return NativeContentAdsMap.get(name);
        }

        return null;
    }

    /**
     * Destroys the ad already stored under this name before storing the new one.
     */
    public void setNativeContentAd(String name, NativeContentAd nativeContentAd) {
        NativeContentAd lastInfo = NativeContentAdsMap.get(name);
        if (lastInfo != null) {
            lastInfo.destroy();
        }
        NativeContentAdsMap.put(name,nativeContentAd);
    }


    /**
     * Banner sources in descending priority, filled by loadNative or resolution and walked by
     * showBanner.
     */
    private ArrayList<BaseInterstitial> mBannerAds = new ArrayList<>();
    /**
     * True while needRemove is attached to mWindowManager.
     */
    private boolean hasAnddView = false;
    /**
     * Built once in initBanner and reused for every banner view that is added.
     */
    WindowManager.LayoutParams params;
    public WindowManager mWindowManager;

    View view = null;

    private ImageView adIconView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;

    /**
     * The view added last, removed before any new banner is added.
     */
    private View needRemove;


    /**
     * Sets up the bottom banner window and inflates the native banner layout once; both
     * initBannerData overloads depend on these fields.
     */
    public void initBanner(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 50 dp converted to pixels sets the banner height; the width is the full screen width.
        int heigh = CommUtil.dip2px(context,50);

        params = new WindowManager.LayoutParams();
        params.height = heigh;
        params.width = CommUtil.getScreenWidth(context);
        // FLAG_NOT_FOCUSABLE stops the banner window from taking key focus, so key input stays
        // with the activity below it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY exists from API level 19 onward; older levels get LOW_PROFILE instead.
        if (Build.VERSION.SDK_INT >= 19) {
            //SYSTEM_UI_FLAG_IMMERSIVE_STICKY: hide navigation bars - sticky
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }


        params.systemUiVisibility = uiOptions;

        // Inflated once; the native initBannerData overload refills these views for each ad.
        view = LayoutInflater.from(context).inflate(R.layout.banner,null);
        adIconView = (ImageView) view.findViewById(R.id.home_fm_ad_icon);
        adTitleView = (TextView) view.findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) view.findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) view.findViewById(R.id.home_fm_ad_action);


    }

    /**
     * Does nothing when the source has no curAdInfo.
     */
    public void initBannerData(BaseInterstitial baseInterstitial){
        FotoNativeInfo fotoNativeInfo = baseInterstitial.curAdInfo;
        if(fotoNativeInfo!=null){
            // Unregistering first releases any earlier binding of this info before it registers
            // the shared view again.
            fotoNativeInfo.unregisterView();
            fotoNativeInfo.registerViewForInteraction(view);
            adTitleView.setText(fotoNativeInfo.title);
            adContentView.setText(fotoNativeInfo.detail);
            adActionView.setText(fotoNativeInfo.action);

            // WindowManager throws if an already attached view is added again, so the previous
            // banner, which may be this same view, is removed first.
            if(hasAnddView){
                mWindowManager.removeView(needRemove);
            }
            needRemove = view;
            mWindowManager.addView(view,params);

            hasAnddView = true;
        }
    }

    //Admob
    public void initBannerData(AdView mAdView) {


        // Same swap as the native overload: whatever is attached, whether the native view or an
        // earlier AdView, is removed before mAdView is added with the shared params.
        if(hasAnddView){
            mWindowManager.removeView(needRemove);
        }

        needRemove = mAdView;
        mWindowManager.addView(mAdView,params);

        hasAnddView = true;

    }


    /**
     * Shows the first banner source in priority order whose show() succeeds; if none does, the
     * Chartboost banner is requested through ChartboostUtil.
     */
    public void showBanner(){
        for (int i = 0; i < mBannerAds.size();i++){
            boolean show = mBannerAds.get(i).show();
            if(!show){
                continue;
            }else {
                return;
            }
        }
        ChartboostUtil.getInstance(null).showBannerAd("Default");

    }

    /**
     * Removes the banner window, reloads every banner source whose mIsReady is false, and removes
     * any Chartboost banner. An exception part-way is printed and skips the remaining steps.
     */
    public void hideBanner(){

        try {
            if(hasAnddView){
                mWindowManager.removeView(needRemove);
                hasAnddView = false;
            }
            for(int i =0;i<mBannerAds.size();i++){
                if(mBannerAds.get(i) != null && !mBannerAds.get(i).mIsReady){
                    mBannerAds.get(i).reload();
                }
            }
            ChartboostUtil.getInstance(null).removeBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Cached result of getPurchaseState. showAd and showEndAd read this cache, so it changes only
     * when getPurchaseState is called again.
     */
    private boolean purchaseState = false;

    long getNowTime(){
        return new Date().getTime();//现在的时间
    }

    public boolean getPurchaseState(){
        purchaseState = AppPayState.getPayIdState(context, REMOVE_ADS);
        return purchaseState;
    }

    /**
     * Defaults to 120,000 ms; a SETTING_DAILY_THEME value replaces it.
     */
    private long settingIntervalTime = 1000 * 60 * 2;
    private long settingLastShowTime = 0;
    /**
     * The first call only arms the timer by setting -1 and shows nothing. On the second call, now
     * minus -1 is the whole epoch time in ms, far past the default 120,000, so an ad shows and the
     * time is stamped. After that, an ad shows only once settingIntervalTime has passed since the
     * last one.
     */
    public void settingShowAD() {
        if (settingLastShowTime == 0){
            settingLastShowTime = -1;
            return;
        }

        if ((getNowTime() - settingLastShowTime) >= settingIntervalTime) {
            showAd("");

            settingLastShowTime = getNowTime();
            EventLogUtil.logEvent("广告 -- 设置每日主题显示一次广告");
        }
    }

    /**
     * Reads the public static BuildConfig field named id by reflection, so
     * getConfigId(ADMOB_INTER_ONE_HOME) returns BuildConfig.ADMOB_INTER_ONE_HOME as a string. A
     * missing field or a null value is caught and yields null.
     */
    public String getConfigId(String id){
        String configId = null;
        try {
            Field field = BuildConfig.class.getField(id);
            configId =  field.get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configId;
    }

    /**
     * Starts a load on every end-list source ahead of time, including the shared Chartboost entry.
     */
    public  void previewLoadEndAd(){
        if(mEndInterstitialAds!=null){
            for(BaseInterstitial baseInterstitial:mEndInterstitialAds){
                baseInterstitial.load();
            }
        }
    }
    /**
     * Taken from the priority field of the PROBABILITY_END_DELAY entry; default 10.
     */
    public int mProbabilityEnd = 10;
    /**
     * Taken from the value of the PROBABILITY_END_DELAY entry; default 0.
     */
    public int mDelayTimeEnd = 0;
    /**
     * Delay in ms before showAd walks the main list; a MOST_DELAY value replaces it.
     */
    public int mostDelayTime = 400;
    /**
     * Set from a MOST_END_DELAY value; default 0.
     */
    public int mostDelayTimeEnd = 0;
    /**
     * Set to true when BAIDU_CLOSE_BIG is "true"; server data never sets it back to false.
     */
    public boolean baiduCloseIsBig = false;
}
