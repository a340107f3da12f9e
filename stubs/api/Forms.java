/*
 * Registers the form routes. A form is looked up by seo, then by a positive id, and its "_fields"
 * are expanded with Catalog.field against the form's category. "/form/add" checks each submitted
 * value against the field's required flag and the specification's options, and returns an error
 * object at the first field that fails. Otherwise it appends the request to "formRequests".
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import api.ApiServer.Req;

/**
 * Stand-alone forms (the vehicle registration calculator, TehnickiPregledFragment): a form is
 * found by its seo or id and sent back as a category with its fields; a filled form is checked
 * against its fields and kept in "formRequests".
 */
final class Forms {
    private Forms() {
    }

    static void register(ApiServer s) {
        State st = s.getState();

        s.on("/form/getFormBySeo", r -> {
            JsonObject f = byKey(st, r.str("seo"), r.integer("id"));
            if (f == null) return J.obj("category", null);
            JsonObject v = J.obj("id", J.i(f, "id"), "title", J.s(f, "title"), "seo", J.s(f, "seo"));
            JsonObject c = st.find("categories", J.i(f, "category"));
            JsonArray fields = new JsonArray();
            JsonArray src = J.a(f, "_fields");
            for (int n = 0; n < src.size(); n++) fields.add(Catalog.field(st, c, src.get(n).getAsJsonObject(), n));
            v.add("fields", fields);
            return J.obj("category", v);
        });

        s.on("/form/categoryHasForm", r -> J.obj("hasForm", J.find(st.list("forms"), "category", r.integer("category")) != null));

        // multipart: form (seo or id), category, specifications ([{id, value}]), other fields under their type
        s.on("/form/add", r -> {
            String key = r.str("form");
            Integer id = J.toInt(r.get("category"));
            JsonObject f = byKey(st, key, key != null && key.matches("\\d+") ? Integer.valueOf(key) : id);
            if (f == null) return J.obj("error", "Forma ne postoji");
            JsonObject values = new JsonObject();
            JsonElement sent = r.get("specifications");
            if (sent != null && sent.isJsonArray())
                for (JsonElement e : sent.getAsJsonArray())
                    values.add("s" + J.i(e.getAsJsonObject(), "id"), e.getAsJsonObject().get("value"));
            JsonObject out = J.obj("id", st.nextId("formRequests"), "form", J.i(f, "id"), "createdAt", J.now());
            for (JsonElement e : J.a(f, "_fields")) {
                JsonObject field = e.getAsJsonObject();
                Integer spec = J.i(field, "specification");
                String name = spec != null ? J.s(st.find("specifications", spec), "title") : J.s(field, "type");
                String value = spec != null ? J.s(values, "s" + spec) : r.str(J.s(field, "type"));
                if (value == null || value.trim().isEmpty()) {
                    if (J.b(field, "required")) return J.obj("error", "Polje \"" + (spec != null ? name : J.s(field, "group")) + "\" je obavezno");
                    continue;
                }
                JsonArray options = spec != null ? J.a(st.find("specifications", spec), "options") : new JsonArray();
                if (options.size() > 0 && !J.contains(options, value)) return J.obj("error", "Neispravna vrijednost za \"" + name + "\"");
                out.addProperty(name, value.trim());
            }
            JsonObject u = st.authOrNull(r);
            if (u != null) out.addProperty("_user", J.i(u, "id"));
            st.list("formRequests").add(out);
            return J.obj("status", "OK", "request", J.pub(out));
        });
    }

    /** The form with this seo, else with this id. */
    static JsonObject byKey(State st, String seo, Integer id) {
        JsonObject f = seo == null || seo.isEmpty() ? null : J.find(st.list("forms"), "seo", seo);
        if (f == null && id != null && id > 0) f = st.find("forms", id);
        return f;
    }
}
