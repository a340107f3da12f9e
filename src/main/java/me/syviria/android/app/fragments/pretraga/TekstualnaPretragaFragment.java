/*
 * Runs the text search screen: a list first shows stored recent searches and switches to server
 * suggestions once at least three characters are typed. A search can be submitted in three ways,
 * the two search buttons and the keyboard's search action, and all of them share one check of at
 * least two characters. Each submission then either selects the first breadcrumb of groupAdapter,
 * when it has items and a listener, or calls search, which stores the text in history and opens
 * the ad list with a full-text filter. A picked suggestion that carries breadcrumbs goes through
 * transferTo instead, which matches its slugs against the category tree to build the filter. The
 * save button stores a full-text search on the server for logged-in users and asks guests to log
 * in.
 */
package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.grupe.GroupCategoryAdapter;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.search.SearchHitsListAdapter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.search.SearchController;
import me.syviria.android.app.server.apiCallControllers.search.SearchHit;
import me.syviria.android.app.server.apiCallControllers.search.SearchResponse;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;

public class TekstualnaPretragaFragment extends Fragment {

    @BindView(R.id.search_edittext)
    EditText searchEditText;
    @BindView(R.id.pretraziButton)
    Button pretraziButton;
    @BindView(R.id.sacuvajButton)
    Button sacuvajButton;
    @BindView(R.id.btn_trazi)
    Button btn_trazi;
    @BindView(R.id.clearSearch)
    ImageView clearSearch;
    @BindView(R.id.history)
    RecyclerView history;
    @BindView(R.id.filter_pretraga)
    LinearLayout filter_pretraga;
    @BindView(R.id.tvNazad)
    TextView tvNazad;

    LayoutInflater inflater;

    /**
     * Feeds the history list; its rows are either stored recent searches or the latest server
     * suggestions.
     */
    SearchHitsListAdapter searchHitsAdapter;
    GroupCategoryAdapter groupAdapter;

    public static TekstualnaPretragaFragment newInstance() {
        Bundle args = new Bundle();
        TekstualnaPretragaFragment fragment = new TekstualnaPretragaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tekstualna_pretraga, container, false);
        // A failure while binding or wiring is only logged; the inflated view is still returned,
        // possibly without listeners.
        try {
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ButterKnife.bind(this, rootView);
            setLayout();
        } catch(Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        return rootView;
    }

    /**
     * Stores the text as a recent search, builds a saved-search object whose filter holds only the
     * full text, hides the keyboard and opens the ad list with that object and no category
     * arguments.
     */
    private void search(String text) {
        //addToLog
        StorageManager.getInstance().addRecentSearch(new SearchHit(text));

        SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
        DinamickiFilterRequest d = new DinamickiFilterRequest();
        d.setFullText(text);
        sacuvanaPretraga.setDinamickiFilterRequest(d);

        hideSoftKeyboard();
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setMenuDrawerStyle(1);
        }

        FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvanaPretraga);
    }


    private void setLayout() {
        // The adapter starts with the stored recent searches; its callbacks connect row taps and
        // deletions to the edit box and to storage.
        searchHitsAdapter = new SearchHitsListAdapter(StorageManager.getInstance().getRecentSearches(), getActivity(), new SearchHitsListAdapter.onClickItemListener() {
            @Override
            public void fillText(String text)
            {
                searchEditText.setText(text);
                // Puts the cursor at the end of the filled-in text.
                searchEditText.setSelection(searchEditText.getText().toString().length());
            }

            @Override
            public void onItemClick(SearchHit item, boolean isTypedName)
            {
                // Rows that hold typed text run again as a text search; other rows carry
                // breadcrumbs and are resolved by transferTo.
                if ( isTypedName ) {
                    searchEditText.setText(item.getTitle());
                    searchEditText.setSelection(searchEditText.getText().toString().length());

                    search(item.getTitle());
                } else {
                    transferTo(item);
                }
            }

            @Override
            public void removeAll()
            {
                StorageManager.getInstance().clearRecentSearches();
            }

            @Override
            public void removeSearch(SearchHit item)
            {
                StorageManager.getInstance().removeRecentSearche(item);
            }
        });
        history.setLayoutManager(new LinearLayoutManager(getActivity()));
        history.setAdapter(searchHitsAdapter);

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });

        sacuvajButton.setOnClickListener((view) -> {
            // Guests get the login popup; only logged-in users reach the server call.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                String fullText = searchEditText.getText().toString();
                // The same two-character minimum as searching: "a" is rejected and "ab" is
                // accepted.
                if ( fullText.length() < 2 ) {
                    ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                    return;
                }

                DinamickiFilterRequest d = new DinamickiFilterRequest();
                boolean isLoggedIn = StorageManager.getInstance().isUserLoggedIn();

                if (isLoggedIn) {
                    // The filter carries the user's id and token along with the text.
                    d.setUserId(StorageManager.getInstance().getUserData().getUserId());
                    d.setToken(StorageManager.getInstance().getToken());
                } else {
                    ToastManager.showToast("Morate biti ulogovani da bi mogli da sacuvate pretrage");
                    return;
                }

                d.setFullText(fullText);

                // Both outcomes only show a toast; nothing on screen changes.
                KategorijeController.getInstance().sacuvajPretraguApiCall(d, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object o) {
                        ToastManager.showToast("Pretraga sačuvana");
                    }

                    @Override
                    public void onError() {
                        ToastManager.showToast("Pretraga nije sačuvana. Molimo vas probajte ponovo");
                    }
                });
            } else {
                PopupManager.userPopup(getActivity());
            }
        });

        // This button, btn_trazi and the keyboard search action run the same steps.
        pretraziButton.setOnClickListener((view) -> {
            String fullText = searchEditText.getText().toString();
            if ( fullText.length() < 2 ) {
                ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                return;
            }

            // When groupAdapter has items and a listener, the search is stored in history but
            // search is not called; instead the first item is chosen as though its breadcrumb had
            // been tapped.
            if ( groupAdapter != null && groupAdapter.getItems() != null && groupAdapter.getListener() != null
                    && !groupAdapter.getItems().isEmpty() ) {
                StorageManager.getInstance().addRecentSearch(new SearchHit(fullText));

                // The first item must be an ObjectItem wrapping a Breadcrumb; anything else throws
                // a ClassCastException.
                ObjectItem objectItem = (ObjectItem) groupAdapter.getItems().get(0);
                groupAdapter.getListener().onBreadcrumbSelected((Breadcrumb) objectItem.item);
            } else {
                search(fullText);
            }
        });

        btn_trazi.setOnClickListener((view) -> {
            String fullText = searchEditText.getText().toString();
            if ( fullText.length() < 2 ) {
                ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                return;
            }

            if ( groupAdapter != null && groupAdapter.getItems() != null && groupAdapter.getListener() != null
                    && !groupAdapter.getItems().isEmpty() ) {
                StorageManager.getInstance().addRecentSearch(new SearchHit(fullText));

                ObjectItem objectItem = (ObjectItem) groupAdapter.getItems().get(0);
                groupAdapter.getListener().onBreadcrumbSelected((Breadcrumb) objectItem.item);
            } else {
                search(fullText);
            }
        });

        searchEditText.setOnEditorActionListener((v, actionId, event) ->
        {
            // Only the search action is handled; returning false for other actions lets the
            // default handling run.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                String fullText = searchEditText.getText().toString();
                if ( fullText.length() < 2 ) {
                    ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera");
                    return true;
                }

                if ( groupAdapter != null && groupAdapter.getItems() != null && groupAdapter.getListener() != null
                        && !groupAdapter.getItems().isEmpty() ) {
                    StorageManager.getInstance().addRecentSearch(new SearchHit(fullText));

                    ObjectItem objectItem = (ObjectItem) groupAdapter.getItems().get(0);
                    groupAdapter.getListener().onBreadcrumbSelected((Breadcrumb) objectItem.item);
                } else {
                    search(fullText);
                }
                // True consumes the action, including when the text is too short.
                return true;
            }
            return false;
        });

        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().setMenuDrawerStyle(13);
        }

        filter_pretraga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment("", null);
            }
        });

        tvNazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        searchEditText.addTextChangedListener(new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text.
                if ( s != null && !s.toString().isEmpty()) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
                if ( s == null ) {
                    return;
                }

                String text = s.toString();
                // Fewer than three characters shows history: "ab" lists the stored searches, while
                // "abc" asks the server for suggestions. Submitting still needs only two
                // characters.
                if ( s.length() < 3 ) {

                    searchHitsAdapter.setItems(StorageManager.getInstance().getRecentSearches());
                    return;
                }

                // A request goes out on every change from three characters up; each response
                // replaces the list when it arrives.
                SearchController.getInstance().searchCBP(text, new CallbackInterfaceResponse<SearchResponse>()
                {
                    @Override
                    public void getResponseObject(SearchResponse response)
                    {
                        searchHitsAdapter.setItems(response.getResult());
                        searchHitsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    /**
     * Any exception is swallowed, for example when no view has focus and getCurrentFocus returns
     * null.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //Hide the keyboard
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {}
    }

    /**
     * Turns a suggestion's breadcrumbs into category ids by matching SEO slugs against the
     * category tree, then opens the ad list. A null item does nothing.
     */
    public void transferTo(final SearchHit item)
    {
        if ( item == null ) return;

        final SacuvanaPretraga sacuvajSearch = new SacuvanaPretraga();
        final DinamickiFilterRequest search = new DinamickiFilterRequest();
        // Results are sorted by the date-descending constant, whether or not any category matches.
        search.setSortBy(Constants.DATE_DESC_OBJ);

        // On error the ad list opens with only the sort order set.
        KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse()
        {
            @Override
            public void getResponseObject(Object o) {
                try {
                    List<CategoryWithGroup> categories = (List<CategoryWithGroup>) o;

                    // The first category whose slug equals the hit's parent-category slug decides
                    // the result; the break at the end of the loop body stops after it, and no
                    // match leaves only sort, brand and product set.
                    for (CategoryWithGroup category : categories) {
                        String parentCategoryBreadcrumbSeo =
                                item.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.PARENT_CATEGORY);

                        if (category.getSeo() == null || !category.getSeo().equals(parentCategoryBreadcrumbSeo)) {
                            continue;
                        }
                        search.setParentCategory(category.getId());
                        sacuvajSearch.setParentCategory(category);

                        String groupBreadcrumbSeo =
                                item.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.GROUP);
                        String subCategoryBreadcrumbSeo =
                                item.getBreadcrumbSeoByType(SearchHit.BreadcrumbType.SUB_CATEGORY);
                        // With only a parent category in the hit, matching ends here.
                        if (groupBreadcrumbSeo == null && subCategoryBreadcrumbSeo == null) {
                            break;
                        }

                        // With a group slug, the matching group is set and the subcategory is
                        // looked for only among that group's children. For slugs parent "p", group
                        // "g" and subcategory "s", that sets parent category p, group g and the
                        // child s of g.
                        if (groupBreadcrumbSeo != null) {
                            for (GrupeResponse.Group group : category.groups) {
                                if (group.getSeo() == null || !group.getSeo().equals(groupBreadcrumbSeo)) {
                                    continue;
                                }
                                search.setGroup(group.getId());
                                sacuvajSearch.setGroup(group);

                                if (subCategoryBreadcrumbSeo == null) {
                                    break;
                                }
                                for (Child child : group.getCategories()) {
                                    if (child.getSeo() == null || !child.getSeo().equals(subCategoryBreadcrumbSeo)) {
                                        continue;
                                    }
                                    search.setCategory(child.getId());
                                    sacuvajSearch.setCategory(child.toCategory());
                                    break;
                                }

                                // Stops after the first group whose slug matches, whether or not
                                // the subcategory was found in it.
                                break;
                            }
                        } else {
                            // Without a group slug, every group's children are searched for the
                            // subcategory slug; the first match sets the category, but no group is
                            // set.
                            for (GrupeResponse.Group group : category.groups) {
                                boolean isRequested = false;

                                for (Child child : group.getCategories()) {
                                    if (child.getSeo() == null || !child.getSeo().equals(subCategoryBreadcrumbSeo)) {
                                        continue;
                                    }
                                    search.setCategory(child.getId());
                                    sacuvajSearch.setCategory(child.toCategory());
                                    isRequested = true;
                                    break;
                                }
                                if (isRequested) {
                                    break;
                                }
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    // A failure while matching, such as a bad cast or a null list, is only logged;
                    // brand, product and navigation below still run with whatever was set so far.
                    LogUtil.printExceptions(e);
                }
                // Brand and product ids are added from their breadcrumbs whether or not a category
                // matched.
                final me.syviria.android.app.server.apiCallControllers.search.Breadcrumb brand = item.getBreadcrumbByType(SearchHit.BreadcrumbType.BRAND);
                if ( brand != null ) {
                    search.setBrand(brand.getId());
                }
                final me.syviria.android.app.server.apiCallControllers.search.Breadcrumb model = item.getBreadcrumbByType(SearchHit.BreadcrumbType.PRODUCT);
                if ( model != null ) {
                    search.setProduct(model.getId());
                }

                sacuvajSearch.setDinamickiFilterRequest(search);

                // The ad list opens with the saved-search object, which holds the filter built
                // above.
                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvajSearch);
            }
            @Override
            public void onError() {
                sacuvajSearch.setDinamickiFilterRequest(search);

                FragmentSetter.getInstance(getActivity()).setOglasiFragment(-1, null, null, -1, sacuvajSearch);
            }
        });

    }
}
