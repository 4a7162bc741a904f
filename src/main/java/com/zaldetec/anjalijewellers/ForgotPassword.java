/*
 * Handles a password-reset request for a user identified by email or phone number. The reset
 * button first checks that the field is not empty. resetPassword then, when a connection is
 * reported, sorts the input into an email or a mobile value, posts it as JSON to the
 * User.svc/ForgotPassword endpoint and shows the server's message. Two text links lead to the
 * guest home page and the login screen.
 */
package com.zaldetec.anjalijewellers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity {

	EditText et_email;
	Button bt_resetPassword;
	TextView tv_continueGuest, tv_backToLogin;
	ProgressDialog pdia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// The action bar is hidden, so this screen has no title or Up button.
		getActionBar().hide();
		et_email =(EditText)findViewById(R.id.etEmailId);
		bt_resetPassword=(Button)findViewById(R.id.bt_resetPassword);
		tv_continueGuest=(TextView)findViewById(R.id.tvContinueGuest);
		tv_backToLogin=(TextView)findViewById(R.id.tvBackToLoginPage);
		bt_resetPassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Only emptiness is checked here; whether the input is an email or a phone number
				// is decided later in resetPassword.
				if(validation()){
					resetPassword();					
				}
			}
			
		});
		tv_continueGuest.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ForgotPassword.this, MainActivity.class);
				i.putExtra("Type", "NewHomePage");
				startActivity(i);
				
			}
			
		});
		tv_backToLogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ForgotPassword.this, LoginAndSignUpRequest.class);
				startActivity(i);
				
			}
			
		});
	}

	/**
	 * Matches the view's text against Patterns.EMAIL_ADDRESS; on a mismatch the hint colour turns
	 * "#940503" and false is returned. The view must be an EditText or the cast throws.
	 */
	public boolean emailValidation(View v){
	  	  boolean Check_Flag;
	  	  
	  		  EditText email1 = (EditText) v;
	  		   String text = email1.getText().toString() ;
	  		   
	  		  if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
	  		      Check_Flag=true ;
	  		  }else{
	  			  email1.setHintTextColor(Color.parseColor("#940503"));
	  			  Check_Flag=false;}
	  		
	  	  return Check_Flag ;
	    }
	    
	    public boolean validation(){
	   	 boolean Check_flag ;
	   	 // Only an exactly empty string fails, so spaces alone pass. The dialog's negative button
	   	 // has an empty label.
	   	 if(et_email.getText().toString().equals(""))
	   	 {
	   		 new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_DARK).setIcon(android.R.drawable.ic_dialog_alert).setTitle(null).setMessage("Email Id/Phone Number field is empty").setPositiveButton("OK", null).setNegativeButton("", null).show();
	   		 Check_flag=false ;
	   	 }else{
	   		Check_flag=true ;  
	   	 }
	     return Check_flag ;   
	    
	    }

	    private void resetPassword() {
	      	 ConnectionDetector conn=new ConnectionDetector(this);
	     	
	     	if(conn.isConnectingToInternet())
	     	{
	     		String User_Email1 ="", Mobile1 = "";
	     		 // Text that matches the email pattern goes to User_Email1 and anything else goes
	     		 // to Mobile1, so exactly one is non-empty; for example, "12345" gives Mobile1
	     		 // "12345" and User_Email1 "".
	     		 if(emailValidation(et_email)){
	     			 User_Email1 = et_email.getText().toString();
	     		 }else{
	     			 Mobile1 = et_email.getText().toString();
	     		 }
	     		 
	     		 System.out.println("email and mobile ---->>>>>>"+User_Email1+Mobile1);
	        	 
	        	// The body is {"ForgotPass":{"User_Email1":...,"Mobile1":...}}.
	        	JSONObject key=new JSONObject();
	        	JSONObject ForgotPass=new JSONObject();
	        	
	        	try {
	        		ForgotPass.put("User_Email1", User_Email1);
	        		ForgotPass.put("Mobile1", Mobile1);
	        		
					key.put("ForgotPass", ForgotPass);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	
	        	System.out.println("Key Value---->>>>>>"+key.toString());
	        	// A new dialog is made on each press that gets past validation and the connection
	        	// check.
	        	pdia = new ProgressDialog(this);
				  pdia.setMessage("Loading...");
				  // The dialog cannot be cancelled. It is dismissed in the two code branches of the
				  // result handler and when the answer cannot be read.
				  pdia.setCancelable(false);
				  pdia.show();
	        	
	            GetUrlPost post= new GetUrlPost(ForgotPassword.this,key.toString())
	            {
					@Override
					public void onPostExecute(String result) {
						System.out.println(result);
						 try {
							// Expects {"ForgotPasswordResult":{"Code":...,"Message":...}}; a null
							// result raises NullPointerException, which is caught with the JSON
							// errors.
							JSONObject data = new JSONObject(result);
							data=data.getJSONObject("ForgotPasswordResult");
							
							 Integer code=data.getInt("Code");
							 String message = data.getString("Message");
							 // Only code 123 opens the login screen; every code shows the server's
							 // Message as a toast.
							 if(code == 123){
								 Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
								 Intent intent = new Intent(ForgotPassword.this, LoginAndSignUpRequest.class);
								 startActivity(intent);
								 pdia.dismiss();
							}else{
								 pdia.dismiss();
								 Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
							 }
							
						} catch (JSONException | NullPointerException e) {
							e.printStackTrace();
							pdia.dismiss();
							Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
						}
					
					}
	        
	         };
	            // The endpoint is the rest_url resource with "User.svc/ForgotPassword" appended.
	            post.execute(getResources().getString(R.string.rest_url)+"User.svc/ForgotPassword");  
	    	   }
	    	
	    	else
	    	{
	    		// With no connection nothing is sent and no dialog is shown.
	    		Toast.makeText(getApplicationContext(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
	    	
	    	}
		
	}
	    

}
