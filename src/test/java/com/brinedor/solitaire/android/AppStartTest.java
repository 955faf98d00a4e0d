/*
 * Checks a first start and a later one through AppStart.start. With draw-three and Vegas scoring
 * set in the asset manager beforehand, the first start must hide the splash, launch the guide, and
 * hand the engine a config JSON. That config's card face, card back and table ids must match the
 * current theme, and its draw-three, Vegas and sound flags must all be true. Showing the guide
 * marks the app used, so a second start in the same test hides the splash and launches nothing.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensTheGuideAndASecondDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both settings are written before the start so that the config the engine reads back must
        // carry them as true.
        new CocosAssetManager(app).setDrawThree(true);
        new CocosAssetManager(app).setVegasScoring(true);

        AppStart first = AppStart.start();
        assertTrue(first.splashGone);
        assertEquals(GuideActivity.class.getName(), first.next.getComponent().getClassName());
        JSONObject config = new JSONObject(first.config);
        GameTheme theme = GameThemeManager.getInstance().getCurrentGameTheme();
        assertEquals(theme.getCardFaceID(), config.getInt("cardFaceId"));
        assertEquals(theme.getCardBackID(), config.getInt("cardBackId"));
        assertEquals(theme.getCardTableID(), config.getInt("backgroundId"));
        assertTrue(config.getBoolean("drawThree"));
        assertTrue(config.getBoolean("vegasScoring"));
        assertTrue(config.getBoolean("sound"));

        // the host shows the guide, which marks the app used
        Robolectric.buildActivity(GuideActivity.class, first.next).setup();
        // The first launcher is finished so the second start builds its own; a null next there
        // means no guide was started.
        first.launcher.finish();

        AppStart second = AppStart.start();
        assertTrue(second.splashGone);
        assertNull(second.next);
    }
}
