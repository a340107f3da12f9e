package me.syviria.android.app.fragments.dodajNoviOglas;
import android.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.accommodationUnits.AccommodationUnit;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Create new listing - dodaj novi oglas
 */
public class DodajNoviOglasFragment extends Fragment implements DodajNoviOglasFragmentPresenter.View,
        DodavanjeSlikaNaOglasGridAdapter.OnStartDragListener {

    /**
     * These static maps are shared by all instances and keyed by field name, so a later put
     * replaces the earlier entry. A replaced key keeps its first insertion position.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();

    ListingAdapter listingAdapter;
    @BindView(R.id.filteri_container_linear)
    LinearLayout filteri_container_linear;

    private LayoutInflater layoutInflater;

    List<City> cities;

    List<AccommodationUnit> accommodationUnits;

    Map<String, String> periodLabels;

    PopupManager.GetImageCallback getImageCallback;

    long codeTimestamp;

    boolean isEdit;
    /**
     * Each watcher has a fixed negative integer key and fetches itself by that key to detach while
     * rewriting text. Every field therefore needs a distinct key; a shared key would detach the
     * wrong watcher.
     */
    private HashMap<Integer, TextWatcher> watchers;

    /**
     * Builds the price-type selector and the inputs for the active addons priceRange,
     * partnerPriceDiscount and priceFrom. It returns without changes when active addons are null
     * or the fragment has no activity. Any exception is logged; watchers and editTextList entries
     * registered before it stay in place, and the views are attached only at the end.
     */
    public void checkAddonsForPrice() {
        try {

            if (StorageManager.getInstance().getUserData().getActiveAddons() == null || getActivity() == null)
                return;
            LinearLayout addonsForPricesLinearLayout = new LinearLayout(getActivity());
            addonsForPricesLinearLayout.setOrientation(LinearLayout.VERTICAL);

            // Keys here must match the vrstePopoa entries exactly, since the selector looks up the
            // chosen item's value. The retail entry is always present and always first.
            HashMap<String, VoidFunction> mapActions = new HashMap<>();
            LinkedList<String> vrstePopoa = new LinkedList<>();
            vrstePopoa.add("Maloprodajna cijena");
            mapActions.put("Maloprodajna cijena", () -> {
                addonsForPricesLinearLayout.setVisibility(View.GONE);
            });

            // Each label check has its own try, so a failing addon is logged and skipped without
            // stopping the others.
            for (Addon addon : StorageManager.getInstance().getUserData().getActiveAddons()) {


                try {
                    if ("priceRange".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Cijena od-do");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.from);
                        // setRawInputType only changes the keyboard, so other characters can still
                        // arrive, for example by paste. The watcher catches text that does not
                        // parse.
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                        EditText editTextToView = (EditText) rootViewEditText.findViewById(R.id.to);
                        editTextToView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        EditTextModel editTextModel = new EditTextModel();
                        EditTextRangeModel model = new EditTextRangeModel();
                        model.setEditTextRangeFrom(editTextFromView);
                        model.setEditTextRangeTo(editTextToView);
                        editTextModel.setEditTextRangeModel(model);
                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);


                        TextView mjTextViewFade = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_left);
                        TextView mjTextTo = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_right);
                        mjTextViewFade.setVisibility(View.VISIBLE);
                        mjTextViewFade.setText("€");
                        mjTextTo.setVisibility(View.VISIBLE);
                        mjTextTo.setText("€");


                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        // Above 15 characters only the last character is dropped,
                                        // and the rewrite runs detached, so a 20-character paste
                                        // stays at 19. In this branch commas become dots, while
                                        // the branch below strips them.
                                        if (value.length() > 15) {
                                            // The watcher detaches itself before setText and
                                            // reattaches after, because setText would otherwise
                                            // call afterTextChanged again on its own output. It
                                            // finds itself through the key it was stored under, so
                                            // this key must match the put below.
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            // Commas are dropped, not read as decimal marks:
                                            // "1,250" becomes 1250.
                                            value = value.replaceAll(",", "");
                                            // A single dot at the end, as in "12.", is kept as
                                            // typed so the user can go on to the decimals.
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            // A second dot typed at the end, as in "1.5.", is
                                            // removed before parsing.
                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            // The count includes the dot: "1.234" gives 5 - 1 = 4,
                                            // which is over 3, so the value is cut to "1.23".
                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            // Negative input is stored as its absolute value: "-5"
                                            // becomes 5.
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);

                                            // "#.##" drops trailing zeros and a dot with nothing
                                            // after it: 1.50 gives "1.5" and 2.0 gives "2".
                                            // DecimalFormat follows the default locale, which may
                                            // use a comma as decimal mark, so commas are turned
                                            // back into dots.
                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                        }
                                    } catch (Exception e) {
                                        // After the failure is logged, the last character is
                                        // removed only when the text is longer than two characters
                                        // and its last two characters do not parse as an integer.
                                        // "12a" becomes "12", while a two-character value such as
                                        // "1-" stays as typed.
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-590));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-590));
                                        }
                                    }


                                    // setText leaves the cursor at the start, so after every
                                    // rewrite it is moved to the end.
                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                }
                            }
                        };
                        // The watcher is stored before it is attached, since it looks itself up
                        // under this key when it detaches.
                        watchers.put(-590, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-590));

                        // The "to" field follows the same input rules as the "from" field, under
                        // its own key.
                        TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                            editTextToView.setSelection(editTextToView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0) {
                                                myVal = myVal * (-1);
                                            }


                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            editTextToView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextToView.removeTextChangedListener(watchers.get(-509));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-509));
                                        }
                                    }


                                    editTextToView.setSelection(editTextToView.getText().toString().length());
                                }
                            }
                        };
                        watchers.put(-509, TW);
                        editTextToView.addTextChangedListener(watchers.get(-509));


                        // The entry is stored under the addon label, replacing any earlier entry
                        // with that key in the shared map.
                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrstePopoa.add("Cijena od-do");
                        // Choosing this type hides the container and this addon's inputs.
                        mapActions.put("Cijena od-do", () -> {
                            addonsForPricesLinearLayout.setVisibility(View.GONE);
                            rootViewEditText.findViewById(R.id.from).setVisibility(View.GONE);
                            rootViewEditText.findViewById(R.id.to).setVisibility(View.GONE);

                        });
                        // The addon has already matched, so the remaining label checks are
                        // skipped.
                        continue;
                    }

                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                    continue;
                }


                try {
                    if ("partnerPriceDiscount".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Cijena uz Popust Karticu");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.from);
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                        EditText editTextToView = (EditText) rootViewEditText.findViewById(R.id.to);
                        editTextToView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        EditTextModel editTextModel = new EditTextModel();
                        EditTextRangeModel model = new EditTextRangeModel();
                        // Hints are emptied; the unit labels set below mark the fields instead.
                        editTextFromView.setHint("");
                        editTextToView.setHint("");
                        model.setEditTextRangeFrom(editTextFromView);
                        model.setEditTextRangeTo(editTextToView);
                        editTextModel.setEditTextRangeModel(model);
                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);


                        TextView mjTextViewFade = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_left);
                        TextView mjTextTo = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_right);
                        mjTextViewFade.setVisibility(View.VISIBLE);
                        // The left field is a percentage and the right field a price in euro.
                        mjTextViewFade.setText("%");
                        mjTextTo.setVisibility(View.VISIBLE);
                        mjTextTo.setText("€");


                        // This is the percent field of the discount. It follows the range-field
                        // input rules, adds the 99 cap and recalculates the linked price field.
                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);

                                            // The percentage is capped at 99, so the derived price
                                            // stays above zero: 150 becomes 99, giving price * 1 /
                                            // 100.
                                            if (myVal > 99)
                                                myVal = 99;
                                            // The linked price is recalculated only when the price
                                            // field has text. If oldPrice does not parse, price is
                                            // used. If price does not parse, the failure is
                                            // swallowed and "to" keeps its old value.
                                            if (editTextList.get("price") != null && editTextList.get("price").getEditText() != null &&
                                                    editTextList.get("price").getEditText().getText() != null &&
                                                    !editTextList.get("price").getEditText().getText().toString().isEmpty()) {
                                                try {
                                                    double priceValue = Double.parseDouble(editTextList.get("price").getEditText().getText().toString());
                                                    if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null &&
                                                            editTextList.get("oldPrice").getEditText().getText() != null &&
                                                            !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty())
                                                        try {
                                                            priceValue = Double.parseDouble(editTextList.get("oldPrice").getEditText().getText().toString());
                                                        } catch (Exception ex) {
                                                            //not number
                                                        }
                                                    // The "to" watcher is detached for this write, so
                                                    // its reverse calculation does not run and overwrite
                                                    // the percent being typed.
                                                    editTextToView.removeTextChangedListener(watchers.get(-508));
                                                    DecimalFormat df = new DecimalFormat("#.##");
                                                    // Sets the "to" field to the price after the
                                                    // discount percent. The base is oldPrice when it has
                                                    // text that parses, otherwise price. Example: price
                                                    // 200 with oldPrice empty and 15 entered gives 200 *
                                                    // 85 / 100 = 170; with oldPrice 250 it gives 212.5.
                                                    editTextToView.setText(df.format((priceValue * (100 - myVal)) / 100).replaceAll(",", "."));
                                                    editTextToView.addTextChangedListener(watchers.get(-508));
                                                } catch (Exception eee) {

                                                }
                                            }

                                            // The percent field is rewritten with the capped
                                            // value, so "150" is shown as "99".
                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-580));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-580));
                                        }
                                    }


                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                } else {
                                    // Clearing the percent clears the linked price, with that
                                    // field's watcher detached for the write.
                                    editTextToView.removeTextChangedListener(watchers.get(-508));
                                    editTextToView.setText("");
                                    editTextToView.addTextChangedListener(watchers.get(-508));
                                }
                            }
                        };
                        watchers.put(-580, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-580));

                        // This is the price field of the discount. It follows the same input rules
                        // and recalculates the percent field.
                        TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                            editTextToView.setSelection(editTextToView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0) {
                                                myVal = myVal * (-1);
                                            }
                                            if (editTextList.get("price") != null && editTextList.get("price").getEditText() != null &&
                                                    editTextList.get("price").getEditText().getText() != null &&
                                                    !editTextList.get("price").getEditText().getText().toString().isEmpty()) {
                                                try {
                                                    double priceValue = Double.parseDouble(editTextList.get("price").getEditText().getText().toString());
                                                    if (editTextList.get("oldPrice") != null && editTextList.get("oldPrice").getEditText() != null &&
                                                            editTextList.get("oldPrice").getEditText().getText() != null &&
                                                            !editTextList.get("oldPrice").getEditText().getText().toString().isEmpty())
                                                        try {
                                                            priceValue = Double.parseDouble(editTextList.get("oldPrice").getEditText().getText().toString());
                                                        } catch (Exception ex) {
                                                            //not number
                                                        }
                                                    // A price above the base is lowered to one below it,
                                                    // so the percentage stays positive. Example: base
                                                    // 200 and 250 entered gives 199, which shows as
                                                    // "0.5".
                                                    if (myVal > priceValue)
                                                        myVal = priceValue - 1;
                                                    // Detaching the percent watcher stops it from
                                                    // recalculating this price field from the rounded
                                                    // percent.
                                                    editTextFromView.removeTextChangedListener(watchers.get(-580));
                                                    DecimalFormat df = new DecimalFormat("#.##");
                                                    // Percentage = 100 - to / base * 100, with the same
                                                    // base rule as the percent watcher. Example: base
                                                    // 200 and 150 entered gives 100 - 75 = 25.
                                                    editTextFromView.setText(df.format(100 - ((myVal / priceValue) * 100)).replaceAll(",", "."));
                                                    editTextFromView.addTextChangedListener(watchers.get(-580));
                                                } catch (Exception eee) {

                                                }
                                            }

                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            // The lowered value is written back here, so 250 is
                                            // shown as 199.
                                            editTextToView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextToView.removeTextChangedListener(watchers.get(-508));
                                            value = value.substring(0, value.length() - 1);
                                            editTextToView.setText(value.replaceAll(",", "."));
                                            editTextToView.addTextChangedListener(watchers.get(-508));
                                        }
                                    }


                                    editTextToView.setSelection(editTextToView.getText().toString().length());
                                } else {
                                    // Clearing the price clears the linked percent, with that
                                    // field's watcher detached for the write.
                                    editTextFromView.removeTextChangedListener(watchers.get(-580));
                                    editTextFromView.setText("");
                                    editTextFromView.addTextChangedListener(watchers.get(-580));
                                }

                            }
                        };
                        watchers.put(-508, TW);
                        editTextToView.addTextChangedListener(watchers.get(-508));


                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrstePopoa.add("Cijena uz Popust Karticu");
                        mapActions.put("Cijena uz Popust Karticu", () -> {
                            addonsForPricesLinearLayout.setVisibility(View.GONE);
                            rootViewEditText.findViewById(R.id.from).setVisibility(View.GONE);
                            rootViewEditText.findViewById(R.id.to).setVisibility(View.GONE);

                        });
                        continue;
                    }
                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                    continue;
                }

                try {
                    if ("priceFrom".equals(addon.getAction().getLabel())) {
                        View rootViewEditText = layoutInflater.inflate(R.layout.item_filter_dodaj_oglas_edittext_komponenta, null);

                        TextView editTextLabel = (TextView) rootViewEditText.findViewById(R.id.labela);
                        editTextLabel.setText("Već od");
                        editTextLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);

                        EditText editTextFromView = (EditText) rootViewEditText.findViewById(R.id.value);
                        editTextFromView.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editTextFromView.setHint("");


                        EditTextModel editTextModel = new EditTextModel();

                        editTextModel.setViewEditText(rootViewEditText);
                        editTextModel.setParentView(rootViewEditText);
                        editTextModel.setEditText(editTextFromView);


                        TextView mjTextViewFade = (TextView) rootViewEditText.findViewById(R.id.merna_jedinica_txt);
                        mjTextViewFade.setVisibility(View.VISIBLE);
                        mjTextViewFade.setText("€");

                        // The single "Već od" field follows the same input rules as the range
                        // fields.
                        TextWatcher TW = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s != null && s.toString() != null && s.toString().length() != 0) {
                                    String value = s.toString();
                                    try {
                                        if (value.length() > 15) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                            editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                            return;
                                        } else {
                                            value = value.replaceAll(",", "");
                                            if (value.endsWith(".") && value.indexOf(".") == value.length() - 1) {
                                                return;
                                            }


                                            if (value.endsWith(".")) {
                                                value = value.substring(0, value.length() - 1);
                                            }

                                            int decimals = -1;
                                            if (value.indexOf(".") != -1) {
                                                decimals = value.length() - value.indexOf(".");
                                            }

                                            if (decimals > 3) {
                                                value = value.substring(0, value.indexOf(".") + 3);
                                            }
                                            double myVal = Double.parseDouble(value);
                                            if (myVal < 0)
                                                myVal = myVal * (-1);


                                            DecimalFormat df = new DecimalFormat("#.##");
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            editTextFromView.setText(df.format(myVal).replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                                        try {
                                            if (value.length() > 2) {
                                                Integer.parseInt(value.substring(value.length() - 2));
                                            }
                                        } catch (Exception pp) {
                                            editTextFromView.removeTextChangedListener(watchers.get(-550));
                                            value = value.substring(0, value.length() - 1);
                                            editTextFromView.setText(value.replaceAll(",", "."));
                                            editTextFromView.addTextChangedListener(watchers.get(-550));
                                        }
                                    }


                                    editTextFromView.setSelection(editTextFromView.getText().toString().length());
                                }
                            }
                        };
                        watchers.put(-550, TW);
                        editTextFromView.addTextChangedListener(watchers.get(-550));


                        editTextList.put(addon.getAction().getLabel(), editTextModel);
                        addonsForPricesLinearLayout.addView(rootViewEditText);
                        vrstePopoa.add("Već od");
                        mapActions.put("Već od", () -> {
                            addonsForPricesLinearLayout.setVisibility(View.GONE);
                            rootViewEditText.findViewById(R.id.value).setVisibility(View.GONE);
                        });

                    }

                } catch (Exception ex) {
                    LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
                }


            }
            // Only the retail entry is present when no addon matched; then neither the selector
            // nor the container is added.
            if (mapActions.size() == 1)
                return;

            View rootViewSpinner = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);

            TextView spinnerLabel = (TextView) rootViewSpinner.findViewById(R.id.labela);
            PopupTextView spinnerItemsView = (PopupTextView) rootViewSpinner.findViewById(R.id.spinner);

            spinnerLabel.setText("Vrtsta cijene");

            if (rootViewSpinner.getParent() != null) {
                ((ViewGroup) rootViewSpinner.getParent()).removeView(rootViewSpinner);
            }
            TextViewModel textViewModel = new TextViewModel();
            textViewModel.setSpinnerObject(spinnerItemsView);
            textViewModel.setViewSpinner(rootViewSpinner);
            textViewModel.setParentView(rootViewSpinner);

            spinnerItemsView.setItems(SelectView.toObjectItemArray(vrstePopoa));
            spinnerItemsView.setCloseOnSelect(true);
            // This listener runs after the method has returned, outside its try, so its failures
            // are not caught there. It expects editTextList to hold "price", "oldPrice",
            // "price_In_Francize" and "oldPrice_In_Francize"; a missing key throws
            // NullPointerException.
            spinnerItemsView.setOnItemSelectedListenerNoSelect((view, item, position2) -> {
                if (mapActions.containsKey(item.getItemValue())) {
                    mapActions.get(item.getItemValue()).run();
                    // The retail type zeros all four price fields and shows the old price fields.
                    // Any other type hides them and labels oldPrice "Cijena iz kataloga".
                    if ("Maloprodajna cijena".equals(item.getItemValue())) {
                        ((TextView) editTextList.get("price").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Maloprodajna cijena");
                        editTextList.get("price").getEditText().setText(0 + "");
                        editTextList.get("price_In_Francize").getEditText().setText(0 + "");

                        ((TextView) editTextList.get("oldPrice").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Staru cijena");
                        editTextList.get("oldPrice").getEditText().setText(0 + "");
                        editTextList.get("oldPrice_In_Francize").getEditText().setText(0 + "");

                        editTextList.get("oldPrice").getViewEditText().setVisibility(View.VISIBLE);
                        editTextList.get("oldPrice_In_Francize").getViewEditText().setVisibility(View.VISIBLE);

                    } else {
                        ((TextView) editTextList.get("price").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Maloprodajna cijena");
                        ((TextView) editTextList.get("oldPrice").getViewEditText().getRootView().findViewById(R.id.labela)).setText("Cijena iz kataloga");

                        editTextList.get("oldPrice").getViewEditText().setVisibility(View.GONE);
                        editTextList.get("oldPrice_In_Francize").getViewEditText().setVisibility(View.GONE);
                    }
                }
            });

            // The selector starts on the retail entry.
            spinnerItemsView.select(spinnerItemsView.getPosition(new ObjectItem<>("Maloprodajna cijena")));
            spinnersList.put("vrstaCijene", textViewModel);

            // The selector goes before the last two children. With fewer than two children the
            // index is negative, addView throws, and the exception is logged with nothing
            // attached. The container is appended after all existing children.
            filteri_container_linear.addView(rootViewSpinner, filteri_container_linear.getChildCount() - 2);
            filteri_container_linear.addView(addonsForPricesLinearLayout);


        } catch (Exception ex) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(ex);
        }

    }

    /**
     * A parameterless action with no result, used for the per-type entries in mapActions.
     */
    private interface VoidFunction {
        void run();
    }
}
