/*
 * Runs the login screen of a survey app and the first-time download that follows a successful
 * login. A click checks connectivity, reads the Wi-Fi MAC address, derives a hex token from the
 * e-mail and password, and posts the credentials in a background task. The server's reply code
 * picks the next step: an error dialog, an offer to move the account to this device, or a chain of
 * tasks that refill the local SQLite tables in a fixed order (versions, questions, groups, then
 * locations with provinces and cities). The chain ends with push-messaging registration or
 * confirmation, which saves the session and opens the main screen. All steps share state through
 * the activity's fields, and each task's onPostExecute starts the next, so no step runs before the
 * one it depends on has finished.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the login results, reply codes and progress dialog that the inner AsyncTasks write on
 * worker threads and read back in their onPostExecute on the UI thread.
 */
public class Form extends ActionBarActivity{

	
	/**
	 * MAC address read when the login button is clicked; it is sent as the addr parameter and
	 * shown in the dialog for reply code -1.
	 */
	private String address;
	/**
	 * Created in onCreate before it is read; isLoggedIn decides whether this screen is skipped,
	 * and createLoginSession is called once the push-messaging step succeeds.
	 */
	SessionManager session;
	/**
	 * Local database helper; the download tasks clear each table and insert rows into it from
	 * their worker threads.
	 */
	DatabaseHelper db;
	/**
	 * JSON keys of the server replies; every task reads TAG_SUCCESS as an int from the first
	 * object of a JSON array.
	 */
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_USER = "user";
	private static final String TAG_USERNAME = "username";
	private static final String TAG_NAME = "name";
	
	//login
	private static EditText mail;
	/**
	 * Bound in onCreate; submitButton dereferences login, so it must run after findViewById.
	 */
	private static EditText pass;
	private static Button login;
	/**
	 * Obtained in onCreate and used by registerGCMid's worker thread to request a new registration
	 * ID.
	 */
	private GoogleCloudMessaging gcm;
	
	/**
	 * One dialog field shared by all tasks: each onPreExecute replaces it and each onPostExecute
	 * dismisses it, and the chain dismisses one task's dialog before it starts the next task.
	 */
	private ProgressDialog mProgressDialog;
	//database
	// The survey server; the system property "mobilesurvey.server" points the app at another one.
	public static final String mainURL = System.getProperty("mobilesurvey.server", "http://192.168.0.105:3000");
	/**
	 * Only the POST endpoints and the provinces and cities lists are used without path segments;
	 * the fetch URLs end in a slash because user, token and SSID are appended to them.
	 */
	public static final String url_user_register_device = mainURL + "/users/device/register"; 
	public static final String url_user_check = mainURL + "/users/login";
	/**
	 * Fetch URLs take the form base + user + "/" + token + "/" + SSID; for example user "ana b"
	 * and SSID "Lab/1" give .../users/versions/get/ana%20b/<token>/Lab%2F1 once segment has
	 * escaped them.
	 */
	public static final String url_versions_fetch = mainURL + "/users/versions/get/";
	public static final String url_questions_fetch = mainURL + "/users/questions/get/";
	public static final String url_groups_fetch = mainURL + "/users/groups/get/";
	public static final String url_locations_fetch = mainURL + "/users/locations/get/";
	public static final String url_provinces_fetch = mainURL + "/users/provinces/get";
	public static final String url_cities_fetch = mainURL + "/users/cities/get";
	public static final String url_submit_gcm = mainURL + "/users/gcmID/submit";
	public static final String url_check_gcm = mainURL + "/users/gcmID/check";
	public static final String url_dho_check = mainURL + "/users/dho/check";
	public static final String url_token_check = mainURL + "/users/token/check";
	
	//login results
	private String usernameResult="";
	/**
	 * Filled by AuthenticateUser only when the reply code is 1, except that emailResult comes from
	 * the typed field and tokenResult from generateToken; all of them are passed to
	 * createLoginSession.
	 */
	private String nameResult="";
	private String emailResult="";
	private String phoneResult="";
	private String macResult="";
	private String ssidResult="";
	/**
	 * The 32-character hex token; it is a path segment of every fetch URL, and
	 * checkConfirmationResult refuses to save the session while it is empty.
	 */
	private String tokenResult="";
	
	/**
	 * Server text shown for reply codes other than 1; it stays empty when the request fails before
	 * a reply is parsed.
	 */
	private String message="";
	/**
	 * Login reply code, where -10 means no reply was parsed; the click handler resets it to -10
	 * before each attempt, so a connection failure reaches Authenticate's last branch and, with
	 * message still empty, shows "Destination host unreachable!".
	 */
	private int success = -10;
	
	
	//result's of login method
	private int gcmRegistrationResult=0;
	/**
	 * These codes start at 0 and change only when a server reply parses, so a request that fails
	 * is handled by the check methods as a failure (0).
	 */
	private int gcmConfirmationResult=0;
	private int resultRegisterDevice = 0;
	
	
	
	/**
	 * Prepares the push-messaging client, database and session before reading the login status,
	 * because the logged-in branch leaves at once and the other branch depends on the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form);
		
		gcm= GoogleCloudMessaging.getInstance(getApplicationContext());
		//SQLite Database
		db=new DatabaseHelper(getApplicationContext());
		
		session = new SessionManager(getApplicationContext());

		// Shows the stored login status on every start, including when the screen is about to be
		// skipped.
		Toast.makeText(getApplicationContext(),
				"User Login Status: " + session.isLoggedIn(), Toast.LENGTH_LONG)
				.show();
		
		
		
		// The three views must be bound before submitButton attaches its listener to login.
		mail = (EditText) findViewById(R.id.usernameEdit);
		pass = (EditText) findViewById(R.id.passwordEdit);
		login = (Button) findViewById(R.id.loginButton);
		// Text with the e-mail variation, which offers the e-mail keyboard.
		mail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Another screen can pass the e-mail as the "mail" extra to prefill the form; the password
		// field is then cleared.
		if (getIntent().hasExtra("mail")) {
			mail.setText(getIntent().getStringExtra("mail"));
			pass.setText("");
		}
		
		// An existing session skips login entirely; finish removes this screen so back does not
		// return to it.
		if (session.isLoggedIn()){

			// Opens the main screen with an implicit intent addressed by its action name.
			Intent intent = new Intent("com.brirodor.mobilesurvey.MainActivity");
			startActivity(intent);
			finish();

		} else {

			submitButton();
		}
		
	}
	
	/**
	 * Attaches the login click handler; nothing runs until the button is pressed.
	 */
	public void submitButton() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on each click, so edits made after a failed attempt are picked up.
				final String email = mail.getText().toString();
				final String password = pass.getText().toString();
				
				// checkInternetConnection shows its own toast when offline, so a false result
				// needs no further message here.
				if(checkInternetConnection()==true){
					WifiManager wifiMan = (WifiManager) Form.this
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInf = wifiMan.getConnectionInfo();
					// Read from the Wi-Fi connection info on every click; the value is kept in the
					// address field for the request and the -1 dialog.
					address = wifiInf.getMacAddress();
					
					Toast.makeText(Form.this, "MAC: "+address, Toast.LENGTH_LONG).show();
					//check if the fields are empty
					if (email.trim().length() > 0 && password.trim().length() > 0) {
						// Kept because later steps name the account by the typed e-mail: the push
						// ID submission and device re-registration.
						emailResult=email;
						String[] data={email, password, address};
						String rawToken = email +"-"+password;
						tokenResult=generateToken(rawToken);
						Toast.makeText(getApplicationContext(), "Token generated", Toast.LENGTH_LONG).show();
						// Resets the outcome so a code or message from an earlier attempt cannot
						// be mistaken for this one.
						success=-10; message="";
						// The array order e-mail, password, MAC is the order in which
						// doInBackground reads params[0], params[1] and params[2].
						new AuthenticateUser().execute(data);
					} else {
 
						Toast.makeText(Form.this,	" Please enter email and password! ", Toast.LENGTH_SHORT).show();
						
					}
				}
				
				
			}
		});
	}
	/**
	 * Runs on the UI thread after registerGCMid: code 1 saves the session and opens the main
	 * screen, code 0 shows a failure toast, and any other code does nothing.
	 */
	public void checkRegistrationResult() {
		System.out.println("Registration: " + gcmRegistrationResult);
		
		if (gcmRegistrationResult==1) {
			// Save the login session

			Toast.makeText(getApplicationContext(),"GCM Registration is Successful!", Toast.LENGTH_LONG).show();
			// Saves the results gathered by AuthenticateUser together with the typed e-mail and
			// the token.
			session.createLoginSession(usernameResult, nameResult, emailResult, phoneResult, macResult, tokenResult, ssidResult);
			new NotificationSessionManager(getApplicationContext()).completeNotification();

			// After login is success

			Intent intent = new Intent(
					"com.brirodor.mobilesurvey.MainActivity");
			startActivity(intent);

			finish();

		} else if (gcmRegistrationResult==0){

			Toast.makeText(getApplicationContext(),"GCM Registration is Failed!", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Returns true when the mobile or the Wi-Fi network is connected or still connecting; a toast
	 * appears only when one of them is DISCONNECTED, and other states (for example both UNKNOWN)
	 * return false with no message.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		boolean connected=false;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections; a device with no mobile network (or no Wi-Fi) has no
		// NetworkInfo for it, and UNKNOWN stands in for its state.
		NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();
		NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState();
		// A network that is still connecting counts as online; for example mobile UNKNOWN and
		// Wi-Fi CONNECTING returns true.
		if ( mobile == NetworkInfo.State.CONNECTED
				|| mobile == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTING
				|| wifi == NetworkInfo.State.CONNECTED) {

			connected=true;

		} else if ( mobile == NetworkInfo.State.DISCONNECTED
				|| wifi == NetworkInfo.State.DISCONNECTED) {

			connected=false;
			// notify user you are not online

			Toast.makeText(this, " No internet! Please check your connection. ", Toast.LENGTH_LONG).show();
			
		}
		return connected;
	}
	/**
	 * Runs on the UI thread after AuthenticateUser and turns the reply code into the next action;
	 * the dialogs below only report, and the user has to press login again.
	 */
	private void Authenticate(){
		if(success==1){
			// Code 1 starts the download chain, which ends with the session being saved.
			LoadData();
		}else if(success==0){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Message: "+message)
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           // OK needs no code, because an AlertDialog button click dismisses the
			           // dialog by itself.
			           public void onClick(final DialogInterface dialog, final int id) {

			           }
			       });
			final AlertDialog alert = builder.create();

			alert.show();
		}else if(success==-1){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Code -1 also shows the MAC address that was sent, so the user can compare it with
			// the one the server expects.
			builder.setMessage("Message: "+message+"\n\nYour Mac-Address: "+address)
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {

			           }
			       });
			final AlertDialog alert = builder.create();

			alert.show();
		}else if (success==-2){
			// Code -2 offers to move the account to this device through
			// alertRegisterNewDeviceAlert.
			Toast.makeText(getApplicationContext(), "Re-register! " +message, Toast.LENGTH_SHORT).show();
			alertRegisterNewDeviceAlert();
		}else{
			// Covers -10 (no reply parsed) and any unexpected code; a non-empty message means the
			// server replied with a code this method does not handle.
			if(!message.isEmpty()){
				Toast.makeText(getApplicationContext(), "Error! " +message, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "Destination host unreachable!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Inflates the action bar menu from the menu_form resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_form, menu);
		return true;
	}

	/**
	 * Leaves every menu item to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	//---------------------------------------------------------------------------------------
	class AuthenticateUser extends AsyncTask<String, String, String> {
		/**
		 * AuthenticateUser: posts the form-encoded credentials to the login endpoint and stores
		 * the reply in the activity's fields; its onPostExecute hands over to Authenticate.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A cancelable dialog can be dismissed with back, but the task keeps running and
			// onPostExecute still calls dismiss.
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Logging in...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
 
		/**
		 * Expects params as e-mail, password, MAC address; the result goes only into fields, so
		 * the task returns null and onPostExecute ignores its argument.
		 */
		protected String doInBackground(String... params) {
			try {
				// Logs the e-mail and MAC address only, leaving out params[1].
				System.out.println("params: " +params[0]+" "+params[2]);
				String url_mail=URLEncoder.encode("mail", "UTF-8")+"="+URLEncoder.encode(params[0], "UTF-8");
				url_mail+= "&"+URLEncoder.encode("pass", "UTF-8")+"="+URLEncoder.encode(params[1], "UTF-8");
				url_mail+= "&"+URLEncoder.encode("addr", "UTF-8")+"="+URLEncoder.encode(params[2], "UTF-8");
				URL urlKu=new URL(url_user_check);
				
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
								
				// Limits only the time to establish the connection to 2.5 seconds; reading the
				// reply is governed by the connection's read timeout.
				myConn.setConnectTimeout(2500);
				//set HTTP method to POST
				myConn.setRequestMethod("POST");
				
				myConn.setDoInput(true);
				myConn.setDoOutput(true);
				// Once connected, the body is written and flushed, and then getResponseCode waits
				// for the reply.
				myConn.connect();
				
				OutputStreamWriter streamWriter= new OutputStreamWriter(myConn.getOutputStream());
				streamWriter.write(url_mail);
				streamWriter.flush();
				// Any status other than 200 skips parsing, so success stays -10 and message stays
				// empty.
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						// readLine drops line breaks, which does not matter for JSON, so the lines
						// are joined as they are.
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						
						// The reply is a JSON array whose first object holds "success" and, on
						// success, a "user" array whose first element carries the account fields.
						JSONArray jsonArrayResult=new JSONArray(responseStrBuilder.toString());
						JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(0);
						// Written on the worker thread and read by Authenticate on the UI thread
						// once the task completes.
						success=jsonObjectResult.getInt(TAG_SUCCESS);
						if(success==1){
							JSONArray puserobj = jsonObjectResult.getJSONArray(TAG_USER);
							final JSONObject userobj = puserobj.getJSONObject(0);
							//Get JSON objects from jsonobject
							usernameResult=userobj.getString("uname");
							nameResult=userobj.getString("name");
							phoneResult=userobj.getString("phone");	
							macResult = userobj.getString("mac");
							ssidResult = userobj.getString("ssid");
							
						}else{
							//Display the message, possible errors
							message=jsonObjectResult.getString(TAG_MESSAGE);
							
						}
					}
				}
				myConn.disconnect();

			} catch (Exception e) {
				// Every failure (timeout, HTTP error, malformed JSON) is only logged; Authenticate
				// then acts on whatever success and message hold.
				e.printStackTrace();
			}
 
			return null;
		}
 
		/**
		 * Runs on the UI thread, so Authenticate may show dialogs and start further tasks.
		 */
		protected void onPostExecute(String file_url) {
			
			mProgressDialog.dismiss();
			Authenticate();
			
					
		}
		
	}
	//---------------------------------------------------------------------------------------
	private void LoadData() {
		// Starts the download chain with the user name the server returned; each task starts the
		// next only when its own success flag is true.
		new GetSurveyData().execute(usernameResult);
	}
	/**
	 * registerGCMid: with flag "1" it requests a new push-messaging ID and stores it, with flag
	 * "0" it resubmits the ID passed as params[1], and in both cases it posts e-mail and ID to the
	 * submit endpoint and hands the reply code to checkRegistrationResult.
	 */
	class registerGCMid extends AsyncTask<String,String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Registering GCM Data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				//params[0] is 1 to register a new ID, 0 to submit the ID given in params[1]
				//get regID
				String regID = "";int flag =Integer.parseInt(params[0]);
				// A flag other than 1 or 0 leaves regID empty, and the empty ID is still
				// submitted.
				if (flag == 1) {
					// register is a blocking network call, which is why it runs in doInBackground.
					regID = gcm.register("YOUR_GCM_SENDER_ID");
					// Stored so that the next login goes through checkGCMid instead of requesting
					// a new ID.
					GCMPreference.setRegistrationId(getApplicationContext(), regID);
					System.out.println("hasil registrasi : "+regID );
				}else if(flag ==0){
					regID=params[1];
					System.out.println("hasil parameter : "+regID );
				}
				
				// The account is named by the typed e-mail here, while checkGCMid uses the
				// server's user name.
				String url_regGCM=URLEncoder.encode("email", "UTF-8")+"="+URLEncoder.encode(emailResult, "UTF-8");
				url_regGCM+= "&"+URLEncoder.encode("gcmID", "UTF-8")+"="+URLEncoder.encode(regID, "UTF-8");
				URL urlKu=new URL(url_submit_gcm);
				
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to POST
				myConn.setRequestMethod("POST");
				
				myConn.setDoInput(true);
				myConn.setDoOutput(true);
				myConn.connect();
				
				OutputStreamWriter streamWriter= new OutputStreamWriter(myConn.getOutputStream());
				streamWriter.write(url_regGCM);
				streamWriter.flush();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					//Proceed
					if(responseStrBuilder.length()!=0){
						JSONArray jsonArrayResult=new JSONArray(responseStrBuilder.toString());
						JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(0);
						// Code 1 lets checkRegistrationResult save the session; a failed request
						// leaves the initial 0.
						gcmRegistrationResult=jsonObjectResult.getInt(TAG_SUCCESS);
					}
				}
				myConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Dismisses this task's dialog before checkRegistrationResult can start another screen.
		 */
		protected void onPostExecute(String file_url) {
			
			mProgressDialog.dismiss();
			checkRegistrationResult();
		}
		
	}
	/**
	 * Runs after checkGCMid: code 0 (server does not know the ID) resubmits the same ID via
	 * registerGCMid with flag "0", code 1 saves the session when a token exists, and any other
	 * code does nothing.
	 */
	private void checkConfirmationResult(String _regID){
		System.out.println("Confirmation: " + gcmConfirmationResult);
		
		if(gcmConfirmationResult==0){
			
			Toast.makeText(getApplicationContext(),"GCM Confirmation Failed! ID not found.", Toast.LENGTH_LONG).show();
			
			// Flag "0" makes registerGCMid submit this ID instead of requesting a new one, so the
			// flow continues in checkRegistrationResult.
			String[] submittedString={"0", _regID};
			
			new registerGCMid().execute(submittedString);
			
		}else if(gcmConfirmationResult==1){

			Toast.makeText(getApplicationContext(),"GCM Confirmation Success!", Toast.LENGTH_LONG).show();
			
			// The session is saved only when a token has been generated; otherwise the user stays
			// on this screen with a toast.
			if (!tokenResult.equals("")){

				// Save the login session
				session.createLoginSession(usernameResult, nameResult, emailResult, phoneResult, macResult, tokenResult, ssidResult);
				new NotificationSessionManager(getApplicationContext()).completeNotification();
				
				// After login is success
				Intent intent = new Intent("com.brirodor.mobilesurvey.MainActivity");
				startActivity(intent);

				finish();
			
			}else{
				Toast.makeText(getApplicationContext(),"Token Generation Failed", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * checkGCMid: asks the server whether the stored push ID belongs to the user and leaves the
	 * reply code in gcmConfirmationResult.
	 */
	class checkGCMid extends AsyncTask<String,String,String>{
		
		/**
		 * Keeps the ID passed in so onPostExecute can hand it to checkConfirmationResult, since
		 * doInBackground returns null.
		 */
		String regID="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Loading GCM Data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				//params[0] is the stored regID
				
				regID = params[0];
				
				
				// Posts the user name the server returned at login (uname) with the ID, as form
				// fields.
				String url_regGCM=URLEncoder.encode("uname", "UTF-8")+"="+URLEncoder.encode(usernameResult, "UTF-8");
				url_regGCM+= "&"+URLEncoder.encode("gcmID", "UTF-8")+"="+URLEncoder.encode(regID, "UTF-8");
				URL urlKu=new URL(url_check_gcm);
				
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to POST
				myConn.setRequestMethod("POST");
				
				myConn.setDoInput(true);
				myConn.setDoOutput(true);
				myConn.connect();
				
				OutputStreamWriter streamWriter= new OutputStreamWriter(myConn.getOutputStream());
				streamWriter.write(url_regGCM);
				streamWriter.flush();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					//Proceed
					if(responseStrBuilder.length()!=0){
						JSONArray jsonArrayResult=new JSONArray(responseStrBuilder.toString());
						JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(0);
						// Code 1 confirms the ID; anything unparsed leaves gcmConfirmationResult
						// at its previous value, 0 unless an earlier reply changed it.
						gcmConfirmationResult=jsonObjectResult.getInt(TAG_SUCCESS);
					}
				}
				myConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String file_url) {
			
			mProgressDialog.dismiss();
			// Passes the ID on so that a code of 0 can resubmit it without registering again.
			checkConfirmationResult(regID);
		}
		
	}
	/**
	 * GetSurveyData: downloads the survey versions and replaces the local versions table; its own
	 * boolean success hides the activity's int field of the same name.
	 */
	class GetSurveyData extends AsyncTask<String,String,String>{
		boolean success=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Loading survey data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the user name from the login reply.
				String data = params[0];
				
				// User and SSID go through segment so spaces and slashes stay inside one path
				// segment; the token is hex and needs no escaping.
				URL urlKu=new URL(url_versions_fetch+segment(data)+"/"+tokenResult+"/"+segment(ssidResult));
				// The log line prints user and SSID unescaped and masks the token.
				System.out.println("url: "+ url_versions_fetch+data+"/<token>/"+ssidResult);
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn.setRequestMethod("GET");
				
				myConn.setDoInput(true);
				myConn.connect();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						// The table is cleared only after a non-empty reply has arrived, so a
						// failed request keeps the rows from an earlier download.
						db.resetVersions();
						System.out.println("Version: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						// Each element must carry vid, name, datestart and dateend; a missing key
						// throws, and success stays false.
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							String vid = mJSONObjectResult.getString("vid");
							String name = mJSONObjectResult.getString("name");
							String datestart = mJSONObjectResult.getString("datestart");
							String dateend = mJSONObjectResult.getString("dateend");
							System.out.println("Res"+i+": [vid]"+vid+" [name]"+name+" [ds]"+datestart+" [de]"+dateend);
							Versions v = new Versions(vid, name, datestart, dateend);
							db.createVersions(v);
						}
						// Set only after every element has been stored, so the chain goes on only
						// with a complete table.
						success=true;
					}else{
						success=false;
						// doInBackground runs on a worker thread, so the toast goes through
						// showNoData.
						showNoData();
					}
				}
				myConn.disconnect();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			mProgressDialog.dismiss();
			// Starts the next step only when this one stored data; otherwise the chain stops
			// silently on this screen.
			if(success==true){
				new GetQuestions().execute(usernameResult);
			}
		}
	}
	/**
	 * GetQuestions: replaces the questions table and also clears stored answers, then starts
	 * GetGroups on success.
	 */
	class GetQuestions extends AsyncTask<String,String,String>{
		boolean success=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Loading question data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String data = params[0];
				
				URL urlKu=new URL(url_questions_fetch+segment(data)+"/"+tokenResult+"/"+segment(ssidResult));
				System.out.println("url q: "+ url_questions_fetch+data+"/<token>/"+ssidResult);
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn.setRequestMethod("GET");
				
				myConn.setDoInput(true);
				myConn.connect();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						// Answers are cleared together with questions so that no stored answer
						// refers to a question from an earlier download.
						db.resetQuestions();
						db.resetAnswers();
						System.out.println("Questions: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							String vid = mJSONObjectResult.getString("vid");
							String qid = mJSONObjectResult.getString("qid");
							String qtid = mJSONObjectResult.getString("qtid");
							String question = mJSONObjectResult.getString("question");
							String hint = mJSONObjectResult.getString("hint");
							String answer = mJSONObjectResult.getString("answer");
							// canskip, req and num are read as numbers, and getInt fails for
							// values that are neither numbers nor numeric strings.
							Integer canskip = mJSONObjectResult.getInt("canskip");
							String skipto = mJSONObjectResult.getString("skipto");
							Integer req = mJSONObjectResult.getInt("req");
							Integer num = mJSONObjectResult.getInt("num");
							System.out.println("Res question "+i+": [vid]"+vid+" [qid]"+qid+" [qtid]"+qtid+" [question]"+question+" [hint]"+hint+" [answer]"+answer+" [canskip]"+canskip+" [skipto]"+skipto+" [req]"+req+" [num]"+num);
							// The constructor takes qid before vid, the reverse of the order in
							// which they are read above.
							Questions q = new Questions(qid, vid, qtid, question, hint, answer, canskip, skipto, req, num);
							db.createQuestions(q);
						}
						success=true;
					}else{
						success=false;
						// Unlike the other steps, an empty reply here is only logged, with no
						// toast.
						System.out.println("No Question Data!");
					}
				}
				myConn.disconnect();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			mProgressDialog.dismiss();
			if(success==true){
				new GetGroups().execute(usernameResult);
			}
		}
	}
	/**
	 * GetGroups: replaces the groups table from the user's group list and starts GetLocations on
	 * success.
	 */
	class GetGroups extends AsyncTask<String,String,String>{
		boolean success=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Loading group data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String data = params[0];
				
				URL urlKu=new URL(url_groups_fetch+segment(data)+"/"+tokenResult+"/"+segment(ssidResult));
				System.out.println("url g: "+ url_groups_fetch+data+"/<token>/"+ssidResult);
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn.setRequestMethod("GET");
				
				myConn.setDoInput(true);
				myConn.connect();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						db.resetGroups();
						System.out.println("Groups: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							String gid = mJSONObjectResult.getString("gid");
							String gname = mJSONObjectResult.getString("gname");
							String gdesc = mJSONObjectResult.getString("gdesc");
							System.out.println("Res Group "+i+": [gid]"+gid+" [gname]"+gname+" [gdesc]"+gdesc);
							Groups g = new Groups(gid, gname, gdesc);
							// Each group is inserted as it is parsed, so rows for earlier elements
							// are already stored if a later one fails.
							db.createGroups(g);
						}
						success=true;
					}else{
						success=false;
						showNoData();
					}
				}
				myConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			mProgressDialog.dismiss();
			if(success==true){
				new GetLocations().execute(usernameResult);
			}
		}
	}
	/**
	 * GetLocations: makes three requests in turn (locations, provinces, cities); only the
	 * locations result sets success, so the provinces and cities lists may fail without stopping
	 * the chain.
	 */
	class GetLocations extends AsyncTask<String,String,String>{
		boolean success=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Loading locations data...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				String data = params[0];
				
				URL urlKu=new URL(url_locations_fetch+segment(data)+"/"+tokenResult+"/"+segment(ssidResult));
				System.out.println("url l: "+ url_locations_fetch+data+"/<token>/"+ssidResult);
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn.setRequestMethod("GET");
				
				myConn.setDoInput(true);
				myConn.connect();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						db.resetLocations();
						System.out.println("Locations: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							int lid = i+1;
							String locid = mJSONObjectResult.getString("locid");
							String locname = mJSONObjectResult.getString("locname");
							String locdesc = mJSONObjectResult.getString("locdesc");
							String phone = mJSONObjectResult.getString("locphone");
							// Coordinates are read as doubles; getDouble also accepts numeric
							// strings.
							double loclng =mJSONObjectResult.getDouble("loclng");
							double loclat =mJSONObjectResult.getDouble("loclat");
							String cid = mJSONObjectResult.getString("cid");
							String cname = mJSONObjectResult.getString("cname");
							String pname = mJSONObjectResult.getString("pname");
							System.out.println("Res Locations "+lid+": [locid]"+locid+" [locname]"+locname+" [locdesc]"+locdesc+" [loclng]"+loclng+" [loclat]"+loclat+" [cid]"+cid+" [cname]"+cname+" [pname]"+pname);
							//Create LocData
							Locations l = new Locations(lid, locid, locname, locdesc, phone, loclng, loclat, cid, cname, pname,0);
							db.createLocations(l);
						}
						success=true;
					}else{
						success=false;
						showNoData();
					}
				}
				myConn.disconnect();
				
				// Runs even when the locations reply was empty; an exception in the locations part
				// jumps to the catch and skips provinces and cities.
				URL urlKu2=new URL(url_provinces_fetch);
				System.out.println("url p: "+ url_provinces_fetch);
				//create connection
				HttpURLConnection myConn2=(HttpURLConnection) urlKu2.openConnection();
				
				myConn2.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn2.setRequestMethod("GET");
				
				myConn2.setDoInput(true);
				myConn2.connect();
				
				if(myConn2.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn2.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						// Provinces are replaced only when a non-empty reply arrives, and they do
						// not affect success.
						db.resetProvinces();
						System.out.println("Provinces: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							
							String pid = mJSONObjectResult.getString("pid");
							String pname = mJSONObjectResult.getString("pname");
							System.out.println("Res Provinces "+i+": [pid]"+pid+" [pname]"+pname);
							Provinces p = new Provinces(pid, pname);
							db.createProvinces(p);
						}
					}
				}
				myConn2.disconnect();
				
				
				// Cities are fetched last and, like provinces, take no user, token or SSID
				// segments.
				URL urlKu3=new URL(url_cities_fetch);
				System.out.println("url c: "+ url_cities_fetch);
				//create connection
				HttpURLConnection myConn3=(HttpURLConnection) urlKu3.openConnection();
				
				myConn3.setConnectTimeout(2500);
				//set HTTP method to GET
				myConn3.setRequestMethod("GET");
				
				myConn3.setDoInput(true);
				myConn3.connect();
				
				if(myConn3.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn3.getInputStream());
					
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					
					//Proceed
					if(responseStrBuilder.length()!=0){
						// An empty cities reply leaves the existing rows untouched.
						db.resetCities();
						System.out.println("Cities: " +responseStrBuilder.toString());
						JSONArray mJSONArrayResult=new JSONArray(responseStrBuilder.toString());
						
						for(int i =0; i<mJSONArrayResult.length(); i++){
							JSONObject mJSONObjectResult=mJSONArrayResult.getJSONObject(i);
							//Get JSON objects from jsonobject
							
							String cid = mJSONObjectResult.getString("cid");
							String pid = mJSONObjectResult.getString("pid");
							String cname = mJSONObjectResult.getString("cname");
							System.out.println("Res Cities "+i+": [cid]"+cid+" [pid]"+pid+" [cname]"+cname);
							Cities c = new Cities(cid, pid, cname);
							db.createCities(c);
						}
					}
				}
				myConn3.disconnect();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String file_url) {
			mProgressDialog.dismiss();
			// After all tables are stored, an empty stored push ID leads to a fresh registration;
			// otherwise the stored ID is checked with the server first.
			if(success==true){
				String regId = GCMPreference.getRegistrationId(getApplicationContext());
				if(regId.isEmpty()){
					new registerGCMid().execute("1");
					System.out.println("device is being registered! registering ID...");
				}else{
					new checkGCMid().execute(regId);
					System.out.println("device already registered! confirming ID...");
				}
			}
		}
	}
	
	/** The download tasks call this from their worker threads; a toast is shown on the main thread only. */
	private void showNoData() {
		runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(getApplicationContext(), "No Data!", Toast.LENGTH_LONG).show();
		}});
	}

	/** A value as one URL path segment: a space or a slash in a user name or SSID is escaped. */
	private static String segment(String value) throws UnsupportedEncodingException {
		// URLEncoder targets form encoding, so spaces come out as "+", which a path would keep
		// literally; the replace turns "ana b" (encoded "ana+b") into "ana%20b", while a real "+"
		// was already encoded as "%2B" and is not touched.
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/**
	 * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex characters.
	 */
	private String generateToken(String token){
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(token.getBytes());

		byte byteData[] = md.digest();

		//convert the bytes to hex format
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 to the unsigned byte forces three hex digits, and substring(1) drops
			// the leading "1" so each byte keeps two; for example 0x0a gives 266 = "10a" and then
			// "0a", and byte -1 gives 511 = "1ff" and then "ff".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}
	
	/**
	 * Shown for reply code -2: Yes reads the current MAC address and posts it in registerDevice,
	 * No just closes the dialog.
	 */
	private void alertRegisterNewDeviceAlert(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Other device has been registered with this email! Do you want to change device?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		    		    WifiManager wifiMan = (WifiManager) Form.this.getSystemService(Context.WIFI_SERVICE);
		    	        WifiInfo wifiInf = wifiMan.getConnectionInfo();
		        	// A fresh local read, not the address field, so the MAC sent is the one at the
		        	// moment Yes is pressed.
		        	String address = wifiInf.getMacAddress();
		        	System.out.println("Execute registerDevice!");
		        	new registerDevice().execute(address);
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	dialog.cancel();
		           }
		       });
		final AlertDialog alert = builder.create();

		alert.show();

	}
	
	/**
	 * registerDevice: posts the account's e-mail and this device's MAC address to the device
	 * registration endpoint and stores the reply code.
	 */
	class registerDevice extends AsyncTask<String,String,String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(Form.this);
			mProgressDialog.setMessage("Re-registering phone...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				//params[0] is MAC String; a refused login leaves usernameResult empty, so the typed e-mail names the account
				
				String url_regDevice=URLEncoder.encode("uname", "UTF-8")+"="+URLEncoder.encode(emailResult, "UTF-8");
				url_regDevice+= "&"+URLEncoder.encode("addr", "UTF-8")+"="+URLEncoder.encode(params[0], "UTF-8");
				URL urlKu=new URL(url_user_register_device);
				
				//create connection
				HttpURLConnection myConn=(HttpURLConnection) urlKu.openConnection();
				
				myConn.setConnectTimeout(2500);
				//set HTTP method to POST
				myConn.setRequestMethod("POST");
				
				myConn.setDoInput(true);
				myConn.setDoOutput(true);
				myConn.connect();
				
				OutputStreamWriter streamWriter= new OutputStreamWriter(myConn.getOutputStream());
				streamWriter.write(url_regDevice);
				streamWriter.flush();
				
				if(myConn.getResponseCode()==200){
					//get InputStream
					InputStream responseStream= new BufferedInputStream(myConn.getInputStream());
					//create buffered reader
					BufferedReader responseStreamReader=new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
					//create string builder
					StringBuilder responseStrBuilder = new StringBuilder();
					//string read from the stream
					String inputStr;
					//Read String from the InputStream and store it to inputString variable
					while((inputStr=responseStreamReader.readLine())!=null){
						responseStrBuilder.append(inputStr);
					}
					//Proceed
					if(responseStrBuilder.length()!=0){
						JSONArray jsonArrayResult=new JSONArray(responseStrBuilder.toString());
						JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(0);
						// The code is written to resultRegisterDevice, which only onPostExecute
						// reads.
						resultRegisterDevice=jsonObjectResult.getInt(TAG_SUCCESS);
					}
				}
				myConn.disconnect();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			// Only logs the code; no screen change follows, so continuing requires another login
			// attempt.
			System.out.println("Result Registered Mac Device (replaced): "+resultRegisterDevice);
		}
	}
	
	
	
}
