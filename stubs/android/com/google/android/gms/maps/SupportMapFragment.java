/*
 * Stand-in for Google Maps v2 (not served by any registry here): a support-library fragment whose
 * view is an empty frame and whose map is a GoogleMap stand-in over that frame.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private FrameLayout mapView;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getMap();
		return mapView;
	}

	/**
	 * Never gives null here, unlike the real getMap, which gives null until the fragment's view is
	 * ready.
	 */
	public GoogleMap getMap() {
		if (map == null) {
			mapView = new FrameLayout(getActivity());
			map = new GoogleMap(mapView);
		}
		return map;
	}
}
