/*
 * Drives the agent endpoints: adding or updating an agent from multipart parts, listing the user's
 * agents, and removing one by id. Each method checks InternetManager, creates ApiService from the
 * shared Retrofit configuration, and hands the call to APIHelper.enqueueWithRetry with a retry
 * count. It then maps the answer to getResponseObject or onError on the caller's callback.
 * getAgents and removeAgent read the user id and token from StorageManager before anything else,
 * so they need stored user data.
 */
package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.List;
import java.util.Map;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.agents.Agent;
import me.syviria.android.app.server.model.agents.ListAgentsResponse;
import me.syviria.android.app.server.model.agents.RemoveAgentRequest;
import me.syviria.android.app.server.model.agents.UpdateAgentResponse;
import me.syviria.android.app.server.model.base.BaseRequest;
import me.syviria.android.app.server.model.base.StatusResponse;
import me.syviria.android.app.util.LogUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AgentsController {
	public static String TAG = AgentsController.class.getSimpleName();

	/**
	 * isUpdate picks the update or add endpoint; both receive the same parts and images. Success
	 * delivers the returned agent. Offline goes to onError; setup failure never reaches the callback.
	 */
	public static void addUpdateAgent(Map<String, RequestBody> partMap, MultipartBody.Part[] images, boolean isUpdate, final CallbackInterfaceResponse<Agent> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				// Both endpoints return UpdateAgentResponse, so one Callback serves add and update
				// alike. Updates pass a count of 3 to enqueueWithRetry and adds pass 0.
				Call<UpdateAgentResponse> call = isUpdate ? apiService.updateAgent(partMap, images) : apiService.addAgent(partMap, images);
				APIHelper.enqueueWithRetry(call, isUpdate ? 3 : 0, new Callback<UpdateAgentResponse>() {

					@Override
					public void onResponse(Call<UpdateAgentResponse> call, Response<UpdateAgentResponse> response) {
						// Only a 2xx response whose body holds an agent counts as success, so
						// getResponseObject never receives null here.
						if (!response.isSuccessful() || response.body() == null || response.body() == null || response.body().getAgent() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getAgent());
					}

					@Override
					public void onFailure(Call<UpdateAgentResponse> call, Throwable t) {
						System.out.println("ERROR: ");
						System.out.println(t);
						if (call.isCanceled()) {
							// Log lines from this class are labelled getTransfer, so agent calls
							// show up under that text when tracing logs.
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getTransfer - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			// A failure while setting up the call is only logged. The callback is not called, so a
			// caller waiting on it gets no answer.
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer", e);
		}
	}

	/**
	 * Lists the current user's agents. A list present in the body is delivered as is, including an
	 * empty one, while a body without a list goes to onError.
	 */
	public static void getAgents(final CallbackInterfaceResponse<List<Agent>> callbackInterfaceResponse) {
		// Built outside the try, so if StorageManager holds no user data, getUserData().getId()
		// throws to the caller instead of reaching the logging catch below.
		BaseRequest request = new BaseRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken());

		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<ListAgentsResponse> listAgentsCall = apiService.getAgents(request);
				APIHelper.enqueueWithRetry(listAgentsCall, 3, new Callback<ListAgentsResponse>() {
					@Override
					public void onResponse(Call<ListAgentsResponse> call, Response<ListAgentsResponse> response) {
						if (!response.isSuccessful() || response.body() == null || response.body() == null || response.body().getAgents() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getAgents());
					}

					@Override
					public void onFailure(Call<ListAgentsResponse> call, Throwable t) {
						System.out.println("ERROR: ");
						System.out.println(t);
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getTransfer - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer", e);
		}
	}

	/**
	 * Deletes the agent with the given id for the current user. Success calls
	 * getResponseObject(null), so callers should treat it as a plain done signal rather than read
	 * the argument.
	 */
	public static void removeAgent(int id, final CallbackInterfaceResponse callbackInterfaceResponse) {
		// Like getAgents, this needs stored user data, because a missing user throws here before
		// the try.
		RemoveAgentRequest request = new RemoveAgentRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), id);

		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<StatusResponse> call = apiService.removeAgent(request);
				APIHelper.enqueueWithRetry(call, 3, new Callback<StatusResponse>() {

					@Override
					public void onResponse(Call<StatusResponse> call, Response<StatusResponse> response) {
						StatusResponse statusResponse = response.body();
						// Success needs a 2xx response and a status equal to OK in any letter
						// case, such as "ok" or "Ok". Any other status, for example "ERROR", goes
						// to onError even with HTTP 200.
						if (response.isSuccessful() && response.body() != null && statusResponse != null && "OK".equalsIgnoreCase(statusResponse.getStatus())) {
							callbackInterfaceResponse.getResponseObject(null);
							return;
						}
						callbackInterfaceResponse.onError();
					}

					@Override
					public void onFailure(Call<StatusResponse> call, Throwable t) {
						System.out.println("ERROR: ");
						System.out.println(t);
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getTransfer - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getTransfer", e);
		}
	}
}
