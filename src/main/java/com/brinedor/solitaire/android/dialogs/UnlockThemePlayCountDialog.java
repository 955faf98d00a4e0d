/*
 * Fills the shared unlock dialog for a theme gated by play count. The condition line shows the
 * required count from the unlock condition, and the owned line shows the player's wins.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.GameRecordManager;

public class UnlockThemePlayCountDialog extends UnlockThemeBaseDialog {

    public UnlockThemePlayCountDialog(Context context, GameTheme _gameTheme) {
        super(context, _gameTheme);

    }

    @Override
    protected void initViewData(TextView conditionTV, TextView ownWealthTV,
                                TextView encourageTV) {
        int winCount = GameRecordManager.getInstance(getContext())
                .getWinRecordsCount();
        // The shown total adds game record wins and challenge wins; for example, 7 game wins plus
        // 3 challenge wins displays 10.
        winCount += ChallengeManager.getInstance(getContext()).getAllWinRecordsCount();

        GameTheme.UnlockCondition unlocCondition = gameTheme
                .getUnlockCondition();
        conditionTV.setText(getContext().getString(R.string.condition_play_count,
                unlocCondition.getPlayCount()));

        ownWealthTV.setText(Html.fromHtml(getContext().getString(
                R.string.condition_my_play_count, winCount)));
        encourageTV.setText(R.string.encourage_go_play_get_times);
    }

}
