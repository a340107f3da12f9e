package me.syviria.android.app.fragments.pretraga;

import android.app.Activity;
import android.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.filterGenerator.pretrage.CheckboxGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.EditTextRangeGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerGenerator;
import me.syviria.android.app.fragments.filterGenerator.pretrage.SpinnerRangeGenerator;
import me.syviria.android.app.server.model.OglasResponse.Category;
import me.syviria.android.app.server.model.OglasResponse.CompatibilityCategory;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.EditTextModel;
import me.syviria.android.app.server.model.pretraga.EditTextRangeModel;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class PretragaPoKategorijiFragment
    extends Fragment
    implements PretragaPoKategorijiFragmentPresenter.View {

  /**
   * These static fields are shared by all instances and outlive the fragment. The maps keep
   * entries from earlier builds until they are replaced by key.
   */
  public static PretragaFilteriResponse pretragaFilteriResponseLocal;
  public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
  public static LinkedHashMap<String, EditTextModel> editTextList = new LinkedHashMap<>();
  public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
  public static boolean isModelMultiselect;
  public static boolean isBrandMultiselect;
  public static Integer priceFrom;
  public static Integer priceTo;
  private boolean isGeoMultiselect;
  private List<ObjectItem> list;
  private LayoutInflater layoutInflater;

  public void napraviCenaSektor(LinearLayout parentFiltersSidePanel,
      LayoutInflater inflater, boolean tipCene) {

    // With a price specification, a Filter is built from it and dispatched by input type.
    // Otherwise a default euro price range is built, plus an optional price-type dropdown.
    if (pretragaFilteriResponseLocal != null && pretragaFilteriResponseLocal.getCategory() != null && pretragaFilteriResponseLocal
        .getCategory().isHasPriceSpecification()) {

      if (pretragaFilteriResponseLocal.getCategory().getPriceSpecification() != null) {
        Filter filter = new Filter();
        filter.setType("specification");
        filter.setSpecification(pretragaFilteriResponseLocal.getCategory().getPriceSpecification());
        // The input type comes from the specification's type, which must be non-null for the
        // equalsIgnoreCase checks below.
        filter.setInput(
            pretragaFilteriResponseLocal.getCategory().getPriceSpecification().getType());

        if (filter.getInput().equalsIgnoreCase("select")) {
          if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
            if (filter.getName().equalsIgnoreCase("city")) {
              isGeoMultiselect = false;
              napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, spinnersList, true, false,
                  false);
            }
          } else if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {

            napraviCompatibilityDropdown(filter,
                pretragaFilteriResponseLocal.getCategory(),
                parentFiltersSidePanel,
                layoutInflater,
                spinnersList, getActivity());
          } else {
            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }
        } else if (filter.getInput().equalsIgnoreCase("multiselect")) {

          if (filter.getType() != null && filter.getType().equalsIgnoreCase("geo")) {
            if (filter.getName().equalsIgnoreCase("city")) {
              isGeoMultiselect = true;
              napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, spinnersList, true, false,
                  true);
            }
          } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("product")) {

            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
            // This flag is only ever set to true here. It stays true across later builds because
            // it is static.
            isModelMultiselect = true;

          } else if (filter.getName() != null && filter.getName().equalsIgnoreCase("brand")) {

            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
            isBrandMultiselect = true;
          } else {
            SpinnerGenerator.getInstance()
                .kreirajSpinnerProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }

        } else if (filter.getInput().equalsIgnoreCase("text")) {
          EditTextGenerator.getInstance()
              .kreirajEditTextProvera(filter, parentFiltersSidePanel, layoutInflater,
                  getActivity());
        } else if (filter.getInput().equalsIgnoreCase("checkbox")) {

          if (filter.getType() != null && filter.getType().equalsIgnoreCase("compatibility")) {

            napraviCompatibilityDropdown(filter,
                pretragaFilteriResponseLocal.getCategory(),
                parentFiltersSidePanel,
                layoutInflater,
                spinnersList, getActivity());
          } else {

            CheckboxGenerator.getInstance()
                .kreirajCheckBoxProvera(filter, parentFiltersSidePanel, layoutInflater);
          }
        } else if (filter.getInput().equalsIgnoreCase("range")) {
          // A range whose specification type is "select" becomes a spinner range. Any other
          // non-"input" type adds nothing. A null specification or "input" gives an edit-text
          // range.
          if (filter.getSpecification() != null && !filter.getSpecification().getType()
              .equalsIgnoreCase("input")) {
            if (filter.getSpecification().getType().equalsIgnoreCase("select")) {
              SpinnerRangeGenerator.getInstance()
                  .kreirajSpinnerRangeProvera(filter, parentFiltersSidePanel, layoutInflater);
            }
          } else {
            EditTextRangeGenerator.getInstance()
                .kreirajEditTextInputRangeProvera(filter, parentFiltersSidePanel, layoutInflater,
                    getActivity());
          }
        }
      }

    } else {

      View cenaSeparatorView = layoutInflater.inflate(R.layout.item_dodaj_oglas_title, null);
      TextView cenaSeparatorViewLabela = cenaSeparatorView.findViewById(R.id.title_sekcije);
      cenaSeparatorViewLabela.setText("Cijena");
      parentFiltersSidePanel.addView(cenaSeparatorView);

      View viewCena = layoutInflater.inflate(R.layout.item_filter_range_editext_komponenta, null);
      TextView editTextRangeLabela = viewCena.findViewById(R.id.labela);
      EditText editTextRangeFrom = viewCena.findViewById(R.id.from);
      EditText editTextRangeTo = viewCena.findViewById(R.id.to);
      TextView mernaJedinicaRangeLeft = viewCena.findViewById(R.id.merna_jedinica_left);
      TextView mernaJedinicaRangeRight = viewCena.findViewById(R.id.merna_jedinica_right);
      mernaJedinicaRangeLeft.setVisibility(View.VISIBLE);
      mernaJedinicaRangeRight.setVisibility(View.VISIBLE);
      mernaJedinicaRangeLeft.setText("€");
      mernaJedinicaRangeRight.setText("€");

      EditTextModel editTextModel = new EditTextModel();
      EditTextRangeModel editTextRangeModel = new EditTextRangeModel();
      editTextModel.setEditTextRangeModel(editTextRangeModel);
      editTextRangeModel.setEditTextRangeFrom(editTextRangeFrom);
      editTextRangeModel.setEditTextRangeTo(editTextRangeTo);
      // Stored under "priceCreated", so building this section again replaces the previous range
      // model.
      editTextList.put("priceCreated", editTextModel);

      editTextRangeLabela.setText("Cijena");
      // TYPE_CLASS_NUMBER keeps the keyboard to digits, so parseInt normally sees only unsigned
      // numbers.
      editTextRangeFrom.setInputType(InputType.TYPE_CLASS_NUMBER);
      editTextRangeTo.setInputType(InputType.TYPE_CLASS_NUMBER);

      editTextRangeFrom.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

          // Digits-only input can still exceed Integer.MAX_VALUE (2147483647). parseInt then
          // throws, the error is logged, and priceFrom and the stored text keep their previous
          // values.
          try {
            if (!s.toString().isEmpty()) {
              priceFrom = Integer.parseInt(s.toString());
              editTextRangeModel.setEditTextRangeFromClicked(s.toString());
            } else {
              // An empty field stores -1 as the price bound and clears the stored text. priceFrom
              // stays null only until the first edit.
              priceFrom = -1;
              editTextRangeModel.setEditTextRangeFromClicked(null);
            }

          } catch (Exception e) {
            LogUtil.printExceptions(e);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      });

      editTextRangeTo.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          try {
            if (!s.toString().isEmpty()) {
              // Same rules as the lower bound: an empty field gives -1, and overflowing input is
              // logged with the old value kept.
              priceTo = Integer.parseInt(s.toString());
              editTextRangeModel.setEditTextRangeToClicked(s.toString());
            } else {
              priceTo = -1;
              editTextRangeModel.setEditTextRangeToClicked(null);
            }
          } catch (Exception e) {
            LogUtil.printExceptions(e);
          }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
      });

      parentFiltersSidePanel.addView(viewCena);

      if (tipCene) {
        // One entry per PriceTypes constant, in declaration order. The dropdown shows each
        // constant's name, preceded by the "Izaberi" placeholder.
        LinkedList<ObjectItem> list = new LinkedList<>();

        for (PriceTypes priceTypes : PriceTypes.values()) {
          list.add(new ObjectItem<>(priceTypes));
        }

        napraviDropdownSelect("priceType", "Tip Cijene",
            list, parentFiltersSidePanel,
            (v, item, pos) -> {
            });
      }
    }
  }

  public void napraviCompatibilityDropdown(Filter item,
      Category pretragaFilteriResponse,
      LinearLayout parentFiltersSidePanel,
      LayoutInflater layoutInflater,
      LinkedHashMap<String, TextViewModel> listaSpinners,
      Activity activity) {

    TextViewModel textViewModel;
    String compName = "";

    // item.getName() must be non-null. Names other than the five handled here add nothing.
    if (item.getName().equalsIgnoreCase("category")) {
      compName = "Comp-Category";
      List<CompatibilityCategory> compatibilityCategories = pretragaFilteriResponse
          .getCompatibilityCategories();

      LinkedList<ObjectItem> list = new LinkedList<>();
      // getCompatibilityCategories() must return a non-null list, or this loop throws.
      for (CompatibilityCategory compatibilityCategory : compatibilityCategories) {
        list.add(new ObjectItem<>(compatibilityCategory));
      }

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Kategoriji", list, parentFiltersSidePanel, (v, o, i) -> {
          });
    } else if (item.getName().equalsIgnoreCase("year")) {
      compName = "Comp-Year";
      // years from the current one down to 1900
      LinkedList<ObjectItem> list = new LinkedList<>();
      // The year is taken in GMT, so it can differ by one from the local year around New Year. A
      // current year Y gives Y - 1899 entries, newest first, ending at 1900.
      Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      int year = now.get(Calendar.YEAR);
      while (year >= 1900) {
        list.add(new ObjectItem<>(year));
        year--;
      }

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Godištu", list, parentFiltersSidePanel, (v, o, i) -> {
          });
    } else if (item.getName().equalsIgnoreCase("brand")) {
      compName = "Comp-Brand";

      // The brand list starts empty, so napraviDropdownSelect adds no placeholder and the dropdown
      // has no items.
      LinkedList<ObjectItem> list = new LinkedList<>();

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Proizvođaču", list, parentFiltersSidePanel, (v, o, i) -> {
          });

    } else if (item.getName().equalsIgnoreCase("product")) {
      compName = "Comp-Product";

      // The product list starts empty, so it gets no placeholder either.
      LinkedList<ObjectItem> list = new LinkedList<>();

      textViewModel = napraviDropdownSelect(compName,
          "Odgovara Modelu", list, parentFiltersSidePanel, (v, o, i) -> {
          });
    } else if (item.getName().equalsIgnoreCase("universal")) {

      View universalCheckbox = this.layoutInflater.inflate(R.layout.item_filter_checkbox_komponenta, null);
      TextView fitsAllTextView = universalCheckbox.findViewById(R.id.labela);
      CheckBox fitsAllCheckBox = universalCheckbox.findViewById(R.id.check_box);

      CheckboxModel checkboxModel = new CheckboxModel();

      checkboxModel.setViewCheckbox(universalCheckbox);
      checkboxModel.setChecked(false);
      checkboxModel.setCheckBoxObject(fitsAllCheckBox);
      checkboxModel.setFilter(item);

      fitsAllTextView.setText("Ovaj predmet je univerzalan");
      checkboxModel.setTitle("Ovaj predmet je univerzalan");
      fitsAllCheckBox.setTag("universal");

      // The listener ignores the new checked state b, so checking and unchecking both hide every
      // spinner whose key contains "Comp". Nothing in this class makes them visible again.
      fitsAllCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
        // hide the compatibility dropdowns
        listaSpinners.forEach((stringTextViewModelEntry, textViewModel1) -> {
          if (stringTextViewModelEntry.contains("Comp")) {
            textViewModel1.getViewSpinner().setVisibility(View.GONE);
          }
        });
      });

      checkBoxList.put("universal", checkboxModel);
      parentFiltersSidePanel.addView(universalCheckbox);
      // Returns early because the universal branch registers a checkbox, not a spinner, and
      // textViewModel is unassigned on this path.
      return;
    } else {
      return;
    }

    // Callers pass spinnersList here. In that case this repeats the put that napraviDropdownSelect
    // already did, with the same key and value.
    listaSpinners.put(compName, textViewModel);
  }

  public TextViewModel napraviDropdownSelect(String spinnerName, String label, LinkedList<ObjectItem> objectItems,
      LinearLayout parentFiltersSidePanel,
      PopupTextView.OnItemSelected itemSelected) {

    View popupSpinnerView = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
    TextView labela = popupSpinnerView.findViewById(R.id.labela);

    final PopupTextView spinner = popupSpinnerView.findViewById(R.id.spinner);
    TextViewModel spinnerModel = new TextViewModel();
    // The "Izaberi" placeholder is inserted only into non-empty lists. It goes into the caller's
    // list itself, so that list grows by one.
    ObjectItem objectItem = new ObjectItem<>("Izaberi");
    if (!objectItems.isEmpty()) {
      objectItems.add(0, objectItem);
    }

    labela.setText(label);
    spinner.setTag(label);

    spinnerModel.setSpinnerObject(spinner);
    spinnerModel.setSpinnerName(label);
    spinnerModel.setViewSpinner(popupSpinnerView);

    spinner.setItems(objectItems);
    spinner.setCloseOnSelect(true);
    spinner.setOnItemSelectedListener(itemSelected);
    // Entries are keyed by spinnerName, while the view tag and model name use the label. Building
    // the same name twice replaces the earlier model, but the key keeps its first insertion
    // position.
    spinnersList.put(spinnerName, spinnerModel);

    parentFiltersSidePanel.addView(popupSpinnerView);

    return spinnerModel;
  }

  public void napraviGeoDropdown(LinearLayout parentFiltersSidePanel,
      LayoutInflater layoutInflater,
      LinkedHashMap<String, TextViewModel> listaSpinnera,
      boolean madeFromFilter) {

    napraviGeoDropdown(parentFiltersSidePanel, layoutInflater, listaSpinnera, madeFromFilter, true,
        false);
  }

  /**
   * Price types with fixed ids 1 to 3. toString returns the display name, which is what the
   * dropdown shows.
   */
  enum PriceTypes {
    FIXED(1, "Fiksno"),
    NOGOTIABLE(2, "Po Dogovoru"),
    URGENT(3, "Hitno");

    int id;
    String name;

    PriceTypes(int id, String name) {
      this.id = id;
      this.name = name;
    }

    public int getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    @Override
    public String toString() {
      return getName();
    }
  }
}
