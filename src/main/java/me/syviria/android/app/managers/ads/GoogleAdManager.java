/*
 * Builds plain AdMob AdRequest objects with a G maximum content rating and no custom targeting.
 * getInstance returns a new object on each call, so callers never share a builder, and build()
 * calls request() itself when needed.
 */
package me.syviria.android.app.managers.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class GoogleAdManager {
	private AdRequest.Builder builder;

	public static GoogleAdManager getInstance() {
		return new GoogleAdManager();
	}

	public AdRequest build() {
		if (builder == null) {
			request();
		}
		return builder.build();
	}

	public GoogleAdManager request() {
		builder = new AdRequest.Builder();
		Bundle extras = new Bundle();
		extras.putString("max_ad_content_rating", "G");
		builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		return this;
	}
}
