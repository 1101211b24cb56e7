/*
 * Static entry point to the UserService provider: each method fetches it from BizServiceManager
 * afresh and forwards the call. With no provider, the void calls do nothing and the queries return
 * false or null. The alias block at the end only renames the methods above.
 */
package com.dordeno.vivamini.router.user;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivamini.router.service.BizServiceManager;

public class UserRouter {

    public static void initUserCenter() {
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return;
        }
        service.initUserCenter();
    }

    public static boolean hasLogin(){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return false;
        }
        return service.hasLogin();
    }

    /**
     * Null both when there is no provider and whenever the provider itself returns null.
     */
    public static UserInfo2 getUserInfo(){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return null;
        }
        return service.getUserInfo();
    }

    /**
     * With no provider the callback is never run, so callers must not rely on it to continue a
     * flow.
     */
    public static void startLogin(FragmentActivity activity, Runnable callback){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return;
        }
        service.startLogin(activity, callback);
    }

    public static void logout(){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return;
        }
        service.logout();
    }

    /**
     * With no provider the observer is dropped, and a later removeObserver is equally a no-op, so
     * adds and removes stay balanced.
     */
    public static void addObserver(UserObserver observer){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return;
        }
        service.addObserver(observer);
    }

    public static void removeObserver(UserObserver observer){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return;
        }
        service.removeObserver(observer);
    }

    /**
     * Null, not an empty string, when there is no provider.
     */
    public static String getWXAppKey(){
        UserService service = BizServiceManager.getService(UserService.class);
        if(service == null){
            return null;
        }
        return service.getWXAppKey();
    }


    // The other names callers use for the same calls.
    public static boolean isLogin() { return hasLogin(); }
    public static boolean isLoggedIn() { return hasLogin(); }
    public static UserInfo2 currentAccount() { return getUserInfo(); }
    public static UserInfo2 getUserAccount() { return getUserInfo(); }
    public static void login(FragmentActivity activity, Runnable callback) { startLogin(activity, callback); }
    public static void goLogin(FragmentActivity activity, Runnable callback) { startLogin(activity, callback); }
    public static void showLogin(FragmentActivity activity, Runnable callback) { startLogin(activity, callback); }
    /**
     * addLoginCallback, addUserObserver, addUserChangeListener and setCallback all go through
     * addObserver, so each is undone with removeObserver or removeLoginCallback.
     */
    public static void addLoginCallback(UserObserver observer) { addObserver(observer); }
    public static void addUserObserver(UserObserver observer) { addObserver(observer); }
    public static void addUserChangeListener(UserObserver observer) { addObserver(observer); }
    public static void setCallback(UserObserver observer) { addObserver(observer); }
    /**
     * The only removal alias; it undoes any of the four add aliases above.
     */
    public static void removeLoginCallback(UserObserver observer) { removeObserver(observer); }
}
