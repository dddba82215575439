/*
 * Drives MainActivity under Robolectric by handing console messages to its WebViews' chrome
 * client, as the pages would, then checks which screen sits on top of the shared parent, which
 * javascript: URLs were loaded back into the pages, and which sounds, vibrations, toasts, dialogs
 * and store intents followed. Each test gets a fresh activity from startApp, built after media
 * info is registered for the three raw sounds. Ad callbacks are posted to the main looper, so
 * anything a shown ad grants is asserted only after runAds. lastCalls reads the full URL history
 * kept by ShadowLoggingWebView, while lastCall sees only the final URL.
 */
package com.apps.alphatech.mscolorgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause, resume and window focus after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView home, paint, status, settings;
    private View adLayout;
    private ViewGroup screens;

    @Before
    public void startApp() {
        // Robolectric's ShadowMediaPlayer only prepares data sources that have MediaInfo
        // registered, so each sound's android.resource URI is added before the activity creates
        // its players.
        for (int sound : new int[] {R.raw.beep_sound, R.raw.win_sound, R.raw.lost_sound}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + "com.apps.alphatech.mscolorgame/" + sound), new ShadowMediaPlayer.MediaInfo());
        }
        // setup() runs the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = activity.findViewById(R.id.webView);
        paint = activity.findViewById(R.id.webViewPaint);
        status = activity.findViewById(R.id.webViewStatus);
        settings = activity.findViewById(R.id.webViewSettings);
        adLayout = activity.findViewById(R.id.adLayout);
        // All page views share this parent, and its last child is the one drawn on top, which is
        // what assertOnTop checks.
        screens = (ViewGroup) home.getParent();
    }

    /**
     * The source name and line number are arbitrary; only the message text reaches the activity's
     * handler.
     */
    private void log(WebView page, String message) {
        shadowOf(page).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "page.html", 1, ConsoleMessage.MessageLevel.LOG));
    }

    /** Lets the ads stand-in load or play what it was asked to. */
    private void runAds() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The given views are the topmost children, the first on top. */
    private void assertOnTop(View... views) {
        // For assertOnTop(adLayout, home) with five children, adLayout must be child 4 and home
        // child 3.
        for (int i = 0; i < views.length; i++) {
            assertSame(views[i], screens.getChildAt(screens.getChildCount() - 1 - i));
        }
    }

    private static String lastCall(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    /**
     * Returns a view of the tail of the shadow's list; asking for more URLs than were loaded
     * throws IndexOutOfBoundsException.
     */
    static List<String> lastCalls(WebView page, int count) {
        List<String> urls = ((ShadowLoggingWebView) Shadow.extract(page)).loadedUrls;
        return urls.subList(urls.size() - count, urls.size());
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean interstitialLoaded() {
        // Reads the activity's private field by reflection; true means an interstitial finished
        // loading and has not been shown since.
        return ((InterstitialAd) ReflectionHelpers.getField(activity, "mInterstitialAd")).isLoaded();
    }

    /** Only the web store page can be opened: nothing handles market: links. */
    static void onlyWebStore(Activity activity, String url) {
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // nothing resolves, so the market: intent fails and only the exact web URL registered
        // below can be started.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    @Test
    public void startLoadsTheFourPagesAndShowsHomeOnceItHasLoaded() throws Exception {
        WebView[] views = {home, paint, status, settings};
        String[] pages = {"main_game.html", "index.html#local:newimage02", "status_game.html", "settings.html"};
        for (int i = 0; i < views.length; i++) {
            // A fragment is kept in the loaded URL but stripped before opening the asset, and open
            // throws IOException if any page is missing from the assets.
            assertEquals("file:android_asset/" + pages[i], lastCall(views[i]));
            activity.getAssets().open(pages[i].split("#")[0]).close();
        }
        View loading = activity.findViewById(R.id.loadingPanel);
        View circle = activity.findViewById(R.id.loadingCiclePanel);
        // Until home reports its page finished, the loading circle covers the loading panel above
        // everything else.
        assertOnTop(circle, loading);

        // Simulates the home page finishing, which is expected to hide both loading views and
        // raise home under the ad banner.
        shadowOf(home).getWebViewClient().onPageFinished(home, lastCall(home));
        assertOnTop(adLayout, home);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, circle.getVisibility());
    }

    @Test
    public void settingsOpenAndCloseAndOpenPaintClassicInTheStore() {
        log(home, "OPEN_SETTINGS::");
        // Settings comes up under both ad layouts, the second one topmost.
        assertOnTop(activity.findViewById(R.id.adLayout2), adLayout, settings);
        log(settings, "SETTINGS_STATUS::CLOSE_SETTINGS");
        assertOnTop(adLayout, home);

        log(settings, "SETTINGS_STATUS::OPEN_PAINTCLASSIC");
        // Without onlyWebStore, no resolution check runs, so the market: intent is recorded as
        // started.
        assertEquals(Uri.parse("market://details?id=com.apps.alphatech.msthepaintclassic"), nextStarted().getData());

        String web = "http://play.google.com/store/apps/details?id=com.apps.alphatech.msthepaintclassic";
        onlyWebStore(activity, web);
        log(settings, "SETTINGS_STATUS::OPEN_PAINTCLASSIC");
        assertEquals(Uri.parse(web), nextStarted().getData());
    }

    @Test
    public void soundPlaysOnlyOnceEnabledAndVibrationStopsOnceDisabled() {
        log(home, "COUNTER::PLAY_BEEP");
        // Sound is off until settings enables it, so the first beep must not play.
        assertFalse(activity.soundBeep.isPlaying());
        log(settings, "SETTINGS_STATUS::SOUND_ENABLED");
        log(home, "COUNTER::PLAY_BEEP");
        assertTrue(activity.soundBeep.isPlaying());

        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        log(paint, "GAME STATUS:: COLOR WRONG!");
        assertTrue(shadowOf(vibrator).isVibrating());
        // Cancelled so the later assertFalse reflects only the message sent after vibration was
        // disabled.
        vibrator.cancel();
        log(settings, "SETTINGS_STATUS::VIBRATE_DISABLED");
        log(paint, "GAME STATUS:: COLOR WRONG!");
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void startingALevelLoadsItIntoPaintBehindTheCounter() {
        log(home, "LOAD_LEVEL::7");
        // The model must be loaded before the template, so the last two URLs are compared in
        // order.
        assertEquals(Arrays.asList("javascript:load_model(7)", "javascript:load_template(7)"), lastCalls(paint, 2));
        log(home, "START_COUNTER::");
        assertOnTop(adLayout, home);
        log(home, "OPEN_COLORPAINT::");
        assertOnTop(adLayout, paint);
    }

    @Test
    public void aLevelsEndIsSavedAndShownWithItsSound() {
        log(settings, "SETTINGS_STATUS::SOUND_ENABLED");
        log(paint, "GAME STATUS:: YOU WON!::3::2");
        // "YOU WON!::3::2" is split into the two arguments 3 and 2, passed to both home and
        // status.
        assertEquals("javascript:saveScore(3, 2)", lastCall(home));
        assertEquals("javascript:setStatusWon(3, 2)", lastCall(status));
        assertTrue(activity.soundWon.isPlaying());

        log(paint, "GAME STATUS:: YOU LOST!::3");
        assertEquals("javascript:setStatusLost(3)", lastCall(status));
        assertTrue(activity.soundLost.isPlaying());
    }

    @Test
    public void statusScreenShowsAndLeadsOn() {
        // Hidden first so the VISIBLE check proves OPEN_STATUS shows the status page.
        status.setVisibility(View.INVISIBLE);
        log(status, "STATUS::OPEN_STATUS");
        assertEquals(View.VISIBLE, status.getVisibility());
        assertOnTop(adLayout, status);

        log(status, "STATUS::LOAD_LEVEL::5");
        assertEquals("javascript:showModal(5)", lastCall(home));
        log(status, "PAINT_LOAD_LEVEL::");
        assertOnTop(adLayout, paint);

        log(status, "STATUS::BACK_HOME");
        // The interstitial loaded at start is shown here, which clears its loaded flag.
        assertFalse(interstitialLoaded());
        assertOnTop(adLayout, home);
        // Lets the close callback run and a new interstitial load, so the second BACK_HOME again
        // finds one to show and leaves none loaded.
        runAds();
        log(paint, "GAME STATUS::BACK_HOME");
        assertFalse(interstitialLoaded());
        assertOnTop(adLayout, home);
    }

    @Test
    public void freestylePicturesLoadResetAndSave() {
        log(home, "LOAD_LEVEL_FREESTYLE::4::0");
        // A numeric picture id is passed bare, while a text id is quoted in the JavaScript call.
        assertEquals("javascript:load_model_freestyle(4, 0)", lastCall(paint));
        log(home, "LOAD_LEVEL_FREESTYLE::4::pic");
        assertEquals("javascript:load_model_freestyle(4, \"pic\")", lastCall(paint));
        log(home, "PAINT_LOAD_FREESTYLE::");
        assertOnTop(adLayout, paint);
        log(home, "PAINT::RESET");
        assertEquals("javascript:reset_levels_freestyle()", lastCall(paint));
        log(paint, "GAME STATUS::SAVE_FREESTYLE_IMAGE::4::pic");
        assertEquals("javascript:saveImageLevel(4, \"pic\")", lastCall(home));
    }

    @Test
    public void rewardedVideosGrantWhatWasAskedFor() {
        log(home, "ADS_VIDEO::");
        runAds();
        // runAds plays the whole video, and the reward is expected to upgrade freestyle in home.
        assertEquals("javascript:upgradeLevelFreeStyle()", lastCall(home));

        log(status, "STATUS::LOAD_ADS_CONTINUE");
        runAds();
        assertOnTop(adLayout, paint);

        log(paint, "GAME STATUS::LOAD_FREESTYLE_ADS");
        runAds();
        assertEquals("javascript:saveFreeStyleAction()", lastCall(paint));
        assertOnTop(adLayout, home);
    }

    @Test
    public void withoutALoadedVideoNothingIsGrantedButAFreestyleImageIsStillSaved() {
        // The video loaded at start plays; no other is loaded until it has closed.
        log(home, "ADS_VIDEO::");
        // The first request emptied the video's loaded flag and runAds was never called, so this
        // one finds no video and shows a toast.
        log(home, "ADS_VIDEO::");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Video Unavailable"));
        log(status, "STATUS::LOAD_ADS_CONTINUE");
        // The continue request also finds no video and adds a second toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // Home has had no javascript: call since start, so nothing was granted.
        assertEquals("file:android_asset/main_game.html", lastCall(home));
        // The continue request is expected to leave the loading circle on top.
        assertOnTop(activity.findViewById(R.id.loadingCiclePanel));

        log(paint, "GAME STATUS::LOAD_FREESTYLE_ADS");
        // Saving a freestyle image goes ahead even with no video to play.
        assertEquals("javascript:saveFreeStyleAction()", lastCall(paint));
        assertOnTop(adLayout, home);
    }

    @Test
    public void noInterstitialFollowsARewardedVideo() {
        log(home, "ADS_VIDEO::");
        log(status, "STATUS::BACK_HOME");
        // A rewarded video was requested, so BACK_HOME is expected to skip the interstitial,
        // leaving it loaded.
        assertTrue(interstitialLoaded());
        // Lets the first video play out, so the second ADS_VIDEO again counts as a shown video.
        runAds();
        log(home, "ADS_VIDEO::");
        log(paint, "GAME STATUS::BACK_HOME");
        assertTrue(interstitialLoaded());
    }

    @Test
    public void aSecondLevelRequestWaitsUntilPaintIsOpen() {
        log(status, "STATUS::LOAD_LEVEL::5");
        // The second request is ignored while paint has not been opened since the first.
        log(status, "STATUS::LOAD_LEVEL::6");
        assertEquals("javascript:showModal(5)", lastCall(home));
        log(home, "OPEN_COLORPAINT::");
        log(status, "STATUS::LOAD_LEVEL::6");
        assertEquals("javascript:showModal(6)", lastCall(home));
    }

    @Test
    public void likingTheAppLeadsToRatingItInTheStore() {
        log(paint, "GAME STATUS::SHOW_LIKEAPP_POPUP");
        Dialog like = ShadowDialog.getLatestDialog();
        // Answering yes is expected to close the like dialog and open a rating dialog.
        like.findViewById(R.id.yes_response).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertFalse(like.isShowing());
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rateOpen).performClick();
        assertEquals(Uri.parse("market://details?id=com.apps.alphatech.mscolorgame"), nextStarted().getData());
        assertFalse(rate.isShowing());
    }

    @Test
    public void notLikingOpensNothingAndRatingFallsBackToTheWebStore() {
        log(paint, "GAME STATUS::SHOW_LIKEAPP_POPUP");
        Dialog like = ShadowDialog.getLatestDialog();
        like.findViewById(R.id.no_response).performClick();
        assertFalse(like.isShowing());
        // Answering no opens no further dialog and starts nothing.
        assertSame(like, ShadowDialog.getLatestDialog());
        assertNull(nextStarted());

        String web = "http://play.google.com/store/apps/details?id=com.apps.alphatech.mscolorgame";
        onlyWebStore(activity, web);
        // Called directly to reach the web-store fallback without going through the dialogs.
        activity.rateApp();
        assertEquals(Uri.parse(web), nextStarted().getData());
    }

    @Test
    public void theBarsHideOnResumeAndFocus() {
        View decor = activity.getWindow().getDecorView();
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decor.setSystemUiVisibility(0); // the bars came back while the app was away
        // Resuming alone is expected to set exactly the two hide flags.
        controller.pause().resume();
        assertEquals(hidden, decor.getSystemUiVisibility());
        controller.windowFocusChanged(true);
        hidden |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masked so only the three expected flags are compared, whatever else the window has set.
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }
}
