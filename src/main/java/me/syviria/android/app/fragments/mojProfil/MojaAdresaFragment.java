/*
 * Edits the user's first stored address through three dependent popups (country, city grouped
 * under region headers, location) and a street field. setLayout reads the stored address,
 * remembers its ids, and starts the country load. Each list callback fills its popup, wires a
 * selection listener that clears the levels below, and applies the remembered id once. The chosen
 * ids live in fields where -1 means unset, and sacuvaj refuses to send until country, city and
 * location are all set. On save the address goes out as an update when an address id exists and as
 * an add otherwise, and the id that comes back is kept for the next save.
 */
package me.syviria.android.app.fragments.mojProfil;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.AddressesAdd;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.views.PopupTextView;

/**
 * "Adresa stanovanja": country, city (grouped by region), location and street of the user's
 * first address, saved through /user/update. The stored address is preselected once each list
 * arrives, as in PopuniProfilActivity.
 */
public class MojaAdresaFragment extends Fragment implements MojProfilPresenter.View {

    public static final String TAG = MojaAdresaFragment.class.getSimpleName();

    private TextView nazad;
    private PopupTextView spnDrzava;
    private PopupTextView spnGrad;
    private PopupTextView spnLokacija;
    private EditText etUlicaBroj;
    private Button btnSacuvaj;

    private MojProfilPresenter mojProfilPresenter;
    private ProgressBarManager progressBarManager;

    /**
     * -1 means not chosen.
     */
    private int drzava = -1, region = -1, grad = -1, lokacija = -1;
    /**
     * Id of the user's first stored address, or null when there is none. sacuvaj sends an update
     * when it is set and an add when it is null.
     */
    private Integer idAdrese = null;

    /**
     * Ids from the stored address, or -1. Each is reset to -1 when its list is first filled, so a
     * later reload of that list for another parent does not select it again.
     */
    private int preselectedCountryId = -1;
    private int preselectedCityId = -1;
    private int preselectedLocationId = -1;

    /**
     * Enabled text colour, captured in setLayout before any popup is greyed and used by
     * setEnabledSpinner to restore enabled popups.
     */
    private int defaultTextColor;

    public static MojaAdresaFragment newInstance() {
        MojaAdresaFragment fragment = new MojaAdresaFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moja_adresa, container, false);
        nazad = view.findViewById(R.id.nazad);
        spnDrzava = view.findViewById(R.id.spnDrzava);
        spnGrad = view.findViewById(R.id.spnGrad);
        spnLokacija = view.findViewById(R.id.spnLokacija);
        etUlicaBroj = view.findViewById(R.id.etUlicaBroj);
        btnSacuvaj = view.findViewById(R.id.btnSacuvaj);

        progressBarManager = new ProgressBarManager(getActivity());
        // Must come after the findViewById calls: setujLayout runs setLayout right away, and
        // setLayout uses these views.
        mojProfilPresenter = new MojProfilPresenter(this);
        mojProfilPresenter.setujLayout();
        return view;
    }

    @Override
    public void setLayout() {
        nazad.setOnClickListener(v -> getActivity().onBackPressed());
        // Read before the two setEnabledSpinner calls below; after them the city and location
        // popups are grey, while the country popup keeps its own colour.
        defaultTextColor = spnDrzava.getCurrentTextColor();
        setEnabledSpinner(spnGrad, false);
        setEnabledSpinner(spnLokacija, false);

        User user = StorageManager.getInstance().getUserData();
        if (user != null && user.getUserAddresses() != null && !user.getUserAddresses().isEmpty()) {
            // Only the first address is edited; any further addresses are neither shown nor sent.
            UserAddress userAddress = user.getUserAddresses().get(0);
            idAdrese = userAddress.getAdressessId();
            if (userAddress.getCountry() != null) preselectedCountryId = userAddress.getCountry().getId();
            if (userAddress.getCity() != null) preselectedCityId = userAddress.getCity().getId();
            if (userAddress.getLocation() != null) preselectedLocationId = userAddress.getLocation().getId();
            if (userAddress.getStreet() != null) etUlicaBroj.setText(userAddress.getStreet());
        }

        btnSacuvaj.setOnClickListener(v -> sacuvaj());

        // Starts the chain. The city and location popups stay disabled until a country is picked
        // or preselected.
        mojProfilPresenter.ucitajListuDrzava(spnDrzava, spnGrad, spnLokacija);
    }

    private void sacuvaj() {
        // The checks run in order (country, then city, then location), so only the first missing
        // level is named. region is not checked because it is set together with the city.
        if (drzava == -1) {
            ToastManager.showToast(getString(R.string.registracija_usesite_drzava));
            return;
        } else if (grad == -1) {
            ToastManager.showToast(getString(R.string.registracija_usesite_grad));
            return;
        } else if (lokacija == -1) {
            ToastManager.showToast(getString(R.string.registracija_usesite_lokacija));
            return;
        }

        User user = StorageManager.getInstance().getUserData();
        // Without a stored user the method returns with no message and no request.
        if (user == null) return;

        AddressesAdd adresa = new AddressesAdd();
        adresa.setIdAddress(idAdrese);
        adresa.setCountry(drzava);
        adresa.setRegion(region);
        adresa.setCity(grad);
        adresa.setLocation(lokacija);
        adresa.setStreet(etUlicaBroj.getText().toString());
        List<AddressesAdd> adrese = new ArrayList<>();
        adrese.add(adresa);

        RegistrujSeRequest request = new RegistrujSeRequest();
        request.setUserId(String.valueOf(user.getId()));
        request.setUser(user.getId());
        request.setToken(StorageManager.getInstance().getToken());
        // allowMessages is a primitive in the request and always goes out; the stored choice is
        // sent so this save leaves it as it is.
        request.setAllowMessages(Boolean.TRUE.equals(user.getAllowMessages()));
        // An existing address is updated by its id; a user without one gets it added.
        if (idAdrese != null) {
            request.setAddressesUpdate(adrese);
        } else {
            request.setAddressesAdd(adrese);
        }

        // The dialog is closed in handleErrorFromResponse or uspesnoSuSacuvaniPodaci. A call that
        // fails to start gets neither callback.
        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
        mojProfilPresenter.updateLicnePodatke(request);
    }

    /**
     * Disabling also resets the text to the placeholder, so a greyed popup never shows a stale
     * choice. Enabling only restores the colour and leaves the text.
     */
    private void setEnabledSpinner(PopupTextView spinner, boolean enabled) {
        if (enabled) {
            spinner.setTextColor(defaultTextColor);
        } else {
            spinner.setText(getString(R.string.izaberi));
            spinner.setTextColor(Color.GRAY);
        }
        spinner.setEnabled(enabled);
    }

    @Override
    public void popuniSpinerListaDrzava(List<Drzava> listaDrzava, PopupTextView pbDrzave, PopupTextView pbGrad, PopupTextView pbOpstina) {
        if (getActivity() == null) return;
        // The placeholder goes at index 0 after sorting, so list positions match the popup
        // positions that select(i) below uses.
        LinkedList<ObjectItem> list = PopupManager.countryListToObjectItemList(PopupManager.sortCountries(listaDrzava));
        list.add(0, new ObjectItem<>(getString(R.string.izaberi)));
        pbDrzave.setItems(list);
        pbDrzave.setCloseOnSelect(true);
        // Choosing a country resets city and region, asks for that country's cities and enables
        // the city popup. Choosing the placeholder clears every level and empties both lower
        // popups.
        pbDrzave.setOnItemSelectedListener((view, item, position) -> {
            if (item.item instanceof Drzava) {
                drzava = Integer.valueOf(((Drzava) item.item).getId());
                // Only city and region here; lokacija is reset after the if/else, so both branches
                // clear it.
                grad = region = -1;
                mojProfilPresenter.ucitajListuGradova(drzava, pbGrad, pbOpstina);
                setEnabledSpinner(pbGrad, true);
            } else {
                drzava = region = grad = lokacija = -1;
                pbGrad.setItems(new LinkedList<>());
                pbOpstina.setItems(new LinkedList<>());
                setEnabledSpinner(pbGrad, false);
            }
            // A new country empties the location list of the previous city.
            lokacija = -1;
            setEnabledSpinner(pbOpstina, false);
        });

        if (preselectedCountryId != -1) {
            String cid = String.valueOf(preselectedCountryId);
            // Reset before the search, so the id is used once whether or not a matching country is
            // found.
            preselectedCountryId = -1;
            for (int i = 0; i < list.size(); i++) {
                Object li = list.get(i).item;
                // Country ids are Strings, so the stored int id is compared in text form. For
                // example, 7 becomes "7".
                if (li instanceof Drzava && cid.equals(((Drzava) li).getId())) {
                    pbDrzave.select(i);
                    break;
                }
            }
        }
    }

    @Override
    public void ucitajListuDrzavaFailure() {
        ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
    }

    @Override
    public void popuniSpinerListaGradova(GradoviSaRegionimaResponse listaGradova, PopupTextView pbGradovi, PopupTextView pbOpstina) {
        if (getActivity() == null) return;
        LinkedList<ObjectItem> list = new LinkedList<>();
        // The placeholder is position 0, which the listener's else branch treats as clearing the
        // city.
        list.add(new ObjectItem<>(getString(R.string.izaberi)));
        // Each region is a non-clickable header followed by its cities.
        for (Region r : listaGradova.getRegions()) {
            // Region headers are in the list only as labels: they are not clickable and are not
            // City items, so they never reach the City branch of the listener.
            ObjectItem regionHeader = new ObjectItem(r, true);
            regionHeader.isClickable = false;
            list.add(regionHeader);
            if (r.getCities() == null) continue;
            for (City city : r.getCities()) {
                // Each city item also carries its region, although the listener reads the region
                // from City.getRegion().
                list.add(new ObjectItem(city, r));
            }
        }

        pbGradovi.setItems(list, 0);
        pbGradovi.setCloseOnSelect(true);
        pbGradovi.setOnItemSelectedListener((view, item, position) -> {
            if (item.item instanceof City) {
                City city = (City) item.item;
                // The region sent on save comes from the chosen city, so picking a city always
                // sets both.
                region = city.getRegion();
                grad = city.getId();
                lokacija = -1;
                mojProfilPresenter.ucitajListuLokacija(grad, pbOpstina);
                setEnabledSpinner(pbOpstina, true);
            } else {
                // The placeholder clears the city with its region and location, and empties the
                // location popup.
                grad = region = lokacija = -1;
                pbOpstina.setItems(new LinkedList<>());
                setEnabledSpinner(pbOpstina, false);
            }
        });
        // Enabled only now that the list is filled; the country listener already enabled it before
        // the reply came back.
        setEnabledSpinner(pbGradovi, true);

        if (preselectedCityId != -1) {
            int cid = preselectedCityId;
            preselectedCityId = -1;
            for (int i = 0; i < list.size(); i++) {
                Object li = list.get(i).item;
                // City ids are compared as ints, unlike the String comparison used for countries.
                if (li instanceof City && ((City) li).getId() == cid) {
                    pbGradovi.select(i);
                    break;
                }
            }
        }
    }

    @Override
    public void popunSpinerLokacije(List<Lokacija> listaLokacija, PopupTextView pbLokacija) {
        if (getActivity() == null) return;
        // Position 0 is again the placeholder, which sets lokacija to -1.
        LinkedList<ObjectItem> list = SelectView.toObjectItemArray(listaLokacija);
        list.add(0, new ObjectItem<>(getString(R.string.izaberi)));

        pbLokacija.setItems(list, 0);
        pbLokacija.setCloseOnSelect(true);
        pbLokacija.setOnItemSelectedListener((view, item, position) -> {
            // The placeholder, or a location without an id, gives -1, which sacuvaj rejects as no
            // location chosen.
            lokacija = item.item instanceof Lokacija && ((Lokacija) item.item).getId() != null
                    ? ((Lokacija) item.item).getId() : -1;
        });
        setEnabledSpinner(pbLokacija, true);

        if (preselectedLocationId != -1) {
            int lid = preselectedLocationId;
            preselectedLocationId = -1;
            for (int i = 0; i < list.size(); i++) {
                Object li = list.get(i).item;
                // The null check comes first because getId() is a boxed value; comparing it with
                // the int lid unboxes it and compares by value.
                if (li instanceof Lokacija && ((Lokacija) li).getId() != null && ((Lokacija) li).getId() == lid) {
                    pbLokacija.select(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showProgressBar() {
        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
    }

    @Override
    public void hideProgressBar() {
        progressBarManager.dismissProgressDialog();
    }

    @Override
    public void handleErrorFromResponse() {
        progressBarManager.dismissProgressDialog();
        // getString needs an attached fragment, so a reply that arrives after detaching only
        // closes the dialog.
        if (getActivity() != null) {
            ToastManager.showToast(getString(R.string.nije_moguce_izvrsiti_operaciju));
        }
    }

    @Override
    public void uspesnoSuSacuvaniPodaci() {
        // Closed before anything else, so the dialog goes away even when the fragment has been
        // detached.
        progressBarManager.dismissProgressDialog();
        // The saved address comes back with ids; a second save updates it instead of adding one.
        User user = StorageManager.getInstance().getUserData();
        if (user != null && user.getUserAddresses() != null && !user.getUserAddresses().isEmpty()) {
            idAdrese = user.getUserAddresses().get(0).getAdressessId();
        }
        SplashActivity.getAllUserData();
        if (getActivity() != null) {
            ToastManager.showToast(getString(R.string.informacije_uspesno_su_sacuvani_podaci));
        }
    }
}
