/*
 * Shows achievement progress as four level icons joined by three AchieveProgressBar segments of
 * ten steps each, with a count label under each icon. setProgress folds a raw total into a
 * position inside the current cycle of 30. From that position it lights icons at fixed thresholds,
 * fills the bars from left to right and labels each level with how many times it has been reached.
 * Taps on the icons are throttled through GlobalData.isFastClick and passed to
 * AchievementClickListener as level numbers 1 to 4.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.R;

public class AchievementProgress extends FrameLayout implements View.OnClickListener {
	private static final int ACHIEVEMENT_1_NO_RESID = R.drawable.achievement_level_1;
	private static final int ACHIEVEMENT_1_GET_RESID = R.drawable.achievement_level_1_reach;
	private static final int ACHIEVEMENT_2_NO_RESID = R.drawable.achievement_level_2;
	private static final int ACHIEVEMENT_2_GET_RESID = R.drawable.achievement_level_2_reach;
	private static final int ACHIEVEMENT_3_NO_RESID = R.drawable.achievement_level_3;
	private static final int ACHIEVEMENT_3_GET_RESID = R.drawable.achievement_level_3_reach;
	private static final int ACHIEVEMENT_4_NO_RESID = R.drawable.achievement_level_4;
	private static final int ACHIEVEMENT_4_GET_RESID = R.drawable.achievement_level_4_reach;
	private ImageView imageViewLevel1 = null;
	private ImageView imageViewLevel2 = null;
	private ImageView imageViewLevel3 = null;
	private ImageView imageViewLevel4 = null;
	private AchieveProgressBar progressBar1 = null;
	private AchieveProgressBar progressBar2 = null;
	private AchieveProgressBar progressBar3 = null;
	private TextView level1TextView = null;
	private TextView level2TextView = null;
	private TextView level3TextView = null;
	private TextView level4TextView = null;

	private int max = 100;
	private int progress = 0;
	private AchievementClickListener listener;

	public AchievementProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AchievementProgress(Context context) {
		super(context);
	}

	public AchievementProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.achievement_progress, this, true);
		imageViewLevel1 = (ImageView) findViewById(R.id.progress_bar_image_level1);
		imageViewLevel2 = (ImageView) findViewById(R.id.progress_bar_image_level2);
		imageViewLevel3 = (ImageView) findViewById(R.id.progress_bar_image_level3);
		imageViewLevel4 = (ImageView) findViewById(R.id.progress_bar_image_level4);
		progressBar1 = (AchieveProgressBar) findViewById(R.id.progress_bar_1);
		progressBar2 = (AchieveProgressBar) findViewById(R.id.progress_bar_2);
		progressBar3 = (AchieveProgressBar) findViewById(R.id.progress_bar_3);
		level1TextView = (TextView) findViewById(R.id.level_1_text);
		level2TextView = (TextView) findViewById(R.id.level_2_text);
		level3TextView = (TextView) findViewById(R.id.level_3_text);
		level4TextView = (TextView) findViewById(R.id.level_4_text);

		imageViewLevel1.setOnClickListener(this);
		imageViewLevel2.setOnClickListener(this);
		imageViewLevel3.setOnClickListener(this);
		imageViewLevel4.setOnClickListener(this);
	}

	public void setAchievementClickListener(AchievementClickListener listener) {
		this.listener = listener;
	}

	public void setMax(int max) {
		// Sets the 30-step scale and the 10-step bars that setProgress counts on; without this
		// call max stays 100, bar1 at 10 fills only a tenth, and the fourth icon never lights.
		this.max = 30;
		progressBar1.setMax(10);
		progressBar2.setMax(10);
		progressBar3.setMax(10);
	}

	public void setProgress(int p) {
		int multiple = p / 30;
		int remainder = p % 30;
		// The position is the remainder, except that exact multiples above zero show as a full 30
		// rather than empty. For example, p=45 gives multiple 1 and position 15, while p=60 gives
		// position 30.
		if (multiple == 0) {
			progress = remainder;
		} else {
			if (remainder == 0) {
				progress = 30;
			} else {
				progress = remainder;
			}
		}

		// The icons light at positions 1, 10, 20 and max (30), so position 15 lights the first
		// two.
		imageViewLevel1.setImageResource(progress > 0 ? ACHIEVEMENT_1_GET_RESID : ACHIEVEMENT_1_NO_RESID);
		imageViewLevel2.setImageResource(progress >= 10 ? ACHIEVEMENT_2_GET_RESID : ACHIEVEMENT_2_NO_RESID);
		imageViewLevel3.setImageResource(progress >= 20 ? ACHIEVEMENT_3_GET_RESID : ACHIEVEMENT_3_NO_RESID);
		imageViewLevel4.setImageResource(progress == max ? ACHIEVEMENT_4_GET_RESID : ACHIEVEMENT_4_NO_RESID);

		// The bars fill in order; position 25 sets them to 10, 10 and 5, and position 15 to 10, 5
		// and 0.
		if (progress <= 10) {
			progressBar1.setProgress(progress);
			progressBar2.setProgress(0);
			progressBar3.setProgress(0);
		} else if (progress <= 20) {
			progressBar1.setProgress(10);
			progressBar2.setProgress(progress - 10);
			progressBar3.setProgress(0);
		} else {
			progressBar1.setProgress(10);
			progressBar2.setProgress(10);
			progressBar3.setProgress(progress - 20);
		}

		// The first label shows the raw total; each other label adds one to the full cycles once
		// this cycle's remainder reaches that level. For p=45 the labels are x45, x2, x1 and x1.
		level1TextView.setText("x" + p);
		level2TextView.setText("x" + (multiple + ((remainder >= 10) ? 1 : 0)));
		level3TextView.setText("x" + (multiple + ((remainder >= 20) ? 1 : 0)));
		level4TextView.setText("x" + (multiple + ((remainder == 30) ? 1 : 0)));

	}

	public interface AchievementClickListener {
		public void onClick(int level);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the last one are dropped.
		if(!GlobalData.isFastClick())
		{

		// A view id that doesn't match any icon leaves -1, so the listener isn't called.
		int level = -1;
		switch (v.getId()) {
		case R.id.progress_bar_image_level1:
			level = 1;
			break;

		case R.id.progress_bar_image_level2:
			level = 2;
			break;

		case R.id.progress_bar_image_level3:
			level = 3;
			break;

		case R.id.progress_bar_image_level4:
			level = 4;
			break;
		}

		if (listener != null && level > -1) {
			listener.onClick(level);
		}
		}

	}
}
