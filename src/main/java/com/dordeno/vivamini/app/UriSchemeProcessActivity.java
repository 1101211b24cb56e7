/*
 * Trampoline for URI-scheme launches. It starts the app's launcher intent with the incoming flags,
 * then finishes on resume. Before finishing, it switches LinkedME to immediate handling when the
 * intent brought an existing task to the front.
 */
package com.dordeno.vivamini.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.LinkedME;

public class UriSchemeProcessActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent homeIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        assert homeIntent != null;
        homeIntent.setFlags(this.getIntent().getFlags());
        this.startActivity(homeIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                != 0) {
            LinkedME.getInstance().setImmediate(true);
        }
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps the newest intent so that onResume tests that intent's flags.
        this.setIntent(intent);
    }
}
