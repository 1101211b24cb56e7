/*
 * Fallback login handler for platform types that have no handler or whose handler failed to build;
 * doLogin shows a short toast and reports error 10000 to the listener, and activity results are
 * ignored.
 */
package com.dordeno.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dordeno.sns.base.login.BaseLoginHandler;

class UnsupportedSnsAuth extends BaseLoginHandler {

    public UnsupportedSnsAuth(Context context) {
        super(context);
    }

    @Override
    protected void doLogin(Activity activity) {
        // With a null context, neither the toast nor the listener callback happens.
        if (context != null) {
            Toast.makeText(context, "not support this login !", Toast.LENGTH_SHORT).show();
            if( listener!=null ){
                listener.onError( config.type , 10000 , "not support this login !") ;
            }
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {

    }
}
