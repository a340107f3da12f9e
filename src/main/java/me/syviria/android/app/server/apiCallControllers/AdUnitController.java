package me.syviria.android.app.server.apiCallControllers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.gms.ads.AdSize;

import me.syviria.android.app.R;
import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.exception.NoConnectivityException;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.InternetManager;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.managers.ToastManager;
import me.syviria.android.app.server.apiService.ApiService;
import me.syviria.android.app.server.controlers.APIHelper;
import me.syviria.android.app.server.controlers.RetrofitNetworkConfigurator;
import me.syviria.android.app.server.model.adunits.AdPosition;
import me.syviria.android.app.server.model.adunits.AdUnitResponse;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Ad units per screen position: listUnits loads them from the server, and the static getters read
 * the copy stored in StorageManager.
 */
public class AdUnitController {
	public static final String TAG = AdUnitController.class.getSimpleName();

	/**
	 * Unit ids stored for a position, e.g. "AD_INFO_TOP", from the last /adunit/list reply. Never
	 * null: a position without units gives an empty list.
	 */
	public static List<String> getUnitIds(String position) {
		AdPosition adPosition = StorageManager.getInstance().getAdUnits().get(position);
		if (adPosition == null || adPosition.getUnits() == null) {
			return new ArrayList<>();
		}
		return adPosition.getUnits();
	}

	/**
	 * The unit id at index for a position, or null when the position has no unit at that index.
	 */
	public static String getUnitId(String position, int index) {
		List<String> unitIds = getUnitIds(position);
		if (index < 0 || index >= unitIds.size()) {
			return null;
		}
		return unitIds.get(index);
	}

	/**
	 * Banner sizes for a position, each stored as "WIDTHxHEIGHT" in dp, e.g. "320x50". A size that
	 * does not parse is skipped. Without any size the 320-wide banners of Constants.AD_SIZES_2 are
	 * used, so the result is never empty.
	 */
	public static AdSize[] getUnitSizes(String position) {
		List<AdSize> adSizes = new ArrayList<>();
		AdPosition adPosition = StorageManager.getInstance().getAdUnits().get(position);
		if (adPosition != null && adPosition.getSizes() != null) {
			for (String size : adPosition.getSizes()) {
				try {
					String[] parts = size.toLowerCase().split("x");
					adSizes.add(new AdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
				} catch (Exception e) {
					LogUtil.printExceptions(e);
				}
			}
		}
		if (adSizes.isEmpty()) {
			return Constants.AD_SIZES_2;
		}
		return adSizes.toArray(new AdSize[0]);
	}

	/**
	 * Loads the ad units of every position from /adunit/list. Success delivers them keyed by position
	 * name (e.g. "AD_INFO_TOP"); the caller stores them in StorageManager, where the getters below
	 * read them.
	 */
	public static void listUnits(final CallbackInterfaceResponse<Map<String, AdPosition>> callbackInterfaceResponse) {
		try {
			if (InternetManager.isInternetAvailable()) {
				RetrofitNetworkConfigurator.getInstance();
				Retrofit retrofit = RetrofitNetworkConfigurator.getRetrofit(SyviriaApp.getInstance().getApplicationContext());
				ApiService apiService = retrofit.create(ApiService.class);
				Call<AdUnitResponse> call = apiService.listUnits();
				APIHelper.enqueueWithRetry(call, 3, new Callback<AdUnitResponse>() {
					@Override
					public void onResponse(Call<AdUnitResponse> call, Response<AdUnitResponse> response) {
						if (!response.isSuccessful() || response.body() == null || response.body().getPositions() == null) {
							callbackInterfaceResponse.onError();
							return;
						}
						callbackInterfaceResponse.getResponseObject(response.body().getPositions());
					}

					@Override
					public void onFailure(Call<AdUnitResponse> call, Throwable t) {
						if (call.isCanceled()) {
							LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listUnits - onFailure - request canceled ", null);
						} else if (t instanceof NoConnectivityException) {
							ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
						}
						LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(Log.VERBOSE, TAG, "listUnits - onFailure  ", t.getLocalizedMessage());
						callbackInterfaceResponse.onError();
					}
				});
			} else {
				ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
				callbackInterfaceResponse.onError();
			}
		} catch (Exception e) {
			LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "listUnits", e);
		}
	}
}
