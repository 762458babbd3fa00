// Stand-in for the Google Maps renderer (not served): a marker on the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	/** The marker's icon, or null for the default pin. */
	public Bitmap getIcon() {
		return options.icon == null ? null : options.icon.bitmap;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
