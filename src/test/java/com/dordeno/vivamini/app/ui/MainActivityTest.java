/*
 * Tests the main screen's tabs, first-run items and update prompts against the stub server, using
 * HomeTestSupport helpers. Tabs are children of flBtnContainer, index 0 for home and 1 for mine,
 * and tab fragments are found by tag "0" or "1". The first test covers the first-run tip, the
 * agreement dialog's two links and agree button, and the gallery button's jump. The second covers
 * the isMine extra, both at start and through a new intent. The third stubs the remote config
 * twice to get an optional update dialog and then a forced one.
 */
package com.dordeno.vivamini.app.ui;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivamini.app.FirstInPrefs;
import com.dordeno.vivamini.app.MustUpdateDialog;
import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.UpdateDialog;
import com.dordeno.vivamini.app.UserAgreementDialog;
import com.dordeno.vivamini.app.homeeffect.HomeEffectFragment;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    private static ViewGroup tabs(MainActivity activity) {
        return activity.findViewById(R.id.flBtnContainer);
    }

    /**
     * Returns the first recorded dialog of the given type that is still showing, or null; the
     * isShowing check skips any recorded dialog of that type that has since closed.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void mainScreenOpensOnHomeWithFirstRunTipAgreementAndGalleryButton() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The first-run tip has played (its animation runs to its end at once here) and is not
        // shown again.
        assertEquals(30f, main.findViewById(R.id.ivTip).getTranslationY(), 0f);
        // The tip's first-run flag is cleared once it has played.
        assertFalse(FirstInPrefs.INSTANCE.isFirstIn(main, "firstShowTipQuick"));
        waitUntil("the home tab", () -> tabs(main).getChildAt(0).isSelected(), 10);

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        assertTrue(home instanceof HomeEffectFragment);
        assertFalse(tabs(main).getChildAt(1).isSelected());

        // The agreement: its links open the agreement pages, agreeing closes it for good.
        Dialog agreement = shown(UserAgreementDialog.class);
        assertNotNull(agreement);
        TextView content = agreement.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text must carry exactly two clickable spans; clicking the first must start
        // a page whose url extra contains "user-agreement".
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent page = nextStarted();
        assertTrue(page.getStringExtra("url").contains("user-agreement"));
        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShowing());
        // Reading the flag with a default of true shows that agreeing stored false.
        assertFalse(SharedPrefFactory.create(main, "UserAgreement").getBoolean("firstIn", true));

        main.findViewById(R.id.ivGallery).performClick();
        Intent quickMake = nextStarted();
        // The gallery button starts a screen with its jumpType extra set to the template suggest
        // preview route.
        assertEquals("mini://template_suggest_preview", quickMake.getStringExtra("jumpType"));
    }

    @Test
    public void isMineExtraSelectsTheMineTabAtStartAndLater() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isMine", true);
        // The controller is kept so a new intent can be delivered to the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        run(1000);

        assertTrue(tabs(main).getChildAt(1).isSelected());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("1"));
        // Starting on the mine tab never creates the home fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("0"));

        // A new intent with isMine false switches to home; the mine fragment is hidden rather than
        // removed.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("isMine", false));
        run(300);
        assertTrue(tabs(main).getChildAt(0).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());
    }

    @Test
    public void newerVersionOffersUpdateAndVersionBelowMinimumForcesIt() {
        // Version 1.2 with minimum 1.0 must give only the optional dialog, and later 2.0 with
        // minimum 1.5 the forced one, so the test expects the app's version to be at least 1.0 and
        // below 1.5.
        stub("setting", "key=quyingapp_config",
                "{\"android\":{\"version\":\"1.2\",\"minimum_version\":\"1.0\",\"update_content\":\"新版本\"}}");
        start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil("the update dialog", () -> shown(UpdateDialog.class) != null, 20);
        assertNull(shown(MustUpdateDialog.class));

        // server() runs again before the second stub, and a second MainActivity is started to read
        // the new config.
        server();
        stub("setting", "key=quyingapp_config",
                "{\"android\":{\"version\":\"2.0\",\"minimum_version\":\"1.5\",\"update_content\":\"必须更新\"}}");
        start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil("the force-update dialog", () -> shown(MustUpdateDialog.class) != null, 20);
        Dialog force = shown(MustUpdateDialog.class);
        // Back press must leave the forced dialog showing.
        force.onBackPressed();
        assertTrue(force.isShowing());
    }
}
