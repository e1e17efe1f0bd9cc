/*
 * Stand-in for the catalogue's REST backend, which can't be had here. It answers the app's
 * requests from the data in stubs/catalogue.json, on 127.0.0.1 at the port given as its argument
 * (8080 by default, where the app looks). Run it from the project's root.
 */
package catalogue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class CatalogueServer {
    /**
     * Movies and series come in pages of this size. Channels come with page 1 only.
     */
    static final int PAGE_SIZE = 4;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Catalogue stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server on the loopback address; port 0 picks a free port.
     */
    public static HttpServer start(int port) throws IOException {
        JsonObject data;
        try (FileReader reader = new FileReader("stubs/catalogue.json", UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/genres", exchange -> send(exchange, data.get("genres")));
        server.createContext("/countries", exchange -> send(exchange, data.get("countries")));
        server.createContext("/search", exchange -> send(exchange, search(data, params(exchange))));
        server.createContext("/details", exchange -> send(exchange, details(data, params(exchange))));
        server.start();
        return server;
    }

    private static JsonObject search(JsonObject data, Map<String, String> params) {
        String query = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int page = number(params, "page", 1);
        JsonArray found = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            int year = video.get("year").getAsInt();
            double rating = video.get("rating").getAsDouble();
            if (titleHas(video, query)
                    && year >= number(params, "year_min", Integer.MIN_VALUE) && year <= number(params, "year_max", Integer.MAX_VALUE)
                    && rating >= number(params, "rating_min", Integer.MIN_VALUE) && rating <= number(params, "rating_max", Integer.MAX_VALUE)
                    && listHas(video.getAsJsonArray("genres"), params.get("genre"))
                    && listHas(video.getAsJsonArray("countries"), params.get("country"))) {
                found.add(video);
            }
        }
        JsonArray movies = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            movies.add(found.get(i));
        }
        JsonArray channels = new JsonArray();
        if (page == 1) {
            String category = params.getOrDefault("tv_category", "0");
            for (JsonElement element : data.getAsJsonArray("channels")) {
                JsonObject channel = element.getAsJsonObject();
                if (titleHas(channel, query) && (category.equals("0") || channel.get("tvCategoryId").getAsString().equals(category))) {
                    channels.add(channel);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("movie", movies);
        result.add("tvChannels", channels);
        return result;
    }

    /**
     * The title with its genres and countries in full, or null when no title of that type has the id.
     */
    private static JsonObject details(JsonObject data, Map<String, String> params) {
        String series = "tvseries".equals(params.get("type")) ? "1" : "0";
        for (JsonElement element : data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("videosId").getAsString().equals(params.get("id")) && video.get("isTvseries").getAsString().equals(series)) {
                JsonObject details = new JsonObject();
                details.add("title", video.get("title"));
                details.add("genre", named(data.getAsJsonArray("genres"), "genreId", video.getAsJsonArray("genres")));
                details.add("country", named(data.getAsJsonArray("countries"), "countryId", video.getAsJsonArray("countries")));
                return details;
            }
        }
        return null;
    }

    private static JsonArray named(JsonArray all, String idKey, JsonArray ids) {
        JsonArray picked = new JsonArray();
        for (JsonElement element : all) {
            if (ids.contains(element.getAsJsonObject().get(idKey))) {
                picked.add(element);
            }
        }
        return picked;
    }

    private static boolean titleHas(JsonObject item, String query) {
        return item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * An id of null or "0" matches any list.
     */
    private static boolean listHas(JsonArray ids, String id) {
        return id == null || id.equals("0") || ids.contains(new JsonPrimitive(id));
    }

    private static int number(Map<String, String> params, String name, int fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
            }
        }
        return params;
    }

    /**
     * 200 with the body as JSON, or 404 with no body when it is null.
     */
    private static void send(HttpExchange exchange, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
