/*
 * Accept loop for the proxy's server socket: each accepted connection goes to
 * ProxyServer.handleSocketRequest, and a socket whose handling throws is closed. Every exception
 * is logged and the loop keeps going, leaving only when the proxy reports not alive or the thread
 * is interrupted. On exit the proxy's memory cache is cleared.
 */
package app.cache.server;

import java.net.ServerSocket;
import java.net.Socket;

public final class ServerLoop
        implements Runnable {

    @Override
    public final void run() {

        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("--- Server is running ----");
        }
        while (true) {
            try {
                long newRequestTime = System.currentTimeMillis();

                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug(
                            "--- " + Thread.currentThread().getName()
                                    + '#' + Thread.currentThread().getId()
                                    + " ServerSocket wait for newRequest#" + newRequestTime
                                    + " ----");
                }

                // 阻塞等待新的客户端连接。
                ServerSocket serverSocket = proxy.serverSocket;
                // A null server socket gives a null socket, so handling is skipped and the loop
                // repeats without blocking until isAlive turns false.
                Socket socket = serverSocket == null
                        ? null : serverSocket.accept();
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("--- " + Thread.currentThread().getName()
                            + '#' + Thread.currentThread().getId()
                            + " ServerSocket accept newRequest#" + newRequestTime
                            + " and client:" + socket + " ----");
                }
                if (socket != null) {
                    try {
                        proxy.handleSocketRequest(socket);
                    } catch (Exception e) {
                        CacheLog.logError(e);
                        // Closing here keeps a failed request from leaving its client connection
                        // open.
                        try {
                            socket.close();
                        } catch (Exception closeError) {
                            CacheLog.logError(closeError);
                        }
                    }
                }
            } catch (Exception ex) {
                CacheLog.logError(ex);
            }
            // Checked after each iteration, so a blocked accept must return or throw before the
            // loop can see shutdown.
            if (!proxy.isAlive()) {
                break;
            } else if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        if (CacheLog.isLoggable()) {
            CacheLog.logWarning("--- ServerSocket is exit !! isInterrupted?"
                    + Thread.currentThread().isInterrupted() + " ----");
        }
        // Holding the cache's monitor keeps any code synchronized on the same object from running
        // mid-eviction.
        synchronized (proxy.getMemoryCache()) {
            proxy.getMemoryCache().evictAll();
        }
    }

    public ServerLoop(ProxyServer proxy) {
        super();
        this.proxy = proxy;
    }


    public final ProxyServer proxy;
}
