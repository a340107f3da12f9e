/*
 * Shows a web page in a WebView built in code, taking the address from the fragment arguments that
 * newInstance stores. JavaScript, built-in zoom, wide viewport and overview mode are switched on
 * before a custom WebViewClient is attached. The client checks each resource request. A transfer
 * path on one host opens another screen through FragmentSetter. A request to the link host is
 * resolved through Firebase Dynamic Links, and the resolved target is loaded into the same view.
 * Every request still gets a null response, so the WebView fetches it itself.
 */
package me.syviria.android.app.fragments.webview;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import me.syviria.android.app.fragments.handler.FragmentSetter;

public class WebViewFragment extends Fragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();
    private static final String URL = "url";
    String currentUrl;
    private WebViewClient client;

    /**
     * Stores the address under the URL key so onCreateView can read it back, including after the
     * framework recreates the fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is created from the activity rather than inflated, and it is returned even when
        // the setup below throws.
        final WebView view = new WebView(getActivity());
        try {
            // getArguments() is null when the fragment was not made through newInstance; the
            // exception goes to the catch and an empty WebView is returned.
            currentUrl = getArguments().getString(URL);
            if (currentUrl != null)
                view.loadUrl(currentUrl);

            WebSettings webSettings = view.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webSettings.setBuiltInZoomControls(true);

            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // The client is also kept in the field so the dynamic-link callback can attach it
            // again after loading the resolved target.
            view.setWebViewClient((client = new WebViewClient() {
                @Nullable
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                    Uri uri = request.getUrl();
                    // Requests whose URI has no host are passed through without any checks.
                    if (uri.getHost() == null)
                        return null;
                    if (uri.getHost().contains("listings.example") && uri.getPath() != null && uri.getPath().startsWith("/trans-")) {
                        System.out.println("HERE!!!");
                        // The full URL goes to the transfer screen, while the request itself still
                        // proceeds because null is returned.
                        FragmentSetter.getInstance(getActivity()).setTransferFragment(uri.toString());
                        return null;
                    } else if (uri.getHost().equalsIgnoreCase("listings-link.example") || uri.getHost().equalsIgnoreCase("listings-link.example")) {
                        // resolve the dynamic link and open its target in this WebView
                        FirebaseDynamicLinks.getInstance()
                                .getDynamicLink(uri)
                                .addOnSuccessListener((result) -> {
                                    // Task listeners added without an executor run on the main
                                    // thread, where loadUrl must be called; this happens after the
                                    // original request has already been allowed.
                                    if (result != null && result.getLink() != null) {
                                        view.loadUrl(result.getLink().toString());
                                        if (client != null) {
                                            view.setWebViewClient(client);
                                        }
                                    }
                                });
                    }
                    return null;
                }
            }));
        } catch (Exception e) {
            System.out.println("WebView Error: " + e.getMessage());
            System.out.println("Stack trace!");
            for (StackTraceElement element : e.getStackTrace()) {
                System.out.println(element.toString());
            }
        }

        return view;
    }
}
