// Stand-in for Google Maps' SupportMapFragment (the map renderer and Play services cannot run
// here): the layouts host it, it shows a plain area, and getMap() hands the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		return new SupportMapFragment();
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap();
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
		return view;
	}
}
