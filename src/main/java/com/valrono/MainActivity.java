/*
 * Registers this device with a remote server through a mobile number and a one-time code, then
 * shows the user's coin balance and lets them share or redeem a referral code, ask for a points
 * payout, and view an announcement image. Every network call is a Volley POST whose address is the
 * string from stringFromJNI followed by an endpoint name, and every call goes on the queue held by
 * CustomImageRequest. The device's ANDROID_ID, the server user ID and the referral code are shared
 * between the requests through fields and through default shared preferences under MYLABEL, USERID
 * and USERREF. Registration runs from the floating button through SendOTP, then OTPPOPUP, then
 * GetOTP. Once MYLABEL matches the device ID, later launches skip registration and load the
 * balance and the announcement straight away.
 */
package com.valrono;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, dialogs and request state that its methods share; each request method reads
 * these fields, and several response handlers write them back.
 */
public class MainActivity extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    RelativeLayout RLShare;
    /**
     * The activity itself, kept as a final field so anonymous listeners can reach preferences and
     * inflate layouts through it.
     */
    final Context context = this;
    /**
     * TextAvailableCoins is set only inside CoinsPopup, so it is null until that dialog has been
     * built once.
     */
    TextView TextCoins,TextAvailableCoins;
    EditText userInput;
    private EditText result;
    private EditText Et_MobileNo,EtEmail;
    private Button button;

    /**
     * Refers to the code-entry dialog that OTPPOPUP creates; GetOTP dismisses it after a
     * successful check.
     */
    private AlertDialog dialogBack1;
    /**
     * SharePopup and CoinsPopup both store their dialog here, so it refers to whichever of the two
     * was opened last.
     */
    private AlertDialog sharedialogBack;
    /**
     * BtnResend is assigned in OTPPOPUP, and the failure branches of GetOTP use it, so GetOTP must
     * not run before that dialog exists.
     */
    Button BtnResend;
    private static final long START_TIME_IN_MILLIS = 600000;
    int count=120;

    /**
     * These strings start empty, and the input handlers fill them before a request is queued.
     * Volley reads them when it builds the request body, so the values sent are the ones held at
     * that moment.
     */
    String GetImageURL="",uniqueID="",GetOTPET="",NEWUSERID="",User_COINS="",User_Ref="",GetRedeemStr="";
    String GetPaytmStr="",GetRedeemPointStr="";
    String NEWUSERBAL="";
    String NEWUSERREF="";
    TextView TextShareRefferrral;


    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the status bar for this window.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // This is the framework action bar, not the support toolbar set just above; the null check
        // covers the case where the framework has none.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }


        TextView title = toolbar.findViewById(R.id.toolbar_title);
        Et_MobileNo=findViewById(R.id.ET_MobileNO);
        EtEmail=findViewById(R.id.ET_EMAIL);
        coordinatorLayout = findViewById(R.id.coordinatorLL);

        // Blanks the built-in toolbar title so that only the custom title view below shows text.
        setTitle("");
        title.setText("PUBG LEADERBOARD");
        RLShare=findViewById(R.id.RLShare);
        TextCoins=findViewById(R.id.TextViewCoins);

        RelativeLayout RWCoins=findViewById(R.id.CoinsRL);
        RWCoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CoinsPopup must run first because it assigns TextAvailableCoins. User_COINS
                // holds the last balance GetUserInformation received and is empty until a reply
                // arrives.
                CoinsPopup();
                TextAvailableCoins.setText(User_COINS);
            }
        });
        RLShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads USERREF again on each click, because GetUserInformation may have stored a
                // newer code since onCreate.
                NEWUSERREF = PreferenceManager.getDefaultSharedPreferences(context).getString("USERREF", "defaultStringIfNothingFound");
                SharePopup();
            }
        });

        // The device's ANDROID_ID is sent as "uuid" by every request except the announcement
        // lookup.
        uniqueID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // MYLABEL is written only when GetOTP succeeds or when SendOTP gets "Exists". A stored
        // value equal to the current device ID marks the device as registered; otherwise the
        // default text never matches.
        String MySavedID = PreferenceManager.getDefaultSharedPreferences(context).getString("MYLABEL", "defaultStringIfNothingFound");
        NEWUSERID = PreferenceManager.getDefaultSharedPreferences(context).getString("USERID", "defaultStringIfNothingFound");
        NEWUSERREF = PreferenceManager.getDefaultSharedPreferences(context).getString("USERREF", "defaultStringIfNothingFound");

        // On an unregistered device nothing is loaded here, and the user has to register through
        // the floating button.
        if(MySavedID.equals(uniqueID)){
            LetestNewsLine();
            GetUserInformation();
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendOTP();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Sends the code typed into the OTP dialog, together with the device ID, for checking. On
     * "Success" it stores the device ID and the returned user ID, loads the announcement and the
     * balance, and closes the dialog. Any other status, or a reply that is not JSON, shows the
     * resend button and an error instead.
     */
    public void GetOTP() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"pubgverify.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must contain both "status" and "user_id", even on failure.
                            // A missing key or a reply that is not JSON is taken as a failure.
                            JSONObject jobj = new JSONObject(response);
                            String Rstatus = jobj.getString("status");
                            String uid = jobj.getString("user_id");
                            if(Rstatus.equals("Success")){
                                // apply() updates the in-memory preferences at once and writes
                                // them to disk in the background.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MYLABEL", uniqueID).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USERID", uid).apply();
                                // Set before GetUserInformation so that its request carries the
                                // new user ID rather than the stored default.
                                NEWUSERID = uid;
                                LetestNewsLine();
                                Toasty.success(getApplicationContext(),"Mobile Verification completed. ",Toast.LENGTH_SHORT,true).show();
                                GetUserInformation();
                                if(dialogBack1.isShowing()&&dialogBack1!=null) {
                                    dialogBack1.dismiss();
                                }
                            }else{
                                // On a rejected code the dialog stays open, and the resend button
                                // is made visible so the user can ask for a new code.
                                count=120;
                                BtnResend.setVisibility(View.VISIBLE);
                                Toasty.error(getApplicationContext(),"Enter Valid OTP.",Toast.LENGTH_SHORT,true).show();
                            }
                        } catch (JSONException e) {
                            count=120;
                            BtnResend.setVisibility(View.VISIBLE);
                            Toasty.error(getApplicationContext(),"Enter Valid OTP.",Toast.LENGTH_SHORT,true).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves the dialog open and the resend button
                        // unchanged.
                        Toasty.error(getApplicationContext(),"Request Failed, Please Try Again.",Toast.LENGTH_SHORT,true).show();


                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                // GetOTPET is filled by the Submit button in OTPPOPUP just before this request is
                // queued.
                params.put("otp",GetOTPET);
                params.put("uuid",uniqueID);

                return params;
            }

        };
        // Volley runs the request off the main thread and delivers listeners on the main thread,
        // so they may touch views directly. All calls share the app's one queue.
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }








    /**
     * Asks the server to pay out redeemed points to the number entered in CoinsPopup. Success is
     * an exact match of the raw body with "Success", so any other text, extra whitespace included,
     * counts as failure. On success the balance is fetched again.
     */
    public void SendPaymentInformation() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"pubgpoint.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("Success")) {
                            Toasty.success(getApplicationContext(),"" +
                                    "Your Point Reddem Request has been Submitted" +
                                    " Successfully, Redeem will be done in Next 12 Working Hours.",Toast.LENGTH_SHORT,true).show();
                            GetUserInformation();
                        } else {
                            Toasty.error(getApplicationContext(),"Please Check Your Information.",Toast.LENGTH_SHORT,true).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasty.error(getApplicationContext(),"Request Failed, Please Try Again.",Toast.LENGTH_SHORT,true).show();


                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                // CoinsPopup has already checked that both of these values are non-empty. It
                // checks nothing else, so the points text is sent exactly as typed.
                params.put("paytm_no",GetPaytmStr);
                params.put("uuid",uniqueID);
                params.put("user_id",NEWUSERID);
                params.put("point",GetRedeemPointStr);


                return params;
            }

        };
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }






    /**
     * Submits another user's referral code for this account and maps the plain-text reply to three
     * outcomes: "Success" credits the account and reloads the balance, "Exists" means it was
     * already credited, and any other text is treated as an invalid code.
     */
    public void RefaralCheck() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"refcheck.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        switch (response) {
                            case "Success":
                                Toasty.success(getApplicationContext(),"Referral Amount Credited Succesfully.",Toast.LENGTH_SHORT,true).show();
                                GetUserInformation();
                                break;
                            case "Exists":
                                Toasty.error(getApplicationContext(),"Referral Amount Already Credited.",Toast.LENGTH_SHORT,true).show();
                                break;
                            default:
                                Toasty.error(getApplicationContext(),"Please Check Your Referral.",Toast.LENGTH_SHORT,true).show();
                                break;
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasty.error(getApplicationContext(),"Request Failed, Please Try Again.",Toast.LENGTH_SHORT,true).show();


                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                params.put("user_id",NEWUSERID);
                params.put("uuid",uniqueID);
                // GetRedeemStr is set from the referral field in SharePopup, which refuses an
                // empty string before calling here.
                params.put("referral",GetRedeemStr);



                return params;
            }

        };
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the balance and the user's own referral code as JSON with "coins" and "referral"
     * keys. It shows the balance on the main screen and stores the code under USERREF for
     * SharePopup. A reply that is not JSON, a missing key, or a network error is ignored, so the
     * previous values stay on screen.
     */
    public void GetUserInformation() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"pubglog.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            User_COINS = jobj.getString("coins");
                            User_Ref = jobj.getString("referral");
                            // This stored code is what the share click handler reads back into
                            // NEWUSERREF.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USERREF", User_Ref).apply();
                            // This updates only the main counter; an open coins dialog keeps the
                            // value it showed when it opened.
                            TextCoins.setText(User_COINS);
                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();

                // Before registration completes, NEWUSERID holds the preference default, and that
                // default is sent as it is.
                params.put("user_id",NEWUSERID);
                params.put("uuid",uniqueID);
                return params;
            }

        };
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }







    /**
     * Asks the server to send the code again. The request carries only the device ID. Only the
     * exact reply "Success" gives the user feedback; other replies and network errors pass
     * silently.
     */
    public void ResendOtp() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"pubgresend.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("Success")) {
                            Toasty.success(getApplicationContext(),"Your Resend OTP request sent. ",Toast.LENGTH_SHORT,true).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                })
        {

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("uuid",uniqueID);
                return params;
            }

        };
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }


    /**
     * Starts registration from the mobile and email fields. "Success" reports that the request was
     * sent, fetches user info and opens the code dialog. "Exists" registers the device at once
     * with the returned user ID and no code step. Any other status clears both fields.
     */
    public void SendOTP() {
        final String MobileStr = Et_MobileNo.getText().toString().trim();
        final String EmailStr = EtEmail.getText().toString().trim();
        // Only the length is checked: the trimmed text must have exactly ten characters. For
        // example, " 9876543210 " trims to ten and passes, while a nine-character entry is
        // rejected without any request.
        if(MobileStr.length()==10){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"pubgapp.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                String status = jobj.getString("status");
                                // user_id is read before the status is examined, so a reply that
                                // lacks it ends in the catch block whatever its status.
                                String uid=jobj.getString("user_id");
                                switch (status) {
                                    case "Success":
                                        Snackbar.make(coordinatorLayout, "Your request submitted & waiting for confirmation", Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        GetUserInformation();
                                        // OTPPOPUP needs API 21. On older devices the request
                                        // still succeeds, but no code dialog appears.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            OTPPOPUP();
                                        }
                                        break;
                                    case "Exists":
                                        // An existing registration is accepted for this device, so
                                        // the next launch treats it as registered.
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MYLABEL", uniqueID).apply();
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("USERID", uid).apply();
                                        NEWUSERID = uid;
                                        Toasty.success(getApplicationContext(),"You already register with same Device or Mobile No. ",Toast.LENGTH_SHORT,true).show();
                                        Et_MobileNo.getText().clear();
                                        EtEmail.getText().clear();
                                        // This branch loads the announcement but not the balance,
                                        // which appears on the next launch or after a later
                                        // GetUserInformation call.
                                        LetestNewsLine();
                                        break;
                                    default:
                                        Toasty.error(getApplicationContext(),"Enter Valid Mobile No.",Toast.LENGTH_SHORT,true).show();
                                        Et_MobileNo.getText().clear();
                                        EtEmail.getText().clear();
                                        break;
                                }
                            } catch (JSONException e) {
                                Toasty.error(getApplicationContext(),"Enter Valid Mobile No.",Toast.LENGTH_SHORT,true).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toasty.error(getApplicationContext(),"Request Failed, Please Try Again.",Toast.LENGTH_SHORT,true).show();


                        }
                    })
            {

                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();

                    params.put("mobile",MobileStr);
                    params.put("email",EmailStr);
                    params.put("uuid",uniqueID);

                    return params;
                }

            };
            RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
            requestQueue.add(stringRequest);
        }else{
            Toasty.error(getApplicationContext(),"Enter Valid Mobile No.",Toast.LENGTH_SHORT,true).show();
        }

    }



    /**
     * Builds the non-cancelable code-entry dialog, stores it in dialogBack1, and wires Submit to
     * GetOTP, Resend to ResendOtp and Cancel to dismiss. Because back and outside touches are
     * disabled, only Cancel or a successful check closes it. It also stores the resend button in
     * BtnResend for GetOTP's failure branches.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void OTPPOPUP(){

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.otp_popup, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setView(promptsView);
        userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        TextView TVTIMER = promptsView.findViewById(R.id.TextCountTimer);
        BtnResend = promptsView.findViewById(R.id.BTNResend);
        Button BtnSubmit=promptsView.findViewById(R.id.BtnSubmit);
        Button BTNCancel=promptsView.findViewById(R.id.BTNCancel);
        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is copied to a field because GetOTP's request body reads GetOTPET
                // rather than the view.
                GetOTPET = userInput.getText().toString();
                GetOTP();
            }
        });

        BTNCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBack1.dismiss();

            }
        });

        BtnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResendOtp();
            }
        });



        // The framework AlertDialog builder is the one that creates the dialog that is shown.
        AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(this);
        dialogBuilder1.setView(promptsView);
        dialogBuilder1.setCancelable(false);
        dialogBack1 = dialogBuilder1.create();
        dialogBack1.show();


    }






    /**
     * Shows the user's referral code, offers a share action for it, and takes another user's code
     * to redeem through RefaralCheck. NEWUSERREF is refreshed from preferences by the click
     * handler before this runs.
     */
    public void SharePopup(){

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.share_popup, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setView(promptsView);
        TextShareRefferrral=promptsView.findViewById(R.id.TextShareRefferrral);
        FloatingActionButton fabShare = promptsView.findViewById(R.id.fabshare);
        Button BtnRefarral=promptsView.findViewById(R.id.BtnRefarral);
        final EditText ETRedeem=promptsView.findViewById(R.id.editTextReddem);

        // Shows the preference default text if GetUserInformation has never stored a code.
        TextShareRefferrral.setText(NEWUSERREF);

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // No chooser is wrapped around this intent, so the system decides how to pick the
                // receiving app.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The message uses NEWUSERREF, the same code that the dialog shows.
                String messagebody = "DownLoad the Pubg Live Tournaments Application & Earn with Smart play. Join with this Referral "+NEWUSERREF+" & get 5 coins" ;
                // A newline separates the message and the link.
                share.putExtra(Intent.EXTRA_TEXT,messagebody+"\n"+"https://play.google.com/store/apps/details?id=com.valrono.Lead");
                share.setType("text/plain");
                startActivity(share);
            }
        });

        BtnRefarral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRedeemStr = ETRedeem.getText().toString();
                // Only an empty field is refused; a field holding just spaces is sent as it is.
                if(GetRedeemStr.equals("")){
                    Toasty.error(getApplicationContext(),"Enter Refarral Code.",Toast.LENGTH_SHORT,true).show();

                }else{
                    RefaralCheck();
                }
            }
        });


        AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(this);
        dialogBuilder1.setView(promptsView);
        // This dialog keeps the default cancelable setting, so back or an outside touch closes it.
        sharedialogBack = dialogBuilder1.create();
        sharedialogBack.show();


    }




    /**
     * Shows the payout dialog and assigns TextAvailableCoins, which the caller fills right after
     * this returns. Submit checks the payout number field and then the points field, in that
     * order, and sends only when both are non-empty.
     */
    public void CoinsPopup(){

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.coins_popup, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context).setView(promptsView);
        TextAvailableCoins=promptsView.findViewById(R.id.TextAvailableCoins);
        Button BtnSubmit=promptsView.findViewById(R.id.BtnSubmit);
        final EditText ETPaytmNo=promptsView.findViewById(R.id.editTextReddem);
        final EditText editTextReddemPoint=promptsView.findViewById(R.id.editTextReddemPoint);

        BtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetPaytmStr = ETPaytmNo.getText().toString();
                GetRedeemPointStr = editTextReddemPoint.getText().toString();
                // With both fields empty, only the number message appears, because the checks stop
                // at the first empty field.
                if(GetPaytmStr.equals("")){
                    Toasty.error(getApplicationContext(),"Enter Paytm No.",Toast.LENGTH_SHORT,true).show();

                }else if(GetRedeemPointStr.equals("")){
                    Toasty.error(getApplicationContext(),"Enter Redeem Points.",Toast.LENGTH_SHORT,true).show();

                }else{
                    SendPaymentInformation();
                }
            }
        });



        AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(this);
        dialogBuilder1.setView(promptsView);
        sharedialogBack = dialogBuilder1.create();
        sharedialogBack.show();


    }


    /**
     * Asks the server for an announcement image address; this request has no parameters. A body of
     * "nodata" means there is nothing to show; any other body is taken as the image URL and shown
     * by ImageDialog. Network errors are ignored.
     */
    public void LetestNewsLine() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromJNI()+"dialogimgpl.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The address is kept in a field because ImageDialog reads GetImageURL
                        // rather than taking a parameter.
                        GetImageURL=response;
                        if(!GetImageURL.equals("nodata")){
                            ImageDialog();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                })
        ;
        RequestQueue requestQueue = CustomImageRequest.getInstance(getApplicationContext()).getRequestQueue();
        requestQueue.add(stringRequest);

    }

    /**
     * Shows the announcement image from GetImageURL in a non-cancelable dialog that only its close
     * button dismisses.
     */
    public void ImageDialog(){


        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        // Copied to a final local so the image calls below use the URL as it was when the dialog
        // was built.
        final String imgUrl=GetImageURL;
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_main_image, null);
        builder.setView(view);
        builder.setCancelable(false);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        NetworkImageView imageView = view.findViewById(R.id.imageView);
        ImageLoader imageLoader = CustomImageRequest.getInstance(this.getApplicationContext())
                .getImageLoader();
        // The listener shows the local placeholder while loading and the system alert icon if the
        // load fails.
        imageLoader.get(imgUrl, ImageLoader.getImageListener(imageView,
                R.drawable.pubto, android.R.drawable
                        .ic_dialog_alert));
        // NetworkImageView loads the same URL through the shared ImageLoader and cache.
        imageView.setImageUrl(imgUrl, imageLoader);
        Button dialogButton = view.findViewById(R.id.buttonClose);
        builder.setView(view);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();



    }


    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();


    static {
        // Loads the native library when the class is initialised, before any method can call
        // stringFromJNI for a request address.
        System.loadLibrary("native-lib");
    }

}
