/*
 * Offers to use a newly unlocked theme now or later: use reports 1 and later reports 0 through
 * click. Any other id reports nothing.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.solitaire.android.R;

public class UnlockOneThemeDialog extends BaseDialog {

	public UnlockOneThemeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_unlock_one_theme);
		findViewById(R.id.unlocked_dlg_btn_later).setOnClickListener(this);
		findViewById(R.id.unlocked_dlg_btn_use).setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(int id) {
		if (id==R.id.unlocked_dlg_btn_use) {
			click(1);
		}else if(id==R.id.unlocked_dlg_btn_later){
			click(0);
		}
	}
	
}
