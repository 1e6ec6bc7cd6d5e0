/*
 * Lists fuel surcharge items in which each item is either a header or a child. Both kinds are
 * drawn from one row layout by showing one of its two text views and restyling a separator view.
 * Of all the rows, only the header whose name matches the third entry of a string array resource
 * can be clicked.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.FuelSurchargeItem;

import java.util.Arrays;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private List<FuelSurchargeItem> list;
	private Context context;

	public ListViewAdapter(Context context, List<FuelSurchargeItem> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.list_view_row_layout, null);
		}

		bindListRowView(position, contentView);

		return contentView;
	}

	private void bindListRowView(int position, View contentView) {

		TextView headerTextView = (TextView) contentView
				.findViewById(R.id.headerView);
		TextView childTextView = (TextView) contentView
				.findViewById(R.id.chiledTxtView);

		View lineView = contentView.findViewById(R.id.lineView);

		FuelSurchargeItem item = list.get(position);

		// Headers get a separator 2 pixels high in light blue and upper-cased text. Children get a
		// zero-height gray separator, so in practice only header rows show a line.
		if (item != null && item.isHeaderType()) {

			lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					2));
			lineView.setBackgroundColor(context.getResources().getColor(
					R.color.abs__holo_blue_light));

			headerTextView.setVisibility(View.VISIBLE);
			childTextView.setVisibility(View.GONE);

			headerTextView.setText(item.getName().toUpperCase());

		} else {

			lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					0));
			lineView.setBackgroundColor(context.getResources().getColor(
					R.color.light_gray));

			childTextView.setText(item.getName());

			headerTextView.setVisibility(View.GONE);
			childTextView.setVisibility(View.VISIBLE);
		}

		// Row 0 has no previous item to check, so the method stops here.
		if(position == 0){
			return ;
		}
		
		// The separator is hidden right after a header. For items header, child, child, row 1
		// hides its line and row 2 shows it.
		if (list.get(position - 1).isHeaderType()) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean isEnabled(int position) {

		FuelSurchargeItem item = list.get(position);

		// Every child row is disabled. A header is enabled only when its name equals, ignoring
		// case, the element at index 2 of fuelSurchargesArray, so that array must hold at least
		// three entries.
		if (item != null && item.isHeaderType()) {
			String[] surchargStrings = context.getResources().getStringArray(
					R.array.fuelSurchargesArray);
			List<String> list = Arrays.asList(surchargStrings);

			if (item.getName().equalsIgnoreCase(list.get(2))) {
				return true;
			}
		}
		return false;
	}
}
