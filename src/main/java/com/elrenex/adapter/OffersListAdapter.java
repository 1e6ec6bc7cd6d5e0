/*
 * Shows a list of offers, one row per offer. A row shows the offer's image when it has an image
 * URL and falls back to the offer's description text when it has none. A null list reports zero
 * rows. Item ids are simply row positions.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.squareup.picasso.Picasso;
import com.elrenex.model.OffersListRequest;

import java.util.List;

public class OffersListAdapter extends BaseAdapter {

    private Context context;
    private List<OffersListRequest.OffersListResponse> list;

    public OffersListAdapter(Context ctx, List<OffersListRequest.OffersListResponse> list) {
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
        // Reuses the recycled row when there is one, so every branch below must set the visibility
        // of both views.
        if (v == null) {
            v = LayoutInflater.from(this.context).inflate(R.layout.offers_list_row_layout, null);
        }
        ImageView imageViewOfferImage = (ImageView)v.findViewById(R.id.imgOffersItem);
        TextView offersDescriptionText = (TextView)v.findViewById(R.id.textViewDescription);
        // Picasso shows the placeholder drawable while the image loads and the same drawable if
        // loading fails. An exception is only printed, so the visibility logic below still runs.
        try {
            Picasso.get()
                    .load(this.list.get(row).getOffer_image())
                    .error(R.drawable.image_place_holder)
                    .placeholder(R.drawable.image_place_holder)
                    .into(imageViewOfferImage);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        // With no image URL, the description text takes the image's place and the image view is
        // removed from the layout.
        if(this.list.get(row).getOffer_image() == null){
            offersDescriptionText.setVisibility(View.VISIBLE);
            offersDescriptionText.setText(this.list.get(row).getOffer_description());
            imageViewOfferImage.setVisibility(View.GONE);
        } else {
            // A recycled row may come from an offer without an image.
            offersDescriptionText.setVisibility(View.GONE);
            imageViewOfferImage.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
