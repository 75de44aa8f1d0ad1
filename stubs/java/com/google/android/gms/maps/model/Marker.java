// Stand-in for Google Maps' Marker: a marker the stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public int getIconResource() {
		return options.icon == null ? 0 : options.icon.resourceId;
	}
}
