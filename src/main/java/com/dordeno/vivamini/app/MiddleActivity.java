/*
 * Screen that LinkedME opens for an incoming link. It reads the link properties from the
 * "lmLinkProperties" intent extra, logs the channel, the control parameters, the link and the
 * new-install flag, and closes itself. VivaMiniApplication registers it as LinkedME's handle
 * activity.
 */
package com.dordeno.vivamini.app;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.microquation.linkedme.android.util.LinkProperties;

/**
 * LinkedME 唤起时的中间页，打印链接参数后关闭
 */
public class MiddleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            LinkProperties linkProperties = getIntent().getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                //渠道标识
                Log.i("LinkedME-Demo", "Channel " + linkProperties.getChannel());
                //自定义 K-V 值
                Log.i("LinkedME-Demo", "control params " + linkProperties.getControlParams());
                //当前 Item 对应的深度链接
                Log.i("LinkedME-Demo", "link(深度链接) " + linkProperties.getLMLink());
                //当前用户是否为新安装用户
                Log.i("LinkedME-Demo", "是否为新安装 " + linkProperties.isLMNewUser());
            }
        }
        // Runs whether or not an intent or properties were present, so the screen never stays
        // open.
        this.finish();
    }
}
