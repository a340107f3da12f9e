package me.syviria.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.model.chat.BlockConversationResponse;
import me.syviria.android.app.util.LogUtil;

/**
 * Handles the "Označi kao pročitano" action of a chat notification (action
 * Constants.ACTION_CHAT_MESSAGE_MARK_AS_READ, extras "conversationId" as a String and
 * "notificationId" as an int, set by CloudMessagingService): the conversation is marked as read on
 * the server and its notifications are removed.
 */
public class ChatReceiver extends BroadcastReceiver {

	private static final String TAG = ChatReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !Constants.ACTION_CHAT_MESSAGE_MARK_AS_READ.equals(intent.getAction())) {
			return;
		}
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		if (intent.hasExtra("notificationId")) {
			manager.cancel(intent.getIntExtra("notificationId", 0));
		}

		int conversationId;
		try {
			conversationId = Integer.parseInt(intent.getStringExtra("conversationId"));
		} catch (Exception e) {
			LogUtil.getInstance(context).add(Log.VERBOSE, TAG, "onReceive - no conversationId", e);
			return;
		}

		// Every notification shown for this conversation is removed, not only the tapped one.
		for (Integer notificationId : StorageManager.getInstance().removeChatNotifications(conversationId)) {
			manager.cancel(notificationId);
		}

		if (!StorageManager.getInstance().isUserLoggedIn()) {
			return;
		}
		ChatController.markAsRead(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), conversationId, new CallbackInterfaceResponse<BlockConversationResponse>() {
			@Override
			public void getResponseObject(BlockConversationResponse response) {
			}

			@Override
			public void onError() {
				LogUtil.getInstance(context).add(Log.VERBOSE, TAG, "markAsRead failed for conversation " + conversationId, null);
			}
		});
	}
}
