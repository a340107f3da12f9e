package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.dodajNoviOglas.helper.SimpleItemTouchHelperCallback;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.ZahtevZaSmsController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.ListingRoot;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.RegistracijaKorisnika.RegistrujSeResponse;
import me.syviria.android.app.server.model.SmsResponse;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;
import okhttp3.RequestBody;

/**
 * Form for creating or editing an ad. The edit data and the photo list live in static fields, so
 * only the breadcrumb is kept in the arguments bundle.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener{

    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();

    /**
     * These three statics are shared by every instance and overwritten by each newInstance call,
     * so the latest call decides what every open instance sees.
     */
    private  static String seoLocal;
    private  static Ad adForEditLocal;
    private static LinkedList<MediaSlike> slike;
    /**
     * Layered map read by printDepend: an Integer key, then a list of values, then a type name,
     * then the specifications for that type.
     */
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();
    public static DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter;
    private LinkedList<MediaSlike> listaDodatihSlika;
    private DodavanjeSlikaNaOglasGridAdapter dodavanjeSlikaNaOglasGridAdapter;

    private ItemTouchHelper mItemTouchHelper;
    private  Map<String, RequestBody> mapRequest;

    List<City> cities;

    /**
     * Zero until the first send, so the first request is never held back by the wait window.
     */
    long codeTimestamp;
    /**
     * Counts only presses rejected by the wait window. Sends that go through do not raise it.
     */
    int codeAttempts;
    boolean codeSent;

    @BindView(R.id.prazna_galerija_txt) TextView prazna_galerija_txt;
    @BindView(R.id.slike_galerija) RecyclerView slike_galerija;

    @BindView(R.id.listingsRV) RecyclerView listings;
    @BindView(R.id.posaljiPonovo) Button posaljiPonovo;
    @BindView(R.id.nemaKodaTV) TextView nemaKodaTV;
    @BindView(R.id.user_telefon) EditText user_telefon;

    ListingAdapter listingAdapter;

    /**
     * Edit entry point. A non-null ad makes posaljiPodatke update instead of create.
     */
    public static DodajNoviOglasFragment newInstance(String seo, Breadcrumb breadcrumb, Ad ad, LinkedList<MediaSlike> slike) {

       DodajNoviOglasFragment dodajNoviOglasFragment = new DodajNoviOglasFragment();
        Bundle bundle = new Bundle();

        seoLocal = seo;
        adForEditLocal = ad;

        DodajNoviOglasFragment.slike = slike;

        bundle.putSerializable("breadcrumb", breadcrumb);
        dodajNoviOglasFragment.setArguments(bundle);

        return dodajNoviOglasFragment;
    }

    /**
     * New-ad entry point. It clears any ad left by an earlier edit, starts with an empty photo
     * list and takes the seo from the breadcrumb's category, so the breadcrumb must have a
     * category.
     */
    public static DodajNoviOglasFragment newInstance(Breadcrumb breadcrumb) {

        DodajNoviOglasFragment dodajNoviOglasFragment = new DodajNoviOglasFragment();
        Bundle bundle = new Bundle();

        seoLocal = breadcrumb.getCategory().getSeo();
        adForEditLocal = null;

        slike = new LinkedList<>();
        bundle.putSerializable("breadcrumb", breadcrumb);
        dodajNoviOglasFragment.setArguments(bundle);

        return dodajNoviOglasFragment;
    }
    private void podesiAdapterZaSlike() {
        try{

            // A detached fragment leaves the views as they were.
            if(getActivity() == null){
                return;
            }

            // A null list is treated as empty and shows the placeholder text.
            if(listaDodatihSlika == null || listaDodatihSlika.isEmpty()){
                prazna_galerija_txt.setVisibility(View.VISIBLE);
                slike_galerija.setVisibility(View.GONE);
            }else{
                prazna_galerija_txt.setVisibility(View.GONE);
                slike_galerija.setVisibility(View.VISIBLE);

                slike_galerija.setHasFixedSize(true);

                dodavanjeSlikaNaOglasGridAdapter = new DodavanjeSlikaNaOglasGridAdapter(this, listaDodatihSlika, getActivity(), new DodavanjeSlikaNaOglasGridAdapter.onClickItemListener() {
                    @Override
                    public void onChangeVisibility(String name, boolean viewable) {}

                    @Override
                    public void onChangeOrderPriority() {}
                });
                slike_galerija.setAdapter(dodavanjeSlikaNaOglasGridAdapter);

                //menjanje redosleda slika prilikom dodavanja na oglas - pocetak
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(dodavanjeSlikaNaOglasGridAdapter);
                // Each call builds a fresh adapter and touch helper for the current list.
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(slike_galerija);
                //menjanje redosleda slika prilikom dodavanja na oglas - kraj
            }

        }catch (Exception e){
            // Failures are logged, not rethrown, so the gallery may keep its previous state.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "podesiAdapterZaSlike", e);
        }
    }
    /**
     * Shows listing packages in three columns and preselects a free one. A null field or null
     * listings leaves the grid untouched.
     */
    private void popuniPakete(Field field) {
        try{
            if(field != null && field.getListings() != null) {
                listings.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                listingAdapter = new ListingAdapter(field.getListings(), getActivity(), this::onListingSelected);
                listings.setAdapter(listingAdapter);
                // Only the first listing priced 0 is selected, and with none free nothing is
                // preselected. Every element must be a ListingRoot, or the cast fails and the
                // exception is only logged.
                for(int i=0; i<field.getListings().size(); i++)
                {
                    if(((ListingRoot) field.getListings().get(i)).getListing().getPrice() == 0){
                        listingAdapter.select(i);
                        break;
                    }
                }
            }
        }catch(Exception e){
            LogUtil.printExceptions(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniPakete", e);
        }
    }
    /**
     * Sends an SMS code to broj and holds back presses made inside the wait window. Example: after
     * a send at T, a press at T+90000 ms with codeAttempts 0 falls inside the 120000 ms window, so
     * it is rejected and codeAttempts becomes 1.
     */
    private void posaljiKod(String broj) {
        try {
            // After four rejected presses the method returns without any message.
            if(codeAttempts > 3) {
                return;
            }
            // The button is re-enabled before the wait check, so a rejected press leaves it
            // usable.
            posaljiPonovo.setClickable(true);
            if(getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            // the third attempt waits five minutes, the others two
            if(codeTimestamp+((codeAttempts==2?5:2)*60*1000) > System.currentTimeMillis()) {
                showToastOnThread("Nije prošao "+ (codeAttempts == 2 ? "pet": "dva") + " minuta od poslednjeg pokušaja.");
                // The counter is 3 here only on the fourth rejected press, the last one before
                // presses are ignored.
                if(codeAttempts == 3) {
                    nemaKodaTV.setVisibility(View.VISIBLE);
                }
                codeAttempts++;
                return;
            }
            // The window restarts only when a request is actually sent.
            codeTimestamp = System.currentTimeMillis();
            if (getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.color.border_sivi));
            posaljiPonovo.setClickable(false);
            try {
                if(getActivity() != null)
                    getActivity().runOnUiThread(this::showCodeSendingState);
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(broj, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    RegistrujSeResponse rsr = (RegistrujSeResponse) response;
                    // An error leaves the button greyed and disabled, as it was set before the
                    // call.
                    if(rsr.getError() != null) {
                        ToastManager.showToast("Kod nije poslat.");
                        codeSent = false;
                        return;
                    }
                    // Statuses 0 and 2 mean the code was sent, so the button stays disabled and
                    // codeSent is left unchanged. Statuses -1 and 1 give back the button and the
                    // phone field.
                    switch(rsr.getStatus()) {
                        case 2:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case 0:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case -1:
                            ToastManager.showToast("Kod je već poslat u poslednjem minutu. Molimo vas sačekajte minut.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        case 1:
                            //ne ok, broj se vec koristi,
                            ToastManager.showToast("Broj se već koristi.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        // An unknown status changes nothing, not even codeSent.
                        default:
                            return;
                    }
                    codeSent = false;
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Kod nije poslat.");
                    codeSent = false;
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }
    /**
     * Callbacks for the resend countdown. onTick arrives both as numeric progress and as text.
     */
    interface TimerFunctions{
        void onTick(int progress);
        void onTick(String s);
        void onFinish();
    }

    /**
     * Same flow as the other posaljiKod, but with caller-supplied views, a countdown timer and an
     * SmsResponse result. The phone field is still the fragment's user_telefon, and the attempt
     * counter is shared with the other overload.
     */
    private void posaljiKod(String broj, Button posaljiPonovo, TextView nemaKodaTv, TimerFunctions timer) {
        try {
            if(codeAttempts > 3) {
                return;
            }
            posaljiPonovo.setClickable(true);
            if(getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            // the third attempt waits five minutes, the others two
            if(codeTimestamp+((codeAttempts==2?5:2)*60*1000) > System.currentTimeMillis()) {
                showToastOnThread("Nije prošao "+ (codeAttempts == 2 ? "pet": "dva") + " minuta od poslednjeg pokušaja.");
                // Here the hint appears on the third rejected press, one press earlier than in the
                // other overload.
                if(codeAttempts == 2) {
                    nemaKodaTv.setVisibility(View.VISIBLE);
                }
                codeAttempts++;
                return;
            }
            codeTimestamp = System.currentTimeMillis();
            if (getActivity() != null)
                posaljiPonovo.setBackground(getActivity().getDrawable(R.color.border_sivi));
            posaljiPonovo.setClickable(false);
            try {
                if(getActivity() != null)
                    getActivity().runOnUiThread(()->startCodeTimer(timer));
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            }
            ZahtevZaSmsController.getInstance().posaljiZahtevZaSmsApiCall(broj, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SmsResponse rsr = (SmsResponse) response;
                    switch(rsr.getResponseCode()) {
                        case 2:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case 0:
                            ToastManager.showToast("Kod je poslat.");
                            return;
                        case -1:
                            ToastManager.showToast("Kod je već poslat u poslednjem minutu. Molimo vas sačekajte minut.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        case 1:
                            //ne ok, broj se vec koristi,
                            ToastManager.showToast("Broj se već koristi.");
                            posaljiPonovo.setClickable(true);
                            if(getActivity() != null)
                                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                            user_telefon.setEnabled(true);
                            if(getActivity() != null)
                                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
                            break;
                        default:
                            return;
                    }
                    codeSent = false;
                }

                @Override
                public void onError() {
                    ToastManager.showToast("Kod nije poslat.");
                    codeSent = false;
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Shows the submitting state, then either creates or updates, depending on whether an ad for
     * editing was given.
     */
    private void posaljiPodatke(){
        try {
            if(getActivity() != null)
                getActivity().runOnUiThread(this::showSubmittingState);
        }catch(Exception e){
            LogUtil.printExceptions(e);
        }
        // This is null when the fragment came from the new-ad newInstance or from an edit call
        // given a null ad.
        if(adForEditLocal == null) {
            dodajNoviOglasFragmentPresenter.dodajOglas(mapRequest, null);
        }
        else
        {
            dodajNoviOglasFragmentPresenter.updateOglasa(mapRequest, null);
        }
    }
    /**
     * Debug dump of depend to standard output. Null or empty entries at any level are reported and
     * skipped.
     */
    private void printDepend(){
        if(depend == null){
            System.out.println("Depend is null!!");
            return;
        }

        if (depend.size() == 0){
            System.out.println("Depend size is 0!!");
            return;
        }

        for (Integer key : depend.keySet()) {
            System.out.println("Depend Key: " + key);
            HashMap<List<String>, HashMap<String, List<Object>>> dependentsOnValues = depend.get(key);

            if(dependentsOnValues == null){
                System.out.println("dependentsOnValues is Null For Key: " + key);
                continue;
            }

            if (dependentsOnValues.size() == 0){
                System.out.println("dependentsOnValues Size is 0 For Key: " + key);
                continue;
            }

            System.out.println("dependentsOnValues size: " + dependentsOnValues.size());
            for(List<String> value : dependentsOnValues.keySet()) {
                System.out.println("Value: " + Utils.toString(value));
                HashMap<String, List<Object>> typeSpec = dependentsOnValues.get(value);

                if(typeSpec == null){
                    System.out.println("typeSpec is Null For Value: " + value);
                    continue;
                }
                if (typeSpec.size() == 0){
                    System.out.println("typeSpec Size is 0 For Value: " + value);
                    continue;
                }

                System.out.println("typeSpec size: " + typeSpec.size());

                for(String type: typeSpec.keySet()){
                    System.out.println("Type: " + type);

                    List<Object> specifications = typeSpec.get(type);

                    if(specifications == null){
                        System.out.println("specifications is Null For Type: " + type);
                        continue;
                    }
                    if (specifications.size() == 0){
                        System.out.println("specifications Size is 0 For Type: " + type);
                        continue;
                    }

                    System.out.println("specifications size: " + specifications.size());

                    for(Object spec: specifications){
                        System.out.println("Specification or Equipment or Whatever: " + Utils.GSON.toJson(spec));
                    }
                }
            }

            System.out.println(" ");
        }
    }

}
