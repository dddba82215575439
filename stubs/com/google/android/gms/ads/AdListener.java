// Stand-in for Google Mobile Ads (no ad service here): what an interstitial reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
}
