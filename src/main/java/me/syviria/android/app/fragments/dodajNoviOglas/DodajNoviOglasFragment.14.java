package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.dodajNoviOglas.listaSlika.ListaSlikaFragment;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.EditTextDodajOglasGenerator;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.grupe.Breadcrumb;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.dodajOglas.CompatibilityAddAd;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.CrashlyticsReport;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.MessageReceiver;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View , DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    public static final String TAG = DodajNoviOglasFragment.class.getSimpleName();
    private static String seoLocal=null;
    private static Ad adForEditLocal=null;
    public static CategoryResponse categoryResponseLocal;
    public static CategoryResponse gottenResponse = null;

    public static DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter;
    /**
     * This list is static, so the same images survive across instances. It is created only once
     * and handed back to ListaSlikaFragment.
     */
    private  static LinkedList<MediaSlike> slike;

    @BindView(R.id.posalji_oglas_btn_loggedIn)
    Button posalji_oglas_btn_loggedIn;
    @BindView(R.id.main_title)
    TextView main_title;
    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;
    @BindView(R.id.timeRemaining)
    TextView timeRemaining;
    @BindView(R.id.posaljiPonovo)
    Button posaljiPonovo;

    public static LinkedHashMap<String,TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String,EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String,EditTextModel> dependEditTextList = new LinkedHashMap<>();

    public static Category selectedCompCat = null;
    public static List<CompatibilityAddAd> compatibilityModels = null;
    public static Map<Integer,List<Product>> productBrandIdMap = new HashMap<>();
    public static Map<Integer,LinkedList<ObjectItem>> productObjectItemBrandIdMap = new HashMap<>();

    public static List<Brand> compBrands = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private Dialog kodDialog;
    Breadcrumb breadcrumb;
    ListingAdapter listingAdapter;
    private MessageReceiver messageReceiver;

    private CountDownTimer countDownTimer;
    private ItemTouchHelper mItemTouchHelper;
    private DodavanjeSlikaNaOglasGridAdapter dodavanjeSlikaNaOglasGridAdapter;

    private LinkedList<MediaSlike> listaDodatihSlika;
    private ProgressBarManager progressBarManager;
    private SendRequest sendRequest;
    List<City> cities;

    /**
     * Maps a controlling field id to its trigger values, then to the dependency type (such as
     * "show"), then to every isShow value registered for that combination.
     */
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dodaj_novi_oglas, container, false);
        this.layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // If binding fails, the error is only logged, and the bound views stay null.
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            System.out.println("DodajNoviOglasFragment onCreateView");
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        progressBarManager = new ProgressBarManager(getActivity());
        // The message depends on mode: sending images when adding, loading the ad when editing.
        progressBarManager.displayProgressDialogMessage(adForEditLocal==null? "Šalju se slike":"Oglas se učitava");
        messageReceiver = new MessageReceiver();

        //get TASK to start listening for OTP Keys
        try {
            // This starts listening for a verification SMS. Any failure is logged, and view
            // creation goes on.
            Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
            task.addOnSuccessListener((OnSuccessListener<Void>) v -> onSmsRetrieverStarted(v));
            task.addOnFailureListener(e -> onSmsRetrieverFailed(e));
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
            CrashlyticsReport.log(6, "Sms Retriever Verifikacija", "Error Happened");
            CrashlyticsReport.logException(e);
        }


        if(slike == null){
            slike = new LinkedList<>();
        }

        dodajNoviOglasFragmentPresenter = new DodajNoviOglasFragmentPresenter(this);
        dodajNoviOglasFragmentPresenter.setLayoutData();
        // A cached filter response is reused instead of making a new request. Both onDestroy and
        // onDestroyView clear it, so the next open loads again.
        if(DodajNoviOglasFragment.gottenResponse!=null){
            categoryResponseLocal = DodajNoviOglasFragment.gottenResponse;
            ucitajFiltereZaDodavanjeOglasaSuccess(DodajNoviOglasFragment.gottenResponse);
        }else {
            dodajNoviOglasFragmentPresenter.ucitajFiltereZaDodavanjeOglasa(seoLocal);
        }
        // In edit mode the title changes and the send button is hidden.
        if(adForEditLocal!=null){
            main_title.setText(getString(R.string.izmeni_oglas_title));
            posalji_oglas_btn_loggedIn.setVisibility(View.GONE);
        }else{
            main_title.setText(getString(R.string.dodaj_oglas_title));
        }
        breadcrumb = null;

        // The breadcrumb argument is optional and stays null when absent.
        if(getArguments()!=null && getArguments().containsKey("breadcrumb")){
            breadcrumb = (Breadcrumb) getArguments().getSerializable("breadcrumb");
        }

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        gottenResponse = null;

        try {
            if(getActivity()==null){
                // Without an activity there is no fragment manager to search, so the image
                // hand-back is skipped.
                return;
            }

            //Ako se vratim nazad u listu slika i ima ListaSlikaFragment (ne bi trebao da ne postoji nikad) onda za oubdate orginalne slike
            Fragment listaSlikaFrag = getActivity().getFragmentManager().findFragmentByTag(ListaSlikaFragment.TAG);
            // The current images are returned to the list screen when this fragment goes away.
            if (listaSlikaFrag != null && listaSlikaFrag instanceof ListaSlikaFragment) {
                ((ListaSlikaFragment) listaSlikaFrag).updateAdapterImages(slike);
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * In add mode this returns true and goes back to the image list with the current images. In
     * edit mode it returns false, which leaves the back press unhandled here.
     */
    public boolean onBackPressed() {
        if(getActivity()!=null && adForEditLocal==null){
            FragmentSetter.getInstance(getActivity()).addListaSlikaFragment(this,seoLocal,adForEditLocal,slike);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All cleanup steps share one try, so a throw at any step ends the cleanup there.
        try {
            gottenResponse = null;
            // The generators and lists are static, so they outlive this view. They are cleared
            // here so the next instance starts without stale fields.
            SpinnerDodajOglasGenerator.clear();
            EditTextDodajOglasGenerator.clear();
            spinnersList.clear();
            editTextList.clear();
            selectedCompCat = null;
            productBrandIdMap.clear();
            productObjectItemBrandIdMap.clear();
            compatibilityModels = null;

            compBrands.clear();
            listaDodatihSlika.clear();
            filteri_container_linear.removeAllViews();
            filteri_container_linear.invalidate();
            // The adapter is dropped first so podesiAdapterZaSlike starts from null.
            dodavanjeSlikaNaOglasGridAdapter = null;
            podesiAdapterZaSlike();
            if (kodDialog != null) {
                kodDialog.dismiss();
            }
            progressBarManager.dismissProgressDialog();
            // Pending requests are cancelled so their results do not reach views that are being
            // destroyed.
            if (sendRequest != null)
                sendRequest.cancel(true);
            if (dodajNoviOglasFragmentPresenter != null)
                dodajNoviOglasFragmentPresenter.ponistiZahtev();
            dodajNoviOglasFragmentPresenter = null;

            sakrijProgresBar();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }//end onStartDrag

    public void pokreniBrojac(long howMuchTime)
    {
        try {
            // The timer ticks once per second. Each call replaces the countDownTimer field.
            countDownTimer = new CountDownTimer(howMuchTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    // The cast applies to millisUntilFinished before the division, then each part
                    // is cut to its range. For example, 125000 ms gives 125 s, so seconds = 5 and
                    // minutes = 2, shown as "02:05". Hours are dropped, so 3725000 ms also shows
                    // "02:05".
                    int seconds = (int) millisUntilFinished / 1000 % 60;
                    int minutes = (int) millisUntilFinished / (1000 * 60) % 60;
                    showCurrentTime(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                }

                public void onFinish() {
                    onCountdownFinished();
                }

            }.start();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "pokreniBrojac", e);
            System.out.println("pokreniBrojac Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement ste : e.getStackTrace()) {
                System.out.println(ste.toString());
            }
        }
    }

    public void pokreniBrojac(long howMuchTime, TimerFunctions timerFunctions)
    {
        try {
            countDownTimer = new CountDownTimer(howMuchTime, 1000) {

                public void onTick(long millisUntilFinished) {
                    int seconds = (int) millisUntilFinished / 1000 % 60;
                    int minutes = (int) millisUntilFinished / (1000 * 60) % 60;
                    timerFunctions.onTick(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                    // Each tick calls both overloads, the formatted text first and then the raw
                    // milliseconds as an int.
                    timerFunctions.onTick((int) millisUntilFinished);
                }

                public void onFinish() {
                    timerFunctions.onFinish();
                }

            }.start();
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "pokreniBrojac", e);
            System.out.println("pokreniBrojac Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement ste : e.getStackTrace()) {
                System.out.println(ste.toString());
            }
        }
    }

    /**
     * When the countdown ends, the resend button becomes clickable and gets the normal blue
     * background.
     */
    public void onCountdownFinished() {
        try {
            timeRemaining.setText("SAČEKAJTE 00:00");
            posaljiPonovo.setClickable(true);
            if (getActivity() != null) {
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    @Override
    public void prikaziProgresBar(String message) {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showProgressBarOnUiThread(message));
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @Override
    public void sakrijProgresBar() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> hideProgressBarOnUiThread());
            }
        }catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Records, for the field under specificationDependKey, the rule that it depends on another
     * field. Only dependents with an id above zero are stored or applied.
     */
    public void setDepend(SpecificationDepend specificationDepend, Object isShow, String specificationDependKey) {
        if (specificationDepend.getDependent() > 0) {
            if (!depend.containsKey(specificationDepend.getDependent()))
                depend.put(specificationDepend.getDependent(), new HashMap<>());
            if (specificationDepend.getDependentValues() != null) {
                if (!depend.get(specificationDepend.getDependent()).containsKey(specificationDepend.getDependentValues()))
                    depend.get(specificationDepend.getDependent()).put(specificationDepend.getDependentValues(), new HashMap<>());
                if (!depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).containsKey(specificationDepend.getDependentType()))
                    depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).put(specificationDepend.getDependentType(), new ArrayList<>());
                depend.get(specificationDepend.getDependent()).get(specificationDepend.getDependentValues()).get(specificationDepend.getDependentType()).add(isShow);
            } else if (specificationDepend.getDependentRatio() != null) {
                // A ratio is wrapped in a one-element list so it shares the key shape of
                // dependentValues. List keys compare by content, so the same ratio always reaches
                // the same entry.
                String dRatio = specificationDepend.getDependentRatio().toString();
                List<String> list = new ArrayList<>();
                list.add(dRatio);
                // The outer map for this dependent already exists here, because it was created
                // above whenever it was missing.
                if (!depend.get(specificationDepend.getDependent()).containsKey(list))
                    depend.get(specificationDepend.getDependent()).put(list, new HashMap<>());
                if (!depend.get(specificationDepend.getDependent()).get(list).containsKey(specificationDepend.getDependentType()))
                    depend.get(specificationDepend.getDependent()).get(list).put(specificationDepend.getDependentType(), new ArrayList<>());
                depend.get(specificationDepend.getDependent()).get(list).get(specificationDepend.getDependentType()).add(isShow);
            }

            // The type match ignores case, and a null type would throw here.
            if (specificationDepend.getDependentType().equalsIgnoreCase("show")) {
                // The controlling spinner is looked up by String.valueOf(dependent id). The
                // dependent field becomes visible only when that spinner's selected text is one of
                // dependentValues. In every other case it is GONE, including when the spinner is
                // missing or has no selection.
                if (dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())) != null &&
                        dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject() != null &&
                        dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject().getSelectedItem() != null &&
                        specificationDepend.getDependentValues().contains(dependSpinnersList.get(String.valueOf(specificationDepend.getDependent())).getSpinnerObject().getSelectedItem().toString())) {
                    if (dependEditTextList.get(specificationDependKey) != null && dependEditTextList.get(specificationDependKey).getParentView() != null) {
                        dependEditTextList.get(specificationDependKey).getParentView().setVisibility(View.VISIBLE);
                    }
                    if (dependSpinnersList.get(specificationDependKey) != null && dependSpinnersList.get(specificationDependKey).getParentView() != null) {
                        dependSpinnersList.get(specificationDependKey).getParentView().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dependEditTextList.get(specificationDependKey) != null && dependEditTextList.get(specificationDependKey).getParentView() != null) {
                        dependEditTextList.get(specificationDependKey).getParentView().setVisibility(View.GONE);
                    }
                    if (dependSpinnersList.get(specificationDependKey) != null && dependSpinnersList.get(specificationDependKey).getParentView() != null) {
                        dependSpinnersList.get(specificationDependKey).getParentView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Callbacks for the second pokreniBrojac. Both onTick forms fire on every tick.
     */
    interface TimerFunctions
    {
        void onTick(String timeRemaining);
        void onTick(int timeRemaining);
        void onFinish();
    }
}
