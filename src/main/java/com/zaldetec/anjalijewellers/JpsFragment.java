/*
 * Fragment that records a "JPS" analytics hit and shows a server page for the Jewell Plus Scheme
 * in a JavaScript-enabled WebView inside MainActivity. A WebViewClient shows a Loading dialog when
 * a page starts and dismisses it when the page finishes; the progrDialog field is null whenever no
 * dialog is open, so overlapping page starts create only one dialog.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldetec.anjalijewellers.Util.Analytics;

public class JpsFragment extends Fragment {

	ProgressDialog progrDialog;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		
		Analytics analytics = new Analytics();
		analytics.sendHits(getActivity(), "JPS");
		
		View rootView = inflater.inflate(R.layout.fragment_jps, container,

				false);

		((MainActivity) getActivity()).getSupportActionBar().show();

		WebView webView = (WebView) rootView.findViewById(R.id.jps_text);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// The page name is already URL-encoded, with %20 for spaces, and is appended to the
		// payment_url string resource.
		webView.loadUrl(getResources().getString(R.string.payment_url)
				+ "/AnjaliMobileApi/GetPageContent?PageName=Jewell%20Plus%20Scheme");

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (progrDialog == null) {

					progrDialog = new ProgressDialog(getActivity());

					progrDialog.setMessage("Loading...");

					progrDialog.show();

				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				try {
					if (progrDialog.isShowing()) {

						progrDialog.dismiss();

						// Clearing the field lets a later page start, such as a followed link,
						// open a new dialog.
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
