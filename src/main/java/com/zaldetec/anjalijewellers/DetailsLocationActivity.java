/*
 * Shows one store's name and address and, when Google Play Services are available, centres a map
 * on the store with a marker. onCreate reads the coordinates, name and address from intent extras.
 * If the availability check fails, it shows the library's error dialog and leaves the map alone.
 * The Up button finishes the activity.
 */
package com.zaldetec.anjalijewellers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DetailsLocationActivity extends ActionBarActivity {

	 GoogleMap googleMap;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_location);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Bundle.getDouble returns 0.0 for a key the sender did not set, so a missing coordinate
		// places the marker at that value.
		double latttude= getIntent().getExtras().getDouble("lattitude");
		double longitude= getIntent().getExtras().getDouble("longitude");
		String name= getIntent().getExtras().getString("name");
		String address= getIntent().getExtras().getString("address");
		
		TextView storeName=(TextView)findViewById(R.id.store_name);
		TextView storeAddress=(TextView)findViewById(R.id.store_address);
		
		storeName.setText(name);
		storeAddress.setText(address);
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if (status!= ConnectionResult.SUCCESS) { // Google Play Services are 
           // not available

             int requestCode = 10;
             // The request code 10 identifies the resolution the error dialog may start for the
             // user.
             Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
             dialog.show();

        } else { // Google Play Services are available
        	Log.v("entered","in success");
        	googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap(); 
    		LatLng storePosition = new LatLng(latttude,longitude);
    		googleMap.addMarker(new MarkerOptions().position(storePosition).title(name));
    		// Zoom level 15 frames the streets around the store, with the marker at the centre.
    		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(storePosition, 15));
        }
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.details_location, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		boolean isFunDone;
		int id = item.getItemId();
		// Up is handled here by finishing, and returning true marks the item as consumed.
		if (id == android.R.id.home) {

			finish();
			isFunDone= true;
		} else {
			isFunDone= super.onOptionsItemSelected(item);
		}
		return isFunDone;
	}
		
	
}
