/*
 * Flattens a list of regions into one row list in which each region is followed by its cities.
 * Every row is shown as a plain TextView built in code, and its text is the row object's toString.
 * The view type follows the row's class: Region rows are bold headers with less indent, and City
 * rows are indented twice as far and respond to taps. The row list is built once in the
 * constructor, so later changes to the caller's region list are not shown.
 */
package me.syviria.android.app.fragments.pretraga;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.server.model.PopuniProfilResponse.City;
import me.syviria.android.app.server.model.PopuniProfilResponse.Region;

/**
 * Cities grouped by region for the city field of the search form: each region is a bold header
 * row that cannot be picked, followed by its cities. A tap on a city reports it.
 */
public class PrikazGradovaSaRegionomListaAdapter extends RecyclerView.Adapter<PrikazGradovaSaRegionomListaAdapter.ViewHolder> {

    /**
     * Padding and typeface are set only when a view is created, so separate view types make sure a
     * header view is never reused for a city or the other way round.
     */
    private static final int TYPE_REGION = 0;
    private static final int TYPE_GRAD = 1;

    /**
     * Regions and cities in display order.
     */
    private List<Object> rows = new ArrayList<>();
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public interface onClickItemListener {
        void onItemClick(City grad);
    }

    /**
     * A null region list gives an empty adapter, and a region with null cities shows as a header
     * alone. Example: regions A[x, y] and B[] give the rows A, x, y, B.
     */
    public PrikazGradovaSaRegionomListaAdapter(List<Region> regioni, Activity activity, onClickItemListener onClickItemListener) {
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
        if (regioni != null) {
            for (Region region : regioni) {
                rows.add(region);
                if (region.getCities() != null) {
                    rows.addAll(region.getCities());
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Region ? TYPE_REGION : TYPE_GRAD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10dp converted to pixels: at a density of 2.0 it is 20 px, so regions get 20 px of left
        // padding and cities 40 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        textView.setPadding(viewType == TYPE_REGION ? padding : padding * 2, padding, padding, padding);
        if (viewType == TYPE_REGION) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Object row = rows.get(position);
        holder.naziv.setText(row.toString());
        // Only City rows get a listener, so a tap on a region header does nothing.
        if (row instanceof City) {
            holder.itemView.setOnClickListener(v -> {
                if (onClickItemListener != null) {
                    onClickItemListener.onItemClick((City) row);
                }
            });
        } else {
            // Clears any listener on the holder so a region row can never report a tap.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView naziv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            naziv = (TextView) itemView;
        }
    }
}
