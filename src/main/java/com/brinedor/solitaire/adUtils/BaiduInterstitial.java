/*
 * Keeps only the base settings and a type name. show always returns false, so this source never
 * displays an ad, and close and destroy do nothing.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;

public class BaiduInterstitial
  extends BaseInterstitial
{
  public void init(String id, String appId, int priority, int outTime, Context context, boolean cacheMode,int probability,int delay,int showCount)
  {
    super.init(id, appId, priority, outTime, context, cacheMode,probability,delay,showCount);

      this.mType = "Baidu";
  }
  
  public boolean show()
  {
      return false;
  }
  
  public void reload()
  {
    super.reload();
  }
  
  public void close() {}
  
  public void destroy() {}
}
