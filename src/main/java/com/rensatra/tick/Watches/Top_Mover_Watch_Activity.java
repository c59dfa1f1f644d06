/*
 * Shows one top-mover list. The mover name from the intent goes into the heading and, together
 * with the session id, into a TopMoverServlet request. Each row of the reply becomes one line of
 * text in a plain list adapter. The adapter is set even when there are no rows, and the empty view
 * then shows the raw server reply.
 */
package com.rensatra.tick.Watches;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rensatra.tick.Beans.MarketFeedBean;
import com.rensatra.tick.Component.HttpCall;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.CallReturn;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.Utilities;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The scrips that the server ranks for one kind of top mover: market, scrip, last price, change
 * and volume a row.
 */
public class Top_Mover_Watch_Activity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_mover_watch);

		String moverName = getIntent().getStringExtra("moverName");
		((TextView) findViewById(R.id.moverName)).setText(moverName);
		HttpCall call = new HttpCall(this, new TopMoverCallResultProcess());
		try {
			// A missing moverName extra makes URLEncoder.encode throw, so the catch below handles
			// it and no request is sent.
			call.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppConfig.serverURL
					+ "TopMoverServlet?FromActivity=Top_Mover_Watch_Activity"
					+ "&moverName=" + URLEncoder.encode(moverName, "UTF-8")
					+ "&SESSION_ID=" + URLEncoder.encode(Logs.FeedSessionID, "UTF-8"));
		} catch (Exception e) {
			Utilities.handleException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen is shown it becomes Logs.globalContext, as TopMoverTest expects.
		Logs.globalContext = this;
	}

	private class TopMoverCallResultProcess implements CallReturn {

		@Override
		public String onCallCompleted(String output) {
			ArrayList<String> rows = new ArrayList<String>();
			for (MarketFeedBean bean : MarketFeedBean.parseList(output)) {
				// Columns are separated by two spaces, and the numbers go through the Logs
				// formats; TopMoverTest expects, for example, REG  TRG  66.20  -3.80  7,300,000.
				rows.add(bean.getMarket() + "  " + bean.getScrip()
						+ "  " + Logs.priceFormat.format(bean.getLastPrice())
						+ "  " + Logs.priceFormat.format(bean.getChange())
						+ "  " + Logs.volumeFormat.format(bean.getVolume()));
			}
			if (rows.isEmpty()) {
				((TextView) findViewById(android.R.id.empty)).setText("Nothing to show: " + output);
			}
			setListAdapter(new ArrayAdapter<String>(Top_Mover_Watch_Activity.this,
					android.R.layout.simple_list_item_1, rows));
			return output;
		}
	}
}
