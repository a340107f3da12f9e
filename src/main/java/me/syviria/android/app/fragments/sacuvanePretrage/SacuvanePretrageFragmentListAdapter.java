/*
 * Shows saved searches as a list of cards. Each card has a creation date, a column of label/value
 * rows for the search's criteria, and two tappable areas that hand the search to a listener. While
 * a card is bound, dodajElementeItema builds the rows and also copies each criterion's ids or
 * values into the search's getDinamickiFilterRequest object, so binding a card fills that object
 * as a side effect. The adapter holds the list by reference and replaces it only through
 * notifyData. Taps are forwarded through the onClickItemListener given to the constructor.
 */
package me.syviria.android.app.fragments.sacuvanePretrage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.server.model.OglasResponse.Equipment;
import me.syviria.android.app.server.model.OglasResponse.list.Brand;
import me.syviria.android.app.server.model.OglasResponse.list.Product;
import me.syviria.android.app.server.model.pretraga.RangeRequest;
import me.syviria.android.app.server.model.pretraga.SpecificationRequest;
import me.syviria.android.app.server.model.sacuvanePretrage.SacuvanaPretraga;
import me.syviria.android.app.server.model.sacuvanePretrage.SortBy;
import me.syviria.android.app.server.model.sacuvanePretrage.SortByResponse;
import me.syviria.android.app.server.model.sacuvanePretrage.SpecificationSavedSearch;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

public class SacuvanePretrageFragmentListAdapter extends RecyclerView.Adapter<SacuvanePretrageFragmentListAdapter.ViewHolder>
{
    /**
     * Used as the log tag when dodajElementeItema catches an exception.
     */
    public static final String TAG = "SacuvanePretrageFragmentListAdapter";
    /**
     * Backing list, held as the caller's own instance rather than a copy. Every position passed to
     * the bind and click code indexes into it.
     */
    private LinkedList<SacuvanaPretraga> items;
    /**
     * Called without a null check from both click handlers, so it must be non-null by the time a
     * card is tapped.
     */
    private onClickItemListener onClickItemListener;
    /**
     * Used only to get the LayoutInflater service that inflates the criterion rows.
     */
    private Activity activity;

    /**
     * Stores the three arguments as given. Nothing is inflated or bound until RecyclerView asks
     * for holders.
     */
    public SacuvanePretrageFragmentListAdapter(LinkedList<SacuvanaPretraga> items, Activity current, onClickItemListener listener)
    {
        this.items = items;
        this.activity = current;
        this.onClickItemListener = listener;
    }

    /**
     * Replaces the list and redraws every card, but only when the new list has at least one
     * element. An empty list is ignored and the old cards stay on screen. A null argument throws
     * on isEmpty.
     */
    public void notifyData(LinkedList<SacuvanaPretraga> items)
    {
        if(!items.isEmpty())
        {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returning the position makes each position its own view type, so RecyclerView pools and
        // reuses a holder only for the position it was created for. For example, a holder made for
        // position 3 sits under type 3 and is never handed to position 4.
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating with the parent but attachToRoot false gives the card the RecyclerView's
        // layout params while leaving the attach to RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_sacuvane_pretrage_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        holder.datum_txt.setText(DateUtil.prikaziSamoDatum(items.get(position).getCreatedAt()));
        // A holder can be bound again for the same position. Without this clear, the criterion
        // rows from the earlier bind would stay and the new ones would be appended below them.
        holder.container_linear.removeAllViews();
        // Besides adding rows, this fills the item's filter request, which onPretrazi receivers
        // later get through the same item.
        dodajElementeItema(items.get(position), holder.container_linear, activity);

        // The position is captured when the card is bound. On tap it is looked up in whatever list
        // the items field holds at that moment, which may be one installed later by notifyData.
        holder.obrisi_realative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickItemListener.onObrisi(items.get(position));
            }
        });

        // Same lookup pattern as the handler above, but it reports the item through onPretrazi.
        holder.pretrazi_relative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickItemListener.onPretrazi(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // The card count is simply the backing list's size; notifyData never makes it zero.
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.datum_txt)
        TextView datum_txt;
        @BindView(R.id.container_linear)
        LinearLayout container_linear;
        @BindView(R.id.pretrazi_relative)
        RelativeLayout pretrazi_relative;
        @BindView(R.id.pretrazi_txt)
        TextView pretrazi_txt;
        @BindView(R.id.obrisi_txt)
        TextView obrisi_txt ;
        @BindView((R.id.obrisi_realative))
        RelativeLayout obrisi_realative;

        ViewHolder(View itemView)
        {
            super(itemView);
            // Binding must happen here in the constructor so the annotated fields are set before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    // Adds a label/value row for every criterion of the saved search and fills its filter request.
    private void dodajElementeItema(SacuvanaPretraga sacuvanaPretraga, LinearLayout container_linear, Activity current)
    {
        // Any exception inside stops the method at that point. Rows already added stay, later
        // criteria are neither shown nor copied into the filter request, and the error is only
        // logged.
        try
        {
            // The inflater comes from the activity's system service. If it is null, the card is
            // left with no criterion rows.
            LayoutInflater inflater = (LayoutInflater) current.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null)
            {
                if(sacuvanaPretraga.getCategory() != null)
                {
                    // Inflating with a null root means layout_ attributes on the row layout's root
                    // are not applied; the LinearLayout gives the row its default params when it
                    // is added.
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    // Label texts are read from string resources through the application context
                    // rather than the activity.
                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_kategorija));
                    value.setText(sacuvanaPretraga.getCategory().getTitle());
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setCategory(sacuvanaPretraga.getCategory().getId());
                }
                // A null or empty full-text value adds no row and leaves the request's full text
                // untouched.
                if(sacuvanaPretraga.getFullText() != null && !sacuvanaPretraga.getFullText().isEmpty())
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_za_reci));
                    value.setText(sacuvanaPretraga.getFullText());
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setFullText(sacuvanaPretraga.getFullText());
                }
                if(sacuvanaPretraga.getBrand() != null)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_proizvodjac));
                    value.setText(sacuvanaPretraga.getBrand().getName());
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setBrand(sacuvanaPretraga.getBrand().getId());
                }
                // The size check keeps the substring below from running on an empty string, where
                // length minus two would be negative.
                if(sacuvanaPretraga.getBrands() != null && sacuvanaPretraga.getBrands().size() > 0)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_proizvodjaci));
                    String getBrandsString = "";
                    List<Integer> ids = new ArrayList<>(sacuvanaPretraga.getBrands().size());
                    for (Brand brand : sacuvanaPretraga.getBrands())
                    {
                        getBrandsString = getBrandsString + brand.getName() + ", ";
                        ids.add(brand.getId());
                    }
                    // Names are joined with ", " and the last two characters are cut off. For
                    // brands A and B the loop builds "A, B, " and the row shows "A, B".
                    value.setText(getBrandsString.substring(0, getBrandsString.length() - 2));
                    container_linear.addView(layout);
                    // The id list follows the same order as the displayed names.
                    sacuvanaPretraga.getDinamickiFilterRequest().setBrands(ids);
                }
                if(sacuvanaPretraga.getProduct() != null)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_model));
                    String series = sacuvanaPretraga.getProduct().getSeries();
                    // Shows "model, series" when the product has a series, and only the model
                    // otherwise. For model M1 and series S2 the text is "M1, S2".
                    value.setText(series != null ? sacuvanaPretraga.getProduct().getModel() + ", " + series : sacuvanaPretraga.getProduct().getModel());
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setProduct(sacuvanaPretraga.getProduct().getId());
                }
                // Unlike the single product above, the text for several products lists only
                // models, never series.
                if(sacuvanaPretraga.getProducts() != null && sacuvanaPretraga.getProducts().size() > 0)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_modeli));
                    String getProductString = "";
                    List<Integer> ids = new ArrayList<>(sacuvanaPretraga.getProducts().size());
                    for (Product product : sacuvanaPretraga.getProducts())
                    {
                        getProductString = getProductString + product.getModel() + ", ";
                        ids.add(product.getId());
                    }
                    // Same trimming as for brands: models X and Y give "X, Y, " and then "X, Y".
                    value.setText(getProductString.substring(0, getProductString.length() - 2));
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setProducts(ids);
                }
                // Each specification gets one row. It enters the request only if it carries a
                // single value, a list of values, or a range with at least one bound, checked in
                // that order.
                if(sacuvanaPretraga.getSpecifications() != null && !sacuvanaPretraga.getSpecifications().isEmpty())
                {
                    List<SpecificationRequest> list = new ArrayList<>();
                    for (SpecificationSavedSearch specificationSavedSearch : sacuvanaPretraga.getSpecifications())
                    {
                        SpecificationRequest specificationRequest = new SpecificationRequest();
                        // The id is set up front, but the request is added to the list only inside
                        // the branches below.
                        specificationRequest.setId(specificationSavedSearch.getSpecification().getId());

                        View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                        TextView labela = layout.findViewById(R.id.labela);
                        TextView value = layout.findViewById(R.id.value);

                        labela.setText(specificationSavedSearch.getSpecification().getTitle());

                        // With no measure the text ends with a single trailing space after the
                        // value.
                        String measure = "";
                        if(specificationSavedSearch.getSpecification().getMeasure() != null)
                        {
                            measure = specificationSavedSearch.getSpecification().getMeasure();
                        }

                        // A single value takes precedence, so values and range are ignored
                        // whenever it is set.
                        if (specificationSavedSearch.getValue() != null)
                        {
                            value.setText(specificationSavedSearch.getValue() + " " + measure);

                            specificationRequest.setValue(String.valueOf(specificationSavedSearch.getValue()));
                            list.add(specificationRequest);
                        }
                        else if(specificationSavedSearch.getValues() != null)
                        {
                            List<String> listOfValues = new ArrayList<String>();
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String string : specificationSavedSearch.getValues())
                            {
                                stringBuilder.append(string).append(",");
                                listOfValues.add(string);
                            }
                            // Values are joined with commas and no spaces, then the last comma is
                            // dropped. For ["a","b"] and measure "kg" the row shows "a,b kg". An
                            // empty list shows " kg" and adds nothing to the request.
                            value.setText((stringBuilder.toString().length() > 0 ? stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) : "") + " " + measure);

                            if(!listOfValues.isEmpty())
                            {
                                specificationRequest.setValues(listOfValues);
                                list.add(specificationRequest);
                            }
                        }
                        else if(specificationSavedSearch.getRange() != null)
                        {
                            RangeRequest rangeRequest = new RangeRequest();
                            if (specificationSavedSearch.getRange().getFrom() != null)
                            {
                                // The label shows the bounds that are present, and both go into the request.
                                // "To" alone is sent when "from" is missing.
                                value.setText(specificationSavedSearch.getRange().getFrom() + (specificationSavedSearch.getRange().getTo() != null ? " - " + specificationSavedSearch.getRange().getTo() : "") + " " + measure);
                                // Both bounds are parsed with Integer.parseInt. For from "10", to
                                // "20" and measure "km" the row shows "10 - 20 km". A non-numeric
                                // bound throws, and the outer catch ends the method.
                                rangeRequest.setFrom(Integer.parseInt(specificationSavedSearch.getRange().getFrom()));
                                if (specificationSavedSearch.getRange().getTo() != null) rangeRequest.setTo(Integer.parseInt(specificationSavedSearch.getRange().getTo()));
                            }
                            else
                            {
                                // With only an upper bound, e.g. to "50" and measure "km", the row
                                // shows "50 km" and only setTo is called.
                                value.setText(specificationSavedSearch.getRange().getTo() + " " + measure);
                                rangeRequest.setTo(Integer.parseInt(specificationSavedSearch.getRange().getTo()));
                            }
                            // Parsing succeeded by this point, so at least one bound is normally
                            // set and the range request is attached.
                            if(rangeRequest.getFrom() != null || rangeRequest.getTo() != null)
                            {
                                specificationRequest.setRange(rangeRequest);
                                list.add(specificationRequest);
                            }
                        }
                        // The row is added for every specification, whether or not a request entry
                        // was built for it.
                        container_linear.addView(layout);
                    }
                    // When nothing was collected, the request's specifications are left as they
                    // were instead of being set to an empty list.
                    if(!list.isEmpty())
                    {
                        sacuvanaPretraga.getDinamickiFilterRequest().setSpecifications(list);
                    }
                }
                // Collects equipment ids across the three group blocks below, then is sent to the
                // request once after the last block.
                List<Integer> equipments = new ArrayList<>();
                // This block covers the "security" group. The row is added whenever the equipment
                // list is non-empty, even if no item belongs to this group; the value then keeps
                // whatever text the layout gives it.
                if (sacuvanaPretraga.getEquipment() != null && !sacuvanaPretraga.getEquipment().isEmpty())
                {
                    StringBuilder builder = new StringBuilder();
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_sigurnost));

                    for (Equipment equipment : sacuvanaPretraga.getEquipment())
                    {
                        // Group names are compared without regard to case, so "Security" and
                        // "SECURITY" also match.
                        if(equipment.getGrupa().equalsIgnoreCase("security"))
                        {
                            builder.append(equipment.getTitle());
                            builder.append(",");
                            equipments.add(equipment.getId());
                        }
                    }

                    if(builder.toString().length() > 0)
                    {
                        // The trailing comma is dropped: titles X and Y build "X,Y," and the row
                        // shows "X,Y". The inner length check repeats the one on the enclosing if.
                        String finalString = (builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1) : "");
                        value.setText(finalString);
                    }

                    container_linear.addView(layout);
                }

                // Same pattern for the "history" group, appending its ids to the shared equipments
                // list.
                if (sacuvanaPretraga.getEquipment() != null && !sacuvanaPretraga.getEquipment().isEmpty())
                {
                    StringBuilder builder = new StringBuilder();
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_istorija));

                    for (Equipment equipment : sacuvanaPretraga.getEquipment())
                    {
                        if(equipment.getGrupa().equalsIgnoreCase("history"))
                        {
                            builder.append(equipment.getTitle());
                            builder.append(",");
                            equipments.add(equipment.getId());
                        }
                    }

                    if(builder.toString().length() > 0)
                    {
                        String finalString = (builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1) : "");
                        value.setText(finalString);
                    }

                    container_linear.addView(layout);
                }

                // Same pattern for the "addition" group. Items in any other group are neither
                // shown nor sent.
                if (sacuvanaPretraga.getEquipment() != null && !sacuvanaPretraga.getEquipment().isEmpty())
                {
                    StringBuilder builder = new StringBuilder();
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_dodatna));

                    for (Equipment equipment : sacuvanaPretraga.getEquipment())
                    {
                        if(equipment.getGrupa().equalsIgnoreCase("addition"))
                        {
                            builder.append(equipment.getTitle());
                            builder.append(",");
                            equipments.add(equipment.getId());
                        }
                    }

                    if(builder.toString().length() > 0)
                    {
                        String finalString = (builder.toString().length() > 0 ? builder.toString().substring(0, builder.toString().length() - 1) : "");
                        value.setText(finalString);
                    }

                    container_linear.addView(layout);
                }
                // Set only if at least one item matched one of the three groups.
                if(!equipments.isEmpty())
                {
                    sacuvanaPretraga.getDinamickiFilterRequest().setEquipment(equipments);
                }

                // The city's name is shown and its id goes into the request.
                if(sacuvanaPretraga.getCity() != null)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_grad));
                    value.setText(sacuvanaPretraga.getCity().getName());
                    container_linear.addView(layout);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setCity(sacuvanaPretraga.getCity().getId());
                }

                if(sacuvanaPretraga.getPrice() != null && !sacuvanaPretraga.getPrice().isEmpty())
                {
                    List<Integer> pricesDinamickiScreen = new ArrayList<>();
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_cena));
                    // String.valueOf turns a null first element into the text "null", which is why
                    // the check below compares against that string.
                    String minPrice = String.valueOf(sacuvanaPretraga.getPrice().get(0));
                    String maxPrice = null;
                    // A maximum is taken only when a second element exists and is non-null; a
                    // one-element list is read as a minimum only.
                    if(sacuvanaPretraga.getPrice().size() > 1 && sacuvanaPretraga.getPrice().get(1) != null)
                    {
                        maxPrice = String.valueOf(sacuvanaPretraga.getPrice().get(1));
                    }

                    // Examples: [1000, 5000] shows "1000 do 5000€", [1000] shows "1000€", and
                    // [null, 5000] shows "5000€".
                    if(!minPrice.equalsIgnoreCase("null"))
                    {
                        if(maxPrice != null)
                        {
                            value.setText(minPrice + " do " + maxPrice + "€");
                            pricesDinamickiScreen.add(Integer.valueOf(minPrice));
                            pricesDinamickiScreen.add(Integer.valueOf(maxPrice));
                        }
                        else
                        {
                            value.setText(minPrice + "€");
                            pricesDinamickiScreen.add(Integer.valueOf(minPrice));
                        }
                    }
                    else
                    {
                        value.setText(maxPrice + "€");
                        pricesDinamickiScreen.add(Integer.valueOf(maxPrice));
                    }
                    // The request gets the saved price list itself. The integers collected above
                    // are not what is passed on.
                    sacuvanaPretraga.getDinamickiFilterRequest().setPrice(sacuvanaPretraga.getPrice());

                    container_linear.addView(layout);
                }

                // getSwapps is present here, and its category is read without a null check, so a
                // swapps entry must carry a category.
                if(sacuvanaPretraga.getSwapps() != null)
                {
                    StringBuilder stringBuilder = new StringBuilder();
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_zamena_za));
                    // Segments are category, " - ", brand name or empty, " - ", then model and the
                    // two specification values appended with no separator. For category C, brand
                    // B, model M and no specification values the row shows "C - B - M".
                    stringBuilder.append(sacuvanaPretraga.getSwapps().getCategory().getTitle()).append(" - ")
                            .append(sacuvanaPretraga.getSwapps().getBrand() != null ? sacuvanaPretraga.getSwapps().getBrand().getName() : "").append(" - ")
                            .append(sacuvanaPretraga.getSwapps().getProduct() != null ? sacuvanaPretraga.getSwapps().getProduct().getModel() : "")
                            .append(sacuvanaPretraga.getSwapps().getSpecificationValue1() != null ? sacuvanaPretraga.getSwapps().getSpecificationValue1() : "")
                            .append(sacuvanaPretraga.getSwapps().getSpecificationValue2() != null ? sacuvanaPretraga.getSwapps().getSpecificationValue2() : "");
                    value.setText(stringBuilder.toString());

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().getSwapps().setCategory(sacuvanaPretraga.getSwapps().getCategory().getId());
                    // The category id is always copied. The brand and product ids are copied only
                    // when present, leaving the request's swapps fields untouched otherwise.
                    if (sacuvanaPretraga.getSwapps().getBrand() != null)
                    {
                        sacuvanaPretraga.getDinamickiFilterRequest().getSwapps().setBrand(sacuvanaPretraga.getSwapps().getBrand().getId());
                    }
                    if (sacuvanaPretraga.getSwapps().getProduct() != null)
                    {
                        sacuvanaPretraga.getDinamickiFilterRequest().getSwapps().setProduct(sacuvanaPretraga.getSwapps().getProduct().getId());
                    }
                    container_linear.addView(layout);
                }

                if(sacuvanaPretraga.getSwapp() != null)
                {
                    View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                    TextView labela = layout.findViewById(R.id.labela);
                    TextView value = layout.findViewById(R.id.value);
                    String finalText = null;

                    // Matching ignores case. A value outside No, Yes, Cheaper, Same and Expensive
                    // leaves finalText null, and the TextView then shows empty text.
                    if(sacuvanaPretraga.getSwapp().equalsIgnoreCase("No"))
                    {
                        finalText = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_bez_zamjene);
                    }
                    else if(sacuvanaPretraga.getSwapp().equalsIgnoreCase("Yes"))
                    {
                        finalText = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_svejedno);
                    }
                    else if (sacuvanaPretraga.getSwapp().equalsIgnoreCase("Cheaper"))
                    {
                        finalText = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_za_jeftinije);
                    }
                    else if (sacuvanaPretraga.getSwapp().equalsIgnoreCase("Same"))
                    {
                        finalText = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_u_istoj_ceni);
                    }
                    else if (sacuvanaPretraga.getSwapp().equalsIgnoreCase("Expensive"))
                    {
                        finalText = SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_za_skuplje);
                    }

                    labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_zamena));
                    // The localized text is shown here; the filter gets the raw value from the
                    // saved search (No, Yes, Cheaper, Same, Expensive).
                    value.setText(finalText);

                    //DinamickiFilterRequest
                    sacuvanaPretraga.getDinamickiFilterRequest().setSwapp(sacuvanaPretraga.getSwapp());
                    container_linear.addView(layout);
                }

                if(sacuvanaPretraga.getSortBy() != null)
                {
                    // A sort object with neither a specification nor a "by" field produces no row
                    // and leaves the request's sort unchanged.
                    if(sacuvanaPretraga.getSortBy().getSpecification() != null || sacuvanaPretraga.getSortBy().getBy() != null)
                    {
                        View layout = inflater.inflate(R.layout.item_element_sacuvane_pretrage, null);
                        TextView labela = layout.findViewById(R.id.labela);
                        TextView value = layout.findViewById(R.id.value);

                        labela.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.pretrage_sacuvane_sort));
                        SortByResponse sortByResponse = sacuvanaPretraga.getSortBy();
                        // The request gets a SortBy with the same by and order and only the
                        // specification's id, not the whole specification object.
                        SortBy sortBy = new SortBy(); sortBy.setBy(sortByResponse.getBy()); sortBy.setOrder(sortByResponse.getOrder());
                        if (sortByResponse.getSpecification() != null) sortBy.setSpecification(sortByResponse.getSpecification().getId());
                        sacuvanaPretraga.getDinamickiFilterRequest().setSortBy(sortBy);
                        // Only the exact value "asc" chooses the first label. Any other order,
                        // including null, shows the second one.
                        String newString = "asc".equals(sortByResponse.getOrder()) ? "(Od manjeg do većeg)" : "(Od većeg do manjeg)";

                        String specName = "";
                        if(sacuvanaPretraga.getSortBy().getSpecification() != null)
                        {
                            specName = sacuvanaPretraga.getSortBy().getSpecification().getTitle();
                            // Capitalises the first letter of the specification title, e.g.
                            // "weight" becomes "Weight".
                            specName = specName.substring(0, 1).toUpperCase() + specName.substring(1);
                        }
                        else if("price".equals(sortByResponse.getBy()))
                        {
                            specName = "Cena";
                        }
                        else
                        {
                            specName = "Datum";
                        }

                        value.setText(specName + " " + newString);
                        container_linear.addView(layout);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is logged with the tag and method name and not rethrown, so binding
            // continues and the card shows whatever rows were added before the failure.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "dodajElementeItema", e);
        }
    }

    /**
     * Callbacks for the two tappable areas of a card. Each receives the saved search of that card,
     * with its filter request already filled during binding.
     */
    public interface onClickItemListener
    {
        void onObrisi(SacuvanaPretraga item);
        void onPretrazi(SacuvanaPretraga itemPretrazi);
    }
}
