/*
 * Package-local name for loopj's request parameters; it adds nothing.
 */
package com.brinedor.solitaire.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
