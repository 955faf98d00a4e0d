/*
 * A share sheet that pops up from the bottom. It inflates the popupwindow_share layout and wires
 * five buttons (facebook, message, twitter, more, cancel) to one listener from the caller, which
 * tells them apart by view id. The window fills the width, wraps its content height, takes focus,
 * animates with AnimBottom and has a white background that is slightly see-through. A touch
 * listener on the content closes the window when a touch is released above the top of the
 * jy_sharepopup_layout panel.
 */
package com.brinedor.solitaire.android.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brinedor.solitaire.android.R;

public class SharePopupWindow extends PopupWindow {
    
	private View contentView;
	private Activity context;
	private View         facebookBtn;
	private View         messageBtn;
	private View         twitterBtn;
	private View         moreBtn;
	private View         cancelBtn;
	
    @SuppressWarnings("deprecation")
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
    	LayoutInflater inflater = (LayoutInflater) context
    	        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	// Inflated with no parent, so the root's layout params are ignored, and setWidth and
    	// setHeight below set the size.
    	contentView = inflater.inflate(R.layout.popupwindow_share, null);
    	facebookBtn = contentView.findViewById(R.id.jy_sharepopup_facebook);
    	messageBtn  = contentView.findViewById(R.id.jy_sharepopup_message);
    	twitterBtn = contentView.findViewById(R.id.jy_sharepopup_twitter);
    	moreBtn = contentView.findViewById(R.id.jy_sharepopup_more);
    	cancelBtn = contentView.findViewById(R.id.jy_sharepopup_cancel);
    	
    	// All five buttons share one listener, so the caller must switch on the clicked view's id.
    	facebookBtn.setOnClickListener(itemsOnClick);
    	messageBtn.setOnClickListener(itemsOnClick);
    	twitterBtn.setOnClickListener(itemsOnClick);
    	moreBtn.setOnClickListener(itemsOnClick);
    	cancelBtn.setOnClickListener(itemsOnClick);
    	
    	setContentView(contentView);
    	
    	if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		
    	    Log.e("info", "landscape");
    	    // In landscape, 400 px of padding on each side keeps the full-width sheet's buttons
    	    // near the center; portrait gets no padding.
    	    contentView.setPadding(400, 0, 400, 0);
    	    
    	} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		
    	    Log.e("info", "portrait");
    	    
    	}
    	
    	// 设置width
    	this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
    	// 设置height
    	this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	// 设置可点击
    	this.setFocusable(true);
    	// 设置popupview动画效果
    	this.setAnimationStyle(R.style.AnimBottom);
    	// 设置弹出窗体的背景
    	ColorDrawable dw = new ColorDrawable(0xf7ffffff);
    	this.setBackgroundDrawable(dw);
    	// contentView是PopupWindow的View
    	contentView.setOnTouchListener(new View.OnTouchListener() {

    	    @Override
    	    public boolean onTouch(View v, MotionEvent event) {
    	        // 这里如果返回true的话，touch事件将被拦截
    	        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

    	        // 判断触摸区域是否在弹出菜单区域
    	        int         top    = contentView.findViewById(R.id.jy_sharepopup_layout).getTop();
    	        // The touch y is measured in contentView's coordinates, because the listener is
    	        // attached to contentView; top is the panel's offset inside its parent.
    	        int         y      = (int) event.getY();
    	        if (event.getAction() == MotionEvent.ACTION_UP) {
    	            // The check runs only when the finger lifts, so a tap or a drag that ends
    	            // above the panel closes the window.
    	            if (y < top) {
    	                dismiss();
    	            }
    	        }
    	        return true;
    	    }
    	});
	}
    
}
