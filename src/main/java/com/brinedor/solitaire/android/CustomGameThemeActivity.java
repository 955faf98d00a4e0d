/*
 * Lets the user build the custom game theme from three image strips: card faces, card backs and
 * tables. onCreate fills each strip with tappable previews tagged with their texture ID. A tap
 * writes that ID into the customGameTheme object taken from GameThemeManager and calls showChoice.
 * showChoice refreshes the three large previews and highlights the matching item in each strip.
 * Cancel finishes without calling saveGameThemeRecord.
 */
package com.brinedor.solitaire.android;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import java.util.List;

/** Picks a card face, back and table for the custom theme (id -1); confirm saves it and returns RESULT_OK. */
public class CustomGameThemeActivity extends BaseActivity {
    /**
     * Identifies which strip a preview belongs to. It selects both the image getter used to fill
     * the item and the theme setter used when it is tapped.
     */
    private static final int KIND_FACE = 0;
    private static final int KIND_BACK = 1;
    private static final int KIND_TABLE = 2;

    private ImageView tablePreview, facePreview, backPreview;
    private LinearLayout faceList, backList, tableList;
    private GameTheme customGameTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_game_theme);
        tablePreview = (ImageView) findViewById(R.id.custom_theme_preview_table);
        facePreview = (ImageView) findViewById(R.id.custom_theme_preview_face);
        backPreview = (ImageView) findViewById(R.id.custom_theme_preview_back);
        faceList = (LinearLayout) findViewById(R.id.custom_theme_list_face);
        backList = (LinearLayout) findViewById(R.id.custom_theme_list_back);
        tableList = (LinearLayout) findViewById(R.id.custom_theme_list_table);
        Button cancelBtn = (Button) findViewById(R.id.custom_theme_btn_cancel);
        Button confirmBtn = (Button) findViewById(R.id.custom_theme_btn_confirm);

        GameThemeManager manager = GameThemeManager.getInstance();
        // The picks modify this object directly; only the confirm button passes it to
        // saveGameThemeRecord.
        customGameTheme = manager.getCustomGameTheme();
        addChoices(faceList, manager.getAllCardFaces(), KIND_FACE);
        addChoices(backList, manager.getAllCardBacks(), KIND_BACK);
        addChoices(tableList, manager.getAllCardTables(), KIND_TABLE);
        // Called once after the strips exist, so the current selection is previewed and
        // highlighted before any tap.
        showChoice();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameThemeManager.getInstance().saveGameThemeRecord(customGameTheme);
                setResult(RESULT_OK);
                finish();
            }
        });
        // bindClickSound installs a touch listener, so these buttons keep their click listeners
        // and also play the click sound.
        ClickSoundUtil.bindClickSound(cancelBtn);
        ClickSoundUtil.bindClickSound(confirmBtn);
    }

    private void addChoices(LinearLayout list, List<GameThemeManager.TextureInfo> textureInfos, final int kind) {
        GameThemeManager manager = GameThemeManager.getInstance();
        // Each item is a 64 dp square; at density 2 that is 128 px, with 128 / 16 = 8 px of
        // padding on every side.
        int size = CommUtil.dip2px(this, 64);
        for (final GameThemeManager.TextureInfo textureInfo : textureInfos) {
            ImageView image = new ImageView(this);
            image.setPadding(size / 16, size / 16, size / 16, size / 16);
            // The tag holds the texture ID, which markSelected compares with equals against the
            // theme's current ID.
            image.setTag(textureInfo.ID);
            image.setImageDrawable(kind == KIND_FACE ? manager.getCardFacePreviewImage(textureInfo)
                    : kind == KIND_BACK ? manager.getCardBackPreviewImage(textureInfo)
                    : manager.getCardTablePreviewImage(textureInfo));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // kind is captured for each strip, so one listener body serves all three
                    // strips.
                    if (kind == KIND_FACE) {
                        customGameTheme.setCardFaceID(textureInfo.ID);
                    } else if (kind == KIND_BACK) {
                        customGameTheme.setCardBackID(textureInfo.ID);
                    } else {
                        customGameTheme.setCardTableID(textureInfo.ID);
                    }
                    showChoice();
                }
            });
            ClickSoundUtil.bindClickSound(image);
            list.addView(image, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void showChoice() {
        GameThemeManager manager = GameThemeManager.getInstance();
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The table image depends on orientation, so the preview matches the current screen shape.
        tablePreview.setImageDrawable(manager.getCardTableImage(customGameTheme.getCardTableID(), isLandscape));
        facePreview.setImageDrawable(manager.getCardFacePreviewImage(
                new GameThemeManager.TextureInfo(customGameTheme.getCardFaceID(), customGameTheme.getCardFaceID() < 100)));
        backPreview.setImageDrawable(manager.getCardBackPreviewImage(
                new GameThemeManager.TextureInfo(customGameTheme.getCardBackID(), customGameTheme.getCardBackID() < 100)));
        markSelected(faceList, customGameTheme.getCardFaceID());
        markSelected(backList, customGameTheme.getCardBackID());
        markSelected(tableList, customGameTheme.getCardTableID());
    }

    private void markSelected(LinearLayout list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Every child is set on each pass: the matching one gets the selected background, and
            // the rest get resource 0, which removes the background, so the previous selection
            // loses its highlight.
            child.setBackgroundResource(child.getTag().equals(id) ? R.drawable.list_item_selected_bg : 0);
        }
    }
}
