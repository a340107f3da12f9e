/*
 * Shows a list of Listing items as cards. Each card has a name, a euro price, an optional HTML
 * list of options and duration, and a select button whose label and background follow the item's
 * selected flag. onBindViewHolder fills each card and records every holder it binds. A button tap
 * passes the item, that holder list and the bound position to the callback given at construction,
 * so the callback can restyle other cards. updateItems swaps the backing list and redraws every
 * row.
 */
package me.syviria.android.app.fragments.mojiOglasi;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.listing.Listing;
import me.syviria.android.app.util.Utils;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {

    public interface onClickListener {
        void onClick(Listing listing, List<ViewHolder> holders, int position);
    }

    private List<Listing> items;
    /**
     * Grows by one on every bind and is never cleared here, so a holder appears again each time it
     * is rebound.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    /**
     * Stays true with the three-argument constructor; when false, cards get no description at all.
     */
    private boolean showOptions = true;
    private Activity activity;
    private onClickListener onClickItemListener;

    public ListingAdapter(List<Listing> items, Activity activity, ListingAdapter.onClickListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    public ListingAdapter(List<Listing> items, boolean showOptions, Activity activity, ListingAdapter.onClickListener onClickItemListener) {
        this.items = items;
        this.showOptions = showOptions;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder made for one position is only reused for
        // that same position number.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ListingAdapter.ViewHolder holder, int position) {
        Listing item = items.get(position);

        holder.kartica_title.setText(item.getName());
        holder.cena_kartica.setText(Utils.parseDouble(item.getPrice()) + "€");

        // Cleared first so a rebound holder drops earlier text; with showOptions false it stays
        // empty.
        holder.opis.setText("");
        String description = "";

        if (showOptions) {
            for (String option : item.getOptions()) {
                // Example: options "A" and "B" with duration 7 give " - A<br/> - B<br/>- Trajanje
                // <font ...><u>7 dana</u></font><br/>", which renders as three lines with the
                // duration underlined and coloured.
                description += " - " + option + "<br/>";
            }
            description += "- Trajanje <font color=#FF7C09><u>" + item.getDuration() + " dana</u></font><br/>";
            holder.opis.setText(Html.fromHtml(description));
        }

        // A null flag leaves the button text and background as the layout or an earlier bind set
        // them.
        if (item.getSelected() != null) {
            if (item.getSelected()) {
                holder.izaberi_btn.setText("Izabrano");
                holder.izaberi_btn.setBackground(activity.getDrawable(R.drawable.blue_btn_normal));
            } else {
                holder.izaberi_btn.setText("Izaberi");
                holder.izaberi_btn.setBackground(activity.getDrawable(R.drawable.black_btn_normal));
            }
        }

        holder.izaberi_btn.setOnClickListener(view -> {
            // item and position are captured at bind time, so the callback gets this bind's values
            // even after the list changes.
            onClickItemListener.onClick(item, holders, position);
        });

        holders.add(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dialog_promocija_oglasa_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.kartica_title)
        public TextView kartica_title;
        @BindView(R.id.cena_kartica)
        public TextView cena_kartica;
        @BindView(R.id.opis)
        public TextView opis;
        @BindView(R.id.izaberi_btn)
        public Button izaberi_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void updateItems(List<Listing> items) {
        this.items = items;
        // Keeps the given list reference, not a copy, and rebinds every row.
        notifyDataSetChanged();
    }
}
