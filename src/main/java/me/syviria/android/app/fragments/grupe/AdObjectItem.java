package me.syviria.android.app.fragments.grupe;

import android.app.Activity;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import me.syviria.android.app.fragments.pretraga.ObjectItem;
import me.syviria.android.app.managers.ads.AdManager;

/**
 * An ad row in the category groups list; item is the ad view.
 */
public class AdObjectItem extends ObjectItem<AdManagerAdView> {

    public AdObjectItem(AdManagerAdView adView) {
        super(adView);
    }

    /**
     * Builds the ad view for the ad unit path with the given sizes and starts loading it with the
     * default targeting.
     */
    public static AdObjectItem createAdObjectItem(Activity activity, String unitPath, AdSize[] adSizes) {
        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(unitPath);
        adView.setAdSizes(adSizes);
        adView.loadAd(AdManager.getInstance().defaultFiltes().build());
        return new AdObjectItem(adView);
    }
}
