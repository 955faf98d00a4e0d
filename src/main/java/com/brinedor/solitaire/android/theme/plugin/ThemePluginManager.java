/*
 * Records theme plugins and switches to their themes, all through one singleton whose context
 * comes from init. addPlugin saves the plugin's theme and upserts its row by package, reporting
 * whether the version went up. applyPlugin makes the plugin's theme current and broadcasts a theme
 * change. Both block until init has run once, so a plugin broadcast that starts the app waits for
 * the context instead of reading it as null.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.datastore.DBHelper;

import java.util.concurrent.CountDownLatch;

public class ThemePluginManager {

    private static ThemePluginManager instance;
    private Context context;
    // Counted down when init ends: a plugin broadcast can start the app and arrive before it.
    private final CountDownLatch initDone = new CountDownLatch(1);

    public static synchronized ThemePluginManager getInstance() {
        if (instance == null) {
            instance = new ThemePluginManager();
        }
        return instance;
    }

    public void init(Context context) {
        GameThemeManager.getInstance().init(context);
        this.context = context;
        // The latch opens only after the context is stored, so a thread released from awaitInit
        // sees it.
        initDone.countDown();
    }

    private void awaitInit() {
        try {
            initDone.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller, and the method then returns without
            // waiting any longer.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stores the plugin and its theme; true when the plugin is new or newer than the stored one.
     */
    public boolean addPlugin(ThemePlugin plugin) {
        awaitInit();
        GameThemeManager.getInstance().saveGameThemeRecord(plugin.getGameTheme());
        // Holding the shared DB lock keeps the version read and the replace together against other
        // code that takes DBHelper.Locker.
        synchronized (DBHelper.Locker) {
            SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
            Cursor c = db.query(ThemePlugin.TABLE, new String[]{ThemePlugin.F_VERSION}, ThemePlugin.F_PACKAGE + "=?",
                    new String[]{plugin.getPluginApkPackage()}, null, null, null);
            // With no stored row the plugin is new. With stored version 3 and plugin version 4 the
            // result is true; with 4 and 4 it is false.
            boolean isNew = !c.moveToFirst() || c.getInt(0) < plugin.getVersion();
            c.close();
            // The row is written whatever isNew is.
            db.replace(ThemePlugin.TABLE, null, plugin.toContentValues());
            return isNew;
        }
    }

    public void applyPlugin(ThemePlugin plugin) {
        awaitInit();
        GameThemeManager.getInstance().saveCurrentGameThemeId(plugin.getGameTheme().getThemeId());
        // The action is built from the package name, so receivers listen for
        // "<package>.theme_change_update".
        context.sendBroadcast(new Intent(context.getPackageName() + ".theme_change_update"));
    }
}
