package com.zaldetec.anjalijewellers.Util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of the url given to execute. onPostExecute gets the response body, or null when the
 * request failed or the status was not 2xx. Callers override onPostExecute.
 */
public class GetUrl extends AsyncTask<String, Void, String> {

	private Context context;

	public GetUrl(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			return readBody(connection);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
	}

	/**
	 * Reads the body of a 2xx response as UTF-8; null for any other status.
	 */
	static String readBody(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
