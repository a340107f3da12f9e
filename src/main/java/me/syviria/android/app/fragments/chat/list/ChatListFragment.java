/*
 * Shows the signed-in user's conversations and reacts to taps on each row. onCreateView builds the
 * adapter, wires its three row callbacks to the open, delete and block actions, registers a push
 * listener and starts the first load. refresh fetches the list, hands it to prikazi for display
 * and then to otvoriProdavca, which may open one conversation. Delete and block each ask for
 * confirmation first and always reload afterwards. onDestroyView unregisters the listener and
 * nulls the views, so callbacks arriving later check the views for null before touching them.
 */
package me.syviria.android.app.fragments.chat.list;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.CloudMessagingService;
import me.syviria.android.app.managers.PopupManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.model.chat.BlockConversationResponse;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.server.model.chat.DeleteConversationResponse;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;

/**
 * "Moje poruke": the user's conversations from /chat/listConversations. Tapping one layers
 * MessagesFragment over this list (FragmentSetter.addChatFragment); each row can delete the
 * conversation (/chat/deleteConversation) or block/unblock it (/chat/blockConversation). The list
 * and the drawer's unread count are reloaded when the screen shows again and when a chat push
 * arrives.
 */
public class ChatListFragment extends Fragment {

    public static final String TAG = ChatListFragment.class.getSimpleName();
    /**
     * Argument key written by newInstance(int) and read back in onCreateView.
     */
    private static final String SELLER_ID = "sellerId";

    /**
     * These three views are set in onCreateView and nulled in onDestroyView; network and push
     * callbacks can still arrive after that.
     */
    private RecyclerView recycler;
    private TextView prazno;
    private ProgressBar loader;

    /**
     * Created anew in onCreateView; refresh's onError reads its item count to decide whether
     * anything is already on screen.
     */
    private ChatListAdapter adapter;
    /**
     * Handle returned by addMessageListener; null means no listener is registered, so
     * onDestroyView removes it at most once.
     */
    private Integer listenerId;
    /**
     * The user whose conversation opens once the list has loaded (newInstance(int)); used once.
     */
    private int sellerId = -1;

    /**
     * Empty arguments, so getInt falls back to -1 and no conversation opens on its own.
     */
    public static ChatListFragment newInstance() {
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The stored id is compared with each conversation's other user after the first load; for
     * example, 42 opens the conversation whose user id is 42.
     */
    public static ChatListFragment newInstance(int sellerId) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle args = new Bundle();
        args.putInt(SELLER_ID, sellerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        try {
            if (getArguments() != null) {
                // Default -1 covers a bundle without the key.
                sellerId = getArguments().getInt(SELLER_ID, -1);
            }
            recycler = view.findViewById(R.id.chat_list_recycler);
            prazno = view.findViewById(R.id.chat_list_prazno);
            loader = view.findViewById(R.id.chat_list_loader);

            view.findViewById(R.id.chat_list_nazad).setOnClickListener(v -> getActivity().onBackPressed());

            adapter = new ChatListAdapter(new ArrayList<>(), new ChatListAdapter.Listener() {
                @Override
                public void onOpen(Conversation conversation) {
                    // Passes this fragment so FragmentSetter knows which list the conversation
                    // belongs over.
                    FragmentSetter.getInstance(getActivity()).addChatFragment(ChatListFragment.this, conversation);
                }

                @Override
                public void onDelete(Conversation conversation) {
                    obrisi(conversation);
                }

                @Override
                public void onBlock(Conversation conversation) {
                    blokiraj(conversation);
                }
            });
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(adapter);

            // A chat push refreshes the list. It returns false so the open conversation (or the
            // in-app popup) still gets the message.
            listenerId = CloudMessagingService.addMessageListener(data -> {
                // Only chat-received pushes count, and only while attached. The listener's thread
                // is not known here, so refresh, which touches views, is posted to the UI thread.
                if ("me.oglasi.actions.chat.received".equals(data.get("action")) && getActivity() != null) {
                    getActivity().runOnUiThread(this::refresh);
                }
                return false;
            });

            // First load; later loads come from onHiddenChanged, pushes and the delete and block
            // results.
            refresh();
        } catch (Exception e) {
            // Any setup failure is only logged; the inflated view is still returned, possibly
            // without adapter or listener.
            LogUtil.printExceptions(e);
        }
        return view;
    }

    /**
     * Shown again after the conversation layered over it is closed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (listenerId != null) {
            // Without this, pushes would keep calling refresh on a fragment whose view is gone.
            CloudMessagingService.removeMessageListener(listenerId);
            listenerId = null;
        }
        recycler = null;
        prazno = null;
        loader = null;
        super.onDestroyView();
    }

    /**
     * Reloads the conversations and the drawer's unread count.
     */
    public void refresh() {
        if (!StorageManager.getInstance().isUserLoggedIn()) {
            // A signed-out user gets an empty list and the empty message, with no request sent.
            prikazi(new ArrayList<>());
            return;
        }
        // Null once the view is destroyed, as when a push arrives late.
        if (loader != null) loader.setVisibility(View.VISIBLE);
        // Reloads the drawer's unread count alongside the list.
        SplashActivity.getUnreadMessagesCount();
        ChatController.listConversations(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), new CallbackInterfaceResponse<List<Conversation>>() {
            @Override
            public void getResponseObject(List<Conversation> conversations) {
                // The list is shown before otvoriProdavca runs, so the conversation opens over a
                // filled list.
                prikazi(conversations);
                otvoriProdavca(conversations);
            }

            @Override
            public void onError() {
                if (loader != null) loader.setVisibility(View.GONE);
                // Items from an earlier load stay on screen; the empty message shows only if
                // nothing was loaded before.
                if (prazno != null) prazno.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void prikazi(List<Conversation> conversations) {
        // All three views are nulled together in onDestroyView, so this one check also covers
        // loader and prazno below.
        if (recycler == null) return;
        loader.setVisibility(View.GONE);
        adapter.setItems(conversations);
        prazno.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the conversation with the user given to newInstance(int), if the list has one.
     */
    private void otvoriProdavca(List<Conversation> conversations) {
        if (sellerId == -1 || getActivity() == null) return;
        for (Conversation conversation : conversations) {
            // The id check avoids unboxing a null user id; with sellerId 42, only a user whose id
            // is 42 matches.
            if (conversation.getUser() != null && conversation.getUser().getId() != null && conversation.getUser().getId() == sellerId) {
                // Cleared before opening so that the refresh on returning to this list does not
                // open the same conversation again.
                sellerId = -1;
                FragmentSetter.getInstance(getActivity()).addChatFragment(this, conversation);
                return;
            }
        }
        // Cleared even without a match, so only the first load ever tries to open it.
        sellerId = -1;
    }

    private void obrisi(Conversation conversation) {
        Activity activity = getActivity();
        PopupManager.confirmPopup(activity, getString(R.string.chat_list_obrisi_pitanje), "", getString(R.string.chat_da), getString(R.string.chat_ne), new PopupManager.ConfirmClick() {
            @Override
            public void onConfirm() {
                // On success and on error alike the list is reloaded, so the rows always show the
                // server's current state.
                ChatController.deleteConversation(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), conversation.getId(), new CallbackInterfaceResponse<DeleteConversationResponse>() {
                    @Override
                    public void getResponseObject(DeleteConversationResponse response) {
                        refresh();
                    }

                    @Override
                    public void onError() {
                        refresh();
                    }
                });
            }

            @Override
            public void onDeny() {
            }
        });
    }

    private void blokiraj(Conversation conversation) {
        // Picks the question from the row's current state; the same blockConversation request
        // follows either choice, and the row's new state comes from the reload.
        int pitanje = conversation.isBlocked() ? R.string.chat_list_odblokiraj_pitanje : R.string.chat_list_blokiraj_pitanje;
        PopupManager.confirmPopup(getActivity(), getString(pitanje), "", getString(R.string.chat_da), getString(R.string.chat_ne), new PopupManager.ConfirmClick() {
            @Override
            public void onConfirm() {
                ChatController.blockConversation(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), conversation.getId(), new CallbackInterfaceResponse<BlockConversationResponse>() {
                    @Override
                    public void getResponseObject(BlockConversationResponse response) {
                        refresh();
                    }

                    @Override
                    public void onError() {
                        refresh();
                    }
                });
            }

            @Override
            public void onDeny() {
            }
        });
    }

    /**
     * Rows of the conversation list: the other user, the last message, its time, the unread count
     * and the block and delete buttons.
     */
    static class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

        interface Listener {
            void onOpen(Conversation conversation);

            void onDelete(Conversation conversation);

            void onBlock(Conversation conversation);
        }

        /**
         * The constructor's list, kept and changed in place by setItems.
         */
        private final List<Conversation> items;
        private final Listener listener;

        ChatListAdapter(List<Conversation> items, Listener listener) {
            this.items = items;
            this.listener = listener;
        }

        void setItems(List<Conversation> conversations) {
            // Clears then copies, so the list passed in is never held and the whole list is
            // redrawn.
            items.clear();
            items.addAll(conversations);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Conversation conversation = items.get(position);
            Conversation.User user = conversation.getUser();
            String ime = null;
            if (user != null) {
                // An empty or null name falls back to the username; with no user at all the row
                // shows an empty name.
                ime = user.getName() != null && !user.getName().isEmpty() ? user.getName() : user.getUsername();
            }
            holder.korisnik.setText(ime != null ? ime : "");

            String poslednja = "";
            if (conversation.getMessages() != null && !conversation.getMessages().isEmpty()) {
                // The preview is the last element of messages: its text, or the picture label when
                // the text is empty and an image is set.
                Conversation.Message message = conversation.getMessages().get(conversation.getMessages().size() - 1);
                if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                    poslednja = message.getMessage();
                } else if (message.getImage() != null) {
                    poslednja = holder.itemView.getContext().getString(R.string.chat_list_slika);
                }
            }
            if (conversation.isBlocked()) {
                // A blocked conversation shows the blocked label instead of any message preview.
                poslednja = holder.itemView.getContext().getString(R.string.chat_list_blokirano);
            }
            holder.poruka.setText(poslednja);

            String vrijeme = DateUtil.howManyDaysBefore(conversation.getUpdatedAt());
            holder.vrijeme.setText(vrijeme != null ? vrijeme : "");

            // The badge hides at zero, but its text is still set so a reused holder never keeps an
            // old count.
            holder.neprocitano.setVisibility(conversation.getUnread() > 0 ? View.VISIBLE : View.GONE);
            holder.neprocitano.setText(String.valueOf(conversation.getUnread()));

            holder.blokiraj.setText(conversation.isBlocked() ? R.string.chat_list_odblokiraj : R.string.chat_list_blokiraj);

            // Listeners are set on every bind so a reused holder acts on the conversation it now
            // shows.
            holder.itemView.setOnClickListener(v -> listener.onOpen(conversation));
            holder.obrisi.setOnClickListener(v -> listener.onDelete(conversation));
            holder.blokiraj.setOnClickListener(v -> listener.onBlock(conversation));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView korisnik;
            final TextView poruka;
            final TextView vrijeme;
            final TextView neprocitano;
            final TextView blokiraj;
            final TextView obrisi;

            ViewHolder(View itemView) {
                super(itemView);
                korisnik = itemView.findViewById(R.id.chat_item_korisnik);
                poruka = itemView.findViewById(R.id.chat_item_poruka);
                vrijeme = itemView.findViewById(R.id.chat_item_vrijeme);
                neprocitano = itemView.findViewById(R.id.chat_item_neprocitano);
                blokiraj = itemView.findViewById(R.id.chat_item_blokiraj);
                obrisi = itemView.findViewById(R.id.chat_item_obrisi);
            }
        }
    }
}
