/*
 * Hosts a cocos2d-x card game in an Android activity and bridges it to Java-side screens, ads,
 * records and settings. Java reaches the game through the static native javaCall* methods, always
 * posted with runOnGLThread. The static methods in the cocos-2dx interface section go the other
 * way, mostly hopping onto the UI thread through s_instance. State is shared through s_instance,
 * the CocosAssetManager settings, and the flags isChallengeMode, taskDate, gameOverShow,
 * tempRecordId and isCocosInitOver. onCreate must run before any static entry point, and
 * overLoadingScene must run before orientation changes and background music reach the game.
 */
package com.brinedor.solitaire.android;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.ads.wallmode.FotoNativeAd.FotoNativeAdLisener;
import com.brinedor.ads.wallmode.FotoNativeAd.NativeType;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.commonlibrary.view.CircleImageView;
import com.brinedor.push.PushHelpr;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.adUtils.AppPayHelpr;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import com.brinedor.solitaire.android.dialogs.UnlockOneThemeDialog;
import com.brinedor.solitaire.android.fragments.BaseFragment;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbs.cblib.CBAd;
import com.tbs.cblib.ChartboostUtil;

import java.util.Date;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but onClick only handles the resume button on the paused
 * mask.
 */
public class AndroidLauncher extends AppActivity implements View.OnClickListener
{
    private static final String TAG = "SolitaireMain";
    /**
     * Set in onCreate to the most recently created activity and never cleared here. Every static
     * entry point dereferences it, so a call before onCreate throws NullPointerException, and some
     * of them catch it.
     */
    public static AndroidLauncher s_instance = null;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to the
     * main thread's looper; showEndAd uses it to delay the end ad.
     */
    private Handler handler = new Handler();


    /**
     * Holds the user settings (sound, orientation code, draw three, Vegas scoring and so on) that
     * onCreate, getConfigData and the record code read. It is created once in onCreate if still
     * null.
     */
    public CocosAssetManager assets = null;
    /**
     * Overlay inflated in onCreate and added on top of the activity content; the splash, paused
     * mask and native ad views are all looked up inside it.
     */
    private View floatView = null;
    /**
     * One-shot flag telling showStartAd to skip the next start interstitial. showEndAd and
     * initFirstGame set it when another full-screen ad was just shown, and showStartAd clears it
     * every time it runs.
     */
    private boolean gameOverShow = false;
    /**
     * Fragment currently in main_container, or null. changeFragmentTo keeps it in step with each
     * transaction, and onBackPressed sends back presses to it while isEnable() is true.
     */
    private BaseFragment  curFragment = null;
    FragmentManager fragmentManager = null;
    /**
     * When true, showStartAd skips a single ad and resets it to false.
     */
    private boolean dontShowAdThisTime = false;
    /**
     * Holds Configuration orientation values (ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE), not
     * the 0/1/2 codes that setOrientation takes. onResume and onConfigurationChanged compare it
     * against the live configuration to detect a rotation.
     */
    public int mCurOrientation = 0;

    /**
     * Implemented in native code. Every call in this activity wraps them in runOnGLThread so that
     * they run on the game's render thread rather than the UI thread.
     */
    public static native void javaCallResumeGame();                     //恢复游戏
    public static native void javaCallPauseGame();                      //暂停游戏
    public static native void javaCallShowBigWin(String wilResJson); //显示胜利界面
    public static native void javaCallCloseBigWin();                //关闭胜利界面
    public static native void javaCallSettingDrawThreeCard(boolean drawThreeCard);  //绘制3张手牌
    public static native void javaCallShowPauseView();              //显示暂停界面
    public static native void javaCallNewGame(String winNumber);    //新游戏
    public static native void javaCallSettingSoundStatus(boolean soundStatus); //设置声音
    public static native void javaCallSettingWinningStatus(boolean winningStatus); //设置胜利记录
    public static native void javaCallSettingShowScore(boolean showScore); //是否显示得分
    public static native void javaCallSettingShowTime(boolean showTime); //是否显示时间
    public static native void javaCallSettingShowMoves(boolean showMoves); //是否显示移动
    public static native void javaCallSettingVegasScoring(boolean vegasScoring); //维加斯
    public static native void javaCallSettingVegasScoringCum(boolean vegasScoringCum); //显示累计得分
    public static native void javaCallSettingLeftHandMode(boolean leftHandMode); //左手模式
    public static native void javaCallSetOrientationDesignSize(String designSize);  //设置横竖屏
    public static native void javaCallShowChallengeExit();   //显示挑战
    public static native void javaCallExitGame();            //退出游戏
    public static native void javaCallReplayGame();         //重玩游戏
    public static native void javaCallChangeTheme(String ThemeJson);  //改变主题
    public static native void javaCallCloseAdBtn();          //关闭广告


    public void callJSGlobalFunc(final String reName,final String param)
    {

    }
    public void callJSGlobalFuncWithJson(final String reName,final String param)
    {

    }
    /**
     * Builds one JSON snapshot of the current theme ids, the current Configuration orientation,
     * every display and scoring setting, and the ad state. Any exception, such as s_instance or
     * assets still being null, is caught. The partly built object is then dropped and the initial
     * value of jsonString is returned.
     */
    public static String getConfigData()
    {
        Log.v(TAG ,"getConfigDataToJs");
        String jsonString = "";

        try
        {
            JSONObject jsonObj = new JSONObject();

            GameTheme theme = GameThemeManager.getInstance().getCurrentGameTheme();
            jsonObj.put("cardFaceId",theme.getCardFaceID());
            jsonObj.put("cardBackId",theme.getCardBackID());
            jsonObj.put("backgroundId",theme.getCardTableID());
            // This is the Configuration value (1 portrait, 2 landscape), not assets.ORIENTATION.
            jsonObj.put("orientatation", s_instance.mCurOrientation);
            jsonObj.put("sound",s_instance.assets.SOUND_ENABLED);
            jsonObj.put("allWining",s_instance.assets.ALL_WINNING);
            jsonObj.put("showScore",s_instance.assets.SHOW_SCORE);
            jsonObj.put("showTime",s_instance.assets.SHOW_TIME);
            jsonObj.put("showMoves",s_instance.assets.SHOW_MOVES);
            jsonObj.put("vegasScoring",s_instance.assets.VEGAS_SCORING);
            jsonObj.put("vegasScoreCum",s_instance.assets.VEGAS_SCORE_CUMULATIVE);
            jsonObj.put("drawThree",s_instance.assets.DRAW_THREE);
            jsonObj.put("autoHints",s_instance.assets.AUTO_HINTS);
            jsonObj.put("leftHandMode",s_instance.assets.LEFT_HAND_MODE);
            // Reports whether the remove-ads purchase is active, next to the minimum gap between
            // interstitials the ad manager uses.
            jsonObj.put("isNoAds",InterstitialAdManager.getInstance(s_instance).getPurchaseState());
            jsonObj.put("showAdIntervalSecond", InterstitialAdManager.getInstance(s_instance).getShowAdIntervalSecond());

            jsonString = jsonObj.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return jsonString;
    }

    /**
     * Closes only this activity; onDestroy then releases the receiver and the ad and payment
     * helpers.
     */
    private void exitActivity()
    {
        Log.e(TAG,"SolitaireMain::::::::exitActivity::::::::");
        finish();
    }

    private View splashView = null;
    protected ImageButton btnGameResume = null;
    private View gamePausedMaskView = null;
    private View  adContainerView = null;
    private CircleImageView adIconView = null;
    private TextView adTitleView  = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private ImageView adImageView = null;

    /**
     * One slot for each native ad source on the paused screen. The loaders below replace and
     * destroy these, and showAd displays them in the order fbAd, baiduAd, cloudmobiAd.
     */
    private FotoNativeInfo fbAd = null;
    private FotoNativeInfo baiduAd = null;
    private FotoNativeInfo cloudmobiAd = null;

    /**
     * Date of the daily challenge in play. It is restored from GlobalData in initFirstGame, set
     * from the challenge screen's result in showDailyGame, or set to today when no date is given.
     * The winning id, the challenge record and the rank screen all use it.
     */
    private Date taskDate = null;
    /**
     * Timestamp of the blank GameRecord that startNewGame adds for a non-daily game.
     * saveGameRecord passes it to updateRecord so a win overwrites that same record.
     */
    private long tempRecordId = 0;
    /**
     * Chooses the back-key behaviour in exitGame. showDailyGame and initFirstGame set it, and
     * exitDailyChallenge clears it.
     */
    private boolean isChallengeMode = false;
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Published before anything else so that static callbacks issued while the rest of
        // onCreate runs already find an instance.
        s_instance = this;
        mCurOrientation = getResources().getConfiguration().orientation;
        if(assets == null)
            assets = new CocosAssetManager(this);

        // Applies the saved orientation code before any view is added, so the first layout already
        // uses the requested orientation.
        setOrientation(assets.ORIENTATION);

        ClickSoundUtil.getInstance().setSoundEnable(assets.SOUND_ENABLED);


        // Catches Throwable, not just Exception, so that any failure in push registration, Errors
        // included, cannot stop the activity from starting.
        try
        {
            PushHelpr.updateUseState();
            PushHelpr.registerActive(true,30);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(getApplicationContext());


        // Inflated without a parent and added with addContentView, so the overlay fills the window
        // above whatever content super.onCreate already installed instead of replacing it.
        floatView = LayoutInflater.from(this).inflate(R.layout.main_float_layout, null);
        this.getWindow().addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        splashView = floatView.findViewById(R.id.splash_view);
        btnGameResume = (ImageButton)floatView.findViewById(R.id.main_btn_game_resume);
        gamePausedMaskView = floatView.findViewById(R.id.mask_game_paused);
        // The splash stays visible until overLoadingScene or onRestoreInstanceState hides it.
        splashView.setVisibility(View.VISIBLE);

        adContainerView = floatView.findViewById(R.id.home_fm_ad_container);
        adIconView      = (CircleImageView)floatView.findViewById(R.id.home_fm_ad_icon);
        adTitleView     = (TextView)floatView.findViewById(R.id.home_fm_ad_title);
        adContentView   = (TextView)floatView.findViewById(R.id.home_fm_ad_content);
        adActionView    = (TextView)floatView.findViewById(R.id.home_fm_ad_action);
        adImageView     = (ImageView)floatView.findViewById(R.id.home_fm_ad_image);
        // INVISIBLE rather than GONE keeps the container's layout space while no ad is loaded;
        // showAd makes it visible.
        adContainerView.setVisibility(View.INVISIBLE);


        btnGameResume.setOnClickListener(this);
        ClickSoundUtil.bindClickSound(btnGameResume);

        try
        {
            ViewGroup.LayoutParams imageParams = adImageView.getLayoutParams();
            Point screenSize = CommUtil.getScreenSize(this);
            // The ad image is as wide as the shorter screen side, at a 300:175 aspect ratio. For a
            // 1080x1920 screen, the width is 1080 and the height is 1080 * 175 / 300 = 630. The
            // container is then given the same width so the text lines up with the image.
            imageParams.width = screenSize.x < screenSize.y ? screenSize.x : screenSize.y;
            imageParams.height = (int)(imageParams.width * 175.0f / 300.0f);
            adImageView.setLayoutParams(imageParams);

            ViewGroup.LayoutParams containerParams = adContainerView.getLayoutParams();
            containerParams.width = imageParams.width;
            adContainerView.setLayoutParams(containerParams);

            if(baiduAd != null){
                baiduAd.unregisterView();
                baiduAd.destoryAd();
                baiduAd = null;
            }
            if(fbAd != null){
                fbAd.unregisterView();
                fbAd.destoryAd();
                fbAd = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Cached for changeFragmentTo and onRestoreInstanceState; changeFragmentTo fetches it
        // again if it is still null.
        fragmentManager =  getFragmentManager();

        InterstitialAdManager.getInstance(this).onCreate(this);

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // FULLSCREEN cleared from the visibility flags means the system bars came back
                // (for example, after a swipe), so they are hidden again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    hideVirtualButtons();
                }
            }
        });

        // The action name is built from the package name, so only broadcasts sent with the same
        // prefix reach this receiver. onDestroy unregisters it, and the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".theme_change_update");
        registerReceiver(themeChangeUpdateReceiver,filter);
    }

    /**
     * Maps the app's own orientation code: 1 locks portrait, 2 allows either landscape direction
     * by sensor, and 0 allows free sensor rotation. Any other value leaves the current request
     * unchanged.
     */
    public void setOrientation(int orientation)
    {
        Log.v(TAG,"setOrientation---->"+orientation);
        if(orientation == 1)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        if(orientation == 2)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        if(orientation == 0)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Runs before every new game (from overLoadingScene and startNewGame) and reapplies the sound
     * and orientation settings, which may have changed in the settings screens. Failures are only
     * reported to Crashlytics, and the new-user event is still logged afterwards.
     */
    private void onNewGamePrepared()
    {
        Log.v(TAG ,"onNewGamePrepared");

        try
        {
            Log.i(TAG, "firebase-token: " + FirebaseInstanceId.getInstance().getToken());
            ClickSoundUtil.getInstance().setSoundEnable(assets.SOUND_ENABLED);
            setOrientation(assets.ORIENTATION);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        GlobalData.newUserPlayEvent(this);
    }
    private void initFirstGame()
    {
        // On a restart during a daily challenge, restores the mode, date and draw-three rule saved
        // by showDailyGame, overriding the user's normal draw setting.
        if(GlobalData.isDailyChallengeMode(this))
        {
            isChallengeMode = true;
            taskDate = GlobalData.getDailyChallengeTaskDate(this);
            boolean isThree = GlobalData.getDailyChallengeTaskMode(this);
            assets.DRAW_THREE = isThree;

        }

        // On first use only the guide activity opens. Otherwise, the startup interstitial is shown
        // and gameOverShow is set so that the following showStartAd does not show a second ad
        // straight after it.
        if(GlobalData.isAppFirstUse(this))
        {
            startActivity(new Intent(this,GuideActivity.class));
        }
        else
        {
            ChartboostUtil.getInstance(this).showInterstitialAd("Startup");
            gameOverShow = true;
        }
    }

    @Override
    public void onBackPressed()
    {

        // The ad manager gets the first chance at the back key and returns true when it consumed
        // it. Only after that does an enabled fragment, or the exit flow, receive it.
        if(!InterstitialAdManager.getInstance(this).onBackPressed(this)) {
            if(curFragment != null && curFragment.isEnable())
            {
                curFragment.onBackPressed();
            }
            else
            {
                exitGame();
            }
        }
    }

    /**
     * In a daily challenge the native side shows its own exit prompt; otherwise the interstitial
     * exit dialog is used.
     */
    public void exitGame()
    {
        if(isChallengeMode)
        {
            runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    javaCallShowChallengeExit();
                }
            });
        }
        else
        {
            showExitDialog();
        }
    }

    public void showExitDialog()
    {
        // Set before the pause is posted, so the next showPauseView returns at once and the paused
        // mask and ads do not appear behind the exit dialog.
        ignorePauseOnce = true;
        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                javaCallPauseGame();
            }
        });

        // Confirming closes the activity; cancelling posts a resume to the game.
        ChartboostUtil.getInstance(this).showExit("Exit", new CBAd.ExitListener()
        {
            @Override
            public void onExit()
            {
                exitActivity();
            }

            @Override
            public void onCancel()
            {
                resumeGame();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        try
        {
            InterstitialAdManager.getInstance(this).onStart(this);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The counter is shared through BaseActivity. Music is re-enabled here only after the game
        // has finished loading, because overLoadingScene does that itself the first time.
        BaseActivity.foregroundActivityCount++;
        if(isCocosInitOver) {
            ClickSoundUtil.getInstance().setBgMusicEnable(assets.BG_MUSIC);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        try {
            InterstitialAdManager.getInstance(this).onStop(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        BaseActivity.foregroundActivityCount--;
        // Music stops only when the counter reaches zero, so moving to another activity that also
        // maintains the counter keeps the music playing.
        if(BaseActivity.foregroundActivityCount == 0)
        {
            ClickSoundUtil.getInstance().stopBgMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);

        try {
            InterstitialAdManager.getInstance(this).onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onDestroy()
    {
        Log.v(TAG ,"onDestroy");
        // The receiver registered in onCreate is released first, then the ad manager and the
        // payment helper; their failures are only logged.
        unregisterReceiver(themeChangeUpdateReceiver);

        super.onDestroy();

        try
        {
            InterstitialAdManager.getInstance(this).onDestroy(this);
            InterstitialAdManager.getInstance(this).appPayHelpr.destory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Fullscreen is reapplied on every resume, because the system bars can be visible again
        // after returning from another screen.
        hideVirtualButtons();

        FlurryAgent.onPageView();

        Handler mHandler = new Handler();
        // One second after resuming, compares the live configuration with mCurOrientation and
        // forwards any difference through resumeOrientation. Unlike onConfigurationChanged, this
        // path does not check isCocosInitOver.
        mHandler.postDelayed(new Runnable() {
               public void run() {
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run()
                       {
                           Configuration cfg = getResources().getConfiguration();
                           if(mCurOrientation != cfg.orientation)
                           {
                               mCurOrientation = cfg.orientation;
                               resumeOrientation(mCurOrientation);
                           }
                       }
                   });
               }
            }, 1000L);

        try {
            InterstitialAdManager.getInstance(this).onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try
        {
            AppEventsLogger.activateApp(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // The banner is hidden every time the activity resumes.
            InterstitialAdManager.getInstance(this).hideBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Sends the screen size in pixels and an orientation flag to the game. On API 17 and above,
     * getRealMetrics includes the system bar area; older versions use getMetrics. The flag is 0
     * for portrait and 1 otherwise. A 1080x2340 portrait screen gives width 1080, height 2340 and
     * orientation 0. Nothing is sent if measuring fails, if assets is null, or if the orientation
     * is neither portrait nor landscape.
     */
    public void resumeOrientation(int orientation)
    {
        Log.v(TAG ,"orientation---->"+orientation);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        int width,height;
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                display.getRealMetrics(dm);
                width = dm.widthPixels;
                height = dm.heightPixels;
            } else {

                DisplayMetrics dm1 = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm1);
                height = dm1.heightPixels;
                width = dm1.widthPixels;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        JSONObject json = new JSONObject();

        try
        {
            json.put("width", width);
            json.put("height", height);
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                json.put("orientation",0);
            }
            else
            {
                json.put("orientation",1);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        final String jsonStr = json.toString();

        if(assets != null)
        {
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                //竖屏
                runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        javaCallSetOrientationDesignSize(jsonStr);
                    }
                });
            }
            else
            if(orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                //横屏
                runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        javaCallSetOrientationDesignSize(jsonStr);
                    }
                });
            }
        }
    }



    // get current screen orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // mCurOrientation is updated on every change. Before the game has loaded it is not
        // forwarded here, since getConfigData hands the current value over at startup instead.
        if (mCurOrientation != newConfig.orientation)
        {
            mCurOrientation = newConfig.orientation;
            Log.v(TAG ,"mCurOrientation---->"+mCurOrientation);
            if(isCocosInitOver) {
                resumeOrientation(mCurOrientation);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_btn_game_resume:
                onResumeGame();
                break;
        }
    }

    /**
     * Opens the challenge screen with the request code that onActivityResult dispatches on.
     * canQuit is false and taskDate is passed as text, so the screen opens on the date in play.
     */
    private void showDaily(int requestCode)
    {
        Intent intent = new Intent(this,DailyChallengeActivity.class);
        intent.putExtra("canQuit",false);
        intent.putExtra("taskDate", ChallengeManager.formatDate(taskDate));
        startActivityForResult(intent,requestCode);
        overridePendingTransition(R.anim.activity_zoomin, 0);

        EventLogUtil.logEvent("Daily--进入每日挑战界面");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult: requestCode="+requestCode+" resultCode="+resultCode);
        // The payment helper sees every activity result, including purchase flows, before the
        // request-code dispatch below.
        InterstitialAdManager.getInstance(this).appPayHelpr.handleActivityResult(requestCode, resultCode, data);
        // Request codes: 1 comes from showDailyChallenge, 7 from bigWinCloseClick, 2 from
        // showStatistic or showHighScore and 6 from showRanklingList. Result 12 means start the daily game
        // described in data. Every branch resumes the game first.
        if (requestCode == 1)
        {
            resumeGame();
            switch(resultCode)
            {
                case 12:
                    showDailyGame(data);
                    break;
            }
        }
        else  if (requestCode == 7)  //再来一场
        {
            resumeGame();
            switch(resultCode)
            {
                case 12:
                    showDailyGame(data);
                    break;
                default:
                    Log.i(TAG, "onActivityResult: g_replayGame");
                    runOnGLThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            javaCallReplayGame();
                        }
                    });
                    break;
            }
        }
        else if (requestCode == 2)  //统计
        {
            resumeGame();
        }
        else if (requestCode == 6)  //排行榜点击返回
        {
            resumeGame();
            switch(resultCode)
            {
                case 12:
                    runOnGLThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            javaCallCloseBigWin();
                        }
                    });
                    showDailyGame(data);
                    break;
            }
        }

        // The superclass receives the result after the game-side handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used when settings are opened from the game, where the caller says whether a daily challenge
     * is running. The overload below is used when returning from the theme screen and leaves the
     * daily flag as it is.
     */
    public void showSetting(boolean isDailyMode)
    {
        SettingFragment fragment = SettingFragment.instance();
        fragment.setInDailyMode(isDailyMode);
        changeFragmentTo(fragment);
    }

    public void showSetting()
    {
        SettingFragment fragment = SettingFragment.instance();
        changeFragmentTo(fragment);
    }

    public void showGameThemeSetting(boolean isDailyMode)
    {
        // Must be read before changeFragmentTo replaces curFragment. It tells onFragmentBack
        // whether going back should return to settings or to the game.
        boolean isSetting = curFragment instanceof SettingFragment;
        GameThemeSettingFragment fragment = GameThemeSettingFragment.getInstance();
        fragment.setInDailyMode(isDailyMode);
        fragment.setIsFromSetting(isSetting);

        changeFragmentTo(fragment);
    }

    /**
     * Reads the date text and the draw-three flag that the challenge or rank screen put into its
     * result. A null Intent starts nothing.
     */
    public void showDailyGame(Intent data)
    {
        if (data != null)
        {
            String taskDateStr = data.getStringExtra("taskDate");
            taskDate = ChallengeManager.parseDate(taskDateStr);
            boolean isThree = data.getBooleanExtra("isThree", false);
            showDailyGame(taskDate, isThree);
        }
    }

    /**
     * Starts a daily game and saves its mode, date and draw rule in GlobalData so that
     * initFirstGame can restore them after a restart. The parameter shadows the field: the field
     * is only changed here when the date is null and today is used instead.
     */
    private void showDailyGame(final Date taskDate, final boolean isThree)
    {
        Date start = taskDate;
        if(start == null)
        {
            start = new Date();
            this.taskDate = start;
        }
        // The deal comes from the date. For a winning id of 42, the game receives "daily_42".
        final int winId = ChallengeManager.getWinningId(start);

        isChallengeMode = true;
        GlobalData.setDailyChallengeMode(this,true);
        GlobalData.setDailyChallengeTaskDate(this,start);
        GlobalData.setDailyChallengeTaskMode(this,isThree);
        assets.DRAW_THREE = isThree;

        // The draw rule is sent before the new game in the same runnable, so the deal already uses
        // it.
        s_instance.runOnGLThread(new Runnable() {
            @Override
            public void run()
            {
                javaCallSettingDrawThreeCard(isThree);
                AndroidLauncher.javaCallNewGame(String.format("daily_%d",winId));
            }
        });

        // Challenges for today and for past dates are logged as different events.
        if(ChallengeManager.isDateEqual(start, new Date()))
        {
            EventLogUtil.logEvent("Daily--开始每日挑战游戏（当天）", "日期", ChallengeManager.formatDate(start));
        }
        else
        {
            EventLogUtil.logEvent("Daily--开始每日挑战游戏（非当天）", "日期", ChallengeManager.formatDate(start));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(curFragment != null)
        {
            // Saves the tag that changeFragmentTo used when adding the fragment, so that after
            // recreation the same fragment can be found again in the FragmentManager.
            outState.putString("fragment_tag", curFragment.getFragmentTag());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState: ");
        // curFragment is linked back to the fragment the system restored. The splash is hidden
        // because the game is not reloading from scratch, and the game is resumed.
        String tag = savedInstanceState.getString("fragment_tag");
        if(tag !=null){
            curFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            Log.i(TAG, "onRestoreInstanceState: tag="+tag+"  cur="+curFragment);
        }

        if(splashView != null && splashView.getVisibility() == View.VISIBLE){
            splashView.setVisibility(View.GONE);
        }

        resumeGame();
    }

    /**
     * A null argument removes the current fragment with the exit animation. Settings and theme
     * fragments enter with the enter animation. Each change goes on the back stack.
     * commitAllowingStateLoss avoids an exception when called after onSaveInstanceState, at the
     * cost of the change not being saved. With a null argument and no current fragment, the
     * transaction is begun but never committed.
     */
    private void changeFragmentTo(BaseFragment fragment){
        if(fragmentManager == null)
        {
            if(getFragmentManager() == null)
                return;
            fragmentManager = getFragmentManager();
        }

        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        if(fragmentTransaction != null)
        {
            if(fragment == null)
            {
                fragmentTransaction.setCustomAnimations(0,R.animator.fragment_exit);
            }else if(fragment instanceof SettingFragment || fragment instanceof  GameThemeSettingFragment)
            {
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter,0);
            }
            try
            {
                if(fragment != null)
                {
                    curFragment = fragment;
                    fragmentTransaction.replace(R.id.main_container, curFragment, curFragment.getFragmentTag());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                else
                {
                    if(curFragment != null)
                    {
                        fragmentTransaction.remove(curFragment);
                        fragmentTransaction.addToBackStack(null);
                        curFragment = null;
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }

            Log.i(TAG, "changeFragmentTo: fragment do commitAllowingStateLoss");
        }
    }

    /**
     * Called when a fragment finishes. A theme screen opened from settings returns to settings,
     * and the game stays paused. Any other case removes the fragment and resumes the game.
     */
    public void onFragmentBack(Fragment fragment)
    {
        if(fragment instanceof GameThemeSettingFragment)
        {
            GameThemeSettingFragment themeSettingFragment = (GameThemeSettingFragment)fragment;

            if(themeSettingFragment.isFromSetting())
            {
                showSetting();
            }
            else
            {
                changeFragmentTo(null);
                resumeGame();
            }

        }
        else
        {
            changeFragmentTo(null);
            resumeGame();
        }
    }

    /**
     * The JSON is built and sent inside the GL runnable, so the game receives the three theme ids
     * together.
     */
    public void changeGameTheme(final int cardFaceID,final int cardBackID,final int cardTableID)
    {
       runOnGLThread(new Runnable() {
           @Override
           public void run()
           {
               JSONObject json = new JSONObject();
               try
               {
                   json.put("card_face", cardFaceID);
                   json.put("card_back", cardBackID);
                   json.put("card_table", cardTableID);
                   AndroidLauncher.javaCallChangeTheme(json.toString());
               }
               catch (JSONException e)
               {
                   e.printStackTrace();
               }
           }
       });
    }

    /**
     * Requests an advance native ad through CTService with a 19:10 image ratio, using the
     * application context. showStartAd and showEndAd call it.
     */
    private void requestCloudMobiPause()
    {
        CTService.getAdvanceNative("YOUR_CLOUDMOBI_SLOT_ID", this.getApplicationContext(), CTImageRatioType.RATIO_19_TO_10,
                new CTAdEventListener()
                {
                    @Override
                    public void onAdviewGotAdSucceed(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onInterstitialLoadSucceed(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewGotAdFail(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewIntoLandpage(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onStartLandingPageFail(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewDismissedLandpage(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewClicked(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewClosed(CTNative ctNative)
                    {

                    }

                    @Override
                    public void onAdviewDestroyed(CTNative ctNative)
                    {

                    }
                });
    }

    /**
     * One-shot flag set by showExitDialog and consumed by the next showPauseView.
     */
    private boolean ignorePauseOnce = false;
    private void showPauseView()
    {
        // The pause caused by the exit dialog is swallowed here, and the flag is reset so that
        // later pauses show normally.
        if(ignorePauseOnce)
        {
            ignorePauseOnce = false;
            return;
        }

        EventLogUtil.logEvent("暂停游戏");

        AlphaAnimation fadeIn = new AlphaAnimation(0,1);
        fadeIn.setDuration(300);
        gamePausedMaskView.setVisibility(View.VISIBLE);
        gamePausedMaskView.startAnimation(fadeIn);
        // Any ad from an earlier pause stays hidden until a fresh one has loaded.
        adContainerView.setVisibility(View.INVISIBLE);

        // With the no-ads purchase active, no native ad is requested. Otherwise, all three sources
        // are requested at once, each in its own try so that one failing does not stop the others.
        if(!InterstitialAdManager.getInstance(this).getPurchaseState()) {
            try {
                loadFbAdData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                loadBdAdData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                loadCloudMobiAdData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the resume button. It posts the resume first, then fades the mask out and releases
     * fbAd and baiduAd so that the next pause loads fresh ads.
     */
    private void onResumeGame()
    {
        resumeGame();

        AlphaAnimation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setDuration(300);
        gamePausedMaskView.setVisibility(View.GONE);
        gamePausedMaskView.startAnimation(fadeOut);

        if(fbAd != null){
            fbAd.unregisterView();
            fbAd.destoryAd();
            fbAd = null;
        }
        if(baiduAd != null){
            baiduAd.unregisterView();
            baiduAd.destoryAd();
            baiduAd = null;
        }
    }

    /**
     * Posts javaCallResumeGame to the GL thread. It is used after every activity result, after a
     * cancelled exit, after a purchase that did not happen, and when a fragment closes.
     */
    private void resumeGame()
    {
        runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                javaCallResumeGame();
            }
        });
    }

    /**
     * This source has the highest priority. When it loads, it destroys any baidu, cloudmobi or
     * earlier fb ad already held, even one already on screen, and then shows itself. showAd is
     * posted to the UI thread because it touches views.
     */
    private void loadFbAdData ()
    {
        FotoNativeAd mFBNativeAd = new FotoNativeAd(this);

        mFBNativeAd.setAdLisener(new FotoNativeAdLisener() {

            @Override
            public void onLoaded(FotoNativeInfo ad, NativeType adtype) {

                if (baiduAd != null) {
                    baiduAd.unregisterView();
                    baiduAd.destoryAd();
                    baiduAd = null;
                }

                if (cloudmobiAd != null) {
                    cloudmobiAd.unregisterView();
                    cloudmobiAd.destoryAd();
                    cloudmobiAd = null;
                }

                if(fbAd!=null){
                    fbAd.unregisterView();
                    fbAd.destoryAd();
                    fbAd = null;
                }

                fbAd = ad;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAd();
                    }
                });
            }

            @Override
            public void onFailed(int errcode, NativeType adtype) {
            }

            @Override
            public void onClicked(NativeType adtype) {
            }
        });

        mFBNativeAd.loadAd("YOUR_FACEBOOK_PLACEMENT_ID" , NativeType.FACEBOOK);
    }

    private void loadCloudMobiAdData ()
    {
        FotoNativeAd mCloudMobiAd = new FotoNativeAd(this);

        mCloudMobiAd.setAdLisener(new FotoNativeAdLisener() {

            @Override
            public void onLoaded(FotoNativeInfo ad, NativeType adtype) {

                // Arriving after an fbAd, this ad is dropped. Otherwise it pushes out baiduAd, so
                // a cloudmobi ad that loads after a baidu one replaces it on screen.
                if(fbAd!=null){
                    return;
                }else{

                    if (baiduAd != null) {
                        baiduAd.unregisterView();
                        baiduAd.destoryAd();
                        baiduAd = null;
                    }

                    if (cloudmobiAd != null) {
                        cloudmobiAd= null;
                    }
                    // Set before showAd runs, and with baiduAd already null, so showAd picks this
                    // ad.
                    cloudmobiAd = ad;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errcode, NativeType adtype) {
            }

            @Override
            public void onClicked(NativeType adtype) {
            }
        });

        mCloudMobiAd.loadAd("YOUR_CLOUDMOBI_SLOT_ID" , NativeType.CLOUBMOBI);
    }

    private void loadBdAdData ()
    {
        FotoNativeAd mBdNativeAd = new FotoNativeAd(this);

        mBdNativeAd.setAdLisener(new FotoNativeAdLisener() {

            @Override
            public void onLoaded(FotoNativeInfo ad, NativeType adtype) {

                // Dropped once an fbAd is held. It replaces an earlier baidu ad but leaves
                // cloudmobiAd in place, and showAd still prefers it over cloudmobi.
                if(fbAd!=null){
                    return;
                }else{

                    if (baiduAd != null) {
                        baiduAd.unregisterView();
                        baiduAd.destoryAd();
                        baiduAd = null;
                    }
                    baiduAd = ad;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAd();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errcode, NativeType adtype) {
            }

            @Override
            public void onClicked(NativeType adtype) {
            }
        });

        mBdNativeAd.loadAd("YOUR_BAIDU_AD_PLACE_ID" , NativeType.BAIDU);
    }


    /**
     * Shows the first non-null ad in the order fbAd, baiduAd, cloudmobiAd, and logs which source
     * was displayed. With none held it does nothing.
     */
    private void showAd()
    {
        if(fbAd!=null) {
            showAd(fbAd);
            EventLogUtil.logEvent("广告 -- PauseFb广告成功展示一次");
        }
        else if(baiduAd!=null)
        {
            showAd(baiduAd);
            EventLogUtil.logEvent("广告 -- PauseBaidu广告成功展示一次");
        }
        else if(cloudmobiAd != null){
            showAd(cloudmobiAd);
            EventLogUtil.logEvent("广告 -- PauseCloudMobi广告成功展示一次");
        }
    }

    /**
     * Fills the overlay from the ad and loads the icon and main image. Both images show the
     * default image while loading or on failure. resetViewBeforeLoading clears the previous ad's
     * picture first. The container is then registered with the ad so that taps on it count as ad
     * clicks.
     */
    private void showAd(FotoNativeInfo ad)
    {
        adContainerView.setVisibility(View.VISIBLE);
        adTitleView.setText(ad.title);
        adContentView.setText(ad.detail);
        adActionView.setText(ad.action);
        ImageLoader.getInstance().
                displayImage(ad.iconUrl
                        , adIconView
                        , new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_ad_image)
                        .resetViewBeforeLoading(true)
                        .showImageOnLoading(R.drawable.default_ad_image)
                        .build());

        ImageLoader.getInstance().
                displayImage(ad.imageUrl
                        , adImageView
                        , new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.default_ad_image)
                        .resetViewBeforeLoading(true)
                        .showImageOnLoading(R.drawable.default_ad_image)
                        .build());

        ad.registerViewForInteraction(adContainerView);
    }


    private BroadcastReceiver themeChangeUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Reads getNowGameTheme, not the getCurrentGameTheme used in getConfigData, and
            // forwards its three ids to the game.
            GameTheme theme = GameThemeManager.getInstance().getNowGameTheme();
            changeGameTheme(theme.getCardFaceID(), theme.getCardBackID(), theme.getCardTableID());
        }
    };

    /**
     * 保存游戏记录（胜利游戏）
     * @param score
     * @param times
     * @param movecount
     * @param gameMode
     */
    private void saveGameRecord(final int gameMode,int score, int times, int movecount)
    {
        // Mode 1 saves a daily challenge record keyed by the winning id of taskDate. Any other
        // mode rewrites the record that startNewGame added under tempRecordId, with the final
        // time, score and moves, the Vegas setting, whether the mode is 3, and true where
        // startNewGame passed false.
        if (gameMode == 1)
        {
            ChallengeRecord newRecord = new ChallengeRecord(
                    ChallengeManager.getWinningId(taskDate),
                    taskDate,
                    System.currentTimeMillis(),
                    times,
                    score,
                    movecount,
                    true,
                    assets.DRAW_THREE,
                    false);

            ChallengeManager.getInstance(this).saveRecord(newRecord);
        }
        else
        {
            GameRecord record = new GameRecord(
                    tempRecordId,
                    times,
                    score,
                    movecount,
                    assets.VEGAS_SCORING,
                    gameMode == 3,
                    true,
                    assets.DRAW_THREE);

            GameRecordManager.getInstance(this).updateRecord(record);
        }

        // Each win can unlock a theme. When one unlocks, that dialog is shown instead of the
        // rating prompt, so the two never appear for the same win.
        GameTheme theme = GameThemeManager.getInstance().checkToUnlock();
        if(theme != null)
        {
            UnlockOneThemeDialog dlg = new UnlockOneThemeDialog(this);
            dlg.setListener(new DlgBtnClickListener()
            {
                @Override
                public void onClick(int index)
                {
                    // Button index 1 opens the theme screen, in daily mode when the win was a
                    // daily challenge.
                    if (index == 1)
                    {
                        showGameThemeSetting(gameMode == 1);
                    }
                }
            });

            dlg.show();
        }
        else
        {
            //显示五分评论判断有没有评论过，没有就显示
            showRateWhenNeed();
        }
    }

    protected void showRateWhenNeed ()
    {
        //五分评论判断
        if(!GlobalData.isAppPraised(this))
        {
            int winCount = GameRecordManager.getInstance(this).getWinRecordsCount();
            // Counts wins over the stored game records. The prompt shows at 5 wins and then at 15,
            // 35, 55 and every 20 after that. For example, for 35 wins, (35 - 15) % 20 is 0. For
            // 25 wins, (25 - 15) % 20 is 10, so nothing is shown. It stops once the app is
            // recorded as praised.
            if(winCount > 0 && (winCount == 5 || (winCount - 15) % 20 == 0))
            {
                FiveFractionDialog dlg = new FiveFractionDialog(this);
                dlg.show();
            }
        }
    }

    private void hideVirtualButtons() {
        int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // On KitKat and later, the sticky immersive flag hides swiped-in bars again by itself.
        // Older versions only dim them with low profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }else{
            newUiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


    /******************interface for cocos-2dx*****************************/

    /**
     * 请求结束广告
     */
    public static void loadEndAd()
    {
        // Asks the ad manager on the UI thread to preload the end-of-game ad. The
        // NullPointerException catch covers a call made before onCreate has set s_instance.
        Log.v(TAG ,"----loadEndAd----->");
        try
        {
            s_instance.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        InterstitialAdManager.getInstance(s_instance).previewLoadEndAd();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 显示结束广告
     */
    public static void showEndAd()
    {
        Log.v(TAG ,"----showEndAd----->");
        try {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // Marks that a full-screen ad is coming, so the next showStartAd skips its
                        // own ad. The end ad itself waits for the ad manager's mostDelayTimeEnd in
                        // milliseconds.
                        s_instance.gameOverShow = true;
                        s_instance.handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                InterstitialAdManager.getInstance(s_instance).showEndAd("");
                            }
                        },InterstitialAdManager.getInstance(s_instance).mostDelayTimeEnd);
                        //来请求cloud mobi广告
                        s_instance.requestCloudMobiPause();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Show game result page
    public static void showStatistic()
    {
        showRecordScreen(StatisticActivity.class);
    }

    // Show the high score page (standard and Vegas top 20)
    public static void showHighScore()
    {
        showRecordScreen(HighScoreActivity.class);
    }

    // Opens a record screen with request code 2, so that the game resumes on its return
    private static void showRecordScreen(final Class<?> screen)
    {
        try
        {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    try
                    {
                        // Request code 2 makes onActivityResult resume the game when the screen
                        // closes.
                        s_instance.startActivityForResult(new Intent(s_instance, screen), 2);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * 显示开始广告
     */
    public static void showStartAd()
    {
        Log.v(TAG ,"----showStartAd----->");
        try
        {
            s_instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        // No start ad is shown straight after an end or startup ad, and none
                        // before the first game has been recorded (both record counts zero).
                        // Otherwise, one is shown unless dontShowAdThisTime asks to skip once.
                        // gameOverShow is cleared in every case, so it suppresses at most one
                        // start ad.
                        if(!s_instance.gameOverShow)
                        {
                            long gameCount = GameRecordManager.getInstance(s_instance).getAllRecordsCount();
                            long challengeCount = ChallengeManager.getInstance(s_instance).getAllRecordsCount();
                            if (gameCount > 0 || challengeCount > 0)
                            {
                                if (!s_instance.dontShowAdThisTime)
                                {
                                    InterstitialAdManager.getInstance(s_instance).showAd("");
                                } else
                                {
                                    s_instance.dontShowAdThisTime = false;
                                }
                            }
                        }
                        s_instance.gameOverShow = false;
                        //来请求cloud mobi广告
                        s_instance.requestCloudMobiPause();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NullPointerException e)
        {
            e.printStackTrace();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * disable 屏幕旋转
     */
    public static void disableScreenRotate()
    {
        Log.v(TAG ,"disableScreenRotate");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Locks the orientation the screen is in now: portrait becomes fixed portrait,
                    // and landscape still allows both landscape directions. With an undefined
                    // orientation, the current request is left as it is.
                    if(s_instance.mCurOrientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    else if(s_instance.mCurOrientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }

                } catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 继续 屏幕旋转
     */

    public static void resumeScreenRotate() {
        Log.v(TAG ,"resumeScreenRotate");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the user's orientation code, undoing disableScreenRotate.
                s_instance.setOrientation(s_instance.assets.ORIENTATION);
            }
        });
    }
    /**
     * Starts background music on the UI thread; whether it plays depends on the enable flag that
     * ClickSoundUtil holds.
     */
    public static void startPlayMusic() {
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClickSoundUtil.getInstance().playBgMusic();
            }
        });
    }
    /**
     * 开始加载场景，仅记录日志
     */
    public static void startLoadingScene()
    {
        Log.v(TAG ,"startStartScene");
    }

    /**
     * js 处理完数据之后，就隐藏
     */
    public static void overLoadingScene()
    {
        Log.v(TAG ,"overStartScene");
        // Order matters here. The splash fades out, then isCocosInitOver is set, which lets
        // onConfigurationChanged and onStart reach the game. The settings are reapplied, the first
        // game is set up with the guide or startup ad, and music is enabled last.
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(s_instance.splashView.getVisibility() == View.VISIBLE) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setDuration(300);
                    s_instance.splashView.startAnimation(fadeOut);
                    s_instance.splashView.setVisibility(View.GONE);
                }
                s_instance.isCocosInitOver = true;
                s_instance.onNewGamePrepared();
                s_instance.initFirstGame();
                ClickSoundUtil.getInstance().setBgMusicEnable(s_instance.assets.BG_MUSIC);
            }
        });

    }
    /**
     * Set once by overLoadingScene and never reset.
     */
    public boolean isCocosInitOver = false;
    /**
     * 显示 皮肤
     */
    public static void openTheme(final int mode) {
        Log.v(TAG ,"openTheme mode="+mode);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 1 opens the theme screen in daily mode.
                s_instance.showGameThemeSetting(mode == 1);
            }
        });
    }
    public static void startNewGame(final int mode) {
        Log.v(TAG ,"startNewGame mode="+mode);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Creates an empty record, keyed by the current time, for every non-daily game at
                // its start. tempRecordId remembers it so that a win can update the same row
                // through saveGameRecord. Daily games add nothing here and are saved only on a
                // win, as challenge records.
                s_instance.onNewGamePrepared();
                // mode == 1  daily模式 ；mode == 2 经典经典模式 ； mode == 3 新的模式；
                if(mode != 1)
                {
                    //经典或者新的纸牌可记录
                    GameRecord record = new GameRecord(
                            System.currentTimeMillis() ,
                            0,
                            0,
                            0,
                            s_instance.assets.VEGAS_SCORING,
                            mode == 3,
                            false,
                            s_instance.assets.DRAW_THREE);

                    GameRecordManager.getInstance(s_instance).addRecord(record);
                    s_instance.tempRecordId = record.getWhen();
                }
            }
        });
    }
    public static void pauseGame() {
        Log.v(TAG ,"pauseGame");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hideBannerAd posts with runOnUiThread, which runs at once on the UI thread, so
                // the banner is hidden before the paused mask appears.
                hideBannerAd();
                s_instance.showPauseView();
            }
        });
    }

    public static void showSetting(final int mode) {
        Log.v(TAG ,"showSetting");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_instance.showSetting(mode == 1);
            }
        });
    }
    public static void showDailyChallenge() {
        Log.v(TAG ,"showDailyChallenge");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Request code 1 resumes the game on return and starts the chosen daily game on
                // result 12.
                s_instance.showDaily(1);
            }
        });
    }


    public static void bigWinCloseClick()
    {
        Log.v(TAG ,"bigWinCloseClick");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reuses the challenge screen with request code 7. On return, any result other
                // than 12 replays the current game.
                s_instance.showDaily(7);
            }
        });

    }
    public static void showRanklingList()
    {
        Log.v(TAG ,"showRanklingList");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(s_instance, RankActivity.class);
                // The rank screen receives the date in play and -1 for DefeatRate. On return,
                // request code 6 resumes the game and, on result 12, closes the win screen and
                // starts the chosen daily game.
                intent.putExtra("rankDate", ChallengeManager.formatDate(s_instance.taskDate));
                intent.putExtra("DefeatRate", -1);
                s_instance.startActivityForResult(intent, 6);
            }
        });
    }

    public static void gameOver(final int score, final int seconds, final int moves, final int mode) {
        Log.v(TAG ,"gameOver");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //保存游戏数据
                s_instance.saveGameRecord(mode, score, seconds, moves);
            }
        });

    }
    public static void share(final int mode) {
        Log.v(TAG ,"share");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mode 1 logs a daily share event. Every share opens the system chooser with the
                // share_content text as plain text.
                if(mode == 1)
                {
                    EventLogUtil.logEvent("Daily--用户分享胜利结果");
                }
                else
                {
                    EventLogUtil.logEvent("用户分享");
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, s_instance.getString(R.string.share_content));
                sendIntent.setType("text/plain");
                s_instance.startActivity(Intent.createChooser(sendIntent, s_instance.getString(R.string.share_to)));
            }
        });

    }

    public static void exitDailyChallenge()
    {
        Log.v(TAG ,"jsCallExitDailyChallenge");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The daily challenge may have forced its own draw rule, so the user's saved
                // drawThree() setting is reloaded and sent to the game. The mode is cleared in
                // memory and in GlobalData so that initFirstGame does not restore it.
                s_instance.assets.DRAW_THREE = s_instance.assets.drawThree();
                s_instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        javaCallSettingDrawThreeCard(s_instance.assets.DRAW_THREE);
                    }
                });
                s_instance.isChallengeMode = false;
                GlobalData.setDailyChallengeMode(s_instance,false);
            }
        });
    }

    public static void openIPA()
    {
        Log.v(TAG ,"openIPA");

        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the purchase, the payment flow starts and the game resumes if the user
                // does not pay or the flow throws. With the purchase already active, the game
                // resumes and is told to remove its ad button.
                if (!InterstitialAdManager.getInstance(s_instance).getPurchaseState()) {
                    EventLogUtil.logEvent("广告 -- 付费去广告被点击一次");
                    try {
                        InterstitialAdManager.getInstance(s_instance).appPayHelpr.excutePayAction((s_instance), new AppPayHelpr.ExecutePayListener()
                        {
                            @Override
                            public void onNoPay()
                            {
                                s_instance.resumeGame();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        s_instance.resumeGame();
                    }
                }else{
                    s_instance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            javaCallResumeGame();
                            AndroidLauncher.javaCallCloseAdBtn();
                        }
                    });

                }

            }
        });

    }
    public static void statisticLog(final String msg) {
        Log.v(TAG ,"statisticLog - > " + msg);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // Only the event logging is posted to the UI thread; the message is written to the
               // log immediately.
               EventLogUtil.logEvent(msg);
            }
        });

    }

    /**
     * Unlike most entry points, this runs on the calling thread and passes the URL straight to
     * GlobalData.
     */
    public static void openMarketUrl(final String url) {
        Log.v(TAG ,"openMarketUrl - > " + url);
        EventLogUtil.logEvent("推广 -- 胜利页面推广被点击一次");
        GlobalData.launchOrDownloadApp(s_instance,url);
    }


    /**
     * 显示banner广告
     */
    public static void showBannerAd() {
        Log.v(TAG ,"showBannerAd");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                // initBanner runs before every showBanner call, so the banner is set up each time
                // the game asks for it.
                InterstitialAdManager.getInstance(s_instance).initBanner(s_instance);
                InterstitialAdManager.getInstance(s_instance).showBanner();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static void hideBannerAd() {
        Log.v(TAG ,"hideBannerAd");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // Failures in hiding the banner are only printed, so a pause still shows its
                    // mask.
                    InterstitialAdManager.getInstance(s_instance).hideBanner();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs on the calling thread and does not use s_instance. It logs the pair as an event and
     * reports it as a non-fatal exception built from the key and value.
     */
    public static void runtimeErrorLog(final String key , final String value)
    {
        EventLogUtil.logEvent("runtimeErrorLog", key , value);
        Crashlytics.logException(new Exception("runtimeErrorLog: key=" + key+"; value="+value));
    }

}
