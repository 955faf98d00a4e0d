/*
 * Shows solitaire statistics for either the standard or the vegas record set, optionally narrowed
 * to one-card or three-card games. changeListForRandomOrVegas loads the chosen set from
 * GameRecordManager into gameRecordList. changeListForOverView1Card3Cards filters and aggregates
 * that list, and insertInfoToList writes the resulting strings into six text views. Radio-button
 * taps and horizontal swipes on the root view switch sets and filters, onResume reloads the
 * checked set, and the reset button clears the display, the stored history and the loaded list.
 * gamesPlayed holds the count of the current view and is inserted into the share text.
 */
package com.brinedor.solitaire.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinedor.solitaire.android.views.SharePopupWindow;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class StatisticActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
    private ImageView cancelImgBtn,shareImgBtn;
    private TextView mGamesWonTv,mWinRateTv,mGamesPlayedTv,mFastesWinTv;
    private TextView mFewestMovesTv,mHighScoreTv;
    private RadioButton overviewBtn,onecardBtn,threecardsBtn,standardBtn,vegasBtn;
    private Button   resetBtn;
    /**
     * Records of the selected set in the order GameRecordManager returns them; empty until
     * onResume loads a set.
     */
    private List<GameRecord> gameRecordList=Collections.emptyList();
    private static final String PageName = "Statistic Page";
    /**
     * These labels double as dictionary keys in insertInfoToList, so each must stay distinct and
     * match a case there.
     */
    private static final String GamesWon = "Games Won";
    private static final String WinRate = "Win Rate";
    private static final String GamesPlayed = "Games Played";
    private static final String FastetWin = "Fastest Win";
    private static final String FewestMoves = "Fewest Moves";
    private static final String HighScore = "High Score";
    /**
     * Games counted in the current view; set by the aggregation and by resetList, and read when
     * the share text is built.
     */
    private int gamesPlayed=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        cancelImgBtn   = (ImageView) findViewById(R.id.jy_statistics_exit_ImgV);
        shareImgBtn    = (ImageView) findViewById(R.id.jy_statistics_share_ImgV);
        mGamesWonTv    = (TextView)  findViewById(R.id.jy_statistics_gameswon_Tv);
        mWinRateTv     = (TextView)  findViewById(R.id.jy_statistics_winrate_Tv);
        mGamesPlayedTv = (TextView)  findViewById(R.id.jy_statistics_gamesplayed_Tv);
        mFastesWinTv   = (TextView)  findViewById(R.id.jy_statistics_fastestwin_Tv);
        mFewestMovesTv = (TextView)  findViewById(R.id.jy_statistics_fewestmoves_Tv);
        mHighScoreTv   = (TextView)  findViewById(R.id.jy_statistics_highscore_Tv);
        overviewBtn    = (RadioButton)  findViewById(R.id.jy_statistics_overview_btn);
        onecardBtn     = (RadioButton)  findViewById(R.id.jy_statistics_onecard_btn);
        threecardsBtn  = (RadioButton)  findViewById(R.id.jy_statistics_threecards_btn);
        standardBtn    = (RadioButton)  findViewById(R.id.jy_statistics_standard_btn);
        vegasBtn       = (RadioButton)  findViewById(R.id.jy_statistics_vegas_btn);
        resetBtn       = (Button)  findViewById(R.id.jy_statistics_reset_btn);
        cancelImgBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        overviewBtn.setOnClickListener(this);
        onecardBtn.setOnClickListener(this);
        threecardsBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        standardBtn.setOnClickListener(this);
        vegasBtn.setOnClickListener(this);

        ClickSoundUtil.bindClickSound(cancelImgBtn);
        ClickSoundUtil.bindClickSound(shareImgBtn);
        ClickSoundUtil.bindClickSound(overviewBtn);
        ClickSoundUtil.bindClickSound(onecardBtn);
        ClickSoundUtil.bindClickSound(threecardsBtn);
        ClickSoundUtil.bindClickSound(resetBtn);
        ClickSoundUtil.bindClickSound(standardBtn);
        ClickSoundUtil.bindClickSound(vegasBtn);
        // Swipes switch between the two record sets. A rightward fling longer than a third of the
        // screen width moves from vegas to standard, and a leftward one moves from standard to
        // vegas; on a 1080-pixel-wide display the threshold is 360 pixels. A fling toward the set
        // already selected does nothing.
        onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                float startx=e1.getX();
                float endx=e2.getX();
                float starty=e1.getY();
                float endy=e2.getY();
                float offsetX=endx-startx;
                float offsetY=endy-starty;
                int widthByThree=getWindow().getWindowManager().getDefaultDisplay().getWidth()/3;

                if(offsetX>widthByThree)
                {
                    // performClick goes through onClick, so a swipe reloads data and logs the
                    // event exactly like a tap.
                    if(vegasBtn.isChecked()) {
                        standardBtn.performClick();
                        ClickSoundUtil.getInstance().playSound(0);
                    }
                }
                else if(offsetX<-1*widthByThree)
                {
                    if(standardBtn.isChecked()) {
                        vegasBtn.performClick();
                        ClickSoundUtil.getInstance().playSound(0);
                    }
                }
                // Returning false does not claim the gesture; this value reaches the root view
                // only through the detector's result in onTouch.
                return false;
            }

        };
        gestureDetector = new GestureDetector(this, onGestureListener);
        // Touches on the root view are fed to the gesture detector by onTouch.
        findViewById(R.id.jy_statistics_rootview).setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any state other than standard checked is treated as vegas, so the summary is rebuilt
        // from storage each time the page comes to the front.
        if (standardBtn.isChecked()) {
            changeListForRandomOrVegas(0);
        }
        else
        {
            changeListForRandomOrVegas(1);
        }
    }

    public String timeToFormat(int sec )
    {
        // Zero seconds gives the short "00:00", and any other value uses hours:minutes:seconds;
        // for example, 3725 gives 62 minutes, then hours 1 and minutes 2, with seconds 5, so
        // "01:02:05".
        String output="00:00";
        if(sec==0)return output;
        int minutes = sec/60  ;
        int hours   = minutes/60 ;

        minutes = minutes%60;

        int seconds = sec % 60;

        output=String.format("%02d:%02d:%02d", hours,minutes,seconds);
        return output;
    }
    @Override
    protected void openThirdShareApp(String packageapp,String gameName, String shareMsg) {
        super.openThirdShareApp(packageapp,gameName, shareMsg);
        // Logs the target app's name together with the page name, then a generic share-opened
        // event.
        EventLogUtil.logEvent("Daily--Share", PageName+"to"+getAppName(packageapp), "");
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");
    }

    @Override
    protected void openDefaultShareActivity(String gameName, String shareMsg) {
        super.openDefaultShareActivity( gameName,  shareMsg);
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.jy_statistics_standard_btn:
                changeListForRandomOrVegas(0);
                EventLogUtil.logEvent(PageName, "Change to standard list", "");
                break;
            case R.id.jy_statistics_vegas_btn:
                changeListForRandomOrVegas(1);
                EventLogUtil.logEvent(PageName, "Change to veags list", "");
                break;
            case R.id.jy_statistics_overview_btn:
                changeListForOverView1Card3Cards(0);
                if (standardBtn.isChecked())
                    EventLogUtil.logEvent(PageName, "standard list", "overview list");
                else
                    EventLogUtil.logEvent(PageName, "vegas list", "overview list");
                break;
            case R.id.jy_statistics_onecard_btn:
                changeListForOverView1Card3Cards(1);
                if (standardBtn.isChecked())
                    EventLogUtil.logEvent(PageName, "standard list", "1card list");
                else
                    EventLogUtil.logEvent(PageName, "vegas list", "1card list");
                break;
            case R.id.jy_statistics_threecards_btn:
                changeListForOverView1Card3Cards(2);
                if (standardBtn.isChecked())
                    EventLogUtil.logEvent(PageName, "standard list", "3cards list");
                else
                    EventLogUtil.logEvent(PageName, "vegas list", "3cards list");
                break;
            case R.id.jy_statistics_reset_btn:
                // The display is zeroed and the overview filter checked first, then stored history
                // is deleted, then the in-memory list is emptied, so later filter taps return
                // early and leave the zeros showing.
                resetList();
                GameRecordManager.getInstance(GameApplication.getInstance()).clearHistory();
                gameRecordList.clear();
                EventLogUtil.logEvent(PageName, "reset event", "");
                break;
            case R.id.jy_statistics_share_ImgV:
                // A new popup is built on each tap; the field keeps the latest one so that
                // itemsOnClick and onDestroy can dismiss it.
                sharePopupWindow = new SharePopupWindow(this, itemsOnClick);
                sharePopupWindow.showAtLocation(findViewById(R.id.jy_statistics_rootview),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.jy_statistics_exit_ImgV:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }

    private SharePopupWindow sharePopupWindow;
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            sharePopupWindow.dismiss();
            // Formats gamesPlayed, the count for whichever set and filter was last shown, into the
            // statisticshare string and appends a fixed suffix.
            String shareMsgStr = String.format(getString(R.string.statisticshare), gamesPlayed);
            String shareMsg = shareMsgStr + " https://play.google.com/store/apps/details?id=com.brinedor.solitaire";
            switch (v.getId()){
                case R.id.jy_sharepopup_facebook:
                    // Each item passes a fixed package name to openThirdShareApp; the last item
                    // falls back to the default share activity.
                    openThirdShareApp("com.facebook.katana", getString(R.string.app_name), shareMsg);
                    break;
                case R.id.jy_sharepopup_message:
                    openThirdShareApp("com.facebook.orca", getString(R.string.app_name), shareMsg);
                    break;
                case R.id.jy_sharepopup_twitter:
                    openThirdShareApp("com.twitter.android", getString(R.string.app_name), shareMsg);
                    break;
                case R.id.jy_sharepopup_more:
                    openDefaultShareActivity(getString(R.string.app_name), shareMsg);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a popup that is still on screen when the activity is destroyed avoids leaking
        // its window.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * Writes zero values to every text view and checks the overview filter, leaving the stored and
     * in-memory records untouched.
     */
    public void resetList()
    {
        Dictionary<String, String> dict = new Hashtable<String, String>();
        dict.put(GamesWon,"0");
        dict.put(WinRate,"0%");
        dict.put(GamesPlayed,"0");
        dict.put(FastetWin,"0");
        dict.put(FewestMoves,"0");
        dict.put(HighScore,"0");
        insertInfoToList(dict);
        gamesPlayed = 0;
        overviewBtn.setChecked(true);
    }
    public void changeListForOverView1Card3Cards(int type)
    {
        // A null or empty record list returns without touching the display, so the last values
        // shown remain, normally the zeros written by resetList.
        if(gameRecordList==null) return;
        if(gameRecordList.size()==0) return;
        List<GameRecord> gameRecordListtmp;
        gameRecordListtmp= new ArrayList<>();
        // Type 0 keeps every record, 1 keeps only games where isThree is false, and 2 only those
        // where it is true; any other value keeps none and shows zeros.
        if(type==0)
           gameRecordListtmp.addAll(gameRecordList);
        if(type==1) {
            for (int i = 0; i < gameRecordList.size(); i++) {
                GameRecord gamerecord = gameRecordList.get(i);
                if(gamerecord.isThree()==false)gameRecordListtmp.add(gamerecord);
            }
        }
        if(type==2) {
            for (int i = 0; i < gameRecordList.size(); i++) {
                GameRecord gamerecord = gameRecordList.get(i);
                if (gamerecord.isThree() == true) gameRecordListtmp.add(gamerecord);
            }
        }
        int gameswon=0,winrate=0,fastestwin=0,fewestmove=0,highscore=0;
        int gamesplayed=gameRecordListtmp.size();
        for (int i = 0; i < gamesplayed; i++) {
            GameRecord gamerecord = gameRecordListtmp.get(i);
            // Only won games feed the high-score, fewest-move and fastest-time figures. Zero means
            // "not yet set" for moves and time, so the first win always sets them, and a later win
            // replaces them only when strictly smaller.
            if (gamerecord.isWin()) {
                gameswon++;
                if (gamerecord.getScore() > highscore)
                    highscore = gamerecord.getScore();
                if (fewestmove == 0 || gamerecord.getMoves() < fewestmove)
                    fewestmove = gamerecord.getMoves();
                if (fastestwin == 0 || gamerecord.getTakeTime() < fastestwin)
                    fastestwin = gamerecord.getTakeTime();
            }
        }
        // Integer percentage rounded down: 2 wins out of 3 games gives 200 / 3 = 66, shown as
        // "66%".
        if (gamesplayed!=0)winrate=gameswon*100/gamesplayed;
        gamesPlayed=gamesplayed;
        Dictionary<String, String> dict = new Hashtable<String, String>();
        if(gameRecordListtmp.size()==0){
            dict.put(GamesWon,"0");
            dict.put(WinRate,"0%");
            dict.put(GamesPlayed,"0");
            dict.put(FastetWin,"0");
            dict.put(FewestMoves,"0");
            dict.put(HighScore,"0");
        }else{
            dict.put(GamesWon,gameswon+"");
            dict.put(WinRate,winrate+"%");//(100%)
            dict.put(GamesPlayed, gamesplayed + "");
            // The fastest time goes through timeToFormat, so a single 95-second win shows
            // "00:01:35", and no wins shows "00:00".
            dict.put(FastetWin, timeToFormat(fastestwin));//(09:30:20)
            dict.put(FewestMoves, fewestmove + "");
            dict.put(HighScore, highscore + "");
        }
            insertInfoToList(dict);
    }
    /**
     * Type 0 loads the standard set through getAllRecordsOrderByTime(false), and type 1 loads the
     * vegas set through getAllRecordsOrderByTime(true).
     */
    public void changeListForRandomOrVegas(int type)
    {
        // Emptying the list and zeroing the display first means a set with no records shows zeros
        // rather than the previous set's figures; resetList also checks overview, which matches
        // the unfiltered aggregation at the end.
        gameRecordList=Collections.emptyList();
        resetList();
        if(type==0){
            gameRecordList=GameRecordManager.getInstance(GameApplication.getInstance()).getAllRecordsOrderByTime(false);
        }
        if(type==1){
            gameRecordList=GameRecordManager.getInstance(GameApplication.getInstance()).getAllRecordsOrderByTime(true);
        }
        if(gameRecordList==null) return;
        if(gameRecordList.size()==0) return;
        changeListForOverView1Card3Cards(0);
    }
    public void insertInfoToList(Dictionary<String, String> dict)
    {
        // Hashtable key order does not matter, because each key sets only its own view; keys
        // outside the six labels are ignored.
        for (Enumeration keys = dict.keys(); keys.hasMoreElements(); ) {
            String key=(String) keys.nextElement();
            String con = dict.get(key);
            switch (key)
            {
                case GamesWon:
                    mGamesWonTv.setText(con);
                    break;
                case WinRate:
                    mWinRateTv.setText(con);
                    break;
                case GamesPlayed:
                    mGamesPlayedTv.setText(con);
                    break;
                case FastetWin:
                    mFastesWinTv.setText(con);
                    break;
                case FewestMoves:
                    mFewestMovesTv.setText(con);
                    break;
                case HighScore:
                    mHighScoreTv.setText(con);
                    break;
                default:
                    break;
            }
        } // end for
    }

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener onGestureListener ;
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's result, which tells the root view whether this touch was
        // consumed.
        return  gestureDetector.onTouchEvent(event);
    }
}
