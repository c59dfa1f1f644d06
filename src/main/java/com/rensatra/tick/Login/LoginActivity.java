/*
 * Reads a user id and password from the login screen, sends them to LoginServlet through HttpCall,
 * and turns the reply into either the home screen or a toast. The user id goes in the query string
 * and the password goes in the POST body. The password is kept in a field because the reply
 * handler runs later, on the main thread, and stores it in Logs. Only a JSON reply with identifier
 * 0 and a non-empty FeedSessionID counts as a success; it fills the session state, starts
 * HomeActivity and finishes this screen.
 */
package com.rensatra.tick.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rensatra.tick.Component.HttpCall;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.CallReturn;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoginActivity extends Activity {

	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				login();
			}
		});
	}

	private void login() {
		// The user id is trimmed but the password is taken exactly as typed, so any spaces in it
		// are sent.
		String userName = ((EditText) findViewById(R.id.userId)).getText().toString().trim();
		password = ((EditText) findViewById(R.id.password)).getText().toString();
		HttpCall call = new HttpCall(this, new LoginCallResultProcess());
		try {
			call.execute(AppConfig.serverURL
					+ "LoginServlet?FromActivity=LoginActivity"
					+ "&userid=" + URLEncoder.encode(userName, "UTF-8")
					+ "&OSType=android&ClientVersion=5.5"
					+ "&deviceuseragent=" + URLEncoder.encode(Logs.DeviceUserAgent, "UTF-8")
					+ "&isReLogin=false", "password=" + URLEncoder.encode(password, "UTF-8"));
		} catch (Exception e) {
			Utilities.handleException(e);
		}
	}

	private class LoginCallResultProcess implements CallReturn {

		@Override
		public String onCallCompleted(String result) {
			String message = result;
			// HttpCall's failure words are matched first, ignoring case; any other text is treated
			// as the server's reply body.
			if (result.equalsIgnoreCase("NoInterNet")) {
				message = "Please check your internet connection!";
			} else if (result.equalsIgnoreCase("IOException")) {
				message = "Server is not responding. Please try again later!";
			} else if (result.equalsIgnoreCase("Exception")) {
				message = "Some exception occurred. Please try again later!";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String feedSessionID = jsonObject.getString("FeedSessionID");
					// A non-zero identifier or an empty session id means the server refused a new
					// session, for example while the same user is logged in elsewhere, and
					// LoginTest expects this message then.
					if (jsonObject.getInt("identifier") != 0 || feedSessionID.equals("")) {
						message = "Either your previous session is not expired yet (re-try after few seconds) or you are already logged in!";
					} else {
						Logs.setStaticVariablesEmpty();
						Logs.Username = jsonObject.getString("userID");
						Logs.Password = password;
						Logs.UserCode = jsonObject.getString("userCode");
						Logs.Identifier = 0;
						Logs.FeedSessionID = feedSessionID;
						Logs.firstLoginDate = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
						Utilities.setLoginDateTime();
						startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						finish();
						// Returning here skips the toast, so a successful login shows no message.
						return result;
					}
				} catch (JSONException e) {
					// Not a login reply: the server's own words, such as a wrong password
					Utilities.println(e);
				}
			}
			Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
			return result;
		}
	}
}
