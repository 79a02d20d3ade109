package de.cyrobex.Mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AndroidWebView implements View.OnKeyListener {
    /**
     * Flings that drift more than this many pixels vertically are not treated as horizontal
     * swipes.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum horizontal travel in pixels for a fling to count as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, in pixels per second, for a swipe.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    WebView m_webView;
    String m_url;
    /**
     * Set by setInteractive; read on each touch event, so a change applies to the next touch
     * without touching the view.
     */
    boolean m_disableScrolling;
    Activity m_qtActivity;
    /**
     * Passed to every native callback; destroy sets it to 0, so later callbacks carry 0.
     */
    long m_handler;

    /**
     * Turns horizontal flings into swipe reports; e.g. a fling from x=500 to x=300 with 40 px
     * vertical drift and velocityX -800 passes all three checks and sends direction 4.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Directions are passed to native code as they are: 4 for right-to-left, 2 for
                    // left-to-right.
                    swipe(m_handler, 4);
                } else
                    // left to right swipe
                    if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        swipe(m_handler, 2);
                    }
            } catch (Exception e) {
                // Any failure while reading the events is only printed; the fling then counts as
                // no swipe.
                System.out.println("EXCEPTSCHEN IN ON FLING THING: " + e.getMessage());
            }
            // Returning false leaves the fling unconsumed, so the WebView still handles the motion
            // itself.
            return false;
        }
    }

    /**
     * These are implemented in native code and each takes the handler value as its first argument.
     */
    public static native void close(long handler);
    public static native void error(long handler, int errorCode, String description);
    public static native void finished(long handler);
    public static native void historyChanged(long handler, boolean canBack, boolean canForward);
    public static native void message(long handler, String message);
    public static native void started(long handler, String url);
    public static native void swipe(long handler, int direction);
    public static native void webView(long handler, WebView webView);

    public static void clearCookies(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes every cookie in the process-wide cookie store, affecting all WebViews,
                // not just this one; with no callback, completion is not reported.
                CookieManager.getInstance().removeAllCookies(null);
            }
        });
    }

    public AndroidWebView(Activity qtActivity, long handler) {
        // The WebView is only created by load; until then navigate only stores the URL and the
        // other calls do nothing.
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    public void destroy() {
        // Zeroed on the calling thread before teardown is posted, so callbacks fired while the
        // view shuts down already carry 0.
        m_handler = 0;
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        m_webView.stopLoading();
                        // The view is detached from its layout before it is destroyed.
                        ViewGroup parent = (ViewGroup) m_webView.getParent();
                        if (parent != null) {
                            parent.removeView(m_webView);
                        }
                        m_webView.clearHistory();
                        m_webView.clearCache(true);
                        m_webView.freeMemory();
                        m_webView.removeAllViews();
                        // destroy comes last; the view cannot be used afterwards, so the field is
                        // cleared.
                        m_webView.destroy();
                        m_webView = null;
                    } catch (Exception e) {
                        // Failures during teardown are printed and otherwise ignored.
                        System.out.println("Exception destroying WebView");
                    }
                }
            });
        }
    }

    /**
     * Only posts the navigation; the new back/forward state reaches native code through
     * historyChanged when the page loads.
     */
    public void goBack() {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_webView.goBack();
                }
            });
        }
    }

    public void goForward() {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_webView.goForward();
                }
            });
        }
    }

    public void load() {
        // Once a view exists, further calls return without creating another.
        if (m_webView != null) {
            return;
        }

        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // m_webView is assigned only inside this runnable, so until it runs the other
                // methods still see null.
                m_webView = new WebView(m_qtActivity);
                // JavaScript must be on for page scripts and the ape interface added below; DOM
                // storage lets pages use localStorage.
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setDomStorageEnabled(true);
                // Cache and history are cleared so each new view starts without earlier pages.
                m_webView.clearCache(true);
                m_webView.clearHistory();

                // Pages call window.ape.message(...) to send text to the native side; messages
                // read the current handler, so after destroy() they send 0.
                m_webView.addJavascriptInterface(new WebViewInterface(), "ape");

                // Local detector; the touch listener below feeds it every event.
                final GestureDetector gestureDetector = new GestureDetector(
                    m_qtActivity, new GestureListener());

                m_webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // While setInteractive(false) holds, scroll moves are swallowed; the
                        // gesture detector still sees them, so swipes are reported.
                        return gestureDetector.onTouchEvent(event)
                                || (m_disableScrolling && event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                // Each page event reports to native code and then calls the base implementation.
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webview, String url) {
                        finished(m_handler);
                        // Back/forward availability is sent on both start and finish, so native
                        // controls follow redirects as well as completed loads.
                        historyChanged(m_handler, webview.canGoBack(),
                                webview.canGoForward());

                        super.onPageFinished(webview, url);
                    }

                    @Override
                    public void onPageStarted(WebView webview, String url,
                            Bitmap favicon) {
                        started(m_handler, url);
                        historyChanged(m_handler, webview.canGoBack(),
                                webview.canGoForward());

                        super.onPageStarted(webview, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                            String description, String failingUrl) {
                        // The code and description are passed on unchanged; the failing URL is not
                        // reported.
                        error(m_handler, errorCode, description);

                        super.onReceivedError(view, errorCode, description,
                                failingUrl);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                            String requestUrl) {
                        if (requestUrl.equalsIgnoreCase("ape://cancel")) {
                            System.out.println("Page requested close");

                            close(m_handler);
                            return true;
                        }

                        // Every other URL is loaded by the WebView itself.
                        return false;
                    }
                });

                if (m_url != null) {
                    // Opens a URL that navigate stored before the view existed.
                    m_webView.loadUrl(m_url);
                }

                // Key events reach onKey only while the view has focus, hence requestFocus.
                m_webView.setOnKeyListener(AndroidWebView.this);
                m_webView.requestFocus();

                // Called last, on the UI thread, so native code receives a fully configured view.
                webView(m_handler, m_webView);
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Before load has created the view, keys are left to default handling.
        if (m_webView == null) {
            return false;
        }

        System.out.println("OnKey: " + keyCode);

        // Backbutton
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // One press sends key-down and key-up; only the key-up acts, both are consumed.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            // With no history left, the back key asks native code to close the view; both branches
            // consume the key.
            if (m_webView.canGoBack()) {
                goBack();
            } else {
                close(m_handler);
            }

            return true;
        }

        // Other keys are left to the WebView.
        return false;
    }

    public void loadHtml(final String html) {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loadData has no base URL, so relative links in html have nothing to resolve
                    // against; the two-argument overload takes one.
                    m_webView.loadData(html, "text/html", "utf-8");
                }
            });
        }
    }

    public void navigate(final String url) {
        // Stored even when no view exists, so a later load opens it.
        m_url = url;

        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_webView.loadUrl(url);
                }
            });
        }
    }

    public void reload() {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_webView.reload();
                }
            });
        }
    }

    public void setInteractive(boolean value) {
        // Disabling only swallows ACTION_MOVE events; taps and swipes still work.
        m_disableScrolling = !value;
    }

    public void stop() {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_webView.stopLoading();
                }
            });
        }
    }

    public void loadHtml(final String html, final String baseUrl) {
        if (m_webView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println(html);
                    System.out.println(baseUrl);
                    if (baseUrl == null) {
                        // A null base URL falls back to plain loadData.
                        m_webView.loadData(html, "text/html", "utf-8");
                    } else {
                        // Relative links and resources in html resolve against baseUrl; the final
                        // null is the history URL.
                        m_webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                    }
                }
            });
        }
    }

    /**
     * Exposed to page JavaScript as window.ape by load.
     */
    private class WebViewInterface {
        @JavascriptInterface
        public void message(String message) {
            // Runs on a WebView background thread, not the UI thread, and reads m_handler at call
            // time.
            AndroidWebView.message(m_handler, message);
        }
    }
}
