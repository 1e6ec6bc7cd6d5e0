/*
 * Binds a list of offered-service items to a spinner in which each entry has a checkbox, and keeps
 * the items' selected flags in step with the checkboxes. The closed spinner and its dropdown are
 * both built by getCustomView. Row 0 has no checkbox and serves as a summary line that names the
 * selected services. Row 1 toggles every service at once. Each checkbox change writes the flags
 * into the shared list and then calls notifyDataSetChanged, so every row is redrawn from the
 * updated flags.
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
import com.elrenex.model.DataOfferedServiceItems;

import java.util.ArrayList;

public class OfferedServicesDataItemAdapter extends ArrayAdapter<DataOfferedServiceItems> {

    public Context mcontext;
    /**
     * This is the same list that was handed to the superclass, so selection flags written here are
     * what the adapter later draws.
     */
    public ArrayList<DataOfferedServiceItems> mDataOfferedServices;
    public OfferedServicesDataItemAdapter offeredServicesDataItemAdapter;
    /**
     * Set to true only while getCustomView calls setChecked, so the checkbox listener can ignore
     * changes that come from binding rather than from a tap.
     */
    public boolean isFromView = false;

    public OfferedServicesDataItemAdapter(Context context, int resource, ArrayList<DataOfferedServiceItems> list) {
        super(context, resource, list);
        mcontext = context;
        mDataOfferedServices = list;
        // Kept so that the anonymous listener, where this refers to the listener, can call
        // notifyDataSetChanged on the adapter.
        offeredServicesDataItemAdapter = this;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a row only when there is no recycled view, and caches the row's two child views in
     * a ViewHolder stored as the view's tag. A recycled row gets its text and check state
     * rewritten from the item at the given position.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        try {
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater layoutInflator = LayoutInflater.from(mcontext);
                convertView = layoutInflator.inflate(R.layout.spinner_offered_services_item_view, null);
                holder = new ViewHolder();
                holder.txtCheckBoxOffers = (TextView) convertView.findViewById(R.id.textViewOfferedServices);
                holder.chkOffers = (CheckBox) convertView.findViewById(R.id.checkboxOfferedServices);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtCheckBoxOffers.setText(mDataOfferedServices.get(position).getSkill_name());
            // A recycled checkbox still carries the listener from its previous position, so
            // setChecked would fire that listener. The flag makes that listener skip the call.
            isFromView = true;
            holder.chkOffers.setChecked(mDataOfferedServices.get(position).isSelected());
            isFromView = false;
            // Row 0 is only a summary, so its checkbox is hidden but its space is kept.
            if (position == 0) {
                holder.chkOffers.setVisibility(View.INVISIBLE);
            } else {
                holder.chkOffers.setVisibility(View.VISIBLE);
            }
            holder.chkOffers.setTag(position);
            // Builds the summary from selected items at index 2 and above and names at most three
            // of them. For example, if items 2, 4, 5 and 7 are selected, the text is the names of
            // 2, 4 and 5 joined by commas. If nothing is selected, item 0's own name is shown.
            if (position == 0 && !holder.chkOffers.isChecked()) {
                StringBuilder sb = new StringBuilder();
                boolean isFirst = true;
                int selectedNumber = 1;
                for (int i = 0; i < mDataOfferedServices.size(); i++) {
                    if (i > 1) {
                        if (mDataOfferedServices.get(i).isSelected()) {
                            // The counter starts at 1 and keeps counting past three, so names are
                            // appended only for counts 1, 2 and 3.
                            if (selectedNumber < 4) {
                                if (isFirst) {
                                    sb.append(mDataOfferedServices.get(i).getSkill_name());
                                    isFirst = false;
                                } else {
                                    sb.append("," + mDataOfferedServices.get(i).getSkill_name());
                                }
                            }
                            selectedNumber++;
                        }
                    }
                }
                if (sb.length() != 0) {
                    holder.txtCheckBoxOffers.setText(sb);
                } else {
                    holder.txtCheckBoxOffers.setText(mDataOfferedServices.get(position).getSkill_name());
                }
            }

            holder.chkOffers.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!isFromView) {
                        if (holder.chkOffers.isChecked()) {
                            mDataOfferedServices.get(position).setSelected(isChecked);
                        }
                        // Position 1 acts as select-all: its new state is copied to every item
                        // from index 1 to the end. Index 0 is never changed.
                        if (position == 1) {
                            for (int j = 1; j < mDataOfferedServices.size(); j++) {
                                if (j == position) {
                                    mDataOfferedServices.get(position).setSelected(isChecked);
                                } else if (j > 0) {
                                    mDataOfferedServices.get(j).setSelected(isChecked);
                                }
                            }
                        } else {
                            // Any single change clears the select-all item before the tapped
                            // item's flag is set.
                            mDataOfferedServices.get(1).setSelected(false);
                            mDataOfferedServices.get(position).setSelected(isChecked);
                        }
                        // Redraws all rows, which also rebuilds the row-0 summary text.
                        offeredServicesDataItemAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView txtCheckBoxOffers;
        private CheckBox chkOffers;
    }
}
