/*
 * Drives a RecyclerView in which every row inflates the same layout, category_group_items, holding
 * five sections. onBindViewHolder shows one section and hides the rest, chosen by what each
 * ObjectItem holds: a list of groups, a Child subcategory, a title, an ad view or a Breadcrumb.
 * Taps on groups, subcategories and breadcrumbs are forwarded to the Listener passed in, and the
 * title's close action goes to the item's own listener. The items list is stored as given, so it
 * is shared with the caller. Exceptions in creation and binding are logged through LogUtil rather
 * than thrown.
 */
package me.syviria.android.app.fragments.grupe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.server.model.category.CategoryWithGroup;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

public class GroupCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    Listener listener;
    /**
     * Each entry's item field, or for titles and ads the entry's own subclass, decides which
     * section its row shows.
     */
    List<ObjectItem> items;

    public GroupCategoryAdapter(List<ObjectItem> items, Activity activity, Listener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Inflates one group tile without a parent, fills its title and SVG icon, and makes a tap call
     * onGroupSelected with this group. It returns null if anything throws, and callers then skip
     * adding the tile.
     */
    public View createGroupView(CategoryWithGroup item) {

        try {

            View convertView = LayoutInflater.from(activity).inflate(R.layout.group_item_large, null, false);
            // The holder only binds groupTitle and groupIcon through ButterKnife and is never
            // given to the RecyclerView.
            GroupViewHolder viewHolder = new GroupViewHolder(convertView);

            viewHolder.groupTitle.setText(item.getTitle());
            // The icon URL is the fixed image host with getIconSvg appended unchanged.
            Utils.fetchSvg(activity, "https://images.example/" + item.getIconSvg(), viewHolder.groupIcon);

            viewHolder.itemView.setOnClickListener((view) -> {
                listener.onGroupSelected(item);
            });

            return convertView;
        } catch (Exception e) {
            System.out.println("createGroupView");
            LogUtil.getInstance(activity).printException(e);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<ObjectItem> getItems() {
        return items;
    }

    public Listener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        // Any exception in binding is logged, and the row is left with whatever visibility and
        // content it had been given up to that point.
        try {

            // The cast holds because onCreateViewHolder only returns ViewHolder instances.
            ViewHolder viewHolder = (ViewHolder) holder;

            // The branches are tested in order: item is a List, item is a Child, the entry is a
            // TitleObjectItem, the entry is an AdObjectItem, then item is a Breadcrumb. The first
            // match wins, and an entry matching none leaves a recycled holder showing its previous
            // row.
            if (items.get(position).item instanceof List) {
                viewHolder.groups.setVisibility(View.VISIBLE);
                viewHolder.kategorija.setVisibility(View.GONE);
                viewHolder.title_layout.setVisibility(View.GONE);
                viewHolder.ad_layout.setVisibility(View.GONE);
                viewHolder.breadcrumb.setVisibility(View.GONE);

                // The list's elements are assumed to be CategoryWithGroup, and any other element
                // type throws ClassCastException when it is read. That exception is caught below.
                List<CategoryWithGroup> temp = (List<CategoryWithGroup>) items.get(position).item;

                // A recycled holder may still hold tiles from an earlier row.
                viewHolder.group_1.removeAllViews();
                viewHolder.group_2.removeAllViews();

                // A null or empty list still leaves the groups section visible, with both slots
                // emptied above.
                if (temp == null) {
                    return;
                }

                if (temp.isEmpty()) {
                    return;
                }
                // Only the first two groups are shown, and any further entries are ignored.
                View group_1 = createGroupView(temp.get(0));
                if (group_1 != null) {
                    viewHolder.group_1.addView(group_1);
                }
                // Only a list longer than one fills the second slot. A one-element list fills
                // group_1 and leaves group_2 empty.
                if (temp.size() > 1) {
                    View group_2 = createGroupView(temp.get(1));
                    if (group_2 != null) {
                        viewHolder.group_2.addView(group_2);
                    }
                }
            } else if (items.get(position).item instanceof Child) {
                viewHolder.kategorija.setVisibility(View.VISIBLE);
                viewHolder.groups.setVisibility(View.GONE);
                viewHolder.title_layout.setVisibility(View.GONE);
                viewHolder.ad_layout.setVisibility(View.GONE);
                viewHolder.breadcrumb.setVisibility(View.GONE);

                Child subCategory = (Child) items.get(position).item;
                viewHolder.kategorija_naslov.setText(subCategory.getTitle());

                // The listener is set on every bind, replacing the one a recycled holder carried
                // for its earlier subcategory.
                viewHolder.kategorija.setOnClickListener((view) -> {
                    listener.onCategorySelected(subCategory);
                });

                Utils.fetchSvg(activity, "https://images.example/" + subCategory.getIconSvg(), viewHolder.iv_icon);
            } else if (items.get(position) instanceof TitleObjectItem) {

                viewHolder.kategorija.setVisibility(View.GONE);
                viewHolder.groups.setVisibility(View.GONE);
                viewHolder.title_layout.setVisibility(View.VISIBLE);
                viewHolder.ad_layout.setVisibility(View.GONE);
                viewHolder.breadcrumb.setVisibility(View.GONE);

                TitleObjectItem item = (TitleObjectItem) items.get(position);

                // The heading text comes from the item's toString.
                viewHolder.title_tv.setText(item.toString());

                viewHolder.title_tv_1.setVisibility(View.VISIBLE);
                viewHolder.title_tv_2.setVisibility(View.VISIBLE);

                // The text and click handler are reset first, because a recycled holder may still
                // show "NAZAD" with an earlier row's close action.
                viewHolder.title_tv_2.setText("");
                viewHolder.title_tv_2.setOnClickListener(null);

                if (item.getOnCloseListener() != null) {
                    viewHolder.title_tv_2.setText("NAZAD");
                    viewHolder.title_tv_2.setOnClickListener((view) -> {
                        item.getOnCloseListener().onClose();
                    });
                }

            } else if (items.get(position) instanceof AdObjectItem) {
                viewHolder.kategorija.setVisibility(View.GONE);
                viewHolder.groups.setVisibility(View.GONE);
                viewHolder.title_layout.setVisibility(View.GONE);
                viewHolder.ad_layout.setVisibility(View.VISIBLE);
                viewHolder.breadcrumb.setVisibility(View.GONE);

                try {
                    // The same AdManagerAdView instance can be bound into different holders as
                    // rows recycle. A View may have only one parent, so the ad is detached from
                    // its old parent before it is added here, since addView would otherwise throw
                    // IllegalStateException.
                    viewHolder.ad_layout.removeAllViews();
                    AdManagerAdView adView = (AdManagerAdView) ((AdObjectItem) items.get(position)).item;
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    viewHolder.ad_layout.addView(adView);
                } catch (Exception e) {
                    System.out.println("AdObjectItem");
                    LogUtil.getInstance(activity).printException(e);
                    viewHolder.ad_layout.setVisibility(View.GONE);
                }
            } else if (items.get(position).item instanceof Breadcrumb) {
                viewHolder.kategorija.setVisibility(View.GONE);
                viewHolder.groups.setVisibility(View.GONE);
                viewHolder.title_layout.setVisibility(View.GONE);
                viewHolder.ad_layout.setVisibility(View.GONE);
                viewHolder.breadcrumb.setVisibility(View.VISIBLE);

                // The click reads the entry at the position captured during this bind and passes
                // its Breadcrumb to the listener.
                viewHolder.breadcrumb.setOnClickListener((view) -> {
                    listener.onBreadcrumbSelected((Breadcrumb) items.get(position).item);
                });

                // Shows the trail built by Breadcrumb.toString, for example "A  >  B  >  C".
                viewHolder.breadcrumbText.setText(items.get(position).item.toString());
            }

        } catch (Exception e) {
            LogUtil.getInstance(activity).printException(e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        try {
            // attachToRoot is false because RecyclerView adds the row to parent itself, while
            // parent still supplies the layout params.
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_group_items, parent, false);
            return new ViewHolder(convertView);
        } catch (Exception e) {
            System.out.println("onCreateViewHolder");
            LogUtil.getInstance(activity).printException(e);
        }

        return new ViewHolder(null);
    }

    /**
     * Holds one callback for each tappable row kind, and the adapter calls it on the UI thread
     * from click handlers.
     */
    public interface Listener {
        void onCategorySelected(Child subCategory);

        void onGroupSelected(CategoryWithGroup group);

        void onBreadcrumbSelected(Breadcrumb breadcrumb);
    }

    /**
     * This is an inner class so that it can reach activity for logging. Its fields are filled by
     * ButterKnife.bind through the generated ViewHolder_ViewBinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.group_1)
        LinearLayout group_1;
        @BindView(R.id.group_2)
        LinearLayout group_2;
        @BindView(R.id.groups)
        LinearLayout groups;
        @BindView(R.id.kategorija)
        LinearLayout kategorija;
        @BindView(R.id.ad_layout)
        LinearLayout ad_layout;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.kategorija_naslov)
        TextView kategorija_naslov;
        @BindView(R.id.title_layout)
        LinearLayout title_layout;
        @BindView(R.id.title_tv)
        TextView title_tv;
        @BindView(R.id.title_tv_1)
        TextView title_tv_1;
        @BindView(R.id.title_tv_2)
        TextView title_tv_2;

        @BindView(R.id.breadcrumb)
        LinearLayout breadcrumb;
        @BindView(R.id.breadcrumb_text)
        TextView breadcrumbText;

        ViewHolder(View v) {
            super(v);

            try {
                // If binding fails, the fields stay null. A later bind then throws
                // NullPointerException, which onBindViewHolder catches and logs.
                ButterKnife.bind(this, v);
            } catch (Exception e) {
                System.out.println("ViewHolder");
                LogUtil.getInstance(activity).printException(e);
            }
        }
    }

    /**
     * Binds a single group_item_large tile. createGroupView uses it only to reach the tile's icon
     * and title views.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_icon)
        ImageView groupIcon;

        @BindView(R.id.group_title)
        TextView groupTitle;


        GroupViewHolder(View v) {
            super(v);

            try {
                ButterKnife.bind(this, v);
            } catch (Exception e) {
                System.out.println("GroupViewHolder");
                LogUtil.getInstance(activity).printException(e);
            }
        }
    }

}
