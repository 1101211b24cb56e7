/*
 * Runs a blocking loop that accepts connections on a local ServerSocket and hands each one to a
 * DeepLinkRequestHandler on the shared ThreadPoolManager pool. bindPorts must succeed first, since
 * start calls accept on the socket it creates, and start then blocks its calling thread until that
 * socket is closed.
 */
package com.microquation.linkedme.android.server;

import android.content.Context;
import android.text.TextUtils;

import com.microquation.linkedme.android.log.LMLogger;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class SocketServer {
    private Context context;
    private ServerSocket serverSocket;
    private boolean running;

    public SocketServer(Context context) {
        this.context = context;
        running = false;
    }

    /**
     * 循环监听客户端连接请求，直到服务端 Socket 关闭。
     */
    public void start() {
        LMLogger.debug("RStart");
        running = true;
        Socket socket;
        while (running) {
            try {
                // 等待客户端连接
                socket = serverSocket.accept();
                if (!socket.isClosed()) {
                    LMLogger.debug("RComming");
                    // Although the pool has ten threads, future.get below keeps accept from
                    // running until this handler finishes, so a slow client delays the next
                    // connection.
                    Future<?> future = ThreadPoolManager.getInstance().submit(new DeepLinkRequestHandler(context, socket));
                    try {
                        future.get(); // 等待当前请求处理完毕，逐个处理
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            } catch (SocketException e) {
                // A SocketException, such as accept throws when the server socket is closed, ends
                // the loop; other IOExceptions are logged and accepting continues.
                LMLogger.debug("RClosed ");
                running = false;
            } catch (IOException e) {
                LMLogger.debugExceptionError(e);
            }
        }
    }

    /**
     * Tries the comma-separated ports in order and keeps the first that binds: with "7001,7002"
     * and 7001 in use, the BindException is logged and 7002 is tried; any other failure, such as a
     * non-numeric entry, returns false at once.
     */
    public boolean bindPorts(String randomPorts) {
        if (TextUtils.isEmpty(randomPorts)) {
            return false;
        }
        String[] ports = TextUtils.split(randomPorts, ",");
        if (ports.length < 1) {
            return false;
        }
        for (int i = 0; i < ports.length; i++) {
            try {
                serverSocket = new ServerSocket(Integer.valueOf(ports[i]));
            } catch (BindException e) {
                LMLogger.debugExceptionError(e);
            } catch (Exception e) {
                LMLogger.debugExceptionError(e);
                return false;
            }
            if (null != serverSocket) {
                break;
            }
        }
        return null != serverSocket;
    }
}
