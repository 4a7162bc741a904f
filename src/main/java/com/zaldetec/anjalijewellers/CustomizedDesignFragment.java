package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Upload a Design": the user picks a picture of the design they want made, adds a note and sends
 * it with their name, email and mobile. The backend's message is shown as a toast.
 */
public class CustomizedDesignFragment extends Fragment {

	static final int PICK_IMAGE = 1;

	EditText name, email, mobile, note;
	ImageView preview;
	// The picked picture as read from its Uri; null until one is picked.
	byte[] imageBytes;
	ProgressDialog pdia;

	public CustomizedDesignFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_customized_design, container, false);
		((MainActivity) getActivity()).getSupportActionBar().show();

		preview = (ImageView) rootView.findViewById(R.id.design_preview);
		name = (EditText) rootView.findViewById(R.id.design_name);
		email = (EditText) rootView.findViewById(R.id.design_email);
		mobile = (EditText) rootView.findViewById(R.id.design_mobile);
		note = (EditText) rootView.findViewById(R.id.design_note);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		name.setText(prefs.getString("FullName_SP", ""));
		email.setText(prefs.getString("User_Email1_SP", ""));
		mobile.setText(prefs.getString("Mobile1_SP", ""));

		Button pick = (Button) rootView.findViewById(R.id.design_pick_btn);
		pick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});

		Button send = (Button) rootView.findViewById(R.id.design_send_btn);
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendDesign();
			}
		});

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(uri);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				imageBytes = out.toByteArray();
				preview.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts {"DesignData":{Name, Email, Mobile, Note, Image}} with the picture as base64 ("" when
	 * none was picked).
	 */
	protected void sendDesign() {
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		if (cd.isConnectingToInternet()) {
			JSONObject key = new JSONObject();
			JSONObject designData = new JSONObject();
			try {
				designData.put("Name", name.getText().toString());
				designData.put("Email", email.getText().toString());
				designData.put("Mobile", mobile.getText().toString());
				designData.put("Note", note.getText().toString());
				designData.put("Image", imageBytes == null ? ""
						: Base64.encodeToString(imageBytes, Base64.NO_WRAP));
				key.put("DesignData", designData);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			pdia = AnjaliLoader.ctor(getActivity());
			pdia.show();

			new GetUrlPost(getActivity(), key.toString()) {
				@Override
				protected void onPostExecute(String result) {
					pdia.dismiss();
					if (result != null) {
						try {
							JSONObject uploadResult = new JSONObject(result)
									.getJSONObject("UploadDesignResult");
							Toast.makeText(getActivity(), uploadResult.getString("Message"),
									Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity(), "Error occured please try again",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute(getResources().getString(R.string.rest_url) + "/Product.svc/UploadDesign");
		} else {
			Toast.makeText(getActivity(), "Please Connect to Internet", Toast.LENGTH_LONG).show();
		}
	}
}
