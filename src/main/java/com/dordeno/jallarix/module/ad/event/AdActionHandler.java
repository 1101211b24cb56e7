package com.dordeno.jallarix.module.ad.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.jallarix.ads.entity.AdEntity;
import com.dordeno.jallarix.ads.entity.AdPositionInfoParam;
import com.dordeno.jallarix.module.ad.AdTracker;

import java.util.HashMap;

/**
 * Carries out what an ad asks of the app and names ad providers for the event logs.
 */
public final class AdActionHandler {

    /** The only ad network the app registers. */
    public static final int PROVIDER_XYPAN = 21;

    private static volatile int lastShownProvider = -1;

    private AdActionHandler() {
    }

    /**
     * An ad action with a url opens it in the browser.
     */
    public static void handleAction(int adType, int action, String url) {
        Context context = AdTracker.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AdTracker.getInstance().trackException(e);
        }
        HashMap<String, String> values = new HashMap<>();
        values.put("type", String.valueOf(adType));
        values.put("action", String.valueOf(action));
        AdTracker.getInstance().trackEvent("Ad_Action", values);
    }

    /** The name of a provider id as the event logs give it. */
    public static String getProviderName(int providerOrder) {
        if (providerOrder == PROVIDER_XYPAN) {
            return "XYPAN";
        }
        return "provider_" + providerOrder;
    }

    public static String fromProviderOrder(int providerOrder) {
        return getProviderName(providerOrder);
    }

    /**
     * The platform of an ad view from its tag: the provider of an AdPositionInfoParam tag, a
     * String tag as it is, else the provider last shown, or "unknown".
     */
    public static String getPlatform(Object tag) {
        if (tag instanceof AdPositionInfoParam) {
            return getProviderName(((AdPositionInfoParam) tag).providerOrder);
        }
        if (tag instanceof String && !TextUtils.isEmpty((String) tag)) {
            return (String) tag;
        }
        return lastShownProvider >= 0 ? getProviderName(lastShownProvider) : "unknown";
    }

    /** The tag of an ad view as text; "" when it has none. */
    public static String parseAdTag(Object tag) {
        return tag == null ? "" : String.valueOf(tag);
    }

    public static void recordBehavior(String event, int positionId, String platform) {
        HashMap<String, String> values = new HashMap<>();
        values.put("position", String.valueOf(positionId));
        values.put("platform", platform);
        AdTracker.getInstance().trackEvent(event, values);
    }

    public static void onAdRendered(int positionId, AdEntity adEntity) {
        HashMap<String, String> values = new HashMap<>();
        values.put("position", String.valueOf(positionId));
        values.put("title", adEntity != null ? String.valueOf(adEntity.getTitle()) : "");
        AdTracker.getInstance().logEvent("Ad_Rendered", values);
    }

    /** A template unlock asked through an ad. */
    public static void handleUnlock(String templateId, String from) {
        HashMap<String, String> values = new HashMap<>();
        values.put("template_id", templateId);
        values.put("from", from);
        AdTracker.getInstance().logEvent("Ad_Unlock", values);
    }

    public static void markShownProvider(int providerId) {
        lastShownProvider = providerId;
    }
}
