/*
 * Tests FlutterPreviewActivity by starting it with the extras a preview route passes and talking
 * to it as the Dart side would, through Dart on the FlutterBoost engine. Queries on
 * template_channel get string answers taken from the template extra, including when the extra is
 * the bean TemplateInfo or absent. try2made opens the prenote web page once the server's address
 * has loaded, and from quick-make leaves 2 in ValueHolder. Other tests cover two previews at once,
 * events pushed to Dart on resume and on an RxBus post, the share sheet and the reward-ad flow,
 * and dialogs shown for an exception extra.
 */
package com.dordeno.vivamini.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.base.tools.CompileWrongDialog;
import com.dordeno.base.tools.LockDialog;
import com.dordeno.base.tools.WebTool;
import com.dordeno.jallarix.ads.AbsAdGlobalMgr;
import com.dordeno.jallarix.ads.AdParamMgr;
import com.dordeno.jallarix.ads.entity.AdPlacementInfo;
import com.dordeno.jallarix.module.ad.AdModule;
import com.dordeno.jallarix.module.ad.AdModuleDelegate;
import com.dordeno.jallarix.module.ad.AdTracker;
import com.dordeno.base.tools.errors.MessageException;
import com.dordeno.base.tools.errors.SessionPathException;
import com.dordeno.base.tools.rxbus.RxBus;
import com.dordeno.base.tools.rxbus.holder.ValueHolder;
import com.dordeno.vivamini.model.TemplateInfo;
import com.dordeno.vivamini.sns.share.BottomShareDialog;
import com.google.gson.Gson;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FlutterPreviewActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    /**
     * Product id 42 is what ends the prenote url; extend is passed through as given, null
     * included.
     */
    private static TemplateInfo template(String extend) {
        TemplateInfo template = new TemplateInfo();
        template.setTemplateId("0x0400700000000042");
        template.setTemplateProductId(42L);
        template.setTitle("春日花海");
        template.setCoverStillUrl("https://cdn.example/cover/42.jpg");
        template.setNeedPay("0");
        template.setExtend(extend);
        return template;
    }

    /** The extras TemplateNavigator.openPreview passes. */
    private static ActivityController<FlutterPreviewActivity> start(Object template, Exception exception) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FlutterPreviewActivity.class)
                .putExtra("template", (java.io.Serializable) template)
                .putExtra("position", 3)
                .putExtra("total", 9)
                .putExtra("templateGroupId", "115")
                .putExtra("exception", exception)
                .putExtra("hotCome", false)
                .putExtra("jumpType", "mini://templatepreview");
        ActivityController<FlutterPreviewActivity> controller =
                Robolectric.buildActivity(FlutterPreviewActivity.class, intent).setup();
        // Running posted main-looper work here means the activity's handlers are in place before a
        // test sends anything.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void previewAnswersDartAndTry2madeOpensThePrenotePage() throws Exception {
        FlutterPreviewActivity activity = start(template("{\"h5Type\":\"coin\"}"), null).get();
        // The no-argument constructor uses the FlutterBoost engine's Dart executor as its
        // messenger.
        Dart dart = new Dart();
        assertEquals("0x0400700000000042", dart.send("template_id"));
        assertEquals("春日花海", dart.send("get_title"));
        // Answers are strings even for numbers: the position extra 3 comes back as "3".
        assertEquals("3", dart.send("position"));
        assertEquals("false", dart.send("is_vip_template"));

        // The prenote page's address comes from the server's settings.
        for (int i = 0; i < 200 && prenote(activity) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The command is the "try2made:" prefix followed by the template as JSON; the channel
        // answers with an empty string.
        assertEquals("", dart.send("try2made:" + new Gson().toJson(template("{\"h5Type\":\"coin\"}"))));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebTool.WebActivity.class.getName(), page.getComponent().getClassName());
        // The page url is the server's prenote address followed by "#/" and the product id, 42
        // here.
        assertEquals("https://hybrid.example/prenote.html#/42", page.getStringExtra("url"));
    }

    /**
     * A RuntimeException is read as "not loaded yet" and turned into null, so the caller keeps
     * polling.
     */
    private static String prenote(FlutterPreviewActivity activity) {
        try {
            return activity.getTemplatePrenoteH5();
        } catch (RuntimeException notYet) {
            return null;
        }
    }

    @Test
    public void everyMessageIsAnsweredWhateverTheTemplateExtra() {
        // Home's AppNavigator passes the bean TemplateInfo.
        com.dordeno.vivamini.bean.TemplateInfo bean = new com.dordeno.vivamini.bean.TemplateInfo();
        bean.setTemplateId("0x0400700000000007");
        bean.setTitle("美人出画");
        // The bean type here differs from the model TemplateInfo the other tests pass.
        start(bean, null);
        assertEquals("美人出画", new Dart().send("get_title"));

        // The quick-make route has no template: its queries still get an answer.
        Application app = RuntimeEnvironment.getApplication();
        // No template extra at all, only the quick-make jumpType.
        Robolectric.buildActivity(FlutterPreviewActivity.class, new Intent(app, FlutterPreviewActivity.class)
                .putExtra("jumpType", "mini://template_suggest_preview")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", new Dart().send("template_id"));
        // Making from there tells the editor it came from quick-make.
        assertEquals("", new Dart().send("try2made:" + new Gson().toJson(template(null))));
        // Quick-make is expected to leave 2 in the shared ValueHolder.
        assertEquals(Integer.valueOf(2), com.dordeno.base.tools.ValueHolder.INSTANCE.getValue());
    }

    @Test
    public void closingTheEarlierOfTwoPreviewsLeavesTheOtherAnswering() {
        ActivityController<FlutterPreviewActivity> first = start(template(null), null);
        com.dordeno.vivamini.bean.TemplateInfo bean = new com.dordeno.vivamini.bean.TemplateInfo();
        bean.setTitle("美人出画");
        start(bean, null);
        // Destroying the first preview must not unhook the second one's channel handler.
        first.pause().stop().destroy();
        assertEquals("美人出画", new Dart().send("get_title"));
    }

    @Test
    public void eventsReachDart() {
        ActivityController<FlutterPreviewActivity> controller = start(template(null), null);
        // Listening starts before pause and resume so events sent on resume are captured.
        Dart dart = new Dart().listen();
        controller.pause().resume();
        RxBus.getInstance().post(new ValueHolder(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two events, in this order: refreshVip, then compile with result "1".
        assertEquals(Arrays.asList("{\"type\":\"refreshVip\"}", "{\"type\":\"compile\",\"result\":\"1\"}"),
                dart.events);
    }

    @Test
    public void showAdviseRewardsAfterTheWholeVideoAndShareTemplateOpensTheShareSheet() {
        // The app's ad setup (area home) and the server's ad config: ads on, position 19 a reward
        // video of provider 21.
        if (!AdTracker.getInstance().isEnabled()) {
            AdModule.register((AdModuleDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{AdModuleDelegate.class}, (proxy, method, args) ->
                            method.getName().equals("isAdEnabled") ? Boolean.TRUE
                                    : method.getName().equals("getContext") ? RuntimeEnvironment.getApplication()
                                    : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
        }
        // An empty anonymous subclass is enough to call initAdSdks with one SDK, id 21, whose
        // placement factory names each placement "reward-" plus its position.
        new AbsAdGlobalMgr() {
        }.initAdSdks(Collections.singletonList(new AbsAdGlobalMgr.AdSdk(21,
                (position, type) -> new AdPlacementInfo("reward-" + position), null, null)));
        AdParamMgr.updateAdConfig(19, 1, Collections.singletonList(21), null);
        start(template(null), null);
        Dart dart = new Dart().listen();
        String json = new Gson().toJson(template(null));

        assertEquals("", dart.send("shareTemplate:" + json));
        shadowOf(Looper.getMainLooper()).idle();
        // shareTemplate must open the share sheet; it is dismissed so the later dialog check sees
        // only what showAdvise opens.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomShareDialog);
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals("", dart.send("showAdvise:" + json));
        // Advances the clock 20 s so the whole reward video can play out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(dart.events.contains("{\"type\":\"reward\",\"result\":\"1\"}"));
        // After the reward, the latest dialog must be a LockDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockDialog);
    }

    @Test
    public void exceptionExtrasShowTheirDialog() {
        // A MessageException extra shows CompileWrongDialog with its message and the llDouble row
        // hidden.
        start(template(null), new MessageException("人脸太小"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CompileWrongDialog);
        assertTrue(((TextView) dialog.findViewById(com.dordeno.base.tools.R.id.tvMessage)).getText().toString()
                .contains("人脸太小"));
        assertEquals(View.GONE, dialog.findViewById(com.dordeno.base.tools.R.id.llDouble).getVisibility());

        // A SessionPathException carries a session, message and path list; its dialog shows the
        // llDouble row with the continue button.
        start(template(null), new SessionPathException("s1", "过暗", new ArrayList<>(Arrays.asList("/a.jpg"))));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(com.dordeno.base.tools.R.id.llDouble).getVisibility());
        assertEquals("继续制作",
                ((TextView) dialog.findViewById(com.dordeno.base.tools.R.id.tvContinue)).getText().toString());
    }
}
