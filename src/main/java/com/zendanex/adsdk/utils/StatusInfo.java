/*
 * Two public fields a caller fills: a status code and retryNext.
 */
package com.zendanex.adsdk.utils;

public class StatusInfo {

    public boolean retryNext;
    public int statusCode;
}
