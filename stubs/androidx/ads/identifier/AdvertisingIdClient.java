/*
 * Stand-in for androidx.ads.identifier.AdvertisingIdClient (androidx.ads:ads-identifier, not
 * served by any registry here). The advertising id service is not rebuilt: no provider is
 * available, and asking anyway gives a failed future.
 */
package androidx.ads.identifier;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdProviderAvailable(@NonNull Context context) {
        return false;
    }

    @NonNull
    public static ListenableFuture<AdvertisingIdInfo> getAdvertisingIdInfo(@NonNull Context context) {
        return Futures.immediateFailedFuture(new IOException("No advertising id provider available"));
    }
}
