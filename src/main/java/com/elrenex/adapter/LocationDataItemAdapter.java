/*
 * Drives a spinner of location items whose rows carry a checkbox, turning the spinner into a
 * multi-select list backed by each item's selected flag. Row 0 serves as the label: its checkbox
 * is hidden, and it shows the names of the selected items joined by commas. Row 1 works as a
 * select-all switch. Every user change to a checkbox is written into the shared item list and then
 * triggers notifyDataSetChanged, so all rows are redrawn from the flags.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.DataLocationItems;

import java.util.List;

public class LocationDataItemAdapter extends ArrayAdapter<DataLocationItems> {

	private Context mcontext;
	private List<DataLocationItems> mDataLocationItems;
	// set while the checkbox state is changed from code, so the listener ignores it
	private boolean isFromView = false;
	/**
	 * Points at this adapter so the checkbox listener, an inner class, can ask for a redraw after
	 * changing the flags.
	 */
	private LocationDataItemAdapter locationDataItemAdapter;

	public LocationDataItemAdapter(Context context, int textviewid, List<DataLocationItems> locationItems) {
		super(context, textviewid, locationItems);
		this.mcontext = context;
		this.mDataLocationItems = locationItems;
		this.locationDataItemAdapter = this;

	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * getView and getDropDownView both call this, so the spinner's closed view and its drop-down
	 * rows are drawn the same way. Any exception is printed, and the view is returned as it
	 * stands.
	 */
	public View getCustomView(final int position, View convertView, ViewGroup parent) {

		try {
			final ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mcontext);
				convertView = inflater
						.inflate(R.layout.spinner_location_item_view, null);
				holder = new ViewHolder();

				holder.txtCheckBox = (TextView) convertView.findViewById(R.id.textViewLocations);
				holder.chkLocation = (CheckBox) convertView.findViewById(R.id.checkboxLocations);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtCheckBox.setText(mDataLocationItems.get(position).getLocations());
			isFromView = true;
			holder.chkLocation.setChecked(mDataLocationItems.get(position).isSelected());
			isFromView = false;

			if (position == 0)
				holder.chkLocation.setVisibility(View.INVISIBLE);
			else
				holder.chkLocation.setVisibility(View.VISIBLE);
			holder.txtCheckBox.setTag(position);
			// The summary skips items 0 and 1. With the items at 2 and 4 selected, row 0 shows
			// item 2's name, a comma, then item 4's name. With none selected, it keeps its own
			// text.
			if (position == 0 && !holder.chkLocation.isChecked()) {
				StringBuilder builder = new StringBuilder();
				boolean isFirst = true;
				for (int i = 0; i < mDataLocationItems.size(); i++) {
					if (i > 1 && mDataLocationItems.get(i).isSelected()) {
						if (isFirst) {
							builder.append(mDataLocationItems.get(i).getLocations());
							isFirst = false;
						}
						else
							builder.append("," + mDataLocationItems.get(i).getLocations());

					}
				}

				if (builder.length() != 0)
					holder.txtCheckBox.setText(builder);
				else
					holder.txtCheckBox.setText(mDataLocationItems.get(position).getLocations());
			}

			// A new listener is attached each time the row is bound, so it always refers to the
			// position the row currently shows.
			holder.chkLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!isFromView) {
						if (holder.chkLocation.isChecked())
							mDataLocationItems.get(position).setSelected(isChecked);
						// Toggling row 1 sets every item from index 1 onward to the new state.
						// Toggling any other row clears item 1's flag and sets only that row, so
						// select-all is dropped once a single item is changed by hand.
						if (position == 1) {
							for (int i = 1; i < mDataLocationItems.size(); i++) {
								if (i == position) {
									mDataLocationItems.get(position).setSelected(isChecked);
								} else if (i > 0) {
									mDataLocationItems.get(i).setSelected(isChecked);
								}
							}
						}
						else {
							mDataLocationItems.get(1).setSelected(false);
							mDataLocationItems.get(position).setSelected(isChecked);
						}
						locationDataItemAdapter.notifyDataSetChanged();
					}
				}

			});
		} catch (Exception e) {

			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Stored in the row's tag so that recycled rows reuse both views without calling findViewById
	 * again.
	 */
	private class ViewHolder {
		private TextView txtCheckBox;
		private CheckBox chkLocation;
	}

}
