package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.base.BaseRequest;
import me.syviria.android.app.server.model.chat.BlockConversationResponse;
import me.syviria.android.app.server.model.chat.ChatMessageRequest;
import me.syviria.android.app.server.model.chat.ChatMessageResponse;
import me.syviria.android.app.server.model.chat.Conversation;
import me.syviria.android.app.server.model.chat.ConversationRequest;
import me.syviria.android.app.server.model.chat.ConversationResponse;
import me.syviria.android.app.server.model.chat.ConversationsRequest;
import me.syviria.android.app.server.model.chat.ConversationsResponse;
import me.syviria.android.app.server.model.chat.CountUnreadResponse;
import me.syviria.android.app.server.model.chat.DeleteConversationRequest;
import me.syviria.android.app.server.model.chat.DeleteConversationResponse;
import me.syviria.android.app.server.model.chat.MarkAsReceivedRequest;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Chat calls: conversations, messages, unread count and read/received marks. All methods are
 * static; results go through CallbackInterfaceResponse.
 */
public class ChatController {
	public static final String TAG = ChatController.class.getSimpleName();

	/**
	 * Receives a conversation loaded by getConversation(int, OnConversationLoaded).
	 */
	public interface OnConversationLoaded {
		void onConversationLoaded(Conversation conversation);
	}

	/**
	 * Counts the user's unread messages at /chat/countUnread. Success delivers the count.
	 */
	public static void countUnread(int userId, String token, final CallbackInterfaceResponse<Integer> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<CountUnreadResponse> call = apiService.countUnread(new BaseRequest(userId, token));
				APIHelper.enqueueWithRetry(call, 3, new Callback<CountUnreadResponse>() {
					@Override
					public void onResponse(Call<CountUnreadResponse> call, Response<CountUnreadResponse> response) {
						if (!response.isSuccessful() || response.body() == null || response.body().getCount() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getCount());
					}

					@Override
					public void onFailure(Call<CountUnreadResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "countUnread - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "countUnread - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "countUnread", e);
		}
	}

	/**
	 * Reports a pushed message as delivered at /chat/markAsReceived. Nothing is called back.
	 */
	public static void markAsReceived(int userId, String token, int messageId) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<BlockConversationResponse> call = apiService.markAsReceived(new MarkAsReceivedRequest(userId, token, messageId));
				APIHelper.enqueueWithRetry(call, 3, new Callback<BlockConversationResponse>() {
					@Override
					public void onResponse(Call<BlockConversationResponse> call, Response<BlockConversationResponse> response) {
						// Only reports delivery of a pushed message; the reply is not needed.
					}

					@Override
					public void onFailure(Call<BlockConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "markAsReceived - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "markAsReceived - onFailure  ", t.getLocalizedMessage());
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "markAsReceived", e);
		}
	}

	/**
	 * Marks a conversation as read at /chat/markAsRead. Success delivers the reply body.
	 */
	public static void markAsRead(int userId, String token, int conversationId, final CallbackInterfaceResponse<BlockConversationResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<BlockConversationResponse> call = apiService.markAsRead(new DeleteConversationRequest(userId, token, conversationId));
				APIHelper.enqueueWithRetry(call, 3, new Callback<BlockConversationResponse>() {
					@Override
					public void onResponse(Call<BlockConversationResponse> call, Response<BlockConversationResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<BlockConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "markAsRead - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "markAsRead - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "markAsRead", e);
		}
	}

	/**
	 * Loads a conversation of the logged-in user by its id from /chat/getConversation and hands it to
	 * the listener. Failures and a missing conversation call nothing.
	 */
	public static void getConversation(int conversationId, final OnConversationLoaded onConversationLoaded) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The logged-in user's id and token are read here, so a user must be logged in.
				ConversationRequest request = new ConversationRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());
				request.setId(conversationId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ConversationResponse> call = apiService.getConversation(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<ConversationResponse>() {
					@Override
					public void onResponse(Call<ConversationResponse> call, Response<ConversationResponse> response) {
						// Only a found conversation is passed on; anything else is dropped.
						if (response.isSuccessful() && response.body() != null && response.body().getConversation() != null) {
							onConversationLoaded.onConversationLoaded(response.body().getConversation());
						}
					}

					@Override
					public void onFailure(Call<ConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getConversation - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getConversation - onFailure  ", t.getLocalizedMessage());
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getConversation", e);
		}
	}

	/**
	 * Loads the conversation between the user and another user from /chat/getConversation. Success
	 * delivers the conversation, or null when there is none yet.
	 */
	public static void getConversationByUser(int userId, String token, int otherUserId, final CallbackInterfaceResponse<Conversation> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				ConversationRequest request = new ConversationRequest(userId, token);
				request.setUser(otherUserId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ConversationResponse> call = apiService.getConversation(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<ConversationResponse>() {
					@Override
					public void onResponse(Call<ConversationResponse> call, Response<ConversationResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// null when the two users have no conversation yet; the caller then opens a new one.
						callbackInterfaceResponse.getResponseObject(response.body().getConversation());
					}

					@Override
					public void onFailure(Call<ConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getConversationByUser - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getConversationByUser - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getConversationByUser", e);
		}
	}

	/**
	 * Loads the user's conversations from /chat/listConversations. A reply without a list goes to
	 * onError.
	 */
	public static void listConversations(int userId, String token, final CallbackInterfaceResponse<List<Conversation>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ConversationsResponse> call = apiService.listConversations(new ConversationsRequest(userId, token));
				APIHelper.enqueueWithRetry(call, 3, new Callback<ConversationsResponse>() {
					@Override
					public void onResponse(Call<ConversationsResponse> call, Response<ConversationsResponse> response) {
						if (!response.isSuccessful() || response.body() == null || response.body().getConversations() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getConversations());
					}

					@Override
					public void onFailure(Call<ConversationsResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listConversations - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "listConversations - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listConversations", e);
		}
	}

	/**
	 * Sends a text message at /chat/sendMessage. Success delivers the ChatMessageResponse.
	 */
	public static void sendMessage(ChatMessageRequest request, final CallbackInterfaceResponse<ChatMessageResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ChatMessageResponse> call = apiService.sendMessage(request);
				call.enqueue(new Callback<ChatMessageResponse>() {
					@Override
					public void onResponse(Call<ChatMessageResponse> call, Response<ChatMessageResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<ChatMessageResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "sendMessage - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "sendMessage - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "sendMessage", e);
		}
	}

	/**
	 * Sends image messages as multipart parts at /chat/sendImage. Success delivers the
	 * ChatMessageResponse.
	 */
	public static void sendImage(Map<String, RequestBody> map, MultipartBody.Part[] images, final CallbackInterfaceResponse<ChatMessageResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ChatMessageResponse> call = apiService.sendImage(map, images);
				call.enqueue(new Callback<ChatMessageResponse>() {
					@Override
					public void onResponse(Call<ChatMessageResponse> call, Response<ChatMessageResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<ChatMessageResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "sendImage - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "sendImage - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "sendImage", e);
		}
	}

	/**
	 * Blocks a conversation at /chat/blockConversation. Success delivers the reply body.
	 */
	public static void blockConversation(int userId, String token, int conversationId, final CallbackInterfaceResponse<BlockConversationResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<BlockConversationResponse> call = apiService.blockConversation(new DeleteConversationRequest(userId, token, conversationId));
				call.enqueue(new Callback<BlockConversationResponse>() {
					@Override
					public void onResponse(Call<BlockConversationResponse> call, Response<BlockConversationResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<BlockConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "blockConversation - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "blockConversation - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "blockConversation", e);
		}
	}

	/**
	 * Deletes a conversation at /chat/deleteConversation. Success delivers the reply body.
	 */
	public static void deleteConversation(int userId, String token, int conversationId, final CallbackInterfaceResponse<DeleteConversationResponse> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<DeleteConversationResponse> call = apiService.deleteConversation(new DeleteConversationRequest(userId, token, conversationId));
				APIHelper.enqueueWithRetry(call, 3, new Callback<DeleteConversationResponse>() {
					@Override
					public void onResponse(Call<DeleteConversationResponse> call, Response<DeleteConversationResponse> response) {
						if (!response.isSuccessful() || response.body() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body());
					}

					@Override
					public void onFailure(Call<DeleteConversationResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "deleteConversation - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "deleteConversation - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "deleteConversation", e);
		}
	}
}
