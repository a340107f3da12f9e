package me.syviria.android.app.fragments.pretraga;

import android.app.Fragment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.filterGenerator.pretrage.CheckboxGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextRangeGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerRangeGenerator;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.equipment.CategoryRequests;
import me.syviria.android.app.server.model.equipment.EquipmentResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupDropdownTextView;

public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View {

    /**
     * Static fields are shared by all instances and outlive the fragment, and each build resets
     * most of them.
     */
    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;
    public static final String TAG = PretragaPoKategorijiFragment.class.getSimpleName();
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static LinkedHashMap<String, TextViewModel> dependSpinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> dependEditTextList = new LinkedHashMap<>();
    public static LinkedList<Integer> equipmentList = new LinkedList<>();
    /**
     * This map is indexed by controlling field id, then value, then rule type, and holds the
     * affected specifications. It is filled in kreirajDinamickiFilter.
     */
    public static HashMap<Integer, HashMap<String, HashMap<String, List<Specification>>>> depend;
    public static boolean isModelMultiselect;
    public static boolean isBrandMultiselect;
    ProgressBarManager progressBarManager;
    private PopupDropdownTextView categorySpinner;
    @BindView(R.id.filter_container_lin)
    LinearLayout filter_container_lin;
    private boolean isGeoMultiselect;
    private LayoutInflater layoutInflater;
    private Category selectedCategoryC;
    private int tipFilteraSelected;
    private boolean addedEquipment;
    private List<ObjectItem> list;
    /**
     * This counter is incremented once per form build and is passed to the delayed step as the id
     * of that build.
     */
    private int callId;

    // Builds the dynamic filter form for the chosen category: fills the filter container, wires
    // dependent fields to their parents, loads equipment groups and schedules the progress dialog to close.
    private void kreirajDinamickiFilter(PretragaFilteriResponse filteriResponse) {

        // The id is copied into a local because callId keeps rising with every rebuild. The
        // delayed callback below receives the id of this particular build, not the latest one.
        callId++;
        int forcallId = callId;

        try {

            // These static maps are shared by every instance of the fragment. They are emptied
            // before the new form is built so no field from a previous category survives.
            filter_container_lin.removeAllViews();
            addedEquipment = false;
            equipmentList.clear();
            spinnersList.clear();
            editTextList.clear();
            checkBoxList.clear();
            dependSpinnersList.clear();
            dependEditTextList.clear();

            // The loading dialog is not shown while the category picker's own dialog is open.
            if (categorySpinner == null || categorySpinner.getDialog() == null || !categorySpinner.getDialog().isShowing()) {
                progressBarManager.displayProgressDialogMessage("Učitavanje");
            }

            // set once a city dropdown has been added by the basic filters
            boolean isCity = false;

            isGeoMultiselect = false;

            // The category title and selection are stored even when the category has no filters.
            if (filteriResponse.getCategory() != null) {
                categorySpinner.setText(filteriResponse.getCategory().getTitle());
                selectedCategoryC = filteriResponse.getCategory();
            }
            // A category without filters gets only the multiselect geo dropdown. The return still
            // passes through finally.
            if (filteriResponse.getCategory() == null || filteriResponse.getCategory().getFilters() == null) {
                isGeoMultiselect = true;
                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, tipFilteraSelected == 2, true);
                return;
            }

            // The sorted order is the order in which fields are appended to the container. It is
            // also the order in which a controlling spinner becomes available to the "show" check
            // below.
            Collections.sort(filteriResponse.getCategory().getFilters());

            // depend must be non-null at this point; a null map throws and ends up in the catch
            // below. It is cleared only after the early return, so a category without filters
            // leaves the previous index in place.
            PretragaPoKategorijiFragment.depend.clear();
            // Both multiselect flags are reset to true at the start of every build with filters.
            PretragaPoKategorijiFragment.isBrandMultiselect = true;
            PretragaPoKategorijiFragment.isModelMultiselect = true;

            if(tipFilteraSelected == 1){
                for (Filter filter : filteriResponse.getCategory().getFilters()) {
                    // Every filter needs a non-null rank and type, because both are dereferenced
                    // before any null check. A null throws, and the rest of the form is abandoned
                    // through the catch.
                    if (filter.getRank().equalsIgnoreCase("basic") && !filter.getType().equalsIgnoreCase("empty")) {
                        if (filter.getInput().equalsIgnoreCase("select")) {
                            if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
                                // Only the geo filter named "city" produces a dropdown. The
                                // continue also skips the dependency registration for every other
                                // geo filter.
                                if (!filter.getName().equalsIgnoreCase("city")) {
                                    continue;
                                }
                                // Setting isCity stops the fallback location dropdown near the end
                                // from being added a second time.
                                isCity = true;
                                isGeoMultiselect = false;
                                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, false);
                            } else {
                                if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {
                                    napraviCompatibilityDropdown(filter, filteriResponse.getCategory(), filter_container_lin, layoutInflater, spinnersList, getActivity());
                                } else {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }
                            }
                        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

                            if (filter.getType() != null) {
                                if (filter.getType().equalsIgnoreCase("geo")) {
                                    if (!filter.getName().equalsIgnoreCase("city")) {
                                        continue;
                                    }
                                    isCity = true;
                                    isGeoMultiselect = true;
                                    napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, true);
                                } else {

                                    if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                        isModelMultiselect = true;
                                    } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                        isBrandMultiselect = true;
                                    } else
                                        SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }
                            } else {
                                if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                    isModelMultiselect = true;
                                } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                    isBrandMultiselect = true;
                                } else
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        } else if (filter.getInput().equalsIgnoreCase("text")) {
                            EditTextGenerator.getInstance().kreirajEditTextProvera(filter, filter_container_lin, layoutInflater, getActivity());
                        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {
                            // A checkbox-input filter of type compatibility is shown as a dropdown
                            // rather than a checkbox.
                            if(filter.getType()!=null&&filter.getType().equalsIgnoreCase("compatibility")){
                                napraviCompatibilityDropdown(filter, filteriResponse.getCategory(),filter_container_lin,layoutInflater,PretragaPoKategorijiFragment.spinnersList, getActivity());
                            }else {
                                CheckboxGenerator.getInstance().kreirajCheckBoxProvera(filter, filter_container_lin, layoutInflater);
                            }
                        } else if (filter.getInput().equalsIgnoreCase("range")) {
                            // With a specification, only the "input" and "select" specification
                            // types create a field, and any other type creates nothing. Without a
                            // specification, the filter falls back to the edit-text range.
                            if(filter.getSpecification()!=null) {
                                if (filter.getSpecification().getType().equalsIgnoreCase("input")) {
                                    EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }else if(filter.getSpecification().getType().equalsIgnoreCase("select")){
                                    SpinnerRangeGenerator.getInstance().kreirajSpinnerRangeProvera(filter, filter_container_lin, layoutInflater);
                                }
                            }else{
                                EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        }

                        // This builds the dependency index, keyed by the controlling field's id,
                        // then by one of its values, then by the rule type, and holding the
                        // specifications that rule affects. For example, dependent 12 with values
                        // ["a","b"] and type "show" adds this specification under
                        // depend[12]["a"]["show"] and under depend[12]["b"]["show"]. A dependent
                        // id of zero or less is ignored, and getDependents() must be non-null.
                        if (filter.getSpecification() != null) {
                            Specification specification = filter.getSpecification();
                            for (SpecificationDepend sp : specification.getDependents()) {
                                if (sp.getDependent() > 0) {

                                    if (!PretragaPoKategorijiFragment.depend.containsKey(sp.getDependent())) {
                                        PretragaPoKategorijiFragment.depend.put(sp.getDependent(), new HashMap<String, HashMap<String, List<Specification>>>());
                                    }

                                    if (sp.getDependentValues() != null) {
                                        for (String st : sp.getDependentValues()) {
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).containsKey(st)) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).put(st, new HashMap<>());
                                            }
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).containsKey(sp.getDependentType())) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).put(sp.getDependentType(), new ArrayList<>());
                                            }
                                            PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).get(sp.getDependentType()).add(specification);
                                        }
                                    }

                                    // This sets the starting visibility of a "show" field. It is
                                    // visible only when the controlling spinner exists, has a
                                    // selection, and that selection's text is one of the dependent
                                    // values. Otherwise it is GONE, including when the controlling
                                    // spinner hasn't been created yet in this pass.
                                    if (sp.getDependentType().equalsIgnoreCase("show")) {
                                        if (dependSpinnersList.get(String.valueOf(sp.getDependent())) != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject() != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem() != null && sp.getDependentValues().contains(dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem().toString())) {

                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }else if(tipFilteraSelected == 2){//detailed

                // This is a synthetic filter added before the server filters, so it comes first in
                // the detailed form. Its input holds the category's buy field name rather than an
                // input kind.
                if(filteriResponse.getCategory().isCanBuy()){
                    Filter filter = new Filter() ;
                    filter.setName("canBuy");
                    filter.setInput(filteriResponse.getCategory().getBuyFieldName());
                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                }

                for (Filter filter : filteriResponse.getCategory().getFilters()) {
                    if (filter.getRank().equalsIgnoreCase("detailed") && !filter.getType().equalsIgnoreCase("empty")) {

                        if (filter.getInput().equalsIgnoreCase("select")) {
                            // The detailed form skips every geo select; the single geo dropdown is
                            // added after the equipment request instead.
                            if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
                                continue;
                            } else {
                                if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {
                                    napraviCompatibilityDropdown(filter, filteriResponse.getCategory(), filter_container_lin, layoutInflater, spinnersList, getActivity());
                                } else
                                    SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

                            if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                isModelMultiselect = true;
                            } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                isBrandMultiselect = true;
                            } else
                                SpinnerGenerator.getInstance().kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, getActivity());

                        } else if (filter.getInput().equalsIgnoreCase("text")) {
                            EditTextGenerator.getInstance().kreirajEditTextProvera(filter, filter_container_lin, layoutInflater, getActivity());
                        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {
                            CheckboxGenerator.getInstance().kreirajCheckBoxProvera(filter, filter_container_lin, layoutInflater);
                        } else if (filter.getInput().equalsIgnoreCase("range")) {
                            if(filter.getSpecification()!=null) {
                                if (filter.getSpecification().getType().equalsIgnoreCase("input")) {
                                    EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                                }else if(filter.getSpecification().getType().equalsIgnoreCase("select")){
                                    SpinnerRangeGenerator.getInstance().kreirajSpinnerRangeProvera(filter, filter_container_lin, layoutInflater);
                                }
                            }else{
                                EditTextRangeGenerator.getInstance().kreirajEditTextInputRangeProvera(filter, filter_container_lin, layoutInflater, getActivity());
                            }
                        }

                        if (filter.getSpecification() != null) {
                            Specification specification = filter.getSpecification();
                            for (SpecificationDepend sp : specification.getDependents()) {
                                if (sp.getDependent() > 0) {

                                    if (!PretragaPoKategorijiFragment.depend.containsKey(sp.getDependent())) {
                                        PretragaPoKategorijiFragment.depend.put(sp.getDependent(), new HashMap<String, HashMap<String, List<Specification>>>());
                                    }

                                    if (sp.getDependentValues() != null) {
                                        for (String st : sp.getDependentValues()) {
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).containsKey(st)) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).put(st, new HashMap<>());
                                            }
                                            if (!PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).containsKey(sp.getDependentType())) {
                                                PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).put(sp.getDependentType(), new ArrayList<>());
                                            }
                                            PretragaPoKategorijiFragment.depend.get(sp.getDependent()).get(st).get(sp.getDependentType()).add(specification);
                                        }
                                    }

                                    if (sp.getDependentType().equalsIgnoreCase("show")) {
                                        if (dependSpinnersList.get(String.valueOf(sp.getDependent())) != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject() != null && dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem() != null && sp.getDependentValues().contains(dependSpinnersList.get(String.valueOf(sp.getDependent())).getSpinnerObject().getSelectedItem().toString())) {

                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (dependEditTextList.get(String.valueOf(specification.getId())) != null && dependEditTextList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependEditTextList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                            if (dependSpinnersList.get(String.valueOf(specification.getId())) != null && dependSpinnersList.get(String.valueOf(specification.getId())).getParentView() != null) {
                                                dependSpinnersList.get(String.valueOf(specification.getId())).getParentView().setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // This equipment request is only made for the detailed form. If the callback runs
                // after this method returns, the equipment section is appended below the geo
                // dropdown added at the end of this branch.
                CategoryRequests categoryRequests = new CategoryRequests();
                categoryRequests.setCategory(filteriResponse.getCategory().getId());
                KategorijeController.getInstance().ucitajOpremuZaKategoriju(categoryRequests, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        // The equipment response is applied at most once until the next build
                        // resets addedEquipment at the start of this method.
                        if (addedEquipment) {
                            return;
                        }
                        addedEquipment = true;
                        EquipmentResponse equipmentResponse = (EquipmentResponse) response;
                        // A null or empty equipment list adds nothing, not even the section title.
                        if (equipmentResponse.getEquipment() != null && equipmentResponse.getEquipment().size() != 0) {

                            // A LinkedHashMap keeps the groups in the order they first appear in
                            // the response. For example, security, comfort, security gives two
                            // dropdowns: "Sigurnost" with two items and "Comfort" with one.
                            LinkedHashMap<String, LinkedList<Equipment>> map = new LinkedHashMap<>();

                            for (Equipment e : equipmentResponse.getEquipment()) {
                                if (!map.containsKey(e.getGrupa())) {
                                    map.put(e.getGrupa(), new LinkedList<>());
                                }
                                map.get(e.getGrupa()).add(e);
                            }

                            // Inflating with a null root means the layout params declared on the
                            // layout's root element are not applied.
                            View em = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
                            ((TextView) em.findViewById(R.id.title_sekcije)).setText("OPREMA");
                            filter_container_lin.addView(em);

                            for (String k : map.keySet()) {
                                // This local list shadows the field of the same name.
                                LinkedList<Equipment> list = map.get(k);
                                // Known group keys get fixed labels, and any other key has its
                                // first letter upper-cased, so "comfort" becomes "Comfort". An
                                // empty key throws from substring and a null key throws from
                                // equalsIgnoreCase.
                                String title = (k.equalsIgnoreCase("security")) ? "Sigurnost" : ((k.equalsIgnoreCase("addition")) ? "Dodatno" : ((k.equalsIgnoreCase("history")) ? "Istorija" : k.substring(0, 1).toUpperCase() + k.substring(1)));
                                napraviMultiselectDropdown(title, SelectView.toObjectItemArray(list));
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });

                isGeoMultiselect = true;
                napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, true, true);
            }

            // Brand and service options are requested only when nothing has been clicked in them
            // yet, so an existing choice is not reloaded.
            if (spinnersList != null && !spinnersList.isEmpty()) {
                if (spinnersList.get("brand") != null && spinnersList.get("brand").getClickedItemSpinner() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(spinnersList.get("brand"));
                if (spinnersList.get("service") != null && spinnersList.get("service").getClickedItemSpinner() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(spinnersList.get("service"));
            }

            // The city list with regions is loaded only when no city has been selected yet.
            if (editTextList != null && !editTextList.isEmpty()) {
                if (editTextList.get("city") != null && editTextList.get("city").getSelectedCity() == null)
                    pretragaPoKategorijiFragmentPresenter.ucitajListuGradovaSaRegionima(editTextList.get("city"));
            }

            // basic search without a city filter still gets the location dropdown
            if(tipFilteraSelected == 1){
                if(!isCity) {
                    isGeoMultiselect = false;
                    napraviGeoDropdown(filter_container_lin, layoutInflater, spinnersList, true, false, false);
                }
            }

        } catch (Exception e) {

            // The exception is logged twice: once through the activity's logger and once through
            // the application-context logger at level 2.
            LogUtil.getInstance(getActivity()).printException(e);

            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajDinamickiFilter", e);

        } finally {

            // This block runs on every path, including the early return for a category without
            // filters and any caught exception. That means fixDepend, hiding the bar and both
            // delayed tasks always happen once per build.
            fixDepend();
            hideProgressBar();
            // A no-argument Handler binds to the calling thread's Looper, so this method has to
            // run on a thread that has one. The posted step fires 1500 ms after the form is built.
            new Handler().postDelayed(() -> {
                posleKreiranjaFiltera(forcallId, filteriResponse);
            }, 1500);

            // Timer runs its task on its own background thread, so the dismissal has to hop to the
            // UI thread. The task does nothing once the fragment is detached and getActivity()
            // returns null. Each build starts a new Timer.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {

                    if (getActivity() == null) {
                        return;
                    }

                    // The progress dialog shown near the top is closed here, 7000 ms after the
                    // build, independently of hideProgressBar above.
                    getActivity().runOnUiThread(() -> {
                        try {
                            // A failure to dismiss is logged rather than thrown, so it cannot
                            // escape from the UI-thread runnable.
                            progressBarManager.dismissProgressDialog();
                        } catch (Exception exc) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(exc);
                        }

                    });
                }
            }, 7000);
        }
    }

}
