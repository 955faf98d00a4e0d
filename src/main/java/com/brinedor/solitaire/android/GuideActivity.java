/*
 * Shows the first-run guide as a pager of three swipeable pages with a dot indicator, and decides
 * whether the charge lock screen is turned on. Opening the guide also marks the app as used. The
 * adapter builds every page view up front. Only the last page shows the start button and a
 * checkbox, and the checkbox sets isApplyLockScreen. Back press, the start button and a drag on
 * the last page all leave through one exit method guarded by isFinished. That method enables the
 * lock-screen preference unless the box was unchecked, then closes the activity.
 */
package com.brinedor.solitaire.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;
import com.brinedor.solitaire.adUtils.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是应用的引导界面。
 */
public class GuideActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager = null; // 这是引导页面的切换控件

    private GuideAdapter guideAdapter = null; // 这是引导页面的相关Adapter

    private ViewGroup viewPagerIndicatorContainer = null; // 这是引导页面指示标记ViewGroup

    /**
     * True only while the user is dragging. It makes onPageScrolled react to touch and not to
     * programmatic scrolls.
     */
    private boolean mIsDragging = false;
    /**
     * Starts true, so the lock screen is enabled on exit unless the user unchecks the box; only
     * onCheckedChanged changes it.
     */
    private boolean isApplyLockScreen = true;   // 是否选择充电锁屏
    private boolean isFinished = false;     // 是否已结束引导页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);

        // 做一大堆初始化操作
        viewPagerIndicatorContainer = (ViewGroup) findViewById(R.id.guide_view_pager_indicators);
        viewPager = (ViewPager) findViewById(R.id.guide_view_pager);
        guideAdapter = new GuideAdapter(this);

        // Guarded in case the layout has no pager; setCurIndicotor makes the same null check on
        // its container.
        if (viewPager != null) {
            viewPager.setAdapter(guideAdapter);
            viewPager.addOnPageChangeListener(this);
        }

        // 默认显示第一个标记
        setCurIndicotor(0);

        // 标记用户当前已经用过本款游戏了
        GlobalData.setAppUsed(this, true);

        EventLogUtil.logEvent("充电锁屏 --- 引导页展示");
    }

    /**
     * Enables the child at index and disables every other, so the layout's enabled and disabled
     * states mark the current dot; an index of 3 with three dots disables all of them.
     */
    private void setCurIndicotor(int index) {
        if (viewPagerIndicatorContainer != null) {
            int childCount = viewPagerIndicatorContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = viewPagerIndicatorContainer.getChildAt(i);
                if (i == index) {
                    // 这里设置第index个为当前页面
                    v.setEnabled(true);
                } 
                else {
                    // 这里设置不是第index个为当前页面
                    v.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        __gotoNextActivity();
    }

    private void __gotoNextActivity() {
        // The flag makes the exit run once even when back press, the start button and a last-page
        // drag all fire; later calls do nothing.
        if (!isFinished) {
            isFinished = true;

            // Can only turn the lock screen on; an unchecked box leaves the saved preference as it
            // was and does not set it to false.
            if (isApplyLockScreen) {
                PreferenceHelper.setShowLockScreen(this, true);
                EventLogUtil.logEvent("充电锁屏 --- 引导页中未取消充电锁屏");
            }

            GuideActivity.this.finish();
            // Called right after finish() so that this transition applies to leaving the guide.
            this.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurIndicotor(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        System.out.println("onPageScrolled -- " + position + "," + positionOffset
                + "," + positionOffsetPixels);

        // position is the leftmost visible page, so with three pages this needs position 2. The
        // settle that brings the last page into view is not a drag, so arriving there does not
        // exit; a fresh drag on that page does.
        if (mIsDragging) {
           if ( position == guideAdapter.getCount() - 1) {
               // 滑动到最后一页时，直接进入下一步
               __gotoNextActivity();
           }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        System.out.println("onPageScrollStateChanged -- " + state);

        // Any other state, including settling after release, clears the flag.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            mIsDragging = true;
        } 
        else {
            mIsDragging = false;
        }
    }

    /**
     * Keeps the same page views for the pager's whole lifetime: instantiateItem attaches a
     * prebuilt view and destroyItem detaches it. Page state such as the checkbox therefore
     * survives being scrolled away.
     */
    class GuideAdapter extends PagerAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private List<View> views = null;

        public GuideAdapter(Context context) {
            views = new ArrayList<View>();
            // Both arrays are read with the same index while the loop counts by the image array,
            // so the text array must be at least as long.
            int[] guideImageResIds = new int[] { R.drawable.guide_image1, R.drawable.guide_image2, R.drawable.guide_image3 };
            int[] guideTextResIds = new int[] { R.string.guide_tip_step1, R.string.guide_tip_step2, R.string.guide_tip_step3 };

            for (int i = 0; i < guideImageResIds.length; i++) {
                View pageCell = LayoutInflater.from(context).inflate( R.layout.guide_viewpage_cell, null);
                if (pageCell != null) {
                    ImageView guideCellImageView = (ImageView) pageCell.findViewById(R.id.guide_cell_image);
                    guideCellImageView.setImageResource(guideImageResIds[i]);

                    TextView guideCellTextView = (TextView) pageCell.findViewById(R.id.guide_cell_text);
                    guideCellTextView.setText(guideTextResIds[i]);

                    View partOption = pageCell.findViewById(R.id.part_option);
                    if (partOption != null) {
                        // Only the last page, index 2 of 3, gets the start button and checkbox
                        // listeners; earlier pages hide the option area.
                        if (i == guideImageResIds.length - 1) {
                            View startBtn = pageCell.findViewById(R.id.guide_btn_play);
                            CheckBox checkBox = (CheckBox) pageCell.findViewById(R.id.guide_check);

                            partOption.setVisibility(View.VISIBLE);
                            startBtn.setOnClickListener(this);
                            checkBox.setOnCheckedChangeListener(this);
                        }
                        else {
                            partOption.setVisibility(View.GONE);
                        }
                    }

                    views.add(pageCell);
                }
            }
        }

        /**
         * 这里用于删除一页
         */
        @Override
        public void destroyItem(ViewGroup viewPager, int position, Object object) {
            // Removes the view but keeps it in the list, so instantiateItem can add the same
            // instance back later.
            viewPager.removeView(views.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        /**
         * 获得页面总数
         */
        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * 这里用于初始化一页
         */
        @Override
        public Object instantiateItem(ViewGroup viewPager, int position) {
            // The view itself is the key object returned to the pager, matched by identity in
            // isViewFromObject.
            viewPager.addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void onClick(View v) {
            // The start button leaves through the same once-only exit as back press.
            __gotoNextActivity();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only records the choice; it is applied when the guide exits.
            isApplyLockScreen = isChecked;
            EventLogUtil.logEvent("充电锁屏 --- 引导页中点击锁屏开关", "isChecked", "" + isChecked);
        }
    }
}
