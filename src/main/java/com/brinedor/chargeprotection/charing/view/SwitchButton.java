/*
 * Draws its own track and thumb instead of a text and button drawable, and redraws whenever the
 * checked state is set.
 */
package com.brinedor.chargeprotection.charing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.brinedor.chargeprotection.utils.MobileUtil;

/**
 * An on/off switch: a rounded track, green when checked, with a white thumb at its end.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that CompoundButton's click handling toggles the checked state.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers 48 × 28 dp, but resolveSize lets an exact parent size, or a smaller at-most
        // size, win.
        setMeasuredDimension(resolveSize(MobileUtil.dp2px(getContext(), 48), widthMeasureSpec),
                resolveSize(MobileUtil.dp2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height makes the track's ends semicircles and gives the thumb that radius less
        // 2 dp. Example at a density of 1 on a 48 × 28 px switch: the radius is 14 and the thumb
        // radius 12. When checked, the thumb's centre sits at 48 − 14 = 34.
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - MobileUtil.dp2px(getContext(), 2), paint);
    }
}
