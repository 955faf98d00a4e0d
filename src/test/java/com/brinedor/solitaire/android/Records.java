package com.brinedor.solitaire.android;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static com.brinedor.solitaire.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;
import com.brinedor.solitaire.netUtils.NetRankResult;
import com.brinedor.solitaire.netUtils.NetRecord;
import com.brinedor.solitaire.netUtils.NetUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Shared steps of the records tests: the players and their wins, lists, shares and swipes. */
public final class Records {

    public static final String TODAY = ChallengeManager.formatDate(new Date());

    /** The id the app found at start (none here: no Play services, no ANDROID_ID) becomes uid. */
    public static void player(String uid) throws Exception {
        final CountDownLatch lookedUp = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                lookedUp.countDown();
            }
        });
        assertTrue(lookedUp.await(10, TimeUnit.SECONDS));
        GameApplication.userID = uid;
    }

    /** The player wins today's daily game, started as the calendar's Play starts it. */
    public static void dailyWin(AppStart s, boolean three, int score, int seconds, int moves) {
        AndroidLauncher.showDailyChallenge();
        idle(0);
        shadowOf(s.launcher).receiveResult(shadowOf(s.launcher).getNextStartedActivity(), 12,
                new Intent().putExtra("taskDate", TODAY).putExtra("isThree", three));
        AndroidLauncher.gameOver(score, seconds, moves, 1);
    }

    /** Waits until n of today's wins are marked uploaded. */
    public static void waitUploaded(final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int uploaded = 0;
                for (ChallengeRecord r : ChallengeManager.getInstance(RuntimeEnvironment.getApplication())
                        .getChallengeSuccessfulRecords(new Date())) {
                    uploaded += r.isUploaded() ? 1 : 0;
                }
                return uploaded == n;
            }
        });
    }

    /** Another player's app uploads a win of today and the medal counts, and sets a name. */
    public static void otherPlayer(String uid, String name, int score, int moves, boolean three, int medals)
            throws Exception {
        Answers answers = new Answers();
        NetUtil.getInstance().uploadRecord(uid, score, moves, 60, true, three, "1",
                ChallengeManager.dateToNumber(new Date()), answers);
        NetUtil.getInstance().fixMedalData(uid, medals, medals / 10, medals / 20, medals / 30, answers);
        NetUtil.getInstance().rename(uid, name, answers);
        answers.await(3);
    }

    /** The server's medal list as another player's app gets it: "medals [name count, ...]". */
    public static String medals() throws Exception {
        Answers answers = new Answers();
        NetUtil.getInstance().getMedalList(answers);
        return answers.await(1).get(0);
    }

    /** What NetUtil's callbacks report, a line each. */
    public static class Answers extends ArrayList<String> implements NetUtil.NetUploadListener,
            NetUtil.NetResultListener, NetUtil.NetDefeatRateListener, NetUtil.NetDataListener,
            NetUtil.NetRenameListener, NetUtil.NetMedalListener {

        public Answers await(final int n) throws Exception {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return size() == n;
                }
            });
            return this;
        }

        @Override
        public void NetUploadResponse(boolean isSuccessed, String defeatRate) {
            add("upload " + isSuccessed);
        }

        @Override
        public void onSuccess(String result) {
            add("fix done");
        }

        @Override
        public void onFailure(int errCode, String e) {
            add("fix failed");
        }

        @Override
        public void NetDefeatResponse(double defeatRate) {
            add("rate " + defeatRate);
        }

        @Override
        public void NetDefeatDateInValid() {
            add("rate invalid");
        }

        @Override
        public void NetDataResponse(NetRankResult result) {
            add("ranks");
        }

        @Override
        public void NetDataInValid() {
            add("ranks invalid");
        }

        @Override
        public void NetDataEmpty() {
            add("ranks empty");
        }

        @Override
        public void NetRenameResponse(boolean isSuccess) {
            add("rename " + isSuccess);
        }

        @Override
        public void NetMedalResponse(Dictionary dict) {
            List<String> medals = new ArrayList<String>();
            for (NetRecord r : (List<NetRecord>) dict.get("1")) {
                medals.add(r.name + " " + r.score);
            }
            add("medals " + medals);
        }

        @Override
        public void NetMedalInValid() {
            add("medals invalid");
        }

        @Override
        public void NetMedalEmpty() {
            add("medals empty");
        }
    }

    /** The text of view id in row i of a list, as its adapter binds the row. */
    public static String cell(RecyclerView list, int i, int id) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, i);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Shares through target of the share button's popup: the intent sent. */
    public static Intent share(Activity a, int shareButton, int target) throws Exception {
        tap(a.findViewById(shareButton));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(target).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A quick horizontal swipe of a finger across the middle of the screen. */
    public static void swipe(Activity a, boolean toLeft) {
        View decor = a.getWindow().getDecorView();
        float from = decor.getWidth() * (toLeft ? 0.9f : 0.1f);
        float to = decor.getWidth() * (toLeft ? 0.1f : 0.9f);
        float y = decor.getHeight() * 0.6f;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
        // with the frames (layout) a short while brings
        idle(20);
    }
}
