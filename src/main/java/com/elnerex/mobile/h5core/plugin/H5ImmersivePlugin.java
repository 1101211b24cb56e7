/*
 * Answers a web page's "getTopBarHeight" request with a JSON object holding the status bar height
 * in pixels and the title bar height taken from a dimension resource.
 */
package com.elnerex.mobile.h5core.plugin;

import android.content.Context;

import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation;
import com.elnerex.mobile.h5api.api.H5ActionFilter;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5core.R;
import com.elnerex.mobile.h5core.util.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

@H5ActionFilterAnnotation(
        actions = {"getTopBarHeight"})
public class H5ImmersivePlugin implements H5Plugin {

    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        String action = event.getAction();
        if ("getTopBarHeight".equals(action)) {
            sendBarHeight(event);
        }
        // Returns true whatever the action is, but only getTopBarHeight gets a reply.
        return true;
    }

    @Override
    public boolean interceptEvent(H5Event event) throws JSONException {
        return false;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void getFilter(H5ActionFilter filter) {

    }

    private void sendBarHeight(H5Event event) {
        JSONObject jsonObject = new JSONObject();
        try {
            Context context = event.getActivity();
            // Reports 0 instead of the real height when immersive display is unsupported.
            int statusBarHeight = StatusBarUtil.isSupportImmersive() ?
                    StatusBarUtil.getStatusBarHeight(context) : 0;
            jsonObject.put("statusBar", statusBarHeight);
            // getDimensionPixelOffset converts the dimension to whole pixels, truncating; for
            // example 48dp at density 3 gives 144.
            jsonObject.put("navBar", context.getResources()
                    .getDimensionPixelOffset(R.dimen.h5_title_height));
        } catch (JSONException e) {
            H5Log.e("H5ImmersivePlugin", "exception", e);
        }
        // Runs even after a JSONException, so the page can receive an object missing one or both
        // keys.
        event.sendBack(jsonObject);
    }
}
