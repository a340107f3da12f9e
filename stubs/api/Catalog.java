/*
 * Registers reference-data routes on the ApiServer; each handler reads the shared State lists
 * ("categories", "groups", "brands", "products", "services", "listings" and others) and answers
 * with JSON built through J. Records are copied with J.pubObj or J.pub, so keys starting with "_"
 * are not sent. A category's "_form" and "_filters" entries are expanded by field and filter into
 * form entries with positions, default flags and the lists they refer to. A sub-category without
 * its own filters uses its parent's. inCategory matches every category for a record without
 * "categories", and otherwise also matches through the category's parent. search scans categories,
 * then brands and their products under each non-parent category, and returns at most size hits (10
 * when size is zero or less).
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import api.ApiServer.ApiError;
import api.ApiServer.Req;

/**
 * Reference data: categories (a parent category, its groups and their sub-categories), the ad form
 * ("_form" fields) and the search form ("_filters") of each category, specifications, brands and
 * products, equipment, services, promotion listings, report types and the text-search hits.
 */
final class Catalog {
    private Catalog() {
    }

    static void register(ApiServer s) {
        State st = s.getState();

        s.on("/category/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : parents(st)) {
                JsonObject v = J.pubObj(c);
                v.add("children", children(st, J.i(c, "id"), null));
                out.add(v);
            }
            return J.obj("categories", out);
        });

        s.on("/category/listWithGroups", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : parents(st)) {
                JsonObject v = J.pubObj(c);
                JsonArray groups = new JsonArray();
                for (JsonElement g : st.list("groups"))
                    if (J.i(g.getAsJsonObject(), "parentCategory", 0) == J.i(c, "id", -1)) groups.add(group(st, g.getAsJsonObject()));
                v.add("groups", groups);
                out.add(v);
            }
            return J.obj("categories", out);
        });

        s.on("/category/listByGroup", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : children(st, null, r.integer("group", -1))) {
                JsonObject v = e.getAsJsonObject();
                v.add("children", new JsonArray());
                out.add(v);
            }
            return J.obj("categories", out);
        });

        s.on("/group/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement g : st.list("groups")) out.add(group(st, g.getAsJsonObject()));
            return J.obj("groups", out);
        });

        s.on("/category/getBySeoWithFilters", r -> {
            JsonObject c = bySeo(st, r);
            if (c == null) return J.obj("category", null);
            JsonObject v = J.pubObj(c);
            JsonArray filters = new JsonArray();
            JsonArray src = J.a(c, "_filters");
            if (src.size() == 0) src = J.a(st.find("categories", J.i(c, "parentCategory")), "_filters");
            for (int n = 0; n < src.size(); n++) filters.add(filter(st, src.get(n).getAsJsonObject(), n));
            v.add("filters", filters);
            if (!v.has("sortings")) v.add("sortings", J.pub(st.db.get("sortings")));
            return J.obj("category", v);
        });

        s.on("/category/getBySeoWithAdAddingForm", r -> {
            JsonObject c = bySeo(st, r);
            if (c == null) throw new ApiError(404, "No category " + r.str("seo"));
            if (J.b(c, "parent")) return J.obj("category", J.pubObj(c), "error", "Izaberite potkategoriju");
            JsonObject v = J.pubObj(c);
            JsonArray fields = new JsonArray();
            JsonArray src = J.a(c, "_form");
            for (int n = 0; n < src.size(); n++) fields.add(field(st, c, src.get(n).getAsJsonObject(), n));
            v.add("fields", fields);
            return J.obj("category", v);
        });

        s.on("/specification/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("specifications")) out.add(Views.spec(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("specifications", out);
        });

        s.on("/specification/get", r -> {
            JsonObject sp = Views.spec(st, r.integer("id"));
            if (sp == null) throw new ApiError(404, "No specification " + r.str("id"));
            return J.obj("specification", sp);
        });

        s.on("/specification/listByCategory", r -> {
            JsonObject c = st.find("categories", r.integer("category"));
            JsonArray out = new JsonArray();
            if (c != null) for (JsonElement e : J.a(c, "_form")) {
                Integer id = J.i(e.getAsJsonObject(), "specification");
                if (id != null && Views.spec(st, id) != null) out.add(Views.spec(st, id));
            }
            return J.obj("specifications", out);
        });

        s.on("/brand/listByCategory", r -> J.obj("brands", brands(st, r.integer("category"))));

        s.on("/product/listByBrandAndCategory", r -> {
            Integer brand = r.integer("brand");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("products")) {
                JsonObject p = e.getAsJsonObject();
                if (brand != null && J.i(p, "brand", 0) == brand) out.add(Views.product(st, J.i(p, "id")));
            }
            return J.obj("products", out);
        });

        // specifications of a known phone model, to fill the ad form
        s.on("/phones/get", r -> {
            JsonObject p = st.find("products", r.integer("product"));
            JsonArray specs = new JsonArray();
            if (p != null && J.i(p, "brand", 0) == r.integer("brand", -1)) for (JsonElement e : J.a(p, "_specs")) {
                JsonObject sv = e.getAsJsonObject();
                JsonObject sp = Views.spec(st, J.i(sv, "id"));
                if (sp != null) specs.add(J.obj("specification", sp, "value", J.s(sv, "value"), "type", J.s(sp, "type")));
            }
            return J.obj("ad", J.obj("brand", Views.brand(st, r.integer("brand")), "product", p == null ? null : Views.product(st, J.i(p, "id")), "adsSpecifications", specs));
        });

        s.on("/equipment/listByCategory", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("equipment"))
                if (inCategory(st, e.getAsJsonObject(), r.integer("category"))) out.add(Views.equipment(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("equipment", out);
        });

        s.on("/service/listByCategory", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("services"))
                if (inCategory(st, e.getAsJsonObject(), r.integer("category"))) out.add(Views.service(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("services", out);
        });

        s.on("/serviceType/listByService", r -> J.obj("serviceTypes", serviceTypes(st, r.integer("service"), null)));
        s.on("/serviceType/listByServiceAndCategory", r -> J.obj("serviceTypes", serviceTypes(st, r.integer("service"), r.integer("category"))));

        // the paid user packages, as offers (Listing shape) to buy or extend a package
        s.on("/listing/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (J.toDouble(p.get("price")) == null || J.toDouble(p.get("price")) <= 0) continue;
                JsonArray options = new JsonArray();
                options.add("Trajanje " + J.i(p, "duration", 30) + " dana");
                for (JsonElement l : J.a(p, "_limits")) {
                    JsonObject c = st.find("categories", J.i(l.getAsJsonObject(), "category"));
                    if (c != null) options.add(J.s(c, "title") + ": do " + J.i(l.getAsJsonObject(), "adLimit") + " oglasa");
                }
                out.add(J.obj("id", J.i(p, "id"), "name", J.s(p, "name"), "price", J.toDouble(p.get("price")),
                        "duration", J.i(p, "duration", 30), "options", options, "selected", false));
            }
            return J.obj("listings", out);
        });
        // promotion packages of an ad in a category

        s.on("/listing/listByCategory", r -> J.obj("listings", listings(st, r.integer("category"), true)));

        s.on("/adsReportType/list", r -> J.obj("adsReports", J.pub(st.list("reportTypes"))));

        s.on("/elastic/searchCBP", r -> J.obj("result", search(st, r.str("search"), r.integer("size", 10))));
    }

    // ---------------------------------------------------------------- category tree

    static java.util.List<JsonObject> parents(State st) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : st.list("categories")) if (J.b(e.getAsJsonObject(), "parent")) out.add(e.getAsJsonObject());
        return out;
    }

    /** Sub-categories (Child) of a parent category and/or of a group. */
    static JsonArray children(State st, Integer parent, Integer group) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (J.b(c, "parent")) continue;
            if (parent != null && J.i(c, "parentCategory", 0) != parent) continue;
            if (group != null && J.i(c, "group", 0) != group) continue;
            out.add(J.pub(c));
        }
        return out;
    }

    static JsonObject group(State st, JsonObject g) {
        JsonObject v = J.pubObj(g);
        JsonArray categories = children(st, null, J.i(g, "id"));
        for (JsonElement c : categories) {
            JsonArray services = new JsonArray();
            for (JsonElement e : st.list("services"))
                if (J.i(e.getAsJsonObject(), "category", 0) == J.i(c.getAsJsonObject(), "id", -1)) services.add(Views.service(st, J.i(e.getAsJsonObject(), "id")));
            c.getAsJsonObject().add("services", services);
        }
        v.add("categories", categories);
        return v;
    }

    static JsonObject bySeo(State st, Req r) {
        String seo = r.str("seo");
        JsonObject c = seo == null || seo.isEmpty() ? null : J.find(st.list("categories"), "seo", seo);
        if (c == null && r.integer("id") != null && r.integer("id") > 0) c = st.find("categories", r.integer("id"));
        return c;
    }

    /** True when a record with "categories" (ids) belongs to the category or to its parent; none = all. */
    static boolean inCategory(State st, JsonObject rec, Integer category) {
        JsonArray cats = J.a(rec, "categories");
        if (category == null || cats.size() == 0) return true;
        if (J.contains(cats, category)) return true;
        JsonObject c = st.find("categories", category);
        return c != null && J.contains(cats, J.i(c, "parentCategory"));
    }

    static JsonArray brands(State st, Integer category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("brands")) {
            JsonObject b = e.getAsJsonObject();
            if (!inCategory(st, b, category)) continue;
            JsonObject v = Views.brand(st, J.i(b, "id"));
            v.addProperty("stared", J.b(b, "stared"));
            if (category != null) v.addProperty("categoryId", category);
            out.add(v);
        }
        return out;
    }

    static JsonArray serviceTypes(State st, Integer service, Integer category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("serviceTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (service != null && J.i(t, "service", 0) != service) continue;
            if (!inCategory(st, t, category)) continue;
            out.add(Views.serviceType(st, J.i(t, "id")));
        }
        return out;
    }

    static JsonArray listings(State st, Integer category, boolean paidOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("listings")) {
            JsonObject l = e.getAsJsonObject();
            if (paidOnly && J.toDouble(l.get("price")) != null && J.toDouble(l.get("price")) == 0) continue;
            if (!inCategory(st, l, category)) continue;
            JsonObject v = J.pubObj(l);
            v.addProperty("selected", false);
            out.add(v);
        }
        return out;
    }

    // ---------------------------------------------------------------- forms

    /** One field of the ad form, with the lists it needs (brands, countries, equipment...). */
    static JsonObject field(State st, JsonObject c, JsonObject f, int pos) {
        JsonObject v = J.pubObj(f);
        String type = J.s(f, "type");
        int cat = J.i(c, "id", 0);
        if (!v.has("position")) v.addProperty("position", pos);
        if (!v.has("required")) v.addProperty("required", false);
        if (!v.has("dependents")) v.add("dependents", new JsonArray());
        if (Views.isRef(f.get("specification"))) v.add("specification", J.el(Views.spec(st, J.i(f, "specification"))));
        switch (type == null ? "" : type) {
            case "brand":
                v.add("brands", brands(st, cat));
                break;
            case "country":
                JsonArray countries = new JsonArray();
                for (JsonElement e : st.list("countries")) countries.add(Views.country(st, J.i(e.getAsJsonObject(), "id")));
                v.add("countries", countries);
                break;
            case "equipment":
                JsonArray eq = new JsonArray();
                for (JsonElement e : st.list("equipment")) {
                    JsonObject x = e.getAsJsonObject();
                    if (inCategory(st, x, cat) && (J.s(f, "group") == null || J.s(f, "group").equals(J.s(x, "group"))))
                        eq.add(J.obj("equipment", Views.equipment(st, J.i(x, "id"))));
                }
                v.add("equipment", eq);
                break;
            case "swapp":
            case "compatibility":
                JsonArray cats = new JsonArray();
                for (JsonElement id : J.a(f, "categories")) if (Views.category(st, J.toInt(id)) != null) cats.add(Views.category(st, J.toInt(id)));
                v.add("categories", cats);
                break;
            case "service":
                JsonArray services = new JsonArray();
                for (JsonElement e : st.list("services"))
                    if (inCategory(st, e.getAsJsonObject(), cat)) services.add(Views.service(st, J.i(e.getAsJsonObject(), "id")));
                v.add("services", services);
                break;
            case "listings":
                JsonArray ls = new JsonArray();
                boolean first = true;
                for (JsonElement e : listings(st, cat, false)) {
                    JsonObject l = e.getAsJsonObject();
                    boolean free = J.toDouble(l.get("price")) != null && J.toDouble(l.get("price")) == 0;
                    ls.add(J.obj("listing", l, "selected", free && first));
                    if (free) first = false;
                }
                v.add("listings", ls);
                break;
            default:
        }
        if (f.has("fields")) {
            JsonArray sub = new JsonArray();
            JsonArray src = J.a(f, "fields");
            for (int n = 0; n < src.size(); n++) sub.add(field(st, c, src.get(n).getAsJsonObject(), n));
            v.add("fields", sub);
        }
        return v;
    }

    /** One filter of the search form; rank basic/detailed, input select/multiselect/text/checkbox/range. */
    static JsonObject filter(State st, JsonObject f, int pos) {
        JsonObject v = J.pubObj(f);
        if (Views.isRef(f.get("specification"))) v.add("specification", J.el(Views.spec(st, J.i(f, "specification"))));
        if (!v.has("position")) v.addProperty("position", pos);
        if (!v.has("id")) v.addProperty("id", pos + 1);
        if (!v.has("rank")) v.addProperty("rank", "basic");
        if (!v.has("type")) v.addProperty("type", v.has("specification") ? "specification" : J.s(f, "name"));
        if (!v.has("name")) v.addProperty("name", v.has("specification") ? J.s(J.o(v, "specification"), "title") : J.s(v, "type"));
        return v;
    }

    // ---------------------------------------------------------------- text search

    static JsonObject crumb(String type, Integer id, String title, String seo) {
        return J.obj("type", type, "id", id, "title", title, "seo", seo);
    }

    /** The path of a sub-category: its parent category, its group, itself. */
    static JsonArray path(State st, JsonObject c) {
        JsonArray out = new JsonArray();
        JsonObject parent = st.find("categories", J.i(c, "parentCategory"));
        JsonObject group = st.find("groups", J.i(c, "group"));
        if (parent != null) out.add(crumb("parentCategory", J.i(parent, "id"), J.s(parent, "title"), J.s(parent, "seo")));
        if (group != null) out.add(crumb("group", J.i(group, "id"), J.s(group, "title"), J.s(group, "seo")));
        out.add(crumb(J.b(c, "parent") ? "parentCategory" : "subCategory", J.i(c, "id"), J.s(c, "title"), J.s(c, "seo")));
        return out;
    }

    static JsonArray search(State st, String query, int size) {
        JsonArray out = new JsonArray();
        String q = J.norm(query).trim();
        if (q.isEmpty()) return out;
        if (size <= 0) size = 10;
        for (JsonElement e : st.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (J.norm(J.s(c, "title")).contains(q) || J.norm(J.s(c, "seo")).contains(q))
                out.add(J.obj("title", J.s(c, "title"), "breadcrumbs", path(st, c)));
        }
        for (JsonElement e : st.list("brands")) {
            JsonObject b = e.getAsJsonObject();
            boolean brandHit = J.norm(J.s(b, "name")).contains(q);
            for (JsonElement ce : st.list("categories")) {
                JsonObject c = ce.getAsJsonObject();
                if (J.b(c, "parent") || !J.contains(J.a(b, "categories"), J.i(c, "id"))) continue;
                if (brandHit) {
                    JsonArray p = path(st, c);
                    p.add(crumb("brand", J.i(b, "id"), J.s(b, "name"), J.norm(J.s(b, "name")).replaceAll("[^a-z0-9]+", "-")));
                    out.add(J.obj("title", J.s(b, "name"), "breadcrumbs", p));
                }
                for (JsonElement pe : st.list("products")) {
                    JsonObject pr = pe.getAsJsonObject();
                    if (J.i(pr, "brand", 0) != J.i(b, "id", -1)) continue;
                    String full = J.s(b, "name") + " " + J.s(pr, "model");
                    if (!J.norm(full).contains(q) && !J.norm(J.s(pr, "model")).contains(q)) continue;
                    JsonArray p = path(st, c);
                    p.add(crumb("brand", J.i(b, "id"), J.s(b, "name"), J.norm(J.s(b, "name")).replaceAll("[^a-z0-9]+", "-")));
                    p.add(crumb("product", J.i(pr, "id"), J.s(pr, "model"), J.norm(J.s(pr, "model")).replaceAll("[^a-z0-9]+", "-")));
                    out.add(J.obj("title", full, "breadcrumbs", p));
                }
            }
        }
        JsonArray limited = new JsonArray();
        for (int n = 0; n < out.size() && n < size; n++) limited.add(out.get(n));
        return limited;
    }
}
