/*
 * Feeds page load events into a PageStateTracker built for the container. interceptEvent turns
 * started, title and finished events into start and updateState calls. handleEvent copies the
 * non-empty key/value pairs of an "h5PageJsParam" event into the same tracker. Events must arrive
 * before onRelease, because it clears both fields.
 */
package com.elnerex.mobile.h5core.event;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.KeyStore;
import com.elnerex.mobile.h5core.util.H5JsonUtil;
import com.elnerex.mobile.h5core.param.H5Container;
import com.elnerex.mobile.h5core.web.PageStateTracker;

public class PageLifecycleHandler implements H5Plugin {
  private H5Container container;
  private PageStateTracker pageState;

  public PageLifecycleHandler(H5Container container) {
    this.container = container;
    this.pageState = new PageStateTracker(this.container);
  }

  @Override
  public void onRelease() {
    // After this, interceptEvent and handleEvent would dereference a null tracker.
    pageState = null;
    container = null;
  }

  @Override
  public void getFilter(KeyStore filter) {
    filter.remove("h5PageStarted");
    filter.remove("h5PageFinished");
    filter.remove("h5PageReceivedTitle");
    filter.remove("h5PageJsParam");
  }

  @Override
  public boolean interceptEvent(H5Event event) {
    String eventType = event.getAction();
    if ("h5PageReceivedTitle".equals(eventType)) {
      // Receiving a title and finishing both update the state; only the finish passes true.
      pageState.updateState(false);
    } else if ("h5PageFinished".equals(eventType)) {
      pageState.updateState(true);
    } else if ("h5PageStarted".equals(eventType)) {
      pageState.start();
    }
    // Returns false for every action, including the three it acted on.
    return false;
  }

  @Override
  public boolean handleEvent(H5Event event) {
    if ("h5PageJsParam".equals(event.getAction())) {
      JSONObject paramObj = event.getParam();
      Iterator<String> it = paramObj.keys();
      String key;
      String value;
      while (it.hasNext()) {
        key = it.next();
        value = H5JsonUtil.getString(paramObj, key);
        // Skips pairs whose key or value is null or empty, so the tracker never receives blank
        // entries.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
          pageState.setParam(key, value);
        }
      }
      // Returns true for any "h5PageJsParam" event, even an empty object where nothing was copied.
      return true;
    }
    return false;
  }
}
