// Stand-in for Google Maps' GoogleMapOptions: keeps the one option the app sets.
package com.google.android.gms.maps;

public final class GoogleMapOptions {

	private boolean zOrderOnTop;

	public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
		this.zOrderOnTop = zOrderOnTop;
		return this;
	}
}
