// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API). Draws no map:
// it keeps the markers and the camera, and its SupportMapFragment shows them as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final SupportMapFragment fragment;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate camera;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		fragment.showMap();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		fragment.showMap();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public CameraUpdate getCamera() {
		return camera;
	}
}
