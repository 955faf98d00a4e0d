/*
 * Base for theme unlock dialogs that share one layout: a condition line, an owned-amount line, an
 * encouragement line and a go button. onCreate inflates the layout, wires the go button, then
 * hands the three text views to the subclass's initViewData to fill. Only the go button reports,
 * as 0.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

public abstract class UnlockThemeBaseDialog extends BaseDialog {
    /**
     * Set by the constructor, so it is already in place when onCreate calls initViewData.
     */
    protected GameTheme gameTheme = null;

    public UnlockThemeBaseDialog(Context context, GameTheme _gameTheme) {
        super(context);
        gameTheme = _gameTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_theme_base);
        TextView conditionTV = (TextView) findViewById(R.id.unlock_dlg_text_condition);
        TextView ownWealthTV = (TextView) findViewById(R.id.unlock_dlg_text_own);
        TextView encourageTV = (TextView) findViewById(R.id.unlock_dlg_text_encourage);

        Button btn = (Button) findViewById(R.id.unlock_dlg_btn_go);
        btn.setOnClickListener(this);

        initViewData(conditionTV, ownWealthTV, encourageTV);
    }

    protected abstract void initViewData(TextView conditionTV,
                                         TextView ownWealthTV, TextView encourageTV);

    @Override
    public void onClick(int id) {
        if (id == R.id.unlock_dlg_btn_go) {
            click(0);
        }
    }

}
