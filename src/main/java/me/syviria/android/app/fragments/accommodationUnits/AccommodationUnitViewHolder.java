/*
 * Holds the views of one accommodation unit row and fills them from an AccommodationUnit. The
 * static setup method picks the image source, chooses one of four price layouts, writes the title
 * and people count, and switches the request button between two labels according to isEdit. Every
 * branch sets each view it touches, so a recycled row keeps no state from the unit it showed
 * before.
 */
package me.syviria.android.app.fragments.accommodationUnits;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.syviria.android.app.R;
import me.syviria.android.app.util.Utils;

public class AccommodationUnitViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.prePrice)
    TextView prePrice;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.postPrice)
    TextView postPrice;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.numberOfPeople)
    TextView numberOfPeople;
    @BindView(R.id.request)
    RelativeLayout request;
    @BindView(R.id.requestImage)
    ImageView requestImage;
    @BindView(R.id.requestText)
    TextView requestText;

    public AccommodationUnitViewHolder(@NonNull View itemView) {
        super(itemView);
        // Must run before setup, because each view field stays null until ButterKnife binds it.
        ButterKnife.bind(this, itemView);
    }

    public static void setupAccommodationUnitView(AccommodationUnitViewHolder holder, AccommodationUnit unit, int position, AccommodationUnitListAdapter.OnClick click, boolean isEdit, Activity activity) {
        String image = unit.getImage();

        // Resource 0 clears the image, so a recycled row does not keep the previous unit's
        // picture.
        if (image == null) {
            holder.image.setImageResource(0);
        } else
            Utils.loadImage(activity, image, holder.image, 0, 0, image.startsWith("/storage"));

        // Price on request takes precedence over pricePer: the fixed label replaces the amount,
        // and both the prefix and the suffix are hidden.
        if (unit.isPriceOnRequest()) {
            holder.prePrice.setVisibility(View.GONE);
            holder.postPrice.setVisibility(View.GONE);
            holder.price.setText("CIJENA NA UPIT");
        } else if ("perPerson".equalsIgnoreCase(unit.getPricePer())) {
            holder.prePrice.setVisibility(View.VISIBLE);
            holder.postPrice.setVisibility(View.VISIBLE);
            holder.postPrice.setText(" po osobi");
            // getPrice() is unboxed here, so a null price throws. For example, a price of 25.0
            // goes through Utils.parseDouble, and a euro sign is appended to the result.
            holder.price.setText(Utils.parseDouble(unit.getPrice().doubleValue()) + "€");
        } else if ("perNight".equalsIgnoreCase(unit.getPricePer())) {
            holder.prePrice.setVisibility(View.VISIBLE);
            holder.postPrice.setVisibility(View.VISIBLE);
            holder.postPrice.setText(" po noćenju");
            holder.price.setText(Utils.parseDouble(unit.getPrice().doubleValue()) + "€");
        } else {
            holder.prePrice.setVisibility(View.GONE);
            holder.postPrice.setVisibility(View.GONE);
            holder.price.setText("");
        }

        holder.title.setText(unit.getTitle());
        holder.numberOfPeople.setText("x " + unit.getNumberOfPeople() + " osoba");

        // The lambda captures this unit and position and replaces any listener left from an
        // earlier bind.
        holder.request.setOnClickListener(v -> click.onRequest(unit, position));

        // Both modes set the text and the icon visibility, so switching modes on a recycled row
        // leaves nothing stale.
        if (isEdit) {
            holder.requestText.setText("Izmijeni");
            holder.requestImage.setVisibility(View.GONE);
        } else {
            holder.requestText.setText("POŠALJI UPIT");
            holder.requestImage.setVisibility(View.VISIBLE);
        }
    }

}
