/*
 * Base for platform login handlers: subclasses implement doLogin and onActivityResult, and start
 * hands them the config before the login begins.
 */
package com.dordeno.sns.base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Login handler
 */

public abstract class BaseLoginHandler {
    protected Context context;
    protected LoginConfig config;
    protected LoginListener listener;

    public BaseLoginHandler(Context context) {
        // Stores the application context, so the handler holds no activity; the activity for a
        // login arrives through start instead.
        this.context = context.getApplicationContext();
    }

    public final void start(Activity activity, LoginConfig config) {
        // Config and listener must be stored before doLogin runs, because subclasses read them
        // from these fields during the login.
        this.config = config;
        this.listener = config.listener;
        doLogin(activity);
    }

    protected abstract void doLogin(Activity context);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
