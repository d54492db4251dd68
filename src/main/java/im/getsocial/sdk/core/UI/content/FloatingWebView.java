/*
 * Shows a web page with a title in a content view, with the page's back history tied to the Back
 * key. The constructor clears stored cookies and builds a frame that holds a hidden
 * connection-lost placeholder under a web view that fills the frame. It then starts loading the
 * URL and marks the view as loading. The web view client clears the loading state when a page
 * finishes, and on a load error hides the web view and shows the placeholder.
 */
package im.getsocial.sdk.core.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.ContentView;
import im.getsocial.sdk.core.UI.components.EmptyView;
import im.getsocial.sdk.core.strings.Localisation;

@SuppressLint("ViewConstructor")
public class FloatingWebView extends ContentView {
    private SafeWebView webView;
    private EmptyView emptyView;

    @SuppressLint("SetJavaScriptEnabled")
    public FloatingWebView(Context context, String title, String url) {
        super(context);
        setTitle(title);

        // Creates Cookie instance
        CookieSyncManager.createInstance(getContext());

        // Obliterate any previous session cookie
        CookieManager.getInstance().removeAllCookie();

        // Weight 1 with zero height lets the frame fill the height the content view has left.
        LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        emptyViewLayoutParams.weight = 1.0f;

        FrameLayout emptyViewLayout = new FrameLayout(context);
        emptyViewLayout.setLayoutParams(emptyViewLayoutParams);
        addStaticView(emptyViewLayout);

        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyViewLayout.addView(emptyView);
        // The placeholder is filled in now and kept hidden, so the error callback only has to
        // change visibility.
        emptyView.setEmptyImage(GetSocial.getConfiguration().getBitmap("no-network-placeholder.bg-image"));
        emptyView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        emptyView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);

        webView = new SafeWebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        // Added after emptyView, so it is drawn above the placeholder until an error hides it.
        emptyViewLayout.addView(webView);

        webView.loadUrl(url);

        setLoading(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setLoading(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                emptyView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requires to handle backwards navigation
     * corresponding to Android back key events to the WebView.
     */
    class SafeWebView extends WebView {
        public SafeWebView(Context context) {
            super(context);
        }

        /**
         * Back is consumed only when there is history to go back to; otherwise it goes on to the
         * parent.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Only the ACTION_DOWN phase of a key event is checked.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // check if it's the Back key
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // check if we can go back
                    if (canGoBack()) {
                        goBack();
                        return true;
                    }
                }
            }
            // otherwise allow the OS to handle it
            return super.onKeyDown(keyCode, event);
        }
    }
}
