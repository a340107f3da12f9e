/*
 * Turns a list of saved users into rows of the fragment_prodavnice_item layout. Each bound row
 * shows the user's name, an online or offline light with the username, a count from the user's ad
 * categories and services, the city of the main address, a pro badge, and a logo loaded through
 * Glide. Tapping a row hands that row's user to the listener given to the constructor. The
 * fragment passes in its own list instance and later calls notifyData to show rows appended to it.
 */
package me.syviria.android.app.fragments.sacuvaniProfili;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.cache.LocalCache;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.RegistracijaKorisnika.UserAddress;
import me.syviria.android.app.server.model.dodaci.Addon;
import me.syviria.android.app.server.model.prodavnice.Category;
import me.syviria.android.app.util.DateUtil;

public class SacuvaniProfiliFragmentListAdapter extends RecyclerView.Adapter<SacuvaniProfiliFragmentListAdapter.ViewHolder> {


    private List<User> items;
    private Activity activity;
    private onClickItemListener onClickItemListener;

    public SacuvaniProfiliFragmentListAdapter(List<User> items, Activity activity,
                                              SacuvaniProfiliFragmentListAdapter.onClickItemListener onClickItemListener){
            this.items = items;
            this.activity = activity;
            this.onClickItemListener = onClickItemListener;
        }

        // Sums the ad counts of the user's categories
        private int brojaArtikala(User user) {
            int brojArtikala = 0;
            for (int i = 0; i < user.getAdsCategories().getCount(); i++) {
                brojArtikala += ((Category) user.getAdsCategories().getCategories().get(i)).getCount();
            }
            return brojArtikala;
        }

        /**
         * Each position is its own view type, so RecyclerView reuses a holder only for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_prodavnice_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * An empty list is ignored, and the current items stay displayed.
         */
        public void notifyData(List<User> listaUsera){
            if(!listaUsera.isEmpty()) {
                this.items = listaUsera;
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final User user = items.get(position);
            holder.tvImeProdavnice.setText(user.getName());
            // A user whose last active time is more than 5 minutes ago, as judged by DateUtil,
            // gets the offline text and a red light; everyone else gets the online text and a
            // green light.
            if(DateUtil.isElapsedMoreThen5Minutes(user.getActive())){
                holder.tvOnlineStatusText.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.sacuvani_profili_offline));
                holder.ivIsOnlineStatusLight.setBackground(ContextCompat.getDrawable(SyviriaApp.getInstance().getApplicationContext(), R.drawable.krug_crveni_bgd));
            }else {
                holder.tvOnlineStatusText.setText(SyviriaApp.getInstance().getApplicationContext().getString(R.string.sacuvani_profili_onlinee));
                holder.ivIsOnlineStatusLight.setBackground(ContextCompat.getDrawable(SyviriaApp.getInstance().getApplicationContext(), R.drawable.krug_zeleni_bgd));
            }
            // The username is appended after the status text that was just set, for example
            // "<offline text> <username>".
            holder.tvOnlineStatusText.append(" "+user.getUsername());

            // Adds the category count and the service count; for example, 3 categories and 2
            // services show "5".
            Integer brojArtikala = user.getAdsCategories().getCount() + user.getAdsServices().getCount();
            holder.tvBrojArtikala.setText(String.valueOf(brojArtikala));
            // Uses the city of the first address marked as main. If no address is marked main, the
            // city text is left as it was.
            for( UserAddress adresa : user.getUserAddresses()) {
                if(adresa.isMain()) {
                    holder.tvProdavnicaGrad.setText(adresa.getCity().getName());
                    break;
                }
            }

            // Every branch sets both the badge visibility and the header background, so a reused
            // holder never keeps the previous user's pro styling.
            if((user.getActiveAddons() != null) && !user.getActiveAddons().isEmpty()) {
                boolean hasPro = false;
                for (Addon addon : user.getActiveAddons()) {
                    // An addon whose action label is "pro", in any letter case, gets the badge and
                    // a yellow header; the loop stops at the first such addon.
                    if (addon.getAction().getLabel().equalsIgnoreCase("pro")) {
                        hasPro = true;
                        holder.tvProOznaka.setVisibility(View.VISIBLE);
                        holder.header.setBackgroundColor(Color.parseColor("#ffe842"));
                        break;
                    }
                }
                if(!hasPro) {
                    holder.tvProOznaka.setVisibility(View.GONE);
                    holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
                }
            }else{
                holder.tvProOznaka.setVisibility(View.GONE);
                holder.header.setBackground(activity.getDrawable(R.drawable.edit_text_border));
            }

            if(user.getLogo() != null && user.getLogo().getFdLogo() != null) {
                String path = user.getLogo().getFdLogo();
                // A path that does not contain "http" is treated as relative and prefixed with the
                // image host.
                if (!path.contains("http") && !path.contains("https")) {
                    path = "https://images.example/" + path;
                }
                // Glide first shows a preview at one tenth of the size, uses automatic disk
                // caching, skips the memory cache, and shows ic_nema_logo while loading or when
                // the path is null.
                Glide.with(activity).load(path).thumbnail(0.1f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .apply(RequestOptions.skipMemoryCacheOf(true)).fallback(R.drawable.ic_nema_logo)
                        .placeholder(R.drawable.ic_nema_logo).into(holder.ivLogoKorisnika);
            }else{
                LocalCache.getInstance().getUserTypes();
            }

            // The listener is attached on every bind and captures the user at this position.
            holder.llKorisnikWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItemListener.onItemClick(user);
                }
            });

        }

        public interface onClickItemListener{
            void onItemClick(User user);
        }

        /**
         * Row holder. Its constructor fills the annotated fields through the generated ViewBinding
         * class.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tvProOznaka)
            TextView tvProOznaka;
            @BindView(R.id.llKorisnikWrapper)
            LinearLayout llKorisnikWrapper;
            @BindView(R.id.tvImeProdavnice)
            TextView tvImeProdavnice;
            @BindView(R.id.ivProdavnicaLogoItem)
            ImageView ivLogoKorisnika;
            @BindView(R.id.ivIsOnlineStatusLight)
            ImageView ivIsOnlineStatusLight;
            @BindView(R.id.tvOnlineStatusText)
            TextView tvOnlineStatusText;
            @BindView(R.id.tvBrojArtikala)
            TextView tvBrojArtikala;
            @BindView(R.id.tvProdavnicaGrad)
            TextView tvProdavnicaGrad;
            @BindView(R.id.tvBrojProdavnica)
            TextView tvBrojProdavnica;
            @BindView(R.id.header)
            RelativeLayout header;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this,itemView);
            }
        }
}
