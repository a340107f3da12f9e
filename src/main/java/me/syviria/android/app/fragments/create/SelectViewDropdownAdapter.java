/*
 * Shows ObjectItems as an expandable dropdown in which parent rows show and hide their children.
 * Two lists are kept. items is the full list, shared by reference, whose ObjectItems carry
 * visibility and selection state. visibleItems is a filtered copy of the visible items, rebuilt at
 * construction, in setItems and after each parent toggle; adapter positions index into it.
 * Clicking a clickable non-parent row toggles selection and reports through Listener. When
 * showAllEnabled is set, parent rows also offer a control that reports through onShowAll.
 */
package me.syviria.android.app.fragments.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.grupe.TitleObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GrupeResponse;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

public class SelectViewDropdownAdapter extends RecyclerView.Adapter<SelectViewDropdownAdapter.ViewHolder> {

    /**
     * Holds only items with isVisible set; adapter positions refer to this list. It must be
     * rebuilt whenever visibility changes, or getItemCount and positions fall out of date.
     */
    List<ObjectItem> visibleItems;
    Context context;
    Listener listener;
    boolean skipAutoSelect;
    List<ObjectItem> items;
    /**
     * Only the five-argument constructor sets this; the shorter one passes false, so its ignored
     * onShowAll is never reached.
     */
    boolean showAllEnabled;

    public SelectViewDropdownAdapter(List<ObjectItem> items, Context context, boolean skipAutoSelect, OnItemSelectedListener listener) {
        // Wraps the single-method listener in a Listener whose onShowAll does nothing.
        this(items, context, skipAutoSelect, false, new Listener() {
            @Override
            public void onItemSelected(ObjectItem objectItem, int position) {
                listener.onItemSelected(objectItem, position);
            }

            @Override
            public void onShowAll(ObjectItem parent, int position) {

            }
        });
    }

    public SelectViewDropdownAdapter(List<ObjectItem> items, Context context, boolean skipAutoSelect, boolean showAllEnabled, Listener listener) {
        this.items = items;
        this.visibleItems = new ArrayList<>();

        // A failure here, such as a null list, is logged with the application context because
        // context is not assigned yet; visibleItems keeps whatever was added before the failure.
        try {
            for (ObjectItem objectItem : items) {
                if (objectItem.isVisible) {
                    this.visibleItems.add(objectItem);
                }
            }
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).printException(e);
        }

        this.context = context;
        this.listener = listener;
        this.skipAutoSelect = skipAutoSelect;
        this.showAllEnabled = showAllEnabled;
    }

    public interface Listener {
        void onItemSelected(ObjectItem objectItem, int position);

        void onShowAll(ObjectItem objectItem, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ObjectItem objectItem, int position);
    }

    @Override
    public int getItemCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    /**
     * Nothing is caught here, so a null list throws NullPointerException. RecyclerView is not
     * notified; refreshing is left to the caller.
     */
    public void setItems(List<ObjectItem> items) {
        this.items = items;
        this.visibleItems = new ArrayList<>();

        for (ObjectItem objectItem : items) {
            if (objectItem.isVisible) {
                this.visibleItems.add(objectItem);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ObjectItem> getItems() {
        return items;
    }

    public List<ObjectItem> getVisibleItems() {
        return visibleItems;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {
        try {
            // i indexes visibleItems, not items.
            ObjectItem item = visibleItems.get(i);

            holder.itemView.setOnClickListener(v -> {
                if (item.isParent) {
                    // Toggle visibility of this parent's children and rebuild the visible list
                    Boolean option = null;

                    // Children are matched by identity: their parent field must be the same object
                    // as this row's item. The first child found decides the new state by flipping
                    // its own visibility, and every child gets that state. Example: children
                    // visible [true, false] gives option false, so both become hidden.
                    for (ObjectItem objectItem : items) {
                        if (objectItem.parent == item.item) {
                            if (option == null) {
                                option = !objectItem.isVisible;
                            }
                            objectItem.isVisible = option;
                        }
                    }

                    // options becomes true only when the children were just shown. It becomes
                    // false when they were hidden or when no child matched, since option is then
                    // still null.
                    item.options = new Boolean(true).equals(option);

                    // The row count changes, so the visible list is rebuilt from scratch and the
                    // whole list redrawn.
                    this.visibleItems = new ArrayList<>();
                    for (ObjectItem objectItem : items) {
                        if (objectItem.isVisible) {
                            this.visibleItems.add(objectItem);
                        }
                    }

                    notifyDataSetChanged();
                    return;
                }

                if (!item.isClickable) {
                    return;
                }

                // The toggle happens before the listener call, so the listener sees the new state.
                item.isSelected = !item.isSelected;

                listener.onItemSelected(item, i);

                if (item.isSelected) {
                    // Unlike SelectViewAdapter, child rows use the same drawables as top-level
                    // rows.
                    holder.check_box.setImageDrawable(context.getDrawable(R.drawable.radio_icon_checked));
                } else {
                    holder.check_box.setImageDrawable(context.getDrawable(R.drawable.radio_icon));
                }
            });

            // Resets the background first, because a recycled holder may carry another row's
            // color.
            holder.itemView.setBackgroundColor(Color.WHITE);

            // Custom-view rows need no height reset, because hidden items never reach
            // visibleItems.
            if (item instanceof CustomViewObjectItem || item.item instanceof View) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FAFAFA"));

                holder.mainView.setVisibility(View.GONE);
                holder.otherView.setVisibility(View.VISIBLE);
                holder.otherView.removeAllViews();

                View v = ((View) item.item);
                // A View can have only one parent, so it is detached before addView to avoid
                // IllegalStateException.
                if (((View) item.item).getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                holder.otherView.addView(v);

                return;
            }

            holder.mainView.setVisibility(View.VISIBLE);
            holder.otherView.setVisibility(View.GONE);

            if (item.parent != null) {
                holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.tekst_title.setText(item.getName());
            // Resets to the plain style, because a recycled holder may still be bold or italic
            // from an earlier title row.
            holder.tekst_title.setTypeface(null, 0);

            holder.underline.setVisibility(View.GONE);

            if (item instanceof TitleObjectItem) {
                TitleObjectItem titleObjectItem = (TitleObjectItem) item;

                if (titleObjectItem.underline) {
                    holder.underline.setVisibility(View.VISIBLE);
                } else {
                    holder.underline.setVisibility(View.GONE);
                }

                if (titleObjectItem.bold) {
                    holder.tekst_title.setTypeface(holder.tekst_title.getTypeface(), Typeface.BOLD);
                }

                if (titleObjectItem.italic) {
                    holder.tekst_title.setTypeface(holder.tekst_title.getTypeface(), titleObjectItem.bold ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                }

                if (titleObjectItem.allCaps) {
                    holder.tekst_title.setText(item.getName().toUpperCase());
                }
            } else {
                holder.underline.setVisibility(View.GONE);
            }

            if (item.isSelected) {
                holder.check_box.setImageDrawable(context.getDrawable(R.drawable.radio_icon_checked));
            } else {
                holder.check_box.setImageDrawable(context.getDrawable(R.drawable.radio_icon));
            }

            // With skipAutoSelect false, each bind of a clickable row reports it to the listener
            // again. This is the only place the check box is shown; the isParent check below can
            // still hide it.
            if (!skipAutoSelect && item.isClickable) {
                listener.onItemSelected(item, i);
                holder.check_box.setVisibility(View.VISIBLE);
            } else {
                holder.check_box.setVisibility(View.GONE);
            }

            if (item.item instanceof Child) {
                Child child = (Child) item.item;

                holder.iv_icon.setVisibility(View.VISIBLE);
                Utils.fetchSvg(context, "https://images.listings.example/" + child.getIconSvg(), holder.iv_icon);
            } else if (item.item instanceof GrupeResponse.Group) {
                GrupeResponse.Group child = (GrupeResponse.Group) item.item;

                holder.iv_icon.setVisibility(View.VISIBLE);
                Utils.fetchSvg(context, child.getIconSvg(), holder.iv_icon);
            } else {
                holder.iv_icon.setVisibility(View.GONE);
            }

            // Clickable titles are drawn at 0.5 alpha and non-clickable ones at 0.3.
            if (item.isClickable) {
                holder.tekst_title.setAlpha(0.5f);
            } else {
                holder.tekst_title.setAlpha(0.3f);
            }

            if (item.isParent) {
                holder.check_box.setVisibility(View.GONE);
            }

            if (item.parent != null) {
                holder.tekst_title.setPadding(30, 0, 0, 0);
            } else {
                holder.tekst_title.setPadding(0, 0, 0, 0);
            }

            // Hidden by default; it is shown and given a click handler only on parent rows when
            // showAllEnabled is set.
            holder.showAll.setVisibility(View.GONE);
            if (item.isParent) {
                if (showAllEnabled) {
                    holder.showAll.setVisibility(View.VISIBLE);
                    holder.showAll.setOnClickListener(v -> {
                        // Reports the parent item and its position in visibleItems.
                        listener.onShowAll(item, i);
                    });
                }

                holder.opened.setVisibility(View.VISIBLE);
            } else {
                holder.opened.setVisibility(View.GONE);
            }

            // The arrow sits at 0 degrees when options is exactly true, meaning the children were
            // just shown, and at 90 degrees otherwise. It is rotated on every row but visible only
            // on parents.
            if (new Boolean(true).equals(item.options)) {
                holder.opened.setRotation(0);
            } else {
                holder.opened.setRotation(90);
            }
        } catch (Exception e) {
            System.out.println("onBindViewHolder SelectViewAdapter");
            LogUtil.getInstance(context).printException(e);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Uses the same row layout as SelectViewAdapter; this holder also binds the showAll view
        // from it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_view_item, viewGroup, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mainView)
        LinearLayout mainView;
        @BindView(R.id.otherView)
        LinearLayout otherView;
        @BindView(R.id.tekst_title)
        TextView tekst_title;

        @BindView(R.id.check_box)
        ImageView check_box;

        @BindView(R.id.opened)
        ImageView opened;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;

        @BindView(R.id.underline)
        View underline;

        /**
         * Exists only in this holder; it is shown just for parent rows when showAllEnabled is set.
         */
        @BindView(R.id.showAll)
        TextView showAll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                // If binding fails, the error is logged and the fields stay null, so a later bind
                // throws into onBindViewHolder's catch.
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                System.out.println("SelectViewAdapter ViewHolder Error");
                LogUtil.getInstance(context).printException(e);
            }
        }
    }

}
