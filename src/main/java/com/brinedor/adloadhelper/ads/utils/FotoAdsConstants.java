/*
 * Holds one shared, mutable static list of ad id strings. CopyOnWriteArrayList allows concurrent
 * reads and writes.
 */
package com.brinedor.adloadhelper.ads.utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class FotoAdsConstants {


    /**
     * 需要替换的 FB 广告ID 列表
     */
    public static CopyOnWriteArrayList<String> NEED_REPLACE_FB_IDS = new CopyOnWriteArrayList<>();


}
