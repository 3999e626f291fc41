package com.google.ads.mediation.admob;

/** Stand-in for the AdMob mediation adapter: only the class, which names the extras' network. */
public class AdMobAdapter {
}
