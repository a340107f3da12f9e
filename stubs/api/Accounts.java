/*
 * Serves account endpoints from in-memory JSON: register must be called with the server, and it
 * installs one handler per path through s.on, each reading the request through Req and returning a
 * JSON object or throwing ApiError with a status code. All handlers share the server's State,
 * reading and changing its lists of users, places, user types and packages in place, so a later
 * request sees what an earlier one wrote. The SMS flow links them: /auth/sms issues a code for a
 * phone, both verify paths consume it and add the phone to the shared _verifiedPhones array, and
 * /user/update refuses a new profile number that is not in that array. A first /user/update that
 * names a known user type completes the registration with that type, a username made unique by
 * numeric suffixes and the type's first package priced at zero, while /auth/login checks the
 * stored _password.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.ApiServer.ApiError;
import api.ApiServer.Req;

/** Accounts and tokens, profiles, places, user types and packages, settings and small lookups. */
final class Accounts {
    private Accounts() {
    }

    static void register(ApiServer s) {
        State st = s.getState();

        // ------------------------------------------------------------ SMS code and log-in

        s.on("/auth/sms", r -> {
            String phone = State.digits(r.str("phone"));
            if (phone.length() < 6) return J.obj("status", -2, "error", "Neispravan broj telefona");
            JsonObject caller = st.authOrNull(r);
            JsonObject owner = st.userByPhone(phone);
            if (caller != null) {
                // a logged-in user verifying another number: it must not be someone else's
                if (owner != null && J.i(owner, "id", 0) != J.i(caller, "id", -1)) return J.obj("status", 1, "user", Views.user(st, owner, false));
            } else if (owner != null && signsInWithPassword(owner)) {
                return J.obj("status", 1, "user", Views.user(st, owner, false));
            }
            if (owner != null && J.b(owner, "blocked")) return J.obj("status", -3, "error", "Korisnik je blokiran");
            String code = st.issueSmsCode(phone);
            if (code == null) return J.obj("status", -1);
            return J.obj("status", owner == null ? 2 : 0);
        });

        s.on("/auth/verifySmsCode", r -> {
            String phone = State.digits(r.str("phone"));
            if (!st.takeSmsCode(phone, r.str("code"))) return J.obj("status", -1, "error", "Invalid code");
            verified(st).add(phone);
            JsonObject u = st.userByPhone(phone);
            if (u == null) u = newUser(st, phone, null);
            boolean registered = J.s(u, "username") != null;
            return J.obj("status", registered ? 1 : 0, "token", st.issueToken(J.i(u, "id")), "user", Views.user(st, u, true));
        });

        s.on("/auth/justVerifySmsCode", r -> {
            String phone = State.digits(r.str("phone"));
            if (!st.takeSmsCode(phone, r.str("code"))) return J.obj("status", "ERROR");
            verified(st).add(phone);
            return J.obj("status", "OK");
        });

        s.on("/auth/login", r -> {
            JsonObject u = st.userByPhone(r.str("phone"));
            if (u == null || J.s(u, "_password") == null) return J.obj("error", "No authentication for user with given phone found!");
            if (!J.s(u, "_password").equals(r.str("password"))) return J.obj("error", "Invalid phone or password");
            if (J.b(u, "blocked")) return J.obj("error", "Korisnik je blokiran");
            return J.obj("token", st.issueToken(J.i(u, "id")), "user", Views.user(st, u, true));
        });

        // ------------------------------------------------------------ users

        s.on("/user/getById", r -> {
            JsonObject me = r.has("token") ? st.auth(r) : null;
            int id = r.integer("id", me == null ? -1 : J.i(me, "id"));
            JsonObject u = st.user(id);
            if (u == null) throw new ApiError(404, "No user " + id);
            boolean self = me != null && J.i(me, "id") == id;
            JsonObject out = J.obj("user", Views.user(st, u, self), "activeAdsCount", Views.countAds(st, id, "Published"));
            if (self) {
                out.addProperty("favouriteAdsCount", J.a(u, "_favAds").size());
                out.addProperty("savedSearchesCount", J.filter(st.list("savedSearches"), x -> J.i(x, "_user", 0) == id).size());
                out.addProperty("savedProfilesCount", J.a(u, "_favUsers").size());
            }
            return out;
        });

        s.on("/user/getByUsername", r -> {
            JsonObject u = st.userByUsername(r.str("username"));
            if (u == null) throw new ApiError(404, "No user " + r.str("username"));
            return J.obj("user", Views.user(st, u, false), "activeAdsCount", Views.countAds(st, J.i(u, "id"), "Published"));
        });

        s.on("/user/update", r -> update(st, r));

        s.on("/user/changePass", r -> {
            JsonObject u = st.auth(r);
            String old = r.str("oldPassword"), neu = r.str("newPassword");
            if (J.s(u, "_password") != null && !J.s(u, "_password").equals(old)) return J.obj("status", -1, "error", "Pogrešna stara lozinka");
            if (neu == null || neu.length() < 6) return J.obj("status", -2, "error", "Lozinka mora imati najmanje 6 karaktera");
            u.addProperty("_password", neu);
            return J.obj("status", 0, "userId", J.i(u, "id"));
        });

        s.on("/user/addFirebaseId", r -> {
            JsonObject u = st.auth(r);
            String id = r.str("firebaseId");
            if (id == null || id.isEmpty()) return J.obj("status", "ERROR");
            if (!J.contains(J.a(u, "_firebaseIds"), id)) J.a(u, "_firebaseIds").add(id);
            return J.obj("status", "OK");
        });

        s.on("/user/removeFirebaseId", r -> {
            JsonObject u = st.auth(r);
            if (r.str("firebaseId") != null) J.remove(J.a(u, "_firebaseIds"), r.str("firebaseId"));
            return J.obj("status", "OK");
        });

        // favourite users (saved profiles)
        s.on("/user/listFavourites", r -> {
            JsonObject u = st.auth(r);
            int type = r.integer("type", 0);
            JsonArray all = new JsonArray();
            for (JsonElement id : J.a(u, "_favUsers")) {
                JsonObject f = st.user(J.toInt(id));
                if (f == null) continue;
                if (type > 0 && J.i(f, "type", 0) != type && J.i(st.find("userTypes", J.i(f, "type")), "parent", 0) != type) continue;
                all.add(Views.user(st, f, false));
            }
            return J.obj("favouriteUsers", J.page(all, r.integer("page", 1), r.integer("limit", 20)));
        });
        s.on("/user/addToFavourites", r -> favouriteUser(st, r, true));
        s.on("/user/removeFromFavourites", r -> favouriteUser(st, r, false));

        // ------------------------------------------------------------ places

        s.on("/country/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : st.list("countries")) out.add(Views.country(st, J.i(c.getAsJsonObject(), "id")));
            return J.obj("countries", out);
        });

        s.on("/city/listByCountry", r -> {
            int country = countryOf(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("cities"))
                if (J.i(e.getAsJsonObject(), "country", 0) == country) out.add(Views.city(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("cities", out);
        });

        s.on("/city/listByCountryWithinRegions", r -> {
            int country = countryOf(r);
            JsonArray regions = new JsonArray();
            for (JsonElement e : st.list("regions")) {
                JsonObject reg = e.getAsJsonObject();
                if (J.i(reg, "country", 0) != country) continue;
                JsonArray cities = new JsonArray();
                for (JsonElement c : st.list("cities"))
                    if (J.i(c.getAsJsonObject(), "region", 0) == J.i(reg, "id", -1)) cities.add(Views.city(st, J.i(c.getAsJsonObject(), "id")));
                regions.add(J.obj("id", J.i(reg, "id"), "name", J.s(reg, "name"), "cities", cities));
            }
            return J.obj("regions", regions);
        });

        s.on("/location/listByCity", r -> {
            int city = r.integer("city", -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("locations"))
                if (J.i(e.getAsJsonObject(), "city", 0) == city) out.add(Views.location(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("locations", out);
        });

        s.on("/closerlocation/list", r -> {
            String q = J.norm(r.str("search"));
            Integer city = r.integer("city");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("closerLocations")) {
                JsonObject c = e.getAsJsonObject();
                if (city != null && J.i(c, "city", city) != city) continue;
                if (J.norm(J.s(c, "name")).contains(q)) out.add(J.s(c, "name"));
                if (out.size() >= r.integer("size", 10)) break;
            }
            return J.obj("cloaserLocations", out);
        });

        // ------------------------------------------------------------ user types and packages

        s.on("/usertype/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("userTypes"))
                if (J.i(e.getAsJsonObject(), "parent") == null) out.add(Views.userType(st, J.i(e.getAsJsonObject(), "id")));
            return J.obj("userTypes", out);
        });

        s.on("/package/listByUserType", r -> {
            int type = r.integer("id", -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("packages"))
                if (J.contains(J.a(e.getAsJsonObject(), "userTypes"), type)) out.add(J.pub(e));
            return J.obj("packages", out);
        });

        s.on("/packagecategory/getByPackage", r -> {
            JsonObject p = st.find("packages", r.integer("package"));
            JsonArray out = new JsonArray();
            if (p != null) for (JsonElement e : J.a(p, "_limits")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject c = st.find("categories", J.i(l, "category"));
                if (c != null) out.add(J.obj("adLimit", J.i(l, "adLimit"), "package", J.i(p, "id"),
                        "category", J.obj("title", J.s(c, "title"), "online", J.b(c, "online"), "parent", J.b(c, "parent"))));
            }
            return J.obj("results", out);
        });

        // ------------------------------------------------------------ app settings

        s.on("/settings", r -> J.obj("settings", J.pub(st.db.get("settings"))));

        s.on("/adunit/list", r -> J.obj("positions", J.pub(st.db.get("adUnits"))));

        s.on("/updateLogs/get", r -> {
            JsonObject log = J.find(st.list("updateLogs"), "version", r.str("version"));
            JsonArray pages = new JsonArray();
            // a page given as a path is an image the server serves itself: sent as its full address
            if (log != null) for (JsonElement p : J.a(log, "pages")) pages.add(p.getAsString().startsWith("/") ? st.baseUrl + p.getAsString() : p.getAsString());
            return J.obj("updateLog", log == null ? null : J.obj("pages", pages));
        });
    }

    // ---------------------------------------------------------------- helpers

    static boolean signsInWithPassword(JsonObject u) {
        return J.s(u, "_password") != null && J.i(u, "type", 1) != 1;
    }

    static JsonArray verified(State st) {
        return J.a(st.db, "_verifiedPhones");
    }

    /** A user known only by a verified phone; /user/update completes the registration. */
    static JsonObject newUser(State st, String phone, String name) {
        JsonObject u = J.obj("id", st.nextId("users"), "name", name, "username", null, "approved", true, "blocked", false,
                "allowMessages", true, "createdAt", J.now(), "active", J.now());
        JsonArray phones = new JsonArray();
        phones.add(J.obj("id", st.seq("phones"), "phone", phone, "visible", true, "viber", false, "whatsapp", false));
        u.add("phones", phones);
        u.add("userAddresses", new JsonArray());
        st.list("users").add(u);
        return u;
    }

    private static int countryOf(Req r) {
        Integer c = r.integer("id");
        if (c == null) c = r.integer("country");
        return c == null ? -1 : c;
    }

    private static JsonObject favouriteUser(State st, Req r, boolean add) {
        JsonObject u = st.auth(r);
        Integer other = r.integer("userToAddId");
        if (other == null || st.user(other) == null) return J.obj("status", -2);
        if (other.equals(J.i(u, "id"))) return J.obj("status", -3);
        JsonArray fav = J.a(u, "_favUsers");
        if (add && !J.contains(fav, other)) fav.add(other);
        if (!add) J.remove(fav, other);
        return J.obj("status", 0, "userId", J.i(u, "id"), "userToAddId", other);
    }

    /**
     * /user/update, as one JSON body (RegistrujSeRequest) or as multipart parts with an optional
     * "logo" file. The first update with a type completes a registration: username, the type's
     * free package (the only package active without payment) and, if given, a password.
     */
    private static JsonElement update(State st, Req r) {
        JsonObject u = st.auth(r);
        Integer target = r.integer("user");
        if (target != null && !target.equals(J.i(u, "id"))) throw new ApiError(403, "Not your profile");
        for (String k : new String[]{"name", "surname", "gender", "description"}) {
            String v = r.str(k);
            if (r.get(k) != null) u.addProperty(k, v == null || v.equals("null") || v.isEmpty() ? null : v);
        }
        if (r.has("email")) u.add("email", J.obj("email", r.str("email")));
        if (r.has("birthday")) u.addProperty("birthday", birthday(r.str("birthday")));
        if (r.get("allowMessages") != null) u.addProperty("allowMessages", r.bool("allowMessages"));
        if (r.has("firebaseId") && !J.contains(J.a(u, "_firebaseIds"), r.str("firebaseId"))) J.a(u, "_firebaseIds").add(r.str("firebaseId"));
        if (r.has("password")) {
            if (r.str("password").length() < 6) return J.obj("status", -2, "error", "Lozinka mora imati najmanje 6 karaktera");
            u.addProperty("_password", r.str("password"));
        }
        // phones: a number not yet on the profile must have been confirmed by an SMS code
        for (String k : new String[]{"phonesUpdate", "phonesAdd"}) {
            JsonElement list = r.get(k);
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String digits = State.digits(J.s(p, "phone"));
                JsonObject existing = J.i(p, "id") != null ? J.find(J.a(u, "phones"), "id", J.i(p, "id")) : null;
                JsonObject sameNumber = null;
                for (JsonElement x : J.a(u, "phones"))
                    if (State.digits(J.s(x.getAsJsonObject(), "phone")).equals(digits)) sameNumber = x.getAsJsonObject();
                if (!digits.isEmpty() && sameNumber == null && !J.contains(verified(st), digits))
                    return J.obj("status", -2, "error", "Broj telefona nije potvrđen.");
                JsonObject other = digits.isEmpty() ? null : st.userByPhone(digits);
                if (other != null && J.i(other, "id", 0) != J.i(u, "id", -1)) return J.obj("status", 1, "error", "Broj telefona se već koristi.");
                JsonObject target2 = existing != null ? existing : sameNumber;
                if (target2 == null) {
                    target2 = J.obj("id", st.seq("phones"));
                    J.a(u, "phones").add(target2);
                }
                if (!digits.isEmpty()) target2.addProperty("phone", digits);
                for (String f : new String[]{"visible", "viber", "whatsapp"})
                    if (p.has(f)) target2.addProperty(f, J.b(p, f));
                if (!p.has("visible") && !target2.has("visible")) target2.addProperty("visible", true);
            }
        }
        // addresses: ids of country / region / city / location
        for (String k : new String[]{"addressesUpdate", "addressesAdd"}) {
            JsonElement list = r.get(k);
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                JsonArray mine = J.a(u, "userAddresses");
                JsonObject target2 = J.i(a, "id") != null ? J.find(mine, "id", J.i(a, "id")) : null;
                if (target2 == null && k.equals("addressesUpdate") && mine.size() > 0 && J.i(a, "id") == null) target2 = mine.get(0).getAsJsonObject();
                if (target2 == null) {
                    target2 = J.obj("id", st.seq("addresses"), "main", mine.size() == 0);
                    mine.add(target2);
                }
                for (String f : new String[]{"country", "region", "city", "location"})
                    if (J.i(a, f) != null && J.i(a, f) > 0) target2.addProperty(f, J.i(a, f));
                JsonObject city = st.find("cities", J.i(target2, "city"));
                if (city != null) target2.addProperty("region", J.i(city, "region"));
                if (J.s(a, "street") != null) target2.addProperty("street", J.s(a, "street"));
            }
        }
        for (ApiServer.FilePart f : r.files)
            if (f.name.equals("logo") || f.name.equals("file")) u.add("logo", J.obj("fdLogo", st.putMedia(f)));
        if (r.has("logo") && r.str("logo").equals("null")) u.add("logo", null);
        // a chosen type completes the registration
        Integer type = r.integer("type");
        if (type != null && st.find("userTypes", type) != null && (J.s(u, "username") == null || J.i(u, "type") == null)) {
            u.addProperty("type", type);
            if (J.s(u, "username") == null) u.addProperty("username", username(st, u));
            JsonArray pk = J.a(u, "_packages");
            if (pk.size() == 0) {
                for (JsonElement e : st.list("packages")) {
                    JsonObject p = e.getAsJsonObject();
                    if (J.contains(J.a(p, "userTypes"), type) && J.toDouble(p.get("price")) != null && J.toDouble(p.get("price")) == 0) {
                        pk.add(J.obj("package", J.i(p, "id"), "paid", true, "activated", J.now(), "expiration", J.day(J.i(p, "duration", 365))));
                        break;
                    }
                }
            }
        }
        JsonObject up = J.o(r.body, "userPackage");
        if (up != null && J.i(up, "package") != null) requestPackage(st, u, J.i(up, "package"));
        return J.obj("status", 0, "token", r.str("token"), "user", Views.user(st, u, true));
    }

    /** A package asked for and not yet paid: it is listed without activation until paid. */
    static void requestPackage(State st, JsonObject u, int packageId) {
        JsonObject p = st.find("packages", packageId);
        if (p == null) return;
        if (J.toDouble(p.get("price")) != null && J.toDouble(p.get("price")) == 0) {
            J.a(u, "_packages").add(J.obj("package", packageId, "paid", true, "activated", J.now(), "expiration", J.day(J.i(p, "duration", 365))));
        } else if (J.find(J.a(u, "_packages"), "package", packageId) == null) {
            J.a(u, "_packages").add(J.obj("package", packageId, "paid", false));
        }
    }

    private static String username(State st, JsonObject u) {
        String base = J.norm(J.s(u, "name") == null ? "korisnik" : J.s(u, "name")).replaceAll("[^a-z0-9]+", "");
        if (base.isEmpty()) base = "korisnik";
        String name = base;
        for (int n = 2; st.userByUsername(name) != null; n++) name = base + n;
        return name;
    }

    private static String birthday(String raw) {
        String[] patterns = {"yyyy-MM-dd", "MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "EEE MMM dd HH:mm:ss zzz yyyy"};
        for (String p : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(p, Locale.US);
                in.setLenient(true);
                Date d = in.parse(raw.replace('\u202f', ' '));
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
            } catch (ParseException ignored) {
            }
        }
        return raw;
    }
}
