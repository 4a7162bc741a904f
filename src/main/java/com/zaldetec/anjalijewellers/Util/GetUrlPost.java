package com.zaldetec.anjalijewellers.Util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST of the JSON body to the url given to execute. onPostExecute gets the response body,
 * or null when the request failed or the status was not 2xx. Callers override onPostExecute.
 */
public class GetUrlPost extends AsyncTask<String, Void, String> {

	private Context context;
	private String body;

	public GetUrlPost(Context context, String body) {
		this.context = context;
		this.body = body;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return GetUrl.readBody(connection);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
