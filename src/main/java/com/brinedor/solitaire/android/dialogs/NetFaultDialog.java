/*
 * Single-button notice dialog: optional string resource ids for the message and the button label
 * replace the layout's own text, and tapping the button reports index 0 through click.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

public class NetFaultDialog extends BaseNoBannerDialog {
	
	private int contentTextResId = 0;
	private int btnTextResId = 0;

	public NetFaultDialog(Context context) {
		super(context);
	}
	
	public NetFaultDialog(Context context, int btnTextResId, int contentTextResId) {
		super(context);
		this.btnTextResId = btnTextResId;
		this.contentTextResId = contentTextResId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_net_fault);
		TextView content = (TextView)findViewById(R.id.net_dlg_content);
		Button btnKnow = (Button)findViewById(R.id.net_dlg_btn_know);
		btnKnow.setOnClickListener(this);
		
		// 0, the default when the one-argument constructor is used, keeps the layout's text; only
		// positive ids are applied.
		if(contentTextResId>0){
			content.setText(contentTextResId);
		}
		
		if(btnTextResId>0){
			btnKnow.setText(btnTextResId);
		}
	}

	@Override
	public void onClick(int viewId) {
		// Reports 0 for any id, since the button is the only view given this listener.
		click(0);
	}

}
