package com.jalnetix.baucuatomcaganai;

/**
 * App-wide switches read by GameActivity.
 */
public class info {
	// 1 offers the rate-the-app popup when the money runs out.
	public static int offerRateApp = 1;
	// An interstitial shows after every this many settled rounds.
	public static int fullads = 3;
}
