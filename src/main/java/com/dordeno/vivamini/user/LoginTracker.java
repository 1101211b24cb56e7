/*
 * Sends login analytics events through UserBehaviourProxy, each with a fixed event name and a map
 * of string parameters, and writes a debug log line for each.
 */
package com.dordeno.vivamini.user;

import android.util.Log;

import com.dordeno.vivamini.router.app.ub.UserBehaviourProxy;

import java.util.HashMap;

public class LoginTracker {
    public static void logLoginClose() {
        Log.d("LoginUB","snsLoginClose=");
        HashMap<String,String> map = new HashMap<>();
        UserBehaviourProxy.logEvent("dev_login_close",map);
    }

    public static void logLoginPageShow() {
        Log.d("LoginUB","snsLoginPageStart=");
        HashMap<String,String> map = new HashMap<>();
        UserBehaviourProxy.logEvent("dev_login_page_show",map);
    }

    public static void logSnsLoginStart(int snsId) {
        // The parameters carry the platform name from getSnsName, not the numeric id.
        String snsName = getSnsName(snsId);
        Log.d("LoginUB","snsLoginStart snsName="+snsName);
        HashMap<String,String> map = new HashMap<>();
        map.put("snsName",snsName);
        UserBehaviourProxy.logEvent("dev_login_sns_start",map);
    }

    /**
     * The result is recorded by its enum constant name, so renaming a LoginResult constant changes
     * the recorded value.
     */
    public static void logSnsLoginEnd(int snsid, LoginResult loginResult) {
        String snsName = getSnsName(snsid);
        Log.d("LoginUB","snsLoginEnd snsName="+snsName+",result="+loginResult.name());
        HashMap<String,String> map = new HashMap<>();
        map.put("snsName",snsName);
        map.put("result",loginResult.name());
        UserBehaviourProxy.logEvent("dev_login_sns_end",map);
    }

    /**
     * errorMsg goes into the map as given, and HashMap accepts a null value.
     */
    public static void logServerLoginEnd(int snsid, long errorCode, String errorMsg) {
        String snsName = getSnsName(snsid);
        Log.d("LoginUB","serverLoginEnd snsName="+snsName+",errorCode="+errorCode+",msg="+errorMsg);
        HashMap<String,String> map = new HashMap<>();
        map.put("snsName",snsName);
        map.put("errorCode",String.valueOf(errorCode));
        map.put("errorMsg",errorMsg);
        UserBehaviourProxy.logEvent("dev_login_user_end",map);
    }

    /**
     * Ids 10 and 11 both give "QQ"; any id without a case, including 3 for phone login, gives the
     * literal string "null".
     */
    private static String getSnsName(int snsid) {
        String name = "null";
        switch (snsid){
            case 10:
            case 11:
                name = "QQ";
                break;
            case 7:
                name = "WEIXIN";
                break;
            case 1:
                name = "WEIBO";
                break;
        }
        return name;
    }

    public enum LoginResult {
        success,
        failed,
        cancel,
        unAuth
    }
}
