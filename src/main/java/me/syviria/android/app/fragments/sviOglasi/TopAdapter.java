/*
 * A RecyclerView adapter that shows a row of icon and title tiles from a list of TitleIcon items
 * and reports taps to a Listener. The constructor reads the screen metrics once, and
 * onCreateViewHolder sizes every tile from the screen width. onBindViewHolder fills in the title,
 * picks the icon and background for the item's selected state and sets the click handler. setItems
 * swaps the list and redraws everything.
 */
package me.syviria.android.app.fragments.sviOglasi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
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
import me.syviria.android.app.server.model.TitleIcon;
import me.syviria.android.app.util.Utils;

public class TopAdapter extends RecyclerView.Adapter<TopAdapter.ViewHolder> {
    Activity activity;
    List<? extends TitleIcon> items;
    Listener listener;
    /**
     * Filled once in the constructor; tile sizes in onCreateViewHolder depend on it, so a later
     * change in screen width does not resize tiles.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public TopAdapter(List<? extends TitleIcon> items, Activity activity, Listener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since a null list throws here as soon as the RecyclerView
        // asks for the count.
        return items.size();
    }

    public List<? extends TitleIcon> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Since getItemCount returns items.size(), position is always below the size and the
        // modulo leaves it unchanged; for example position 3 of 5 gives 3.
        TitleIcon item = items.get(position % items.size());

        holder.title.setText(item.getTitle());
        // Holders are reused, so the previous item's drawable is cleared before the new icon is
        // chosen.
        holder.icon.setImageDrawable(null); //reset the drawable

        // An item with id -5 gets the local ic_svi_oglasi drawable, tinted one colour when
        // selected and another when not. Any other id keeps an empty icon unless an SVG is loaded
        // below.
        if(item.getId() == -5) {
            holder.icon.setImageDrawable(activity.getDrawable(R.drawable.ic_svi_oglasi));
            holder.icon.setColorFilter(Color.parseColor(item.isSelected() ?"#52307b" : "#959595"), PorterDuff.Mode.SRC_IN);
        } else
            holder.icon.setImageDrawable(null);

        // Runs after the branch above, so an item with a non-empty SVG path loads that SVG into
        // the same ImageView and can replace the local drawable. It uses the same two colours
        // chosen by isSelected.
        if (item.getIconSvg() != null && !item.getIconSvg().isEmpty())
            Utils.fetchSvg(activity, "https://images.example/" + item.getIconSvg(), holder.icon, !item.isSelected()? "#959595" : "#52307b");

        holder.iconLL.setBackground(item.isSelected() ?
                activity.getDrawable(R.drawable.top_adapter_item_background_selected) :
                activity.getDrawable(R.drawable.top_adapter_item_background)
        );

        // The lambda captures this item, so a tap reports the item that was bound last to this
        // holder.
        holder.itemView.setOnClickListener(v -> listener.onSelected(item));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.top_adapter_item,
                parent,
                false
        );

        // Sizes are raw pixels from the screen width. On a 1080 px wide screen the square icon box
        // is 270 − 10 = 260 px, 270 px with its 5 px margins. The cell below is (int)302.4 − 10 =
        // 292 px wide.
        int iconLL_size = (int) (displayMetrics.widthPixels * 0.25) - 10;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconLL_size, iconLL_size);
        layoutParams.setMargins(5, 5, 5, 5);

        view.findViewById(R.id.iconLL).setLayoutParams(layoutParams);

        // cell size of the parent item
        LinearLayout.LayoutParams parent_layoutParams = new LinearLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.28) - 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(parent_layoutParams);

        return new ViewHolder(view);
    }

    /**
     * Replaces the list reference and redraws every row, with no per-item change animation.
     */
    public void setItems(List<? extends TitleIcon> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon) ImageView icon;
        @BindView(R.id.title) TextView title;
        @BindView(R.id.iconLL) LinearLayout iconLL;

        ViewHolder(View view){
            super(view);
            // Fills the three fields through TopAdapter$ViewHolder_ViewBinding, which throws if
            // the item layout lacks one of them.
            ButterKnife.bind(this, view);
        }
    }

    public interface Listener {
        void onSelected(TitleIcon item);
    }
}
