/*
 * Installs a theme plugin package into the shadow package manager, broadcasts the apply-plugin
 * intent, and checks that the plugin's theme becomes current, is marked external, has its asset
 * copied into the app's files and is sent to the engine. The plugin's package file is a zip
 * written to the cache directory and set as both source paths of its ApplicationInfo, so reading
 * the package's assets reads that zip. The second half checks that the theme screen then lists the
 * plugin theme as installed, with an apply button.
 */
package com.brinedor.solitaire.android.ui;

import static com.brinedor.solitaire.TestSupport.idle;
import static com.brinedor.solitaire.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemePluginTest {

    @Test
    public void thePluginBroadcastAddsAndAppliesItsTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidLauncher launcher = (AndroidLauncher) Ui.start();
        // an installed plugin package with one asset under data/
        File apk = new File(app.getCacheDir(), "plugin.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // One three-byte entry under assets/data/; the length check later expects 3 bytes at
        // data/res/... under the files directory, so the copy drops the assets/ prefix.
        zip.putNextEntry(new ZipEntry("assets/data/res/card_face/201preview.png"));
        zip.write(new byte[]{1, 2, 3});
        zip.close();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.themeplugin";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.sourceDir = apk.getPath();
        plugin.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(plugin);

        int n = launcher.getGLQueue().size();
        // The plugin_data extra is a JSON array whose theme entry carries themeId 201 with face,
        // back and table ids 201, 202 and 203, which is what sentTheme must report afterwards.
        app.sendBroadcast(new Intent("com.brinedor.solitaire.action.APPLY_THEME_PLUGIN")
                .putExtra("packageName", plugin.packageName)
                .putExtra("plugin_data", "[{\"package\":\"com.example.themeplugin\",\"version\":1,\"theme\":{\"themeId\":201,"
                        + "\"themeName\":\"Plugin\",\"storeType\":2,\"cardFaceId\":201,\"cardBackId\":202,\"cardTableId\":203}}]"));
        idle(0);
        GameTheme now = GameThemeManager.getInstance().getNowGameTheme();
        assertEquals(201, now.getThemeId());
        assertEquals(GameTheme.Type.external, now.getStoreType());
        assertEquals("201,202,203", Ui.sentTheme(n));
        assertEquals(3, new File(app.getFilesDir(), "data/res/card_face/201preview.png").length());

        // the theme screen lists it as installed: its button applies it
        GameThemeManager.getInstance().saveCurrentGameThemeId(5);
        AndroidLauncher.openTheme(0);
        idle(0);
        Button apply = (Button) Ui.row(201).findViewById(R.id.theme_item_btn_operate);
        assertEquals(app.getString(R.string.apply), apply.getText().toString());
        tap(apply);
        n = launcher.getGLQueue().size();
        Ui.tap(R.id.theme_btn_back);
        assertEquals("201,202,203", Ui.sentTheme(n));
    }
}
