/*
 * Shows a list of services, each row with its industry name, locations and skills text. Rows
 * alternate between a gray and a transparent background. A null list reports zero rows, and item
 * ids are row positions.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.ServicesListRequest;

import java.util.List;

public class ServicesListAdapter extends BaseAdapter {

    private Context context;
    private List<ServicesListRequest.ServicesListResponse> list;

    public ServicesListAdapter(Context ctx, List<ServicesListRequest.ServicesListResponse> list) {
        this.list = list;
        this.context = ctx;
    }

    @Override
    public int getCount() {
        if (this.list == null)
            return 0;

        return this.list.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int row, View v, ViewGroup prnt) {
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.services_list_row_layout, null);
        }
        LinearLayout linearServiceRowLayout = (LinearLayout) v.findViewById(R.id.linearServiceRowLayout);
        // Rows 0, 2, 4 and so on are gray and odd rows are transparent. Both branches set a
        // background because a recycled row may carry the other colour.
        if ((row % 2 == 0)) {
            linearServiceRowLayout.setBackgroundResource(R.color.back_page_gray);
        } else {
            linearServiceRowLayout.setBackgroundResource(android.R.color.transparent);
        }
        TextView textViewIndustryType = (TextView)v.findViewById(R.id.textViewIndustryType);
        // The item is looked up again for each field. The three getters feed TextViews directly.
        textViewIndustryType.setText(this.list.get(row).getIndustry_name());

        TextView textViewLocations = (TextView)v.findViewById(R.id.textViewLocations);
        textViewLocations.setText(this.list.get(row).getLocations());

        TextView textViewServices = (TextView)v.findViewById(R.id.textViewServices);
        textViewServices.setText(this.list.get(row).getSkills());

        ImageView imgEditItem = (ImageView)v.findViewById(R.id.imgEditItem);

        ImageView imgDeleteItem = (ImageView)v.findViewById(R.id.imgDeleteItem);


        return v;
    }
}
