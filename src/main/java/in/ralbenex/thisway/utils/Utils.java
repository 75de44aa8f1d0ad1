/*
 * Reports whether the running Android API level is at least Honeycomb, or above Ice Cream Sandwich
 * MR1.
 */
package in.ralbenex.thisway.utils;

import android.os.Build;

public class Utils {

	public static boolean isAboveHoneyComb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isAboveIceCreamSandwich() {
		// Strictly greater, so a device on ICE_CREAM_SANDWICH_MR1 itself gets false.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}
	
}
