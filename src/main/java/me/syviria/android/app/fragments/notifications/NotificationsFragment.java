/*
 * Lists the user's notifications in a RecyclerView. onCreateView builds the adapter, wires its two
 * row actions back into this fragment, draws the stored list through prikazi and then starts a
 * reload with ucitaj. The list, read and unread requests all share the handler built by
 * callback(). That handler stores the reply, refreshes the drawer and redraws through prikazi.
 * recycler and prazno are cleared in onDestroyView, and prikazi checks recycler. A reply that
 * arrives after the view is gone is therefore still stored but not drawn.
 */
package me.syviria.android.app.fragments.notifications;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.NotificationsController;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

/**
 * "Notifikacije": the notifications stored by SplashActivity.loadNotifications, shown at once and
 * then reloaded from /notifications/list. Tapping one opens it (NotificationFragment marks it
 * read); a long press marks it read or unread (/notifications/read, /notifications/unread). Every
 * change is stored and the drawer's bubble is refreshed (MainActivity.refreshNotifications).
 */
public class NotificationsFragment extends Fragment {

    public static final String TAG = NotificationsFragment.class.getSimpleName();

    /**
     * Besides holding the list, a non-null recycler is the sign that the view exists; prikazi
     * skips all drawing while it is null.
     */
    private RecyclerView recycler;
    private TextView prazno;
    /**
     * Not cleared in onDestroyView; each onCreateView replaces it with a fresh adapter.
     */
    private NotificationsAdapter adapter;

    /**
     * The screen needs no arguments; an empty Bundle is set anyway.
     */
    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        try {
            recycler = view.findViewById(R.id.notifikacije_recycler);
            prazno = view.findViewById(R.id.notifikacije_prazno);
            view.findViewById(R.id.notifikacije_nazad).setOnClickListener(v -> getActivity().onBackPressed());

            adapter = new NotificationsAdapter(new NotificationsAdapter.Listener() {
                @Override
                public void onOpen(Notification notification) {
                    // Opening is handed to FragmentSetter with the Notification object bound to
                    // the tapped row.
                    FragmentSetter.getInstance(getActivity()).setNotificationFragment(notification);
                }

                @Override
                public void onToggleRead(Notification notification) {
                    promijeniProcitano(notification);
                }
            });
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(adapter);

            // The stored list is drawn first, so the screen is not blank while the request runs; a
            // null stored list shows the empty state.
            prikazi(StorageManager.getInstance().getNotifications());
            // When the user is logged out this does nothing, and the stored list stays on screen.
            ucitaj();
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this, prikazi sees recycler as null, so callbacks of requests still in flight only
        // store the list and refresh the drawer.
        recycler = null;
        prazno = null;
        super.onDestroyView();
    }

    private void ucitaj() {
        // Logged out: no request; the user id and token are only read after this check.
        if (!StorageManager.getInstance().isUserLoggedIn()) return;
        NotificationsController.getNotifications(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), callback());
    }

    /**
     * A long press on a read notification marks it unread, on an unread one marks it read.
     */
    private void promijeniProcitano(Notification notification) {
        if (!StorageManager.getInstance().isUserLoggedIn()) return;
        // The choice uses the state of the row's Notification as last drawn. For example, a row
        // shown bold (unread) sends readNotification, and the reply's list then redraws it in
        // normal type.
        if (notification.isRead()) {
            NotificationsController.unreadNotification(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), notification.getId(), callback());
        } else {
            NotificationsController.readNotification(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), notification.getId(), callback());
        }
    }

    /**
     * Each of the calls answers with the user's notifications: they are stored, the drawer bubble
     * is refreshed and the list redrawn.
     */
    private CallbackInterfaceResponse<List<Notification>> callback() {
        // A new handler is made for each request; each one refers back to this fragment through
        // prikazi.
        return new CallbackInterfaceResponse<List<Notification>>() {
            @Override
            public void getResponseObject(List<Notification> notifications) {
                StorageManager.getInstance().setNotifications(notifications);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().refreshNotifications();
                }
                prikazi(notifications);
            }

            // Errors are ignored: the stored notifications and the drawn list stay as they were.
            @Override
            public void onError() {
            }
        };
    }

    private void prikazi(List<Notification> notifications) {
        // Skips drawing when the view was never created or has been destroyed.
        if (recycler == null) return;
        // A null list is treated as empty, so prazno becomes visible instead of the code failing.
        if (notifications == null) notifications = new ArrayList<>();
        adapter.setItems(notifications);
        prazno.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps its own copy of the rows and reports taps through Listener; it never calls the server
     * itself.
     */
    static class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

        interface Listener {
            void onOpen(Notification notification);

            void onToggleRead(Notification notification);
        }

        /**
         * setItems copies the elements in, so later changes to the caller's list do not reach the
         * adapter until the next setItems.
         */
        private final List<Notification> items = new ArrayList<>();
        private final Listener listener;

        NotificationsAdapter(Listener listener) {
            this.listener = listener;
        }

        /**
         * Replaces everything and notifies a full data change, so every visible row is rebound; no
         * per-item diff is made.
         */
        void setItems(List<Notification> notifications) {
            items.clear();
            items.addAll(notifications);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Notification notification = items.get(position);
            holder.naslov.setText(notification.getTitle() != null ? notification.getTitle() : "");
            // Unread titles are bold and read titles are normal, matching the dot set below.
            holder.naslov.setTypeface(null, notification.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            holder.poruka.setText(notification.getMessage() != null ? notification.getMessage() : "");
            String vrijeme = DateUtil.howManyDaysBefore(notification.getCreatedAt());
            holder.vrijeme.setText(vrijeme != null ? vrijeme : "");
            // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows keep the
            // same layout.
            holder.neprocitana.setVisibility(notification.isRead() ? View.INVISIBLE : View.VISIBLE);

            // Listeners are set on every bind and capture that position's notification, so a
            // recycled holder never acts on its previous item.
            holder.itemView.setOnClickListener(v -> listener.onOpen(notification));
            holder.itemView.setOnLongClickListener(v -> {
                listener.onToggleRead(notification);
                // Returning true consumes the long press, so the click that would follow it does
                // not also open the notification.
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the four row views, looked up once per inflated row instead of on every bind.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView naslov;
            final TextView poruka;
            final TextView vrijeme;
            final ImageView neprocitana;

            ViewHolder(View itemView) {
                super(itemView);
                naslov = itemView.findViewById(R.id.notifikacija_item_naslov);
                poruka = itemView.findViewById(R.id.notifikacija_item_poruka);
                vrijeme = itemView.findViewById(R.id.notifikacija_item_vrijeme);
                neprocitana = itemView.findViewById(R.id.notifikacija_item_neprocitana);
            }
        }
    }
}
