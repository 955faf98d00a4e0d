/*
 * Rating prompt with a banner: a backdrop with rounded top corners, a looping star animation, a
 * rate button that opens the app's store page and a close button. The animation is a chain of end
 * callbacks. startAnimation resets starIndex and calls animationStar; after a hand slide-in, each
 * 200 ms step lights one more star, and once all five are gold a 1 s hold restarts the cycle.
 * endAnimation clears isAnimating so the next callback in the chain stops.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.comlib.TBitmapUtility;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.R;

public class FiveFractionDialog extends BaseBannerDialog{

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private ImageView imgHand;
	/**
	 * Set in onCreate; the touch listeners read it to look up colours.
	 */
	private Context context;
	
	
	public FiveFractionDialog(Context context) {
		super(context,R.style.CustomDialog);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.five_fraction_dialog);
		 context = getContext();
		 
		ImageView color_bg = (ImageView) findViewById(R.id.color_bg_img);
		// 5 dp corner radius; createUpRoundConerImage returns null on failure, which leaves the
		// image view empty.
		Bitmap bitmap = createUpRoundConerImage(context, R.drawable.five_fracation_bg, TCommUtil.dip2px(context, 5));
		color_bg.setImageBitmap(bitmap);
	
		final FrameLayout btn_rate = (FrameLayout)findViewById(R.id.btn_rate);
		btn_rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endAnimation();
				FiveFractionDialog.this.dismiss();
				
				// A market: URI for this package; FLAG_ACTIVITY_NEW_TASK is what startActivity
				// needs when the context is not an Activity.
				String manipath = "market://details?id=" + getContext().getPackageName();
		        Uri getmoreapps = Uri.parse(manipath);
			    Intent rate = new Intent(Intent.ACTION_VIEW, getmoreapps);
			    rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    try {
					getContext().startActivity(rate);
			    } catch (ActivityNotFoundException e) {
					// No app opens store links, so the app is not marked as praised.
					return;
			    }
			    
			    // Reached only when startActivity did not throw.
			    GlobalData.setAppPraised(getContext());
			}
		});

		btn_rate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Pressed colour while the finger is down or moving; any other action, such as up
				// or cancel, restores the normal colour. Returning false lets the click listener
				// still receive the tap.
				if(motionEvent.getAction() ==MotionEvent.ACTION_DOWN ||motionEvent.getAction() ==MotionEvent.ACTION_MOVE)
					btn_rate.setBackgroundColor(context.getResources().getColor(R.color.unselected_bg));
				else
					btn_rate.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_ok_bg));
				return false;
			}
		});
		
		final View btn_close =findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endAnimation();
				FiveFractionDialog.this.dismiss();
			}
		});
		
		btn_close.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(motionEvent.getAction() ==MotionEvent.ACTION_DOWN ||motionEvent.getAction() ==MotionEvent.ACTION_MOVE)
					btn_close.setBackgroundColor(context.getResources().getColor(R.color.line_gray));
				else
					btn_close.setBackgroundColor(context.getResources().getColor(R.color.fivefraction_dialog_cancel_bg));
				return false;
			}
		});
		
		LinearLayout ratingbar = (LinearLayout)findViewById(R.id.ratingbar);
		
		
		star1=(ImageView) findViewById(R.id.img_star1);
		star2=(ImageView) findViewById(R.id.img_star2);
		star3=(ImageView) findViewById(R.id.img_star3);
		star4=(ImageView) findViewById(R.id.img_star4);
		star5=(ImageView) findViewById(R.id.img_star5);
		
		imgHand = (ImageView)findViewById(R.id.img_hand);
		imgHand.setVisibility(View.INVISIBLE);
		
		// Started last because the chain reads the star and hand views found above.
		startAnimation(ratingbar);
	}
	
	/**
	 * Lights the first selectedIndex stars gold and the rest gray; e.g. 3 gives gold on stars 1 to
	 * 3 and gray on 4 and 5, and 0 grays all five.
	 */
	private void setStartSelected(int selectedIndex){
		if (selectedIndex >= 1) {
			star1.setBackgroundResource(R.drawable.star_gold);
		} else {
			star1.setBackgroundResource(R.drawable.star_gray);
		}
		
		if (selectedIndex >= 2) {
			star2.setBackgroundResource(R.drawable.star_gold);
		} else {
			star2.setBackgroundResource(R.drawable.star_gray);
		}
		
		if (selectedIndex >= 3) {
			star3.setBackgroundResource(R.drawable.star_gold);
		} else {
			star3.setBackgroundResource(R.drawable.star_gray);
		}
		
		if (selectedIndex >= 4) {
			star4.setBackgroundResource(R.drawable.star_gold);
		} else {
			star4.setBackgroundResource(R.drawable.star_gray);
		}
		
		if (selectedIndex >= 5) {
			star5.setBackgroundResource(R.drawable.star_gold);
		} else {
			star5.setBackgroundResource(R.drawable.star_gray);
		}
	}
	/**
	 * Shared by the callback chain: each step checks isAnimating before going on, and starIndex is
	 * the number of stars to show gold.
	 */
	boolean isAnimating =false;
	int starIndex=0;
    
	public void startAnimation(View view){
		isAnimating=true;
		starIndex=0;
		animationStar(view);
	}
	
	private void endAnimation(){
		isAnimating=false;
		starIndex=0;
	}
	
	// Lights the stars one by one, then pauses and starts over while animating
	private void animationStar(final View view){
		// Trace: at 0 all stars gray and the hand slides in; its end callback moves to 1. Steps 1
		// to 5 each light one more star and wait 200 ms. At 6, animationHandle waits 1000 ms and
		// resets to 0.
		try {
			if (view == null || isAnimating == false) {
				return;
			}
			// 6 means all five stars have been lit.
			if (starIndex>5) {
				animationHandle(view);
				return;
			}
			
			setStartSelected(starIndex);
			
			// Index 0 hands off to animationHand, whose slide-in end callback advances to 1.
			if (starIndex==0) {
				animationHand(true, view);
				return;
			}
			
			// Zero translation: the animation only acts as a 200 ms timer whose end callback
			// advances the chain.
			Animation ani = new TranslateAnimation(0,0,0,0);
			ani.setDuration(200);
			ani.setInterpolator(new DecelerateInterpolator());
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					starIndex++;
					animationStar(view);
				}
			});
			view.startAnimation(ani);
		} catch (Exception e) { 
			return;
		}
	}
	/**
	 * Same zero-move timer over 1000 ms, holding five gold stars before the cycle restarts at 0.
	 */
	private void animationHandle(final View view){
		try {
			if (view == null || isAnimating == false) {
				return;
			}
			Animation ani = new TranslateAnimation(0,0,0,0);
			ani.setDuration(1000);
			ani.setInterpolator(new DecelerateInterpolator());
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					starIndex=0;
					animationStar(view);
				}
			});
			view.startAnimation(ani);
		} catch (Exception e) { 
			return;
		}
	}

	/**
	 * start picks hand_slide_in or hand_slide_out, and the 300 ms set here overrides the
	 * resource's duration. Only the slide-in end callback continues the chain; the slide-out end
	 * does nothing.
	 */
	private void animationHand(final boolean start,final View view){
		try {
			if (imgHand == null || isAnimating == false) {
				return;
			}
			Animation ani =AnimationUtils.loadAnimation(getContext(), R.anim.hand_slide_in);
			if (!start) {
				ani = AnimationUtils.loadAnimation(getContext(), R.anim.hand_slide_out);
			}
			ani.setDuration(300);
			ani.setInterpolator(new DecelerateInterpolator());
			ani.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (start) {
						starIndex++;
						animationStar(view);
						// The next star step runs on the rating bar while the slide-out runs on
						// the hand.
						animationHand(false, view);
					}
				}
			});
			imgHand.startAnimation(ani);
		} catch (Exception e) { 
			
		}
	}
	
	// Masks the drawable so that only its top corners are rounded
	private static Bitmap createUpRoundConerImage(Context a_Context, int resourceID, float mRadius){
		Bitmap output=null;
		
		try {
			Bitmap source = TBitmapUtility.drawable2Bitmap(a_Context.getResources().getDrawable(resourceID));
			Paint     paint = new Paint();
			paint.setAntiAlias(true);
			output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Path path = new Path();
			// The path goes from (-1, r) with a curve to (r, 0), along the top to (w - r, 0),
			// curves down to (w + 1, r), then straight round the bottom; only the top corners are
			// cut. E.g. with r = 10 and w = 200, the straight top edge spans x 10 to 190.
			path.moveTo(-1, 0+mRadius);
			path.quadTo(-1, 0, 0+mRadius, 0);
			path.lineTo(source.getWidth()-mRadius, 0);
			path.quadTo(source.getWidth()+1, 0, source.getWidth()+1, 0+mRadius);
			path.lineTo(source.getWidth()+1, source.getHeight());
			path.lineTo(-1, source.getHeight());
			path.lineTo(-1, 0+mRadius);
			path.close();
			canvas.drawPath(path, paint);
			// SRC_IN keeps source pixels only where the path was painted, so the cut corners stay
			// transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, 0,0, paint);
		} catch (Exception e1) {
			output=null;
		}
		catch(Error e){
			output=null;
		}
		
		return output;
	}
}
