/*
 * Event kinds; name() returns each constant exactly as spelled, such as ad_show.
 */
package com.zendanex.adsdk.utils;

public enum EventType {
    error, error_preload, ad_show, ad_click, ad_tracker, ad_getadresource, ad_install,
    ad_getadresource_timeused, ad_show_image, ad_meta, ad_runningprocess, ad_installpkg
}
