// Stand-in for the app's web server, serving from a data folder (JDK only):
//   GET /vip/plans                            -> plans.json
//   GET /user/info?uid=U                      -> users/U.json, 404 when absent
//   GET /voicepack/detail?anchorId=A&page=P&size=N -> lines P*N .. P*N+N-1 of voicepacks/A.jsonl as a JSON array
//   GET /activation/code?type=T               -> always 403: it stands for a licence server
// Run: java stubs/server/com/mivivel/server/StubServer.java <port> <dataDir>
package com.mivivel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path dataDir) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        switch (exchange.getRequestURI().getPath()) {
            case "/vip/plans":
                sendFile(exchange, dataDir.resolve("plans.json"));
                break;
            case "/user/info":
                sendFile(exchange, dataDir.resolve("users").resolve(query.get("uid") + ".json"));
                break;
            case "/voicepack/detail":
                Path file = dataDir.resolve("voicepacks").resolve(query.get("anchorId") + ".jsonl");
                List<String> lines = Files.isRegularFile(file) ? Files.readAllLines(file, StandardCharsets.UTF_8) : List.of();
                int size = Integer.parseInt(query.getOrDefault("size", "10"));
                int from = Math.min(lines.size(), Integer.parseInt(query.getOrDefault("page", "0")) * size);
                int to = Math.min(lines.size(), from + size);
                send(exchange, 200, "[" + String.join(",", lines.subList(from, to)) + "]");
                break;
            case "/activation/code":
                send(exchange, 403, "{\"error\":\"refused\"}");
                break;
            default:
                send(exchange, 404, "");
        }
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readString(file, StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
