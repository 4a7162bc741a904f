/*
 * Shows a web page of page content inside a fragment. onCreateView inflates the layout, shows the
 * host activity's action bar, enables JavaScript on the WebView and loads a URL built from the
 * payment_url string resource. A WebViewClient ties a progress dialog to the load: it opens one
 * when a page starts and closes it when the page finishes. The shared progrDialog field records
 * whether a dialog is open.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutUsFragment extends Fragment{
	
	/**
	 * Null while no load is in progress. onPageStarted checks it so that repeated page starts open
	 * only one dialog.
	 */
	ProgressDialog progrDialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about_us,
				container, false);
		((MainActivity) getActivity()).getSupportActionBar().show();
		PreferenceManager.getDefaultSharedPreferences(getActivity());
		WebView webView = (WebView)rootView.findViewById(R.id.about_us_text);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.loadUrl(getResources().getString(R.string.payment_url)+"/AnjaliMobileApi/GetPageContent?PageName=About%20Us");
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progrDialog == null) {
					progrDialog = new ProgressDialog(getActivity());

					progrDialog.setMessage("Loading...");
					progrDialog.show();
				}

			}

			// Dismisses only a dialog that is still showing; any exception from this check is
			// printed rather than thrown out of the callback.
			public void onPageFinished(WebView view, String url) {
				try {
					if (progrDialog.isShowing()) {
						progrDialog.dismiss();
						// Resetting to null lets the next page start create a fresh dialog.
						progrDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		});

		return rootView;
	}

}
