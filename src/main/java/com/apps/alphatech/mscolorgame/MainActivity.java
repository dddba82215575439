/*
 * Hosts a colouring game built from four WebViews (home, paint, status, settings) whose HTML pages
 * talk to Java by writing tagged console messages. Each WebView's WebChromeClient searches those
 * messages for "TAG::" markers without regard to case, splits their fields on "::", and answers in
 * one of two ways: it runs JavaScript in another WebView through javascript: URLs, or it switches
 * screens with bringToFront, usually raising the banner layout again afterwards. Shared fields
 * carry state between these handlers: the sound and vibration switches from settings, a guard
 * against loading a level twice, the pending Reward kind, and whether a rewarded video is playing.
 * onCreate binds every view, sound and ad object before the handlers are attached, so it must run
 * before any of them.
 */
package com.apps.alphatech.mscolorgame;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Overlays raised over everything at launch and set to GONE once the home page has finished
     * loading.
     */
    private RelativeLayout loadingPanel;
    private RelativeLayout loadingCicle;

    /**
     * Screens are switched by z-order with bringToFront, so the WebView raised last is the one the
     * player sees.
     */
    private WebView webViewStatus;
    private WebView webViewSettings;
    private WebView webView;
    private WebView webViewPaint;

    private Vibrator vibrator;
    /**
     * Both are set from settings-page messages; vibrateDevice starts true in onCreate, while
     * playSound stays false until the settings page reports SOUND_ENABLED.
     */
    private boolean vibrateDevice;
    private boolean playSound;
    /**
     * Set when the status page asks to load a level and cleared when the home page reports
     * OPEN_COLORPAINT, so repeated load requests in between are ignored.
     */
    private boolean loadingLevel;
    /**
     * True from the moment a rewarded video is shown until it closes or a new one is requested;
     * the back-home handlers skip the interstitial while it is set.
     */
    private boolean isPlayingRewarded;

    private AdView mAdView;
    private AdView mAdView2;
    MediaPlayer soundBeep;
    MediaPlayer soundWon;
    MediaPlayer soundLost;

    private LinearLayout adLayout;
    private LinearLayout adLayout2;
    /**
     * A new builder is created on every dialog call, so these fields only hold the most recent
     * one.
     */
    private AlertDialog.Builder alertadd2;
    private AlertDialog.Builder alertadd3;

    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Holds which reward flow is pending; it is set just before displayRewardedAd and read both by
     * onRewarded and by the fallback in displayRewardedAd.
     */
    private Reward reward;

    private ImageView imgBackground;

    // Rewarded video ad listener methods;
    @Override
    public void onRewarded(RewardItem reward) {
        // The parameter shadows this field, hence this.reward; the pending flow decides the
        // action, and the RewardItem type and amount are ignored.
        if (this.reward == Reward.UNLOCK_LEVEL) {
            webView.loadUrl("javascript:upgradeLevelFreeStyle()");
        }
        else if (this.reward == Reward.SAVE_IMAGE_FREESTYLE) {
            // The paint page saves the freestyle image, then the home screen is raised with the
            // banner above it.
            webViewPaint.loadUrl("javascript:saveFreeStyleAction()");
            webView.bringToFront();
            adLayout.bringToFront();
        }
        else if (this.reward == Reward.CONTINUE_LEVEL) {
            // Continuing only reveals the paint screen again; its page keeps the state it had
            // before the video.
            webViewPaint.bringToFront();
            adLayout.bringToFront();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdClosed() {
        // Clearing the flag and requesting the next video keeps one ready for the next reward
        // prompt.
        isPlayingRewarded = false;
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}

    @Override
    public void onRewardedVideoCompleted() {}

    private void showInterstitial() {
        // Shows the interstitial only when it has fully loaded; otherwise the game carries on
        // without an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            freeMemory();
        }
    }

    /**
     * Hides the bars without the immersive flag, so a swipe brings them back until
     * onWindowFocusChanged applies the sticky flags.
     */
    private void hideNavigationBar() {
        View decorView=getWindow().getDecorView();

        int uiOptions=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavigationBar();
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.create returns null when a sound fails to load.
        if (soundBeep != null) {soundBeep.release();}
        if (soundWon != null) {soundWon.release();}
        if (soundLost != null) {soundLost.release();}
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, because dialogs or leaving the app can clear these
        // flags; IMMERSIVE_STICKY needs KitKat, so older devices only get the flags set in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            View decorView = getWindow().getDecorView();

            int uiOptions=View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Runs pending finalizers and asks for garbage collection; these are only hints, so freed
     * memory is not guaranteed. It is called after an interstitial, before a level load and in
     * onCreate.
     */
    public void freeMemory()
    {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private void vibrate() {
        // A single 500 ms pulse; VibrationEffect exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(500);
        }
    }

    private void loadRewardedVideoAd() {
        // Requests a video for the rewarded unit id from resources; resetting isPlayingRewarded
        // here means a back-home message always ends the interstitial suppression.
        mRewardedVideoAd.loadAd(getString(R.string.admob_id_rewarded),
                new AdRequest.Builder()
                        .addTestDevice("5EABA6A212E0053D22E719237CD9F214")
                        .build());
        isPlayingRewarded = false;
    }

    /**
     * A loaded video is shown and onRewarded later performs the reward. Without one, saving a
     * freestyle image still goes ahead after an interstitial, while unlocking or continuing only
     * shows a toast.
     */
    private void displayRewardedAd() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            isPlayingRewarded = true;
        }else {
            isPlayingRewarded = false;
            if (reward == Reward.SAVE_IMAGE_FREESTYLE) {
                showInterstitial();
                webViewPaint.loadUrl("javascript:saveFreeStyleAction()");
                webView.bringToFront();
                adLayout.bringToFront();
            }else {
                Toast.makeText(MainActivity.this, "\nVideo Unavailable :(\n  Try again later!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openPaintClassic() {
        final String packageName = "com.apps.alphatech.msthepaintclassic";
        // Launches the app if it is installed, otherwise opens its store page, or the web store
        // page when no app handles the market: link.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void rateAppAlert(){
        // Its rateOpen area opens the store listing and then cancels the dialog; the empty Cancel
        // listener is enough because AlertDialog buttons dismiss the dialog themselves.
        alertadd3 = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);
        final View view3 = factory.inflate(R.layout.alert_layout3, null);
        alertadd3.setView(view3);

        alertadd3.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int whichButton ){
            }
        });
        // The dialog is created before the click listener so the listener can capture and cancel
        // it.
        final AlertDialog alert3 = alertadd3.create();

        LinearLayout openRate = view3.findViewById(R.id.rateOpen);
        openRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
                alert3.cancel();
            }
        });
        alert3.show();
    }

    public void likeAppAlert() {
        // First step of the rating prompt, opened by the paint page's SHOW_LIKEAPP_POPUP message:
        // "yes" moves on to rateAppAlert, "no" just closes the dialog.
        alertadd2 = new AlertDialog.Builder(MainActivity.this);
        LayoutInflater factory = LayoutInflater.from(MainActivity.this);
        final View view2 = factory.inflate(R.layout.alert_layout2, null);
        alertadd2.setView(view2);

        alertadd2.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int whichButton ){
            }
        });
        final AlertDialog alert2 = alertadd2.create();

        LinearLayout btNo = view2.findViewById(R.id.no_response);
        LinearLayout btYes = view2.findViewById(R.id.yes_response);

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert2.cancel();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rating dialog is opened before this one is cancelled; the two dialogs are
                // independent.
                rateAppAlert();
                alert2.cancel();
            }
        });

        alert2.show();
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens in a separate task and is not kept in history, so leaving it returns the
        // player to the game.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Used when no app handles the market: scheme.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    private void screenSettingsManager() {
        webViewSettings.setWebChromeClient(new WebChromeClient() {

            // Each tag is checked in its own if, so a message that carries several tags triggers
            // every matching action; returning true marks the message as handled.
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("WebView--", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );

                // Lowercasing both sides makes the match case-insensitive, and contains lets the
                // tag appear anywhere in the message.
                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::VIBRATE_DISABLED".toLowerCase())) {
                    vibrateDevice = false;
                }

                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::VIBRATE_ENABLED".toLowerCase())) {
                    vibrateDevice = true;
                }

                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::SOUND_DISABLED".toLowerCase())) {
                    playSound = false;
                }

                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::SOUND_ENABLED".toLowerCase())) {
                    playSound = true;
                }

                // Settings is closed by raising the home screen over it.
                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::CLOSE_SETTINGS".toLowerCase())) {
                    webView.bringToFront();
                    adLayout.bringToFront();
                }

                if (cm.message().toLowerCase().contains("SETTINGS_STATUS::OPEN_PAINTCLASSIC".toLowerCase())) {
                    openPaintClassic();
                }

                return true;
            }
        });
    }

    private void screenHomeManager(){
        webView.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cm) {
            Log.d("WebView--", cm.message() + " -- From line "
                    + cm.lineNumber() + " of "
                    + cm.sourceId() );

            // Both banner layouts are raised over the settings screen.
            if (cm.message().toLowerCase().contains("OPEN_SETTINGS::".toLowerCase())) {
                webViewSettings.bringToFront();
                adLayout.bringToFront();
                adLayout2.bringToFront();
            }

            if (cm.message().toLowerCase().contains("LOAD_LEVEL::".toLowerCase())) {
                // Expects the tag first: "LOAD_LEVEL::5" splits into ["LOAD_LEVEL","5"], which
                // runs load_model(5) and then load_template(5) in the paint page. The level is
                // inserted as raw script text, so it must be a JavaScript literal.
                String[] levelStr = cm.message().split("::");
                String level = levelStr[1];
                webViewPaint.loadUrl("javascript:load_model(" + level + ")");
                webViewPaint.loadUrl("javascript:load_template(" + level + ")");
            }

            if (cm.message().toLowerCase().contains("LOAD_LEVEL_FREESTYLE::".toLowerCase())) {
                // "LOAD_LEVEL_FREESTYLE::7::abc" becomes load_model_freestyle(7, "abc"), while an
                // image field of "0" stays unquoted and reaches the page as the number 0. A
                // message with fewer than three fields throws ArrayIndexOutOfBoundsException.
                String[] levelStr = cm.message().split("::");
                String levelId = levelStr[1];
                String image = levelStr[2];
                    if (!image.equals("0")) {
                        image = "\"" + image + "\"";
                    }
                webViewPaint.loadUrl("javascript:load_model_freestyle("+ levelId + ", " + image + ")");
            }

            if (cm.message().toLowerCase().contains("START_COUNTER::".toLowerCase())) {
                webView.bringToFront();
                adLayout.bringToFront();
            }

            if (cm.message().toLowerCase().contains("COUNTER::PLAY_BEEP".toLowerCase())) {
                if (playSound) {soundBeep.start();}
            }

            // Clearing loadingLevel here lets the status page request the next level.
            if (cm.message().toLowerCase().contains("OPEN_COLORPAINT::".toLowerCase())) {
                webViewPaint.bringToFront();
                adLayout.bringToFront();
                loadingLevel = false;
            }

            if (cm.message().toLowerCase().contains("PAINT_LOAD_FREESTYLE::".toLowerCase())) {
                webViewPaint.bringToFront();
                adLayout.bringToFront();
            }

            if (cm.message().toLowerCase().contains("PAINT::RESET".toLowerCase())) {
                webViewPaint.loadUrl("javascript:reset_levels_freestyle()");
            }

                if (cm.message().toLowerCase().contains("ADS_VIDEO::".toLowerCase())) {
                    // The unlock itself only happens in onRewarded, after the video has been
                    // watched.
                    reward = Reward.UNLOCK_LEVEL;
                    displayRewardedAd();
                }

            return true;
            }
        });
    }

    private void screenPaintManager(){
        webViewPaint.setWebChromeClient(new WebChromeClient() {


            public boolean onConsoleMessage(ConsoleMessage cm) {
             Log.d("WebView--", cm.message() + " -- From line "
             + cm.lineNumber() + " of "
             + cm.sourceId() );

             // These tags contain a space after "::", unlike the BACK_HOME and other GAME STATUS
             // tags below.
             if (cm.message().toLowerCase().contains("GAME STATUS:: COLOR WRONG!".toLowerCase())) {
                 if (vibrateDevice) {vibrate();}
             }

            if (cm.message().toLowerCase().contains("GAME STATUS:: YOU WON!".toLowerCase())) {
                    // "GAME STATUS:: YOU WON!::3::2" splits into ["GAME STATUS"," YOU
                    // WON!","3","2"], so level 3 with 2 stars is saved by the home page and shown
                    // by the status page.
                    String[] levelStr = cm.message().split("::");
                    String level = levelStr[2];
                    String stars = levelStr[3];
                    webView.loadUrl("javascript:saveScore(" + level + ", " + stars +")");
                    webViewStatus.loadUrl("javascript:setStatusWon(" + level + ", " + stars +")");
                    if (playSound) {soundWon.start();}
                }

            if (cm.message().toLowerCase().contains("GAME STATUS:: YOU LOST!".toLowerCase())) {
                // Uses the same field layout as the win message, with the level at index 2.
                String[] levelStr = cm.message().split("::");
                String level = levelStr[2];
                webViewStatus.loadUrl("javascript:setStatusLost(" + level + ")");
                if (playSound) {soundLost.start();}
            }

             if (cm.message().toLowerCase().contains("GAME STATUS::BACK_HOME".toLowerCase())) {
                 // No interstitial is shown straight after a rewarded video; a new video is then
                 // requested either way.
                 if (!isPlayingRewarded) {
                     showInterstitial();
                 }
                 webView.bringToFront();
                 adLayout.bringToFront();
                 loadRewardedVideoAd();
             }

             if (cm.message().toLowerCase().contains("GAME STATUS::SHOW_LIKEAPP_POPUP".toLowerCase())) {
                 likeAppAlert();
             }

             if (cm.message().toLowerCase().contains("PAINT_LOAD_FREESTYLE::".toLowerCase())) {
                 webViewPaint.bringToFront();
                 adLayout.bringToFront();
             }

             if (cm.message().toLowerCase().contains("GAME STATUS::LOAD_FREESTYLE_ADS".toLowerCase())) {
                 // Saving a freestyle image goes through the rewarded flow, and displayRewardedAd
                 // falls back to an interstitial when no video is loaded.
                 reward = Reward.SAVE_IMAGE_FREESTYLE;
                 displayRewardedAd();
             }

            if (cm.message().toLowerCase().contains("GAME STATUS::SAVE_FREESTYLE_IMAGE::".toLowerCase())) {
                // "GAME STATUS::SAVE_FREESTYLE_IMAGE::7::abc" becomes saveImageLevel(7, "abc") on
                // the home page; here the image is always quoted, unlike the load path.
                String[] levelStr = cm.message().split("::");
                String levelId = levelStr[2];
                String image = "\"" + levelStr[3] + "\"";
                webView.loadUrl("javascript:saveImageLevel(" + levelId + ", " + image +")");
            }

                return true;
            }
        });
    }

    private void screenStatusManager(){
        webViewStatus.setWebChromeClient(new WebChromeClient() {

            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("WebView--", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId() );

                if (cm.message().toLowerCase().contains("STATUS::OPEN_STATUS".toLowerCase())){
                    // Circular reveal needs API 21, so older devices just raise the screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        int cx = webView.getRight();
                        int cy = webView.getBottom();

                        // get starting radius of animation
                        int startRadius = 0;
                        // get final radius animation
                        int finalRadius = (int)Math.hypot(
                                webView.getWidth(), webView.getHeight());
                        // reveal the status screen from the bottom-right corner
                        ViewAnimationUtils.createCircularReveal(
                                webViewStatus, cx, cy, startRadius, finalRadius).start();
                    }
                    webViewStatus.bringToFront();
                    // Only this screen's visibility is changed in this class; the other WebViews
                    // are only ever covered.
                    webViewStatus.setVisibility(View.VISIBLE);
                    adLayout.bringToFront();
                }

                if (cm.message().toLowerCase().contains("STATUS::BACK_HOME".toLowerCase())) {
                    if (!isPlayingRewarded) {
                        showInterstitial();
                    }
                    webView.bringToFront();
                    adLayout.bringToFront();
                    loadRewardedVideoAd();
                }

                if (cm.message().toLowerCase().contains("STATUS::LOAD_LEVEL".toLowerCase())) {
                    // "STATUS::LOAD_LEVEL::4" runs showModal(4) on the home page, after a
                    // garbage-collection hint; further requests are dropped until OPEN_COLORPAINT
                    // clears the guard.
                    if (!loadingLevel) {
                        freeMemory();
                        loadingLevel = true;
                        String[] levelStr = cm.message().split("::");
                        String level = levelStr[2];
                        webView.loadUrl("javascript:showModal(" + level + ")");
                    }
                }

                if (cm.message().toLowerCase().contains("STATUS::LOAD_ADS_CONTINUE".toLowerCase())) {
                    // After the video, onRewarded brings the paint screen back so the level can go
                    // on.
                    reward = Reward.CONTINUE_LEVEL;
                    displayRewardedAd();
                }

                if (cm.message().toLowerCase().contains("PAINT_LOAD_LEVEL::".toLowerCase())) {
                    webViewPaint.bringToFront();
                    adLayout.bringToFront();
                }

                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_main);

        // setFlags takes the flag and its mask, so only hardware acceleration is changed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        hideNavigationBar();

        loadingLevel = false;
        vibrateDevice = true;

        loadingPanel = findViewById(R.id.loadingPanel);
        loadingCicle = findViewById(R.id.loadingCiclePanel);
        // The overlays are kept above the WebViews until the home page's onPageFinished hides
        // them.
        loadingPanel.bringToFront();
        loadingCicle.bringToFront();

        // Each player is prepared and ready for start(); one is reused for every play of its
        // sound.
        soundBeep = MediaPlayer.create(getApplicationContext(), R.raw.beep_sound);
        soundWon = MediaPlayer.create(getApplicationContext(), R.raw.win_sound);
        soundLost = MediaPlayer.create(getApplicationContext(), R.raw.lost_sound);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, getString(R.string.admob_id_app));

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        // Defined in res/values/strings.xml
        mInterstitialAd.setAdUnitId(getString(R.string.admob_id_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addTestDevice("5EABA6A212E0053D22E719237CD9F214")
                .build());


        // Reloading once the ad closes keeps an interstitial ready for the next back-home message.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("5EABA6A212E0053D22E719237CD9F214")
                        .build());
            }
        });

        adLayout = findViewById(R.id.adLayout);
        adLayout2 = findViewById(R.id.adLayout2);
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5EABA6A212E0053D22E719237CD9F214")
                .build();
        mAdView.loadAd(adRequest);
        mAdView.bringToFront();

        // The activity itself receives the rewarded-video callbacks defined above.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();
        vibrator = (Vibrator)this.getSystemService(MainActivity.VIBRATOR_SERVICE);
        webView = findViewById(R.id.webView);
        webViewStatus = findViewById(R.id.webViewStatus);
        webViewPaint = findViewById(R.id.webViewPaint);
        webViewSettings = findViewById(R.id.webViewSettings);
        // The paint view draws on a hardware layer from KitKat onwards and on a software layer
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewPaint.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // For older APIs
            webViewPaint.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        freeMemory();

        webView.setLongClickable(false);
        // Consuming the long click stops text selection and context menus in these pages; the
        // paint view does not get this.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webViewStatus.setLongClickable(false);
            webViewStatus.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webViewSettings.setLongClickable(false);
            webViewSettings.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webViewPaint.setVerticalScrollBarEnabled(false);
            webViewPaint.setHorizontalScrollBarEnabled(false);
            // JavaScript is required for both the console-message tags and the javascript: URLs
            // used throughout.
            webView.getSettings().setJavaScriptEnabled(true);
            webViewStatus.getSettings().setJavaScriptEnabled(true);
            webViewSettings.getSettings().setJavaScriptEnabled(true);
            webViewPaint.getSettings().setJavaScriptEnabled(true);
            webViewPaint.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setDomStorageEnabled(true);
            webViewPaint.getSettings().setDomStorageEnabled(true);
            webViewSettings.getSettings().setDomStorageEnabled(true);
            // Home-page scripts can reach this object as window.Android; it is given the home,
            // paint and status WebViews.
            webView.addJavascriptInterface(new WebAppInterface(this, webView, webViewPaint, webViewStatus), "Android");
            AdRequest adRequest2 = new AdRequest.Builder()
                    .addTestDevice("5EABA6A212E0053D22E719237CD9F214")
                    .build();
            mAdView2.loadAd(adRequest2);

        webView.loadUrl("file:android_asset/" + "main_game.html");
        // Once the home page has finished loading, it is raised with the banner and the loading
        // overlays are removed.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.bringToFront();
                adLayout.bringToFront();
                loadingPanel.setVisibility(View.GONE);
                loadingCicle.setVisibility(View.GONE);
            }
        });

        // The paint page is loaded with a fixed fragment that its script reads.
        webViewPaint.loadUrl("file:android_asset/" + "index.html#local:newimage02");
        webViewStatus.loadUrl("file:android_asset/" + "status_game.html");
        webViewSettings.loadUrl("file:android_asset/" + "settings.html");

        // Registers the console handlers that route messages between the four pages.
        screenHomeManager();
        screenPaintManager();
        screenStatusManager();
        screenSettingsManager();
    }
}
