/*
 * Opens a store listing for a target string that may be a store web link, another http link or a
 * bare package name. It tries a market: URI for the package first, through a chooser. If no app
 * handles that, it falls back to the web URL. Nothing opens when neither resolves, and any
 * exception is printed, not thrown.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * GooglePlay图标跳转
 */
public class MarketHelper {

  private static final String URL_FLAG = "http";
  private static final String MARKET_FLAG = "details?id=";

  public static void openToMarket(Context context, String target) {
    try {
      if (!TextUtils.isEmpty(target)) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = "";
        String url = "";
        // Everything after the marker becomes the package. For example, "details?id=a.b" gives
        // "a.b", and "details?id=a.b&hl=en" gives "a.b&hl=en".
        if (target.contains(MARKET_FLAG)) {
          int start = target.indexOf(MARKET_FLAG);
          String pkg = target.substring(start + MARKET_FLAG.length(), target.length());
          // The check matches "http" anywhere, so https links count too; such a target is kept as
          // the web fallback.
          if (target.contains(URL_FLAG)) {
            packageName = pkg;
            url = target;
          } else {
            packageName = pkg;
            // Without a scheme, a web fallback URL is built for the store listing from the
            // extracted package.
            url = "https://play.google.com/store/apps/details?id=" + pkg;
          }
        } else if (target.contains(URL_FLAG)) {
          packageName = "";
          url = target;
        } else {
          // neither a market link nor a URL: treat the target as a package name
          packageName = target;
        }
        if (!TextUtils.isEmpty(packageName)) {
          Uri marketUri = Uri.parse("market://details?id=" + packageName);
          intent.setData(marketUri);
          // resolveActivity returns null when no installed app handles market: URIs, which sends
          // control to the web fallback.
          if (intent.resolveActivity(context.getPackageManager()) != null) {
            Intent chooserIntent = Intent.createChooser(intent, "Select app");
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
          } else {
            if (!TextUtils.isEmpty(url)) {
              Uri webUri = Uri.parse(url);
              // Reuses the same intent with its data replaced by the web URL.
              intent.setData(webUri);
              if (intent.resolveActivity(context.getPackageManager()) != null) {
                Intent chooserIntent = Intent.createChooser(intent, "Select app");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);
              }
            }
          }
        } else {
          if (!TextUtils.isEmpty(url)) {
            Uri webUri = Uri.parse(url);
            intent.setData(webUri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
              Intent chooserIntent = Intent.createChooser(intent, "Select app");
              chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(chooserIntent);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
