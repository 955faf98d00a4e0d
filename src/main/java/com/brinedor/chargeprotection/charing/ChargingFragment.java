/*
 * Runs the lock screen shown while charging: it binds the layout, starts a clock and registers a
 * battery receiver. Each battery broadcast is mapped to one stage: speed up to 80%, continuous
 * below 100%, full, or trickle. Each stage drives the progress bars and a remaining-time readout,
 * and the trickle stage hands off to a Handler that counts down minutes in the shared trickleMin
 * and startTrickle fields. An option popup opens a battery settings view, which slides away
 * through destory or onBackClick. Views exist only after onCreateView, and onViewCreated then
 * builds the slide unlock and registers the receiver, which onDestroyView undoes.
 */
package com.brinedor.chargeprotection.charing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.adloadhelper.ads.AnimateNativeAdViewLayout;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.ads.BigAdViewInLockScreen;
import com.brinedor.chargeprotection.charing.games.utils.TCommonUtils;
import com.brinedor.chargeprotection.charing.locksceen.CustomClock;
import com.brinedor.chargeprotection.charing.locksceen.SaverPowerCalculator;
import com.brinedor.chargeprotection.charing.locksceen.ScreenLockLayout;
import com.brinedor.chargeprotection.charing.view.BatterySettingView;
import com.brinedor.chargeprotection.utils.MobileUtil;
import com.brinedor.chargeprotection.utils.NetWorkUtils;

/**
 * Charging Fragment
 *
 */
public class ChargingFragment extends BaseFragment implements View.OnClickListener ,CharingFragmentHandler ,FinishListener , BatterySettingView.BatterySettingLisener {
    /**
     * Preference key counting how many times the swipe tip has animated; initTipAnim animates only
     * while the stored count is below 3.
     */
    public static final String KEY_FIRST_ACTIVE_CHARING_INTEGER = "KEY_FIRST_ACTIVE_CHARING_INTEGER";
    private View view;
    private RelativeLayout chargingView_container;
    private ImageView mOptionView;
    private PopupWindow mPopupWindows;
    private ImageView mUnlockIv;
    private AnimateNativeAdViewLayout nativeAdViewLayout;
    private ScaleAnimation animation_disappear;
    private ScaleAnimation animation_reappear;
    private SlideUpUnlockStub slideUnlock;
    private ViewStub stub;
    private ScreenLockLayout container;
    private TextView mLevelView;
    private LinearLayout mProgessLayout;
    private LinearLayout mNoticeLayout;
    private LinearLayout mTimeLayout;
    private ProgressBar mChargeSpeedView;
    private ProgressBar mChargeContinuView;
    private ProgressBar mChargeTrickleView;
    private ProgressBar mProgressSpeedView;
    private ProgressBar mProgressContinuView;
    private ProgressBar mProgressTrickleView;
    private TextView mHourTextView;
    private TextView mMinTextView;
    private TextView mTvStage;
    private SaverPowerCalculator mTimeCalculator;
    /**
     * The only message code the Handler acts on; each one is one minute of the trickle countdown.
     */
    private final int MESSAGE_TRICKLE = 1;
    private boolean isAnimationDisappear = true;
    private boolean isAnimationReappear = true;
    private boolean isFirstTime = true;
    private BatteryReceiver receiver;
    /**
     * Minutes left in the trickle countdown, from 10 down to 0; the trickle bar shows (10 -
     * trickleMin) * 10, so 10 gives 0% and 0 gives 100%.
     */
    private int trickleMin = 10;
    private ImageView icon_game_tip_left_long;
    /**
     * Set when the first trickle tick is sent and cleared in onDestroyView, so only one chain of
     * delayed ticks runs at a time.
     */
    private boolean startTrickle = false;
    private CustomClock mCustomClock;
    private LinearLayout adViewContainer;
    private LinearLayout lockscreen_root_layout;
    private BatterySettingView batterySettingView;
    /**
     * True while the battery settings view is open; the option button then does nothing, so no
     * popup opens over it.
     */
    private boolean isShowSetting = false;

    private LinearLayout linelayoutLeftTip;

    private int itemHeight;
    /**
     * Set only when the host activity implements OnPagerInterface and cleared in onDetach, so the
     * tip click handlers check it for null.
     */
    private OnPagerInterface onPagerInterface;
    private String TAG;

    public ChargingFragment() {
        TAG = getClass().getSimpleName();

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static ChargingFragment newInstance() {
        Bundle args = new Bundle();
        ChargingFragment fragment = new ChargingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the lock-screen ad, at most once per second. The throttle check runs before the null
     * check, so a call made while the container is still null still moves the throttle window.
     * When offline the container becomes INVISIBLE, so it keeps its layout space. Otherwise the
     * first call builds the ad layout and later calls refresh the same instance.
     */
    private void setAdView() {
        if (intervalLessThanTime(1000) || adViewContainer == null) {
            return;
        }
        if (!NetWorkUtils.isNetWorkAvailable(getContext())) {
            adViewContainer.setVisibility(View.INVISIBLE);
            return;
        }

        if (null == nativeAdViewLayout) {

            nativeAdViewLayout = new AnimateNativeAdViewLayout(ChargeLockUtil.getApplication(),
                    new BigAdViewInLockScreen(getContext()), ChargeLockUtil.getConfigData().getLockScreenAdId(), true);
            nativeAdViewLayout.setBackgroundAndFont();
        } else {
            nativeAdViewLayout.updateNativeAd();
        }

        // A view can have only one parent, and addView throws if the child is still attached. The
        // old parent is therefore emptied first, even when that parent is adViewContainer itself.
        if (null != nativeAdViewLayout.getParent()) {
            ViewGroup vg = (ViewGroup) nativeAdViewLayout.getParent();
            vg.removeAllViews();
        }
        adViewContainer.addView(nativeAdViewLayout);
        adViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Time of the last accepted setAdView call; it starts at 0, so the first call always passes.
     */
    private long lastTime = 0;

    /**
     * Returns true if less than the given time has passed since the last accepted call;
     * otherwise records the current time and returns false.
     *
     * @return boolean
     */
    private boolean intervalLessThanTime(long time) {
        // Example with time 1000: lastTime 5000 and a call at 5600 gives 600 < 1000, so true and
        // lastTime stays 5000. A call at 6100 returns false and sets lastTime to 6100.
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastTime < time) {
            return true;
        } else {
            lastTime = currentTime;
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is refreshed on every resume, subject to the one-second throttle.
        setAdView();
    }

    // Horizontal translate animation
    private void makeTransXAnimation(final View view, int startOffset, int endOffset, long duration, final boolean showWhenDone) {
        try {
            // Views that are not VISIBLE, such as a closed settings view, are left untouched.
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return;
            }

            // Moves only along x, in pixels; with endOffset equal to the screen width, the view
            // slides fully off the right edge.
            TranslateAnimation animation = new TranslateAnimation(startOffset, endOffset, 0, 0);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation does not move the view itself, so the end state comes
                    // from visibility: VISIBLE when showWhenDone, otherwise INVISIBLE.
                    if (showWhenDone && view != null) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the interface leave onPagerInterface null, and the tip
        // clicks then do nothing.
        if (activity instanceof OnPagerInterface) {
            onPagerInterface = (OnPagerInterface) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that tip clicks after detach never reach the old activity.
        onPagerInterface = null;
    }

    private SharedPreferences mSharePre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharePre = ChargeLockUtil.getApplication().getSharedPreferences("com.brinedor.fotoime.pref", Context.MODE_PRIVATE);

        // Fetched before any view exists because parseBatteryIntent needs it for every charge
        // estimate.
        mTimeCalculator = SaverPowerCalculator.getInstance(getContext());
        Log.i(TAG, "onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.activity_lock_sceen, container, false);
        // Must follow the inflate above, since initView looks up every view through view.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset for this view so the delayed initTipAnim below can run; onDestroyView sets it back
        // to true.
        isDestory = false;
        // stub was bound in initView, which runs first; onStart calls slideUnlock.start, so it
        // must exist before onStart.
        slideUnlock = new SlideUpUnlock(stub);
        // Registers the battery receiver once per view; onDestroyView unregisters it.
        initEvent();

        // initTipAnim checks isDestory because the view may be destroyed before these 500 ms pass.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                initTipAnim();
            }
        }, 500); // show the tip after a short delay
    }

    /**
     * Back-and-forth animation for the tip view
     *
     * @param ly_animView layout to animate
     * @param icongameTip tip icon hidden when the animation ends
     * @param duration    duration of one pass
     */
    private void getTipAnimation(final View ly_animView, final View icongameTip, long duration,
                                 boolean isLeft) {

        // The result of TCommonUtils.dip2px for 50 is negated for the right side, which reverses
        // the direction of travel.
        int width = isLeft ? TCommonUtils.dip2px(getContext(), 50)
                : -TCommonUtils.dip2px(getContext(), 50);

        // Centred on the view's own position; if width is 100, the view moves from -50 to 50 px.
        TranslateAnimation animationLeft = new TranslateAnimation(-width / 2, width / 2, 0f, 0f);

        animationLeft.setDuration(duration);
        animationLeft.setRepeatMode(Animation.REVERSE);
        animationLeft.setFillAfter(false);
        // REVERSE with 5 repeats gives 6 passes, so with duration 1000 the tip swings for 6 s and
        // ends back at its start.
        animationLeft.setRepeatCount(5);
        animationLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // In the one call from initTipAnim, icongameTip is icon_game_tip_left_long itself.
                // It is hidden here and shown again below, so the net result is that the tip
                // layout is gone and the icon is opaque.
                if (icongameTip != null) {
                    icongameTip.setVisibility(View.GONE);
                }
                if (ly_animView != null) {
                    ly_animView.setVisibility(View.GONE);
                }

                if (icon_game_tip_left_long != null) {
                    icon_game_tip_left_long.setVisibility(View.VISIBLE);
                    icon_game_tip_left_long.setAlpha(1.0f);
                }

            }
        });
        ly_animView.startAnimation(animationLeft);
    }

    /**
     * Set in onDestroyView and cleared in onViewCreated; it lets the delayed tip runnable tell
     * that its view is gone.
     */
    private boolean isDestory = false;

    private void initTipAnim() {
        try {
            if (isDestory || linelayoutLeftTip == null) {
                return;
            }
            int initActiveCount = SharedPreferencesUitl.getUserDefaultInteger(KEY_FIRST_ACTIVE_CHARING_INTEGER, 0);

            // Stored counts 0, 1 and 2 animate. On the third view creation 3 is stored, and from
            // the fourth the icon is simply shown.
            if (initActiveCount < 3) {
                if (icon_game_tip_left_long != null) {
                    // Alpha 0 keeps the icon invisible during the swing; the animation's end
                    // listener makes it opaque.
                    icon_game_tip_left_long.setAlpha(0f);
                }
                linelayoutLeftTip.setVisibility(View.VISIBLE);

                icon_game_tip_left_long.setVisibility(View.VISIBLE);

                getTipAnimation(linelayoutLeftTip, icon_game_tip_left_long, 1000, true);

                // The count rises when the animation starts, so a view destroyed mid-animation
                // still uses up one showing.
                initActiveCount++;
                SharedPreferencesUitl.setUserDefaultInteger(KEY_FIRST_ACTIVE_CHARING_INTEGER,
                        initActiveCount);
            } else {
                icon_game_tip_left_long.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure only skips the tip.
            e.printStackTrace();
        }
    }

    private void initEvent() {
        IntentFilter filter = new IntentFilter();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and the stage view fills in immediately.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Also in the filter, but onReceive acts only on ACTION_BATTERY_CHANGED; the not-charging
        // view comes from a battery-changed status.
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryReceiver();
        getContext().registerReceiver(receiver, filter);
    }

    private void initView() {
        ((ImageView) view.findViewById(R.id.foto_lock_logo_image)).setImageResource(ChargeLockUtil.getConfigData().getAppIconRes());

        container = (ScreenLockLayout) view.findViewById(R.id.container);
        // Registers this fragment as the lock layout's FinishListener, whose destory() slides the
        // settings view away.
        container.setFinishListener(this);
        mCustomClock = (CustomClock) view.findViewById(R.id.custom_clock);
        // Started here and stopped in onDestroyView.
        mCustomClock.start();

        chargingView_container = (RelativeLayout) view.findViewById(R.id.charing_view_container);
         lockscreen_root_layout  = (LinearLayout) view.findViewById(R.id.lockscreen_root_layout);
        itemHeight = chargingView_container.getMeasuredHeight();

        mLevelView = (TextView) view.findViewById(R.id.tv_level);
        mTvStage = (TextView) view.findViewById(R.id.tv_stage);
        mUnlockIv = (ImageView) view.findViewById(R.id.iv_unlock);
        mOptionView = (ImageView) view.findViewById(R.id.iv_option);
        // Option button clicks go to onClick, which opens the popup.
        mOptionView.setOnClickListener(this);

        mProgessLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        mNoticeLayout = (LinearLayout) view.findViewById(R.id.ll_notice);
        mTimeLayout = (LinearLayout) view.findViewById(R.id.ll_charge_time);
        mHourTextView = (TextView) view.findViewById(R.id.tv_charge_time_hour);
        mMinTextView = (TextView) view.findViewById(R.id.tv_charge_time_min);

        mChargeSpeedView = (ProgressBar) view.findViewById(R.id.pb_charge_speed);
        mChargeContinuView = (ProgressBar) view.findViewById(R.id.pb_charge_continuous);
        mChargeTrickleView = (ProgressBar) view.findViewById(R.id.pb_charge_trickle);

        mProgressSpeedView = (ProgressBar) view.findViewById(R.id.pb_progress_speed);
        mProgressContinuView = (ProgressBar) view.findViewById(R.id.pb_progress_continuous);
        mProgressTrickleView = (ProgressBar) view.findViewById(R.id.pb_progress_trickle);

        stub = (ViewStub) view.findViewById(R.id.view_stub);
        animation_disappear = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation_reappear = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        batterySettingView = (BatterySettingView) view.findViewById(R.id.foto_battery_settingview);
        batterySettingView.setBgImageBitmap(R.drawable.newlocksceen_bg);
        // This fragment receives onBackClick from the settings view.
        batterySettingView.setLisener(this);

        linelayoutLeftTip = (LinearLayout) view.findViewById(R.id.linelayout_left_tip);

        icon_game_tip_left_long = (ImageView) view.findViewById(R.id.icon_game_tip_left_long);
        // The icon and the tip layout both ask the host to select page 0.
        icon_game_tip_left_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPagerInterface != null) {
                    onPagerInterface.onPagerSelectCurrent(0);
                }
            }
        });

        linelayoutLeftTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPagerInterface != null) {
                    onPagerInterface.onPagerSelectCurrent(0);
                }
            }
        });

        alphaAnimation = new AlphaAnimation(0.8f, 0.2f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        adViewContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);
    }

    private AlphaAnimation alphaAnimation;
    @Override
    public void onTipsViewVisibleState(boolean visible) {
        if (icon_game_tip_left_long != null) {
            icon_game_tip_left_long.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Listens for battery broadcasts and switches the stage views; mLevel remembers the last level
     * drawn so repeated broadcasts can be skipped.
     */
    class BatteryReceiver extends BroadcastReceiver {

        /**
         * Last battery level drawn; it is 0 at start and reset to 0 when charging stops, so the
         * next charging broadcast redraws unless its level is also 0.
         */
        private int mLevel;

        private void switchChargeView(boolean showProgress) {
            // INVISIBLE keeps the layout positions unchanged while the charge views are hidden.
            mProgessLayout.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
            mNoticeLayout.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
            mTimeLayout.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
            if (!showProgress) {
                mTvStage.setText(R.string.no_charge);
                mLevel = 0;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing status reads as 0, which is neither charging nor full, so the
                // not-charging view is shown.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                // FULL is included so a full battery still on the charger keeps showing progress.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    switchChargeView(true);
                    parseBatteryIntent(intent);
                } else {
                    switchChargeView(false);
                }
            }
        }

        /**
         * Updates the charge stage, progress and remaining time from a battery intent.
         */
        public void parseBatteryIntent(Intent intent) {

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

            // Same level below 100 means nothing to redraw, for example a second broadcast at 57%.
            // At 100 it always runs, so a switch from charging to full is still caught.
            if (level < 100 && mLevel == level) {
                return;
            }
            mLevel = level;
            mLevelView.setText(level + "");
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // All three stage bars are hidden first, and each branch below shows at most one of
            // them.
            mTimeLayout.setVisibility(View.VISIBLE);
            mChargeSpeedView.setVisibility(View.GONE);
            mChargeContinuView.setVisibility(View.GONE);
            mChargeTrickleView.setVisibility(View.GONE);
            // Stages: level ≤ 80 is speed whatever the status; 81–99 and not full is continuous;
            // full status is full; anything else, such as 100 without full status, is trickle.
            if (level <= 80) {
                mTvStage.setText(R.string.charge_speed);
                mChargeSpeedView.setVisibility(View.VISIBLE);
                // Scales 0–80 onto 0–100 with integer division; 40 gives 50 and 80 gives 100.
                mProgressSpeedView.setProgress(level * 100 / 80);
                // Hours from the calculator, flagged for USB plugging, plus a fixed 0.16. For
                // 1.25, hours show 1 and minutes show (int)(0.25 * 60) = 15.
                double time = mTimeCalculator.getChargeTime(level, BatteryManager.BATTERY_PLUGGED_USB == plugged) + 0.16;
                int timeInt = (int) time;
                mHourTextView.setText("" + timeInt);
                mMinTextView.setText("" + (int) ((time - timeInt) * 60));

            } else if (level < 100 && status != BatteryManager.BATTERY_STATUS_FULL) {
                mTvStage.setText(R.string.charge_continuous);
                mChargeContinuView.setVisibility(View.VISIBLE);
                mProgressSpeedView.setProgress(100);
                // Maps 80–100 onto 0–100: 81 gives 5, 90 gives 50, 99 gives 95.
                mProgressContinuView.setProgress((level - 80) * 5);
                double time = mTimeCalculator.getChargeTime(level, BatteryManager.BATTERY_PLUGGED_USB == plugged) + 0.16;
                int timeInt = (int) time;
                mHourTextView.setText("" + timeInt);
                mMinTextView.setText("" + (int) ((time - timeInt) * 60));
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                mTvStage.setText(R.string.charge_full);
                mProgressTrickleView.setProgress(100);
                mProgressSpeedView.setProgress(100);
                mProgressContinuView.setProgress(100);
                mHourTextView.setText("0");
                mMinTextView.setText("0");
                // Drops any pending trickle ticks so the countdown cannot overwrite the full-state
                // readout.
                mHandler.removeCallbacksAndMessages(null);
                mTimeLayout.setVisibility(View.INVISIBLE);
            } else {
                mTvStage.setText(R.string.charge_trickle);
                mChargeTrickleView.setVisibility(View.VISIBLE);
                mProgressSpeedView.setProgress(100);
                mProgressContinuView.setProgress(100);
                // The trickle countdown starts at most once per view. startTrickle is never
                // reset here, so later trickle broadcasts do not queue duplicate messages.
                if (!startTrickle) {
                    startTrickle = true;
                    mHandler.sendEmptyMessage(MESSAGE_TRICKLE);
                }
            }
        }
    }

    /**
     * Handler built with the looper of the thread that constructs the fragment. Each tick shows
     * trickleMin, then schedules the next one 60 s later and decrements. From 10 that gives 11
     * ticks over 10 minutes, ending at 0 minutes and 100% with no further message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TRICKLE:
                    mProgressTrickleView.setProgress((10 - trickleMin) * 10);
                    mHourTextView.setText("0");
                    mMinTextView.setText("" + trickleMin);
                    if (trickleMin > 0) {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TRICKLE, 60 * 1000);
                        trickleMin--;
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        try {
            // Guarded so a failing clock stop does not skip the cleanup below.
            mCustomClock.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
        isDestory = true;
        // Pending trickle ticks go with the view; a new view's trickle broadcast restarts them.
        mHandler.removeCallbacksAndMessages(null);
        startTrickle = false;

        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is wrapped.
            if (receiver != null)
                getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The option button opens the popup only while the settings view is closed.
        if (R.id.iv_option == v.getId()) {
            if(!isShowSetting) {
                showPopupWindow(v);
            }
        } else if (R.id.textview_extend_battery == v.getId()) {
            if (mPopupWindows != null) {
                mPopupWindows.dismiss();
            }
            isShowSetting = true;
            ChargeLockUtil.getConfigData().onClickSetting();
            if (batterySettingView != null) {
                batterySettingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPopupWindow(View v) {
        // Inflated and wrapped in a new PopupWindow on every click; its setting item reports back
        // to this onClick.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.popup_window, null, false);
        View setting = contentView.findViewById(R.id.textview_extend_battery);
        setting.setOnClickListener(this);
        mPopupWindows = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindows.setTouchable(true);
        mPopupWindows.setBackgroundDrawable(getResources().getDrawable(R.drawable.lock_screen_popup_bg));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Measuring with 0 (unspecified) gives the popup width before it is shown, which the x
        // offset below needs.
        contentView.measure(0, 0);
        // Right edge aligns with the icon's centre: an icon at x 900 with width 60 and a popup
        // width of 300 gives 900 - 300 + 30 = 630. y is the icon's bottom plus 2 dp.
        int x = location[0] - contentView.getMeasuredWidth() + v.getWidth() / 2;
        int y = location[1] + v.getHeight() + MobileUtil.dp2px(getContext(), 2);
        // Gravity 0 places the popup with x and y measured from the top-left of the screen.
        mPopupWindows.showAtLocation(v, 0, x, y);
    }

    @Override
    public void destory() {
        if(batterySettingView!=null) {
            makeTransXAnimation(batterySettingView,0, MobileUtil.getScreenWidth(getActivity()),300,false);
            isShowSetting = false;
        }
    }

    @Override
    public void onBackClick() {
        if(batterySettingView!=null) {
            makeTransXAnimation(batterySettingView,0, MobileUtil.getScreenWidth(getContext()),300,false);
            isShowSetting = false;
        }
    }

    @Override
    public void onStart() {
        // The slide unlock runs only while the fragment is started and is stopped in onStop.
        super.onStart();
        slideUnlock.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        slideUnlock.stop();
    }
}
