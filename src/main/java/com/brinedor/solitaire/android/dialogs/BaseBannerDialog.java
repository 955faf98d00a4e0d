/*
 * Full-screen dialog that also drives an ad banner through the shared InterstitialAdManager
 * singleton. onCreate hides the system bars and initialises the banner, show displays the window
 * and then the banner, and hide and dismiss hide the banner before the window goes. Subclasses
 * must call super.onCreate so the immersive flags and the banner setup run.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinedor.solitaire.adUtils.InterstitialAdManager;

public class BaseBannerDialog extends Dialog {

	public BaseBannerDialog(Context context) {
		super(context);
	}
	
	protected BaseBannerDialog(Context context, boolean cancelable,	DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public BaseBannerDialog(Context context, int theme) {
		super(context, theme);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same flag set is built in BaseNoBannerDialog.onCreate, so change both together.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		// Immersive sticky exists only from KitKat on; older versions fall back to low-profile so
		// the bars are at least dimmed.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else{
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		InterstitialAdManager.getInstance(getContext()).initBanner(getContext());
	}
	
	
	@Override
	public void show() {
		// Any exception from showing the window or the banner is printed and swallowed; if
		// super.show throws, showBanner is never reached.
		try{
			super.show();
			InterstitialAdManager.getInstance(getContext()).showBanner();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void hide(){
		InterstitialAdManager.getInstance(getContext()).hideBanner();
		super.hide();
	}
	
	@Override
	public void dismiss() {
		// The banner is hidden first so it is not left on screen once the dialog window is gone.
		InterstitialAdManager.getInstance(getContext()).hideBanner();
		super.dismiss();
	}
}
