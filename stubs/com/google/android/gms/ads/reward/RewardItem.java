// Stand-in for Google Mobile Ads (no ad service here): what a watched video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {}
