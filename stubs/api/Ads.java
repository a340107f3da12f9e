package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import api.ApiServer.ApiError;
import api.ApiServer.FilePart;
import api.ApiServer.Req;

/**
 * Ads: list with filters, sort and paging; detail by seo; add and edit (multipart with images);
 * favourites; refresh, pause, sold, auto-refresh; promotions; reports; saved searches; SMS ads;
 * accommodation units.
 */
final class Ads {
    private Ads() {
    }

    static final String PUBLISHED = "Published";

    static void register(ApiServer s) {
        State st = s.getState();

        s.on("/ads/list", r -> list(st, r));

        s.on("/ads/getBySeo", r -> {
            JsonObject me = st.authOrNull(r);
            JsonObject ad = J.find(st.list("ads"), "seo", r.str("seo"));
            if (ad == null && r.integer("adId") != null) ad = st.find("ads", r.integer("adId"));
            boolean mine = ad != null && me != null && J.i(ad, "_user", 0) == J.i(me, "id", -1);
            if (ad == null || (!mine && !PUBLISHED.equals(J.s(ad, "status")) && !"Sold".equals(J.s(ad, "status"))))
                throw new ApiError(404, "Oglas ne postoji");
            if (!mine) ad.addProperty("views", J.i(ad, "views", 0) + 1);
            return J.obj("ad", Views.adDetail(st, ad));
        });

        // ------------------------------------------------------------ favourites

        s.on("/ads/listFavourites", r -> {
            JsonObject u = st.auth(r);
            String status = r.str("status");
            JsonArray all = new JsonArray();
            for (JsonElement id : J.a(u, "_favAds")) {
                JsonObject ad = st.find("ads", J.toInt(id));
                if (ad == null || (status != null && !status.isEmpty() && !"all".equals(status) && !status.equals(J.s(ad, "status")))) continue;
                if (!inCategory(st, ad, null, r.integer("group"), r.integer("parentCategory"))) continue;
                all.add(Views.adItem(st, ad));
            }
            return J.obj("ads", J.page(all, r.integer("page", 1), r.integer("limit", 20)));
        });
        s.on("/ads/addToFavourites", r -> favourite(st, r, true));
        s.on("/ads/removeFromFavourites", r -> favourite(st, r, false));

        // ------------------------------------------------------------ owner actions

        s.on("/ads/refresh", r -> ownAction(st, r, (u, ad) -> {
            if (!PUBLISHED.equals(J.s(ad, "status"))) return -1;
            String last = J.s(ad, "refreshed");
            if (last != null && last.compareTo(J.iso(new java.util.Date(System.currentTimeMillis() - 48 * 3600_000L))) > 0) return -2;
            int today = 0;
            String since = J.iso(new java.util.Date(System.currentTimeMillis() - 24 * 3600_000L));
            for (JsonElement e : st.list("ads")) {
                JsonObject a = e.getAsJsonObject();
                if (J.i(a, "_user", 0) == J.i(u, "id", -1) && J.s(a, "refreshed") != null && J.s(a, "refreshed").compareTo(since) > 0) today++;
            }
            if (today >= refreshLimit(st, u)) return -3;
            ad.addProperty("refreshed", J.now());
            return 0;
        }));

        s.on("/ads/togglePaused", r -> ownAction(st, r, (u, ad) -> {
            String status = J.s(ad, "status");
            if (PUBLISHED.equals(status)) ad.addProperty("status", "Paused");
            else if ("Paused".equals(status)) ad.addProperty("status", PUBLISHED);
            else return -1;
            return 0;
        }));

        s.on("/ads/markSold", r -> ownAction(st, r, (u, ad) -> {
            ad.addProperty("status", "Sold");
            ad.addProperty("soldAt", J.now());
            return 0;
        }));

        s.on("/ads/autoRefreshSet", r -> ownAction(st, r, (u, ad) -> {
            if (!Views.hasAddon(st, u, "autoRefresh")) return -2;
            ad.addProperty("autoRefresh", true);
            return 0;
        }));

        s.on("/ads/autoRefreshClear", r -> ownAction(st, r, (u, ad) -> {
            ad.addProperty("autoRefresh", false);
            return 0;
        }));

        // ------------------------------------------------------------ add and edit

        s.on("/ads/uploadImage", r -> uploads(st, r));
        s.on("/accommodationUnit/uploadImage", r -> uploads(st, r));
        s.on("/ads/add", r -> save(st, r, null));
        s.on("/ads/update", r -> {
            JsonObject u = st.auth(r);
            JsonObject ad = st.find("ads", r.integer("adId"));
            if (ad == null || J.i(ad, "_user", 0) != J.i(u, "id", -1)) return J.obj("error", "Oglas ne postoji");
            return save(st, r, ad);
        });

        s.on("/accommodationUnit/add", r -> {
            JsonObject u = st.auth(r);
            JsonObject ad = st.find("ads", r.integer("ad"));
            if (ad == null || J.i(ad, "_user", 0) != J.i(u, "id", -1)) throw new ApiError(404, "Oglas ne postoji");
            JsonObject unit = r.integer("id") != null ? J.find(J.a(ad, "accommodationUnits"), "id", r.integer("id")) : null;
            if (unit == null) J.a(ad, "accommodationUnits").add(unit = J.obj("id", st.seq("units"), "version", 0));
            for (String k : new String[]{"title", "email", "image", "pricePer"}) if (r.get(k) != null) unit.addProperty(k, r.str(k));
            if (r.get("price") != null) unit.add("price", r.get("price"));
            if (r.get("numberOfPeople") != null) unit.addProperty("numberOfPeople", r.integer("numberOfPeople"));
            if (r.get("priceOnRequest") != null) unit.addProperty("priceOnRequest", r.bool("priceOnRequest"));
            unit.addProperty("version", J.i(unit, "version", 0) + 1);
            return J.obj("accommodationUnit", J.pub(unit));
        });

        // ------------------------------------------------------------ promotions and reports

        s.on("/ads/listAdsWithPromos", r -> {
            JsonObject owner = st.userByPhone(r.str("phone"));
            JsonArray all = new JsonArray();
            if (owner != null) for (JsonElement e : st.list("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (J.i(ad, "_user", 0) != J.i(owner, "id", -1) || !PUBLISHED.equals(J.s(ad, "status"))) continue;
                JsonObject thumb = Views.thumbnail(ad);
                all.add(J.obj("id", J.i(ad, "id"), "code", J.s(ad, "code"), "titleCompiled", J.s(ad, "title"),
                        "image", thumb == null ? null : J.s(thumb, "fd"), "listings", Catalog.listings(st, J.i(ad, "category"), true)));
            }
            return J.obj("ads", J.page(all, r.integer("page", 1), r.integer("limit", 20)), "count", all.size());
        });

        s.on("/promoRequest/add", r -> {
            JsonObject u = st.auth(r);
            JsonObject ad = st.find("ads", r.integer("ad"));
            JsonObject listing = st.find("listings", r.integer("listing"));
            if (ad == null || J.i(ad, "_user", 0) != J.i(u, "id", -1) || listing == null)
                return J.obj("status", "Error", "ad", r.integer("ad"), "listing", r.integer("listing"));
            JsonObject pr = J.obj("id", st.nextId("promoRequests"), "_user", J.i(u, "id"), "ad", J.i(ad, "id"),
                    "listing", J.i(listing, "id"), "status", "Pending", "createdAt", J.now());
            st.list("promoRequests").add(pr);
            return J.obj("userId", J.i(u, "id"), "ad", J.i(ad, "id"), "listing", J.i(listing, "id"), "status", "Pending");
        });

        s.on("/promoRequest/list", r -> {
            JsonObject u = st.auth(r);
            return J.obj("promoRequests", J.pub(J.filter(st.list("promoRequests"), p -> J.i(p, "_user", 0) == J.i(u, "id", -1))));
        });

        s.on("/adsReport/add", r -> {
            JsonObject u = st.auth(r);
            JsonObject ad = st.find("ads", r.integer("adId"));
            if (ad == null) return J.obj("status", -1, "error", "Oglas ne postoji");
            if (r.str("type") == null || J.find(st.list("reportTypes"), "type", r.str("type")) == null)
                return J.obj("status", -2, "error", "Izaberite razlog prijave");
            st.list("reports").add(J.obj("id", st.nextId("reports"), "user", J.i(u, "id"), "ad", J.i(ad, "id"),
                    "type", r.str("type"), "comment", r.str("comment"), "createdAt", J.now()));
            return J.obj("status", 0);
        });

        // ------------------------------------------------------------ saved searches

        s.on("/savedSearch/add", r -> {
            JsonObject u = st.auth(r);
            JsonObject req = r.body.deepCopy();
            req.remove("token");
            req.remove("userId");
            JsonObject saved = J.obj("id", st.nextId("savedSearches"), "_user", J.i(u, "id"), "createdAt", J.now(), "_request", req);
            st.list("savedSearches").add(saved);
            return J.obj("status", 0, "id", J.i(saved, "id"));
        });

        s.on("/savedSearch/list", r -> J.obj("savedSearches", savedSearches(st, st.auth(r))));

        s.on("/savedSearch/remove", r -> {
            JsonObject u = st.auth(r);
            JsonArray all = st.list("savedSearches");
            for (int n = all.size() - 1; n >= 0; n--) {
                JsonObject x = all.get(n).getAsJsonObject();
                if (J.i(x, "id", 0) == r.integer("id", -1) && J.i(x, "_user", 0) == J.i(u, "id", -1)) all.remove(n);
            }
            return J.obj("savedSearches", savedSearches(st, u));
        });

        // ------------------------------------------------------------ SMS ads

        s.on("/smsAd/list", r -> {
            Integer type = r.integer("type");
            JsonArray paid = new JsonArray(), free = new JsonArray();
            for (JsonElement e : st.list("smsAds")) {
                JsonObject a = e.getAsJsonObject();
                if (type != null && type >= 0 && J.i(a, "type", -1) != type) continue;
                JsonObject c = st.find("categories", J.i(a, "category"));
                if (r.integer("group") != null && J.i(c, "group", 0) != r.integer("group")) continue;
                if (r.integer("parentCategory") != null && J.i(c, "parentCategory", J.i(c, "id", 0)) != r.integer("parentCategory")) continue;
                (J.b(a, "paid") ? paid : free).add(J.obj("id", J.i(a, "id"), "text", J.s(a, "text"), "phone", J.s(a, "phone"), "createdAt", J.s(a, "createdAt")));
            }
            int page = r.integer("page", 1), limit = r.integer("limit", 20);
            return J.obj("paidSmsAds", J.page(paid, page, limit), "freeSmsAds", J.page(free, page, limit));
        });
    }

    // ---------------------------------------------------------------- list

    interface Action {
        int run(JsonObject user, JsonObject ad);
    }

    private static JsonObject ownAction(State st, Req r, Action a) {
        JsonObject u = st.auth(r);
        JsonObject ad = st.find("ads", r.integer("adId"));
        if (ad == null && r.str("seo") != null) ad = J.find(st.list("ads"), "seo", r.str("seo"));
        if (ad == null || J.i(ad, "_user", 0) != J.i(u, "id", -1)) return J.obj("status", -4, "adId", r.integer("adId"));
        return J.obj("status", a.run(u, ad), "adId", J.i(ad, "id"), "seo", J.s(ad, "seo"), "userId", J.i(u, "id"));
    }

    private static JsonObject favourite(State st, Req r, boolean add) {
        JsonObject u = st.auth(r);
        JsonObject ad = st.find("ads", r.integer("adId"));
        if (ad == null && r.str("seo") != null) ad = J.find(st.list("ads"), "seo", r.str("seo"));
        if (ad == null) return J.obj("status", -1);
        JsonArray fav = J.a(u, "_favAds");
        int id = J.i(ad, "id");
        if (add && J.contains(fav, id)) return J.obj("status", -3, "adId", id);
        if (add) fav.add(id);
        else J.remove(fav, id);
        return J.obj("status", 0, "adId", id, "seo", J.s(ad, "seo"), "userId", J.i(u, "id"));
    }

    static boolean inCategory(State st, JsonObject ad, Integer category, Integer group, Integer parent) {
        JsonObject c = st.find("categories", J.i(ad, "category"));
        if (c == null) return category == null && group == null && parent == null;
        int id = J.i(c, "id"), par = J.i(c, "parentCategory", id);
        if (category != null && category > 0 && category != id && category != par) return false;
        if (group != null && group > 0 && J.i(c, "group", 0) != group) return false;
        return parent == null || parent <= 0 || parent == par || parent == id;
    }

    private static JsonElement list(State st, Req r) {
        JsonObject me = st.authOrNull(r);
        Integer adUser = r.integer("adUser");
        boolean own = me != null && adUser != null && adUser.equals(J.i(me, "id"));
        String status = r.str("status");
        if (status == null || status.isEmpty() || (!own && !PUBLISHED.equals(status))) status = PUBLISHED;
        Integer category = r.integer("category");
        String catSeo = r.str("categorySeo");
        if (catSeo != null && !catSeo.isEmpty() && J.find(st.list("categories"), "seo", catSeo) != null)
            category = J.i(J.find(st.list("categories"), "seo", catSeo), "id");
        List<Integer> brands = r.ints("brands"), products = r.ints("products"), cities = r.ints("cities"),
                locations = r.ints("locations"), equipment = r.ints("equipment"), price = new ArrayList<>();
        if (r.integer("brand") != null && r.integer("brand") > 0) brands.add(r.integer("brand"));
        if (r.integer("product") != null && r.integer("product") > 0) products.add(r.integer("product"));
        if (r.integer("city") != null && r.integer("city") > 0) cities.add(r.integer("city"));
        if (r.integer("location") != null && r.integer("location") > 0) locations.add(r.integer("location"));
        JsonElement pr = r.get("price");
        Double priceFrom = null, priceTo = null;
        if (pr != null && pr.isJsonArray()) {
            JsonArray p = pr.getAsJsonArray();
            if (p.size() > 0) priceFrom = J.toDouble(p.get(0));
            if (p.size() > 1) priceTo = J.toDouble(p.get(1));
        }
        String text = J.norm(r.str("fullText")).trim();
        String since24 = J.iso(new java.util.Date(System.currentTimeMillis() - 24 * 3600_000L));
        JsonArray specs = r.get("specifications") != null && r.get("specifications").isJsonArray() ? r.get("specifications").getAsJsonArray() : new JsonArray();
        JsonObject compat = J.o(r.body, "compatibility");

        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : st.list("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!"all".equals(status) && !status.equals(J.s(ad, "status"))) continue;
            if ("all".equals(status) && !own && !PUBLISHED.equals(J.s(ad, "status"))) continue;
            if (adUser != null && adUser > 0 && J.i(ad, "_user", 0) != adUser) continue;
            if (!inCategory(st, ad, category, r.integer("group"), r.integer("parentCategory"))) continue;
            if (!brands.isEmpty() && !brands.contains(J.i(ad, "brand"))) continue;
            if (!products.isEmpty() && !products.contains(J.i(ad, "product"))) continue;
            if (!cities.isEmpty() && !cities.contains(J.i(ad, "city"))) continue;
            if (!locations.isEmpty() && !locations.contains(J.i(ad, "location"))) continue;
            if (r.integer("country") != null && r.integer("country") > 0 && J.i(ad, "country", 0) != r.integer("country")) continue;
            if (r.integer("region") != null && r.integer("region") > 0 && J.i(ad, "region", 0) != r.integer("region")) continue;
            if (r.integer("service") != null && r.integer("service") > 0 && J.i(ad, "service", 0) != r.integer("service")) continue;
            if (r.integer("serviceType") != null && r.integer("serviceType") > 0 && J.i(ad, "serviceType", 0) != r.integer("serviceType")) continue;
            if (r.has("condition") && !condition(r.str("condition")).equals(condition(J.s(ad, "condition")))) continue;
            if (r.integer("priceType") != null && r.integer("priceType") > 0 && J.i(ad, "priceType", 0) != r.integer("priceType")) continue;
            double p = J.toDouble(ad.get("price")) == null ? 0 : J.toDouble(ad.get("price"));
            if (priceFrom != null && p < priceFrom) continue;
            if (priceTo != null && priceTo > 0 && p > priceTo) continue;
            if (Boolean.TRUE.equals(r.bool("new24")) && (J.s(ad, "activated") == null || J.s(ad, "activated").compareTo(since24) < 0)) continue;
            if (Boolean.TRUE.equals(r.bool("loweredPrice")) && (J.toDouble(ad.get("oldPrice")) == null || J.toDouble(ad.get("oldPrice")) <= p)) continue;
            if (Boolean.TRUE.equals(r.bool("discountCard")) && !Views.hasAddon(st, st.user(J.i(ad, "_user")), "rewardCard")) continue;
            if (r.bool("isBuying") != null && r.bool("isBuying") != J.b(ad, "isBuying")) continue;
            String swapp = r.has("swapp") ? r.str("swapp") : r.str("changeSwapp");
            if (swapp != null && !swapp.isEmpty() && !"Any".equalsIgnoreCase(swapp) && !swapp.equalsIgnoreCase(J.s(ad, "swapp") == null ? "No" : J.s(ad, "swapp"))) continue;
            if (r.integer("userType") != null && r.integer("userType") > 0 && J.i(st.user(J.i(ad, "_user")), "type", 0) != r.integer("userType")) continue;
            if (!equipment.isEmpty() && !containsAll(J.a(ad, "equipment"), equipment)) continue;
            if (!text.isEmpty() && !matchesText(st, ad, text)) continue;
            if (!matchesSpecs(ad, specs)) continue;
            if (compat != null && !matchesCompatibility(ad, compat)) continue;
            hits.add(ad);
        }
        hits.sort(order(r));
        JsonArray paid = new JsonArray(), free = new JsonArray();
        for (JsonObject ad : hits) (Views.paid(ad) && PUBLISHED.equals(J.s(ad, "status")) ? paid : free).add(ad);
        int page = r.integer("page", 1), limit = r.integer("limit", 20);
        JsonArray paidOut = new JsonArray(), freeOut = new JsonArray();
        for (JsonElement e : J.page(paid, page, limit)) paidOut.add(Views.adItem(st, e.getAsJsonObject()));
        for (JsonElement e : J.page(free, page, limit)) freeOut.add(Views.adItem(st, e.getAsJsonObject()));
        return J.obj("paidAds", paidOut, "freeAds", freeOut, "paidCount", paid.size(), "freeCount", free.size());
    }

    /** "new" / "used", also from the labels Novo / Polovno. */
    static String condition(String c) {
        String n = J.norm(c);
        return n.startsWith("nov") || n.equals("new") ? "new" : n.startsWith("polov") || n.equals("used") ? "used" : n;
    }

    static boolean containsAll(JsonArray have, List<Integer> want) {
        for (Integer w : want) if (!J.contains(have, w)) return false;
        return true;
    }

    static boolean matchesText(State st, JsonObject ad, String q) {
        StringBuilder b = new StringBuilder();
        b.append(J.s(ad, "title")).append(' ').append(J.s(ad, "description")).append(' ').append(J.s(ad, "code"));
        JsonObject brand = st.find("brands", J.i(ad, "brand")), product = st.find("products", J.i(ad, "product"));
        if (brand != null) b.append(' ').append(J.s(brand, "name"));
        if (product != null) b.append(' ').append(J.s(product, "model"));
        String hay = J.norm(b.toString());
        for (String word : q.split("\\s+")) if (!hay.contains(word)) return false;
        return true;
    }

    /** Each requested specification: value (equal), values (one of) or range (from/to, numeric). */
    static boolean matchesSpecs(JsonObject ad, JsonArray specs) {
        for (JsonElement e : specs) {
            JsonObject want = e.getAsJsonObject();
            JsonObject have = J.find(J.a(ad, "specifications"), "id", J.i(want, "id"));
            JsonElement hv = have == null ? null : have.get("value");
            List<String> haveValues = new ArrayList<>();
            if (hv != null && hv.isJsonArray()) for (JsonElement x : hv.getAsJsonArray()) haveValues.add(x.getAsString());
            else if (hv != null && !hv.isJsonNull()) haveValues.add(hv.getAsString());
            String value = J.s(want, "value");
            if (value != null && !value.isEmpty()) {
                boolean ok = false;
                // a ticked check box sends "true": the ad has the feature when its value is a yes
                for (String h : haveValues) ok |= h.equalsIgnoreCase(value) || "true".equals(value) && List.of("da", "yes", "true", "1").contains(J.norm(h));
                if (!ok) return false;
            }
            JsonArray values = want.has("values") && want.get("values").isJsonArray() ? want.getAsJsonArray("values") : null;
            if (values != null && values.size() > 0) {
                boolean ok = false;
                for (JsonElement v : values) for (String h : haveValues) ok |= h.equalsIgnoreCase(v.getAsString());
                if (!ok) return false;
            }
            JsonObject range = J.o(want, "range");
            if (range != null && (J.toDouble(range.get("from")) != null || J.toDouble(range.get("to")) != null)) {
                Double n = haveValues.isEmpty() ? null : J.toDouble(new com.google.gson.JsonPrimitive(haveValues.get(0).replaceAll("[^0-9.\\-]", "")));
                if (n == null) return false;
                if (J.toDouble(range.get("from")) != null && n < J.toDouble(range.get("from"))) return false;
                if (J.toDouble(range.get("to")) != null && n > J.toDouble(range.get("to"))) return false;
            }
        }
        return true;
    }

    static boolean matchesCompatibility(JsonObject ad, JsonObject c) {
        if (J.i(c, "category") == null && J.i(c, "brand") == null && !J.b(c, "universal")) return true;
        if (J.b(c, "universal") && J.b(ad, "universal")) return true;
        for (JsonElement e : J.a(ad, "compatibilities")) {
            JsonObject x = e.getAsJsonObject();
            if (J.i(c, "category") != null && J.i(c, "category") > 0 && !J.i(c, "category").equals(J.i(x, "category"))) continue;
            if (J.i(c, "brand") != null && J.i(c, "brand") > 0 && !J.i(c, "brand").equals(J.i(x, "brand"))) continue;
            if (J.i(c, "product") != null && J.i(c, "product") > 0 && J.i(x, "product") != null && !J.i(c, "product").equals(J.i(x, "product"))) continue;
            if (J.s(c, "year") != null && J.a(x, "years").size() > 0 && !J.contains(J.a(x, "years"), J.s(c, "year"))) continue;
            return true;
        }
        return false;
    }

    /** sortBy as SortBy {by, order, specification}, or the strings priceAsc/priceDesc/dateAsc/dateDesc; newest first by default. */
    static Comparator<JsonObject> order(Req r) {
        String by = "activated", dir = "desc";
        Integer spec = null;
        JsonElement sb = r.get("sortBy");
        if (sb != null && sb.isJsonObject()) {
            JsonObject o = sb.getAsJsonObject();
            if (J.s(o, "by") != null) by = J.s(o, "by");
            if (J.s(o, "order") != null) dir = J.s(o, "order");
            spec = J.i(o, "specification");
        } else if (sb != null && sb.isJsonPrimitive()) {
            String v = sb.getAsString().toLowerCase();
            by = v.startsWith("price") ? "price" : "activated";
            dir = v.endsWith("asc") ? "asc" : "desc";
        }
        if (r.has("order")) dir = r.str("order").toLowerCase().contains("asc") ? "asc" : "desc";
        final String key = by;
        final Integer specId = spec;
        Comparator<JsonObject> c;
        if (specId != null || "specification".equals(key)) {
            c = Comparator.comparingDouble(a -> {
                JsonObject sv = J.find(J.a(a, "specifications"), "id", specId);
                Double d = sv == null ? null : J.toDouble(new com.google.gson.JsonPrimitive(String.valueOf(J.s(sv, "value")).replaceAll("[^0-9.\\-]", "")));
                return d == null ? Double.MAX_VALUE : d;
            });
        } else if ("price".equals(key)) {
            c = Comparator.comparingDouble(a -> J.toDouble(a.get("price")) == null ? 0 : J.toDouble(a.get("price")));
        } else {
            c = Comparator.comparing(a -> {
                String ref = J.s(a, "refreshed"), act = J.s(a, key) != null ? J.s(a, key) : J.s(a, "createdAt");
                String t = act == null ? "" : act;
                return ref != null && ref.compareTo(t) > 0 ? ref : t;
            });
        }
        return "asc".equalsIgnoreCase(dir) ? c : c.reversed();
    }

    // ---------------------------------------------------------------- add / edit

    private static JsonElement uploads(State st, Req r) {
        JsonArray out = new JsonArray();
        for (FilePart f : r.files) {
            if (f.bytes.length == 0) throw new ApiError(400, "Prazna slika");
            out.add(st.putMedia(f));
        }
        return J.obj("slike", out);
    }

    /** The package the user posts under: the newest paid one. Null when there is none. */
    static JsonObject currentPackage(State st, JsonObject u) {
        for (JsonElement e : J.a(u, "_packages")) if (J.b(e.getAsJsonObject(), "paid")) return e.getAsJsonObject();
        return null;
    }

    static int refreshLimit(State st, JsonObject u) {
        JsonObject up = currentPackage(st, u);
        JsonObject p = up == null ? null : st.find("packages", J.i(up, "package"));
        return J.i(p, "refreshLimit", 5);
    }

    /**
     * /ads/add (edit == null) and /ads/update. A guest posts with "newUser" {name, phone, country,
     * city, location, code}: the code must be the one issued for that phone, and the reply then
     * carries the new user's token. The poster's package must be active and not expired, and the
     * category limit of the package must not be reached.
     */
    private static JsonElement save(State st, Req r, JsonObject edit) {
        JsonObject u = st.authOrNull(r);
        if (u == null && r.has("token")) throw new ApiError(401, "Invalid token");
        String token = null;
        JsonObject simpleUser = null;
        if (u == null && edit == null) {
            JsonObject nu = J.o(r.body, "newUser");
            if (nu == null) return J.obj("adStatus", 1, "error", "Prijavite se ili unesite podatke");
            String phone = State.digits(J.s(nu, "phone"));
            if (!st.takeSmsCode(phone, J.s(nu, "code"))) return J.obj("userStatus", -2);
            u = st.userByPhone(phone);
            if (u != null && J.b(u, "blocked")) return J.obj("userStatus", -1);
            if (u == null) {
                u = Accounts.newUser(st, phone, J.s(nu, "name"));
                u.addProperty("type", 1);
                u.addProperty("username", J.norm(J.s(nu, "name") == null ? "korisnik" : J.s(nu, "name")).replaceAll("[^a-z0-9]+", "") + J.i(u, "id"));
                J.a(u, "userAddresses").add(J.obj("id", st.seq("addresses"), "main", true, "country", J.i(nu, "country"), "city", J.i(nu, "city"),
                        "region", J.i(st.find("cities", J.i(nu, "city")), "region"), "location", J.i(nu, "location")));
                for (JsonElement e : st.list("packages")) {
                    JsonObject p = e.getAsJsonObject();
                    if (J.contains(J.a(p, "userTypes"), 1) && J.toDouble(p.get("price")) == 0) {
                        J.a(u, "_packages").add(J.obj("package", J.i(p, "id"), "paid", true, "activated", J.now(), "expiration", J.day(J.i(p, "duration", 365))));
                        break;
                    }
                }
            }
            token = st.issueToken(J.i(u, "id"));
            JsonArray phones = new JsonArray();
            for (JsonElement p : J.a(u, "phones")) phones.add(J.s(p.getAsJsonObject(), "phone"));
            simpleUser = J.obj("id", J.i(u, "id"), "phones", phones, "token", token);
        }
        if (u == null) throw new ApiError(401, "Invalid token");
        if (J.b(u, "blocked")) return J.obj("userStatus", -1);

        // the package must be active and not expired
        JsonObject up = currentPackage(st, u);
        if (edit == null && (up == null || J.s(up, "activated") == null || (J.s(up, "expiration") != null && J.s(up, "expiration").compareTo(J.day(0)) < 0)))
            return J.obj("error", "Vaš paket je istekao ili nije aktiviran.", "token", token, "user", simpleUser);

        JsonObject category = st.find("categories", r.integer("category") != null ? r.integer("category") : J.i(edit, "category"));
        String title = r.has("title") ? r.str("title") : J.s(edit, "title");
        Integer city = r.integer("city") != null ? r.integer("city") : J.i(edit, "city");
        if (category == null || J.b(category, "parent") || title == null || title.trim().isEmpty() || city == null)
            return J.obj("adStatus", 1, "token", token, "user", simpleUser);

        // the package's limit of ads in this category (or its parent)
        if (edit == null) {
            JsonObject p = st.find("packages", J.i(up, "package"));
            int catId = J.i(category, "id"), parent = J.i(category, "parentCategory", catId);
            for (JsonElement e : J.a(p, "_limits")) {
                JsonObject l = e.getAsJsonObject();
                int lc = J.i(l, "category", 0);
                if (lc != catId && lc != parent) continue;
                int count = 0;
                for (JsonElement ae : st.list("ads")) {
                    JsonObject a = ae.getAsJsonObject();
                    if (J.i(a, "_user", 0) != J.i(u, "id", -1) || "Sold".equals(J.s(a, "status")) || "Expired".equals(J.s(a, "status"))) continue;
                    JsonObject ac = st.find("categories", J.i(a, "category"));
                    if (ac != null && (J.i(ac, "id", 0) == lc || J.i(ac, "parentCategory", 0) == lc)) count++;
                }
                if (count >= J.i(l, "adLimit", Integer.MAX_VALUE)) return J.obj("adStatus", 2, "token", token, "user", simpleUser);
            }
        }
        for (FilePart f : r.files) if (f.bytes.length == 0) return J.obj("adStatus", 3, "token", token, "user", simpleUser);

        JsonObject ad = edit;
        if (ad == null) {
            int id = st.nextId("ads");
            ad = J.obj("id", id, "_user", J.i(u, "id"), "code", String.format("SY%06d", id), "status", PUBLISHED,
                    "createdAt", J.now(), "activated", J.now(), "views", 0, "autoRefresh", false);
            st.list("ads").add(ad);
        } else if ("Rejected".equals(J.s(ad, "status"))) {
            ad.addProperty("status", PUBLISHED);
        }
        ad.addProperty("category", J.i(category, "id"));
        ad.addProperty("title", title.trim());
        ad.addProperty("seo", J.norm(title).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + J.i(ad, "id"));
        for (String k : new String[]{"brand", "product", "service", "serviceType", "country", "city", "region", "location", "priceType", "agent", "duration"})
            if (r.get(k) != null || r.body.has(k)) ad.add(k, J.el(r.integer(k)));
        for (String k : new String[]{"description", "condition", "unitOfMeasure", "pricePeriod", "closerLocation", "swapp", "youtubeURL", "myImportCode", "partnerWebpage", "partnerPhone"})
            if (r.body.has(k)) ad.add(k, J.el(r.str(k)));
        for (String k : new String[]{"price", "oldPrice", "priceDaily", "priceMonthly", "priceFrom", "priceTo", "discount"})
            if (r.body.has(k)) ad.add(k, J.el(r.get(k) == null ? null : J.toDouble(r.get(k))));
        if (r.has("condition")) ad.addProperty("condition", condition(r.str("condition")));
        if (r.body.has("noPrice")) ad.addProperty("priceOnRequest", Boolean.TRUE.equals(r.bool("noPrice")));
        if (r.body.has("itemDelivery")) ad.addProperty("deliver", Boolean.TRUE.equals(r.bool("itemDelivery")));
        for (String k : new String[]{"isBuying", "useTitleForCompiledTitle", "hasPriceSpecification"})
            if (r.body.has(k)) ad.addProperty(k, Boolean.TRUE.equals(r.bool(k)));
        if (r.get("amount") != null) ad.addProperty("amount", r.integer("amount"));
        else if (!ad.has("amount")) ad.addProperty("amount", 1);
        if (r.get("equipment") != null) ad.add("equipment", r.get("equipment").isJsonArray() ? r.get("equipment") : J.el(r.ints("equipment")));
        if (r.get("swapps") != null) ad.add("swapps", r.get("swapps"));
        if (r.get("compatibilities") != null) ad.add("compatibilities", r.get("compatibilities"));
        if (r.get("specifications") != null && r.get("specifications").isJsonArray()) {
            JsonArray specs = new JsonArray();
            for (JsonElement e : r.get("specifications").getAsJsonArray()) {
                JsonObject sv = e.getAsJsonObject();
                if (J.i(sv, "id") != null && sv.get("value") != null && !sv.get("value").isJsonNull())
                    specs.add(J.obj("id", J.i(sv, "id"), "value", sv.get("value")));
            }
            ad.add("specifications", specs);
        }
        // the ad's own listing (package of the ad): a paid one stays pending until it is paid
        Integer listingId = r.integer("listing");
        JsonObject listing = listingId == null ? null : st.find("listings", listingId);
        if (edit == null && listing != null) {
            ad.addProperty("listing", listingId);
            boolean free = J.toDouble(listing.get("price")) != null && J.toDouble(listing.get("price")) == 0;
            ad.addProperty("listingStatus", free ? null : "Pending");
            if (!free) st.list("promoRequests").add(J.obj("id", st.nextId("promoRequests"), "_user", J.i(u, "id"), "ad", J.i(ad, "id"),
                    "listing", listingId, "status", "Pending", "createdAt", J.now()));
        }
        media(st, r, ad, edit != null);
        if (edit != null) ad.addProperty("updatedAt", J.now());
        return J.obj("adStatus", 0, "userStatus", 0, "ad", Views.adDetail(st, ad), "token", token, "user", simpleUser);
    }

    /** The name under /media/ of an ad's share image: its main image when it was uploaded here, else a placeholder made for it. */
    static String shareImage(State st, Req r) {
        JsonObject ad = J.find(st.list("ads"), "seo", r.str("seo"));
        if (ad == null) throw new ApiError(404, "Oglas ne postoji");
        JsonObject main = Views.thumbnail(ad);
        String fd = main == null ? null : J.s(main, "fd"), prefix = st.baseUrl + "/media/";
        if (fd != null && fd.startsWith(prefix) && st.media.containsKey(fd.substring(prefix.length()))) return fd.substring(prefix.length());
        return "placeholder-" + J.s(ad, "seo") + ".png";
    }

    /** Keeps the listed old images (edit), adds uploaded paths and new files, applies mediaMeta order/main/visibility. */
    private static void media(State st, Req r, JsonObject ad, boolean edit) {
        JsonArray old = J.a(ad, "media");
        JsonArray out = new JsonArray();
        if (edit && r.get("media") != null && r.get("media").isJsonArray()) {
            for (JsonElement e : r.get("media").getAsJsonArray()) {
                JsonObject keep = J.find(old, "id", J.i(e.getAsJsonObject(), "id"));
                if (keep != null) out.add(keep);
            }
        } else if (edit) {
            out.addAll(old);
        }
        List<String> fresh = new ArrayList<>();
        if (r.get("uploadedImages") != null && r.get("uploadedImages").isJsonArray())
            for (JsonElement e : r.get("uploadedImages").getAsJsonArray()) fresh.add(e.getAsString());
        for (FilePart f : r.files) if (f.name.equals("images") || f.name.equals("image") || f.name.equals("file")) fresh.add(st.putMedia(f));
        JsonArray meta = r.get("mediaMeta") != null && r.get("mediaMeta").isJsonArray() ? r.get("mediaMeta").getAsJsonArray() : new JsonArray();
        int metaNew = 0;
        for (JsonElement e : meta) if (J.i(e.getAsJsonObject(), "id") == null || J.i(e.getAsJsonObject(), "id") == 0) metaNew++;
        int n = 0;
        for (String path : fresh) {
            JsonObject m = J.obj("id", st.seq("media"), "fd", path, "main", false, "priority", out.size() + 1, "visible", true);
            // mediaMeta lists new images (no id) first, newest first
            int idx = metaNew - 1 - n;
            JsonObject mm = null;
            int seen = -1;
            for (JsonElement e : meta) if (J.i(e.getAsJsonObject(), "id") == null || J.i(e.getAsJsonObject(), "id") == 0) if (++seen == idx) mm = e.getAsJsonObject();
            if (mm != null) for (String k : new String[]{"main", "priority", "visible"}) if (mm.has(k)) m.add(k, mm.get(k));
            out.add(m);
            n++;
        }
        for (JsonElement e : meta) {
            JsonObject mm = e.getAsJsonObject();
            JsonObject m = J.i(mm, "id") == null ? null : J.find(out, "id", J.i(mm, "id"));
            if (m != null) for (String k : new String[]{"main", "priority", "visible"}) if (mm.has(k)) m.add(k, mm.get(k));
        }
        boolean hasMain = false;
        for (JsonElement e : out) hasMain |= J.b(e.getAsJsonObject(), "main");
        if (!hasMain && out.size() > 0) out.get(0).getAsJsonObject().addProperty("main", true);
        ad.add("media", out);
    }

    // ---------------------------------------------------------------- saved searches

    /** Saved searches as SacuvanaPretraga: the request's ids expanded into objects. */
    static JsonArray savedSearches(State st, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("savedSearches")) {
            JsonObject s = e.getAsJsonObject();
            if (J.i(s, "_user", 0) != J.i(u, "id", -1)) continue;
            JsonObject q = J.o(s, "_request");
            JsonObject v = J.obj("id", J.i(s, "id"), "createdAt", J.s(s, "createdAt"), "fullText", J.s(q, "fullText"),
                    "category", Views.category(st, J.i(q, "category")), "brand", Views.brand(st, J.i(q, "brand")),
                    "product", Views.product(st, J.i(q, "product")), "city", Views.city(st, J.i(q, "city")),
                    "swapp", J.s(q, "swapp"), "price", J.pub(q.get("price")));
            JsonArray brands = new JsonArray(), products = new JsonArray(), equipment = new JsonArray(), specs = new JsonArray();
            for (JsonElement b : J.a(q, "brands")) if (Views.brand(st, J.toInt(b)) != null) brands.add(Views.brand(st, J.toInt(b)));
            for (JsonElement b : J.a(q, "products")) if (Views.product(st, J.toInt(b)) != null) products.add(Views.product(st, J.toInt(b)));
            for (JsonElement b : J.a(q, "equipment")) if (Views.equipment(st, J.toInt(b)) != null) equipment.add(Views.equipment(st, J.toInt(b)));
            for (JsonElement b : J.a(q, "specifications")) {
                JsonObject sr = b.getAsJsonObject();
                JsonObject range = J.o(sr, "range");
                specs.add(J.obj("specification", Views.spec(st, J.i(sr, "id")), "value", J.s(sr, "value"), "values", J.pub(sr.get("values")),
                        "range", range == null ? null : J.obj("from", J.s(range, "from"), "to", J.s(range, "to"))));
            }
            v.add("brands", brands);
            v.add("products", products);
            v.add("equipment", equipment);
            v.add("specifications", specs);
            JsonObject sw = J.o(q, "swapps");
            if (sw != null) v.add("swapps", J.obj("category", Views.category(st, J.i(sw, "category")), "brand", Views.brand(st, J.i(sw, "brand")),
                    "product", Views.product(st, J.i(sw, "product")), "specificationValue1", J.s(sw, "specificationValue1"), "specificationValue2", J.s(sw, "specificationValue2")));
            JsonObject sb = J.o(q, "sortBy");
            if (sb != null) v.add("sortBy", J.obj("by", J.s(sb, "by"), "order", J.s(sb, "order"), "specification", Views.spec(st, J.i(sb, "specification"))));
            v.add("dinamickiFilterRequest", J.pub(q));
            out.add(v);
        }
        return out;
    }
}
