// Stand-in for Google Mobile Ads (served by no registry here): the callbacks of an AdView.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called when the user tapped the ad and left the app for it. */
	public void onAdLeftApplication() {
	}
}
