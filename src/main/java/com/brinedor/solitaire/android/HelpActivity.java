/*
 * Shows the help layout; its back image acts like the system Back key and plays the click sound
 * when touched.
 */
package com.brinedor.solitaire.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ImageView backBtn = (ImageView) findViewById(R.id.help_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so this button closes the screen the same way the
                // Back key does.
                onBackPressed();
            }
        });
        ClickSoundUtil.bindClickSound(backBtn);
    }
}
