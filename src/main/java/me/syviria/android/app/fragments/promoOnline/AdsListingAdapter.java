/*
 * Shows one row per ad, with its picture, title, code and a two-column grid of its promotion
 * listings. Each grid has its own inner adapter. Tapping a listing in any grid clears the selected
 * flag of every listing in every ad and marks the listings of that ad whose id matches the tapped
 * one. It then reports the ad code and listing to the owner's callback and rebinds all rows so
 * every grid redraws. The list held here is the caller's own object, which getItems returns live
 * and updateItems replaces.
 */
package me.syviria.android.app.fragments.promoOnline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.mojiOglasi.ListingAdapter;
import me.syviria.android.app.server.model.OglasResponse.adsWithPromos.AdWithPromos;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.util.Utils;

public class AdsListingAdapter extends RecyclerView.Adapter<AdsListingAdapter.ViewHolder> {

    /**
     * Listings in these ads get a null selected flag turned into false, both in the constructor
     * and in updateItems.
     */
    private List<AdWithPromos> items;

    private Activity activity;

    private onClickListener onClickItemListener;

    private Integer oldPosition = null;

    /**
     * Inner adapters are keyed by ad code, and each bind replaces the entry for its code, so ads
     * that share a code keep only the adapter built last.
     */
    private Map<String, ListingAdapter> adapterMap = new HashMap<>();

    public AdsListingAdapter(List<AdWithPromos> items, Activity activity, onClickListener onClickItemListener) {

        for(AdWithPromos promos : items)
        {
            for(Listing promo : promos.getListings())
            {
                if(promo.getSelected() == null)
                {
                    promo.setSelected(false);
                }
            }
        }

        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<AdWithPromos> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AdWithPromos item = items.get(position);

        // The image is loaded on every bind, since a recycled view still shows the picture of the
        // ad it held before. Clearing first also empties it for an ad without a picture.
        Glide.with(activity).clear(holder.image);
        Utils.loadImage(activity, item.getImage(), holder.image, 0, 0);

        holder.title.setText(item.getTitleCompiled());
        holder.code.setText("Šifra oglasa: " + item.getCode());

        // The inner grid gets a new two-column layout manager and a new adapter on each bind, so
        // nothing from the ad a recycled holder showed before carries over.
        holder.promos.setLayoutManager(new GridLayoutManager(activity, 2));

        ListingAdapter adapter = new ListingAdapter(item.getListings(), false, activity, (value, id, _position) -> {

            // All ads are cleared, not only this one, so a mark left by an earlier pick in another
            // row disappears. For example, picking in row 2 after row 0 unmarks row 0.
            for(AdWithPromos newItem : items)
            {
                for(Listing newListing : newItem.getListings())
                {
                    newListing.setSelected(false);
                }
            }

            for(Listing listing : item.getListings())
            {
                if(value.getId() == listing.getId())
                {
                    listing.setSelected(true);
                }
            }

            onClickItemListener.onClick(item.getCode(), value);
            // A full refresh redraws every row's grid, so the cleared marks in other rows vanish
            // from screen too.
            notifyDataSetChanged();
        });

        adapterMap.put(item.getCode(), adapter);

        holder.promos.setAdapter(adapterMap.get(item.getCode()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_listing_item, parent, false);
        return new AdsListingAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.code)
        public TextView code;
        @BindView(R.id.promos)
        public RecyclerView promos;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void updateItems(List<AdWithPromos> items)
    {
        // The given list is kept as is, not copied. A caller that appends to getItems() and passes
        // the same list back, as the fragment's paging does, sees its additions shown.
        this.items = items;

        for(AdWithPromos promos : items)
        {
            for(Listing promo : promos.getListings())
            {
                if(promo.getSelected() == null)
                {
                    promo.setSelected(false);
                }
            }
        }

        notifyDataSetChanged();
    }

    public interface onClickListener {

        void onClick(String adCode, Listing listing);
    }
}
