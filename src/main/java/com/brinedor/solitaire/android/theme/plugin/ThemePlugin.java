/*
 * Holds one theme plugin record: a package name that serves as its key, an icon URL, a state code,
 * a version and the GameTheme it supplies. The record converts to and from two forms. The JSON
 * form (toJson and from(JSONObject)) nests the whole theme as its own JSON object. The database
 * form (toContentValues and from(Cursor), matching SQL_CREATE) stores only the theme id and looks
 * the theme up again through GameThemeManager when it loads. The constructor is private, so
 * instances come only from the static from factories.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.jsonparse.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePlugin {

	public static final String TABLE = "tbl_theme_plugin";
	public static final String F_PACKAGE = "package";
	public static final String F_ICON = "icon";
	public static final String F_STATE = "state";
	public static final String F_THEME = "theme";
	public static final String F_VERSION = "version";
	/**
	 * Package is the primary key, so a plugin package can have at most one row; the theme column
	 * holds only the integer theme id.
	 */
	public static final String SQL_CREATE = "create table if not exists " + TABLE + "(" + F_PACKAGE + " text primary key," + F_ICON + " text," + F_STATE + " integer," + F_VERSION + " integer," + F_THEME + " integer"
			+ ")";
	private String pluginApkPackage;
	private String iconUrl = null;
	private int state = 0;
	private GameTheme gameTheme = null;
	private int version = 1;

	public String getPluginApkPackage() {
		return pluginApkPackage;
	}

	public GameTheme getGameTheme() {
		return gameTheme;
	}

	public int getVersion() {
		return version;
	}

	public String toJsonString() {
		JSONObject jo = toJson();
		// Gives null when toJson hit a JSONException.
		return jo != null ? jo.toString() : null;
	}

	public JSONObject toJson() {
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			jo.put(F_PACKAGE, pluginApkPackage);
			jo.put(F_ICON, iconUrl);
			jo.put(F_STATE, state);
			jo.put(F_VERSION, version);
			// The theme goes in as a nested object, so this form carries the full theme, unlike
			// toContentValues.
			jo.put(F_THEME, gameTheme.toJson());

		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put makes the whole result null, so callers never get a partly filled
			// object.
			jo = null;
		}
		return jo;
	}

	/**
	 * Malformed text is caught here and gives null; parsed text is passed on to from(JSONObject).
	 */
	public static ThemePlugin from(String jsonString) {
		ThemePlugin tp = null;
		JSONObject jo;
		try {
			jo = new JSONObject(jsonString);
			tp = from(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tp;
	}

	public static ThemePlugin from(JSONObject jo) {
		ThemePlugin tp = null;
		if (jo == null) {
			return tp;
		}
		tp = new ThemePlugin();
		// Missing keys fall back to defaults: null for the strings, and 0 for state and version.
		tp.pluginApkPackage = JSONUtils.getString(jo, F_PACKAGE, null);
		tp.iconUrl = JSONUtils.getString(jo, F_ICON, null);
		tp.state = JSONUtils.getInt(jo, F_STATE, 0);
		tp.version = JSONUtils.getInt(jo, F_VERSION, 0);
		// The theme key's object, or null when the key is absent, is passed to GameTheme.from.
		tp.gameTheme = GameTheme.from(JSONUtils.getJSONObject(jo, F_THEME, null));
		return tp;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(F_PACKAGE, pluginApkPackage);
		cv.put(F_ICON, iconUrl);
		cv.put(F_STATE, state);
		cv.put(F_VERSION, version);
		// Only the theme id is stored; from(Cursor) turns it back into a theme.
		cv.put(F_THEME, gameTheme.getThemeId());
		return cv;
	}

	/**
	 * Reads the row the cursor is on now, so the caller must already have moved it onto a row
	 * whose column names match SQL_CREATE.
	 */
	public static ThemePlugin from(Cursor c) {
		ThemePlugin tp = null;
		if (c == null) {
			return tp;
		}
		tp = new ThemePlugin();
		tp.pluginApkPackage = c.getString(c.getColumnIndex(F_PACKAGE));
		tp.iconUrl = c.getString(c.getColumnIndex(F_ICON));
		tp.state = c.getInt(c.getColumnIndex(F_STATE));
		tp.version = c.getInt(c.getColumnIndex(F_VERSION));
		// The row restores only a theme that the manager can find by the stored id.
		tp.gameTheme = GameThemeManager.getInstance().findGameTheme(c.getInt(c.getColumnIndex(F_THEME)));
		return tp;
	}

	private ThemePlugin() {

	}

}
