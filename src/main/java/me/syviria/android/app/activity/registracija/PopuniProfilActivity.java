/*
 * Screen where a user completes their profile after registration. It prefills the form from stored
 * user info, runs cascading country, city and location pickers, lets the user crop and attach an
 * optional logo, checks the input and submits it as multipart parts through PopuniProfilPresenter.
 * onCreate binds the views, builds the Viber/WhatsApp pickers, applies stored data and asks the
 * presenter for the country list. The View callbacks popuniSpinerListaDrzava,
 * popuniSpinerListaGradova and popuniSpinerListaLokacija fill the pickers, and each country or
 * city choice requests the next list. Choices are kept as integer ids, with -1 meaning nothing
 * chosen; on submit the text is snapshotted, checked, copied into mapRequest and sent with the
 * logo part.
 */
package me.syviria.android.app.activity.registracija;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.pretraga.PrikazMultiselektDialogaAdapter;
import me.syviria.android.app.managers.FileManager;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.AddressesAdd;
import me.syviria.android.app.server.model.RegistracijaKorisnika.Phone;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.UserInfo;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Implements the presenter's View callbacks and is itself the click listener for the gender icons,
 * the logo image and the submit button.
 */
public class PopuniProfilActivity extends AppCompatActivity implements PopuniProfilPresenter.View, View.OnClickListener {

    public static final  String      TAG     = PopuniProfilActivity.class.getSimpleName();
    @BindView(R.id.toolbar)                  Toolbar                                                             toolbar;

    @BindView(R.id.tvTitle)                            TextView     tvTitle;
    @BindView(R.id.tvIme)                              TextView     tvIme;
    @BindView(R.id.tvPrezimeLabel)                     TextView     tvPrezimeLabel;
    @BindView(R.id.tvUlicaIBrojLabel)                  TextView     tvUlicaIBrojLabel;
    @BindView(R.id.etEmail)                            EditText     etEmail;
    @BindView(R.id.etIme)                              EditText     etIme;
    @BindView(R.id.etPrezime)                          EditText     etPrezime;
    @BindView(R.id.etUlicaBroj)                        EditText     etUlicaBroj;
    @BindView(R.id.etTelefon)                          EditText     etTelefon;
    @BindView(R.id.etViber)                            PopupTextView        etViber;
    @BindView(R.id.etWhatsApp)                         PopupTextView        etWhatsApp;
    @BindView(R.id.etSifra)                            EditText     etSifra;
    @BindView(R.id.etPonoviteSifru)                    EditText     etPonoviteSifru;

    @BindView(R.id.spnDrzava)                       PopupTextView        spnDrzava;
    @BindView(R.id.spnGrad)                         PopupTextView        spnGrad;
    @BindView(R.id.spnGLokacija)                    PopupTextView        spnLokacija;

    // Layouti za spinere i editText koji se sakrivaju ili prikazuju u zavisnosti od tipa korisnika
    @BindView(R.id.djelatnost)                         LinearLayout    djelatnost;
    @BindView(R.id.tipDjelatnosti)                     LinearLayout    tipDjelatnosti;
    @BindView(R.id.spnDjelatnost)                      PopupTextView   spnDjelatnost;
    @BindView(R.id.spnTipDjelatnosti)                  PopupTextView   spnTipDjelatnosti;

    @BindView(R.id.btnZavrsiRegistraciju)             Button           btnZavrsiRegistraciju;
    @BindView(R.id.llLogoWrapper)                     LinearLayout     llLogoWrapper;
    @BindView(R.id.ukloni_logo_btn)                   Button           ukloni_logo_btn;
    @BindView(R.id.dodaj_logo_btn)                    Button           dodaj_logo_btn;
    @BindView(R.id.ivLogoFirme)                       ImageView        ivLogoFirme;

    //wrapperi
    @BindView(R.id.pol_linear)                      LinearLayout        pol_linear;

    @BindView(R.id.llMogucnostProOznakeWrapper)        LinearLayout    llMogucnostProOznakeWrapper;
    @BindView(R.id.llCijenaPaketaWrapper)              LinearLayout    llCijenaPaketaWrapper;
    @BindView(R.id.llListingUKategorijiWrapper)        LinearLayout    llListingUKategorijiWrapper;
    @BindView(R.id.llPretragaWrapper)                  LinearLayout    llPretragaWrapper;
    @BindView(R.id.paketOglasaLL)                      LinearLayout    paketOglasaLL;
    @BindView(R.id.spnPaketOglasa)                     PopupTextView   spnPaketOglasa;


    @BindView(R.id.ivMogucnostProOznake)               ImageView   ivMogucnostProOznake;
    @BindView(R.id.ivListingUkategoriji)               ImageView   ivListingUkategoriji;
    @BindView(R.id.ivPretragaUnutarProfila)            ImageView   ivPretragaUnutarProfila;

    @BindView(R.id.ivMuski)                       ImageView    ivMuski;
    @BindView(R.id.ivZenski)                      ImageView    ivZenski;

    @BindView(R.id.CijenaPaketaLabel)                  TextView    CijenaPaketaLabel;
    @BindView(R.id.tvListingUKategorijiLabel)          TextView    tvListingUKategorijiLabel;
    @BindView(R.id.tvPretragaLabel)                    TextView    tvPretragaLabel;
    @BindView(R.id.tvBrojVidljivihAktivnihOglasa)      TextView    tvBrojVidljivihAktivnihOglasa;
    @BindView(R.id.tvIzabraniPaket)                    TextView    tvIzabraniPaket;
    @BindView(R.id.limit)                              TextView    limit;
    @BindView(R.id.tvCijenaPaketa)                     TextView    tvCijenaPaketa;

    /**
     * User type read from the "profil_korisnika" extra. A name of "Korisnik" enables surname and
     * gender, an id other than 1 makes the street mandatory, and non-empty children drive the
     * activity pickers.
     */
    private           UserType              profilKorisnika;
    /**
     * The single Phone sent on submit, created in onCreate with visible set to true. The
     * Viber/WhatsApp pickers write their flags into it, and the submit step adds the number and
     * the id of the stored phone.
     */
    private           Phone                 userPhone;
    private           RegistrujSeRequest    registrujSeRequest;
    /**
     * Multipart part built from the cropped image, or null when no logo was picked or it was
     * removed; it is handed to the presenter as it is.
     */
    private MultipartBody.Part              logo;
    private PopuniProfilPresenter       popuniProfilPresenter;
    private           ProgressBarManager          progressBarManager;
    private           PrikazMultiselektDialogaAdapter     prikazMultiselektDialogaAdapter;
    private final int                GALLERY_IMAGE_REQ_CODE = 102;
    /**
     * tipKorisnika is the id sent as "type"; 0 means no activity has been picked yet. The location
     * ids use -1 for "not chosen", and region is never picked directly but taken from the chosen
     * city.
     */
    private           int                           tipKorisnika, drzava = -1, region = -1, grad = -1, lokacija = -1;

    /**
     * Reused across submit attempts, so a key set on an earlier attempt stays unless it is
     * overwritten or removed. An empty map after the copy step means that step failed, and nothing
     * is sent.
     */
    private Map<String, RequestBody>   mapRequest =  new HashMap<>();
    /**
     * Text colours captured in onCreate before the spinners are disabled, and used by
     * setEnabledSpinner to restore the normal colour on enable.
     */
    int  drzavaDefaultColor = 0;
    int  gradDefaultColor = 0;
    int  lokacijaDefaultColor = 0;

    private String  ime     = "",
            pol     = "",
            telefon = "",
            sifra = "",
            ponovljenjaSifra ="",
            prezime = "",
            ulicaiBroj = "",
            email = "";


    /**
     * Options shown by the multiselect dialog; its callback treats index 0 as Viber and index 1 as
     * WhatsApp.
     */
    private List<Option> listaOpcija = new ArrayList<Option>();

    boolean viberChecked = false;
    boolean whatsappChecked = false;

    /**
     * Ids taken from the first stored address, waiting for their lists to load. Each is reset to
     * -1 once used, so a later reload, for example after the user changes country, does not force
     * the old choice again.
     */
    int preselectedCountryId = -1;
    int preselectedCityId = -1;
    int preselectedLocationId = -1;

    /**
     * Snapshots the text fields into plain strings. This must run before proveriObaveznaPolja and
     * the request-building step, which read these strings rather than the views.
     */
    private void getinfoFromEditTextFields()
    {
        ime = etIme.getText().toString();
        prezime = etPrezime.getText().toString();
        ulicaiBroj= etUlicaBroj.getText().toString();
        telefon = etTelefon.getText().toString();
        email = etEmail.getText().toString();
        sifra = etSifra.getText().toString();
        ponovljenjaSifra = etPonoviteSifru.getText().toString();
    }

    /**
     * Both pickers share one list of two items, "Da" and "Ne". The listeners compare by identity
     * with the "Da" object, so picking "Ne" clears the flag. select(1) starts both on "Ne". This
     * needs userPhone to exist and must run before popuniPodatke, which selects items in these
     * pickers.
     */
    private void imasViberIWhatsAppEdiText() {

        ObjectItem da = new ObjectItem<>("Da");
        ObjectItem ne = new ObjectItem<>("Ne");
        LinkedList<ObjectItem> list = new LinkedList<>();
        list.add(da);
        list.add(ne);
        etViber.setItems(list, false);
        etViber.setCloseOnSelect(true);
        etViber.setOnItemSelectedListener((view, item, position) -> {
            userPhone.setViber(item == da);
        });
        etViber.select(1);

        etWhatsApp.setItems(list, false);
        etWhatsApp.setCloseOnSelect(true);
        etWhatsApp.setOnItemSelectedListener((view, item, position) -> {
            userPhone.setWhatsapp(item == da);
        });
        etWhatsApp.select(1);
    }

    /**
     * Prefills the form from StorageManager's user info. Without stored info it returns at once,
     * leaving the form empty and the preselected ids at -1.
     */
    private void popuniPodatke() {
        UserInfo userInfo = StorageManager.getInstance().getUserInfo();
        if (userInfo == null) return;

        if (userInfo.getName() != null) etIme.setText(userInfo.getName());
        if (userInfo.getSurname() != null) etPrezime.setText(userInfo.getSurname());
        // A stored gender other than "m" or "f" leaves pol empty and both icons unselected, so a
        // "Korisnik" profile will be asked for a gender on submit.
        if (userInfo.getGender() != null) {
            if ("m".equals(userInfo.getGender())) {
                pol = "m";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko_selected));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko));
            } else if ("f".equals(userInfo.getGender())) {
                pol = "f";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko_selected));
            }
        }

        // Only the first address is used. Country, city and location are stored as ids because
        // their lists have not arrived yet; the street goes straight into its field.
        if(userInfo.getUserAddresses() != null && !userInfo.getUserAddresses().isEmpty()) {
            UserAddress userAddress = userInfo.getUserAddresses().get(0);
            if(userAddress.getCountry() != null) {
                preselectedCountryId = userAddress.getCountry().getId();
            }
            if(userAddress.getCity() != null) {
                preselectedCityId = userAddress.getCity().getId();
            }
            if(userAddress.getLocation() != null) {
                preselectedLocationId = userAddress.getLocation().getId();
            }
            if(userAddress.getStreet() != null) {
                etUlicaBroj.setText(userAddress.getStreet());
            }
        }


        // Stored phones are matched against the registration number with its first character
        // dropped, the same cut the submit step makes. For example, a registration number "0671"
        // matches a stored phone "671". With no registration number, every stored phone matches
        // and the last one sets the pickers.
        String phoneNumber = LocalCache.getInstance().getLocalDataRegistration().getPhoneNumber();
        if(userInfo.getPhones() != null && !userInfo.getPhones().isEmpty()) {
            for (Phone phone : userInfo.getPhones()) {
                if(phoneNumber == null || phoneNumber.substring(1).equals(phone.getPhone())) {
                    etWhatsApp.select(phone.isWhatsapp() ? 0 : 1);
                    etViber.select(phone.isViber() ? 0 : 1);
                }
            }
        }
    }

    /**
     * Builds a dialog listing listaOpcija. In the callback, checking Viber shows the Viber text;
     * if WhatsApp is then checked, the WhatsApp text is shown and at once replaced by the "both"
     * text, because both flags are true. Unchecking one option leaves the text as it is. The hint
     * is set only when both are unchecked. Any exception is logged through LogUtil.
     */
    private void prikaziDialogMultiselekt(final EditText etTxt, final Activity activity, Phone userPhone)
    {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_multiselect_filteri);
            RecyclerView  lista_opcija = (RecyclerView) dialog.findViewById(R.id.lista_opcija);
            Button  potvrdi_btn = (Button) dialog.findViewById(R.id.potvrdi_btn);

            lista_opcija.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
            lista_opcija.setLayoutManager(mLayoutManager);

            prikazMultiselektDialogaAdapter = new PrikazMultiselektDialogaAdapter(listaOpcija, activity, (checked, indexPosition) -> {

                if (indexPosition == 0) {
                    if (checked) {
                        userPhone.setViber(true);
                        etTxt.setText(getResources().getString(R.string.informacije_imam_viber));
                        viberChecked = true;
                    } else {
                        userPhone.setViber(false);
                        viberChecked = false;
                    }
                }
                if (indexPosition == 1) {
                    if (checked) {
                        userPhone.setWhatsapp(true);
                        etTxt.setText(getResources().getString(R.string.informacije_imam_whatsapp));
                        whatsappChecked = true;
                    } else {
                        userPhone.setWhatsapp(false);
                        whatsappChecked = false;
                    }
                }
                // The "both" text is set only on a check event, so unchecking while both flags are
                // still true does not reach here.
                if (viberChecked && whatsappChecked){
                    if (checked) {
                        etTxt.setText(getResources().getString(R.string.informacije_imam_oba));
                    }
                }

                if(!viberChecked && !whatsappChecked)
                {
                    etTxt.setHint(getResources().getString(R.string.informacije_imate_li_viber_i_watsapp));
                }

            });
            lista_opcija.setAdapter(prikazMultiselektDialogaAdapter);
            dialog.show();

            potvrdi_btn.setOnClickListener(v -> {
                dialog.dismiss();
            });
        }catch(Exception se)
        {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2,TAG, "prikaziDialogMultiselekt", se);
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and returns
     * false. For example, with a name filled in and a "Korisnik" profile without a gender, the
     * gender toast appears even if the country is also missing. The password fields are only
     * compared, so two empty fields pass.
     */
    private boolean proveriObaveznaPolja()
    {

        if (ime.equals("")){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_ime));
        }
        else if (profilKorisnika.getName().equalsIgnoreCase("Korisnik") && pol.equals("") ){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_pol));
        }
        else if (profilKorisnika.getId() != 1 && etUlicaBroj.getText().toString().equals("")  ){
            ToastManager.showToast(getResources().getString(R.string.informacije_unesite_ulicu_i_broj));
        }  else if (drzava == -1){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_drzava));
        }  else if (grad == -1){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_grad));
        }  else if (lokacija == -1){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_lokacija));
        } else if (profilKorisnika.getChildren() != null && !profilKorisnika.getChildren().isEmpty() && tipKorisnika == 0){
            ToastManager.showToast("Izaberite djelatnost");
        } else if (telefon.equals("")){
            ToastManager.showToast(getResources().getString(R.string.registracija_usesite_telefon));
        } else if (!sifra.equals(ponovljenjaSifra)){
            ToastManager.showToast(getResources().getString(R.string.registracija_sifre_se_ne_poklapaju));
        }else {

            return true;
        }
        return false;
    }

    /**
     * Fills both the request object and the multipart map with the same values. Map keys are
     * overwritten on each submit. Any exception is logged and the map is cleared, so nothing is
     * sent.
     */
    private void  setDataFromUserInputToREgistrujSeRequest()
    {

        // The cached registration user info is fetched again for every value. If it is null, the
        // call throws and control goes to the catch block below.
        try{


            registrujSeRequest.setType(tipKorisnika );
            registrujSeRequest.setUserId(String.valueOf(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserInfoId()));
            registrujSeRequest.setToken(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getToken());
            registrujSeRequest.setUser(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserInfoId());
            registrujSeRequest.setName(ime);
            registrujSeRequest.setPassword(sifra);
            mapRequest.put("userId",toRequestBody(String.valueOf(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserInfoId())));
            mapRequest.put("token",toRequestBody(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getToken()));
            mapRequest.put("user",toRequestBody(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserInfoId()));
            mapRequest.put("name", toRequestBody(ime));
            mapRequest.put("type", toRequestBody(tipKorisnika));
            // An empty password removes the key, so a password typed on an earlier attempt is not
            // sent again.
            if (!sifra.isEmpty()) mapRequest.put("password", toRequestBody(sifra));
            else mapRequest.remove("password");

            if (profilKorisnika.getName().equalsIgnoreCase("Korisnik")) {
                registrujSeRequest.setSurname(prezime);
                mapRequest.put("surname",toRequestBody(prezime));
            }
            // Email is added when it is non-empty; otherwise a value from an earlier attempt can
            // stay in the map.
            if (email == null || !email.isEmpty())
            {
                registrujSeRequest.setEmail(email);
                mapRequest.put("email",toRequestBody(email));
            }

            if(profilKorisnika.getName().equalsIgnoreCase("Korisnik") && !pol.isEmpty())
            {
                registrujSeRequest.setGender(pol);
                mapRequest.put("gender", toRequestBody(pol));
            }

            // One address is built from the chosen ids. It carries the id of the first cached
            // address when one exists, and the street only when one was typed.
            AddressesAdd addressesAdd = new AddressesAdd();
            addressesAdd.setCountry(drzava);
            addressesAdd.setCity(grad);
            addressesAdd.setRegion(region);
            addressesAdd.setLocation(lokacija );
            if(LocalCache.getInstance().getLocalDataRegistration().getUserInfo()!= null
                    && LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserAddresses()!= null
                    && !LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserAddresses().isEmpty()
            ) {
                addressesAdd.setIdAddress(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getUserAddresses().get(0).getAdressessId());
            }
            if (!ulicaiBroj.isEmpty()) {
                addressesAdd.setStreet(ulicaiBroj);
            }

            List<AddressesAdd> addressesAddArrayList = new ArrayList<>();
            addressesAddArrayList.add(addressesAdd);


            registrujSeRequest.setAddressesUpdate(addressesAddArrayList);
            // The list is serialised to JSON text by toRequestBody, so the server gets a JSON
            // array in a text part.
            mapRequest.put("addressesUpdate", toRequestBody(addressesAddArrayList));



            LocalCache.getInstance().getLocalDataRegistration().getUserStatus();
            // Reuses the id of the first cached phone so the update refers to that phone entry.
            if (LocalCache.getInstance().getLocalDataRegistration().getUserInfo() != null && LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getPhones() != null && !LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getPhones().isEmpty()) {
                userPhone.setId(LocalCache.getInstance().getLocalDataRegistration().getUserInfo().getPhones().get(0).getId());
            }

            // Drops the first character of the phone field. That field is filled from the cached
            // registration number and is disabled, so for example "0671" is sent as "671".
            // Validation has already made sure the field is not empty.
            userPhone.setPhone(telefon.substring(1));
            List<Phone> phoneList = new ArrayList<>();
            phoneList.add(userPhone);

            registrujSeRequest.setPhonesUpdate(phoneList);

            mapRequest.put("phonesUpdate", toRequestBody(phoneList));

        }catch(Exception ex)
        {
            ex.printStackTrace();
            LogUtil.printExceptions(ex);
            mapRequest.clear();
            handleErrorFromResponse();
        }

    }


    /**
     * Disabling also resets the text to "Izaberi" and greys it. Enabling only restores the colour
     * given by the caller and leaves the text alone, so a picker enabled before its items are set
     * still shows "Izaberi".
     */
    private void setEnabledSpinner(PopupTextView spinner, int textColor, boolean enabled) {
        if (enabled) {
            spinner.setTextColor(textColor);
        } else {
            spinner.setText("Izaberi");
            spinner.setTextColor(Color.GRAY);
        }
        spinner.setEnabled(enabled);
    }

    /**
     * Shown when the request data cannot be built, and also as the presenter's error callback.
     */
    @Override
    public void handleErrorFromResponse() {
        ToastManager.showToast("proverite podatke");
    }

    @Override
    public void hideProgressBar() {
        progressBarManager.dismissProgressDialog();
    }

    /**
     * Only handles a finished crop with RESULT_OK. The image is shown through Glide with the disk
     * and memory caches skipped, so the new crop is displayed rather than a cached picture. The
     * file is then read into memory, compressed and wrapped as the "logo" form part.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode ==  CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                File file = FileManager.getFile(this, result.getUri());
                if (file != null) {
                    Glide.with(this)
                        .load(file.getPath())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .placeholder(R.drawable.ic_syviria_logo)
                        .into(ivLogoFirme);

                    // The buffer is sized to the file length, cast to int.
                    byte[] bytes = new byte[(int)file.length()];

                    try {
                        FileInputStream fis = new FileInputStream(file);
                        fis.read( bytes );
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 	create RequestBody instance from file
                    RequestBody requestFile =
                            RequestBody.create(
                                    MediaType.parse("image/*"),
                                    FileManager.compressCapture(bytes, 250)
                            );

                    // 	MultipartBody.Part is used to send also the actual file name
                    logo = MultipartBody.Part.createFormData("logo", file.getName(), requestFile);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {

            // The gender icons act as a two-way toggle: choosing one shows it selected and the
            // other unselected, and sets pol to "m" or "f".
            case R.id.ivMuski:
                pol = "m";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko_selected));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko));
                break;
            case R.id.ivZenski:
                pol = "f";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko_selected));
                break;
            // Order matters: snapshot the fields, validate, build the request, and send only if
            // the map is non-empty, since the build step clears the map when it fails.
            case R.id.btnZavrsiRegistraciju:
                getinfoFromEditTextFields();
                if(proveriObaveznaPolja())
                {
                    setDataFromUserInputToREgistrujSeRequest();
                    if (!mapRequest.isEmpty()) {
                        popuniProfilPresenter.zavrsiRegistraciju(mapRequest, logo);
                    }
                }

                break;
        }
    }

    /**
     * Sets up the screen. The steps are ordered so that each picker and object exists before
     * stored data is applied to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registracija_korisnika);
        ButterKnife.bind(this);
        progressBarManager  = new ProgressBarManager(this);

        popuniProfilPresenter = new PopuniProfilPresenter(this);
        registrujSeRequest = new RegistrujSeRequest();
        // userPhone must exist before imasViberIWhatsAppEdiText and popuniPodatke, whose listeners
        // write into it.
        userPhone = new Phone();
        userPhone.setVisible(true);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nazad);

        Intent intent = getIntent();
        // If the extra cannot be read as a UserType, a default type from
        // Constants.createFreeKorisnik() is used instead.
        if(intent.hasExtra("profil_korisnika"))
        {
            try{profilKorisnika = (UserType) intent.getSerializableExtra("profil_korisnika");}
            catch(Exception ex) { ex.printStackTrace(); profilKorisnika = Constants.createFreeKorisnik();}
        }

        openViewForTipKorisnika();
        popuniProfilPresenter.setujLayout();

        // Captured before the spinners are disabled, because disabling turns their text grey and
        // the grey would otherwise be recorded as the default.
        drzavaDefaultColor = spnDrzava.getCurrentTextColor();
        gradDefaultColor = spnGrad.getCurrentTextColor();
        lokacijaDefaultColor = spnLokacija.getCurrentTextColor();

        setEnabledSpinner(spnDrzava, drzavaDefaultColor, false);
        setEnabledSpinner(spnGrad, gradDefaultColor, false);
        setEnabledSpinner(spnLokacija, lokacijaDefaultColor, false);

        // The phone comes from the registration cache, and the field is disabled at the end of
        // onCreate, so the number cannot be edited here.
        if(LocalCache.getInstance().getLocalDataRegistration().getPhoneNumber() != null) {
            etTelefon.setText(LocalCache.getInstance().getLocalDataRegistration().getPhoneNumber());
        }

        imasViberIWhatsAppEdiText();

        // Runs after the Viber/WhatsApp pickers are built, because it selects items in them. It
        // also records the preselected ids before the country list is requested.
        popuniPodatke();

        // All three location pickers stay disabled until their lists arrive in the callbacks
        // below.
        popuniProfilPresenter.ucitajListuDrzava();

        ivMuski.setOnClickListener(this);
        ivZenski.setOnClickListener(this);
        btnZavrsiRegistraciju.setOnClickListener(this);
        ivLogoFirme.setOnClickListener(this);

        etTelefon.setEnabled(false);
    }

    /**
     * Request code 1 matches the permission request in setLayout. When the permission is granted,
     * the same 4:3 crop with a 600x450 minimum is started as on the direct path; otherwise a toast
     * explains that permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case 1: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        CropImage.activity().setAspectRatio(4, 3).setGuidelines(CropImageView.Guidelines.ON)
                                .setMinCropWindowSize(600, 450).setMinCropResultSize(600, 450).start(this);
                    } else {
                        ToastManager.showToast("Potrebno je odobriti dodavanje slika.");
                    }
                }

            }
        }catch(Exception e)
        {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Toolbar up navigation behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The countries are sorted, converted to picker items, and "Izaberi" is inserted at index 0 as
     * the "nothing chosen" entry.
     */
    @Override
    public void popuniSpinerListaDrzava(List<Drzava> listaDrzava) {
        LinkedList<ObjectItem> list = PopupManager.countryListToObjectItemList(PopupManager.sortCountries(listaDrzava));

        ObjectItem selectCountry = new ObjectItem<>("Izaberi");
        list.add(0, selectCountry);
        this.spnDrzava.setItems(list);
        this.spnDrzava.setCloseOnSelect(true);
        // Picking a country stores its id, which is a String parsed to an int, and clears the
        // city, region and location. It then requests that country's cities and enables the city
        // picker. Picking "Izaberi" clears everything and empties and disables the city picker. In
        // both cases the location picker ends up disabled.
        this.spnDrzava.setOnItemSelectedListener((view, item, position) -> {
            if (item.item instanceof Drzava) {
                Drzava drzava = (Drzava)item.item;
                PopuniProfilActivity.this.drzava = Integer.valueOf(drzava.getId());
                lokacija = region = grad = -1;
                popuniProfilPresenter.usitajGradove(this.drzava);
                this.setEnabledSpinner(this.spnGrad, this.gradDefaultColor, true);
            } else {
                this.drzava = lokacija = region = grad = -1;
                this.spnGrad.setItems(new LinkedList<>());
                this.spnLokacija.setItems(new LinkedList<>());
                this.setEnabledSpinner(spnGrad, gradDefaultColor, false);
            }

            setEnabledSpinner(this.spnLokacija, PopuniProfilActivity.this.lokacijaDefaultColor, false);
        });

        // The preselection comes from the stored address when one was found, and from the cached
        // registration country id otherwise. The comparison is by String id.
        String localDrzava = preselectedCountryId != -1
                ? (preselectedCountryId+"")
                : LocalCache.getInstance().getLocalDataRegistration().getCountryId();

        // Cleared before the loop, so it applies only to the first country list.
        preselectedCountryId = -1;
        for(int i=0; i<list.size(); i++) {
            Object li = list.get(i).item;
            if(li instanceof Drzava) {
                Drzava drz = (Drzava) li;
                if(drz.getId().equals(localDrzava)) {
                    spnDrzava.select(i);
                    break;
                }
            }
        }


        // Enabled only now, after the items and any preselection are in place.
        this.setEnabledSpinner(this.spnDrzava, this.drzavaDefaultColor, true);
    }

    /**
     * Nothing is done on failure, so the country picker stays disabled and shows "Izaberi".
     */
    @Override
    public void ucitajListuDrzavaFailure() {

    }

    /**
     * Flattens the regions into one list: "Izaberi", then for each region a header that cannot be
     * clicked, followed by its cities. For example, regions A with cities x and y, and B with city
     * z, give the list Izaberi, A, x, y, B, z at indices 0 to 5.
     */
    @Override
    public void popuniSpinerListaGradova(List<Region> regions) {
        LinkedList<ObjectItem> list = new LinkedList();
        ObjectItem selectCity = new ObjectItem<>("Izaberi");
        list.add(0, selectCity);

        for (Region region : regions) {
            ObjectItem regionHeader = new ObjectItem(region, true);
            regionHeader.isClickable = false;
            list.add(regionHeader);
            for(City city : region.getCities()) {
                ObjectItem cityItem =  new ObjectItem(city, region);
                list.add(cityItem);
            }
        }

        this.spnGrad.setItems(list, 0);
        this.spnGrad.setCloseOnSelect(true);
        // Because region headers cannot be clicked, only index 0 or a City item reaches this
        // listener. Picking a city stores its region and id, clears the location and requests that
        // city's locations.
        this.spnGrad.setOnItemSelectedListener((view, item, position) -> {
            if (position == 0) {
                grad = region = -1;
                spnLokacija.setItems(new LinkedList<>());
                setEnabledSpinner(this.spnLokacija, this.lokacijaDefaultColor, false);
            } else if (item.item instanceof City) {
                City city = (City)item.item;
                region = city.getRegion();
                PopuniProfilActivity.this.grad = city.getId();
                lokacija = -1;

                popuniProfilPresenter.usitajListuLokacijja(PopuniProfilActivity.this.grad);
                setEnabledSpinner(this.spnLokacija, this.lokacijaDefaultColor, true);
            }
        });

        this.setEnabledSpinner(this.spnGrad, this.gradDefaultColor, true);

        // The stored city id is used once, by searching only City items, so a header can never be
        // selected.
        if(preselectedCityId != -1) {
            int cid = preselectedCityId;
            preselectedCityId = -1;
            for(int i=0; i<list.size(); i++) {
                Object li = list.get(i).item;
                if(li instanceof City) {
                    City city = (City) li;
                    if(city.getId() == cid) {
                        spnGrad.select(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Locations get the same "Izaberi" entry at index 0, so position 0 maps back to -1.
     */
    @Override
    public void popuniSpinerListaLokacija(List<Lokacija> listalokacija) {
        LinkedList<ObjectItem> list = SelectView.toObjectItemArray(listalokacija);
        ObjectItem selectLocation = new ObjectItem<>("Izaberi");
        list.add(0, selectLocation);

        this.spnLokacija.setItems(list, 0);
        this.spnLokacija.setCloseOnSelect(true);
        this.spnLokacija.setOnItemSelectedListener((view, item, position) -> {
            this.lokacija = position == 0 ? -1 : ((Lokacija)item.item).getId().intValue();
        });
        this.setEnabledSpinner(this.spnLokacija, this.lokacijaDefaultColor, true);

        // The stored location id is used once. Items with a null id are skipped in the search.
        if(preselectedLocationId != -1) {
            int lid = preselectedLocationId;
            preselectedLocationId = -1;
            for(int i=0; i<list.size(); i++) {
                Object li = list.get(i).item;
                if(li instanceof Lokacija) {
                    Lokacija loc = (Lokacija) li;
                    if(loc.getId()!=null && loc.getId().intValue() == lid) {
                        spnLokacija.select(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets the title to the registration text followed by the profile type's string form. It also
     * wires the add and remove logo buttons, and sets up the activity pickers or uses the profile
     * type's own id.
     */
    @Override
    public void setLayout() {

        tvTitle.setText(getResources().getString(R.string.registracija_registracija_korisnika)+" "+profilKorisnika);

        if (profilKorisnika.getId() != 1){
            tvUlicaIBrojLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,getDrawable(R.drawable.ic_star_mandatory),null);
        }
        dodaj_logo_btn.setOnClickListener( e ->{
            // From API level 33 the media image permission is requested; on older versions,
            // external storage read is requested.
            String dozvola = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
            if (ContextCompat.checkSelfPermission(this, dozvola)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{dozvola},
                        1);

            } else {
                CropImage.activity()
                        .setAspectRatio(4, 3)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setMinCropWindowSize(600, 450)
                        .setMinCropResultSize(600, 450)
                        .start(this);
            }
        });

        // Removing the logo clears both the preview and the part, so the next submit is sent
        // without a logo.
        ukloni_logo_btn.setOnClickListener( e -> {
            ivLogoFirme.setImageDrawable(null);
            logo = null;
        });

        // A profile type with children needs an activity to be chosen. tipKorisnika stays 0 until
        // a concrete type without children is picked in one of the two pickers.
        if(profilKorisnika.getChildren() != null && !profilKorisnika.getChildren().isEmpty())
        {
            djelatnost.setVisibility(View.VISIBLE);
            spnDjelatnost.setItems(SelectView.toObjectItemArray(profilKorisnika.getChildren(), true));
            spnDjelatnost.setCloseOnSelect(true);
            spnDjelatnost.setOnItemSelectedListener((view, item, position) -> {
                // The String item is the leading placeholder, so picking it hides the second
                // picker and clears the choice.
                if (item.item instanceof String) {
                    spnTipDjelatnosti.setItems(new LinkedList<>());
                    tipDjelatnosti.setVisibility(View.GONE);
                    tipKorisnika = 0;
                } else {
                    UserType izabraniTip = (UserType) item.item;
                    // A type that has its own children resets tipKorisnika to 0 until a child
                    // is picked in the second popup.
                    if (izabraniTip.getChildren() != null && !izabraniTip.getChildren().isEmpty()) {
                        tipKorisnika = 0;
                        tipDjelatnosti.setVisibility(View.VISIBLE);
                        spnTipDjelatnosti.setItems(SelectView.toObjectItemArray(izabraniTip.getChildren(), true), 0);
                    } else {
                        tipKorisnika = ((UserType) item.item).getId();
                        tipDjelatnosti.setVisibility(View.GONE);
                    }
                }
            });

            spnTipDjelatnosti.setCloseOnSelect(true);
            spnTipDjelatnosti.setOnItemSelectedListener((view, item, position) -> {
                // In the second picker, the placeholder maps to 0 and any other item maps to its
                // type id.
                tipKorisnika = item.item instanceof String ? 0 : ((UserType) item.item).getId();
            });
        }
        else
        {
            // With no children, the profile type's own id is sent, and validation does not ask for
            // an activity.
            tipKorisnika = profilKorisnika.getId();
            djelatnost.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
    }

    /**
     * Called after a successful submit. It closes the progress dialog and opens MainActivity in a
     * fresh task.
     */
    @Override
    public void startujSledeciActivity() {

        progressBarManager.dismissProgressDialog();

        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the CLEAR_TOP added above, so the launch carries NEW_TASK and
        // CLEAR_TASK, which clears the existing task stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        // The registration cache is cleared only after MainActivity has been started, then this
        // screen finishes.
        LocalCache.getInstance().clearAll();
        finish();
    }

    /**
     * Sets the starting visibility: the search and category listing wrappers and both activity
     * pickers are hidden, and the surname and gender rows are shown. setLayout later shows the
     * activity picker when the profile type has children.
     */
    private void openViewForTipKorisnika() {

        llPretragaWrapper.setVisibility(View.GONE);
        llListingUKategorijiWrapper.setVisibility(View.GONE);
        djelatnost.setVisibility(View.GONE);
        tipDjelatnosti.setVisibility(View.GONE);
        tvPrezimeLabel.setVisibility(View.VISIBLE);
        etPrezime.setVisibility(View.VISIBLE);
        pol_linear.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a text/plain part. A String is sent as it is, and anything else is sent as Gson JSON,
     * so an int 5 becomes "5" and a list becomes a JSON array.
     */
    public static RequestBody  toRequestBody (Object object){
        Gson gson  = new Gson();

        if( object instanceof String){
            return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(object));
        }
        else {
            return RequestBody.create(MediaType.parse("text/plain"), gson.toJson(object));
        }


    }




}
