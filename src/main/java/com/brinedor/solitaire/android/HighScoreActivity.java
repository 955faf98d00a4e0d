/*
 * Shows the top 20 saved game records for one of two modes in a list, switched by two radio
 * buttons or a horizontal swipe, and lets the user share the best score. onResume and the mode
 * buttons call resetList, which rebuilds scoreList from GameRecordManager. resetList then posts a
 * message to a main-thread Handler that hands the list to ScoreAdapter and refreshes it.
 * ScoreAdapter and the activity hold the same list object, so the adapter sees each rebuild. The
 * share popup's click listener reads the first row of that list as the top score.
 */
package com.brinedor.solitaire.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.views.SharePopupWindow;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HighScoreActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    /**
     * Page name used as the category for the events this screen logs under PageName.
     */
    private static final String PageName = "High Sore Page";
    /**
     * Initial empty placeholder; onCreate replaces it with a mutable ArrayList, which resetList
     * clears and refills in place.
     */
    private List<ScoreModel> scoreList = Collections.emptyList();
    private RecyclerView recyclerView;
    private ScoreAdapter scoreAdapter;
    private ImageView cancelImgBtn,shareImgBtn;
    private RadioButton standardBtn ,vegasBtn;
    private Handler handler;
    private TextView emptyTv;
    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener onGestureListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highscore);

        emptyTv=(TextView) findViewById(R.id.jy_highscore_emptynote);
        recyclerView= (RecyclerView) findViewById(R.id.jy_highscore_recycleView);
        recyclerView.setHasFixedSize(true);


        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        scoreList=new ArrayList<>();
        scoreAdapter=new ScoreAdapter();
        // Passes the same list object the activity later refills, so resetList's changes reach the
        // adapter without passing a new list.
        scoreAdapter.setList(scoreList);
        recyclerView.setAdapter(scoreAdapter);
        // Bound to the main looper, so the adapter update and notifyDataSetChanged run on the UI
        // thread; each message, whatever its content, re-points the adapter at scoreList and
        // redraws the rows.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                scoreAdapter.setList(scoreList);
                scoreAdapter.notifyDataSetChanged();


            }
        };

        cancelImgBtn= (ImageView) findViewById(R.id.jy_highscore_exit_ImgV);
        shareImgBtn=(ImageView) findViewById(R.id.jy_highscore_share_ImgV);
        standardBtn= (RadioButton) findViewById(R.id.jy_highscore_standard_btn);
        vegasBtn= (RadioButton) findViewById(R.id.jy_highscore_vegas_btn);

        cancelImgBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);
        standardBtn.setOnClickListener(this);
        vegasBtn.setOnClickListener(this);

        ClickSoundUtil.bindClickSound(cancelImgBtn);
        ClickSoundUtil.bindClickSound(shareImgBtn);
        ClickSoundUtil.bindClickSound(standardBtn);
        ClickSoundUtil.bindClickSound(vegasBtn);
        onGestureListener=new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float start_x = e1.getX();
                float end_x = e2.getX();
                float start_y = e1.getY();
                float end_y = e2.getY();
                float distance_x = end_x - start_x, distance_y = end_y - start_y;
                // A fling counts only if its horizontal travel exceeds a third of the display
                // width, e.g. more than 360 px on a 1080 px wide screen.
                int width_byThree = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 3;
                // Rightward swipe: moves from the vegas tab back to standard, and does nothing if
                // standard is already checked.
                if (distance_x > width_byThree) {

                    //vegas
                    if(vegasBtn.isChecked()) {
                        // performClick goes through onClick, so the list reload and event log
                        // happen just as for a tap.
                        standardBtn.performClick();
                        ClickSoundUtil.getInstance().playSound(0);
                    }
                } else if (distance_x < -1 * width_byThree) {

                    //standard
                    if(standardBtn.isChecked()) {
                        vegasBtn.performClick();
                        ClickSoundUtil.getInstance().playSound(0);
                    }
                }
                // Returns false so the fling is not reported as consumed and the list can still
                // scroll.
                return false;

            }
        };
        gestureDetector=new GestureDetector(this,onGestureListener);
        // Feeds every touch on the list to the gesture detector so swipes can switch tabs.
        recyclerView.setOnTouchListener(this);
    }

    @Override
    protected void openThirdShareApp(String packageName, String title, String text) {
        super.openThirdShareApp(packageName, title, text);
        // Logs which app was chosen, named by getAppName on its package, on top of the base share
        // behaviour.
        EventLogUtil.logEvent("Daily--Share", "High Sore Pageto" + getAppName(packageName), "");
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");
    }

    @Override
    protected void openDefaultShareActivity(String title, String text) {
        super.openDefaultShareActivity(title, text);
        EventLogUtil.logEvent(PageName, "Share Page Opened", "");
    }

    @Override
    public void onClick(View view) {

        // The two mode buttons reload the list (0 for standard, 1 for vegas, matching resetList),
        // share opens the popup, and exit behaves like the back key.
        switch (view.getId()

        ){
            case R.id.jy_highscore_standard_btn:
                resetList(0);
                EventLogUtil.logEvent(PageName, "Change to standard list", "");
                break;

            case R.id.jy_highscore_vegas_btn:
                resetList(1);
                EventLogUtil.logEvent(PageName, "Change to veags list", "");
                break;

            case R.id.jy_highscore_share_ImgV:
                // A new popup is built on every tap; itemsOnClick handles the choice made in it.
                sharePopupWindow = new SharePopupWindow(this,itemsOnClick);
                //显示窗口
                sharePopupWindow.showAtLocation(this.findViewById(R.id.jy_highscore_rootview), Gravity.BOTTOM|Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.jy_highscore_exit_ImgV:
                onBackPressed();
                break;

            default:
                break;

        }




    }




    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so records saved while the screen was hidden appear; if standard
        // is not checked, the vegas list is loaded.
        if(standardBtn.isChecked()){

            resetList(0);
        }else{
            resetList(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing popup from outliving the activity's window.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
    }

    /**
     * Type 0 asks getTopRecords for false and type 1 for true, each capped at 20 rows; any other
     * value leaves the list untouched. The empty note is shown first and hidden as soon as one
     * record is added.
     */
    private void resetList(int type) {
        emptyTv.setVisibility(View.VISIBLE);
        if(type==0) {
            scoreList.clear();
            List<GameRecord> gameRecordList=GameRecordManager.getInstance(GameApplication.getInstance()).getTopRecords(false,20);
            // On a null result the method returns before posting the refresh message, and the
            // empty note stays shown.
            if (gameRecordList == null)
                return;
            else{
                for (int i=0;i<gameRecordList.size();i++){
                    emptyTv.setVisibility(View.GONE);
                    int score=gameRecordList.get(i).getScore();
                    long when=gameRecordList.get(i).getWhen();
                    String date=convertDateToString(when);
                    // Rank is the 1-based position in the returned order, e.g. the third record
                    // gets "3"; score and date are stored as display strings.
                    ScoreModel scoreModel=new ScoreModel(String.valueOf(i+1),""+ score,""+ date);
                    scoreList.add(scoreModel);
                }
            }
            // The adapter is refreshed through the handler rather than directly from here.
            handler.obtainMessage().sendToTarget();
        }
        if(type==1) {
            scoreList.clear();
            List<GameRecord> gameRecordList=GameRecordManager.getInstance(GameApplication.getInstance()).getTopRecords(true,20);
            if (gameRecordList == null)
                return;
            else{
                for (int i=0;i<gameRecordList.size();i++){
                    emptyTv.setVisibility(View.GONE);
                    int score=gameRecordList.get(i).getScore();
                    long when=gameRecordList.get(i).getWhen();
                    String date=convertDateToString(when);
                    ScoreModel scoreModel=new ScoreModel(String.valueOf(i+1),""+ score,""+date);
                    scoreList.add(scoreModel);
                }
            }
            handler.obtainMessage().sendToTarget();
        }

    }

    private String convertDateToString(long timeInLong){
         Date date=new Date(timeInLong);
         // Formats as two-digit year, month and day in the default time zone and locale, with a
         // new formatter on each call.
         SimpleDateFormat sdf=new SimpleDateFormat("yy/MM/dd");
        return sdf.format(date);
    }


    /**
     * One display row: all three values are preformatted strings, and rankNum is also the key
     * onBindViewHolder checks for medal icons.
     */
    public class ScoreModel{
        public String rankNum;
        public String userScore;
        public String userDate;
        public ScoreModel(String rankNum,String userScore,String userDate) {

            this.rankNum=rankNum;
            this.userScore=userScore;
            this.userDate=userDate;

        }

    }
    /**
     * Binds ScoreModel rows to highscore_item views, reading from the list reference given by
     * setList.
     */
    private class ScoreAdapter extends RecyclerView.Adapter{


        private List<ScoreModel> scoreList;
        public ScoreAdapter(){}
        public void setList(List<ScoreModel> list){
            scoreList=list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.highscore_item, null);
            return new ScoreHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            ScoreHolder holder=(ScoreHolder)viewHolder;
            holder.position=position;
           ScoreModel scoreModel=scoreList.get(position);
            // Ranks "1" to "3" show an icon with empty text; every other rank clears the
            // background and shows the number. Each branch sets both the background and the text
            // because holders are recycled and would otherwise keep the previous row's icon or
            // text.
            if(scoreModel.rankNum.equals("1")){
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank1);
                holder.rankNum.setText("");
            }else if(scoreModel.rankNum.equals("2")){
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank2);
                holder.rankNum.setText("");
            }else if(scoreModel.rankNum.equals("3")){
                holder.rankNum.setBackgroundResource(R.drawable.icon_rank3);
                holder.rankNum.setText("");
            }else
            {
                holder.rankNum.setBackgroundResource(0);
                holder.rankNum.setText(scoreModel.rankNum);
            }
            holder.score.setText(scoreModel.userScore);
            holder.date.setText(scoreModel.userDate);

        }

        @Override
        public int getItemCount() {
            return scoreList.size();
        }
    }
    private class ScoreHolder extends RecyclerView.ViewHolder{


        /**
         * Set to the adapter position each time the holder is bound.
         */
        public  int position;
        TextView rankNum,score,date;



        public ScoreHolder(View itemView) {
            super(itemView);
            rankNum = (TextView) itemView.findViewById(R.id.jy_highscore_item_ranknum);
            score = (TextView) itemView.findViewById(R.id.jy_highscore_item_score);
            date = (TextView) itemView.findViewById(R.id.jy_highscore_item_date);

        }
    }
   /**
    * Handles a choice in the share popup: builds the text from the highscoreshare string and the
    * top score, then opens the matching app by package name, or the system chooser for the more
    * option.
    */
   private View.OnClickListener itemsOnClick=new View.OnClickListener(){

        @Override
        public void onClick(View view) {

            // Ignores rapid repeat taps, as judged by GlobalData.isFastClick.
            if(GlobalData.isFastClick()) return;
            sharePopupWindow.dismiss();

            String shareText="";
            int topscore=0;
            // The list is in rank order, so row 0 holds the best score; with no rows the shared
            // score is 0. userScore was built from an int, so parsing it back succeeds.
            if(scoreList!=null&&scoreList.size()!=0){
                topscore=Integer.parseInt(scoreList.get(0).userScore);
            }

            shareText=String.format(getString(R.string.highscoreshare),topscore);
            // Appends the store page address for this app's package.
            shareText+=" "+"https://play.google.com/store/apps/details?id="+"com.brinedor.solitaire";


            switch (view.getId()){
                case R.id.jy_sharepopup_facebook:
                    openThirdShareApp("com.facebook.katana",getString(R.string.app_name), shareText);
                    break;
                case R.id.jy_sharepopup_message:
                    openThirdShareApp("com.facebook.orca",getString(R.string.app_name),shareText);
                    break;
                case R.id.jy_sharepopup_twitter:
                    openThirdShareApp("com.twitter.android",getString(R.string.app_name),shareText);
                    break;
                case R.id.jy_sharepopup_more:
                    openDefaultShareActivity(getString(R.string.app_name),shareText);
                    break;
                default:
                    break;

            }
        }
    };






    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns whatever the detector reports; since onFling returns false, flings do not
        // consume the event.
        return   gestureDetector.onTouchEvent(motionEvent);


    }
}
