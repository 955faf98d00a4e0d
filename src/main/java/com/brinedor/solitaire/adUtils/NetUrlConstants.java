/*
 * Holds shared constants for the game's networking: medal type codes, request and share keys,
 * package names of share targets, and server endpoint URLs. Each endpoint is built once, during
 * class initialisation, by joining a fixed host with a path through hostUrlWithpath.
 */
package com.brinedor.solitaire.adUtils;

public class NetUrlConstants {

    public static final String SEARCH_DATE = "SEARCH_DATE";
    /**
     * Medal type codes are strings "1" to "4", not ints.
     */
    public static final String Medal = "1";
    public static final String Diamond = "2";
    public static final String Crown = "3";
    public static final String Cup = "4";
    public static final String MedalListType = "ListType";
    public static final String DEFEAT_RATE_KEY = "defeatRate";
    /**
     * Not final, so any code can change the rank list size at run time.
     */
    public static int countOfMaxRankList = 50;
    public static final String ShareKey = "Daily--Share";
    public static final String ShareUrl = "https://play.google.com/store/apps/details?id=com.brinedor.solitaire";
    public static final String FaceBookPackageName = "com.facebook.katana";
    public static final String FaceBookMesgPackageName = "com.facebook.orca";
    public static final String TwitterPackageName = "com.twitter.android";

    private static final boolean DEBUG_SERVICE = false;

    /**
     * Returns a compile-time false.
     */
    public static boolean isDebugService() {
        return DEBUG_SERVICE;
    }

    /**
     * Plain concatenation with no separator handling: the host ends in '/', so a path must not
     * start with '/' or the URL gets a double slash.
     */
    public static String hostUrlWithpath(String path) {
        String hostUrl = "https://api.solitaire.example/";
        return hostUrl + path;
    }

    //广告接口地址
    public static final String ONLINE_ADIDS_URL = hostUrlWithpath("ads/fetch_ads_lists");

    //玩家排行榜
    public static final String SOLITAIRE_RANKING_LIST = hostUrlWithpath("solitaire/ranking/list");

    //玩家信息上传
    public static final String SOLITAIRE_RANKING_UPLOAD = hostUrlWithpath("solitaire/ranking/upload");

    //玩家nickname修改
    public static final String SOLITAIRE_NICKNAME_MODIFY = hostUrlWithpath("solitaire/nickname/modify");

    //玩家获取玩家胜率
    public static final String SOLITAIRE_RANKING_DEFEATRATE = hostUrlWithpath("solitaire/ranking/personage");

    //玩家获取奖牌列表
    public static final String SOLITAIRE_MEDAL_LIST = hostUrlWithpath("solitaire/dailychallenge/list");

    //玩家奖牌信息上传
    public static final String SOLITAIRE_MEDALINFO_UPLOAD = hostUrlWithpath("solitaire/dailychallenge/upload");

    //玩家奖牌信息修复
    public static final String SOLITAIRE_MEDALINFO_FIX = hostUrlWithpath("solitaire/dailychallenge/upload_count");

    //玩家获取主题列表
    public static final String SOLITAIRE_THEME_LIST = hostUrlWithpath("solitaire/theme/list");
}
