/*
 * Static JSON helpers shared by the handlers. Readers such as i, s, b and toInt give null or a
 * default for missing, null or non-numeric values; numbers are parsed from their string form and
 * truncated to int. a, however, stores a new empty array under the key when it is missing. find
 * and contains compare values as strings, and find also matches integral numbers such as "3" and
 * 3.0. pub makes a deep copy without keys starting with "_". norm lower-cases, turns "đ" into "dj"
 * and strips combining marks for search.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

/** JSON helpers for the handlers. Keys starting with "_" are server-only and never sent. */
final class J {
    private J() {
    }

    static Integer toInt(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Double toDouble(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static Integer i(JsonObject o, String k) {
        return o == null ? null : toInt(o.get(k));
    }

    static int i(JsonObject o, String k, int def) {
        Integer v = i(o, k);
        return v == null ? def : v;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsBoolean() || "1".equals(e.getAsString()));
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray created = new JsonArray();
        if (o != null) o.add(k, created);
        return created;
    }

    /** Builds an object from key/value pairs; values are converted with {@link #el(Object)}. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) o.add((String) kv[n], el(kv[n + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new com.google.gson.JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new com.google.gson.JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return new com.google.gson.JsonPrimitive(v.toString());
    }

    static JsonArray filter(JsonArray in, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) if (e.isJsonObject() && p.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    static JsonObject find(JsonArray in, String key, Object value) {
        if (value == null) return null;
        String v = value.toString();
        for (JsonElement e : in) {
            if (!e.isJsonObject()) continue;
            JsonElement k = e.getAsJsonObject().get(key);
            if (k != null && k.isJsonPrimitive() && (k.getAsString().equals(v) || (toInt(k) != null && v.matches("-?\\d+(\\.0+)?") && toInt(k).equals((int) Double.parseDouble(v)))))
                return e.getAsJsonObject();
        }
        return null;
    }

    static boolean contains(JsonArray a, Object v) {
        if (a == null || v == null) return false;
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(v.toString())) return true;
        return false;
    }

    static void remove(JsonArray a, Object v) {
        for (int n = a.size() - 1; n >= 0; n--) if (a.get(n).isJsonPrimitive() && a.get(n).getAsString().equals(v.toString())) a.remove(n);
    }

    /** Deep copy without the server-only "_" keys. */
    static JsonElement pub(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                if (!en.getKey().startsWith("_")) out.add(en.getKey(), pub(en.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return out;
        }
        return e;
    }

    static JsonObject pubObj(JsonObject o) {
        return o == null ? null : pub(o).getAsJsonObject();
    }

    /** Server time in the app's ISO form, e.g. 2024-05-01T10:00:00.000Z. */
    static String now() {
        return iso(new Date());
    }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    static String day(long plusDays) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    /** Lower case without diacritics, for text search. */
    static String norm(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace("đ", "dj"), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "");
    }

    static JsonArray page(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        if (limit <= 0) limit = 20;
        if (page <= 0) page = 1;
        for (int n = (page - 1) * limit; n < all.size() && n < page * limit; n++) out.add(all.get(n));
        return out;
    }
}
