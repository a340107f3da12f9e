/*
 * Receives Firebase Cloud Messaging tokens and data messages and turns them into in-app callbacks
 * or system notifications. New tokens are registered with the backend through addFirebaseId, which
 * replaces the previously stored token and keeps the locally saved user's token list in step with
 * server replies. When the main activity is in the foreground and notifications are allowed,
 * incoming messages go to the registered MessageListeners or to an in-app popup. Otherwise
 * handleNotification builds a notification whose buttons depend on the message's action field.
 * createNotification does the shared setup and lets a BuilderExtender add per-action intents that
 * use the same notification id.
 */
package me.syviria.android.app.managers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.SplashActivity;
import me.syviria.android.app.activity.main.MainActivity;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.receivers.ChatReceiver;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.apiCallControllers.UserController;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;

public class CloudMessagingService extends FirebaseMessagingService {
    /**
     * Every notification uses this one channel; its created flag keeps createChannel from
     * registering it more than once per process.
     */
    private static Channel CHANNEL = new Channel("syviria", "CarMarket", "CarMarket notifikacije");
    private static String TELEFON_SUPPORT = "+38200000000";
    private static final Random random = new Random();
    /**
     * Listeners are keyed by random ids; every read and write of this map happens while holding
     * the class lock.
     */
    private static final Map<Integer, MessageListener> listeners = new HashMap<>();

    /**
     * Android 12 (S) and later require a mutability flag on every PendingIntent. Each
     * notification's intents use its notification id as the request code, so UPDATE_CURRENT does
     * not replace the extras of an earlier notification's intents.
     */
    private static final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;


    /**
     * Expects a logged-in user with saved user data, because getUserData() is dereferenced without
     * a check. There are three paths. A token already on the user's list only becomes the last id.
     * If a previous token exists, it is removed on the server and then the new one is added. If
     * there is no previous token, the new one is added directly. The last id is set before the add
     * request completes, and the local list changes only on server success.
     */
    public static void addFirebaseId(final String firebaseId) {
        if (firebaseId == null || firebaseId.isEmpty()) return;
        if (StorageManager.getInstance().getUserData().getFirebaseIds() != null && !StorageManager.getInstance().getUserData().getFirebaseIds().isEmpty() && StorageManager.getInstance().getUserData().getFirebaseIds().contains(firebaseId)) {
            StorageManager.getInstance().setLastFirebaseId(firebaseId);
            return;
        }
        // A previous token exists: it is removed first, so the server keeps only the current token
        // for this device.
        if (StorageManager.getInstance().getLastFirebaseId() != null && !StorageManager.getInstance().getLastFirebaseId().isEmpty()) {
            UserController.removeFirebaseId(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), StorageManager.getInstance().getLastFirebaseId(), new CallbackInterfaceResponse<Object>() {
                @Override
                public void getResponseObject(Object o) {
                    User userData = StorageManager.getInstance().getUserData();
                    List<String> firebaseIds = userData.getFirebaseIds();
                    if (firebaseIds == null)
                        firebaseIds = new ArrayList<>();
                    // The old token leaves the local list only after the server confirms removal;
                    // the new token is added later, in the nested callback.
                    firebaseIds.remove(StorageManager.getInstance().getLastFirebaseId());
                    userData.setFirebaseIds(firebaseIds);
                    StorageManager.getInstance().saveUserData(userData);
                    StorageManager.getInstance().setLastFirebaseId(firebaseId);
                    UserController.addFirebaseId(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), firebaseId, new CallbackInterfaceResponse<Object>() {
                        @Override
                        public void getResponseObject(Object o) {
                            User userData = StorageManager.getInstance().getUserData();
                            List<String> firebaseIds = userData.getFirebaseIds();
                            if (firebaseIds == null)
                                firebaseIds = new ArrayList<>();
                            firebaseIds.add(firebaseId);
                            userData.setFirebaseIds(firebaseIds);
                            StorageManager.getInstance().saveUserData(userData);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onError() {
                    // If removal fails, the old token stays in the local list, but the new token
                    // is still registered.
                    StorageManager.getInstance().setLastFirebaseId(firebaseId);
                    UserController.addFirebaseId(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), firebaseId, new CallbackInterfaceResponse<Object>() {
                        @Override
                        public void getResponseObject(Object o) {
                            User userData = StorageManager.getInstance().getUserData();
                            List<String> firebaseIds = userData.getFirebaseIds();
                            if (firebaseIds == null)
                                firebaseIds = new ArrayList<>();
                            firebaseIds.add(firebaseId);
                            userData.setFirebaseIds(firebaseIds);
                            StorageManager.getInstance().saveUserData(userData);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        } else {
            StorageManager.getInstance().setLastFirebaseId(firebaseId);
            UserController.addFirebaseId(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), firebaseId, new CallbackInterfaceResponse<Object>() {
                @Override
                public void getResponseObject(Object o) {
                    User userData = StorageManager.getInstance().getUserData();
                    List<String> firebaseIds = userData.getFirebaseIds();
                    if (firebaseIds == null)
                        firebaseIds = new ArrayList<>();
                    firebaseIds.add(firebaseId);
                    userData.setFirebaseIds(firebaseIds);
                    StorageManager.getInstance().saveUserData(userData);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public void onNewToken(@NonNull String s) {
        // Tokens issued while logged out are not sent, since registration needs the user id and
        // auth token.
        if (StorageManager.getInstance().isUserLoggedIn())
            addFirebaseId(s);
    }

    /**
     * Draws random ints until one is unused, so each live listener has its own key; the caller
     * keeps the id for removeMessageListener.
     */
    public static synchronized int addMessageListener(MessageListener listener) {
        int id = random.nextInt();
        Set<Integer> idSet = listeners.keySet();
        while (idSet.contains(id)) {
            id = random.nextInt();
        }
        listeners.put(id, listener);
        return id;
    }

    public static synchronized void removeMessageListener(int id) {
        // Removing an unknown id has no effect.
        listeners.remove(id);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // In the background, without an activity, or with notifications disabled in storage, a
        // system notification is built instead of calling the listeners.
        if (!MainActivity.isForeground() || MainActivity.getInstance() == null || !StorageManager.getInstance().areNotificationsAllowed()) {
            handleNotification(remoteMessage.getData());
            return;
        }
        SplashActivity.loadNotifications();
        boolean listened = false;
        List<MessageListener> snapshot;
        synchronized (CloudMessagingService.class) {
            // The copy is taken under the lock so that listeners can add or remove themselves
            // inside onMessage while the loop runs.
            snapshot = new ArrayList<>(listeners.values());
        }
        for (MessageListener listener : snapshot) {
            // The first listener that returns true consumes the message; HashMap iteration order
            // means which listener is asked first is not defined.
            if ((listened = listener.onMessage(remoteMessage.getData()))) {
                break;
            }
        }
        // The popup appears only for messages no listener consumed and whose title is present and
        // non-empty.
        if (!listened && remoteMessage.getData().containsKey("title") && remoteMessage.getData().get("title") != null && !remoteMessage.getData().get("title").isEmpty()) {
            PopupManager.notification(remoteMessage.getData(), MainActivity.getInstance());

        }
    }

    public interface MessageListener {
        boolean onMessage(Map<String, String> messages);
    }

    public interface BuilderExtender {
        /**
         * Receives the builder before build() and the id later passed to notify, so added
         * PendingIntents can use that id as their request code.
         */
        void run(NotificationCompat.Builder builder, int notificationId);
    }

    public static class Channel {
        boolean created = false;
        String channelId;
        String channelName;
        String channelDescription;

        public Channel(String channelId, String channelName, String channelDescription) {
            this.channelId = channelId;
            this.channelName = channelName;
            this.channelDescription = channelDescription;
        }
    }

    /**
     * Channels exist only from API 26 on; on older versions the flag is still set, so the check
     * returns early on every later call.
     */
    public static void createChannel() {
        if (CHANNEL.created) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL.channelId, CHANNEL.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(CHANNEL.channelDescription);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SyviriaApp.getInstance().getApplicationContext());
            notificationManager.createNotificationChannel(channel);
        }
        CHANNEL.created = true;
    }

    public static int getId() {
        // The int cast binds before the modulo, so the millisecond count is cut to 32 bits first
        // and the result lies between -9999999 and 9999999.
        return (int) System.currentTimeMillis() % 10000000;
    }

    /**
     * The default tap target is SplashActivity, with the notification id and the optional backend
     * id as extras; the extender may replace it, as the chat case does.
     */
    public void createNotification(String title, String message, Integer backendId, BuilderExtender extender) {
        Context context = SyviriaApp.getInstance().getApplicationContext();
        int notificationId = getId();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("me.oglasi.actions.notifications");
        intent.putExtra("notificationId", notificationId);
        if (backendId != null) intent.putExtra("backendId", backendId);
        // Using notificationId as the request code keeps each notification's PendingIntent
        // separate, so FLAG_UPDATE_CURRENT does not overwrite another notification's extras.
        PendingIntent pi = PendingIntent.getActivity(this, notificationId, intent, flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL.channelId).setSmallIcon(R.drawable.ic_launcher_foreground).setContentTitle(title).setContentText(message).setContentIntent(pi).setAutoCancel(true);
        extender.run(builder, notificationId);
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    public void handleNotification(Map<String, String> data) {
        createChannel();
        Context context = SyviriaApp.getInstance().getApplicationContext();
        String action = data.get("action");
        String title = data.get("title");
        String message = data.get("message");
        // A non-numeric backendId throws NumberFormatException here, before the title is checked.
        Integer backendId = data.containsKey("backendId") ? Integer.parseInt(data.get("backendId")) : null;
        if (title == null || title.isEmpty()) return;
        // Logged-out users get only the plain notification, with no action buttons.
        if (!StorageManager.getInstance().isUserLoggedIn()) {
            createNotification(title, message, backendId, (builder, notificationId) -> {
            });
            return;
        }
        switch (action == null ? "" : action) {
            case "me.oglasi.actions.chat.received":
                // Reports delivery to the server before the notification is shown; messageId must
                // be present and numeric, or parseInt throws.
                ChatController.markAsReceived(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), Integer.parseInt(data.get("messageId")));

                createNotification(title, message, backendId, (builder, notificationId) -> {
                    Intent intent1 = new Intent(context, ChatReceiver.class);
                    intent1.setAction("me.oglasi.actions.chat.read");
                    intent1.putExtra("conversationId", data.get("conversationId"));
                    intent1.putExtra("notificationId", notificationId);
                    // The mark-as-read broadcast carries the conversation and notification ids to
                    // ChatReceiver and shares this notification's request code.
                    builder.addAction(0, "Označi kao pročitano", PendingIntent.getBroadcast(context, notificationId, intent1, flags));
                    if (data.get("conversationId") != null) {
                        try {
                            // Records this notification under its conversation id; a missing or
                            // non-numeric id is skipped without error.
                            StorageManager.getInstance().addChatNotifications(Integer.parseInt(data.get("conversationId")), notificationId);
                        } catch (Exception e) {
                        }
                    }
                    // Replaces the default content intent so a tap opens the conversation; its
                    // action differs from the default one, so it forms a separate PendingIntent
                    // even with the same request code.
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("me.oglasi.actions.chat.received");
                    intent.putExtra("conversationId", data.get("conversationId"));
                    PendingIntent pi = PendingIntent.getActivity(this, notificationId, intent, flags);
                    builder.setContentIntent(pi);
                });
                break;
            case "me.oglasi.actions.rejected":
                createNotification(title, message, backendId, (builder, notificationId) -> {
                    // The edit button appears only when the edit field is exactly the string
                    // "true".
                    boolean editActive = data.containsKey("edit") && "true".equals(data.get("edit"));
                    if (editActive) {
                        Intent intent = new Intent(context, SplashActivity.class);
                        intent.setAction("me.oglasi.actions.rejected");
                        intent.putExtra("seo", data.get("seo"));
                        builder.addAction(R.drawable.ic_izmijeni_oglas, "Izmijeni oglas",
                                PendingIntent.getActivity(context, notificationId, intent, flags));
                    }
                    // This dial intent is the same for every rejected notification and uses
                    // request code 0, so all of them share one PendingIntent.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel: " + TELEFON_SUPPORT));
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    builder.addAction(R.drawable.ic_tel, "Pozovi administratora",
                            PendingIntent.getActivity(context, 0, intent, flags));
                });
                break;
            // Unknown or missing actions get the plain notification with no extra buttons.
            default: {
                createNotification(title, message, backendId, (builder, notificationId) -> {
                });
            }
        }
    }
}
