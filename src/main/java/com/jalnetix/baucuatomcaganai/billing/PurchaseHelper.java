/*
 * Holds a process-wide pro-version flag in a static field behind two static accessors, beside
 * product-id and key constants.
 */
package com.jalnetix.baucuatomcaganai.billing;

public class PurchaseHelper {
	/**
	 * Starts false on each class load and is not stored anywhere by this class.
	 */
	private static boolean staticIsProVersion = false;
	public static final String SKU_PRO_VERSION = "pro_version";
	
	public static final String BASE_64_ENCODE_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"  ;
	
	/**
	 * @return the isFullVersion
	 */
	public static boolean getIsProVersion() {
		return staticIsProVersion;
	}

	/**
	 * @param isFullVersion the isFullVersion to set
	 */
	public static void setIsProVersion(boolean isFullVersion) {
		staticIsProVersion = isFullVersion;
	}
}
