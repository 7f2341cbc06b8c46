// A plain stand-in of the ad server that the com.zennerix.ad library calls, for its example and for
// trying the library on this machine; not the real server. It listens on loopback and answers each
// call from a small data file (server/ads.json): "{server}" in the data stands for its own address,
// and it serves the coupon images and the APK from the files/ folder beside the data file.
package com.zennerix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInAdServer {

    private final JsonObject data;
    private final Path files;
    private final String base;
    private final AtomicInteger orders = new AtomicInteger();

    private StandInAdServer(Path dataFile, int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{server}", base);
        data = new JsonParser().parse(text).getAsJsonObject();
        files = dataFile.toAbsolutePath().getParent().resolve("files");
    }

    /** Usage: StandInAdServer PORT [DATA_FILE], the data file being server/ads.json by default. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "server/ads.json");
        StandInAdServer answers = new StandInAdServer(dataFile, port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", answers::handle);
        server.start();
        System.out.println("stand-in ad server on " + answers.base + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        if (path.startsWith("/files/")) {
            Path file = files.resolve(path.substring("/files/".length())).normalize();
            if (file.startsWith(files) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.probeContentType(file), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String answer;
        switch (path) {
            case "/video-report/equipment":
                answer = ok(data.get("config"));
                break;
            case "/usermedia/login":
                answer = ok(data.get("game"));
                break;
            case "/ticket/getCoupon":
                JsonElement coupons = data.getAsJsonObject("coupons").get(query(exchange, "position"));
                answer = ok(coupons == null ? new JsonParser().parse("[]") : coupons);
                break;
            case "/ticket/checkCoupon":
                // Answers the coupons that it was sent: all of them count as checked.
                answer = ok(new JsonParser().parse(body).getAsJsonObject().get("checkCoupons"));
                break;
            case "/award/countInfo":
                // A claim (mt=7) gets a new order id; other events are only recorded.
                answer = "{\"success\":true,\"data\":\"" + ("7".equals(form(body, "mt")) ? "order-" + orders.incrementAndGet() : "") + "\"}";
                break;
            case "/sdk/reportError":
                answer = ok(new JsonParser().parse("\"received\""));
                break;
            default:
                // sdk/report and the coupons' bury URLs are only recorded.
                answer = "ok";
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static String ok(JsonElement returnValue) {
        JsonObject response = new JsonObject();
        response.addProperty("successed", true);
        response.add("returnValue", returnValue);
        return new Gson().toJson(response);
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        return form(exchange.getRequestURI().getRawQuery(), name);
    }

    /** The value of name in a URL-encoded form or query, null when absent. */
    private static String form(String text, String name) throws IOException {
        if (text == null) {
            return null;
        }
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
