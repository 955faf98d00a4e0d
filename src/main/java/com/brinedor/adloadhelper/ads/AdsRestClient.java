/*
 * Sends GET requests through one asynchronous HTTP client that all callers share, with each
 * response going to the caller's handler, and passes network checks on to NetWorkUtils.
 */
package com.brinedor.adloadhelper.ads;

import android.content.Context;

import com.brinedor.adloadhelper.ads.utils.NetWorkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AdsRestClient {

    /**
     * Created once when the class loads; every get call reuses it, so any change to its settings
     * applies to all later requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static boolean isNetWorkAvailable(Context context) {
        return NetWorkUtils.isNetWorkAvailable(context);
    }
}
