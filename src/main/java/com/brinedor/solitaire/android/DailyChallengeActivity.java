/*
 * Shows a month calendar of daily challenges, lets the user pick a day, and fills an info panel
 * with that day's date, best score, defeat-rate grade and achievement. onCreate opens the month of
 * the optional "taskDate" extra and selects that date, or today when parsing gives null. Day taps
 * go through DayClickListener, which sets the adapter's curSelDate, redraws the grid and calls
 * updateInfo. updateInfo fetches the defeat rate through a callback and only shows it if that date
 * is still selected. Play opens a difficulty dialog, then finishes with result code 12 carrying
 * the chosen date and difficulty.
 */
package com.brinedor.solitaire.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.Utils.LaunchTimeLog;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.dialogs.ChallengeHelpDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.NewChallengeGameDialog;
import com.brinedor.solitaire.android.views.AchievementProgress;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles both the month buttons and Play through onClick(View), and achievement-bar taps through
 * onClick(int).
 */
public class DailyChallengeActivity extends BaseActivity implements View.OnClickListener, AchievementProgress.AchievementClickListener {

    /**
     * Holds the displayed year/month and the selected date, which updateInfo, chooseDifficulty and
     * onGotoRank all read.
     */
    private CalendarAdapter calendarAdapter = null;
    private ChallengeManager challengeManager =null;


    ImageButton lastMonthBtn = null;
    ImageButton nextMonthBtn = null;
    TextView monthText = null;
    TextView infoDateText = null;
    TextView infoScoreText = null;
    TextView infoHistoryText = null;
    TextView challengeGradeText = null;

    Button playBtn = null;

    AchievementProgress achievementProgress = null;
    TextView dailyChallengeAchievementText = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchTimeLog.log("daily challenge activity onCreate start");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_challenge);


        InterstitialAdManager.getInstance(this).settingShowAD();
        getIntent().getBooleanExtra("canQuit",true);


        challengeManager = ChallengeManager.getInstance(getApplicationContext());

        //链接寻找这些View部件
        lastMonthBtn = (ImageButton) findViewById(R.id.calendar_btn_last_month);
        nextMonthBtn = (ImageButton) findViewById(R.id.calendar_btn_next_month);
        monthText = (TextView) findViewById(R.id.calendar_text_month);
        infoDateText = (TextView) findViewById(R.id.textview_challenge_task_date);
        infoScoreText = (TextView) findViewById(R.id.textview_challenge_top_score);
        infoHistoryText = (TextView)findViewById(R.id.textview_challenge_history_count);
        challengeGradeText = (TextView) findViewById(R.id.textview_challenge_grade);
        playBtn =(Button) findViewById(R.id.btn_play);
        achievementProgress = (AchievementProgress) findViewById(R.id.achievement_progress_bar);
        dailyChallengeAchievementText = (TextView)findViewById(R.id.challenge_achievement);
        achievementProgress.setAchievementClickListener(this);

        lastMonthBtn.setOnClickListener(this);
        nextMonthBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);

        ClickSoundUtil.bindClickSound(lastMonthBtn);
        ClickSoundUtil.bindClickSound(nextMonthBtn);

        //初始化日期控件
        Calendar calendar = Calendar.getInstance();

        // When parsing yields null, the calendar keeps the current time, so today's month and date
        // are shown and selected.
        taskDate = ChallengeManager.parseDate(getIntent().getStringExtra("taskDate"));
        if(taskDate!=null){
            calendar.setTime(taskDate);
        }

        GridView calendarView = (GridView) findViewById(R.id.calendar_view);
        calendarAdapter = new CalendarAdapter();
        // Calendar.MONTH is 0-based while the adapter works with 1-based months, e.g. March is
        // passed as 3.
        calendarAdapter.setDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
        calendarAdapter.setCurSelDate(calendar.getTime());

        calendarView.setAdapter(calendarAdapter);
        monthText.setText(calendarAdapter.getMonthStr());
        // The month buttons are enabled from the adapter's limits, so the title and button states
        // must be refreshed after every month change.
        lastMonthBtn.setEnabled(calendarAdapter.isLastEnable());
        nextMonthBtn.setEnabled(calendarAdapter.isNextEnable());

        //一定要在 calendarAdapter.setCurSelDate(calendar.getTime()) 后调用
        updateAchievementProgress();
        // Relies on the selected date set above; updateAchievementProgress also reads the
        // adapter's year and month.
        updateInfo(calendarAdapter.getCurSelDate());

        LaunchTimeLog.log("daily challenge activity onCreate end");
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.activity_zoomout);
    }

    public void onBack(View v)
    {
        ClickSoundUtil.getInstance().playSound(0);

            onBackPressed();

    }

    protected void onResume() {
        super.onResume();
        try{
            InterstitialAdManager.getInstance(this).hideBanner();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that GlobalData.isFastClick reports are dropped, so rapid repeats do not change
        // the month twice.
        if(!GlobalData.isFastClick()){
            switch (v.getId()){
                // Changing month only redraws the grid and title; the selected date and the info
                // panel stay on the previously chosen day.
                case R.id.calendar_btn_last_month :calendarAdapter.last();
                                                    lastMonthBtn.setEnabled(calendarAdapter.isLastEnable());
                                                    nextMonthBtn.setEnabled(calendarAdapter.isNextEnable());
                                                    monthText.setText(calendarAdapter.getMonthStr());
                                                    break;

                case R.id.calendar_btn_next_month :calendarAdapter.next();
                                                    lastMonthBtn.setEnabled(calendarAdapter.isLastEnable());
                                                    nextMonthBtn.setEnabled(calendarAdapter.isNextEnable());
                                                    monthText.setText(calendarAdapter.getMonthStr());
                                                    break;

                case R.id.btn_play: chooseDifficulty();
                                                    break;
            }
        }
    }

    /**
     * -1 means the rate for the selected day has not arrived yet; onGotoRank passes whatever value
     * is held at that moment.
     */
    private int defeatRate = -1;
    private Date taskDate = null;

    private void chooseDifficulty(){
        //选择难度,进入新挑战界面
        NewChallengeGameDialog dlg = new NewChallengeGameDialog(this, new DlgBtnClickListener() {
            @Override
            public void onClick(final int btnIndex) {
                Intent data = new Intent();
                // The caller receives the selected day as a formatted string with result code 12;
                // isThree is true only for button index 1.
                data.putExtra("taskDate", ChallengeManager.formatDate(calendarAdapter.getCurSelDate()));
                data.putExtra("isThree",(btnIndex == 1) );
                setResult(12, data);
                finish();
            }
        });
        dlg.show();
    }

    private void updateAchievementProgress(){
        int year = calendarAdapter.getYear();
        int month = calendarAdapter.getMonth();

        // The bar's maximum is the day count of the displayed month, e.g. 31 for January, while
        // the medal count comes from getAchievementInfo with no date argument.
        achievementProgress.setMax(ChallengeManager.getDayOfMonth(year, month));
        int count = challengeManager.getAchievementInfo().medal;
        achievementProgress.setProgress(count);
        // This runs only from onCreate, so switching months does not refresh the bar or the
        // history count.
        infoHistoryText.setText(getString(R.string.history_count,count));

    }


    private void updateInfo(final Date date){
        //更新日期
        defeatRate = -1;
        showChallengeGrade(defeatRate);
        challengeManager.getDefeatRate(date, new ChallengeManager.GetDefeatRateListener() {
                    @Override
                    public void onResult(final Date resultDate, final int defeatRate) {
                        // A result for a date that is no longer selected is dropped here, before
                        // posting to the UI thread.
                        if (ChallengeManager.isDateEqual(resultDate,calendarAdapter.getCurSelDate())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again here: the user may pick another day before this runs.
                                    if (ChallengeManager.isDateEqual(resultDate,calendarAdapter.getCurSelDate())) {
                                        DailyChallengeActivity.this.defeatRate = defeatRate;
                                        showChallengeGrade(DailyChallengeActivity.this.defeatRate);
                                    }
                                }
                            });
                        }
                    }
                });

        // Formatted with the default locale, e.g. 2017/03/05.
        infoDateText.setText(
                new SimpleDateFormat("yyyy/MM/dd").format(date)
        );

        //更新分数
        List<ChallengeRecord> successRecords = challengeManager.getChallengeSuccessfulRecords(date);
        int score = 0;
        // With no successful records, or a null list, the score shown is 0; otherwise the first
        // record's score is used.
        if(successRecords!=null&&!successRecords.isEmpty()){
            ChallengeRecord record = successRecords.get(0);
            score = record.getScore();
        }
        infoScoreText.setText(getString(R.string.win_score,score));


        //更新此日获奖情况
        ChallengeManager.AchievementKind achievementForDate = challengeManager.getAchievementKind(date);
        playBtn.setText(R.string.play);
        // Every kind other than ak_not_complete shows the same "achievement got" icon and text;
        // the kind only matters for the grid icons.
        if (achievementForDate == ChallengeManager.AchievementKind.ak_not_complete) {
            dailyChallengeAchievementText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_challenge_achievement_no,0,0);
            dailyChallengeAchievementText.setText(R.string.challenge_achievement_no);
        } else {
            dailyChallengeAchievementText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_challenge_achievement_1,0,0);
            dailyChallengeAchievementText.setText(R.string.challenge_achievement_get);
        }
    }



    //显示我的挑战成绩
    private void showChallengeGrade(int defeatRate){
        // Builds the grade text and styles the number plus '%' larger and coloured; the first '%'
        // in the formatted string must be the one after the number.
        String text = null;
        if(defeatRate>=0){
            text = getString(R.string.challenge_grade, defeatRate + "%");
        }else{
            text = getString(R.string.challenge_grade, "--%");
        }
        int percentPosition = text.indexOf('%');
        // The number's start is found by counting back from '%': 1 char for 0–9, 2 for 10–99 and
        // for "--", 3 for 100; e.g. "…45%" with '%' at index 12 styles indices 10–12.
        int defeatRatePosition = percentPosition - 1;
        if (defeatRate == 100){
            defeatRatePosition = percentPosition - 3;
        }
        else if (defeatRate > 9){
            defeatRatePosition = percentPosition - 2;
        }
        else if (defeatRate < 0){
            defeatRatePosition = percentPosition - 2;
        }

        Spannable textSpan = new SpannableStringBuilder(text);
        // Text before the number is 14dp, the number with its '%' is 20dp, and the rest is 14dp
        // again.
        textSpan.setSpan(new AbsoluteSizeSpan(14,true), 0, defeatRatePosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpan.setSpan(new AbsoluteSizeSpan(20,true), defeatRatePosition, percentPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Colour bands: unknown (-1) uses rate_color4, 0–30 rate_color1, 31–60 rate_color2, above
        // 60 rate_color3.
        if (defeatRate < 0){
            textSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.rate_color4))
                    , defeatRatePosition, percentPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if (defeatRate <= 30){
            textSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.rate_color1))
                    , defeatRatePosition, percentPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if(defeatRate <= 60) {
            textSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.rate_color2))
                    , defeatRatePosition, percentPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else {
            textSpan.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.rate_color3))
                    , defeatRatePosition, percentPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textSpan.setSpan(new AbsoluteSizeSpan(14,true), percentPosition + 1, text.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        challengeGradeText.setText(textSpan);
    }

    /**
     * Fast repeat taps are ignored; the help dialog is not cancelable.
     */
    public void onHelp(View v){
        if(GlobalData.isFastClick()){
            return;
        }
        ClickSoundUtil.getInstance().playSound(0);
        ChallengeHelpDialog dlgHelp = new ChallengeHelpDialog(this);
        dlgHelp.setCancelable(false);
        dlgHelp.show();
    }

    /**
     * Opens the rank screen for the selected day with request code 3; the zoom-in transition pairs
     * with the zoom-out in onBackPressed.
     */
    public void onGotoRank(View v){
        if(GlobalData.isFastClick()){
            return;
        }

        Date date = calendarAdapter.getCurSelDate();
        Intent in = new Intent(this,RankActivity.class);
        in.putExtra("rankDate", ChallengeManager.formatDate(date));
        // May be -1 if the rate callback for this day has not been shown yet.
        in.putExtra("DefeatRate",defeatRate);
        startActivityForResult(in,3);
        this.overridePendingTransition(R.anim.activity_zoomin,0);

        EventLogUtil.logEvent("Daily--查看排行榜","位置","挑战日历中");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is shared with the medal rank screen, so result 12 from either reopens
        // the difficulty dialog, which then finishes this activity with its own result.
        if(requestCode == 3 && resultCode == 12){
            chooseDifficulty();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Lays a month out as a 7-column grid with Monday first; cells before the 1st and after the
     * last day are empty padding.
     */
    class CalendarAdapter extends BaseAdapter {
        private class ViewHolder{
            public View cellView = null;
            public ImageView backgroundView = null;
            public TextView dayTextView = null;
            public ImageView imageView = null;
        }
        /**
         * Shared and mutated by setDate, last, next, getMonthStr and getItem, so each of them sets
         * it before reading.
         */
        private Calendar calendar = Calendar.getInstance();
        /**
         * Grid indices of the 1st and last day; positions outside this range are padding.
         */
        private int firstDayOfMonthPosition = 0;
        private int lastDayOfMonthPosition = 30;
        private int year = 1900;
        private int month = 1;

        private Date curSelDate = new Date();

        public void setDate(int y, int m){
            year = y;
            month = m;
            calendar.set(y, m - 1, 1);
            // Maps Calendar.DAY_OF_WEEK (Sunday=1 … Saturday=7) to a Monday-first column: Monday 2
            // → 0, Wednesday 4 → 2, Sunday 1 → 6.
            firstDayOfMonthPosition = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int sumDay = ChallengeManager.getDayOfMonth(y,m);
            // E.g. a 31-day month starting on Sunday spans positions 6 to 36, which forces a sixth
            // row.
            lastDayOfMonthPosition = firstDayOfMonthPosition + sumDay - 1;
            CalendarAdapter.this.notifyDataSetChanged();
        }

        /**
         * Going back is disabled from July 2016 or any earlier month, so July 2016 is the earliest
         * month reachable by the button.
         */
        public boolean isLastEnable(){
            boolean r = true;
            if(year==2016){
                if(month<=7){
                    r = false;
                }
            }else if(year<2016){
                r = false;
            }

            return r;
        }
        /**
         * Calendar.add handles the year roll, e.g. January 2017 becomes December 2016.
         */
        public void last(){
            calendar.set(year, month-1, 1);
            calendar.add(Calendar.MONTH, -1);

            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        public boolean isNextEnable(){
            // Forward is disabled only while the displayed month is the current one.
            return !isCurMonth(year,month);
        }
        public void next(){

            calendar.set(year, month - 1, 1);
            calendar.add(Calendar.MONTH, 1);

            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }

        public String getMonthStr(){
            calendar.set(year, month-1, 1);
            // Produces the full month name in the default locale, without the year.
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
            return sdf.format(calendar.getTime());
        }

        @Override
        public int getCount() {
            //5或6行, 每行7天
            int day = 5 * 7;
            // 35 cells hold five weeks; a last-day position of 35 or more needs the sixth row,
            // giving 42.
            if(lastDayOfMonthPosition >= 35) day = 42;
            return day;
        }
        @Override
        public Object getItem(int position) {
            Date date = null;
            if(position >= firstDayOfMonthPosition && position <= lastDayOfMonthPosition){
                // Converts the grid position to a day of the month, e.g. position 8 with first day
                // at 2 is the 7th; the Date keeps the calendar's time-of-day.
                calendar.set(year, month - 1, position - firstDayOfMonthPosition + 1);
                date = calendar.getTime();
            }
            return date;
        }
        /**
         * Returns 0 for padding cells.
         */
        private int getDay(int position){
            if(position >= firstDayOfMonthPosition && position <= lastDayOfMonthPosition)
                return position - firstDayOfMonthPosition + 1;
            else
                return 0;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        private boolean isToday(Date date){
            return ChallengeManager.isDateEqual(date,new Date());
        }
        private boolean isAfterToday(Date date){
            // Compares full timestamps against the current instant.
            return (date.compareTo(new Date()) > 0)? true : false;
        }
        /**
         * Takes a 1-based month and compares it with Calendar's 0-based month.
         */
        private boolean isCurMonth(int y,int m){
            Calendar c = Calendar.getInstance();
            if((c.get(Calendar.YEAR) == y) && (m-1 == c.get(Calendar.MONTH)))
                return true;
            else
                return false;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Cells are recycled, so each branch below resets text, visibility, colour and
            // listener rather than relying on the reused view's state.
            if(convertView == null){
                convertView = LayoutInflater.from(DailyChallengeActivity.this).inflate(R.layout.calendar_cell_view,null);
                holder = new ViewHolder();
                holder.cellView = convertView.findViewById(R.id.calendar_cell);
                holder.backgroundView =(ImageView) convertView.findViewById(R.id.calendar_cell_bg);
                holder.dayTextView = (TextView) convertView.findViewById(R.id.calendar_cell_day_text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.calendar_cell_image);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Date date = (Date)getItem(position);
            // Padding cells are hidden and get no click listener.
            if(date == null){
                holder.dayTextView.setText("");
                holder.dayTextView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.cellView.setOnClickListener(null);
                holder.backgroundView.setVisibility(View.INVISIBLE);
            }else{
                holder.dayTextView.setVisibility(View.VISIBLE);
                // Default day colour; today is drawn in white, and later days lose their
                // background and listener so they cannot be selected.
                holder.dayTextView.setTextColor(0xFF819358);
                holder.dayTextView.setText("" + getDay(position));
                holder.imageView.setVisibility(View.INVISIBLE);
                holder.cellView.setOnClickListener(new DayClickListener(date));
                holder.backgroundView.setVisibility(View.VISIBLE);

                holder.backgroundView.setImageResource(R.drawable.image_bg1);

                //设置当天的文字颜色
                if(isToday(date)) holder.dayTextView.setTextColor(Color.WHITE);
                else if(isAfterToday(date)){
                    holder.cellView.setOnClickListener(null);
                    holder.backgroundView.setVisibility(View.INVISIBLE);
                }

                //设置选择的背景
                if(ChallengeManager.isDateEqual(date, curSelDate)){
                    holder.backgroundView.setImageResource(R.drawable.image_bg2);
                    holder.dayTextView.setTextColor(Color.WHITE);
                }

                    // Any achievement replaces the day number with an icon chosen by kind;
                    // unmatched kinds fall back to the same icon as ak_complete_same_day.
                    ChallengeManager.AchievementKind achievement = challengeManager.getAchievementKind(date);
                    if (achievement == ChallengeManager.AchievementKind.ak_not_complete){
                        holder.imageView.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.dayTextView.setVisibility(View.GONE);
                        if (achievement == ChallengeManager.AchievementKind.ak_complete_same_day){
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve1);
                        }
                        else if(achievement == ChallengeManager.AchievementKind.ak_get_double_medal){
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve3);
                        }
                        else if (achievement == ChallengeManager.AchievementKind.ak_get_diamond){
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve4);
                        }
                        else if (achievement == ChallengeManager.AchievementKind.ak_get_crown){
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve5);
                        }
                        else if (achievement == ChallengeManager.AchievementKind.ak_get_cup){
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve6);
                        }
                        else{
                            holder.imageView.setImageResource(R.drawable.icon_calendar_achieve1);
                        }
                    }
            }
            return convertView;
        }

        /**
         * Captures the cell's Date so a tap selects exactly that day even after the grid is
         * rebuilt.
         */
        class DayClickListener implements View.OnClickListener{
            private Date date = null;

            public DayClickListener(Date date){
                this.date = date;
            }

            @Override
            public void onClick(View v) {
                if(GlobalData.isFastClick()){
                    return;
                }

                ClickSoundUtil.getInstance().playSound(5);
                // Selection is stored first so the redraw highlights the new day and updateInfo's
                // date check accepts the matching rate.
                curSelDate = date;
                CalendarAdapter.this.notifyDataSetChanged();

                updateInfo(date);
            }
        }

        public Date getCurSelDate() {
            return curSelDate;
        }

        /**
         * Does not redraw; onCreate calls it before the adapter is attached.
         */
        public void setCurSelDate(Date curSelDate) {
            this.curSelDate = curSelDate;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }
    }


    /**
     * Called from the achievement bar with its kind; opens the medal rank screen under request
     * code 3, without the fast-click guard used elsewhere.
     */
    @Override
    public void onClick(int achievementKind) {
        Intent in = new Intent(this,MedalRankActivity.class);
        in.putExtra("achievementKind",achievementKind);
        startActivityForResult(in,3);
        this.overridePendingTransition(R.anim.activity_zoomin,0);

        EventLogUtil.logEvent("Daily--查看奖杯排行榜");
    }
}
