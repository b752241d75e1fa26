// Stand-in for the app's backend (which can't be had here): answers every request from JSON files in a data folder.
package com.melmemex.arts.stubapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubBackend {

    /** One request as it came: query and body undecoded, "" when absent. */
    public record Recorded(String method, String path, String query, String body) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Path folder;
    private final HttpServer server;
    private final List<Recorded> requests = new CopyOnWriteArrayList<>();

    private StubBackend(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a backend on a free port of 127.0.0.1 that answers from the given folder. */
    public static StubBackend start(Path folder) throws IOException {
        return new StubBackend(folder);
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request got so far, in order (a live, read-only view). */
    public List<Recorded> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The last request to this path (e.g. "/api/system/app/xfg/user/getUser"), or null. */
    public Recorded last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path().equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Recorded(method, path, query, body));

        Path file = folder.resolve(path.substring(1) + ".json");
        byte[] answer;
        if (Files.isRegularFile(file)) {
            answer = Files.readAllBytes(file);
            Map<String, String> params = params(query, body);
            if (params.containsKey("pageNum") && params.containsKey("pageSize")) {
                answer = page(answer, Integer.parseInt(params.get("pageNum")), Integer.parseInt(params.get("pageSize")));
            }
        } else if (method.equals("PUT")) {
            // object storage: an upload just succeeds
            answer = new byte[0];
        } else {
            JsonObject missing = new JsonObject();
            missing.addProperty("code", 404);
            missing.addProperty("msg", "no data: " + path);
            answer = GSON.toJson(missing).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    // The file's rows cut to one page (pageNum from 1), total set to the number of all rows.
    private static byte[] page(byte[] file, int pageNum, int pageSize) {
        JsonElement json = JsonParser.parseString(new String(file, StandardCharsets.UTF_8));
        if (!json.isJsonObject() || !json.getAsJsonObject().has("rows") || !json.getAsJsonObject().get("rows").isJsonArray()) {
            return file;
        }
        JsonObject object = json.getAsJsonObject();
        JsonArray rows = object.getAsJsonArray("rows");
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < rows.size() && i < pageNum * pageSize; i++) {
            page.add(rows.get(i));
        }
        object.add("rows", page);
        object.addProperty("total", rows.size());
        return GSON.toJson(object).getBytes(StandardCharsets.UTF_8);
    }

    // pageNum/pageSize and the like from the query and from a form or JSON body (the query wins).
    private static Map<String, String> params(String query, String body) {
        Map<String, String> params = new HashMap<>();
        if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            form(body, params);
        }
        form(query, params);
        return params;
    }

    private static void form(String encoded, Map<String, String> into) {
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
