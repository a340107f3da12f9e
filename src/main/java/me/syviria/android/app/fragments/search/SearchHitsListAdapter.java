/*
 * Displays search suggestions and history entries as a RecyclerView list whose last row is an
 * extra blank SearchHit that acts as a clear-history button. Each hit is shown as a breadcrumb
 * trail condensed by breadcrumbsToString, or by its title when it has no breadcrumbs. Hits whose
 * only breadcrumb has type "saved" also show two icons: one removes the entry, the other builds a
 * search phrase from the breadcrumb types. Every user action goes to the onClickItemListener given
 * at construction, and removals also edit the shared hits list in place before refreshing the
 * view.
 */
package me.syviria.android.app.fragments.search;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.apiCallControllers.search.Breadcrumb;
import me.syviria.android.app.server.apiCallControllers.search.SearchHit;

public class SearchHitsListAdapter extends RecyclerView.Adapter<SearchHitsListAdapter.ViewHolder> {
    private onClickItemListener onClickItemListener;
    private List<SearchHit> hits;
    private Activity activity;
    /**
     * Text color last seen on a row not painted in colorPrimary; -1 means none has been recorded
     * yet. It is used to undo the primary color when a holder that showed the clear-history row is
     * reused.
     */
    private int color = -1;

    public SearchHitsListAdapter(List<SearchHit> hits, Activity activity, onClickItemListener onClickItemListener) {
        if (hits == null) {
            hits = new ArrayList<>();
        }
        this.hits = hits;
        // The given list itself is modified: a blank SearchHit is appended as the clear-history
        // row, but only when there is at least one real hit, so an empty list shows no rows at
        // all.
        if (hits.size() > 0) {
            hits.add(new SearchHit());
        }
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Joins breadcrumb titles with " > ", collapsing repeats among the first three by their seo
     * value. With seo values a, b, b the result starts "T1 > T3"; with a, a, a it is just "T3";
     * otherwise all three titles are kept. Crumbs from the fourth on are appended unchanged.
     */
    private String breadcrumbsToString(List<Breadcrumb> breadcrumbs) {
        if (breadcrumbs.isEmpty()) {
            return "";
        }

        if (breadcrumbs.size() == 1) {
            return breadcrumbs.get(0).getTitle();
        }
        if (breadcrumbs.size() == 2) {
            return breadcrumbs.get(0).getTitle() + " > " + breadcrumbs.get(1).getTitle();
        }

        Breadcrumb b1 = breadcrumbs.get(0);
        Breadcrumb b2 = breadcrumbs.get(1);
        Breadcrumb b3 = breadcrumbs.get(2);
        String result = b2.getSeo().equals(b3.getSeo()) ? b1.getSeo().equals(b2.getSeo()) ? b3.getTitle() : b1.getTitle() + " > " + b3.getTitle() : b1.getTitle() + " > " + b2.getTitle() + " > " + b3.getTitle();
        // Every part gets a trailing " > " so the loop can append uniformly, and the substring at
        // the end cuts the last three characters. For four crumbs with distinct seo values, "A > B
        // > C > D > " becomes "A > B > C > D".
        result = result + " > ";
        for (int i = 3; i < breadcrumbs.size(); i++) {
            result = result + breadcrumbs.get(i).getTitle() + " > ";
        }

        return result.substring(0, result.length() - 3);
    }

    /**
     * A hit counts as a saved search only when it has exactly one non-null breadcrumb whose type
     * is "saved"; the constant is on the left of equals, so a null type gives false.
     */
    private boolean isSavedSearch(SearchHit searchHit) {
        return searchHit.getBreadcrumbs() != null && searchHit.getBreadcrumbs().size() == 1 && searchHit.getBreadcrumbs().get(0) != null && "saved".equals(searchHit.getBreadcrumbs().get(0).getType());
    }

    @Override
    public int getItemCount() {
        // The count includes the clear-history row when the list is not empty.
        return hits.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        final SearchHit searchHit = hits.get(i);
        holder.breadcrumbs.setPadding(5, 0, 5, 0);
        holder.breadcrumbs.setGravity(Gravity.CENTER);
        holder.breadcrumbs.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        // Remembers the row's normal color whenever it is not colorPrimary, then reapplies it, so
        // a recycled holder that last showed the clear-history row in colorPrimary gets its normal
        // color back.
        if (holder.breadcrumbs.getCurrentTextColor() != activity.getResources().getColor(R.color.colorPrimary)) {
            color = holder.breadcrumbs.getCurrentTextColor();
        }
        if (color != -1) {
            holder.breadcrumbs.setTextColor(color);
        }

        // The last position holds the blank hit added by the constructor or setItems. Tapping it
        // tells the listener to drop all history, then empties the local list, so the view shows
        // no rows.
        if (i + 1 == hits.size()) {
            holder.breadcrumbs.setOnClickListener(view -> {
                onClickItemListener.removeAll();
                hits.clear();
                notifyDataSetChanged();
            });
            holder.breadcrumbs.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            holder.saveSearch.setVisibility(View.GONE);
            holder.fillSearch.setVisibility(View.GONE);
            holder.breadcrumbs.setText("Izbriši istoriju");
            return;
        }

        boolean savedSearch = isSavedSearch(searchHit);
        if (savedSearch) {
            holder.saveSearch.setVisibility(View.VISIBLE);
            holder.fillSearch.setVisibility(View.VISIBLE);
        } else {
            holder.saveSearch.setVisibility(View.GONE);
            holder.fillSearch.setVisibility(View.GONE);
        }


        List<Breadcrumb> breadcrumbs = searchHit.getBreadcrumbs();
        if (breadcrumbs != null && !breadcrumbs.isEmpty()) {
            holder.breadcrumbs.setText(breadcrumbsToString(breadcrumbs));
        } else {
            holder.breadcrumbs.setText(searchHit.getTitle());
        }

        // savedSearch is captured per binding, so the listener learns whether the tapped row is a
        // saved search.
        holder.breadcrumbs.setOnClickListener(view -> {
            onClickItemListener.onItemClick(searchHit, savedSearch);
        });

        // Removes the entry through the listener and from the local list; the placeholder stays
        // last, so removing the only real hit leaves just the clear-history row.
        holder.saveSearch.setOnClickListener(view -> {
            onClickItemListener.removeSearch(searchHit);
            hits.remove(searchHit);
            notifyDataSetChanged();
        });

        holder.fillSearch.setOnClickListener(view -> {

            String category = "";
            String brand = "";
            String product = "";
            String compatibilityCategory = "";
            String compatibilityBrand = "";
            String compatibilityProduct = "";
            String savedSearch1 = null;
            // Each typed breadcrumb fills its slot, a later one overwriting an earlier one of the
            // same type; a "saved" crumb ends the scan because its title replaces the whole
            // phrase.
            for (Breadcrumb breadcrumb : breadcrumbs) {
                if (breadcrumb.getType().equalsIgnoreCase("category")) {
                    category = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("brand")) {
                    brand = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("product")) {
                    product = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("compatibilityCategory")) {
                    compatibilityCategory = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("compatibilityBrand")) {
                    compatibilityBrand = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("compatibilityProduct")) {
                    compatibilityProduct = breadcrumb.getTitle();
                } else if (breadcrumb.getType().equalsIgnoreCase("saved")) {
                    savedSearch1 = breadcrumb.getTitle();
                    break;
                }
            }
            // A brand replaces the category text, with the product appended after a space when
            // present; without a category, brand and product are ignored. Example: category C,
            // brand B, product P gives "B P".
            if (!category.isEmpty()) {
                if (!brand.isEmpty()) {
                    if (product.isEmpty()) {
                        category = brand;
                    } else {
                        category = brand + " " + product;
                    }
                }
            }
            // Compatibility follows the same rule, and the two parts are concatenated with no
            // separator: adding only compatibilityCategory K to the example above gives "B PK".
            String compatibility = "";
            if (!compatibilityCategory.isEmpty()) {
                if (compatibilityBrand.isEmpty()) {
                    compatibility = compatibilityCategory;
                } else {
                    if (compatibilityProduct.isEmpty()) {
                        compatibility = compatibilityBrand;
                    } else {
                        compatibility = compatibilityBrand + " " + compatibilityProduct;
                    }
                }
            }
            String searchPhrase = category + compatibility;
            onClickItemListener.fillText(savedSearch1 == null ? searchPhrase : savedSearch1);
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_hit, viewGroup, false);
        SearchHitsListAdapter.ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    /**
     * Null is ignored. Like the constructor, a non-empty list gets the clear-history placeholder row.
     */
    public void setItems(List<SearchHit> hits) {
        if (hits != null) {
            // The list reference is adopted as is, so the caller's list is the one that receives
            // the placeholder row.
            this.hits = hits;
            if (hits.size() > 0) hits.add(new SearchHit());
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.breadcrumbs)
        TextView breadcrumbs;
        @BindView(R.id.save_search)
        ImageView saveSearch;
        @BindView(R.id.fill_search)
        ImageView fillSearch;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the three @BindView fields from itemView; it must run before
            // onBindViewHolder touches them.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Callbacks through which the adapter hands row actions to its host; the adapter edits its own
     * list only after removeSearch and removeAll.
     */
    public interface onClickItemListener {
        void onItemClick(SearchHit item, boolean isSavedSearch);

        void fillText(String searchPhrase);

        void removeSearch(SearchHit searchHit);

        void removeAll();
    }
}
