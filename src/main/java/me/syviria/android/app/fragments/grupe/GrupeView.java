/*
 * Builds and drives a category picker: it inflates a layout, binds its views with ButterKnife,
 * shows categories grouped by parent in a RecyclerView, lets the user open one group in a second
 * adapter and step back, and turns typed text into ranked category and breadcrumb matches. The
 * constructor calls createView, which binds the views and calls setLayout. setLayout calls
 * checkCategories, which either reuses the static categoriesWithGroups and categories lists or
 * fetches and fills them before setupGroups builds the list. The gca and gca1 fields, together
 * with the static selectedCategory, decide what onBackPressed and an emptied search box restore,
 * and every pick goes to the OnSelect listener. Search drops prepositions and, when asked, a city
 * name, scores candidates with getSimilarity and orders them through ParentWeight.compareTo.
 */
package me.syviria.android.app.fragments.grupe;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.CustomViewObjectItem;
import me.syviria.android.app.fragments.create.SelectViewDropdownAdapter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.sviOglasi.CustomLinearLayoutManager;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.prodavnice.Category;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

public class GrupeView {
    public static final String TAG = "GrupeView";
    /**
     * Shared cache of parent categories with their groups. It is static, so every instance reuses
     * one download; checkCategories fills it and setupGroups reads it, so setupGroups must not run
     * before it is set.
     */
    static public List<CategoryWithGroup> categoriesWithGroups;
    /**
     * Flat list of every distinct category found in the groups, deduplicated by id. setupGroups
     * sorts it in place by title, which changes the order every instance sees.
     */
    public static List<Child> categories;
    public static String LISTA_ID_KATEGORIJA = "lista_id_kategorija";
    /**
     * Bundle key under which createView looks for a serialized User; a non-null value switches the
     * view to the logged-in layout.
     */
    public static String KORISNIK = GrupeFragment.KORISNIK;
    public static String IS_FROM_PRODAVNICA = "is_from_prodavnica";
    /**
     * Static, so its value is shared by all instances. When it is non-null and none of the
     * logged-in, search or add-listing flags is set, setupGroups passes it to the listener instead
     * of building the list; onBackPressed and setupGroups clear it.
     */
    private static Child selectedCategory;
    /**
     * Selects the search ad unit in setupGroups and, when true, makes setupGroups build the list
     * regardless of selectedCategory.
     */
    private static boolean isPretragaLocal = false;
    /**
     * Maps a city key to its inflected forms, so a query that uses a case ending still finds the
     * city. Filled once by the static block and read only by the static searchCategories.
     */
    private static Map<String, String[]> citiesSimilarWords = new HashMap<>();
    View view;
    Activity activity;
    /**
     * When false, this also hides the show-all link in group headers, and its negation becomes
     * isDodavanjeOglasaLocal.
     */
    boolean showAds;
    @BindView(R.id.group_view)
    RecyclerView groupsView;
    @BindView(R.id.alreadySelected)
    LinearLayout alreadySelected;
    @BindView(R.id.pretrazi_edit)
    EditText pretrazi_edit;
    @BindView(R.id.nazad_btn)
    Button nazad_btn;
    @BindView(R.id.nazad_btn_layout)
    LinearLayout nazad_btn_layout;
    OnSelect onSelectListener;
    LayoutInflater layoutInflater;
    ViewGroup parent;
    Bundle arguments;
    User user;
    boolean isLoggedIn;
    /**
     * Ids of the categories the logged-in user has listings in; setupGroups keeps only these under
     * the all-categories title. Stays null when no user is passed.
     */
    List<Integer> userCategoryIds;
    /**
     * True when ads are not shown. It sets the search hint, picks the add-listing ad unit and
     * turns on breadcrumb results in searchCategories.
     */
    private boolean isDodavanjeOglasaLocal;
    /**
     * Adapter of the top-level list; onBackPressed and the search box return to it.
     */
    private GroupCategoryAdapter gca;
    /**
     * Adapter of an opened group. A non-null value means a group is open, which onBackPressed and
     * an emptied search box check first.
     */
    private SelectViewDropdownAdapter gca1;

    static {
        // Each key must equal a city name after lowercasing and Utils.replaceChars, because the
        // static searchCategories looks the map up with exactly that string. Each array holds
        // other case forms that a query may contain.
        String[] barSimilarWords = {"baru", "bara"};
        citiesSimilarWords.put("bar", barSimilarWords);

        String[] budvaSimilarWords = {"budvi", "budve", "budvu"};
        citiesSimilarWords.put("budva", budvaSimilarWords);

        String[] herceg_noviSimilarWords = {"herceg novom", "herceg novog"};
        citiesSimilarWords.put("herceg novi", herceg_noviSimilarWords);

        String[] kotorSimilarWords = {"kotoru", "kotora"};
        citiesSimilarWords.put("kotor", kotorSimilarWords);

        String[] tivatSimilarWords = {"tivtu", "tivta"};
        citiesSimilarWords.put("tivat", tivatSimilarWords);

        String[] ulcinjSimilarWords = {"ulcinju", "ulcinja"};
        citiesSimilarWords.put("ulcinj", ulcinjSimilarWords);

        String[] cetinjeSimilarWords = {"cetinju", "cetinja"};
        citiesSimilarWords.put("cetinje", cetinjeSimilarWords);

        String[] danilovgradSimilarWords = {"danilovgradu", "danilovgrada"};
        citiesSimilarWords.put("danilovgrad", danilovgradSimilarWords);

        String[] niksicSimilarWords = {"niksicu", "niksica"};
        citiesSimilarWords.put("niksic", niksicSimilarWords);

        String[] podgoricaSimilarWords = {"podgoricu", "podgorici", "podgorice"};
        citiesSimilarWords.put("podgorica", podgoricaSimilarWords);

        String[] andrijevicaSimilarWords = {"andrijevicu", "andrijevici", "andrijevice"};
        citiesSimilarWords.put("andrijevica", andrijevicaSimilarWords);

        String[] beraneSimilarWords = {"beranama", "berana"};
        citiesSimilarWords.put("berane", beraneSimilarWords);

        String[] bijelo_polje = {"bijelom polju", "bijelog polja"};
        citiesSimilarWords.put("bijelo polje", bijelo_polje);

        String[] gusinjeSimilarWords = {"gusinju", "gusinja"};
        citiesSimilarWords.put("gusinje", gusinjeSimilarWords);

        String[] kolasinSimilarWords = {"kolasinu", "kolasina"};
        citiesSimilarWords.put("kolasin", kolasinSimilarWords);

        String[] mojkovacSimilarWords = {"mojkovcu", "mojkovca"};
        citiesSimilarWords.put("mojkovac", mojkovacSimilarWords);

        String[] petnjicaSimilarWords = {"petnjici", "petnjice", "petnjicu"};
        citiesSimilarWords.put("petnjica", petnjicaSimilarWords);

        String[] zabljakSimilarWords = {"zabljaku", "zabljaka"};
        citiesSimilarWords.put("zabljak", zabljakSimilarWords);

        String[] plavSimilarWords = {"plavu", "plava"};
        citiesSimilarWords.put("plav", plavSimilarWords);

        String[] pljevljaSimilarWords = {"pljevljima", "pljevalja"};
        citiesSimilarWords.put("pljevlja", pljevljaSimilarWords);

        String[] pluzineSimilarWords = {"pluzinama", "pluzina"};
        citiesSimilarWords.put("pluzine", pluzineSimilarWords);

        String[] rozajeSimilarWords = {"rozajama", "rozaja"};
        citiesSimilarWords.put("rozaje", rozajeSimilarWords);

        String[] savnikSimilarWords = {"savnika", "savniku"};
        citiesSimilarWords.put("savnik", savnikSimilarWords);
    }

    public GrupeView(Activity activity, OnSelect onSelect, boolean showAds, LayoutInflater inflater, @Nullable ViewGroup parent, Bundle arguments) {
        this.activity = activity;
        this.onSelectListener = onSelect;
        this.layoutInflater = inflater;
        this.parent = parent;
        this.arguments = arguments;
        this.showAds = showAds;
        // Derived once here, and neither field is assigned anywhere else, so the two flags stay
        // opposite for the life of the instance.
        this.isDodavanjeOglasaLocal = !showAds;

        // Must come last, because createView reads arguments, layoutInflater and parent. Through
        // setLayout and checkCategories it may also build the list right away, which needs
        // onSelectListener and the mode flags to be set.
        this.view = createView();
    }

    /**
     * Builds the header row shown above an opened group: the title text plus a title_tv_2 view
     * whose click runs the given callback to pick the whole parent category. When showAds is false
     * that view is hidden, so the parent cannot be picked as a whole in that mode.
     */
    private View createTitleParentCategory(String title, onSelectParent onSelectListener) {
        // Inflated with no parent, so the row root's layout params are not applied here.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.parent_category_items, null, false);

        v.findViewById(R.id.title_tv_2).setOnClickListener(v1 -> onSelectListener.onSelect());
        if (!showAds) {
            v.findViewById(R.id.title_tv_2).setVisibility(View.GONE);
        }
        ((TextView) v.findViewById(R.id.title_tv)).setText(title);
        return v;
    }

    /**
     * Case-insensitive Levenshtein distance kept in a single row. dp holds the previous row, while
     * storage carries the current row's cell one column behind; that cell is written back into
     * dp[j - 1] only after dp[j - 1] has been read as the diagonal. For example,
     * editDistance("Kat", "kot") lowercases both, finds the only mismatch at a against o, and
     * returns 1. An empty before returns the length of after.
     */
    public static int editDistance(String before, String after) {
        before = before.toLowerCase();
        after = after.toLowerCase();

        // Create a table to hold the edit distances
        int[] dp = new int[after.length() + 1];

        for (int i = 0; i <= before.length(); i++) {
            int storage = i;
            for (int j = 0; j <= after.length(); j++) {
                // Row zero is the cost of building the first j characters of after from nothing.
                if (i == 0) {
                    dp[j] = j;
                } else if (j > 0) {
                    // dp[j - 1] still holds the previous row here, so value starts as the
                    // diagonal. A match keeps it unchanged; a mismatch takes the cheapest of
                    // diagonal, left (storage) and up (dp[j]) plus one.
                    int value = dp[j - 1];
                    if (before.charAt(i - 1) != after.charAt(j - 1)) {
                        value = Math.min(Math.min(value, storage), dp[j]) + 1;
                    }
                    dp[j - 1] = storage;
                    storage = value;
                }
            }
            // The last column is never written inside the loop, so the row's final cell is stored
            // here; row zero already filled it.
            if (i > 0) {
                dp[after.length()] = storage;
            }
        }

        // The edit distance is stored in the table
        return dp[after.length()];
    }

    /**
     * Scores how well query matches hay; a lower result ranks higher and null means no match. hay
     * is split on runs of spaces, pipes, ampersands and slashes, and the whole hay is appended as
     * the last candidate, so its index equals the number of split parts. query must not be empty,
     * because substring(1) would throw.
     */
    public static WordWeight getSimilarity(String query, String hay, double prioritySum) {
        int bestPriority = hay.length();
        List<String> splits = new ArrayList<>(Arrays.asList(hay.split("[ |&/]+")));
        splits.add(hay);
        int split_i = -1;
        // Matching tolerates one wrong character at either end: a split is taken if it contains
        // query without its first character or without its last.
        String suffix = query.substring(1);
        String prefix = query.substring(0, query.length() - 1);
        // Find the first word (or the whole text) containing the query without its first or last character
        for (int i = 0; i < splits.size(); i++) {
            String split = splits.get(i);
            if (split.indexOf(suffix) != -1 || split.indexOf(prefix) != -1) {
                split_i = i;

                break;
            }
        }
        if (split_i == -1) {

            return null;
        }
        String split = splits.get(split_i);
        // Only the first split found is checked. It must start with the prefix or end with the
        // suffix, so text that has the query only in its middle is rejected, even if a later split
        // would pass.
        if (!split.startsWith(prefix) && !split.endsWith(suffix)) {

            return null;
        }

        // Example: query gume against hay auto gume picks the split gume at index 1, and since
        // that split starts with the query, bestPriority drops from 9 to 5.
        if (split.startsWith(query) || split.endsWith(query)) {
            bestPriority -= query.length();
        }


        boolean containsQuery = hay.contains(query);

        // prioritySum scales the length part. Callers pass 0 for category titles (so those
        // priorities are 0), the keyword length for similar words, and 1 for specification
        // options. A zero bestPriority counts as 1, so a keyword equal to the query still gets a
        // nonzero weight, e.g. keyword gume gives 1 * 4 = 4.
        double priority = (bestPriority != 0 ? bestPriority : 1) * prioritySum;
        double difference;
        // The added difference favours exact words: 0 when the split is the query itself, the
        // surplus length of hay when hay only contains the query and prioritySum is 0, and a flat
        // 20 otherwise. In the running example the split gume equals the query, so the result is
        // WordWeight(0, 1, "auto gume").
        if (containsQuery && split.equals(query)) {
            difference = 0;
        } else if (containsQuery && prioritySum == 0) {
            difference = hay.length() - query.length();
        } else {
            difference = 20;
        }

        return new WordWeight(priority + difference, split_i, hay);
    }

    /**
     * Appends matches for query to parentWeight and, when hasBreadcrumb is true, to
     * parentWeightBreadcrumb, then sorts both lists in place; entries already in the lists take
     * part in the sort. Each category enters parentWeight once, with the weight of its first match
     * in the order title, similar words, specification options, not its best weight. Breadcrumbs
     * are also limited to one per category unless uniteSearchSpecification is set.
     */
    public static void searchCategories(String query, List<GlavnaKategorija> groups, List<City> cities, List<ParentWeight<Child>> parentWeight, List<ParentWeight<Breadcrumb>> parentWeightBreadcrumb, boolean hasBreadcrumb, boolean uniteSearchSpecification, boolean searchForCity) {
        List<Integer> checked = new ArrayList<>();
        List<Integer> checkedBreadcrumb = new ArrayList<>();
        // Prepositions from excludedWords are removed as whole words split on single spaces. If
        // nothing is left, the method returns and both lists stay as they were.
        query = query.toLowerCase();
        String[] words = query.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (excludedWords.contains(word)) {

                continue;
            }
            sb.append(word).append(" ");
        }
        query = sb.toString().trim();
        if (query.isEmpty()) {
            return;
        }
        City city_final = null;
        Map<String, City> cityMap = new HashMap<>();
        List<String> strings = new ArrayList<>();
        // Each city adds its key and then its inflected forms to strings, so cities are tried in
        // the given order, and for each city the key is tried before its forms.
        if (searchForCity && !cities.isEmpty()) {
            for (City city : cities) {
                String key = Utils.replaceChars(city.getName().toLowerCase());
                cityMap.put(key, city);
                strings.add(key);
                if (citiesSimilarWords.containsKey(key)) {
                    String[] similarWords = citiesSimilarWords.get(key);
                    for (String word : similarWords) {
                        {
                            cityMap.put(word, city);
                            strings.add(word);
                        }
                    }
                }
            }
            // Strip the first city name found in the query and remember that city
            for (String city : strings) {
                if (query.contains(city)) {
                    // replace removes every occurrence of the matched text, and matching is by
                    // substring, so a city name inside a longer word is removed too. city_final is
                    // later attached to every breadcrumb.
                    query = query.replace(city, "").trim();
                    city_final = cityMap.get(city);
                    break;
                }
            }
        }
        // Every child of every group is tried against its title, then its similar words, then its
        // search specification options.
        for (GlavnaKategorija group : groups) {
            for (Child category1 : group.getChildren()) {
                WordWeight similarity = getSimilarity(query, Utils.replaceChars(category1.toString().toLowerCase()), 0);
                if (similarity != null) {
                    // checked keeps the first weight found for a category; later, possibly lower
                    // weights from similar words or options for the same category are dropped.
                    if (!checked.contains(category1.getId())) {
                        ParentWeight<Child> weight = new ParentWeight<>(category1, similarity);
                        parentWeight.add(weight);
                        checked.add(category1.getId());
                    }


                    // The breadcrumb carries the group, the category and the city found in the
                    // query, with no specification.
                    if (hasBreadcrumb) {
                        Breadcrumb breadcrumb1 = new Breadcrumb(group, category1, null, null, city_final);

                        if (!checkedBreadcrumb.contains(category1.getId())) {
                            ParentWeight<Breadcrumb> weight = new ParentWeight<>(breadcrumb1, similarity);
                            parentWeightBreadcrumb.add(weight);
                            checkedBreadcrumb.add(category1.getId());
                        }
                    }
                }

                if (category1.getSimilarWords() != null) {

                    for (String keyword : category1.getSimilarWords()) {
                        WordWeight similarity2 = getSimilarity(query, Utils.replaceChars(keyword.toLowerCase()), keyword.length());
                        if (similarity2 == null) {
                            continue;
                        }
                        if (!checked.contains(category1.getId())) {

                            ParentWeight<Child> weight = new ParentWeight<>(category1, similarity2);
                            parentWeight.add(weight);
                            checked.add(category1.getId());
                        }

                        if (hasBreadcrumb) {
                            Breadcrumb breadcrumb1 = new Breadcrumb(group, category1, null, null, city_final);
                            if (!checkedBreadcrumb.contains(category1.getId())) {
                                ParentWeight<Breadcrumb> weight = new ParentWeight<>(breadcrumb1, similarity2);
                                parentWeightBreadcrumb.add(weight);
                                checkedBreadcrumb.add(category1.getId());
                            }
                        }
                    }
                }

                if (category1.searchSpecifications != null) {

                    for (Specification specification : category1.searchSpecifications) {
                        for (String keyword : specification.getOptions()) {
                            WordWeight similarity2 = getSimilarity(query, Utils.replaceChars(keyword.toLowerCase()), 1);
                            if (similarity2 == null) {
                                continue;
                            }
                            if (!checked.contains(category1.getId())) {
                                ParentWeight<Child> weight = new ParentWeight<>(category1, similarity2);
                                parentWeight.add(weight);
                                checked.add(category1.getId());
                            }

                            if (hasBreadcrumb) {
                                Breadcrumb breadcrumb1;
                                // With uniteSearchSpecification, each matching option yields a
                                // breadcrumb naming that specification and option without the
                                // per-category check, so one category can appear several times.
                                // Otherwise a plain category breadcrumb is added once.
                                if (uniteSearchSpecification) {
                                    breadcrumb1 = new Breadcrumb(group, category1, specification, keyword, city_final);
                                    ParentWeight<Breadcrumb> weight = new ParentWeight<>(breadcrumb1, similarity2);
                                    parentWeightBreadcrumb.add(weight);
                                } else {
                                    breadcrumb1 = new Breadcrumb(group, category1, null, null, city_final);
                                    if (!checkedBreadcrumb.contains(category1.getId())) {
                                        ParentWeight<Breadcrumb> weight = new ParentWeight<>(breadcrumb1, similarity2);
                                        parentWeightBreadcrumb.add(weight);
                                        checkedBreadcrumb.add(category1.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Ascending sort through ParentWeight.compareTo puts the lowest weights first.
        Collections.sort(parentWeight);
        Collections.sort(parentWeightBreadcrumb);
    }

    /**
     * Calculates the similarity (a number within 0 and 1) between two strings.
     */
    public static double similarity(String s1, String s2) {
        String longer = s1, shorter = s2;
        if (s1.length() < s2.length()) { // longer should always have greater length
            longer = s2;
            shorter = s1;
        }
        int longerLength = longer.length();
        if (longerLength == 0) {
            return 1.0; /* both strings are zero length */
        }
        // One minus the distance over the longer length. For example, similarity("gume", "guma")
        // has distance 1 over length 4 and gives 0.75; two empty strings return 1.0 above instead
        // of dividing by zero.
        return (longerLength - editDistance(longer, shorter)) / (double) longerLength;
    }

    /**
     * Levenshtein distance with a single row sized by the shorter string; the inputs are swapped
     * so the row follows the shorter one. Null inputs throw IllegalArgumentException. For example,
     * "abc" and "abd" give 1.
     */
    private static int unlimitedCompare(CharSequence str1, CharSequence str2) {
        if (str1 == null || str2 == null) {
            throw new IllegalArgumentException("CharSequences must not be null");
        }

        // Find the length of the strings
        int length1 = str1.length();
        int length2 = str2.length();

        // If either string is empty, the distance is the length of the other
        if (length1 == 0) {
            return length2;
        }
        if (length2 == 0) {
            return length1;
        }

        // Swap strings if necessary so that str1 is the shorter string
        if (length1 > length2) {
            CharSequence temp = str1;
            str1 = str2;
            str2 = temp;
            length1 = str1.length();
            length2 = str2.length();
        }

        // Initialize the first row of the matrix
        int[] matrix = new int[length1 + 1];
        for (int i = 0; i <= length1; i++) {
            matrix[i] = i;
        }

        // Loop through the characters of str2
        for (int j = 1; j <= length2; j++) {
            // previous holds the diagonal, the value of matrix[i - 1] from the row before, saved
            // before that cell is overwritten.
            int previous = matrix[0];
            char char2 = str2.charAt(j - 1);

            matrix[0] = j;

            // Loop through the characters of str1
            for (int i = 1; i <= length1; i++) {
                int current = matrix[i];
                char char1 = str1.charAt(i - 1);

                int cost = (char1 == char2) ? 0 : 1;

                // Left plus one is an insertion, up plus one a deletion, and the diagonal plus
                // cost a substitution or match.
                matrix[i] = Math.min(Math.min(matrix[i - 1] + 1, matrix[i] + 1), previous + cost);

                previous = current;
            }
        }

        // Return the Levenshtein distance
        return matrix[length1];
    }

    /**
     * Shows the category list. It reuses the static cache when both lists are non-empty; otherwise
     * it requests the grouped categories and fills the cache first. onError does nothing, leaving
     * the view as it was, and other exceptions are logged.
     */
    public void checkCategories() {
        try {
            // Clears the views shown as already selected before rebuilding.
            alreadySelected.removeAllViews();
            if (categoriesWithGroups != null &&
                    !categoriesWithGroups.isEmpty() &&
                    categories != null &&
                    !categories.isEmpty()) {
                setupGroups();
                return;
            }
            KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object message) {
                    try {
                        // The callback delivers an untyped object that is cast to the list type; a
                        // response of another shape ends in the catch below. Groups are flattened
                        // into one list, skipping null entries and ids already seen, so a category
                        // that sits in several groups appears once.
                        List<CategoryWithGroup> groupList = (List<CategoryWithGroup>) message;
                        List<Child> list = new ArrayList<>();
                        List<Integer> ids = new ArrayList<>();
                        for (CategoryWithGroup category : groupList) {
                            if (category.getGroups() == null) {
                                continue;
                            }
                            for (GrupeResponse.Group group : category.getGroups()) {
                                if (group.getCategories() == null) {
                                    continue;
                                }
                                for (Child c : group.getCategories()) {
                                    if (c == null || ids.contains(c.getId())) {
                                        continue;
                                    }
                                    ids.add(c.getId());
                                    list.add(c);
                                }
                            }
                        }
                        // Both static fields are assigned only after the flat list is complete, so
                        // this path never leaves one set without the other.
                        GrupeView.categoriesWithGroups = groupList;
                        GrupeView.categories = list;
                        setupGroups();
                    } catch (Exception e) {
                        System.out.println("GrupeResponse");
                        LogUtil.getInstance(getActivity()).printException(e);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            System.out.println("checkCategories");
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }

    /**
     * Inflates the layout without attaching it to parent, reads the optional user from arguments
     * and binds the views before setLayout uses them; arguments must not be null. A user marks the
     * view as logged in and supplies the category ids of that user's listings.
     */
    public View createView() {
        View view = layoutInflater.inflate(R.layout.fragment_groups, parent, false);
        // The assignment sits inside the condition, so user is set even when it is null.
        if ((user = (User) arguments.getSerializable(KORISNIK)) != null) {
            isLoggedIn = true;
            userCategoryIds = new ArrayList<>();
            if (user.getAdsCategories() != null) {
                for (Category category : user.getAdsCategories().getCategories()) {
                    userCategoryIds.add(category.getId());
                }
            }
        } else {
            isLoggedIn = false;
        }

        // Binding must come before setLayout, which uses the bound views.
        ButterKnife.bind(this, view);

        setLayout();
        return view;
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    /**
     * Steps back one level. Returns true when something was undone and false when the caller
     * should handle back itself. A selected category is cleared first, dropping the last view in
     * alreadySelected and returning to the open group or, if none is open, to the top list.
     * Otherwise an open group is closed and the top list is shown with the back button hidden.
     */
    public boolean onBackPressed() {
        if (selectedCategory != null) { // If remove category is possible
            selectedCategory = null;
            if (alreadySelected.getChildCount() != 0) {
                alreadySelected.removeViewAt(alreadySelected.getChildCount() - 1);
            }
            if (gca1 != null) {
                groupsView.setAdapter(gca1);
                nazad_btn.setOnClickListener(view -> onBackPressed());
            } else {
                groupsView.setAdapter(gca);
                nazad_btn.setOnClickListener(null);
                nazad_btn_layout.setVisibility(View.GONE);
            }
            return true;
        } else if (gca1 != null) {
            gca1 = null;
            groupsView.setAdapter(gca);
            nazad_btn.setOnClickListener(null);
            nazad_btn_layout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Maps lowercase letters with diacritics to plain forms. đ becomes the two letters dj, so the
     * result can be longer than the input. Uppercase letters are left alone, which is why callers
     * lowercase first.
     */
    public String replaceChars(String text) {
        return text
                .replace("ž", "z")
                .replace("š", "s")
                .replace("đ", "dj")
                .replace("č", "c")
                .replace("ć", "c");
    }

    /**
     * Fetches the category list on every call and fills groupsView with results for query1.
     * Queries shorter than three characters list every category with the same weight, in response
     * order. Longer ones go through the static searchCategories with no cities, and with
     * breadcrumbs only in add-listing mode. The new adapter is not stored in gca or gca1, so back
     * navigation and an emptied search box restore those.
     */
    public void searchCategories(String query1) {
        try {
            KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object message) {
                    try {
                        KategorijaResponse kategorijaResponse = (KategorijaResponse) message;
                        String query = replaceChars(query1.toLowerCase());
                        List<ParentWeight<Child>> list = new ArrayList<>();
                        List<ParentWeight<Breadcrumb>> parentWeightBreadcrumb = new ArrayList<>();
                        // Length is checked before prepositions are removed, so a query like na
                        // gume (7 characters) is searched as gume.
                        if (query.length() < 3) {
                            for (GlavnaKategorija group : kategorijaResponse.getCategories()) {
                                for (Child category : group.getChildren()) {
                                    ParentWeight<Child> w = new ParentWeight<>(category, new WordWeight(1, 1, category.toString()));
                                    list.add(w);
                                }
                            }
                        } else {
                            searchCategories(query, kategorijaResponse.getCategories(), new ArrayList<>(), list, parentWeightBreadcrumb, isDodavanjeOglasaLocal, isDodavanjeOglasaLocal, false);
                        }

                        List<ObjectItem> items = new ArrayList<>();
                        // At most 15 breadcrumbs come first, while every matched category follows
                        // with no cap.
                        for (int i = 0; i < Math.min(parentWeightBreadcrumb.size(), 15); i++) {
                            ParentWeight<Breadcrumb> p = parentWeightBreadcrumb.get(i);
                            items.add(new ObjectItem<>(p.value));
                        }

                        for (int i = 0; i < list.size(); i++) {
                            ParentWeight<Child> p = list.get(i);
                            items.add(new ObjectItem<>(p.value));
                        }

                        groupsView.setAdapter(new GroupCategoryAdapter(items, getActivity(), new GroupCategoryAdapter.Listener() {
                            @Override
                            public void onGroupSelected(CategoryWithGroup selectedCategoryWithGroup) {

                            }

                            @Override
                            public void onCategorySelected(Child selectedCategory) {
                                onSelectListener.onSelect(selectedCategory);
                            }

                            @Override
                            public void onBreadcrumbSelected(Breadcrumb selectedBreadcrumb) {
                                onSelectListener.onSelect(selectedBreadcrumb);
                            }
                        }));
                    } catch (Exception e) {
                        System.out.println("getResponseObject for categories");
                        LogUtil.getInstance(getActivity()).printException(e);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            System.out.println("searchCategories");
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }

    public void select(String str) {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Applies the add-listing hint, shows the categories and wires the search box.
     */
    public void setLayout() {
        if (isDodavanjeOglasaLocal) {
            pretrazi_edit.setHint("Upi\u0161i \u0161ta prodaje\u0161 npr. gume...");
        }

        checkCategories();

        pretrazi_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An emptied box returns to the open group, showing the back button again, or rebuilds
            // the top list. Any other text starts a new search, one request per change.
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().isEmpty()) {
                    if (gca1 != null) {
                        groupsView.setAdapter(gca1);
                        nazad_btn_layout.setVisibility(View.VISIBLE);
                        nazad_btn.setOnClickListener(v -> onBackPressed());
                    } else {
                        checkCategories();
                    }
                } else { // search given text
                    searchCategories(s.toString());
                }
            }
        });
    }

    /**
     * Builds the top-level items and installs gca, unless a category is already selected and no
     * mode flag is set; in that case the category goes straight to the listener. Guests see a
     * group section first, logged-in users see only their own categories, and an ad item precedes
     * the all-categories section.
     */
    public void setupGroups() {
        try {
            List<ObjectItem> items = new ArrayList<>();

            // Sorting the shared static list case-insensitively by title affects every instance
            // that holds it.
            Collections.sort(categories, (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));
            if (!isLoggedIn) {
                items.add(new TitleObjectItem("IZABERI GRUPU"));

                // Groups are laid out two per row: five groups give rows with indices 0 and 1, 2
                // and 3, and 4 alone.
                for (int i = 0; i < categoriesWithGroups.size(); i += 2) {
                    List<CategoryWithGroup> objects1 = new ArrayList<>();
                    objects1.add(categoriesWithGroups.get(i));
                    if (i + 1 < categoriesWithGroups.size()) {
                        objects1.add(categoriesWithGroups.get(i + 1));
                    }
                    items.add(new ObjectItem<>(objects1));
                }
            }
            // Ad unit choice in order: logged in, then search mode, then add-listing mode, with
            // the category-list unit as the fallback.
            items.add(AdObjectItem.createAdObjectItem(getActivity(), isLoggedIn ?
                            "/AD_NETWORK_CODE/CATEGORY_LIST_AD_UNIT" :
                            isPretragaLocal ? "/AD_NETWORK_CODE/SEARCH_CATEGORY_LIST_AD_UNIT" :
                                    isDodavanjeOglasaLocal ? "/AD_NETWORK_CODE/ADD_LISTING_CATEGORIES_AD_UNIT" :
                                            "/AD_NETWORK_CODE/CATEGORY_LIST_AD_UNIT",
                    Constants.AD_SIZES_1));
            items.add(new TitleObjectItem("SVE KATEGORIJE"));
            for (TitleIcon c : categories) {
                if (isLoggedIn) {
                    // userCategoryIds is set whenever isLoggedIn is true, so this lookup needs no
                    // null check.
                    if (!userCategoryIds.contains(c.getId())) {
                        continue;
                    }
                    items.add(new ObjectItem(c));
                } else {
                    items.add(new ObjectItem(c));
                }
            }


            groupsView.setLayoutManager(new CustomLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            // selectedCategory is reset before the list is built, so back navigation starts from
            // the top level.
            if (isLoggedIn || isPretragaLocal || isDodavanjeOglasaLocal || selectedCategory == null) {
                selectedCategory = null;
                groupsView.setAdapter(gca = new GroupCategoryAdapter(items, getActivity(), new GroupCategoryAdapter.Listener() {
                    // Opens a group, skipping groups without categories. A group header is added
                    // only when there are several groups and that group has more than one
                    // category. Children are marked visible exactly when no header is added for
                    // them.
                    @Override
                    public void onGroupSelected(CategoryWithGroup selectedCategoryWithGroup) {
                        try {
                            List<ObjectItem> objects1 = new ArrayList<>();
                            for (GrupeResponse.Group group : selectedCategoryWithGroup.groups) {
                                if (group.getCategories() == null || group.getCategories().isEmpty()) {
                                    continue;
                                }
                                ObjectItem<GrupeResponse.Group> objectItem = new ObjectItem<>(group, true);
                                if (group.getCategories() == null) {
                                    continue;
                                }
                                if (selectedCategoryWithGroup.groups.size() != 1 && group.getCategories().size() != 1) {
                                    objects1.add(objectItem);
                                }
                                for (Child child : group.getCategories()) {
                                    ObjectItem<Child> objectItem1 = new ObjectItem<>(child, group);
                                    objectItem1.isVisible = selectedCategoryWithGroup.groups.size() == 1 || group.getCategories().size() == 1;
                                    objects1.add(objectItem1);
                                }
                            }
                            // A single item can only be a child, since a header is added only
                            // together with at least two children. So the cast holds, and the
                            // group is skipped straight to that category.
                            if (objects1.size() == 1) {
                                Object category = objects1.get(0).item;
                                onSelectListener.onSelect((Child) category);
                                return;
                            }
                            if (isDodavanjeOglasaLocal) {
                                pretrazi_edit.setHint("Upi\u0161i \u0161ta prodaje\u0161 npr. gume...");
                            }
                            // The header row is prepended so it sits above the group; selecting it
                            // passes the whole CategoryWithGroup to the listener.
                            objects1.add(0, new CustomViewObjectItem(createTitleParentCategory(selectedCategoryWithGroup.getTitle(), () -> onSelectListener.onSelect(selectedCategoryWithGroup))));
                            // Stored in gca1 so onBackPressed and the search box can return to
                            // this group.
                            groupsView.setAdapter(gca1 = new SelectViewDropdownAdapter(objects1, getActivity(), true, showAds, new SelectViewDropdownAdapter.Listener() {
                                @Override
                                public void onShowAll(ObjectItem object, int pos) {
                                    Object item = object.item;
                                    // Only TitleIcon items are forwarded; anything else is
                                    // ignored.
                                    if (!(item instanceof TitleIcon)) {
                                        return;
                                    }
                                    onSelectListener.onSelect((TitleIcon) item);
                                }

                                @Override
                                public void onItemSelected(ObjectItem object, int pos) {
                                    Object item = object.item;
                                    if (!(item instanceof Child)) {
                                        return;
                                    }
                                    Child category = (Child) item;
                                    onSelectListener.onSelect((Child) category);
                                }
                            }));
                            nazad_btn_layout.setVisibility(View.VISIBLE);
                            nazad_btn.setOnClickListener(v -> onBackPressed());
                        } catch (Exception e) {
                            System.out.println("setupGroups");
                            LogUtil.getInstance(getActivity()).printException(e);
                        }
                    }

                    @Override
                    public void onCategorySelected(Child selectedCategory) {
                        onSelectListener.onSelect(selectedCategory);
                    }

                    @Override
                    public void onBreadcrumbSelected(Breadcrumb selectedBreadcrumb) {
                        onSelectListener.onSelect(selectedBreadcrumb);
                    }
                }));
            } else {
                onSelectListener.onSelect(selectedCategory);
            }
        } catch (Exception e) {
            System.out.println("setupGroups");
            LogUtil.getInstance(getActivity()).printException(e);
        }
    }

    /**
     * Callback run when the header of an opened group is clicked.
     */
    interface onSelectParent {
        void onSelect();
    }

    /**
     * Pairs a search result with its WordWeight and orders pairs by weight, lowest first.
     */
    public static class ParentWeight<T> implements Comparable<ParentWeight> {
        public T value;
        public WordWeight weight;

        public ParentWeight(T value, WordWeight weight) {
            this.value = value;
            this.weight = weight;
        }

        /**
         * Lower priority sorts first. On equal priority, results from the same split index order
         * by shorter text, then alphabetically. Otherwise the larger split index is added to its
         * own side's priority; since indices are not negative, the result matched further into the
         * text ranks after the other. Example: two weights of priority 0 with indices 2 and 0
         * compare 2 against 0, so the first sorts later.
         */
        @Override
        public int compareTo(ParentWeight o2) {
            WordWeight o1 = weight;
            WordWeight o2weight = o2.weight;
            if (o1.priority == o2weight.priority) {
                if (o1.wordIndex == o2weight.wordIndex) {
                    if (o1.text.length() < o2weight.text.length()) {
                        return -1;
                    } else if (o1.text.length() > o2weight.text.length()) {
                        return 1;
                    }
                    return o1.text.compareTo(o2weight.text);
                } else if (o1.wordIndex > o2weight.wordIndex) {
                    return Double.compare(o1.priority + o1.wordIndex, o2weight.priority);
                } else {
                    return Double.compare(o1.priority, o2weight.priority + o2weight.wordIndex);
                }
            }
            return Double.compare(o1.priority, o2weight.priority);

        }

        @Override
        public String toString() {
            return "ParentWeight{" +
                    "value=" + value +
                    ", weight=" + weight +
                    '}';
        }
    }

    /**
     * Result of getSimilarity: priority is the score (lower is better), wordIndex the index of the
     * matched split, and text the whole string that was searched.
     */
    public static class WordWeight {
        double priority;
        int wordIndex;
        String text;

        public WordWeight(double priority, int wordIndex, String text) {
            this.priority = priority;
            this.wordIndex = wordIndex;
            this.text = text;
        }

        @Override
        public String toString() {
            return "WordWeight{" +
                    "priority=" + priority +
                    ", wordIndex=" + wordIndex +
                    ", item='" + text + '\'' +
                    '}';
        }
    }

    /**
     * Prepositions removed from a query before matching. A word is dropped only when it equals an
     * entry exactly, after lowercasing.
     */
    private static List<String> excludedWords = Arrays.asList("od", "iz", "sa", "do", "bez", "blizu", "blizini", "kod", "kraj", "iznad", "između", "izmedju", "oko", "okolini", "pored", "ispod", "ispred", "k", "ka", "prema", "nasuprot", "uz", "niz", "u", "kroz", "na", "za", "s", "nad", "pod", "među", "medju", "po", "o", "pri");

    /**
     * Receives whatever was picked; in this file that is a Child, Breadcrumb, CategoryWithGroup or
     * TitleIcon.
     */
    public interface OnSelect {
        void onSelect(Object object);
    }
}
