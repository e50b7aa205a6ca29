/*
 * Stand-in for the measurement server, which can't be had here: a small Java SE HTTP server
 * that answers the four exchanges the MIDlet makes (README, "Stand-ins"). Start it with
 *   java -cp target/test-classes server.MeasurementServer
 * The MIDlet reaches every host it names through it, as its HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=8050), so it routes by the URI's path.
 * Settings (system properties): ports (8050), operator, news (NO_NEWS), rate (download
 * pace in kbit/s, 4000), busyMillis (a report that comes sooner than this after the one
 * before it is answered "busy", 0).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class MeasurementServer implements HttpHandler {

    /**
     * The MIDlet turns the report into a String and the reply into text with the platform
     * encoding, which CLDC defines as ISO-8859-1: one char a byte.
     */
    static final String CLDC_ENCODING = "ISO-8859-1";

    /** Size of the download test file. */
    static final int TEST_FILE_BYTES = 10000000;

    /** Reports received, each as its fields in the order the MIDlet writes them. */
    public final List<List<String>> reports = new ArrayList<List<String>>();
    /** Install ids handed out. */
    public final List<String> installIds = new ArrayList<String>();

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private long lastReport = 0;
    private long downloadSum = 0;

    public static void main(String[] args) throws IOException {
        new MeasurementServer().start();
        System.out.println("Measurement server stand-in on ports " + setting("ports", "8050"));
    }

    static String setting(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    public MeasurementServer start() throws IOException {
        for (String port : setting("ports", "8050").split(",")) {
            HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(port.trim())), 0);
            server.createContext("/", this);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    public void handle(HttpExchange exchange) throws IOException {
        // a proxied request carries the absolute URI, e.g. http://server.example:8050//benchmark/...
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/benchmark/command=344") || path.endsWith("/benchmark/command=342")) {
                reply(exchange, connectionTest(path.endsWith("344"), readUtf(exchange)));
            } else if (path.endsWith("/benchmark/mobiilimittari=122")) {
                reply(exchange, report(readUtf(exchange)));
            } else if (path.endsWith("/receive.php")) {
                reply(exchange, "Size: " + upload(exchange) / 1024 + " Kb");
            } else if (path.startsWith("/tests/")) {
                download(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (IOException e) {
            System.out.println("Measurement server: " + path + ": " + e);
        } finally {
            exchange.close();
        }
    }

    /** The body is one writeUTF string. */
    private static String readUtf(HttpExchange exchange) throws IOException {
        return new DataInputStream(exchange.getRequestBody()).readUTF();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(CLDC_ENCODING);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Lines: [operator, network type,] test url, platform, END. */
    private synchronized String connectionTest(boolean newInstall, String request) {
        if (request.indexOf("END") < 0) {
            return "ERROR";
        }
        String id = "OK";
        if (newInstall) {
            id = Long.toHexString(System.currentTimeMillis()).toUpperCase() + installIds.size();
            installIds.add(id);
        }
        return id + "\n" + setting("news", "NO_NEWS") + "\n" + setting("operator", "Stand-in operator");
    }

    /** Streams the test file at the pace the rate setting gives. */
    private static void download(HttpExchange exchange) throws IOException {
        long bytesPerSecond = Long.parseLong(setting("rate", "4000")) * 1000 / 8;
        byte[] chunk = new byte[4096];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) ('0' + i % 10);
        }
        exchange.sendResponseHeaders(200, TEST_FILE_BYTES);
        OutputStream out = exchange.getResponseBody();
        long start = System.currentTimeMillis();
        for (int sent = 0; sent < TEST_FILE_BYTES; sent += chunk.length) {
            out.write(chunk, 0, Math.min(chunk.length, TEST_FILE_BYTES - sent));
            long due = start + (sent + chunk.length) * 1000L / bytesPerSecond;
            long wait = due - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Bytes of the multipart body's file part. */
    private static long upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        String text = new String(body.toByteArray(), "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary + "--", start);
        return start < 4 || end < 0 ? 0 : end - start;
    }

    /**
     * Reads the report's fields and answers with an analysis of its speeds against the
     * reports before it.
     */
    private synchronized String report(String payload) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload.getBytes(CLDC_ENCODING)));
        List<String> fields = new ArrayList<String>();
        while (fields.size() < 2 || !"END".equals(fields.get(fields.size() - 1))) {
            fields.add(in.readUTF());
        }
        long now = System.currentTimeMillis();
        boolean busy = now - lastReport < Long.parseLong(setting("busyMillis", "0"));
        lastReport = now;
        long download = Long.parseLong(fields.get(20)) / 3 / 1000;
        long upload = Long.parseLong(fields.get(26)) / 2 / 1000;
        String analysis = "Lataus " + download + " kbps";
        if (!reports.isEmpty()) {
            analysis += ", " + download * 100 / Math.max(1, downloadSum / reports.size()) + "% keskiarvosta";
        }
        if (upload > 0) {
            analysis += ", lähetys " + upload + " kbps";
        }
        reports.add(fields);
        downloadSum += download;
        return busy ? "busy: " + analysis : analysis;
    }
}
