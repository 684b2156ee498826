/*
 * Stand-in for the app's backend REST API, which is not reachable here: a small working server on
 * loopback that answers every call of network/ApiService and config/ApiConstants' tokenadd/ under
 * the base path the app gives. Categories, videos, DPs and memes come from backend-data.json beside
 * it; users, likes, uploaded videos and FCM tokens are its own state, kept while it runs. It serves
 * the media files its lists name (media/ beside it, and the uploads) at URLs built from its own
 * address. Run alone: java -cp <test class path> -Dbackend.port=<port> backend.BackendServer
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final String BASE_PATH = "/AtoZ_admin/api/common_manage/";

    private final HttpServer server;
    private final Path mediaDir;
    private final Path uploadDir;
    private final JsonObject data;
    private final Map<String, JsonObject> usersById = new LinkedHashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final List<JsonObject> uploads = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();

    /**
     * Starts on the given loopback port, or on a free one for 0.
     */
    public BackendServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("backend.dir", "stubs/backend"));
        mediaDir = dir.resolve("media");
        uploadDir = Files.createTempDirectory("backend-uploads");
        try (InputStreamReader reader = new InputStreamReader(
                Files.newInputStream(dir.resolve("backend-data.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(Integer.getInteger("backend.port", 0));
        System.out.println("Backend listening at " + backend.baseUrl());
    }

    public String baseUrl() {
        return address() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, String> tokensByDevice() {
        return new HashMap<>(tokens);
    }

    public synchronized boolean isLiked(String userId, String videoId) {
        return likes.contains(userId + ":" + videoId);
    }

    private String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String mediaUrl(String name) {
        return address() + "/media/" + name;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/media/")) {
                String name = Paths.get(path.substring(7)).getFileName().toString();
                Path file = Files.exists(uploadDir.resolve(name)) ? uploadDir.resolve(name) : mediaDir.resolve(name);
                reply = Files.readAllBytes(file);
                type = name.endsWith(".png") ? "image/png" : "video/mp4";
            } else {
                JsonElement json = null;
                if (path.startsWith(BASE_PATH)) {
                    synchronized (this) {
                        json = route(path.substring(BASE_PATH.length()), exchange, body);
                    }
                }
                if (json == null) {
                    status = 404;
                    json = message("Not found");
                }
                reply = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = e instanceof java.nio.file.NoSuchFileException ? 404 : 500;
            reply = new Gson().toJson(message(String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonElement route(String call, HttpExchange exchange, byte[] body) throws IOException {
        String[] parts = call.split("/");
        switch (parts[0]) {
            case "categorylist":
                return wrap("category", categories("category"));
            case "dpcategorylist":
                return wrap("dpcategory", categories("dpcategory"));
            case "memescategorylist":
                return wrap("memes", categories("memes"));
            case "dpphotoslist":
                return wrap("dpphotos", pictures("dpphotos", parts[1]));
            case "memescategoryphptos":
                return wrap("message", pictures("message", parts[1]));
            case "allvideolist": {
                Map<String, String> form = form(body);
                return wrap("video", videos(null, form.get("user_id")));
            }
            case "videolist": {
                Map<String, String> form = form(body);
                return wrap("video", videos(form.get("cat_id"), form.get("user_id")));
            }
            case "videolike":
                return likeVideo(form(body));
            case "useradd":
                return addUser(form(body));
            case "uservideo":
                return uploadVideo(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            case "tokenadd": {
                Map<String, String> form = form(body);
                tokens.put(form.get("device_id"), form.get("fcm_token"));
                return message("Token added");
            }
            default:
                return null;
        }
    }

    private JsonArray categories(String key) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.addProperty("cat_image", mediaUrl(category.get("cat_image").getAsString()));
            result.add(category);
        }
        return result;
    }

    private JsonArray pictures(String key, String categoryId) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(key)) {
            JsonObject picture = element.getAsJsonObject().deepCopy();
            if (picture.get("dpcat_id").getAsString().equals(categoryId)) {
                picture.addProperty("photo_path", mediaUrl(picture.get("photo_path").getAsString()));
                result.add(picture);
            }
        }
        return result;
    }

    /**
     * Every video, or those of one category, newest uploads last, with the likes and the given
     * user's own like as the app reads them.
     */
    private JsonArray videos(String categoryId, String userId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("video")) {
            all.add(element.getAsJsonObject());
        }
        all.addAll(uploads);
        JsonArray result = new JsonArray();
        for (JsonObject source : all) {
            String videoId = source.get("video_id").getAsString();
            if (categoryId != null && !source.get("cat_id").getAsString().equals(categoryId)) {
                continue;
            }
            JsonObject video = new JsonObject();
            video.addProperty("video_id", videoId);
            video.addProperty("cat_id", source.get("cat_id").getAsString());
            video.addProperty("video_title", source.get("video_title").getAsString());
            String thumb = source.get("video_thumb_image").getAsString();
            video.addProperty("video_thumb_image", thumb);
            video.addProperty("video_thumb_image_path", thumb.isEmpty() ? "" : mediaUrl(thumb));
            video.addProperty("video_url_path", mediaUrl(source.get("video_url").getAsString()));
            video.addProperty("likes", String.valueOf(likeCount(videoId)));
            video.addProperty("video_like", isLiked(String.valueOf(userId), videoId) ? "TRUE" : "FALSE");
            JsonObject owner = source.has("user_id") ? usersById.get(source.get("user_id").getAsString())
                    : data.getAsJsonObject("admin");
            video.add("user_details", withImageUrl(owner));
            result.add(video);
        }
        return result;
    }

    private int likeCount(String videoId) {
        int count = 0;
        for (String like : likes) {
            if (like.endsWith(":" + videoId)) {
                count++;
            }
        }
        return count;
    }

    private JsonObject likeVideo(Map<String, String> form) {
        String like = form.get("user_id") + ":" + form.get("video_id");
        boolean liked = likes.add(like);
        if (!liked) {
            likes.remove(like);
        }
        JsonObject reply = message(liked ? "Video liked" : "Video unliked");
        reply.addProperty("status", true);
        return reply;
    }

    /**
     * Signs in the user with that e-mail, or registers a new one.
     */
    private JsonObject addUser(Map<String, String> form) {
        String email = form.get("user_email");
        JsonObject user = null;
        for (JsonObject known : usersById.values()) {
            if (known.get("user_email").getAsString().equalsIgnoreCase(email)) {
                user = known;
            }
        }
        JsonObject reply = message(user == null ? "User registered" : "User logged in");
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", String.valueOf(usersById.size() + 1));
            user.addProperty("user_name", form.get("user_name"));
            user.addProperty("user_email", email);
            user.addProperty("user_image", form.getOrDefault("user_image", ""));
            usersById.put(user.get("user_id").getAsString(), user);
        }
        reply.add("user_info", withImageUrl(user));
        return reply;
    }

    private JsonElement uploadVideo(String contentType, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        JsonArray reply = new JsonArray();
        JsonObject status = new JsonObject();
        String userId = fields.get("user_id");
        boolean ok = file != null && usersById.containsKey(userId) && fields.get("video_title") != null;
        status.addProperty("status", ok);
        reply.add(status);
        if (ok) {
            String videoId = String.valueOf(data.getAsJsonArray("video").size() + uploads.size() + 1);
            String fileName = "upload_" + videoId + ".mp4";
            Files.write(uploadDir.resolve(fileName), file);
            JsonObject video = new JsonObject();
            video.addProperty("video_id", videoId);
            video.addProperty("cat_id", "0");
            video.addProperty("video_title", fields.get("video_title"));
            video.addProperty("video_thumb_image", "");
            video.addProperty("video_url", fileName);
            video.addProperty("user_id", userId);
            uploads.add(video);
        }
        reply.add(message(ok ? "Video uploaded successfully" : "Upload failed"));
        return reply;
    }

    private JsonObject withImageUrl(JsonObject user) {
        JsonObject details = new JsonObject();
        for (String key : new String[]{"user_id", "user_name", "user_email"}) {
            details.add(key, user.get(key));
        }
        String image = user.get("user_image").getAsString();
        details.addProperty("user_image", image.isEmpty() || image.startsWith("http") ? image : mediaUrl(image));
        return details;
    }

    private static JsonObject wrap(String key, JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add(key, items);
        return reply;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
