// Stand-in of the app's backend server for runs and tests (not part of the app): HTTP API, content hosts, data-file zips.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in of the app's backend for runs and tests (not part of the app). The app's JVM points
 * http.proxyHost/http.proxyPort at it, so it receives absolute-form requests and answers by Host and path:
 * host cdn5.backend.example:9002 is the API (see stubs/backend/README.md), any other host is static content by path
 * (plus the data-file zips under .../com_vuforia/datafiles/<name>.data, made on the fly).
 * Data: see {@link Store}; seeded from stubs/backend/seed/ (or the folder in system property backend.seed).
 */
public class BackendServer {

    public static final String API_HOST = "cdn5.backend.example:9002";
    public static final String SUCCESS = "successfull";
    public static final String NOT_EXIST = "notExist";
    public static final String ALREADY_REGISTERED = "you already register with this email";

    private static final Pattern DATA_FILE = Pattern.compile(".*/com_vuforia/datafiles/([^/]+)\\.data");
    private static final Pattern PAGE_IMAGE = Pattern.compile("assets/upload_image/([^/]+)\\.jpg");
    private static final Gson JSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final boolean temporary;
    private volatile String failPath;
    private volatile int failCode;

    private BackendServer(int port, Path dataDir, boolean temporary) throws IOException {
        this.temporary = temporary;
        if (!Files.exists(dataDir.resolve("users.json"))) {
            copySeed(dataDir);
        }
        store = new Store(dataDir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on this port (0 = a free one) with a fresh copy of the seed in a temp folder (deleted by stop()). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, Files.createTempDirectory("backend"), true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts on this port with the data in dataDir (the seed is copied there when it holds no data yet). */
    public static BackendServer start(int port, Path dataDir) {
        try {
            return new BackendServer(port, dataDir, false);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Usage: BackendServer [port (default 8089)] [data folder (default: a temp folder)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + s.port() + ", data in " + s.dataDir());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (temporary) {
            try (Stream<Path> files = Files.walk(store.dir)) {
                files.sorted(Collections.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (IOException e) {
                // a temp folder left behind does no harm
            }
        }
    }

    public Path dataDir() {
        return store.dir;
    }

    public List<Store.User> users() {
        synchronized (store) {
            return new ArrayList<>(store.users);
        }
    }

    public List<Store.Category> categories() {
        synchronized (store) {
            return new ArrayList<>(store.categories);
        }
    }

    public List<Store.Page> pages() {
        synchronized (store) {
            return new ArrayList<>(store.pages);
        }
    }

    public List<Store.Feedback> feedbacks() {
        synchronized (store) {
            return new ArrayList<>(store.feedbacks);
        }
    }

    /** What POST api/update answers from now on (kept in update.json). */
    public void setUpdate(String version, boolean force) {
        synchronized (store) {
            store.update.version = version;
            store.update.forceUpdate = force;
            store.save("update.json", store.update);
        }
    }

    /** The next API request whose path starts with path gets this HTTP status and {status:"ERROR",message}. */
    public void failNext(String path, int code) {
        failCode = code;
        failPath = path;
    }

    private static void copySeed(Path target) throws IOException {
        Path seed = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed")).toAbsolutePath();
        if (!Files.isDirectory(seed)) {
            throw new IOException("seed folder not found: " + seed + " (run from the project folder or set -Dbackend.seed)");
        }
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = target.resolve(seed.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null
                    ? uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort())
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            String path = uri.getPath().replaceFirst("^/+", "");
            if (host.equalsIgnoreCase(API_HOST)) {
                api(ex, ex.getRequestMethod(), path, query(uri.getRawQuery()));
            } else {
                staticContent(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- API

    private void api(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        String[] p = path.split("/");
        boolean post = method.equals("POST");
        String fail = failPath;
        if (fail != null && path.startsWith(fail)) {
            failPath = null;
            body(ex);
            send(ex, failCode, "application/json; charset=utf-8", JSON.toJson(status("ERROR", "refused")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (post && path.equals("api/users/register")) {
            register(ex, body(ex));
        } else if (post && path.equals("api/users/login")) {
            login(ex, body(ex));
        } else if (post && path.equals("api/users/update")) {
            updateProfile(ex, body(ex));
        } else if (!post && path.equals("api/users")) {
            usersByType(ex, q.getOrDefault("type", ""));
        } else if (!post && p.length == 4 && path.startsWith("api/users/") && p[3].equals("categories")) {
            categoriesOf(ex, p[2], q.getOrDefault("parent", ""));
        } else if (!post && p.length == 4 && path.startsWith("api/categories/") && p[3].equals("markers")) {
            markersOf(ex, p[2]);
        } else if (post && path.equals("api/scan")) {
            scan(ex);
        } else if (post && p.length == 3 && path.startsWith("api/upload/")) {
            upload(ex);
        } else if (post && path.equals("api/pages")) {
            createPage(ex, body(ex));
        } else if (!post && path.equals("api/pages/popular")) {
            popular(ex, q.containsKey("items") ? Integer.parseInt(q.get("items")) : 3);
        } else if (post && path.equals("api/modules")) {
            createModule(ex, body(ex));
        } else if (post && path.equals("api/update")) {
            synchronized (store) {
                json(ex, store.update);
            }
        } else if (post && path.equals("api/feedback")) {
            Store.Feedback f = JSON.fromJson(body(ex), Store.Feedback.class);
            synchronized (store) {
                store.feedbacks.add(f);
                store.save("feedback.json", store.feedbacks);
            }
            json(ex, status("OK", "feedback received"));
        } else {
            send(ex, 404, null, null);
        }
    }

    private void register(HttpExchange ex, String body) throws IOException {
        JsonObject r = JSON.fromJson(body, JsonObject.class);
        String email = str(r, "email"), mobile = str(r, "mobile");
        synchronized (store) {
            for (Store.User u : store.users) {
                if ((email != null && email.equalsIgnoreCase(u.email)) || (mobile != null && !mobile.isEmpty() && mobile.equals(u.mobile))) {
                    json(ex, status("ERROR", ALREADY_REGISTERED));
                    return;
                }
            }
            Store.User u = new Store.User();
            u._id = u.userId = newId();
            u.email = email;
            u.mobile = mobile;
            u.password = str(r, "password");
            u.firstName = str(r, "firstName");
            u.lastName = str(r, "lastName");
            u.source = str(r, "source");
            store.users.add(u);
            store.save("users.json", store.users);
        }
        json(ex, status("OK", "registered"));
    }

    private void login(HttpExchange ex, String body) throws IOException {
        JsonObject r = JSON.fromJson(body, JsonObject.class);
        String mobile = str(r, "mobile"), password = str(r, "password");
        synchronized (store) {
            for (Store.User u : store.users) {
                if (u.mobile != null && u.mobile.equals(mobile) && u.password != null && u.password.equalsIgnoreCase(password)) {
                    u.token = UUID.randomUUID().toString().replace("-", "");
                    u.authToken = u.token;
                    u.tokenTime = System.currentTimeMillis();
                    store.save("users.json", store.users);
                    Store.User out = copy(u);
                    out.password = null;
                    json(ex, out);
                    return;
                }
            }
        }
        send(ex, 401, null, null);
    }

    private void updateProfile(HttpExchange ex, String body) throws IOException {
        JsonObject r = JSON.fromJson(body, JsonObject.class);
        synchronized (store) {
            Store.User u = store.authorised(str(r, "userId"), str(r, "token"));
            if (u == null) {
                send(ex, 401, null, null);
                return;
            }
            if (r.has("fName")) u.fName = str(r, "fName");
            if (r.has("grade")) u.grade = str(r, "grade");
            if (r.has("school")) u.school = str(r, "school");
            if (r.has("email")) u.email = str(r, "email");
            store.save("users.json", store.users);
            JsonObject profile = JSON.toJsonTree(publicUser(u)).getAsJsonObject();
            profile.addProperty("id", u._id);
            profile.addProperty("email", u.email);
            json(ex, profile);
        }
    }

    private void usersByType(HttpExchange ex, String type) throws IOException {
        List<Store.User> out = new ArrayList<>();
        synchronized (store) {
            for (Store.User u : store.users) {
                if (String.valueOf(u.type).equals(type)) {
                    out.add(publicUser(u));
                }
            }
        }
        json(ex, out);
    }

    private void categoriesOf(HttpExchange ex, String userId, String parent) throws IOException {
        List<Store.Category> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Category c : store.categories) {
                if (userId.equals(c.userId) && (parent.isEmpty() || parent.equals(c.categoryParentId))) {
                    out.add(c);
                }
            }
        }
        json(ex, out);
    }

    private void markersOf(HttpExchange ex, String categoryId) throws IOException {
        List<Store.Page> out = new ArrayList<>();
        synchronized (store) {
            for (Store.Page pg : store.pages) {
                if (categoryId.equals(pg.categoryId)) {
                    out.add(pg);
                }
            }
        }
        json(ex, out);
    }

    private void scan(HttpExchange ex) throws IOException {
        Part file = multipart(ex).get("myfile");
        synchronized (store) {
            Store.Page page = file == null ? null : store.recognise(file.data);
            if (page == null) {
                JsonObject r = new JsonObject();
                r.addProperty("status", NOT_EXIST);
                json(ex, r);
                return;
            }
            store.addView(page.id);
            json(ex, found(page));
        }
    }

    /** A page as ResponseUploadImage: status, contentType, location, catid, cattitle, usertitle, count, marker. */
    private JsonObject found(Store.Page page) {
        Store.Category c = page.categoryId == null ? null : store.category(page.categoryId);
        Store.User u = page.userId == null ? null : store.user(page.userId);
        JsonObject r = new JsonObject();
        r.addProperty("status", SUCCESS);
        r.addProperty("contentType", "image/jpeg");
        r.addProperty("location", page.imageAddress);
        r.addProperty("catid", c == null ? "" : c._id);
        r.addProperty("cattitle", c == null ? "" : c.title);
        r.addProperty("usertitle", u == null ? "" : (u.firstName + " " + (u.lastName == null ? "" : u.lastName)).trim());
        r.addProperty("count", store.views(page.id));
        r.add("marker", JSON.toJsonTree(page));
        return r;
    }

    private void upload(HttpExchange ex) throws IOException {
        Part file = multipart(ex).get("myfile");
        if (file == null) {
            json(ex, status("ERROR", "no file part myfile"));
            return;
        }
        String ext = extension(file.filename, file.contentType);
        String location = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        int index;
        synchronized (store) {
            Files.write(store.content.resolve(location), file.data);
            try (Stream<Path> s = Files.list(store.content.resolve("upload"))) {
                index = (int) s.count();
            }
        }
        JsonObject r = status("OK", "uploaded");
        r.addProperty("imageIndexId", index);
        r.addProperty("location", location);
        json(ex, r);
    }

    private void createPage(HttpExchange ex, String body) throws IOException {
        JsonObject r = JSON.fromJson(body, JsonObject.class);
        synchronized (store) {
            Store.User u = store.authorised(str(r, "userId"), str(r, "token"));
            if (u == null) {
                send(ex, 401, null, null);
                return;
            }
            List<String> ids = new ArrayList<>();
            if (r.has("pages") && r.get("pages").isJsonArray()) {
                for (com.google.gson.JsonElement e : r.getAsJsonArray("pages")) {
                    JsonObject in = e.getAsJsonObject();
                    Store.Page pg = new Store.Page();
                    pg.id = newId();
                    pg.userId = u._id;
                    pg.categoryId = str(r, "categoryId");
                    pg.title = str(r, "title");
                    pg.imageAddress = str(in, "imageAddress");
                    String index = str(in, "imageIndexId");
                    pg.imageIndexId = index != null && index.matches("\\d+") ? Integer.parseInt(index) : 0;
                    store.pages.add(pg);
                    ids.add(pg.id);
                }
            }
            store.save("pages.json", store.pages);
            JsonObject out = new JsonObject();
            out.addProperty("status", "OK");
            out.addProperty("pageId", ids.isEmpty() ? null : ids.get(0));
            out.addProperty("actionPerformed", "create");
            out.add("modulesId", JSON.toJsonTree(ids));
            json(ex, out);
        }
    }

    private void createModule(HttpExchange ex, String body) throws IOException {
        JsonObject r = JSON.fromJson(body, JsonObject.class);
        synchronized (store) {
            Store.User u = store.authorised(str(r, "userId"), str(r, "token"));
            Store.Page pg = store.page(String.valueOf(str(r, "pageId")));
            if (u == null || pg == null || !r.has("module") || !r.get("module").isJsonObject()) {
                send(ex, u == null ? 401 : 404, null, null);
                return;
            }
            JsonObject module = r.getAsJsonObject("module");
            String id = newId();
            module.addProperty("moduleid", id);
            module.addProperty("pageId", pg.id);
            pg.modules.add(module);
            store.save("pages.json", store.pages);
            JsonObject out = new JsonObject();
            out.addProperty("moduleid", id);
            out.addProperty("status", "OK");
            json(ex, out);
        }
    }

    private void popular(HttpExchange ex, int items) throws IOException {
        synchronized (store) {
            List<Store.Page> sorted = new ArrayList<>(store.pages);
            sorted.sort((a, b) -> Integer.compare(store.views(b.id), store.views(a.id)));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Page pg : sorted.subList(0, Math.max(0, Math.min(items, sorted.size())))) {
                out.add(found(pg));
            }
            json(ex, out);
        }
    }

    // ---------------------------------------------------------------- static hosts

    private void staticContent(HttpExchange ex, String path) throws IOException {
        Matcher data = DATA_FILE.matcher(path);
        if (data.matches()) {
            byte[] zip = dataFile(data.group(1));
            send(ex, zip == null ? 404 : 200, "application/zip", zip);
            return;
        }
        Path f = store.content.resolve(path).normalize();
        Matcher pageImage = PAGE_IMAGE.matcher(path);
        if (!Files.isRegularFile(f) && pageImage.matches()) {
            Store.Page pg = store.pageByName(pageImage.group(1));
            f = pg == null ? f : store.content.resolve(pg.imageAddress).normalize();
        }
        if (!f.startsWith(store.content) || !Files.isRegularFile(f)) {
            send(ex, 404, null, null);
            return;
        }
        String type = Files.probeContentType(f);
        byte[] all = Files.readAllBytes(f);
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < all.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? all.length - 1 : (int) Math.min(all.length - 1, Long.parseLong(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            send(ex, 206, type, part);
        } else {
            send(ex, 200, type, all);
        }
    }

    /** Zip of <name>.xml (one ImageTarget named <name>) and <name>.dat (the page picture), or null. */
    private byte[] dataFile(String name) throws IOException {
        Store.Page pg = store.pageByName(name);
        Path img = pg == null ? null : store.content.resolve(pg.imageAddress).normalize();
        if (img == null || !img.startsWith(store.content) || !Files.isRegularFile(img)) {
            return null;
        }
        byte[] picture = Files.readAllBytes(img);
        java.awt.image.BufferedImage bi = ImageIO.read(img.toFile());
        String height = bi == null ? "1.4" : String.format(java.util.Locale.ROOT, "%.2f", bi.getHeight() / (double) bi.getWidth());
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QCARConfig><Tracking><ImageTarget name=\"" + name
                + "\" size=\"1 " + height + "\"/></Tracking></QCARConfig>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name + ".xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(name + ".dat"));
            zip.write(picture);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static class Part {
        String filename, contentType;
        byte[] data;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> multipart(HttpExchange ex) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return parts;
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            int dataEnd = next - 2; // the CRLF before the delimiter
            part.data = new byte[Math.max(0, dataEnd - headersEnd - 4)];
            System.arraycopy(body, headersEnd + 4, part.data, 0, part.data.length);
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            part.filename = filename.find() ? filename.group(1) : null;
            part.contentType = ctype.find() ? ctype.group(1).trim() : null;
            if (name.find()) {
                parts.put(name.group(1), part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String extension(String filename, String contentType) {
        if (filename != null && filename.matches(".*\\.[A-Za-z0-9]{1,5}")) {
            return filename.substring(filename.lastIndexOf('.')).toLowerCase();
        }
        String t = contentType == null ? "" : contentType;
        return t.contains("mp4") ? ".mp4" : t.contains("audio") ? ".mp3" : t.contains("png") ? ".png" : ".jpg";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static Store.User copy(Store.User u) {
        return JSON.fromJson(JSON.toJson(u), Store.User.class);
    }

    /** A user as others may see it: no password, no tokens. */
    private static Store.User publicUser(Store.User u) {
        Store.User out = copy(u);
        out.password = out.token = out.authToken = null;
        out.tokenTime = 0;
        return out;
    }

    private void json(HttpExchange ex, Object value) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : head ? -1 : body.length);
        if (body != null && body.length > 0 && !head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
