/*
 * Shows a list of ListingRoot entries as RecyclerView rows, each with a name, a price in euros,
 * option lines and a button that marks that entry as the only selected one. Selection lives in
 * each item's selected flag. A tap or a call to select clears every flag, sets one, redraws the
 * whole list and reports the chosen Listing to the Listener given at construction.
 */
package me.syviria.android.app.fragments.dodajNoviOglas;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.OglasResponse.list.Listing;
import me.syviria.android.app.server.model.OglasResponse.list.ListingRoot;
import me.syviria.android.app.util.LogUtil;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes to this list show up after the
     * next notify.
     */
    List<ListingRoot> items;

    Activity activity;
    DisplayMetrics displayMetrics = new DisplayMetrics();

    Listener listener;

    LayoutInflater inflater;

    public ListingAdapter(List<ListingRoot> alert_filteri_item_models, Activity activity, Listener listener) {
        this.items = alert_filteri_item_models;
        this.activity = activity;
        this.listener = listener;
        // Screen metrics are read once here into displayMetrics, and the inflater is fetched once
        // for the option rows built during binding.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    public String doubleToString(double value)
    {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Formats with two decimals, then strips a zero fraction: 12.0 becomes 12.00 and then 12,
        // while 12.5 stays 12.50. The comma variant covers locales whose decimal separator is a
        // comma.
        return df.format(value).replaceAll("\\.00","").replaceAll(",00","");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public List<ListingRoot> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        ListingRoot item = items.get(position);
        Listing listing = item.getListing();


        holder.title.setText(listing.getName());
        holder.price.setText(doubleToString(listing.getPrice()) + "€");
        // Holders are reused, so the previous item's option rows are removed before this item's
        // rows are added.
        holder.description.removeAllViews();

        for(String desc:listing.getOptions()){
            View view = inflater.inflate(R.layout.tip_oglasa_text, null);
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(Html.fromHtml(desc));

            holder.description.addView(view);
        }


        // Both branches set the background and the text, because a recycled holder may still show
        // the other state.
        if(item.selected){
            holder.select.setBackgroundResource(R.drawable.blue_btn_selector);
            holder.select.setText(activity.getString(R.string.izabran));
        }else{

            holder.select.setBackgroundResource(R.drawable.gray_btn_selector);
            holder.select.setText(activity.getString(R.string.izaberi));
        }

        // The lambda captures this bind's item and listing, so every rebind replaces the click
        // listener with one for the current row.
        holder.select.setOnClickListener(view -> {

            for(ListingRoot root:items){
                root.selected = false;
            }

            item.selected = true;

            notifyDataSetChanged();
            listener.onSelect(listing);
        });

        
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listing_item, parent, false);

        return new ViewHolder(v);

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.description)
        LinearLayout description;

        @BindView(R.id.select)
        Button select;



        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * For a valid position this matches a tap, except that the listener is called before the
     * redraw. An out-of-range pos throws after every flag is already cleared; the exception is
     * logged and swallowed, so no item stays selected and no redraw happens.
     */
    public void select(int pos) {

        try {
            for(ListingRoot root:items){
                root.selected = false;
            }

            items.get(pos).selected = true;


            listener.onSelect(items.get(pos).getListing());
            notifyDataSetChanged();
        }catch (Exception e){
            LogUtil.printExceptions(e);
        }

    }


   public interface Listener {
       void onSelect(Listing listing);
    }

}
