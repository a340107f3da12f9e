package me.syviria.android.app.fragments.smsOglasi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.server.model.smsOglasi.PaidSmsAd;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

/**
 * Rows of the SMS ads list: the text of the SMS, the sender's phone and how long ago it was sent.
 * Tapping the phone opens the dialer with it.
 */
public class SmsOglasiFragmentListAdapter extends RecyclerView.Adapter<SmsOglasiFragmentListAdapter.ViewHolder> {

    public static final String TAG = "SmsOglasiFragmentListAdapter";

    private List<PaidSmsAd> items;
    private Activity activity;

    /**
     * The rows are copied, so the fragment may clear its own list before the next page arrives.
     */
    public SmsOglasiFragmentListAdapter(List<PaidSmsAd> items, Activity activity) {
        this.items = new ArrayList<>(items);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The fragment hands in its merged list after each page, so the rows are redrawn from a copy
     * of it.
     */
    public void notifyData(LinkedList<PaidSmsAd> lista) {
        items = new ArrayList<>(lista);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaidSmsAd oglas = items.get(position);
        try {
            holder.sms_tekst.setText(oglas.getText());
            holder.sms_telefon.setText(oglas.getPhone() == null ? "" : oglas.getPhone());
            holder.sms_datum.setText(oglas.getCreatedAt() == null ? "" : DateUtil.howManyDaysBefore(oglas.getCreatedAt()));
            holder.sms_telefon.setOnClickListener(v -> {
                if (oglas.getPhone() == null || oglas.getPhone().isEmpty()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + oglas.getPhone()));
                activity.startActivity(intent);
            });
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sms_oglas, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sms_tekst) TextView sms_tekst;
        @BindView(R.id.sms_telefon) TextView sms_telefon;
        @BindView(R.id.sms_datum) TextView sms_datum;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
