/*
 * Drives the launcher's settings screen through Robolectric, tapping each row and checking its
 * effects together: the flag kept in CocosAssetManager, the engine calls queued on the launcher's
 * GL queue, and any dialog, activity or fragment that opens or closes. Both screen tests start the
 * app through Ui.start, open settings with AndroidLauncher.showSetting and run idle before looking
 * up rows on the launcher. Engine calls are always compared from a queue size captured just before
 * a tap, so only the calls that tap caused are counted.
 */
package com.brinedor.solitaire.android.ui;

import static com.brinedor.solitaire.TestSupport.engineCalls;
import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.text;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.HelpActivity;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a public boolean field by name, through reflection, from a newly built
     * CocosAssetManager, so the check does not depend on any instance the screen holds; a wrong
     * field name fails with NoSuchFieldException.
     */
    private boolean stored(String field) throws Exception {
        return CocosAssetManager.class.getField(field).getBoolean(new CocosAssetManager(app));
    }

    @Test
    public void eachRowStoresItsValueAndTellsTheEngine() throws Exception {
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        AndroidLauncher.showSetting(0);
        idle(0);
        // Each row holds a checkbox id, the CocosAssetManager field its tap must flip, and the
        // engine method the tap must queue; null means the tap must queue nothing, as for the
        // background music row.
        Object[][] rows = {
                {R.id.setting_item_check_sound, "SOUND_ENABLED", "javaCallSettingSoundStatus"},
                {R.id.setting_item_check_bg_music, "BG_MUSIC", null},
                {R.id.setting_item_check_all_winning, "ALL_WINNING", "javaCallSettingWinningStatus"},
                {R.id.setting_item_check_show_score, "SHOW_SCORE", "javaCallSettingShowScore"},
                {R.id.setting_item_check_show_time, "SHOW_TIME", "javaCallSettingShowTime"},
                {R.id.setting_item_check_show_moves, "SHOW_MOVES", "javaCallSettingShowMoves"},
                {R.id.setting_item_check_draw_three, "DRAW_THREE", "javaCallSettingDrawThreeCard"},
                {R.id.setting_item_check_left_hand_mode, "LEFT_HAND_MODE", "javaCallSettingLeftHandMode"}};
        for (Object[] row : rows) {
            CheckBox box = (CheckBox) launcher.findViewById((Integer) row[0]);
            String field = (String) row[1];
            // The box's state before the tap must already match the stored field, so a box that
            // shows a stale value fails here and not after the toggle.
            boolean was = box.isChecked();
            assertEquals(field, was, stored(field));
            // Taking the queue size before the tap makes engineCalls report only what this tap
            // queued; for the sound row that must be exactly javaCallSettingSoundStatus.
            int n = launcher.getGLQueue().size();
            tap(box);
            assertEquals(field, !was, stored(field));
            // Arrays.asList on the one name builds a one-element list, so an extra or a missing
            // call fails the comparison.
            assertEquals(row[2] == null ? Collections.emptyList() : Arrays.asList(row[2]), engineCalls(launcher, n));
        }

        // The lock screen row keeps its value through PreferenceHelper, not CocosAssetManager, so
        // it is checked outside the loop.
        boolean lock = PreferenceHelper.isShowLockScreen(app);
        Ui.tap(R.id.setting_item_check_lock_screen);
        assertEquals(!lock, PreferenceHelper.isShowLockScreen(app));

        // orientation: a choice list; the choice is stored and applied
        Ui.tap(R.id.setting_item_orientation);
        // The orientation choices are in the latest dialog's list; clicking position 2 must store
        // 2, request SCREEN_ORIENTATION_SENSOR_LANDSCAPE from the activity and set the row's label
        // to the landscape string.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 0);
        assertEquals(2, new CocosAssetManager(app).ORIENTATION);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, launcher.getRequestedOrientation());
        assertEquals(app.getString(R.string.orientation_landscape),
                text(launcher, R.id.setting_item_text_orientation));

        // the player name: an empty confirm keeps the dialog; the label changes once the server stores it (none here)
        Ui.tap(R.id.setting_item_username);
        Dialog rename = ShadowDialog.getLatestDialog();
        // Confirming while the edit text is still empty must leave the rename dialog showing.
        tap(rename.findViewById(R.id.rename_dlg_btn_confirm));
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.rename_dlg_editT)).setText("Ann");
        tap(rename.findViewById(R.id.rename_dlg_btn_confirm));
        assertFalse(rename.isShowing());
        // With no server to take the name, the label still reads Guest even though the dialog has
        // closed.
        assertEquals("Guest", text(launcher, R.id.setting_item_text_username));
        // Started here so the second rename has a server to reach; the label changes
        // asynchronously, hence waitFor, and the finally block stops the server even when the wait
        // fails.
        StandInServer server = StandInServer.create().start();
        try {
            Ui.tap(R.id.setting_item_username);
            rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.rename_dlg_editT)).setText("Ann");
            tap(rename.findViewById(R.id.rename_dlg_btn_confirm));
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "Ann".equals(text(launcher, R.id.setting_item_text_username));
                }
            });
        } finally {
            server.stop();
        }

        Ui.tap(R.id.setting_item_help);
        // The help row must start HelpActivity; getNextStartedActivity takes the intent from the
        // shadow application's record of started activities.
        assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Ui.tap(R.id.setting_item_more_games);
        // The more games row is checked only through log output, taking the last entry under that
        // tag.
        List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("ChartboostUtil");
        assertEquals("showMoreAppsAd Default", ads.get(ads.size() - 1).msg);

        int n = launcher.getGLQueue().size();
        // Exit pauses the engine and shows an alert dialog; dismissing it keeps that dialog from
        // being the latest one for the checks that follow.
        Ui.tap(R.id.setting_btn_exit);
        assertEquals(Arrays.asList("javaCallPauseGame"), engineCalls(launcher, n));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // change theme, and back from there to the settings
        Ui.tap(R.id.setting_item_change_theme);
        // Changing theme replaces settings with the theme fragment, and the theme screen's back
        // button must bring the settings fragment back rather than close both.
        assertTrue(GameThemeSettingFragment.getInstance().isAdded());
        Ui.tap(R.id.theme_btn_back);
        assertTrue(SettingFragment.instance().isAdded());

        n = launcher.getGLQueue().size();
        // The settings back button removes the fragment and queues exactly one engine call,
        // javaCallResumeGame.
        Ui.tap(R.id.setting_btn_back);
        assertFalse(SettingFragment.instance().isAdded());
        assertEquals(Arrays.asList("javaCallResumeGame"), engineCalls(launcher, n));
    }

    @Test
    public void vegasAsksFirstAndIsSentOnYes() throws Exception {
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        AndroidLauncher.showSetting(0);
        idle(0);
        // While Vegas scoring is off, the cumulative row is covered by a visible mask.
        View cumulativeMask = launcher.findViewById(R.id.setting_item_vegas_score_cumulative_mask);
        assertEquals(View.VISIBLE, cumulativeMask.getVisibility());
        int n = launcher.getGLQueue().size();

        Ui.tap(R.id.setting_item_check_vegas_scoring);
        // Tapping the Vegas box opens a dialog that cannot be cancelled, so the player must answer
        // with one of its buttons.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(ask).isCancelable());
        // The left button declines: the stored flag and the box stay false and no engine call is
        // queued.
        tap(ask.findViewById(R.id.common_dlg_btn_left));
        assertFalse(stored("VEGAS_SCORING"));
        assertFalse(((CheckBox) launcher.findViewById(R.id.setting_item_check_vegas_scoring)).isChecked());
        assertEquals(Collections.emptyList(), engineCalls(launcher, n));

        Ui.tap(R.id.setting_item_check_vegas_scoring);
        // The right button accepts: the flag is stored, settings close, and the engine gets
        // javaCallResumeGame and then javaCallSettingVegasScoring, in that order.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dlg_btn_right));
        assertTrue(stored("VEGAS_SCORING"));
        assertFalse(SettingFragment.instance().isAdded());
        assertEquals(Arrays.asList("javaCallResumeGame", "javaCallSettingVegasScoring"), engineCalls(launcher, n));

        // with Vegas on, the cumulative score can be set
        AndroidLauncher.showSetting(0);
        idle(0);
        assertEquals(View.GONE, launcher.findViewById(R.id.setting_item_vegas_score_cumulative_mask).getVisibility());
        n = launcher.getGLQueue().size();
        Ui.tap(R.id.setting_item_check_vegas_score_cumulative);
        assertFalse(stored("VEGAS_SCORE_CUMULATIVE"));
        assertEquals(Arrays.asList("javaCallSettingVegasScoringCum"), engineCalls(launcher, n));
    }

    /**
     * Searches the whole view tree depth first for a TextView whose text equals the given text
     * exactly; the |= keeps scanning every child instead of stopping at the first match, and a
     * view that is neither a TextView nor a ViewGroup yields false.
     */
    private static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().equals(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void helpShowsTheRulesAndGoesBack() throws Exception {
        // setup() takes HelpActivity through create, start and resume, so its content is in place
        // before the search.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.help_content)));
        tap(help.findViewById(R.id.help_btn_back));
        // The back button must finish the activity.
        assertTrue(help.isFinishing());
    }
}
