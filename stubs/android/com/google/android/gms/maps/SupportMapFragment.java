// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API for the
// support library). Its view is a TextView listing the map's marker titles and camera position.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap(this);
	private TextView text;

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(inflater.getContext());
		text.setBackgroundColor(Color.rgb(0xD8, 0xE8, 0xD0));
		text.setTextColor(Color.rgb(0x20, 0x30, 0x20));
		text.setPadding(24, 24, 24, 24);
		showMap();
		return text;
	}

	void showMap() {
		if (text == null) {
			return;
		}
		StringBuilder s = new StringBuilder("Map");
		for (Marker marker : map.getMarkers()) {
			s.append("\nMarker: ").append(marker.getTitle()).append(" ").append(marker.getPosition());
		}
		CameraUpdate camera = map.getCamera();
		if (camera != null) {
			s.append("\nCamera: ").append(camera.getTarget()).append(" zoom ").append(camera.getZoom());
		}
		text.setText(s);
	}
}
