/*
 * Shows a screen where a card number is typed across two fields. resetFunc clears both fields and
 * the error label, and validateFunc joins the fields and shows a hint when the result is empty.
 * Their View parameter matches the signature Android uses for click handlers named in a layout.
 * The action bar's up arrow opens MainActivity with the "NewHomePage" type extra.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetec.anjalijewellers.Model.Product;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardAuthenticationActivity extends ActionBarActivity {
	
	SharedPreferences preferences;
	ArrayList<Product> cartList;
	JSONObject shippingJson, object;
	EditText card1, card2;
	TextView errMsg;
	Button valid,rst;
	ProgressDialog pdia;
	String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_authentication);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		
		// action bar
		android.support.v7.app.ActionBar actionbar = getSupportActionBar();
		// The up arrow enabled below sends android.R.id.home, which onOptionsItemSelected handles.
		actionbar.setTitle("Card Authetication");
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		card1 = (EditText) findViewById(R.id.cardNo1);
		card2 = (EditText) findViewById(R.id.cardNo2);
		
		errMsg = (TextView) findViewById(R.id.textError);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.card_authentication, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Instead of finishing this screen, a new MainActivity is started with a Type extra, and
		// the call still falls through to the superclass handler.
		case android.R.id.home:
			Intent restart = new Intent(CardAuthenticationActivity.this, MainActivity.class);
			restart.putExtra("Type", "NewHomePage");
			startActivity(restart);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void resetFunc( View v ) {
		card1.setText("");
		card2.setText("");
		errMsg.setText("");
	}
	
	public void validateFunc( View v ) {
		
		// The halves are simply concatenated, so "123" and "456" give "123456". The string is
		// empty only when both fields are empty, so a single filled field passes the check below.
		cardNo = card1.getText().toString() + card2.getText().toString();
		
		if ( cardNo.isEmpty() ) {
			errMsg.setText("Please enter the first 6(six) digits of your preferred card.");
		}
		
	}

}
