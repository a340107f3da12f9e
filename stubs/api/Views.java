package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns state records into the JSON shapes of the app's models. Records keep references as ids
 * (a user's "type", an address's "city", an ad's "category"...); the views expand them.
 */
final class Views {
    private Views() {
    }

    static boolean isRef(JsonElement e) {
        return e != null && e.isJsonPrimitive();
    }

    // ---------------------------------------------------------------- places

    /** Country in the union of Drzava (id, abrCode, dialCode, flag) and Country (abr, dial). */
    static JsonObject country(State st, Object id) {
        JsonObject c = st.find("countries", id);
        if (c == null) return null;
        JsonObject v = J.pubObj(c);
        v.addProperty("abr", J.s(c, "abrCode"));
        v.addProperty("dial", J.i(c, "dialCode"));
        return v;
    }

    static JsonObject region(State st, Object id) {
        JsonObject r = st.find("regions", id);
        return r == null ? null : J.obj("id", J.i(r, "id"), "name", J.s(r, "name"));
    }

    static JsonObject city(State st, Object id) {
        JsonObject c = st.find("cities", id);
        return c == null ? null : J.obj("id", J.i(c, "id"), "name", J.s(c, "name"), "region", J.i(c, "region"));
    }

    static JsonObject location(State st, Object id) {
        JsonObject l = st.find("locations", id);
        return l == null ? null : J.obj("id", J.i(l, "id"), "name", J.s(l, "name"), "city", J.i(l, "city"));
    }

    static JsonObject address(State st, JsonObject a) {
        JsonObject v = J.pubObj(a);
        if (isRef(a.get("country"))) v.add("country", J.el(country(st, J.i(a, "country"))));
        if (isRef(a.get("region"))) v.add("region", J.el(region(st, J.i(a, "region"))));
        if (isRef(a.get("city"))) v.add("city", J.el(city(st, J.i(a, "city"))));
        if (isRef(a.get("location"))) v.add("location", J.el(location(st, J.i(a, "location"))));
        return v;
    }

    // ---------------------------------------------------------------- users

    static JsonObject userType(State st, Object id) {
        JsonObject t = st.find("userTypes", id);
        if (t == null) return null;
        JsonObject v = J.pubObj(t);
        JsonArray children = new JsonArray();
        for (JsonElement e : st.list("userTypes"))
            if (J.i(e.getAsJsonObject(), "parent", -1) == J.i(t, "id", -2)) children.add(J.pub(e));
        v.add("children", children);
        return v;
    }

    static JsonObject addon(State st, Object id) {
        JsonObject a = st.find("addons", id);
        return a == null ? null : J.pubObj(a);
    }

    /** The user's packages, newest first; an unpaid one has no activation (it does not count). */
    static JsonArray packages(State st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(u, "_packages")) {
            JsonObject up = e.getAsJsonObject();
            JsonObject p = st.find("packages", J.i(up, "package"));
            if (p == null) continue;
            boolean paid = J.b(up, "paid");
            out.add(J.obj("id", J.i(p, "id"), "name", J.s(p, "name"), "price", J.toDouble(p.get("price")),
                    "activated", paid ? J.s(up, "activated") : null, "expiration", paid ? J.s(up, "expiration") : null));
        }
        return out;
    }

    /** Paid, active add-ons (activeAddons) or requested, unpaid ones (pendingAddons). */
    static JsonArray addons(State st, JsonObject u, boolean paid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(u, "_addons")) {
            JsonObject ua = e.getAsJsonObject();
            if (J.b(ua, "paid") != paid) continue;
            JsonObject a = addon(st, J.i(ua, "addon"));
            if (a != null) out.add(a);
        }
        return out;
    }

    static boolean hasAddon(State st, JsonObject u, String label) {
        for (JsonElement e : addons(st, u, true))
            if (label.equals(J.s(J.o(e.getAsJsonObject(), "action"), "label"))) return true;
        return false;
    }

    static int countAds(State st, int userId, String status) {
        int n = 0;
        for (JsonElement e : st.list("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (J.i(a, "_user", 0) == userId && (status == null || status.equals(J.s(a, "status")))) n++;
        }
        return n;
    }

    /**
     * A user as the app's User model. self = the caller's own record: adds packages, pending
     * add-ons, firebase ids, discount card and the drawer counters.
     */
    static JsonObject user(State st, JsonObject u, boolean self) {
        if (u == null) return null;
        JsonObject v = J.pubObj(u);
        int id = J.i(u, "id", 0);
        if (isRef(u.get("type"))) v.add("type", J.el(userType(st, J.i(u, "type"))));
        JsonArray addresses = new JsonArray();
        for (JsonElement a : J.a(u, "userAddresses")) addresses.add(address(st, a.getAsJsonObject()));
        v.add("userAddresses", addresses);
        v.add("activeAddons", addons(st, u, true));
        // ad counts per category (shop rows) and in total
        Map<Integer, Integer> perCat = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement e : st.list("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (J.i(a, "_user", 0) != id || !"Published".equals(J.s(a, "status"))) continue;
            JsonObject c = st.find("categories", J.i(a, "category"));
            int top = c == null ? 0 : J.i(c, "parentCategory", J.i(c, "id", 0));
            perCat.merge(top, 1, Integer::sum);
            total++;
        }
        JsonArray cats = new JsonArray();
        perCat.forEach((k, n) -> cats.add(J.obj("id", k, "count", n)));
        v.add("adsCategories", J.obj("categories", cats, "count", total));
        if (!v.has("adsServices")) v.add("adsServices", J.obj("count", 0, "services", new JsonArray()));
        if (!v.has("brands")) v.add("brands", new JsonArray());
        if (!v.has("media")) v.add("media", new JsonArray());
        if (self) {
            v.add("packages", packages(st, u));
            v.add("pendingAddons", addons(st, u, false));
            v.add("firebaseIds", J.pub(J.a(u, "_firebaseIds")));
            v.add("discountCard", J.pub(u.get("_discountCard")));
            v.addProperty("userAds", countAds(st, id, "Published"));
            v.addProperty("favoriteAds", J.a(u, "_favAds").size());
            v.addProperty("favoriteUsers", J.a(u, "_favUsers").size());
            v.addProperty("savedSearches", J.filter(st.list("savedSearches"), s -> J.i(s, "_user", 0) == id).size());
        } else {
            v.add("packages", new JsonArray());
        }
        return v;
    }

    /** The small user of chat, orders and cart rows. */
    static JsonObject userBrief(State st, JsonObject u) {
        if (u == null) return null;
        JsonArray phones = new JsonArray();
        for (JsonElement p : J.a(u, "phones")) phones.add(J.s(p.getAsJsonObject(), "phone"));
        return J.obj("id", J.i(u, "id"), "name", J.s(u, "name"), "surname", J.s(u, "surname"), "username", J.s(u, "username"),
                "logo", J.pub(u.get("logo")), "phones", phones);
    }

    // ---------------------------------------------------------------- catalog

    /** A specification with its dependents list always present (the app iterates it unchecked). */
    static JsonObject spec(State st, Object id) {
        JsonObject s = st.find("specifications", id);
        if (s == null) return null;
        JsonObject v = J.pubObj(s);
        if (!v.has("dependents")) v.add("dependents", new JsonArray());
        if (!v.has("options")) v.add("options", new JsonArray());
        if (!v.has("allowedCharacters")) v.add("allowedCharacters", new JsonArray());
        return v;
    }

    static JsonObject brand(State st, Object id) {
        JsonObject b = st.find("brands", id);
        return b == null ? null : J.obj("id", J.i(b, "id"), "name", J.s(b, "name"), "logo", J.s(b, "logo"));
    }

    static JsonObject product(State st, Object id) {
        JsonObject p = st.find("products", id);
        return p == null ? null : J.obj("id", J.i(p, "id"), "model", J.s(p, "model"), "brand", J.i(p, "brand"), "series", J.s(p, "series"));
    }

    static JsonObject service(State st, Object id) {
        JsonObject s = st.find("services", id);
        return s == null ? null : J.obj("id", J.i(s, "id"), "name", J.s(s, "name"), "categoryId", J.i(s, "category"));
    }

    static JsonObject serviceType(State st, Object id) {
        JsonObject s = st.find("serviceTypes", id);
        return s == null ? null : J.obj("id", J.i(s, "id"), "name", J.s(s, "name"));
    }

    static JsonObject listing(State st, Object id) {
        JsonObject l = st.find("listings", id);
        return l == null ? null : J.pubObj(l);
    }

    static JsonObject equipment(State st, Object id) {
        JsonObject e = st.find("equipment", id);
        return e == null ? null : J.obj("id", J.i(e, "id"), "title", J.s(e, "title"), "group", J.s(e, "group"), "grupa", J.s(e, "group"));
    }

    /** A category without its forms (the Category / Child / GlavnaKategorija fields). */
    static JsonObject category(State st, Object id) {
        JsonObject c = st.find("categories", id);
        return c == null ? null : J.pubObj(c);
    }

    // ---------------------------------------------------------------- ads

    static JsonObject thumbnail(JsonObject ad) {
        JsonArray media = J.a(ad, "media");
        JsonObject best = null;
        for (JsonElement e : media) {
            JsonObject m = e.getAsJsonObject();
            if (!J.b(m, "visible") && m.has("visible")) continue;
            if (best == null || J.b(m, "main")) best = m;
        }
        return best == null ? null : J.obj("fd", J.s(best, "fd"), "visible", true);
    }

    static JsonArray specValues(State st, JsonObject ad, int max) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(ad, "specifications")) {
            JsonObject sv = e.getAsJsonObject();
            JsonObject s = spec(st, J.i(sv, "id"));
            if (s == null) continue;
            JsonElement val = sv.get("value");
            s.addProperty("value", val == null || val.isJsonNull() ? null : val.isJsonArray() ? join(val.getAsJsonArray()) : val.getAsString());
            if (val != null && val.isJsonArray()) s.add("values", val);
            out.add(s);
            if (max > 0 && out.size() >= max) break;
        }
        return out;
    }

    static String join(JsonArray a) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : a) b.append(b.length() > 0 ? ", " : "").append(e.getAsString());
        return b.toString();
    }

    /** True while the ad's paid promotion is active (it then goes into paidAds). */
    static boolean paid(JsonObject ad) {
        return "Active".equals(J.s(ad, "listingStatus"));
    }

    /** An ad as a list row (OglasPaidFree). */
    static JsonObject adItem(State st, JsonObject ad) {
        JsonObject owner = st.user(J.i(ad, "_user"));
        JsonObject cat = category(st, J.i(ad, "category"));
        JsonObject v = J.pubObj(ad);
        v.addProperty("user", J.i(ad, "_user"));
        v.add("listing", J.el(listing(st, J.i(ad, "listing"))));
        v.add("brand", J.el(brand(st, J.i(ad, "brand"))));
        v.add("product", J.el(product(st, J.i(ad, "product"))));
        v.add("actualProduct", v.get("product"));
        v.add("service", J.el(service(st, J.i(ad, "service"))));
        v.add("serviceType", J.el(serviceType(st, J.i(ad, "serviceType"))));
        v.add("category", J.el(cat));
        v.add("actualCategory", J.el(cat));
        v.addProperty("categoryTitle", J.s(cat, "title"));
        v.add("city", J.el(city(st, J.i(ad, "city"))));
        v.add("thumbnail", J.el(thumbnail(ad)));
        v.add("specifications", specValues(st, ad, 3));
        v.add("allSpecifications", specValues(st, ad, 0));
        v.add("compatibilities", compatibilities(st, ad));
        v.addProperty("compatibilitiesCount", J.a(ad, "compatibilities").size());
        v.addProperty("views", J.i(ad, "views", 0));
        v.addProperty("titleCompiled", J.s(ad, "title"));
        v.addProperty("ukupnoArtikal", J.i(ad, "amount", 0));
        v.addProperty("labelDescription", J.s(ad, "note"));
        v.add("phones", owner == null ? new JsonArray() : J.pub(J.a(owner, "phones")));
        for (String k : new String[]{"price", "oldPrice"}) if (!v.has(k) || v.get(k).isJsonNull()) v.addProperty(k, 0);
        v.remove("swapps");
        v.remove("equipment");
        v.remove("country");
        v.remove("location");
        v.remove("region");
        v.remove("agent");
        v.remove("accommodationUnits");
        return v;
    }

    static JsonArray compatibilities(State st, JsonObject ad) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(ad, "compatibilities")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray years = new JsonArray();
            for (JsonElement y : J.a(c, "years")) if (J.toInt(y) != null) years.add(J.toInt(y));
            out.add(J.obj("category", category(st, J.i(c, "category")), "brand", brand(st, J.i(c, "brand")),
                    "product", product(st, J.i(c, "product")), "years", years));
        }
        return out;
    }

    /** An ad as the detail model (favoriti.Ad). */
    static JsonObject adDetail(State st, JsonObject ad) {
        JsonObject v = J.pubObj(ad);
        v.add("user", J.el(user(st, st.user(J.i(ad, "_user")), false)));
        v.add("category", J.el(category(st, J.i(ad, "category"))));
        v.add("brand", J.el(brand(st, J.i(ad, "brand"))));
        v.add("product", J.el(product(st, J.i(ad, "product"))));
        v.add("service", J.el(service(st, J.i(ad, "service"))));
        v.add("serviceType", J.el(serviceType(st, J.i(ad, "serviceType"))));
        v.add("country", J.el(country(st, J.i(ad, "country"))));
        v.add("region", J.el(region(st, J.i(ad, "region"))));
        v.add("city", J.el(city(st, J.i(ad, "city"))));
        v.add("location", J.el(location(st, J.i(ad, "location"))));
        JsonObject agent = J.find(st.list("agents"), "id", J.i(ad, "agent"));
        v.add("agent", agent == null ? null : J.pub(agent));
        v.addProperty("titleCompiled", J.s(ad, "title"));
        // the ad's short link (the app shares it as https://short.example/<link>)
        v.addProperty("link", J.s(ad, "code"));
        v.add("views", new JsonArray());
        JsonArray eq = new JsonArray();
        for (JsonElement e : J.a(ad, "equipment")) if (equipment(st, J.toInt(e)) != null) eq.add(equipment(st, J.toInt(e)));
        v.add("equipment", eq);
        JsonArray specs = new JsonArray();
        for (JsonElement e : specValues(st, ad, 0)) {
            JsonObject s = e.getAsJsonObject();
            specs.add(J.obj("specification", s, "value", J.s(s, "value"), "type", J.s(s, "type")));
        }
        v.add("adsSpecifications", specs);
        v.remove("specifications");
        JsonArray swapps = new JsonArray();
        for (JsonElement e : J.a(ad, "swapps")) {
            JsonObject s = e.getAsJsonObject();
            swapps.add(J.obj("category", category(st, J.i(s, "category")), "brand", brand(st, J.i(s, "brand")),
                    "product", product(st, J.i(s, "product")), "service", service(st, J.i(s, "service")),
                    "specification1", spec(st, J.i(s, "specification1")), "specification2", spec(st, J.i(s, "specification2")),
                    "specificationValue1", J.s(s, "specificationValue1"), "specificationValue2", J.s(s, "specificationValue2")));
        }
        v.add("adsSwapps", swapps);
        v.remove("swapps");
        // compatibilities stay in the sent form (CompatibilityAddAd); compatibilitiesNew groups them by category and brand
        JsonArray grouped = new JsonArray();
        for (JsonElement e : J.a(ad, "compatibilities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject cat = category(st, J.i(c, "category"));
            String title = cat == null ? "" : J.s(cat, "title");
            JsonObject g = J.find(grouped, "category", title);
            if (g == null) grouped.add(g = J.obj("category", title, "brands", new JsonArray()));
            JsonObject b = brand(st, J.i(c, "brand"));
            if (b == null) continue;
            JsonObject gb = J.find(J.a(g, "brands"), "name", J.s(b, "name"));
            if (gb == null) J.a(g, "brands").add(gb = J.obj("name", J.s(b, "name"), "logo", J.s(b, "logo"), "products", new JsonArray(), "years", new JsonArray()));
            JsonObject p = product(st, J.i(c, "product"));
            if (p != null) J.a(gb, "products").add(J.obj("name", J.s(p, "model"), "years", J.pub(J.a(c, "years"))));
            else J.a(gb, "years").addAll(J.a(c, "years").deepCopy());
        }
        v.add("compatibilitiesNew", grouped);
        if (!v.has("mediaMeta")) v.add("mediaMeta", J.pub(J.a(ad, "media")));
        v.addProperty("updatedAt", J.s(ad, "refreshed") != null ? J.s(ad, "refreshed") : J.s(ad, "createdAt"));
        return v;
    }
}
