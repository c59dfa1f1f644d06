/*
 * Holds static helpers for rounding, classifying a trading symbol into a market type, debug
 * printing, stamping the login time and checking letter-digit strings, plus the re-login flow.
 * LoginProcessor sends the stored credentials through HttpCall. HttpCall's reply goes to
 * LoginResultProcess, which handles transport error strings itself and passes any other reply to a
 * LoginValidation task. That task parses the JSON, fills the static Logs fields and reports a
 * status string to ReloginResult.
 */
package com.rensatra.tick.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.rensatra.tick.Component.HttpCall;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utilities {
	private AlertDialog dialog;
	Handler handler = new Handler();

	/**
	 * Scales by 10^places, rounds to a long and scales back, so round(2.3456, 2) gives 234.56,
	 * then 235, then 2.35.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * "KSE30-JAN" gives SIF because its suffix holds a month and KSE30 is an index, "ABC-FEB"
	 * gives FUT, "ABC-PRO" gives IPO, and "ABC-XYZ" and "A-JAN" stay REG, the latter since its
	 * hyphen sits at index 1.
	 */
	public static String GetMarketFromSymbol(String s) {
		s = s.toUpperCase();
		String marketType = "REG";
		String monthsList[] = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

		// for future
		String futIndexList[] = { "KSE100", "KSE30", "KMI30", "ALLSHR" };
		if (s.indexOf("-") > 1) {
		String[] strArray = s.split("\\-", -1);
		if (!strArray[1].equalsIgnoreCase("PRO")) {
				for (int i = 0; i < monthsList.length; i++) {
					if (strArray[1].contains(monthsList[i])) {
						for (int j = 0; j < futIndexList.length; j++) {

							if (futIndexList[j].equals(strArray[0])) {
								marketType = "SIF";
								break;
							}
						}
						if (!marketType.equals("SIF")) {
							marketType = "FUT";
						}

						break;
					}

				}
			} else {
				marketType = "IPO";
			}
		}

		return marketType;
	}
	/**
	 * Logs to Logcat at error level with an empty tag and to standard error, only when
	 * AppConfig.isDebug is set.
	 */
	public static void println(Object arg) {
		if (AppConfig.isDebug) {
			Log.e("", arg.toString());
			System.err.println(arg);
		}
	}

	/**
	 * Zero-pads each 24-hour field, so 9:05:07 is stored in Logs.LoginTime as "09:05:07".
	 */
	public static void setLoginDateTime() {
		int hours, minutes, seconds;

		Calendar calendar = Calendar.getInstance();
		hours = calendar.get(Calendar.HOUR_OF_DAY);
		minutes = calendar.get(Calendar.MINUTE);
		seconds = calendar.get(Calendar.SECOND);

		Logs.LoginDateTime = Calendar.getInstance().getTime();

		String s = String.valueOf(seconds);
		String m = String.valueOf(minutes);
		String h = String.valueOf(hours);

		if (s.length() == 1) {
			s = "0" + s;
		}
		if (m.length() == 1) {
			m = "0" + m;
		}
		if (h.length() == 1) {
			h = "0" + h;
		}
		Logs.LoginTime = h + ":" + m + ":" + s;
	}

	/**
	 * User name and device agent are URL-encoded into the query string, while the password goes to
	 * HttpCall as a separate "password=" argument. An exception while building, such as a null
	 * Logs.Username, is only printed and nothing is executed.
	 */
	public void LoginProcessor(Context context,Logout logout, ReloginResult reloginResult) {
		HttpCall call = new HttpCall(context,
				new LoginResultProcess(context,logout, reloginResult));
	

		try {

			String userName = URLEncoder.encode(Logs.Username, "UTF-8");
			String password = URLEncoder.encode(Logs.Password, "UTF-8");
			String userAgent = URLEncoder.encode(Logs.DeviceUserAgent, "UTF-8");

			call.execute(AppConfig.serverURL
					+ "ReloginServlet?FromActivity=UtilitiesClassReloginServlet"
					+ "&userid=" + userName
					+ "&OSType=android&ClientVersion=5.5"
					+ "&deviceuseragent=" + userAgent + "&isReLogin=true", "password=" + password);

		} catch (Exception e) {
			Utilities.println(e);
		}
	}

	public static void handleException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Needs alternating runs of letters or underscores and digits: "abc123", "123abc" and "a1b2"
	 * match, but "abc", "123" and "a1b" fail, since a letter-first string must end on digits.
	 */
	static public boolean alphaNumeric(String value) {
		Pattern p = Pattern
				.compile("^([a-zA-Z_]{1,}\\d{1,})+|(\\d{1,}[a-zA-Z_]{1,})+$");
		Matcher m = p.matcher(value);
		if (m.matches())
			return true;
		else
			return false;
	}

	/**
	 * Parses the reply off the UI thread and yields "", "result is empty", "already logged in" or
	 * "success".
	 */
	private class LoginValidation extends AsyncTask<String, Void, String> {

		Context ActivityContext;
		Logout logout;
		ReloginResult reloginResult;

		public LoginValidation(Context context, Logout logout,ReloginResult reloginResult) {
			this.ActivityContext = context;
			this.logout=logout;
			this.reloginResult=reloginResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Thread.currentThread().setName("Login Validation");
			println("Login Validation = " + params[0]);

			String loginSuccess = null;
			JSONObject jsonObject;
			// Unparseable JSON, or a missing userID, userCode or non-numeric identifier, lands in
			// the outer catch with an empty status.
			try {
				String result = params[0];

				jsonObject = new JSONObject(result);
				println(jsonObject);

				// If results are not empty
				if (jsonObject.length() != 0) {
					Logs.Username = jsonObject.getString("userID");
					Logs.UserCode = jsonObject.getString("userCode");
					Logs.Identifier = Integer.parseInt(jsonObject
							.getString("identifier"));

					// A missing or non-numeric maxOrder is only logged and does not stop the
					// login.
					try {
						Long.parseLong(jsonObject
								.getString("maxOrder"));
					} catch (Exception e) {
						handleException(e);
					}

					// Failures from here on keep the status already reached
					try {
						loginSuccess = "already logged in";

						// An empty FeedSessionID leaves "already logged in"; a non-empty one is
						// stored, clears the server-logout flag and upgrades the status to
						// "success".
						String FeedSessionID = jsonObject.getString("FeedSessionID");
						if (!FeedSessionID.equals("")) {
							Logs.FeedSessionID = FeedSessionID;
							Logs.isLoggedOutFromServer = false;
							loginSuccess = "success";
						}
						Logs.CheckPriceLimit = jsonObject
								.getString("checkPriceLimit");

						// These reads keep no value; a missing key throws here and skips the
						// identifier handling below.
						jsonObject.getString("account");
						jsonObject.getString("versionDetails");
						jsonObject.getString("positionTitles");
						Logs.CustomErrorMessage = jsonObject
								.getString("customErrorMessage");
						jsonObject.getString("serverVersion");

						// Identifier 0 casts the context to HomeActivity and calls subscribeCall.
						// Other values set the attempt count to 5 and, unless isLogoutSecondWindow
						// is set, show a non-cancelable dialog on Logs.globalContext. That
						// dialog's OK opens LoginActivity in a new task and finishes the caller.
						if (Logs.Identifier == 0) {
							Logs.FeedSessionID = FeedSessionID;
							((HomeActivity) ActivityContext).subscribeCall();
						} else {//already logged in case
							Logs.reLoginAttemptsCount = 5;
							if (Logs.isLogoutSecondWindow == false) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										Logs.globalContext,
										AlertDialog.THEME_DEVICE_DEFAULT_DARK);
								builder.setMessage("")
										.setTitle("Message")
										.setIcon(R.drawable.message);

								builder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {
												Intent intent = new Intent(
														ActivityContext,
														LoginActivity.class);
												intent.setFlags(
														Intent.FLAG_ACTIVITY_NEW_TASK);
												ActivityContext
														.startActivity(intent);
												((Activity) ActivityContext)
														.finish();
											}
										});
								builder.setCancelable(false);
								dialog = builder.create();
								dialog.setMessage("Either your previous session is not expired yet (re-try after few seconds) or you are already logged in!");
								dialog.show();
								Logs.isAlertDialogToShow = false;
							}

						}
					} catch (Exception e) {
						handleException(e);
					}

				} else {
					loginSuccess = "result is empty";
				}

			} catch (Exception e) {

				loginSuccess = "";
				handleException(e);
			}

			return loginSuccess;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			reloginResult.reloginResult(result);
		}
	}

	private class LoginResultProcess implements CallReturn {
		Context ActivityContext;
		Logout logout;
		ReloginResult reloginResult;
		public LoginResultProcess(Context context, Logout logout, ReloginResult reloginResult) {
			this.ActivityContext = context;
			this.logout=logout;
			this.reloginResult= reloginResult;
		}

		public String onCallCompleted(final String result) {
			// Cleared first, so the flag drops for every outcome, even those that notify nobody.
			Logs.isReLoginInProgress = false;
			// NoInterNet and IOException are forwarded; ClientProtocolException, Exception and
			// logout are dropped without notifying the callback.
			if (result.equalsIgnoreCase("NoInterNet")) {
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("ClientProtocolException")) {
				// do nothing
			} else if (result.equalsIgnoreCase("IOException")) {
				reloginResult.reloginResult(result);
			} else if (result.equalsIgnoreCase("Exception")) {
				// do nothing
			} else if(result.equalsIgnoreCase("ENDUP")){
				// ENDUP marks the session as ended by the server before the callback sees it.
				Logs.isLoggedOutFromServer = true;
				reloginResult.reloginResult(result);
			}else if (result.equalsIgnoreCase("logout")) {
				// do nothing
			} else {
				// Any other result is the login response to validate
				LoginValidation login = new LoginValidation(ActivityContext, logout, reloginResult);
				login.execute(result);
			}

			return result;
		}

	}

}
