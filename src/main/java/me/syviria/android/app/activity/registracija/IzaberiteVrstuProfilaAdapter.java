/*
 * Binds a list of UserType entries to grid cells showing name, description and an icon from the
 * entry's SVG source, and reports taps through onClickItemListener. The list is kept by reference.
 * The activity provides both the assets for fonts and the context for image loading.
 */
package me.syviria.android.app.activity.registracija;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.UserType;
import me.syviria.android.app.util.Utils;

public class IzaberiteVrstuProfilaAdapter extends RecyclerView.Adapter<IzaberiteVrstuProfilaAdapter.ViewHolder> {

    private List<UserType> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public IzaberiteVrstuProfilaAdapter(List<UserType> items, Activity activity, onClickItemListener onClickItemListener) {
        this.items = items;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is reused only for
        // the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.title.setText(items.get(position).getName());
        holder.subtitle.setText(items.get(position).getDescription());

        // Both typefaces are created from assets on every bind.
        Typeface typefaceBold = Typeface.createFromAsset(activity.getAssets(), "fonts/tahoma_bold.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/open_sans_regular.ttf");

        holder.title.setTypeface(typefaceBold);
        holder.subtitle.setTypeface(typefaceRegular);

        Utils.loadImage(activity, items.get(position).getIconSvg(), holder.icon,
                R.drawable.ic_korisnik, R.drawable.ic_korisnik);

        // The listener looks up items at click time, using the position captured when the row was
        // bound.
        holder.main.setOnClickListener(view -> onClickItemListener.onItemClick(items.get(position)));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while layout params still
        // come from parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_izaberite_vrstu_profila_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Implemented by the activity to react to a tapped profile type.
     */
    public interface onClickItemListener {
        void onItemClick(UserType userType);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.main)
        RelativeLayout main;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields above from the row view.
            ButterKnife.bind(this, itemView);
        }
    }

}
