/*
 * Takes the details for a gift voucher, checks the card's first six digits with the server, and
 * then creates the voucher and opens payment. onCreateView fills the sender fields from default
 * preferences, and profileResult fetches the shipping address into the sender address field. A
 * submit click builds the request JSON, runs a fixed chain of field checks and, if online, shows a
 * card popup. A BIN match in that popup calls paymentPage, which posts the JSON kept in
 * finalJsonObject and starts PaymentActivity with the returned voucher id. The pdia field is
 * shared and replaced by each request that shows a dialog.
 */
package com.zaldetec.anjalijewellers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldetec.anjalijewellers.Util.Analytics;
import com.zaldetec.anjalijewellers.Util.AnjaliLoader;
import com.zaldetec.anjalijewellers.Util.ConnectionDetector;
import com.zaldetec.anjalijewellers.Util.GetUrl;
import com.zaldetec.anjalijewellers.Util.GetUrlPost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library fragment whose host must be MainActivity, since onCreateView casts
 * getActivity() to it to show the action bar.
 */
public class GiftVoucherFragment extends Fragment {

    /**
     * Sender inputs. The name, email and mobile fields are prefilled from preferences, and the
     * address field may be filled by profileResult's reply.
     */
    EditText senderName, senderAddress, senderMobile, senderEmail;
    /**
     * Receiver inputs. They always start empty and are checked after every sender field.
     */
    EditText receiverName, receiverAddress, receiverMobile, receiverEmail;
    /**
     * Voucher amount as typed. It is sent as text in VoucherAmt and parsed only to check that it
     * is above zero.
     */
    EditText amount;
    /**
     * Default shared preferences of the host activity, read once in onCreateView.
     */
    SharedPreferences prefs;
    /**
     * Values read from preferences. userEmail and userMobile also form the body of the profile
     * request, so they must be set before profileResult runs.
     */
    String userEmail, userFullName, userMobile, currentVersion;
    /**
     * The dialog currently shown. It is assigned the AnjaliLoader dialog, the "Checking..." dialog
     * and the "Loading..." dialog in turn, so each dismiss or cancel acts on whichever one was
     * stored last.
     */
    ProgressDialog pdia;
    /**
     * Parts of the shipping address from a profile reply with Code "100". Each is read with
     * getString, so a missing key throws instead of leaving null.
     */
    String shipAddress1, shipAddress2, shipAddressCity, shipAddressState, shipAddressPin, shipAddressCountry;
    String fullAddress;
    /**
     * The request body of the last submit click, rebuilt on each click. paymentPage sends it as it
     * stood when the BIN check succeeded.
     */
    JSONObject finalJsonObject;
    /**
     * validMsg holds the last IsValidBIN Message. cardNo holds the two card fields joined, and is
     * kept in a field so it can be read when the request URL is built.
     */
    String validMsg,cardNo;
    public GiftVoucherFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the form and prefills it: first the sender fields from preferences, then the
     * address through profileResult. It then reads the deal values from the host's intent and
     * wires the submit button. All validation and network work happens later in that button's
     * listener, not here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes the host activity and the label "Gifty" to Analytics.sendHits each time the view
        // is created.
        Analytics analytics = new Analytics();
        analytics.sendHits(getActivity(),"Gifty");
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_gift_voucher, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().show();

        senderName = (EditText) rootView.findViewById(R.id.sender_name);
        senderAddress = (EditText) rootView.findViewById(R.id.sender_address);
        senderEmail = (EditText) rootView.findViewById(R.id.sender_email);
        senderMobile = (EditText) rootView.findViewById(R.id.sender_mobile);

        receiverName = (EditText) rootView.findViewById(R.id.receiver_name);
        receiverAddress = (EditText) rootView.findViewById(R.id.receiver_address);
        receiverEmail = (EditText) rootView.findViewById(R.id.receiver_email);
        receiverMobile = (EditText) rootView.findViewById(R.id.receiver_mobile);

        amount = (EditText) rootView.findViewById(R.id.amount);

        // Default preferences are shared by the whole app, so these keys must match the ones
        // written elsewhere under the same names.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A key that is absent gives an empty string. The sender field then starts empty and the
        // profile request sends "" for that value.
        userEmail = prefs.getString("User_Email1_SP", "");
        userMobile = prefs.getString("Mobile1_SP", "");
        userFullName = prefs.getString("FullName_SP", "");

        senderName.setText(userFullName);
        senderEmail.setText(userEmail);
        senderMobile.setText(userMobile);
        // Sent as the Version value of every voucher request.
        currentVersion = prefs.getString("VersionCode", "");

        // Called only after userEmail and userMobile are read and senderAddress is found, because
        // the request body and its callback use them.
        profileResult();

        // The host activity's intent must carry extras, or getString is called on null. dealId and
        // actualPrice are final so the click listener can capture them for DealId and ActualPay.
        Bundle args = getActivity().getIntent().getExtras();
        final String dealId = args.getString("DealID");
        final String actualPrice = args.getString("ActualPrice");
        args.getString("DealPrice");
        String deals = args.getString("Deals");

        // Stores the loader dialog in pdia. Nothing here shows it; later code replaces the field
        // with its own dialogs.
        pdia = AnjaliLoader.ctor(getActivity());
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.loader_background);
        System.out.println("---------------"+deals);
        Button submit = (Button) rootView.findViewById(R.id.gift_voucher_submit_btn);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The body is built before any check, so every click, valid or not, overwrites
                // finalJsonObject with the current field text. The nesting is
                // {"GiftyEntry":{...}}, with VoucherID always 0 and every form value sent as a
                // string.
                JSONObject json = new JSONObject();
                try {
                    json.put("VoucherID",0);
                    json.put("Version", currentVersion);
                    json.put("SenderName", senderName.getText().toString());
                    json.put("SenderAddress", senderAddress.getText().toString());
                    json.put("SenderEmail", senderEmail.getText().toString());
                    json.put("SenderMobile", senderMobile.getText().toString());


                    json.put("ReciverName", receiverName.getText().toString());
                    json.put("ReciverAddress", receiverAddress.getText().toString());
                    json.put("ReciverEmail", receiverEmail.getText().toString());
                    json.put("ReciverMobile", receiverMobile.getText().toString());

                    json.put("VoucherAmt", amount.getText().toString());
                    json.put("DealId", dealId);
                    json.put("ActualPay", actualPrice);

                    // A new outer object each click, so a failed voucher attempt never leaks stale
                    // values into the next one.
                    finalJsonObject = new JSONObject();
                    finalJsonObject.put("GiftyEntry",json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.v("final json", finalJsonObject.toString());

                // The checks run in form order, sender fields before receiver fields. The first
                // one that fails puts focus on its field, shows its own toast and stops, so only
                // one problem is reported per click.
                if(!senderName.getText().toString().equalsIgnoreCase("")){
                    // A name may hold only ASCII letters, dots, question marks and spaces. "Ravi
                    // K." passes, while "O'Neil" or "Ravi2" fails. An empty name never gets here
                    // because the check above catches it first.
                    if(senderName.getText().toString().matches("[a-zA-Z.? ]*")){
                        if(!senderAddress.getText().toString().equalsIgnoreCase("")){
                            if(!senderEmail.getText().toString().equalsIgnoreCase("")){
                                // The email pattern is checked only after the empty check, so an
                                // empty field gets the "provide" toast and not the "valid" one.
                                if(isEmailValid(senderEmail.getText().toString())){
                                    if(!senderMobile.getText().toString().equalsIgnoreCase("")) {
                                        // Exactly ten digits with nothing else. "9876543210"
                                        // passes; "+919876543210" or "98765 43210" fails.
                                        if (isPhoneValid(senderMobile)){
                                            if(!receiverName.getText().toString().equalsIgnoreCase("")){
                                                if(receiverName.getText().toString().matches("[a-zA-Z.? ]*")){
                                                    if(!receiverAddress.getText().toString().equalsIgnoreCase("")){
                                                        if(!receiverEmail.getText().toString().equalsIgnoreCase("")){
                                                            if(isEmailValid(receiverEmail.getText().toString())){
                                                                if(!receiverMobile.getText().toString().equalsIgnoreCase("")) {
                                                                    if (isPhoneValid(receiverMobile)){
                                                                        // Whitespace counts as input here, so "  " passes
                                                                        // this check and is then rejected by the number
                                                                        // pattern below.
                                                                        if(!amount.getText().toString().equalsIgnoreCase("")) {
                                                                            // The amount must be a plain number greater than zero.
                                                                            // "0", "-5" and a lone "." all show the "greater than 0"
                                                                            // toast.
                                                                            if(amount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") && Double.valueOf(amount.getText().toString())>0) {
                                                                                // Connectivity is tested only after every field
                                                                                // passes, so an offline user still sees field errors
                                                                                // first.
                                                                                if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                                                                                    // The inflater comes from the system service, and
                                                                                    // the popup layout is inflated with no parent, so
                                                                                    // popupView only gets its size from the PopupWindow
                                                                                    // below.
                                                                                    final LayoutInflater inflate = (LayoutInflater) getActivity()
                                                                                            .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                                                                                    final View popupView=inflate.inflate(R.layout.card_authentication_popup, null);
                                                                                    // MATCH_PARENT in both directions makes the popup
                                                                                    // cover the whole window over the form.
                                                                                    final PopupWindow popupWindow = new PopupWindow( popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                                                                    Button btnValid = (Button) popupView.findViewById(R.id.btn_Validate);
                                                                                    Button btnBack = (Button) popupView.findViewById(R.id.btn_Back);
                                                                                    Button btnReset=(Button) popupView.findViewById(R.id.btn_reset);
                                                                                    // A focusable popup takes key input, which its card
                                                                                    // fields need for typing.
                                                                                    popupWindow.setFocusable(true);
                                                                                    final EditText card1 = (EditText) popupView.findViewById(R.id.cardNo1);
                                                                                    // Moves focus to the second card field when the
                                                                                    // first reaches four characters. For example, typing
                                                                                    // "4111" jumps to cardNo2, where the remaining
                                                                                    // digits go.
                                                                                    card1.addTextChangedListener(new TextWatcher() {
                                                                                        @Override
                                                                                        public void onTextChanged(CharSequence s, int start, int before,
                                                                                                                  int count) {
                                                                                            // The view is looked up on each change. Focus moves
                                                                                            // only when the length equals 4 exactly, so pasting
                                                                                            // more than four characters does not jump.
                                                                                            EditText card2 = (EditText) popupView.findViewById(R.id.cardNo2);
                                                                                            if (s.length() == 4) {
                                                                                                card2.requestFocus();
                                                                                            }


                                                                                        }

                                                                                        @Override
                                                                                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                                                                                      int after) {

                                                                                        }

                                                                                        @Override
                                                                                        public void afterTextChanged(Editable s) {

                                                                                        }
                                                                                    });
                                                                                    // Closes the popup without sending anything. The
                                                                                    // form keeps its values, and finalJsonObject still
                                                                                    // holds this click's body.
                                                                                    btnBack.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View v) {

                                                                                            popupWindow.dismiss();
                                                                                        }
                                                                                    });
                                                                                    // Empties both card fields and the error text so the
                                                                                    // user can retype. The popup stays open.
                                                                                    btnReset.setOnClickListener(new View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            TextView errMsg = (TextView) popupView.findViewById(R.id.textError);
                                                                                            final EditText card1 = (EditText) popupView.findViewById(R.id.cardNo1);
                                                                                            final EditText card2 = (EditText) popupView.findViewById(R.id.cardNo2);
                                                                                            card1.setText("");card2.setText("");
                                                                                            errMsg.setText("");
                                                                                        }
                                                                                    });
                                                                                    // Joins the two card fields and needs at least six
                                                                                    // characters before asking the server. For example,
                                                                                    // "4111" and "11" give "411111", which is sent,
                                                                                    // while "4111" and "" give four characters and show
                                                                                    // the prompt.
                                                                                    btnValid.setOnClickListener(new View.OnClickListener() {


                                                                                        @Override
                                                                                        public void onClick(View v) {
                                                                                            final TextView errMsg = (TextView) popupView.findViewById(R.id.textError);
                                                                                            final EditText card1 = (EditText) popupView.findViewById(R.id.cardNo1);
                                                                                            final EditText card2 = (EditText) popupView.findViewById(R.id.cardNo2);

                                                                                            // Both parts are taken as typed. More than six
                                                                                            // characters in total are sent as they are, since
                                                                                            // only a lower bound is checked.
                                                                                            cardNo = card1.getText().toString() + card2.getText().toString();


                                                                                            if (cardNo == null || cardNo == "null" || cardNo.equals("") || cardNo.length() < 6) {
                                                                                                errMsg.setText("Please enter the first 6(six) digits of your preferred card.");
                                                                                            } else {
                                                                                                // A new dialog replaces pdia and cannot be
                                                                                                // cancelled, so the user waits for the reply. Every
                                                                                                // branch of onPostExecute below dismisses it.
                                                                                                pdia = new ProgressDialog(getActivity());
                                                                                                pdia.setMessage("Checking...");
                                                                                                pdia.setCancelable(false);
                                                                                                pdia.show();
                                                                                                // The reply handler parses IsValidBINResult.Message.
                                                                                                // Only "BinExists", in any letter case, moves on to
                                                                                                // payment; any other message keeps the popup open
                                                                                                // with an error.
                                                                                                new GetUrl(getActivity()) {

                                                                                                    @Override
                                                                                                    protected void onPostExecute(String json) {
                                                                                                        System.out.println("Json ==== " + json);
                                                                                                        try {
                                                                                                            JSONObject jsonObject = new JSONObject(json);
                                                                                                            JSONObject getIsValidBINResult = jsonObject.getJSONObject("IsValidBINResult");

                                                                                                            validMsg = getIsValidBINResult.getString("Message");
                                                                                                            System.out.println("Message === " + validMsg);

                                                                                                            // The null test guards only the comparison.
                                                                                                            // getString throws when the key is absent, and that
                                                                                                            // lands in the catch block.
                                                                                                            if (validMsg != null && validMsg.equalsIgnoreCase("BinExists")) {
                                                                                                                pdia.dismiss();
                                                                                                                // paymentPage only starts its request and returns,
                                                                                                                // so the popup is closed right after while the
                                                                                                                // voucher post is still pending.
                                                                                                                paymentPage();
                                                                                                                errMsg.setText("Payment...");
                                                                                                                popupWindow.dismiss();
                                                                                                            } else {
                                                                                                                pdia.dismiss();
                                                                                                                errMsg.setText("Sorry! This card cannot be processed");
                                                                                                            }

                                                                                                        } catch (Exception e) {
                                                                                                            // A malformed answer, or none (null) after a failed request,
                                                                                                            // ends the check too.
                                                                                                            e.printStackTrace();
                                                                                                            pdia.dismiss();
                                                                                                            Toast.makeText(getActivity(), "Try again later", Toast.LENGTH_LONG).show();
                                                                                                        }
                                                                                                    }
                                                                                                }.execute(getResources().getString(R.string.rest_url) + "ShippingDetails.svc/IsValidBIN/" + cardNo);

                                                                                            }

                                                                                        }


                                                                                    });
                                                                                    // The popup is shown only after every listener is
                                                                                    // attached, centred vertically with no offset.
                                                                                    popupWindow.showAtLocation(popupView, Gravity.CENTER_VERTICAL, 0, 0);


                                                                                } else {
                                                                                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                                                                                }
                                                                            } else {
                                                                                Toast.makeText(getActivity(), "Amount should be greater than 0", Toast.LENGTH_LONG).show();
                                                                            }
                                                                        }else {
                                                                            amount.requestFocus();
                                                                            Toast.makeText(getActivity(), "Please provide an amount", Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }else {
                                                                        receiverMobile.requestFocus();
                                                                        Toast.makeText(getActivity(),"Please provide a valid receiver's mobile number", Toast.LENGTH_LONG).show();
                                                                    }
                                                                }else {
                                                                    receiverMobile.requestFocus();
                                                                    Toast.makeText(getActivity(), "Please provide a receiver's mobile number", Toast.LENGTH_LONG).show();
                                                                }
                                                            }else {
                                                                receiverEmail.requestFocus();
                                                                Toast.makeText(getActivity(), "Please provide a valid receiver's email", Toast.LENGTH_LONG).show();
                                                            }
                                                        }else {
                                                            receiverEmail.requestFocus();
                                                            Toast.makeText(getActivity(), "Please provide a receiver's email", Toast.LENGTH_LONG).show();
                                                        }
                                                    }else {
                                                        receiverAddress.requestFocus();
                                                        Toast.makeText(getActivity(), "Please provide a receiver's address", Toast.LENGTH_LONG).show();
                                                    }
                                                }else {
                                                    receiverName.requestFocus();
                                                    Toast.makeText(getActivity(), "Please provide a valid receiver's name", Toast.LENGTH_LONG).show();
                                                }
                                            }else {
                                                receiverName.requestFocus();
                                                Toast.makeText(getActivity(), "Please provide a receiver's name", Toast.LENGTH_LONG).show();
                                            }
                                        }else {
                                            senderMobile.requestFocus();
                                            Toast.makeText(getActivity(), "Please provide a valid sender's mobile number", Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        senderMobile.requestFocus();
                                        Toast.makeText(getActivity(), "Please provide a sender's mobile number", Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    senderEmail.requestFocus();
                                    Toast.makeText(getActivity(), "Please provide a valid sender's email", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                senderEmail.requestFocus();
                                Toast.makeText(getActivity(), "Please provide a sender's email", Toast.LENGTH_LONG).show();
                            }
                        }else {
                            senderAddress.requestFocus();
                            Toast.makeText(getActivity(), "Please provide a sender's address", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        senderName.requestFocus();
                        Toast.makeText(getActivity(), "Please provide a valid sender's name", Toast.LENGTH_LONG).show();
                    }
                }else {
                    senderName.requestFocus();
                    Toast.makeText(getActivity(), "Please provide a sender's name", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }
    /**
     * Empties all nine form fields, including the sender values filled from preferences and the
     * profile reply. Only paymentPage calls it, after reading a voucher id.
     */
    private void clearData() {
        senderName.setText("");
        senderAddress.setText("");
        senderEmail.setText("");
        senderMobile.setText("");



        receiverName.setText("");
        receiverAddress.setText("");
        receiverEmail.setText("");
        receiverMobile.setText("");

        amount.setText("");
    }
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
    /**
     * The view must be a TextView, such as an EditText, or the cast throws ClassCastException. The
     * whole text must be exactly ten ASCII digits, with no trimming.
     */
    public static boolean isPhoneValid(View v)
    {
        TextView textView=(TextView)v;
        String userInput = textView .getText().toString();
        return userInput.matches("[0-9]{10}");
    }

    /**
     * Posts the voucher body built by the last submit click and, on a reply that carries an id,
     * opens PaymentActivity. finalJsonObject must already be set, which holds because only the BIN
     * success path calls this.
     */
    public void paymentPage(){
        System.out.println("GIFTY REQUEST --------- "+finalJsonObject);
        // The body is the string form of finalJsonObject at call time, so edits made after submit
        // but before the BIN reply are not included.
        new GetUrlPost(getActivity(), finalJsonObject.toString()) {

            @Override
            protected void onPostExecute(String result) {
                System.out.println(result+"--------");
                // Only a result that carries InsertGiftyResult clears the form and opens payment.
                // Any other result leaves the form as it was.
                if(result != null) {

                    Log.v("GIFTY result", result);
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    try {
                        // The voucher id goes straight into the query string. For example,
                        // InsertGiftyResult "57" gives payment_url +
                        // "/AnjaliMobileApi/PaymentGifty?Mode=Mobile&VoucherId=57". getString also
                        // turns a numeric id into its text form.
                        intent.putExtra("url", getResources().getString(R.string.payment_url) + "/AnjaliMobileApi/PaymentGifty?Mode=Mobile&VoucherId=" + new JSONObject(result).getString("InsertGiftyResult"));
                        System.out.println("Gifty url : "+  getResources().getString(R.string.payment_url) + "/AnjaliMobileApi/PaymentGifty?Mode=Mobile&VoucherId=" + new JSONObject(result).getString("InsertGiftyResult"));
                        // The form is cleared only once the voucher id is read, so
                        // returning to this screen shows empty fields, including the
                        // sender values that were prefilled.
                        clearData();
                        // Cancels whichever dialog pdia holds when the reply arrives. The
                        // "Checking..." one was already dismissed before this method was called.
                        pdia.cancel();
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Reached when the reply is not JSON or lacks InsertGiftyResult. The form
                        // and its entries are kept, so the user can submit again.
                        Toast.makeText(getActivity(), "Try again later", Toast.LENGTH_LONG).show();
                    }
                }

            }
    }.execute(getResources().getString(R.string.rest_url) + "/GiftVoucher.svc/InsertGifty");
    }

    /**
     * Fetches the user's profile by the stored email and mobile and writes the shipping address
     * into the sender address field. It runs once per view creation; offline, it only shows a
     * toast.
     */
    public void profileResult(){
        if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
            // The request body is {"Profile":{"User_Email1":..., "Mobile1":...}}, using the values
            // from preferences, which may be empty strings.
            JSONObject key = new JSONObject();
            JSONObject Profile = new JSONObject();
            try {
                Profile.put("User_Email1", userEmail);
                Profile.put("Mobile1", userMobile);

                key.put("Profile", Profile);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Key Value---->>>>>>" + key.toString());
            // The reply is handled in onPostExecute, which changes the sender address field
            // directly, so it needs the view from this onCreateView call.
            new GetUrlPost(getActivity(), key.toString()) {

                @Override
                public void onPostExecute(String result){
                    System.out.println(result);
                    // A failed request leaves the sender address for the user to type.
                    if (result == null) return;
                    try {
                        // The "Loading..." dialog is shown only once a reply has come, and it is
                        // cancelable. It replaces whatever pdia held, including the AnjaliLoader
                        // dialog.
                        pdia = new ProgressDialog(getActivity());
                        pdia.setMessage("Loading...");
                        pdia.setCancelable(true);
                        pdia.show();
                        JSONObject jsonResult = new JSONObject(result);
                        JSONObject GetProfileResult = jsonResult.getJSONObject("GetProfileResult");
                        // The Data, DataList and UserDetails levels are read before Code is
                        // compared. So a reply missing any of them goes to the catch block, which
                        // does not dismiss the dialog.
                        JSONObject profileInformation = GetProfileResult.getJSONObject("Data").getJSONObject("DataList").getJSONObject("UserDetails");
                        // Only code "100" fills the address. Any other code just closes the dialog
                        // and leaves the sender address as typed.
                        if (GetProfileResult.getString("Code").equals("100")) {
                            shipAddress1 = profileInformation.getString("Ship_Addr_Line1");
                            Log.e("sjdkljdfkl------", shipAddress1);
                            shipAddress2 = profileInformation.getString("Ship_Addr_Line2");
                            shipAddressCity = profileInformation.getString("Ship_City");
                            shipAddressState = profileInformation.getString("Ship_State");
                            shipAddressPin = profileInformation.getString("Ship_Pin");
                            shipAddressCountry = profileInformation.getString("Ship_Country");

                            // The six parts are joined with ", ". For example, "12 Main Rd", "Park
                            // St", "Kolkata", "WB", "700001", "India" becomes "12 Main Rd, Park St,
                            // Kolkata, WB, 700001, India".
                            fullAddress = shipAddress1+", "+shipAddress2+", "+shipAddressCity+", "+shipAddressState+", "+shipAddressPin+", "+shipAddressCountry;

                            // Overwrites anything the user has already typed in the sender address
                            // if the reply arrives after they start.
                            senderAddress.setText(fullAddress);
                            pdia.dismiss();
                        } else {
                            pdia.dismiss();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged. The sender address is left unchanged, and
                        // the user can still fill it in by hand.
                        e.printStackTrace();
                    }

                }
            }.execute(getResources().getString(R.string.rest_url) + "User.svc/GetProfile");

        } else {
            // profileResult() runs before the loader is created in onCreateView
            if (pdia != null) {
                pdia.dismiss();
            }
            // Shown only when there is no connection. The fields taken from preferences are still
            // filled, and the submit path checks the connection again on its own.
            Toast.makeText(getActivity(), "Please Conenct to Internet", Toast.LENGTH_LONG).show();
        }

    }

}
