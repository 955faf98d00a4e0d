/*
 * Adapts loopj's callbacks to org.apache.http headers and int progress. The final overrides
 * receive the library's own header class and long sizes, convert them, and forward to the abstract
 * or overridable methods that subclasses implement. toHeaders copies each name and value into a
 * BasicHeader and passes null through as null; JsonHttpResponseHandler reuses it.
 */
package com.brinedor.solitaire.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/** loopj's handler, seen with org.apache.http headers and int progress. */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onProgress(int bytesWritten, int totalSize) {
    }

    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        // The narrowing casts keep only the low 32 bits of each size.
        onProgress((int) bytesWritten, (int) totalSize);
    }

    @Override
    public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, toHeaders(headers), responseBody);
    }

    @Override
    public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, toHeaders(headers), responseBody, error);
    }

    /**
     * Package-private so the JSON handler in this package shares the same conversion.
     */
    static Header[] toHeaders(cz.msebera.android.httpclient.Header[] headers) {
        if (headers == null) {
            return null;
        }
        Header[] result = new Header[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new BasicHeader(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
