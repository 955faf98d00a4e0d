/*
 * Shows one of four daily-challenge leaderboards, keyed "1" to "4" and drawn with medal, diamond,
 * crown and cup icons, in a RecyclerView that the user switches through radio tabs or horizontal
 * flings, with a share popup. onCreate builds the list and a main-looper Handler, wires the
 * widgets, starts one network fetch that returns all four boards, starts a background lookup of
 * the advertising ID, and then clicks the tab that matches the "achievementKind" intent extra. Tab
 * clicks and network callbacks only swap rankList, set flags and post a message. The handler is
 * the one place that updates the loading overlay, the note text and the adapter. The board lists,
 * rankList, the loading flags and userID are shared between the click handlers, the network
 * callbacks and the ID thread.
 */
package com.brinedor.solitaire.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.brinedor.solitaire.android.views.SharePopupWindow;
import com.brinedor.solitaire.netUtils.NetRecord;
import com.brinedor.solitaire.netUtils.NetUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class MedalRankActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Used as the event category for every analytics event logged from this screen.
     */
    private static final String PageName = "Daily Challenge Medal Page";
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private medalRankAdapter medalRankAdapter;
    /**
     * Starts empty and immutable so that size checks in the handler and adapter work before any
     * data arrives. onCreate replaces it with a mutable list. Afterwards it always points at one
     * of the four board lists.
     */
    private List<medalModel> rankList = Collections.emptyList();
    /**
     * Each board stays empty until a response contains its key. It is then replaced by a fresh
     * list, never appended to.
     */
    private List<medalModel> medalList = Collections.emptyList();
    private List<medalModel> diamondList = Collections.emptyList();
    private List<medalModel> crownList = Collections.emptyList();
    private List<medalModel> cupList = Collections.emptyList();
    private Handler handler;
    /**
     * Compared with each row's uid to highlight the user's own row. It starts from the
     * application-wide ID and may later be overwritten by the advertising ID thread.
     */
    private String userID = "";
    /**
     * Holds "1" to "4". It picks the first tab and the adapter's first icon type.
     */
    private String type;
    /**
     * While true, the handler ignores every message, including tab-switch messages. It is true
     * only between the start of a fetch and one of its callbacks.
     */
    private boolean isLoading = false;
    /**
     * Records whether the last completed fetch reported invalid data, so that a later tab switch
     * to an empty board can show the matching note.
     */
    private boolean isLoadingFail = false;
    private View loadingBar;
    private ImageView cancelImgBtn, shareImgBtn;
    private RadioButton medalBtn, diamondBtn,crownBtn, cupBtn;
    private Button okBtn, refreshBtn;
    private TextView  noteTv;
    private ProgressBar loadingProgressBar;
    /**
     * Holds the last response dictionary, mapping board keys "1" to "4" to lists of records.
     */
    private Hashtable medalDict = null;
    private SharePopupWindow sharePopupWindow;
    private GestureDetector.OnGestureListener onGestureListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medalrank);

        // A missing or negative extra falls back to "1". Any other value is used as written, so 3
        // becomes "3". A value outside 1 to 4 matches no tab in the switch below.
        int achievementKind =  getIntent().getIntExtra("achievementKind", -1);
        if (achievementKind <0) {
            type = "1";
        } else {
            type = achievementKind + "";
        }
        userID = GameApplication.userID;

        recyclerView = (RecyclerView) this.findViewById(R.id.jy_medalrank_recycleView);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list reference until setList gives it another one.
        rankList = new ArrayList<medalModel>();
        medalRankAdapter = new medalRankAdapter();
        medalRankAdapter.setList(rankList);
        medalRankAdapter.setListType(type);
        recyclerView.setAdapter(medalRankAdapter);

        loadingBar = findViewById(R.id.jy_medalrank_loading_bar);
        // what: 0 = loaded, 1 = invalid data, 2 = empty, 3 = tab switched; obj = list type
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A tab click made during a fetch changes rankList, but its message is dropped
                // here. The fetch response then chooses the board again from whichever tab is
                // checked and posts a message of its own.
                if (!isLoading) {
                    if(msg.what==0) {
                        // A successful fetch whose current board is empty keeps the overlay up,
                        // showing the empty note in place of the spinner.
                        if (rankList.size() == 0) {
                            loadingBar.setVisibility(View.VISIBLE);
                            loadingProgressBar.setVisibility(View.GONE);
                            noteTv.setVisibility(View.VISIBLE);
                            noteTv.setText(getString(R.string.emptynote));
                        } else {
                            loadingProgressBar.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                    // This is the only place the refresh button becomes visible. The refresh click
                    // hides it again.
                    if(msg.what==1) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingProgressBar.setVisibility(View.GONE);
                        noteTv.setVisibility(View.VISIBLE);
                        noteTv.setText(getString(R.string.invaliddatanote));
                        refreshBtn.setVisibility(View.VISIBLE);
                    }
                    if(msg.what==2) {
                        loadingBar.setVisibility(View.VISIBLE);
                        loadingProgressBar.setVisibility(View.GONE);
                        noteTv.setVisibility(View.VISIBLE);
                        noteTv.setText(getString(R.string.emptynote));
                    }
                    // The progress bar is left as it is. With an empty board, the note repeats the
                    // last fetch outcome: invalid when the last fetch failed, empty otherwise.
                    if(msg.what==3) {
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
                    }
                    // Rebinding is needed on every message because tab switches and responses
                    // replace the rankList reference instead of changing the list the adapter
                    // already holds.
                    medalRankAdapter.setList(rankList);
                    // Only messages 0 and 3 carry a type in obj. Messages 1 and 2 leave the
                    // adapter's icon type unchanged.
                    if (msg.obj!=null&&msg.obj.equals("1"))
                        medalRankAdapter.setListType("1");
                    if (msg.obj!=null&&msg.obj.equals("2"))
                        medalRankAdapter.setListType("2");
                    if (msg.obj!=null&&msg.obj.equals("3"))
                        medalRankAdapter.setListType("3");
                    if (msg.obj!=null&&msg.obj.equals("4"))
                        medalRankAdapter.setListType("4");
                    medalRankAdapter.notifyDataSetChanged();
                }
            }
        };
        widgetSetUp();
        onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Like the day rank screen: a fling over a third of the width moves one tab.
                RadioButton[] tabs = {medalBtn, diamondBtn, crownBtn, cupBtn};
                // Tabs run left to right in the array order. A rightward fling goes to the
                // previous tab and a leftward one to the next. For example, on a 1080-pixel
                // display the threshold is 1080 / 3 = 360. A fling from x=900 to x=300 gives
                // deltaX = -600, below -360, so the diamond tab at index 1 moves to the crown tab
                // at index 2. The bounds check means a fling past the first or last tab does
                // nothing.
                float deltaX = e2.getX() - e1.getX();
                int width = getWindow().getWindowManager().getDefaultDisplay().getWidth() / 3;
                for (int i = 0; i < tabs.length; i++) {
                    int next = deltaX > width ? i - 1 : deltaX < -width ? i + 1 : i;
                    if (tabs[i].isChecked() && next != i && next >= 0 && next < tabs.length) {
                        // performClick runs the same onClick path as a tap, so the list swap and
                        // analytics event happen the same way for both.
                        tabs[next].performClick();
                        ClickSoundUtil.getInstance().playSound(0);
                        break;
                    }
                }
                // The caller below ignores this result, so the fling never stops normal touch
                // handling.
                return false;
            }
        };
        // This detector only receives events through dispatchTouchEvent. Flings are therefore
        // noticed anywhere on the screen, including over the list.
        gestureDetector = new GestureDetector(this, onGestureListener);
        // The fetch is started before the initial tab is clicked, so the click's message is
        // dropped while isLoading is true. The response then picks the board for the tab that is
        // checked by then. When offline, isLoading stays false and the click's message shows the
        // empty note at once.
        requestRankList();
        getUserAdID();
        // The tab is clicked only if it is not already checked. When the wanted tab is already
        // checked, no open event is logged and no tab-switch message is posted.
        switch (type) {
            case "1": {
                if (!medalBtn.isChecked()) {
                    medalBtn.performClick();
                }
            }
            break;
            case "2": {
                if (!diamondBtn.isChecked()) {
                    diamondBtn.performClick();
                }
            }
            break;
            case "3": {
                if (!crownBtn.isChecked()) {
                    crownBtn.performClick();
                }
            }
            break;
            case "4": {
                if (!cupBtn.isChecked()) {
                    cupBtn.performClick();
                }
            }
            break;
        }
    }
    /**
     * Fetches all four boards at once. The callbacks clear isLoading and post what 0 (data), 1
     * (invalid) or 2 (empty) to the main-thread handler. With no network connected, the offline
     * dialog shows instead.
     */
    private  void requestRankList()  {
        // With no network, isLoading is not set and nothing is posted. The overlay keeps whatever
        // state it had.
        if(NetUtil.isNetworkConnected(GameApplication.getInstance())) {
            isLoading = true;
            NetUtil.getInstance().getMedalList(new NetUtil.NetMedalListener() {
                @Override
                public void NetMedalResponse(Dictionary  dict) {
                    // Boards missing from the response keep their previous contents. Ranks come
                    // from list position in response order, so the third record gets rank "3".
                    medalDict = (Hashtable)dict;
                    if (medalDict.containsKey("1")) {

                        List<NetRecord> list = (ArrayList<NetRecord>)medalDict.get("1");
                        medalList = new ArrayList<medalModel>();
                        for(int i =0;i<list.size();i++)
                        {
                            NetRecord record = list.get(i);
                            medalModel model = new medalModel(record.uid, (i+1)+"", record.name, record.time, record.score);
                            medalList.add(model);
                        }
                    }
                    if (medalDict.containsKey("2")) {

                        List<NetRecord> list = (ArrayList<NetRecord>)medalDict.get("2");
                        diamondList = new ArrayList<medalModel>();
                        for(int i =0;i<list.size();i++)
                        {
                            NetRecord record = list.get(i);
                            medalModel model = new medalModel(record.uid, (i+1)+"", record.name, record.time, record.score);
                            diamondList.add(model);
                        }
                    }
                    if (medalDict.containsKey("3")) {
                        List<NetRecord> list = (ArrayList<NetRecord>)medalDict.get("3");
                        crownList = new ArrayList<medalModel>();
                        for(int i =0;i<list.size();i++)
                        {
                            NetRecord record = list.get(i);
                            medalModel model = new medalModel(record.uid, (i+1)+"", record.name, record.time, record.score);
                            crownList.add(model);
                        }
                    }
                    if (medalDict.containsKey("4")) {
                        List<NetRecord> list = (ArrayList<NetRecord>)medalDict.get("4");
                        cupList = new ArrayList<medalModel>();
                        for(int i =0;i<list.size();i++)
                        {
                            NetRecord record = list.get(i);
                            medalModel model = new medalModel(record.uid, (i+1)+"", record.name, record.time, record.score);
                            cupList.add(model);
                        }
                    }
                    // This local variable hides the type field. If no tab is checked, rankList is
                    // left unchanged and "1" is posted.
                    String type = "1";
                    if (medalBtn.isChecked()) {
                        rankList = medalList;
                        type ="1";
                    }
                    if (diamondBtn.isChecked()) {
                        rankList = diamondList;
                        type ="2";
                    }
                    if (crownBtn.isChecked()) {
                        rankList = crownList;
                        type ="3";
                    }
                    if (cupBtn.isChecked()) {
                        rankList = cupList;
                        type ="4";
                    }
                    // Both flags are cleared before the message is posted so that the handler does
                    // not drop it.
                    isLoading = false;
                    isLoadingFail = false;
                    handler.obtainMessage(0, type).sendToTarget();
                }

                @Override
                public void NetMedalInValid() {
                    isLoading = false;
                    isLoadingFail = true;
                    handler.obtainMessage(1).sendToTarget();
                }

                @Override
                public void NetMedalEmpty() {
                    isLoading = false;
                    isLoadingFail = false;
                    handler.obtainMessage(2).sendToTarget();
                }
            });

        } else {
            showNetFaultDialog();
        }

    }
    /**
     * This must run before anything reads the tab or overlay fields. The handler, the fling
     * listener and the initial tab switch in onCreate all use them.
     */
    private void widgetSetUp(){

        cancelImgBtn = (ImageView)this.findViewById(R.id.jy_medalrank_exit_ImgV);
        shareImgBtn = (ImageView)this.findViewById(R.id.jy_medalrank_share_ImgV);
        medalBtn = (RadioButton) this.findViewById(R.id.jy_medalrank_medal_btn);
        diamondBtn = (RadioButton) this.findViewById(R.id.jy_medalrank_diamond_btn);
        crownBtn= (RadioButton) this.findViewById(R.id.jy_medalrank_crown_btn);
        cupBtn = (RadioButton) this.findViewById(R.id.jy_medalrank_cup_btn);
        okBtn = (Button) this.findViewById(R.id.jy_medalrank_ok_btn);
        noteTv = (TextView) this.findViewById(R.id.jy_medalrank_note_Tv);
        refreshBtn = (Button) this.findViewById(R.id.jy_medalrank_refresh_btn);
        loadingProgressBar = (ProgressBar)this.findViewById(R.id.jy_medalrank_loading_progress);

        cancelImgBtn.setOnClickListener(this);
        shareImgBtn.setOnClickListener(this);

        medalBtn.setOnClickListener(this);
        diamondBtn.setOnClickListener(this);
        crownBtn.setOnClickListener(this);
        cupBtn.setOnClickListener(this);

        okBtn.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);


        ClickSoundUtil.bindClickSound(cancelImgBtn);
        ClickSoundUtil.bindClickSound(shareImgBtn);

        ClickSoundUtil.bindClickSound(medalBtn);
        ClickSoundUtil.bindClickSound(diamondBtn);
        ClickSoundUtil.bindClickSound(crownBtn);
        ClickSoundUtil.bindClickSound(cupBtn);

        ClickSoundUtil.bindClickSound(okBtn);
        ClickSoundUtil.bindClickSound(refreshBtn);
    }

    @Override
    protected void openThirdShareApp(String packageName, String title, String text){
        super.openThirdShareApp(packageName,  title,  text);
        // The share event names the target app through getAppName, so each target app is counted
        // separately.
        EventLogUtil.logEvent("Daily--Share","Daily Challenge Medal Page"+"to"+getAppName(packageName),"");
        EventLogUtil.logEvent(PageName,"Share Page Opened","");
    }

    @Override
    protected void openDefaultShareActivity( String title, String text){
        // The default share sheet logs only the page event, with no target app.
        super.openDefaultShareActivity(title,  text);
        EventLogUtil.logEvent(PageName,"Share Page Opened","");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current orientation is passed on each resume, so orientation handling also runs when
        // the screen returns from another activity.
        final Configuration configuration = this.getResources().getConfiguration();
        onOrientationChanged(configuration.orientation);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The popup is closed before orientation handling, so it is never left showing after a
        // configuration change.
        if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        }
        onOrientationChanged(newConfig.orientation);
    }
    private void onOrientationChanged(int newRotation) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event first. The super call then hands it on unchanged, so taps
        // and list scrolling still work.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This handles the buttons inside the share popup. It expects sharePopupWindow to have been
     * created by the share button first.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            sharePopupWindow.dismiss();
            // The same text, a localized rank message followed by the store listing link, goes to
            // every share target.
            String shareText = getString(R.string.rankshare)+" "+ "https://play.google.com/store/apps/details?id=com.brinedor.solitaire";

            // The first three buttons open one specific app by package name through
            // openThirdShareApp. "More" uses the default share sheet.
            switch (v.getId()) {
                case R.id.jy_sharepopup_facebook:
                    MedalRankActivity.this.openThirdShareApp("com.facebook.katana", getString(R.string.app_name),shareText);
                    break;
                case R.id.jy_sharepopup_message:
                    MedalRankActivity.this.openThirdShareApp("com.facebook.orca", getString(R.string.app_name),shareText);
                    break;
                case R.id.jy_sharepopup_twitter:
                    MedalRankActivity.this.openThirdShareApp("com.twitter.android", getString(R.string.app_name),shareText);
                    break;
                case R.id.jy_sharepopup_more:
                    MedalRankActivity.this.openDefaultShareActivity( getString(R.string.app_name),shareText);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        // Each tab case points rankList at the stored board for that tab and posts a tab-switch
        // message with the board's type string. The adapter's icon and data change together.
        String typeS = "1";
        switch (v.getId()) {
            case R.id.jy_medalrank_medal_btn: {
                rankList = medalList;
                if (rankList == null) {
                    rankList = new ArrayList<medalModel>();
                }
                typeS="1";
                handler.obtainMessage(3, typeS).sendToTarget();
                EventLogUtil.logEvent(PageName,"Medal List Opened","");
            }
            break;
            case R.id.jy_medalrank_diamond_btn: {
                rankList = diamondList;
                if (rankList == null) {
                    rankList = new ArrayList<medalModel>();
                }
                typeS="2";
                handler.obtainMessage(3,typeS).sendToTarget();
                EventLogUtil.logEvent(PageName,"Diamond List Opened","");
            }
            break;
            case R.id.jy_medalrank_crown_btn: {
                rankList = crownList;
                if (rankList == null) {
                    rankList = new ArrayList<medalModel>();
                }
                typeS="3";
                handler.obtainMessage(3, typeS).sendToTarget();
                EventLogUtil.logEvent(PageName,"Crown List Opened","");
            }
            break;
            case R.id.jy_medalrank_cup_btn: {
                rankList = cupList;
                if (rankList == null) {
                    rankList = new ArrayList<medalModel>();
                }
                typeS="4";
                handler.obtainMessage(3, typeS).sendToTarget();
                EventLogUtil.logEvent(PageName,"Cup List Opened","");
            }
                break;
            case R.id.jy_medalrank_refresh_btn: {
                // A new fetch starts and the spinner is shown again. When offline, the fetch shows
                // the offline dialog and posts nothing, so the spinner stays visible.
                requestRankList();
                loadingProgressBar.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.GONE);
                noteTv.setVisibility(View.GONE);
            }
            break;
            case R.id.jy_medalrank_ok_btn:{
                MedalRankActivity.this.onBackPressed();
                break;
            }
            case R.id.jy_medalrank_exit_ImgV:
                MedalRankActivity.this.onBackPressed();
                break;
            case R.id.jy_medalrank_share_ImgV:
                // A new popup is built on each press. The field keeps the latest one so that item
                // clicks and configuration changes can dismiss it.
                sharePopupWindow = new SharePopupWindow(MedalRankActivity.this, itemsOnClick);
                sharePopupWindow.showAtLocation(MedalRankActivity.this.findViewById(R.id.jy_medalrank_rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default: break;
        }

    }
    /**
     * Every field is a string. The rank is the board position plus one, written as text, and the
     * adapter compares it against "1" to "3".
     */
    public class medalModel{
        private String uid, rankNum, userName, time, reward;
        public medalModel (String Uid, String RankNum, String UserName, String Time, String Reward){
            uid = Uid;
            rankNum = RankNum;
            userName = UserName;
            time = Time;
            reward = Reward;
        }
    }
    /**
     * Binds the current board list to item rows. The icon for every row comes from ListType, which
     * the handler keeps in step with the board shown.
     */
    private class medalRankAdapter extends RecyclerView.Adapter{

        private List<medalModel> medalRankList;
        private String ListType = "1";

        public medalRankAdapter(){
        }
        public void setList(List<medalModel> list){
            medalRankList = list;
        }
        public void setListType(String type){
            ListType = type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.medalrank_item, null);
            return new medalRankHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            medalRankHolder rankHolder = (medalRankHolder) holder;
            rankHolder.position = position;
            medalModel model = medalRankList.get(position);
            // The icon follows the list type for the whole board. A type other than "1" to "4"
            // leaves the recycled view's previous icon in place.
            if (ListType.equals("1"))
                rankHolder.reward_pic.setBackgroundResource(R.drawable.icon_medal);
            if (ListType.equals("2"))
                rankHolder.reward_pic.setBackgroundResource(R.drawable.icon_diamond);
            if (ListType.equals("3"))
                rankHolder.reward_pic.setBackgroundResource(R.drawable.icon_crown);
            if (ListType.equals("4"))
                rankHolder.reward_pic.setBackgroundResource(R.drawable.icon_cup);
            // Both branches set the background and both colors because holders are recycled.
            // Without the else branch, a row that once showed the user would stay highlighted. The
            // user's own row shows "me" in place of the name.
            if (model.uid.equals(userID)) {
                rankHolder.rootView.setBackgroundResource(R.drawable.ca_highlight_bg);
                rankHolder.name.setText("me");
                rankHolder.name.setTextColor(getResources().getColor(R.color.highlightcolor));
                rankHolder.time.setTextColor(getResources().getColor(R.color.highlightcolor));
            }else {
                rankHolder.rootView.setBackgroundResource(R.drawable.ca_bg);
                rankHolder.name.setText(model.userName);
                rankHolder.name.setTextColor(getResources().getColor(R.color.lightgold));
                rankHolder.time.setTextColor(getResources().getColor(R.color.lightgold));

            }
            // The top three ranks show an image with no text. Other ranks clear the background
            // with resource 0 and show the number.
            if (model.rankNum.equals("1")) {
                rankHolder.rankNum.setBackgroundResource(R.drawable.icon_rank1);
                rankHolder.rankNum.setText("");
            }
            else if (model.rankNum.equals("2")){
                rankHolder.rankNum.setBackgroundResource(R.drawable.icon_rank2);
                rankHolder.rankNum.setText("");
            }

            else if (model.rankNum.equals("3")){
                rankHolder.rankNum.setBackgroundResource(R.drawable.icon_rank3);
                rankHolder.rankNum.setText("");
            }
            else {
                rankHolder.rankNum.setBackgroundResource(0);
                rankHolder.rankNum.setText(model.rankNum);
            }
            rankHolder.reward.setText(model.reward);
            rankHolder.time.setText(model.time);


        }

        @Override
        public int getItemCount() {
            // This reads whichever list setList last supplied, so the handler must call setList
            // before notifyDataSetChanged.
            return medalRankList.size();
        }
    }
    private class medalRankHolder extends RecyclerView.ViewHolder{

        /**
         * Row widgets are looked up once per inflated view and reused on every bind.
         */
        View rootView;
        TextView rankNum, name, reward, time;
        ImageView reward_pic;
        public int position;
        public medalRankHolder(View itemView){
            super(itemView);
            rootView = itemView.findViewById(R.id.jy_medalrank_item);
            rankNum = (TextView) itemView.findViewById(R.id.jy_medalrank_item_ranknum);
            name = (TextView) itemView.findViewById(R.id.jy_medalrank_item_user);
            time = (TextView) itemView.findViewById(R.id.jy_medalrank_item_time);
            reward = (TextView) itemView.findViewById(R.id.jy_medalrank_item_reward);
            reward_pic = (ImageView) itemView.findViewById(R.id.jy_medalrank_item_reward_pic);
        }
    }
    /**
     * The lookup runs on its own thread because getAdvertisingIdInfo is a blocking call that must
     * not run on the main thread. On success it replaces userID, so only rows bound afterwards are
     * highlighted by the advertising ID. On any of the three failures the stack trace is printed
     * and userID keeps its earlier value.
     */
    public void getUserAdID() {
        new Thread (new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo = null;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(GameApplication.getInstance());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                if (idInfo != null) {
                    userID = idInfo.getId();
                    idInfo.isLimitAdTrackingEnabled();
                }
            }
        }).start();
    }
}
