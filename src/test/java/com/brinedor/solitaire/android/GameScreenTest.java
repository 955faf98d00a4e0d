/*
 * Tests the game screen by calling AndroidLauncher's static engine callbacks directly and checking
 * what it does in reply: screens and dialogs opened, records and preferences written, and
 * runnables queued for the engine. Each test starts the app through start, which empties the
 * engine queue so later checks see only what their own steps cause. engineCalls turns the queued
 * runnables into readable strings and clears them. answer returns a result to the screen the
 * launcher started for a result, and backCloses checks that back removes a fragment and resumes
 * the game. idle(0) is run after callbacks so their posted work is done before the checks.
 */
package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.captured;
import static com.brinedor.solitaire.TestSupport.engineCall;
import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import com.brinedor.solitaire.android.dialogs.UnlockOneThemeDialog;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The game screen's jobs, driven through AndroidLauncher's engine callbacks as the game makes them. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set anew by each start, so after a second start in one test the helpers act on the newest
     * launcher.
     */
    private AndroidLauncher launcher;

    private AppStart start() throws Exception {
        AppStart s = AppStart.start();
        launcher = (AndroidLauncher) s.launcher;
        // Drops whatever the start itself queued, so the first engineCalls in a test lists only
        // calls its own steps cause.
        launcher.getGLQueue().clear();
        return s;
    }

    /**
     * What was queued for the engine, emptying the queue: each runnable's native method (the first
     * it calls names itself when run) and the values it carries, e.g. "javaCallNewGame winId=42".
     */
    private List<String> engineCalls() throws Exception {
        List<String> calls = new ArrayList<String>();
        for (Runnable r : launcher.getGLQueue()) {
            String call = engineCall(r);
            // Each captured value is appended as key=value in the order captured returns them. The
            // queue is cleared afterwards, so a second call returns only newer runnables.
            for (Map.Entry<String, Object> value : captured(r).entrySet()) {
                call += " " + value.getKey() + "=" + value.getValue();
            }
            calls.add(call);
        }
        launcher.getGLQueue().clear();
        return calls;
    }

    /** The screen the engine callback asked for, answered as the screen answers. */
    private IntentForResult answer(int resultCode, Intent data) {
        // The first idle lets the callback start its screen. The second runs what the launcher
        // does with the result, such as queueing engine calls. This needs a screen to have been
        // started for a result beforehand.
        idle(0);
        IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
        shadowOf(launcher).receiveResult(asked.intent, resultCode, data);
        idle(0);
        return asked;
    }

    private static Intent daily(String date, boolean isThree) {
        // Builds what a daily screen returns: the chosen date as taskDate and the three-card
        // choice as isThree.
        return new Intent().putExtra("taskDate", date).putExtra("isThree", isThree);
    }

    private static String dailyGame(String date, boolean isThree) {
        // The engine call expected when a daily game is chosen: the draw-three setting plus the
        // winning id ChallengeManager derives from the date. For example, ("2017-03-05", true)
        // gives "javaCallSettingDrawThreeCard isThree=true winId=" followed by that date's id.
        return "javaCallSettingDrawThreeCard isThree=" + isThree
                + " winId=" + ChallengeManager.getWinningId(ChallengeManager.parseDate(date));
    }

    private Fragment shownFragment() {
        // Idles first so pending fragment transactions are applied before main_container is looked
        // up.
        idle(0);
        return launcher.getFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The screen shown in main_container is a type; back closes it and resumes the game. */
    private void backCloses(Class<? extends Fragment> type) throws Exception {
        // The fragment is held before back is pressed so its isAdded can still be checked after
        // removal.
        Fragment shown = shownFragment();
        assertTrue(type.isInstance(shown));
        launcher.onBackPressed();
        idle(0);
        assertFalse(shown.isAdded());
        assertEquals(asList("javaCallResumeGame"), engineCalls());
    }

    private static boolean logged(String tag, String msg) {
        // Only an exact message under the tag counts, and any one matching entry is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLaterStartShowsTheStartupAdAndGoesOnWithARunningDailyGame() throws Exception {
        // Marking the app used before starting makes this a later start rather than a first one.
        GlobalData.setAppUsed(app, true);
        start();
        assertTrue(logged("ChartboostUtil", "showInterstitialAd Startup"));

        AndroidLauncher.showDailyChallenge();
        // Code 12 with a date resumes the game and queues that day's deal with three cards.
        answer(12, daily("2017-03-05", true));
        assertEquals(asList("javaCallResumeGame", dailyGame("2017-03-05", true)), engineCalls());

        // the app is closed in the daily game and started again
        start();
        // The game over on the new start still ends the daily game begun before, so that date's
        // challenge is stored as successful.
        AndroidLauncher.gameOver(400, 200, 90, 1);
        idle(0);
        assertTrue(ChallengeManager.getInstance(app).isChallengeSuccessful(ChallengeManager.parseDate("2017-03-05")));
        // With the daily game still running, back asks the engine for the challenge exit instead
        // of pausing.
        launcher.onBackPressed();
        assertEquals(asList("javaCallShowChallengeExit"), engineCalls());
    }

    @Test
    public void wonGamesAreStoredTheFifthAsksForARatingAndATheme() throws Exception {
        start();
        AndroidLauncher.showDailyChallenge();
        // Today's daily game is chosen with one card, won and then left, so the games that follow
        // are ordinary ones.
        answer(12, daily(ChallengeManager.formatDate(new Date()), false));
        AndroidLauncher.startNewGame(1);
        AndroidLauncher.gameOver(300, 100, 70, 1);
        AndroidLauncher.exitDailyChallenge();
        idle(0);
        assertTrue(ChallengeManager.getInstance(app).isChallengeSuccessful(new Date()));

        GameRecordManager records = GameRecordManager.getInstance(app);
        // The daily win adds nothing to the game records.
        assertEquals(0, records.getAllRecordsCount());
        for (int i = 1; i <= 5; i++) {
            // Four games pass 2 and the fifth passes 3. Only after the fifth game over is the
            // latest dialog a FiveFractionDialog.
            AndroidLauncher.startNewGame(i == 5 ? 3 : 2);
            AndroidLauncher.gameOver(100 * i, 60 + i, 80, i == 5 ? 3 : 2);
            assertEquals(i == 5, ShadowDialog.getLatestDialog() instanceof FiveFractionDialog);
        }
        assertEquals(5, records.getAllRecordsCount());
        assertEquals(5, records.getWinRecordsCount());
        // The top record is the fifth game: score 100 * 5 = 500 and time 60 + 5 = 65 from its
        // gameOver call. It must also be random.
        GameRecord top = records.getTopRecord(false);
        assertEquals(500, top.getScore());
        assertEquals(65, top.getTakeTime());
        assertTrue(top.isRandom());
        // its stars loop while it is up, so the looper idles only once it is closed
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

        // a top score of 5000 unlocks a theme; "use" opens the theme screen
        AndroidLauncher.startNewGame(2);
        AndroidLauncher.gameOver(5000, 100, 70, 2);
        idle(0);
        // The unlock offer must be the latest dialog, and its use button shows the theme fragment
        // in main_container.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof UnlockOneThemeDialog);
        offer.findViewById(R.id.unlocked_dlg_btn_use).performClick();
        assertTrue(shownFragment() instanceof GameThemeSettingFragment);
    }

    @Test
    public void pauseShowsTheMaskWithAnAdAndResumeHidesIt() throws Exception {
        start();
        // A pause with no dialog open shows the mask and fills the home ad container with a titled
        // ad.
        AndroidLauncher.pauseGame();
        idle(0);
        View mask = launcher.findViewById(R.id.mask_game_paused);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.home_fm_ad_container).getVisibility());
        assertFalse(text(launcher, R.id.home_fm_ad_title).isEmpty());

        // The resume button hides the mask and queues exactly one resume call.
        launcher.findViewById(R.id.main_btn_game_resume).performClick();
        idle(0);
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals(asList("javaCallResumeGame"), engineCalls());
    }

    @Test
    public void backClosesAnOpenScreenFirstThenAsksAndExitLeaves() throws Exception {
        start();
        // With nothing open, back pauses the engine and shows the exit dialog.
        launcher.onBackPressed();
        assertEquals(asList("javaCallPauseGame"), engineCalls());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // the engine answers javaCallPauseGame with pauseGame: no mask over the dialog
        AndroidLauncher.pauseGame();
        idle(0);
        assertEquals(View.GONE, launcher.findViewById(R.id.mask_game_paused).getVisibility());
        // The negative button stays in the game: the engine is resumed.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(asList("javaCallResumeGame"), engineCalls());

        // With a setting screen open, back closes only that screen. No new exit dialog appears, so
        // the latest alert is still the first one.
        AndroidLauncher.showSetting(2);
        backCloses(SettingFragment.class);
        assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());

        // With nothing open, back brings the exit dialog again, and its positive button finishes
        // the launcher.
        launcher.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theScreensTheGameOpensAndTheirAnswers() throws Exception {
        start();
        AndroidLauncher.showDailyChallenge();
        // The daily screen is started with request code 1, canQuit false and an empty taskDate.
        // Its answer resumes the game and queues the chosen deal.
        IntentForResult asked = answer(12, daily("2017-03-05", true));
        assertEquals(DailyChallengeActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1, asked.requestCode);
        assertFalse(asked.intent.getBooleanExtra("canQuit", true));
        assertEquals("", asked.intent.getStringExtra("taskDate"));
        assertEquals(asList("javaCallResumeGame", dailyGame("2017-03-05", true)), engineCalls());

        // The ranking screen is started with request code 6, the last chosen daily date as
        // rankDate and DefeatRate -1. Its daily answer also closes the big win before queueing the
        // new deal.
        AndroidLauncher.showRanklingList();
        asked = answer(12, daily("2017-03-06", false));
        assertEquals(RankActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(6, asked.requestCode);
        assertEquals("2017-03-05", asked.intent.getStringExtra("rankDate"));
        assertEquals(-1, asked.intent.getIntExtra("DefeatRate", 0));
        assertEquals(asList("javaCallResumeGame", "javaCallCloseBigWin", dailyGame("2017-03-06", false)),
                engineCalls());

        // Closing the big win starts a screen with request code 7 that carries the latest daily
        // date. Cancelling it resumes and replays the game.
        AndroidLauncher.bigWinCloseClick();
        asked = answer(Activity.RESULT_CANCELED, null);
        assertEquals(7, asked.requestCode);
        assertEquals("2017-03-06", asked.intent.getStringExtra("taskDate"));
        assertEquals(asList("javaCallResumeGame", "javaCallReplayGame"), engineCalls());

        // A cancelled statistics screen only resumes the game.
        AndroidLauncher.showStatistic();
        asked = answer(Activity.RESULT_CANCELED, null);
        assertEquals(StatisticActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(asList("javaCallResumeGame"), engineCalls());

        // openTheme shows the theme fragment in main_container, and back closes it.
        AndroidLauncher.openTheme(2);
        backCloses(GameThemeSettingFragment.class);
    }

    @Test
    public void shareMarketLogsLeavingTheDailyGameAndRotation() throws Exception {
        start();
        // share starts a chooser wrapping an ACTION_SEND with the app's share text.
        AndroidLauncher.share(2);
        idle(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));

        // Rotation is fixed to portrait, then set back to follow the sensor.
        AndroidLauncher.disableScreenRotate();
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        AndroidLauncher.resumeScreenRotate();
        idle(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, launcher.getRequestedOrientation());

        // A link to a package that is not installed is started with that URL as its data.
        AndroidLauncher.openMarketUrl("https://play.google.com/store/apps/details?id=com.example.other");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(app).getNextStartedActivity().getDataString());
        // installed, but with no screen to launch: nothing opens
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.service";
        // A package installed with no launch activity makes openMarketUrl start nothing at all,
        // not even the link.
        shadowOf(app.getPackageManager()).installPackage(noLauncher);
        AndroidLauncher.openMarketUrl("https://play.google.com/store/apps/details?id=com.example.service");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both logs reach the FlurryAgent tag. The event keeps its name, and the error becomes a
        // runtimeErrorLog event with a one-entry map of scene to message.
        AndroidLauncher.statisticLog("Game--hint");
        AndroidLauncher.runtimeErrorLog("scene", "missing card");
        idle(0);
        assertTrue(logged("FlurryAgent", "logEvent Game--hint"));
        assertTrue(logged("FlurryAgent", "logEvent runtimeErrorLog {scene=missing card}"));

        AndroidLauncher.showDailyChallenge();
        answer(12, daily("2017-03-05", true));
        // Discards the calls from the daily answer, so the next check sees only what the exit
        // queues.
        engineCalls();
        assertTrue(GlobalData.isDailyChallengeMode(app));
        // Leaving the daily game clears draw-three in the assets and clears daily mode. It queues
        // one draw-three setting call with no captured values.
        AndroidLauncher.exitDailyChallenge();
        idle(0);
        assertEquals(asList("javaCallSettingDrawThreeCard"), engineCalls());
        assertFalse(launcher.assets.DRAW_THREE);
        assertFalse(GlobalData.isDailyChallengeMode(app));
        // Out of daily mode, back pauses the engine instead of asking for the challenge exit.
        launcher.onBackPressed();
        assertEquals(asList("javaCallPauseGame"), engineCalls());

        // A landscape change queues a design-size call whose JSON starts with the width and ends
        // with orientation 1.
        Configuration land = new Configuration(launcher.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        launcher.onConfigurationChanged(land);
        String designSize = engineCalls().get(0);
        assertTrue(designSize, designSize.startsWith("javaCallSetOrientationDesignSize jsonStr={\"width\":"));
        assertTrue(designSize, designSize.endsWith("\"orientation\":1}"));
    }

    @Test
    public void theGuideHasThreePagesAndPlayKeepsTheLockScreenBox() throws Exception {
        AppStart s = start();
        // The guide is built from the start's next intent; once shown, the app is no longer marked
        // as in first use.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, s.next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guide_view_pager_indicators);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(GlobalData.isAppFirstUse(app));

        // Moving to the third page moves the enabled dot from the first indicator to the third.
        pager.setCurrentItem(2);
        idle(0);
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        // Pages are matched by a visible part_option rather than by index, and the last match is
        // kept. Its check box must start checked.
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.part_option).getVisibility() == View.VISIBLE) {
                last = pager.getChildAt(i);
            }
        }
        assertTrue(((CheckBox) last.findViewById(R.id.guide_check)).isChecked());
        // Play finishes the guide with the lock-screen box still checked, and the lock-screen
        // preference is on afterwards.
        last.findViewById(R.id.guide_btn_play).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceHelper.isShowLockScreen(app));
    }

    @Test
    public void aPushPostsANotificationAndTheReminderOnlyWhileTodaysChallengeIsOpen() throws Exception {
        start();
        // A message delivered to the messaging service posts notification 1 with its title and
        // body and an intent that opens AndroidLauncher.
        Robolectric.buildService(SolitaireFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                        .putExtra("title", "New themes").putExtra("body", "Come and see them"))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        Notification push = shadowOf(nm).getNotification(1);
        assertEquals("New themes", shadowOf(push).getContentTitle());
        assertEquals("Come and see them", shadowOf(push).getContentText());
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());

        // After the start, a repeating alarm with a one-day interval is scheduled. Firing it by
        // hand while today's challenge is unfinished posts reminder 2, which also opens
        // AndroidLauncher.
        ScheduledAlarm daily = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        daily.operation.send();
        idle(0);
        Notification reminder = shadowOf(nm).getNotification(2);
        assertEquals(app.getString(R.string.no_finish_challenge_local_message), shadowOf(reminder).getContentText());
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // All notifications are cleared first, so when the alarm fires again after today's daily
        // game is won, a missing reminder shows it posted nothing.
        nm.cancelAll();
        AndroidLauncher.showDailyChallenge();
        answer(12, daily(ChallengeManager.formatDate(new Date()), false));
        AndroidLauncher.gameOver(300, 100, 70, 1);
        idle(0);
        daily.operation.send();
        idle(0);
        assertNull(shadowOf(nm).getNotification(2));
    }
}
