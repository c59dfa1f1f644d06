/*
 * Shows five fixed top-mover categories in a list. Tapping a row opens Top_Mover_Watch_Activity
 * with that row's label as the "moverName" extra. On each resume the screen registers itself as
 * Logs.globalContext, and back navigation does nothing.
 */
package com.rensatra.tick.Watches;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensatra.tick.Adapter.WatchesCustomBaseAdaptor;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.Logs;

public class TopMoverActivity extends ListActivity {

	WatchesCustomBaseAdaptor adaptor = null;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch);

		listView = findViewById(android.R.id.list);
		final String[] watchesDetails = new String[] {
				"Volume Leaders",
				"Gainers by Price",
				"Gainers by Percentage",
				"Losers by Price",
				"Losers by Percentage"};

		adaptor = new WatchesCustomBaseAdaptor(this, watchesDetails);
		listView.setAdapter(adaptor);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The label is read from the tapped row's marketName view rather than from the
				// array, so the extra is whatever the adaptor displays.
				TextView marketNameView = itemView.findViewById(R.id.marketName);
				String moverName = marketNameView.getText().toString();
				Intent intent = new Intent(TopMoverActivity.this,
						Top_Mover_Watch_Activity.class);
				intent.putExtra("moverName", moverName);
					startActivity(intent);
				
			}
		});
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-set on every resume so dialogs raised elsewhere through Logs.globalContext attach to
		// this screen while it is in front.
		Logs.globalContext = this;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.watch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both this call and the super handler end in the empty onBackPressed, so the key has no
		// effect.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

}
