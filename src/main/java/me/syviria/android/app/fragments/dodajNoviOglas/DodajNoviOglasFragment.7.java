package me.syviria.android.app.fragments.dodajNoviOglas;
import android.app.Dialog;
import android.app.Fragment;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Listing;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.MessageReceiver;
import me.syviria.android.app.views.PopupTextView;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {


    private Listing odabraniPaket;
    /**
     * The map is static, so the dropdowns put here are shared by every instance and remain after
     * the fragment is gone. Putting an existing key replaces the earlier dropdown.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();

    @BindView(R.id.posalji_oglas_btn)
    Button posalji_oglas_btn;

    String fullPhoneNumber;

    @BindView(R.id.user_telefon)
    EditText user_telefon;
    @BindView(R.id.user_kod)
    EditText user_kod;
    @BindView(R.id.sms_linear)
    LinearLayout sms_linear;
    @BindView(R.id.kodPoslat)
    TextView kodPoslat;
    @BindView(R.id.posaljiPonovo)
    Button posaljiPonovo;
    @BindView(R.id.nemaKodaTV)
    TextView nemaKodaTV;
    @BindView(R.id.timeRemaining)
    TextView timeRemaining;

    private Dialog kodDialog;
    private MessageReceiver messageReceiver;
    private ProgressBarManager progressBarManager;
    private Editable kod;
    private CountDownTimer countDownTimer;
    private List<SwappAddAd> swapps;
    @BindView(R.id.promeniBroj)
    TextView promeniBroj;


    int codeAttempts;
    int counter;
    boolean codeSent;
    long codeTimestamp;

    Agent agent;
    ListingAdapter listingAdapter;
    Map<String, String> valueMap;
    List<AccommodationUnit> accommodationUnits;
    List<City> cities;

    private SendRequest sendRequest;

    /**
     * The int overload feeds counter, which onChangeNumberClick checks. The String overload is
     * only shown as the timeRemaining text.
     */
    interface TimerFunctions {
        void onTick(int timeRemaining);

        void onTick(String timeRemaining);

        void onFinish();
    }

    class SendRequest extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {
            // This runs off the main thread, and the method always returns "success".
            proveriSpakujPodatke();

            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("success")) {


            }
        }
    }

    private void onSwappCategorySelected(int position, LinearLayout swappParent, PopupTextView view, ObjectItem obj, int index) {
        // A position equal to the current size grows the list by one, because add appends at the
        // end. Slots are expected to be filled in order.
        if (position >= swapps.size()) {
            swapps.add(new SwappAddAd());
        } else if (swapps.get(position) == null) {
            swapps.set(position, new SwappAddAd());
        }

        // The slot and its views are cleared before the type check. Picking a non-category entry
        // then leaves this swapp empty instead of keeping the old category's fields.
        swapps.get(position).clear();
        swappParent.removeAllViews();

        if (!(obj.item instanceof Category)) return;

        Category category = (Category) view.getItem(index).item;
        swapps.get(position).setCategory(category.getId());

        // A null requiredAdOptions shows neither the brand nor the model dropdown.
        boolean showBrands = category.getRequiredAdOptions() == null ? false : category.getRequiredAdOptions().contains("Brand");
        boolean showModels = category.getRequiredAdOptions() == null ? false : category.getRequiredAdOptions().contains("Model");

        boolean showAgentSpec1 = category.getSwappSpecification1() != null;
        boolean showAgentSpec2 = category.getSwappSpecification2() != null;
        boolean showSwappServices = category.getRequiredAdOptions() != null && category.getRequiredAdOptions().contains("Services");

        if (showBrands) {
            TextViewModel brandDDSwapps = napraviDropdownSelect("Swapps-Brand-" + position, "Proizvođač",
                    new LinkedList<>(), swappParent, (view1, obj1, index1) -> {
                        onSwappBrandSelected(position, category, view1, obj1, index1);
                    });

            // The key matches the name given to napraviDropdownSelect. Choosing a category again
            // for the same position replaces this entry.
            spinnersList.put("Swapps-Brand-" + position, brandDDSwapps);

            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(category.getId());

            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    BrandsResponse brands = (BrandsResponse) response;

                    LinkedList<ObjectItem> brandsLinked = SelectView.toObjectItemArray(brands.getBrands());
                    // "Izaberi" at index 0 is the no-choice entry. The brand dropdown is created
                    // empty and gets its items only when this response arrives.
                    brandsLinked.add(0, new ObjectItem("Izaberi"));

                    brandDDSwapps.getSpinnerObject().setItems(brandsLinked);
                }

                @Override
                public void onError() {

                }
            });
        }

        if (showModels) {
            TextViewModel modelDDSwapps = napraviDropdownSelect("Swapps-Model-" + position, "Model",
                    new LinkedList<>(), swappParent, (view1, obj1, index1) -> {
                        onSwappModelSelected(position, view1, obj1, index1);
                    });

            spinnersList.put("Swapps-Model-" + position, modelDDSwapps);
        }

        if (showAgentSpec1 || showAgentSpec2) {
            KategorijeController.getInstance().ucitajSpecifikacije(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    SpecificationResponse specificationResponse = (SpecificationResponse) response;

                    Specification agentSpecification1 = null;
                    Specification agentSpecification2 = null;

                    for (Specification spec : specificationResponse.getSpecifications()) {
                        // The id is converted through its text and Double, so a value such as
                        // "12.0" becomes 12. It must be numeric text, or Double.valueOf throws
                        // inside the callback.
                        if (showAgentSpec1 && spec.getId() == Double.valueOf(category.getSwappSpecification1().toString()).intValue()) {
                            agentSpecification1 = spec;

                        }
                        if (showAgentSpec2 && spec.getId() == Double.valueOf(category.getSwappSpecification2().toString()).intValue()) {
                            agentSpecification2 = spec;

                        }
                    }

                    // A dropdown appears only if the category's id matched a returned
                    // specification. With no match, nothing is added.
                    if (showAgentSpec1 && agentSpecification1 != null) {
                        int spec1Id = agentSpecification1.getId();

                        TextViewModel ddSpec1 = napraviDropdownSelect("Swapps-Spec1-" + position,
                                agentSpecification1.getTitle(), SelectView.toObjectItemArray(agentSpecification1.getOptions()), swappParent, (view1, obj1, index1) -> {
                                    // spec1Id is copied into a local so the lambda can capture it.
                                    onSpecification1Selected(position, spec1Id, view1, obj1, index1);
                                });

                        spinnersList.put("Swapps-Spec1-" + position, ddSpec1);
                    }

                    if (showAgentSpec2 && agentSpecification2 != null) {
                        int spec2Id = agentSpecification2.getId();

                        TextViewModel ddSpec2 = napraviDropdownSelect("Swapps-Spec2-" + position,
                                agentSpecification2.getTitle(), SelectView.toObjectItemArray(agentSpecification2.getOptions()), swappParent, (view1, obj1, index1) -> {
                                    onSpecification2Selected(position, spec2Id, view1, obj1, index1);
                                });

                        spinnersList.put("Swapps-Spec2-" + position, ddSpec2);
                    }
                }

                private void onSpecification1Selected(int i, int id, PopupTextView view, ObjectItem item, int index) {
                    // Index 0 clears the id and the value together, so a swapp never holds a
                    // specification id without its value.
                    if (index == 0) {
                        swapps.get(i).setSpecification1(null);
                        swapps.get(i).setSpecificationValue1(null);
                        return;
                    }
                    swapps.get(i).setSpecification1(id);
                    swapps.get(i).setSpecificationValue1(item.toString());
                }

                private void onSpecification2Selected(int i, int id, PopupTextView view, ObjectItem item, int index) {
                    if (index == 0) {
                        swapps.get(i).setSpecification2(null);
                        swapps.get(i).setSpecificationValue2(null);
                        return;
                    }
                    swapps.get(i).setSpecification2(id);
                    swapps.get(i).setSpecificationValue2(item.toString());
                }

                @Override
                public void onError() {

                }
            });
        }

    }


    /**
     * This is the Google Play services SMS Retriever action. The receiver is registered on the
     * application context, so it must be unregistered on that context too. Nothing is registered
     * while the fragment has no activity.
     */
    private void registerSmsReceiver(Void aVoid) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        if (getActivity() != null)
            getActivity().getApplicationContext().registerReceiver(messageReceiver, intentFilter);
    }


    private static void logException(Exception e) {
        LogUtil.printExceptions(e);
    }

    private void setSelectedPackage(Listing listing) {
        odabraniPaket = listing;
    }

    private void startDefaultCountdown() {
        try {
            // Only a codeTimestamp of exactly 3 gives the longer wait, 5 * 60 * 1000 = 300000 ms.
            // Every other value gives 2 * 60 * 1000 = 120000 ms.
            if (codeTimestamp != 3)
                pokreniBrojac(2 * 60 * 1000);
            else
                pokreniBrojac(5 * 60 * 1000);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void startCountdown(TimerFunctions timerFunctions) {
        try {
            if (codeTimestamp != 3)
                pokreniBrojac(2 * 60 * 1000, timerFunctions);
            else
                pokreniBrojac(5 * 60 * 1000, timerFunctions);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void showSendingState() {
        try {
            // The button is made unclickable and gray while sending, so the ad cannot be submitted
            // again meanwhile.
            posalji_oglas_btn.setClickable(false);
            if (getActivity() != null)
                posalji_oglas_btn.setBackground(getActivity().getDrawable(R.color.gray_normal));
            posalji_oglas_btn.setText("Oglas se šalje...");
            progressBarManager.displayProgressDialogMessage("Oglas se šalje");

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void showProgressMessage(String message) {
        try {
            progressBarManager.displayProgressDialogMessage(message);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void highlightEmptyField(Map.Entry multimediaField) {
        ((ViewGroup) ((EditTextModel) multimediaField.getValue()).getEditText().getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
        ((EditTextModel) multimediaField.getValue()).getLabelaTextView().setTextColor(Color.WHITE);
    }

    private void showRequiredFieldsError() {
        try {
            // Only the "Swapp" dropdown is highlighted. The toast is shown even if the
            // highlighting throws.
            if (spinnersList.get("Swapp") != null)
                ((ViewGroup) spinnersList.get("Swapp").getSpinnerObject().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));



        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        showToastOnThread("Polja sa * su obavezna.");
    }

    private static void setCodeText(EditText user_kod, String text) {
        if (user_kod == null)
            return;

        user_kod.setText(text);
    }

    private void onChangeNumberClick(EditText user_kod, TextView posalji_oglas_btn_popup, Button posaljiPonovo, View v3) {
        // counter holds the last int the timer reported through onTick. The 60000 matches the
        // one-minute wait in the toast, read in the milliseconds passed to pokreniBrojac (120000
        // for two minutes). While counter exceeds it, or while codeAttempts is 1, the number
        // cannot be changed.
        if (codeAttempts == 1 || counter > 60000) {
            ToastManager.showToast("Morate sačekati najmanje jedan minut da biste promenili broj telefona");
            return;
        }

        user_telefon.setEnabled(true);
        if (getActivity() != null)
            user_telefon.setBackground(getActivity().getDrawable(R.drawable.spinner_style_no_arrow));

        sms_linear.setVisibility(View.GONE);
        countDownTimer.cancel();

        // Number, code and attempt state are reset, so the next send starts with codeAttempts 0
        // and codeTimestamp 0, which means the two-minute wait.
        fullPhoneNumber = "";
        kod = null;
        user_kod.setText("");

        codeAttempts = 0;
        codeTimestamp = 0;
        codeSent = false;
        posalji_oglas_btn_popup.setVisibility(View.GONE);
        posaljiPonovo.setClickable(true);
        if (getActivity() != null)
            posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
        kodDialog.dismiss();
    }

    /**
     * The code is sent again with the same timer handling as the first send. The change-number
     * link and the resend button come back only when the countdown finishes.
     */
    private void onResendCodeClick(String fullPhoneNumber, Button posaljiPonovo, TextView nemaKodaTV, TextView timeRemaining, TextView changeNumber, View v1) {
        posaljiKod(fullPhoneNumber, posaljiPonovo, nemaKodaTV, new TimerFunctions() {
            @Override
            public void onTick(int _timeRemaining) {
                counter = _timeRemaining;
            }

            @Override
            public void onTick(String _timeRemaining) {
                timeRemaining.setText(_timeRemaining);
            }

            @Override
            public void onFinish() {
                try {
                    changeNumber.setVisibility(View.VISIBLE);
                    timeRemaining.setText("SAČEKAJTE 00:00");
                    posaljiPonovo.setClickable(true);
                    if (getActivity() != null)
                        posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                } catch (Exception ignorable) {
                }
            }
        });
    }

    private void showCodeDialog(String fullPhoneNumber) {
        try {
            kodDialog = new Dialog(getActivity());
            kodDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams params = kodDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            kodDialog.getWindow().setAttributes(params);
            kodDialog.setContentView(R.layout.popup_verifikacija_koda_dodaj_oglas);
            // Back and outside touches cannot close the dialog. It is dismissed from
            // onChangeNumberClick.
            kodDialog.setCancelable(false);
            kodDialog.setCanceledOnTouchOutside(false);

            Button posaljiPonovo = kodDialog.findViewById(R.id.posaljiPonovo);
            TextView nemaKodaTV = kodDialog.findViewById(R.id.nemaKodaTV);
            TextView timeRemaining = kodDialog.findViewById(R.id.timeRemaining);
            EditText user_kod = kodDialog.findViewById(R.id.user_kod);
            TextView kodPoslat = kodDialog.findViewById(R.id.kodPoslat);
            TextView promeniBroj = kodDialog.findViewById(R.id.promeniBroj);

            promeniBroj.setText(Html.fromHtml("Ako ste unjeli pogrešan broj <b><u>kliknite ovdje</u></b>"));
            promeniBroj.setVisibility(View.GONE);

            // From API 24 the text is styled with a span. Older versions use the single-argument
            // Html.fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The bold span below starts at index 27, which is the length of this prefix
                // including the "\n". Changing the wording means moving that offset.
                String text = "SMS kod je poslat na broj \n" + PhoneNumberUtils.formatNumber(fullPhoneNumber, "ME");
                SpannableStringBuilder str = new SpannableStringBuilder(text);
                // Bold the phone number that follows the 27-character prefix
                str.setSpan(new StyleSpan(Typeface.BOLD), 27, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                kodPoslat.setText(str);
            } else {
                kodPoslat.setText(Html.fromHtml("SMS kod je poslat na broj <br><b>" + PhoneNumberUtils.formatNumber(fullPhoneNumber, "ME") + "</b>"));
            }

            user_kod.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s_kod, int start, int bef, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable == null) return;

                    // OVDJE IDE PROVJERA VALIDACIJE KODA
                    if (editable.toString().length() != 6) return;
                    kod = editable;
                    // An AsyncTask can execute only once, so a fresh instance is made each time.
                    // Every edit that leaves exactly 6 characters starts another request.
                    sendRequest = new SendRequest();
                    sendRequest.execute();
                }
            });

            // A code read by the SMS receiver is written into user_kod. That fires the watcher
            // above, which submits automatically once the text has 6 characters.
            messageReceiver.bindListener((String s_kod) -> setCodeText(user_kod, s_kod));

            // The view passed as posalji_oglas_btn_popup is nemaKodaTV, and onChangeNumberClick
            // hides it.
            promeniBroj.setOnClickListener((v3) -> onChangeNumberClick(user_kod, nemaKodaTV, posaljiPonovo, v3));

            posaljiPonovo.setOnClickListener((v1) -> onResendCodeClick(fullPhoneNumber, posaljiPonovo, nemaKodaTV, timeRemaining, promeniBroj, v1));

            posaljiKod(fullPhoneNumber, posaljiPonovo, nemaKodaTV, new TimerFunctions() {
                @Override
                public void onTick(int _timeRemaining) {
                    counter = _timeRemaining;
                }

                @Override
                public void onTick(String _timeRemaining) {
                    timeRemaining.setText(_timeRemaining);
                }

                @Override
                public void onFinish() {
                    try {
                        promeniBroj.setVisibility(View.VISIBLE);
                        timeRemaining.setText("SAČEKAJTE 00:00");
                        posaljiPonovo.setClickable(true);
                        if (getActivity() != null)
                            posaljiPonovo.setBackground(getActivity().getDrawable(R.drawable.blue_btn_normal));
                    } catch (Exception ignorable) {
                    }
                }
            });

            kodDialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

}
