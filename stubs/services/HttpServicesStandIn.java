/*
 * Stand-in for the maker's web services, one small HTTP server on 127.0.0.1 (the app reaches it
 * through the system property tvgame.server, NetHelper). It serves what the app asks of them:
 * TLog reports (/TVGameTLogStat; the online report's payload is decrypted with the key in its
 * cookie), the log config (/CheckTVGameUploadConfig: log to file and report today's logs),
 * log uploads (/cgi-bin/tvgame_upload_file; the hex zlib text is inflated), short URLs
 * (/TVGameUrlTrans, and /s/<code> redirects to the long one), and files under its folder
 * (/files/...) with Last-Modified, If-Modified-Since, ETag and Range. It keeps and prints every
 * request. Port 80 by default: some of the app's requests drop the port.
 */
package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.common.util.Tea;
import com.tencent.commonsdk.compress.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HttpServicesStandIn {

    /** One request the app made, with what the server made of it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> fields = new LinkedHashMap<String, String>();
        public Map<String, List<String>> headers;
        /** The report or log text, decoded. */
        public String text;

        @Override
        public String toString() {
            return method + " " + path + " " + fields.keySet() + (text == null ? "" : " -> " + text);
        }
    }

    private final File mFiles;
    private final List<Request> mReceived = new ArrayList<Request>();
    private final Map<String, String> mShortUrls = new ConcurrentHashMap<String, String>();
    private HttpServer mServer;

    /** files: the folder served under /files/. */
    public HttpServicesStandIn(File files) {
        mFiles = files;
    }

    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
        System.out.println("web services stand-in on 127.0.0.1:" + port + ", files from " + mFiles);
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** The first request whose path starts with this that no await took yet; null after the timeout. */
    public synchronized Request await(String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Request request : mReceived) {
                if (request.path.startsWith(pathPrefix)) {
                    mReceived.remove(request);
                    return request;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private synchronized void record(Request request) {
        System.out.println("web <- " + request);
        mReceived.add(request);
        notifyAll();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.headers = exchange.getRequestHeaders();
            parseForm(exchange.getRequestURI().getRawQuery(), request.fields);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), request.fields);
            }
            if (request.path.startsWith("/files/")) {
                serveFile(exchange, request);
                return;
            }
            String answer = "0";
            int code = 200;
            if (request.path.startsWith("/TVGameTLogStat")) {
                request.text = request.fields.get("LogContent");
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                if ("OnLineUser".equals(request.fields.get("LogName")) && cookie != null && cookie.startsWith("tvGameKey=")) {
                    byte[] sealed = Base64.getDecoder().decode(unhex(request.text));
                    byte[] key = cookie.substring("tvGameKey=".length()).getBytes(StandardCharsets.US_ASCII);
                    request.text = new String(Tea.getInstance().TeaDecrypt(ByteBuffer.wrap(sealed), ByteBuffer.wrap(key)),
                            StandardCharsets.UTF_8);
                }
            } else if (request.path.startsWith("/CheckTVGameUploadConfig")) {
                String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                answer = "{\"printLocalLogToFile\":true,\"printLogToLogCat\":true,\"activeLogReport\":true,"
                        + "\"passiveLogReport\":true,\"reportDataSize\":1000000,\"startTime\":\"" + today
                        + "-00\",\"endTime\":\"" + today + "-23\",\"logLevel\":\"I\"}";
            } else if (request.path.startsWith("/cgi-bin/tvgame_upload_file")) {
                String file = request.fields.get("uin") + "_" + request.fields.get("Device") + "_" + request.fields.get("MAC");
                String hex = request.fields.get(file);
                request.text = hex == null ? null : new String(Compressor.decompress(unhex(hex)), StandardCharsets.UTF_8);
            } else if (request.path.startsWith("/TVGameUrlTrans")) {
                String code36 = Long.toString(mShortUrls.size() + 1000, 36);
                mShortUrls.put(code36, request.fields.get("url"));
                String host = exchange.getRequestHeaders().getFirst("Host");
                answer = "{\"retUrl\":\"http://" + host + "/s/" + code36 + "\",\"result\":\"0\",\"resultstr\":\"ok\"}";
            } else if (request.path.startsWith("/s/") && mShortUrls.containsKey(request.path.substring(3))) {
                exchange.getResponseHeaders().add("Location", mShortUrls.get(request.path.substring(3)));
                code = 302;
                answer = "";
            } else {
                code = 404;
                answer = "";
            }
            record(request);
            reply(exchange, code, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "");
        }
    }

    private void serveFile(HttpExchange exchange, Request request) throws IOException {
        record(request);
        File file = new File(mFiles, request.path.substring("/files/".length()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(mFiles.getCanonicalPath())) {
            reply(exchange, 404, "");
            return;
        }
        SimpleDateFormat http = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long modified = file.lastModified() / 1000 * 1000;
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && http.parse(since).getTime() >= modified) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
        } catch (java.text.ParseException e) {
            // an unreadable date asks for the file
        }
        exchange.getResponseHeaders().add("Last-Modified", http.format(new Date(modified)));
        exchange.getResponseHeaders().add("ETag", "\"" + file.length() + "-" + modified + "\"");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= file.length()) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.length() - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        }
    }

    /** Arguments: [port, default 80] [folder served under /files/, default the current one]. */
    public static void main(String[] args) throws Exception {
        com.tencent.commonsdk.log.TvLog.setPrintLog(false);
        com.tencent.commonsdk.log.TvLog.setPrintLogToFile(false);
        HttpServicesStandIn services = new HttpServicesStandIn(new File(args.length > 1 ? args[1] : "."));
        services.start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
