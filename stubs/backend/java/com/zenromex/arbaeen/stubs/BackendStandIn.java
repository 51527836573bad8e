package com.zenromex.arbaeen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        } catch (java.net.BindException e) {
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
        String method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || !("GET".equals(method) || "HEAD".equals(method))) {
            exchange.sendResponseHeaders(host == null ? 404 : 405, -1);
            return;
        }
        host = host.replaceFirst(":\\d+$", "");
        File file = null;
        for (File dataDir : dataDirs) {
            File root = dataDir.getCanonicalFile();
            File candidate = new File(new File(root, host), exchange.getRequestURI().getPath()).getCanonicalFile();
            if (file == null && candidate.getPath().startsWith(root.getPath() + File.separator) && candidate.isFile()) {
                file = candidate;
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
            String[] parts = range.substring(6).split("-", -1);
            if (parts[0].isEmpty()) {
                start = Math.max(0, length - Long.parseLong(parts[1]));
            } else {
                start = Long.parseLong(parts[0]);
                if (!parts[1].isEmpty()) {
                    end = Math.min(end, Long.parseLong(parts[1]));
                }
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
        if ("HEAD".equals(method)) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "mp3":
                return "audio/mpeg";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            default:
                // the JSON lists, and is_valid, which has no extension
                return "application/json; charset=utf-8";
        }
    }

    /**
     * Starts the server on the given data folder (default stubs/backend/data) and blocks.
     */
    public static void main(String[] args) throws Exception {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/backend/data");
        start(dataDir);
        System.out.println("Backend stand-in on port 80, serving " + dataDir.getCanonicalPath());
        Thread.currentThread().join();
    }
}
