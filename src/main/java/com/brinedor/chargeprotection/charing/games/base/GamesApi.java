/*
 * Fetches the remote game list as raw text with Volley, using a lazily created singleton. init
 * must run first: it creates the shared request queue and builds a version-and-package query
 * suffix. getData then sends a GET request to the URL from ChargeLockUtil's config data. It passes
 * the response body or the error to the caller's CallBack, which Volley by default calls on the
 * main thread.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.charing.games.utils.CommonUtils;
import com.brinedor.chargeprotection.charing.games.utils.TCommonUtils;

/**
 * 获取游戏的url地址
 */

public class GamesApi {
    /**
     * Two048Config reports TYPE_DEFAULT as its type.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_MARKET = 2;

    public static final String LOCAL_2048 = "2048";


    public static final String API_RELEASE = "http://cdn.example/games/game.json";
    public static final String API_DEBUG = "http://cdn.example/games/game_debug.json";

    /**
     * Static, so one queue is shared across the process.
     */
    private static RequestQueue requestQueue;
    private static final String TAG = GamesApi.class.getSimpleName();
    private static GamesApi instance = null;
    private String packageName;

    private String urlEnd;
    private int versionCode;
    private boolean isInitSucceed = false;

    private GamesApi() {
    }

    public static GamesApi getInstance() {
        // The outer test skips locking once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GamesApi.class) {
                if (instance == null) {
                    instance = new GamesApi();
                }
            }
        }
        return instance;
    }

    /**
     * Read from ChargeLockUtil's config data on every call, so a changed value is used on the next
     * request.
     */
    public static String getUrl() {
        return ChargeLockUtil.getConfigData().getGameConfigUrl();
    }

    public void getData(final CallBack callBack) {
        // Before a successful init there is no queue, and the method returns without calling the
        // callback.
        if (requestQueue != null) {
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        getUrl(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            callBack.onResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.onErrorResponse(error);
                        }
                    }
                });
                // Skips Volley's cache so that each call fetches a fresh list.
                stringRequest.setShouldCache(false);
                requestQueue.add(stringRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context) {
        // Runs again only if an earlier attempt failed or left no queue.
        if (!isInitSucceed || requestQueue == null) {
            try {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                versionCode = CommonUtils.getVersionCode(context.getApplicationContext());
                packageName = TCommonUtils.getPackageName(context.getApplicationContext());
                // For example, version code 12 and package a.b give "?version=12&package=a.b".
                urlEnd = "?version=" + versionCode + "&package=" + packageName;
                isInitSucceed = true;
            } catch (Exception e) {
                // A failure leaves the flag false so that the next init call retries. The queue
                // may already have been created by then.
                isInitSucceed = false;
                e.printStackTrace();
            }
        }
    }

    public boolean isInitSucceed() {
        return isInitSucceed;
    }

    public interface CallBack {
        void onResponse(String response);

        void onErrorResponse(VolleyError error);
    }
}
