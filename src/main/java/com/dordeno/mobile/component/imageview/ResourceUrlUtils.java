package com.dordeno.mobile.component.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ResourceUrlUtils {
    public static int getResourceId(Context context, String url) {
        if (!isResourceUrl(context, url)) {
            return -1;
        } else {
            String resIdStr;
            if (url.contains("res://" + context.getPackageName())) {
                resIdStr = url.replace("res://" + context.getPackageName() + "/", "");
            } else {
                resIdStr = url.replace("res:///", "");
            }

            Log.d("ImageLoader-Ex", "url = " + url);
            Log.d("ImageLoader-Ex", "resIdStr = " + resIdStr);
            int resId;
            try {
                // Whatever the replace leaves must be digits only for the parse to succeed.
                resId = Integer.parseInt(resIdStr);
            } catch (NumberFormatException e) {
                // -2 when the id part is not a number
                resId = -2;
            }

            return resId;
        }
    }

    public static boolean isResourceUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Log.d("ImageLoader-Ex", "url = " + url);
        // This is a contains test, not a prefix test, so the marker may appear anywhere in the
        // url.
        return url.contains("res://" + context.getPackageName()) || url.contains("res:///");
    }
}
