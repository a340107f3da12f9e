package me.syviria.android.app.fragments.dodajNoviOglas;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import com.esafirm.imagepicker.model.Image;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnitAddRequest;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.grupe.GrupeFragment;
import me.syviria.android.app.fragments.handler.FragmentHandler;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.AccommodationUnitController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Adsspecification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.dodajOglas.DodajOglasResponse;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    private LayoutInflater layoutInflater;
    List<AccommodationUnit> accommodationUnits;
    ListingAdapter listingAdapter;
    List<City> cities;

    /**
     * Shared by all instances. null means a new ad is being created rather than an existing one
     * edited.
     */
    private static Ad adForEditLocal;
    Map<String, String> periodLabels;

    private View add_more_button;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * These maps are static, so fields built by one instance stay visible to the next. Keys are
     * specification ids as strings, or fixed names such as "country", "swapp" and
     * "Swapps-Category-" plus an index.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();


    boolean isLoading;

    PopupManager.GetImageCallback imageCallback;

    /**
     * funkcija koja se poziva u slucaju kada je oglas uspjesno dodan na servis.
     * Za svaku smjestajnu jedinicu salje zahtjev za dodavanje uz oglas.
     * Ako je korisnik ulogovan, skida ekrane dodavanja oglasa i otvara MojiOglasi, a u suprotnom
     * prosljedjuje podatke neregistrovanog korisnika tokom navigacije na listu oglasa.
     */
    @Override
    public void dodajOglasSuccess(Ad ad, DodajOglasResponse.SimpleUser user, String authToken) {
        try {
            // accommodationUnits must be set before this runs. If it is null, the exception skips
            // all navigation below. Units are only sent when the server returned an ad.
            if (!accommodationUnits.isEmpty() && ad != null) {
                for (AccommodationUnit unit : accommodationUnits) {
                    AccommodationUnitAddRequest unitAddRequest = AccommodationUnitAddRequest.create(unit);
                    unitAddRequest.setAd(ad.getId());
                    // Credentials of a logged-in user take precedence. Otherwise the user and
                    // token returned with the new ad are used.
                    if (StorageManager.getInstance().isUserLoggedIn()) {
                        unitAddRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                        unitAddRequest.setToken(StorageManager.getInstance().getToken());
                    } else if (user != null && authToken != null) {
                        unitAddRequest.setUserId(user.getId());
                        unitAddRequest.setToken(authToken);
                    } else {
                        System.out.println();
                        // Without any credentials, the remaining units are not sent, but
                        // navigation below still happens.
                        break;
                    }

                    // The result of each unit request is ignored, and navigation does not wait for
                    // these requests.
                    AccommodationUnitController.addAccommodationUnit(unitAddRequest, new CallbackInterfaceResponse<AccommodationUnit>() {
                        @Override
                        public void getResponseObject(AccommodationUnit object) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
            // Proveriti da li je korisnik ulogovan
            if (StorageManager.getInstance().isUserLoggedIn()) {
                // Obrisati step-eve dodavanja oglasa da se korisnik vrati na MojiOglasi fragment.
                while (true) {
                    // Iterirati kroz sve fragmente u memoriji
                    if (FragmentHandler.FRAGMENTS.size() == 0 || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1)  == null)
                        break;
                    // Only the ad-creation screens are unwound from the top of the list. The loop
                    // stops at the first other fragment, at a null entry, or when the list is
                    // empty.
                    if (FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof DodajNoviOglasFragment || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof ListaSlikaFragment || FragmentHandler.FRAGMENTS.get(FragmentHandler.FRAGMENTS.size() - 1) instanceof GrupeFragment) {
                        if (Objects.nonNull(getActivity())) {
                            FragmentSetter.getInstance(getActivity()).getFragmentManager().popBackStack();
                        }
                        // The list entry is removed even without an activity, so the loop always
                        // shrinks the list and ends.
                        FragmentHandler.FRAGMENTS.remove(FragmentHandler.FRAGMENTS.size() - 1);
                    } else {
                        break;
                    }
                }
                // Cached images are reset so the next ad starts with no pictures.
                LocalCache.getInstance().setAdImages(new LinkedList<>());
                // otvoriti listu oglasa korisnika
                if (Objects.nonNull(getActivity())) {
                    // The second argument is true only when an existing ad was being edited.
                    FragmentSetter.getInstance(getActivity()).setMojiOglasiFragment(ad, adForEditLocal == null ? false : true);
                }
            } else {
                // Korisnik nije ulogovan
                gotoAllAds(user, ad);
            }


        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

    }

    /**
     * funkcija koja se poziva ukoliko doslo do greske na servisu u toku dodavanja oglasa.
     * Provjeriti da li u stringu se pronalazi kljuc "oldPrice" iz konstrukcije validatora da oglas ne smije imati jednaku cijenu sa popustom. U tom slucaju prikazati obavijest o gresci koja objasnjava problem.
     */
    @Override
    public void dodajOglasFailure(String error) {
        if (error != null)
            ToastManager.showToast(error.contains("oldPrice") ? "Cijena sa popustom ne može biti ista ili veća od redovne cijene. Ako ne želite da imate cijenu sa popustom, obrišite je." : error);
        try {
            if (getActivity() != null) {
                // Cleanup runs on the UI thread, and only while the fragment is attached.
                getActivity().runOnUiThread(() -> dodajOglasFailureOnUiThread());
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    public String doubleToString(Double a) {
        if (a == null) return "";
        NumberFormat formatter = new DecimalFormat("#0.00");
        // Two decimals are forced, then a zero fraction is dropped in either decimal-separator
        // form. For example, 12.0 gives "12" and 12.5 gives "12.50". null gives an empty string.
        return formatter.format(a).replaceAll("\\.00", "").replaceAll(",00", "");
    }

    /**
     * Ukoliko se ne mijenja postojeci oglas i korisnik je ulogovan, popunjava lokaciju
     * novog oglasa iz prve adrese sa korisnikovog profila.
     */
    public void fillLocation() {
        try {
            // Location is prefilled only for a new ad, and only for a logged-in user.
            if (adForEditLocal != null) return;
            if (!StorageManager.getInstance().isUserLoggedIn()) return;
            // The first saved address is used. If there are no addresses, the exception is logged
            // and the location stays empty.
            UserAddress userAddress = StorageManager.getInstance().getUserData().getUserAddresses().get(0);
            Ad ad = new Ad();
            ad.setCountry(userAddress.getCountry().toDrzava());
            ad.setRegion(userAddress.getRegion());
            ad.setCity(userAddress.getCity());
            ad.setLocation(userAddress.getLocation());
            editujOglas(ad);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Popunjava polja forme vrijednostima specifikacija oglasa.
     * Polja koja zavise od drugih polja popunjavaju se sa zakasnjenjem, kada su vec napravljena.
     */
    @Override
    public void fillSpecifications(Ad adData) {
        try {
            for (Adsspecification adSpec : adData.getAdsspecifications()) {
                Timer timer = null;
                Adsspecification finalAdSpec = adSpec; // For access inside timerTask
                TimerTask timerTask = null;
                try {
                    if (adSpec.getSpecification().getType().equalsIgnoreCase("select")) {
                        if (adSpec.getSpecification().getDependent() > 0) {
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            try {
                                                // The view is looked up when the task runs, not when
                                                // it is scheduled, so it finds a dependent spinner
                                                // built during the delay. If it is still missing,
                                                // nothing is selected.
                                                TextViewModel viewConstructed = spinnersList.get(String.valueOf(finalAdSpec.getSpecification().getId()));
                                                if (viewConstructed == null) return;
                                                for (int j = 0; j < viewConstructed.getListDataToPopulateSpinner().size(); j++) {
                                                    if (viewConstructed.getListDataToPopulateSpinner().get(j).toString().equals(finalAdSpec.getValue())) {
                                                        viewConstructed.getSpinnerObject().setSelection(viewConstructed.getListDataToPopulateSpinner().get(0).toString().equals("Izaberi") ? j + 1 : j);
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                            }
                                        });
                                    }
                                }
                            };

                        } else {
                            TextViewModel viewConstructed = spinnersList.get(String.valueOf(adSpec.getSpecification().getId()));
                            if (viewConstructed == null) return;
                            for (int j = 0; j < viewConstructed.getListDataToPopulateSpinner().size(); j++) {
                                if (viewConstructed.getListDataToPopulateSpinner().get(j).toString().equals(adSpec.getValue())) {
                                    viewConstructed.getSpinnerObject().setSelection(j + 1);
                                    break;
                                }
                            }
                            continue;
                        }
                    } else if (adSpec.getSpecification().getType().equalsIgnoreCase("input")) {
                        if (adSpec.getSpecification().getDependent() > 0) {
                            timer = new Timer();
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            try {
                                                if (editTextList.get(String.valueOf(finalAdSpec.getSpecification().getId())) == null)
                                                    return;
                                                editTextList.get(String.valueOf(finalAdSpec.getSpecification().getId())).getEditText().setText(finalAdSpec.getValue());
                                            } catch (Exception e) {
                                                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                            }
                                        });
                                    }
                                }
                            };
                        } else {

                            if (editTextList.get(String.valueOf(adSpec.getSpecification().getId())) == null)
                                return;
                            editTextList.get(String.valueOf(adSpec.getSpecification().getId())).getEditText().setText(adSpec.getValue());
                            continue;
                        }
                    } else if (adSpec.getSpecification().getType().equalsIgnoreCase("multiselect")) {
                        if (editTextList.get(String.valueOf(adSpec.getSpecification().getId())) == null)
                            return;
                        EditTextModel textModel = editTextList.get(String.valueOf(adSpec.getSpecification().getId()));
                        // The value is parsed as a JSON array of option titles. For example,
                        // ["ABS","ESP"] gives the text "ABS, ESP" and checks both matching
                        // options.
                        List<String> strings = new Gson().fromJson(adSpec.getValue(), List.class);
                        String options = "";
                        for (String s : strings) {
                            options += s + ", ";
                        }
                        // The trailing ", " is cut off. An empty array makes substring throw. The
                        // inner catch logs it, and the loop goes on with the next specification.
                        textModel.getEditText().setText(options.substring(0, options.length() - 2));
                        for (Option option : textModel.getOptions()) {
                            for (String s : strings) {
                                    if (option.getTitle().equals(s))
                                        option.setChecked(true);

                            }
                        }
                        continue;
                    } else {
                        continue;
                    }
                    // Only dependent select and input specifications reach this line. Every other
                    // branch ends with continue, so timer is never null here. Dependent fields are
                    // filled 700 ms later on the UI thread, because their views are made after the
                    // parent field is set.
                    timer.schedule(timerTask, 700);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }


    /**
     * hideProgressBar - Sakriva loading view
     */

    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * hideUnhideEditable - Prikazuje ili sakriva tekstualno polje sa datim kljucem.
     *              Polje je prikazano i obavezno samo ako je prvobitno bilo obavezno,
     *              a trenutno nije; u suprotnom se sakriva i nije obavezno.
     *
     * @param textViewModelKey kljuc polja u editTextList
     */


    public void hideUnhideEditable(String textViewModelKey) {
        EditTextModel card = editTextList.get(textViewModelKey);
        if (card == null) return;
        Field objField = card.getField();
        // The original requirement is recorded once, on the first call. Later toggles compare
        // against it rather than against the value they themselves changed.
        if (objField.getOldRequired() == null) {
            objField.setOldRequired(objField.isRequired());
        }

        // Despite its name, shouldHide is true when the field is shown. A field that was required
        // at first toggles on each call. The first call gives oldRequired=true and
        // isRequired=true, so it becomes hidden and optional. The next call gives
        // isRequired=false, so it becomes visible and required again. A field that was optional at
        // first always ends hidden and optional.
        boolean shouldHide = !objField.isRequired() && objField.getOldRequired();
        objField.setRequired(shouldHide);
        View viewToHide = card.getParentView();
        if (shouldHide) {
            viewToHide.setVisibility(View.VISIBLE);
        } else {
            viewToHide.setVisibility(View.GONE);
        }
    }

    public void hideUnhideGeo() {
        // Visibility is not toggled while loading, so filling the form does not flip the geo
        // fields.
        if (isLoading)
            return;
        hideUnhideSpinner("country");
        hideUnhideSpinner("city");
        hideUnhideSpinner("location");
        hideUnhideEditable("closerLocation");

        TextViewModel card = spinnersList.get("country");
        if (card == null) return;
        // The country's extra view follows the country field's required state after the toggle
        // above.
        boolean shouldHide = card.getField().isRequired();
        View viewToHide = card.getAdditionalView();
        viewToHide.setVisibility(shouldHide ? View.VISIBLE: View.GONE);
    }

    public void hideUnhideSpinner(String textViewModelKey) {
        TextViewModel card = spinnersList.get(textViewModelKey);
        if (card == null) return;
        Field objField = card.getField();
        if (objField.getOldRequired() == null) {
            objField.setOldRequired(objField.isRequired());
        }

        // Same toggle as hideUnhideEditable. true means visible and required. It alternates only
        // for fields whose first recorded requirement was true.
        boolean shouldHide = !objField.isRequired() && objField.getOldRequired();
        objField.setRequired(shouldHide);
        View viewToHide = card.getParentView();
        if (shouldHide) {
            viewToHide.setVisibility(View.VISIBLE);
        } else {
            viewToHide.setVisibility(View.GONE);
        }
    }

    /**
     * napraviDropdownSelect - Pravi PopupTextView
     *
     * @param key            Kljuc pod kojim se model cuva u spinnersList
     * @param labela         Labela koja se postavlja u layout elemente
     * @param listaVarijanti Trenutna lista varijanti u Spinneru
     * @param linearLayout   Linear layout u koji se dodaje komponenta
     */

    public TextViewModel napraviDropdownSelect(String key, String labela, LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, PopupTextView.OnItemSelected onItemSelected) {
        return napraviDropdownSelect(key, labela, listaVarijanti, linearLayout, false, onItemSelected);
    }

    public TextViewModel napraviDropdownSelect(String key, String labela, LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, boolean isRequired, PopupTextView.OnItemSelected onItemSelected) {
        View item_spinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
        TextView tv = item_spinner.findViewById(R.id.labela);
        PopupTextView pt = item_spinner.findViewById(R.id.spinner);

        TextViewModel model = new TextViewModel();

        Field objField = new Field();
        objField.setRequired(isRequired);
        objField.setOldRequired(isRequired);
        model.setField(objField);

        ObjectItem placeholderSwipp = new ObjectItem("Izaberi");

        // The placeholder is inserted into the caller's own list at index 0. It is added only
        // once, and never to an empty list, so passing the same list again does not duplicate it.
        if (!listaVarijanti.isEmpty() && !listaVarijanti.get(0).toString().equals("Izaberi")) {
            listaVarijanti.add(0, placeholderSwipp);
        }
        tv.setText(labela);
        if (isRequired)
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
        pt.setTag(labela);
        model.setSpinnerObject(pt);
        model.setSpinnerName(labela);

        model.setViewSpinner(item_spinner);


        pt.setItems(listaVarijanti);
        pt.setCloseOnSelect(true);
        pt.setOnItemSelectedListener(onItemSelected);

        // Registering under an existing key replaces the earlier model for that key.
        spinnersList.put(key, model);
        linearLayout.addView(item_spinner);
        return model;
    }

    /**
     * napraviSwappDropdown - Dodaje dugme za brisanje modela i dropdown kategorije zamjene
     *
     * @param listaVarijanti    Trenutna lista varijanti u Spinneru
     * @param linearLayout      Linear layout u koji se dodaju komponente
     */
    public View napraviSwappDropdown(LinkedList<ObjectItem> listaVarijanti, LinearLayout linearLayout, final int index, View.OnClickListener onClickListener) {
        // null is returned when the fragment is not attached, so callers must handle it.
        if (getActivity() == null) return null;
        LinearLayout ukupanLayout = new LinearLayout(getActivity());
        ukupanLayout.setOrientation(LinearLayout.VERTICAL);
        TextView delete = new TextView(getActivity());
        delete.setText("[-] Obriši model");
        delete.setTextColor(Color.RED);
        delete.setOnClickListener(view -> onDeleteSwappModelClick(index, linearLayout, delete, ukupanLayout, onClickListener, view));

        linearLayout.addView(delete);

        // Each swap model gets its own category key from its index, so several models can coexist.
        spinnersList.put("Swapps-Category-" + index, napraviDropdownSelect("Swapps-Category-" + index, "Kategorija", listaVarijanti, linearLayout,
                (spinner, item, position) -> onSwappCategorySelected(index, ukupanLayout, spinner, item, position)));

        return ukupanLayout;
    }


    public void napraviSwappDropdown(Field field, LinkedList<ObjectItem> listaVarijanti, int featureId, LinearLayout linearLayout, LayoutInflater inflater) {
        try {
            if (getActivity() == null) return;
            LinearLayout additionalLayout = new LinearLayout(getActivity());
            additionalLayout.setOrientation(LinearLayout.VERTICAL);
            View item_dodaj_oglas_title = inflater.inflate(R.layout.item_dodaj_oglas_title, null);
            TextView textView = item_dodaj_oglas_title.findViewById(R.id.title_sekcije);
            textView.setText("ZAMJENA");
            additionalLayout.addView(item_dodaj_oglas_title);
            add_more_button = inflater.inflate(R.layout.add_more_button, null, false);
            LinearLayout staticLayout = new LinearLayout(getActivity());
            staticLayout.setOrientation(LinearLayout.VERTICAL);

            LinkedList<ObjectItem> options = new LinkedList<>();
            options.add(new ObjectItem("Bez zamjene"));
            options.add(new ObjectItem("Zamjena za jeftinije"));
            options.add(new ObjectItem("Zamjena u istoj cijeni"));
            options.add(new ObjectItem("Zamjena za skuplje"));
            options.add(new ObjectItem("Svejedno"));

            View.OnClickListener newListener = view -> onSwappModelClick(featureId, view);
            TextViewModel dropdown = napraviDropdownSelect("swapp", "Zamjena", options, additionalLayout, true,
                    (spinner, item, position) -> onSwappSelected(staticLayout, listaVarijanti, newListener, featureId, spinner, item, position));
            dropdown.setParentView(additionalLayout);
            spinnersList.put("swapp", dropdown);
            dependSpinnersList.put("swapp", dropdown);
            if (dropdown.getSpinnerObject() != null) {
                // The swap dropdown starts at "Bez zamjene".
                dropdown.getSpinnerObject().setSelection(dropdown.getSpinnerObject().getPosition(new ObjectItem("Bez zamjene")));
            }
            add_more_button.setOnClickListener(view -> onAddMoreSwappClick(featureId, staticLayout, listaVarijanti, newListener, view));
            // The button for adding more swap models starts hidden.
            add_more_button.setVisibility(View.GONE);
            additionalLayout.addView(staticLayout);
            additionalLayout.addView(add_more_button);
            linearLayout.addView(additionalLayout);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12865) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                    // The callback is cleared on every path, so one pick is delivered at most
                    // once. Only the first selected image is passed on.
                    if (this.imageCallback == null || images == null || images.size() == 0) {
                        imageCallback = null;
                        return;
                    }
                    imageCallback.getImage(images.get(0));
                    imageCallback = null;
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }
        }
        // The superclass still receives every result, including ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
