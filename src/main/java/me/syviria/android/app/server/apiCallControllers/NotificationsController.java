/*
 * Makes three Retrofit calls on a user's notifications and hands each result to a
 * CallbackInterfaceResponse typed as a List of Notification. Every call sends a
 * NotificationsRequest built from the user id and token; the read and unread marks also carry the
 * notification id. Each method checks connectivity, builds ApiService from the Retrofit held by
 * RetrofitNetworkConfigurator and sends through APIHelper.enqueueWithRetry. A good reply is
 * unwrapped to its notification list before it reaches getResponseObject. The three response
 * handlers have the same code, so a change to reply or failure handling has to be repeated in each
 * one.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.notifications.Notification;
import me.syviria.android.app.server.model.notifications.NotificationsRequest;
import me.syviria.android.app.server.model.notifications.NotificationsResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Notification calls: the list and the read/unread marks. All methods are static.
 */
public class NotificationsController {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = NotificationsController.class.getSimpleName();

	/**
	 * Loads the user's notifications from /notifications/list. A reply without a list goes to onError;
	 * an empty list is a valid result.
	 */
	public static void getNotifications(int userId, String token, final CallbackInterfaceResponse<List<Notification>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The two-argument constructor sets no notification id, because the list call
				// concerns all of the user's notifications.
				NotificationsRequest request = new NotificationsRequest(userId, token);
				// The return value is discarded; the Retrofit comes from the static getRetrofit
				// call.
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<NotificationsResponse> call = apiService.getNotifications(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<NotificationsResponse>() {
					@Override
					public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
						// body() is checked for null before getNotifications() is called. A failed
						// status, an empty body or a missing list all map to onError.
						if (!response.isSuccessful() || response.body() == null || response.body().getNotifications() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Only the list is handed on; the other fields of NotificationsResponse
						// are not passed to the caller.
						callbackInterfaceResponse.getResponseObject(response.body().getNotifications());
					}

					@Override
					public void onFailure(Call<NotificationsResponse> call, Throwable t) {
						// Cancellation is tested before connectivity, so a canceled call shows no
						// toast.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getNotifications - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						// Every failure is logged with the throwable's localized message, and
						// onError then always follows.
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getNotifications - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
			}
		} catch (Exception e) {
			// An exception thrown while setting up or enqueueing the call is logged here, and no
			// callback method runs on this path.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getNotifications", e);
		}
	}

	/**
	 * Marks one notification as read at /notifications/read. Success delivers the user's notifications
	 * as the server returns them.
	 */
	public static void readNotification(int userId, String token, int notificationId, final CallbackInterfaceResponse<List<Notification>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// The same request type as the list call, with the notification id added. The
				// ApiService method on the next lines decides whether the mark is read or unread.
				NotificationsRequest request = new NotificationsRequest(userId, token, notificationId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<NotificationsResponse> call = apiService.readNotifications(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<NotificationsResponse>() {
					@Override
					public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
						// Same checks as the list call, so a caller can treat the mark reply
						// exactly like a fresh list.
						if (!response.isSuccessful() || response.body() == null || response.body().getNotifications() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Delivers the list from the reply, the same type the list call returns,
						// so callers can handle both results in one way.
						callbackInterfaceResponse.getResponseObject(response.body().getNotifications());
					}

					@Override
					public void onFailure(Call<NotificationsResponse> call, Throwable t) {
						// Cancellation is tested before connectivity, so a canceled mark request
						// is only logged.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "readNotification - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "readNotification - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				// Offline case: the toast is shown and onError is called, with no request sent.
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Setup exceptions are logged only; the callback is not invoked.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "readNotification", e);
		}
	}

	/**
	 * Marks one notification as unread at /notifications/unread. Success delivers the user's
	 * notifications as the server returns them.
	 */
	public static void unreadNotification(int userId, String token, int notificationId, final CallbackInterfaceResponse<List<Notification>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				// Built the same way as for the read mark; only the ApiService method called next
				// differs.
				NotificationsRequest request = new NotificationsRequest(userId, token, notificationId);
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<NotificationsResponse> call = apiService.unreadNotifications(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<NotificationsResponse>() {
					@Override
					public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
						// body() is checked for null before its list is read, as in the other two
						// handlers.
						if (!response.isSuccessful() || response.body() == null || response.body().getNotifications() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						// Hands the reply's list to the caller, as the read mark does.
						callbackInterfaceResponse.getResponseObject(response.body().getNotifications());
					}

					@Override
					public void onFailure(Call<NotificationsResponse> call, Throwable t) {
						// Cancellation is tested before connectivity, so a canceled unread request
						// shows no toast.
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "unreadNotification - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "unreadNotification - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				// Without a connection the caller gets onError right after the toast, and nothing
				// is enqueued.
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// Logged only; no callback method runs when setup throws.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "unreadNotification", e);
		}
	}
}
