/*
 * Profile screen for editing basic account data. Free users edit name, surname, gender and
 * birthday; other users edit a shop name and a logo. onCreateView binds the views, loads the
 * stored user, creates the presenter and asks it to set up the layout, and setLayout then wires
 * the listeners and prefills the fields. On save, setujPodatkeZaslanje fills both
 * registrujSeRequest and mapRequest from the fields, and the click handler chooses between a plain
 * update and a multipart update with the logo part from onActivityResult. The presenter reports
 * back through uspesnoSuSacuvaniPodaci or handleErrorFromResponse, and both close the progress
 * dialog.
 */
package me.syviria.android.app.fragments.mojProfil;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.managers.FileManager;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeRequest;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.views.PopupTextView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Acts as the view side of MojProfilPresenter. The spinner and location callbacks of that
 * interface are left empty, because this screen has no such pickers.
 */
public class OsnovneInformacijeFragment extends Fragment implements MojProfilPresenter.View {

    @BindView(R.id.nazad)
    TextView nazad;

    @BindView(R.id.etIme)
    EditText etIme;

    @BindView(R.id.etPrezime)
    EditText etPrezime;

    @BindView(R.id.btnSacuvaj)
    Button btnSacuvaj;

    @BindView(R.id.ivMuski)
    ImageView ivMuski;
    @BindView(R.id.ivZenski)
    ImageView ivZenski;

    @BindView(R.id.ivLogoFirme)
    ImageView ivLogoFirme;
    @BindView(R.id.llLogoWrapper)
    LinearLayout llLogoWrapper;
    @BindView(R.id.dodaj_logo_btn)
    Button dodaj_logo_btn;
    @BindView(R.id.ukloni_logo_btn)
    Button ukloni_logo_btn;
    @BindView(R.id.tvIme)
    TextView tvIme;
    @BindView(R.id.tvPrezimeLabel)
    TextView tvPrezimeLabel;
    @BindView(R.id.dateWrapper)
    RelativeLayout dateWrapper;
    @BindView(R.id.pol_linear)
    LinearLayout pol_linear;

    @BindView(R.id.datePicker)
    DatePicker datePicker;

    /**
     * Snapshot of the stored user taken in onCreateView; setLayout uses it only to find the
     * current logo URL.
     */
    private User userLocal;
    /**
     * Chosen gender code, "m" or "f" from the icon listeners, or whatever value is stored for the
     * user; it is sent as given for free users.
     */
    private String pol;
    private ProgressBarManager progressBarManager;
    private RegistrujSeRequest registrujSeRequest;
    public static final String TAG = OsnovneInformacijeFragment.class.getSimpleName();
    /**
     * Field values for the multipart update. The map lives across taps, so each save overwrites
     * the same keys instead of starting empty; it is cleared only when building the request
     * throws.
     */
    private Map<String, RequestBody> mapRequest = new HashMap<>();
    /**
     * Pending logo file part built from the last crop result; null until a crop succeeds, and
     * reset to null by the remove button.
     */
    private MultipartBody.Part logo = null;

    /**
     * Date read from the picker at each save and used to build the birthday sent to the server.
     */
    int dayOfMonth;
    int month;
    int year;

    /**
     * Set by the remove button; on save, when no new logo part exists, it selects the branch that
     * sends a logo removal.
     */
    private boolean isRemovedLogo = false;

    /**
     * Save for a free user goes ahead only when this is true, set either by tapping a gender icon
     * or by a stored gender.
     */
    private boolean isPolSelected;


    private MojProfilPresenter mojProfilPresenter;

    /**
     * Creates the fragment with an empty arguments bundle; all data comes from StorageManager
     * instead.
     */
    public static OsnovneInformacijeFragment newInstance() {
        OsnovneInformacijeFragment fragment = new OsnovneInformacijeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_osnovne_informacije, container, false);
        ButterKnife.bind(this, view);

        progressBarManager = new ProgressBarManager(getActivity());

        userLocal = StorageManager.getInstance().getUserData();
        mojProfilPresenter = new MojProfilPresenter(this);

        mojProfilPresenter.setujLayout();

        // Only throwables of type Error are caught here; the message is printed and view setup
        // continues.
        try {
            SplashActivity.getAllUserData();
        }
        catch (Error ex) {
            System.out.println("Couldn't get user data: " + ex.getMessage());
            ex.printStackTrace();
        }

        // The stored birthday is read by fixed positions, as year-month-day at the start of the
        // text. For example, "1990-07-15" gives year 1990, month 7 and day 15, and the picker gets
        // month 6 because its months count from zero.
        if (StorageManager.getInstance().getUserData() != null &&
                StorageManager.getInstance().getUserData().getBirthday() != null &&
                !StorageManager.getInstance().getUserData().getBirthday().equals("")) {

            String datumPosle2000 = StorageManager.getInstance().getUserData().getBirthday();
            int year2 = Integer.valueOf(datumPosle2000.substring(0, 4));
            int month2 = Integer.valueOf(datumPosle2000.substring(5, 7));
            int day2 = Integer.valueOf(datumPosle2000.substring(8, 10));

            datePicker.init(year2, month2 - 1, day2, null);
        }

        // A stored gender counts as already chosen, so a free user can save without tapping an
        // icon. Only "m" and "f" highlight an icon, and any other value returns the same view
        // early.
        if (StorageManager.getInstance().getUserData().getGender() != null && !StorageManager.getInstance().getUserData().getGender().equals("")) {

            pol = StorageManager.getInstance().getUserData().getGender();
            isPolSelected = true;
            if (pol.equals("m")) {
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko_selected));
            } else if (pol.equals("f")) {
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko_selected));
            } else {
                return view;
            }

        }

        return view;
    }

    /**
     * Called at the end of setLayout. It fills the name fields and sets the picker again from the
     * stored birthday, using the same position-based parsing as onCreateView.
     */
    private void prepopulateFields() {
        String imeUser = StorageManager.getInstance().getUserData().getName();
        String prUser = StorageManager.getInstance().getUserData().getSurname();

        if (imeUser != null) {
            etIme.setText(imeUser);
        }
        if (prUser != null) {
            etPrezime.setText(prUser);
        }

        String datumPosle2000 = StorageManager.getInstance().getUserData().getBirthday();
        if (datumPosle2000 != null && !datumPosle2000.equals("")) {

            int year2 = Integer.valueOf(datumPosle2000.substring(0, 4));
            int month2 = Integer.valueOf(datumPosle2000.substring(5, 7));
            int day2 = Integer.valueOf(datumPosle2000.substring(8, 10));

            datePicker.init(year2, month2 - 1, day2, null);
        }

    }

    @Override
    public void setLayout() {


        nazad.setOnClickListener(nazad -> {
            getActivity().onBackPressed();
        });


        // The static flag in MainActivity decides which form is shown: gender and birthday for
        // free users, a logo for the others.
        if (MainActivity.isFreeKorisnik) {
            pol_linear.setVisibility(View.VISIBLE);
            llLogoWrapper.setVisibility(View.GONE);

            // Each icon selects its gender and resets the other icon to its unselected image, so
            // only one is ever highlighted after a tap.
            ivMuski.setOnClickListener((muski -> {
                isPolSelected = true;
                pol = "m";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko_selected));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko));
            }));
            ivZenski.setOnClickListener((zenski -> {
                isPolSelected = true;
                pol = "f";
                ivMuski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_musko));
                ivZenski.setImageDrawable(getResources().getDrawable(R.drawable.ic_pol_zensko_selected));
            }));
        } else {
            // Shop accounts get no surname, birthday or gender. The name label switches to the
            // shop-name text, and only the name is validated on save.
            llLogoWrapper.setVisibility(View.VISIBLE);
            pol_linear.setVisibility(View.GONE);
            etPrezime.setVisibility(View.GONE);
            tvPrezimeLabel.setVisibility(View.GONE);
            dateWrapper.setVisibility(View.GONE);
            tvIme.setText(getResources().getString(R.string.registracija_ime_prodavnica));


            // The first media entry is treated as the logo. A value without "http" is a relative
            // path and gets the fixed image host prepended, while a full URL is loaded as is. Disk
            // caching is off, so a replaced logo is fetched again.
            if ((userLocal != null && userLocal.getMedia() != null && !userLocal.getMedia().isEmpty())) {
                String url = userLocal.getMedia().get(0).getFd();

                if (!url.contains("http") && !url.contains("https")) {
                    url = "https://slike.oglasi.me/"+url;
                }
                Glide.with(getActivity())
                        .load(url)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .error(R.drawable.ic_nema_logo)
                        .placeholder(R.drawable.ic_nema_logo)
                        .into(ivLogoFirme);
            }
                // The permission asked for depends on the API level: image media from 33 on,
                // external storage below that. If it is missing, only the request (code 1) is
                // made, and the user has to tap again after granting it. Otherwise a 4:3 crop of
                // at least 600x450 starts, with its result going to this fragment's
                // onActivityResult.
                dodaj_logo_btn.setOnClickListener(v -> {
                    String dozvola = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (ContextCompat.checkSelfPermission(getActivity(), dozvola) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{dozvola}, 1);
                    } else {
                        CropImage.activity()
                                .setAspectRatio(4, 3)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setMinCropWindowSize(600, 450)
                                .setMinCropResultSize(600, 450)
                                .start(getActivity().getApplicationContext(), this);
                    }
                });

                // The logo is removed only locally here: the pending part is cleared and the
                // placeholder is shown. The server learns of the removal only on the next save.
                ukloni_logo_btn.setOnClickListener(ukloniLogo -> {
                    isRemovedLogo = true;
                    logo = null;
                    ivLogoFirme.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nema_logo));
                });

            }


        // The request is rebuilt from the current fields before validation runs. Both warnings can
        // show on one tap. Sending happens only with a non-empty name, and for a free user only
        // once a gender has been chosen. Nothing is sent when building the request failed.
        btnSacuvaj.setOnClickListener(sacuvaj -> {

            setujPodatkeZaslanje();
            if (mapRequest.isEmpty()) {
                return;
            }
                if (etIme.getText().toString().isEmpty()) {
                    ToastManager.showToast(getResources().getString(R.string.informacije_unesite_ime));
                    etIme.requestFocus();
                }

                if (MainActivity.isFreeKorisnik == true && !isPolSelected) {
                    ToastManager.showToast(getResources().getString(R.string.informacije_odaberite_pol));
                }

                if (!etIme.getText().toString().isEmpty())  {

                    if (MainActivity.isFreeKorisnik == true && isPolSelected == true) {
                        mojProfilPresenter.updateLicnePodatke(registrujSeRequest);
                    }
                    else if (MainActivity.isFreeKorisnik == false) {

                        // A newly cropped logo takes precedence over an earlier removal, so the
                        // file part is sent with the plain fields.
                        if (logo != null) {
                            mapRequest.remove("logo");
                            mojProfilPresenter.updejtujPodatkeILogo(mapRequest, logo);
                        }

                        else {
                            if (isRemovedLogo == true) {

                                MultipartBody.Part body = null;
                                // Removing a logo sends a "logo" field holding the text null and
                                // no file part. This entry is dropped again when a cropped logo
                                // is sent.
                                mapRequest.put("logo", toRequestBody(null));
                                mojProfilPresenter.updejtujPodatkeILogo(mapRequest, body);
                            }

                            else {
                                mojProfilPresenter.updateLicnePodatke(registrujSeRequest);
                            }

                        }

                        // The progress dialog is shown only for shop accounts; free-user saves
                        // show none, and the dialog is dismissed again in the presenter callbacks.
                        progressBarManager.displayProgressDialogMessage("Šalju se podaci");
                    }
            }

        });

            // Runs after onCreateView has already set up the picker, so the stored birthday is
            // applied a second time, and the name fields are filled here.
            prepopulateFields();

    }

    /**
     * Fills both registrujSeRequest, used for the plain update, and mapRequest, used for the
     * multipart update with a logo. Gender, surname and birthday are added only for free users.
     * Any exception is logged and mapRequest is cleared, so nothing is sent.
     */
    private void setujPodatkeZaslanje() {

        // Values are read at save time, so whatever the user last picked is what gets sent.
        dayOfMonth = datePicker.getDayOfMonth();
        month = datePicker.getMonth();
        year = datePicker.getYear();

        // The picker's month is zero-based like Calendar's, so it is passed on unshifted. The local
        // calendar keeps the current time of day, because only the date fields are set.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);

        try {
            registrujSeRequest = new RegistrujSeRequest();

            // The user id comes from the drawer counters, not from the user data. If any part of
            // that chain is missing, the exception handler below clears the map and the save is
            // dropped.
            registrujSeRequest.setUserId(String.valueOf(StorageManager.getInstance().getDrawerProfileCounters().getUser().getId()));
            registrujSeRequest.setToken(StorageManager.getInstance().getToken());
            // A null allowMessages setting is sent as false.
            registrujSeRequest.setAllowMessages(Boolean.TRUE.equals(StorageManager.getInstance().getUserData().getAllowMessages()));
            registrujSeRequest.setUser(StorageManager.getInstance().getDrawerProfileCounters().getUser().getId());
            registrujSeRequest.setName(etIme.getText().toString());
            if (MainActivity.isFreeKorisnik == true) {
                // An empty surname is sent as the literal text "null" instead of being left out.
                registrujSeRequest.setSurname(etPrezime.getText().toString() != null && !(etPrezime.getText().toString().isEmpty()) ? etPrezime.getText().toString() : "null");
            }

            String prezime = etPrezime.getText().toString() != null && !(etPrezime.getText().toString().isEmpty()) ? etPrezime.getText().toString() : "null";

            // Values go through toRequestBody, so strings are sent raw and a non-string id is sent
            // in its Gson form; for example, the number 42 becomes the text 42.
            mapRequest.put("userId", toRequestBody(String.valueOf(StorageManager.getInstance().getDrawerProfileCounters().getUser().getId()))  );
            mapRequest.put("token", toRequestBody(StorageManager.getInstance().getToken()));
            mapRequest.put("user", toRequestBody(StorageManager.getInstance().getDrawerProfileCounters().getUser().getId()));
            mapRequest.put("name", toRequestBody(etIme.getText().toString()));

            if (MainActivity.isFreeKorisnik == true) {
                mapRequest.put("surname",toRequestBody(prezime));
            }

            if (MainActivity.isFreeKorisnik == true) {
                registrujSeRequest.setGender(pol);
                mapRequest.put("gender", toRequestBody(pol));
            }

            if (MainActivity.isFreeKorisnik == true) {
                // The request object carries the Date itself, while the multipart map carries
                // Gson's text form of the same Date.
                registrujSeRequest.setBirthday(calendar.getTime());
                mapRequest.put("birthday",toRequestBody(calendar.getTime()));
            }


        } catch (Exception e) {

            // Clearing the map also removes entries left from earlier taps, and the empty map
            // makes the save handler return without sending.
            Log.e(TAG, e.toString());
            mapRequest.clear();

        }
    }

    /**
     * Builds a text/plain body. Strings are used as they are, while every other value, null
     * included, is serialised by Gson. For example, toRequestBody(null) gives the text null, which
     * the logo removal relies on.
     */
    public static RequestBody toRequestBody(Object value) {

        Gson gson = new Gson();

        RequestBody requestBody = null;

        if (value instanceof  String) {
            requestBody = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
        }

        else {

            requestBody = RequestBody.create(MediaType.parse("text/plain"), gson.toJson(value));
        }

        return requestBody;
    }




    /**
     * Progress for this screen is handled by progressBarManager directly, so the presenter's show
     * and hide calls do nothing here.
     */
    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }


    /**
     * Failure callback from the presenter: it shows a generic error toast and closes the dialog
     * opened on save.
     */
    @Override
    public void handleErrorFromResponse() {
        ToastManager.showToast(getResources().getString(R.string.nije_moguce_izvrsiti_operaciju));
        progressBarManager.dismissProgressDialog();
    }

    /**
     * Success callback: it reloads the user data through SplashActivity so that stored values
     * match the server, then confirms and closes the dialog.
     */
    @Override
    public void uspesnoSuSacuvaniPodaci() {

        SplashActivity.getAllUserData();

        ToastManager.showToast(getResources().getString(R.string.informacije_uspesno_su_sacuvani_podaci));
        progressBarManager.dismissProgressDialog();
    }



    @Override
    public void popuniSpinerListaDrzava(List<Drzava> listaDrzava, PopupTextView pbDrzave, PopupTextView pbGrad, PopupTextView pbOpstina) {

    }


    @Override
    public void ucitajListuDrzavaFailure() {

    }


    @Override
    public void popuniSpinerListaGradova(GradoviSaRegionimaResponse listaGradova, PopupTextView pbGradovi, PopupTextView pbOpstina) {

    }

    @Override
    public void popunSpinerLokacije(List<Lokacija> listaLokacija, PopupTextView pbLokacija) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only crop results are handled; other request codes are ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {

                Uri resultUri = result.getUri();

                // The cropped URI is turned into a file; if that gives null, nothing changes and
                // no logo part is set.
                File file = FileManager.getFile(getActivity(), resultUri);

                if (file != null) {
                    // Memory and disk caching are both skipped so the preview shows the new crop
                    // even when the file path repeats.
                    Glide.with(getActivity()).load(file.getPath())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .placeholder(R.drawable.ic_nema_logo)
                            .into(ivLogoFirme);

                    // The whole file is read into an array sized by the file length, using a
                    // single read call.
                    byte[] byteImage = new byte[(int) file.length()];
                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        fileInputStream.read(byteImage);
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The bytes pass through FileManager.compressCapture before being wrapped as
                    // an image body.
                    RequestBody requestBody = RequestBody.create(FileManager.compressCapture(byteImage,250), MediaType.parse("image/*"));
                    // The part is named "logo" and carries the file's name. It is held in the
                    // field until the user saves.
                    logo = MultipartBody.Part.createFormData("logo", file.getName(), requestBody);
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error, the pending logo and the preview stay as they were.
                Exception error = result.getError();
            }
        }
    }

}
