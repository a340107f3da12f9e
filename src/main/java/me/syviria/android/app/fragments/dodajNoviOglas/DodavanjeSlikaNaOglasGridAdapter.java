package me.syviria.android.app.fragments.dodajNoviOglas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedList;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.OglasResponse.list.MediaSlike;
import me.syviria.android.app.util.LogUtil;

/**
 * Grid of the ad's images. Each cell shows the image, a "main" mark on the main image, a
 * "show" check box and a drag handle. The list is held by reference, so moves and visibility
 * changes are seen by the owner; an image is removed from the ad by hiding it.
 */
public class DodavanjeSlikaNaOglasGridAdapter extends RecyclerView.Adapter<DodavanjeSlikaNaOglasGridAdapter.ViewHolder> {

    /**
     * The owner starts the drag on its ItemTouchHelper when the handle is touched.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface onClickItemListener {
        void onChangeVisibility(String name, boolean viewable);

        void onChangeOrderPriority();
    }

    private OnStartDragListener onStartDragListener;
    private LinkedList<MediaSlike> slike;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public DodavanjeSlikaNaOglasGridAdapter(OnStartDragListener onStartDragListener, LinkedList<MediaSlike> slike, Activity activity, onClickItemListener onClickItemListener) {
        this.onStartDragListener = onStartDragListener;
        this.slike = slike == null ? new LinkedList<>() : slike;
        this.activity = activity;
        this.onClickItemListener = onClickItemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dodavanje_slika_na_oglas_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MediaSlike slika = slike.get(position);

        try {
            // A picked file is shown from disk, an image already on the server from its fd.
            if (slika.getBitmap() != null) {
                holder.slika.setImageBitmap(slika.getBitmap());
            } else if (activity != null) {
                Glide.with(activity)
                        .load(slika.getFile() != null ? slika.getFile() : slika.getFd())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(holder.slika);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }

        holder.glavna.setVisibility(slika.getMain() ? View.VISIBLE : View.GONE);

        holder.prikazi.setOnCheckedChangeListener(null);
        holder.prikazi.setChecked(slika.getVisible());
        holder.prikazi.setOnCheckedChangeListener((buttonView, isChecked) -> {
            slika.setVisible(isChecked);
            if (onClickItemListener != null) {
                onClickItemListener.onChangeVisibility(getName(slika), isChecked);
            }
        });

        holder.pomjeri.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onStartDragListener != null) {
                onStartDragListener.onStartDrag(holder);
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return slike.size();
    }

    /**
     * Moves the image at fromPosition to toPosition, one step at a time as ItemTouchHelper reports
     * it, and lets the owner renumber the priorities.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= slike.size() || toPosition >= slike.size()) {
            return;
        }
        MediaSlike slika = slike.remove(fromPosition);
        slike.add(toPosition, slika);
        notifyItemMoved(fromPosition, toPosition);
        if (onClickItemListener != null) {
            onClickItemListener.onChangeOrderPriority();
        }
    }

    /**
     * The picked file's path for a new image, the server path for an image already on the ad.
     */
    private static String getName(MediaSlike slika) {
        return slika.getFile() != null ? slika.getFile().getAbsolutePath() : slika.getFd();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView slika;
        TextView glavna;
        TextView pomjeri;
        CheckBox prikazi;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            slika = itemView.findViewById(R.id.slika_oglasa_img);
            glavna = itemView.findViewById(R.id.slika_oglasa_glavna);
            pomjeri = itemView.findViewById(R.id.slika_oglasa_pomjeri);
            prikazi = itemView.findViewById(R.id.slika_oglasa_prikazi);
        }
    }
}
