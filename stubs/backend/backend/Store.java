// Stand-in of the app's backend server for runs and tests (not part of the app): its data folder and picture matching.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Data of the backend stand-in (a stand-in of the app's server for runs and tests, not part of the app).
 * Everything lives in one folder: users.json, categories.json, pages.json (markers with their modules),
 * views.json (view count per page id), feedback.json, update.json and content/ (media served by path,
 * uploads under content/upload/). Every change is written back at once.
 */
public class Store {

    /** A user as stored; the API answers copies without password (and without token outside login). */
    public static class User {
        public String _id, userId, firstName, lastName, mobile, email, password, avatar, companyName, source;
        public String token, authToken, fName, grade, school;
        public int type;
        public long tokenTime;
    }

    /** Same shape as the app's Category / CategoryResponse. */
    public static class Category {
        public String _id, title, imageAddress, description, categoryParentId, userId;
    }

    /** Same shape as the app's MarkerUploadResponse; modules are kept as the JSON the app sent or the seed holds. */
    public static class Page {
        public String id, userId, productId, categoryId, title, campaignType, imageAddress, status;
        public int imageIndexId;
        public List<JsonObject> modules = new ArrayList<>();
    }

    /** Same shape as the app's FeedBackInfo. */
    public static class Feedback {
        public String subject, body, email, phoneModel, sysLang, country, appVersionName;
        public int appVersionCode;
    }

    /** Same shape as the app's UpdateInfo. */
    public static class Update {
        public String version, link;
        public boolean forceUpdate;
    }

    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    final Path dir;
    final Path content;
    final List<User> users;
    final List<Category> categories;
    final List<Page> pages;
    final Map<String, Integer> views;
    final List<Feedback> feedbacks;
    Update update;
    private final Map<String, double[]> thumbs = new HashMap<>();

    Store(Path dir) throws IOException {
        this.dir = dir;
        this.content = dir.resolve("content");
        Files.createDirectories(content.resolve("upload"));
        users = read("users.json", new TypeToken<List<User>>() {}.getType(), new ArrayList<>());
        categories = read("categories.json", new TypeToken<List<Category>>() {}.getType(), new ArrayList<>());
        pages = read("pages.json", new TypeToken<List<Page>>() {}.getType(), new ArrayList<>());
        views = read("views.json", new TypeToken<Map<String, Integer>>() {}.getType(), new HashMap<>());
        feedbacks = read("feedback.json", new TypeToken<List<Feedback>>() {}.getType(), new ArrayList<>());
        update = read("update.json", Update.class, new Update());
    }

    private <T> T read(String name, Type type, T empty) throws IOException {
        Path f = dir.resolve(name);
        if (!Files.exists(f)) {
            return empty;
        }
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            T value = GSON.fromJson(r, type);
            return value == null ? empty : value;
        }
    }

    synchronized void save(String name, Object value) {
        try (Writer w = Files.newBufferedWriter(dir.resolve(name), StandardCharsets.UTF_8)) {
            GSON.toJson(value, w);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    synchronized User user(String id) {
        for (User u : users) {
            if (u._id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose id and current token are these, or null. */
    synchronized User authorised(String userId, String token) {
        User u = user(userId == null ? "" : userId);
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    synchronized Category category(String id) {
        for (Category c : categories) {
            if (c._id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    synchronized Page page(String id) {
        for (Page p : pages) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The page whose data-file name (imageAddress without folder and 4-character extension) is this. */
    synchronized Page pageByName(String name) {
        for (Page p : pages) {
            if (name.equals(imageName(p.imageAddress))) {
                return p;
            }
        }
        return null;
    }

    /** As the app derives it (Helper.getImageName, MainARActivity.addToTarget). */
    static String imageName(String imageAddress) {
        if (imageAddress == null || imageAddress.length() < 4) {
            return "";
        }
        return imageAddress.substring(imageAddress.lastIndexOf("/") + 1, imageAddress.length() - 4);
    }

    synchronized int views(String pageId) {
        return views.getOrDefault(pageId, 0);
    }

    synchronized int addView(String pageId) {
        int n = views(pageId) + 1;
        views.put(pageId, n);
        save("views.json", views);
        return n;
    }

    /**
     * Picture matching shared with the Vuforia stand-in: 16x16 area-average grey thumbnail, mean absolute
     * difference, a match is a distance under 24; the best (smallest) match wins. Null when none matches.
     */
    synchronized Page recognise(byte[] jpeg) {
        double[] probe;
        try {
            probe = thumbnail(ImageIO.read(new ByteArrayInputStream(jpeg)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (probe == null) {
            return null;
        }
        Page best = null;
        double bestDistance = 24;
        for (Page p : pages) {
            double[] t = pageThumbnail(p);
            if (t == null) {
                continue;
            }
            double d = 0;
            for (int i = 0; i < 256; i++) {
                d += Math.abs(probe[i] - t[i]);
            }
            d /= 256;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    private double[] pageThumbnail(Page p) {
        Path f = content.resolve(p.imageAddress == null ? "" : p.imageAddress).normalize();
        if (!f.startsWith(content) || !Files.isRegularFile(f)) {
            return null;
        }
        String key;
        try {
            key = f + "@" + Files.getLastModifiedTime(f).toMillis();
            if (!thumbs.containsKey(key)) {
                thumbs.put(key, thumbnail(ImageIO.read(f.toFile())));
            }
        } catch (IOException e) {
            return null;
        }
        return thumbs.get(key);
    }

    /** 16x16 area average of grey = (r+g+b)/3; each source pixel counts by the part of a cell it covers. */
    static double[] thumbnail(BufferedImage img) {
        if (img == null) {
            return null;
        }
        int w = img.getWidth(), h = img.getHeight();
        double[] sum = new double[256], area = new double[256];
        for (int y = 0; y < h; y++) {
            double y0 = y * 16.0 / h, y1 = (y + 1) * 16.0 / h;
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                double grey = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3.0;
                double x0 = x * 16.0 / w, x1 = (x + 1) * 16.0 / w;
                for (int cy = (int) y0; cy < Math.min(16, Math.ceil(y1)); cy++) {
                    double wy = Math.min(y1, cy + 1) - Math.max(y0, cy);
                    for (int cx = (int) x0; cx < Math.min(16, Math.ceil(x1)); cx++) {
                        double wgt = wy * (Math.min(x1, cx + 1) - Math.max(x0, cx));
                        if (wgt > 0) {
                            sum[cy * 16 + cx] += wgt * grey;
                            area[cy * 16 + cx] += wgt;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 256; i++) {
            sum[i] = area[i] > 0 ? sum[i] / area[i] : 0;
        }
        return sum;
    }
}
