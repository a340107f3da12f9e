package me.syviria.android.app.fragments.pretraga;

import android.app.Dialog;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.grupe.GrupeView;
import me.syviria.android.app.fragments.grupe.TitleObjectItem;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.model.OglasResponse.CompatibilityCategory;
import me.syviria.android.app.server.model.OglasResponse.OglasFilterRequest;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodajOglas.SwappAddAd;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.server.model.kategorije.SpecificationResponse;
import me.syviria.android.app.server.model.pretraga.CheckboxModel;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.views.PopupDropdownTextView;
import me.syviria.android.app.views.PopupTextView;

/**
 * Filter screen for searching by category. The selections live in static fields, so they are
 * shared by every instance and outlive any one view. For the id fields, -1 means "nothing chosen".
 */
public class PretragaPoKategorijiFragment extends Fragment implements PretragaPoKategorijiFragmentPresenter.View{

    public static PretragaPoKategorijiFragmentPresenter pretragaPoKategorijiFragmentPresenter;
    private LayoutInflater layoutInflater;

    private Child selectedCategory;
    private static String seoLocal;
    private PopupDropdownTextView categorySpinner;

    /**
     * Filter controls keyed by field name, such as "Comp-Brand" or "Swapps-Model". A handler
     * touches a control only when its key is present, so filters a category lacks are skipped
     * rather than failing.
     */
    public static LinkedHashMap<String, TextViewModel> spinnersList = new LinkedHashMap<>();
    public static LinkedHashMap<String, CheckboxModel> checkBoxList = new LinkedHashMap<>();
    public static Integer compCategory;
    public static Integer compYear;
    public static Integer compBrand;
    public static Integer compProduct;
    public static Integer priceType;
    private static SacuvanaPretraga sacuvanaPretragaLocal;
    private List<ObjectItem> list;
    PretragaPoKategorijiFragment fragment;
    private SwappAddAd swapps;
    private String swapp;
    CategoryWithGroup categoryWithGroup = null;
    GrupeResponse.Group group = null;

    /**
     * Any item that is not a PriceTypes value, such as the "Izaberi" placeholder, clears the price
     * type to -1 and un-highlights the spinner.
     */
    private static void onPriceTypeSelected(PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof PriceTypes)) {
            if(spinnersList.get("priceType") != null)
                spinnersList.get("priceType").setClickedItemSpinner(null);
            priceType = -1;
            return;
        }
        priceType = ((PriceTypes)view.getItem(index).item).getId();
        if(spinnersList.get("priceType") != null)
            spinnersList.get("priceType").setClickedItemSpinner(index);
    }

    /**
     * Fixed price-type ids. toString returns the label so a dropdown shows the label text.
     */
    enum PriceTypes{
        FIXED(1, "Fiksno"),
        NOGOTIABLE(2,"Po Dogovoru"),
        URGENT(3,"Hitno");

        int id;
        String name;

        PriceTypes(int i, String name) {
            this.id = i;
            this.name=name;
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

    /**
     * Choosing a compatibility category always resets brand and product to -1, because both depend
     * on the category. The brand list is fetched only if a "Comp-Brand" control exists.
     */
    private void onCompatibilityCategorySelected(final LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        // A placeholder selection clears all three levels and empties the brand and product item
        // lists.
        if(!(view.getItem(index).item instanceof CompatibilityCategory)) {
            compCategory = -1;
            compBrand = -1;
            compProduct = -1;
            if(spinnersList.get("Comp-Category") != null)
                ((TextViewModel)spinnersList.get("Comp-Category")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Brand") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
                ((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().setItems(null);
            }
            if(spinnersList.get("Comp-Product") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(null);
            }
            return;
        }
        CompatibilityCategory category = ((CompatibilityCategory)view.getItem(index).item);
        compCategory = category.getId();
        compBrand = -1;
        compProduct = -1;
        if(spinnersList.get("Comp-Category") != null)
            ((TextViewModel)spinnersList.get("Comp-Category")).setClickedItemSpinner(new CompatibilityCategory(category));
        if(spinnersList.get("Comp-Brand") != null) {
            ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Product") != null) {
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                // The product row is shown only when the category's required options include
                // "Model". This assumes getRequiredAdOptions() is non-null for compatibility
                // categories.
                if(category.getRequiredAdOptions().contains("Model"))
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                else
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.GONE);
            }
            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(compCategory);
            // Asynchronous call. The brand items are replaced when it answers. On error nothing
            // changes, so the brand spinner keeps its previous items.
            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    List<Brand> brands = ((BrandsResponse)o).getBrands();
                    LinkedList<ObjectItem> list = new LinkedList<>();
                    LinkedList<ObjectItem> listPopularaniBrendovi = new LinkedList<>();
                    list.add(new ObjectItem("Izaberi"));

                    for(Brand brend : brands){
                        if(brend.isStared())
                            listPopularaniBrendovi.add(new ObjectItem(brend));

                        list.add(new ObjectItem(brend));
                    }

                    // Popup order: "Izaberi", then a non-clickable "Popularni" heading with the
                    // starred brands when any exist, then a non-clickable "Svi proizvođači"
                    // heading followed by the full list. Starred brands therefore appear in both
                    // sections. push on the empty list puts "Izaberi" first.
                    LinkedList<ObjectItem> listForPopupTextView = new LinkedList<>();
                    listForPopupTextView.push(new ObjectItem("Izaberi"));
                    if(!listPopularaniBrendovi.isEmpty()) {
                        TitleObjectItem tio = new TitleObjectItem("Popularni");
                        tio.isClickable = false;
                        tio.bold = true;
                        listForPopupTextView.add(tio);
                        listForPopupTextView.addAll(listPopularaniBrendovi);
                    }
                    TitleObjectItem tio = new TitleObjectItem("Svi proizvođači");
                    tio.isClickable = false;
                    tio.bold = true;
                    listForPopupTextView.add(tio);
                    listForPopupTextView.addAll(list);

                    if(spinnersList.get("Comp-Brand") != null)
                        ((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().setItems(listForPopupTextView);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    private static void onCompatibilityYearSelected(LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        // Unlike the other handlers, a placeholder year is marked with -1 rather than null.
        if(!(view.getItem(index).item instanceof Integer)) {
            if(spinnersList.get("Comp-Year") != null)
            {
                ((TextViewModel)spinnersList.get("Comp-Year")).setClickedItemSpinner(-1);
            }
            compYear = -1;
            return;
        }
        compYear = (Integer)view.getItem(index).item;
        if(spinnersList.get("Comp-Year") != null)
            ((TextViewModel)spinnersList.get("Comp-Year")).setClickedItemSpinner(compYear);
    }

    private void onCompatibilityBrandSelected(final LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        //Ako spiner nije zakacen, izadji iz metode
        if(spinnersList.get("Comp-Product") == null)
            return;
        if(!(view.getItem(index).item instanceof Brand)) {
            compBrand = -1;
            compProduct = -1;
            if(spinnersList.get("Comp-Brand") != null)
                ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner(null);
            if(spinnersList.get("Comp-Product") != null) {
                try {
                    ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
                    ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(null);
                }catch(Exception e){}
            }
            return;
        }
        compBrand = ((Brand)view.getItem(index).item).getId();
        // A new brand invalidates any product chosen earlier.
        compProduct = -1;
        if(spinnersList.get("Comp-Brand") != null)
            ((TextViewModel)spinnersList.get("Comp-Brand")).setClickedItemSpinner((Brand)view.getItem(index).item);
        if(spinnersList.get("Comp-Product") != null)
            ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
        OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
        // Products are requested for the current compCategory together with the chosen brand. A
        // category must therefore be chosen first, or the request carries -1 or null.
        oglasFilterRequest.setCategory(compCategory);
        oglasFilterRequest.setBrand(compBrand);
        KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
            @Override
            public void getResponseObject(Object o) {
                List<Product> modeli = ((ProductsResponse)o).getProducts();
                LinkedList<ObjectItem> listForPopupTextView = new LinkedList<>();
                listForPopupTextView.add(new ObjectItem("Izaberi"));

                for(Product model : modeli){
                    listForPopupTextView.add(new ObjectItem(model));
                }
                if(spinnersList.get("Comp-Product") != null)
                    ((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().setItems(listForPopupTextView);
            }

            @Override
            public void onError() {

            }
        });
    }

    private static void onCompatibilityProductSelected(LinkedHashMap spinnersList, PopupTextView view, ObjectItem item, int index) {
        if(!(view.getItem(index).item instanceof Product)) {
            if(spinnersList.get("Comp-Product") != null)
                ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner(null);
            compProduct = -1;
            return;
        }
        compProduct = ((Product)view.getItem(index).item).getId();
        if(spinnersList.get("Comp-Product") != null)
            ((TextViewModel)spinnersList.get("Comp-Product")).setClickedItemSpinner((Product)view.getItem(index).item);
    }

    /**
     * The tagged checkbox and the "universal" entry are both set to the new state. "universal" is
     * expected to be in checkBoxList whenever the tagged one is. Checking hides the brand, product
     * and year rows. Unchecking shows all three again, including the product row, whatever the
     * category's "Model" option says.
     */
    private static void onCompatibilityCheckboxChanged(LinkedHashMap spinnersList, CompoundButton view, boolean isChecked) {
        if(checkBoxList.get(view.getTag().toString()) != null) {
            checkBoxList.get(view.getTag().toString()).setChecked(isChecked);
            checkBoxList.get("universal").setChecked(isChecked);
            if(isChecked) {
                if(spinnersList.get("Comp-Brand") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().getParent()).setVisibility(View.GONE);
                if(spinnersList.get("Comp-Product") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.GONE);
                if(spinnersList.get("Comp-Year") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Year")).getSpinnerObject().getParent()).setVisibility(View.GONE);
            }else{
                if(spinnersList.get("Comp-Brand") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Brand")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                if(spinnersList.get("Comp-Product") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Product")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
                if(spinnersList.get("Comp-Year") != null)
                    ((ViewGroup)((TextViewModel)spinnersList.get("Comp-Year")).getSpinnerObject().getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All four selection fields are cleared first, so only the type of the chosen item is kept.
     * For anything but a Child, seoLocal stays null and the filters are loaded with a null seo.
     * The saved search's category changes only for a Child.
     */
    private void onCategorySelected(Dialog popup,Object item){
        categoryWithGroup = null;
        group = null;
        selectedCategory = null;
        seoLocal = null;
        if(item instanceof TitleIcon){
            categorySpinner.setText(((TitleIcon)item).getTitle());
        }
        if(item instanceof Child){
            selectedCategory = (Child) item;
            seoLocal = selectedCategory.getSeo();
            if(sacuvanaPretragaLocal != null)
                sacuvanaPretragaLocal.setCategory(((Child)item).toCategory());
        }else if(item instanceof CategoryWithGroup){
            categoryWithGroup = (CategoryWithGroup)item;
        }else if(item instanceof GrupeResponse.Group){
            group = (GrupeResponse.Group)item;
        }
        pretragaPoKategorijiFragmentPresenter.ucitajFilterePoKategoriji(seoLocal);
        popup.dismiss();
    }

    /**
     * With recreate set, the dialog preselects the category last chosen through seoLocal. The
     * width is stretched to fill the screen.
     */
    private void showCategoryDialog(boolean recreate, View view){
        PretragaPoKategorijiFragment mthis = this;
        final Dialog popup = new Dialog(getActivity());
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GrupeView kv = new GrupeView(getActivity(), item -> mthis.onCategorySelected(popup,item), true,layoutInflater,null,getArguments());
        popup.setContentView(kv.getView());
        final WindowManager.LayoutParams lp= popup.getWindow().getAttributes();
        lp.width= ViewGroup.LayoutParams.FILL_PARENT;
        popup.getWindow().setAttributes(lp);
        if(recreate){
            kv.select(seoLocal);
        }
        popup.show();
    }

    private void onSwappModelSelected(PopupTextView sender, ObjectItem item, int index) {
        // Any non-Product item, such as the placeholder, clears the product.
        Object object = item.item;
        if(object instanceof Product) {
            swapps.setProduct(((Product) object).getId());
        }else {
            swapps.setProduct(null);
        }
    }

    /**
     * The swap data and its fields are cleared before the item type is checked. Picking the
     * placeholder therefore wipes a previous swap category. The Child is read through
     * sender.getItem(index), which must be the same item as item.
     */
    private void onSwappCategorySelected(final LinearLayout llSwappFields, PopupTextView sender, ObjectItem item, int index) {
        swapps.clear();
        llSwappFields.removeAllViews();
        if(!(item.item instanceof Child))
            return;
        final Child child = (Child)sender.getItem(index).item;
        swapps.setCategory(child.getId());
        // A null option list hides brand, model and services. Spec fields appear only when the
        // category names a specification id.
        boolean showBrandAndModel = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Brand");
        boolean showModel = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Model");
        boolean showSpec1 = child.getSwappSpecification1() == null ? false : true;
        boolean showSpec2 = child.getSwappSpecification2() == null ? false : true;
        boolean showServices = child.getRequiredAdOptions() == null ? false : child.getRequiredAdOptions().contains("Services");
        if(showBrandAndModel) {
            PretragaPoKategorijiFragment mthis = this;
            final TextViewModel brendovi = napraviDropdownSelect("Swapps-Brand", "Proizvođač", new LinkedList<ObjectItem>(), llSwappFields,
                    (view1, item1, index1) -> mthis.onSwappBrandSelected(child, view1, item1, index1));
            spinnersList.put("Swapps-Brand", brendovi);
            OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
            oglasFilterRequest.setCategory(child.getId());
            KategorijeController.getInstance().ucitajBrendovePoKategorijiApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    LinkedList<ObjectItem> list = SelectView.toObjectItemArray(((BrandsResponse)o).getBrands());
                    list.add(0, new ObjectItem("Izaberi"));
                    brendovi.getSpinnerObject().setItems(list);
                }

                @Override
                public void onError() { }
            });
        }
        if(showModel) {
            PretragaPoKategorijiFragment mthis = this;
            final TextViewModel model = napraviDropdownSelect("Swapps-Model", "Model", new LinkedList<ObjectItem>(), llSwappFields,
                    (view1, item1, index1) -> mthis.onSwappModelSelected(view1, item1, index1));
            spinnersList.put("Swapps-Model", model);
        }
        if(showSpec1 || showSpec2) {
            KategorijeController.getInstance().ucitajSpecifikacije(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object o) {
                    Specification spec1 = null;
                    Specification spec2 = null;
                    for(Specification spec : ((SpecificationResponse) o).getSpecifications()) {
                        // The child's spec ids are parsed through their string form and truncated
                        // to int, so "7.0" matches a specification with id 7.
                        if(showSpec1 && ((Integer)spec.getId()).equals(Double.valueOf(child.getSwappSpecification1().toString()).intValue()))
                            spec1 = spec;
                        if(showSpec2 && ((Integer)spec.getId()).equals(Double.valueOf(child.getSwappSpecification2().toString()).intValue()))
                            spec2 = spec;
                    }
                    if(showSpec1 && spec1 != null) {
                        final int idSpec1 = spec1.getId();
                        TextViewModel txtSpecifikacija = napraviDropdownSelect("Swapps-Spec1", spec1.getTitle(), SelectView.toObjectItemArray(spec1.getOptions()), llSwappFields,
                                (view1, item1, index1) -> {
                                    // Index 0 clears this swap specification. Any other index
                                    // stores its id with the option's text as the value.
                                    if (index1 == 0){
                                        swapps.setSpecification1(null);
                                        swapps.setSpecificationValue1(null);
                                    }
                                    else {
                                        swapps.setSpecification1(idSpec1);
                                        swapps.setSpecificationValue1(item1.toString());
                                    }
                                });
                        spinnersList.put("Swapps-Spec1", txtSpecifikacija);
                    }
                    if(showSpec2 && spec2 != null) {
                        final int idSpec2 = spec2.getId();
                        TextViewModel txtSpecifikacija = napraviDropdownSelect("Swapps-Spec2", spec2.getTitle(), SelectView.toObjectItemArray(spec2.getOptions()), llSwappFields,
                                (view1, item1, index1) -> {
                                    if (index1 == 0){
                                        swapps.setSpecification2(null);
                                        swapps.setSpecificationValue2(null);
                                    }
                                    else {
                                        swapps.setSpecification2(idSpec2);
                                        swapps.setSpecificationValue2(item1.toString());
                                    }
                                });
                        spinnersList.put("Swapps-Spec2", txtSpecifikacija);
                    }
                }
                @Override
                public void onError() { }
            });
        }
    }

    private void onSwappTypeSelected(final LinearLayout llSwapp, List<Child> categories, PopupTextView view, ObjectItem item, int index) {
        // "Bez zamjene" sets swapp to "No", while "Izaberi" sets it to null. Both remove every
        // swap field.
        if(item.toString().equals("Bez zamjene") || item.toString().equals("Izaberi")) {
            swapp =  item.toString().equals("Bez zamjene") ? "No" : null;
            swapps.clear();
            llSwapp.removeAllViews();
            return;
        }
        if(item.toString().equals("Zamjena za jeftinije")) {
            swapp = "Cheaper";
        }
        else if(item.toString().equals("Zamjena u istoj cijeni")) {
            swapp = "Same";
        }
        else if(item.toString().equals("Zamjena za skuplje")) {
            swapp = "Expensive";
        }
        else if(item.toString().equals("Svejedno")) {
            swapp = "Yes";
        }else{
            return;
        }
        swapps.clear();
        llSwapp.removeAllViews();
        PretragaPoKategorijiFragment mthis = this;
        // The category dropdown is added to llSwapp first. The fields container is added after it,
        // so category-dependent fields render below the dropdown.
        final LinearLayout llSwappFields = new LinearLayout(getActivity());
        llSwappFields.setOrientation(LinearLayout.VERTICAL);
        spinnersList.put("Swapps-Category", napraviDropdownSelect("Swapps-Category", "Kategorija", SelectView.toObjectItemArray(categories), llSwapp,
                (view1, item1, index1) -> mthis.onSwappCategorySelected(llSwappFields, view1, item1, index1)));
        llSwapp.addView(llSwappFields);
    }

    /**
     * A new brand always clears the product. Models are fetched only when the current category
     * created a "Swapps-Model" control. A non-brand selection clears both ids and empties the
     * model list.
     */
    private void onSwappBrandSelected(final Child child, PopupTextView sender, ObjectItem item, int index) {
        Object object = item.item;
        if(object instanceof Brand) {
            swapps.setBrand(((Brand) object).getId());
            swapps.setProduct(null);
            if(spinnersList.keySet().contains("Swapps-Model")) {
                OglasFilterRequest oglasFilterRequest = new OglasFilterRequest();
                oglasFilterRequest.setCategory(child.getId());
                oglasFilterRequest.setBrand(swapps.getBrand());
                KategorijeController.getInstance().ucitajProduktePoBrenduApiCall(oglasFilterRequest, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object o) {
                        LinkedList<ObjectItem> list = SelectView.toObjectItemArray(((ProductsResponse) o).getProducts());
                        list.add(0, new ObjectItem("Izaberi"));
                        spinnersList.get("Swapps-Model").getSpinnerObject().setItems(list);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }else {
            swapps.setBrand(null);
            swapps.setProduct(null);
            if(spinnersList.keySet().contains("Swapps-Model"))
                spinnersList.get("Swapps-Model").getSpinnerObject().setItems(new LinkedList<ObjectItem>());
        }
    }

    private void onTekstualnaClick(View v) {
        FragmentSetter.getInstance(getActivity()).setTekstualnaPretragaFragment();
    }

}
