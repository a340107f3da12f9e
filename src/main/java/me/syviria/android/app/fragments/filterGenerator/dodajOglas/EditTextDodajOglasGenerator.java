/*
 * Builds one labelled text-input row for an ad form from a server-supplied Field and appends it to
 * a LinearLayout, choosing the label, keyboard, unit text and formatting from the field's type.
 * Shared state lives in two static maps on DodajNoviOglasFragment, editTextList and
 * dependEditTextList, where each row's EditTextModel is registered under its specification id or
 * its field type; watchers and resetForgotten later read those maps to find other rows. Numeric
 * rows get a TextWatcher that normalises every edit and rewrites the text. That watcher is also
 * stored in the singleton's watchers map, so it can detach and reattach itself around its own
 * setText calls. Because the generator is a process-wide singleton, those entries persist across
 * forms until clear() drops the instance.
 */
package me.syviria.android.app.fragments.filterGenerator.dodajOglas;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.dodajNoviOglas.DodajNoviOglasFragment;
import me.syviria.android.app.fragments.pretraga.PrikazMultiselektDialogaAdapter;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.OglasResponse.list.SpecificationDepend;
import me.syviria.android.app.server.model.dodajOglas.Field;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.Option;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

/**
 * Instances are only reachable through getInstance, so every form built between two clear() calls
 * shares one watchers map.
 */
public class EditTextDodajOglasGenerator {

    /**
     * Passed to the logger from the outer catch in kreirajNoviEditText.
     */
    public static final String TAG = EditTextDodajOglasGenerator.class.getSimpleName();

    /**
     * Created lazily by getInstance and discarded by clear.
     */
    private static EditTextDodajOglasGenerator instance;

    private PrikazMultiselektDialogaAdapter prikazMultiselektDialogaAdapter;

    private List<Option> listaOpcija = new ArrayList<>();

    /**
     * Maps a key to the reformatting TextWatcher installed on a numeric row: the specification id
     * for specification rows, or the fixed keys -500, -104253, -150423 and -1000 for the price,
     * daily, monthly and old-price rows. Each watcher reads its own entry back at run time, so a
     * later row registered under the same key replaces the entry that the earlier row's watcher
     * detaches and reattaches.
     */
    private HashMap<Integer, TextWatcher> watchers;

    /**
     * Private, so instances come only from getInstance; starts with an empty watcher map.
     */
    private EditTextDodajOglasGenerator() {
        watchers = new HashMap<>();
    }

    /**
     * Returns the shared generator, creating it on first use or after clear(); the same watchers
     * map therefore serves every row built until clear() runs.
     */
    public static EditTextDodajOglasGenerator getInstance() {

        if (null == instance) {
            instance = new EditTextDodajOglasGenerator();
        }

        return instance;
    }

    /**
     * Inflates one row, configures it by field.getType(), registers its EditTextModel in
     * DodajNoviOglasFragment's maps and appends it to linearLayout; a null type, or a
     * specification field without a specification, adds nothing. An exception anywhere in the
     * setup is logged and the row is not added, which also covers an empty title or type reaching
     * substring(0, 1). The activity is captured by the watchers for resources and logging.
     */
    public void kreirajNoviEditText(
        Field field,
        LayoutInflater inflater,
        LinearLayout linearLayout,
        Activity activity) {


        try {
            // Inflated without a parent and attached only at the end through linearLayout.addView;
            // the same view is stored as both the model's row view and its parent view.
            View viewEditText = inflater.inflate(R.layout.item_filter_dodaj_oglas_edittext_komponenta, null);

            TextView labelaTextView = (TextView) viewEditText.findViewById(R.id.labela);
            final EditText editText = (EditText) viewEditText.findViewById(R.id.value);
            TextView mernaJedinicaTextView = (TextView) viewEditText.findViewById(R.id.merna_jedinica_txt);

            // The model bundles the row's views with its Field; it is what editTextList hands to
            // resetForgotten and to the dependent-value updates run by other rows' watchers.
            EditTextModel editTextModel = new EditTextModel();
            editTextModel.setViewEditText(viewEditText);
            editTextModel.setEditText(editText);
            editTextModel.setField(field);
            editTextModel.setParentView(viewEditText);
            editTextModel.setLabelaTextView(labelaTextView);

            // Required fields get the star on the label's right; the price, daily and monthly
            // branches set it again regardless of isRequired, and the oldPrice branch clears it.
            if (field.isRequired()) {
                labelaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
            }

            // Any edit clears the row's highlight through resetForgotten, which finds the row by
            // the EditText's tag. Each branch sets the tag before it sets any text, and
            // specification tags are Integer ids whose toString matches the String.valueOf keys in
            // editTextList. This watcher is never detached, so it also runs when the numeric
            // watchers rewrite the text.
            editText.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        resetForgotten(editText.getTag().toString(), activity);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
            );

            // Default text keyboard; the specification and price branches replace it with numeric
            // input types.
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            // With no type nothing is configured and the inflated row is never added.
            if (field.getType() != null) {
                if (field.getType().equalsIgnoreCase("specification")) {

                    // Returning here skips both registration and addView, so the row is dropped.
                    if (field.getSpecification() == null) return;

                    // Upper-cases only the first character, e.g. 'year' becomes 'Year'; an empty
                    // title throws and ends in the outer catch.
                    labelaTextView.setText(field.getSpecification().getTitle().substring(0, 1).toUpperCase() + field.getSpecification().getTitle().substring(1));

                    editTextModel.setEditTextName(field.getSpecification().getTitle());
                    // The Integer specification id is the tag that resetForgotten and the
                    // editTextList keys depend on.
                    editText.setTag(field.getSpecification().getId());
                    editText.setHint(field.getSpecification().getPlaceholder());

                    // The default value is written after the tag is set, so the reset watcher can
                    // resolve it; the numeric watcher is attached later and does not reformat this
                    // initial text.
                    if (field.getSpecification().getDefaultValue() != null) {
                        editText.setText(field.getSpecification().getDefaultValue());
                    }

                    // If 'letters' or 'characters' appear among the allowed characters, the text
                    // keyboard stays. Otherwise 'rational' takes precedence over 'natural' or
                    // 'numbers', giving a decimal keypad rather than an integer one. Only these
                    // two numeric cases get the reformatting watcher below.
                    boolean dozvoliSamoNumerickeVrijednosti = false;

                    if (!field.getSpecification().getAllowedCharacters().contains("letters") &&
                        !field.getSpecification().getAllowedCharacters().contains("characters")) {
                        if (field.getSpecification().getAllowedCharacters().contains("rational")) {
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            dozvoliSamoNumerickeVrijednosti = true;
                        } else if (field.getSpecification().getAllowedCharacters().contains("natural") ||
                                   field.getSpecification().getAllowedCharacters().contains("numbers")) {
                            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                            dozvoliSamoNumerickeVrijednosti = true;
                        }
                    }

                    // Integer and decimal specification rows share one watcher; the 'rational'
                    // checks inside it pick the formatting.
                    if (dozvoliSamoNumerickeVrijednosti) {
                        // Normalises each edit in order: caps the length, strips commas, strips
                        // dots unless rational, handles a trailing dot, keeps at most two decimals
                        // and drops the sign. It then rewrites the text and finally pushes scaled
                        // values into dependent rows.
                        TextWatcher textWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                // Empty text is left alone, so clearing the field neither
                                // reformats it nor updates dependents.
                                if (s == null || s.toString() == null || s.toString().length() == 0) return;

                                String string = s.toString();

                                try {

                                    // Text longer than 15 characters loses its last character. The
                                    // watcher is detached around setText so the rewrite does not
                                    // re-enter afterTextChanged, and the early return skips
                                    // dependent updates for this edit.
                                    if (string.length() > 15) {
                                        editText.removeTextChangedListener(watchers.get(field.getSpecification().getId()));
                                        editText.setText(string.substring(0, string.length() - 1));
                                        editText.addTextChangedListener(watchers.get(field.getSpecification().getId()));
                                        editText.setSelection(editText.getText().toString().length());
                                        return;
                                    }

                                    // Commas are removed rather than converted, so '1,234' is read
                                    // as 1234.
                                    string = string.replaceAll(",", "");

                                    // For integer-only specifications dots are dropped too, so
                                    // '1.5' becomes 15.
                                    if (!field.getSpecification().getAllowedCharacters().contains("rational")) {
                                        string = string.replaceAll("\\.", "");
                                    }

                                    // A single dot at the very end, e.g. '12.', means a decimal is
                                    // still being typed, so the text is left untouched. With
                                    // another dot earlier, e.g. '1.2.', only the trailing dot is
                                    // dropped, giving '1.2'.
                                    if (string.endsWith(".") && string.indexOf(".") == string.length()-1) {
                                        return;
                                    } else if (string.endsWith(".")) {
                                        string = string.substring(0, string.length() - 1);
                                    }

                                    // Counts the first dot plus everything after it, or -1 without
                                    // a dot; e.g. '12.345' gives 6 - 2 = 4.
                                    int brojZadnjihDecimala = string.indexOf(".") != -1 ? string.length() - string.indexOf(".") : -1;

                                    // More than two characters after the dot are cut to two:
                                    // '12.345' keeps indexOf + 3 = 5 characters, '12.34'. This
                                    // truncates rather than rounds.
                                    if (brojZadnjihDecimala > 3) {
                                        string = string.substring(0, string.indexOf(".") + 3);
                                    }

                                    // Throws for leftovers such as '1.2.3', which the step above
                                    // cut to '1.2.', and control then passes to the catch below.
                                    double myDouble = Double.parseDouble(string);

                                    // parseDouble accepts a leading minus, so the sign is dropped
                                    // here: '-5' becomes 5.
                                    if (myDouble < 0) {
                                        myDouble *= -1;
                                    }

                                    // Rational values go through Utils.parsePriceDouble and others
                                    // are truncated by the int cast, so 7.9 shows as 7. A value
                                    // above Integer.MAX_VALUE, possible with 15 digits, becomes
                                    // 2147483647 through the cast. The detach and reattach pair
                                    // keeps this rewrite from re-entering the watcher.
                                    editText.removeTextChangedListener(watchers.get(field.getSpecification().getId()));
                                    editText.setText(field.getSpecification().getAllowedCharacters().contains("rational") ? Utils.parsePriceDouble(myDouble) : String.valueOf((int)myDouble));
                                    editText.addTextChangedListener(watchers.get(field.getSpecification().getId()));

                                    // For each dependent entry with a positive getDependent(), the
                                    // depend map for this specification id is walked. The work
                                    // uses only this specification's id, so it repeats identically
                                    // once per qualifying entry.
                                    Specification specification = field.getSpecification();
                                    if (specification.getDependents() != null && !specification.getDependents().isEmpty()) {
                                        for (SpecificationDepend specificationDepend : specification.getDependents()) {
                                            if (specificationDepend.getDependent() > 0 && DodajNoviOglasFragment.depend.get(specification.getId()) != null) {
                                                // Each key is a string list whose first element is
                                                // read as a multiplier; each value maps a relation
                                                // name to a list of target objects.
                                                HashMap<List<String>, HashMap<String, List<Object>>> depend = DodajNoviOglasFragment.depend.get(specification.getId());

                                                for (List<String> key : depend.keySet()) {
                                                    if (key != null) {
                                                        double result;
                                                        try {
                                                            // A key whose first element is not a number is
                                                            // logged and skipped, while the remaining keys still
                                                            // apply.
                                                            result = Double.parseDouble(key.get(0));
                                                        } catch (Exception e) {
                                                            LogUtil.printExceptions(e);
                                                            continue;
                                                        }
                                                        HashMap<String, List<Object>> stringListHashMap = depend.get(key);
                                                        for (String dependObject : stringListHashMap.keySet()) {
                                                            // Only the 'same' relation, matched
                                                            // case-insensitively, is acted on; other relation
                                                            // names are ignored here.
                                                            if (dependObject.equalsIgnoreCase("same")) {
                                                                List<Object> list = stringListHashMap.get(dependObject);
                                                                if (list != null) {
                                                                    for (Object o : list) {
                                                                        // Targets are handled in list order, and the loop
                                                                        // stops at the first non-Specification element, so
                                                                        // entries after it are not updated.
                                                                        if (o instanceof Specification) {
                                                                            Specification specifikacija = (Specification) o;
                                                                            // Targets whose row is not registered in
                                                                            // editTextList are skipped.
                                                                            EditTextModel editTextModel1 = DodajNoviOglasFragment.editTextList.get(String.valueOf(specifikacija.getId()));

                                                                            if (editTextModel1 == null) continue;

                                                                            if (editTextModel1.getEditText() != null) {
                                                                                editTextModel1.getEditText().removeTextChangedListener(watchers.get(specifikacija.getId()));
                                                                                // The target gets this value times the multiplier.
                                                                                // For example, 3 with multiplier 0.5 gives 1.5: a
                                                                                // rational target shows '1.5' through '#.##' with
                                                                                // Locale.ROOT (dot separator, at most two decimals),
                                                                                // and any other target shows '1' after the int cast.
                                                                                // The target's own numeric watcher is detached, so
                                                                                // this write is not reformatted or cascaded; it is
                                                                                // reattached only if one exists.
                                                                                editTextModel1.getEditText().setText(specifikacija.getAllowedCharacters().contains("rational") ? new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ROOT)).format(myDouble * result) : String.valueOf((int)(myDouble * result)));
                                                                                if (watchers.get(specifikacija.getId()) != null) {
                                                                                    editTextModel1.getEditText().addTextChangedListener(watchers.get(specifikacija.getId()));
                                                                                }
                                                                            }
                                                                        } else {
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                } catch (Exception ex) {

                                    // Logs the failure, then parses the last two characters as a
                                    // test. If they are not an integer, as with '1.2.' ending in
                                    // '2.', the last character is dropped, leaving '1.2'. Text of
                                    // two characters or fewer, or text ending in two digits, stays
                                    // as it is.
                                    LogUtil.printExceptions(ex);

                                    try {

                                        if (string.length() > 2) {
                                            int brojZadnjihDecimala = Integer.parseInt(string.substring(string.length() - 2));
                                        }

                                    } catch (Exception ignored) {
                                        editText.removeTextChangedListener(watchers.get(field.getSpecification().getId()));
                                        editText.setText(string.substring(0, string.length() - 1));
                                        editText.addTextChangedListener(watchers.get(field.getSpecification().getId()));
                                    }
                                }

                                // The caret is moved to the end after every pass that reaches
                                // here, so typing continues after the last character; the early
                                // returns skip this.
                                editText.setSelection(editText.getText().toString().length());
                            }
                        };

                        // Stored before it is attached so the watcher's own remove and add calls
                        // find it under the specification id; another row with the same id would
                        // overwrite this entry.
                        watchers.put(field.getSpecification().getId(), textWatcher);
                        editText.addTextChangedListener(watchers.get(field.getSpecification().getId()));
                    }

                    // The unit label is hidden when the specification has no measure.
                    if (field.getSpecification().getMeasure() != null) {
                        mernaJedinicaTextView.setText(field.getSpecification().getMeasure());
                    } else {
                        mernaJedinicaTextView.setVisibility(View.GONE);
                    }

                    // Sačuvajmo u listu
                    DodajNoviOglasFragment.editTextList.put(String.valueOf(field.getSpecification().getId()), editTextModel);

                    // Dodati u listu vrijednosti koje su depend
                    DodajNoviOglasFragment.dependEditTextList.put(String.valueOf(field.getSpecification().getId()), editTextModel);

                    // A non-empty group name inserts a section header; the row itself is added at
                    // the bottom of the method, so the header sits above it.
                    if (field.getSpecification().getGroupName() != null && !field.getSpecification().getGroupName().isEmpty()) {
                        View viewKategorija = inflater.inflate(R.layout.item_dodaj_oglas_title, null);
                        TextView title_sekcije = (TextView) viewKategorija.findViewById(R.id.title_sekcije);
                        title_sekcije.setText(field.getSpecification().getGroupName());
                        linearLayout.addView(viewKategorija);
                    }

                } else if (field.getType().equalsIgnoreCase("price")) {

                    // The price row sets the star and a euro unit unconditionally, and uses the
                    // field type both as its tag and as its registry key.
                    mernaJedinicaTextView.setText("€");
                    labelaTextView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_cena));
                    labelaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    editText.setTag(field.getType());
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Follows the same steps as the specification watcher but is always decimal,
                    // always formats with parsePriceDouble and is keyed -500; afterwards it may
                    // refresh the partner discount row.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            if (s == null || s.toString() == null || s.toString().length() == 0) return;

                            String string = s.toString();

                            try {

                                if (string.length() > 15) {
                                    editText.removeTextChangedListener(watchers.get(-500));
                                    // Unlike the specification variant, the shortened text has
                                    // commas turned into dots before it is written back.
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-500));
                                    editText.setSelection(editText.getText().toString().length());
                                    return;
                                }

                                string = string.replaceAll(",", "");

                                if (string.endsWith(".") && string.indexOf(".") == string.length()-1) {
                                    return;
                                } else if (string.endsWith(".")) {
                                    string = string.substring(0, string.length() - 1);
                                }

                                int brojZadnjihDecimala = string.indexOf(".") != -1 ? string.length() - string.indexOf(".") : -1;

                                if (brojZadnjihDecimala > 3) {
                                    string = string.substring(0, string.indexOf(".") + 3);
                                }

                                double myDouble = Double.parseDouble(string);

                                if (myDouble < 0) {
                                    myDouble *= -1;
                                }

                                // Prices have no integer branch; every value is written back
                                // through Utils.parsePriceDouble.
                                editText.removeTextChangedListener(watchers.get(-500));
                                String cijena = Utils.parsePriceDouble(myDouble);
                                editText.setText(cijena);
                                editText.addTextChangedListener(watchers.get(-500));

                                // The discount row is refreshed only when oldPrice has no
                                // non-empty text and the partnerPriceDiscount row exists with
                                // non-empty 'from' text. Writing that text back to itself fires
                                // the discount field's own TextWatchers, so they recompute against
                                // the new price.
                                if (!((DodajNoviOglasFragment.editTextList.get("oldPrice") != null &&
                                      (DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText() != null || DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText() != null) &&
                                      !DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText().toString().isEmpty()) ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount") == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty())) {

                                    // Ponovo postavi postojeći tekst popusta
                                    try {
                                        // Any failure in the refresh is swallowed, so the price
                                        // rewrite above still stands.
                                        EditTextRangeModel editTextRangeModel = DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel();
                                        editTextRangeModel.getEditTextRangeFrom().setText(editTextRangeModel.getEditTextRangeFrom().getText().toString());
                                    } catch (Exception ignored) {

                                    }

                                }

                            } catch (Exception ex) {
                                // Logged through the activity-bound logger; the shortened text in
                                // the fallback below also has commas turned into dots.
                                LogUtil.getInstance(activity).printException(ex);

                                try {
                                    if (string.length() > 2) {
                                        int brojZadnjihDecimala = Integer.parseInt(string.substring(string.length() - 2));
                                    }
                                } catch (Exception ignored) {
                                    editText.removeTextChangedListener(watchers.get(-500));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-500));
                                }
                            }

                            editText.setSelection(editText.getText().toString().length());
                        }
                    };

                    // The fixed key -500 ties this watcher to its own remove and add calls;
                    // building a second price row replaces the entry.
                    watchers.put(-500, textWatcher);
                    editText.addTextChangedListener(watchers.get(-500));

                    // Keys use the type string exactly as sent, while lookups such as
                    // editTextList.get("oldPrice") are case-sensitive.
                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);
                    DodajNoviOglasFragment.dependEditTextList.put(field.getType(), editTextModel);

                } else if (field.getType().equalsIgnoreCase("priceDaily")) {

                    // The daily-price row matches the price row except for the fixed 'Dnevno'
                    // label and the watcher key -104253.
                    mernaJedinicaTextView.setText("€");
                    labelaTextView.setText("Dnevno");
                    labelaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    editText.setTag(field.getType());
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Same steps as the price watcher, including the conditional discount refresh,
                    // all under key -104253.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            if (s == null || s.toString() == null || s.toString().length() == 0) return;

                            String string = s.toString();

                            try {

                                if (string.length() > 15) {
                                    editText.removeTextChangedListener(watchers.get(-104253));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-104253));
                                    editText.setSelection(editText.getText().toString().length());
                                    return;
                                }

                                string = string.replaceAll(",", "");

                                if (string.endsWith(".") && string.indexOf(".") == string.length()-1) {
                                    return;
                                } else if (string.endsWith(".")) {
                                    string = string.substring(0, string.length() - 1);
                                }

                                int brojZadnjihDecimala = string.indexOf(".") != -1 ? string.length() - string.indexOf(".") : -1;

                                if (brojZadnjihDecimala > 3) {
                                    string = string.substring(0, string.indexOf(".") + 3);
                                }

                                double myDouble = Double.parseDouble(string);

                                if (myDouble < 0) {
                                    myDouble *= -1;
                                }

                                editText.removeTextChangedListener(watchers.get(-104253));
                                String cijena = Utils.parsePriceDouble(myDouble);
                                editText.setText(cijena);
                                editText.addTextChangedListener(watchers.get(-104253));

                                if (!((DodajNoviOglasFragment.editTextList.get("oldPrice") != null &&
                                      (DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText() != null || DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText() != null) &&
                                      !DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText().toString().isEmpty()) ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount") == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty())) {

                                    // Ponovo postavi postojeći tekst popusta
                                    try {
                                        EditTextRangeModel editTextRangeModel = DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel();
                                        editTextRangeModel.getEditTextRangeFrom().setText(editTextRangeModel.getEditTextRangeFrom().getText().toString());
                                    } catch (Exception ignored) {

                                    }

                                }

                            } catch (Exception ex) {
                                LogUtil.getInstance(activity).printException(ex);

                                try {
                                    if (string.length() > 2) {
                                        int brojZadnjihDecimala = Integer.parseInt(string.substring(string.length() - 2));
                                    }
                                } catch (Exception ignored) {
                                    editText.removeTextChangedListener(watchers.get(-104253));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-104253));
                                }
                            }

                            editText.setSelection(editText.getText().toString().length());
                        }
                    };

                    // Stored under -104253 before attaching, so the watcher's detach and reattach
                    // calls resolve to itself.
                    watchers.put(-104253, textWatcher);
                    editText.addTextChangedListener(watchers.get(-104253));

                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);
                    DodajNoviOglasFragment.dependEditTextList.put(field.getType(), editTextModel);

                } else if (field.getType().equalsIgnoreCase("priceMonthly")) {

                    // The monthly-price row matches the price row except for the fixed 'Mjesečno'
                    // label and the watcher key -150423.
                    mernaJedinicaTextView.setText("€");
                    labelaTextView.setText("Mjesečno");
                    labelaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
                    editText.setTag(field.getType());
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Same steps as the price watcher, including the conditional discount refresh,
                    // all under key -150423.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            if (s == null || s.toString() == null || s.toString().length() == 0) return;

                            String string = s.toString();

                            try {

                                if (string.length() > 15) {
                                    editText.removeTextChangedListener(watchers.get(-150423));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-150423));
                                    editText.setSelection(editText.getText().toString().length());
                                    return;
                                }

                                string = string.replaceAll(",", "");

                                if (string.endsWith(".") && string.indexOf(".") == string.length()-1) {
                                    return;
                                } else if (string.endsWith(".")) {
                                    string = string.substring(0, string.length() - 1);
                                }

                                int brojZadnjihDecimala = string.indexOf(".") != -1 ? string.length() - string.indexOf(".") : -1;

                                if (brojZadnjihDecimala > 3) {
                                    string = string.substring(0, string.indexOf(".") + 3);
                                }

                                double myDouble = Double.parseDouble(string);

                                if (myDouble < 0) {
                                    myDouble *= -1;
                                }

                                editText.removeTextChangedListener(watchers.get(-150423));
                                String cijena = Utils.parsePriceDouble(myDouble);
                                editText.setText(cijena);
                                editText.addTextChangedListener(watchers.get(-150423));

                                if (!((DodajNoviOglasFragment.editTextList.get("oldPrice") != null &&
                                      (DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText() != null || DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText() != null) &&
                                      !DodajNoviOglasFragment.editTextList.get("oldPrice").getEditText().getText().toString().isEmpty()) ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount") == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText() == null ||
                                     DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty())) {

                                    // Ponovo postavi postojeći tekst popusta
                                    try {
                                        EditTextRangeModel editTextRangeModel = DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel();
                                        editTextRangeModel.getEditTextRangeFrom().setText(editTextRangeModel.getEditTextRangeFrom().getText().toString());
                                    } catch (Exception ignored) {

                                    }

                                }

                            } catch (Exception ex) {
                                LogUtil.getInstance(activity).printException(ex);

                                try {
                                    if (string.length() > 2) {
                                        int brojZadnjihDecimala = Integer.parseInt(string.substring(string.length() - 2));
                                    }
                                } catch (Exception ignored) {
                                    editText.removeTextChangedListener(watchers.get(-150423));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editTextCijena = editTextCijena.replaceAll(",", ".");
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-150423));
                                }
                            }

                            editText.setSelection(editText.getText().toString().length());
                        }
                    };

                    // Stored under -150423 before attaching, so the watcher's detach and reattach
                    // calls resolve to itself.
                    watchers.put(-150423, textWatcher);
                    editText.addTextChangedListener(watchers.get(-150423));

                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);
                    DodajNoviOglasFragment.dependEditTextList.put(field.getType(), editTextModel);

                } else if (field.getType().equalsIgnoreCase("oldPrice")) {

                    // The old-price row clears the label drawables after the isRequired check
                    // above, so no star shows at first; resetForgotten re-adds it for a required
                    // field.
                    mernaJedinicaTextView.setText("€");
                    labelaTextView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_cena_popust));
                    labelaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    editText.setTag(field.getType());
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    // Differs from the price watcher in two ways: shortened text keeps commas as
                    // typed, and the discount refresh needs only non-empty partnerPriceDiscount
                    // 'from' text, with no oldPrice condition.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            if (s == null || s.toString() == null || s.toString().length() == 0) return;

                            String string = s.toString();

                            try {

                                if (string.length() > 15) {
                                    editText.removeTextChangedListener(watchers.get(-1000));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-1000));
                                    editText.setSelection(editText.getText().toString().length());
                                    return;
                                }

                                string = string.replaceAll(",", "");

                                if (string.endsWith(".") && string.indexOf(".") == string.length()-1) {
                                    return;
                                } else if (string.endsWith(".")) {
                                    string = string.substring(0, string.length() - 1);
                                }

                                int brojZadnjihDecimala = string.indexOf(".") != -1 ? string.length() - string.indexOf(".") : -1;

                                if (brojZadnjihDecimala > 3) {
                                    string = string.substring(0, string.indexOf(".") + 3);
                                }

                                double myDouble = Double.parseDouble(string);

                                if (myDouble < 0) {
                                    myDouble *= -1;
                                }

                                editText.removeTextChangedListener(watchers.get(-1000));
                                String cijena = Utils.parsePriceDouble(myDouble);
                                editText.setText(cijena);
                                editText.addTextChangedListener(watchers.get(-1000));

                                if (!(DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount") == null ||
                                    DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom() == null ||
                                    DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText() == null ||
                                    DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel().getEditTextRangeFrom().getText().toString().isEmpty())) {

                                    // Ponovo postavi postojeći tekst popusta
                                    try {
                                        EditTextRangeModel editTextRangeModel = DodajNoviOglasFragment.editTextList.get("partnerPriceDiscount").getEditTextRangeModel();
                                        editTextRangeModel.getEditTextRangeFrom().setText(editTextRangeModel.getEditTextRangeFrom().getText().toString());
                                    } catch (Exception ignored) {

                                    }
                                }

                            } catch (Exception ex) {
                                LogUtil.getInstance(activity).printException(ex);

                                try {
                                    if (string.length() > 2) {
                                        int brojZadnjihDecimala = Integer.parseInt(string.substring(string.length() - 2));
                                    }
                                } catch (Exception ignored) {
                                    editText.removeTextChangedListener(watchers.get(-1000));
                                    String editTextCijena = string.substring(0, string.length() - 1);
                                    editText.setText(editTextCijena);
                                    editText.addTextChangedListener(watchers.get(-1000));
                                }
                            }

                            editText.setSelection(editText.getText().toString().length());
                        }
                    };

                    // Stored under -1000 before attaching, so the watcher's detach and reattach
                    // calls resolve to itself.
                    watchers.put(-1000, textWatcher);
                    editText.addTextChangedListener(watchers.get(-1000));

                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);
                    DodajNoviOglasFragment.dependEditTextList.put(field.getType(), editTextModel);

                } else if (field.getType().equalsIgnoreCase("description")) {

                    // Multi-line text that scrolls inside the field. It is registered only in
                    // editTextList, not in dependEditTextList, and gets neither a reformatting
                    // watcher nor an editTextName.
                    labelaTextView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_opis));
                    mernaJedinicaTextView.setVisibility(View.GONE);
                    editText.setTag(field.getType());
                    editText.setSingleLine(false);
                    editText.setMovementMethod(new ScrollingMovementMethod());

                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);

                } else if (field.getType().equalsIgnoreCase("closerLocation")) {

                    // Plain single-line text with no unit. Like the description row, it is
                    // registered only in editTextList.
                    labelaTextView.setText(SyviriaApp.getInstance().getResources().getString(R.string.dodaj_oglas_closer_location));
                    mernaJedinicaTextView.setVisibility(View.GONE);
                    editText.setTag(field.getType());
                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);

                } else {

                    // Titles get a fixed label and a 160-character cap; the hint may come from the
                    // category.
                    if (field.getType().equalsIgnoreCase("title")) {

                        labelaTextView.setText("Naslov oglasa");

                        editText.addTextChangedListener(
                            new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                    // setText here triggers afterTextChanged again, and that
                                    // nested call sees exactly 160 characters and makes no change,
                                    // which ends the recursion; the caret is then placed at 160.
                                    if (s != null) {
                                        if (s.toString().length() > 160) {
                                            editText.setText(s.toString().substring(0, 160));
                                            editText.setSelection(160);
                                        }
                                    }

                                }
                            }
                        );

                        // The hint is taken only when the category list is non-empty and its first
                        // element and filler text are non-null; that element is cast to Category.
                        if (field.getCategories() != null && !field.getCategories().isEmpty() &&
                            field.getCategories().get(0) != null && ((Category) field.getCategories().get(0)).getFillerText() != null) {
                            editTextModel.getEditText().setHint(((Category) field.getCategories().get(0)).getFillerText());
                        }

                    } else {
                        // Any other type is labelled with its own name, first letter upper-cased,
                        // e.g. 'model' becomes 'Model'.
                        labelaTextView.setText(field.getType().substring(0, 1).toUpperCase() + field.getType().substring(1));
                    }

                    // Title and generic rows are named, tagged and registered under the type, but
                    // they are not added to dependEditTextList.
                    editTextModel.setEditTextName(field.getType());
                    editText.setTag(field.getType());
                    mernaJedinicaTextView.setVisibility(View.GONE);
                    DodajNoviOglasFragment.editTextList.put(field.getType(), editTextModel);
                }

                // Every branch except the early return for a missing specification reaches this
                // line, so the row lands after any group header.
                linearLayout.addView(viewEditText);
            }
        } catch (Exception ex) {
            // Logs through the application context. If a step fails, addView is skipped, but any
            // model already put into the maps stays registered.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajNoviEditText", ex);
        }
    }

    /**
     * Drops the singleton so the next getInstance starts with an empty watchers map; watchers
     * already attached to views stay attached and keep using the old instance's map.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * Undoes the highlight on the row registered under tag: it restores the default background on
     * the EditText's grandparent view, the label's normal colour and zero padding. Unknown tags
     * return at once, and any other failure, such as a grandparent that is not a ViewGroup, is
     * only logged.
     */
    public void resetForgotten(String tag, Activity activity) {
        try {

            if (DodajNoviOglasFragment.editTextList.get(tag) == null) return;

            ((ViewGroup) DodajNoviOglasFragment.editTextList.get(tag).getEditText().getParent().getParent()).setBackgroundColor(activity.getResources().getColor(R.color.defaultBackgroundColor));
            DodajNoviOglasFragment.editTextList.get(tag).getLabelaTextView().setTextColor(activity.getResources().getColor(R.color.black_transparent));
            DodajNoviOglasFragment.editTextList.get(tag).getLabelaTextView().setPadding(0, 0, 0, 0);

            // Only required fields get the star back; the drawables of other rows are left as they
            // are.
            if (DodajNoviOglasFragment.editTextList.get(tag).getField().isRequired()) {
                DodajNoviOglasFragment.editTextList.get(tag).getLabelaTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_star_mandatory, 0);
            }

        } catch (Exception ignored) {
            LogUtil.printExceptions(ignored);
        }
    }
}
