/*
 * Lists industry detail entries, one row per entry, showing the entry's name as a title and its
 * description in a second text view. A null list gives zero rows.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.IndustryDetails;

import java.util.List;

public class IndustryDetailsAdapter extends BaseAdapter{

	private List<IndustryDetails.IndustryDetailsData> list;
	private Context context;
	
	public IndustryDetailsAdapter(Context context, List<IndustryDetails.IndustryDetailsData> list) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		
		if(list==null) return 0; 
		
		return list.size();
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
		// A layout is inflated only when no recycled view is passed in. Both text views are set on
		// every call, so a reused row never shows text from its previous position.
		if(contentView==null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(R.layout.industry_links_list_row_layout, null);
		}
		
		TextView titleView = (TextView) contentView.findViewById(R.id.textViewTitle);
		titleView.setText(list.get(position).getName());
		
		TextView desView = (TextView) contentView.findViewById(R.id.textViewDescription);
		desView.setText(list.get(position).getDescription());
		
		return contentView;
	}

}
