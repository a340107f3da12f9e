package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Lokacija;
import me.syviria.android.app.server.model.PopuniProfilResponse.LokacijaResponse;
import me.syviria.android.app.server.model.dodajOglas.CategoryResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * The field maps and the presenter are static, so every instance shares them and they persist
 * until cleared.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    private static String seoLocal;
    private static LinkedList<MediaSlike> slike;

    public static CategoryResponse categoryResponseLocal;
    private static Ad adForEditLocal;

    public static DodajNoviOglasFragmentPresenter dodajNoviOglasFragmentPresenter;

    /**
     * Insertion order is kept, so form passes visit fields in the order they were added.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    public static HashMap<Integer, HashMap<List<String>, HashMap<String, List<Object>>>> depend = new HashMap<>();

    private LinkedList<MediaSlike> listaDodatihSlika;
    private ProgressBarManager progressBarManager;
    ListingAdapter listingAdapter;

    private SendRequest sendRequest;

    @BindView(R.id.user_kod)
    EditText user_kod;
    @BindView(R.id.user_telefon)
    EditText user_telefon;
    @BindView(R.id.user_lokacija)
    PopupTextView user_lokacija;
    Lokacija location;
    private CountDownTimer countDownTimer;

    @BindView(R.id.kratka_forma)
    LinearLayout kratka_forma;
    @BindView(R.id.duga_forma)
    LinearLayout duga_forma;
    @BindView(R.id.kratka_forma_radio)
    ImageView kratka_forma_radio;
    @BindView(R.id.duga_forma_radio)
    ImageView duga_forma_radio;
    @BindView(R.id.kratka_forma_title)
    TextView kratka_forma_title;
    @BindView(R.id.kratka_forma_subtitle)
    TextView kratka_forma_subtitle;
    @BindView(R.id.duga_forma_title)
    TextView duga_forma_title;
    @BindView(R.id.duga_forma_subtitle)
    TextView duga_forma_subtitle;

    @BindView(R.id.sms_linear)
    LinearLayout sms_linear;
    @BindView(R.id.nemaKodaTV)
    TextView nemaKodaTV;
    @BindView(R.id.posaljiPonovo)
    Button posaljiPonovo;

    City city;
    String fullPhoneNumber;
    List<Lokacija> locations;


    /**
     * Runs proveriSpakujPodatke off the UI thread. The result is always "success", whatever that
     * call did.
     */
    class SendRequest extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            proveriSpakujPodatke();

            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            result.equalsIgnoreCase("success");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * A null manager means there is nothing to dismiss. Any exception is logged rather than
     * thrown.
     */
    private void hideProgressBarSafely() {
        try {
            if (progressBarManager != null) {
                progressBarManager.dismissProgressDialog();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Does nothing while the fragment has no activity.
     */
    private void onAddImagesClick(View view) {
        if (getActivity() == null) return;

        FragmentSetter.getInstance(getActivity()).addListaSlikaFragment(this, seoLocal, adForEditLocal, slike);
    }

    /**
     * Position 0 is the placeholder and clears the location. Any other position must hold a
     * Lokacija, and a failed cast is only logged.
     */
    private void onLocationSelected(PopupTextView pt, ObjectItem item, int position) {
        try {
            if (position == 0)
                this.location = null;
            else
                this.location = (Lokacija) item.item;

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Position 0 is the "Izaberi" placeholder. Picking it clears the city and empties the location
     * list.
     */
    private void onCitySelected(PopupTextView pt, ObjectItem item, int position) {
        try {
            if (position == 0) {
                this.city = null;
                user_lokacija.setItems(null);
            } else {
                this.city = (City) item.item;

                // The category id is parsed with Integer.valueOf. A non-numeric id throws here and
                // is logged below, leaving the city set and the location list unchanged.
                RegistracijaApiCallController.getInstance().ucitajLokacijeApiCall(city.getId(), Integer.valueOf(categoryResponseLocal.getCategory().getId()), new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        LokacijaResponse lokacijaResponse = (LokacijaResponse) response;
                        locations = lokacijaResponse.getLocations();
                        // Index 0 is the placeholder, so list position n holds locations.get(n -
                        // 1). Example: with three locations there are four items, and position 2
                        // is locations.get(1).
                        LinkedList<ObjectItem> items = new LinkedList<>();
                        items.add(new ObjectItem("Izaberi"));
                        for (Lokacija lokacija : locations) {
                            items.add(new ObjectItem(lokacija));
                        }
                        user_lokacija.setItems(items);
                    }

                    // Errors are ignored, so the location list keeps its previous items.
                    @Override
                    public void onError() {

                    }
                });

            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Code state. onChangePhoneClick resets all three together.
     */
    long codeTimestamp;
    int codeAttempts;
    boolean codeSent;

    /**
     * Returns the form to phone entry and resets every code field. countDownTimer must already be
     * assigned, because cancel is called before the remaining resets and a throw there skips them.
     */
    private void onChangePhoneClick(View view) {
        try {
            user_telefon.setEnabled(true);
            if (getActivity() != null) {
                user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));
            }
            sms_linear.setVisibility(View.GONE);
            // Stops the running countdown before the code state is cleared.
            countDownTimer.cancel();
            this.fullPhoneNumber = "";
            user_kod.setText("");
            this.codeAttempts = 0;
            this.codeTimestamp = 0L;
            this.codeSent = false;
            this.nemaKodaTV.setVisibility(View.GONE);
            this.posaljiPonovo.setClickable(true);
            if (getActivity() != null) {
                posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Sends to the stored number. This is "" after onChangePhoneClick until a new number is
     * stored.
     */
    private void onResendCodeClick(View view) {
        posaljiKod(this.fullPhoneNumber);
    }

    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * True after the short form is chosen, false after the long form or a reset.
     */
    boolean isLoading;

    /**
     * Hides every optional field and leaves required ones alone. It never makes anything visible,
     * so switching back relies on onLongFormClick.
     */
    private void onShortFormClick(View view) {
        try {
            isLoading = true;
            duga_forma.setBackgroundColor(getResources().getColor(R.color.border_sivi));
            kratka_forma.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            if (getActivity() != null) {
                duga_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_off));
            }
            if (getActivity() != null) {
                kratka_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_on));
            }

            duga_forma_title.setTextColor(getResources().getColor(R.color.black));
            duga_forma_subtitle.setTextColor(getResources().getColor(R.color.black));
            kratka_forma_title.setTextColor(getResources().getColor(R.color.white));
            kratka_forma_subtitle.setTextColor(getResources().getColor(R.color.white));

            for (Map.Entry<String, TextViewModel> st : spinnersList.entrySet()) {

                TextViewModel textViewModel = (TextViewModel) st.getValue();
                // A non-null oldRequired overrides isRequired, both here and in the long form.
                boolean required = textViewModel.getField().isRequired();
                if (textViewModel.getField().getOldRequired() != null) {
                    required = textViewModel.getField().getOldRequired();
                }

                // A row is kept only when it is required and is not a country, city or location
                // spinner. Those three are hidden even when required.
                if (!(textViewModel.getField() == null ? true : "country".equals(textViewModel.getField().getType()) || "city".equals(textViewModel.getField().getType()) || "location".equals(textViewModel.getField().getType())) && required) {
                    continue;
                }

                // Hides the whole row: the explicit spinner view if one is set, otherwise the
                // spinner's parent.
                ViewGroup parentViewGroup = (ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner());
                parentViewGroup.setVisibility(View.GONE);

                if (textViewModel.getAdditionalView() != null) {
                    textViewModel.getAdditionalView().setVisibility(View.GONE);
                }
            }

            for (Map.Entry<String, EditTextModel> st : editTextList.entrySet()) {
                EditTextModel editTextModel = (EditTextModel) st.getValue();
                boolean required = editTextModel.getField().isRequired();
                if (editTextModel.getField().getOldRequired() != null) {
                    required = editTextModel.getField().getOldRequired();
                }

                // closerLocation is hidden even when required. The checks below keep "Oznaka" and
                // description fields visible whatever their required flag is.
                if (!(editTextModel.getField() == null ? true : "closerLocation".equals(editTextModel.getField().getType())) && required) {
                    continue;
                }
                if (editTextModel.getField().getSpecification() == null ? false : editTextModel.getField().getSpecification().getTitle().equalsIgnoreCase("Oznaka")) {
                    continue;
                }
                if (editTextModel.getField().getType().equalsIgnoreCase("description")) {
                    continue;
                }
                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                parentViewGroup.setVisibility(View.GONE);

                if (editTextModel.getAdditionalView() != null) {
                    editTextModel.getAdditionalView().setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Re-shows what the short form hid, using the same required test, so required non-location
     * fields are never touched. This method only ever sets rows VISIBLE, with one exception, the
     * old price below. A row whose dependency rules do not match therefore keeps whatever
     * visibility it already had.
     */
    private void onLongFormClick(View view) {
        try {
            isLoading = false;
            duga_forma.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            kratka_forma.setBackgroundColor(getResources().getColor(R.color.border_sivi));

            if (getActivity() != null) {
                duga_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_on));
            }
            if (getActivity() != null) {
                kratka_forma_radio.setImageDrawable(getActivity().getDrawable(R.drawable.radio_form_off));
            }

            duga_forma_title.setTextColor(getResources().getColor(R.color.white));
            duga_forma_subtitle.setTextColor(getResources().getColor(R.color.white));
            kratka_forma_title.setTextColor(getResources().getColor(R.color.black));
            kratka_forma_subtitle.setTextColor(getResources().getColor(R.color.black));

            for (Map.Entry<String, TextViewModel> st : spinnersList.entrySet()) {

                TextViewModel textViewModel = (TextViewModel) st.getValue();
                boolean required = textViewModel.getField().isRequired();
                if (textViewModel.getField().getOldRequired() != null) {
                    required = textViewModel.getField().getOldRequired();
                }

                if (!(textViewModel.getField() == null ? true : "country".equals(textViewModel.getField().getType()) || "city".equals(textViewModel.getField().getType()) || "location".equals(textViewModel.getField().getType())) && required) {
                    continue;
                }

                if (textViewModel.getField().getType().equalsIgnoreCase("specification")) {
                    Specification specification = textViewModel.getField().getSpecification();
                    // Show the field depending on the values of the fields it depends on
                    for (SpecificationDepend dependent : specification.getDependents()){
                        String dependentType = dependent.getDependentType();

                        // This stays null when neither dependent map has an entry, so a "show"
                        // rule cannot match and a "hide" rule shows the field.
                        String selectedValue = null;
                        if (dependent.getDependent() == 0 && specification.getDependents().size() == 1){
                            ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                            if (textViewModel.getAdditionalView() != null) {
                                textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                            }
                            continue;
                        } else {
                            if (dependSpinnersList.containsKey(dependent.getDependent())) {
                                selectedValue = dependSpinnersList.get(dependent.getDependent()).getClickedItemSpinner().toString();
                            } else if (dependEditTextList.containsKey(dependent.getDependent())) {
                                selectedValue = dependEditTextList.get(dependent.getDependent()).getEditText().getText().toString();
                            }
                        }
                        // "show" needs the current value in the list, and "hide" needs it absent.
                        // Example: values ["A","B"] with "B" selected makes a "show" rule match
                        // and a "hide" rule not match.
                        if ("show".equals(dependentType)){
                            if (dependent.getDependentValues().contains(selectedValue)){
                                ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                                if (textViewModel.getAdditionalView() != null) {
                                    textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("hide".equals(dependentType)){
                            if (!dependent.getDependentValues().contains(selectedValue)){
                                ((ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner())).setVisibility(View.VISIBLE);
                                if (textViewModel.getAdditionalView() != null) {
                                    textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else {
                    ViewGroup parentViewGroup = (ViewGroup) (textViewModel.getViewSpinner() == null ? textViewModel.getSpinnerObject().getParent() : textViewModel.getViewSpinner());
                    parentViewGroup.setVisibility(View.VISIBLE);
                    if (textViewModel.getAdditionalView() != null) {
                        textViewModel.getAdditionalView().setVisibility(View.VISIBLE);
                    }
                }
            }

            for (Map.Entry<String, EditTextModel> st : editTextList.entrySet()) {
                EditTextModel editTextModel = (EditTextModel) st.getValue();
                boolean required = editTextModel.getField().isRequired();
                if (editTextModel.getField().getOldRequired() != null) {
                    required = editTextModel.getField().getOldRequired();
                }

                if (!(editTextModel.getField() == null ? true : "closerLocation".equals(editTextModel.getField().getType())) && required) {
                    continue;
                }

                if (editTextModel.getField().getType().equalsIgnoreCase("specification")) {
                    Specification specification = editTextModel.getField().getSpecification();
                    // Same dependency rules as the spinner loop above, applied to text fields.
                    for (SpecificationDepend dependent : specification.getDependents()){
                        String dependentType = dependent.getDependentType();
                        String selectedValue = null;
                        if (dependent.getDependent() == 0 && specification.getDependents().size() == 1){
                            ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                            parentViewGroup.setVisibility(View.VISIBLE);
                            if (editTextModel.getAdditionalView() != null) {
                                editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                            }
                            continue;
                        } else {
                            if (dependSpinnersList.containsKey(dependent.getDependent())) {
                                selectedValue = dependSpinnersList.get(dependent.getDependent()).getClickedItemSpinner().toString();
                            } else if (dependEditTextList.containsKey(dependent.getDependent())) {
                                selectedValue = dependEditTextList.get(dependent.getDependent()).getEditText().getText().toString();
                            }
                        }
                        if ("show".equals(dependentType)){
                            if (dependent.getDependentValues().contains(selectedValue)){
                                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                                parentViewGroup.setVisibility(View.VISIBLE);
                                if (editTextModel.getAdditionalView() != null) {
                                    editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        } else if ("hide".equals(dependentType)) {
                            if (!dependent.getDependentValues().contains(selectedValue)){
                                ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                                parentViewGroup.setVisibility(View.VISIBLE);
                                if (editTextModel.getAdditionalView() != null) {
                                    editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if (editTextModel.getField().getType().equalsIgnoreCase("oldPrice") && checkBoxList.containsKey("noPrice")
                        && checkBoxList.get("noPrice").getCheckBoxObject() != null && checkBoxList.get("noPrice").getCheckBoxObject().isChecked()) {
                    // The old price stays hidden while "no price" is checked
                    editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
                } else {
                    ViewGroup parentViewGroup = (ViewGroup) (editTextModel.getViewEditText() == null ? editTextModel.getEditText().getParent() : editTextModel.getViewEditText());
                    parentViewGroup.setVisibility(View.VISIBLE);
                    if (editTextModel.getAdditionalView() != null) {
                        editTextModel.getAdditionalView().setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Clears the three field maps and the added images, then reloads the category's filters and
     * rebuilds the image adapter. The dependent-field maps are not cleared here.
     */
    private void onResetFormClick(View view) {
        spinnersList.clear();
        editTextList.clear();
        checkBoxList.clear();
        listaDodatihSlika.clear();
        isLoading = false;
        dodajNoviOglasFragmentPresenter.ucitajFiltereZaDodavanjeOglasa(categoryResponseLocal.getCategory().getSeo());

        podesiAdapterZaSlike();
    }

    /**
     * Submit, publish and confirm all start the same background task.
     */
    private void onSubmitClick(View view) {
        // An AsyncTask instance can be executed only once, so each click builds a new one.
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private void onPublishClick(View view) {
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private void onConfirmClick(View view) {
        sendRequest = new SendRequest();
        sendRequest.execute();
    }

    private static void showToastMessage(String message) {
        ToastManager.showToast(message);
    }

}
