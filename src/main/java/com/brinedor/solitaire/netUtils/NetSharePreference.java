/*
 * Stores the user name and user id as strings in the private "NetData" shared-preferences file,
 * through one lazily created shared instance. Each write commits synchronously, and each read
 * returns an empty string for a missing key.
 */
package com.brinedor.solitaire.netUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class NetSharePreference {


    private  Context context;
    private static NetSharePreference instance;
    private static final String  userName = "UserName";
    private static final String  userId="UserId";


    public NetSharePreference(Context context){
        this.context = context;
    }
    /**
     * The context from the first call is kept for all later calls, and contexts passed afterwards
     * are ignored.
     */
    public static synchronized NetSharePreference getInstance(Context context){
        if (instance == null){
            instance = new NetSharePreference(context);
        }

        return instance;
    }
    private void write(String key,String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NetData",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putString(key,value);
        // commit writes to storage before returning, so a read made right after it sees the new
        // value.
        edit.commit();
    }

    private String read(String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("NetData",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key,"");
    }

    public void setUserName(String newName){
        write(userName, newName);
    }

    public String getUserName(){
        return read(userName);
    }

    public void setUserId(String newId){
        write(userId, newId);
    }

    public String getUserId(){
        return read(userId);
    }
}
