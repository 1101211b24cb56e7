package com.dordeno.vivamini.iap;

import static com.dordeno.vivamini.iap.IapTestSupport.await;
import static com.dordeno.vivamini.iap.IapTestSupport.ensureHttpCore;
import static com.dordeno.vivamini.iap.IapTestSupport.newToken;
import static com.dordeno.vivamini.iap.IapTestSupport.signIn;
import static com.dordeno.vivamini.iap.IapTestSupport.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dordeno.plugin.net.PayNetHolder;
import com.dordeno.plugin.payclient.alipay.ChargeParam;
import com.dordeno.vivamini.router.iap.IIapService;
import com.dordeno.vivamini.router.iap.IapRouter;
import com.dordeno.vivamini.router.service.BizServiceManager;
import com.google.gson.JsonElement;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The /VideoIap/AppLifecycle hook (DomesticSubApplicationImpl), run by the app's own start: the
 * payment stack is installed, orders go to the server through PayNetHolder, the goods and the VIP
 * state come from the server, and a token the server rejects signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class IapLifecycleTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        IapTestSupport.server();
    }

    @Test
    public void startInstallsThePaymentStackThatReadsTheServer() throws Exception {
        assertNotNull(IapProviderHolder.getProvider());
        ensureHttpCore();
        String token = newToken();
        IapTestSupport.TestUser user = signIn(token);
        await("the VIP goods", () -> IapManager.getInstance().getProviderGoods().getAll().size() == 3);
        assertNotNull(IapManager.getInstance().getProviderGoods().get("vip_month"));

        // The charge service the pay clients use creates the order on the server.
        JsonElement[] order = {null};
        PayNetHolder.getService().createChargeToken(
                new ChargeParam(null, "alipay", "vip_month", "CN", "cny", "1", null)).subscribe(o -> order[0] = o);
        await("the order", () -> order[0] != null);
        assertTrue(order[0].getAsJsonObject().get("prepayId").getAsString().contains("product_code=vip_month"));

        stub("/stub/vip", "token=" + token + "&days=30");
        BizServiceManager.getService(IIapService.class).tryRefreshIap();
        await("VIP from the server", IapRouter.INSTANCE::isPro);

        // The server rejects an empty token (1009): the user is signed out and told to log in.
        user.info.token = "";
        BizServiceManager.getService(IIapService.class).tryRefreshIap();
        await("the sign-out", () -> !user.hasLogin());
        assertEquals("登录已失效，请重新登录", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
