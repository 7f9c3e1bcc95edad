package com.dranonix.katacintaromantis;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Application class named in the manifest. The list screens load an interstitial ad through it.
 */
public class QuoteApplication extends Application {

	InterstitialAd interstitial;

	// Loads a new interstitial ad
	public void loadInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
