/*
 * A settings panel for the charging lock screen that inflates its own layout and wires up its
 * controls. The back button forwards to a BatterySettingLisener. The switch mirrors and writes the
 * PreferenceHelper lock-screen flag and logs each change. setBgImageBitmap swaps the background
 * picture and hides the gray overlay.
 */
package com.brinedor.chargeprotection.charing.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.locksceen.PreferenceHelper;

/**
 * 充电屏保 --设置界面
 */
public class BatterySettingView extends FrameLayout {

    SwitchButton switchButton;
    ImageView image_bg;
    View grayView;

    public BatterySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatterySettingView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Stays null until setLisener is called; backClick then does nothing.
     */
    BatterySettingLisener lisener = null;

    //返回主菜单
    private void backClick() {
        if (lisener != null) {
            lisener.onBackClick();
        }
    }

    private void initView(final Context context) {
        // Because this view is passed as the root, the layout's children are attached to it, and
        // the returned view is this same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.battery_setting_view, this);

        image_bg = (ImageView) view.findViewById(R.id.image_bg);
        grayView = view.findViewById(R.id.half_gray);

        //返回按钮
        FrameLayout btn_back = (FrameLayout) view.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                backClick();
            }
        });

        //开关
        switchButton = (SwitchButton) view.findViewById(R.id.btn_switch);
        // The switch state is set before the listener is attached, so loading the saved value
        // neither writes the preference back nor logs a change.
        switchButton.setChecked(PreferenceHelper.isShowLockScreen(context));  // 更新开关
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each toggle is saved at once, before the log call.
                PreferenceHelper.setShowLockScreen(context, isChecked);

                if (isChecked) {
                    ChargeLockUtil.log("充电锁屏 --- "+"设置中开启",
                            "位置", "锁屏");
                } else {
                    ChargeLockUtil.log("充电锁屏 --- "+"设置中关闭",
                            "位置", "锁屏");
                }
            }
        });
    }

    public void setBgImageBitmap(int resId) {
        try {
            // A resId of 0 or less is ignored, leaving the current background and the gray overlay
            // as they are.
            if (resId > 0) {
                image_bg.setBackgroundResource(resId);
                grayView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            // Any failure while applying the resource, such as a missing drawable, falls back to a
            // solid color; the gray overlay is then left unchanged.
            if (image_bg != null) {
                image_bg.setBackgroundColor(Color.parseColor("#09BF87"));
            }
            e.printStackTrace();
        }

    }

    public void setLisener(BatterySettingLisener lisener) {
        this.lisener = lisener;
    }

    public interface BatterySettingLisener {
        public abstract void onBackClick();

    }

}
