/*
 * Fetches the game list through the GamesApi singleton and turns saved JSON into an ordered list
 * of GameConfig entries. getData asks GamesApi for data; on success it saves the raw response in
 * AppSettings and rebuilds the list with loadCache(), and on failure it hands null to the
 * callback. Both loadCache variants read the saved JSON first and fall back to a default (the
 * embedded string or an asset file), then parse it with Gson. Create a manager before calling
 * getData, because the constructor is what initialises GamesApi.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.charing.AppSettings;
import com.brinedor.chargeprotection.charing.games.Two048.Two048Config;
import com.brinedor.chargeprotection.charing.games.utils.FileUtil;
import com.brinedor.chargeprotection.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GamesDataManager {
    private String TAG = getClass().getSimpleName();
    /**
     * Fallback JSON used by loadCache() when nothing is saved; each entry carries icon, icon_rec,
     * name, url and screen fields in the same shape the saved response is parsed with.
     */
    private String cacheGameJson = "[{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/2048_rec.png\",\"name\":\"2048\",\"url\":\"file:\\/\\/\\/android_asset\\/2048\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_tiles.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/piano_rec.png\",\"name\":\"Piano Tiles\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/pianotiles\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/sudoku_rec.png\",\"name\":\"Sudoku\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/sudoku\\/index.html\",\"screen\":2},{\"icon\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_search.png\",\"icon_rec\":\"http:\\/\\/cdn.games.example\\/images\\/game\\/word_rec.png\",\"name\":\"Word Search\",\"url\":\"http:\\/\\/cdn.games.example\\/games\\/wordsearch\\/index.html\",\"screen\":2}]";

    public GamesDataManager(Context context) {
        // Initialisation is skipped once GamesApi reports success, so building several managers
        // does not re-run it.
        if (!GamesApi.getInstance().isInitSucceed()) {
            GamesApi.getInstance().init(context);
        }
    }

    private List<GameModel> jsonToModel(String str) {
        // The anonymous TypeToken subclass keeps the generic List<GameModel> type at runtime, so
        // Gson builds GameModel objects instead of untyped maps.
        Type type = new TypeToken<List<GameModel>>() {
        }.getType();
        return new Gson().fromJson(str, type);
    }

    public void getData(final DataCallBack dataCallBack) {
        LogUtil.i(TAG, "getData()");
        GamesApi.getInstance().getData(new GamesApi.CallBack() {
            @Override
            public void onResponse(String data) {
                Log.i("Example_Ads", "game config: " + data);
                LogUtil.i(TAG, "onResponse: " + data);
                Log.d("===锁屏接口游戏数据===","===="+data);
                // The response must be saved before loadCache() runs, because loadCache() reads it
                // back from AppSettings; an empty response makes it fall back to the embedded
                // default.
                AppSettings.setLockerGames(data);
                List<GameConfig> result = loadCache();
                if (null != dataCallBack) {
                    Log.d("===onResponse==","===dataCallBack="+data);
                    dataCallBack.onLoad(result);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "onErrorResponse: " + error.getMessage());
                if (null != dataCallBack) {
                    // Null marks a failed request, unlike the empty list loadCache() returns when
                    // parsing fails.
                    dataCallBack.onLoad(null);
                }
            }
        });
    }

    /**
     * Never returns null: any exception while parsing is caught and the entries added so far are
     * returned.
     */
    public List<GameConfig> loadCache() {
        List<GameConfig> result = new ArrayList<GameConfig>();
        String data = AppSettings.getLockerGames();
        if (TextUtils.isEmpty(data)) {
            data = cacheGameJson;
        }
        Log.i("Example_Ads", "local game config: " + data);
        Log.i("gameDataX", data);
        if (!TextUtils.isEmpty(data)) {
            try {
                List<GameModel> models = jsonToModel(data);
                GameConfig config = null;
                for (GameModel model : models) {
                    LogUtil.i(TAG, "loadCache: " + model.getName() + "    " + model.getUrl() + "   " + model.getIcon() + "    " + model.getIconRec());
                    // The matching entry becomes a Two048Config carrying only the icon and
                    // icon_rec, and it is placed first. For example, saved entries [A, B, L],
                    // where L's name equals LOCAL_2048, give [Two048Config(L's icons), A, B]; if
                    // two entries matched, the later one would end up at index 0.
                    if (GamesApi.LOCAL_2048.equals(model.getName())) {
                        config = new Two048Config();
                        ((Two048Config) config).setIcon(model.getIcon());
                        ((Two048Config) config).setIconRec(model.getIconRec());
                        result.add(0, config);
                    } else {
                        result.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same parsing as loadCache(), but the fallback JSON is read from the asset file named by the
     * charge-lock config, and an empty read yields an empty list.
     */
    public List<GameConfig> loadCache(Context context) {
        List<GameConfig> result = new ArrayList<GameConfig>();
        String json = AppSettings.getLockerGames();
        if (TextUtils.isEmpty(json)) {
            json = FileUtil.getFromAssets(context, ChargeLockUtil.getConfigData().getDefaultGameFileName());
        }
        Log.i("gameDataX", json);
        if (!TextUtils.isEmpty(json)) {
            try {
                List<GameModel> models = jsonToModel(json);
                GameConfig config = null;
                for (GameModel model : models) {
                    if (GamesApi.LOCAL_2048.equals(model.getName())) {
                        config = new Two048Config();
                        ((Two048Config) config).setIcon(model.getIcon());
                        ((Two048Config) config).setIconRec(model.getIconRec());
                        result.add(0, config);
                    } else {
                        result.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public interface DataCallBack {
        public void onLoad(List<GameConfig> data);
    }
}
