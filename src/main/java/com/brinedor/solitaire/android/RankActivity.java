/*
 * Shows the daily-challenge leaderboard for one date: six server rank lists (top score, first play
 * and fewest moves, each for one-card and three-card games), the player's own best and first-game
 * records from local storage, the player's rank, and a defeat-rate line. onCreate resolves the
 * date, reads the local records, wires the views and calls requestRankList. Its callback fills the
 * six lists and netRankResult, then posts a message to LocalHandler, which refreshes the
 * RecyclerView and the status bar. Tab clicks, card-kind clicks and horizontal flings (which click
 * the neighbouring tab) go through changeRankListType for the header values and MSG_CHANGE_TYPE to
 * swap the visible list. The replay button hands the date and card kind back to the caller with
 * result code 12.
 */
package com.brinedor.solitaire.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinedor.solitaire.Utils.LaunchTimeLog;
import com.brinedor.solitaire.android.dialogs.RenameDialog;
import com.brinedor.solitaire.android.views.SharePopupWindow;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;
import com.brinedor.solitaire.netUtils.NetRankResult;
import com.brinedor.solitaire.netUtils.NetRecord;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RankActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes handled by LocalHandler. The first three report how a rank request ended;
     * MSG_CHANGE_TYPE asks it to re-pick rankList from the checked tab and card-kind buttons.
     */
    private static final int MSG_LOAD_OVER = 0;
    private static final int MSG_LOAD_FAIL = 1;
    private static final int MSG_LOAD_EMPTY = 2;
    private static final int MSG_CHANGE_TYPE = 3;

    private RecyclerView recyclerView;
    private TextView moveHeader;
    private ImageView cancelImgBtn;
    private ImageView shareImgBtn;
    private RadioButton topScoreBtn;
    private RadioButton firstPlayBtn;
    private RadioButton beeLineBtn;
    private Button replayBtn;
    private Button confirmBtn;

    /**
     * Text views of the header row showing the player's own record; changeRankListType fills them
     * for the selected tab.
     */
    private TextView myRankTextView;
    private TextView mTimeTv;
    private TextView mTimePrefixTv;
    private TextView mScorePrefixTv;
    private TextView mScoreTv;
    private TextView defeatRateTv;
    private TextView noteTv;
    /**
     * loadingBar is the status strip over the list; loadingProgressBar, noteTv and refreshBtn
     * inside it are shown or hidden by LocalHandler and the refresh click.
     */
    private ProgressBar loadingProgressBar;
    private View loadingBar;
    private Button refreshBtn;
    private SharePopupWindow sharePopupWindow;


    /**
     * The list currently shown. It is the same object passed to rankAdapter, so reassigning it has
     * no effect on the screen until setList and notifyDataSetChanged run in LocalHandler.
     */
    private List<rankModel> rankList = Collections.emptyList();
    private rankAdapter rankAdapter;
    /**
     * One list per tab and card kind, each empty until a successful load replaces it. LocalHandler
     * and the load callback choose among them by the checked radio buttons.
     */
    private List<rankModel> topScoreList = Collections.emptyList();
    private List<rankModel> firstPlayList = Collections.emptyList();
    private List<rankModel> fewestMoveList = Collections.emptyList();
    private List<rankModel> topScoreList3cards = Collections.emptyList();
    private List<rankModel> firstPlayList3cards = Collections.emptyList();
    private List<rankModel> fewestMoveList3cards = Collections.emptyList();
    private Handler handler;
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener onGestureListener;
    /**
     * Copied from GameApplication in onCreate; a row whose uid equals it is drawn as the player's
     * own row.
     */
    private String userID = "";
    private Date rankingDate = null;

    /**
     * isLoading is true while a rank request is in flight, and LocalHandler ignores every message
     * until it is cleared. isLoadingFail records that the last request ended invalid, so an empty
     * list after a tab switch shows the invalid-data note instead of the empty note.
     */
    private boolean isLoading = false;
    private boolean isLoadingFail = false;

    /**
     * Best record of the day and first-game record, read once in initRecordInfo. Each stays 0 when
     * no local record exists, so the header then shows 0 and a time of "00:00".
     */
    private int topScore;
    private int shortestMove;
    private int shortestTime;

    private int scoreForFirst;
    private int timeForFirst;

    /**
     * A negative value means the rate is unknown and setDefeatRateText fetches it from the server;
     * it is -1 when the intent carries no "DefeatRate" extra.
     */
    private int defeatRate;

    private RadioButton radioBtnOneCard = null;
    private RadioButton radioBtnThreeCard = null;

    /**
     * Used as the event category for the analytics events logged on this page.
     */
    private static final String PageName = "Daily Challenge Rank Page";

    /**
     * Handles taps inside the share popup. The popup is dismissed first, then the tapped item
     * decides whether a specific app, chosen by its package name, or the system share chooser gets
     * the shared text.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sharePopupWindow.dismiss();
            String text = getString(R.string.rankshare)
                    + " https://play.google.com/store/apps/details?id=com.brinedor.solitaire";
            switch (v.getId()) {
                case R.id.jy_sharepopup_facebook:
                    openThirdShareApp("com.facebook.katana", getString(R.string.app_name), text);
                    break;
                case R.id.jy_sharepopup_message:
                    openThirdShareApp("com.facebook.orca", getString(R.string.app_name), text);
                    break;
                case R.id.jy_sharepopup_twitter:
                    openThirdShareApp("com.twitter.android", getString(R.string.app_name), text);
                    break;
                case R.id.jy_sharepopup_more:
                    openDefaultShareActivity(getString(R.string.app_name), text);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resolves the ranking date first, because initRecordInfo, setDefeatRateText and
        // requestRankList all key their lookups on rankingDate.
        LaunchTimeLog.log("rank activity onCreate start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        userID = GameApplication.userID;

        Intent intent = getIntent();
        String rankDate = intent.getStringExtra("rankDate");

        // A missing or empty "rankDate" extra, or one that parseDate turns into null, falls back
        // to the current date.
        if (!TextUtils.isEmpty(rankDate)) {
            rankingDate = ChallengeManager.parseDate(rankDate);
        }

        if (rankingDate == null){
            rankingDate = new Date();
        }


        defeatRate = intent.getIntExtra("DefeatRate", -1);

        recyclerView = (RecyclerView) findViewById(R.id.jy_rank_recycleView);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on an empty list so getItemCount is 0 until the first load finishes.
        rankList = new ArrayList<>();
        rankAdapter = new rankAdapter();
        rankAdapter.setList(rankList);
        recyclerView.setAdapter(rankAdapter);

        loadingBar = findViewById(R.id.jy_rank_loading_bar);
        // LocalHandler is built here with the default constructor, so it runs its messages on the
        // looper of the thread running onCreate; the network callbacks reach the views only
        // through it.
        handler = new LocalHandler();
        onGestureListener = new LocalGestureListener();
        gestureDetector = new GestureDetector(this, onGestureListener);

        // Order matters: initRecordInfo fills the record fields and initView finds the header
        // views, and changeRankListType(0) needs both to draw the top-score header.
        initRecordInfo();
        initView();
        changeRankListType(0);

        // With no network, the fault dialog is shown and the rank request is skipped; the list
        // stays empty until the refresh button succeeds.
        if (!NetUtil.isNetworkConnected(this)) {
            showNetFaultDialog();
            return;
        }

        requestRankList();

        LaunchTimeLog.log("rank activity onCreate end");
    }

    /**
     * Reads two local records for rankingDate: the best one feeds the top-score and fewest-moves
     * headers, and the first one feeds the first-play header. A null record leaves the matching
     * fields at 0.
     */
    private void initRecordInfo() {
        ChallengeRecord record;
        record = ChallengeManager.getInstance(GameApplication.getInstance()).getBestRecord(rankingDate);
        if (record != null) {
            topScore = record.getScore();
            shortestMove = record.getMoves();
            shortestTime = record.getTakeTime();
        }

        record = ChallengeManager.getInstance(GameApplication.getInstance()).getFirstRecord(rankingDate);

        if (record != null) {
            scoreForFirst = record.getScore();
            timeForFirst = record.getTakeTime();
        }

    }


    /**
     * Looks up every view, sends each click to this activity's onClick and attaches the click
     * sound. It ends by filling the defeat-rate line, which may start a network request.
     */
    private void initView() {
        cancelImgBtn = (ImageView) findViewById(R.id.jy_rank_exit_ImgV);
        shareImgBtn = (ImageView) findViewById(R.id.jy_rank_share_ImgV);
        topScoreBtn = (RadioButton) findViewById(R.id.jy_rank_topscore_btn);
        firstPlayBtn = (RadioButton) findViewById(R.id.jy_rank_firstplay_btn);
        beeLineBtn = (RadioButton) findViewById(R.id.jy_rank_beeline_btn);
        replayBtn = (Button) findViewById(R.id.jy_rank_replay_btn);
        confirmBtn = (Button) findViewById(R.id.jy_rank_confirm_btn);
        myRankTextView = (TextView) findViewById(R.id.rank_text_my_rank);
        mScoreTv = (TextView) findViewById(R.id.jy_rank_mscore_Tv);
        mTimeTv = (TextView) findViewById(R.id.jy_rank_mtime_Tv);
        defeatRateTv = (TextView) findViewById(R.id.jy_rank_defeatrate_Tv);
        noteTv = (TextView) findViewById(R.id.jy_rank_note_Tv);
        refreshBtn = (Button) findViewById(R.id.jy_rank_refresh_btn);
        loadingProgressBar = (ProgressBar) findViewById(R.id.jy_rank_loading_progress);
        moveHeader = (TextView) findViewById(R.id.jy_rank_move);
        mScorePrefixTv = (TextView) findViewById(R.id.jy_rank_msocre_prefix_Tv);
        mTimePrefixTv = (TextView) findViewById(R.id.jy_rank_mtime_prefix_Tv);
        radioBtnOneCard = (RadioButton) findViewById(R.id.radio_btn_rank_kind_one_card);
        radioBtnThreeCard = (RadioButton) findViewById(R.id.radio_btn_rank_kind_three_card);

        cancelImgBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        topScoreBtn.setOnClickListener(this);
        firstPlayBtn.setOnClickListener(this);
        beeLineBtn.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);
        radioBtnOneCard.setOnClickListener(this);
        radioBtnThreeCard.setOnClickListener(this);

        ClickSoundUtil.bindClickSound(cancelImgBtn);
        ClickSoundUtil.bindClickSound(shareImgBtn);
        ClickSoundUtil.bindClickSound(topScoreBtn);
        ClickSoundUtil.bindClickSound(firstPlayBtn);
        ClickSoundUtil.bindClickSound(beeLineBtn);
        ClickSoundUtil.bindClickSound(replayBtn);
        ClickSoundUtil.bindClickSound(confirmBtn);
        ClickSoundUtil.bindClickSound(refreshBtn);
        ClickSoundUtil.bindClickSound(radioBtnOneCard);
        ClickSoundUtil.bindClickSound(radioBtnThreeCard);

        setDefeatRateText();
    }

    /**
     * Builds the styled defeat-rate line from a string resource formatted with either the rate and
     * "%" or "--%" when rate is negative. The text before the rate is 14sp, the rate and its '%'
     * are 20sp in a colour chosen by range, and the rest is 14sp.
     */
    private void showChallengeGrade(int rate) {
        String format;

        if (rate >= 0) {
            format = getString(R.string.challenge_grade, rate + "%");
        } else {
            format = getString(R.string.challenge_grade, "--%");
        }

        // the highlighted part spans the rate digits (or "--") and the '%' sign
        int idx_percent = format.indexOf('%');
        int idx_start = idx_percent - 1;
        if (rate == 100) {
            idx_start = idx_percent - 3;
        } else if (rate > 9) {
            idx_start = idx_percent - 2;
        } else if (rate < 0) {
            idx_start = idx_percent - 2;
        }

        Spannable textSpan = new SpannableStringBuilder(format);
        textSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, idx_start,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(20, true), idx_start, idx_percent + 1,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Colour bands: a negative rate (unknown) uses rate_color4, 0 to 30 uses rate_color1, 31
        // to 60 uses rate_color2, and anything above 60 uses rate_color3.
        if (rate < 0)
            textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rate_color4)), idx_start, idx_percent + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        else if (rate <= 30)
            textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rate_color1)), idx_start, idx_percent + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        else if (rate <= 60)
            textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rate_color2)), idx_start, idx_percent + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        else
            textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.rate_color3)), idx_start, idx_percent + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textSpan.setSpan(new AbsoluteSizeSpan(14, true), idx_percent + 1, format.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        defeatRateTv.setText(textSpan);
    }

    /**
     * Uses the rate passed in the intent when it is 0 or more. Otherwise it asks the server for
     * the rate of rankingDate and redraws on the UI thread through runOnUiThread, with -1 (shown
     * as "--%") when the server reports the date invalid.
     */
    private void setDefeatRateText() {

        if (defeatRate < 0) {
            int date = ChallengeManager.dateToNumber(rankingDate);
            NetUtil.getInstance().getDefeatRate(userID, date, new NetUtil.NetDefeatRateListener() {
                @Override
                public void NetDefeatResponse(double _defeatRate) {
                    // The server value is a double and is truncated toward zero, so 67.9 becomes
                    // 67.
                    defeatRate = (int) _defeatRate;

                    RankActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChallengeGrade(defeatRate);
                        }
                    });
                }

                @Override
                public void NetDefeatDateInValid() {
                    RankActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showChallengeGrade(-1);
                        }
                    });
                }
            });

        } else {
            showChallengeGrade(defeatRate);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each time the page starts while the stored user name is empty, the player is asked for a
        // name. Confirming sends it to the server and stores it locally, so the dialog is not
        // shown again on later starts; cancelling leaves the name empty.
        if (NetSharePreference.getInstance(GameApplication.getInstance()).getUserName().equals("")) {
            RenameDialog dialog = new RenameDialog(this, new RenameDialog.RenameDlListener() {
                @Override
                public void confirm(String newName) {
                    rename(userID, newName);
                    NetSharePreference.getInstance(GameApplication.getInstance()).setUserName(newName);
                    EventLogUtil.logEvent(PageName, "Upload New Name:", newName);

                }

                @Override
                public void cancel() {

                }
            });

            dialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Configuration configuration = getResources().getConfiguration();
        onOrientationChanged(configuration.orientation);
    }

    /**
     * Starts an asynchronous fetch of all six rank lists for rankingDate. Each of the three
     * outcomes clears isLoading before posting its message, because LocalHandler drops messages
     * while isLoading is true.
     */
    private void requestRankList() {
        if (NetUtil.isNetworkConnected(GameApplication.getInstance())) {
            isLoading = true;
            int date = ChallengeManager.dateToNumber(rankingDate);
            NetUtil.getInstance().getRankLists(date, new NetUtil.NetDataListener() {
                @Override
                public void NetDataResponse(NetRankResult result) {
                    // Kept for updateMyRank, which reads the player's own ranks from it. Score
                    // lists take the record's score and move lists take its move count.
                    netRankResult = result;
                    topScoreList = netRecordListToRankModelList(result.getOneCardTopScoreRankList(), true);
                    firstPlayList = netRecordListToRankModelList(result.getOneCardFirstGameRankList(), true);
                    fewestMoveList = netRecordListToRankModelList(result.getOneCardMinMovesRankList(), false);

                    topScoreList3cards = netRecordListToRankModelList(result.getThreeCardsTopScoreRankList(), true);
                    firstPlayList3cards = netRecordListToRankModelList(result.getThreeCardsFirstGameRankList(), true);
                    fewestMoveList3cards = netRecordListToRankModelList(result.getThreeCardsMinMovesRankList(), false);

                    // Picks the visible list from the current tab and card kind. If no tab is
                    // checked, rankList keeps its previous value.
                    boolean one = radioBtnOneCard.isChecked();
                    if (topScoreBtn.isChecked()) {
                        rankList = one ? topScoreList : topScoreList3cards;
                    } else if (firstPlayBtn.isChecked()) {
                        rankList = one ? firstPlayList : firstPlayList3cards;
                    } else if (beeLineBtn.isChecked()) {
                        rankList = one ? fewestMoveList : fewestMoveList3cards;
                    }

                    isLoading = false;
                    isLoadingFail = false;
                    handler.sendEmptyMessage(MSG_LOAD_OVER);

                }

                @Override
                public void NetDataInValid() {
                    isLoading = false;
                    isLoadingFail = true;

                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                }

                @Override
                public void NetDataEmpty() {
                    isLoading = false;
                    isLoadingFail = false;
                    handler.sendEmptyMessage(MSG_LOAD_EMPTY);
                }
            });
        } else {
            showNetFaultDialog();
        }
    }

    /**
     * Turns server records into rows, numbering them from their position: the first record becomes
     * rank "1". A null list gives an empty list. isScore chooses whether the shown value is the
     * record's score or its move count.
     */
    private List<rankModel> netRecordListToRankModelList(List<NetRecord> netList, boolean isScore) {
        List<rankModel> rankList = new ArrayList<>();

        if (netList != null) {
            for (int i = 0; i < netList.size(); i++) {
                NetRecord record = netList.get(i);
                rankModel model = new rankModel(record.uid, "" + (i + 1), record.name, isScore ? record.score : record.move);
                rankList.add(model);
            }
        }

        return rankList;
    }

    /**
     * Adds analytics events on top of the base share behaviour; the target app name in the event
     * comes from getAppName for the package.
     */
    @Override
    protected void openThirdShareApp(String packageName, String title, String text) {
        super.openThirdShareApp(packageName, title, text);
        EventLogUtil.logEvent("Daily--Share", "Daily Challenge Rank Pageto" + getAppName(packageName), "");
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");
    }

    @Override
    protected void openDefaultShareActivity(String title, String text) {
        super.openDefaultShareActivity(title, text);
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");

    }

    /**
     * Tab buttons first redraw the header for their index (0 top score, 1 first play, 2 fewest
     * moves), then post MSG_CHANGE_TYPE so LocalHandler swaps the list. The card-kind buttons only
     * post the message, because the header values do not depend on card kind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jy_rank_exit_ImgV:
                onBackPressed();
                break;
            case R.id.jy_rank_share_ImgV:
                // A new popup is created on each share tap and kept in sharePopupWindow, so
                // itemsOnClick and onConfigurationChanged can dismiss the one currently shown.
                sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
                sharePopupWindow.showAtLocation(findViewById(R.id.jy_rank_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.jy_rank_topscore_btn:
                changeRankListType(0);
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                EventLogUtil.logEvent(PageName, "TopScore List Opened", "");
                break;
            case R.id.jy_rank_firstplay_btn:
                changeRankListType(1);
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                EventLogUtil.logEvent(PageName, "FirstPlay List Opened", "");
                break;
            case R.id.jy_rank_beeline_btn:
                changeRankListType(2);
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                EventLogUtil.logEvent(PageName, "FewestMove List Opened", "");
                break;
            case R.id.radio_btn_rank_kind_one_card:
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                break;
            case R.id.radio_btn_rank_kind_three_card:
                handler.sendEmptyMessage(MSG_CHANGE_TYPE);
                break;
            case R.id.jy_rank_refresh_btn:
                // The progress bar is shown and the note and refresh button hidden at once;
                // LocalHandler restores them when the request ends.
                requestRankList();
                loadingProgressBar.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.GONE);
                noteTv.setVisibility(View.GONE);
                break;
            case R.id.jy_rank_replay_btn:
                EventLogUtil.logEvent(PageName, "Replay event", "");

                Intent intent = new Intent();
                // The date goes back in the string form produced by ChallengeManager.formatDate,
                // and "isThree" is true when the three-card kind is selected.
                intent.putExtra("taskDate", ChallengeManager.formatDate(rankingDate));
                intent.putExtra("isThree", radioBtnThreeCard.isChecked());
                // setResult must come before the activity finishes, or the caller would not
                // receive code 12 and the "taskDate" and "isThree" extras.
                setResult(12, intent);
                onBackPressed();
                break;
            case R.id.jy_rank_confirm_btn:
                EventLogUtil.logEvent(PageName, "Sure event", "");

                onBackPressed();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open share popup is dismissed on configuration change; the player must tap share
        // again to reopen it.
        if (sharePopupWindow != null && sharePopupWindow.isShowing())
            sharePopupWindow.dismiss();
        onOrientationChanged(newConfig.orientation);
    }

    private void onOrientationChanged(int orientation) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Redraws the header row for tab index 0, 1 or 2; any other value changes nothing. The
     * fewest-moves tab shows the move count and hides the time fields, and the other two tabs show
     * a score and a formatted time.
     */
    private void changeRankListType(int type) {
        if (type == 0) {
            moveHeader.setText(getString(R.string.score));
            mScorePrefixTv.setText(getString(R.string.mscore) + " ");
            mScoreTv.setText("" + topScore);
            mTimePrefixTv.setVisibility(View.VISIBLE);
            mTimeTv.setVisibility(View.VISIBLE);
            mTimeTv.setText(timeToFormat(shortestTime));
        } else if (type == 1) {
            moveHeader.setText(getString(R.string.score));
            mScorePrefixTv.setText(getString(R.string.mscore) + " ");
            mScoreTv.setText("" + scoreForFirst);
            mTimePrefixTv.setVisibility(View.VISIBLE);
            mTimeTv.setVisibility(View.VISIBLE);
            mTimeTv.setText(timeToFormat(timeForFirst));
        } else if (type == 2) {
            moveHeader.setText(getString(R.string.move));
            mScorePrefixTv.setText(getString(R.string.mstep) + " ");
            mScoreTv.setText("" + shortestMove);
            mTimePrefixTv.setVisibility(View.GONE);
            mTimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the new name to the server; the result is only logged, and the local name is stored by
     * the caller whatever the outcome.
     */
    private void rename(final String uid, final String name) {
        NetUtil.getInstance().rename(uid, name, new NetUtil.NetRenameListener() {
            @Override
            public void NetRenameResponse(boolean isSuccess) {
                Log.i("user rename result is ", "" + isSuccess);

            }
        });
    }

    /**
     * Draws rows from the list given to setList. That list is stored as is and not copied, so a
     * caller that changes or swaps it must call notifyDataSetChanged afterwards.
     */
    private class rankAdapter extends RecyclerView.Adapter {
        private List<rankModel> rankList;

        public rankAdapter() {
        }

        public void setList(List<rankModel> rankList) {
            this.rankList = rankList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each row is inflated from the rank_item layout with no parent, and the holder looks
            // up the item's own views by id.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rank_item, null);

            return new rankHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            rankHolder holder = (rankHolder) viewHolder;
            holder.position = position;
            rankModel model = rankList.get(position);

            // The player's own row gets the highlight background, the label "me" and highlight
            // colours. The else branch resets background and colours, because holders are reused
            // for other rows.
            if (model.uid.equals(userID)) {
                holder.rootView.setBackgroundResource(R.drawable.ca_highlight_bg);

                holder.name.setText("me");
                holder.name.setTextColor(getResources().getColor(R.color.highlightcolor));
                holder.score.setTextColor(getResources().getColor(R.color.highlightcolor));
            } else {
                holder.rootView.setBackgroundResource(R.drawable.ca_bg);

                holder.name.setText(model.userName);
                holder.name.setTextColor(getResources().getColor(R.color.lightgold));
                holder.score.setTextColor(getResources().getColor(R.color.lightgold));
            }

            // Ranks 1 to 3 show a medal image with no text. Other ranks clear the background with
            // 0, so a recycled holder does not keep a medal from an earlier row.
            if (model.rankNum.equals("1")) {
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank1);
                holder.rankNum.setText("");
            } else if (model.rankNum.equals("2")) {
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank2);
                holder.rankNum.setText("");
            } else if (model.rankNum.equals("3")) {
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank3);
                holder.rankNum.setText("");
            } else {
                holder.rankNum.setBackgroundResource(0);
                holder.rankNum.setText(model.rankNum);
            }

            holder.score.setText(model.userScore);

        }

        @Override
        public int getItemCount() {
            return rankList.size();
        }
    }

    /**
     * Caches the four views of one row so onBindViewHolder does not look them up again on each
     * bind.
     */
    class rankHolder extends RecyclerView.ViewHolder {
        public int position;
        View rootView;
        TextView rankNum;
        TextView name;
        TextView score;

        public rankHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.jy_rank_item);
            rankNum = (TextView) itemView.findViewById(R.id.jy_rank_item_ranknum);
            name = (TextView) itemView.findViewById(R.id.jy_rank_item_user);
            score = (TextView) itemView.findViewById(R.id.jy_rank_item_score);
        }
    }

    /**
     * One leaderboard row; every field is a string, including the rank number and the shown score
     * or move count.
     */
    class rankModel {
        private String uid;
        private String rankNum;
        private String userName;
        private String userScore;

        public rankModel(String uid, String rankNum, String userName, String userScore) {
            this.uid = uid;
            this.rankNum = rankNum;
            this.userName = userName;
            this.userScore = userScore;
        }
    }

    /**
     * Applies load results and tab changes to the views on the handler's thread. While isLoading
     * is true every message, including MSG_CHANGE_TYPE, is dropped, so a tab switched during a
     * load shows its list only when the load result arrives.
     */
    class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isLoading) {
                return;
            }
            if (msg.what == MSG_LOAD_OVER) {
                // A successful load can still give an empty list for the current tab; the strip
                // then stays visible with the empty note.
                if (rankList.size() == 0) {
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingProgressBar.setVisibility(View.GONE);
                    noteTv.setVisibility(View.VISIBLE);
                    noteTv.setText(getString(R.string.emptynote));
                } else {
                    loadingProgressBar.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
                rankAdapter.setList(rankList);
                rankAdapter.notifyDataSetChanged();

                updateMyRank();
            } else if (msg.what == MSG_LOAD_FAIL) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                noteTv.setVisibility(View.VISIBLE);
                noteTv.setText(getString(R.string.invaliddatanote));
                refreshBtn.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_LOAD_EMPTY) {
                loadingBar.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                noteTv.setVisibility(View.VISIBLE);
                noteTv.setText(getString(R.string.emptynote));
            } else if (msg.what == MSG_CHANGE_TYPE) {
                if (radioBtnOneCard.isChecked()) {
                    if (topScoreBtn.isChecked()) {
                        rankList = topScoreList;
                    } else if (firstPlayBtn.isChecked()) {
                        rankList = firstPlayList;
                    } else {
                        rankList = fewestMoveList;
                    }
                } else {
                    if (topScoreBtn.isChecked()) {
                        rankList = topScoreList3cards;
                    } else if (firstPlayBtn.isChecked()) {
                        rankList = firstPlayList3cards;
                    } else {
                        rankList = fewestMoveList3cards;
                    }
                }
                updateMyRank();


                if (rankList.size() == 0) {
                    loadingBar.setVisibility(View.VISIBLE);
                    noteTv.setVisibility(View.VISIBLE);
                    if (isLoadingFail) {
                        noteTv.setText(getString(R.string.invaliddatanote));
                    } else {
                        noteTv.setText(getString(R.string.emptynote));
                    }
                } else {
                    noteTv.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }
                rankAdapter.setList(rankList);
                rankAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A horizontal fling longer than a third of the screen width moves one tab: rightward toward
     * top score, leftward toward fewest moves. On a 1080-pixel-wide display the drag must exceed
     * 360 pixels. performClick runs the same onClick path as a tap.
     */
    class LocalGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();
            int width = (getWindow().getWindowManager().getDefaultDisplay().getWidth()) / 3;
            if (deltaX > width) {
                if (beeLineBtn.isChecked()) {
                    firstPlayBtn.performClick();
                    ClickSoundUtil.getInstance().playSound(0);
                } else if (firstPlayBtn.isChecked()) {
                    topScoreBtn.performClick();
                    ClickSoundUtil.getInstance().playSound(0);
                }
            } else if (deltaX < width * -1) {
                if (topScoreBtn.isChecked()) {
                    firstPlayBtn.performClick();
                    ClickSoundUtil.getInstance().playSound(0);
                } else if (firstPlayBtn.isChecked()) {
                    beeLineBtn.performClick();
                    ClickSoundUtil.getInstance().playSound(0);
                }
            }
            // Returning false leaves the fling unconsumed, so the view under the finger still
            // handles it.
            return false;
        }

    }

    /**
     * Turns seconds into "HH:MM:SS", with 0 giving "00:00". For example 3725 gives h = 1, m = 2, s
     * = 5 and the text "01:02:05"; hours are not wrapped, so 90000 gives "25:00:00".
     */
    public String timeToFormat(int sec) {
        String format = "00:00";
        if (sec != 0) {
            int h = sec / 60 / 60;
            int m = sec / 60 % 60;
            int s = sec % 60;
            format = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return format;
    }

    /**
     * Stays null until the first successful load; updateMyRank reads it.
     */
    private NetRankResult netRankResult = null;

    /**
     * Reads the player's rank for the current tab and card kind from the last load result. A null
     * result or a rank of 0 shows "--", and any other value shows the number as is.
     */
    private void updateMyRank() {
        int rankNum;
        if (radioBtnOneCard.isChecked()) {
            if (topScoreBtn.isChecked()) {
                rankNum = netRankResult == null ? 0 : netRankResult.getOneCardTopScoreRank();
            } else if (firstPlayBtn.isChecked()) {
                rankNum = netRankResult == null ? 0 : netRankResult.getOneCardFirstGameRank();
            } else {
                rankNum = netRankResult == null ? 0 : netRankResult.getOneCardMinMovesRank();
            }
        } else {
            if (topScoreBtn.isChecked()) {
                rankNum = netRankResult == null ? 0 : netRankResult.getThreeCardsTopScoreRank();
            } else if (firstPlayBtn.isChecked()) {
                rankNum = netRankResult == null ? 0 : netRankResult.getThreeCardsFirstGameRank();
            } else {
                rankNum = netRankResult == null ? 0 : netRankResult.getThreeCardsMinMovesRank();
            }
        }

        String myRank = rankNum == 0 ? "--" : "" + rankNum;
        myRankTextView.setText(myRank);
    }

}
