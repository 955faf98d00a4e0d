/*
 * Two-button confirmation dialog. The constructor stores string resource ids for the message and
 * both button labels plus a DlgBtnClickListener, and onCreate applies them. Clicks reach
 * onClick(int) by view id, which maps the left button to index 0 and the right button to index 1
 * through the inherited click method.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

public class CommonDialog extends BaseDialog {

	/**
	 * String resource ids passed straight to setText, so each must name an existing string.
	 */
	int contentTextId = 0;
	int leftBtnTextId = 0;
	int rightBtnTextId = 0;
	
	public CommonDialog(Context context, int contentTextId, int leftBtnTextId,
			int rightBtnTextId, DlgBtnClickListener listener) {
		super(context);
		setListener(listener);
		this.contentTextId = contentTextId;
		this.leftBtnTextId = leftBtnTextId;
		this.rightBtnTextId = rightBtnTextId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		TextView textView = (TextView)findViewById(R.id.common_dlg_text);
		Button leftBtn = (Button)findViewById(R.id.common_dlg_btn_left);
		Button rightBtn = (Button)findViewById(R.id.common_dlg_btn_right);
		// The dialog itself is the click listener; onClick(int) below receives the view id.
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		textView.setText(contentTextId);
		leftBtn.setText(leftBtnTextId);
		rightBtn.setText(rightBtnTextId);
		
		ClickSoundUtil.bindClickSound(leftBtn);
		ClickSoundUtil.bindClickSound(rightBtn);
	}

	@Override
	public void onClick(int viewId) {
		switch(viewId){
		case R.id.common_dlg_btn_left:
			click(0);
			break;
		case R.id.common_dlg_btn_right:
			click(1);
			break;
		}
	}
}
