package com.apps.alphatech.mscolorgame;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Keeps every URL a WebView was asked to load, since the tests check the order of javascript: calls.
 */
@Implements(WebView.class)
public class ShadowLoggingWebView extends ShadowWebView {
    final List<String> loadedUrls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // As on a device, a WebView refuses calls from any thread but the one that made it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("WebView.loadUrl called on " + Thread.currentThread().getName());
        }
        loadedUrls.add(url);
        super.loadUrl(url);
    }
}
