/*
 * Shows a payment page in a WebView with JavaScript enabled, loading the URL from the launching
 * intent's url extra and showing a Loading dialog while pages load. The action bar's up button and
 * the back key both leave by starting MainActivity with Type set to NewHomePage.
 */
package com.zaldetec.anjalijewellers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldetec.anjalijewellers.Util.Analytics;

@SuppressLint("SetJavaScriptEnabled")
public class PaymentActivity extends ActionBarActivity {

	ProgressDialog pdia,progrDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The analytics hit is sent under the screen name Payment, before super.onCreate.
		Analytics an = new Analytics();
		an.sendHits(PaymentActivity.this, "Payment");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		/* Action Bar Start= */
		ActionBar ab = getSupportActionBar();
		ab.setTitle("Make Payment");
		ab.setDisplayHomeAsUpEnabled(true);
		/* Action Bar End */

		/* Getting the Url from the intent */
		String url = getIntent().getStringExtra("url");
		Log.v("url", url);
		WebView webView = (WebView) findViewById(R.id.payment_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// This plain client is replaced right after loadUrl by the one below, which adds the
		// dialog handling.
		webView.setWebViewClient(new WebViewClient());

		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The null check keeps a single dialog when a redirect starts a new page before
				// the previous one has finished.
				if (progrDialog == null) {
					progrDialog = new ProgressDialog(PaymentActivity.this);
					progrDialog.setMessage("Loading...");
					progrDialog.show();
				}
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				// If a finish arrives while no dialog exists, the resulting exception is caught
				// and ignored.
				try {
					if (progrDialog.isShowing()) {
						progrDialog.dismiss();
						progrDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.payment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// After MainActivity is started, the method still returns the default handler's
			// result.
			Intent mainPage = new Intent(PaymentActivity.this,
					MainActivity.class);
			mainPage.putExtra("Type", "NewHomePage");
			startActivity(mainPage);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		Intent mainPage = new Intent(PaymentActivity.this, MainActivity.class);
		mainPage.putExtra("Type", "NewHomePage");
		startActivity(mainPage);
	}
}
