/*
 * Adapts a list of header strings and a map from header string to child strings for an expandable
 * list of tow rates. Each group's children are found by using that group's header text as the key
 * into the map, so headers that share the same text share one child list. Counts fall back to zero
 * for a null or empty list or map and for a header with no entry. Ids are plain positions, and
 * children cannot be selected.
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

public class TowRatesExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> headerItemList;
    /**
     * Keyed by the header text itself, not by the group's position.
     */
    private Map<String, List<String> > childItemList;

    public TowRatesExpandableListAdapter(Context context, List<String> listDataHeader, Map<String, List<String>> listChildData) {
        this.context = context;
        this.headerItemList = listDataHeader;
        this.childItemList = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the header at the group position and then the child at the given index. It
        // returns null only when the map itself is null.
        if (this.childItemList != null)
            return this.childItemList.get(this.headerItemList.get(groupPosition)).get(childPosititon);

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // No missing-key check is made here. getChildrenCount reports zero for a header without an
        // entry, so the list requests no child views for that group.
        List<String> childList = this.childItemList.get(this.headerItemList.get(groupPosition));


        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.child_list_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childList.get(childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.childItemList == null || this.childItemList.isEmpty())
            return 0;

        // A header with no entry in the map counts as an empty group.
        if (this.childItemList.get(this.headerItemList.get(groupPosition)) == null)
            return 0;

        return this.childItemList.get(this.headerItemList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (this.headerItemList == null || this.headerItemList.isEmpty())
            return null;

        return this.headerItemList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null or empty header list reports no groups, which keeps getGroupView from being
        // called.
        if (this.headerItemList == null || this.headerItemList.isEmpty())
            return 0;

        return this.headerItemList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;


    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = this.headerItemList.get(groupPosition);

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.expandable_header_list_row, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.towRateListItem);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes, and the method says so.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display text and never become selected.
        return false;
    }
}
