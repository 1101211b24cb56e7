/*
 * Handles one connection to a local HTTP server by reading only the request line and pulling
 * android_scheme and lm_timestamp parameters from a /lkme? path. It validates them and turns the
 * decoded scheme into an intent URI. When every check passes, it broadcasts the final URI locally
 * with code 40201 and answers 200. Every other outcome, including any exception, answers 204, and
 * each path writes one response and then closes the socket.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * http server 请求连接处理
 */

public class SocketLinkRequestHandler implements Runnable {

    private Context context;

    private Socket socket;

    public SocketLinkRequestHandler(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            // Only the first line is read, for example "GET /lkme?android_scheme=x&lm_timestamp=1
            // HTTP/1.1", and headers and body are left unread; a null line means the client closed
            // without sending.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String request = in.readLine();
            if (request == null) {
                sendNoContent(socket);
                return;
            }
            // \S* stops at the first whitespace, so the capture runs from android_scheme= up to
            // the space before the HTTP version and includes every later &-separated parameter.
            String patternStr = "\\/lkme\\?(android_scheme=\\S*)";   // 定义一个样式模板，此中使用正则表达式，括号中是要抓的内容
            Pattern pattern = Pattern.compile(patternStr);
            // 定义一个matcher用来做匹配
            Matcher matcher = pattern.matcher(request);
            // 如果找到了
            if (matcher.find()) {
                if (matcher.groupCount() != 1) {
                    sendNoContent(socket);
                    return;
                }
                String params = matcher.group(1);
                String[] pampartes = TextUtils.split(params, "&");
                // With fewer than two pieces, lm_timestamp cannot be present alongside
                // android_scheme.
                if (pampartes.length < 2) {
                    sendNoContent(socket);
                    return;
                }

                final HashMap<String, String> paramsMap = new HashMap<>();
                // 将参数保存到映射中

                for (String pampartes1 : pampartes) {
                    final String[] part = TextUtils.split(pampartes1, "=");
                    // Pieces that do not split into exactly one key and one value are dropped, so
                    // a raw '=' inside the scheme value loses it unless percent-encoded; for a
                    // repeated key the later value wins.
                    if (part.length == 2) {
                        paramsMap.put(part[0], part[1]);
                    }
                }

                if (!paramsMap.containsKey("android_scheme")) {
                    sendNoContent(socket);
                    return;
                }

                if (!paramsMap.containsKey("lm_timestamp")) {
                    sendNoContent(socket);
                    return;
                }

                // deep link 地址编码处理
                String androidUriScheme = paramsMap.get("android_scheme");

                if (TextUtils.isEmpty(androidUriScheme)) {
                    sendNoContent(socket);
                    return;
                }
                String strLmTimestamp = paramsMap.get("lm_timestamp");
                if (TextUtils.isEmpty(strLmTimestamp)) {
                    sendNoContent(socket);
                    return;
                }

                assert strLmTimestamp != null;
                // The timestamp must lie between 500 ms before and 1000 ms after the current time
                // in milliseconds; at now = 10,000, values 9,500 through 11,000 pass. A
                // non-numeric value throws NumberFormatException, which the outer catch answers
                // with 204.
                if (Long.valueOf(strLmTimestamp) < new Date().getTime() - 500 || Long.valueOf(strLmTimestamp) > new Date().getTime() + 1000) {
                    sendNoContent(socket);
                    return;
                }

                String androidUri = URLDecoder.decode(androidUriScheme, "UTF-8");
                // This string, with hs_from appended later, is what gets stored and broadcast.
                String uriTimestamp = androidUri + "&lm_timestamp=" + strLmTimestamp;

                // URI_INTENT_SCHEME also accepts intent: URIs carrying package, component,
                // selector and extras; a malformed URI throws URISyntaxException, answered with
                // 204 by the outer catch.
                Intent intent = Intent.parseUri(uriTimestamp, Intent.URI_INTENT_SCHEME);

                if (intent == null) {
                    sendNoContent(socket);
                    return;
                }

                // 与浏览器打开 intent 链接相同：不接受指定的组件或 selector，只解析到 BROWSABLE 的页面
                if (intent.getComponent() != null || intent.getSelector() != null) {
                    sendNoContent(socket);
                    return;
                }
                // Adding BROWSABLE limits the resolution below to activities that declare that
                // category.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                PackageManager packageManager = context.getPackageManager();
                // MATCH_DEFAULT_ONLY resolves only activities that also declare CATEGORY_DEFAULT;
                // null means nothing on the device can handle the intent.
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null) {
                    sendNoContent(socket);
                    return;
                }

                String pkg = resolveInfo.activityInfo.packageName;
                if (pkg == null) {
                    sendNoContent(socket);
                    return;
                }


                // Brand, model and start-type values are comma-separated lists aligned by
                // position, so the start type at index i belongs to the brand at index i. "0" is
                // used when that list is shorter: brands "a,b" with start types "1" and a matching
                // brand b give "0".
                String brand = PrefHelper.getInstance(context).getDeviceBrand().toLowerCase();
                String model = PrefHelper.getInstance(context).getDeviceModel().toLowerCase();
                String starttype = PrefHelper.getInstance(context).getStartType().toLowerCase();
                String[] brands = TextUtils.split(brand, ",");
                String[] models = TextUtils.split(model, ",");
                String[] starttypes = TextUtils.split(starttype, ",");
                boolean isMatch = false;
                String type = "0";
                for (int i = 0; i < brands.length; i++) {
                    if (TextUtils.equals(brands[i], Build.BRAND.toLowerCase())) {
                        isMatch = true;
                        type = starttypes.length > i ? starttypes[i] : "0";
                        break;
                    }
                }
                // A model match sets isMatch but leaves type at "0".
                if (!isMatch) {
                    for (String amodel : models) {
                        if (TextUtils.equals(amodel, Build.MODEL.toLowerCase())) {
                            isMatch = true;
                            break;
                        }
                    }
                }
                // When the device's brand or model matched, only links that resolve to this app's
                // own package go on.
                if (isMatch && !TextUtils.equals(pkg, context.getPackageName())) {
                    sendNoContent(socket);
                    return;
                }

                // 判断用户app key长度
                String appkey = "";
                // Links that resolve to another package need the LinkedME app key, which must be
                // exactly 32 characters. Links to this app may leave it empty, which produces
                // "hs_from=" with no value.
                if (!TextUtils.equals(pkg, context.getPackageName())) {
                    if (LinkedME.getInstance() != null) {
                        appkey = LinkedME.getInstance().getAppKey();

                    }
                    if (TextUtils.isEmpty(appkey) || appkey.length() != 32) {
                        sendNoContent(socket);
                        return;
                    }
                }

                uriTimestamp += "&hs_from=" + appkey;

                // Parsed again with hs_from added, but the broadcast carries the string
                // uriTimestamp, not this intent.
                Intent appIntent = Intent.parseUri(uriTimestamp, Intent.URI_INTENT_SCHEME);

                // 保存app跳转及唤醒scheme
                if (PrefHelper.getInstance(context) != null) {
                    // Only start type "1" stores the final URI in PrefHelper.
                    if (type.equals("1")) {
                        PrefHelper.getInstance(context).setHttpServerUriScheme(uriTimestamp);
                    }
                }

                if (appIntent != null) {
                    Intent broadIntent = new Intent();
                    broadIntent.setAction("cc.linkedme.linkpage.MAIN_ACTION");
                    // Code 40201 tags the broadcast, and the start type and final URI travel under
                    // broad_arg1 and broad_arg2.
                    broadIntent.putExtra("code", 40201);
                    broadIntent.putExtra("broad_arg1", type);
                    broadIntent.putExtra("broad_arg2", uriTimestamp);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadIntent);

                    sendOk(socket);
                } else {
                    sendNoContent(socket);
                    return;
                }
            } else {
                sendNoContent(socket);
                return;
            }
        } catch (Exception e) {
            sendNoContent(socket);
            LMLogger.debugExceptionError(e);
        }
    }


    /**
     * 发送http响应204状态
     */
    private void sendNoContent(Socket socket) {
        try {
            // Sends only the status line, one header and the blank line, with no body; under
            // HTTP/1.0, closing the socket ends the response.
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
     * Same as sendNoContent except for status 200.
     */
    private void sendOk(Socket socket) {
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
}
