package com.zenromex.arbaeen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend servers: a static-file HTTP server on port 80 of the address that
 * the hosts setting (stubs/hosts: 127.0.0.1) gives the app's hosts. It serves the data files under
 * stubs/backend/data, laid out as data/<host>/<path> and chosen by the Host header; a file of an
 * earlier folder given to start wins. What is not a file gets 404.
 */
public class BackendStandIn {

    private static HttpServer server = null;

    /**
     * Starts the server once per JVM (daemon threads); later calls do nothing, and so does a call
     * from another class loader of the same JVM (a Robolectric sandbox), which finds the port taken.
     */
    public static synchronized void start(File... dataDirs) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.app-backend.example"), 80), 0);
        } catch (BindException e) {
            return;
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                serve(dataDirs, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private static void serve(File[] dataDirs, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        for (File dataDir : dataDirs) {
            File file = new File(new File(dataDir, host), exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
    }
}
