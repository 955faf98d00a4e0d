/*
 * Shows the game's settings screen and keeps its checkboxes in step with the option fields of the
 * activity's CocosAssetManager. Each time a view is created, initView binds the widgets and row
 * click handlers, and initSettingData copies the stored values into the checkboxes before
 * attaching their change listeners. onCheckedChanged writes each toggle back to its asset field
 * and setter, and most toggles also post a matching AndroidLauncher call to the GL thread.
 * Changing Vegas scoring goes through a confirmation dialog that, once accepted, leaves the screen
 * and starts a new game. Orientation and username are changed through their own dialogs.
 */
package com.brinedor.solitaire.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.HelpActivity;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.ChoiceListDialog;
import com.brinedor.solitaire.android.dialogs.CommonDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.RenameDialog;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.brinedor.solitaire.netUtils.NetUtil;
import com.tbs.cblib.ChartboostUtil;

/**
 * Serves as the single listener for both the checkboxes and the clickable rows; each handler
 * dispatches on the view id, so a new setting row needs both a listener registration and a case
 * here.
 */
public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

    /**
     * Cached fragment handed out by instance() and cleared in onDestroy when this object is the
     * one cached.
     */
    private static SettingFragment instance = null;

    /**
     * Returns the same fragment object until it is destroyed with its activity; its view fields
     * are rebuilt on every onCreateView.
     */
    public static SettingFragment instance() {
        if (instance == null) {
            instance = new SettingFragment();
        }
        return instance;
    }

    private CheckBox checkBoxLockScreen = null;
    private CheckBox checkBoxSound = null;
    private CheckBox checkBoxAllWinning = null;
    private CheckBox checkBoxBgMusic = null;
    private CheckBox checkBoxMoves = null;
    private CheckBox checkBoxTime = null;
    private CheckBox checkBoxScore = null;
    private CheckBox checkBoxVegasScoring = null;
    private View vegasScoreMask = null;
    private CheckBox checkBoxVegasScoreCumulative = null;
    private View vegasScoreCumulativeMask = null;
    private CheckBox checkBoxDrawThree = null;
    private View drawThreeMask = null;
    private CheckBox checkBoxLeftHandMode = null;
    private TextView textViewOrientation = null;
    private TextView textViewUsername = null;
    /**
     * Taken from the parent activity in onCreateView. Listeners and dialogs are only reachable
     * through the inflated view, so it is set before any handler reads or writes it.
     */
    public  CocosAssetManager assets;
    /**
     * Vegas value read in initSettingData; onCheckedChanged compares against it, so only a toggle
     * that moves away from this value opens the confirmation dialog.
     */
    private boolean nowIsVegas = false;
    /**
     * Read by initSettingData to make the mask views visible, and passed along when the theme row
     * is tapped.
     */
    private boolean isInDailyMode =false;

    @Override
    public String getFragmentTag() {
        return "SettingFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Its views belong to the activity going away; the next instance() builds a new fragment.
        if (instance == this) instance = null;
    }

    /**
     * Must be called before the view is created for the masks to take effect, since
     * initSettingData reads the flag only then; a later call only changes what the theme row
     * passes on.
     */
    public void setInDailyMode(boolean inDailyMode){
        this.isInDailyMode = inDailyMode;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.activity_settings,container,false);
        // The fragment keeps no settings of its own; every read and write below goes through this
        // shared asset object.
        assets = getParentActivity().assets;
        initView(view);
        return view;
    }

    private void initView(View view) {

        checkBoxLockScreen = (CheckBox) view.findViewById(R.id.setting_item_check_lock_screen);
        // Checked state is applied before the listener is attached below, so restoring the saved
        // value does not fire onCheckedChanged or log an event.
        checkBoxLockScreen.setChecked(PreferenceHelper.isShowLockScreen(getActivity()));

        checkBoxSound = (CheckBox) view.findViewById(R.id.setting_item_check_sound);
        checkBoxAllWinning = (CheckBox) view.findViewById(R.id.setting_item_check_all_winning);
        checkBoxBgMusic = (CheckBox) view.findViewById(R.id.setting_item_check_bg_music);
        checkBoxMoves = (CheckBox) view.findViewById(R.id.setting_item_check_show_moves);
        checkBoxTime = (CheckBox) view.findViewById(R.id.setting_item_check_show_time);
        checkBoxScore = (CheckBox) view.findViewById(R.id.setting_item_check_show_score);
        checkBoxVegasScoring = (CheckBox) view.findViewById(R.id.setting_item_check_vegas_scoring);
        vegasScoreMask = view.findViewById(R.id.setting_item_vegas_score_mask);
        checkBoxVegasScoreCumulative = (CheckBox) view.findViewById(R.id.setting_item_check_vegas_score_cumulative);
        vegasScoreCumulativeMask = view.findViewById(R.id.setting_item_vegas_score_cumulative_mask);
        checkBoxDrawThree = (CheckBox) view.findViewById(R.id.setting_item_check_draw_three);
        drawThreeMask = view.findViewById(R.id.setting_item_draw_three_mask);
        checkBoxLeftHandMode = (CheckBox) view.findViewById(R.id.setting_item_check_left_hand_mode);
        textViewOrientation = (TextView) view.findViewById(R.id.setting_item_text_orientation);
        textViewUsername = (TextView) view.findViewById(R.id.setting_item_text_username);

        // Rows and buttons share this fragment's onClick, which tells them apart by id.
        view.findViewById(R.id.setting_item_more_games).setOnClickListener(this);
        view.findViewById(R.id.setting_item_change_theme).setOnClickListener(this);
        view.findViewById(R.id.setting_item_orientation).setOnClickListener(this);
        view.findViewById(R.id.setting_item_help).setOnClickListener(this);
        view.findViewById(R.id.setting_item_username).setOnClickListener(this);

        view.findViewById(R.id.setting_btn_back).setOnClickListener(this);
        view.findViewById(R.id.setting_btn_exit).setOnClickListener(this);

        checkBoxLockScreen.setOnCheckedChangeListener(this);

        // An empty or null stored name leaves the label with its layout text.
        String username = NetSharePreference.getInstance(GameApplication.getInstance()).getUserName();
        if(!TextUtils.isEmpty(username)) {
            textViewUsername.setText(username);
        }

        //alternate item backgrounds: transparent, then light tint
        ViewGroup itemsContainer = (ViewGroup) view.findViewById(R.id.items_container);

        // Example: with five rows, rows 0, 2 and 4 get colour 0 (fully transparent) and rows 1 and
        // 3 get white at alpha 0x1a, about a tenth opacity.
        int count = itemsContainer.getChildCount();
        for (int i=0; i<count; ++i) {
            if (i%2 == 0)
                itemsContainer.getChildAt(i).setBackgroundColor(0);
            else
                itemsContainer.getChildAt(i).setBackgroundColor(0x1affffff);
        }

        // Runs last, once every field above is bound, because it dereferences all the checkbox and
        // mask fields.
        initSettingData();
    }

    private void initSettingData() {
        // Snapshot taken once per view creation; the Vegas handler compares later toggles against
        // it.
        nowIsVegas = assets.VEGAS_SCORING;

        // 0 = auto, 1 = portrait, 2 = landscape
        int orientation = assets.ORIENTATION;
        // Any value other than 0, 1 or 2 leaves the label with its layout text.
        if (orientation == 0) {
            textViewOrientation.setText(R.string.orientation_auto);
        } else if (orientation == 1) {
            textViewOrientation.setText(R.string.orientation_portrait);
        }else if (orientation == 2) {
            textViewOrientation.setText(R.string.orientation_landscape);
        }

        checkBoxSound.setChecked(assets.SOUND_ENABLED);
        checkBoxAllWinning.setChecked(assets.ALL_WINNING);
        checkBoxMoves.setChecked(assets.SHOW_MOVES);
        checkBoxBgMusic.setChecked(assets.BG_MUSIC);
        checkBoxTime.setChecked(assets.SHOW_TIME);
        checkBoxScore.setChecked(assets.SHOW_SCORE);
        checkBoxVegasScoring.setChecked(nowIsVegas);
        checkBoxVegasScoreCumulative.setChecked(assets.VEGAS_SCORE_CUMULATIVE);
        // When Vegas scoring is off, the cumulative mask keeps its layout visibility; the Vegas
        // handler toggles it later.
        if (nowIsVegas) {
            vegasScoreCumulativeMask.setVisibility(View.GONE);
        }
        checkBoxDrawThree.setChecked(assets.DRAW_THREE);
        checkBoxLeftHandMode.setChecked(assets.LEFT_HAND_MODE);

        // Runs after the Vegas check, so in daily mode all three masks are visible even when Vegas
        // scoring is on.
        if(isInDailyMode){
            vegasScoreCumulativeMask.setVisibility(View.VISIBLE);
            vegasScoreMask.setVisibility(View.VISIBLE);
            drawThreeMask.setVisibility(View.VISIBLE);
        }


        // Listeners are attached only after every setChecked above. Attaching them earlier would
        // run onCheckedChanged for the restored values, re-posting GL calls and possibly opening
        // the Vegas dialog.
        checkBoxSound.setOnCheckedChangeListener(this);
        checkBoxAllWinning.setOnCheckedChangeListener(this);
        checkBoxMoves.setOnCheckedChangeListener(this);
        checkBoxBgMusic.setOnCheckedChangeListener(this);
        checkBoxTime.setOnCheckedChangeListener(this);
        checkBoxScore.setOnCheckedChangeListener(this);
        checkBoxVegasScoring.setOnCheckedChangeListener(this);
        checkBoxVegasScoreCumulative.setOnCheckedChangeListener(this);
        checkBoxLeftHandMode.setOnCheckedChangeListener(this);
        checkBoxDrawThree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped whenever GlobalData.isFastClick() returns true, before any id is
        // examined.
        if (GlobalData.isFastClick())
            return;

        switch(v.getId()) {
            case R.id.setting_btn_back:
                onBackPressed();
                break;
            case R.id.setting_btn_exit:
                getParentActivity().showExitDialog();
                break;
            case R.id.setting_item_more_games:
                ChartboostUtil.getInstance(getParentActivity()).showMoreAppsAd("Default");
                break;
            case R.id.setting_item_change_theme:
                // The daily flag is forwarded so the theme screen receives the same mode this
                // screen was opened in.
                getParentActivity().showGameThemeSetting(isInDailyMode);
                break;
            case R.id.setting_item_orientation:
                chooseOrientation();
                break;
            case R.id.setting_item_username:
                showRenameDlg();
                break;
            case R.id.setting_item_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * isChecked is final so the Runnables below can capture it. Each posted call runs later on the
     * GL thread with the value the box had when it was toggled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_item_check_sound:
                assets.SOUND_ENABLED = isChecked;
                assets.setSoundEnabled(isChecked);
                // Posting to the GL thread is skipped when no parent activity is attached, but the
                // asset field and setter above have already been updated.
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingSoundStatus(isChecked);
                        }
                    });
                }
                // Sound is pushed to three places: the asset object, the GL side and the
                // click-sound helper.
                ClickSoundUtil.getInstance().setSoundEnable(isChecked);
                break;
            case R.id.setting_item_check_bg_music:
                assets.BG_MUSIC = isChecked;
                assets.setBgMusic(isChecked);
                ClickSoundUtil.getInstance().setBgMusicEnable(isChecked);
                break;
            case R.id.setting_item_check_all_winning:
                // The previous stored value is read before it is overwritten, so the event is
                // logged only when the stored setting actually changes.
                boolean wasAllWinning = assets.ALL_WINNING;
                assets.ALL_WINNING = isChecked;
                assets.setAllWinning(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingWinningStatus(isChecked);
                        }
                    });
                }
                if(wasAllWinning != isChecked){
                    EventLogUtil.logEvent("修改活局设置","是否开启活局",isChecked + "");
                }

                break;
            case R.id.setting_item_check_show_score:
                assets.SHOW_SCORE = isChecked;
                assets.setShowScore(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingShowScore(isChecked);
                        }
                    });
                }
                break;
            case R.id.setting_item_check_show_time:
                assets.SHOW_TIME = isChecked;
                assets.setShowTime(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingShowTime(isChecked);
                        }
                    });
                }
                break;
            case R.id.setting_item_check_show_moves:
                assets.SHOW_MOVES = isChecked;
                assets.setShowMoves(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingShowMoves(isChecked);
                        }
                    });
                }
                break;
            case R.id.setting_item_check_lock_screen:
                // Lock screen is stored through PreferenceHelper rather than the asset object and
                // is not sent to the GL side; one of two events is logged depending on the new
                // state.
                PreferenceHelper.setShowLockScreen(getActivity(), isChecked);
                if (isChecked) {
                    EventLogUtil.logEvent("充电锁屏 --- 设置中开启", "位置", "设置");
                } else {
                    EventLogUtil.logEvent("充电锁屏 --- 设置中关闭", "位置", "设置");
                }
                break;
            case R.id.setting_item_check_vegas_scoring:
                // The new value is stored at once and is only pushed to the game after the dialog
                // is confirmed. Example: with nowIsVegas false, checking the box stores true,
                // hides the cumulative mask and opens the dialog because true differs from false.
                assets.VEGAS_SCORING = isChecked;
                assets.setVegasScoring(isChecked);
                vegasScoreCumulativeMask.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // When the dialog's revert sets the box back to nowIsVegas, this re-entry stores
                // the old value and skips the dialog, so declining does not loop.
                if (isChecked != nowIsVegas) {
                    showDlg();
                }
                break;
            case R.id.setting_item_check_vegas_score_cumulative:
                assets.VEGAS_SCORE_CUMULATIVE = isChecked;
                assets.setVegasScoreCumulative(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingVegasScoringCum(isChecked);
                        }
                    });
                }
                break;
            case R.id.setting_item_check_draw_three:
                // Same before-and-after check as the all-winning case, so the event only logs a
                // real change.
                boolean wasDrawThree = assets.DRAW_THREE;
                assets.DRAW_THREE = isChecked;
                assets.setDrawThree(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingDrawThreeCard(isChecked);
                        }
                    });
                }
                if(wasDrawThree != isChecked){
                    EventLogUtil.logEvent("修改三张牌设置","是否使用",isChecked + "");
                }
                break;
            case R.id.setting_item_check_left_hand_mode:
                assets.LEFT_HAND_MODE = isChecked;
                assets.setLeftHandMode(isChecked);
                if (getParentActivity() != null) {
                    getParentActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AndroidLauncher.javaCallSettingLeftHandMode(isChecked);
                        }
                    });
                }
                break;
        }
    }

    private void showRenameDlg() {
        // No dialog is shown when the fragment is detached, since the dialog needs an activity
        // context.
        if (getActivity() == null)
            return;

        RenameDialog dlg = new RenameDialog(getActivity(), new RenameDialog.RenameDlListener() {
            @Override
            public void confirm(final String newName) {
                // The name is saved locally and shown only if the server call reports success; on
                // failure the label and stored name stay unchanged.
                NetUtil.getInstance().rename(GameApplication.userID, newName, new NetUtil.NetRenameListener() {
                    @Override
                    public void NetRenameResponse(boolean isSuccessd) {
                        if(isSuccessd){
                            NetSharePreference.getInstance(GameApplication.getInstance()).setUserName(newName);
                            textViewUsername.setText(newName);
                        }
                    }
                });
                // The event is logged at once, whatever the server later answers.
                EventLogUtil.logEvent("Daily--修改用户昵称", "Upload New Name:", newName);
            }

            @Override
            public void cancel() {

            }
        });
        dlg.show();
    }

    private void showDlg() {
        // Reads the value the Vegas handler has just stored, so it is the state the user is being
        // asked to confirm.
        final boolean isVegas = assets.VEGAS_SCORING;
        int tipId = isVegas ? R.string.tip_turn_on_vegas : R.string.tip_turn_off_vegas;

        CommonDialog dlg = new CommonDialog(getActivity(),
                tipId,
                R.string.no,
                R.string.yes,
                new DlgBtnClickListener() {
                    @Override
                    public void onClick(int index) {
                        // Index 0 is treated as declining. Example: isVegas true, so
                        // setChecked(false) fires onCheckedChanged with false, which equals
                        // nowIsVegas, restoring the asset value and mask without a second dialog.
                        if (index == 0) {
                            checkBoxVegasScoring.setChecked(!isVegas);
                        } else {
                            // On confirmation the screen is left first, then the GL thread applies
                            // the Vegas setting before starting a random new game, so the new game
                            // uses the new scoring.
                            EventLogUtil.logEvent("修改维加斯模式设置","是否开启",isVegas + "");
                            getParentActivity().onFragmentBack(SettingFragment.this);
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AndroidLauncher.javaCallSettingVegasScoring(isVegas);
                                    AndroidLauncher.javaCallNewGame("rand");
                                }
                            });
                        }
                    }
                });
        // Not cancelable, so the dialog can only close through one of its buttons, each of which
        // either reverts or applies the change.
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Indexed by the orientation value, 0 auto, 1 portrait and 2 landscape, so the order must
     * match what chooseOrientation stores and what the activity's setOrientation expects.
     */
    private static final int[] orientationTextIds = new int[]{
            R.string.orientation_auto,
            R.string.orientation_portrait,
            R.string.orientation_landscape
    };
    private void chooseOrientation() {
        // The current orientation is passed as the starting index for the list.
        ChoiceListDialog dlg = new ChoiceListDialog(getActivity(),
                getString(R.string.title_select_orientation),
                orientationTextIds,
                assets.ORIENTATION);
        dlg.setListener(new ChoiceListDialog.ChoiceClickListener() {
            @Override
            public void onChoiceClick(int index) {
                // The chosen index is stored, applied to the activity and then used to pick the
                // label, which relies on the dialog only returning indexes within
                // orientationTextIds.
                assets.ORIENTATION = index;
                assets.setOrientation(index);
                getParentActivity().setOrientation(index);
                textViewOrientation.setText(orientationTextIds[index]);
            }
        });
        dlg.show();
    }
}
