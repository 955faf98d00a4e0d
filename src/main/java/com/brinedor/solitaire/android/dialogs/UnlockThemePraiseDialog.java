/*
 * Unlocks its theme on any click, before reporting the choice: the "five" button reports 1 and the
 * "well" button reports 0 through click. The theme comes from the constructor and must be non-null
 * by the first click, since unlocked is called on it unconditionally.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

public class UnlockThemePraiseDialog extends BaseDialog {

    private GameTheme gameTheme = null;
    public UnlockThemePraiseDialog(Context context, GameTheme _gameTheme) {
        super(context);
        gameTheme = _gameTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_theme_praise);
        findViewById(R.id.unlock_dlg_btn_five).setOnClickListener(this);
        findViewById(R.id.unlock_dlg_btn_well).setOnClickListener(this);
    }


    @Override
    public void onClick(int id) {
        gameTheme.unlocked();
        if (id == R.id.unlock_dlg_btn_five) {
            click(1);
        } else if (id == R.id.unlock_dlg_btn_well) {
            click(0);
        }
    }

}
