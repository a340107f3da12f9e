package me.syviria.android.app.browse;

import static me.syviria.android.app.AppTestSupport.findText;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import api.State;
import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragmentListAdapter;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;

/**
 * Shared steps of the browse tests: the main screen against the API server, finding and clicking
 * views by their text, the ads the list shows, and the browse tests' own data on the server
 * (a user of their own and ads added for one test and taken away after it).
 */
final class BrowseUi {

    /** The browse tests' own user (not in the seed): private user, phone +382 69 555 901. */
    static final String PHONE = "69555901";
    static final int USER_ID = 901;

    private BrowseUi() {
    }

    static State state() {
        return AppTestSupport.startServer().getState();
    }

    /** MainActivity as the launcher opens it, with the first page of the ads list loaded. */
    static ActivityController<MainActivity> startMain() {
        AppTestSupport.startServer();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.waitFor(() -> !adTitles(c.get()).isEmpty(), 15000);
        // the next page is asked for as soon as the first is shown; let it arrive too
        AppTestSupport.settle(500);
        return c;
    }

    /**
     * Lets the replies still under way (the saved ads and user data the app reloads in the
     * background after a change) arrive in this test, then closes the screen, so none of them
     * lands in the next test.
     */
    static void close(ActivityController<MainActivity> c) {
        if (c == null) return;
        AppTestSupport.settle(1000);
        c.pause().stop().destroy();
    }

    /** The fragment shown in the main container: the last one added there that is not hidden. */
    static Fragment top(Activity a) {
        Fragment shown = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fragment_container && f.isAdded() && !f.isHidden()) shown = f;
        }
        return shown;
    }

    static <T extends Fragment> T waitForTop(Activity a, Class<T> type) {
        AppTestSupport.waitFor(() -> type.isInstance(top(a)) && top(a).getView() != null, 15000);
        AppTestSupport.settle(200);
        return type.cast(top(a));
    }

    static RecyclerView list(Activity a) {
        Fragment f = top(a);
        return f instanceof OglasiFragment && f.getView() != null ? f.getView().findViewById(R.id.lista_oglasa) : null;
    }

    /** The ads of the list in the order shown (paid first). */
    static List<OglasPaidFree> ads(Activity a) {
        List<OglasPaidFree> out = new ArrayList<>();
        RecyclerView rv = list(a);
        if (rv == null || !(rv.getAdapter() instanceof OglasiFragmentListAdapter)) return out;
        for (ObjectItem item : ((OglasiFragmentListAdapter) rv.getAdapter()).getItems()) {
            if (item.item instanceof OglasPaidFree) out.add((OglasPaidFree) item.item);
        }
        return out;
    }

    static List<String> adTitles(Activity a) {
        List<String> out = new ArrayList<>();
        for (OglasPaidFree ad : ads(a)) out.add(ad.getTitleCompiled());
        return out;
    }

    /** Whether the list shows its "no ads" row. */
    static boolean showsNoAds(Activity a) {
        RecyclerView rv = list(a);
        if (rv == null || rv.getAdapter() == null) return false;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == OglasiFragmentListAdapter.TYPE_NO_ADS) return true;
        }
        return false;
    }

    /** Brings the ad's cell on screen and returns it. */
    static View adCell(Activity a, String title) {
        RecyclerView rv = list(a);
        List<ObjectItem> items = ((OglasiFragmentListAdapter) rv.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i).item;
            if (item instanceof OglasPaidFree && title.equals(((OglasPaidFree) item).getTitleCompiled())) {
                rv.scrollToPosition(i);
                AppTestSupport.settle(100);
                RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
                if (h == null) throw new AssertionError("cell not laid out: " + title);
                return h.itemView;
            }
        }
        throw new AssertionError("no ad in the list: " + title + " in " + adTitles(a));
    }

    static void openDrawerItem(MainActivity main, int id) {
        main.findViewById(id).performClick();
        AppTestSupport.settle(300);
    }

    // ------------------------------------------------------------------ views by text

    /** Clicks the view showing the text, or its nearest parent that takes clicks. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + AppTestSupport.visibleTexts(root));
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("\"" + text + "\" takes no click");
        v.performClick();
        AppTestSupport.settle(200);
    }

    static List<String> texts(Fragment f) {
        return AppTestSupport.visibleTexts(f.getView());
    }

    /** The dialog shown last that is still showing. */
    static Dialog lastDialog() {
        AppTestSupport.settle(200);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    // ------------------------------------------------------------------ own data on the server

    /** Signs in the browse tests' own user through the app's SMS log-in screen. */
    static void signIn() {
        ownUser();
        AppTestSupport.signIn(PHONE);
    }

    /** Adds the browse tests' own user once (a copy of a seed private user with its own phone). */
    static JsonObject ownUser() {
        State st = state();
        synchronized (st) {
            JsonObject u = st.user(USER_ID);
            if (u != null) return u;
            u = st.user(2).deepCopy();
            u.addProperty("id", USER_ID);
            u.addProperty("name", "Bojan");
            u.addProperty("surname", "Browsić");
            u.addProperty("username", "bojanbrowse");
            u.addProperty("seo", "bojanbrowse");
            JsonObject phone = new JsonObject();
            phone.addProperty("id", 9901);
            phone.addProperty("phone", "382" + PHONE);
            phone.addProperty("visible", true);
            phone.addProperty("viber", false);
            phone.addProperty("whatsapp", false);
            JsonArray phones = new JsonArray();
            phones.add(phone);
            u.add("phones", phones);
            u.getAsJsonArray("userAddresses").get(0).getAsJsonObject().addProperty("id", 9901);
            u.add("_favAds", new JsonArray());
            u.add("_favUsers", new JsonArray());
            u.add("_firebaseIds", new JsonArray());
            u.add("_cart", new JsonArray());
            st.list("users").add(u);
            return u;
        }
    }

    /**
     * Adds a published ad for one test: a copy of seed ad 10 (a phone) with its own id, title and
     * seo, owned by the given user. Take it away with {@link #removeAd}.
     */
    static JsonObject addAd(int id, String title, int owner, double price) {
        State st = state();
        synchronized (st) {
            JsonObject ad = st.find("ads", 10).deepCopy();
            ad.addProperty("id", id);
            ad.addProperty("_user", owner);
            ad.addProperty("title", title);
            ad.addProperty("seo", title.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + id);
            ad.addProperty("code", "SYT" + id);
            ad.addProperty("price", price);
            ad.add("oldPrice", null);
            ad.addProperty("status", "Published");
            ad.add("refreshed", null);
            ad.add("agent", null);
            ad.addProperty("views", 0);
            st.list("ads").add(ad);
            return ad;
        }
    }

    static void removeAd(int id) {
        State st = state();
        synchronized (st) {
            JsonArray ads = st.list("ads");
            for (int i = ads.size() - 1; i >= 0; i--) {
                if (ads.get(i).getAsJsonObject().get("id").getAsInt() == id) ads.remove(i);
            }
        }
    }

    /** Clears the saved ads and sellers of the browse tests' own user. */
    static JsonObject withoutFavourites() {
        State st = state();
        JsonObject me = ownUser();
        synchronized (st) {
            me.add("_favAds", new JsonArray());
            me.add("_favUsers", new JsonArray());
        }
        return me;
    }

    /** Whether the user's list of ids on the server ("_favAds", "_favUsers") holds the id. */
    static boolean contains(JsonObject user, String list, int id) {
        synchronized (state()) {
            for (JsonElement e : user.getAsJsonArray(list)) if (e.getAsInt() == id) return true;
            return false;
        }
    }
}
