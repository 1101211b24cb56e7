/*
 * Handles one local HTTP connection that carries a deep link. It reads the request line, pulls out
 * the android_scheme and lm_timestamp query values, checks that the timestamp is fresh, and turns
 * the decoded scheme into an intent: URI. That intent must resolve to a browsable activity without
 * a component or selector. Device brand and model lists in PrefHelper can require the target to be
 * this app, and other packages need a 32-character app key. A passing request goes out as a local
 * broadcast and is answered 200; every other path, including any exception, answers 204.
 */
package com.microquation.linkedme.android.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.log.LMLogger;
import com.microquation.linkedme.android.referral.PrefHelper;
import com.microquation.linkedme.android.v4.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkRequestHandler implements Runnable {

    private Context context;

    private Socket socket;

    public DeepLinkRequestHandler(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
    }

    /**
     * Writes an empty HTTP/1.0 204 reply and closes the socket; a write or close failure is only
     * logged, so callers can return right after it.
     */
    private void respondNoContent(Socket socket) {
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print("HTTP/1.0 204\r\n");
            out.print("Content type: application/json\r\n");
            out.print("\r\n");
            out.flush();
            socket.close();
        } catch (IOException e) {
            LMLogger.debugExceptionError(e);
        }
    }

    /**
     * Same reply shape as respondNoContent but with status 200, sent only after the deep link
     * broadcast.
     */
    private void respondOk(Socket socket) {
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.print("HTTP/1.0 200\r\n");
            out.print("Content type: application/json\r\n");
            out.print("\r\n");
            out.flush();
            socket.close();
        } catch (IOException e) {
            LMLogger.debugExceptionError(e);
        }
    }

    @Override
    public void run() {
        try {
            // 用来接收客户端发过来的消息
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Only the HTTP request line is read; headers and body are ignored, and a connection
            // that closes before sending a line gets 204.
            String clientRequest = in.readLine();
            if (clientRequest == null) {
                respondNoContent(socket);
                return;
            }

            // \S* stops at the space before the HTTP version, so for "GET
            // /lkme?android_scheme=x&lm_timestamp=5 HTTP/1.1" group 1 is
            // "android_scheme=x&lm_timestamp=5".
            Pattern r = Pattern.compile("\\/lkme\\?(android_scheme=\\S*)");
            Matcher m = r.matcher(clientRequest);
            if (m.find()) {
                if (m.groupCount() != 1) {
                    respondNoContent(socket);
                    return;
                }
                String content = m.group(1);
                // Splitting on raw & separates only the top-level parameters when the scheme value
                // is percent-encoded; fewer than two parts means lm_timestamp cannot be present.
                String[] list = TextUtils.split(content, "&");

                if (list.length < 2) {
                    respondNoContent(socket);
                    return;
                }

                Map<String, String> map = new HashMap<>();
                for (String l : list) {
                    // Pieces that do not split into exactly two parts, such as "a" or "a=b=c", are
                    // dropped, and a repeated key keeps its last value.
                    String[] a = TextUtils.split(l, "=");
                    if (a.length == 2) {
                        map.put(a[0], a[1]);
                    }
                }


                if (!map.containsKey("android_scheme")) {
                    respondNoContent(socket);
                    return;
                }

                if (!map.containsKey("lm_timestamp")) {
                    respondNoContent(socket);
                    return;
                }

                String android_scheme = map.get("android_scheme");
                if (TextUtils.isEmpty(android_scheme)) {
                    respondNoContent(socket);
                    return;
                }
                String lm_timestamp = map.get("lm_timestamp");
                if (TextUtils.isEmpty(lm_timestamp)) {
                    respondNoContent(socket);
                    return;
                }
                assert lm_timestamp != null;
                // 检查 TimeStamp 是否过期，只接受当前时间前 500ms 到后 1000ms 之内的时间戳
                if (Long.valueOf(lm_timestamp) < new Date().getTime() - 500 || Long.valueOf(lm_timestamp) > new Date().getTime() + 1000) {
                    respondNoContent(socket);
                    return;
                }

                String uriString = URLDecoder.decode(android_scheme, "UTF-8");
                uriString += "&lm_timestamp=" + lm_timestamp;
                Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
                if (null != intent) {
                    // 与浏览器打开 intent 链接相同：不接受指定的组件或 selector，只解析到 BROWSABLE 的页面
                    if (intent.getComponent() != null || intent.getSelector() != null) {
                        respondNoContent(socket);
                        return;
                    }
                    // BROWSABLE limits resolution to activities declaring that category, and
                    // MATCH_DEFAULT_ONLY further to those also handling the default category.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    PackageManager pm = context.getPackageManager();
                    int flags = PackageManager.MATCH_DEFAULT_ONLY;
                    ResolveInfo ri = pm.resolveActivity(intent, flags);

                    if (ri == null) {
                        respondNoContent(socket);
                        return;
                    }
                    String packageName = ri.activityInfo.packageName;
                    if (packageName == null) {
                        respondNoContent(socket);
                        return;
                    }


                    // 检查 device‘s model and brand 是否满足条件，不满足则 respondNoContent
                    String brands = PrefHelper.getInstance(context).getDeviceBrand().toLowerCase();
                    String models = PrefHelper.getInstance(context).getDeviceModel().toLowerCase();
                    String startTypes = PrefHelper.getInstance(context).getStartType().toLowerCase();
                    boolean withBrand = false;
                    String startType = "0";

                    // The brand and start type lists are parallel: with brands "a,b" and start
                    // types "1,0", a device whose brand is b gets "0", and a matched brand with no
                    // start type at its index keeps the default "0".
                    String[] brandList = TextUtils.split(brands, ",");
                    String[] modelList = TextUtils.split(models, ",");
                    String[] startTypeList = TextUtils.split(startTypes, ",");

                    for (int i = 0; i < brandList.length; i++) {
                        if (!TextUtils.equals(brandList[i], Build.BRAND.toLowerCase())) {
                            continue;
                        }
                        if (i < startTypeList.length) {
                            startType = startTypeList[i];
                        }
                        withBrand = true;
                        break;
                    }

                    boolean withModel = false;
                    for (String m1 : modelList) {
                        if (TextUtils.equals(m1, Build.MODEL.toLowerCase())) {
                            withModel = true;
                            break;
                        }
                    }
                    // On a listed brand or model, deep links may only open this app's own
                    // activities.
                    if (withBrand || withModel) {
                        if (!TextUtils.equals(packageName, context.getPackageName())) {
                            respondNoContent(socket);
                            return;
                        }
                    }

                    // Links into this app carry an empty hs_from; links into another package need
                    // this app's key, which must be exactly 32 characters.
                    String appKey = "";
                    if (!TextUtils.equals(packageName, context.getPackageName())) {
                        if (LinkedME.getInstance() != null) {
                            appKey = LinkedME.getInstance().getAppKey();
                        }
                        if (TextUtils.isEmpty(appKey) || appKey.length() != 32) {
                            respondNoContent(socket);
                            return;
                        }
                    }

                    uriString += "&hs_from=" + appKey;

                    // Parsed again after hs_from is appended to confirm the final string is still
                    // a valid intent URI; the broadcast sends the string, not this intent.
                    Intent finalIntent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
                    if (PrefHelper.getInstance(context) != null && startType.equals("1")) {
                        PrefHelper.getInstance(context).setHttpServerUriScheme(uriString);
                    }
                    if (null != finalIntent) {
                        // 发送自定义广播
                        Intent i = new Intent();
                        i.setAction("cc.linkedme.linkpage.MAIN_ACTION");
                        i.putExtra("code", 40201);
                        i.putExtra("broad_arg1", startType);
                        i.putExtra("broad_arg2", uriString);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        respondOk(socket);
                    } else {
                        respondNoContent(socket);
                    }
                    return;
                }
            }
            respondNoContent(socket);
        } catch (Exception e) {
            // Covers failures such as a non-numeric timestamp, a malformed intent URI or a
            // decoding error.
            respondNoContent(socket);
            LMLogger.debugExceptionError(e);
        }

    }
}
