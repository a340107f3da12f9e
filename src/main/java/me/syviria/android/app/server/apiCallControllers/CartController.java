/*
 * Wraps the cart and purchase-history server calls and looks things up in the locally stored cart.
 * Each network method first checks connectivity, then builds an ApiService from the app-wide
 * Retrofit configurator and enqueues the call. A successful response with a non-null payload goes
 * to the caller's getResponseObject, and any other outcome goes to onError, except an exception
 * thrown while the call is being set up, which is only logged. The local helpers read the cart
 * list held by StorageManager: a list of CartResponseItem groups, each holding CartItem entries.
 * The short updateItem overload refreshes that list after a successful update.
 */
package me.syviria.android.app.server.apiCallControllers;

import com.google.gson.Gson;

import java.util.List;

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
import me.syviria.android.app.server.model.cart.CartItem;
import me.syviria.android.app.server.model.cart.CartRequest;
import me.syviria.android.app.server.model.cart.CartResponse;
import me.syviria.android.app.server.model.cart.CartResponseItem;
import me.syviria.android.app.server.model.cart.HistoryItem;
import me.syviria.android.app.server.model.cart.HistoryItemsRequest;
import me.syviria.android.app.server.model.cart.HistoryItemsResponse;
import me.syviria.android.app.server.model.cart.HistoryListItem;
import me.syviria.android.app.util.LogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartController {
    /**
     * Used as the log tag in every LogUtil entry written by this class.
     */
    public static final String TAG = "CartController";

    public static final Gson gson = new Gson();

    //==============
    // GETERS
    //==============
    public static void getCart(int userID, String token, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {
        // The two-argument CartRequest carries only the user id and token, so it sets no item id
        // or ad.
        final CartRequest cartRequest = new CartRequest(userID, token);

        try {
            // Checked before any call is built; when it reports no connection, no request is made
            // and the else branch answers the caller synchronously.
            if(InternetManager.isInternetAvailable()) {
                // A new ApiService proxy is created on each call from the shared Retrofit
                // instance, which is fetched with the application context.
                Call<CartResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .getCart(cartRequest);

                // Hands the call to APIHelper.enqueueWithRetry with 3 as its count argument; this
                // anonymous Callback receives whatever outcome that helper reports.
                APIHelper.enqueueWithRetry(getCartCall, 3, new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                        // Success needs both a 2xx status and a parsed body, and then a non-null
                        // item list. For example, a 200 whose body has items == null falls through
                        // to onError, while a 200 with an empty list is delivered as a success
                        // with zero groups.
                        if(response.isSuccessful() && response.body() != null) {
                            CartResponse cartResponse = response.body();
                            if(cartResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(cartResponse.getItems());
                                // Returning here is what stops the shared onError below from also
                                // firing after a delivered result.
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        // A canceled call only gets a log entry, and a NoConnectivityException
                        // gets the no-internet toast. In every case execution continues below, so
                        // canceled requests still reach onError.
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getCart - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        // Every failure is logged through addJsonSyntaxError with the Throwable's
                        // localized message, whatever the Throwable's type.
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "getCart - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                // When offline, the toast is shown and onError is called, so UI waiting on the
                // callback still gets a signal.
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            // An exception thrown while building or enqueueing the call is only logged. Neither
            // getResponseObject nor onError is called, so a caller waiting on the callback gets no
            // signal in that case.
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getCart", e);
        }
    }

    //==============
    // BUY
    //==============
    public static void buy(CartRequest cartRequest, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {

        // Unlike the other cart methods, buy takes a CartRequest the caller has already filled in,
        // rather than building one from ids.
        try {
            if(InternetManager.isInternetAvailable()) {
                Call<CartResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .buy(cartRequest);

                // Uses plain Call.enqueue rather than APIHelper.enqueueWithRetry, so the purchase
                // request goes through Retrofit once, with no retry helper involved.
                getCartCall.enqueue(new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                        // Same acceptance rule as getCart: a 2xx status, a non-null body and a
                        // non-null item list. The callback receives the cart list that the server
                        // returns after the purchase.
                        if(response.isSuccessful() && response.body() != null) {
                            CartResponse cartResponse = response.body();
                            if(cartResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(cartResponse.getItems());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "buy - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "buy - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "buy", e);
        }
    }

    //==============
    // DELETE
    //==============
    public static void deleteItem(int userID, String token, int itemID, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {
        // The three-argument CartRequest adds the cart item id that the server is asked to delete.
        final CartRequest cartRequest = new CartRequest(userID, token, itemID);

        try {
            if(InternetManager.isInternetAvailable()) {
                Call<CartResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .deleteItem(cartRequest);

                // The response is treated like getCart's: the callback receives the full cart list
                // that comes back after the deletion.
                APIHelper.enqueueWithRetry(getCartCall, 3, new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                        if(response.isSuccessful() && response.body() != null) {
                            CartResponse cartResponse = response.body();
                            if(cartResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(cartResponse.getItems());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "deleteItem - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "deleteItem - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "deleteItem", e);
        }
    }

    //==============
    // ADD
    //==============
    public static void addItem(int userID, String token, int adID, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {
        // Built without an item id; the advertisement to add is attached through setAd on the next
        // line instead.
        final CartRequest cartRequest = new CartRequest(userID, token);
        cartRequest.setAd(adID);

        try {
            if(InternetManager.isInternetAvailable()) {
                Call<CartResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .addItem(cartRequest);

                // On success the caller receives the whole returned cart list, not just the added
                // entry.
                APIHelper.enqueueWithRetry(getCartCall, 3, new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                        if(response.isSuccessful() && response.body() != null) {
                            CartResponse cartResponse = response.body();
                            if(cartResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(cartResponse.getItems());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "addItem - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "addItem - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "addItem", e);
        }
    }

    //==============
    // UPDATE
    //==============
    public static void updateItem(int itemID, int quantity, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {
        // The convenience overload reads the user id and token from StorageManager and delegates
        // to the five-argument overload. It wraps the caller's callback so that a successful
        // result also replaces the stored cart, which remove, getItem and containsAd read
        // afterwards.
        updateItem(StorageManager.getInstance().getUserData().getId(), StorageManager.getInstance().getToken(), itemID, quantity, new CallbackInterfaceResponse<List<CartResponseItem>>() {
            @Override
            public void getResponseObject(List<CartResponseItem> cartResponseItems) {
                // Storage is written before the caller is notified, so code run inside the
                // forwarded callback already sees the updated stored cart.
                StorageManager.getInstance().setCartItems(cartResponseItems);
                // This overload accepts a null callback; the five-argument overload calls its
                // callback without such a check.
                if(callbackInterfaceResponse != null) {
                    callbackInterfaceResponse.getResponseObject(cartResponseItems);
                }
            }

            @Override
            public void onError() {
                // On error the stored cart is left unchanged and only the caller, if any, is told.
                if(callbackInterfaceResponse != null) {
                    callbackInterfaceResponse.onError();
                }
            }
        });
    }

    public static void updateItem(int userID, String token, int itemID, int quantity, final CallbackInterfaceResponse<List<CartResponseItem>> callbackInterfaceResponse) {
        // The item id goes in the constructor and the new quantity through setAmount, so one
        // request both names the entry and carries its amount.
        final CartRequest cartRequest = new CartRequest(userID, token, itemID);
        cartRequest.setAmount(quantity);

        try {
            if(InternetManager.isInternetAvailable()) {
                Call<CartResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .updateItem(cartRequest);

                // As with the other cart calls, a good response carries the full cart list; the
                // short overload above stores that list.
                APIHelper.enqueueWithRetry(getCartCall, 3, new Callback<CartResponse>() {
                    @Override
                    public void onResponse(Call<CartResponse> call, Response<CartResponse> response) {

                        if(response.isSuccessful() && response.body() != null) {
                            CartResponse cartResponse = response.body();
                            if(cartResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(cartResponse.getItems());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<CartResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateItem - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "updateItem - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "updateItem", e);
        }
    }

    //==============
    // REMOVE
    //==============
    public static void remove(int id) {
        // Works only on the stored copy and sends no request to the server. If nothing is stored,
        // it returns without writing anything back.
        List<CartResponseItem> cartResponseItems = StorageManager.getInstance().getCartItems();
        if(cartResponseItems == null) {
            return;
        }
        boolean isDeleted = false;
        // Groups are scanned in stored order, and only the first CartItem whose id matches is
        // removed. Ids are compared with getId here, whereas getItem and containsAd compare with
        // getAd.
        for(CartResponseItem item : cartResponseItems) {
            List<CartItem> items = item.getItems();
            for(int i = 0; i < items.size(); i++) {
                if(items.get(i).getId() == id) {
                    // Removing by index and then breaking at once means the index loop never steps
                    // over the element that shifted into slot i.
                    items.remove(i);
                    if(items.isEmpty()) {
                        // A group left with no items is dropped entirely. For example, with
                        // [A:{5,7}, B:{9}], remove(9) empties B and the stored list becomes [A].
                        cartResponseItems.remove(item);
                    } else {
                        // When other entries remain, the shortened list is set back on its group.
                        item.setItems(items);
                    }
                    isDeleted = true;
                    break;
                }
            }
            // Leaving the outer loop straight after a group may have been removed means its
            // enhanced-for iterator is never advanced over the modified list, which fail-fast
            // java.util lists would reject with ConcurrentModificationException.
            if(isDeleted) {
                break;
            }
        }

        // Written back even when nothing matched, so storage is rewritten on every call that finds a stored cart.
        StorageManager.getInstance().setCartItems(cartResponseItems);
    }

    //==============
    // HISTORY
    //==============
    public static void getHistory(HistoryItemsRequest historyItemsRequest, final CallbackInterfaceResponse<List<HistoryListItem>> callbackInterfaceResponse) {
        // Takes a ready-made HistoryItemsRequest from the caller and follows the same connectivity
        // check, retry enqueue and callback rules as the cart calls.
        try {
            if(InternetManager.isInternetAvailable()) {
                Call<HistoryItemsResponse> getHistoryCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .listHistory(historyItemsRequest);

                APIHelper.enqueueWithRetry(getHistoryCall, 3,  new Callback<HistoryItemsResponse>() {
                    @Override
                    public void onResponse(Call<HistoryItemsResponse> call, Response<HistoryItemsResponse> response) {
                        if(response.isSuccessful() && response.body() != null) {
                            HistoryItemsResponse historyItemsResponse = response.body();
                            // The history list comes from getItems; a null list, even with a 2xx
                            // status, is reported as onError.
                            if(historyItemsResponse.getItems() != null) {
                                callbackInterfaceResponse.getResponseObject(historyItemsResponse.getItems());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<HistoryItemsResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getHistory - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "getHistory - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getHistory", e);
        }
    }

    /**
     * Uses the same HistoryItemsResponse type as getHistory, but expects a single record from
     * getItem instead of a list.
     */
    public static void getHistoryItem(HistoryItemsRequest historyItemsRequest, final CallbackInterfaceResponse<HistoryItem> callbackInterfaceResponse) {
        try {
            if(InternetManager.isInternetAvailable()) {
                Call<HistoryItemsResponse> getCartCall =
                        RetrofitNetworkConfigurator
                                .getInstance()
                                .getRetrofit(SyviriaApp
                                        .getInstance()
                                        .getApplicationContext())
                                .create(ApiService.class)
                                .getHistoryItem(historyItemsRequest);

                APIHelper.enqueueWithRetry(getCartCall, 3, new Callback<HistoryItemsResponse>() {
                    @Override
                    public void onResponse(Call<HistoryItemsResponse> call, Response<HistoryItemsResponse> response) {

                        if(response.isSuccessful() && response.body() != null) {
                            HistoryItemsResponse historyItemsResponse = response.body();
                            // Only the single-item field is checked, so a response that fills just
                            // the list field ends in onError here.
                            if(historyItemsResponse.getItem() != null) {
                                callbackInterfaceResponse.getResponseObject(historyItemsResponse.getItem());
                                return;
                            }
                        }

                        callbackInterfaceResponse.onError();
                    }

                    @Override
                    public void onFailure(Call<HistoryItemsResponse> call, Throwable t) {
                        if (call.isCanceled()) {
                            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getHistoryItem - onFailure - request canceled ", null);
                        } else if (t instanceof NoConnectivityException) {
                            ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                        }

                        LogUtil.printExceptions(t);
                        LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).addJsonSyntaxError(2, TAG, "getHistoryItem - onFailure  ", t.getLocalizedMessage());
                        callbackInterfaceResponse.onError();
                    }

                });
            } else {
                ToastManager.showToast(SyviriaApp.getInstance().getApplicationContext().getString(R.string.message_no_internet));
                callbackInterfaceResponse.onError();
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext()).add(2, TAG, "getHistoryItem", e);
        }
    }

    //==============
    // OTHER
    //==============
    public static CartItem getItem(int postID) {
        // Local lookup with no network: returns the first CartItem whose ad equals postID,
        // scanning groups in stored order. It returns null both when no cart is stored and when
        // nothing matches.
        List<CartResponseItem> cartResponseItems = StorageManager.getInstance().getCartItems();

        if(cartResponseItems == null) {
            return null;
        }

        CartItem foundItem = null;
        // The flag lets the outer loop stop once the inner loop has found a match. For example,
        // with [A:{ad 3}, B:{ad 8}, C:{ad 8}], getItem(8) returns B's entry and never looks at C.
        boolean isFound = false;
        for(CartResponseItem item : cartResponseItems) {
            List<CartItem> items = item.getItems();
            for(CartItem cartItem : items) {
                if(cartItem.getAd() == postID) {
                    foundItem = cartItem;
                    isFound = true;
                    break;
                }
            }
            if(isFound) {
                break;
            }
        }

        return foundItem;
    }

    public static boolean containsAd(int adId) {
        // Answers from the last stored cart only, so it reflects what updateItem or other callers
        // most recently saved, not live server state.
        List<CartResponseItem> cartResponseItems = StorageManager.getInstance().getCartItems();

        if(cartResponseItems == null) {
            return false;
        }

        // Same ad comparison as getItem, but it returns true from inside the loops on the first
        // match, so no flag is needed. It returns false when nothing is stored or no entry
        // matches.
        for(CartResponseItem item : cartResponseItems) {
            List<CartItem> items = item.getItems();
            for(CartItem cartItem : items) {
                if(cartItem.getAd() == adId) {
                    return true;
                }
            }
        }

        return false;
    }
}
