/*
 * Exposes methods that JavaScript in a WebView can call to drive the app. It loads levels into the
 * paint WebView and brings that view to the front, and it saves and reads a favorites string in
 * private SharedPreferences. It also starts MainActivity for a chosen game, opens the store's
 * developer page and shows toasts. Every method works through the context and views given to the
 * constructor.
 */
package com.apps.alphatech.mscolorgame;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * Javascript interface for a WebView.
 */
public class WebAppInterface {
    /**
     * Used for preferences, intents and toasts, and openGame casts it to Activity, so it must be
     * one when openGame is called.
     */
    Context mContext;
    WebView webView, webViewPaint, webViewStatus;


    /** Instantiate the interface and set the context */
    WebAppInterface(Context c, WebView wv, WebView wp, WebView wt) {
        mContext = c;
        webView = wv;
        webViewPaint = wp;
        webViewStatus = wt;
    }

    public Context getContext()
    {
        return mContext;
    }

    @JavascriptInterface
    public void loadLevel(final int level) {
        // Bridge calls arrive on a background thread, and a WebView only takes calls on the UI
        // thread.
        webViewPaint.post(new Runnable() {
            @Override
            public void run() {
                // The level int is concatenated into the script, so level 3 runs load_model(3) and
                // then load_template(3), issued in that order.
                webViewPaint.loadUrl("javascript:load_model("+level+")");
                webViewPaint.loadUrl("javascript:load_template("+level+")");
            }
        });
    }

    @JavascriptInterface
    public void openPaint() {
        webViewPaint.post(new Runnable() {
            @Override
            public void run() {
                // Reorders the view within its parent so it draws above its siblings.
                webViewPaint.bringToFront();
            }
        });
    }

    @JavascriptInterface
    public void saveFavorites(String s) {
        // The file and key must match getFavoritesData. Passing null removes the key, so the next
        // read returns "[]".
        SharedPreferences sp = mContext.getSharedPreferences("label", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("favorite_games", s);
        // commit writes before returning, so a getFavoritesData call right after this one sees the
        // new value.
        editor.commit();
    }

    @JavascriptInterface
    public String getFavoritesData() {
        SharedPreferences sp = mContext.getSharedPreferences("label", Context.MODE_PRIVATE);
        // Returns "[]" when nothing has been saved yet.
        return sp.getString("favorite_games", "[]");
    }

    @JavascriptInterface
    public void openGame(String gameId, String gameUrl, boolean isFavs) {
        Log.d("OpenGame",gameUrl);
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("URL_SERVER", gameUrl);
        intent.putExtra("GAME_ID", gameId);
        intent.putExtra("IS_FAVORITE", isFavs);

        ((Activity)mContext).startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void moreApps() {
        String developerId = "Example+Developer";
        Uri uri = Uri.parse("market://developer?id=" + developerId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market scheme, so the same developer page is opened
            // as a web URL instead.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id="
                            + developerId)));
        }
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

}
