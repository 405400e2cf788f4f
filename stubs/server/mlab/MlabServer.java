// Replacement for the mLab data API that the app asks for its lists (the real service can't be
// had here). It answers GET /api/1/databases/video_status/collections/<name> from the file
// <name>.json in its data folder, with the API's parameters: q, a filter document (each field
// matched by equality); s, a sort document ({field: 1 or -1}); sk, records to skip; l, the most to
// return. Documents may use single quotes and unquoted keys; a repeated parameter counts as its
// last. It also serves the data folder's media/ files, and gives a record's "/media/..." values as
// full addresses of this server.
package mlab;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MlabServer {
    /**
     * Path prefix shared by the context registration and by collection, which cuts exactly this
     * many characters off to get the collection name, so the two uses must stay equal.
     */
    private static final String COLLECTIONS = "/api/1/databases/video_status/collections/";
    /**
     * Lenient reading lets q and s be written as {'date': -1} or {date: -1}; the same mapper also
     * parses the data files and writes the replies.
     */
    private final ObjectMapper json = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
            .build();
    /**
     * Kept absolute and normalized so that collection and media can compare resolved request paths
     * against it directly.
     */
    private final Path data;
    private final HttpServer server;

    public MlabServer(Path data, int port) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        // Bound to loopback only; port 0 lets the system pick a free port, which address() then
        // reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(COLLECTIONS, this::collection);
        server.createContext("/media/", this::media);
        // The server is answering as soon as the constructor returns.
        server.start();
    }

    /** Where the server answers, e.g. http://127.0.0.1:8080. */
    public String address() {
        // Reads the port back from the bound socket, so a requested port of 0 shows here as the
        // one actually chosen.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Arguments: the port (8080 if none; 0 for a free one) and the data folder (stubs/data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("video server at " + new MlabServer(data, port).address());
    }

    private void collection(HttpExchange exchange) throws IOException {
        // For example, .../collections/videos maps to data/videos.json; normalizing turns a name
        // like ../x into a path outside the data folder.
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(COLLECTIONS.length()) + ".json").normalize();
        // Requiring the data folder as the direct parent turns names holding slashes or .. into
        // 404s, as it does a missing file.
        if (!data.equals(file.getParent()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such collection".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = parameters(exchange.getRequestURI().getRawQuery());
        List<JsonNode> records = new ArrayList<>();
        JsonNode filter = document(params.get("q"));
        // The file is read again on every request, so edits to it show without a restart; its top
        // level is walked as the list of records.
        for (JsonNode record : json.readTree(file.toFile())) {
            if (matches(record, filter)) {
                records.add(record);
            }
        }
        // List.sort is stable, so with no s, or on ties, records keep their file order.
        records.sort(order(document(params.get("s"))));
        // sk and l must be integers; any other text makes parseInt throw inside the handler.
        int skip = Integer.parseInt(params.getOrDefault("sk", "0"));
        int limit = Integer.parseInt(params.getOrDefault("l", "1000"));
        ArrayNode page = json.createArrayNode();
        // Both ends are clamped to the list size: with 10 records, sk=8 and l=5 return records 8
        // and 9, and sk=20 returns an empty page.
        for (JsonNode record : records.subList(Math.min(skip, records.size()), Math.min(skip + limit, records.size()))) {
            // Every record must be a JSON object or the cast fails; only the copy gets its media
            // addresses rewritten.
            page.add(withAddresses((ObjectNode) record.deepCopy()));
        }
        send(exchange, 200, "application/json", json.writeValueAsBytes(page));
    }

    private void media(HttpExchange exchange) throws IOException {
        Path media = data.resolve("media");
        Path file = media.resolve(exchange.getRequestURI().getPath().substring("/media/".length())).normalize();
        // After normalizing, startsWith keeps paths containing .. from leaving the media folder.
        if (!file.startsWith(media) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Only .png is told apart; every other file is labelled MP4.
        String type = file.toString().endsWith(".png") ? "image/png" : "video/mp4";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                // Pairs with no = or an empty name are dropped, and a later put overwrites an
                // earlier one, which is why a repeated parameter keeps its last value.
                if (equals > 0) {
                    params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private JsonNode document(String text) throws IOException {
        // Missing or empty text stands for {}, so a missing q matches every record and a missing s
        // leaves the order alone.
        return text == null || text.isEmpty() ? json.createObjectNode() : json.readTree(text);
    }

    private static boolean matches(JsonNode record, JsonNode filter) {
        for (Iterator<Map.Entry<String, JsonNode>> it = filter.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            // Equality goes through compare, so a filter value of '5' matches a record's number 5,
            // and a field the record lacks never matches.
            if (compare(record.get(field.getKey()), field.getValue()) != 0) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<JsonNode> order(JsonNode sort) {
        // Starts with all-equal so that each sort field is chained on as a tiebreaker, in the
        // order the fields appear in the document.
        Comparator<JsonNode> order = (a, b) -> 0;
        for (Iterator<Map.Entry<String, JsonNode>> it = sort.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            // Any negative value sorts descending, anything else ascending; with {date: -1, name:
            // 1}, higher dates come first and equal dates are ordered by name.
            int direction = field.getValue().asInt() < 0 ? -1 : 1;
            order = order.thenComparing((a, b) -> direction * compare(a.get(field.getKey()), b.get(field.getKey())));
        }
        return order;
    }

    /** Numbers compare as numbers, everything else as text; a missing value comes first. */
    private static int compare(JsonNode a, JsonNode b) {
        if (a == null || b == null) {
            // A value is null only when the field is absent, so missing fields lead an ascending
            // sort and trail a descending one.
            return a == b ? 0 : a == null ? -1 : 1;
        }
        if (a.isNumber() && b.isNumber()) {
            return Double.compare(a.asDouble(), b.asDouble());
        }
        // Text compares by character code, so the strings "10" and "9" order as "10" first.
        return a.asText().compareTo(b.asText());
    }

    private ObjectNode withAddresses(ObjectNode record) {
        for (Iterator<Map.Entry<String, JsonNode>> it = record.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            // Only top-level fields are checked, and nested objects or arrays give empty text, so
            // they are never rewritten.
            if (field.getValue().asText().startsWith("/media/")) {
                field.setValue(record.textNode(address() + field.getValue().asText()));
            }
        }
        return record;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent up front, and closing the body stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
