/*
 * Three-page help viewer for the daily challenge: a ViewPager of images with a matching tip text,
 * an "n/3" counter and prev/next buttons. Button clicks and page swipes both go through
 * updateHelpInfo, which keeps curIndex, the text, the pager position and the button enabled states
 * in step. Prev and next keep the dialog open; any other clicked view gets the inherited default.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

public class ChallengeHelpDialog extends BaseDialog implements ViewPager.OnPageChangeListener {
	
	private TextView helpContentTextView = null;
	private TextView indexTextView = null;
	private ImageButton btnPrev = null;
	private ImageButton btnNext = null;
	private ViewPager viewPager = null;
	private HelpAdapter helpAdapter = null;
	
	/**
	 * -1 means nothing shown yet, so the first updateHelpInfo(0) from onCreate passes its change
	 * check.
	 */
	private int curIndex = -1;
	/**
	 * Needs as many entries as HelpAdapter.images, since both arrays are indexed by the same page
	 * position.
	 */
	private int[] texts = new int[]  { R.string.daily_challenge_help_tip1, R.string.daily_challenge_help_tip2, R.string.daily_challenge_help_tip3 };
	
	public ChallengeHelpDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_challenge_help);
		helpContentTextView = (TextView)findViewById(R.id.challenge_help_dlg_text_content);
		indexTextView = (TextView)findViewById(R.id.challenge_help_dlg_text_index);
		btnPrev = (ImageButton)findViewById(R.id.challenge_help_dlg_btn_prev);
		btnNext = (ImageButton)findViewById(R.id.challenge_help_dlg_btn_next);
		ImageButton btnClose = (ImageButton)findViewById(R.id.challenge_help_dlg_btn_close);
		viewPager = (ViewPager)findViewById(R.id.challenge_help_dlg_view_pager);
		helpAdapter = new HelpAdapter();
		viewPager.setAdapter(helpAdapter);
		viewPager.addOnPageChangeListener(this);
		btnClose.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		ClickSoundUtil.bindClickSound(btnClose);
		ClickSoundUtil.bindClickSound(btnPrev);
		ClickSoundUtil.bindClickSound(btnNext);
		// Called last because updateHelpInfo uses every view looked up above.
		updateHelpInfo(0);
	}
	
	@Override
	public void onClick(int viewId) {
		// The close button has no case here; whether its click dismisses is decided by
		// isKeepShowAfterClick.
		switch(viewId){
		case R.id.challenge_help_dlg_btn_prev:
			updateHelpInfo(curIndex-1);
			break;
		case R.id.challenge_help_dlg_btn_next:
			updateHelpInfo(curIndex+1);
			break;
		}
	}
	
	@Override
	protected boolean isKeepShowAfterClick(int viewId) {
		boolean iskeep = false;
		switch(viewId){
		case R.id.challenge_help_dlg_btn_prev:
		case R.id.challenge_help_dlg_btn_next:
			iskeep = true;
			break;
		default:
			iskeep = super.isKeepShowAfterClick(viewId);
			break;
		}
		return iskeep;
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	private void updateHelpInfo(int index){
		// The guard breaks the loop between setCurrentItem and onPageSelected: a next click from
		// page 0 sets curIndex to 1 and moves the pager, and the onPageSelected(1) that follows
		// sees no change and returns. A swipe arrives here with the pager already on that page, so
		// it is not moved again.
		if(curIndex!=index){
			curIndex = index;
			// The "/3" total is fixed text, not read from the adapter.
			indexTextView.setText((curIndex+1) + "/3");
			helpContentTextView.setText(texts[curIndex]);
			if(viewPager.getCurrentItem()!=curIndex){
				viewPager.setCurrentItem(curIndex, true);
			}
			// Prev is disabled on page 0 and next on the last page, which keeps button-driven
			// indexes inside the texts array.
			btnPrev.setEnabled(curIndex!=0);
			btnNext.setEnabled(curIndex!=helpAdapter.getCount()-1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		updateHelpInfo(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Builds each page as an image centred in a RelativeLayout, using the image resource id as
	 * both the page key and the page view's id.
	 */
	class HelpAdapter extends PagerAdapter {

		private int[] images = new int[] {R.drawable.challenge_help_image1, R.drawable.challenge_help_image2, R.drawable.challenge_help_image3};
		
		public HelpAdapter(){
		}
		
		@Override
		public int getCount() {
			return images.length;
		}

		// Each page's view id is its image resource id, which is also the page key
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.getId()==(Integer)object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout layout = new RelativeLayout(getContext());
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(images[position]);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(imageView, lParams);
			layout.setId(images[position]);
			// The page view is inserted at its position index, and destroyItem removes the child
			// at that same index.
			container.addView(layout, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			return images[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeViewAt(position);
		}
		
	}

}
