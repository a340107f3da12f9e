/*
 * RecyclerView adapter for a list of AccommodationUnit rows. It inflates each row, then hands all
 * binding to AccommodationUnitViewHolder.setupAccommodationUnitView, passing the edit flag and the
 * OnClick callback that fires when a row's request area is tapped.
 */
package me.syviria.android.app.fragments.accommodationUnits;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.syviria.android.app.R;

public class AccommodationUnitListAdapter extends RecyclerView.Adapter<AccommodationUnitViewHolder> {

    public Activity activity;
    public OnClick onClickListener;
    public List<AccommodationUnit> units = null;
    public boolean isEdit;

    public AccommodationUnitListAdapter(Activity activity, List<AccommodationUnit> units, boolean isEdit, OnClick onClickListener) {
        this.activity = activity;
        this.units = units;
        this.onClickListener = onClickListener;
        this.isEdit = isEdit;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any units are set.
        return units == null ? 0 : units.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AccommodationUnitViewHolder holder, int position) {
        // Each bind sets the click listener again, so a recycled row reports the unit and position
        // of its latest bind.
        AccommodationUnitViewHolder.setupAccommodationUnitView(holder, units.get(position), position, onClickListener, isEdit, activity);
    }

    @NonNull
    @Override
    public AccommodationUnitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.smjestajna_jedinica_item, parent, false);

        return new AccommodationUnitViewHolder(inflatedView);
    }

    /**
     * Receives the tapped unit together with the position it had when its row was last bound.
     */
    public interface OnClick {
        void onRequest(AccommodationUnit unit, int position);
    }
}
