package com.zennerix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for two outside servers that can't be had, listening on this machine only:
 * <ul>
 * <li>the count collector (GET /count): counts each hit per appkey, pmId and mt and prints it with
 * its running count;</li>
 * <li>the Xunfei creative API: /bxm/login/token issues a token for the appId and appKey it was
 * started with (status 11, data.accessToken), other credentials get status 12;
 * /bxm/creative/update prints the creative and answers status 11 when the Access-Token header is a
 * token it issued, and status 13 with a msg otherwise.</li>
 * </ul>
 * Start: java stubs/src/main/java/com/zennerix/stubs/StandInServer.java [port [appId appKey]]
 */
public class StandInServer {

    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final List<String> creatives = new CopyOnWriteArrayList<>();

    private final String appId;

    private final String appKey;

    private HttpServer server;

    public StandInServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        StandInServer standIn = new StandInServer(args.length > 2 ? args[1] : "xunfei-app", args.length > 2 ? args[2] : "xunfei-key");
        standIn.start(port);
        System.out.println("stand-in listening on 127.0.0.1:" + standIn.getPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/count", this::count);
        server.createContext("/bxm/login/token", this::token);
        server.createContext("/bxm/creative/update", this::updateCreative);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Hits counted so far for this appkey, pmId and mt.
     */
    public int getCount(String appkey, String pmId, int mt) {
        return counts.getOrDefault(appkey + "|" + pmId + "|" + mt, 0);
    }

    /**
     * The creative bodies accepted so far.
     */
    public List<String> getCreatives() {
        return creatives;
    }

    private void count(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        int count = counts.merge(params.get("appkey") + "|" + params.get("pmId") + "|" + params.get("mt"), 1, Integer::sum);
        System.out.println("count " + params + " -> " + count);
        answer(exchange, String.valueOf(count));
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (appId.equals(params.get("appId")) && appKey.equals(params.get("appKey"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            answer(exchange, "{\"status\":11,\"data\":{\"accessToken\":\"" + token + "\"}}");
        } else {
            answer(exchange, "{\"status\":12,\"msg\":\"appId或appKey错误\"}");
        }
    }

    private void updateCreative(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("Access-Token");
        if (token == null || !tokens.contains(token)) {
            answer(exchange, "{\"status\":13,\"msg\":\"Access-Token无效\"}");
            return;
        }
        creatives.add(body);
        System.out.println("creative updated: " + body);
        answer(exchange, "{\"status\":11,\"msg\":\"success\"}");
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
