// Stand-in for Google Mobile Ads (not served; no ad network here): only what the app calls.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
}
