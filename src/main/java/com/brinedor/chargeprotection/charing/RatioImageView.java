/*
 * Sets its height from its measured width divided by aspectRatio. The ratio comes from the
 * viewRadio styleable attribute, falls back to 1.91, and can be changed later through
 * setAspectRatio.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.chargeprotection.R;

/**
 * 可固定长宽比的ImageView
 */
public class RatioImageView extends ImageView {

  private static final float DEFAULT_ASPECT_RATIO = 1.91f;

  private float aspectRatio = DEFAULT_ASPECT_RATIO;

  public RatioImageView(Context context) {
    this(context, null);
  }

  public RatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);

    aspectRatio = typedArray.getFloat(R.styleable.RatioImageView_viewRadio, DEFAULT_ASPECT_RATIO);

    typedArray.recycle();
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // The width is used whatever the measure mode. For example, with width 382 and ratio 1.91 the
    // height is 200, and a width of 0 gives a height of 0.
    int height = (int) (width / aspectRatio);

    // EXACTLY forces the derived height no matter what the layout asked for.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
  }

  public void setAspectRatio(float aspectRatio) {
    this.aspectRatio = aspectRatio;
    // Remeasures, so the new height takes effect at once.
    invalidate();
    requestLayout();
  }
}
