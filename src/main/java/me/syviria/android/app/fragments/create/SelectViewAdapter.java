/*
 * Shows a list of ObjectItem rows as selectable RecyclerView entries. Each row shows one of two
 * things: the View the item carries, or a title with a radio icon, an optional category icon and
 * title styling. Selection state lives in the ObjectItem objects inside the list passed in, which
 * the adapter keeps by reference and changes on click. A click on an ordinary row toggles
 * isSelected, reports the row to OnItemSelectedListener and swaps only that row's radio drawable.
 * A FunctionalObjectItem row instead runs its function over the whole list and redraws everything.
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

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.fragments.grupe.TitleObjectItem;
import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.server.model.kategorije.Child;
import me.syviria.android.app.server.model.kategorije.GlavnaKategorija;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

public class SelectViewAdapter extends RecyclerView.Adapter<SelectViewAdapter.ViewHolder> {

    Context context;
    /**
     * When false, each bind of a clickable row reports that row to the listener and shows its
     * check box. When true, the check box is hidden on every row.
     */
    boolean skipAutoSelect;
    /**
     * Kept by reference, so changes to the ObjectItems are shared with the caller; getItemCount
     * treats a null list as empty.
     */
    List<ObjectItem> items;
    OnItemSelectedListener listener;

    public SelectViewAdapter(List<ObjectItem> items, Context context, boolean skipAutoSelect, OnItemSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.skipAutoSelect = skipAutoSelect;
    }

    /**
     * Called from two places: a user click after the toggle, and every bind of a clickable row
     * when skipAutoSelect is false. Either way it gets the adapter position captured at bind time.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ObjectItem item, int position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override

    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {
        // Any exception while binding is logged and swallowed, so the row may keep settings from
        // the item it showed before.
        try {
            ObjectItem item = items.get(i);

            holder.itemView.setOnClickListener(v -> {
                // This check runs before the parent and clickable checks, so a
                // FunctionalObjectItem never toggles selection, whatever its other flags.
                if (item instanceof FunctionalObjectItem) {
                    FunctionalObjectItem fun = (FunctionalObjectItem)item;

                    if (fun.function != null) {
                        // The function receives the whole list and may change any item in it, so
                        // the entire list is redrawn rather than one row.
                        fun.function.call(items, fun);
                        notifyDataSetChanged();
                    }
                    return;
                }

                if(item.isParent) {
                    return;
                }

                if (!item.isClickable) {
                    return;
                }

                // The toggle happens before the listener call, so the listener sees the new state.
                item.isSelected = !item.isSelected;

                listener.onItemSelected(item, i);

                if(item.isSelected) {
                    // Only this row's drawable changes here; other rows keep theirs until rebound.
                    // Rows with a parent use the white drawable variants.
                    holder.check_box.setImageDrawable(item.parent != null ? context.getDrawable(R.drawable.radio_icon_white_checked) : context.getDrawable(R.drawable.radio_icon_checked));
                }else {
                    holder.check_box.setImageDrawable(item.parent != null ? context.getDrawable(R.drawable.radio_icon_white) : context.getDrawable(R.drawable.radio_icon));
                }
            });

            // The item's View is placed in otherView. item.item is cast to View, so a
            // CustomViewObjectItem whose item is not a View throws ClassCastException, which the
            // outer catch logs.
            if (item instanceof CustomViewObjectItem || item.item instanceof View) {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // A recycled holder may have been collapsed to height 0 by a hidden row, so the
                // height is restored first.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(lp);

                holder.mainView.setVisibility(View.GONE);
                holder.otherView.setVisibility(View.VISIBLE);
                // Clears any custom view left in this holder by its previous item.
                holder.otherView.removeAllViews();

                if (item.parent != null) {
                    holder.otherView.setPadding(30, 0, 0, 0);
                } else {
                    holder.otherView.setPadding(0, 0, 0, 0);
                }

                // A View can have only one parent, and this one may still sit in another holder.
                // Detaching it first keeps addView from throwing IllegalStateException.
                View v = ((View) item.item);
                if (((View) item.item).getParent() != null) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }

                holder.otherView.addView(v);

                // Custom-view rows skip the text, icon and auto-select steps below.
                return;
            }

            holder.mainView.setVisibility(View.VISIBLE);
            holder.otherView.setVisibility(View.GONE);
            holder.otherView.removeAllViews();

            // Hidden items keep their position but are collapsed to zero height and GONE, so
            // adapter positions still match indices in items.
            if (!item.isVisible) {
                holder.itemView.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = 0;
                holder.itemView.setLayoutParams(lp);
                return;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setLayoutParams(lp);
                if (item.parent != null) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
                } else {
                    holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            holder.tekst_title.setText(item.getName());
            // Resets to the plain style, because a recycled holder may still be bold or italic
            // from an earlier title row.
            holder.tekst_title.setTypeface(null, 0);

            holder.underline.setVisibility(View.GONE);

            if(item instanceof TitleObjectItem) {
                TitleObjectItem titleObjectItem = (TitleObjectItem)item;

                if(titleObjectItem.underline){
                    holder.underline.setVisibility(View.VISIBLE);
                }else {
                    holder.underline.setVisibility(View.GONE);
                }

                if(titleObjectItem.bold) {
                    holder.tekst_title.setTypeface(holder.tekst_title.getTypeface(), Typeface.BOLD);
                }

                if(titleObjectItem.italic) {
                    // Italic is applied on top of bold as BOLD_ITALIC, so both flags together give
                    // bold italic.
                    holder.tekst_title.setTypeface(holder.tekst_title.getTypeface(), titleObjectItem.bold ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                }

                if(titleObjectItem.allCaps) {
                    holder.tekst_title.setText(item.getName().toUpperCase());
                }
            }

            if(item.isSelected) {
                holder.check_box.setImageDrawable(item.parent != null ? context.getDrawable(R.drawable.radio_icon_white_checked) : context.getDrawable(R.drawable.radio_icon_checked));
            }else {
                holder.check_box.setImageDrawable(item.parent != null ? context.getDrawable(R.drawable.radio_icon_white) : context.getDrawable(R.drawable.radio_icon));
            }

            // The icon is hidden by default. Only Child and GlavnaKategorija items show one,
            // loaded by Utils.fetchSvg from their icon path joined to a fixed image host.
            holder.iv_icon.setVisibility(View.GONE);

            if (item.item instanceof Child) {
                Child child = (Child) item.item;

                holder.iv_icon.setVisibility(View.VISIBLE);
                Utils.fetchSvg(context, "https://images.listings.example/" + child.getIconSvg(), holder.iv_icon);
            }

            if (item.item instanceof GlavnaKategorija) {
                GlavnaKategorija child = (GlavnaKategorija) item.item;

                holder.iv_icon.setVisibility(View.VISIBLE);
                Utils.fetchSvg(context, "https://images.listings.example/" + child.getIconSvg(), holder.iv_icon);
            }

            // Clickable titles are drawn at 0.5 alpha and non-clickable ones at 0.3.
            if(item.isClickable) {
                holder.tekst_title.setAlpha(0.5f);

                holder.check_box.setVisibility(View.VISIBLE);
            }else {
                holder.tekst_title.setAlpha(0.3f);

                holder.check_box.setVisibility(View.GONE);
            }

            // This block runs after the isClickable branch and sets the final check box
            // visibility. With skipAutoSelect true it hides the box even on clickable rows. With
            // it false, the listener fires again each time the row is bound, such as while
            // scrolling.
            if(!skipAutoSelect && item.isClickable) {
                listener.onItemSelected(item, i);
                holder.check_box.setVisibility(View.VISIBLE);
            }else {
                holder.check_box.setVisibility(View.GONE);
            }

            // Parent rows never show a check box.
            if(item.isParent) {
                holder.check_box.setVisibility(View.GONE);
            }

            // Rows with a parent are indented 30 pixels.
            if (item.parent != null) {
                holder.tekst_title.setPadding(30, 0, 0, 0);
            } else {
                holder.tekst_title.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e) {
            System.out.println("onBindViewHolder SelectViewAdapter");
            LogUtil.getInstance(context).printException(e);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false lets RecyclerView attach the view itself.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                // If binding fails, the error is logged and the fields stay null, so a later bind
                // throws into onBindViewHolder's catch. The outer adapter's context is used
                // because ViewHolder is an inner class.
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                System.out.println("SelectViewAdapter ViewHolder Error");
                LogUtil.getInstance(context).printException(e);
            }
        }
    }

}
