package com.zaldetec.anjalijewellers;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The jewellery filter. Starts with MetalFilterFragment, which opens ProductFilterFragment in the
 * same container. Callers send "FilterType" "Metal" or nothing; both start the same way.
 */
public class FilterActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.filter_container, new MetalFilterFragment())
					.commit();
		}
	}
}
