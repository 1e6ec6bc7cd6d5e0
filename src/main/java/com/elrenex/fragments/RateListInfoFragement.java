/*
 * Shows the full rate list with its total and, unless opened in view mode, offers either starting
 * over or emailing a summary. onCreate reads the customer name, email and view flag from the
 * arguments and loads the sorted items. onCreateView runs initView before bindRateListAdapter,
 * which needs the gridView that initView finds. Email builds an HTML-style body from customer,
 * payment and item data joined by <br/> and hands it to EmailFragment. New asks for confirmation
 * and, on yes, clears the rate, payment and customer tables, refreshes the calculator fragment and
 * pops the back stack.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.RateListAdapter;
import com.elrenex.database.tables.CustomerInfoTable;
import com.elrenex.database.tables.PaymentInfoTable;
import com.elrenex.model.CustomerInfo;
import com.elrenex.model.PaymentInfo;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;
import com.elrenex.widgets.ExpandableHeightListView;

import java.math.BigDecimal;
import java.util.List;

/**
 * This Fragment is used to display CustomerInfo,PaymentInfo and RateList item information. 
 */
public class RateListInfoFragement extends Fragment implements
		View.OnClickListener, CustomDialogFragment.IYesNoListener {

	private static final String CLASSTAG = RateListInfoFragement.class
			.getSimpleName();

	/**
	 * List widget found in initView and bound to the adapter in bindRateListAdapter.
	 */
	private ExpandableHeightListView gridView;

	/**
	 * Argument key under which constructEmailInfoData passes the subject to EmailFragment.
	 */
	public static final String EMAIL_SUBJECT_KEY = "email_subject";
	
	/**
	 * Argument key under which constructEmailInfoData passes the HTML-style body to EmailFragment.
	 */
	public static final String EMAIL_BODY_KEY = "email_body";

	/**
	 * Created once and reused when the retained instance builds a new view.
	 */
	private RateListAdapter adapter;

	/**
	 * Taken from the arguments; true when opened from the calculator's View button, which hides
	 * the New/Email row.
	 */
	private boolean isView;

	private List<RateCalculatorItem> itemList;
	
	/**
	 * Read from the "customer_name" argument and used as the email subject; null when absent.
	 */
	private String customerName;
	
	private String customerEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		// The retained instance keeps itemList, adapter and the argument fields across
		// configuration changes.
		setRetainInstance(true);
		if (bundle != null) {
			customerName = bundle.getString("customer_name");
			customerEmail = bundle.getString("customer_email");
			isView = bundle.getBoolean(RateCalFragment.IS_VIEW_BUNDLE_KEY,
					false);
		}

		// The options menu is shown only for a logged-in user.
		if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
			setHasOptionsMenu(true);
		} else {
			setHasOptionsMenu(false);
		}
		// Items are loaded only here, so a later view creation shows the same list.
		itemList = RateCalculatorItem
				.getSortedRateList(getActivity().getApplicationContext());

	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragmentView = inflater.inflate(
				R.layout.complete_rate_list_fragment_layout, null);

		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
				getActivity(), R.string.complete_rate_list, true);

		initView(fragmentView);
		// Must run after initView, which assigns gridView.
		bindRateListAdapter(fragmentView);

		return fragmentView;
	}

	/**
	 * initialize the view component
	 * 
	 * @param fragmentView
	 */
	private void initView(View fragmentView) {

		gridView = (ExpandableHeightListView) fragmentView
				.findViewById(R.id.gridView);
		gridView.setExpanded(true);
		
		
		LinearLayout btnLayout = (LinearLayout) fragmentView
				.findViewById(R.id.buttonView);
		btnLayout.setVisibility(View.VISIBLE);

		// View mode hides both action buttons.
		if ((RateListInfoFragement.this).isView()) {
			btnLayout.setVisibility(View.GONE);
		}

		Button btnNew = (Button) fragmentView.findViewById(R.id.btnNew);
		btnNew.setOnClickListener(this);

		Button btnEmail = (Button) fragmentView.findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);

		TextView txtViewTotalValue = (TextView) fragmentView
				.findViewById(R.id.txtViewRunningTotalValue);
		RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();

		// The total is computed from the database with the activity's current tax and surcharge
		// flag, not summed from itemList.
		txtViewTotalValue.setText(Utility
				.currencyFormat(RateCalculatorItem.getRunningTotal(
						getActivity().getApplicationContext(),
						rateCalculatorActivity.getTax(),
						rateCalculatorActivity.isFuelSurchargeEnabled())));

		LinearLayout gridViewLayout = (LinearLayout) fragmentView
				.findViewById(R.id.gridViewLayout);
		View totalViewLayout = fragmentView
				.findViewById(R.id.totalViewLayout);

		// An empty list hides the total row and stretches the list area to fill its parent, so the
		// empty text takes the space.
		if (itemList == null || itemList.isEmpty()) {
  
			totalViewLayout.setVisibility(View.GONE);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			gridViewLayout.setLayoutParams(layoutParams);

		}

	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
	}

	/**
	 * bind the rate list adapter to the list view.
	 * 
	 * @param fragmentView
	 */
	private void bindRateListAdapter(View fragmentView) {

		TextView emptyText = (TextView) fragmentView
				.findViewById(R.id.emptyTextView);
		gridView.setEmptyView(emptyText);

		// Reuses the adapter from an earlier view, because the instance is retained.
		if (adapter == null) {
			RateCalculatorActivity rateCalculatorActivity = (RateCalculatorActivity) getActivity();
			adapter = new RateListAdapter(getActivity()
					.getApplicationContext(), itemList,
					rateCalculatorActivity.isFuelSurchargeEnabled());
		}

		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btnNew:
			showAlertDialog();
			break;
		case R.id.btnEmail:
			loadEmailFragment();
			break;

		default:
			break;
		}

	}

	
	/**
	 * This operation invoked to load EmailFragment in the current container.
	 */
	private void loadEmailFragment() {
		
		EmailFragment emailFragment = new EmailFragment();
		Bundle bundle = constructEmailInfoData();
		emailFragment.setArguments(bundle);
		
		FragmentTransaction fragmentTransaction = ((AppCompatActivity) getActivity())
				.getSupportFragmentManager().beginTransaction();

		fragmentTransaction.replace(R.id.fragmentContainer, emailFragment);
		// The transaction is added to the back stack so that Back returns to this list.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
		
	}

	/**
	 * Displays an alert dialog as to whether proceed or cancel clearing of database rateList items
	 */
	private void showAlertDialog() {
		
		Resources resources = getResources();
		String positiveBtnText = resources.getString(R.string.yes);
		String negativeBtnText = resources.getString(R.string.no);
		
		// This fragment is the listener, so the answers arrive in onYesCustomDialog and
		// onNoCustomDialog. CLASSTAG is passed as the third argument.
		CustomDialogFragment customDialogFragment = Utility
				.createCustomAlertDialog(this, getResources().getString(
						R.string.you_will_lose_this_information_proceed), CLASSTAG,
						positiveBtnText, negativeBtnText);
		customDialogFragment.showCustomDialog(getActivity());
	}

	/**
	 * This methods clears all the stored records, when user accepts to proceed on next.
	 */
	@Override
	public void onYesCustomDialog(String message, View dialogView) {

		((Dialog) dialogView.getTag()).dismiss();

		// After the dialog held in the view's tag is dismissed, all three tables are emptied; null
		// selection and args make deleteRateListItem remove every rate item.
		Context context = getActivity().getApplicationContext();
		/**
		 * clear records present in database
		 */
		RateCalculatorItem.deleteRateListItem(context, null, null);

		PaymentInfoTable.deleteAllRecords(context);
		CustomerInfoTable.deleteAllRecords(context);
		

		FragmentManager fragmentManager = ((AppCompatActivity) getActivity())
				.getSupportFragmentManager();
		
		// Looks up the calculator fragment under RateCalFuelFragment.CLASSTAG and refreshes it
		// before the pop, so it shows the emptied list once it is visible again.
		RateCalFragment rateCalFragment = (RateCalFragment) fragmentManager
				.findFragmentByTag(RateCalFuelFragment.CLASSTAG);

		/**
		 * This invocation reloads the RateCalFragment with clear rate list items
		 */
		rateCalFragment.itemCallBack(0);

		// Pops every entry down to and including the one named after CustomerInfoFragment.
		fragmentManager.popBackStackImmediate(CustomerInfoFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
	}

	/**
	 * Declining only dismisses the dialog held in the view's tag.
	 */
	@Override
	public void onNoCustomDialog(String message, View dialogView) {
		((Dialog) dialogView.getTag()).dismiss();
	}

	/**
	 * this operation constructs the subject string for emailFragment.
	 */
	private String constructEmailSubject() {
		
		// The subject is the customer name, or null when no name was passed.
		if (customerName == null) {
			return null;
		}
		
		return customerName;
	}

	/**
	 * This operation constructs the email body by including customerInfo, paymentInfo and
	 * rateListInfo
	 * 
	 * @return - String - emailBody
	 */
	private String constructEmailBody() {

		// Customer, payment and item sections are joined in that order, each set off by <br/>.
		String customerInfo = "<br/>" + buildCustomerInfo();

		String paymentInfo = "<br/>" + buildPaymentInfo();

		String rateListInfo = buildRateListInfo() + "<br/>";

		return customerInfo + paymentInfo + rateListInfo;

	}
	
	/**
     * builds the argument bundle for EmailFragment.
     */
	private Bundle constructEmailInfoData() {
		
		Bundle bundle = new Bundle();
		// The address from the arguments is passed on unchanged under the same "customer_email"
		// key.
		bundle.putString("customer_email",customerEmail);
		bundle.putString(RateListInfoFragement.EMAIL_BODY_KEY, constructEmailBody());
		bundle.putString(RateListInfoFragement.EMAIL_SUBJECT_KEY, constructEmailSubject());
		
		return bundle;
	}

	/**
	 * This operation returns the item total including the tax calculated
	 * from the given taxRate.
	 * 
	 * @param rateListTotal
	 * @param taxRate
	 * @return
	 */
	public static BigDecimal getCalculatedTaxOnEachItem(BigDecimal rateListTotal, double taxRate) {

		BigDecimal taxValue = null;

		try {

			// The percentage becomes a fraction through the double's decimal text; for example,
			// taxRate 10 gives 0.1, so a total of 100 becomes 100 + 10.0 = 110.0.
			BigDecimal tax = BigDecimal.valueOf(taxRate / 100.00);
			
			taxValue = rateListTotal.add(rateListTotal.multiply(tax));

		} catch (Exception e) {

			// Any exception, such as a null rateListTotal, is logged and yields zero instead of
			// propagating.
			LogUtility.printErrorMessage(CLASSTAG, e);

			taxValue = BigDecimal.ZERO;

		}

		return taxValue;

	}

	/**
	 * builds Customer Information String
	 */
	private String buildCustomerInfo() {

		StringBuilder customerInfoBuilder = new StringBuilder();

		Resources resources = getResources();

		String customerInfo = resources.getString(R.string.customer_info);

		String fname = resources.getString(R.string.customer_name);

		String femail = resources.getString(R.string.customer_email);

		customerInfoBuilder.append(customerInfo + " : -<br/>");

		// Projection of rowid plus all columns with no selection, so the result is whichever
		// record getCustomerInfo returns.
		String[] projection = { "rowid", "*" };

		CustomerInfo customerInfoObj = CustomerInfo.getCustomerInfo(
				getActivity().getApplicationContext(), projection, null, null,
				null);

		// Without a stored record, only the section header is written.
		if (customerInfoObj != null) {
			customerInfoBuilder.append(fname);
			customerInfoBuilder.append(" : "
					+ customerInfoObj.getCustomerName() + "<br/>");
			customerInfoBuilder.append(femail);
			customerInfoBuilder.append(" : "
					+ customerInfoObj.getCustomerEmail() + "<br/>");
		}

		return customerInfoBuilder.toString();
	}

	/**
	 * build payment information string
	 * 
	 * @return
	 */
	private String buildPaymentInfo() {

		StringBuilder paymentInfoBuilder = new StringBuilder();

		Resources resources = getResources();
		String fPaymentInfo = resources.getString(R.string.paid);
		String fPaymentType = resources.getString(R.string.payment_type);
		String fPaymentAmount = resources.getString(R.string.payment_amount);

		paymentInfoBuilder.append(resources
				.getString(R.string.payment_information) + " : -<br/>");
		String[] projection = { "rowid", "*" };

		PaymentInfo paymentInfo = PaymentInfo.getPaymentInfo(
				getActivity().getApplicationContext(), projection, null, null,
				null);

		if (paymentInfo != null) {
			String paid = paymentInfo.getPaid();
			paymentInfoBuilder.append(fPaymentInfo);
			paymentInfoBuilder.append(" : " + paid + "<br/>");

			// The type and amount lines are added only when isPaid accepts the stored paid value.
			if (PaymentInfo.isPaid(getActivity().getApplicationContext(), paid)) {
				paymentInfoBuilder.append(fPaymentType);
				paymentInfoBuilder.append(" : "
						+ paymentInfo.getPaymentType() + "<br/>");
				paymentInfoBuilder.append(fPaymentAmount);
				paymentInfoBuilder.append(" : "
						+ Utility.currencyFormat(paymentInfo.getPaymentAmount())
						+ "<br/>");
			}

		}

		return paymentInfoBuilder.toString();
	}

	/**
	 * builds RateListInfo String
	 * @return
	 */
	private String buildRateListInfo() {

		StringBuilder rateListInfoBuilder = new StringBuilder();

		Resources resources = getResources();
		String fTxtPrice = resources.getString(R.string.txt_price);
		String fQuantity = resources.getString(R.string.miles_or_quantity);
		String fTotal = resources.getString(R.string.txt_total);
		String fRunningTotal = resources.getString(R.string.running_total);
		String fRateListInfo = resources.getString(R.string.rate_list_info);
		String fTaxRate = resources.getString(R.string.sale_tax_rate);

		rateListInfoBuilder.append("<br/>" + fRateListInfo + " : -");

		if (itemList != null && !itemList.isEmpty()) {

			for (RateCalculatorItem rateCalculatorItem : itemList) {

				// Each item adds its description, then price, quantity, tax rate and total lines.
				rateListInfoBuilder.append("<br/>"
						+ rateCalculatorItem.getDescription() + "<br/>");

				rateListInfoBuilder.append(fTxtPrice + " : ");

				// When the price is null, its label is written with no value and no <br/>, so the
				// quantity label follows on the same line; quantity and total behave the same way.
				if (rateCalculatorItem.getPrice() != null) {
					rateListInfoBuilder.append(Utility
							.currencyFormat(rateCalculatorItem.getPrice())
							+ "<br/>");
				}

				rateListInfoBuilder.append(fQuantity + " : ");

				if (rateCalculatorItem.getQty() != null) {

					rateListInfoBuilder.append(rateCalculatorItem.getQty()
							+ "<br/>");
				}

				rateListInfoBuilder.append(fTaxRate + " : ");

				BigDecimal amountWithTax = rateCalculatorItem.getTotal();

				// Zero tax prints "0.0" and keeps getTotal(); any other rate prints it with "%"
				// and shows the total with tax. For example, a rate of 10 on 50 gives 55.
				if (rateCalculatorItem.getTax() == 0.00) {
					
					rateListInfoBuilder.append("0.0<br/>");

				} else {

					rateListInfoBuilder.append(rateCalculatorItem.getTax()
							+ "% <br/>");
					amountWithTax = RateListInfoFragement
							.getCalculatedTaxOnEachItem(
									rateCalculatorItem.getTotal(),
									rateCalculatorItem.getTax());
				}

				rateListInfoBuilder.append(fTotal + " : ");

				if (rateCalculatorItem.getTotal() != null) {

					rateListInfoBuilder.append(Utility
							.currencyFormat(amountWithTax) + "<br/>");

				}

			}

			// The running total is read from the on-screen TextView instead of being recomputed,
			// so it needs this fragment's view. The label is followed directly by that text with
			// no separator.
			rateListInfoBuilder.append("<br/>" + fRunningTotal);

			TextView runningTotalTextView = (TextView) getView().findViewById(
					R.id.txtViewRunningTotalValue);

			String totalText = runningTotalTextView.getText().toString().trim();

			rateListInfoBuilder.append(totalText);
		}

		return rateListInfoBuilder.toString();
	}

	
	/**
	 * True in view mode; initView reads it to hide the action buttons.
	 */
	public boolean isView() {
		return isView;
	}

	public void setView(boolean isView) {
		this.isView = isView;
	}

}
