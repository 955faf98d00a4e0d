/*
 * Bridges loopj's JSON handler the same way. Three final overrides convert the library's headers
 * through AsyncHttpResponseHandler.toHeaders and call matching no-op methods that subclasses may
 * override. Callbacks not overridden here keep loopj's own signatures and behaviour.
 */
package com.brinedor.solitaire.http;

import org.apache.http.Header;
import org.json.JSONObject;

/** loopj's JSON handler, seen with org.apache.http headers. */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
        onSuccess(statusCode, AsyncHttpResponseHandler.toHeaders(headers), response);
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
        onSuccess(statusCode, AsyncHttpResponseHandler.toHeaders(headers), responseString);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode, AsyncHttpResponseHandler.toHeaders(headers), throwable, errorResponse);
    }
}
