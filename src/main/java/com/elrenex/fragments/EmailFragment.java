/*
 * Shows a prefilled email, with sender, recipient, subject and a timestamped body, and sends it
 * through EmailRequestModel. After a successful send it clears the local rate, payment and
 * customer data. The send menu item runs initSendEmailAction, which checks the network and each
 * comma-separated recipient and then asks for confirmation. Confirming runs
 * initSendEmailWebRequest, and the result returns through the IUIDelegate callbacks.
 * apiRequestCount links initApiAction and apiCallbackAction so the progress dialog closes only
 * after every request started here has answered. The message sent is the emailBody argument, not
 * the compose field's text.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.database.tables.CustomerInfoTable;
import com.elrenex.database.tables.PaymentInfoTable;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.EmailRequestModel;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.CustomProgressDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.ChipsMultiAutoCompleteTextview;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The EmailFragment class sends the composed email to the entered recipient email-ids
 */
public class EmailFragment extends Fragment implements IUIDelegate, CustomDialogFragment.IYesNoListener{
	/**
	 * Tag passed to the progress and alert dialogs shown by this fragment.
	 */
	private static final String CLASSTAG = EmailRequestModel.class.getSimpleName();
	private String customerEmail;
	private String emailBody;
	private String emailSubject;
	private CustomProgressDialogFragment progressDialog;
	/**
	 * Number of requests started but not yet answered; raised by initApiAction and lowered by
	 * apiCallbackAction.
	 */
	private int apiRequestCount;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Absent keys leave these null; emailBody must be present because getSpannable calls
			// replace on it.
			customerEmail = bundle.getString("customer_email");
			emailBody = bundle.getString("email_body");
			emailSubject = bundle.getString("email_subject");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false so the fragment manager, not the inflater, adds the view to the
		// container.
		View view = inflater.inflate(R.layout.send_mail_fragment, container, false);
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.send_email, true);
		initView(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.sent_email_menu, menu);
		MenuItem item =	menu.findItem(R.id.logoutMenu);
		// Only forces the logout item visible; otherwise it keeps whatever visibility the menu
		// resource gives it.
		if (AppPreference.isUserLoggedIn(getActivity().getApplicationContext())) {
			item.setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Hides the keyboard for any menu item, not only the send item.
		Utility.hideSoftKeyboard(getAppContext(), getView().getWindowToken());
		switch (item.getItemId()) {
			case R.id.sendMenu:
				initSendEmailAction();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both sender and recipient fields start with the customer email; the compose field gets the
	 * timestamp followed by the body.
	 */
	private void initView(View view) {
		((TextView) view.findViewById(R.id.editTextEmailFrom)).setText(customerEmail);
		((TextView) view.findViewById(R.id.editTextEmailTo)).setText(customerEmail);
		((TextView) view.findViewById(R.id.editTextEmailSubject)).setText(emailSubject);
		((TextView) view.findViewById(R.id.editTextComposeEmail)).setText(getSpannable(getCurrentTimeStamp()), TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * The dialog is created lazily and reused for every show and dismiss; any exception from
	 * either is logged instead of thrown.
	 */
	private void showProgressDialog(boolean show) {
        try {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialogFragment();
            }
            if (show) {
                progressDialog.show(getFragmentManager(), CLASSTAG);
            } else {
                progressDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            LogUtility.printErrorMessage("PastInspectionListFragment : showProgressDialog " + show + " Exception occured " + ex.getMessage());
        }
    }

    private void initApiAction() {
        // Example: two requests in flight make the count 2; the first reply lowers it to 1 and the
        // dialog stays, the second lowers it to 0 and closes it.
        apiRequestCount = apiRequestCount + 1;
        showProgressDialog(true);
    }

    private void apiCallbackAction() {
        apiRequestCount = apiRequestCount - 1;
        if (apiRequestCount == 0) {
            showProgressDialog(false);
        }
    }
    
    /**
     * The network check comes first, so an offline user gets the connectivity alert and no
     * recipient validation.
     */
    private void initSendEmailAction() {
    	if (Utility.isNetworkAvailable(getAppContext())) {
        	if (!isValid()) {
        		return;
        	}
        	showAlertDialog();
        } else {
            Utility.createCustomAlertDialog(null, getResources().getString(R.string.network_connectivity_error_message),
                    getResources().getString(R.string.dismiss), CLASSTAG).showCustomDialog(getActivity());
        }
    }

    private boolean isValid() {
		
		if (getView() == null) {
    		return false;
    	}	
		
		ChipsMultiAutoCompleteTextview editTextEmailTo = (ChipsMultiAutoCompleteTextview) getView().findViewById(R.id.editTextEmailTo);
    	String toChipsText = editTextEmailTo.getText().toString();
    	String [] toMailIds = toChipsText.split(",");
    	for (String emailId : toMailIds) {
    		if (!Utility.isValidEmail(emailId)) {
    			final String errorMessage = getResources().getString(R.string.please_enter_valid_email);
    			final String dismiss = getResources().getString(R.string.dismiss);
    			// The first failing address is appended to the error so the user sees which one to
    			// fix.
    			Utility.createCustomAlertDialog(null, errorMessage + " " + emailId,
    					dismiss, CLASSTAG).showCustomDialog(getActivity());
                return false;
    		}
		}
		
		return true;
	}
    
    @Override
    public void onWebRequestSuccess(RequestModel requestModel, String message) {
        // The counter is lowered before the view check so the progress dialog can still close when
        // the view is gone.
        apiCallbackAction();
        if (getView() == null) {
            return;
        }
        // email sent: clear the locally stored rate, payment and customer details
        RateCalculatorItem.deleteRateListItem(getAppContext(), null, null);
        PaymentInfoTable.deleteAllRecords(getAppContext());
        CustomerInfoTable.deleteAllRecords(getAppContext());
        // The server's message is replaced by a fixed success string.
        message = getResources().getString(R.string.email_send_to_server_successfully);
        Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT).show();
        // Closes the activity after the local data is cleared.
        getActivity().finish();
    }

    @Override
    public void onWebRequestFailure(RequestModel requestModel, String message, String errorCode) {
        // On failure the server's message is shown and no local data is cleared.
        apiCallbackAction();
        Utility.createCustomAlertDialog(null, message,
                getResources().getString(R.string.dismiss), CLASSTAG).showCustomDialog(getActivity());
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Pattern gives day, short month, four-digit year, 24-hour time and zone name; the US locale
     * keeps English month names whatever the device language. The device's default time zone is
     * used.
     */
    private String getCurrentTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd MMM yyyy HH:mm:ss z", Locale.US);
        return dateFormat.format(System.currentTimeMillis());
    }

    /**
     * Builds the compose text: a small gray timestamp line, then the body.
     */
    private SpannableStringBuilder getSpannable(String formattedDate) {
    	int colorGray = getActivity().getApplicationContext().getResources().getColor(R.color.light_gray);
    	SpannableStringBuilder spanBtwTxtView = new SpannableStringBuilder();

        //time stamp
        SpannableString currentDateAndTime = new SpannableString(formattedDate);

        //show the time stamp in gray
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(colorGray);
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the timestamp from taking the
        // gray color.
        currentDateAndTime.setSpan(foregroundSpan, 0, formattedDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //set time stamp text size smaller
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(getAppContext(), android.R.attr.textAppearanceSmall);
        currentDateAndTime.setSpan(textAppearanceSpan, 0, formattedDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanBtwTxtView.append(currentDateAndTime);
        // Turns each "<br/>" marker into a line break, so "Hi<br/>Total" shows as two lines; the
        // body starts on the line after the timestamp and ends with a newline.
        spanBtwTxtView.append("\n" + emailBody.replace("<br/>", "\n") + "\n");
    	return spanBtwTxtView;
    }
    
    /**
     * This fragment is the dialog's listener, so the send button leads to onYesCustomDialog.
     */
    private void showAlertDialog() {
    	Resources resources = getResources();
    	final String positiveButtonText = resources.getString(R.string.btn_send);
    	final String negativeButtonText = resources.getString(android.R.string.cancel);
    	CustomDialogFragment customDialogFragment = Utility.createCustomAlertDialog(EmailFragment.this, getResources().getString(R.string.send_email_msg), CLASSTAG, positiveButtonText, negativeButtonText);
    	customDialogFragment.showCustomDialog(getActivity());
    }

	@Override
	public void onYesCustomDialog(String tag, View view) {
		// Any confirmation starts the request, whatever the dialog tag.
		initSendEmailWebRequest();
	}

	/**
	 * Cancelling only closes the dialog; nothing is sent.
	 */
	@Override
	public void onNoCustomDialog(String tag, View view) {
		
	}
	
	/**
	 * Raises the counter and shows progress before the request; a later success or failure
	 * callback must lower it again.
	 */
	private void initSendEmailWebRequest() {
		initApiAction();
        EmailRequestModel emailRequestModel = new EmailRequestModel(getAppContext(), this);
        ChipsMultiAutoCompleteTextview editTextEmailTo = (ChipsMultiAutoCompleteTextview) getView().findViewById(R.id.editTextEmailTo);
    	String toChipsText = editTextEmailTo.getText().toString().trim();
    	TextView editTextComposeEmail = (TextView) getView().findViewById(R.id.editTextComposeEmail);
    	// Uri.decode turns percent escapes such as "%40" back into characters before the
    	// recipients are sent.
    	toChipsText = Uri.decode(toChipsText);
    	// Set the email fields and forward the request to the server
    	emailRequestModel.setTo(toChipsText);
    	// The sender is the customer email from the arguments, not the value in the From field.
    	emailRequestModel.setFrom(customerEmail);
    	emailRequestModel.setSubject(emailSubject);
    	emailRequestModel.setMessage(emailBody);
    	emailRequestModel.initWebRequest();
    }
}
