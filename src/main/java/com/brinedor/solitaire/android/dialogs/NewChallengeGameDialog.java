/*
 * Shows a two-choice dialog and reports the choice as a peel style value through the base class
 * click method. Each choice has both a card view and a button. The constructor stores the
 * listener, and onCreate wires all four views to this dialog's click handling and to click sounds.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.R;

public class NewChallengeGameDialog extends BaseDialog {
	public NewChallengeGameDialog(Context context,DlgBtnClickListener _listener) {
		super(context);
		setListener(_listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_challenge_game);
		findViewById(R.id.part_one_card).setOnClickListener(this);
		findViewById(R.id.part_three_card).setOnClickListener(this);
		findViewById(R.id.new_challenge_dlg_btn_one).setOnClickListener(this);
		findViewById(R.id.new_challenge_dlg_btn_three).setOnClickListener(this);
		
        ClickSoundUtil.bindClickSound(findViewById(R.id.part_one_card));
        ClickSoundUtil.bindClickSound(findViewById(R.id.part_three_card));
        ClickSoundUtil.bindClickSound(findViewById(R.id.new_challenge_dlg_btn_one));
        ClickSoundUtil.bindClickSound(findViewById(R.id.new_challenge_dlg_btn_three));
	}
	
	@Override
	public void onClick(int id) {
		// Starts at 0, so an id outside the four cases also reports 0. Either "one" view gives 0
		// and either "three" view gives 1.
		int peelStyle = 0;
		switch(id){
		case R.id.new_challenge_dlg_btn_one:
		case R.id.part_one_card:
			peelStyle = 0;
			break;
		case R.id.new_challenge_dlg_btn_three:
		case R.id.part_three_card:
			peelStyle = 1;
			break;
		}
		click(peelStyle);
	}
	
}
