/*
 * Draws a two-part horizontal bar. It inflates a layout holding a left (filled) view and a right
 * (remaining) view, then divides the row between them by setting their LinearLayout weights to
 * progress and max minus progress. At the two ends it hides one part instead. setMax should come
 * before setProgress, since the end checks and the right weight use max.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinedor.solitaire.android.R;

public class AchieveProgressBar extends LinearLayout {

	private View leftView = null;
	private View rightView = null;

	private int max = 100;
	private int progress = 0;

	public AchieveProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AchieveProgressBar(Context context) {
		super(context);
	}

	public AchieveProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.achieve_progress_bar, this, true);
		leftView = findViewById(R.id.progress_part_left);
		rightView = findViewById(R.id.progress_part_right);
		// Starts out empty: only the remaining part shows.
		leftView.setVisibility(View.GONE);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// At 0 or max one part is hidden, so the other takes the whole row with no zero-weight
		// piece beside it.
		if (progress == 0) {
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.VISIBLE);
		} else if (progress == max) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
		} else {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			LayoutParams paramsLeft = (LayoutParams) leftView.getLayoutParams();
			LayoutParams paramsRight = (LayoutParams) rightView.getLayoutParams();
			// For example, with max 10 and progress 3 the weights are 3 and 7, so the row is split
			// 3:7.
			paramsLeft.weight = progress;
			paramsRight.weight = max - progress;
			leftView.setLayoutParams(paramsLeft);
			rightView.setLayoutParams(paramsRight);
		}
	}
}
