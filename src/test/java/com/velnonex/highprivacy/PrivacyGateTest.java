package com.velnonex.highprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.app.PrivacyActivity;
import com.dordeno.vivamini.app.PrivacyAppHock;
import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.ui.SplashActivity;
import com.velnonex.highprivacy.componentproxy.DelegatingActivityStartHook;
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * At the first start the Application (PrivacyAppHock) holds back its onCreate and the splash
 * goes to the app's privacy screen; "disagree" leaves the gate on, "agree" runs the held-back
 * onCreate and opens the splash; the agreement is kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    @Test
    public void theFirstStartAsksForTheAgreementAndTheNextStartKeepsIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PrivacyAppHock);
        assertNotSame(app, AppContext.getApplication());
        // A new process makes its gate while the agreement is pending; the shared one may have
        // been made by an earlier test after agreeing.
        PrivacyActivityStartAsmHockImpl gate = PrivacyActivityStartAsmHockImpl.getInstance();
        ReflectionHelpers.setField(gate, "hook", new DelegatingActivityStartHook(gate));

        assertTrue(Robolectric.buildActivity(SplashActivity.class).setup().get().isFinishing());
        answer(app, R.id.tv_disagree);
        assertFalse(PrivacySettings.getInstance().isAgreed());
        assertNotSame(app, AppContext.getApplication());

        assertTrue(gate.redirectActivity(app, SplashActivity.class));
        answer(app, R.id.tv_agree);
        assertSame(app, AppContext.getApplication());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The next start, on the same stored preferences, goes straight in.
        PrivacyAppHock restarted = new PrivacyAppHock();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertSame(restarted, AppContext.getApplication());
        assertFalse(gate.redirectActivity(restarted, SplashActivity.class));
    }

    /** Opens the privacy screen the gate started and taps one of its agreement dialog's buttons. */
    private static void answer(Application app, int button) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isFinishing());
    }
}
