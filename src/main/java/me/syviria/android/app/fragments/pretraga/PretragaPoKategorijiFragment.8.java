package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.grupe.TitleObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.KategorijaResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupDropdownTextView;
import me.syviria.android.app.views.PopupTextView;

public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    /**
     * Static, so the latest created fragment's presenter is visible app-wide. It is replaced on
     * every onCreateView.
     */
    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;
    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();

    PretragaPoKategorijiFragment fragment;

    /**
     * Keys are filter tags such as "Geo-Country", "Geo-City", "Geo-Location" and "Swapp".
     * Insertion order is kept.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedList<Integer> equipmentList = new LinkedList<>();

    /**
     * These comp fields are reset to -1 on every view creation. The geo ones are reset when a
     * country is picked.
     */
    public static Integer compCategory;
    public static Integer compYear;
    public static Integer compBrand;
    public static Integer compProduct;
    public static Integer geoCountry;
    public static Integer geoCity;
    public static Integer geoLocation;
    public static List<Integer> geoCities;
    public static List<Integer> geoLocations;

    //ProgressBar dijalog
    ProgressBarManager progressBarManager;

    //Odabrana kategorija za potkategorije
    private Child selectedCategory;

    CategoryWithGroup categoryWithGroup;
    GrupeResponse.Group group;



    private static String seoLocal;
    private static String nazivProdavniceLocal;
    private List<ObjectItem> list;
    private LayoutInflater layoutInflater;

    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;

    @BindView(R.id.sacuvaj_btn)
    Button sacuvaj_btn;

    @BindView(R.id.title2)
    TextView title;

    //Kategorije
    private PopupDropdownTextView categorySpinner;


    private User prodavnica;

    public void napraviGeoDropdown(final LinearLayout lay, final LayoutInflater li, final LinkedHashMap<String, TextViewModel> spinnersList, final boolean hasTitle, final boolean secondTab, final boolean multiselect) {
        RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object impresponseobj) {
                DrzavaResponse response = (DrzavaResponse) impresponseobj;
                List<Drzava> drzave = response.getCountries();
                LinkedList<ObjectItem> items = new LinkedList<>();

                // If a parent index is out of range or not a number, the exception stops the loop.
                // The dropdown is still built from the countries added up to that point.
                try {
                    for (Drzava d : drzave) {
                        //Mora postavljati tekuce id listu i sve da radi isClikcable
                        Object parent = null;
                        if (d.getParent() != null) {
                            // Parent ids are 1-based positions in the incoming list, so a parent
                            // must arrive before its children. For example, parent "3" marks
                            // items.get(2) as a non-clickable parent.
                            items.get(Integer.parseInt(d.getParent()) - 1).isParent = true;
                            items.get(Integer.parseInt(d.getParent()) - 1).isClickable = false;
                            // The child keeps the parent's Drzava object, not the parent
                            // ObjectItem.
                            parent = items.get(Integer.parseInt(d.getParent()) - 1).item; //U ObjectItemu item je *Drzava* na koju se odnosi i szvog roditelja
                            items.add(new ObjectItem(d, parent));
                        } else {
                            items.add(new ObjectItem(d));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(getActivity()).printException(e);
                }

                if (hasTitle) {
                    View titleza = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                    TextView lokacija = (TextView) titleza.findViewById(R.id.title_sekcije);
                    lokacija.setText("Lokacija");
                    lay.addView(titleza);
                }

                // Position 0 is the first entry in the country list and is treated as "no
                // country". It resets every geo filter to -1 and empties both lists.
                spinnersList.put("Geo-Country", drzaveSpiner("Geo-Country", "Država", items, lay, new PopupTextView.OnItemSelected() {
                    @Override
                    public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                        if (position == 0) {
                            geoCountry = geoCity = geoLocation = -1;
                            geoCities.clear();
                            geoLocations.clear();
                            if (spinnersList.get("Geo-City") != null)
                                spinnersList.get("Geo-City").getSpinnerObject().setItems(null);
                            if (spinnersList.get("Geo-Location") != null) {
                                spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);

                            }
                        } else {

                            // Country ids come as strings and are parsed here. A non-numeric id
                            // throws inside the click handler.
                            geoCountry = Integer.parseInt(((Drzava) clicked.getItem(position).item).getId());
                            geoCity = -1;
                            geoLocation = -1;
                            geoCities.clear();
                            geoLocations.clear();
                            // Cities are fetched only when a city dropdown was registered. The
                            // response handler then relies on that entry still being in
                            // spinnersList.
                            if (spinnersList.get("Geo-City") != null && spinnersList.get("Geo-City").getSpinnerObject() != null) {

                                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(geoCountry, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object impresponseobj) {
                                        GradoviSaRegionimaResponse response = (GradoviSaRegionimaResponse) impresponseobj;
                                        List<Region> regioni = response.getRegions();
                                        LinkedList<ObjectItem> items = new LinkedList<>();
                                        // The multi-select list has no "Izaberi" row, so its
                                        // position 0 is already a region header.
                                        if (!multiselect) //Dodaj element "Izaberi" samo kada je single-select opcija
                                            items.add(new ObjectItem("Izaberi"));


                                        for (Region r : regioni) {
                                            // Region rows are headers and can't be picked. Only
                                            // City rows below them carry an id.
                                            ObjectItem region = new ObjectItem(r, true); //true signalizira da je ovo region, nije grad. Adapter po ovome ucita layout.
                                            region.isClickable = false;
                                            items.add(region);

                                            List<City> gradovi = r.getCities();
                                            for (City g : gradovi) {
                                                ObjectItem city = new ObjectItem(g, r); //parent je region iz koje je ucitan
                                                items.add(city);
                                            }

                                        }

                                        // A new country replaces the city list. Any earlier city
                                        // or location choice is dropped, and the location list is
                                        // emptied so stale locations from another country don't
                                        // stay visible.
                                        geoCity = geoLocation = -1;
                                        spinnersList.get("Geo-City").getSpinnerObject().setItems(items);
                                        if (spinnersList.get("Geo-Location") != null)
                                            spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);

                                    }
                                });
                            }

                        }
                    }
                }));

                if (!multiselect) { //single-select
                    //Ako je implementirano kao single-select
                    spinnersList.put("Geo-City", napraviBoljiDropdownSelect("Geo-City", "Grad", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            // The "Izaberi" placeholder and region headers are not City objects.
                            // Picking one clears the city and location selection.
                            if (!(clicked.getItem(position).item instanceof City)) {
                                geoCity = geoLocation = -1;
                                if (spinnersList.get("Geo-Location") != null)
                                    spinnersList.get("Geo-Location").getSpinnerObject().setItems(null);
                                return;
                            }

                            geoCity = ((City) clicked.getItem(position).item).getId();
                            geoLocation = -1;
                            if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {

                                // The category sent with the location request comes first from the
                                // chosen subcategory, then from categoryWithGroup. It is null when
                                // neither is set.
                                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(geoCity, selectedCategory != null ? Integer.valueOf(selectedCategory.getId()) : (categoryWithGroup != null) ? Integer.valueOf(categoryWithGroup.getId()) : null, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object impresponseobj) {
                                        LokacijaResponse response = (LokacijaResponse) impresponseobj;
                                        List<Lokacija> lokacije = response.getLocations();
                                        LinkedList<ObjectItem> items = new LinkedList<>();
                                        items.add(new ObjectItem("Izaberi")); //Dodaj element "Izaberi" samo kada je single-select opcija

                                        for (Lokacija l : lokacije) {
                                            ObjectItem region = new ObjectItem(l);
                                            items.add(region);
                                        }

                                        geoLocation = -1;
                                        spinnersList.get("Geo-Location").getSpinnerObject().setItems(items);
                                    }
                                });
                            }
                        }
                    }));
                    // Without a second tab no location dropdown is registered. That is why every
                    // handler checks "Geo-Location" for null before using it.
                    if (!secondTab) return;
                    spinnersList.put("Geo-Location", napraviBoljiDropdownSelect("Geo-Location", "Lokacija", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof Lokacija)) {
                                geoLocation = -1;
                                return;
                            }
                            geoLocation = (((Lokacija) clicked.getItem(position).item).getId());

                        }
                    }));

                } else { //multiselect

                    //Ako je implementirano kao multi-select
                    spinnersList.put("Geo-City", napraviBoljiDropdownMultiSelect("Geo-City", "Grad", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemsSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof City))
                                return;

                            final City grad = (City) clicked.getItem(position).item;


                            // There are three cases. A newly selected city is added and its
                            // locations fetched. A deselected city is removed with its locations.
                            // A selection that is already recorded returns without fetching, so
                            // its locations aren't added twice.
                            if (item.isSelected && !geoCities.contains(grad.getId())) {
                                geoCities.add(new Integer(grad.getId())); //Dodaj grad u listu za usluzivanje pretrage
                            } else if (!item.isSelected) {
                                // Boxing to Integer makes remove(Object) remove by value. A plain
                                // int would call remove(int) and remove by index.
                                geoCities.remove(new Integer(grad.getId())); //Ukloni
                                if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {
                                    LinkedList<ObjectItem> lokacijeZaUkloniti = spinnersList.get("Geo-Location").getSpinnerObject().getItems();
                                    if (lokacijeZaUkloniti == null || lokacijeZaUkloniti.size() == 0)
                                        return;

                                    LinkedList<ObjectItem> lokacijeZaVratitiNazad = new LinkedList<>();
                                    for (ObjectItem l : lokacijeZaUkloniti) {
                                        ObjectItem o = l;
                                        // This keeps locations of other cities and title rows
                                        // whose text differs from this city's name. Every other
                                        // row is dropped, including this city's own title row.
                                        if (o.item instanceof Lokacija ? ((Lokacija) o.item).getCity() != grad.getId() : o instanceof TitleObjectItem && !grad.getName().equalsIgnoreCase(o.getName())) { //Filtriranje opisa/naslova lokacije grada TODO: Ovo se ipak treba srediti
                                            lokacijeZaVratitiNazad.add(o);
                                        }
                                    }

                                    spinnersList.get("Geo-Location").getSpinnerObject().setItems(lokacijeZaVratitiNazad);
                                }
                                //Ako je obrisan gradov, sve lokacije zauzdto obrisane
                                return;
                            } else //Vracanje negdasnjeg selektovanja, dodavanje vec dodanog ovim multi selectom
                                return;

                            if (spinnersList.get("Geo-Location") != null && spinnersList.get("Geo-Location").getSpinnerObject() != null) {

                                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(grad.getId(), selectedCategory != null ? Integer.valueOf(selectedCategory.getId()) : (categoryWithGroup != null) ? Integer.valueOf(categoryWithGroup.getId()) : null, new CallbackInterfaceResponse() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void getResponseObject(Object impresponseobj) {
                                        LokacijaResponse response = (LokacijaResponse) impresponseobj;
                                        List<Lokacija> lokacije = response.getLocations();
                                        // New locations are appended to the existing list. With
                                        // several cities selected, each city's title row is
                                        // followed by its locations.
                                        LinkedList<ObjectItem> items = spinnersList.get("Geo-Location").getSpinnerObject().getItems();

                                        if (items == null)
                                            items = new LinkedList<>();

                                        // The title row is bold, underlined and not clickable, so
                                        // it only labels the group.
                                        TitleObjectItem gradovi = new TitleObjectItem(grad.getName());
                                        gradovi.underline = true;
                                        gradovi.bold = true;
                                        gradovi.isClickable = false;
                                        items.add(gradovi); //Dodaj opisnu labelu ispred opcija toga grada

                                        for (Lokacija l : lokacije) {
                                            ObjectItem region = new ObjectItem(l);
                                            items.add(region);
                                        }
                                        spinnersList.get("Geo-Location").getSpinnerObject().setItems(items);
                                    }
                                });
                            }

                        }

                        @Override
                        public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
                        }
                    }));
                    if (!secondTab) return;
                    spinnersList.put("Geo-Location", napraviBoljiDropdownMultiSelect("Geo-Location", "Lokacija", new LinkedList<ObjectItem>(), lay, new PopupTextView.OnItemsSelected() {
                        @Override
                        public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {
                            if (!(clicked.getItem(position).item instanceof Lokacija))
                                return;
                            Lokacija lokacija = (Lokacija) clicked.getItem(position).item;

                            if (item.isSelected) {
                                // The contains check keeps geoLocations free of duplicates when
                                // the same row reports selection again.
                                if (!geoLocations.contains(new Integer(lokacija.getId())))
                                    geoLocations.add(new Integer(lokacija.getId()));
                            } else {
                                geoLocations.remove(new Integer(lokacija.getId()));
                            }
                            // geoLocation holds the last clicked location, even when that click
                            // was a deselection.
                            geoLocation = ((Lokacija) clicked.getItem(position).item).getId();

                        }

                        @Override
                        public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
                        }
                    }));
                }

            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * This builds a multi-select filter row labeled and registered under tag. The passed items are
     * modified so the new dropdown always starts with nothing selected.
     */
    public void napraviMultiselectDropdown(final String tag, final LinkedList<ObjectItem> items) {
        //Svi viewevi imaju restart selekcije na fabric
        for (ObjectItem o : items) {
            o.isSelected = false;
        }


        View title = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
        TextView titleText = (TextView) title.findViewById(R.id.labela);
        final PopupTextView spinner = (PopupTextView) title.findViewById(R.id.spinner);
        spinner.setTag(tag);
        titleText.setText(tag);

        TextViewModel textViewModel = new TextViewModel();
        textViewModel.setParentView(title);
        textViewModel.setViewSpinner(spinner);
        textViewModel.setSpinnerObject(spinner);
        // Registering under tag replaces any earlier dropdown with the same tag in the shared map.
        spinnersList.put(tag, textViewModel);

        spinner.setItems(items, false);
        spinner.setCloseOnSelect(true);
        spinner.setMultiselect(true);
        spinner.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
            @Override
            public void onItemClicked(PopupTextView clicked, ObjectItem item, int position) {

                // Only Equipment rows are counted. Their ids go into the shared equipmentList, and
                // their positions go into the dropdown's own clicked list.
                if (item.item instanceof Equipment) {
                    if (spinnersList.get(tag).getClickedItemsSpinner() == null)
                        spinnersList.get(tag).setClickedItemsSpinner(new ArrayList<Integer>());
                    int id = ((Equipment) item.item).getId();

                    if (item.isSelected) {
                        if (equipmentList.contains(id) == false) {
                            equipmentList.add(id);
                        }
                        if (spinnersList.get(tag).getClickedItemsSpinner().contains(new Integer(position)) == false) {
                            spinnersList.get(tag).getClickedItemsSpinner().add(new Integer(position));
                        }
                    } else {
                        // The boxed Integer removes the id by value, not by index.
                        equipmentList.remove(new Integer(id));
                        spinnersList.get(tag).getClickedItemsSpinner().remove(new Integer(position));
                    }
                }
            }

            @Override
            public void onItemsSelected(PopupTextView clicked, List<ObjectItem> items) {
            }
        });

        filter_container_lin.addView(title);
    }


    public void napraviSwappDropdown(final Category category, final LinearLayout lay, final LayoutInflater li) {

        // This loads all categories and keeps only second-level children that have swap presence.
        // Top-level categories are never offered.
        KategorijeController.getInstance().ucitajListuKategorijaApiCall(new CallbackInterfaceResponse() {
            @Override
            public void onError() {

            }

            @Override
            public void getResponseObject(Object impresponseobj) {

                KategorijaResponse response = (KategorijaResponse) impresponseobj;

                List<Child> kategorijeZaSwap = new ArrayList<>();

                for (GlavnaKategorija kat : response.getCategories()) {
                    List<Child> potkategorije = kat.getChildren();
                    for (Child c : potkategorije) {
                        if (c.isSwappPresence())
                            kategorijeZaSwap.add(c);
                    }
                }

                napraviSwappDropdown(category, kategorijeZaSwap, lay, li);
            }
        });
    }


    /**
     * This adds the "ZAMJENA" section and its five fixed options. Position 0 means no swap.
     */
    public void napraviSwappDropdown(final Category category, final List<Child> kategorijeZaSwapp, final LinearLayout lay, final LayoutInflater li) {

        View titleza = li.inflate(R.layout.item_dodaj_oglas_title, null);
        TextView lokacija = (TextView) titleza.findViewById(R.id.title_sekcije);
        lokacija.setText("ZAMJENA");
        lay.addView(titleza);

        // The extra container is added below the dropdown. onSwappOptionSelected can fill it
        // depending on the chosen option.
        final LinearLayout swapp = new LinearLayout(getActivity());
        swapp.setOrientation(LinearLayout.VERTICAL);


        LinkedList<ObjectItem> items = new LinkedList<>();
        items.add(new ObjectItem("Bez zamjene"));
        items.add(new ObjectItem("Zamjena za jeftinije"));
        items.add(new ObjectItem("Zamjena u istoj cijeni"));
        items.add(new ObjectItem("Zamjena za skuplje"));
        items.add(new ObjectItem("Svejedno"));


        spinnersList.put("Swapp", napraviDropdownSelect("Swapp", "Zamjena", items, lay, (clicked, item, position) -> onSwappOptionSelected(swapp, kategorijeZaSwapp, clicked, item, position)));

        lay.addView(swapp);

    }


    /**
     * Returns true when the back press was consumed by the open category dialog. Inside a
     * subcategory the first press goes back to the root list. At the root it closes the dialog.
     */
    public boolean onBackPressed() {
        if (categorySpinner != null && categorySpinner.getDialog() != null && categorySpinner.getDialog().isShowing()) {
            if (selectedCategory != null) { //Ako se nalazim u potkategorijama, skini
                selectedCategory = null;
                resetCategorySpinner();
            } else { //U korijenu, zatvori dijalog
                categorySpinner.closeDialog();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A failure in the framework's onCreate is logged and swallowed so the fragment keeps
        // going.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        // On recreation the existing instance is looked up by TAG instead of keeping a new one.
        if (savedInstanceState != null) { //Prakticno, ako je dialog je vec pokrenut nema potrebe praviti novu instancu, treba se locirati i vratiti
            fragment = (PretragaPoKategorijiFragment) getFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pretraga_po_kategoriji, container, false);

        try {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ButterKnife.bind(this, view);

            // getArguments() must be non-null here. Otherwise the exception is caught below and
            // the view is returned without its filters.
            Serializable extra = getArguments().getSerializable("prodavnica");

            prodavnica = extra == null ? null : ((User) (Serializable) extra);

            // The filter maps and lists are static and shared by every instance. They are cleared
            // so a new screen doesn't start with the previous screen's filters.
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            equipmentList.clear();

            // -1 marks "nothing selected" for these fields, the same convention the geo fields
            // use.
            compCategory = compBrand = compProduct = compYear = -1;

        /* PRIPREMA */
            pretragaPoKategorijiFragmentPresenter = new PretragaPoKategorijiFragmentPresenter(this);
            pretragaPoKategorijiFragmentPresenter.setLayout();

            progressBarManager = new ProgressBarManager(getActivity());
            // The loading dialog is skipped while the category popup is already showing, so it
            // doesn't cover it.
            if (!(categorySpinner != null && categorySpinner.getDialog() != null && categorySpinner.getDialog().isShowing()))
                progressBarManager.displayProgressDialogMessage("Učitavanje");


        /*UCITAJ FILTERE ZA ODREDJENU KATEGORIJU */
            pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);

            // Kategorija
            napraviKategorijePopup(true, null);


            // A non-null store name switches the screen to store mode. The save button becomes a
            // close button and the title shows the store name.
            if (nazivProdavniceLocal != null) {
                sacuvaj_btn.setText(getString(R.string.pretraga_zatvori_btn));
                sacuvaj_btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.close_icon, 0, 0, 0);
                title.setText(nazivProdavniceLocal); //SETUJEMO U View TITLE
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        return view;
    }

}
