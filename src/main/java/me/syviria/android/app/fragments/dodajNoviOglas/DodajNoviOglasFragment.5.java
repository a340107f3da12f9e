package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.filterGenerator.dodajOglas.SpinnerDodajOglasGenerator;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.ProgressBarManager;
import me.syviria.android.app.server.model.OglasResponse.AdsSwapps;
import me.syviria.android.app.server.model.OglasResponse.favoriti.Ad;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Form state lives in the static maps below, so every instance of this fragment reads and writes
 * the same tag models.
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View, DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {
    List<City> cities;
    /**
     * Tag model lists that binds relevant data from the form
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    /**
     * These maps are static, so their entries outlast a single fragment view; LinkedHashMap keeps
     * the order in which fields were added. Keys are field tags such as "price", "oldPrice",
     * "priceDaily" and "priceMonthly".
     */
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    ListingAdapter listingAdapter;
    @BindView(R.id.posalji_oglas_btn)
    Button posalji_oglas_btn;
    /**
     * Label translations
     */
    Map<String, String> periodLabels;
    private ProgressBarManager progressBarManager;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * Action bound to a price add-on choice.
     */

    private interface VoidFunction{
        /**
         * This takes no arguments and returns nothing. It is run through the addon map in
         * runPriceAddonAction.
         */
        void run();
    }

    /**
     * Input Daily or Monthly view
     */
    private void updatePriceVisibility(final PopupTextView spinnerType,
                                       final  Field field,final PopupTextView spinnerObject,
                                       final  ObjectItem clickedItem,
                                       final  int position) {
        // The highlight for this spinner's tag is reset before the period fields change.
        SpinnerDodajOglasGenerator.resetForgotten(spinnerType.getTag().toString(),
                getActivity());


        // periodLabels must hold a translation for every item this spinner offers, because the
        // switch works on the looked-up string. Any label not listed below shows both period price
        // fields.
        switch (periodLabels.get(clickedItem.toString())){
            case "Izaberi": {
                /**
                 * Hide both the daily and monthly price fields
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);

                break;}
            // Only the daily price is shown; the monthly one is hidden.
            case "daily": {
                /**
                 * Show/Hide the Daily and Monthly text fileds
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.GONE);
                break;}
            // Only the monthly price is shown; the daily one is hidden.
            case "monthly":{
                /**
                 * Show/hide the Daily and Monthly fields
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.GONE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
                break;}
            default: {
                /**
                 * By default show them
                 */
                if (editTextList.get("priceDaily") != null)
                    editTextList.get("priceDaily").getParentView().setVisibility(View.VISIBLE);
                if (editTextList.get("priceMonthly") != null)
                    editTextList.get("priceMonthly").getParentView().setVisibility(View.VISIBLE);
            }
        }

        try {

            // This stores the translated label on the spinner model keyed by the field type. Any
            // failure here is ignored, so the visibility change above still stands.
            spinnersList.get(field.getType()).setClickedItemSpinner(periodLabels.get(clickedItem.item.toString()));
        }catch (Exception e){}
    }

    private static void performBoxClick(CheckBox box, View parent) {
        // performClick runs the box's own listeners, so its state syncs the same way as on a real
        // tap.
        box.performClick();
    }

    /**
     * Bind clicked item
     *
     * @param checkbox - checkbox view
     * @param isChecked - if is checked or not
     */
    private static void syncCheckBoxState(CompoundButton checkbox, boolean isChecked) {
        // Checkboxes whose tag has no model are ignored.
        if (checkBoxList.get(checkbox.getTag().toString()) != null)
            checkBoxList.get(checkbox.getTag().toString()).setChecked(isChecked);
    }

    /**
     * Hide all price add-ons and show the price fields, with price required.
     */
    private static void showPriceFieldsOnly(LinearLayout choseAddonsForPrice) {
        // This matches showAddonPriceRequired except that it leaves the chek view alone.
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                // Each child is hidden in its own try, so one failing child does not stop the rest
                // from being hidden.
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Show price fields
            if (editTextList.get("price") != null) {
                editTextList.get("price").getParentView()
                        .setVisibility(View.VISIBLE);
                // The price is required only while it is shown here.
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null) {
                editTextList.get("oldPrice").getParentView()
                        .setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide price and addons.
     *
     * @param choseAddonsForPrice
     */
    private static void hideAddonsAndPrice(LinearLayout choseAddonsForPrice, View chek) {
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Hide price fields
            if (editTextList.get("price") != null ){
                editTextList.get("price").getParentView().setVisibility(View.GONE);
                // A hidden price is made optional so that a field the user can't see is not
                // demanded.
                editTextList.get("price").getField().setRequired(false);}
            if (editTextList.get("oldPrice") != null) editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide addons for price and set price to be required amount.
     *
     * @param choseAddonsForPrice
     */
    private static void showAddonPriceRequired(LinearLayout choseAddonsForPrice, View chek) {
        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Show price fields
            if (editTextList.get("price") != null){
                editTextList.get("price").getParentView().setVisibility(View.VISIBLE);
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null){
                editTextList.get("oldPrice").getParentView().setVisibility(View.VISIBLE);
            }
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Hide addons for price and the price fields; price stays required.
     *
     * @param choseAddonsForPrice
     */
    private static void hideAddonPriceOptional(LinearLayout choseAddonsForPrice, View chek) {

        try {
            for (int i = 0; i < choseAddonsForPrice.getChildCount(); i++) {
                try {
                    choseAddonsForPrice.getChildAt(i).setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                }
            }
            // Hide price fields
            if (editTextList.get("price") != null) {
                editTextList.get("price").getParentView().setVisibility(View.GONE);
                // The price is hidden here yet stays required, unlike hideAddonsAndPrice, which
                // clears the flag when it hides the price.
                editTextList.get("price").getField().setRequired(true);
            }
            if (editTextList.get("oldPrice") != null) {
                editTextList.get("oldPrice").getParentView().setVisibility(View.GONE);
            }
            chek.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    /**
     * Get the current value and call the function for it.
     */
    private static void runPriceAddonAction(HashMap hashMapAddon, PopupTextView choseDiselectAddons,
                                     ObjectItem clickedItem, int position){
        // The addon map is keyed by the clicked item's text and holds VoidFunction values. A
        // missing key gives null, and the resulting exception is logged, so an unknown choice does
        // nothing.
        try{
            ((VoidFunction) hashMapAddon.get(clickedItem.toString())).run();
        }
        catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void onDodajOglasFailureUi(){
        try {
            if (progressBarManager != null) progressBarManager.dismissProgressDialog();
            // This re-enables the send button after a failed submit so the user can try again.
            posalji_oglas_btn.setClickable(true);
            if (getActivity() != null)
                posalji_oglas_btn.setBackground(getActivity().getDrawable(R.drawable.blue_btn_selector));
            posalji_oglas_btn.setText(getActivity().getString(R.string.dodaj_oglas_posalji));
            loader_bar.setVisibility(View.GONE);
        }
        catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }


    private static void selectProductSpinner(Ad ad) {
        try {
            // Preselect only while getClickedItemSpinner is null, so filling the form from an ad
            // never overrides a choice the user already made. The other select methods follow the
            // same rule.
            if (spinnersList.get("product") != null &&
                    spinnersList.get("product").getSpinnerObject() != null &&
                    spinnersList.get("product").getClickedItemSpinner() == null) {
                spinnersList.get("product").getSpinnerObject().setSelection(spinnersList.get("product").getSpinnerObject().getPosition(new ObjectItem<>(ad.getProduct().getModel())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectProductSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            // Spinner selection touches views, so it is posted to the UI thread. Nothing happens
            // once the fragment is detached.
            getActivity().runOnUiThread(() -> {
                selectProductSpinner(ad);
            });
        }
    }

    private static void selectCitySpinner(Ad ad) {
        try {
            if (spinnersList.get("city") != null &&
                    spinnersList.get("city").getSpinnerObject() != null &&
                    spinnersList.get("city").getClickedItemSpinner() == null) {
                List<Object> objects = spinnersList.get("city").getListDataToPopulateSpinner();
                if (objects != null)
                    for (int j = 0; j < objects.size(); j++) {
                        // The city is matched by scanning the list and comparing names
                        // case-insensitively. Entries that are not a City, or have no name, are
                        // skipped. The first match wins and ends the search.
                        if (((ObjectItem) objects.get(j)).item instanceof City &&  ((City) ((ObjectItem) objects.get(j)).item).getName()!=null
                                && ((City) ((ObjectItem) objects.get(j)).item).getName().equalsIgnoreCase(ad.getCity().getName())) {
                            spinnersList.get("city").getSpinnerObject().setSelection(j);
                            return;
                        }
                    }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectCitySpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectCitySpinner(ad);
            });
        }
    }

    private static void selectLocationSpinner(Ad ad) {
        try {
            if (spinnersList.get("location") != null && spinnersList.get("location").getSpinnerObject() != null && spinnersList.get("location").getClickedItemSpinner() == null) {
                spinnersList.get("location").getSpinnerObject().setSelection(spinnersList.get("location").getSpinnerObject().getPosition(new ObjectItem<>(ad.getLocation().getName())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectLocationSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectLocationSpinner(ad);
            });
        }
    }

    private static void selectServiceTypeSpinner(Ad ad) {
        try {
            if (spinnersList.get("serviceType") != null && spinnersList.get("serviceType").getSpinnerObject() != null && spinnersList.get("serviceType").getClickedItemSpinner() == null) {
                spinnersList.get("serviceType").getSpinnerObject().setSelection(spinnersList.get("serviceType").getSpinnerObject().getPosition(new ObjectItem<>(ad.getServiceType().getName())));
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private void selectServiceTypeSpinnerOnUi(Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceTypeSpinner(ad);
            });
        }
    }

    private static void selectCategorySpinner(final int sufix, AdsSwapps ads, Ad ad) {
        try {
            // The key is the prefix, then sufixUnderscore, then the row suffix, so each swap row
            // has its own spinner models. Brand, model, service and service type below use the
            // same pattern.
            if (spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.KATEGORIJA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null) {
                    if (textViewModel.getClickedItemSpinner() == null) {
                        textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getCategory().getTitle())));
                    }
                    // A new swap row is added only while this suffix differs from the swap count.
                    // If suffixes run from 1, three swaps give rows for suffixes 1 and 2, and
                    // suffix 3 adds none. The row is added even when the user already picked this
                    // category.
                    if (sufix != ad.getAdsSwapps().size()) {
                        // More swaps follow: add another swap row
                        SpinnerDodajOglasGenerator.dodaj_jos_model_relative.performClick();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectCategorySpinnerOnUi(int i, AdsSwapps ads, Ad ad) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectCategorySpinner(i, ads, ad);
            });
        }
    }

    private static void selectBrandSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.PROIZVODJAC + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getBrand().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectBrandSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectBrandSpinner(i, ads);
            });
        }
    }

    private static void selectModelSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.MODEL + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getProduct().getModel())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectModelSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectModelSpinner(i, ads);
            });
        }
    }

    private static void selectServiceSpinner(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.SERVICE + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.SERVICE + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getService().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectServiceSpinnerOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceSpinner(i, ads);
            });
        }
    }

    /**
     * This sets the service type for one swap row. selectServiceTypeSpinner sets the ad's own
     * "serviceType" spinner.
     */
    private static void selectServiceTypeForSwapp(final int sufix, AdsSwapps ads) {
        try {
            if (spinnersList.get(SpinnerDodajOglasGenerator.TIP_SERVISA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix) != null) {
                TextViewModel textViewModel = spinnersList.get(SpinnerDodajOglasGenerator.TIP_SERVISA + SpinnerDodajOglasGenerator.sufixUnderscore + sufix);
                if (textViewModel != null && textViewModel.getClickedItemSpinner() == null) {
                    textViewModel.getSpinnerObject().setSelection(textViewModel.getSpinnerObject().getPosition(new ObjectItem<>(ads.getServiceType().getName())));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    private void selectServiceTypeForSwappOnUi(int i, AdsSwapps ads) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                selectServiceTypeForSwapp(i, ads);
            });
        }
    }


    /**
     * Mark EditText fields
     */
    private void markForgottenEditText(EditTextModel tvCurrentData){
        try {
            // Highlight the field's row in red
            ((ViewGroup) tvCurrentData.getEditText().getParent().getParent()).setBackgroundColor(getResources().getColor(R.color.bubble_drawer_red));
            tvCurrentData.getLabelaTextView().setTextColor(Color.WHITE);
            // setPadding takes raw pixels, so this indent changes with screen density.
            tvCurrentData.getLabelaTextView().setPadding(20, 0, 0, 0);
            if (tvCurrentData.getField().isRequired()) {
                // Required fields get the inverted mandatory star so it stays visible on the red
                // background.
                tvCurrentData.getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory_invert, 0);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }
}
