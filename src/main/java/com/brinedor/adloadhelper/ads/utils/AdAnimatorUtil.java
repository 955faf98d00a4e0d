/*
 * Builds ScaleAnimation objects that pulse a view between full size and three-quarter size around
 * its centre. Both methods use the same scale range, pivot, REVERSE repeat mode and no fill after.
 * The no-argument method fixes the repeat count, duration and start time, which the other method
 * takes as parameters.
 */
package com.brinedor.adloadhelper.ads.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AdAnimatorUtil {

    /**
     * 配置动画
     */
    public static ScaleAnimation getActionBtnAnimator() {
        //动画形式
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //循环5次
        scaleAnimation.setRepeatCount(5);
        //循环类型
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        //动画完成后不停留在最终位置
        scaleAnimation.setFillAfter(false);
        //持续时间
        scaleAnimation.setDuration(1000);
        //开始时间
        scaleAnimation.setStartTime(500);
        // With 5 repeats in REVERSE mode, the animation runs 6 passes of 1000 ms each: shrink,
        // grow, shrink, grow, shrink, grow. It therefore ends at full size after about 6 s.
        return scaleAnimation;
    }


    /**
     * 配置动画
     */
    public static ScaleAnimation getActionBtnAnimator(int repeatCount, int duration, int startTime) {
        //动画形式
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //循环repeatCount次
        scaleAnimation.setRepeatCount(repeatCount);
        //循环类型
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        //动画完成后不停留在最终位置
        scaleAnimation.setFillAfter(false);
        //持续时间
        scaleAnimation.setDuration(duration);
        //开始时间
        scaleAnimation.setStartTime(startTime);
        // repeatCount counts the extra passes after the first. An odd value ends on a growing pass
        // at full size. An even value ends at 0.75 until fillAfter false returns the view to its
        // unscaled state.
        return scaleAnimation;
    }

}
