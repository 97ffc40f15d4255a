/*
 * Stand-in for the comic API server, which is not to be had here: a small working server on the
 * JDK's own HTTP server, on loopback. It serves the catalogue of catalogue.json beside this file,
 * accounts with Bearer tokens, likes, push tokens and the episode files (panel JSON, .cbz archives
 * and pictures, made on request), every URL pointing at the server itself. The billing side answers
 * unpaid. Secure calls come under /api/, the others at the root.
 * Run: java -cp <classes> apiserver.ApiServer [port]   (8089 by default)
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer server;
    private final String base;
    private final JsonNode catalogue;
    private final Map<Integer, ObjectNode> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> refreshTokens = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    private int nextUserId = 100;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.readTree(in);
        }
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("API server on " + server.base());
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The root URL, ending in "/": what the app's comicapp.api setting takes. */
    public String base() {
        return base;
    }

    /** Thrown to answer with an HTTP error. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("^api/", "");
        String method = exchange.getRequestMethod();
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("files/") || path.startsWith("strips/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/zip";
                send(exchange, 200, type, file(name));
                return;
            }
            Object answer = route(method, path.split("/"), body, exchange);
            if (answer instanceof String) send(exchange, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            else send(exchange, 200, "application/json", JSON.writeValueAsBytes(answer));
        } catch (Refusal r) {
            send(exchange, r.status, "text/plain; charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object route(String method, String[] p, byte[] body, HttpExchange exchange) throws IOException {
        String route = method + " " + (p[0].equals("admin") && p.length > 1 ? "admin/" + p[1] : p[0]) + "/" + p.length;
        switch (route) {
            case "POST register/1": return register(JSON.readTree(body));
            case "GET countries/1": return catalogue.get("countries");
            case "POST login_check/1": return login(JSON.readTree(body));
            case "GET me/1": return publicUser(users.get(signedIn(exchange)));
            case "GET show/3": signedIn(exchange); return publicUser(user(Integer.parseInt(p[1])));
            case "GET refresh/1": return newToken(signedIn(exchange));
            case "PUT user/4": return edit(signedIn(exchange), Integer.parseInt(p[1]), Boolean.parseBoolean(p[2]), JSON.readTree(body));
            case "POST token/2": return jeton(refreshed(new String(body, StandardCharsets.UTF_8)));
            case "POST refreshFCMToken/1": return pushToken(form(body));
            case "POST intouch/2": return order(signedIn(exchange), JSON.readTree(body));
            case "GET admin/kinds/2": return catalogue.get("kinds");
            case "GET admin/kinds/3": return byId(catalogue.get("kinds"), Integer.parseInt(p[2]));
            case "GET admin/styles/2": return catalogue.get("styles");
            case "GET admin/styles/3": return byId(catalogue.get("styles"), Integer.parseInt(p[2]));
            case "GET admin/series/2": return series(false);
            case "GET admin/series/3": return serie(Integer.parseInt(p[2]));
            case "GET admin/series/4": return episodesOf(Integer.parseInt(p[2]));
            case "GET admin/isstrip/3": return series(true);
            case "GET admin/episodes/2": return episodes();
            case "GET admin/episodes/3": return episode(Integer.parseInt(p[2]));
            case "GET admin/episodes/4": return pagesOf(Integer.parseInt(p[2]));
            case "POST admin/episodes/5": return like(signedIn(exchange), Integer.parseInt(p[2]), Integer.parseInt(p[3]), query(exchange).get("like"));
            case "GET admin/slides/2": return slides();
            case "GET admin/backgrounds/2": return backgrounds();
            case "GET admin/previewPages/2": return previewPages();
            default: throw new Refusal(404, "No such resource: " + method + " " + String.join("/", p));
        }
    }

    // ---- accounts

    private synchronized String register(JsonNode user) {
        String username = user.path("username").asText(""), email = user.path("email").asText("");
        if (username.isEmpty() || email.isEmpty() || user.path("password").asText("").isEmpty())
            throw new Refusal(400, "username, email and password are required");
        for (ObjectNode other : users.values())
            if (other.path("username").asText().equalsIgnoreCase(username) || other.path("email").asText().equalsIgnoreCase(email))
                throw new Refusal(500, "User already exists");
        ObjectNode stored = ((ObjectNode) user).deepCopy();
        if (user.hasNonNull("date_of_birth")) stored.put("date_of_birth", birthDate(user.get("date_of_birth").asText()));
        stored.put("id", nextUserId++);
        users.put(stored.get("id").asInt(), stored);
        return "User " + username + " registered";
    }

    private ObjectNode login(JsonNode auth) {
        String password = auth.path("password").asText();
        for (ObjectNode user : users.values()) {
            boolean named = user.path("email").asText().equalsIgnoreCase(auth.path("email").asText())
                    || user.path("username").asText().equals(auth.path("username").asText());
            if (named && user.path("password").asText().equals(password)) return jeton(user.get("id").asInt());
        }
        throw new Refusal(401, "Bad credentials");
    }

    private ObjectNode jeton(int userId) {
        ObjectNode user = users.get(userId);
        ObjectNode jeton = JSON.createObjectNode();
        jeton.put("id", userId);
        jeton.put("token", newToken(userId));
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, userId);
        jeton.put("refresh_token", refresh);
        jeton.put("username", user.path("username").asText());
        jeton.put("firstname", user.path("first_name").asText());
        jeton.put("lastname", user.path("last_name").asText());
        jeton.put("email", user.path("email").asText());
        jeton.put("phone_number", user.path("phone_number").asText());
        jeton.put("country", user.path("country").asText());
        jeton.put("date_of_birth", user.path("date_of_birth").asText());
        return jeton;
    }

    private String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    private int refreshed(String refreshToken) {
        Integer userId = refreshTokens.remove(refreshToken.replace("\"", "").trim());
        if (userId == null) throw new Refusal(401, "Unknown refresh token");
        return userId;
    }

    /** The user whose Bearer token the request carries. */
    private int signedIn(HttpExchange exchange) {
        String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Integer userId = header.startsWith("Bearer ") ? tokens.get(header.substring(7).trim()) : null;
        if (userId == null) throw new Refusal(401, "Invalid or missing token");
        return userId;
    }

    private ObjectNode user(int id) {
        ObjectNode user = users.get(id);
        if (user == null) throw new Refusal(404, "No user " + id);
        return user;
    }

    private static ObjectNode publicUser(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private synchronized ObjectNode edit(int signedIn, int id, boolean passwordChange, JsonNode changes) {
        if (signedIn != id) throw new Refusal(403, "Only one's own account can be edited");
        ObjectNode user = user(id);
        changes.fields().forEachRemaining(field -> {
            if (field.getKey().equals("date_of_birth")) user.put("date_of_birth", birthDate(field.getValue().asText()));
            else if (!field.getKey().equals("id") && (passwordChange || !field.getKey().equals("password"))) user.set(field.getKey(), field.getValue());
        });
        return publicUser(user);
    }

    /** A birth date sent as yyyy-M-d (registration) or dd-MM-yyyy (edit), kept and answered as yyyy-MM-dd. */
    private static String birthDate(String text) {
        String pattern = text.matches("\\d{1,2}-\\d{1,2}-\\d{4}") ? "d-M-yyyy" : "yyyy-M-d";
        try {
            return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern)).toString();
        } catch (DateTimeParseException e) {
            throw new Refusal(400, "Invalid date_of_birth: " + text);
        }
    }

    private String pushToken(Map<String, String> form) {
        if (!form.containsKey("pseudo") || !form.containsKey("fcm_token")) throw new Refusal(400, "pseudo and fcm_token are required");
        pushTokens.put(form.get("pseudo"), form.get("fcm_token"));
        return "Token saved for " + form.get("pseudo");
    }

    /** The billing side: the order is read and checked, and answered unpaid. */
    private ObjectNode order(int userId, JsonNode command) {
        if (!command.path("episodes").isArray() || command.path("episodes").size() == 0) throw new Refusal(400, "The order holds no episode");
        ObjectNode pay = JSON.createObjectNode();
        pay.put("status", false);
        pay.put("file", "");
        return pay;
    }

    // ---- catalogue

    private static JsonNode byId(JsonNode list, int id) {
        for (JsonNode item : list) if (item.path("id").asInt() == id) return item;
        throw new Refusal(404, "No item " + id);
    }

    private String url(String relative) {
        return base + relative;
    }

    private ObjectNode author(int id) {
        ObjectNode author = ((ObjectNode) catalogue.path("authors").path(String.valueOf(id))).deepCopy();
        author.put("email", author.path("username").asText() + "@authors.example");
        return author;
    }

    private ObjectNode serie(int id) {
        ObjectNode serie = ((ObjectNode) byId(catalogue.get("series"), id)).deepCopy();
        serie.set("author", author(serie.get("author").asInt()));
        serie.put("cover", url(serie.get("cover").asText()));
        for (String link : new String[] {"kind", "style"}) {
            ArrayNode resolved = JSON.createArrayNode();
            for (JsonNode ref : serie.get(link)) resolved.add(byId(catalogue.get(link + "s"), ref.asInt()));
            serie.set(link, resolved);
        }
        return serie;
    }

    private ArrayNode series(boolean stripsOnly) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode serie : catalogue.get("series"))
            if (!stripsOnly || serie.path("is_strip").asBoolean()) out.add(serie(serie.get("id").asInt()));
        return out;
    }

    private ObjectNode episode(int id) {
        ObjectNode episode = ((ObjectNode) byId(catalogue.get("episodes"), id)).deepCopy();
        episode.set("serie", serie(episode.get("serie").asInt()));
        episode.put("couverture", url("files/episode-" + id + ".png"));
        episode.put("zip_file", url("files/episode-" + id + ".cbz"));
        episode.put("json_file", url("files/episode-" + id + ".json"));
        episode.put("like", likes.getOrDefault(id, Set.of()).size());
        episode.put("status", true);
        episode.remove("pages");
        return episode;
    }

    private ArrayNode episodes() {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode episode : catalogue.get("episodes")) out.add(episode(episode.get("id").asInt()));
        return out;
    }

    private ArrayNode episodesOf(int serieId) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode episode : catalogue.get("episodes"))
            if (episode.get("serie").asInt() == serieId) out.add(episode(episode.get("id").asInt()));
        return out;
    }

    private ArrayNode previewPages() {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode page : catalogue.get("previewPages")) {
            ObjectNode copy = ((ObjectNode) page).deepCopy();
            copy.put("file_name", url(page.get("file_name").asText()));
            copy.set("episode_id", episode(page.get("episode").asInt()));
            copy.remove("episode");
            out.add(copy);
        }
        return out;
    }

    private ArrayNode pagesOf(int episodeId) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode page : previewPages()) if (page.path("episode_id").path("id").asInt() == episodeId) out.add(page);
        return out;
    }

    private ArrayNode slides() {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode slide : catalogue.get("slides")) {
            ObjectNode copy = ((ObjectNode) slide).deepCopy();
            copy.put("filename", url(slide.get("filename").asText()));
            out.add(copy);
        }
        return out;
    }

    private ArrayNode backgrounds() {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode background : catalogue.get("backgrounds")) {
            ObjectNode copy = ((ObjectNode) background).deepCopy();
            copy.put("portrait_path", url(background.get("portrait_path").asText()));
            copy.set("author", author(background.get("author").asInt()));
            out.add(copy);
        }
        return out;
    }

    private ObjectNode like(int signedIn, int episodeId, int userId, String like) {
        if (signedIn != userId) throw new Refusal(403, "One likes for oneself");
        ObjectNode episode = episode(episodeId);
        Set<Integer> fans = likes.computeIfAbsent(episodeId, id -> ConcurrentHashMap.newKeySet());
        if ("0".equals(like)) fans.remove(userId);
        else fans.add(userId);
        episode.put("like", fans.size());
        return episode;
    }

    // ---- files

    /** Pages in an episode's archive: the catalogue's count for "episode-<id>", else 3. */
    private int pageCount(String name) {
        String stem = name.replaceFirst("\\.[a-z]+$", "");
        for (JsonNode episode : catalogue.get("episodes"))
            if (stem.equals("episode-" + episode.get("id").asInt())) return episode.get("pages").asInt();
        return 3;
    }

    private byte[] file(String name) throws IOException {
        if (name.endsWith(".png")) return picture(name, 240, 360);
        if (name.endsWith(".json")) return JSON.writeValueAsBytes(panels(pageCount(name)));
        if (name.endsWith(".cbz")) return archive(pageCount(name));
        throw new Refusal(404, "No file " + name);
    }

    /** The panel description: page i holds i + 1 panels in equal bands, in percent of the page. */
    private static ObjectNode panels(int pages) {
        ObjectNode book = JSON.createObjectNode();
        ArrayNode list = book.putArray("pages");
        for (int i = 0; i < pages; i++) {
            ObjectNode page = list.addObject();
            page.put("number", i + 1);
            page.put("fileName", "page-" + (i + 1) + ".png");
            page.put("width", 240);
            page.put("height", 360);
            ArrayNode panels = page.putArray("panels");
            int count = i + 1;
            for (int j = 0; j < count; j++) {
                ObjectNode panel = panels.addObject();
                panel.put("x", "0");
                panel.put("y", String.valueOf(100 * j / count));
                panel.put("width", "100");
                panel.put("height", String.valueOf(100 / count));
            }
            page.put("panelCount", count);
        }
        return book;
    }

    /** A .cbz of placeholder pages named page-1.png …, stored from the last page to the first. */
    private static byte[] archive(int pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = pages; i >= 1; i--) {
                zip.putNextEntry(new ZipEntry("page-" + i + ".png"));
                zip.write(page(i, pages));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A plain picture: eight bands of colour, chosen from the name, so each file looks different. */
    private static byte[] picture(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        for (int band = 0; band < 8; band++) {
            g.setColor(Color.getHSBColor(hue + band / 8f, 0.3f + 0.1f * (band % 4), 0.5f + 0.06f * band));
            g.fillRect(0, band * height / 8, width, height / 8 + 1);
        }
        g.dispose();
        return png(image);
    }

    /** Page i of an archive: one plain colour of its own, spread round the colour wheel, so a page turn shows. */
    private static byte[] page(int i, int pages) throws IOException {
        BufferedImage image = new BufferedImage(240, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((i - 1f) / pages, 0.6f, 0.85f));
        g.fillRect(0, 0, 240, 360);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- request helpers

    private static Map<String, String> form(byte[] body) {
        return pairs(new String(body, StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return pairs(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }
}
