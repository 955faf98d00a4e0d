/*
 * Shows a horizontal row of small dot images, where one dot uses the selected drawable and the
 * rest use the unselected one. The constructor builds two dots and selects the last. The selected
 * field records which child is highlighted, so setSelect can swap the drawable on the old dot and
 * the new one.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.chargeprotection.R;

/**
 * 引导试图圆点指示器
 */
public class IndicatorView extends LinearLayout {

    private Resources res;
    private Context context;
    private int initCount;
    /**
     * Index of the child that currently shows the selected drawable.
     */
    private int selected;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = context.getResources();
        this.context = context;
        initView();
    }

    private void initView() {
        // Fixed at two dots; every dot is 20x20 pixels with equal weight and 5-pixel side margins.
        initCount = 2;
        for (int i = 0; i < initCount; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(20, 20);
            params.weight = 1;
            params.setMargins(5, 0, 5, 5);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The last dot starts selected, so with two dots selected is 1.
            if (i == initCount - 1) {
                selected = i;
                img.setImageDrawable(res.getDrawable(R.drawable.indicator_selected));
            } else {
                img.setImageDrawable(res.getDrawable(R.drawable.indicator_unselected));
            }
            addView(img);
        }
    }

    /**
     * Appends count more dots after the existing ones, built the same way as in initView.
     */
    private void setChildCount(int count) {
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            LayoutParams params = new LayoutParams(20, 20);
            params.weight = 1;
            params.setMargins(5, 0, 5, 5);
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == initCount - 1) {
                selected = i;
                img.setImageDrawable(res.getDrawable(R.drawable.indicator_selected));
            } else {
                img.setImageDrawable(res.getDrawable(R.drawable.indicator_unselected));
            }
            addView(img);
        }
    }

    /**
     * Resets the previously selected dot before marking the new one. Both indices must be valid
     * child positions, since getChildAt returns null outside the range.
     */
    private void setSelect(int select) {
        ((ImageView) getChildAt(selected)).setImageDrawable(res.getDrawable(R.drawable.indicator_unselected));
        ((ImageView) getChildAt(select)).setImageDrawable(res.getDrawable(R.drawable.indicator_selected));
        this.selected = select;
    }

    public int getSelected() {
        return selected;
    }

}
