/*
 * Persists one "bought" boolean per sku id in the private "adPurchase" SharedPreferences file. An
 * sku that was never stored reads as false.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPayState {
    private String adPurchase = "adPurchase";


    public static void setPayIdState(Context context,String payskuid,boolean hasbuy){
        SharedPreferences sp = context.getSharedPreferences("adPurchase",0);
        //使用编辑器对象
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(payskuid,hasbuy);
        // commit writes synchronously, so the flag is saved before a restart ends the process.
        editor.commit();

    }

    public static boolean getPayIdState(Context context,String payskuid){
        SharedPreferences sp = context.getSharedPreferences("adPurchase",0);

        boolean hasbuy = sp.getBoolean(payskuid, false);
        return hasbuy;
    }
}
