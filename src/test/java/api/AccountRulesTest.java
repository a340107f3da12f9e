package api;

import static api.ApiCalls.ids;
import static api.ApiCalls.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the API server's answers around a user: SMS and password log-in, the package gate on
 * /ads/add, payment links, favourites, cart and orders.
 */
public class AccountRulesTest {

    private static ApiCalls api;

    @BeforeClass
    public static void start() {
        api = new ApiCalls();
    }

    @AfterClass
    public static void stop() {
        api.stop();
    }

    private JsonObject post(String path, JsonObject auth, Object... kv) {
        return api.post(path, with(auth, kv));
    }

    @Test
    public void smsCodeRefusedWhenWrongAndUsableOnce() {
        String phone = "38267000123";
        assertEquals(2, (int) J.i(api.post("/auth/sms", J.obj("phone", phone)), "status"));   // a number nobody has
        String code = api.state.lastSmsCode(phone);
        // asking again within a minute issues no new code
        assertEquals(-1, (int) J.i(api.post("/auth/sms", J.obj("phone", phone)), "status"));
        assertEquals(code, api.state.lastSmsCode(phone));
        String wrong = code.equals("000000") ? "000001" : "000000";
        JsonObject refused = api.post("/auth/verifySmsCode", J.obj("phone", phone, "code", wrong));
        assertEquals(-1, (int) J.i(refused, "status"));
        assertNull(J.s(refused, "token"));
        // the right code: a new, not yet registered user
        JsonObject ok = api.post("/auth/verifySmsCode", J.obj("phone", phone, "code", code));
        assertEquals(0, (int) J.i(ok, "status"));
        int newId = J.i(J.o(ok, "user"), "id");
        assertTrue(newId > 9);
        assertEquals(-1, (int) J.i(api.post("/auth/verifySmsCode", J.obj("phone", phone, "code", code)), "status"));
        // a known number signs in as its user
        assertEquals(2, (int) J.i(api.smsLogIn("38268222333"), "userId"));
    }

    @Test
    public void businessUserSignsInByPasswordOnly() {
        String phone = "38269333444";
        JsonObject sms = api.post("/auth/sms", J.obj("phone", phone));
        assertEquals(1, (int) J.i(sms, "status"));
        assertNull(api.state.lastSmsCode(phone));
        JsonObject wrong = api.post("/auth/login", J.obj("phone", phone, "password", "auto12345"));
        assertNull(J.s(wrong, "token"));
        assertTrue(J.s(wrong, "error") != null);
        assertNull(J.s(api.post("/auth/login", J.obj("phone", "38267111222", "password", "")), "token"));
        JsonObject auth = api.passwordLogIn(phone, "auto1234");
        assertEquals(3, (int) J.i(auth, "userId"));
        // the token is the user's only: claimed for another user id it is refused
        api.post("/cart/list", J.obj("token", J.s(auth, "token"), "userId", 1));
        assertEquals(401, api.code);
    }

    private JsonObject addAd(JsonObject auth, int category, String title, Object... more) {
        JsonObject body = with(auth, "category", category, "title", title, "city", 1, "price", 100);
        JsonObject extra = J.obj(more);
        for (String k : extra.keySet()) body.add(k, extra.get(k));
        return api.post("/ads/add", body);
    }

    @Test
    public void expiredPackagePostsNothingUntilANewOneIsPaid() {
        JsonObject otpad = api.passwordLogIn("38269000111", "istekao12");   // user 9, package expired 30 days ago
        int before = api.state.list("ads").size();
        JsonObject refused = addAd(otpad, 12, "Motor Golf 4 1.9 TDI");
        assertTrue(refused.toString(), J.s(refused, "error") != null && J.o(refused, "ad") == null);
        assertEquals(before, api.state.list("ads").size());

        JsonObject cheap = api.post("/transfer/createLink", J.obj("price", 1.0, "data", List.of("phone_38269000111", "packageName_Biznis pro")));
        assertEquals(400, api.code);
        assertNull(J.s(cheap, "url"));
        String url = J.s(api.post("/transfer/createLink", J.obj("price", 49.9, "data", List.of("phone_38269000111", "packageName_Biznis pro"))), "url");
        assertEquals("unpaid", J.s(api.post("/transfer/get", J.obj("url", url)), "status"));
        assertNull(J.o(addAd(otpad, 12, "Motor Golf 4 1.9 TDI"), "ad"));

        api.state.payTransfer(url);   // as the payment provider would
        assertEquals("paid", J.s(api.post("/transfer/get", J.obj("url", url)), "status"));
        assertEquals(0, (int) J.i(addAd(otpad, 12, "Motor Golf 4 1.9 TDI"), "adStatus"));
    }

    @Test
    public void guestPostsAnAdOnlyWithTheRightSmsCode() {
        String phone = "38267000456";
        api.post("/auth/sms", J.obj("phone", phone));
        String code = api.state.lastSmsCode(phone);
        JsonObject guest = J.obj("name", "Petar", "phone", phone, "country", 1, "city", 1, "location", 1,
                "code", code.equals("000000") ? "000001" : "000000");
        JsonObject refused = addAd(new JsonObject(), 21, "Huawei P30", "newUser", guest);
        assertEquals(-2, (int) J.i(refused, "userStatus"));
        assertNull(J.o(refused, "ad"));
        guest.addProperty("code", code);
        JsonObject posted = addAd(new JsonObject(), 21, "Huawei P30", "newUser", guest);
        assertEquals(0, (int) J.i(posted, "adStatus"));
        int owner = J.i(J.o(posted, "user"), "id");
        assertTrue(owner > 9);
        assertTrue(ids(api.post("/ads/list", J.obj("adUser", owner)), "freeAds").contains(J.i(J.o(posted, "ad"), "id")));
        // the answer's token is the new user's
        api.post("/cart/list", J.obj("token", J.s(posted, "token"), "userId", owner));
        assertEquals(200, api.code);
    }

    @Test
    public void categoryLimitOfThePackageCountsLiveAdsOnly() {
        JsonObject marko = api.smsLogIn("38267111222");   // free package: 2 ads in Nekretnine / Stanovi
        int first = J.i(J.o(addAd(marko, 404, "Garsonjera Zabjelo"), "ad"), "id");
        assertEquals(0, (int) J.i(addAd(marko, 404, "Stan Preko Morače"), "adStatus"));
        JsonObject third = addAd(marko, 404, "Stan Blok 5");
        assertEquals(2, (int) J.i(third, "adStatus"));
        assertNull(J.o(third, "ad"));
        // a sold ad no longer counts
        assertEquals(0, (int) J.i(post("/ads/markSold", marko, "adId", first), "status"));
        assertEquals(0, (int) J.i(addAd(marko, 404, "Stan Blok 5"), "adStatus"));
    }

    @Test
    public void paidListingStaysPendingUntilPaid() {
        JsonObject ana = api.smsLogIn("38268222333");
        JsonObject ad = J.o(addAd(ana, 21, "Xiaomi Redmi Note 12", "listing", 2), "ad");
        int id = J.i(ad, "id");
        assertEquals("Pending", J.s(ad, "listingStatus"));
        JsonObject list = api.post("/ads/list", J.obj("category", 21, "limit", 100));
        assertTrue(ids(list, "freeAds").contains(id));
        assertFalse(ids(list, "paidAds").contains(id));

        String url = J.s(api.post("/transfer/createLink", J.obj("price", 5, "data",
                List.of("phone_38268222333", "packageName_Istaknuti oglas", "adCode_" + J.s(ad, "code")))), "url");
        assertEquals("unpaid", J.s(api.post("/transfer/get", J.obj("url", url)), "status"));
        assertFalse(ids(api.post("/ads/list", J.obj("category", 21)), "paidAds").contains(id));
        api.state.payTransfer(url);
        assertEquals("paid", J.s(api.post("/transfer/get", J.obj("url", url)), "status"));
        assertTrue(ids(api.post("/ads/list", J.obj("category", 21)), "paidAds").contains(id));
    }

    @Test
    public void favouriteAdsAreKeptPerUser() {
        JsonObject ana = api.smsLogIn("38268222333");
        assertEquals(0, (int) J.i(post("/ads/addToFavourites", ana, "adId", 5), "status"));
        assertEquals(-3, (int) J.i(post("/ads/addToFavourites", ana, "adId", 5), "status"));
        assertTrue(ids(post("/ads/listFavourites", ana), "ads").contains(5));
        assertFalse(ids(post("/ads/listFavourites", api.smsLogIn("38267111222")), "ads").contains(5));
        post("/ads/removeFromFavourites", ana, "adId", 5);
        assertFalse(ids(post("/ads/listFavourites", ana), "ads").contains(5));
    }

    @Test
    public void aBuyBecomesTheSellersBoughtItem() {
        JsonObject marko = api.smsLogIn("38267111222");
        JsonObject shop = api.passwordLogIn("38267666777", "tehno1234");   // TehnoShop, user 6, sells ad 11 (2 in stock)
        post("/cart/add", shop, "ad", 11);
        assertEquals(400, api.code);   // not one's own ad
        JsonObject cart = post("/cart/add", marko, "ad", 11, "amount", 1);
        JsonObject group = J.a(cart, "items").get(0).getAsJsonObject();
        assertEquals(6, (int) J.i(J.o(group, "user"), "id"));
        int item = J.i(J.a(group, "items").get(0).getAsJsonObject(), "id");
        post("/cart/update", marko, "item", item, "amount", 3);
        assertEquals(400, api.code);   // more than in stock
        post("/cart/update", marko, "item", item, "amount", 2);
        post("/cart/buy", marko);
        assertEquals(400, api.code);   // no address
        JsonObject bought = post("/cart/buy", marko, "country", 1, "city", 1, "street", "Njegoševa 5");
        assertTrue(J.a(bought, "items").isEmpty());

        JsonObject order = null;
        for (JsonElement e : J.a(post("/boughtitems/list", shop), "items"))
            if (ids(e.getAsJsonObject(), "ads").contains(11)) order = e.getAsJsonObject();
        assertTrue(order != null);
        assertEquals("Marko", J.s(J.o(order, "user"), "name"));
        assertEquals("Na čekanju", J.s(order, "status"));
        assertEquals(0, (int) J.i(api.state.find("ads", 11), "amount"));
        post("/cart/add", api.smsLogIn("38268222333"), "ad", 11);
        assertEquals(400, api.code);   // sold out
        assertNotEquals(0, J.a(post("/cart/listHistory", marko), "items").size());
        // an order moves forward only
        assertEquals("Poslato", J.s(J.o(post("/boughtitems/update", shop, "item", J.i(order, "id"), "status", "Poslato"), "item"), "status"));
        post("/boughtitems/update", shop, "item", J.i(order, "id"), "status", "Na čekanju");
        assertEquals(400, api.code);
    }
}
