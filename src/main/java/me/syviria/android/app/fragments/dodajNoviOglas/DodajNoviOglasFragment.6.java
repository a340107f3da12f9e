package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.BaseController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.OglasPaidFree;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.closerLocation.CloserLocationRequest;
import me.syviria.android.app.server.model.closerLocation.CloserLocationResponse;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupAutocompleteTextView;
import me.syviria.android.app.views.PopupTextView;

public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {
    /**
     * These static maps outlive any one fragment instance and hold its views. They are keyed by
     * field type or view tag, and every handler below looks up its entry by that key.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    private View add_more_button;
    ListingAdapter listingAdapter;
    List<City> cities;
    long codeTimestamp;
    boolean isAuthorization;
    private String swapp;
    private List<SwappAddAd> swapps;

    /**
     * Marks an unfilled spinner in red with a white label. Exceptions are logged, so a missing
     * parent view does not stop the other fields being marked.
     */
    private void markForgottenSpinner(TextViewModel spinnerModel) {
        try {
            ((ViewGroup) spinnerModel.getSpinnerObject().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
            spinnerModel.getLabelaTextView().setTextColor(Color.WHITE);
            spinnerModel.getLabelaTextView().setPadding(20, 0, 0, 0);
            // Required fields get the inverted star so it shows on the red background.
            if (spinnerModel.getField().isRequired())
                spinnerModel.getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory_invert, 0);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void onRequirementSpinnerSelected(PopupTextView spinner, Field field, String defaultValue, PopupTextView selectedView,
            ObjectItem item, int position) {
        // Undoes the red highlight from markForgottenSpinner once the spinner gets a selection.
        if (spinnersList.get(spinner.getTag().toString()) != null) {
            ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
            ((TextView) ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .findViewById(R.id.labela)).setTextColor(Color.BLACK);
        }
        try {
            // If no entry matches field.getType(), the NullPointerException is caught below and
            // logged, and no flags change.
            TextViewModel spinnerModel = spinnersList.get(field.getType());
            // A Boolean is stored in clickedItemSpinner. The check above compares it to the new
            // value with equals.
            boolean clicked = !item.item.equals(defaultValue);
            // Only a change between default and non-default selection gets past this point.
            // Selecting another non-default item would otherwise flip the required flags back.
            if (spinnerModel.getClickedItemSpinner() != null && spinnerModel.getClickedItemSpinner().equals(clicked)) {
                return;
            }
            spinnerModel.setClickedItemSpinner(clicked);

            // Toggle the required flag of the dependent spinners
            for (Map.Entry<String, TextViewModel> entry : spinnersList.entrySet()) {
                // Price, swap, sale and location entries keep their own required flag and are
                // never toggled here.
                if (!entry.getKey().toLowerCase().contains("price") && !"canBuy".equals(entry.getKey())
                        && !"swapp".equals(entry.getKey()) && !"country".equals(entry.getKey())
                        && !"city".equals(entry.getKey()) && !"location".equals(entry.getKey())
                        && !"closerLocation".equals(entry.getKey())) {
                    TextViewModel value = entry.getValue();
                    if (value.getParentView() != null && value.getField() != null) {
                        Field dependentField = value.getField();
                        if (dependentField.getOldRequired() == null) {
                            dependentField.setOldRequired(dependentField.isRequired());
                        }
                        // Flips the flag on every call. A field that was not required at first
                        // stays optional, and one that was required alternates between optional
                        // and required. Storing oldRequired only once keeps the first value as the
                        // baseline.
                        boolean required = !dependentField.isRequired() && dependentField.getOldRequired();
                        dependentField.setRequired(required);
                        TextView labela = (TextView) value.getParentView().findViewById(R.id.labela);
                        if (required) {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                        } else {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        value.setField(dependentField);
                        spinnersList.put(entry.getKey(), value);
                    }
                }
            }

            // Toggle the required flag of the dependent text fields
            for (Map.Entry<String, EditTextModel> entry : editTextList.entrySet()) {
                if (!entry.getKey().toLowerCase().contains("price") && !"title".equals(entry.getKey())) {
                    EditTextModel value = entry.getValue();
                    if (value.getParentView() != null && value.getField() != null) {
                        Field dependentField = value.getField();
                        if (dependentField.getOldRequired() == null) {
                            dependentField.setOldRequired(dependentField.isRequired());
                        }
                        boolean required = !dependentField.isRequired() && dependentField.getOldRequired();
                        dependentField.setRequired(required);
                        TextView labela = (TextView) value.getParentView().findViewById(R.id.labela);
                        if (required) {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                        } else {
                            labela.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                        value.setField(dependentField);
                        editTextList.put(entry.getKey(), value);
                    }
                }
            }
            hideUnhideSpinner("priceType");
            hideUnhideSpinner("swapp");
            hideUnhideEditable("oldPrice");
            // Location fields are shown or hidden only for a logged-in user.
            if (StorageManager.getInstance().isUserLoggedIn()) {
                hideUnhideGeo();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void onConditionSelected(PopupTextView spinner, Field field, PopupTextView selectedView, ObjectItem item,
            int position) {
        if (spinnersList.get(spinner.getTag().toString()) != null) {
            ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
            ((TextView) ((ViewGroup) spinnersList.get(spinner.getTag().toString()).getSpinnerObject().getParent())
                    .findViewById(R.id.labela)).setTextColor(Color.BLACK);
        }
        try {
            // Position 1 is stored as "new" and every other position as "used". A missing entry is
            // ignored silently.
            spinnersList.get(field.getType()).setClickedItemSpinner(position == 1 ? "new" : "used");
        } catch (Exception e) {
        }
    }

    private static void onUnitOfMeasureSelected(PopupTextView view, ObjectItem item, int position) {
        // The "Izaberi" entry clears the stored unit.
        spinnersList.get("unitOfMeasure")
                .setClickedItemSpinner("Izaberi".equals(item.item.toString()) ? null : item.item.toString());
    }

    private static void onPaidFreeSelected(String key, PopupTextView view, ObjectItem item, int position) {
        TextViewModel spinnerModel;
        Integer selectedId;
        // A String item is the placeholder and clears the id. Any other item must be an
        // OglasPaidFree.
        if (item.item instanceof String) {
            spinnerModel = spinnersList.get(key);
            selectedId = null;
        } else {
            spinnerModel = spinnersList.get(key);
            selectedId = ((OglasPaidFree) item.item).getId();
        }
        spinnerModel.setClickedItemSpinner(selectedId);
    }

    private void searchCloserLocations(String query, PopupAutocompleteTextView.OnSearch.ResponseListener listener) {
        // A zero id means nothing is chosen and is sent as null. The region comes from the city
        // entry, and at most 20 results are requested.
        Integer countryId = spinnersList.get("country") != null && spinnersList.get("country").getClickedItemId() != 0
                ? Integer.valueOf(spinnersList.get("country").getClickedItemId()) : null;
        Integer cityId = spinnersList.get("city") != null && spinnersList.get("city").getClickedItemId() != 0
                ? Integer.valueOf(spinnersList.get("city").getClickedItemId()) : null;
        Integer regionId = spinnersList.get("city") != null && spinnersList.get("city").getRegion() != 0
                ? Integer.valueOf(spinnersList.get("city").getRegion()) : null;
        BaseController.request(BaseController.API.listCloserLocations(new CloserLocationRequest(query, countryId, regionId,
                cityId, null, 20)), new CallbackInterfaceResponse<CloserLocationResponse>() {
            @Override
            public void getResponseObject(CloserLocationResponse response) {
                listener.onResponse(SelectView.toObjectItemArray(response.getCloaserLocations()));
            }

            @Override
            public void onError() {
                // On error the listener still gets an empty list, so the autocomplete is never
                // left waiting.
                listener.onResponse(new ArrayList<>());
            }
        });
    }

    private static void clickNoPriceCheckBox(CheckBox checkBox, View view) {
        // performClick toggles the box, so its checked-change listener updates the model and the
        // price fields.
        checkBox.performClick();
    }

    // Hides the price fields while the checkbox is checked
    private static void onNoPriceCheckedChanged(CompoundButton button, boolean checked) {
        if (checkBoxList.get(button.getTag().toString()) != null) {
            checkBoxList.get(button.getTag().toString()).setChecked(checked);
            try {
                int visibility = checked ? View.GONE : View.VISIBLE;
                if (editTextList.get("price") != null) {
                    editTextList.get("price").getParentView().setVisibility(visibility);
                }
                if (editTextList.get("oldPrice") != null) {
                    editTextList.get("oldPrice").getParentView().setVisibility(visibility);
                }
                if (spinnersList.get("priceType") != null) {
                    spinnersList.get("priceType").getParentView().setVisibility(visibility);
                }
                // vrstaCijene is handled last, so returning here skips nothing.
                if (spinnersList.get("vrstaCijene") == null) {
                    return;
                }
                spinnersList.get("vrstaCijene").getParentView().setVisibility(visibility);
            } catch (Exception e) {
            }
        }
    }

    private static void clickCheckBox(CheckBox checkBox, View view) {
        checkBox.performClick();
    }

    private static void onCheckBoxCheckedChanged(CompoundButton button, boolean checked) {
        if (checkBoxList.get(button.getTag().toString()) != null) {
            checkBoxList.get(button.getTag().toString()).setChecked(checked);
        }
    }

    /**
     * Always returns "pricePeriod". HIDE hides the daily and monthly price fields; every other
     * type reselects the current period.
     */
    private static String onPricePeriodDepend(SpinnerDodajOglasGenerator.DependType type) {
        if (type != SpinnerDodajOglasGenerator.DependType.HIDE) {
            // Reselect the current period so its dependent fields are shown again
            List<ObjectItem> items = spinnersList.get("pricePeriod").getSpinnerObject().getItems();
            ObjectItem selectedItem = spinnersList.get("pricePeriod").getSpinnerObject().getSelectedItem();
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).item.toString().equals(selectedItem.item.toString())) {
                    spinnersList.get("pricePeriod").getSpinnerObject().select(index);
                    return "pricePeriod";
                }
            }
            return "pricePeriod";
        }
        if (editTextList.get("priceDaily") != null) {
            editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
        }
        if (editTextList.get("priceMonthly") != null) {
            editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
        }
        return "pricePeriod";
    }

    private void showAddMoreIfBelowMax(int maxSwapps, View view) {
        int filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }
        // Only ever shows the button. Removed rows leave null slots, which are not counted.
        if (maxSwapps > filledSwapps) {
            add_more_button.setVisibility(View.VISIBLE);
        }
    }

    private void onSwappTypeSelected(LinearLayout layout, LinkedList<ObjectItem> objectItemList, View.OnClickListener onClickListener,
            int maxSwapps, PopupTextView view, ObjectItem item, int position) {
        try {
            if (spinnersList.get("Swapp") != null && getActivity() != null) {
                ((ViewGroup) spinnersList.get("Swapp").getSpinnerObject().getParent())
                        .setBackgroundColor(getActivity().getResources().getColor(R.color.defaultBackgroundColor));
                ((TextView) ((ViewGroup) spinnersList.get("Swapp").getSpinnerObject().getParent())
                        .findViewById(R.id.labela)).setTextColor(Color.BLACK);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
        // "Bez zamjene" stores "No", "Izaberi" stores null, and both drop every swap row. A label
        // not listed below returns without changing anything.
        if (!item.toString().equals("Bez zamjene") && !item.toString().equals("Izaberi")) {
            String swappType;
            if (item.toString().equals("Zamjena za jeftinije")) {
                swappType = "Cheaper";
            } else if (item.toString().equals("Zamjena u istoj cijeni")) {
                swappType = "Same";
            } else if (item.toString().equals("Zamjena za skuplje")) {
                swappType = "Expensive";
            } else {
                if (!item.toString().equals("Svejedno")) {
                    return;
                }
                swappType = "Yes";
            }
            swapp = swappType;
            // Rows are rebuilt from index 0, so earlier swap choices are discarded whenever the
            // type changes.
            swapps.clear();
            layout.removeAllViews();
            layout.addView(napraviSwappDropdown(objectItemList, layout, 0, onClickListener));
            int filledSwapps = 0;
            for (SwappAddAd swappAd : swapps) {
                if (swappAd != null) {
                    filledSwapps++;
                }
            }
            if (maxSwapps > filledSwapps) {
                add_more_button.setVisibility(View.VISIBLE);
            }
        } else {
            swapp = item.toString().equals("Bez zamjene") ? "No" : null;
            swapps.clear();
            layout.removeAllViews();
            add_more_button.setVisibility(View.GONE);
        }
    }

    private void onAddMoreSwappClicked(int maxSwapps, LinearLayout layout, LinkedList<ObjectItem> objectItemList,
            View.OnClickListener onClickListener, View view) {
        int filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }

        // A new row is added past the end of the list or when a removed row left a free slot
        boolean addRow = maxSwapps > swapps.size();
        if (!addRow && maxSwapps > filledSwapps) {
            for (int index = 0; index < swapps.size(); index++) {
                if (swapps.get(index) == null) {
                    addRow = true;
                    break;
                }
            }
        }
        if (addRow) {
            layout.addView(napraviSwappDropdown(objectItemList, layout, swapps.size(), onClickListener));
        }

        // Counted again after the row is added, so the button hides as soon as the limit is
        // reached.
        filledSwapps = 0;
        for (SwappAddAd swappAd : swapps) {
            if (swappAd != null) {
                filledSwapps++;
            }
        }
        if (maxSwapps <= filledSwapps) {
            add_more_button.setVisibility(View.GONE);
        }
    }

    private void onRemoveSwappClicked(int number, LinearLayout layout, TextView labelaExchange, LinearLayout swappLayout,
            View.OnClickListener onClickListener, View view) {
        TextViewModel spinnerModel = spinnersList.get("Swapps-Category-" + number);
        if (spinnerModel != null && spinnerModel.getViewSpinner() != null) {
            layout.removeView(spinnerModel.getViewSpinner());
        }
        layout.removeView(labelaExchange);
        layout.removeView(swappLayout);
        if (swapps.size() > number) {
            // The slot is set to null, not removed, so the other rows keep their index, which
            // their "Swapps-…-n" keys depend on.
            swapps.set(number, null);
        }
        // Passes the click on to the given listener after the row is gone.
        onClickListener.onClick(view);
    }

    private void onSwappBrandSelected(int number, Category category, PopupTextView view, ObjectItem item, int position) {
        // Picking a brand always resets the product, because the old model may not belong to it.
        if (item.item instanceof Brand) {
            // The slot at number must be non-null. A removed row's slot is null.
            swapps.get(number).setBrand(((Brand) item.item).getId());
            swapps.get(number).setProduct(null);

            // Products are loaded only when a model spinner exists for this row.
            if (spinnersList.keySet().contains("Swapps-Model-" + number)) {
                OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                oglasFilterRequest.setCategory(category.getId());
                oglasFilterRequest.setBrand(swapps.get(number).getBrand());

                KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        LinkedList<ObjectItem> products = SelectView.toObjectItemArray(((ProductsResponse) response).getProducts());
                        // The "Izaberi" placeholder is kept at index 0, which onSwappModelSelected
                        // turns into a null product.
                        products.add(0, new ObjectItem("Izaberi"));

                        DodajNoviOglasFragment.spinnersList.get("Swapps-Model-" + number).getSpinnerObject().setItems(products);
                    }

                    // On error the model spinner keeps its previous items.
                    @Override
                    public void onError() {

                    }
                });
            }
        } else {
            // Any non-Brand item clears brand and product and empties the model list.
            swapps.get(number).setBrand(null);
            swapps.get(number).setProduct(null);

            if (spinnersList.keySet().contains("Swapps-Model-" + number)) {
                spinnersList.get("Swapps-Model-" + number).getSpinnerObject().setItems(new LinkedList<ObjectItem>());
            }
        }
    }

    private void onSwappModelSelected(int number, PopupTextView view, ObjectItem item, int position) {
        SwappAddAd swappAd;
        Integer productId;
        // Non-Product items, such as the placeholder, clear the product.
        if (item.item instanceof Product) {
            swappAd = swapps.get(number);
            productId = ((Product) item.item).getId();
        } else {
            swappAd = swapps.get(number);
            productId = null;
        }
        swappAd.setProduct(productId);
    }

}
