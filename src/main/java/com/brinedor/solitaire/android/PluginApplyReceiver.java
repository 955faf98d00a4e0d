/*
 * Handles a broadcast that delivers theme plugins as a JSON array. Each element is parsed into a
 * ThemePlugin and registered with ThemePluginManager, and the first element is then applied. When
 * any registration reports a new plugin, the assets under "data" in the sending package are first
 * copied recursively into the application's files directory, keeping their relative paths.
 * getPackageNameContext resolves that package, and copyAssetFiles walks its assets and hands each
 * file to writeStreamToFile.
 */
package com.brinedor.solitaire.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.brinedor.solitaire.android.theme.plugin.ThemePlugin;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件应用接收器
 */

public class PluginApplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String data = intent.getStringExtra("plugin_data");

        ThemePlugin toApplyThemePlugin = null;

        boolean isNeedCopyResources = false;

        // 保存插件应用数据
        try {

            // A parse error at any element jumps to the catch, so plugins added before it stay
            // registered and the first of them is still applied.
            JSONArray arrays = new JSONArray(data);

            for (int i = 0, len = arrays.length(); i < len; i++) {

                JSONObject jsonObject = arrays.getJSONObject(i);
                ThemePlugin plugin = ThemePlugin.from(jsonObject);

                // A true result from any single element is enough to trigger the asset copy below;
                // later false results never clear the flag.
                if (ThemePluginManager.getInstance().addPlugin(plugin)) {
                    isNeedCopyResources = true;
                }

                // Only the first parsed element becomes the plugin to apply, whatever follows it
                // in the array.
                if (toApplyThemePlugin == null) {
                    toApplyThemePlugin = plugin;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 把插件资源拷贝到目录
        if (isNeedCopyResources) {
            String packageName = intent.getStringExtra("packageName");

            // Null when the extra is missing or the package is not installed; then nothing is
            // copied, but the plugin is still applied.
            Context pluginContext = getPackageNameContext(packageName);

            if (pluginContext != null) {

                AssetManager assets = pluginContext.getAssets();

                copyAssetFiles(assets, GameApplication.getInstance().getFilesDir().getAbsolutePath());

            }
        }

        // 应用该插件
        if (toApplyThemePlugin != null) {

            ThemePluginManager.getInstance().applyPlugin(toApplyThemePlugin);

        }

        // 事件统计
        EventLogUtil.logEvent("应用插件包", "plugin", intent.getStringExtra("packageName") + "");
    }

    public static Context getPackageNameContext(String packageName) {

        if (packageName == null) return null;

        Context pluginContext = null;

        try {

            // CONTEXT_IGNORE_SECURITY lets a context be created for another installed package; a
            // NameNotFoundException leaves the result null.
            pluginContext = GameApplication.getInstance().createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return pluginContext;
    }

    public void copyAssetFiles(AssetManager assets, String toPath) {

        if (assets == null || TextUtils.isEmpty(toPath)) {
            return;
        }

        // Starts the walk at the "data" asset folder, so a plugin asset "data/a/b.png" is written
        // to toPath + "/data/a/b.png".
        copyAssetFiles(assets, "data", toPath);
    }

    private void copyAssetFiles(AssetManager assets, String assertPath, String toPath) {
        // 列出子文件
        try {

            String[] assetdirs = assets.list(assertPath);

            // AssetManager.list gives an empty array for a plain file, so an empty listing is
            // treated as a file and copied; an empty folder fails on open and is caught below.
            if (assetdirs == null || assetdirs.length == 0) {

                if (!TextUtils.isEmpty(assertPath)) {

                    InputStream is = assets.open(assertPath);

                    writeStreamToFile(is, new File(toPath + "/" + assertPath));
                    is.close();
                }

                return;
            }


            for (String path : assetdirs) {

                // Each child recurses with its own try, so an IOException in one entry is logged
                // without stopping its siblings.
                copyAssetFiles(assets, assertPath + "/" + path, toPath);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean writeStreamToFile(InputStream is, File file) {
        boolean result = false;
        if (is != null && file != null) {
            // An existing file is deleted and rewritten; otherwise any missing parent folders are
            // created first.
            if (file.exists()) {
                file.delete();
            } else {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
            }
            byte[] buffer = new byte[1024];
            int read;
            try {
                file.createNewFile();
                OutputStream out = new FileOutputStream(file);
                try {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; the input
                    // stream stays open here and the caller closes it after this returns.
                    while ((read = is.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
                // Reached only when creating, copying and closing all succeed; any exception
                // leaves the result false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
