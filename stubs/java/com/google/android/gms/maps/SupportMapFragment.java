// Stand-in for the Google Maps renderer (not served): a support fragment whose view is a plain
// placeholder and whose map is the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View placeholder = new View(getActivity());
		placeholder.setBackgroundColor(Color.rgb(0xA5, 0xD6, 0xA7));
		return placeholder;
	}

	/**
	 * Never null, unlike the real getMap.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
