package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's whole in-memory state: the seed data file (stubs/api/seed.json) as one JsonObject,
 * changed by the requests, plus tokens, issued SMS codes and uploaded media.
 *
 * Lists live under {@link #db} by name ("users", "ads", "categories", ...); keys starting with "_"
 * are server-only (passwords, favourites, payment flags) and are never sent.
 *
 * Test hooks (no endpoint exists for these): {@link #smsOutbox} / {@link #lastSmsCode(String)} give
 * the code the server issued for a phone; {@link #payTransfer(String)}, {@link #activatePackage(int, int)}
 * and {@link #activateAddon(int, int)} mark something paid, as a payment provider would.
 */
public class State {

    /** Default seed location, relative to the working directory (the project root). */
    public static final String SEED_PATH = "stubs/api/seed.json";

    /** Phone (digits only, with calling code, e.g. "38267111222") -> the last SMS code issued for it. */
    public static final Map<String, String> smsOutbox = new ConcurrentHashMap<>();

    /** The seed data, mutated by the requests. */
    public final JsonObject db;
    /** token -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, Long> smsSentAt = new HashMap<>();
    private final Random random = new Random();
    String baseUrl = "";

    public State(JsonObject db) {
        this.db = db;
        resolveTimes(db);
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("_token")) tokens.put(J.s(u, "_token"), J.i(u, "id"));
        }
    }

    /** Seed times are written relative to the start: "now", "now-3h", "now-2d", "now+30d", "now-15m". */
    private static void resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("^now(?:([+-]\\d+)([dhm]))?$").matcher(v.getAsString());
                    if (m.matches()) {
                        long ms = m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * ("d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L);
                        en.setValue(new com.google.gson.JsonPrimitive(J.iso(new java.util.Date(System.currentTimeMillis() + ms))));
                    }
                } else {
                    resolveTimes(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveTimes(x);
        }
    }

    /**
     * Loads the seed from the system property "api.seed", else the environment variable API_SEED,
     * else {@value #SEED_PATH} under the working directory, else the class path resource
     * /api/seed.json.
     */
    public static State load() {
        String p = System.getProperty("api.seed", System.getenv("API_SEED"));
        if (p != null) return load(p);
        if (new File(SEED_PATH).isFile()) return load(SEED_PATH);
        try (InputStream in = State.class.getResourceAsStream("/api/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found: set -Dapi.seed or run from the project root");
            return fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static State load(String path) {
        try {
            return fromJson(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
    }

    public static State fromJson(String json) {
        return new State(JsonParser.parseString(json).getAsJsonObject());
    }

    /** A named list of the state (created empty if missing). */
    public JsonArray list(String key) {
        return J.a(db, key);
    }

    public JsonObject find(String list, Object id) {
        return J.find(list(list), "id", id);
    }

    int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, J.i(e.getAsJsonObject(), "id", 0));
        return max + 1;
    }

    private final Map<String, Integer> seqs = new HashMap<>();

    /** Ids for nested records (phones, addresses, messages...): 1000 and up. */
    int seq(String kind) {
        return seqs.merge(kind, 1, Integer::sum) + 999;
    }

    // ---------------------------------------------------------------- accounts

    public JsonObject user(Integer id) {
        return find("users", id);
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    /** The user with this phone; matched on digits, with or without the calling code. */
    public JsonObject userByPhone(String phone) {
        String d = digits(phone);
        if (d.isEmpty()) return null;
        for (JsonElement e : list("users")) {
            for (JsonElement p : J.a(e.getAsJsonObject(), "phones")) {
                String pd = digits(J.s(p.getAsJsonObject(), "phone"));
                if (!pd.isEmpty() && (pd.equals(d) || pd.endsWith(d.replaceFirst("^0", "")) && d.length() >= 6 || d.endsWith(pd) && pd.length() >= 6))
                    return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject userByUsername(String username) {
        if (username == null) return null;
        for (JsonElement e : list("users"))
            if (username.equalsIgnoreCase(J.s(e.getAsJsonObject(), "username"))) return e.getAsJsonObject();
        return null;
    }

    /** A user as the app's User model (self = with packages, pending add-ons and counters), e.g. to store as the signed-in user. */
    public JsonObject userView(int id, boolean self) {
        return Views.user(this, user(id), self);
    }

    public String issueToken(int userId) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        tokens.put(token, userId);
        return token;
    }

    /** The user a request's token belongs to; its userId, when given, must be that user. */
    JsonObject authOrNull(ApiServer.Req r) {
        String token = r.str("token");
        if (token == null || token.isEmpty()) token = r.str("authtoken");
        if (token == null || token.isEmpty()) return null;
        Integer uid = tokens.get(token);
        if (uid == null) return null;
        Integer claimed = r.integer("userId");
        if (claimed != null && !claimed.equals(uid)) return null;
        JsonObject u = user(uid);
        if (u != null) u.addProperty("active", J.now());
        return u;
    }

    JsonObject auth(ApiServer.Req r) {
        JsonObject u = authOrNull(r);
        if (u == null) throw new ApiServer.ApiError(401, "Invalid token");
        return u;
    }

    /**
     * Issues a new 6-digit code for the phone, keeps it in {@link #smsOutbox} and prints it to the
     * log. Returns null (no new code) when one was issued for this phone less than a minute ago.
     */
    String issueSmsCode(String phone) {
        String d = digits(phone);
        Long at = smsSentAt.get(d);
        if (at != null && System.currentTimeMillis() - at < 60_000 && smsOutbox.containsKey(d)) return null;
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsOutbox.put(d, code);
        smsSentAt.put(d, System.currentTimeMillis());
        ApiServer.log("SMS to +" + d + ": code " + code);
        return code;
    }

    /** The last code issued for a phone (any form of the number), or null. */
    public String lastSmsCode(String phone) {
        return smsOutbox.get(digits(phone));
    }

    /** True when the code is the one issued for the phone; a matched code is used up. */
    boolean takeSmsCode(String phone, String code) {
        String d = digits(phone);
        String issued = smsOutbox.get(d);
        if (issued == null || code == null || !issued.equals(code.trim())) return false;
        smsOutbox.remove(d);
        smsSentAt.remove(d);
        return true;
    }

    // ---------------------------------------------------------------- payments (tests only)

    /** The payment link with this order id, or whose URL is (or contains "trans-" and) this value. */
    public JsonObject transfer(String orderIdOrUrl) {
        if (orderIdOrUrl == null) return null;
        for (JsonElement e : list("transfers")) {
            JsonObject t = e.getAsJsonObject();
            String id = J.s(t, "orderId");
            if (orderIdOrUrl.equals(id) || orderIdOrUrl.replaceAll("[^A-Za-z0-9-]", "").equals(id) || orderIdOrUrl.equals(J.s(t, "url"))
                    || orderIdOrUrl.contains("trans-" + id) || orderIdOrUrl.endsWith("/" + id))
                return t;
        }
        return null;
    }

    /**
     * Marks a payment link paid (by its order id or its URL) and applies what it bought: with an
     * adCode the ad gets the promotion (listing) named by packageName; otherwise the user of the
     * phone (or who made the link) gets the package named by packageName.
     */
    public void payTransfer(String orderIdOrUrl) {
        JsonObject t = transfer(orderIdOrUrl);
        if (t == null) throw new IllegalArgumentException("no payment link " + orderIdOrUrl);
        t.addProperty("paid", true);
        t.addProperty("paidAt", J.now());
        Map<String, String> d = new HashMap<>();
        for (JsonElement e : J.a(t, "data")) {
            String v = e.getAsString();
            int u = v.indexOf('_');
            if (u > 0) d.put(v.substring(0, u), v.substring(u + 1));
        }
        String name = d.get("packageName");
        if (d.get("adCode") != null) {
            JsonObject ad = J.find(list("ads"), "code", d.get("adCode"));
            JsonObject listing = J.find(list("listings"), "name", name);
            if (ad != null && listing != null) promote(ad, listing);
            return;
        }
        JsonObject user = d.get("phone") != null ? userByPhone(d.get("phone")) : null;
        if (user == null) user = user(J.i(t, "_user"));
        JsonObject pkg = J.find(list("packages"), "name", name);
        // a package applies only to the user types it is made for
        if (user != null && pkg != null && J.contains(J.a(pkg, "userTypes"), J.i(user, "type"))) activatePackage(J.i(user, "id"), J.i(pkg, "id"));
    }

    /** Gives the user the package as paid and active from today for its duration (days). */
    public void activatePackage(int userId, int packageId) {
        JsonObject u = user(userId);
        JsonObject p = find("packages", packageId);
        if (u == null || p == null) throw new IllegalArgumentException("no user " + userId + " or package " + packageId);
        JsonArray mine = J.a(u, "_packages");
        JsonArray fresh = new JsonArray();
        fresh.add(J.obj("package", packageId, "paid", true, "activated", J.now(), "expiration", J.day(J.i(p, "duration", 365))));
        for (JsonElement e : mine) if (J.i(e.getAsJsonObject(), "package", 0) != packageId || J.b(e.getAsJsonObject(), "paid")) fresh.add(e);
        u.add("_packages", fresh);
    }

    /** Gives the user the add-on as paid and active (a pending request for it is fulfilled). */
    public void activateAddon(int userId, int addonId) {
        JsonObject u = user(userId);
        if (u == null || find("addons", addonId) == null) throw new IllegalArgumentException("no user " + userId + " or addon " + addonId);
        JsonArray mine = J.a(u, "_addons");
        JsonObject entry = J.find(mine, "addon", addonId);
        if (entry == null) mine.add(entry = J.obj("addon", addonId));
        entry.addProperty("paid", true);
        entry.addProperty("activated", J.now());
    }

    /** Puts a paid promotion (listing) on an ad. */
    public void promote(JsonObject ad, JsonObject listing) {
        ad.addProperty("listing", J.i(listing, "id"));
        ad.addProperty("listingStatus", "Active");
        ad.addProperty("listingActivated", J.now());
        ad.addProperty("listingExpiration", J.day(J.i(listing, "duration", 30)));
        for (JsonElement e : list("promoRequests")) {
            JsonObject pr = e.getAsJsonObject();
            if (J.i(pr, "ad", 0) == J.i(ad, "id", -1) && J.i(pr, "listing", 0) == J.i(listing, "id", -2)) pr.addProperty("status", "Paid");
        }
    }

    /** A plain one-colour PNG (the colour follows the name), for an image the server has no file for. */
    static byte[] placeholder(String name) {
        BufferedImage image = new BufferedImage(540, 960, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Store an uploaded file and return its public URL. */
    String putMedia(ApiServer.FilePart f) {
        String ext = f.filename != null && f.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "up" + (media.size() + 1) + ext;
        media.put(name, f.bytes);
        return baseUrl + "/media/" + name;
    }
}
