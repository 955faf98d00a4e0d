/*
 * Fills the shared unlock dialog for a theme gated by top score. The condition line shows the
 * required score, and the owned line shows the player's best score across game and challenge
 * records.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.ChallengeRecord;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;

public class UnlockThemeTopScoreDialog extends UnlockThemeBaseDialog {

    public UnlockThemeTopScoreDialog(Context context, GameTheme _gameTheme) {
        super(context, _gameTheme);

    }

    @Override
    protected void initViewData(TextView conditionTV, TextView ownWealthTV,
                                TextView encourageTV) {
        GameRecord standardTopRecord = GameRecordManager.getInstance(getContext()).getTopRecord(false);
        GameRecord vegasTopRecord = GameRecordManager.getInstance(getContext()).getTopRecord(true);
        // A missing standard record starts the comparison at 0, and a missing vegas or challenge
        // record is skipped. For example, no standard record, 800 for vegas and 1200 in challenges
        // gives 1200.
        int topScore = (standardTopRecord == null ? 0 : standardTopRecord.getScore());
        if (vegasTopRecord != null && vegasTopRecord.getScore() > topScore) {
            topScore = vegasTopRecord.getScore();
        }

        ChallengeRecord challRecord = ChallengeManager.getInstance(getContext()).getTopRecordOfAll();

        int myTopScore = challRecord != null && challRecord.getScore() > topScore ? challRecord.getScore() : topScore;

        GameTheme.UnlockCondition unlocCondition = gameTheme
                .getUnlockCondition();
        conditionTV.setText(getContext().getString(
                R.string.condition_top_score, unlocCondition.getTopScore()));
        ownWealthTV.setText(Html.fromHtml(getContext().getString(
                R.string.condition_my_top_score, myTopScore)));
        encourageTV.setText(R.string.encourage_go_play_get_score);
    }

}
