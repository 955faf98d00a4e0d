/*
 * Tells the user which achievement item a theme needs, how many of it, and how many they own. The
 * owned counts are read once from ChallengeManager in the constructor, so they reflect that moment
 * rather than when the dialog is shown. onCreate fills the three text views with the icon, amount
 * and name of one required item kind. The go button reports 0.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;

public class UnlockThemeDialog extends BaseDialog {
	private final ChallengeManager.AchievementInfo achievementInfo;
	private GameTheme gameTheme = null;
	
	public UnlockThemeDialog(Context context, GameTheme _gameTheme) {
		super(context);
		gameTheme = _gameTheme;
		achievementInfo = ChallengeManager.getInstance(context).getAchievementInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_unlock_theme);
		TextView conditionTV = (TextView) findViewById(R.id.unlock_dlg_text_condition);
		TextView ownWealthTV = (TextView) findViewById(R.id.unlock_dlg_text_own);
		TextView encourageTV = (TextView) findViewById(R.id.unlock_dlg_text_encourage);
		
		Button btn = (Button)findViewById(R.id.unlock_dlg_btn_go);
		btn.setOnClickListener(this);
		
		GameTheme.UnlockCondition unlocCondition = gameTheme.getUnlockCondition();
		String nameOfKind = "";
		String ownWealthText = "";
		// Kinds are checked in the order medal, diamond, crown, cup, and the first with a positive
		// count wins. For a condition of 0 medals and 5 diamonds, the line shows the diamond icon
		// and "x5".
		if (unlocCondition.medalCount>0) {
			conditionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_medal, 0, 0, 0);
			conditionTV.setText("x"+unlocCondition.medalCount);
			nameOfKind = getContext().getString(R.string.medal);
			ownWealthText = getContext().getString(R.string.own_wealth, nameOfKind,achievementInfo.medal);
		}else if (unlocCondition.diamondCount>0) {
			conditionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diamond, 0, 0, 0);
			conditionTV.setText("x"+unlocCondition.diamondCount);
			nameOfKind = getContext().getString(R.string.diamond);
			ownWealthText = getContext().getString(R.string.own_wealth, nameOfKind,achievementInfo.diamond);
		}else if (unlocCondition.crownCount>0) {
			conditionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crown, 0, 0, 0);
			conditionTV.setText("x"+unlocCondition.crownCount);
			nameOfKind = getContext().getString(R.string.crown);
			ownWealthText = getContext().getString(R.string.own_wealth, nameOfKind,achievementInfo.crown);
		}else if (unlocCondition.cupCount>0) {
			conditionTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cup, 0, 0, 0);
			conditionTV.setText("x"+unlocCondition.cupCount);
			nameOfKind = getContext().getString(R.string.cup);
			ownWealthText = getContext().getString(R.string.own_wealth, nameOfKind,achievementInfo.cup);
		}
		
		// If no count is positive, both strings stay empty and the condition view is left as the
		// layout set it.
		ownWealthTV.setText(Html.fromHtml(ownWealthText));
		encourageTV.setText(Html.fromHtml(getContext().getString(R.string.encourage_go_challenge, nameOfKind)));
	}
	
	
	@Override
	public void onClick(int id) {
		if (id==R.id.unlock_dlg_btn_go) {
			click(0);
		}
	}
	
}
