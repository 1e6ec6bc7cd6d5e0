/*
 * Backs an expandable list with one group per header string and, under each group, the strings
 * that the map holds for that header's text. Every child lookup goes through the header list
 * first: the group position picks a header, and that header's text is the key into the child map.
 * Rows reuse the recycled view when one is passed and inflate a layout only when none exists.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> headerItemList;
	private Map<String, List<String>> childItemList;

	public ExpandableListAdapter(Context context, List<String> headerItemList,
			Map<String, List<String>> childItemList) {
		this.context = context;
		this.headerItemList = headerItemList;
		this.childItemList = childItemList;
	}

	/**
	 * Only a null map gives null here; otherwise the first get's result is used directly, so the
	 * group's header must have a map entry and the child position must lie inside that entry's
	 * list.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return childItemList != null ? childItemList.get(headerItemList.get(groupPosition))
				.get(childPosition) : null;
	}

	/**
	 * Child ids are positions within their own group, so different groups share ids; hasStableIds
	 * returning false tells the list not to rely on them across data changes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = childItemList.get(headerItemList.get(groupPosition))
				.get(childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.child_list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		txtListChild.setText(childText);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: with headers A and B and a map holding only A with three strings, group 0
		// reports 3 and group 1 reports 0.
		return (childItemList != null && !childItemList.isEmpty() && childItemList
				.get(headerItemList.get(groupPosition)) != null) ? childItemList
				.get(headerItemList.get(groupPosition)).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return headerItemList != null && !headerItemList.isEmpty() ? headerItemList
				.get(groupPosition) : null;
	}

	public int getGroupCount() {
		return headerItemList != null && !headerItemList.isEmpty() ? this.headerItemList
				.size() : 0;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String headerTitle = headerItemList.get(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.expandable_header_list_row, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.towRateListItem);
		lblListHeader.setText(headerTitle);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children never react to selection or clicks; only the group rows respond.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

}
