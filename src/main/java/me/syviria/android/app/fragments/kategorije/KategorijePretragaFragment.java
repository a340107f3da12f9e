/*
 * Shows a searchable two-column grid of sub-categories grouped under their parent titles, and
 * opens the next screen for a tapped one according to the mode flags. onCreateView reads the mode,
 * user and optional id list from the arguments, binds the views and hands control to the
 * presenter, which reports back through the View callbacks below. A successful load is flattened
 * into one list of header and item rows for the list adapter, and its top-level categories are
 * kept for the group dialog. That dialog asks the presenter for one group's categories, and typing
 * in the search field refilters the adapter in place.
 */
package me.syviria.android.app.fragments.kategorije;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.util.LogUtil;

/**
 * Serves as the presenter's View, so layout setup, the loader and the load result are all driven
 * through the overridden callbacks.
 */
public class KategorijePretragaFragment extends Fragment implements KategorijePretragaFragmentPresenter.View {

    public static final String TAG = KategorijePretragaFragment.class.getSimpleName();

    /**
     * Argument key for the shop-mode flag; when true, a tap builds a saved search bound to the
     * shop user instead of following the static mode flags.
     */
    public static String IS_FROM_PRODAVNICA = "is_from_prodavnica";
    /**
     * Both mode flags are static. newInstance also keeps them in the arguments Bundle, and
     * onCreateView copies them back, so the instance whose view was created last decides them.
     */
    private static final String IS_PRETRAGA = "is_pretraga";
    private static final String IS_DODAVANJE_OGLASA = "is_dodavanje_oglasa";
    private static boolean isPretragaLocal;
    private static boolean isDodavanjeOglasaLocal;
    /**
     * Argument key for the optional whitelist of sub-category ids, read only in shop mode.
     */
    public static String LISTA_ID_KATEGORIJA = "lista_id_kategorija";
    public static String KORISNIK = "korisnik_objekat";
    @BindView(R.id.lista_kategorija)
    RecyclerView lista_kategorija;
    @BindView(R.id.pretrazi_edit)
    EditText pretrazi_edit;
    @BindView(R.id.grupa)
    TextView grupa;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.empty_view)
    TextView empty_view;
    /**
     * Ids of sub-categories to keep in shop mode; null keeps all of them, an empty list keeps
     * none.
     */
    List<Integer> listaIdKategorija;
    /**
     * Shop user, dereferenced on every tap in shop mode, so it must be non-null whenever
     * isFromProdavnica is true.
     */
    User korisnik;
    boolean isFromProdavnica;
    /**
     * Stays null until the first non-empty load; the search watcher and the span lookup both read
     * this field.
     */
    private KategorijePretragaListAdapter kategorijePretragaListAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Last row tapped in the group dialog; it is never reset, so confirming a later dialog without
     * a new tap reuses the earlier choice.
     */
    private GlavnaKategorija selektovanaKategorija;
    /**
     * Top-level categories from the last non-empty response; while null or empty, the group dialog
     * shows a toast instead of opening.
     */
    private List<GlavnaKategorija> categoriesGlavne;
    private KategorijePretragaFragmentPresenter kategorijePretragaFragmentPresenter;

    public KategorijePretragaFragment() {
    }

    public static KategorijePretragaFragment newInstance(boolean isFromProdavnica,
                                                         User korisnik,
                                                         List<Integer> listaIdKategorija,
                                                         boolean isDodavanjeOglasaLocal,
                                                         boolean isPretragaLocal) {
        KategorijePretragaFragment fragmentFirst = new KategorijePretragaFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_PRODAVNICA, isFromProdavnica);
        args.putSerializable(KORISNIK, korisnik);
        // The cast needs a Serializable List implementation such as ArrayList, or null; any other
        // List throws ClassCastException here.
        args.putSerializable(LISTA_ID_KATEGORIJA, (Serializable) listaIdKategorija);
        args.putBoolean(IS_DODAVANJE_OGLASA, isDodavanjeOglasaLocal);
        args.putBoolean(IS_PRETRAGA, isPretragaLocal);
        KategorijePretragaFragment.isDodavanjeOglasaLocal = isDodavanjeOglasaLocal;
        KategorijePretragaFragment.isPretragaLocal = isPretragaLocal;
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // dialog for choosing a group, sends the chosen category on confirm
    private void otvoriGrupeDialog() {
        try {
            if (categoriesGlavne != null && !categoriesGlavne.isEmpty()) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_kategorije_grupa);
                RecyclerView lista_glavnih_kategorija = (RecyclerView) dialog.findViewById(R.id.lista_glavnih_kategorija);
                Button potvrdi_btn = (Button) dialog.findViewById(R.id.potvrdi_btn);
                lista_glavnih_kategorija.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                lista_glavnih_kategorija.setLayoutManager(layoutManager);
                // Confirm is a no-op until a row has been tapped; otherwise the chosen group's id
                // goes to the presenter and the dialog closes.
                potvrdi_btn.setOnClickListener(v -> {
                    if (selektovanaKategorija == null) {
                        return;
                    }
                    System.out.println("selektovanaKategorija: " + selektovanaKategorija.getId());
                    kategorijePretragaFragmentPresenter.getKategorijaByGrupa(selektovanaKategorija.getId());
                    dialog.dismiss();
                });
                // Tapping a row only records the choice; nothing is requested until confirm is
                // pressed.
                KategorijeGrupaFilterdapter kategorijeGrupaAdapter = new KategorijeGrupaFilterdapter(categoriesGlavne,
                        getActivity(), kategorija -> selektovanaKategorija = kategorija);
                lista_glavnih_kategorija.setAdapter(kategorijeGrupaAdapter);
                // Show dialog on screen
                dialog.show();
            } else {
                ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
            }
        } catch (Exception e) {
            // A failure while building the dialog is logged and swallowed, leaving the screen
            // unchanged.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "otvoriGrupeDialog", e);
        }
    }

    // set adapter to list category
    private void podesiAdapterListu(KategorijaResponse kategorijaResponse) {
        try {
            if (kategorijaResponse != null) {
                // A null response, or one whose category list is null or empty, hides the grid and
                // falls through to the empty view below.
                if (kategorijaResponse.getCategories() != null && !kategorijaResponse.getCategories().isEmpty()) {
                    // layout manager
                    layoutManager = new GridLayoutManager(getActivity(), 2);
                    // The lookup reads the adapter field at layout time, so it sees the adapter
                    // assigned further down; a header row spans both columns, an item spans one.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // header title spans the whole row
                            return (kategorijePretragaListAdapter.getItemViewType(position) == KategorijePretragaListAdapter.TYPE_HEADER) ? 2 : 1;
                        }
                    });
                    lista_kategorija.setLayoutManager(layoutManager);
                    lista_kategorija.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);

                    // Header rows have only the header title set, and the adapter tells them apart
                    // from items by whether that title is null.
                    List<Child> listaIKategorije = new ArrayList<>();
                    if (isFromProdavnica) {
                        for (GlavnaKategorija kategorija : kategorijaResponse.getCategories()) {
                            List<Child> child = new ArrayList<>();
                            for (Child children : kategorija.getChildren()) {
                                if (listaIdKategorija != null) {
                                    // only categories from the user's list
                                    if (listaIdKategorija.contains(children.getId())) {
                                        child.add(children);
                                    }
                                } else {
                                    // no list given, take all categories
                                    child.add(children);
                                }
                            }
                            // A parent with no kept children gets no header, so parents A with
                            // children 1 and 2 and B with child 3, filtered by ids [3], give just
                            // [header B, 3].
                            if (!child.isEmpty()) {
                                // header category
                                Child header = new Child();
                                header.setTitleKategorijeHeader(kategorija.getTitle());
                                // add at first
                                child.add(0, header);
                                // add child
                                listaIKategorije.addAll(child);
                            }
                        }
                    } else {
                        // for pretraga and all category
                        for (GlavnaKategorija kategorija : kategorijaResponse.getCategories()) {
                            // header category
                            Child header = new Child();
                            header.setTitleKategorijeHeader(kategorija.getTitle());
                            // add at first
                            if (kategorija.getChildren() != null) {
                                // The header is inserted at index 0 of the parent's children list
                                // and the whole list is then appended; parents whose children are
                                // null add nothing, not even a header.
                                kategorija.getChildren().add(0, header);
                                // add child
                                listaIKategorije.addAll(kategorija.getChildren());
                            }
                        }
                    }

                    // Tap routing checks shop mode first, then search, then ad posting; with no
                    // flag set, it opens the ad list for the category with only the category
                    // filter.
                    kategorijePretragaListAdapter = new KategorijePretragaListAdapter(listaIKategorije, getActivity(), child -> {
                        if (isFromProdavnica) {
                            SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
                            sacuvanaPretraga.setCategory(child.toCategory());
                            sacuvanaPretraga.setProdavnica(korisnik);
                            DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();
                            // Restricts the listing to the shop user's ads in addition to the
                            // tapped category.
                            dinamickiFilterRequest.setAdUser(korisnik.getUserId());
                            dinamickiFilterRequest.setCategory(child.getId());
                            sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);

                            FragmentSetter.getInstance(getActivity())
                                    .setOglasiFragment(child.getId(), child.getTitle(), child.getSeo(), -1, sacuvanaPretraga);
                        } else if (isPretragaLocal) {
                            LocalCache.getInstance().ocistiDinamickiFilterKes();
                            // The search and ad-posting branches pass only the category's seo
                            // value onward, not its id or title.
                            FragmentSetter.getInstance(getActivity()).setPretragaPoKategorijiFragment(child.getSeo(), null);
                        } else if (isDodavanjeOglasaLocal) {
                            FragmentSetter.getInstance(getActivity()).setListaSlikaFragment(child.getSeo(), null);
                        } else {
                            SacuvanaPretraga sacuvanaPretraga = new SacuvanaPretraga();
                            sacuvanaPretraga.setCategory(child.toCategory());
                            DinamickiFilterRequest dinamickiFilterRequest = new DinamickiFilterRequest();
                            dinamickiFilterRequest.setCategory(child.getId());
                            sacuvanaPretraga.setDinamickiFilterRequest(dinamickiFilterRequest);
                            FragmentSetter.getInstance(getActivity())
                                    .setOglasiFragment(child.getId(), child.getTitle(), child.getSeo(), -1, sacuvanaPretraga);
                        }
                    });

                    lista_kategorija.setAdapter(kategorijePretragaListAdapter);
                    // Returning here skips the empty-view line, which only the two hiding branches
                    // reach.
                    return;
                } else {
                    lista_kategorija.setVisibility(View.GONE);
                }
            } else {
                lista_kategorija.setVisibility(View.GONE);
            }
            empty_view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the list is printed and logged, and the grid is left in
            // whatever state it had reached.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "podesiAdapterListu", e);
        }
    }

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments() must be non-null, so the fragment has to be created through newInstance;
        // missing flags default to false.
        isFromProdavnica = getArguments().getBoolean(IS_FROM_PRODAVNICA, false);
        isPretragaLocal = getArguments().getBoolean(IS_PRETRAGA, false);
        isDodavanjeOglasaLocal = getArguments().getBoolean(IS_DODAVANJE_OGLASA, false);
        // Null when no id list was passed, which the shop branch treats as keep everything.
        listaIdKategorija = (List<Integer>) getArguments().getSerializable(LISTA_ID_KATEGORIJA);
        korisnik = (User) getArguments().getSerializable(KORISNIK);

        View view = inflater.inflate(R.layout.fragment_kategorije, container, false);
        // Views are bound before the presenter is created, since setLayout and the progress
        // callbacks use the bound views.
        ButterKnife.bind(this, view);
        kategorijePretragaFragmentPresenter = new KategorijePretragaFragmentPresenter(this);
        kategorijePretragaFragmentPresenter.setLayoutData();
        kategorijePretragaFragmentPresenter.getListaKategorija();
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void setLayout() {
        grupa.setOnClickListener(view -> {
            otvoriGrupeDialog();
        });
        // Only in ad-posting mode is the hint replaced; otherwise the layout's own hint stays.
        if (isDodavanjeOglasaLocal)
            pretrazi_edit.setHint("Upiši ili izaberi šta prodaješ...");
        pretrazi_edit.setHintTextColor(Color.GRAY);
        pretrazi_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Text typed before the first successful load is ignored because no adapter exists
                // yet; each later change refilters from the adapter's full copy, not from the
                // current result.
                if (kategorijePretragaListAdapter != null)
                    kategorijePretragaListAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void ucitajListuKategorijaFailure() {
        // Only a toast is shown; the grid, the empty view and the loader are left untouched.
        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
    }

    @Override
    public void ucitajListuKategorijaSuccess(KategorijaResponse kategorijaResponse) {
        // The grid is rebuilt first; the top-level list is replaced only when the new response has
        // categories, so an empty reload keeps the previous groups for the dialog.
        podesiAdapterListu(kategorijaResponse);
        if (kategorijaResponse.getCategories() != null && !kategorijaResponse.getCategories().isEmpty()) {
            categoriesGlavne = kategorijaResponse.getCategories();
        }
    }
}
