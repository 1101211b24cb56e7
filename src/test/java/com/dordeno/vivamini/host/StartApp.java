package com.dordeno.vivamini.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivamini.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Not a test: the README's start command. Robolectric creates the Application from the manifest,
 * then this starts the launcher activity the way the launcher would, agrees to the privacy terms
 * when they are asked for, and prints what is on screen.
 * Left out of the normal test run (see the pom's surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        String name = info.activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Launcher activity " + name + " is not in the build yet; only the Application ran.");
            return;
        }
        StubServer.ensureStarted();
        Activity shown = Robolectric.buildActivity(launcher, launch.setClassName(app, name)).setup().get();
        // Runs the app for start.seconds of real time (its network and timers run on their own
        // threads), idling the main looper as it goes; an activity the app starts is started in
        // turn, as the system would, and becomes the one shown.
        long deadline = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 10);
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // The first start asks for the privacy agreement; the user reads it and agrees.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_agree) != null) {
                System.out.println("Dialog on " + shown.getClass().getName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
                System.out.println("Tapping: " + ((TextView) dialog.findViewById(R.id.tv_agree)).getText());
                dialog.findViewById(R.id.tv_agree).performClick();
            }
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            while (next != null) {
                System.out.println("Started: " + next.getComponent());
                if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                    try {
                        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName())
                                .asSubclass(Activity.class);
                        shown = Robolectric.buildActivity(started, next).setup().get();
                    } catch (ClassNotFoundException e) {
                        System.out.println("  (not in the build)");
                    }
                }
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("On screen (" + shown.getClass().getName() + "):");
        print(shown.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
