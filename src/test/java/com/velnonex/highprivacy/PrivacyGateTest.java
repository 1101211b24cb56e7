package com.velnonex.highprivacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.vivamini.app.HomeTestSupport;
import com.dordeno.vivamini.app.ui.VipTemplateActivity;
import com.velnonex.highprivacy.componentproxy.PrivacyActivityStartAsmHockImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J34: before the user agrees, a gated screen (VipTemplateActivity asks the start hook first) is
 * sent to the privacy screen; confirming there records the agreement and the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyGateTest {

    @After
    public void tearDown() {
        HomeTestSupport.forgetPrivacyAgreement();
    }

    @Test
    public void aGatedScreenGoesToThePrivacyScreenUntilTheUserConfirms() {
        HomeTestSupport.forgetPrivacyAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // The hook is made once per process while the gate is on (a fresh one here: the shared one
        // may have been made by an earlier test after agreeing).
        PrivacyActivityStartAsmHockImpl gate = new PrivacyActivityStartAsmHockImpl();

        assertTrue(gate.redirectActivity(app, VipTemplateActivity.class));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(next, 0));

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacySettings.getInstance().isAgreed());
        assertFalse(gate.redirectActivity(app, VipTemplateActivity.class));
    }
}
