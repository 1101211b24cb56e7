/*
 * Reports page errors to a tracking service. When an "h5PageError" event arrives, its type and
 * errorCode and the current page URL go to the tracker under "H5_Load_Result". The tracker is
 * looked up once, at construction, and when it is null the errors are dropped. Every call returns
 * false.
 */
package com.elnerex.mobile.h5core.event;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.KeyStore;
import com.elnerex.mobile.h5api.service.H5EventTracker;
import com.elnerex.mobile.h5core.service.H5ServiceFactory;

public class ErrorReportHandler implements H5Plugin {

  private H5Page page;
  private H5EventTracker tracker;

  public ErrorReportHandler(H5Page page) {
    this.page = page;
    // May yield null; handleEvent checks for that before each report.
    tracker = (H5EventTracker) H5ServiceFactory.getInstance().getService(H5EventTracker.class.getName());
  }

  @Override
  public void getFilter(KeyStore filter) {
    filter.remove("h5PageError");
  }

  @Override
  public boolean interceptEvent(H5Event event) throws JSONException {
    return false;
  }

  @Override
  public boolean handleEvent(H5Event event) throws JSONException {
    String eventType = event.getAction();
    if ("h5PageError".equals(eventType)) {
      if (this.tracker !=  null) {
        JSONObject jsParam = event.getParam();
        // optString gives an empty string for a missing key, so absent fields are sent as empty
        // values rather than null.
        String errorType = jsParam.optString("type");
        String errorCode = jsParam.optString("errorCode");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("errorType", errorType);
        params.put("errorCode", errorCode);
        params.put("web_url", page.getUrl());
        tracker.track("H5_Load_Result", params);
      }
    }
    // Returns false even after reporting, the same as for unrelated events.
    return false;
  }

  @Override
  public void onRelease() {

  }
}
