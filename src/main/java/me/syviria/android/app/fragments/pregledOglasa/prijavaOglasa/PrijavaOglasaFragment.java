/*
 * Shows a form for reporting one ad: the ad's title, price and first image, a picker of report
 * types and a comment box. newInstance puts the ad in the arguments, and onCreateView reads it
 * back, creates the presenter and hands layout setup to it through setLayoutData. The presenter
 * reports back through the View methods: loaded report types fill the picker, and a sent or failed
 * report either closes the screen or allows another try. The sending flag is shared by the send
 * button and those callbacks so that only one report request is outstanding at a time.
 */
package me.syviria.android.app.fragments.pregledOglasa.prijavaOglasa;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijavaOglasa;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijavaOglasaTipoviPrijaveResponse;
import me.syviria.android.app.server.model.OglasResponse.prijaviOglas.PrijaviOglasRequest;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class PrijavaOglasaFragment extends Fragment implements PrijavaOglasaFragmentPresenter.View {

    public static final String TAG = PrijavaOglasaFragment.class.getSimpleName();

    /**
     * The ad passed to newInstance(). It is kept in the arguments Bundle and read back in
     * onCreateView, so a recreated fragment shows the same ad.
     */
    private static final String OGLAS_ZA_PREGLED = "oglas_za_pregled";
    /**
     * Read from the arguments in onCreateView; it is null if newInstance was given null, and
     * setLayout then skips the title, price and image.
     */
    private Ad oglasZaPregled;
    private PrijavaOglasaFragmentPresenter prijavaOglasaFragmentPresenter;
    /**
     * Report type chosen in the picker. It is null until a real type is chosen and again after the
     * placeholder is picked; the send button refuses to build a request while it is null.
     */
    private PrijavaOglasa prijavaOglasaSelektovanTyipPrija;

    @BindView(R.id.title_oglasa_txt)
    TextView title_oglasa_txt;
    @BindView(R.id.cena_txt)
    TextView cena_txt;
    @BindView(R.id.oglas_logo)
    ImageView oglas_logo;
    @BindView(R.id.tip_prijave_spn)
    PopupTextView tip_prijave_spn;
    @BindView(R.id.komentar_edit)
    EditText komentar_edit;
    @BindView(R.id.posalji_btn)
    Button posalji_btn;
    @BindView(R.id.odustani_btn)
    Button odustani_btn;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * Use this rather than the constructor so that onCreateView finds the ad in the arguments; the
     * ad goes through putSerializable, so Ad must be Serializable.
     */
    public static PrijavaOglasaFragment newInstance(Ad ad) {
        PrijavaOglasaFragment fragment = new PrijavaOglasaFragment();
        Bundle args = new Bundle();
        args.putSerializable(OGLAS_ZA_PREGLED, ad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns the report types into picker items and puts a placeholder at index 0, so position 0
     * never stands for a real type. Any exception is logged and the picker stays as it was.
     */
    private void popuniSpinnerVrstePrijava(List<PrijavaOglasa> lista){
        try {
            LinkedList<ObjectItem> items = SelectView.toObjectItemArray(lista);
            items.add(0, new ObjectItem("Izaberi"));
            tip_prijave_spn.setItems(items);
                // zatvori listu odmah po odabiru
                tip_prijave_spn.setCloseOnSelect(true);
                tip_prijave_spn.setOnItemSelectedListener((view, item, position) -> {
                    // Any picked item that does not wrap a PrijavaOglasa, such as the placeholder,
                    // clears the selection.
                    prijavaOglasaSelektovanTyipPrija = item.item instanceof PrijavaOglasa ? (PrijavaOglasa) item.item : null;
                });
        } catch(Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniSpinnerVrstePrijava", e);
        }
    }

    /**
     * Ukloni loading bar
     */
    @Override
    public void hideProgressBar() {
        loader_bar.setVisibility(View.GONE);
    }

    /**
     * Pri kreiranju fragmenta
     * @param inflater  layout
     * @param container view
     * @param savedInstanceState bundle
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_prijava_oglasa, container, false);
        ButterKnife.bind(this, rootview);
        // getArguments is only filled when the fragment was made through newInstance.
        oglasZaPregled = (Ad) getArguments().getSerializable(OGLAS_ZA_PREGLED);
        prijavaOglasaFragmentPresenter = new PrijavaOglasaFragmentPresenter(this);
        prijavaOglasaFragmentPresenter.setLayoutData();
        setHasOptionsMenu(true);

        return rootview;
    }

    /**
     * Pokreni layout
     */
    @Override
    public void setLayout() {
        // Report types load first; the result comes back through ucitajTipovePrijaveOglasaSuccess,
        // which fills the picker.
        prijavaOglasaFragmentPresenter.ucitajTipovePrijaveOglasa(); //presenter

        if(oglasZaPregled!=null) {
            title_oglasa_txt.setText(oglasZaPregled.getTitleCompiled());
            cena_txt.setText("€" + oglasZaPregled.getPrice());
            // The placeholder drawable is used when there is no media list, it is empty, its first
            // entry is null or that entry has no fd path.
            if(oglasZaPregled.getMedia() == null || oglasZaPregled.getMedia().isEmpty() || oglasZaPregled.getMedia().get(0) == null || oglasZaPregled.getMedia().get(0).getFd() == null)
                oglas_logo.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nema_logo));
            else {
                String imgLink = oglasZaPregled.getMedia().get(0).getFd();
                // Relative paths get the media base prefix, so "x/y.jpg" becomes the prefix
                // followed by "x/y.jpg"; values starting with "http", which includes "https", are
                // used as they are.
                if (!imgLink.startsWith("http"))
                    imgLink = "https://media.example/" + imgLink;

                // Cached on disk but not in memory; the placeholder shows until the image loads.
                Glide.with(getActivity()).load(imgLink).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).apply(RequestOptions.skipMemoryCacheOf(true)).placeholder(R.drawable.ic_nema_logo).into(oglas_logo);
            }
        }

        posalji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while a report is outstanding are ignored. The flag is cleared on
                // validation failure and in unsuccessfulReport, but not on success, because the
                // screen closes then.
                if(sending)
                    return;
                sending = true;

                // Only the report type is required; an empty comment is sent as an empty string.
                if(prijavaOglasaSelektovanTyipPrija == null) {
                    ToastManager.showToast("Popunite sva polja da bi ste poslali prijavu.");
                    sending = false;
                    return;
                }

                PrijaviOglasRequest prijaviOglasRequest = new PrijaviOglasRequest();
                // User id and token come from the stored session.
                prijaviOglasRequest.setUserId(StorageManager.getInstance().getUserData().getId());
                prijaviOglasRequest.setToken(StorageManager.getInstance().getToken());
                prijaviOglasRequest.setType(prijavaOglasaSelektovanTyipPrija.getType());
                prijaviOglasRequest.setComment(komentar_edit.getText().toString());
                prijaviOglasRequest.setAdId(oglasZaPregled.getId());

                //presenter
                prijavaOglasaFragmentPresenter.posaljiPrijaviOglasa(prijaviOglasRequest);
            }
        });

        odustani_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 getActivity().onBackPressed();
            }
        });
    }

    /**
     * Prikazi loading bar
     */
    @Override
    public void showProgressBar() {
        loader_bar.setVisibility(View.VISIBLE);
    }

    /**
     * Uspesno poslata prijava
     */
    @Override
    public void successfulReport() {
        ToastManager.showToast("Prijava poslata.");
        // The activity may already be gone when the result arrives.
        if(getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    /**
     * Neuspesno ucitavanje tipova prijava oglasa
     */
    @Override
    public void ucitajTipovePrijaveOglasaFailure() {
    }

    /**
     * Uspesno ucitani tipovi prijava oglasa
     * @param response response
     */
    @Override
    public void ucitajTipovePrijaveOglasaSuccess(PrijavaOglasaTipoviPrijaveResponse response) {
        // A null response or a null list leaves the picker unfilled.
        if(response!=null && response.getAdsReports()!=null){
           popuniSpinnerVrstePrijava(response.getAdsReports());
        }
    }

    @Override
    public void unsuccessfulReport() {
        ToastManager.showToast("Prijava nije poslata.");
        // Clears the flag so the user can try sending again.
        sending = false;
    }

    /**
     * Set by the send click handler and cleared by the failure paths above.
     */
    boolean sending = false;
}
