/*
 * Edits one stored payment record: whether it was paid, the payment type and the amount. onCreate
 * loads the record with its rowid and maps its stored strings to spinner positions, and initView
 * then wires both spinners and fills the amount field. Picking a not-paid value locks the type
 * spinner at position 0 and the amount at 0.00. Picking a paid value restores the stored type and
 * amount. Save validates, inserts when the payment id is -1 or else updates by rowid, and then
 * tells RateCalculatorActivity to open customer info or pop back, according to isDone.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.PaymentInfo;
import com.elrenex.utils.Utility;
import com.elrenex.view.RateCalculatorActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * This Class get Payment Details ,Here Keep the user edit option
 * 
 */
public class PaymentInfoFragment extends Fragment implements View.OnClickListener {

	private static final String CLASSTAG = PaymentInfoFragment.class.getSimpleName();
	private ArrayAdapter<String> paidItemAdapter;
	private ArrayAdapter<String> paymentTypeItemAdapter;
	private List<String> paidItemList;
	private List<String> paymentTypeItemList;
	/**
	 * Indexes into paidItemList and paymentTypeItemList; indexOf yields -1 when a stored string is
	 * not in the array.
	 */
	private int paidItemPosition;
	private int paymentTypeItemPosition;
	private Spinner paidItemSpinner;
	private Spinner paymentTypeSpinner;
	private PaymentInfo paymentInfo;
	/**
	 * Set by the host; after a successful save it picks between moving on to customer info and
	 * popping back.
	 */
	private boolean isDone;
	/**
	 * Holds the paid string most recently reported by the paid spinner; it is null until the first
	 * selection event arrives.
	 */
	private String paid;
	private String paymentType;
	private final double DEFAULT_AMOUNT = 0.00d;

	private AdapterView.OnItemSelectedListener paidItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
			paid = paidItemList.get(pos);
			paidItemPosition = pos;
			EditText editTextAmount = (EditText) getView().findViewById(R.id.editTextAmount);

			// A not-paid value forces "no type" and a fixed 0.00 amount, so neither field can be
			// edited.
			if (!PaymentInfo.isPaid(getAppContext(), paid)) {
				paymentTypeSpinner.setSelection(0);
				paymentTypeSpinner.setEnabled(false);
				editTextAmount.setText(getRoundedStr(DEFAULT_AMOUNT));
				editTextAmount.setEnabled(false);
			} else {
				paymentTypeSpinner.setEnabled(true);
				// Reloads the stored positions so switching back to a paid value restores the
				// saved type instead of the position 0 forced above.
				initSelectedItemPosition();
				paymentTypeSpinner.setSelection(paymentTypeItemPosition);
				editTextAmount.setEnabled(true);
				// Refills the amount from the stored record, replacing the 0.00 written on the
				// not-paid path.
				bindPaymentAmount(getView());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private AdapterView.OnItemSelectedListener paymentTypeItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
			// Reads the same resource array as paymentTypeItemList, so pos maps to the same
			// string.
			List<String> thePaymentTypeItemList = Arrays.asList(getResources().getStringArray(R.array.paymentTypeItemArray));
			paymentType = thePaymentTypeItemList.get(pos);
			paymentTypeItemPosition = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		paymentTypeItemList = Arrays.asList(getResources().getStringArray(R.array.paymentTypeItemArray));
		paidItemList = Arrays.asList(getResources().getStringArray(R.array.paidItemArray));
		// rowid is requested with all columns so the record's payment id is present for the later
		// update.
		String[] projection = new String[] { "rowid", "*" };
		paymentInfo = PaymentInfo.getPaymentInfo(getAppContext(), projection, null, null, null);
		// Positions are worked out before the view exists so initView can apply them when it first
		// builds the adapters.
		initSelectedItemPosition();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_layout, null);

		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.payment_information, true);
		initView(view);

		return view;
	}

	/**
	 * Binding View and logic
	 * 
	 * @param view
	 */
	private void initView(View view) {
		paidItemSpinner = (Spinner) view.findViewById(R.id.spinnerPaid);
		paymentTypeSpinner = (Spinner) view.findViewById(R.id.spinnerPaymentType);
		paidItemSpinner.setOnItemSelectedListener(paidItemSelectedListener);
		paymentTypeSpinner.setOnItemSelectedListener(paymentTypeItemSelectedListener);

		EditText editTextAmount = (EditText) view.findViewById(R.id.editTextAmount);
		Utility.decimalDigitsInputFilter(editTextAmount);

		Button button = (Button) view.findViewById(R.id.btnSave);
		button.setOnClickListener(this);

		// When the view is rebuilt on the same instance the adapter is reused and the saved
		// position is not reapplied here.
		if (paidItemAdapter != null) {
			paidItemSpinner.setAdapter(paidItemAdapter);
		} else {
			paidItemAdapter = new ArrayAdapter<String>(getAppContext(), R.layout.spinner_item_view, paidItemList);
			paidItemSpinner.setAdapter(paidItemAdapter);
			paidItemSpinner.setSelection(paidItemPosition);
		}

		if (paymentTypeItemAdapter != null) {
			paymentTypeSpinner.setAdapter(paymentTypeItemAdapter);
		} else {
			paymentTypeItemAdapter = new ArrayAdapter<String>(getAppContext(), R.layout.spinner_item_view, paymentTypeItemList);
			paymentTypeSpinner.setAdapter(paymentTypeItemAdapter);
			paymentTypeSpinner.setSelection(paymentTypeItemPosition);
		}

		bindPaymentAmount(view);
	}

	/**
	 * Restores the spinner positions from the stored payment info
	 */
	private void initSelectedItemPosition() {
		if (paymentInfo == null) {
			return;
		}
		if (!Utility.isEmpty(paymentInfo.getPaid())) {
			paidItemPosition = paidItemList.indexOf(paymentInfo.getPaid());
		}
		if (!Utility.isEmpty(paymentInfo.getPaymentType())) {
			paymentTypeItemPosition = paymentTypeItemList.indexOf(paymentInfo.getPaymentType());
		}
	}

	/**
	 * Bind PaymentAmount
	 * 
	 * @param view
	 */
	private void bindPaymentAmount(View view) {
		EditText editTextAmount = (EditText) view.findViewById(R.id.editTextAmount);
		Utility.decimalDigitsInputFilter(editTextAmount);

		// A missing record or a null amount shows 0.00.
		if (paymentInfo != null && paymentInfo.getPaymentAmount() != null) {
			editTextAmount.setText(getRoundedStr(paymentInfo.getPaymentAmount().doubleValue()));
		} else {
			editTextAmount.setText(getRoundedStr(DEFAULT_AMOUNT));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
	}

	/**
	 * getAppContext
	 * 
	 */
	private Context getAppContext() {
		return this.getActivity().getApplicationContext();
	}

	@Override
	public void onClick(View view) {

		// Save Button - Hide the soft keyboard
		Utility.hideSoftKeyboard(getAppContext(), view.getWindowToken());

		if (isValidUserField()) {
			savePaymentInfo();
		}
	}

	/**
	 * isValidUserField
	 * 
	 */
	private boolean isValidUserField() {

		EditText editTextAmount = (EditText) getView().findViewById(R.id.editTextAmount);
		String amount = editTextAmount.getText().toString().trim();

		// PaymentType is not selected and Status is Paid

		if (paymentTypeSpinner != null && paymentTypeSpinner.getSelectedItemPosition() == 0 && PaymentInfo.isPaid(getAppContext(), paid)) {

			String dismiss = getResources().getString(R.string.dismiss);
			Utility.createCustomAlertDialog(null, getResources().getString(R.string.please_enter_payment_type), dismiss, CLASSTAG).showCustomDialog(getActivity());
			return false;
		}

		// amount is entered and either passes the isZero check or status is not paid
		if (!Utility.isEmpty(amount) && (Utility.isZero(amount) || !PaymentInfo.isPaid(getAppContext(), paid))) {

			return true;
		}

		String dismiss = getResources().getString(R.string.dismiss);
		Utility.createCustomAlertDialog(null, getResources().getString(R.string.please_enter_amount), dismiss, CLASSTAG).showCustomDialog(getActivity());

		return false;
	}

	/**
	 * savePaymentInfo
	 * 
	 */
	private void savePaymentInfo() {
		EditText editTextAmount = (EditText) getView().findViewById(R.id.editTextAmount);
		String amount = editTextAmount.getText().toString().trim();

		if (paymentInfo == null) {
			paymentInfo = new PaymentInfo();
		}

		paymentInfo.setPaid(paid);

		// paymentType Spinner is not null and paymentType Spinner's selected
		// position != 0
		// add the selected item list position to the item object
		if (paymentTypeSpinner != null && paymentTypeSpinner.getSelectedItemPosition() != 0) {
			paymentInfo.setPaymentType(paymentType);
		} else {
			paymentInfo.setPaymentType(null);
		}
		paymentInfo.setPaymentAmount(Utility.getBigDecimal(amount));
		Uri uri = null;
		int value = 0;

		// paymentInfo.PaymentId is -1 - true :Insert Data
		// paymentInfo.PaymentId is -1 - false : Update Data
		if (paymentInfo.getPaymentId() == -1) {
			uri = paymentInfo.insertPaymentDetail(getAppContext());
		} else {
			String selection = "rowid =? ";
			String[] args = new String[] { String.valueOf(paymentInfo.getPaymentId()) };
			value = paymentInfo.updatePaymentDetail(getAppContext(), selection, args);
		}

		// When neither the insert nor the update reports a write, the form stays open.
		if (uri != null || value != 0) {
			RateCalculatorActivity calculatorActivity = (RateCalculatorActivity) getActivity();
			if(isDone()){
				calculatorActivity.CustomerInfoFragment();
			}else {
				calculatorActivity.popBackStackImmediateFragment();
			}
		}
	}

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	private String getRoundedStr(double value) {
		// Locale.US keeps '.' as the decimal separator in every device locale; for example 5 gives
		// "5.00" and 1.5 gives "1.50".
		return String.format(Locale.US, "%.2f", value);
	}
}
