// Stand-in for Crashlytics (a crash-report service, not reachable here): start does nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

	private Crashlytics() {
	}

	public static void start(Context context) {
	}
}
