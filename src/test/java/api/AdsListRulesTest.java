package api;

import static api.ApiCalls.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of /ads/list answered by the API server: filters, quick filters, sort, paging, visibility. */
public class AdsListRulesTest {

    private static ApiCalls api;

    @BeforeClass
    public static void start() {
        api = new ApiCalls();
    }

    @AfterClass
    public static void stop() {
        api.stop();
    }

    private JsonObject list(Object... kv) {
        return api.post("/ads/list", J.obj(kv));
    }

    private static Set<Integer> all(JsonObject answer) {
        Set<Integer> out = new HashSet<>(ids(answer, "paidAds"));
        out.addAll(ids(answer, "freeAds"));
        return out;
    }

    @Test
    public void filtersNarrowTheListTogether() {
        // a parent category takes in its subcategories; with a city only the ads there
        assertEquals(Set.of(4, 7), all(list("category", 1, "cities", List.of(3))));
        assertEquals(Set.of(4, 7), all(list("categorySeo", "vozila", "city", 3)));
        // price range [from, to], ends included; "to" 0 = no upper end
        assertEquals(Set.of(8, 9, 11), all(list("price", List.of(500, 900))));
        assertEquals(Set.of(5, 12), all(list("price", List.of(20000, 0))));
        // full text: every word, any case, in title, description, code or brand
        assertEquals(Set.of(1, 6), all(list("fullText", "GOLF")));
        assertEquals(Set.of(6), all(list("fullText", "golf far")));
        assertEquals(Set.of(9), all(list("fullText", "samsung")));
    }

    @Test
    public void quickFiltersNew24AndLoweredPrice() {
        Set<Integer> fresh = all(list("new24", true));
        assertTrue(fresh.toString(), fresh.containsAll(Set.of(4, 8)));
        assertFalse(fresh.toString(), fresh.contains(5) || fresh.contains(3) || fresh.contains(1));
        assertEquals(Set.of(1, 8), all(list("loweredPrice", true)));
        // sellers with a paid discount-card add-on (TehnoShop); Auto Centar's is only requested
        assertEquals(Set.of(8, 9, 11), all(list("discountCard", true)));
    }

    @Test
    public void promotedAdsApartAndSortApplies() {
        JsonObject byDate = list();
        // an active promotion puts an ad among paidAds, never also among freeAds
        assertEquals(Set.of(1, 8), new HashSet<>(ids(byDate, "paidAds")));
        List<Integer> free = ids(byDate, "freeAds");
        assertFalse(free.contains(1) || free.contains(8));
        // newest first; a refresh counts as new (ad 3: posted 6 days ago, refreshed 3 days ago)
        assertEquals(4, (int) free.get(0));
        assertTrue(free.indexOf(3) < free.indexOf(10));
        List<Double> asc = prices(list("sortBy", J.obj("by", "price", "order", "asc")));
        List<Double> desc = prices(list("sortBy", J.obj("by", "price", "order", "desc")));
        List<Double> sorted = new ArrayList<>(asc);
        sorted.sort(null);
        assertEquals(sorted, asc);
        java.util.Collections.reverse(sorted);
        assertEquals(sorted, desc);
        // the home list sends the sort as a string
        assertEquals(asc, prices(list("sortBy", "priceAsc")));
        assertEquals(desc, prices(list("sortBy", "priceDesc")));
        List<Integer> oldest = ids(list("sortBy", "dateAsc"), "freeAds");
        assertEquals(List.of(15, 4), List.of(oldest.get(0), oldest.get(oldest.size() - 1)));
    }

    private static List<Double> prices(JsonObject answer) {
        List<Double> out = new ArrayList<>();
        for (JsonElement e : J.a(answer, "freeAds")) out.add(J.toDouble(e.getAsJsonObject().get("price")));
        return out;
    }

    @Test
    public void pagesHoldTheLimitWithoutOverlapUpToTheLastPage() {
        JsonObject first = list("page", 1, "limit", 5);
        int total = J.i(first, "freeCount");
        assertEquals(14, total);
        List<Integer> seen = new ArrayList<>();
        for (int page = 1; page <= 3; page++) {
            List<Integer> ids = ids(list("page", page, "limit", 5), "freeAds");
            assertEquals("page " + page, page < 3 ? 5 : 4, ids.size());
            for (int id : ids) assertFalse("ad " + id + " on two pages", seen.contains(id));
            seen.addAll(ids);
        }
        assertEquals(ids(list("limit", 100), "freeAds"), seen);
        JsonObject past = list("page", 4, "limit", 5);
        assertTrue(J.a(past, "freeAds").isEmpty() && J.a(past, "paidAds").isEmpty());
    }

    @Test
    public void unpublishedAdsOnlyForTheirOwner() {
        // Marko (user 1): published 3 and 10; paused 17, sold 18, rejected 19, expired 20
        assertEquals(Set.of(3, 10), all(list("adUser", 1, "status", "all")));
        assertEquals(Set.of(3, 10), all(list("adUser", 1, "status", "Paused")));
        JsonObject marko = api.smsLogIn("38267111222");
        assertEquals(Set.of(17), all(api.post("/ads/list", ApiCalls.with(marko, "adUser", 1, "status", "Paused"))));
        assertTrue(all(api.post("/ads/list", ApiCalls.with(marko, "adUser", 1, "status", "all"))).containsAll(Set.of(3, 10, 17, 18, 19, 20)));
        // nor is the detail shown to anyone else
        api.post("/ads/getBySeo", J.obj("seo", J.s(api.state.find("ads", 17), "seo")));
        assertEquals(404, api.code);
    }
}
