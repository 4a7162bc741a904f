package com.zaldetec.anjalijewellers;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The cart. Shows CartFragment, which hands on to ShipAndBillFragment and CheckOutFragment in the
 * same container.
 */
public class CartActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new CartFragment())
					.commit();
		}
	}
}
