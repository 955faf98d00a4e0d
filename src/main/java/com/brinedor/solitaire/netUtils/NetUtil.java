/*
 * Sends rank, medal, nickname and theme requests through the one async client the singleton owns,
 * and turns each JSON answer into a call on that request's listener. Each method builds its form
 * with every value as a string, then hands the client an Answer whose parse reads the whole object
 * before anything reaches the listener. A thrown parse exception or a transport failure goes to
 * onFail instead. Rank and medal answers whose lists hold no records at all are reported as empty
 * rather than as failures.
 */
package com.brinedor.solitaire.netUtils;

import android.content.Context;

import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.adUtils.NetUrlConstants;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.http.AsyncHttpClient;
import com.brinedor.solitaire.http.AsyncHttpResponseHandler;
import com.brinedor.solitaire.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Rank-server client. Form parameters; answers are JSON objects; dates are yyyymmdd numbers.
 * uploadRecord:  POST SOLITAIRE_RANKING_UPLOAD uid, score, moves, time, isFirstOn, isThree, winningId, SEARCH_DATE -> {"result":true,"defeatRate":"45"}
 * fixMedalData:  POST SOLITAIRE_MEDALINFO_FIX uid, medal, diamond, crown, cup -> {"result":true}
 * getDefeatRate: POST SOLITAIRE_RANKING_DEFEATRATE uid, SEARCH_DATE -> {"defeatRate":45.5}, no defeatRate for an invalid date
 * getRankLists:  POST SOLITAIRE_RANKING_LIST uid, SEARCH_DATE, count -> {"lists":[{"type":"Highest score","rank":3,"records":[{"uid","name","score","moves","time"}]}]}, types as in NetRankResult, rank 0 = none
 * rename:        POST SOLITAIRE_NICKNAME_MODIFY uid, name -> {"result":true}
 * getMedalList:  GET SOLITAIRE_MEDAL_LIST -> {"lists":[{"ListType":"1","records":[{"uid","name","time","reward"}]}]}, ListType "1".."4"
 * getGameThemes: GET SOLITAIRE_THEME_LIST -> {"themes":[GameTheme JSON]}
 * Each call ends in one callback; no server or a malformed answer gives the failure one.
 */
public class NetUtil {

    /**
     * isSuccessed is true only when the server said result true; defeatRate is then the text of
     * the rate, or "" if the key is absent.
     */
    public interface NetUploadListener {
        void NetUploadResponse(boolean isSuccessed, String defeatRate);
    }

    /**
     * errCode is the HTTP status; after a parse failure it is the status of the reply that did
     * arrive, for example 200.
     */
    public interface NetResultListener {
        void onSuccess(String result);

        void onFailure(int errCode, String e);
    }

    /**
     * Every failure, transport or parse, ends in NetDefeatDateInValid, not only a bad date.
     */
    public interface NetDefeatRateListener {
        void NetDefeatResponse(double defeatRate);

        void NetDefeatDateInValid();
    }

    /**
     * A failed request or a malformed answer gives NetDataInValid. Groups that total zero records
     * give NetDataEmpty.
     */
    public interface NetDataListener {
        void NetDataResponse(NetRankResult result);

        void NetDataInValid();

        void NetDataEmpty();
    }

    /**
     * The dictionary maps each ListType string to an ArrayList of NetRecord.
     */
    public interface NetMedalListener {
        void NetMedalResponse(Dictionary dict);

        void NetMedalInValid();

        void NetMedalEmpty();
    }

    public interface NetRenameListener {
        void NetRenameResponse(boolean isSuccess);
    }

    public interface NetGameThemeListener {
        void onSuccess(List<GameTheme> themes);

        void onFailure(int httpStatus, String error_message);
    }

    /**
     * Parses the whole answer before handing it on, so a listener is called once.
     */
    private abstract static class Answer<T> extends AsyncHttpResponseHandler {
        /**
         * Any exception thrown here reroutes to onFail. A null return is passed to onAnswer as a
         * normal result and means empty to some callers.
         */
        abstract T parse(JSONObject answer) throws JSONException;

        abstract void onAnswer(T result);

        abstract void onFail(int statusCode, String error);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            T result;
            try {
                // The catch takes any Exception: a null body, text that is not a JSON object, or a
                // missing or mistyped key all end in onFail with the status code and the
                // exception's text.
                result = parse(new JSONObject(new String(responseBody, "UTF-8")));
            } catch (Exception e) {
                onFail(statusCode, e.toString());
                return;
            }
            // onAnswer runs outside the try, so an exception from the listener propagates instead
            // of also firing onFail; each request reaches at most one listener method.
            onAnswer(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // String.valueOf turns a null error into "null" rather than throwing.
            onFail(statusCode, String.valueOf(error));
        }
    }

    private static NetUtil instance;
    private AsyncHttpClient client = new AsyncHttpClient();

    public static synchronized NetUtil getInstance() {
        if (instance == null) {
            instance = new NetUtil();
        }
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        return InterstitialAdManager.isNetworkAvailable(context);
    }

    /**
     * The uid is required, so a record without it fails the whole answer. The other fields use
     * optString and become "" when missing. Rank records carry score, moves and time; medal
     * records carry time and reward.
     */
    private static ArrayList<NetRecord> records(JSONObject group, boolean isRank) throws JSONException {
        JSONArray array = group.getJSONArray("records");
        ArrayList<NetRecord> list = new ArrayList<NetRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            list.add(isRank ? new NetRecord(r.getString("uid"), r.optString("name"), r.optString("score"),
                    r.optString("moves"), r.optString("time"))
                    : new NetRecord(r.getString("uid"), r.optString("name"), r.optString("time"), r.optString("reward")));
        }
        return list;
    }

    public void uploadRecord(String uid, int score, int moves, int takeTime, boolean isFirstOn, boolean isThree,
            String winningId, int taskDate, final NetUploadListener l) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        // Numbers and booleans are sent as their string forms, for example score 120 as "120" and
        // isFirstOn as "true".
        params.put("score", "" + score);
        params.put("moves", "" + moves);
        params.put("time", "" + takeTime);
        params.put("isFirstOn", "" + isFirstOn);
        params.put("isThree", "" + isThree);
        params.put("winningId", winningId);
        params.put(NetUrlConstants.SEARCH_DATE, "" + taskDate);
        client.post(NetUrlConstants.SOLITAIRE_RANKING_UPLOAD, params, new Answer<String>() {
            String parse(JSONObject answer) throws JSONException {
                // {"result":false} yields null, so the listener gets (false, null).
                // {"result":true} without a rate yields "" and counts as success.
                return answer.getBoolean("result") ? answer.optString(NetUrlConstants.DEFEAT_RATE_KEY) : null;
            }

            void onAnswer(String defeatRate) {
                l.NetUploadResponse(defeatRate != null, defeatRate);
            }

            void onFail(int statusCode, String error) {
                l.NetUploadResponse(false, null);
            }
        });
    }

    public void fixMedalData(String uid, int medal, int diamond, int crown, int cup, final NetResultListener l) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("medal", "" + medal);
        params.put("diamond", "" + diamond);
        params.put("crown", "" + crown);
        params.put("cup", "" + cup);
        client.post(NetUrlConstants.SOLITAIRE_MEDALINFO_FIX, params, new Answer<String>() {
            String parse(JSONObject answer) throws JSONException {
                // Throwing turns result false into onFail, with the exception's text, for example
                // "org.json.JSONException: result false".
                if (!answer.getBoolean("result")) {
                    throw new JSONException("result false");
                }
                // On success the listener receives the whole answer re-serialized as text.
                return answer.toString();
            }

            void onAnswer(String result) {
                l.onSuccess(result);
            }

            void onFail(int statusCode, String error) {
                l.onFailure(statusCode, error);
            }
        });
    }

    public void getDefeatRate(String uid, int date, final NetDefeatRateListener l) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put(NetUrlConstants.SEARCH_DATE, "" + date);
        client.post(NetUrlConstants.SOLITAIRE_RANKING_DEFEATRATE, params, new Answer<Double>() {
            Double parse(JSONObject answer) throws JSONException {
                // getDouble also accepts a numeric string, so "45" gives 45.0. A missing key
                // throws and leads to NetDefeatDateInValid.
                return answer.getDouble(NetUrlConstants.DEFEAT_RATE_KEY);
            }

            void onAnswer(Double defeatRate) {
                l.NetDefeatResponse(defeatRate);
            }

            void onFail(int statusCode, String error) {
                l.NetDefeatDateInValid();
            }
        });
    }

    public void getRankLists(int date, final NetDataListener l) {
        RequestParams params = new RequestParams();
        // The uid comes from GameApplication.userID, not from a parameter.
        params.put("uid", GameApplication.userID);
        params.put(NetUrlConstants.SEARCH_DATE, "" + date);
        params.put("count", "" + NetUrlConstants.countOfMaxRankList);
        client.post(NetUrlConstants.SOLITAIRE_RANKING_LIST, params, new Answer<NetRankResult>() {
            NetRankResult parse(JSONObject answer) throws JSONException {
                NetRankResult result = new NetRankResult();
                JSONArray lists = answer.getJSONArray("lists");
                int count = 0;
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject group = lists.getJSONObject(i);
                    List<NetRecord> list = records(group, true);
                    count += list.size();
                    // A missing rank becomes 0 through optInt.
                    result.addRankGroup(group.getString("type"), group.optInt("rank"), list);
                }
                // Groups holding 0 and 0 records, or an empty lists array, give null and then
                // NetDataEmpty; any group with a record gives the result.
                return count == 0 ? null : result;
            }

            void onAnswer(NetRankResult result) {
                if (result == null) {
                    l.NetDataEmpty();
                } else {
                    l.NetDataResponse(result);
                }
            }

            void onFail(int statusCode, String error) {
                l.NetDataInValid();
            }
        });
    }

    public void rename(String uid, String newName, final NetRenameListener l) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("name", newName);
        client.post(NetUrlConstants.SOLITAIRE_NICKNAME_MODIFY, params, new Answer<Boolean>() {
            Boolean parse(JSONObject answer) throws JSONException {
                return answer.getBoolean("result");
            }

            void onAnswer(Boolean result) {
                l.NetRenameResponse(result);
            }

            void onFail(int statusCode, String error) {
                l.NetRenameResponse(false);
            }
        });
    }

    public void getMedalList(final NetMedalListener l) {
        // A plain GET with no parameters.
        client.get(NetUrlConstants.SOLITAIRE_MEDAL_LIST, new Answer<Hashtable<String, ArrayList<NetRecord>>>() {
            Hashtable<String, ArrayList<NetRecord>> parse(JSONObject answer) throws JSONException {
                Hashtable<String, ArrayList<NetRecord>> dict = new Hashtable<String, ArrayList<NetRecord>>();
                JSONArray lists = answer.getJSONArray("lists");
                int count = 0;
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject group = lists.getJSONObject(i);
                    ArrayList<NetRecord> list = records(group, false);
                    count += list.size();
                    // A repeated ListType overwrites the earlier group, while its records still
                    // count toward the total.
                    dict.put(group.getString(NetUrlConstants.MedalListType), list);
                }
                return count == 0 ? null : dict;
            }

            void onAnswer(Hashtable<String, ArrayList<NetRecord>> dict) {
                if (dict == null) {
                    l.NetMedalEmpty();
                } else {
                    l.NetMedalResponse(dict);
                }
            }

            void onFail(int statusCode, String error) {
                l.NetMedalInValid();
            }
        });
    }

    public void getGameThemes(final NetGameThemeListener l) {
        client.get(NetUrlConstants.SOLITAIRE_THEME_LIST, new Answer<List<GameTheme>>() {
            List<GameTheme> parse(JSONObject answer) throws JSONException {
                // An item that is not an object throws and fails the whole list. An empty themes
                // array succeeds with an empty list.
                JSONArray themes = answer.getJSONArray("themes");
                List<GameTheme> list = new ArrayList<GameTheme>();
                for (int i = 0; i < themes.length(); i++) {
                    list.add(GameTheme.from(themes.getJSONObject(i)));
                }
                return list;
            }

            void onAnswer(List<GameTheme> themes) {
                l.onSuccess(themes);
            }

            void onFail(int statusCode, String error) {
                l.onFailure(statusCode, error);
            }
        });
    }
}
