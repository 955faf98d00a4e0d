/*
 * Abstract full-screen dialog without ads that routes clicks for its subclasses. A subclass
 * registers this dialog as a view's click listener; onClick(View) then dismisses the dialog unless
 * isKeepShowAfterClick keeps it open, and passes the view id to onClick(int). click(index)
 * forwards a button index to the optional DlgBtnClickListener.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinedor.solitaire.android.R;

public abstract class BaseNoBannerDialog extends Dialog implements View.OnClickListener {

	/**
	 * Optional; click does nothing while it is null.
	 */
	private DlgBtnClickListener listener = null;
	public BaseNoBannerDialog(Context context){
		super(context, R.style.CustomDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else{
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}
	
	@Override
	public void onClick(View v) {
		try{
			// Dismissal happens before the subclass handler runs, so the handler sees a dialog
			// that is already closing; an exception in either step is printed and swallowed.
			if(isShowing() && !isKeepShowAfterClick(v.getId())){
				dismiss();
			}
			onClick(v.getId());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the clicked view's id after any dismissal has been done.
	 */
	abstract public void onClick(int viewId);
	
	//有些对话框在点击后不想dismiss，比如显示帮助等
	protected boolean isKeepShowAfterClick(int viewId){
		return false;
	}
	
	public void setListener(DlgBtnClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The index meaning is set by each subclass, e.g. NetFaultDialog always passes 0.
	 */
	protected void click(int btnIndex){
		if(listener!=null){
			listener.onClick(btnIndex);
		}
	}
	
	@Override
	public void show() {
		try{
			super.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	
}
