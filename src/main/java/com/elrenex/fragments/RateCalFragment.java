/*
 * Shows the rate calculator's item list and running total, and sends each button to a screen of
 * the hosting RateCalculatorActivity, which must host this fragment because every method casts
 * getActivity() to it. onCreate loads the sorted items and the total from the database and builds
 * the adapter, and initView wires the buttons to onClick and enables them by list state. Screens
 * that add or edit items call itemCallBack, which posts a message so that refreshView reloads
 * items, total and adapter from storage and rebinds the current view. Deleting goes through a
 * yes/no dialog, after which deleteRateListItem removes the row and updates the adapter and total
 * in place.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.RateCalculatorAdapter;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;
import com.elrenex.widgets.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.List;

public class RateCalFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Tag text put in front of this class's log messages.
	 */
	public static final String CLASSTAG = RateCalFragment.class
			.getSimpleName();
	/**
	 * Key under which onClick and editRateListItem store the localized description of a surcharge
	 * item type.
	 */
	public static final String DESCRIPTION_BUNDLE_KEY = "description";

	public static final String IS_VIEW_BUNDLE_KEY = "item_type";
	private ExpandableHeightListView listView;
	private boolean isFuelSurcharge;
	/**
	 * Total shown in txtViewRunningTotalValue, recomputed from the database with taxRate and
	 * isFuelSurcharge after each load or delete.
	 */
	private BigDecimal runningTotal;
	private List<RateCalculatorItem> itemList;
	/**
	 * Tax percentage read once from the activity in onCreate and reused for every later total.
	 */
	private double taxRate;

	/**
	 * Handler bound to the looper of the thread that creates the fragment. Any message, whatever
	 * its what value, triggers refreshView, so itemCallBack only queues a refresh and the rebuild
	 * runs on a later pass of that loop rather than inside the caller.
	 */
	private Handler itemCallBackHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			refreshView();

			// Returning false also lets the Handler's own handleMessage run, which does nothing by
			// default.
			return false;

		}
	});

	public static final int ITEM_FRAGMENT_REQUEST_CODE = 101;

	public static final int FUEL_FRAGMENT_REQUEST_CODE = 102;

	public static final int TAX_FRAGMENT_REQUEST_CODE = 103;

	public static final String ITEM_TYPE_BUNDLE_KEY = "item_type";

	private RateCalculatorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps itemList, adapter and totals across configuration changes,
		// and onCreateView then rebinds the kept adapter to the new views.
		setRetainInstance(true);

		// The options menu from onCreateOptionsMenu appears only for a logged-in user.
		if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
			setHasOptionsMenu(true);
		} else {
			setHasOptionsMenu(false);
		}

		itemList = RateCalculatorItem
				.getSortedRateList(getAppContext());

		RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();
		taxRate = rateCalculatorActivity.getTax();
		isFuelSurcharge = rateCalculatorActivity.isFuelSurchargeEnabled();
		// Computed after taxRate and isFuelSurcharge are read, because getRunningTotal depends on
		// both.
		runningTotal = RateCalculatorItem.getRunningTotal(
				getAppContext(), taxRate, isFuelSurcharge);

		// The adapter is built before any view exists; initView attaches it later.
		bindListAdapter();
	}

	/**
	 * Returns the application Context object
	 * 
	 * @return
	 */
	private Context getAppContext() {

		return getActivity().getApplicationContext();

	}

	/**
	 * Call back method to update the UI values.
	 * 
	 * @param position
	 */
	public void itemCallBack(int position) {

		// The callback ignores the what value, and position is unused, so any call reloads the
		// whole list.
		itemCallBackHandler.sendEmptyMessage(15000);

	}

	/**
	 * Update the view(refresh)
	 */
	private void refreshView() {

		// Total and list are reloaded first because bindListAdapter captures itemList and initView
		// prints runningTotal.
		runningTotal = RateCalculatorItem.getRunningTotal(
				getAppContext(), taxRate, isFuelSurcharge);

		// get refreshed itemList
		itemList = RateCalculatorItem
				.getSortedRateList(getAppContext());

		bindListAdapter();
		// With no view (before onCreateView or after it is destroyed), initView returns at once
		// and only the fields change.
		initView(getView());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(
				R.layout.simple_rate_cal_fragment_layout, null);

		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
				getActivity(), R.string.simple_rate_calculator, true);

		initView(fragmentView);
		return fragmentView;
	}

	/**
	 * initialize the view component
	 * 
	 * @param fragmentView
	 */
	private void initView(View fragmentView) {

		// Guards refreshView calls that arrive while no view exists.
		if (fragmentView == null) {
			return;
		}

		TextView textViewRunningTotal = (TextView) fragmentView
				.findViewById(R.id.txtViewRunningTotalValue);
		textViewRunningTotal.setText(Utility
				.currencyFormat(runningTotal));
		listView = (ExpandableHeightListView) fragmentView
				.findViewById(R.id.simpleRateCalListView);
		listView.setExpanded(true);

		TextView emptyText = (TextView) fragmentView
				.findViewById(R.id.emptyTextView);
		listView.setEmptyView(emptyText);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// "+item" button
		Button btnItem = (Button) fragmentView.findViewById(R.id.btnItem);
		btnItem.setOnClickListener(this);

		// View button
		Button btnView = (Button) fragmentView.findViewById(R.id.btnView);
		btnView.setOnClickListener(this);

		Button btnPay = (Button) fragmentView.findViewById(R.id.btnPay);

		btnPay.setOnClickListener(this);

		Button btnDone = (Button) fragmentView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);

		// The buttons are re-enabled first so that a refresh after items are added undoes an
		// earlier disable. With no items, View, Pay and Done stay off, for example after the last
		// delete.
		btnView.setEnabled(true);
		btnPay.setEnabled(true);
		btnDone.setEnabled(true);

		if (itemList == null || itemList.isEmpty()) {

			btnPay.setEnabled(false);
			btnDone.setEnabled(false);
			btnView.setEnabled(false);
		}

		// OnHook button
		Button btnOnHook = (Button) fragmentView.findViewById(R.id.btnHook);
		btnOnHook.setOnClickListener(this);

		// ERMi button
		Button btnErMi = (Button) fragmentView.findViewById(R.id.btnERMi);
		btnErMi.setOnClickListener(this);

		// TW Mi button
		Button btnTwMi = (Button) fragmentView.findViewById(R.id.btnTWMi);
		btnTwMi.setOnClickListener(this);

		// Svc Cl button
		Button btnSvcCl = (Button) fragmentView.findViewById(R.id.btnSvcCl);
		btnSvcCl.setOnClickListener(this);

		// Decides Pay's visibility after its enabled state has been set above.
		updateVisibilityOfTaxBtnView(fragmentView);

	}

	private void updateVisibilityOfTaxBtnView(View fragmentView) {

		// Pay is shown by default and hidden once RateCalculatorItem.isTaxAdded reports a tax
		// entry. The click listener is set again here, just as initView does.
		Button btnPay = (Button) fragmentView.findViewById(R.id.btnPay);
		btnPay.setVisibility(View.VISIBLE);
		btnPay.setOnClickListener(this);
		if (RateCalculatorItem.isTaxAdded(getAppContext())) {
			btnPay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_option, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

	}

	private void bindListAdapter() {

		RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();

		// Builds a new adapter over the current itemList on every call. The surcharge flag is read
		// again from the activity instead of from isFuelSurcharge, and this fragment is handed to
		// the adapter as well.
		adapter = new RateCalculatorAdapter(getActivity()
				.getApplicationContext(), itemList,
				rateCalculatorActivity.isFuelSurchargeEnabled(), this);
	}

	@Override
	public void onClick(View v) {

		RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();
		Bundle bundle;

		// btnEdit and btnDelete are not wired in initView; their views carry the chosen
		// RateCalculatorItem in the tag.
		switch (v.getId()) {
		case R.id.btnItem:

			// A null item opens the add/edit screen for a new entry.
			rateCalculatorActivity.loadAddAndEditItemFragment(null, this);
			break;

		case R.id.btnEdit:

			RateCalculatorItem rateCalculatorItem = (RateCalculatorItem) v
					.getTag();
			editRateListItem(rateCalculatorItem);

			break;

		case R.id.btnDelete:

			rateCalculatorItem = (RateCalculatorItem) v.getTag();

			showConfirmationDialog(rateCalculatorItem);
			break;

		case R.id.btnView:
			bundle = new Bundle();
			// Opens RateListInfoFragement in view mode, which hides its New and Email buttons.
			bundle.putBoolean(IS_VIEW_BUNDLE_KEY, true);
			rateCalculatorActivity.loadRateListInfoFragment(bundle);
			break;

		case R.id.btnPay:
			// Pay and Done open the same payment screen and differ only in the flag: false for
			// Pay, true for Done.
			rateCalculatorActivity.loadPaymentInfoFragment(false);
			break;

		case R.id.btnDone:
			rateCalculatorActivity.loadPaymentInfoFragment(true);
			break;

		case R.id.btnHook:

			bundle = new Bundle();
			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.on_hook));
			// Type codes 2 to 5 (on hook, en route miles, tow miles, service call) match the
			// branches in editRateListItem. A null item means a new entry.
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 2);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(null, this,
					bundle);

			break;

		case R.id.btnERMi:

			bundle = new Bundle();
			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.en_route_miles));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 3);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(null, this,
					bundle);

			break;

		case R.id.btnTWMi:

			bundle = new Bundle();
			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.tow_miles));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 4);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(null, this,
					bundle);
			break;

		case R.id.btnSvcCl:

			bundle = new Bundle();
			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.service_call));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 5);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(null, this,
					bundle);
			break;

		default:
			break;

		}

	}

	private void showConfirmationDialog(
			final RateCalculatorItem calculatorItem) {

		CustomDialogFragment customDialogFragment = Utility
				.createCustomAlertDialog(new CustomDialogFragment.IYesNoListener() {

					@Override
					public void onYesCustomDialog(String message, View view) {

						// The item is deleted first and the buttons are rechecked after; itemList
						// is the same list object given to the adapter in bindListAdapter.
						deleteRateListItem(calculatorItem);

						// The dialog can outlive the fragment's view, so the button update is
						// skipped when no view exists.
						if (getView() == null)
							return;

                        Button btnView = (Button) getView().findViewById(R.id.btnView);
						Button btnPay = (Button) getView().findViewById(R.id.btnPay);
						Button btnDone = (Button) getView().findViewById(R.id.btnDone);

						if (itemList == null || itemList.isEmpty()) {

							btnPay.setEnabled(false);
							btnDone.setEnabled(false);
							btnView.setEnabled(false);
						}

					}

					@Override
					public void onNoCustomDialog(String message, View view) {

					}

				}, getString(R.string.msg_are_you_sure), null,
						getString(R.string.yes), getString(R.string.no));

		// The dialog is shown on the hosting activity.
		customDialogFragment.showCustomDialog(getActivity());

	}

	/**
	 * This operation deletes a record from the database and from the ListView
	 * if record is present.
	 * 
	 * @param selectedItem
	 */
	private void deleteRateListItem(RateCalculatorItem selectedItem) {

		// A missing tag item is logged and nothing is deleted.
		if (selectedItem == null) {
			LogUtility
					.printInfoMessage(CLASSTAG
							+ getString(R.string.log_item_obj_is_null));
			return;
		}

		int id = selectedItem.getId();
		// Deletion is keyed on the SQLite rowid; for example, id 7 gives selectionArgs {"7"}.
		String selection = "rowid =? ";
		String[] selectionArgs = { String.valueOf(id) };

		int isSuccess = RateCalculatorItem.deleteRateListItem(
				getAppContext(), selection, selectionArgs);

		// Remove RateCalculatorItem object from the list
		if (isSuccess > 0) {
			adapter.deleteListItem(selectedItem);

			// Update running total
			runningTotal = RateCalculatorItem.getRunningTotal(
					getAppContext(), taxRate, isFuelSurcharge);
			// Without a view, only the runningTotal field is updated.
			if (getView() == null)
				return;
			((TextView) getView().findViewById(R.id.txtViewRunningTotalValue))
					.setText(Utility.currencyFormat(runningTotal));
		}

	}

	/**
	 * This operation invoked to update the selected RateCalculatorItem properties
	 * 
	 * @param selectedItem
	 */
	private void editRateListItem(RateCalculatorItem selectedItem) {

		if (selectedItem == null) {
			LogUtility
					.printInfoMessage(CLASSTAG
							+ getString(R.string.log_item_obj_is_null));
			return;
		}

		RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();
		Bundle bundle = new Bundle();
		// Type 1 reopens the add/edit screen with the item, and types 2 to 5 reopen the surcharge
		// screen with the same description and code as the onClick buttons. Any other type does
		// nothing.
		if (selectedItem.getType() == 1) {

			rateCalculatorActivity.loadAddAndEditItemFragment(selectedItem,
					this);

		} else if (selectedItem.getType() == 2) {

			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.on_hook));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 2);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(
					selectedItem, this, bundle);

		} else if (selectedItem.getType() == 3) {

			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.en_route_miles));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 3);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(
					selectedItem, this, bundle);

		} else if (selectedItem.getType() == 4) {

			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.tow_miles));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 4);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(
					selectedItem, this, bundle);

		} else if (selectedItem.getType() == 5) {

			bundle.putString(DESCRIPTION_BUNDLE_KEY,
					getString(R.string.service_call));
			bundle.putInt(ITEM_TYPE_BUNDLE_KEY, 5);
			rateCalculatorActivity.loadRateCalFuelSurchargeFragment(
					selectedItem, this, bundle);
		}

	}

}
