package com.dordeno.vivamini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.server.DeepLinkRequestHandler;
import com.microquation.linkedme.android.server.SocketLinkRequestHandler;
import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /**
     * A link that brings the running app to the front opens the app and, at once, the LinkedME
     * page with the link's channel and parameters.
     */
    @Test
    public void linkOpensTheAppAndHandsItsParametersToTheLinkPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivamini://open?channel=wechat&templateId=1203"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(UriSchemeProcessActivity.class, link).setup();

        // The launcher screen opens, then the link page (the starts are read newest first).
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent page = app.getNextStartedActivity();
        Intent launcher = app.getNextStartedActivity();
        assertEquals("com.dordeno.vivamini.app.ui.SplashActivity", launcher.getComponent().getClassName());
        assertNotNull(page);
        assertEquals(MiddleActivity.class.getName(), page.getComponent().getClassName());
        LinkProperties properties = page.getParcelableExtra(LinkedME.LM_LINKPROPERTIES);
        assertEquals("wechat", properties.getChannel());
        assertEquals("1203", properties.getControlParams().get("templateId"));
    }

    /**
     * The local link server opens links a browser could open (the app's vivamini link), but not a
     * screen named by its class, which no browser link reaches.
     */
    @Test
    public void localLinkServerOpensOnlyBrowsableLinks() throws Exception {
        assertEquals("HTTP/1.0 200", askLinkServer(DeepLinkRequestHandler::new, "vivamini://open?channel=web"));
        assertEquals("HTTP/1.0 204", askLinkServer(DeepLinkRequestHandler::new,
                "intent:#Intent;component=com.dordeno.vivamini.app/.MiddleActivity;end"));
    }

    /** The second local link handler opens the same links, and likewise no screen named by its class. */
    @Test
    public void socketLinkHandlerOpensOnlyBrowsableLinks() throws Exception {
        assertEquals("HTTP/1.0 200", askLinkServer(SocketLinkRequestHandler::new, "vivamini://open?channel=web"));
        assertEquals("HTTP/1.0 204", askLinkServer(SocketLinkRequestHandler::new,
                "intent:#Intent;component=com.dordeno.vivamini.app/.MiddleActivity;end"));
    }

    /** Sends one link to the local link server's handler and returns its status line. */
    private static String askLinkServer(BiFunction<Context, Socket, Runnable> handler, String scheme) throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            OutputStream out = client.getOutputStream();
            out.write(("GET /lkme?android_scheme=" + URLEncoder.encode(scheme, "UTF-8")
                    + "&lm_timestamp=" + System.currentTimeMillis() + " HTTP/1.1\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            handler.apply(RuntimeEnvironment.getApplication(), accepted).run();
            return new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
        }
    }
}
