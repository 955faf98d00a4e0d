/*
 * Sets up the app process at startup. It hands the charge-lock library its config and
 * event-logging callbacks, then starts crash reporting, analytics, ads, click sounds, image
 * loading, theme plugins and push. It also settles a user ID before the challenge upload check
 * runs. The ID comes from saved preferences. When none is saved, a background task tries the
 * Google advertising ID, falls back to the Android ID, saves the result and only then starts the
 * upload check. Tasks that need their own message loop run on LooperThread. Callbacks and worker
 * threads reach the application through the static instance, which is set early in onCreate.
 */
package com.brinedor.solitaire.android;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.cloudtech.ads.core.CTService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.brinedor.adloadhelper.ads.NativeAdViewManager;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.push.PushHelpr;
import com.brinedor.push.PushHelprLisener;
import com.brinedor.solitaire.Utils.LaunchTimeLog;
import com.brinedor.solitaire.Utils.NotificationMaker;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

/**
 * Is passed as the listener to PushHelpr.init, so the push callbacks below are answered by the
 * application object itself.
 */
public class GameApplication extends Application implements PushHelprLisener {

    /**
     * Static handle to the running application, read through getInstance() by the charge-lock
     * config, the ID task and the theme thread.
     */
    private static GameApplication instance = null;



    /**
     * Loaded from preferences in onCreate; when empty, it is overwritten on the ID task's worker
     * thread with the advertising ID or the Android ID.
     */
    public static  String userID="";


    /**
     * Becomes true only when the advertising-ID lookup returns a non-empty ID; it stays false when
     * the ID came from saved preferences or from the Android ID fallback.
     */
    public static boolean adIDValid=false;

    @Override
    public void onCreate() {
        // Paired with the end log at the close of onCreate to bracket the time spent in startup.
        LaunchTimeLog.log("Application onCreate start");
        super.onCreate();

        // The config's getApplication(), the background tasks and LooperThreads below call
        // getInstance(), so this must come before them.
        instance = this;

        // Each getter returns a fixed value, apart from getApplication(), which reads the static
        // instance assigned just above.
        ChargeLockUtil.setConfigData(new ChargeLockUtil.ConfigData() {

            @Override
            public Application getApplication() {
                return instance;
            }

            @Override
            public int getAppIconRes() {
                return R.drawable.logo;
            }

            @Override
            public void onClickSetting() {
            }

            @Override
            public String getLockScreenAdId() {
                return "YOUR_LOCK_SCREEN_AD_PLACEMENT_ID";
            }

            @Override
            public String getGameBannerAdId() {
                return "YOUR_GAME_BANNER_AD_PLACEMENT_ID";
            }

            @Override
            public String getDefaultGameFileName() {
                return "game.json";
            }

            @Override
            public String getGameConfigUrl() {
                return "http://cdn.example/game/solitaire_cocos_game.json";
            }
        });

        // Routes the charge-lock library's three event forms to the matching EventLogUtil.logEvent
        // overloads, so its events land in the app's own event log.
        ChargeLockUtil.setLogUtil(new ChargeLockUtil.LogUtil() {
            @Override
            public void event(String event) {
                EventLogUtil.logEvent(event);
            }

            @Override
            public void event(String event, String key, String value) {
                EventLogUtil.logEvent(event, key, value);
            }

            @Override
            public void event(String event, Map<String, String> params) {
                EventLogUtil.logEvent(event, params);
            }
        });

        // init facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());

        //initialize NativeAdManager
        NativeAdViewManager.getInstance().init(getApplicationContext(),0,"http://dl.example/colo_launcher/ad_config/ad_launcher_xiao_time.json","ad_launcher_xiao_time.json");

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();

        //enable crashlyticsKit upload app crash message
        try {
            // NDK crash capture is attached only on API 15 and above; older devices get Java crash
            // reporting alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
            } else {
                Fabric.with(this, new Crashlytics());
            }



        }catch (Exception e){

        }
        catch (UnsatisfiedLinkError error) {

            // If loading the native crash library throws UnsatisfiedLinkError, Fabric is started
            // again with Java crash reporting only; other Exceptions and Errors are swallowed so
            // crash-reporting setup cannot stop startup.
            Fabric.with(this, new Crashlytics());

        }catch (Error e){
        }

        //添加flurry
        FlurryAgent.init(this,"YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(false);

        //ct init
        CTService.init(getApplicationContext(), "YOUR_CT_SLOT_ID");

        //sound effects
        ClickSoundUtil.getInstance().init(getApplicationContext(),new int[]{R.raw.sfx_btn_click,R.raw.switch_sound,R.raw.win,R.raw.undo,R.raw.button_switch,R.raw.datebtn});

        // Reads any ID saved by an earlier launch; the check below treats null and empty alike.
        userID = NetSharePreference.getInstance(this).getUserId();

        /*
        * 初始化challengeManager
        * */
        if (userID == null || "".equalsIgnoreCase(userID) || userID.length() == 0) {
            // init Google ADID
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        // Any of the three caught failures leaves adInfo null, which sends control
                        // to the Android ID fallback below.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getInstance());
                    } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    }
                    if (adInfo != null) {
                        // A non-null info can still carry a null or empty ID; then adIDValid stays
                        // false and nothing is saved.
                        userID = adInfo.getId();
                        if (!TextUtils.isEmpty(userID)) {
                            adIDValid = true;
                        }
                    } else{
                        userID=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    // Only a non-empty ID is persisted, so the next launch takes the saved-ID
                    // branch and skips this lookup.
                    if (userID != null && userID.length()>0) {
                        NetSharePreference.getInstance(GameApplication.this).setUserId(userID);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // onPostExecute runs on the main thread after doInBackground has settled
                    // userID, so the upload check sees the final ID; the check itself runs on a
                    // LooperThread, off the main thread.
                    new LooperThread() {
                        @Override
                        public void doRun() {
                            ChallengeManager.getInstance(getApplicationContext()).checkForUpload();
                        }
                    }.start();
                    super.onPostExecute(aVoid);
                }
            }.execute();
        } else {
            // With a saved ID there is nothing to wait for, so the upload check starts at once.
            new LooperThread() {
                @Override
                public void doRun() {
                    ChallengeManager.getInstance(getApplicationContext()).checkForUpload();
                }
            }.start();
        }

        // Theme plugin setup runs on its own Looper thread, alongside the remaining startup steps.
        new LooperThread() {
            @Override
            public void doRun() {
                ThemePluginManager.getInstance().init(GameApplication.getInstance().getApplicationContext());
            }
        }.start();

        //初始化广告程序
        InterstitialAdManager.getInstance(getApplicationContext()).init();


        // The guard skips setup when the loader was already set up. The config caps the memory
        // cache at 10 MB (10*1024*1024 bytes) and the disk cache at 30 MB and 1000 files. It runs
        // loads at NORM_PRIORITY - 2, which is 3, and serves the most recently queued request
        // first.
        if( !ImageLoader.getInstance().isInited()) {
            // This configuration tuning is custom. You can tune every option, you may tune some of them,
            // or you can create default configuration by
            //  ImageLoaderConfiguration.createDefault(this);
            // method.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .memoryCacheSize(10 * 1024 * 1024)
                    .diskCacheSize(30 * 1024 * 1024)
                    .diskCacheFileCount(1000)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            // Initialize ImageLoader with configuration.
            ImageLoader.getInstance().init(config);
        }


        PushHelpr.init(getApplicationContext(), getString(R.string.app_name), AndroidLauncher.class, R.drawable.logo, R.drawable.logo, "YOUR_GCM_SENDER_ID", false, this);


        PushHelpr.init(getApplicationContext(),getString(R.string.app_name),AndroidLauncher.class,R.drawable.logo,R.drawable.logo, "YOUR_GCM_SENDER_ID" ,false, this);

        LaunchTimeLog.log("Application onCreate end");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must come first so the context exists. MultiDex.install then
        // runs here, before onCreate, so classes from secondary dex files can load during startup
        // on devices without native multidex.
        super.attachBaseContext(base);

        MultiDex.install(this);
    }


    /**
     * run() prepares a Looper, calls doRun(), then blocks in Looper.loop(). The thread therefore
     * keeps handling messages posted to it and does not end when doRun returns. super.run() has no
     * Runnable to call, because these threads are built without one.
     */
    abstract class LooperThread extends Thread{
        public abstract void doRun();
        public void run(){
            Looper.prepare();
            this.doRun();
            super.run();
            Looper.loop();
        }
    }


    @Override
    public Notification getNotification(Context context, String contentTitle, String contentText, int largeIconId, Bitmap bmp) {

        // Builds a reminder only while today's challenge is not yet completed; once it is done,
        // null is returned instead of a notification.
        boolean isTodayChallengeFinished = ChallengeManager.getInstance(getApplicationContext()).isChallengeSuccessful(new Date());

        if(!isTodayChallengeFinished) {
            return NotificationMaker.generateNotification(getApplicationContext(), null, null, getResources().getString(R.string.no_finish_challenge_local_message), null);
        }else{
            return null;
        }

    }

    @Override
    public String getCountryCode() {
        return null;
    }

    @Override
    public void logFabricEvent(String fabricEvent) {
        // Every event name passed here is only written to logcat, at error level under the
        // GCMToken tag.
        Log.e("GCMToken", "token1:" + fabricEvent);


    }

    @Override
    public void logFabricEvent(String fabricEvent, String key, String value) {
        if(fabricEvent.equalsIgnoreCase(PushHelpr.GCMTOKENTAG)){


        }
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e("GCMToken", "token2:" + throwable.getMessage());



    }

    public static GameApplication getInstance(){
        return  instance;
    }








}
