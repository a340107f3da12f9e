/*
 * Tests the category groups screen, reached from the drawer item and from the list's categories
 * button. Tapping a group opens its groups or categories, "Sve iz grupe" selects the whole group,
 * back returns to the top groups and typing filters the categories. Every path ends in the ads
 * list, which is checked for titles that must appear and titles that must not.
 */
package me.syviria.android.app.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import me.syviria.android.app.AppTestSupport;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.sviOglasi.OglasiFragment;

/**
 * Job: category groups (GrupeFragment / GrupeView from /category/listWithGroups), reached from the
 * drawer and from the list's button; a group, then a category, opens the ads of that category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CategoryGroupsTest {

    /**
     * Null until a test starts the screen; tearDown passes it to BrowseUi.close, which returns
     * early on null.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshStart() {
        AppTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        BrowseUi.close(main);
    }

    /**
     * Starts the main screen, opens the drawer's categories item and waits until the groups have
     * loaded, which the "Vozila" label shows.
     */
    private GrupeFragment openFromDrawer() {
        main = BrowseUi.startMain();
        BrowseUi.openDrawerItem(main.get(), R.id.kategorije);
        GrupeFragment g = BrowseUi.waitForTop(main.get(), GrupeFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(g.getView(), "Vozila") != null, 10000);
        return g;
    }

    /**
     * Waits for the ads list to be on top and for every expected title to appear; containsAll is
     * only a lower bound, so tests check unwanted titles separately.
     */
    private void waitForList(List<String> expected) {
        MainActivity a = main.get();
        BrowseUi.waitForTop(a, OglasiFragment.class);
        AppTestSupport.waitFor(() -> BrowseUi.adTitles(a).containsAll(expected), 10000);
    }

    @Test
    public void drawerGroupThenCategoryOpensTheAdsOfThatCategory() {
        GrupeFragment g = openFromDrawer();

        // Before the folded group is opened, its category label must not be visible.
        BrowseUi.clickText(g.getView(), "Vozila");
        // two groups: "Automobili" folds its two categories, "Motocikli" has one and shows it
        assertNull(AppTestSupport.findText(g.getView(), "Putnička vozila"));
        BrowseUi.clickText(g.getView(), "Automobili");
        BrowseUi.clickText(g.getView(), "Putnička vozila");

        waitForList(List.of("Volkswagen Golf 7 1.6 TDI", "BMW 320d M paket", "Renault Clio 1.2 plin", "Tesla Model 3 Long Range"));
        // Ads from another category, another group and another top group must all be absent.
        List<String> titles = BrowseUi.adTitles(main.get());
        assertFalse(titles.contains("Far za Golf 7 lijevi"));
        assertFalse(titles.contains("Yamaha MT-07"));
        assertFalse(titles.contains("iPhone 13 128GB"));
        // a category list offers its filters instead of the sort dialog
        assertNotNull(AppTestSupport.findText(BrowseUi.top(main.get()).getView(), "Filteri"));
    }

    @Test
    public void listButtonWholeGroupOpensAllItsCategories() {
        main = BrowseUi.startMain();
        // The list's categories button leads to the same groups screen as the drawer item.
        main.get().findViewById(R.id.fab_kategorije).performClick();
        GrupeFragment g = BrowseUi.waitForTop(main.get(), GrupeFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.findText(g.getView(), "Elektronika") != null, 10000);

        BrowseUi.clickText(g.getView(), "Elektronika");
        // "Sve iz grupe" lists the ads of every category in the group but none from other groups.
        BrowseUi.clickText(g.getView(), "Sve iz grupe");

        waitForList(List.of("iPhone 13 128GB", "Samsung Galaxy S22", "Lenovo ThinkPad T14"));
        assertFalse(BrowseUi.adTitles(main.get()).contains("Volkswagen Golf 7 1.6 TDI"));
    }

    @Test
    public void backLeavesTheGroupAndTypingFindsCategories() {
        GrupeFragment g = openFromDrawer();

        BrowseUi.clickText(g.getView(), "Nekretnine");
        assertNotNull(AppTestSupport.findText(g.getView(), "Sve iz grupe"));
        // Back leaves the group, so its "Sve iz grupe" row is gone, the top groups return and the
        // back button row is no longer visible.
        g.getView().findViewById(R.id.nazad_btn).performClick();
        AppTestSupport.settle(200);
        assertNull(AppTestSupport.findText(g.getView(), "Sve iz grupe"));
        assertNotNull(AppTestSupport.findText(g.getView(), "Elektronika"));
        assertTrue(g.getView().findViewById(R.id.nazad_btn_layout).getVisibility() != View.VISIBLE);

        ((EditText) g.getView().findViewById(R.id.pretrazi_edit)).setText("telefon");
        // Typing filters the categories by name: a category that does not match must stay hidden.
        AppTestSupport.waitFor(() -> AppTestSupport.findText(g.getView(), "Mobilni telefoni") != null, 10000);
        assertNull(AppTestSupport.findText(g.getView(), "Laptopovi"));
        BrowseUi.clickText(g.getView(), "Mobilni telefoni");

        waitForList(List.of("iPhone 13 128GB", "Samsung Galaxy S22"));
        assertFalse(BrowseUi.adTitles(main.get()).contains("Lenovo ThinkPad T14"));
    }
}
