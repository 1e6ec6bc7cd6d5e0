/*
 * Builds the fuel history screen on each view creation: it titles the action bar, reads the cached
 * records from the local database and hands their header and child lists to an
 * ExpandableListAdapter.
 */
package com.elrenex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.ExpandableListAdapter;
import com.elrenex.model.NationalFuelSurcharges;
import com.elrenex.utils.Utility;

/**
 * Fuel price history: one group per recorded date with its price, each opening to the three
 * per-mile rates. Shows the records cached by NationalFuelSurchargeFragment.
 */
public class HistoricalDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tow_rates_list_layout, container, false);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Index 2 takes the third title of fuelSurchargesArray, so that array needs at least three
        // entries.
        Utility.customTitleToActionBar(activity.getSupportActionBar(), activity,
                getResources().getStringArray(R.array.fuelSurchargesArray)[2], true);
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.expandablelistView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_view_text);
        emptyTextView.setText(R.string.no_fuel_surecharge_available);
        // With no adapter set the list counts as empty, so this text stays shown when the database
        // read gives null.
        listView.setEmptyView(emptyTextView);
        // Read on the main thread each time the view is created, so a rotation reads the table
        // again.
        NationalFuelSurcharges fuelSurcharges = NationalFuelSurcharges.getFuelHistoricalDataFromLocalDB(getActivity(), null);
        if (fuelSurcharges != null) {
            listView.setAdapter(new ExpandableListAdapter(getActivity(), fuelSurcharges.getHeaderList(),
                    fuelSurcharges.getChiledList()));
        }
        return view;
    }
}
