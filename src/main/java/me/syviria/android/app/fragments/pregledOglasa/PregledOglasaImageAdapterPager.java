/*
 * Supplies gallery pages to a ViewPager. instantiateItem builds each page on demand: a
 * Glide-loaded ImageView for an image, or a FrameLayout holding an ad view for the id -1 slot.
 * Every page is added to the container and also returned as the page key. destroyItem removes a
 * page and destroys any ad view inside it. Load failures, whether the ad unit is missing or the ad
 * cannot be loaded, all pass through reportAdFailure. That method notifies the listener at most
 * once per adapter instance.
 */
package me.syviria.android.app.fragments.pregledOglasa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.List;

import me.syviria.android.app.R;
import me.syviria.android.app.constants.Constants;
import me.syviria.android.app.managers.ads.AdManager;
import me.syviria.android.app.server.apiCallControllers.AdUnitController;
import me.syviria.android.app.server.model.OglasResponse.list.Medium;
import me.syviria.android.app.util.LogUtil;

/**
 * Pages of an image gallery (ad detail, shop detail). Each Medium is one page showing its fd.
 * When ads are on, a Medium with id -1 is the ad slot after the last image (unit position
 * GALLERY_LAST_IMAGE); if that ad cannot be shown, adListener hears onAdFailedToLoad once, and the
 * ad detail screen then drops the slot and rebuilds the pager.
 */
public class PregledOglasaImageAdapterPager extends PagerAdapter {

    private final Context context;
    private final List<Medium> images;
    /**
     * When false, the ad slot gets no unit and fails immediately instead of loading.
     */
    private final boolean showAd;
    private final boolean fullScreen;
    private final AdListener adListener;
    /**
     * Per adapter instance; a pager rebuilt with a new adapter can report a failure again.
     */
    private boolean adFailureReported = false;

    public PregledOglasaImageAdapterPager(Context context, List<Medium> images, boolean fullScreen, AdListener adListener) {
        // The shorter constructor always turns ads on.
        this(context, true, images, fullScreen, adListener);
    }

    public PregledOglasaImageAdapterPager(Context context, boolean showAd, List<Medium> images, boolean fullScreen, AdListener adListener) {
        this.context = context;
        this.showAd = showAd;
        this.images = images;
        this.fullScreen = fullScreen;
        this.adListener = adListener;
    }

    @Override
    public int getCount() {
        // A null list means zero pages; a non-null list is read by reference, so its size at each
        // call decides the count.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The Medium is read from the shared list at instantiation time, so the list must still
        // hold this position.
        Medium medium = images.get(position);
        View page;
        if (medium.getId() == -1) {
            page = createAdPage();
        } else {
            ImageView imageView = new ImageView(context);
            // Full screen shows the whole image letterboxed; inline pages crop it to fill the
            // frame.
            imageView.setScaleType(fullScreen ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            String path = medium.getFd();
            if (path != null && !path.isEmpty()) {
                // A relative path gets the media base prefix, with one leading slash stripped so
                // the joined path has a single separator, e.g. "/a/b.jpg" becomes base plus
                // "a/b.jpg".
                if (!path.startsWith("http"))
                    path = "https://media.example/" + (path.startsWith("/") ? path.substring(1) : path);
                try {
                    Glide.with(context).load(path)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                            .placeholder(R.drawable.ic_nema_logo)
                            .into(imageView);
                } catch (Exception e) {
                    // A failing Glide call only logs; the ImageView stays empty rather than
                    // showing the placeholder.
                    LogUtil.printExceptions(e);
                }
            } else {
                // A null or empty fd shows the no-logo drawable.
                imageView.setImageResource(R.drawable.ic_nema_logo);
            }
            page = imageView;
        }
        // Every page, image or ad, fills the pager.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(page);
        return page;
    }

    /**
     * The ad slot. Without ads, or without a unit for the position, it fails at once (after the
     * current layout pass, so the listener may replace the adapter).
     */
    private View createAdPage() {
        FrameLayout frame = new FrameLayout(context);
        String unitId = showAd ? AdUnitController.getUnitId(Constants.AD_UNIT_POSITION_GALLERY_LAST_IMAGE, 0) : null;
        if (unitId == null) {
            // The error code is NO_FILL and the message names the position, so the listener cannot
            // tell this apart from a real no-fill by the code alone.
            new Handler(Looper.getMainLooper()).post(() -> reportAdFailure(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad unit for " + Constants.AD_UNIT_POSITION_GALLERY_LAST_IMAGE)));
            // An empty frame is still returned so the pager has a page at this position.
            return frame;
        }
        AdManagerAdView adView = new AdManagerAdView(context);
        adView.setAdUnitId(unitId);
        adView.setAdSizes(AdUnitController.getUnitSizes(Constants.AD_UNIT_POSITION_GALLERY_LAST_IMAGE));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Load failures from the network pass through the same once-only gate as a missing
                // unit.
                reportAdFailure(loadAdError);
            }
        });
        // The request carries the default targeting filters built by AdManager.
        adView.loadAd(AdManager.getInstance().defaultFiltes().build());
        frame.addView(adView);
        return frame;
    }

    private void reportAdFailure(LoadAdError loadAdError) {
        // With no listener, failures are dropped and the flag stays unset.
        if (adFailureReported || adListener == null)
            return;
        adFailureReported = true;
        adListener.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only frames whose first child is the ad view are destroyed; image pages and empty ad
        // frames are just removed.
        if (object instanceof FrameLayout && ((FrameLayout) object).getChildCount() > 0
                && ((FrameLayout) object).getChildAt(0) instanceof AdManagerAdView)
            ((AdManagerAdView) ((FrameLayout) object).getChildAt(0)).destroy();
    }
}
