/*
 * Feeds alarm event rows to an AdapterView, filling four text views per row from one
 * AlarmListItem. It keeps the caller's list, not a copy.
 */
package com.welvovio.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvovio.lilinviewer.R;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

	Context context;
	List<AlarmListItem> items;

	public AlarmListAdapter(Context context, List<AlarmListItem> items) {
		this.context = context;
		this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; only a null convertView inflates a new one, unattached,
		// so the list view adds it itself.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.db_alarmevent_listitem, parent, false);
		}

		AlarmListItem item = items.get(position);

		((TextView) v.findViewById(R.id.tv_alarmevent_name)).setText(item.getCamName());
		((TextView) v.findViewById(R.id.tv_alarmevent_date)).setText(item.getDate());
		((TextView) v.findViewById(R.id.tv_alarmevent_time)).setText(item.getTime());
		((TextView) v.findViewById(R.id.tv_alarmevent_type)).setText(item.getTypeName());

		return v;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is the position, so it shifts when items are inserted or removed.
		return position;
	}
}
