/*
 * Sets up the shared HTTP layer at startup. It fills an InitConfig with zone, app key and an event
 * callback, initializes HttpCore, then installs an interceptor that builds headers for every
 * request. The interceptor reads UserRouter and DeviceUserRouter on each call, so headers follow
 * later logins and logouts without setting anything up again. Device and user-center setup run
 * only after HttpCore is configured and its interceptor is in place.
 */
package com.dordeno.vivamini.app.init;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.ServerEnvironment;
import com.dordeno.mobile.platform.httpcore.config.HttpInterceptor;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;
import com.dordeno.mobile.platform.interceptor.HeaderCallback;
import com.dordeno.vivamini.device.AppKeyUtils;
import com.dordeno.vivamini.device.CountryInfo;
import com.dordeno.vivamini.device.core.DeviceInitializer;
import com.dordeno.vivamini.router.app.AppRouter;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.util.HashMap;

public class NetworkInitializer {

    public static void init(Context context) {

        InitConfig initConfig = new InitConfig();
        initConfig.zone = Integer.valueOf(CountryInfo.getInstance().getZone());
        initConfig.appKey = AppKeyUtils.getFullAppKey();
        initConfig.debug = false;
        // HTTP-layer events are forwarded unchanged, name and map, to the behaviour log.
        initConfig.eventCallback = new HeaderCallback() {
            @Override
            public void onEvent(String eventName, HashMap<String, String> map) {
                UserBehaviorLog.onAliEvent(eventName, map);
            }
        };
        HttpCore.init(context, initConfig);

        HttpCore.setInterceptor(new HttpInterceptor() {
            @Override
            public RequestHeaders createHeaders(String functionId) {
                RequestHeaders headers = new RequestHeaders();

                // The user id header is set only when logged in and user info exists; otherwise
                // requests carry the device id alone.
                if (UserRouter.hasLogin() && UserRouter.getUserInfo() != null) {
                    headers.setUserId(UserRouter.getUserInfo().uid);
                }

                headers.setDeviceId(DeviceUserRouter.getDeviceId());

                // QA builds and all other builds send different server environment values.
                if (AppRouter.isQa()) {
                    headers.setServerEnvironment(new ServerEnvironment(2));
                } else {
                    headers.setServerEnvironment(new ServerEnvironment(4));
                }

                return headers;
            }
        });

        DeviceInitializer.init();

        UserRouter.initUserCenter();
    }
}
