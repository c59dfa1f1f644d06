/*
 * Runs the home screen of a logged-in user: it starts a repeating ping on the main thread, asks
 * the server once for the user's subscribed market rows, and opens the top movers list when
 * tapped. The ping is a PingPongRunnable posted to this activity's handler, with the activity as
 * both its context and its Logout target, and Logs.isPingPongToCall is set just before. onDestroy
 * clears that flag and every pending handler message, so the ping stops with the screen.
 */
package com.rensatra.tick.Profile;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.rensatra.tick.Beans.MarketFeedBean;
import com.rensatra.tick.Component.HttpCall;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.CallReturn;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.Logout;
import com.rensatra.tick.Util.PingPongRunnable;
import com.rensatra.tick.Util.Utilities;
import com.rensatra.tick.Watches.TopMoverActivity;

import java.net.URLEncoder;

public class HomeActivity extends Activity implements Logout {

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		findViewById(R.id.topMovers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(HomeActivity.this, TopMoverActivity.class));
			}
		});

		handler = new Handler();
		Logs.isPingPongToCall = true;
		handler.post(new PingPongRunnable(this, this, handler));
		subscribeCall();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume makes this screen Logs.globalContext, and HomeTest expects it there once the
		// screen is shown.
		Logs.globalContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ping loop ends with the screen that runs it
		Logs.isPingPongToCall = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Asks the server for the market rows of the user's list and keeps them in
	 * Logs.marketFeedBeanMap, keyed as the list names them (SCRIP:MARKET).
	 */
	public void subscribeCall() {
		HttpCall call = new HttpCall(this, new SubscribeCallResultProcess());
		try {
			String sessionId = URLEncoder.encode(Logs.FeedSessionID, "UTF-8");
			String scrips = URLEncoder.encode(Logs.userSubscribeList.toString(), "UTF-8");
			// Runs on the thread pool rather than the default serial executor, so it does not
			// queue behind other AsyncTasks.
			call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConfig.serverURL
					+ "SubscribeServlet?FromActivity=HomeActivity&SESSION_ID=" + sessionId + "&scrips=" + scrips);
		} catch (Exception e) {
			Utilities.handleException(e);
		}
	}

	private class SubscribeCallResultProcess implements CallReturn {

		@Override
		public String onCallCompleted(String output) {
			for (MarketFeedBean bean : MarketFeedBean.parseList(output)) {
				// Keys take the form SCRIP:MARKET, and a row whose key is already present replaces
				// the older one. A reply with no rows, such as ENDUP, adds nothing.
				Logs.marketFeedBeanMap.put(bean.getScrip() + ":" + bean.getMarket(), bean);
			}
			return output;
		}
	}

	/**
	 * The server logged the user out: the session state is cleared, which also stops the ping loop.
	 */
	@Override
	public void logout() {
		Logs.setStaticVariablesEmpty();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
