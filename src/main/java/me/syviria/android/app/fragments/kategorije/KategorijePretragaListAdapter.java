/*
 * Backs the category grid with one list of header and item rows, telling them apart by whether a
 * row's header title is set. The constructor keeps a copy of the initial rows as the full set, and
 * filter rebuilds the shown list from that copy, then redraws everything. getItemViewType picks
 * the row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * header text or the item title, icon and click callback.
 */
package me.syviria.android.app.fragments.kategorije;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.kategorije.Child;

public class KategorijePretragaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Holds the last computed row type; rewritten on every getItemViewType call and shared by all
     * adapter instances.
     */
    public static int TYPE = -1;
    /**
     * The caller's own list, cleared and refilled in place by filter, so the caller's list changes
     * along with the grid.
     */
    private List<Child> items;
    private List<Child> original;
    private Activity activity;
    private KategorijePretragaListAdapter.onClickItemListener onClickItemListener;

    public KategorijePretragaListAdapter(List<Child> items, Activity activity, KategorijePretragaListAdapter.onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
        // Copy taken once at construction; filtering always starts from it, so no row is ever
        // lost.
        this.original = new ArrayList<>(items);
    }

    /**
     * Empty text restores every row, headers included. Any other text drops all headers and keeps
     * items whose shown title contains it, ignoring case and diacritics. For example, "zica" matches
     * "Žica", since both become "zica".
     */
    public void filter(String charText) {
        // The shown list is emptied first, so a query with no matches leaves an empty grid.
        items.clear();
        if (charText.isEmpty()) {
            items.addAll(original);
        } else {
            charText = charText.toLowerCase();
            for (Child child : original) {
                if (child.getTitleKategorijeHeader() == null) {
                    // Uses the title when present and falls back to the short title; a row with
                    // neither never matches.
                    String name = child.getTitle() != null ? child.getTitle() : child.getShortTitle();
                    // A plain lowercase match is tried first, then one with both sides passed
                    // through replaceChars.
                    if (name != null && (name.toLowerCase().contains(charText.toLowerCase())
                            || replaceChars(name.toLowerCase()).contains(replaceChars(charText.toLowerCase())))) {
                        items.add(child);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // if there is header title
        TYPE = items.get(position).getTitleKategorijeHeader() != null ? TYPE_HEADER : TYPE_ITEM;
        return TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final int position = i;
        TYPE = getItemViewType(position);
        if (TYPE == TYPE_HEADER) {
            KategorijePretragaListAdapter.HeaderViewHolder headerViewHolder
                    = (KategorijePretragaListAdapter.HeaderViewHolder) holder;
            headerViewHolder.naslov.setText(items.get(position).getTitleKategorijeHeader());
        } else {
            KategorijePretragaListAdapter.ViewHolder viewHolder = (KategorijePretragaListAdapter.ViewHolder) holder;
            // The font is loaded from assets on every item bind and applied only when a title or
            // short title is set.
            Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/open_sans_regular.ttf");
            if (items.get(position).getTitle() != null) {
                viewHolder.title.setTypeface(type);
                viewHolder.title.setText(items.get(position).getTitle());
            } else if (items.get(position).getShortTitle() != null) {
                viewHolder.title.setTypeface(type);
                viewHolder.title.setText(items.get(position).getShortTitle());
            }

            if (items.get(position).getIconSvg() != null) {
                // The icon path is appended to a fixed remote base; Glide picks the disk-cache
                // policy automatically and skips the memory cache.
                String pathIcon = "https://cdn.images.example/" + items.get(position).getIconSvg();
                Glide.with(activity)
                        .load(pathIcon)
                        .thumbnail(0.1f)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .skipMemoryCache(true)
                        .into(viewHolder.icon);
            } else {
                // Items without an icon path show the local fallback drawable, so a recycled row
                // never keeps an older icon.
                viewHolder.icon.setImageDrawable(activity.getDrawable(R.drawable.ic_kategorija_nema));
            }

            // Only item rows get a click handler; the lambda reads the row at the bind-time
            // position when it fires.
            viewHolder.main.setOnClickListener(view -> onClickItemListener.onItemClick(items.get(position)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_kategorije_item,
                    viewGroup, false);
            return new KategorijePretragaListAdapter.ViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kategorije_naslov,
                    viewGroup, false);
            return new KategorijePretragaListAdapter.HeaderViewHolder(view);
        }
        // Any view type other than the two constants throws.
        throw new RuntimeException("No match for " + viewType + ".");
    }

    /**
     * Folds the lowercase letters ž, š, đ, č and ć to ASCII, leaving uppercase forms alone, so
     * callers lowercase first. Because đ becomes two letters, "đak" turns into "djak" and is not
     * matched by the query "dak".
     */
    public String replaceChars(String str){

        return str.replaceAll("ž","z")
                .replaceAll("š","s")
                .replaceAll("đ","dj")
                .replaceAll("č","c")
                .replaceAll("ć","c");
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.main)
        RelativeLayout main;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.naslov)
        TextView naslov;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Receives the tapped item row; header rows never reach it.
     */
    public interface onClickItemListener {
        void onItemClick(Child child);
    }
}
