/*
 * Takes the JavaScript interface MainActivity registered as "Android" on the home WebView and
 * calls it directly, checking favorites storage, the intents it starts, its toasts, and that level
 * loading reaches the paint WebView. Calls that touch WebViews go through fromPage, which runs
 * them on a separate thread, like a WebView's bridge thread, and then idles the main looper.
 * Because ShadowLoggingWebView throws when loadUrl runs off the main thread, those tests pass only
 * if the interface hands its WebView work to the main thread.
 */
package com.apps.alphatech.mscolorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Calls the bridge MainActivity registered for its pages, as a page would. */
@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {
    private MainActivity activity;
    private WebView paint;
    private WebAppInterface android;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        paint = activity.findViewById(R.id.webViewPaint);
        // The cast fails if the object registered under "Android" is not a WebAppInterface.
        android = (WebAppInterface) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("Android");
    }

    @Test
    public void favoritesReadBackWhatWasSaved() {
        // Nothing saved reads back as "[]", and saving null returns to that empty value.
        assertEquals("[]", android.getFavoritesData());
        android.saveFavorites("[\"g1\"]");
        assertEquals("[\"g1\"]", android.getFavoritesData());
        android.saveFavorites(null);
        assertEquals("[]", android.getFavoritesData());
    }

    @Test
    public void openGameStartsTheGameForResult() {
        android.openGame("g1", "http://localhost/g1", true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The game is expected to open in MainActivity itself with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://localhost/g1", started.intent.getStringExtra("URL_SERVER"));
        assertEquals("g1", started.intent.getStringExtra("GAME_ID"));
        assertTrue(started.intent.getBooleanExtra("IS_FAVORITE", false));
    }

    @Test
    public void moreAppsOpensTheDevelopersStorePageOrItsWebPage() {
        android.moreApps();
        assertEquals(Uri.parse("market://developer?id=Example+Developer"), shadowOf(activity).getNextStartedActivity().getData());

        String web = "http://play.google.com/store/apps/developer?id=Example+Developer";
        MainActivityTest.onlyWebStore(activity, web);
        android.moreApps();
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showToastShowsTheText() {
        android.showToast("Finish level 1 first");
        assertEquals("Finish level 1 first", ShadowToast.getTextOfLatestToast());
    }

    /** Calls the bridge on a thread of its own, as a WebView does, then lets the main thread run. */
    private void fromPage(Runnable call) throws Exception {
        // An array so the lambda can hand its throwable back to the test thread.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // Joining ensures the call has finished before the result is checked.
        bridge.join();
        if (thrown[0] != null) {
            // Rethrown here, since an error on the bridge thread would otherwise be lost and the
            // test would pass.
            throw new AssertionError(thrown[0]);
        }
        // Runs whatever the call posted to the main thread, such as the paint page loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadLevelLoadsItIntoPaintAndOpenPaintRaisesIt() throws Exception {
        fromPage(() -> android.loadLevel(3));
        assertEquals(Arrays.asList("javascript:load_model(3)", "javascript:load_template(3)"),
                MainActivityTest.lastCalls(paint, 2));
        fromPage(() -> android.openPaint());
        ViewGroup screens = (ViewGroup) paint.getParent();
        // The last child of the shared parent is the one on top.
        assertSame(paint, screens.getChildAt(screens.getChildCount() - 1));
    }
}
