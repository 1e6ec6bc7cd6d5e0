/*
 * Adapts a list of saving opportunity responses to list rows, reusing or inflating a row per
 * position and setting its title and description texts from the entry there.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.SavingOppRequest;

import java.util.List;

/**
 * List of saving opportunities, in list order. Each row shows the title and the description.
 */
public class SavingOppartunitiesAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy, so the adapter sees its later changes after
     * notifyDataSetChanged.
     */
    private List<SavingOppRequest.SavingOppResponse> list;

    public SavingOppartunitiesAdapter(Context ctx, List<SavingOppRequest.SavingOppResponse> list) {
        this.list = list;
        this.context = ctx;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // The row position doubles as the id, so an id follows the position, not the entry.
        return pos;
    }

    @Override
    public View getView(int row, View v, ViewGroup prnt) {
        if (v == null) {
            // Inflated with no parent, so layout_ attributes on the row's root element are not
            // applied.
            v = LayoutInflater.from(this.context).inflate(R.layout.saving_opp_list_row_layout, null);
        }
        TextView textViewTitle = (TextView)v.findViewById(R.id.textViewSavingTitle);
        TextView textViewDescription = (TextView)v.findViewById(R.id.textViewDescription);
        // Both texts are set on every call because a recycled row still carries the texts of the
        // entry it showed before.
        textViewTitle.setText(this.list.get(row).getS_title());
        textViewDescription.setText(this.list.get(row).getS_description());
        return v;
    }
}
