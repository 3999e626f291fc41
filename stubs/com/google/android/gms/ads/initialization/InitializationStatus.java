package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads SDK's initialization status: no ad service is behind it. */
public class InitializationStatus {
}
