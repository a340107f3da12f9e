/*
 * Assembles Google Ad Manager ad requests whose custom targeting comes from StorageManager's
 * stored tags and user data. One shared instance holds one builder. request() replaces it with a
 * fresh builder carrying the AdMob network extras. The add methods and custom() write key-value
 * pairs into it and return this for chaining, and build() turns it into an AdManagerAdRequest.
 * Calls must start with request(), or with defaultFiltes(), which begins with it, because the add
 * methods write to the builder directly and each request() drops everything added before it.
 */
package me.syviria.android.app.managers.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.List;

import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.model.RegistracijaKorisnika.User;
import me.syviria.android.app.server.model.dodaci.Addon;

public class AdManager {

	/**
	 * Created on the first getInstance() call and returned on every later call, so all callers
	 * share the builder below.
	 */
	private static AdManager instance = null;
	/**
	 * Null until request() or build() first runs. build() does not clear it, so a second build()
	 * without request() carries the same targeting again.
	 */
	private AdManagerAdRequest.Builder builder;

	/**
	 * Singleton pattern getInstance method
	 *
	 * @return instance of current class
	 */
	public static AdManager getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new AdManager();
		return instance;
	}

	public AdManager addAppVersion() {
		String appVersion = StorageManager.getInstance().getTags().getAppVersion();
		if (appVersion != null) {
			builder.addCustomTargeting("syviria-ap-verzija", appVersion);
		}
		return this;
	}

	public AdManager addCategoryFilter() {
		String filtriranaKategorija = StorageManager.getInstance().getTags().getCategory();
		if (filtriranaKategorija != null) {
			builder.addCustomTargeting("syviria-kategorije", filtriranaKategorija);
		}
		return this;
	}

	/**
	 * Always sets "syviria-popust-kar": "aktivna" when any active addon's action label is
	 * exactly "rewardCard", otherwise "neaktivna". A null user, null list or empty list gives
	 * "neaktivna".
	 */
	public AdManager addDiscountCard() {
		String popustKar = "neaktivna";
		User user = StorageManager.getInstance().getUserData();
		// With no user or no addons the key is still sent as neaktivna, so after this call the
		// builder always holds syviria-popust-kar.
		if (user == null || user.getActiveAddons() == null || user.getActiveAddons().isEmpty()) {
			builder.addCustomTargeting("syviria-popust-kar", "neaktivna");
			return this;
		}
		try {
			List<Addon> activeAddons = StorageManager.getInstance().getUserData()
					.getActiveAddons();
			for (Addon activeAddon : activeAddons) {
				// Each addon is checked in its own try, so a failing getAction or getLabel skips
				// only that addon. The loop stops at the first rewardCard match, since one match
				// is enough.
				try {
					if ("rewardCard".equals(activeAddon.getAction().getLabel())) {
						popustKar = "aktivna";
						break;
					}
				} catch (Exception ignored) {
				}
			}
		} catch (Exception ignored) {
		}
		builder.addCustomTargeting("syviria-popust-kar", popustKar);

		return this;
	}

	public AdManager addUserIdFilter() {
		User korisnik = StorageManager.getInstance().getUserData();
		if (korisnik == null) {
			return this;
		}
		builder.addCustomTargeting("syviria-id-user", String.valueOf(korisnik.getId()));
		return this;
	}

	public AdManager addUserPackageFilter() {
		User korisnik = StorageManager.getInstance().getUserData();
		if (korisnik == null) {
			return this;
		}
		List<me.syviria.android.app.server.model.RegistracijaKorisnika.Package> paketi = korisnik.getPackages();
		// Only the first package is used: packages with ids 7 and 9 send syviria-id-paketa "7",
		// while a null first entry or an empty list adds no key.
		if (paketi != null && !paketi.isEmpty() && paketi.get(0) != null) {
			builder.addCustomTargeting("syviria-id-paketa", String.valueOf(paketi.get(0).getId()));
		}
		return this;
	}

	public AdManager addUserTypeFilter() {
		User korisnik = StorageManager.getInstance().getUserData();
		if (korisnik == null || korisnik.getType() == null) {
			return this;
		}
		builder.addCustomTargeting("syviria-t-korisnik",
				String.valueOf(korisnik.getType().getSeo()));
		return this;
	}

	public AdManagerAdRequest build() {
		// A bare build() with no prior request() gives a request with only the network extras and
		// no targeting.
		if (builder == null) {
			request();
		}
		return builder.build();
	}

	public AdManager custom(String key, String value) {
		if (key == null || value == null) {
			return this;
		}
		builder.addCustomTargeting(key, value);
		return this;
	}

	/**
	 * request() runs first, so any targeting added earlier on this instance is discarded. The add
	 * calls that follow find no value and add nothing, except addDiscountCard.
	 */
	public AdManager defaultFiltes() {
		return request()
				.addAppVersion()
				.addCategoryFilter()
				.addUserTypeFilter()
				.addUserPackageFilter()
				.addDiscountCard()
				.addUserIdFilter();
	}

	public AdManager request() {
		builder = new AdManagerAdRequest.Builder();
		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating", "G");
		extras.putInt("rdp", 1);
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		return this;
	}
}
