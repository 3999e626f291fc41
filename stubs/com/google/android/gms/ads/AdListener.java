package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's ad callbacks, empty by default. */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
