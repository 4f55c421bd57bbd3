/*
 * Stand-in for the app's backend, which can't be had: a plain server with no business logic.
 * A request names a service: "/api/public/?service=X" is X, "index.php?...&m=M&a=A" is M.A, any
 * other path is that path. It answers with the body stored for the service (data/<service>.json,
 * or PUT /stub/data/<service>), else {"ret":200,"data":{"code":0,"msg":"","info":[]}}, and logs
 * each request with its params (GET /stub/requests).
 * Run alone: java stubs/server/StubServer.java [port]
 */
package com.pelbelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    public static final String EMPTY = "{\"ret\":200,\"data\":{\"code\":0,\"msg\":\"\",\"info\":[]}}";

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    private final List<String[]> log = new ArrayList<>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores the body that the service answers with. */
    public void put(String service, String body) {
        bodies.put(service, body);
    }

    /** The params of each request to the service, oldest first, as "name=value&..." text. */
    public synchronized List<String> requests(String service) {
        List<String> out = new ArrayList<>();
        for (String[] entry : log) {
            if (entry[0].equals(service)) {
                out.add(entry[1]);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/stub/data/")) {
            put(path.substring("/stub/data/".length()), new String(body, StandardCharsets.UTF_8));
            send(ex, "{}");
            return;
        }
        if (path.equals("/stub/requests")) {
            StringBuilder sb = new StringBuilder("[");
            synchronized (this) {
                for (String[] entry : log) {
                    sb.append(sb.length() > 1 ? "," : "").append("{\"service\":").append(quote(entry[0]))
                            .append(",\"params\":").append(quote(entry[1])).append('}');
                }
            }
            send(ex, sb.append(']').toString());
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String service;
        if (params.containsKey("service")) {
            service = params.remove("service");
        } else if (params.containsKey("m") && params.containsKey("a")) {
            service = params.remove("m") + "." + params.remove("a");
            params.remove("g");
        } else {
            service = path;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        synchronized (this) {
            log.add(new String[]{service, text.toString()});
        }
        send(ex, answer(service));
    }

    private String answer(String service) throws IOException {
        String stored = bodies.get(service);
        if (stored != null) {
            return stored;
        }
        File file = new File(dataDir, (service.startsWith("/") ? service.substring(1) : service) + ".json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : EMPTY;
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** A text part is logged with its value, a file part with its file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            int file = part.indexOf("filename=\"");
            String value = file >= 0 && file < head ? part.substring(file + 10, part.indexOf('"', file + 10))
                    : new String(part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        StubServer server = new StubServer(port, new File("stubs/server/data"));
        System.out.println("StubServer on http://127.0.0.1:" + server.port());
    }
}
