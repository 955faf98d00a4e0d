/*
 * Shows a purchase dialog whose pay button displays the price string given to the constructor. The
 * pay button is the only view wired for clicks, and any click reports 0 through click.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.brinedor.solitaire.android.R;

public class PRODialog extends BaseNoBannerDialog {

	private String price;
	public PRODialog(Context context,String _price) {
		super(context);
		price = _price;
	}
	
	@Override
	public void onClick(int id) {
		click(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pro);
		Button btn = (Button)findViewById(R.id.pro_dlg_btn_pay);
		btn.setOnClickListener(this);
		btn.setText(price);
	}
	
}
