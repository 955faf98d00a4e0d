/*
 * GameTheme models one card theme: the table, face and back ids, where the theme comes from, its
 * preview images, its lock state and an optional unlock condition. The same F_ key constants name
 * both the SQLite columns and the JSON keys, so a theme moves between a table row (from(Cursor)
 * and toContentValues) and JSON (from(JSONObject) and toJson). Static factories build custom,
 * built-in and online themes. getUnlockConditionType and isUnlockable read the nested
 * UnlockCondition, and unlocked() clears the lock once the player qualifies. Unlock goals beyond
 * the four counts are packed into the extend string as "score,wins".
 */
package com.brinedor.solitaire.android.theme;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.jsonparse.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTheme {

	/**
	 * Values returned by getUnlockConditionType. none covers both a missing condition and a
	 * condition in which nothing is positive or parseable.
	 */
	public enum UnlockConditionType {
		none, rate, challenge, normalGame
	}

	/**
	 * Where a theme comes from. It is persisted as the integer from toIntValue and read back
	 * through valueOf(int).
	 */
	public enum Type {
		asset(0), local(1), external(2), online(3), custom(4), update(5);
		private int val = 0;

		private Type(int value) {
			val = value;
		}

		/**
		 * This overload sits beside the enum's generated valueOf(String). Any stored integer
		 * outside 0 to 5 returns null, so a row holding 7 yields a null storeType.
		 */
		public static Type valueOf(int value) {
			switch (value) {
			case 0:
				return asset;
			case 1:
				return local;
			case 2:
				return external;
			case 3:
				return online;
			case 4:
				return custom;
			case 5:
				return update;
			default:
				break;
			}
			return null;
		}

		public int toIntValue() {
			return val;
		}
	}

	/**
	 * Each F_ name is both a column in SQL_CREATE and a key in toJson and from(JSONObject).
	 * Renaming one changes the table schema and the JSON format together.
	 */
	public static final String F_CARD_BACK_ID = "cardBackId";
	public static final String F_CARD_FACE_ID = "cardFaceId";
	public static final String F_CARD_TABLE_ID = "cardTableId";
	public static final String F_CONDITION_CROWN = "conditionCrownCount";

	public static final String F_CONDITION_CUP = "conditionCupCount";
	public static final String F_CONDITION_DIAMOND = "conditionDiamondCount";

	public static final String F_CONDITION_EXTEND = "conditionExtend";
	public static final String F_CONDITION_MEDAL = "conditionMedalCount";
	public static final String F_CONDITION_PRAISE = "conditionMustPraise";
	public static final String F_DOWNLOAD_URL = "downloadUrl";
	public static final String F_IS_LOCKED = "isLocked";
	public static final String F_IS_NEED_UNLOCK = "isNeedUnlock";
	public static final String F_PREVIEW_BG_LAND_RESID_NAME = "previewBgLandResId";
	public static final String F_PREVIEW_BG_LAND_URL = "previewBgLandUrl";
	public static final String F_PREVIEW_BG_RESID_NAME = "previewBgResId";
	/**
	 * game theme previews
	 */
	public static final String F_PREVIEW_BG_URL = "previewBgUrl";
	public static final String F_STORE_TYPE = "storeType";
	/**
	 * game theme base info
	 */
	public static final String F_THEME_ID = "themeId";
	public static final String F_THEME_NAME = "themeName";
	public static final String F_THEME_ORDER = "themeOrder";
	public static final String F_VERSION = "versionCode";
	/**
	 * Adds the themeOrder column to a table that was created without it. SQL_CREATE already
	 * contains the column, so this is only needed for an existing table.
	 */
	public static final String SQL_ALERT_ORDER = "ALTER TABLE " + GameTheme.TABLE + " ADD COLUMN " + F_THEME_ORDER + " integer(0)";
	/**
	 * themeId is the primary key, so two themes with the same id collide on insert. Booleans go
	 * into integer columns as 1 or 0. Because of SQLite type affinity, a conditionExtend value
	 * such as "100,3" is kept as text even though the column is declared integer.
	 */
	public static final String SQL_CREATE = "create table if not exists " + GameTheme.TABLE + "(" + F_THEME_ID + " integer primary key,"

	+ F_THEME_ORDER + " integer," + F_THEME_NAME + " text," + F_STORE_TYPE + " integer," +

			F_CARD_TABLE_ID + " integer," + F_CARD_FACE_ID + " integer," + F_CARD_BACK_ID + " integer," + F_DOWNLOAD_URL
			+ " text," +

			F_PREVIEW_BG_URL + " text," + F_PREVIEW_BG_LAND_URL + " text," + F_PREVIEW_BG_RESID_NAME + " text," +
			F_PREVIEW_BG_LAND_RESID_NAME
			+ " text," +

			F_IS_NEED_UNLOCK
			+ " integer," + F_IS_LOCKED + " integer," + F_VERSION + " integer," +

			F_CONDITION_MEDAL + " integer," + F_CONDITION_DIAMOND + " integer," + F_CONDITION_CROWN + " integer,"
			+ F_CONDITION_CUP + " integer," + F_CONDITION_PRAISE + " integer," + F_CONDITION_EXTEND + " integer)";
	/**
	 * SQL_CREATE and SQL_ALERT_ORDER use this before its declaration. It is a compile-time
	 * constant, so it is inlined there and they never see null.
	 */
	public static final String TABLE = "tbl_game_theme";

	/**
	 * Reads the cursor's current row by column name, so the cursor must sit on a row that has
	 * every column. Integer flags count as true when they are greater than 0. An UnlockCondition
	 * is always built, even when every value is zero, so a theme loaded from the table never has a
	 * null condition. With zero counts and an empty extend it still reports type none.
	 */
	public static GameTheme from(Cursor c) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeId = c.getInt(c.getColumnIndex(F_THEME_ID));
		gameTheme.themeOrder = c.getInt(c.getColumnIndex(F_THEME_ORDER));
		gameTheme.themeName = c.getString(c.getColumnIndex(F_THEME_NAME));
		gameTheme.storeType = GameTheme.Type.valueOf(c.getInt(c.getColumnIndex(F_STORE_TYPE)));
		gameTheme.cardTableID = c.getInt(c.getColumnIndex(F_CARD_TABLE_ID));
		gameTheme.cardFaceID = c.getInt(c.getColumnIndex(F_CARD_FACE_ID));
		gameTheme.cardBackID = c.getInt(c.getColumnIndex(F_CARD_BACK_ID));
		gameTheme.downloadUrl = c.getString(c.getColumnIndex(F_DOWNLOAD_URL));
		gameTheme.previewBgUrl = c.getString(c.getColumnIndex(F_PREVIEW_BG_URL));
		gameTheme.previewBgLandUrl = c.getString(c.getColumnIndex(F_PREVIEW_BG_LAND_URL));
		gameTheme.previewBgResIdName = c.getString(c.getColumnIndex(F_PREVIEW_BG_RESID_NAME));
		gameTheme.previewBgLandResIdName = c.getString(c.getColumnIndex(F_PREVIEW_BG_LAND_RESID_NAME));
		gameTheme.isNeedUnlock = c.getInt(c.getColumnIndex(F_IS_NEED_UNLOCK)) > 0;
		gameTheme.isLocked = c.getInt(c.getColumnIndex(F_IS_LOCKED)) > 0;
		gameTheme.versionCode = c.getInt(c.getColumnIndex(F_VERSION));

		gameTheme.unlockCondition = new UnlockCondition();
		gameTheme.unlockCondition.medalCount = c.getInt(c.getColumnIndex(F_CONDITION_MEDAL));
		gameTheme.unlockCondition.diamondCount = c.getInt(c.getColumnIndex(F_CONDITION_DIAMOND));
		gameTheme.unlockCondition.crownCount = c.getInt(c.getColumnIndex(F_CONDITION_CROWN));
		gameTheme.unlockCondition.cupCount = c.getInt(c.getColumnIndex(F_CONDITION_CUP));
		gameTheme.unlockCondition.mustPraiseUs = c.getInt(c.getColumnIndex(F_CONDITION_PRAISE)) > 0;
		gameTheme.unlockCondition.extend = c.getString(c.getColumnIndex(F_CONDITION_EXTEND));
		return gameTheme;
	}

	/**
	 * Uses themeId -1 and type custom, and sets no unlock condition. For this theme, isUnlockable
	 * returns true and getUnlockConditionType returns none.
	 */
	public static GameTheme makeCustomGameTheme(int tableId, int faceId, int backId) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = 0;
		gameTheme.themeId = -1;
		gameTheme.themeName = "Custom Theme";
		gameTheme.storeType = GameTheme.Type.custom;
		gameTheme.cardTableID = tableId;
		gameTheme.cardFaceID = faceId;
		gameTheme.cardBackID = backId;
		return gameTheme;
	}

	/**
	 * Previews come from drawable names and the URLs are empty. isLocked starts equal to
	 * needUnlock, so a theme that needs unlocking starts locked.
	 */
	public static GameTheme makeInnerGameTheme(int order, int themeId, String themeName, int backId, int faceId, int tableId,
			String previewBgName, String previewBgLandName, boolean needUnlock, UnlockCondition unlockCondition) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = order;
		gameTheme.cardBackID = backId;
		gameTheme.cardFaceID = faceId;
		gameTheme.cardTableID = tableId;
		gameTheme.downloadUrl = "";
		gameTheme.isLocked = needUnlock;
		gameTheme.isNeedUnlock = needUnlock;
		gameTheme.previewBgResIdName = previewBgName;
		gameTheme.previewBgUrl = "";
		gameTheme.previewBgLandResIdName = previewBgLandName;
		gameTheme.previewBgLandUrl = "";
		gameTheme.storeType = Type.asset;
		gameTheme.themeId = themeId;
		gameTheme.themeName = themeName;
		gameTheme.unlockCondition = unlockCondition;
		gameTheme.versionCode = 1;
		return gameTheme;
	}

	/**
	 * Previews come from URLs and the resource names are null. getPreviewBgResId then looks up a
	 * null field name, which throws and is caught, giving 0.
	 */
	public static GameTheme makeInnerOnlineGameTheme(int order, int themeId, String themeName, int backId, int faceId, int tableId,
			String previewBgUrl, String previewBgLandUrl, String downloadUrl, boolean needUnlock, UnlockCondition unlockCondition) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeOrder = order;
		gameTheme.cardBackID = backId;
		gameTheme.cardFaceID = faceId;
		gameTheme.cardTableID = tableId;
		gameTheme.downloadUrl = downloadUrl;
		gameTheme.isLocked = needUnlock;
		gameTheme.isNeedUnlock = needUnlock;
		gameTheme.previewBgResIdName = null;
		gameTheme.previewBgUrl = previewBgUrl;
		gameTheme.previewBgLandResIdName = null;
		gameTheme.previewBgLandUrl = previewBgLandUrl;
		gameTheme.storeType = Type.online;
		gameTheme.themeId = themeId;
		gameTheme.themeName = themeName;
		gameTheme.unlockCondition = unlockCondition;
		gameTheme.versionCode = 1;
		return gameTheme;
	}

	/**
	 * A missing key takes the third argument of each JSONUtils call, for example order 10 and name
	 * "theme". The isLocked key is never read: the theme is locked exactly when isNeedUnlock is
	 * true, so an unlocked state written by toJson comes back locked. A condition is built only
	 * when a medal count of 0 or more is present. toJson always writes that count, so a theme
	 * without a condition reloads with a condition full of zeros.
	 */
	public static GameTheme from(JSONObject json) {
		GameTheme gameTheme = new GameTheme();
		gameTheme.themeId = JSONUtils.getInt(json, F_THEME_ID, 0);
		gameTheme.themeOrder = JSONUtils.getInt(json, F_THEME_ORDER, 10);
		gameTheme.themeName = JSONUtils.getString(json, F_THEME_NAME, "theme");
		gameTheme.storeType = GameTheme.Type.valueOf(JSONUtils.getInt(json, F_STORE_TYPE, 0));
		gameTheme.cardTableID = JSONUtils.getInt(json, F_CARD_TABLE_ID, 0);
		gameTheme.cardFaceID = JSONUtils.getInt(json, F_CARD_FACE_ID, 0);
		gameTheme.cardBackID = JSONUtils.getInt(json, F_CARD_BACK_ID, 0);
		gameTheme.downloadUrl = JSONUtils.getString(json, F_DOWNLOAD_URL, "");
		gameTheme.previewBgUrl = JSONUtils.getString(json, F_PREVIEW_BG_URL, "");
		gameTheme.previewBgLandUrl = JSONUtils.getString(json, F_PREVIEW_BG_LAND_URL, "");
		gameTheme.previewBgResIdName = JSONUtils.getString(json, F_PREVIEW_BG_RESID_NAME, null);
		gameTheme.previewBgLandResIdName = JSONUtils.getString(json, F_PREVIEW_BG_LAND_RESID_NAME, null);
		gameTheme.isNeedUnlock = JSONUtils.getBoolean(json, F_IS_NEED_UNLOCK, false);
		if (gameTheme.isNeedUnlock) {
			gameTheme.isLocked = true;
		}
		gameTheme.versionCode = JSONUtils.getInt(json, F_VERSION, 1);

		int medalCnt = JSONUtils.getInt(json, F_CONDITION_MEDAL, -1);
		if (medalCnt >= 0) {
			gameTheme.unlockCondition = new UnlockCondition();
			gameTheme.unlockCondition.medalCount = medalCnt;
			gameTheme.unlockCondition.diamondCount = JSONUtils.getInt(json, F_CONDITION_DIAMOND, 0);
			gameTheme.unlockCondition.crownCount = JSONUtils.getInt(json, F_CONDITION_CROWN, 0);
			gameTheme.unlockCondition.cupCount = JSONUtils.getInt(json, F_CONDITION_CUP, 0);
			gameTheme.unlockCondition.mustPraiseUs = JSONUtils.getBoolean(json, F_CONDITION_PRAISE, false);
			gameTheme.unlockCondition.extend = JSONUtils.getString(json, F_CONDITION_EXTEND, null);
		}
		return gameTheme;
	}

	private int cardBackID = 0;

	private int cardFaceID = 0;

	private int cardTableID = 0;

	private String downloadUrl = "";

	/**
	 * Current lock state, cleared by unlocked(). isNeedUnlock records whether the theme has a lock
	 * at all.
	 */
	private boolean isLocked = false;

	private boolean isNeedUnlock = false;

	/**
	 * Field names in R.drawable, resolved by reflection in getDrawableIdByName. They stay null for
	 * online themes.
	 */
	private String previewBgResIdName = null;

	private String previewBgLandResIdName = null;

	private String previewBgUrl = "";

	private String previewBgLandUrl = "";

	/**
	 * Must stay non-null for toContentValues and toJson, which call toIntValue on it.
	 */
	private Type storeType = Type.asset;

	private int themeId = 0;

	private String themeName = "";

	private int themeOrder = 0;

	private int versionCode = 1;

	/**
	 * conditions for unlocking a locked theme
	 */
	private UnlockCondition unlockCondition = null;

	/**
	 * Used by the factories. Fields not set there keep the defaults declared above.
	 */
	private GameTheme() {
	}

	/**
	 * The isNeedLock argument fills isNeedUnlock. isLocked is taken as given and is not derived
	 * from it.
	 */
	public GameTheme(int themeId, int themeOrder, String themeName, int backId, int faceId, int tableId, Type storeType,
			String downloadUrl, String previewName, String previewUrl, String previewLandName, String previewLandUrl, boolean isLocked,
			boolean isNeedLock, UnlockCondition unlockCondition, int versionCode) {
		this.themeOrder = themeOrder;
		this.cardBackID = backId;
		this.cardFaceID = faceId;
		this.cardTableID = tableId;
		this.downloadUrl = downloadUrl;
		this.isLocked = isLocked;
		this.isNeedUnlock = isNeedLock;
		this.previewBgResIdName = previewName;
		this.previewBgUrl = previewUrl;
		this.previewBgLandResIdName = previewLandName;
		this.previewBgLandUrl = previewLandUrl;
		this.storeType = storeType;
		this.themeId = themeId;
		this.themeName = themeName;
		this.unlockCondition = unlockCondition;
		this.versionCode = versionCode;
	}

	/**
	 * Only isLocked changes; isNeedUnlock stays true, so getUnlockConditionType still reports the
	 * original type. The change lives only in this object until it is written out again, for
	 * example through toContentValues.
	 */
	public void unlocked() {
		this.isLocked = false;
	}

	@Override
	public boolean equals(Object o) {
		// Two themes are equal when their id and all three card ids match; name, order, store type
		// and lock state are ignored. Two custom themes (id -1) with the same card ids are
		// therefore equal. Anything that is not a GameTheme falls back to identity.
		if (o instanceof GameTheme) {
			return themeId == ((GameTheme) o).themeId && cardFaceID == ((GameTheme) o).cardFaceID
					&& cardBackID == ((GameTheme) o).cardBackID && cardTableID == ((GameTheme) o).cardTableID;
		}
		return super.equals(o);
	}

	/**
	 * Example: ids 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
	 */
	@Override
	public int hashCode() {
		// From the same fields as equals, so equal themes hash alike.
		return ((themeId * 31 + cardFaceID) * 31 + cardBackID) * 31 + cardTableID;
	}

	public int getCardBackID() {
		return cardBackID;
	}

	public int getCardFaceID() {
		return cardFaceID;
	}

	public int getCardTableID() {
		return cardTableID;
	}

	/**
	 * Reads the static int field with this name from R.drawable by reflection. A null name, an
	 * unknown name or any other failure is caught and printed, and 0 is returned. 0 is never a
	 * valid Android resource id.
	 */
	private int getDrawableIdByName(String name) {
		int previewBgResId = 0;
		try {
			previewBgResId = (Integer) R.drawable.class.getField(name).get(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return previewBgResId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getPreviewBgLandResId() {
		return getDrawableIdByName(previewBgLandResIdName);
	}

	public String getPreviewBgLandUrl() {
		return previewBgLandUrl;
	}

	public int getPreviewBgResId() {
		return getDrawableIdByName(previewBgResIdName);
	}

	public String getPreviewBgUrl() {
		return previewBgUrl;
	}

	public Type getStoreType() {
		return storeType;
	}

	public int getThemeId() {
		return themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public UnlockCondition getUnlockCondition() {
		return unlockCondition;
	}

	/**
	 * Checks are made in priority order: a praise requirement wins, then any positive count, then
	 * the extend string. Examples: "0,5" gives normalGame and "0,0" gives none. "abc" throws when
	 * parsed and gives none. "100" parses the score but fails on the missing second part, so it
	 * also gives none.
	 */
	public UnlockConditionType getUnlockConditionType() {
		UnlockConditionType result = UnlockConditionType.none;
		if (unlockCondition == null) {
			return result;
		} else {
			if (unlockCondition.mustPraiseUs) {
				result = UnlockConditionType.rate;
			} else {
				if (unlockCondition.medalCount > 0 || unlockCondition.diamondCount > 0 || unlockCondition.crownCount > 0
						|| unlockCondition.cupCount > 0) {
					result = UnlockConditionType.challenge;
				} else {
					if (!TextUtils.isEmpty(unlockCondition.extend)) {
						String[] extInfoStrings = unlockCondition.extend.split(",");
						try {
							int minScoreCondition = Integer.valueOf(extInfoStrings[0]);
							int winTimesCondition = Integer.valueOf(extInfoStrings[1]);
							if (minScoreCondition > 0 || winTimesCondition > 0) {
								result = UnlockConditionType.normalGame;
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return result;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public boolean isNeedUnlock() {
		return isNeedUnlock;
	}

	/**
	 * Only the first positive requirement is tested, in the order praise, medal, diamond, crown,
	 * cup, extend score, extend wins; later requirements are ignored. Example: medalCount 3 with
	 * cupCount 2 compares only goldMedalCount against 3. No condition means true. An empty,
	 * unparseable or all-zero extend means false. With extend "0,5", winTimes 4 gives false and
	 * winTimes 5 gives true.
	 */
	public boolean isUnlockable(int topScore, int winTimes, int goldMedalCount, int diamondCount, int crownCount,
			int cupCount, boolean appPraised) {
		boolean result = true;
		if (unlockCondition != null) {
			if (unlockCondition.mustPraiseUs) {
				result = appPraised;
			} else if (unlockCondition.medalCount > 0) {
				result = goldMedalCount >= unlockCondition.medalCount;
			} else if (unlockCondition.diamondCount > 0) {
				result = diamondCount >= unlockCondition.diamondCount;
			} else if (unlockCondition.crownCount > 0) {
				result = crownCount >= unlockCondition.crownCount;
			} else if (unlockCondition.cupCount > 0) {
				result = cupCount >= unlockCondition.cupCount;
			} else {
				if (!TextUtils.isEmpty(unlockCondition.extend)) {
					String[] extInfoStrings = unlockCondition.extend.split(",");
					try {
						int minScoreCondition = Integer.valueOf(extInfoStrings[0]);
						if (minScoreCondition > 0) {
							result = topScore >= minScoreCondition;
						} else {
							int winTimesCondition = Integer.valueOf(extInfoStrings[1]);
							if (winTimesCondition > 0) {
								result = winTimes >= winTimesCondition;
							} else {
								result = false;
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
						result = false;
					}
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	public void setCardBackID(int cardBackID) {
		this.cardBackID = cardBackID;
	}

	public void setCardFaceID(int cardFaceID) {
		this.cardFaceID = cardFaceID;
	}

	public void setCardTableID(int cardTableID) {
		this.cardTableID = cardTableID;
	}

	public void setStoreType(Type storeType) {
		this.storeType = storeType;
	}

	public void setThemeOrder(int themeOrder) {
		this.themeOrder = themeOrder;
	}

	/**
	 * Boolean puts are stored by SQLite as 1 or 0, which from(Cursor) reads back with > 0. A null
	 * condition is written as zero counts, a false praise flag and an empty extend.
	 */
	public ContentValues toContentValues() {
		ContentValues ctv = new ContentValues();
		ctv.put(F_THEME_ID, themeId);
		ctv.put(F_THEME_ORDER, themeOrder);
		ctv.put(F_THEME_NAME, themeName);
		ctv.put(F_STORE_TYPE, storeType.toIntValue());
		ctv.put(F_CARD_TABLE_ID, cardTableID);
		ctv.put(F_CARD_BACK_ID, cardBackID);
		ctv.put(F_CARD_FACE_ID, cardFaceID);
		ctv.put(F_DOWNLOAD_URL, downloadUrl);
		ctv.put(F_PREVIEW_BG_URL, previewBgUrl);
		ctv.put(F_PREVIEW_BG_LAND_URL, previewBgLandUrl);
		ctv.put(F_PREVIEW_BG_RESID_NAME, previewBgResIdName);
		ctv.put(F_PREVIEW_BG_LAND_RESID_NAME, previewBgLandResIdName);
		ctv.put(F_IS_NEED_UNLOCK, isNeedUnlock);
		ctv.put(F_IS_LOCKED, isLocked);
		ctv.put(F_VERSION, versionCode);
		ctv.put(F_CONDITION_MEDAL, unlockCondition != null ? unlockCondition.medalCount : 0);
		ctv.put(F_CONDITION_DIAMOND, unlockCondition != null ? unlockCondition.diamondCount : 0);
		ctv.put(F_CONDITION_CROWN, unlockCondition != null ? unlockCondition.crownCount : 0);
		ctv.put(F_CONDITION_CUP, unlockCondition != null ? unlockCondition.cupCount : 0);
		ctv.put(F_CONDITION_PRAISE, unlockCondition != null && unlockCondition.mustPraiseUs);
		ctv.put(F_CONDITION_EXTEND, unlockCondition != null && unlockCondition.extend != null ? unlockCondition.extend : "");
		return ctv;
	}

	/**
	 * Uses the same keys as the table. org.json's put with a null value removes the key, so null
	 * resource names are left out and read back as null. On a JSONException the error is printed
	 * and null is returned.
	 */
	public JSONObject toJson() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(F_THEME_ID, themeId);
			obj.put(F_THEME_ORDER, themeOrder);
			obj.put(F_THEME_NAME, themeName);
			obj.put(F_STORE_TYPE, storeType.toIntValue());
			obj.put(F_CARD_TABLE_ID, cardTableID);
			obj.put(F_CARD_BACK_ID, cardBackID);
			obj.put(F_CARD_FACE_ID, cardFaceID);
			obj.put(F_DOWNLOAD_URL, downloadUrl);
			obj.put(F_PREVIEW_BG_URL, previewBgUrl);
			obj.put(F_PREVIEW_BG_LAND_URL, previewBgLandUrl);
			obj.put(F_PREVIEW_BG_RESID_NAME, previewBgResIdName);
			obj.put(F_PREVIEW_BG_LAND_RESID_NAME, previewBgLandResIdName);
			obj.put(F_IS_NEED_UNLOCK, isNeedUnlock);
			obj.put(F_IS_LOCKED, isLocked);
			obj.put(F_VERSION, versionCode);
			obj.put(F_CONDITION_MEDAL, unlockCondition != null ? unlockCondition.medalCount : 0);
			obj.put(F_CONDITION_DIAMOND, unlockCondition != null ? unlockCondition.diamondCount : 0);
			obj.put(F_CONDITION_CROWN, unlockCondition != null ? unlockCondition.crownCount : 0);
			obj.put(F_CONDITION_CUP, unlockCondition != null ? unlockCondition.cupCount : 0);
			obj.put(F_CONDITION_PRAISE, unlockCondition != null && unlockCondition.mustPraiseUs);
			obj.put(F_CONDITION_EXTEND, unlockCondition != null && unlockCondition.extend != null ? unlockCondition.extend
					: "");
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null whenever toJson returns null.
	 */
	public String toJsonString() {
		JSONObject json = toJson();
		return json != null ? json.toString() : null;
	}

	/**
	 * Unlock requirements held as public mutable fields. A count of 0 means that count is not
	 * required. extend holds "topScore,playCount" separated by a comma.
	 */
	public static class UnlockCondition {
		public int medalCount;
		public int diamondCount;
		public int crownCount;
		public int cupCount;
		public boolean mustPraiseUs = false;
		public String extend = null;

		/**
		 * Parses the second comma-separated part of extend. An empty extend, a single value such
		 * as "100" or non-numeric text all give 0.
		 */
		public int getPlayCount() {
			int result = 0;
			if (!TextUtils.isEmpty(extend)) {
				String[] extInfoStrings = extend.split(",");
				try {
					result = Integer.valueOf(extInfoStrings[1]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Parses the first comma-separated part of extend, so "150,3" gives 150. An empty extend
		 * or non-numeric text gives 0.
		 */
		public int getTopScore() {
			int result = 0;
			if (!TextUtils.isEmpty(extend)) {
				String[] extInfoStrings = extend.split(",");
				try {
					result = Integer.valueOf(extInfoStrings[0]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

}
