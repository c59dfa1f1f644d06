/*
 * Shows one row per string of the given array: each row is inflated from watches_row only when the
 * list has none to reuse, and the string goes into its marketName text. getItem returns the string
 * itself and getItemId returns the row's position.
 */
package com.rensatra.tick.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatra.tick.R;

public class WatchesCustomBaseAdaptor extends BaseAdapter {

	private Context context;
	private String[] watchesDetails;

	public WatchesCustomBaseAdaptor(Context context, String[] watchesDetails) {
		this.context = context;
		this.watchesDetails = watchesDetails;
	}

	@Override
	public int getCount() {
		return watchesDetails.length;
	}

	@Override
	public Object getItem(int position) {
		return watchesDetails[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing false leaves attaching the new row to the list view, so it is not added to
			// parent twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.watches_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.marketName)).setText(watchesDetails[position]);
		return convertView;
	}
}
