/*
 * Drives one AndroidWebView inside a Robolectric ApeActivity and checks each bridge call against
 * the shadow WebView and the calls recorded in NativeHost. The single test runs in stages that
 * build on each other: loading and navigation, client and JavaScript callbacks, keys, touch drags,
 * cookies, then destroy. NativeHost.calls is cleared before each stage whose calls are compared as
 * a whole list, so the stages must keep their order.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.cyrobex.Mobile.host.NativeHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewTest {
    /**
     * This value appears as the first argument of every native call until destroy resets it to 0.
     */
    private static final long HANDLER = 9;

    /** Sends a horizontal move from x1 to x2 through the WebView's touch listener. */
    private static boolean[] drag(View view, View.OnTouchListener listener, float x1, float x2) {
        // All three events share one down time and are 50 ms apart, with y drifting only from 100
        // to 110 so the move stays mostly horizontal. The returned array holds the listener's
        // answers to down, move and up.
        long t = SystemClock.uptimeMillis();
        boolean down = listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        boolean move = listener.onTouch(view, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE,
                                                                 (x1 + x2) / 2, 105, 0));
        boolean up = listener.onTouch(view, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 110, 0));
        return new boolean[] {down, move, up};
    }

    @Test
    public void webViewNavigatesAndAnswersItsCallbacks() throws Exception {
        ApeActivity activity = Robolectric.buildActivity(ApeActivity.class).setup().get();
        NativeHost.calls.clear();
        AndroidWebView bridge = new AndroidWebView(activity, HANDLER);
        // A navigate before load is kept, and that URL is loaded once the WebView exists.
        bridge.navigate("https://example.org/start");
        bridge.load();
        WebView view = bridge.m_webView;
        // A second load reuses the same WebView and reports webView to native only once, as the
        // next two assertions show.
        bridge.load();
        assertSame(view, bridge.m_webView);
        assertEquals(Arrays.asList("AndroidWebView.webView(9, " + view + ")"), NativeHost.names());
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://example.org/start", shadow.getLastLoadedUrl());

        bridge.navigate("https://example.org/next");
        assertEquals("https://example.org/next", shadow.getLastLoadedUrl());
        bridge.loadHtml("<p>a</p>");
        assertEquals("<p>a</p>", shadow.getLastLoadData().data);
        bridge.loadHtml("<p>b</p>", "file:///android_asset/");
        assertEquals("file:///android_asset/", shadow.getLastLoadDataWithBaseURL().baseUrl);
        // A null base URL falls back to plain loadData, the same as the one-argument form.
        bridge.loadHtml("<p>c</p>", null);
        assertEquals("<p>c</p>", shadow.getLastLoadData().data);
        shadow.pushEntryToHistory("https://example.org/start");
        shadow.pushEntryToHistory("https://example.org/next");
        bridge.goBack();
        bridge.goForward();
        bridge.reload();
        bridge.stop();
        // Each history call reaches the WebView exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());

        NativeHost.calls.clear();
        WebViewClient client = shadow.getWebViewClient();
        // Page start and page finish each report their own call, followed by historyChanged with
        // the two flags true, false.
        client.onPageStarted(view, "https://example.org/next", null);
        client.onPageFinished(view, "https://example.org/next");
        client.onReceivedError(view, -2, "host lookup", "https://example.org/next");
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/other"));
        // A URL with the APE scheme is taken over and reported as close, while the https URL above
        // is left to load normally.
        assertTrue(client.shouldOverrideUrlLoading(view, "APE://cancel"));
        Object ape = shadow.getJavascriptInterface("ape");
        // The interface object is typed only as Object, so its message method is called by
        // reflection, and the text is passed on as is.
        ape.getClass().getMethod("message", String.class).invoke(ape, "{\"done\":true}");
        assertEquals(Arrays.asList("AndroidWebView.started(9, https://example.org/next)",
                                   "AndroidWebView.historyChanged(9, true, false)",
                                   "AndroidWebView.finished(9)",
                                   "AndroidWebView.historyChanged(9, true, false)",
                                   "AndroidWebView.error(9, -2, host lookup)",
                                   "AndroidWebView.close(9)",
                                   "AndroidWebView.message(9, {\"done\":true})"), NativeHost.names());

        NativeHost.calls.clear();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Back is consumed on both down and up, yet the go-back count rises by only one, from 1 to
        // 2.
        assertTrue(bridge.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertTrue(bridge.onKey(view, KeyEvent.KEYCODE_BACK, backUp));
        assertEquals(2, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        // With no history left, back is still consumed and ends in a single close call, the first
        // entry in the list checked below.
        assertTrue(bridge.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertTrue(bridge.onKey(view, KeyEvent.KEYCODE_BACK, backUp));
        // Keys other than back are not consumed.
        assertFalse(bridge.onKey(view, KeyEvent.KEYCODE_ENTER, back));

        View.OnTouchListener touch = shadow.getOnTouchListener();
        // While the view is interactive, a drag from 600 to 100 leaves the move unconsumed.
        assertFalse(drag(view, touch, 600, 100)[1]);
        drag(view, touch, 100, 600);
        bridge.setInteractive(false);
        // Once the view is not interactive, the move is consumed. The three drags together produce
        // two swipe calls, codes 4 then 2.
        assertTrue(drag(view, touch, 300, 320)[1]);
        assertEquals(Arrays.asList("AndroidWebView.close(9)", "AndroidWebView.swipe(9, 4)",
                                   "AndroidWebView.swipe(9, 2)"), NativeHost.names());

        CookieManager.getInstance().setCookie("https://example.org", "session=1");
        AndroidWebView.clearCookies(activity);
        // Idling the main looper runs any pending main-thread work before the cookie is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));

        bridge.destroy();
        assertNull(bridge.m_webView);
        // Besides destroying the WebView, destroy detaches the view from its parent and zeroes the
        // handler.
        assertNull(view.getParent());
        assertEquals(0, bridge.m_handler);
        assertTrue(shadow.wasDestroyCalled());
        NativeHost.calls.clear();
        // The interface kept from before destroy still answers, now reporting handler 0.
        ape.getClass().getMethod("message", String.class).invoke(ape, "late");
        assertEquals(Arrays.asList("AndroidWebView.message(0, late)"), NativeHost.names());
    }
}
