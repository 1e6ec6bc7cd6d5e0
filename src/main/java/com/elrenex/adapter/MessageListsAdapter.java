/*
 * Adapts a list of notification responses to list rows: getCount sizes the list, and getView
 * reuses or inflates a row and sets its two texts from the entry at that position.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.MessageListRequest;

import java.util.List;

/**
 * List of notification messages, in list order. Each row shows the title and the header.
 */
public class MessageListsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; later changes to the caller's list show once
     * notifyDataSetChanged is called.
     */
    private List<MessageListRequest.MessageListResponse> list;

    public MessageListsAdapter(Context ctx, List<MessageListRequest.MessageListResponse> list) {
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
        // Expects pos from 0 to getCount() - 1; the list throws outside that range.
        return this.list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int row, View v, ViewGroup prnt) {
        // A recycled row keeps its old texts until both setText calls below overwrite them, so
        // every text a row shows must be set here each time.
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.message_list_row_layout, null);
        }
        TextView textViewTitle = (TextView)v.findViewById(R.id.textViewMessageTitle);
        TextView textViewHeader = (TextView)v.findViewById(R.id.textViewMessageHeader);
        textViewTitle.setText(this.list.get(row).getNotificationTitle());
        textViewHeader.setText(this.list.get(row).getNotificationHeader());
        return v;
    }
}
