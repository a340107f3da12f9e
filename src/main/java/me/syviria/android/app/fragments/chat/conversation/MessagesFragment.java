/*
 * Runs a chat screen around one Conversation object that each step reads or replaces: the
 * arguments, or a blank conversation with id -1, start it, a reload swaps in the server copy, and
 * a sent message is appended to its list. prikazi copies that state to the name, list and input
 * views, and each network callback first checks recycler, which onDestroyView sets to null, so
 * nothing touches a destroyed view. A push listener is registered in onCreateView and removed in
 * onDestroyView with the id it returned. Images are picked through the hosting activity, whose
 * result has to be passed back to onActivityResult here.
 */
package me.syviria.android.app.fragments.chat.conversation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.CloudMessagingService;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.model.chat.BlockConversationResponse;
import me.syviria.android.app.server.model.chat.ChatMessageRequest;
import me.syviria.android.app.server.model.chat.ChatMessageResponse;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.util.DateUtil;
import me.syviria.android.app.util.LogUtil;
import me.syviria.android.app.util.Utils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One conversation. An existing one (id != -1) is reloaded from /chat/getConversation and marked
 * read (/chat/markAsRead, which also clears its system notifications and refreshes the drawer's
 * unread count). A new one (id -1, opened from an ad's "message the seller") exists only locally
 * until its first message: /chat/sendMessage (or /chat/sendImage) then names the other user and
 * the ad, and the reply gives the new conversation id. While the screen is open, a chat push for
 * this conversation reloads it instead of showing a popup.
 */
public class MessagesFragment extends Fragment {

    public static final String TAG = MessagesFragment.class.getSimpleName();
    /**
     * Argument keys for newInstance; the conversation goes in as a Serializable.
     */
    private static final String CONVERSATION = "conversation";
    private static final String AD_ID = "adId";
    /**
     * Request code of the picker. The picker is started from the activity, so the result comes to
     * the activity's onActivityResult with this same code and reaches this fragment only when
     * passed on.
     */
    private static final int IMAGE_REQUEST = 12866;
    /**
     * Compared with the "action" entry of a push's data; only pushes with this action and this
     * conversation's id reload the screen.
     */
    private static final String CHAT_RECEIVED = "me.oglasi.actions.chat.received";

    /**
     * The shown conversation, with id -1 until the server has created it. It is replaced, not
     * edited, on every reload, and after onCreateView its message list is never null.
     */
    private Conversation conversation;
    /**
     * The ad a new conversation starts from; -1 when there is none.
     */
    private int adId = -1;

    private RecyclerView recycler;
    private TextView prazno;
    private ProgressBar loader;
    private EditText tekst;
    private Button posalji;
    private View unos;
    private TextView blokirano;
    private TextView korisnik;

    private MessagesAdapter adapter;
    /**
     * Handle from addMessageListener, kept to remove the listener; null when none is registered.
     */
    private Integer listenerId;

    public static MessagesFragment newInstance(Conversation conversation) {
        // -1 marks no ad, so a new conversation started here names no ad to the server.
        return newInstance(conversation, -1);
    }

    /**
     * FragmentSetter names the int sellerId; its callers (PregledOglasaFragment) pass the id of
     * the ad the conversation starts from, and it is sent as the first message's ad.
     */
    public static MessagesFragment newInstance(Conversation conversation, int adId) {
        MessagesFragment fragment = new MessagesFragment();
        Bundle args = new Bundle();
        // Arguments are kept by the framework when it re-creates the fragment, so onCreateView
        // reads its state from here and not from fields.
        args.putSerializable(CONVERSATION, conversation);
        args.putInt(AD_ID, adId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        try {
            if (getArguments() != null) {
                conversation = (Conversation) getArguments().getSerializable(CONVERSATION);
                adId = getArguments().getInt(AD_ID, -1);
            }
            // With no conversation in the arguments, a blank one with id -1 stands for a new chat.
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setId(-1);
            }
            // Every later isEmpty and add on the list relies on it being set here.
            if (conversation.getMessages() == null) {
                conversation.setMessages(new ArrayList<>());
            }

            recycler = view.findViewById(R.id.poruke_recycler);
            prazno = view.findViewById(R.id.poruke_prazno);
            loader = view.findViewById(R.id.poruke_loader);
            tekst = view.findViewById(R.id.poruke_tekst);
            posalji = view.findViewById(R.id.poruke_posalji);
            unos = view.findViewById(R.id.poruke_unos);
            blokirano = view.findViewById(R.id.poruke_blokirano);
            korisnik = view.findViewById(R.id.poruke_korisnik);

            view.findViewById(R.id.poruke_nazad).setOnClickListener(v -> getActivity().onBackPressed());
            posalji.setOnClickListener(v -> posaljiPoruku());
            view.findViewById(R.id.poruke_slika).setOnClickListener(v -> otvoriGaleriju());

            // Null when no user data is stored; the adapter then treats no message as the user's
            // own.
            Integer mojId = StorageManager.getInstance().getUserData() != null ? StorageManager.getInstance().getUserData().getId() : null;
            adapter = new MessagesAdapter(getActivity(), mojId);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // Rows stack from the bottom, so a short conversation sits next to the input.
            layoutManager.setStackFromEnd(true);
            recycler.setLayoutManager(layoutManager);
            recycler.setAdapter(adapter);

            // Shows what the arguments carried at once, before the reload below answers.
            prikazi();

            listenerId = CloudMessagingService.addMessageListener(data -> {
                // Ids are compared as text, e.g. id 42 matches conversationId "42"; a new
                // conversation (-1) never matches.
                if (CHAT_RECEIVED.equals(data.get("action")) && conversation.getId() != -1
                        && String.valueOf(conversation.getId()).equals(data.get("conversationId"))) {
                    Activity activity = getActivity();
                    // Posted to the UI thread because ucitaj touches the loader view.
                    if (activity != null) activity.runOnUiThread(this::ucitaj);
                    // A matching push counts as handled even when the fragment has no activity and
                    // nothing reloads.
                    return true;
                }
                return false;
            });

            ucitaj();
        } catch (Exception e) {
            // A setup failure is logged and the view is still returned, possibly with some parts
            // not wired.
            LogUtil.printExceptions(e);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (listenerId != null) {
            // Without this the listener would keep reloading a conversation whose view is gone.
            CloudMessagingService.removeMessageListener(listenerId);
            listenerId = null;
        }
        // Every server callback checks recycler for null before touching views, so this marks the
        // view as gone.
        recycler = null;
        super.onDestroyView();
    }

    /**
     * Reloads an existing conversation from the server and marks it read. A new one has nothing to
     * load.
     */
    private void ucitaj() {
        if (conversation.getId() == -1 || !StorageManager.getInstance().isUserLoggedIn()) return;
        // The loader shows only when there is nothing yet to show, so a reload after a push does
        // not flash it over the messages.
        if (loader != null && conversation.getMessages().isEmpty()) loader.setVisibility(View.VISIBLE);
        ChatController.getConversation(conversation.getId(), loaded -> {
            // The view may have been destroyed while the request ran.
            if (recycler == null) return;
            loader.setVisibility(View.GONE);
            // Keeps the user from the earlier object when the server's copy has none, so the
            // header name does not go blank.
            if (loaded.getUser() == null) loaded.setUser(conversation.getUser());
            if (loaded.getMessages() == null) loaded.setMessages(new ArrayList<>());
            conversation = loaded;
            prikazi();
            // Runs after every load, a push-triggered one too, so messages arriving while the
            // screen is open count as read.
            oznaciProcitano();
        });
    }

    private void prikazi() {
        if (recycler == null) return;
        Conversation.User user = conversation.getUser();
        String ime = "";
        if (user != null) {
            // The display name is the name when non-empty, else the username, else "".
            ime = user.getName() != null && !user.getName().isEmpty() ? user.getName() : (user.getUsername() != null ? user.getUsername() : "");
        }
        korisnik.setText(ime);
        // The adapter copies the list, so a later change to the conversation's messages shows only
        // after prikazi runs again.
        adapter.setItems(conversation.getMessages());
        prazno.setVisibility(conversation.getMessages().isEmpty() ? View.VISIBLE : View.GONE);
        if (!conversation.getMessages().isEmpty()) {
            // Jumps to the newest message, the last in the list.
            recycler.scrollToPosition(conversation.getMessages().size() - 1);
        }
        // A blocked conversation hides the input and shows the notice instead.
        unos.setVisibility(conversation.isBlocked() ? View.GONE : View.VISIBLE);
        blokirano.setVisibility(conversation.isBlocked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the conversation read, removes its system notifications and refreshes the unread count.
     */
    private void oznaciProcitano() {
        if (conversation.getId() == -1 || !StorageManager.getInstance().isUserLoggedIn()) return;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(SyviriaApp.getInstance().getApplicationContext());
            // Each id the storage gives back for this conversation is cancelled; a failure here is
            // logged so the server call below still runs.
            for (Integer notificationId : StorageManager.getInstance().removeChatNotifications(conversation.getId())) {
                manager.cancel(notificationId);
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
        ChatController.markAsRead(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), conversation.getId(), new CallbackInterfaceResponse<BlockConversationResponse>() {
            @Override
            public void getResponseObject(BlockConversationResponse response) {
                // The unread count is refreshed on success and on error alike, so the badge
                // catches up either way.
                SplashActivity.getUnreadMessagesCount();
            }

            @Override
            public void onError() {
                SplashActivity.getUnreadMessagesCount();
            }
        });
    }

    private void posaljiPoruku() {
        String poruka = tekst.getText().toString().trim();
        // Trimmed first, so a blank or whitespace-only message is not sent; a logged-out user
        // sends nothing.
        if (poruka.isEmpty() || !StorageManager.getInstance().isUserLoggedIn()) return;

        ChatMessageRequest request = new ChatMessageRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
        // A known conversation is named by id alone; the user and ad are sent only when creating
        // one.
        if (conversation.getId() != -1) {
            request.setConversationId(conversation.getId());
        } else {
            // The first message creates the conversation with this user, about this ad.
            if (conversation.getUser() != null) request.setUser(conversation.getUser().getId());
            if (adId != -1) request.setAd(adId);
        }
        request.setMessage(poruka);

        // Disabled until the request answers, so a double tap cannot send the message twice; both
        // outcomes enable it again if the view still exists.
        posalji.setEnabled(false);
        ChatController.sendMessage(request, new CallbackInterfaceResponse<ChatMessageResponse>() {
            @Override
            public void getResponseObject(ChatMessageResponse response) {
                if (recycler == null) return;
                posalji.setEnabled(true);
                // The text is cleared only on success, so after a failure it stays in the box to
                // send again.
                tekst.setText("");
                poslato(response, null);
            }

            @Override
            public void onError() {
                if (recycler == null) return;
                posalji.setEnabled(true);
                ToastManager.showToast(getString(R.string.poruke_greska));
            }
        });
    }

    /**
     * Takes a sent message into the list; the first message also gives the new conversation its
     * id. An image message keeps the local file under its id (StorageManager chat images).
     */
    private void poslato(ChatMessageResponse response, File slika) {
        // Takes the id only once, from the reply to the first message; if the reply has no id the
        // conversation stays at -1.
        if (conversation.getId() == -1 && response.getConversationId() != null) {
            conversation.setId(response.getConversationId());
        }
        if (response.getMessage() != null) {
            if (slika != null) {
                // Maps the new message's id to the picked file, so the adapter can show the local
                // copy instead of the server image.
                StorageManager.getInstance().addChatImage(String.valueOf(response.getMessage().getId()), slika.getAbsolutePath());
            }
            // Appended locally without a reload; prikazi then copies the list into the adapter.
            conversation.getMessages().add(response.getMessage());
            prikazi();
        } else {
            // With no message in the reply the conversation is reloaded instead, which does
            // nothing while its id is still -1.
            ucitaj();
        }
    }

    /**
     * Picks one image (or takes a photo); the result comes back through the activity's
     * onActivityResult, which MainActivity forwards here.
     */
    private void otvoriGaleriju() {
        try {
            Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
            ImagePickerConfig config = new ImagePickerConfig();
            // One image at a time, with the camera offered and videos left out.
            config.setMode(ImagePickerMode.SINGLE);
            config.setFolderTitle("Slike");
            config.setImageTitle("Klikni da selektuješ");
            config.setArrowColor(Color.BLACK);
            config.setIncludeVideo(false);
            config.setLimit(1);
            config.setShowCamera(true);
            intent.putExtra(ImagePickerConfig.class.getSimpleName(), config);
            // Started from the activity, not the fragment; see IMAGE_REQUEST.
            getActivity().startActivityForResult(intent, IMAGE_REQUEST);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only this picker's request with an OK result is handled; other results pass
            // untouched.
            if (requestCode == IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
                List<Image> images = data.getParcelableArrayListExtra("selectedImages");
                // Only the first picked image is used, and only when its file exists on disk.
                if (images != null && !images.isEmpty() && images.get(0) != null) {
                    File file = new File(images.get(0).getPath());
                    if (file.exists()) {
                        posaljiSliku(file);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Sends an image message through /chat/sendImage: the same fields as a text message as parts,
     * and the file as the "images" part.
     */
    private void posaljiSliku(File file) {
        if (!StorageManager.getInstance().isUserLoggedIn()) return;
        // Each field is its own multipart part; a known conversation again goes by id alone, a new
        // one by user and ad.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("userId", Utils.toRequestBody(StorageManager.getInstance().getUserData().getId()));
        params.put("token", Utils.toRequestBody(StorageManager.getInstance().getToken()));
        if (conversation.getId() != -1) {
            params.put("conversationId", Utils.toRequestBody(conversation.getId()));
        } else {
            if (conversation.getUser() != null && conversation.getUser().getId() != null)
                params.put("user", Utils.toRequestBody(conversation.getUser().getId()));
            if (adId != -1) params.put("ad", Utils.toRequestBody(adId));
        }
        MultipartBody.Part[] images = new MultipartBody.Part[1];
        images[0] = MultipartBody.Part.createFormData("images", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));

        // The loader shows during the upload and is hidden on either outcome while the view
        // exists.
        if (loader != null) loader.setVisibility(View.VISIBLE);
        ChatController.sendImage(params, images, new CallbackInterfaceResponse<ChatMessageResponse>() {
            @Override
            public void getResponseObject(ChatMessageResponse response) {
                if (recycler == null) return;
                loader.setVisibility(View.GONE);
                // Passes the file along so poslato can record it as the message's local image.
                poslato(response, file);
            }

            @Override
            public void onError() {
                if (recycler == null) return;
                loader.setVisibility(View.GONE);
                ToastManager.showToast(getString(R.string.poruke_greska));
            }
        });
    }

    /**
     * Message rows: the user's own messages at the end, the other user's at the start; an image
     * message shows its local copy when there is one, else the server image.
     */
    static class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

        private final Activity activity;
        private final Integer mojId;
        /**
         * The adapter's own list, filled by copying in setItems.
         */
        private final List<Conversation.Message> items = new ArrayList<>();

        MessagesAdapter(Activity activity, Integer mojId) {
            this.activity = activity;
            this.mojId = mojId;
        }

        void setItems(List<Conversation.Message> messages) {
            items.clear();
            items.addAll(messages);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Conversation.Message message = items.get(position);
            // A message is the user's own when its user id equals mojId; with mojId null none is.
            boolean moja = mojId != null && mojId.equals(message.getUser());
            holder.red.setGravity(moja ? Gravity.END : Gravity.START);

            if (message.getMessage() != null && !message.getMessage().isEmpty()) {
                // Visibility is set both ways because holders are reused between messages.
                holder.tekst.setVisibility(View.VISIBLE);
                holder.tekst.setText(message.getMessage());
            } else {
                holder.tekst.setVisibility(View.GONE);
            }

            Map<String, String> lokalne = StorageManager.getInstance().getChatImages();
            String lokalna = lokalne != null ? lokalne.get(String.valueOf(message.getId())) : null;
            // A stored path counts only if the file still exists; otherwise the server image is
            // used, and with neither the image view is hidden.
            if (lokalna != null && new File(lokalna).exists()) {
                holder.slika.setVisibility(View.VISIBLE);
                Utils.putImage(activity, lokalna, holder.slika);
            } else if (message.getImage() != null && !message.getImage().isEmpty()) {
                holder.slika.setVisibility(View.VISIBLE);
                Utils.loadImage(activity, message.getImage(), holder.slika, 0, 0);
            } else {
                holder.slika.setVisibility(View.GONE);
            }

            // A null time becomes "", so the status below can stand alone.
            String vrijeme = DateUtil.howManyDaysBefore(message.getCreatedAt());
            if (vrijeme == null) vrijeme = "";
            // The status shows only on own messages that are read or received, read taking
            // precedence: time "T" and read give "T · " plus the read string, and an empty time
            // gives the status alone.
            if (moja && (message.isRead() || message.isReceived())) {
                String status = holder.itemView.getContext().getString(message.isRead() ? R.string.poruke_procitano : R.string.poruke_primljeno);
                vrijeme = vrijeme.isEmpty() ? status : vrijeme + " · " + status;
            }
            holder.vrijeme.setText(vrijeme);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout red;
            final TextView tekst;
            final ImageView slika;
            final TextView vrijeme;

            ViewHolder(View itemView) {
                super(itemView);
                // Views are looked up once per holder, not on every bind.
                red = itemView.findViewById(R.id.poruka_red);
                tekst = itemView.findViewById(R.id.poruka_tekst);
                slika = itemView.findViewById(R.id.poruka_slika);
                vrijeme = itemView.findViewById(R.id.poruka_vrijeme);
            }
        }
    }
}
