/*
 * Keeps one process-wide service that registers plugin configurations, builds or launches hybrid
 * pages, and tracks sessions in a stack. createPage and startPage register the built-in plugins on
 * first use. Both then park any listeners from the bundle in a map keyed by session id. getSession
 * later hands those listeners to the session with that id, creating and pushing a new session when
 * none matches. The stack is also the lock for adding, finding, peeking and removing sessions, so
 * getTopSession yields the most recently added one. Plugin configs get their event list filled
 * from the plugin's annotated actions before the config manager stores them.
 */
package com.elnerex.mobile.h5core.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnerex.mobile.h5api.api.H5ActionFilter;
import com.elnerex.mobile.h5api.api.H5Bundle;
import com.elnerex.mobile.h5api.api.H5Context;
import com.elnerex.mobile.h5api.api.H5Listener;
import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.api.H5PluginConfig;
import com.elnerex.mobile.h5api.api.H5PluginManager;
import com.elnerex.mobile.h5api.api.H5Session;
import com.elnerex.mobile.h5api.provided.H5ProviderManager;
import com.elnerex.mobile.h5api.service.HybridExtService;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5core.config.H5PluginConfigManager;
import com.elnerex.mobile.h5core.data.H5SecureData;
import com.elnerex.mobile.h5core.env.H5Environment;
import com.elnerex.mobile.h5core.manager.H5ActionConvertAnnotation;
import com.elnerex.mobile.h5core.manager.H5ProviderManagerImpl;
import com.elnerex.mobile.h5core.plugin.H5ClipboardPlugin;
import com.elnerex.mobile.h5core.plugin.H5CookiePlugin;
import com.elnerex.mobile.h5core.plugin.H5ImmersivePlugin;
import com.elnerex.mobile.h5core.plugin.H5NetworkAnalysisPlugin;
import com.elnerex.mobile.h5core.plugin.H5NetworkPlugin;
import com.elnerex.mobile.h5core.plugin.H5SecurePlugin;
import com.elnerex.mobile.h5core.plugin.H5ServicePlugin;
import com.elnerex.mobile.h5core.plugin.H5SystemPlugin;
import com.elnerex.mobile.h5core.ui.H5Activity;
import com.elnerex.mobile.h5core.util.H5Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * h5service parent imp
 */

public class HybridExtServiceImpl extends H5CoreTarget implements HybridExtService {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static HybridExtService xyService = null;

    private int sessionId = 0;

    private boolean isInit = false;

    // callback listener to list, sessionID as the key
    private Map<String, List<H5Listener>> ssListeners = new HashMap<>();

    /**
     * Sessions in insertion order; peek returns the last one added, and the stack doubles as the
     * lock object for session access.
     */
    private Stack<H5Session> sessions = null;

    /**
     * Private so that instances come only from getInstance; h5Data is inherited from H5CoreTarget.
     */
    private HybridExtServiceImpl() {
        h5Data = new H5SecureData();
        sessions = new Stack<>();
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each building one.
     */
    public static HybridExtService getInstance() {
        if (null == xyService) {
            synchronized (HybridExtServiceImpl.class) {
                if (null == xyService) {
                    xyService = new HybridExtServiceImpl();
                }
            }
        }
        return xyService;
    }

    @Override
    public H5ProviderManager getProviderManager() {
        return H5ProviderManagerImpl.getInstance();
    }

    @Override
    public void addPluginConfig(H5PluginConfig config) {
        // Collects the action names the plugin declares through annotations, read by
        // convertAnnotation.
        final H5ActionFilter actionFilter = new H5ActionFilterImpl();
        // getH5Plugin yields null for bundle-named configs and for classes that cannot be found or
        // instantiated.
        H5ActionConvertAnnotation.convertAnnotation(getH5Plugin(config), actionFilter);
        Iterator<String> it = actionFilter.actionIterator();
        while (it.hasNext()) {
            String intentStr = it.next();
            // Empty action names are logged and skipped, so eventList only gains non-empty names.
            if (TextUtils.isEmpty(intentStr)) {
                H5Log.w("H5CoreTarget", "intent can't be empty!");
                continue;
            }
            config.eventList.add(intentStr);
        }
        // Stored only after eventList is filled, so the config manager sees every collected
        // action.
        H5PluginConfigManager.newInstance().addConfig(config);
    }

    /**
     * Resolution order: a ready-made h5Plugin instance first, then reflection on className; any
     * non-empty bundleName leaves clz null and the result null.
     */
    private H5Plugin getH5Plugin(H5PluginConfig config) {
        Class<?> clz = null;
        if (config.bundleName == null || config.bundleName.isEmpty()) {
            if (config.h5Plugin != null) {
                return config.h5Plugin;
            }
            clz = H5Utils.getClass(config.className);
        }
        // plugins given by bundle name are not loaded here
        if (clz != null) {
            try {
                // newInstance needs an accessible no-argument constructor; an object that is not
                // an H5Plugin falls through to null.
                Object obj = clz.newInstance();
                if (obj instanceof H5Plugin) {
                    return (H5Plugin) obj;
                }
            } catch (IllegalAccessException e) {
                H5Log.e("H5CoreTarget", "exception", e);
            } catch (InstantiationException e) {
                H5Log.e("H5CoreTarget", "exception", e);
            }
        }
        return null;
    }

    @Override
    public boolean addSession(H5Session session) {
        if (session == null) {
            return false;
        }
        synchronized (sessions) {
            // 先重复检查
            for (H5Session s : sessions) {
                // A session equal to one already held is rejected with false and left without a
                // parent.
                if (s.equals(session)) {
                    return false;
                }
            }
            // The parent link is cleared again by removeSession.
            session.setParent(this);
            sessions.add(session);
        }
        return true;
    }

    @Override
    public H5Page createPage(H5Context context, H5Bundle bundle) {

        // Plugin registration is shared with startPage, so whichever of the two runs first
        // registers the plugins.
        if (!isInit) {
            initPlugins();
            isInit = true;
        }

        Bundle param = null;
        // An Activity is required because H5PageImpl is built on one; a missing or non-Activity
        // context returns null before any listener is stored.
        if (context == null || context.getContext() == null) {
            H5Log.e("H5CoreTarget", "invalid h5 context!");
            return null;
        } else if (context.getContext() instanceof Activity == false) {
            H5Log.e("H5CoreTarget", "not activity context!");
            return null;
        }

        if (bundle != null) {
            param = bundle.getParams();
            // save listeners
            String sessionId = H5Environment.getSessionId(context, param);
            H5Log.d("H5CoreTarget", "createPage for session " + sessionId);
            List<H5Listener> listeners = bundle.getListeners();
            if (listeners != null && !listeners.isEmpty()) {
                ssListeners.put(sessionId, listeners);
            }
        }

        Activity activity = (Activity) context.getContext();

        // param stays null when no bundle was given.
        H5Page h5h5Page = new H5PageImpl(activity, param);

        return h5h5Page;
    }

    /**
     * Built-in plugins are registered first, then the optional "service" plugin from the config
     * manager.
     */
    private void initPlugins() {

        H5PluginManager pm = getPluginManager();
        pm.register(new H5ServicePlugin());
        pm.register(new H5NetworkPlugin());
        pm.register(new H5SystemPlugin());
        pm.register(new H5SecurePlugin());
        pm.register(new H5CookiePlugin());
        pm.register(new H5ClipboardPlugin());
        pm.register(new H5DefaultPlugin());
        pm.register(new H5NetworkAnalysisPlugin());
        pm.register(new H5ImmersivePlugin());

        // A null result, meaning the config manager produced no "service" plugin, is simply not
        // registered.
        H5Plugin dualBindPlugin = H5PluginConfigManager.newInstance().createPlugin("service", pm);
        if (null != dualBindPlugin) {
            pm.register(dualBindPlugin);
        }
    }

    @Override
    public boolean exitService() {
        // Each session is asked to exit; the result is true whatever the sessions do.
        for (H5Session s : sessions) {
            s.exitSession();
        }
        return true;
    }

    @Override
    public H5Session getSession(String sessionId) {

        // sessionId must be non-null, since equals is called on it.
        H5Session session = null;
        synchronized (sessions) {
            for (H5Session s : sessions) {
                if (sessionId.equals(s.getId())) {
                    session = s;
                    break;
                }
            }
        }

        // An unknown id creates and pushes a fresh session, so the caller always gets a session
        // back.
        if (session == null) {
            session = new H5SessionImpl();
            session.setId(sessionId);
            addSession(session);
        }

        // Pending listeners are removed as they are attached, so they reach the session once; if
        // startPage stored [a, b] for "s1", the first getSession("s1") adds a and b, and a second
        // call adds nothing.
        if (ssListeners.containsKey(sessionId)) {

            List<H5Listener> listeners = ssListeners.remove(sessionId);
            for (H5Listener l : listeners) {
                session.addListener(l);
            }
        }

        return session;
    }

    @Override
    public H5Session getTopSession() {
        synchronized (sessions) {
            // Returns null here because peek on an empty Stack would throw EmptyStackException.
            if (sessions.isEmpty()) {
                return null;
            }
            return sessions.peek();
        }
    }

    @Override
    public boolean removeSession(String sessionId) {
        // Null or empty ids match nothing and return false.
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        synchronized (sessions) {
            Iterator<H5Session> iter = sessions.iterator();
            while (iter.hasNext()) {
                H5Session s = iter.next();
                if (sessionId.equals(s.getId())) {
                    // Pending listeners for the id go too; the session is unlinked and released,
                    // and the loop stops at the first match.
                    ssListeners.remove(sessionId);
                    iter.remove();
                    s.setParent(null);
                    s.onRelease();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean startPage(H5Context context, H5Bundle bundle) {

        if (!isInit) {
            initPlugins();
            isInit = true;
        }

        // Falls back to the environment's context when the caller supplies none.
        Context ctx = null;
        if (context == null || context.getContext() == null) {
            ctx = H5Environment.getContext();
        } else {
            ctx = context.getContext();
        }

        Intent intent = new Intent();
        intent.setClass(ctx, H5Activity.class);
        if (bundle != null) {
            Bundle param = bundle.getParams();
            // save listeners
            String sessionId = H5Environment.getSessionId(context, param);
            H5Log.d("H5CoreTarget", "startPage for session " + sessionId);
            List<H5Listener> listeners = bundle.getListeners();
            if (listeners != null && !listeners.isEmpty()) {
                ssListeners.put(sessionId, listeners);
            }
            // Bundle params travel to H5Activity as intent extras.
            intent.putExtras(param);
        }

        // Launch failures are printed, and false is returned when no activity started.
        try {
            H5Environment.startActivity(context, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public Stack<H5Session> getSessions() {
        return null;
    }

    /**
     * Only H5CoreTarget's release runs; held sessions and pending listeners are left as they are.
     */
    @Override
    public void onRelease() {
        super.onRelease();
    }
}
