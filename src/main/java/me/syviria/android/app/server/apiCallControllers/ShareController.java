package me.syviria.android.app.server.apiCallControllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.util.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Fetches the story image of an ad for sharing. The reply is an image, not JSON, so the request
 * goes straight through the OkHttp client of the shared Retrofit instance (same base URL and
 * interceptors) instead of through ApiService.
 */
public class ShareController {
	public static final String TAG = ShareController.class.getSimpleName();

	/**
	 * Resolved against the Retrofit base URL.
	 */
	public static final String SHARE_IMAGE_PATH = "/ads/shareImage";

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final Gson gson = new Gson();

	/**
	 * POSTs {userId, token, seo, type} and decodes the reply into a Bitmap. id is the ad's seo and
	 * type the target ("facebook" or "instagram"). The callback runs on the main thread: a 2xx reply
	 * delivers the decoded image (null when the body is not an image), anything else goes to
	 * onError. Offline, a toast is shown and onError is called.
	 */
	public static void getImage(int userId, String token, String id, String type, final CallbackInterfaceResponse<Bitmap> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				Map<String, Object> body = new HashMap<>();
				body.put("userId", userId);
				body.put("token", token);
				body.put("seo", id);
				body.put("type", type);

				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				Request request = new Request.Builder()
						.url(retrofit.baseUrl().resolve(SHARE_IMAGE_PATH))
						.post(RequestBody.create(JSON, gson.toJson(body)))
						.build();

				final Handler mainHandler = new Handler(Looper.getMainLooper());
				retrofit.callFactory().newCall(request).enqueue(new Callback() {
					@Override
					public void onResponse(Call call, Response response) {
						Bitmap image = null;
						boolean successful = response.isSuccessful() && response.body() != null;
						try {
							if (successful) {
								image = BitmapFactory.decodeStream(response.body().byteStream());
							}
						} catch (Exception e) {
							LogUtil.printExceptions(e);
						} finally {
							response.close();
						}

						final Bitmap result = image;
						mainHandler.post(() -> {
							if (successful) {
								callbackInterfaceResponse.getResponseObject(result);
							} else {
								callbackInterfaceResponse.onError();
							}
						});
					}

					@Override
					public void onFailure(Call call, IOException t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getImage - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							mainHandler.post(() -> ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet)));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "getImage - onFailure  ", t.getLocalizedMessage());
						mainHandler.post(callbackInterfaceResponse::onError);
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getImage", e);
		}
	}
}
