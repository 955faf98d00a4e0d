package com.brinedor.solitaire.http;

/**
 * The served loopj client. Handlers made on a thread with a Looper get their callbacks posted to
 * that Looper, never inside the call.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
