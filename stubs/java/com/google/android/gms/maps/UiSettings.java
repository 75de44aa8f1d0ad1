// Stand-in for Google Maps' UiSettings: keeps the switches the app sets; there is no map to obey them.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean allGesturesEnabled, myLocationButtonEnabled;

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
