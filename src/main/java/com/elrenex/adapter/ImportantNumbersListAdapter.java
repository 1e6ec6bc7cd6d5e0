/*
 * Shows important-number entries as a list, one row per entry, with the entry's name and number in
 * two text views. A null list shows no rows, and ids are plain positions.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.ImportantNumbersDetail;

import java.util.List;

public class ImportantNumbersListAdapter extends BaseAdapter {

	private List<ImportantNumbersDetail> importantNumbersList;
	private Context context;

	public ImportantNumbersListAdapter(Context context,
			List<ImportantNumbersDetail> importantNumbersList) {
		this.context = context;
		this.importantNumbersList = importantNumbersList;
	}

	@Override
	public int getCount() {
		return importantNumbersList != null ? importantNumbersList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return importantNumbersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		// The row layout is inflated without a parent only when no recycled view is given. Both
		// text views are then set again on every call, so a recycled row never keeps the text of
		// its previous entry.
		if (contentView == null)
			contentView = LayoutInflater.from(context).inflate(R.layout.important_number_list_row_layout, null);

		TextView titleView = (TextView) contentView.findViewById(R.id.textViewimportantNumberName);
		titleView.setText(importantNumbersList.get(position).getName());

		TextView phoneNumView = (TextView) contentView.findViewById(R.id.textViewimportantPhoneNumber);
		phoneNumView.setText(importantNumbersList.get(position).getNumber());

		return contentView;
	}

}
