/*
 * Checks under Robolectric that a service built by AppRetrofit reaches the stub server. The server
 * starts once for the class and privacy is agreed before each test. The blocking template call
 * must then return code 0 and the expected title.
 */
package com.peltebex.plugin.retrofit;

import static org.junit.Assert.assertEquals;

import com.dordeno.vivamini.app.api.ApiService;
import com.dordeno.vivamini.bean.ApiResult;
import com.dordeno.vivamini.model.TemplateInfo;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppRetrofitServerTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /**
     * Static, so it runs once before any test and before the per-test privacy step.
     */
    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void apiServiceReachesTheServerThroughTheAppClient() {
        ApiResult<TemplateInfo> result = AppRetrofit.Companion.createService(ApiService.class)
                .getTemplateByProductId("1203").blockingGet();
        assertEquals(0, result.getCode());
        assertEquals("春日花海", result.getData().getTitle());
    }
}
