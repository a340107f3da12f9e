/*
 * Static helpers shared across the app: string cleanup and number formatting, dp conversion, a
 * hand-built GMT timestamp, random ids, keyboard hiding, Gson serialization and image loading.
 * Images go through loadImage, which prefixes relative paths, hands ".svg" paths to fetchSvg and
 * everything else to Glide. Both fetchSvg overloads share one lazily built OkHttp client with a 20
 * MiB disk cache, parse the body with Sharp on OkHttp's thread and post the drawing to the view.
 * handleIntent turns a notification intent into a deferred Runnable that drives FragmentSetter, so
 * the caller decides when navigation happens.
 */
package me.syviria.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;
import com.pixplicity.sharp.OnSvgElementListener;
import com.pixplicity.sharp.Sharp;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;
import me.syviria.android.app.fragments.handler.FragmentSetter;
import me.syviria.android.app.interfaces.CallbackInterfaceResponse;
import me.syviria.android.app.managers.StorageManager;
import me.syviria.android.app.server.apiCallControllers.BoughtItemsController;
import me.syviria.android.app.server.apiCallControllers.ChatController;
import me.syviria.android.app.server.model.boughtItems.BoughtItem;
import me.syviria.android.app.server.model.boughtItems.BoughtItemsRequest;
import me.syviria.android.app.server.model.notifications.Notification;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Utils {

    /**
     * Built by the first fetchSvg call, using that call's Context cache directory; every later
     * call of either overload reuses this client and its cache.
     */
    private static OkHttpClient httpClient;

    /**
     * "#0.00" always keeps two decimals and at least one integer digit, e.g. 3.5 becomes "3.50"
     * and 0.25 stays "0.25"; parseDouble then strips a trailing ".00".
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * "#.##" drops trailing zeros itself, e.g. 3.50 becomes "3.5" and 4.0 becomes "4".
     */
    private static final DecimalFormat decimalPriceFormat = new DecimalFormat("#.##");
    /**
     * One generator shared by both getRandomId overloads.
     */
    private static final Random random = new Random();

    /**
     * Shared instance used by toRequestBody and toString.
     */
    public static final Gson GSON = new Gson();

    /**
     * Treats both Java null and the literal text "null" as empty; any other value comes back
     * unchanged.
     */
    public static String checkNull(String x) {
        if(x == null || "null".equals(x)) return "";

        return x;
    }

    /**
     * Presizes the builder to the summed length so appending never has to grow it, e.g. "ab" and
     * "cde" give capacity 5; a null argument throws NullPointerException in the first loop.
     */
    public static String concatStrings(String... s) {
        int size = 0;

        for(String x : s) {
            size += x.length();
        }

        StringBuilder stringBuilder = new StringBuilder(size);

        for(String x : s) {
            stringBuilder.append(x);
        }

        return stringBuilder.toString();
    }

    /**
     * The cast truncates toward zero. For example, 10 dp at density 2.625 is 26.25, which becomes
     * 26 px. Needs the SyviriaApp instance to exist.
     */
    public static int dpToPx(int inDp) {
        float density = SyviriaApp.getInstance().getApplicationContext().getResources().getDisplayMetrics().density;

        return (int) (inDp * density);
    }

    /**
     * Returns at once and draws later: the download is queued, and the parsed SVG is set on the
     * view through post. A null url does nothing.
     */
    public static void fetchSvg(Context ct, String url, ImageView imageView) {
        if(url == null) return;

        try {

            // The "http" check also matches "https", so only relative paths get the image host
            // prefix.
            if(!url.startsWith("http")) url = "https://images.marketplace.example/" + url;

            if(httpClient == null)
                httpClient = new OkHttpClient.Builder()
                        .cache(new Cache(ct.getCacheDir(), 20 * 1024 * 1024)) // 20 MiB
                        .build();

            Request request = new Request.Builder().url(url).build();

            // FirebasePerfOkHttpClient.enqueue queues the call so Firebase Performance traces it;
            // both callbacks run on an OkHttp background thread.
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged; the view keeps whatever image it already
                    // had.
                    LogUtil.printExceptions(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        InputStream stream =  response.body().byteStream();

                        // Parse errors here are dropped without logging, unlike in the coloured
                        // overload. The view is set on the main thread.
                        Sharp sharp = Sharp.loadInputStream(stream);
                        imageView.post(() -> sharp.into(imageView));

                        stream.close();
                    } catch (Exception ignored) { }
                }
            });

        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }


    /**
     * Same download path as the overload above, but with no null check and no host prefix, so url
     * must be a full URL. color must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    public static void fetchSvg(Context ct, String url, ImageView imageView, String color) {

        try {

            if(httpClient == null)
                httpClient = new OkHttpClient.Builder()
                        .cache(new Cache(ct.getCacheDir(), 20 * 1024 * 1024)) // 20 MiB
                        .build();

            Request request = new Request.Builder().url(url).build();

            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.printExceptions(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        InputStream stream =  response.body().byteStream();

                        Sharp sharp = Sharp.loadInputStream(stream);
                        sharp.setOnElementListener(new OnSvgElementListener() {
                            @Override
                            public <T> T onSvgElement(@Nullable String id, @NonNull T element, @Nullable RectF elementBounds, @NonNull Canvas canvas, @Nullable RectF canvasBounds, @Nullable Paint paint) {
                                // Only fill paints take the new color, so strokes keep their own
                                // colors; returning the element unchanged lets Sharp draw it with
                                // the modified paint.
                                if(paint != null && paint.getStyle() == Paint.Style.FILL) {
                                    paint.setColor(Color.parseColor(color));
                                }
                                return element;
                            }

                            // The remaining listener hooks do nothing.
                            @Override
                            public <T> void onSvgElementDrawn(@Nullable String s, @NonNull T t, @NonNull Canvas canvas, @Nullable Paint paint) {

                            }

                            @Override
                            public void onSvgStart(@NonNull Canvas canvas, @Nullable RectF rectF) {

                            }

                            @Override
                            public void onSvgEnd(@NonNull Canvas canvas, @Nullable RectF rectF) {

                            }
                        });
                        // This callback runs on OkHttp's thread, so the view is set on the main
                        // thread.
                        imageView.post(() -> sharp.into(imageView));

                        stream.close();

                    } catch (Exception ex) {
                        LogUtil.printExceptions(ex);
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    public static String getNow() {
        // Fields are read in GMT whatever the device time zone is.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        // Calendar.MONTH counts from zero, hence the +1. No field is zero-padded, so a month of 3
        // and a day of 5 give "-3-5", not "-03-05", and the milliseconds are always ".000Z".
        return calendar.get(Calendar.YEAR) +
                "-" +
                (calendar.get(Calendar.MONTH) + 1) +
                "-" +
                calendar.get(Calendar.DAY_OF_MONTH) +
                "T" +
                calendar.get(Calendar.HOUR_OF_DAY) +
                ":" +
                calendar.get(Calendar.MINUTE) +
                ":" +
                calendar.get(Calendar.SECOND) +
                ".000Z";
    }

    public static int getRandomId() {
        // Can return any int, including negatives and zero.
        return random.nextInt();
    }

    public static int getRandomId(int length) {
        // Returns a value from 0 to length - 1; length must be positive or nextInt throws
        // IllegalArgumentException.
        return random.nextInt(length);
    }

    /**
     * Returns null for a null activity or intent, a missing or empty action, a logged-out user or
     * an unknown action. Otherwise the returned Runnable reads the intent extras and storage only
     * when it is run.
     */
    public static Runnable handleIntent(Intent intent, Activity activity) {
        if(activity == null || intent == null) return null;
        if(intent.getAction() != null && !intent.getAction().isEmpty()) {
            // Login is checked when the Runnable is built, not when it runs.
            if(!StorageManager.getInstance().isUserLoggedIn()) return null;
            switch (intent.getAction()) {
                case "me.oglasi.actions.chat.received":
                    return () -> {
                        // The chat list opens first. The conversation is then fetched by the
                        // "conversationId" string extra, and a missing or non-numeric value makes
                        // parseInt throw, which is swallowed and leaves only the list shown.
                        FragmentSetter.getInstance(activity).setChatListFragment();
                        try {
                            int conversationId = Integer.parseInt(intent.getStringExtra("conversationId"));
                            ChatController.getConversation(conversationId, conversation -> FragmentSetter.getInstance(activity).setChatFragment(conversation));
                        } catch (Exception ignored) { }
                    };
                case "me.oglasi.actions.itemBought":
                    // The extra is read now, while the Runnable runs later. That Runnable parses
                    // it as an int id and fetches the item with the stored user id and token,
                    // opening the bought-items screen on success; errors are ignored.
                    final String boughtItem = intent.getStringExtra("boughtItem");
                    return () -> {
                        if(boughtItem != null && !boughtItem.isEmpty()) {
                            BoughtItemsController.getBoughtItem(new BoughtItemsRequest(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), Integer.parseInt(boughtItem)), new CallbackInterfaceResponse<BoughtItem>() {
                                @Override
                                public void getResponseObject(BoughtItem object) {
                                    FragmentSetter.getInstance(activity).setBoughtItemsFragment(object);
                                }

                                @Override
                                public void onError() { }
                            });
                        }
                    };
                case "me.oglasi.actions.rejected":
                    return () -> FragmentSetter.getInstance(activity).setMojiOglasiFragment("odbijeni", intent.getStringExtra("seo"));
                case "me.oglasi.actions.notifications":
                    return () -> {
                        FragmentSetter.getInstance(activity).setNotificationsFragment();

                        // Defaults to -1 when "backendId" is absent. The notifications screen
                        // opens regardless, and a single notification opens as well only when a
                        // stored one has this id.
                        int id = intent.getIntExtra("backendId", -1);

                        for(Notification n : StorageManager.getInstance().getNotifications()) {
                            if (n.getId() == id) {

                                FragmentSetter.getInstance(activity).setNotificationFragment(n);
                                break;
                            }
                        }
                    };
            }
        }

        return null;
    }

    /**
     * Uses the window of whatever view has focus; without a focused view or input service nothing
     * happens.
     */
    public static void hideSoftKeyboard(Activity a) {
        if(a == null) return;

        try {
            android.view.inputmethod.InputMethodManager inputManager = (android.view.inputmethod.InputMethodManager)
                    a.getSystemService(Context.INPUT_METHOD_SERVICE);

            if(inputManager == null) return;

            if(a.getCurrentFocus() == null) return;

            inputManager.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }

    /**
     * Case-insensitive linear search. A null item throws NullPointerException, while null entries
     * in the list simply don't match.
     */
    public static boolean includesIgnoreCase(List<String> list, String item) {
        for(String str : list) {
            if (item.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    public static void loadImage(Activity curAct, String img, ImageView imgView, int fallback, int placeholder) {
        // Passes isFullUrl as false, so relative paths get the image host prefix.
        loadImage(curAct, img, imgView, fallback, placeholder, false);
    }

    /**
     * A null or empty img does nothing. With isFullUrl true the prefix is skipped even when img
     * lacks "http", and paths ending in ".svg" go to fetchSvg instead of Glide.
     */
    public static void loadImage(Activity curAct, String img, ImageView imgView, int fallback, int placeholder, boolean isFullUrl) {
        if (img != null && !img.isEmpty()) {
            if(!isFullUrl && !img.startsWith("http")) img = "https://images.marketplace.example/" + img;
            if(img.endsWith(".svg")) {
                fetchSvg(curAct, img, imgView);
                return;
            }
            // thumbnail(0.1f) shows a 10%-size preview first. The memory cache is skipped, so each
            // load decodes again from the disk cache or the network.
            RequestBuilder<Drawable> req = Glide.with(curAct).load(img)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(RequestOptions.skipMemoryCacheOf(true));

            // A nonzero fallback or placeholder only switches the option on; the drawable shown is
            // always R.drawable.ic_korisnik.
            if(fallback != 0)
                req.fallback(R.drawable.ic_korisnik);

            if(placeholder != 0)
                req.placeholder(R.drawable.ic_korisnik);

            req.into(imgView);
        }
    }

    public static String parseDouble(double d) {
        // Formats to two decimals, strips ".00" or ",00" and turns a comma separator into a dot,
        // e.g. 12.0 gives "12", 12.5 gives "12.50", and a comma locale's "12,50" gives "12.50".
        return decimalFormat.format(d).replace(".00", "").replace(",00", "").replace(",", ".");
    }


    public static String parsePriceDouble(double d) {
        // The pattern already drops zeros (12.5 gives "12.5", 12.0 gives "12"), so here the
        // replaces mostly turn a comma separator into a dot, e.g. "12,5" becomes "12.5".
        return decimalPriceFormat.format(d).replace(".00", "").replace(",00", "").replace(",", ".");
    }

    public static void putImage(Context context, String path, ImageView view) {
        // DiskCacheStrategy.NONE keeps the decoded image out of Glide's disk cache, so a file
        // changed at the same path is read again from its source.
        Glide.with(context).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(view);
    }

    /**
     * Only lowercase ž, š, đ, č and ć are replaced, and đ becomes two letters, so the result can
     * be longer than the input; uppercase forms stay as they are.
     */
    public static String replaceChars(String x) {
        return x
                .replace("ž", "z")
                .replace("š", "s")
                .replace("đ", "dj")
                .replace("č", "c")
                .replace("ć", "c");

    }

    public static RequestBody toRequestBody(Object object) {
        // Strings are sent as-is and anything else as Gson JSON, both labelled text/plain, e.g.
        // "abc" gives body abc and a map {a=1} gives {"a":1}.
        return RequestBody.create(object instanceof String ? String.valueOf(object) : GSON.toJson(object), MediaType.parse("text/plain"));
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Uses the given view's window token, so unlike the Activity overload it works without a
     * focused view.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) return;

        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputManager == null) return;

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.printExceptions(e);
        }
    }
}
