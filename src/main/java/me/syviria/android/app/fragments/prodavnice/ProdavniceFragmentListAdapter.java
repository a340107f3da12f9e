/*
 * Feeds a RecyclerView from a mixed list of User objects and marker entries, turning each entry
 * into a user card, an ad banner or a filter panel. getItemViewType picks the row kind,
 * onCreateViewHolder inflates one of two layouts, and onBindViewHolder dispatches to renderUser,
 * renderAd or renderFilter. The filter panel edits one ListaKorisnikaPoTipuRequest shared with the
 * caller and hands it back through onClickItemListener.updateRequest after each change. Free-text
 * search and the dropdown filters exclude each other, because starting one clears the other
 * through clearForText or clearForFilter. Dropdown contents are fetched only while a dropdown is
 * still empty.
 */
package me.syviria.android.app.fragments.prodavnice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.fragments.create.SelectView;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.managers.ads.AdManager;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.apiCallControllers.KategorijeController;
import me.syviria.android.app.server.apiCallControllers.RegistracijaApiCallController;
import me.syviria.android.app.server.model.Drzava;
import me.syviria.android.app.server.model.DrzavaResponse;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.server.model.OglasResponse.list.Specification;
import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.server.model.UserTypeResponse;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.pretraga.DinamickiFilterRequest;
import me.syviria.android.app.server.model.pretraga.GradoviSaRegionimaResponse;
import me.syviria.android.app.server.model.pretraga.ServiceTypeResponse;
import me.syviria.android.app.server.model.prodavnice.ListaKorisnikaPoTipuRequest;
import me.syviria.android.app.server.model.prodavnice.Service;
import me.syviria.android.app.server.model.prodavnice.ServiceType;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.views.PopupTextView;

public class ProdavniceFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds User entries for cards plus marker objects whose toString is "AD", "AD_TOP" or
     * "FILTER"; getItemViewType tells them apart by that text.
     */
    private List<Object> items;

    private Activity activity;

    /**
     * The filter state that every filter listener mutates in place and passes to updateRequest;
     * setRequest swaps it for another object.
     */
    private ListaKorisnikaPoTipuRequest request;

    /**
     * Row kinds returned by getItemViewType; only TYPE_FILTER gets its own layout, the other three
     * share one.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_AD_TOP = 2;
    public static final int TYPE_FILTER = 3;

    private onClickItemListener onClickItemListener;

    /**
     * Only set when an Activity is passed in; renderUser uses it to inflate brand logo views.
     */
    private LayoutInflater layoutInflater;

    private boolean prodavnica = false;

    /**
     * The default user types; clearForText and the placeholder entry of the user-type dropdown
     * restore the request's types to this list. renderFilter reads its first entry, so it must not
     * be empty there.
     */
    private ArrayList<Integer> userTypes;

    public ProdavniceFragmentListAdapter(List<Object> items, Activity activity, ListaKorisnikaPoTipuRequest request, boolean prodavnica, ArrayList<Integer> userTypes, onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.request = request;
        this.prodavnica = prodavnica;
        this.onClickItemListener = onClickItemListener;
        this.userTypes = userTypes;
        // A null activity leaves layoutInflater null, and the brand loop in renderUser then fails
        // for each brand; those failures are caught and logged.
        if (activity != null) {
            this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Used when a dropdown filter changes: drops the free-text query from the request and empties
     * the search box, so text and dropdown filters never apply together.
     */
    public void clearForFilter(FilterViewHolder holder) {
        request.setFullText(null);
        holder.searchEditText.setText("");
    }

    /**
     * Used when a text search starts: clears category, country, city, service and service type,
     * restores the default types, and moves every dropdown back to its first entry, the
     * placeholder. The city and service-type lists are also emptied, because they depend on a
     * country or service that is no longer selected.
     */
    public void clearForText(FilterViewHolder holder) {
        request.setParentCategory(null);
        request.setCountry(null);
        request.setCity(null);
        request.setService(null);
        request.setServiceType(null);

        request.setTypes(userTypes);

        // select is called with false as its second argument here, the same argument passed to
        // setItems below.
        holder.kategorijaSpn.select(0, false);
        holder.drzavaSpn.select(0, false);
        holder.gradSpn.select(0, false);
        holder.gradSpn.setItems(new LinkedList<ObjectItem>(), false);
        holder.servisSpn.select(0, false);
        holder.tipServisaSpn.select(0, false);
        holder.tipServisaSpn.setItems(new LinkedList<ObjectItem>(), false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a User nor one of the three marker strings falls through to 0,
        // which is TYPE_USER, so renderUser receives it and its cast failure is logged.
        Object obj = items.get(position);

        if (obj instanceof User) {
            return TYPE_USER;
        }

        if (obj.toString().equalsIgnoreCase("AD")) {
            return TYPE_AD;
        }

        if (obj.toString().equalsIgnoreCase("AD_TOP")) {
            return TYPE_AD_TOP;
        }

        if (obj.toString().equalsIgnoreCase("FILTER")) {
            return TYPE_FILTER;
        }

        return 0;
    }

    public List<Object> getItems() {
        return items;
    }

    /**
     * An empty list is ignored, so the rows shown before stay on screen; only a non-empty list
     * replaces items and redraws everything.
     */
    public void notifyData(List<Object> items) {
        if (!items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // A failure in any render method is logged and swallowed, which leaves the row showing
        // whatever it held before.
        try {
            if (type == TYPE_AD)
                renderAd((ViewHolder) holder, false, position);

            else if (type == TYPE_AD_TOP)
                renderAd((ViewHolder) holder, true, position);

            else if (type == TYPE_FILTER)
                renderFilter((FilterViewHolder) holder);

            else renderUser((ViewHolder) holder, position);

        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Ad rows reuse the user-card layout. RecyclerView recycles holders per view type, so a
        // holder whose user views renderAd has hidden is only rebound to ad rows, and renderUser
        // never receives one.
        if (type == TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_prodavnice_item, parent, false);
            return new ViewHolder(view);
        }

        if (type == TYPE_AD_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_prodavnice_item, parent, false);
            return new ViewHolder(view);
        }

        if (type == TYPE_FILTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prodavnice_filteri_item, parent, false);
            return new FilterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_prodavnice_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Builds a fresh ad view into the row each time it is bound. The top banner takes unit 0; an
     * in-between unit index comes from the row position, e.g. position 11 gives 0, position 21
     * gives 1.
     */
    public void renderAd(ViewHolder holder,boolean top, int position) {
        try {
            // The user parts of the shared layout are hidden so that only the ad container shows.
            holder.llKorisnikWrapper.setVisibility(View.GONE);
            holder.header.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);

            // Ad views left from an earlier bind of this holder are destroyed before being
            // removed, so a recycled row does not keep loading old ads.
            for (int i = 0; i < holder.adLayout.getChildCount(); i++) {
                View child = holder.adLayout.getChildAt(i);
                if (child instanceof AdManagerAdView) ((AdManagerAdView) child).destroy();
            }
            holder.adLayout.removeAllViews();

            AdManagerAdView adView = new AdManagerAdView(activity);
            String placementName = top ? "USER_LIST_TOP" : "USER_LIST_INBETWEEN";

            // For example, with top false and position 35 the index is 35 / 10 - 1 = 2;
            // AdUnitController maps the placement name and index to a unit id.
            int index = top ? 0 : position / 10 - 1;
            String unitId = AdUnitController.getUnitId(placementName, index);
            AdSize[] adSizes = AdUnitController.getUnitSizes(placementName);

            // With no unit id the row keeps the now empty container and no request is made.
            if (unitId == null) {
                return;
            }

            adView.setAdUnitId(unitId);
            adView.setAdSizes(adSizes);
            adView.loadAd(AdManager.getInstance().defaultFiltes().build());
            // A failed load hides the container, since it was already made visible below and would
            // otherwise leave an empty gap.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    holder.adLayout.setVisibility(View.GONE);

                    super.onAdFailedToLoad(loadAdError);
                }
            });
            holder.adLayout.addView(adView);
            holder.adLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    public void renderFilter(FilterViewHolder holder) {
        // The query is read before setup and written back at the end, so the request leaves
        // renderFilter with the text it had on entry.
        String fullText = request.getFullText();

        // The text-search panel (tv) and the dropdown panel (searchLL) are toggled so that opening
        // one closes the other; the open panel's header gets the grey colour, the other the plain
        // background.
        holder.tekstualnaPretraga.setOnClickListener(v -> {
            holder.tv.setVisibility(holder.tv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            holder.tekstualnaPretraga.setBackground (activity.getDrawable(holder.tv.getVisibility() == View.VISIBLE ? R.color.border_sivi : R.drawable.spinner_style_no_arrow));
            holder.pretraga.setBackground(activity.getDrawable(R.drawable.spinner_style_no_arrow));
            holder.searchLL.setVisibility(View.GONE);
        });

        holder.pretraga.setOnClickListener(v -> {
            holder.searchLL.setVisibility(holder.searchLL.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            holder.pretraga.setBackground(activity.getDrawable(holder.searchLL.getVisibility() == View.VISIBLE ? R.color.border_sivi : R.drawable.spinner_style_no_arrow));
            holder.tekstualnaPretraga.setBackground (activity.getDrawable(R.drawable.spinner_style_no_arrow));
            holder.tv.setVisibility(View.GONE);
        });

        // The previous watcher is removed first; without this every rebind of the same holder
        // would stack another watcher on the same EditText.
        if (holder.searchWatcher != null) holder.searchEditText.removeTextChangedListener(holder.searchWatcher);
        holder.searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
                holder.clearSearch.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        };
        holder.searchEditText.addTextChangedListener(holder.searchWatcher);

        holder.clearSearch.setOnClickListener(v -> holder.searchEditText.setText(""));

        // While the dropdown panel is open the action is not handled here. On the search action an
        // empty box clears every filter and the query. A single character only shows a toast; for
        // example "a" is refused while "ab" resets the dropdown filters and becomes the query. Any
        // other action id is left to the default handling.
        holder.searchEditText.setOnEditorActionListener((v, actionId, action) -> {
            if (holder.searchLL.getVisibility() == View.VISIBLE)
                return false;

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String text = holder.searchEditText.getText().toString();

                if (text == null || text.isEmpty()) {
                    this.clearForText(holder);
                    request.setFullText(null);
                } else {
                    if (text.length() < 2) {
                        ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera.");

                        return true;
                    }
                    this.clearForText(holder);
                    request.setFullText(text);
                }

                onClickItemListener.updateRequest(request);

                return true;
            }

            return false;
        });

        // Search by location
        holder.drzavaSpn.setCloseOnSelect(true);
        holder.gradSpn.setCloseOnSelect(true);

        // The rebound view shows its current selection again as text.
        if (holder.drzavaSpn.getSelectedItem() != null) {
            holder.drzavaSpn.setText(holder.drzavaSpn.getSelectedItem().toString());
        }

        // Load countris
        if (holder.drzavaSpn.getItems() == null || holder.drzavaSpn.getItems().isEmpty()) {
            // Countries are fetched only while the dropdown is empty, so a rebind keeps the loaded
            // list and its selection.
            RegistracijaApiCallController.getInstance().ucitajListDrzavaApiCall(new CallbackInterfaceResponse() {
                @Override
                public void getResponseObject(Object response) {
                    // The sorted countries get the placeholder at index 0, so the first real
                    // country sits at index 1.
                    LinkedList<ObjectItem> countries = PopupManager.countryListToObjectItemList(PopupManager.sortCountries(((DrzavaResponse) response).getCountries()));

                    ObjectItem select = new ObjectItem("Izaberi državu");
                    countries.add(0, select);

                    int position = 0;
                    // Ids are compared as strings, because the request keeps an Integer while
                    // Drzava ids are strings: country 7 matches the item whose id is "7". With no
                    // match the placeholder stays selected.
                    if (request.getCountry() != null) {
                        for (int i = 0; i < countries.size(); i++) {
                            if (countries.get(i).item instanceof Drzava) {
                                if (String.valueOf(request.getCountry()).equals(((Drzava) countries.get(i).item).getId())) {
                                    position = i;

                                    break;
                                }
                            }
                        }

                        holder.drzavaSpn.setItems(countries, position);

                        return;
                    }

                    holder.drzavaSpn.setItems(countries);
                }

                @Override
                public void onError() {

                }
            });
        }

        // Set regions/cities
        holder.drzavaSpn.setOnItemSelectedListener((view, item, position) -> {
            // A real country sets the country id and drops the city of the previous country, sends
            // the request at once while the text panel is closed, then loads that country's cities.
            if (item.item instanceof Drzava) {
                // A country whose id is not numeric makes parseInt throw inside this listener.
                Integer countryId = Integer.parseInt(((Drzava) item.item).getId());

                // Selecting the country that is already in the request does nothing, so no
                // duplicate request is sent and no city list is reloaded.
                if (Objects.equals(request.getCountry(), countryId)) return;

                request.setCountry(countryId);
                request.setCity(null);

                // The request is only sent while the text-search panel is closed; otherwise the
                // country is stored and goes out with the next search.
                if (request.getCity() == null && holder.tv.getVisibility() != View.VISIBLE) {
                    clearForFilter(holder);
                    onClickItemListener.updateRequest(request);
                }

                RegistracijaApiCallController.getInstance().ucitajGradoveSaRegionimaApiCall(countryId, new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        GradoviSaRegionimaResponse t = (GradoviSaRegionimaResponse) response;

                        // The city list starts with a placeholder, then each region as a
                        // non-clickable header row followed by that region's cities.
                        LinkedList<ObjectItem> cities = new LinkedList<>();
                        cities.add(new ObjectItem("Izaberi grad"));
                        for (Region region : t.getRegions()) {
                            ObjectItem regionItem = new ObjectItem(region, true);
                            regionItem.isClickable = false;
                            cities.add(regionItem);
                            for (City city : region.getCities()) {
                                cities.add(new ObjectItem(city, region));
                            }
                        }

                        int position = 0;
                        // A city that is set on the request by the time the response arrives is
                        // preselected by id; otherwise the placeholder at 0 stays.
                        if (request.getCity() != null) {
                            for (int i = 0; i < cities.size(); i++) {
                                if (cities.get(i).item instanceof City) {
                                    if (request.getCity().equals(((City) cities.get(i).item).getId())) {
                                        position = i;

                                        break;
                                    }
                                }
                            }

                            holder.gradSpn.setItems(cities, position);

                            return;
                        }

                        holder.gradSpn.setItems(cities);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                // The placeholder clears both country and city, sends the request at once without
                // checking the text panel, and empties the city list.
                request.setCountry(null);
                request.setCity(null);

                onClickItemListener.updateRequest(request);

                holder.gradSpn.setItems(new LinkedList<ObjectItem>());
            }
        });

        holder.gradSpn.setOnItemSelectedListener((view, item, position) -> {
            // The placeholder leaves cityId null, so picking it removes the city filter.
            Integer cityId = null;
            if (item.item instanceof City) {
                cityId = ((City) item.item).getId();
            }

            if (Objects.equals(request.getCity(), cityId)) return;

            // With the text panel open the choice is dropped, not stored, unlike the country
            // listener.
            if (holder.tv.getVisibility() != View.VISIBLE) {
                clearForFilter(holder);
                request.setCity(cityId);
                onClickItemListener.updateRequest(request);
            }
        });

        // Mirrors the keyboard search action: ignored while the dropdown panel is open, empty text
        // clears all filters, a single character is refused with a toast.
        holder.btn_trazi.setOnClickListener(v -> {
            if (holder.searchLL.getVisibility() == View.VISIBLE)
                return;

            String text = holder.searchEditText.getText().toString();

            if (text == null || text.isEmpty()) {
                this.clearForText(holder);
                request.setFullText(null);
            } else {
                if (text.length() < 2) {
                    ToastManager.showToast("Pretraga mora imati najmanje 2 karaktera.");

                    return;
                }
                this.clearForText(holder);
                request.setFullText(text);
            }

            onClickItemListener.updateRequest(request);
        });

        // Picks one of three filter sets from userTypes: the employment-area dropdown when there
        // are several types and the first is 14, the service dropdowns when the first type is 3,
        // and the category or user-type dropdown otherwise.
        if (userTypes.size() > 1 && userTypes.get(0) == 14) {
            holder.categoryUserLL.setVisibility(View.GONE);
            holder.servisLL.setVisibility(View.GONE);
            holder.posloviLL.setVisibility(View.VISIBLE);

            holder.oblastZaposljenosti.setCloseOnSelect(true);

            if (holder.oblastZaposljenosti.getSelectedItem() != null) {
                holder.oblastZaposljenosti.setText(holder.oblastZaposljenosti.getSelectedItem().toString());
            }

            if (holder.oblastZaposljenosti.getItems() == null || holder.oblastZaposljenosti.getItems().isEmpty()) {
                // The dropdown shows only "Izaberi" until the specification arrives; this same
                // list is then extended with its options and set again.
                List<String> oblastiZaposljenosti = new LinkedList<>();
                oblastiZaposljenosti.add("Izaberi");

                holder.oblastZaposljenosti.setItems(SelectView.toObjectItemArray(oblastiZaposljenosti));

                KategorijeController.getSpecification(Constants.PONUDA_POSLOVA_SPECIFICATION_ID, new CallbackInterfaceResponse<Specification>() {
                    @Override
                    public void getResponseObject(Specification response) {
                        oblastiZaposljenosti.addAll(response.getOptions());

                        holder.oblastZaposljenosti.setItems(SelectView.toObjectItemArray(oblastiZaposljenosti));
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            holder.oblastZaposljenosti.setOnItemSelectedListener((view, item, position) -> {
                // Both branches work on a new list copied from the request's specifications and
                // put it back with setSpecifications.
                List<ListaKorisnikaPoTipuRequest.Specification> specifications;
                ListaKorisnikaPoTipuRequest.Specification oblastZaposljenosti = null;

                // "Izaberi" removes the specification whose id is PONUDA_POSLOVA_SPECIFICATION_ID
                // and keeps the others.
                if ("Izaberi".equals(item.item)) {
                    specifications = new ArrayList<>();

                    if (request.getSpecifications() != null) {
                        specifications.addAll(request.getSpecifications());
                    }

                    for (ListaKorisnikaPoTipuRequest.Specification s : specifications) {
                        if (s.getId() == Constants.PONUDA_POSLOVA_SPECIFICATION_ID) {
                            oblastZaposljenosti = s;

                            break;
                        }
                    }

                    if (oblastZaposljenosti != null) {
                        specifications.remove(oblastZaposljenosti);
                    }
                } else {
                    specifications = new ArrayList<>();

                    if (request.getSpecifications() != null) {
                        specifications.addAll(request.getSpecifications());
                    }

                    for (ListaKorisnikaPoTipuRequest.Specification s : specifications) {
                        if (s.getId() == Constants.PONUDA_POSLOVA_SPECIFICATION_ID) {
                            oblastZaposljenosti = s;

                            break;
                        }
                    }

                    // The same area again returns without sending; a different value replaces the
                    // old entry. For example [{id, "A"}] plus a pick of "B" becomes [{id, "B"}].
                    if (oblastZaposljenosti != null) {
                        // Ako je ista oblast ne radi nista
                        if (item.item.toString().equals(oblastZaposljenosti.getValue())) return;

                        specifications.remove(oblastZaposljenosti);
                    }

                    specifications.add(new ListaKorisnikaPoTipuRequest.Specification(Constants.PONUDA_POSLOVA_SPECIFICATION_ID, item.item.toString()));
                }

                request.setSpecifications(specifications);
                onClickItemListener.updateRequest(request);
            });
        } else if (userTypes.get(0) == 3) {
            // The service branch: a service list and, once a service is chosen, a list of its
            // service types.
            holder.categoryUserLL.setVisibility(View.GONE);
            holder.posloviLL.setVisibility(View.GONE);
            holder.servisLL.setVisibility(View.VISIBLE);

            holder.servisSpn.setCloseOnSelect(true);
            holder.tipServisaSpn.setCloseOnSelect(true);

            if (holder.servisSpn.getSelectedItem() != null) {
                holder.servisSpn.setText(holder.servisSpn.getSelectedItem().toString());
            }

            // Services come from the first category whose required ad options equal "Services";
            // without one the dropdown stays empty.
            if (holder.servisSpn.getItems() == null || holder.servisSpn.getItems().isEmpty()) {
                // prvo provera da li je vec ucitano
                KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        List<CategoryWithGroup> categories = (List<CategoryWithGroup>) response;
                        CategoryWithGroup servicesCategory = null;

                        for (int i = 0; i < categories.size(); i++) {
                            if ("Services".equals(categories.get(i).getRequiredAdOptions())) {
                                servicesCategory = categories.get(i);

                                break;
                            }
                        }

                        if (servicesCategory == null) return;

                        LinkedList<ObjectItem> items = new LinkedList<>();
                        items.add(new ObjectItem("Izaberi"));

                        // Each group contributes the services of its first category. A category
                        // with more than one service adds itself as a header row followed by its
                        // services; one with a single service adds only that service. A group
                        // whose lists are empty throws, is logged and is skipped.
                        for (int i = 0; i < servicesCategory.getGroups().size(); i++) {
                            try {
                                Child child = servicesCategory.getGroups().get(i).getCategories().get(0);

                                ObjectItem parent = new ObjectItem(child, true);

                                if (child.getServices().size() > 1) {
                                    items.add(parent);

                                    for (Service service : child.getServices()) {
                                        items.add(new ObjectItem(service, child));
                                    }
                                } else {
                                    items.add(new ObjectItem(child.getServices().get(0)));
                                }
                            } catch (Exception e) {
                                LogUtil.printExceptions(e);
                            }
                        }

                        holder.servisSpn.setItems(items);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            holder.servisSpn.setOnItemSelectedListener((view, item, position) -> {
                // With the text panel open a service choice is ignored entirely.
                if (holder.tv.getVisibility() == View.VISIBLE)
                    return;

                if (item.item instanceof Service) {
                    Integer serviceId = ((Service) item.item).getId();

                    // Choosing the current service does nothing. A new service clears the text
                    // query, resets the service type, sends the request, then fetches that
                    // service's types.
                    if (Objects.equals(serviceId, request.getService())) return;

                    clearForFilter(holder);

                    request.setService(serviceId);
                    request.setServiceType(null);
                    onClickItemListener.updateRequest(request);

                    DinamickiFilterRequest dfr = new DinamickiFilterRequest();
                    dfr.setService(serviceId);
                    KategorijeController.getInstance().ucitajTipoveServisaPoServisuApiCall(dfr, new CallbackInterfaceResponse() {
                        @Override
                        public void getResponseObject(Object response) {
                            ServiceTypeResponse response1 = null;

                            // A null response or a missing type list leaves the type dropdown as
                            // it was.
                            if (response == null) return;

                            response1 = (ServiceTypeResponse) response;

                            if (response1.getServiceTypes() == null) return;

                            LinkedList<ObjectItem> types = SelectView.toObjectItemArray(response1.getServiceTypes(), "Izaberi tip servisa");

                            // A service type that is set on the request by then is preselected;
                            // otherwise the placeholder at index 0 stays.
                            int position = 0;
                            if (request.getServiceType() != null) {
                                for (int i = 0; i < types.size(); i++) {
                                    if (types.get(i).item instanceof ServiceType) {
                                        if (request.getServiceType().equals(((ServiceType) types.get(i).item).getId())) {
                                            position = i;

                                            break;
                                        }
                                    }
                                }

                                holder.tipServisaSpn.setItems(types, position);

                                return;
                            }

                            holder.tipServisaSpn.setItems(types);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    // The placeholder or a header row clears both service and service type and
                    // sends the request.
                    request.setService(null);
                    request.setServiceType(null);

                    onClickItemListener.updateRequest(request);
                }
            });

            if (holder.tipServisaSpn.getSelectedItem() != null) {
                holder.tipServisaSpn.setText(holder.tipServisaSpn.getSelectedItem().toString());
            }

            holder.tipServisaSpn.setOnItemSelectedListener((view, item, position) -> {
                // The placeholder gives null, which removes the service-type filter; with the text
                // panel open the choice is dropped.
                Integer serviceTypeId = null;
                if (item.item instanceof ServiceType) {
                    serviceTypeId = ((ServiceType) item.item).getId();
                }

                if (Objects.equals(serviceTypeId, request.getServiceType())) return;

                if (holder.tv.getVisibility() != View.VISIBLE) {
                    clearForFilter(holder);
                    request.setServiceType(serviceTypeId);
                    onClickItemListener.updateRequest(request);
                }
            });
        } else {
            // Default branch: category dropdown when several user types are given, user-type
            // dropdown when exactly one is.
            holder.categoryUserLL.setVisibility(View.VISIBLE);
            holder.posloviLL.setVisibility(View.GONE);
            holder.servisLL.setVisibility(View.GONE);

            if (holder.kategorijaSpn.getSelectedItem() != null) {
                holder.kategorijaSpn.setText(holder.kategorijaSpn.getSelectedItem().toString());
            }

            holder.kategorijaSpn.setCloseOnSelect(true);
            if (holder.kategorijaSpn.getItems() == null || holder.kategorijaSpn.getItems().isEmpty()) {
                KategorijeController.getCategoriesWithGroups(new CallbackInterfaceResponse() {
                    @Override
                    public void getResponseObject(Object response) {
                        List<CategoryWithGroup> items = new ArrayList<>((List<CategoryWithGroup>) response);
                        LinkedList<ObjectItem> category = new LinkedList<>();
                        category.add(new ObjectItem("Izaberi kategoriju"));

                        // The category with id 1 is shown under the title "Djelovi i oprema"
                        // through the copy returned by clone(), so the title is set on that copy
                        // and not on the item in the response list. Ids 403, 1442 and 100000 are
                        // left out.
                        for (CategoryWithGroup item : items) {
                            if (item.getId() == 1) {
                                try {
                                    CategoryWithGroup newItem = (CategoryWithGroup) item.clone();
                                    newItem.setTitle("Djelovi i oprema");
                                    category.add(new ObjectItem(newItem));
                                } catch (Exception e) {
                                    LogUtil.printExceptions(e);
                                }

                                continue;
                            }

                            if (item.getId() == 403
                                    || item.getId() == 1442
                                    || item.getId() == 100000) continue;

                            category.add(new ObjectItem(item));
                        }

                        holder.kategorijaSpn.setItems(category);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            holder.kategorijaSpn.setOnItemSelectedListener((view, item, position) -> {
                // A non-category row, such as the placeholder, gives null and removes the category
                // filter.
                Integer categoryId = null;
                if (item.item instanceof CategoryWithGroup) {
                    categoryId = ((CategoryWithGroup) item.item).getId();
                }

                if (Objects.equals(request.getParentCategory(), categoryId)) return;

                if (holder.tv.getVisibility() != View.VISIBLE) {
                    clearForFilter(holder);
                    request.setParentCategory(categoryId);
                    onClickItemListener.updateRequest(request);
                }
            });

            // Prikazati vrstu korisnika umjesto kategorija
            if (userTypes.size() != 1) {
                holder.djelatnostiTxt.setVisibility(View.GONE);
                holder.tipProdavniceSpn.setVisibility(View.GONE);

                holder.categoryTxt.setVisibility(View.VISIBLE);
                holder.kategorijaSpn.setVisibility(View.VISIBLE);
            } else {
                holder.djelatnostiTxt.setVisibility(View.VISIBLE);
                holder.tipProdavniceSpn.setVisibility(View.VISIBLE);

                holder.categoryTxt.setVisibility(View.GONE);
                holder.kategorijaSpn.setVisibility(View.GONE);

                if (holder.tipProdavniceSpn.getSelectedItem() != null) {
                    holder.tipProdavniceSpn.setText(holder.tipProdavniceSpn.getSelectedItem().toString());
                }

                holder.tipProdavniceSpn.setCloseOnSelect(true);

                if (holder.tipProdavniceSpn.getItems() == null || holder.tipProdavniceSpn.getItems().isEmpty()) {
                    RegistracijaApiCallController.getInstance().ucitajVrstePorfilaKorisnika(new CallbackInterfaceResponse() {
                        @Override
                        public void getResponseObject(Object response) {
                            UserTypeResponse userTypeResponse = (UserTypeResponse) response;

                            List<UserType> types = new ArrayList<>();
                            // Only the children of user types listed in userTypes are offered.
                            for (UserType t : userTypeResponse.getUserTypes()) {
                                if (userTypes.contains(t.getId())) types.addAll(t.getChildren());
                            }

                            holder.tipProdavniceSpn.setItems(SelectView.toObjectItemArray(types, "Izaberite"));
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                holder.tipProdavniceSpn.setOnItemSelectedListener((view, item, position) -> {
                    Integer type = null;
                    if (item.item instanceof UserType) {
                        type = ((UserType) item.item).getId();
                    }

                    // Acts only when the chosen type is not already in the request's types and the
                    // text panel is closed. The placeholder gives null, which restores all default
                    // types; a subtype narrows the request to that one id.
                    if (!request.getTypes().contains(type) && holder.tv.getVisibility() != View.VISIBLE) {
                        clearForFilter(holder);

                        if (type == null) {
                            request.setTypes(userTypes);
                        } else {
                            List<Integer> types = new ArrayList<>();
                            types.add(type);

                            request.setTypes(types);
                        }

                        onClickItemListener.updateRequest(request);
                    }
                });
            }
        }

        // Written back so that renderFilter returns the request with the query it had on entry.
        request.setFullText(fullText);
    }

    public void renderUser(ViewHolder holder, int position) {
        try {
            // A non-User entry fails this cast; the outer catch logs it and the row keeps its old
            // content.
            User user = (User) items.get(position);

            holder.tvImeProdavnice.setText(user.getName());

            //Postaviti brojevni count objavljenih oglasa
            try {
                // A missing or failing count shows "0".
                if (user.getAdsCategories() == null)
                    holder.tvBrojArtikala.setText("0");
                else holder.tvBrojArtikala.setText(String.valueOf(user.getAdsCategories().getCount()));
            } catch (Exception e) {
                holder.tvBrojArtikala.setText("0");
            }

            boolean userBrand = false;
            //Ako je pro korisnik onda napraviti zuto postavljanje i oznaciti sa Pro
            if (user.getActiveAddons() != null && !user.getActiveAddons().isEmpty()) {
                boolean pro = false;

                // A "pro" add-on shows the Pro label and the yellow header; a "userBrand" add-on
                // allows the brand logos below. Both states are reset when absent, because a
                // recycled card may still show them from an earlier user.
                for (Addon addon : user.getActiveAddons()) {
                    try {
                        if ("pro".equalsIgnoreCase(addon.getAction().getLabel())) {
                            holder.tvProOznaka.setVisibility(View.VISIBLE);
                            holder.header.setBackgroundColor(Color.parseColor("#ffe842"));

                            pro = true;
                        } else if ("userBrand".equalsIgnoreCase(addon.getAction().getLabel())) {
                            userBrand = true;
                        }
                    } catch (Exception e) {
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                    }
                }

                if (!pro) {
                    holder.tvProOznaka.setVisibility(View.GONE);
                    holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
                }
            } else {
                holder.tvProOznaka.setVisibility(View.GONE);
                holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
            }

            try {
                // Old logo rows are removed first, since recycled cards keep the views added for
                // their previous user.
                holder.brands.removeAllViews();

                if (!userBrand || user.getBrands() == null || user.getBrands().isEmpty()) {
                    holder.brands.setVisibility(View.GONE);
                } else {
                    holder.brands.setVisibility(View.VISIBLE);
                    LinearLayout line = null;

                    // Logos are laid out in rows that fit 55% of the screen width minus 10 dp, at
                    // 39 dp per logo. For example, 1080 px at density 3 gives 594 − 30 = 564 px
                    // and 564 / 117 = 4 logos per row, each row 96 px high.
                    DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                    // width of the screen in pixels
                    float screenWidthInDp = displayMetrics.widthPixels;

                    float holderWidth = 0.55f * screenWidthInDp;

                    int width = (int) (holderWidth - 10 * displayMetrics.density);

                    float brandWidth = 39 * displayMetrics.density;

                    int brandsPerRow = (int) ((float) width / brandWidth);

                    for (int i = 0; i < user.getBrands().size(); i++) {
                        try {
                            // A new row starts at index 0 and after every brandsPerRow logos; with
                            // 4 per row, logos 0, 4 and 8 open rows.
                            if (i == 0 || i % brandsPerRow == 0) {
                                line = new LinearLayout(activity);
                                line.setOrientation(LinearLayout.HORIZONTAL);

                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        (int) (32 * displayMetrics.density + 0.5f)
                                );
                                line.setLayoutParams(layoutParams);

                                holder.brands.addView(line);
                            }

                            Brand brand = user.getBrands().get(i);

                            ImageView brandView = (ImageView) this.layoutInflater.inflate(R.layout.zastupnici_brand_item, null);

                            String url = brand.getLogo();

                            // A logo path without "http" gets any leading slash removed and the
                            // image host prefixed, so "/a.png" and "a.png" give the same address.
                            if (!url.contains("http") && !url.contains("https")) {
                                url = url.startsWith("/") ? url.substring(1) : url;
                                url = "https://images.example/" + url;
                            }

                            Glide
                                    .with(activity)
                                    .load(url)
                                    .thumbnail(0.1f)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                    .apply(RequestOptions.skipMemoryCacheOf(true))
                                    .fallback(R.drawable.ic_nema_logo)
                                    .placeholder(R.drawable.ic_nema_logo)
                                    .into(brandView);

                            line.addView(brandView);

                            // Set margins for the ImageViews
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) brandView.getLayoutParams();
                            // Margins are in pixels, 10 on the left and right, not scaled by
                            // density.
                            layoutParams.setMargins(10, 0, 10, 0);

                            // Apply changes to the ImageView's layout params
                            brandView.setLayoutParams(layoutParams);
                        } catch (Exception e) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);

                holder.brands.setVisibility(View.GONE);
            }

            //Da li je korisnik online ili ne
            if (user.getActive() != null && !DateUtil.isElapsedMoreThen5Minutes(user.getActive())) {
                //Korisnik je isOnliner
                holder.tvOnlineStatusText.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.sacuvani_profili_onlinee));
                holder.ivIsOnlineStatusLight.setBackground(ContextCompat.getDrawable(SyviriaApp.getInstance().getApplicationContext(), R.drawable.krug_zeleni_bgd));
            } else {
                //Korisnik je ofline
                holder.tvOnlineStatusText.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.sacuvani_profili_offline));
                holder.ivIsOnlineStatusLight.setBackground(ContextCompat.getDrawable(SyviriaApp.getInstance().getApplicationContext(), R.drawable.krug_crveni_bgd));
            }

            // The username is appended after the status text, separated by a space.
            holder.tvOnlineStatusText.append(" " + user.getUsername());

            holder.llKorisnikWrapper.setOnClickListener((View.OnClickListener) v -> onClickItemListener.onItemClick(user));
            holder.header.setOnClickListener((View.OnClickListener) v -> {
                onClickItemListener.onItemClick(user);
            });

            //Postaviti grad ili gradove na kojima korisnik obavlja svoju djelatnost
            String gradovi = "";

            // Only the first two addresses are read. Each address with a city adds "name, ", the
            // trailing comma and space are cut, and any further addresses are counted: cities A, B
            // and C become "A, B +1".
            for (int i = 0; i < user.getUserAddresses().size() && i < 2; i++) { //maksimalno dva grada
                try {
                    UserAddress adresa = user.getUserAddresses().get(i);

                    if (adresa.getCity() != null)
                        gradovi += adresa.getCity().getName() + ", ";
                } catch (Exception e) {
                    LogUtil.printExceptions(e);
                }
            }

            if (!gradovi.isEmpty()) {
                gradovi = gradovi.substring(0, gradovi.length() - 2);    //skinuti zadnja dva karaktera

                if (user.getUserAddresses().size() > 2) {
                    //Ako ima i jos adresa na kojima nudi usluge
                    gradovi += " +" + (user.getUserAddresses().size() - 2);
                }
                holder.tvProdavnicaGrad.setText(gradovi);
            } else {
                holder.tvProdavnicaGrad.setText("");
            }

            //Postaviti logo prodavnice
            holder.ivLogoKorisnika.setImageResource(R.drawable.ic_nema_logo);
            if (user.getLogo() == null || user.getLogo().getFdLogo() == null || user.getLogo().getFdLogo().isEmpty()) {
                //Nije uvucen logo?
                if (user.getMedia() == null || user.getMedia().isEmpty()) return;

                // Media are sorted by id, highest first, in the user's own list, so the highest-id
                // item titled "profile-picture" is used.
                Collections.sort(user.getMedia(), (m1, m2) -> m1.getId() > m2.getId() ? -1 : (m1.getId() == m2.getId() ? 0 : 1));

                Medium profileImg = null;
                for (Medium m : user.getMedia()) {
                    if ("profile-picture".equalsIgnoreCase(m.getTitle())) {
                        profileImg = m;

                        break;
                    }
                }

                // Without a profile picture the default logo stays.
                if (profileImg == null) return;

                String imageFD = profileImg.getFd();

                if (!imageFD.contains("http://") && !imageFD.contains("https://")) {
                    imageFD = "https://images.example/" + imageFD;
                }

                Glide
                        .with(activity)
                        .load(imageFD)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .into(holder.ivLogoKorisnika);
            } else {
                String imageFD = user.getLogo().getFdLogo();

                if (!imageFD.contains("http") && !imageFD.contains("https")) {
                    imageFD = "https://images.example/" + imageFD;
                }

                Glide
                        .with(activity)
                        .load(imageFD)
                        .thumbnail(0.1f)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .fallback(R.drawable.ic_nema_logo)
                        .placeholder(R.drawable.ic_nema_logo)
                        .into(holder.ivLogoKorisnika);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    public void setRequest(ListaKorisnikaPoTipuRequest request) {
        this.request = request;
    }

    /**
     * Holds the filter panel's views; searchWatcher survives rebinds so renderFilter can remove
     * the previous watcher before adding a new one.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pretraga) LinearLayout pretraga;
        @BindView(R.id.tekstualnaPretraga) LinearLayout tekstualnaPretraga;
        @BindView(R.id.tv) RelativeLayout tv;
        @BindView(R.id.search_edittext) EditText searchEditText;
        @BindView(R.id.clearSearch) ImageView clearSearch;
        @BindView(R.id.btn_trazi) Button btn_trazi;
        @BindView(R.id.searchLL) LinearLayout searchLL;
        @BindView(R.id.drzavaSpn) PopupTextView drzavaSpn;
        @BindView(R.id.gradSpn) PopupTextView gradSpn;
        @BindView(R.id.servisSpn) PopupTextView servisSpn;
        @BindView(R.id.tipServisaSpn) PopupTextView tipServisaSpn;
        @BindView(R.id.categoryTxt) TextView categoryTxt;
        @BindView(R.id.kategorijaSpn) PopupTextView kategorijaSpn;
        @BindView(R.id.djelatnostiTxt) TextView djelatnostiTxt;
        @BindView(R.id.tipProdavniceSpn) PopupTextView tipProdavniceSpn;
        // Dinaminki filter
        @BindView(R.id.categoryUserLL) LinearLayout categoryUserLL;
        @BindView(R.id.servisLL) LinearLayout servisLL;
        @BindView(R.id.posloviLL) LinearLayout posloviLL;
        @BindView(R.id.oblastZaposljenosti) PopupTextView oblastZaposljenosti;
        TextWatcher searchWatcher;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shared by user cards and ad rows; renderAd hides the user parts and fills adLayout, and
     * renderUser fills the rest.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.llKorisnikWrapper) LinearLayout llKorisnikWrapper;
        @BindView(R.id.separator) View separator;
        @BindView(R.id.header) RelativeLayout header;
        @BindView(R.id.adLayout) LinearLayout adLayout;

        // UI Views
        @BindView(R.id.tvImeProdavnice) TextView tvImeProdavnice;
        @BindView(R.id.tvOnlineStatusText) TextView tvOnlineStatusText;
        @BindView(R.id.ivIsOnlineStatusLight) ImageView ivIsOnlineStatusLight;
        @BindView(R.id.tvBrojArtikala) TextView tvBrojArtikala;
        @BindView(R.id.tvProdavnicaGrad) TextView tvProdavnicaGrad;
        @BindView(R.id.ivProdavnicaLogoItem) ImageView ivLogoKorisnika;
        @BindView(R.id.tvBrojProdavnica) TextView tvBrojProdavnica;
        @BindView(R.id.tvProOznaka) TextView tvProOznaka;
        @BindView(R.id.brands) LinearLayout brands;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The screen's link to this adapter: onItemClick receives the User of a tapped card, and
     * updateRequest receives the shared request after each filter or search change.
     */
    public interface onClickItemListener {

        public void onItemClick(Object item);

        void updateRequest(ListaKorisnikaPoTipuRequest request);
    }
}
