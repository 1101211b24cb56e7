/*
 * Serves a small HTTP/1.0 debug page and queued log events over a plain server socket. start()
 * installs a listener on the registry's event source that turns each event into a JSON string and
 * appends it to eventQueue, then runs the accept loop on a second thread. Connections are handled
 * one at a time: a request for the root returns the web.html asset, and any other path drains up
 * to maxEvents queued events as a JSON array. The queue is shared between the thread that delivers
 * events and the server thread, and both lock on it.
 */
package com.selterel.debug;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServer implements Runnable{
    private final AssetManager assets;
    /**
     * Entries are JSON strings, added at the tail by the listener and removed from the head by
     * handleClient, so events come out in arrival order.
     */
    private BlockingQueue eventQueue = new LinkedBlockingDeque();

    private final int port;
    private ServerSocket serverSocket;

    /**
     * Set by start() before the server thread exists, and checked before each blocking accept.
     */
    private boolean running;

    /**
     * Caps how many events one poll drains. For example, with 35 queued and maxEvents 20, a
     * request returns 20 and leaves 15 for the next poll.
     */
    private int maxEvents;

    public WebServer(Context context, int port, int maxEvents) {
        Resources res = context.getResources();
        assets = res.getAssets();
        this.maxEvents = maxEvents;
        this.port = port;
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The registry must already hold a source here, because getSource() is
                // dereferenced at once. onEvent later runs on whatever thread the source calls it
                // from, not on this short-lived thread.
                LogSourceRegistry.getSource().setListener(new DebugEventSource.LogListener() {
                    @Override
                    public void onEvent(String eventId, String createTime, Map<String, String> params) {
                        // Used only for the log line; the queued form is the JSON object built
                        // below.
                        String event = eventId + params;
                        Log.d("DebugServer", "log:" + event);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("eventId", eventId);
                            object.put("createTime", createTime);
                            JSONObject paramsJson = new JSONObject();
                            for (String key : params.keySet()) {
                                paramsJson.put(key, params.get(key));
                            }
                            object.put("params", paramsJson);
                        } catch (JSONException e) {
                        }
                        synchronized (eventQueue) {
                            eventQueue.add(object.toString());
                        }
                    }
                });
            }
        }).start();
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            // Wildcard address, so the page can be opened from another device on the Wi-Fi. With
            // -Dselterel.debug.loopback=true (tests) it is bound to this machine's loopback only.
            serverSocket = Boolean.getBoolean("selterel.debug.loopback")
                    ? new ServerSocket(port, 50, InetAddress.getLoopbackAddress())
                    : new ServerSocket(port);
            // Clients are served one after another on this thread. An IOException from one client
            // is logged and its socket closed, and the loop continues. An exception from the
            // server socket itself ends the loop.
            while (running) {
                Socket remote = serverSocket.accept();
                try {
                    handleClient(remote);
                } catch (IOException e) {
                    Log.e("DebugServer", "Client error.", e);
                } finally {
                    remote.close();
                }
            }
        } catch (SocketException e) {
            Log.e("DebugServer", "Web server socket error.", e);
        } catch (IOException e) {
            Log.e("DebugServer", "Web server error.", e);
        }
    }

    /**
     * Reads request header lines until a blank line or the first GET line. The route is the text
     * between the first '/' and the next space, so "GET /events HTTP/1.1" gives "events" and "GET
     * / HTTP/1.1" gives "".
     */
    private void handleClient(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                socket.getInputStream()));
        String route = null;
        do {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                break;
            }
            if (line.startsWith("GET /")) {
                int start = line.indexOf('/') + 1;
                int end = line.indexOf(' ', start);
                route = line.substring(start, end);
                break;
            }
        } while (true);
        PrintStream output = new PrintStream(socket.getOutputStream());
        byte[] data = null;
        // A root GET, or a request with no GET line at all, gets the page. Setting route to
        // web.html makes getMimeType answer text/html.
        if (route == null || route.isEmpty()) {
            data = readAsset("web.html");
            route = "web.html";
        } else {
            synchronized (eventQueue) {
                try{
                    JSONArray eventsJson = new JSONArray();
                    int count = eventQueue.size();
                    // Taking the lesser of the queue size and maxEvents stops the loop from
                    // removing more than one poll's share.
                    if(count > maxEvents){
                        count = maxEvents;
                    }
                    // With an empty queue, data stays null and the client gets the 500 reply
                    // below, not an empty array.
                    if(!eventQueue.isEmpty()){
                        for (int i = 0; i < count ; i++){
                            JSONObject event = new JSONObject((String) eventQueue.remove());
                            eventsJson.put(event);
                        }
                        data = eventsJson.toString().getBytes();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (data == null) {
            sendError(output, "");
        } else {
            output.println("HTTP/1.0 200 OK");
            // Every non-root route is answered with events, and its type follows the route's
            // suffix, so a plain path such as "events" gets application/octet-stream.
            output.println("Content-Type: " + getMimeType(route));
            output.println("Content-Length: " + data.length);
            output.println();
            output.write(data);
            output.flush();
        }

    }

    private String getMimeType(String route) {
        if (TextUtils.isEmpty(route)) {
            return null;
        } else if (route.endsWith(".html")) {
            return "text/html";
        } else if (route.endsWith(".js")) {
            return "application/javascript";
        } else if (route.endsWith(".css")) {
            return "text/css";
        } else {
            return "application/octet-stream";
        }
    }

    /**
     * Writes only a status line with the message appended, with no headers or body.
     */
    private void sendError(PrintStream output, String errorMessage) {
        output.println("HTTP/1.0 500 Internal Server Error :" + errorMessage);
        output.flush();
    }

    /**
     * Copies the asset in 1024-byte chunks. A missing asset returns null, which handleClient turns
     * into a 500. Other IOExceptions propagate to run's per-client handler.
     */
    private byte[] readAsset(String path) throws IOException {
        byte[] bytes = null;
        InputStream stream = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            stream = assets.open(path);
            byte[] buffer = new byte[1024];
            int len = -1;
            while (-1 != (len = stream.read(buffer))) {
                os.write(buffer, 0, len);
            }
            os.flush();

            bytes = os.toByteArray();
        } catch (FileNotFoundException e) {
            bytes = null;
        } finally {
            if (null != stream) {
                stream.close();
            }
        }
        return bytes;
    }

}
