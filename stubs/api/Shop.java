/*
 * Registers handlers on the ApiServer for shop listings, the cart, checkout, orders seen by
 * sellers, agents, payment links, add-ons and the discount card, each reading and changing JSON
 * objects kept in State. A user's cart, add-on requests and discount card are stored in
 * underscore-prefixed fields of that user's object. Checkout splits the cart into one order per
 * seller, lowers each ad's amount, notifies each seller, records one history entry and leaves the
 * items it did not buy in the cart. Order status moves only forward through ORDER_STATES, and a
 * rejected order puts its amounts back into stock.
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiServer.ApiError;
import api.ApiServer.FilePart;
import api.ApiServer.Req;

/** Shops by type, cart and orders, bought items, agents, payment links, add-ons and the discount card. */
final class Shop {
    private Shop() {
    }

    static final List<String> ORDER_STATES = List.of("Na čekanju", "Poslato", "Dostavljeno", "Odbijeno");

    static void register(ApiServer s) {
        State st = s.getState();

        // ------------------------------------------------------------ shops

        s.on("user/list", r -> {
            List<Integer> types = r.ints("types");
            if (r.integer("type") != null && r.integer("type") > 0) types.add(r.integer("type"));
            String text = J.norm(r.str("fullText")).trim();
            JsonArray specs = r.get("specifications") != null && r.get("specifications").isJsonArray() ? r.get("specifications").getAsJsonArray() : new JsonArray();
            List<JsonObject> pro = new ArrayList<>(), rest = new ArrayList<>();
            for (JsonElement e : st.list("users")) {
                JsonObject u = e.getAsJsonObject();
                Integer type = J.i(u, "type");
                if (J.s(u, "username") == null || type == null || type == 1 || J.b(u, "blocked")) continue;
                JsonObject t = st.find("userTypes", type);
                if (!types.isEmpty() && !types.contains(type) && !types.contains(J.i(t, "parent"))) continue;
                if (!text.isEmpty() && !J.norm(J.s(u, "name") + " " + J.s(u, "username") + " " + J.s(u, "description")).contains(text)) continue;
                if (!hasAddress(u, "country", r.integer("country")) || !hasAddress(u, "city", r.integer("city")) || !hasAddress(u, "location", r.integer("location")))
                    continue;
                if (!hasAds(st, u, r.integer("parentCategory"), r.integer("category"), r.integer("service"), r.integer("serviceType"), specs)) continue;
                (Views.hasAddon(st, u, "pro") ? pro : rest).add(u);
            }
            JsonArray all = new JsonArray();
            for (JsonObject u : pro) all.add(Views.user(st, u, false));
            for (JsonObject u : rest) all.add(Views.user(st, u, false));
            JsonArray out = new JsonArray();
            out.add(J.obj("users", J.page(all, r.integer("page", 1), r.integer("limit", 20)), "usersCount", all.size()));
            return out;
        });

        // ------------------------------------------------------------ cart

        s.on("/cart/list", r -> cart(st, st.auth(r)));

        s.on("/cart/add", r -> {
            JsonObject u = st.auth(r);
            JsonObject ad = st.find("ads", r.integer("ad"));
            if (ad == null || !Ads.PUBLISHED.equals(J.s(ad, "status")) || !J.b(ad, "deliver") || stock(ad) < 1) throw new ApiError(400, "Oglas se ne može naručiti");
            if (J.i(ad, "_user", 0) == J.i(u, "id", -1)) throw new ApiError(400, "Ne možete naručiti svoj oglas");
            JsonArray items = J.a(u, "_cart");
            JsonObject item = J.find(items, "ad", J.i(ad, "id"));
            int amount = Math.max(1, r.integer("amount", 1));
            if (item == null) items.add(J.obj("id", st.seq("cartItems"), "ad", J.i(ad, "id"), "amount", Math.min(amount, stock(ad))));
            return cart(st, u);
        });

        s.on("/cart/update", r -> {
            JsonObject u = st.auth(r);
            JsonObject item = J.find(J.a(u, "_cart"), "id", r.integer("item"));
            if (item == null) throw new ApiError(404, "Nema stavke");
            int amount = r.integer("amount", 1);
            JsonObject ad = st.find("ads", J.i(item, "ad"));
            if (amount < 1 || amount > stock(ad)) throw new ApiError(400, "Nema toliko na stanju");
            item.addProperty("amount", amount);
            return cart(st, u);
        });

        s.on("/cart/delete", r -> {
            JsonObject u = st.auth(r);
            JsonArray items = J.a(u, "_cart");
            for (int n = items.size() - 1; n >= 0; n--) if (J.i(items.get(n).getAsJsonObject(), "id", 0) == r.integer("item", -1)) items.remove(n);
            return cart(st, u);
        });

        s.on("/cart/buy", r -> buy(st, r));

        s.on("/cart/listHistory", r -> {
            JsonObject u = st.auth(r);
            JsonArray all = new JsonArray();
            JsonArray hist = st.list("history");
            for (int n = hist.size() - 1; n >= 0; n--) {
                JsonObject h = hist.get(n).getAsJsonObject();
                if (J.i(h, "_user", 0) == J.i(u, "id", -1))
                    all.add(J.obj("id", J.i(h, "id"), "createdAt", J.s(h, "createdAt"), "price", h.get("price"), "sellers", J.s(h, "sellers")));
            }
            return J.obj("items", J.page(all, r.integer("page", 1), r.integer("limit", 20)));
        });

        s.on("/cart/getHistoryItem", r -> {
            JsonObject u = st.auth(r);
            JsonObject h = st.find("history", r.integer("item"));
            if (h == null || J.i(h, "_user", 0) != J.i(u, "id", -1)) throw new ApiError(404, "Nema narudžbe");
            JsonObject v = J.pubObj(h);
            JsonArray groups = new JsonArray();
            for (JsonElement g : J.a(h, "items"))
                groups.add(J.obj("user", Views.user(st, st.user(J.i(g.getAsJsonObject(), "_seller")), false), "items", J.pub(J.a(g.getAsJsonObject(), "items"))));
            v.add("items", groups);
            v.add("country", J.el(Views.country(st, J.i(h, "country"))));
            v.add("region", J.el(Views.region(st, J.i(h, "region"))));
            v.add("city", J.el(Views.city(st, J.i(h, "city"))));
            v.add("location", J.el(Views.location(st, J.i(h, "location"))));
            return J.obj("item", v);
        });

        // ------------------------------------------------------------ bought items (orders received by a seller)

        s.on("/boughtitems/list", r -> {
            JsonObject u = st.auth(r);
            String status = r.str("status");
            JsonArray all = new JsonArray();
            JsonArray orders = st.list("orders");
            for (int n = orders.size() - 1; n >= 0; n--) {
                JsonObject o = orders.get(n).getAsJsonObject();
                if (J.i(o, "_seller", 0) != J.i(u, "id", -1) || (status != null && !status.isEmpty() && !status.equals(J.s(o, "status")))) continue;
                all.add(order(st, o));
            }
            return J.obj("items", J.page(all, r.integer("page", 1), r.integer("limit", 20)), "count", all.size());
        });

        s.on("/boughtitems/get", r -> {
            JsonObject u = st.auth(r);
            JsonObject o = st.find("orders", r.integer("item"));
            if (o == null || J.i(o, "_seller", 0) != J.i(u, "id", -1)) throw new ApiError(404, "Nema narudžbe");
            return J.obj("item", order(st, o));
        });

        s.on("/boughtitems/update", r -> {
            JsonObject u = st.auth(r);
            JsonObject o = st.find("orders", r.integer("item"));
            if (o == null || J.i(o, "_seller", 0) != J.i(u, "id", -1)) throw new ApiError(404, "Nema narudžbe");
            String to = r.str("status");
            String from = J.s(o, "status");
            if (!ORDER_STATES.contains(to) || "Dostavljeno".equals(from) || "Odbijeno".equals(from) || ORDER_STATES.indexOf(to) < ORDER_STATES.indexOf(from))
                throw new ApiError(400, "Status se ne može promijeniti");
            o.addProperty("status", to);
            o.addProperty("updatedAt", J.now());
            if ("Odbijeno".equals(to)) for (JsonElement e : J.a(o, "items")) {
                JsonObject ad = st.find("ads", J.i(e.getAsJsonObject(), "ad"));
                if (ad != null) ad.addProperty("amount", stock(ad) + J.i(e.getAsJsonObject(), "amount", 0));
            }
            return J.obj("item", order(st, o));
        });

        // ------------------------------------------------------------ agents (add-on "agents")

        s.on("/agents/list", r -> {
            JsonObject u = st.auth(r);
            return J.obj("agents", J.pub(J.filter(st.list("agents"), a -> J.i(a, "_user", 0) == J.i(u, "id", -1))));
        });
        s.on("/agents/add", r -> saveAgent(st, r, false));
        s.on("/agents/update", r -> saveAgent(st, r, true));
        s.on("/agents/remove", r -> {
            JsonObject u = st.auth(r);
            JsonArray all = st.list("agents");
            for (int n = all.size() - 1; n >= 0; n--) {
                JsonObject a = all.get(n).getAsJsonObject();
                if (J.i(a, "id", 0) == r.integer("id", -1) && J.i(a, "_user", 0) == J.i(u, "id", -1)) {
                    all.remove(n);
                    return J.obj("status", "OK");
                }
            }
            return J.obj("status", "ERROR");
        });

        // ------------------------------------------------------------ payment links

        s.on("/transfer/createLink", r -> {
            JsonArray data = r.get("data") != null && r.get("data").isJsonArray() ? r.get("data").getAsJsonArray() : new JsonArray();
            String name = null;
            for (JsonElement e : data) if (e.getAsString().startsWith("packageName_")) name = e.getAsString().substring(12);
            JsonObject item = J.find(st.list("listings"), "name", name);
            if (item == null) item = J.find(st.list("packages"), "name", name);
            Double price = J.toDouble(r.get("price"));
            if (item == null || price == null || Math.abs(price - J.toDouble(item.get("price"))) > 0.001)
                throw new ApiError(400, "Nepoznat paket ili pogrešna cijena");
            String orderId = r.str("orderId");
            if (orderId == null || orderId.isEmpty() || st.transfer(orderId) != null) orderId = System.currentTimeMillis() + "-" + st.seq("orders");
            String url = st.baseUrl + "/pay/trans-" + orderId.replaceAll("[^A-Za-z0-9-]", "");
            JsonObject me = st.authOrNull(r);
            st.list("transfers").add(J.obj("orderId", orderId.replaceAll("[^A-Za-z0-9-]", ""), "price", price, "data", data, "url", url,
                    "paid", false, "createdAt", J.now(), "_user", me == null ? null : J.i(me, "id")));
            return J.obj("url", url);
        });

        s.on("/transfer/get", r -> {
            JsonObject t = st.transfer(r.str("url"));
            if (t == null) return J.obj("status", "unknown", "message", "Plaćanje nije pronađeno.");
            boolean paid = J.b(t, "paid");
            return J.obj("status", paid ? "paid" : "unpaid", "message", paid ? "Plaćanje je uspješno." : "Plaćanje nije izvršeno.");
        });

        // ------------------------------------------------------------ add-ons and discount card

        s.on("addons/list", r -> {
            st.auth(r);
            return J.obj("addons", J.pub(st.list("addons")));
        });

        s.on("addonsRequest/add", r -> {
            JsonObject u = st.auth(r);
            Integer id = r.integer("addon");
            if (id == null || st.find("addons", id) == null) return J.obj("status", "ERROR");
            JsonArray mine = J.a(u, "_addons");
            if (J.find(mine, "addon", id) == null) mine.add(J.obj("addon", id, "paid", false, "requested", J.now()));
            return J.obj("status", "OK");
        });

        s.on("/discountcard/get", r -> {
            JsonObject u = st.auth(r);
            if (!Views.hasAddon(st, u, "rewardCard")) return J.obj("discountCard", null);
            return J.obj("discountCard", J.pub(discountCard(u)));
        });

        s.on("/discountcard/generateCode", r -> {
            JsonObject u = st.auth(r);
            if (!Views.hasAddon(st, u, "rewardCard")) throw new ApiError(403, "Popust kartica nije aktivna");
            String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
            discountCard(u).addProperty("_code", code);
            return J.obj("code", code);
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject discountCard(JsonObject u) {
        JsonObject card = J.o(u, "_discountCard");
        if (card == null) {
            card = J.obj("activated", J.now(), "name", (J.s(u, "name") + " " + (J.s(u, "surname") == null ? "" : J.s(u, "surname"))).trim(),
                    "number", String.format("7000%08d", J.i(u, "id", 0)));
            u.add("_discountCard", card);
        }
        return card;
    }

    static int stock(JsonObject ad) {
        return ad == null ? 0 : J.i(ad, "amount", 1);
    }

    static boolean hasAddress(JsonObject u, String key, Integer id) {
        if (id == null || id <= 0) return true;
        for (JsonElement a : J.a(u, "userAddresses")) if (J.i(a.getAsJsonObject(), key, 0) == id) return true;
        return false;
    }

    static boolean hasAds(State st, JsonObject u, Integer parent, Integer category, Integer service, Integer serviceType, JsonArray specs) {
        boolean any = (parent != null && parent > 0) || (category != null && category > 0) || (service != null && service > 0)
                || (serviceType != null && serviceType > 0) || specs.size() > 0;
        if (!any) return true;
        for (JsonElement e : st.list("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (J.i(ad, "_user", 0) != J.i(u, "id", -1) || !Ads.PUBLISHED.equals(J.s(ad, "status"))) continue;
            if (!Ads.inCategory(st, ad, category, null, parent)) continue;
            if (service != null && service > 0 && J.i(ad, "service", 0) != service) continue;
            if (serviceType != null && serviceType > 0 && J.i(ad, "serviceType", 0) != serviceType) continue;
            if (!Ads.matchesSpecs(ad, specs)) continue;
            return true;
        }
        return false;
    }

    static JsonObject cartItem(State st, JsonObject item) {
        JsonObject ad = st.find("ads", J.i(item, "ad"));
        JsonObject thumb = ad == null ? null : Views.thumbnail(ad);
        return J.obj("id", J.i(item, "id"), "ad", J.i(item, "ad"), "amount", J.i(item, "amount"),
                "price", ad == null ? 0 : J.toDouble(ad.get("price")), "title", J.s(ad, "title"), "seo", J.s(ad, "seo"),
                "image", thumb == null ? null : J.s(thumb, "fd"));
    }

    /** The cart grouped by seller (CartResponse). */
    static JsonObject cart(State st, JsonObject u) {
        JsonArray groups = new JsonArray();
        for (JsonElement e : J.a(u, "_cart")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject ad = st.find("ads", J.i(item, "ad"));
            if (ad == null) continue;
            int seller = J.i(ad, "_user", 0);
            JsonObject g = null;
            for (JsonElement x : groups) if (J.i(J.o(x.getAsJsonObject(), "user"), "id", -1) == seller) g = x.getAsJsonObject();
            if (g == null) groups.add(g = J.obj("user", Views.user(st, st.user(seller), false), "items", new JsonArray()));
            J.a(g, "items").add(cartItem(st, item));
        }
        return J.obj("items", groups);
    }

    /** Orders the cart (or one seller's part of it) to the given address; one order per seller. */
    private static JsonElement buy(State st, Req r) {
        JsonObject u = st.auth(r);
        Integer seller = r.integer("seller");
        Integer country = r.integer("country"), city = r.integer("city");
        String street = r.str("street");
        if (country == null || st.find("countries", country) == null || city == null || st.find("cities", city) == null || street == null || street.trim().isEmpty())
            throw new ApiError(400, "Unesite adresu za dostavu");
        JsonArray cart = J.a(u, "_cart"), keep = new JsonArray();
        JsonArray historyGroups = new JsonArray();
        List<String> sellerNames = new ArrayList<>();
        double total = 0;
        JsonObject address = J.obj("country", country, "region", r.integer("region") != null ? r.integer("region") : J.i(st.find("cities", city), "region"),
                "city", city, "location", r.integer("location"), "street", street.trim());
        java.util.Map<Integer, JsonObject> orders = new java.util.LinkedHashMap<>();
        for (JsonElement e : cart) {
            JsonObject item = e.getAsJsonObject();
            JsonObject ad = st.find("ads", J.i(item, "ad"));
            int owner = ad == null ? -1 : J.i(ad, "_user", 0);
            if (ad == null || (seller != null && seller > 0 && owner != seller)) {
                keep.add(item);
                continue;
            }
            int amount = J.i(item, "amount", 1);
            if (amount > stock(ad) || !Ads.PUBLISHED.equals(J.s(ad, "status"))) throw new ApiError(400, "Artikal " + J.s(ad, "code") + " nije dostupan u toj količini");
            JsonObject order = orders.get(owner);
            if (order == null) {
                int id = st.nextId("orders") + orders.size();
                order = J.obj("id", id, "code", String.format("N%06d", id), "_buyer", J.i(u, "id"), "_seller", owner, "status", "Na čekanju",
                        "createdAt", J.now(), "items", new JsonArray());
                for (String k : address.keySet()) order.add(k, address.get(k));
                orders.put(owner, order);
            }
            J.a(order, "items").add(J.obj("ad", J.i(ad, "id"), "amount", amount, "price", J.toDouble(ad.get("price"))));
            ad.addProperty("amount", stock(ad) - amount);
            total += amount * (J.toDouble(ad.get("price")) == null ? 0 : J.toDouble(ad.get("price")));
        }
        if (orders.isEmpty()) throw new ApiError(400, "Korpa je prazna");
        for (java.util.Map.Entry<Integer, JsonObject> en : orders.entrySet()) {
            st.list("orders").add(en.getValue());
            JsonObject sellerUser = st.user(en.getKey());
            sellerNames.add(J.s(sellerUser, "name"));
            JsonArray items = new JsonArray();
            for (JsonElement x : J.a(en.getValue(), "items")) {
                JsonObject oi = x.getAsJsonObject();
                items.add(cartItem(st, J.obj("id", J.i(oi, "ad"), "ad", J.i(oi, "ad"), "amount", J.i(oi, "amount"))));
            }
            historyGroups.add(J.obj("_seller", en.getKey(), "items", items));
            st.list("notifications").add(J.obj("id", st.nextId("notifications"), "_user", en.getKey(), "title", "Nova narudžba",
                    "message", "Narudžba " + J.s(en.getValue(), "code") + " čeka slanje.", "createdAt", J.now(), "read", false));
        }
        JsonObject h = J.obj("id", st.nextId("history"), "_user", J.i(u, "id"), "createdAt", J.now(), "updatedAt", J.now(), "price", total,
                "sellers", String.join(", ", sellerNames), "items", historyGroups);
        for (String k : address.keySet()) h.add(k, address.get(k));
        st.list("history").add(h);
        u.add("_cart", keep);
        return cart(st, u);
    }

    /** An order as the seller sees it (BoughtItem). */
    static JsonObject order(State st, JsonObject o) {
        JsonObject buyer = st.user(J.i(o, "_buyer"));
        JsonObject city = Views.city(st, J.i(o, "city"));
        JsonArray ads = new JsonArray();
        for (JsonElement e : J.a(o, "items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject ad = st.find("ads", J.i(item, "ad"));
            if (ad == null) continue;
            ads.add(J.obj("id", J.i(ad, "id"), "code", J.s(ad, "code"), "title", J.s(ad, "title"), "seo", J.s(ad, "seo"),
                    "amount", J.i(item, "amount"), "price", item.get("price")));
        }
        return J.obj("id", J.i(o, "id"), "code", J.s(o, "code"), "status", J.s(o, "status"), "createdAt", J.s(o, "createdAt"),
                "user", Views.userBrief(st, buyer), "country", Views.country(st, J.i(o, "country")),
                "city", city == null ? null : J.s(city, "name"), "location", Views.location(st, J.i(o, "location")),
                "street", J.s(o, "street"), "ads", ads);
    }

    private static JsonElement saveAgent(State st, Req r, boolean update) {
        JsonObject u = st.auth(r);
        if (!Views.hasAddon(st, u, "agents")) throw new ApiError(403, "Dodatak agenti nije aktivan");
        JsonObject agent;
        if (update) {
            agent = J.find(st.list("agents"), "id", r.integer("agent") != null ? r.integer("agent") : r.integer("id"));
            if (agent == null || J.i(agent, "_user", 0) != J.i(u, "id", -1)) throw new ApiError(404, "Nema agenta");
        } else {
            if (!r.has("name")) throw new ApiError(400, "Unesite ime");
            agent = J.obj("id", st.nextId("agents"), "_user", J.i(u, "id"));
            st.list("agents").add(agent);
        }
        for (String k : new String[]{"name", "email", "phone"}) if (r.has(k)) agent.addProperty(k, r.str(k));
        for (FilePart f : r.files) agent.addProperty("image", st.putMedia(f));
        return J.obj("agent", J.pub(agent));
    }
}
