/*
 * Stand-in for the app's config server (not reachable here): under <base>/ (by default /m/) it
 * answers POST api/queryConfigByKey, form field key, from a JSON file of answers by key, and
 * serves the catalogue's placeholder media over GET media/<name>.
 * Run alone: ConfigServer <port> [configs.json] [media folder]; both files default to this folder's.
 */
package configserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ConfigServer {
    private final HttpServer server;
    private final JsonObject configs;
    private final File media;

    private ConfigServer(int port, File configs, File media) throws IOException {
        try (Reader reader = Files.newBufferedReader(configs.toPath())) {
            this.configs = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.media = media;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/m/api/queryConfigByKey", this::queryConfigByKey);
        server.createContext("/m/media/", this::media);
        server.start();
    }

    public static ConfigServer start(int port, File configs, File media) throws IOException {
        return new ConfigServer(port, configs, media);
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer stored for the key, or code 404 for an unknown key. */
    private void queryConfigByKey(HttpExchange exchange) throws IOException {
        String key = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("key")) {
                key = URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        JsonObject answer = key == null ? null : configs.getAsJsonObject(key);
        if (answer == null) {
            answer = new JsonObject();
            answer.addProperty("code", 404);
            answer.addProperty("msg", "no config for key " + key);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/m/media/".length());
        File file = new File(media, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            send(exchange, 200, type == null ? "video/mp4" : type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File here = new File("stubs/configserver");
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : here + "/configs.json"),
                new File(args.length > 2 ? args[2] : here + "/media"));
    }
}
