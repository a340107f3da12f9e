package me.syviria.android.app.fragments.filterGenerator.pretrage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.NamedObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.fragments.pretraga.PretragaPoKategorijiFragment;
import me.syviria.android.app.server.model.OglasResponse.Filter;
import me.syviria.android.app.server.model.OglasResponse.Sorting;
import me.syviria.android.app.server.model.OglasResponse.list.BrandsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.ProductsResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.pretraga.PretragaFilteriResponse;
import me.syviria.android.app.server.model.pretraga.ServiceResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.pretraga.TextViewModel;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

/**
 * Builds the dropdown rows of the search form (PretragaPoKategorijiFragment) and keeps their models
 * in the fragment's static maps:
 * <ul>
 * <li>specification dropdowns under the specification title in spinnersList and under the
 * specification id in dependSpinnersList, with the picked option text (select) or the picked rows
 * (multiselect) as the clicked value;</li>
 * <li>brand, product, service, serviceType, condition and canBuy under the filter name, with the
 * picked Brand/Product/Service/ServiceType, "new"/"used" or true (buying) / false (selling) as the
 * clicked value (every dropdown also keeps the list of picked items, which the request reads for
 * brand and product);</li>
 * <li>the sort dropdown (no filter) under the sort title, with the picked label as the clicked
 * value.</li>
 * </ul>
 * The "Izaberi" row clears the clicked value. A pick recomputes the dependent fields.
 */
public class SpinnerGenerator {

    public static final String TAG = "SpinnerGenerator";

    /**
     * Modes of popuniSpinnerIzApiResponsa: replace the items, or append them to the ones shown.
     */
    public static final int MODE_ZAMENI = 0;
    public static final int MODE_DODAJ = 1;

    private static final String IZABERI = "Izaberi";

    private static SpinnerGenerator instance;

    public static SpinnerGenerator getInstance() {
        if (instance == null) {
            instance = new SpinnerGenerator();
        }
        return instance;
    }

    /**
     * One dropdown row for a filter with input select or multiselect.
     */
    public void kreirajSpinnerProvera(final Filter filter, LinearLayout filter_container_lin, LayoutInflater layoutInflater, Activity activity) {
        try {
            final View inflate = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
            TextView labela = inflate.findViewById(R.id.labela);
            final PopupTextView spinner = inflate.findViewById(R.id.spinner);

            final TextViewModel spinnerInfo = new TextViewModel();
            spinnerInfo.setFilter(filter);
            spinnerInfo.setSpinnerObject(spinner);
            spinnerInfo.setViewSpinner(inflate);
            spinnerInfo.setParentView(inflate);
            spinnerInfo.setLabelaTextView(labela);

            Specification specification = filter.getSpecification();
            String name = filter.getName() == null ? "" : filter.getName();
            boolean multiselect = "multiselect".equalsIgnoreCase(filter.getInput());
            LinkedList<ObjectItem> items = new LinkedList<>();
            String key;
            String label;

            if (specification != null && !isModelName(name)) {
                key = specification.getTitle();
                label = velikoPocetnoSlovo(specification.getTitle());
                if (specification.getOptions() != null) {
                    items.addAll(SelectView.toObjectItemArray(specification.getOptions()));
                }
                PretragaPoKategorijiFragment.dependSpinnersList.put(String.valueOf(specification.getId()), spinnerInfo);
            } else if (name.equalsIgnoreCase("canBuy")) {
                key = name;
                // The synthetic canBuy filter carries the category's buy field name as its input:
                // it names the ads of people who buy (isBuying true), the others sell (false).
                label = string(R.string.pretraga_can_buy);
                multiselect = false;
                items.add(new NamedObjectItem(Boolean.FALSE, "Prodajem"));
                items.add(new NamedObjectItem(Boolean.TRUE, filter.getInput() != null && !filter.getInput().isEmpty() ? filter.getInput() : "Kupujem"));
            } else if (name.equalsIgnoreCase("condition")) {
                key = name;
                label = string(R.string.pretraga_stanje);
                // Positions 1 = used and 2 = new, as the restore from the cache expects.
                items.add(new NamedObjectItem("used", "Polovno"));
                items.add(new NamedObjectItem("new", "Novo"));
            } else if (name.equalsIgnoreCase("brand")) {
                key = name;
                label = string(R.string.pretraga_proizvodjac);
            } else if (name.equalsIgnoreCase("product")) {
                key = name;
                label = string(R.string.pretraga_model);
            } else if (name.equalsIgnoreCase("service")) {
                key = name;
                label = string(R.string.dodaj_oglas_usluga);
            } else if (name.equalsIgnoreCase("serviceType")) {
                key = name;
                label = string(R.string.dodaj_oglas_usluga_tip);
            } else {
                key = name;
                label = velikoPocetnoSlovo(name);
            }

            labela.setText(label);
            spinnerInfo.setSpinnerName(key);
            spinner.setTag(key);
            spinner.setMultiselect(multiselect);
            spinner.setCloseOnSelect(true);

            if (!multiselect && !items.isEmpty()) {
                items.add(0, new ObjectItem<>(IZABERI));
            }
            spinner.setItems(items);
            spinner.setText(IZABERI);

            // The multiselect listener also serves a single dropdown when the form restores its
            // picks with select(List) (brand and product from the cache).
            spinner.setOnItemsSelectedListener(new PopupTextView.OnItemsSelected() {
                @Override
                public void onItemClicked(PopupTextView view, ObjectItem item, int position) {
                }

                @Override
                public void onItemsSelected(PopupTextView view, List<ObjectItem> selected) {
                    List<Object> objects = new ArrayList<>();
                    for (ObjectItem oi : selected) {
                        if (!isIzaberi(oi)) {
                            objects.add(oi.item);
                        }
                    }
                    spinnerInfo.setClickedItemsSpinner(objects);
                    spinnerInfo.setClickedItemSpinner(objects.isEmpty() ? null : objects.get(objects.size() - 1));
                    posleIzbora(spinnerInfo);
                }
            });
            if (!multiselect) {
                spinner.setOnItemSelectedListener((view, item, position) -> {
                    Object value = item == null || isIzaberi(item) ? null : item.item;
                    spinnerInfo.setClickedItemSpinner(value);
                    List<Object> objects = new ArrayList<>();
                    if (value != null) {
                        objects.add(value);
                    }
                    spinnerInfo.setClickedItemsSpinner(objects);
                    posleIzbora(spinnerInfo);
                });
            }

            PretragaPoKategorijiFragment.spinnersList.put(key, spinnerInfo);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajSpinnerProvera", e);
        }
    }

    /**
     * With a filter, the same as kreirajSpinnerProvera. Without one, the sort dropdown: the four
     * fixed orders, then "label asc" / "label desc" for each sorting of the shown category.
     */
    public void kreirajNoviSpinner(Filter filter, LayoutInflater layoutInflater, LinearLayout filter_container_lin, Activity activity) {
        if (filter != null) {
            kreirajSpinnerProvera(filter, filter_container_lin, layoutInflater, activity);
            return;
        }
        try {
            final View inflate = layoutInflater.inflate(R.layout.item_filter_spinner_komponenta, null);
            TextView labela = inflate.findViewById(R.id.labela);
            final PopupTextView spinner = inflate.findViewById(R.id.spinner);
            String naziv = string(R.string.oglasi_title_sortiraj);

            final TextViewModel spinnerInfo = new TextViewModel();
            spinnerInfo.setSpinnerObject(spinner);
            spinnerInfo.setViewSpinner(inflate);
            spinnerInfo.setParentView(inflate);
            spinnerInfo.setLabelaTextView(labela);
            spinnerInfo.setSpinnerName(naziv);

            LinkedList<ObjectItem> items = new LinkedList<>();
            items.add(new ObjectItem<>(IZABERI));
            items.add(new ObjectItem<>(string(R.string.pretrage_sacuvane_oglasi_najnovije)));
            items.add(new ObjectItem<>(string(R.string.pretrage_sacuvane_oglasi_najstariji)));
            items.add(new ObjectItem<>(string(R.string.pretrage_sacuvane_cena_najveca)));
            items.add(new ObjectItem<>(string(R.string.pretrage_sacuvane_cena_najmanja)));
            PretragaFilteriResponse response = PretragaPoKategorijiFragment.pretragaFilteriResponseLocal;
            if (response != null && response.getCategory() != null && response.getCategory().getSortings() != null) {
                for (Sorting sorting : response.getCategory().getSortings()) {
                    if (sorting.getLabel() == null) {
                        continue;
                    }
                    if (sorting.getAsc() != null) {
                        items.add(new ObjectItem<>(sorting.getLabel() + " " + sorting.getAsc()));
                    }
                    if (sorting.getDesc() != null) {
                        items.add(new ObjectItem<>(sorting.getLabel() + " " + sorting.getDesc()));
                    }
                }
            }

            labela.setText(naziv);
            spinner.setTag(naziv);
            spinner.setCloseOnSelect(true);
            spinner.setItems(items);
            spinner.setOnItemSelectedListener((view, item, position) ->
                    spinnerInfo.setClickedItemSpinner(item == null || isIzaberi(item) ? null : item.item.toString()));

            PretragaPoKategorijiFragment.spinnersList.put(naziv, spinnerInfo);
            filter_container_lin.addView(inflate);
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "kreirajNoviSpinner", e);
        }
    }

    /**
     * Fills a brand, product, service or service type dropdown from its list response. A null
     * response empties it. MODE_DODAJ appends to the rows already there.
     */
    public void popuniSpinnerIzApiResponsa(Object response, TextViewModel spinnerModel, int mode, Activity activity) {
        try {
            if (spinnerModel == null || spinnerModel.getSpinnerObject() == null) {
                return;
            }
            PopupTextView spinner = spinnerModel.getSpinnerObject();
            boolean multiselect = spinnerModel.getFilter() != null && "multiselect".equalsIgnoreCase(spinnerModel.getFilter().getInput());

            List<?> objects = null;
            if (response instanceof BrandsResponse) {
                objects = ((BrandsResponse) response).getBrands();
            } else if (response instanceof ProductsResponse) {
                objects = ((ProductsResponse) response).getProducts();
            } else if (response instanceof ServiceResponse) {
                objects = ((ServiceResponse) response).getServices();
            } else if (response instanceof ServiceTypeResponse) {
                objects = ((ServiceTypeResponse) response).getServiceTypes();
            }

            LinkedList<ObjectItem> items = new LinkedList<>();
            if (mode == MODE_DODAJ && spinner.getItems() != null) {
                items.addAll(spinner.getItems());
            } else {
                spinnerModel.setClickedItemSpinner(null);
                spinnerModel.setClickedItemsSpinner(new ArrayList<>());
            }
            if (objects != null) {
                for (Object o : objects) {
                    items.add(new ObjectItem<>(o));
                }
            }
            if (!multiselect && !items.isEmpty() && !isIzaberi(items.getFirst())) {
                items.add(0, new ObjectItem<>(IZABERI));
            }
            if (mode == MODE_DODAJ) {
                // The rows already there are the same objects, so the ones picked stay picked.
                spinner.setItems(items, false);
            } else {
                spinner.setItems(items);
                spinner.setText(IZABERI);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "popuniSpinnerIzApiResponsa", e);
        }
    }

    /**
     * After a pick: a brand reloads the products, a service reloads the service types, and the
     * fields that depend on this one are shown or hidden.
     */
    private void posleIzbora(TextViewModel spinnerInfo) {
        try {
            Filter filter = spinnerInfo.getFilter();
            String name = filter == null || filter.getName() == null ? "" : filter.getName();
            if (PretragaPoKategorijiFragment.pretragaPoKategorijiFragmentPresenter != null) {
                if (name.equalsIgnoreCase("brand") && PretragaPoKategorijiFragment.spinnersList.get("product") != null) {
                    PretragaPoKategorijiFragment.pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(PretragaPoKategorijiFragment.spinnersList.get("product"));
                } else if (name.equalsIgnoreCase("service") && PretragaPoKategorijiFragment.spinnersList.get("serviceType") != null) {
                    PretragaPoKategorijiFragment.pretragaPoKategorijiFragmentPresenter.ucitajSpinnere(PretragaPoKategorijiFragment.spinnersList.get("serviceType"));
                }
            }
            if (filter != null && filter.getSpecification() != null) {
                PretragaPoKategorijiFragment.fixDepend();
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    private static boolean isModelName(String name) {
        return name.equalsIgnoreCase("brand") || name.equalsIgnoreCase("product")
                || name.equalsIgnoreCase("service") || name.equalsIgnoreCase("serviceType")
                || name.equalsIgnoreCase("condition") || name.equalsIgnoreCase("canBuy");
    }

    private static boolean isIzaberi(ObjectItem item) {
        return item.item instanceof String && IZABERI.equals(item.item);
    }

    static String velikoPocetnoSlovo(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    static String string(int id) {
        return SyviriaApp.getInstance().getApplicationContext().getString(id);
    }
}
