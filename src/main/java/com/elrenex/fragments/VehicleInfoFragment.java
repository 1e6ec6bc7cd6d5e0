/*
 * Collects vehicle details (year, make, color, model, odometer, email) for a free trip inspection
 * and submits them. onCreate loads cached makes, colors and the last stored vehicle info, builds
 * the year list and starts network fetches for colors and makes. The IUIDelegate callbacks rebind
 * the spinners and count down pending fetches, hiding the progress bar when none remain. Save
 * validates the fields, then either sends a FreeInspectionAddEvent online or, when offline, queues
 * it as an OfflineRequest and finishes the activity. The instance is retained, so initView reuses
 * adapters built in earlier view lifecycles.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.location.AppLocationService;
import com.elrenex.model.FreeInspectionAddEvent;
import com.elrenex.model.GenericInspection;
import com.elrenex.model.GenericInspection.GenericInspectionResponse;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.OfflineRequest;
import com.elrenex.model.RequestModel;
import com.elrenex.model.VehicleColors;
import com.elrenex.model.VehicleColors.VehicleColorResponse;
import com.elrenex.model.VehicleMakes;
import com.elrenex.model.VehicleMakes.VehicleMakeResponse;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.CustomProgressDialogFragment;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.view.FreeTripInspectionActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Receives web results as IUIDelegate, alert button presses as IYesNoListener, and the save button
 * click as OnClickListener.
 */
public class VehicleInfoFragment extends Fragment implements IUIDelegate, CustomDialogFragment.IYesNoListener, View.OnClickListener {

	public static final String	CLASSTAG	= VehicleInfoFragment.class
													.getSimpleName();
	private CustomProgressBar	progressBar;
	private CustomProgressDialogFragment progressDialog;
	private VehicleMakes vehicleMakes;
	private VehicleColors vehicleColors;
	private ArrayAdapter<VehicleMakeResponse> adapterMake;
	private ArrayAdapter<VehicleColorResponse> adapterColor;
	private ArrayAdapter<String> yearAdapter;
	/**
	 * Set when a fetch starts and passed to actionShowProgress in initView, so a recreated view
	 * shows the progress bar while a fetch is pending.
	 */
	private boolean isRequestInitiated;
	private boolean isDialogShow;
	/**
	 * Number of make and color fetches in flight: raised by initApiAction and lowered by
	 * apiCallbackAction in both success and failure callbacks.
	 */
	private int apiRequestCount;
	/**
	 * Spinner selections captured at the start of onWebRequestSuccess, so setSelectedMakeIndex and
	 * setSelectedColorIndex can re-select the same item after the adapter is rebuilt.
	 */
	private VehicleMakeResponse makeResponse;
	private VehicleColorResponse colorResponse;
	/**
	 * Last make or color fetch failure message, reapplied to the progress bar text whenever
	 * initView runs.
	 */
	private String errMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps fields such as the adapters, the request counter and the cached lists across
		// configuration changes, and onCreate runs only once, so the fetches are not repeated on
		// rotation.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		try {
			// Stored vehicle info must be loaded before bindYearAdapter, which reads its year to
			// compute selected_year_index, and before the spinner binding, whose fallback
			// selection reads its make and color ids.
			addEvent = AppPreference.getStoredVehicleInformation(getAppContext());
			vehicleMakes=VehicleMakes.getVehicleMakeFromLocalDB(getAppContext());
			vehicleColors=VehicleColors.getVehicleColorFromLocalDB(getAppContext());
			appLocationService = new AppLocationService(getActivity());
			bindYearAdapter();
			// Each of these two calls adds one to apiRequestCount when the network is available.
			initGetVehicleColor();
			initVehicleMake();
		} catch (Exception e) {
			// Any exception is printed and swallowed, so later code may see null cached data or a
			// null yearAdapter.
			e.printStackTrace();
		}
		
	}

	/**
	 * Index of the stored year in the year list. It stays 0, the "select" entry, when no year
	 * matches.
	 */
	private int selected_year_index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.vehicle_info_fragment_layout, null);
		
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.vehicle_info, true);
		initView(view);
		return view;
	}

	private void initView(View view) {
		FreeTripInspectionActivity mActivity=(FreeTripInspectionActivity) getActivity();
		progressBar = (CustomProgressBar) view
				.findViewById(R.id.customProgressBar);
		// Shows the progress bar while a fetch is still outstanding from before the view was
		// recreated.
		mActivity.actionShowProgress(isRequestInitiated, progressBar, null);
		progressBar.setTextViewText(errMsg);
		
		spinnerMake = (Spinner) view.findViewById(R.id.spinnerVehicleMake);
		spinnerColor = (Spinner) view.findViewById(R.id.spinnerVehicleColor);
		yearSpinner = (Spinner) view.findViewById(R.id.spinnerYear);
		
		EditText editTextEmail=(EditText) view.findViewById(R.id.editTextEmail);
		EditText editTextModel=(EditText) view.findViewById(R.id.editTextModel);
		if (addEvent != null) {
			if (!Utility.isEmpty(addEvent.getS_email()))
				editTextEmail.setText(addEvent.getS_email());
			if (!Utility.isEmpty(addEvent.getS_model()))
				editTextModel.setText(addEvent.getS_model());
		}
		Button buttonSave=(Button)view.findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(this);
		
		// Retained adapters are reattached; otherwise the spinners are bound from cached data if
		// any exists.
		if (adapterColor != null) {
			spinnerColor.setAdapter(adapterColor);
		} else
			bindColorSpinner();

		if (adapterMake != null) {
			spinnerMake.setAdapter(adapterMake);
		} else
			bindMakeSpinner();

		if (yearAdapter != null) {
			yearSpinner.setAdapter(yearAdapter);
			yearSpinner.setSelection(selected_year_index);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
		MenuItem logoutItem=menu.findItem(R.id.logoutMenu);
		if (!AppPreference.isUserLoggedIn(getAppContext())) {
			logoutItem.setVisible(false);
		}
	}
	
	private void initVehicleMake() {
		if (!Utility.isNetworkAvailable(getAppContext())) {
			// Offline with a cached list, the method returns silently and the spinner uses the
			// cached data. The alert appears only when there is nothing to show.
			if (vehicleMakes==null) {
				// This tag makes onNoCustomDialog pop the fragment when the alert is dismissed.
				showAlertDailog(getString(R.string.network_connectivity_error_message),"alert_dialog_tag_for_get_apis");
			}
			return;
		}

		// Counts the request before starting it, so the progress state is set before any callback
		// can lower the count.
		initApiAction();
		new VehicleMakes(getAppContext(), this).initWebRequest();

	}

	private void initGetVehicleColor() {
		if (!Utility.isNetworkAvailable(getAppContext())) {
			if (vehicleColors==null) {
				showAlertDailog(getString(R.string.network_connectivity_error_message),"alert_dialog_tag_for_get_apis");
			}
			return;
		}

		initApiAction();
		new VehicleColors(getAppContext(), this).initWebRequest();

	}

	private void bindMakeSpinner() {
		if (vehicleMakes!=null&&vehicleMakes.getData() != null&& !vehicleMakes.getData().isEmpty()) {
			List<VehicleMakeResponse> makeResponses=vehicleMakes.getData();
			// Placeholder with id -1 at index 0; isValidUserFields treats position 0 as no make
			// chosen.
			VehicleMakeResponse selectMake=new VehicleMakeResponse();
			selectMake.setI_id(-1);
			selectMake.setS_name(getResources().getString(R.string.select));
			// Rebinding the same list object would otherwise insert a second placeholder. The
			// check relies on VehicleMakeResponse.equals.
			if (!makeResponses.contains(selectMake)) {
				makeResponses.add(0, selectMake);
			}
			
			adapterMake = new ArrayAdapter<VehicleMakeResponse>(
					getAppContext(), R.layout.spinner_item_view,
					makeResponses);

			spinnerMake.setAdapter(adapterMake);

			setSelectedMakeIndex(makeResponses);
		}
	}

	private Spinner spinnerMake;
	private Spinner spinnerColor;
	private Spinner yearSpinner;
	private void bindColorSpinner() {
		if (vehicleColors!=null&&vehicleColors.getData() != null&& !vehicleColors.getData().isEmpty()) {
			
			List<VehicleColors.VehicleColorResponse> colorsResponse=vehicleColors.getData();
			// Color placeholder uses id 0. An existing placeholder at index 0 is removed (when
			// equals matches) and a fresh one is inserted, leaving a single placeholder first.
			VehicleColors.VehicleColorResponse selectColor=new VehicleColorResponse();
			selectColor.setI_id(0);
			selectColor.setS_name(getResources().getString(R.string.select));
			if (colorsResponse.get(0).equals(selectColor))
				colorsResponse.remove(0);
			if (colorsResponse!=null) {
				colorsResponse.add(0, selectColor);
			}
			
			
			adapterColor = new ArrayAdapter<VehicleColors.VehicleColorResponse>(
					getAppContext(), R.layout.spinner_item_view,
					colorsResponse);

			spinnerColor.setAdapter(adapterColor);
			setSelectedColorIndex(colorsResponse);
		}
	}
	/**
	 * Lazily creates one progress dialog fragment and reuses it for both showing and hiding.
	 * Exceptions are logged rather than thrown.
	 */
	private void showProgressDialog( boolean isShow) {
		try {
			if (progressDialog==null)
				progressDialog = new CustomProgressDialogFragment();
			if (isShow)
				progressDialog.showCustomDialog(getActivity());
			else
				progressDialog.removeCustomDialog(getActivity());
		} catch (Exception e) {
			LogUtility.printErrorMessage("PastInspectionListFragment"
					+ " : showProgressDialog "+isShow+" Exception occured " + e.getMessage());
		}
	}
	private void initApiAction() {
		apiRequestCount++;
		isRequestInitiated = true;
	}

	private void apiCallbackAction() {
		// Each callback of a fetch begun through initApiAction must call this exactly once, or the
		// count never reaches zero.
		apiRequestCount--;
		isRequestInitiated = false;
		// Example: both fetches start, so the count is 2; the first callback leaves 1 and the bar
		// stays; the second reaches 0 and actionShowProgress hides it.
		if (apiRequestCount == 0) {
			((FreeTripInspectionActivity) getActivity()).actionShowProgress(
					isRequestInitiated, progressBar, null);
		}
	}

	@Override
	public void onWebRequestSuccess(RequestModel result, String strMessage) {
		// Read before any rebinding, because replacing the adapter resets the spinner selection.
		colorResponse=(VehicleColorResponse) spinnerColor.getSelectedItem();
		if (result instanceof VehicleColors){
			vehicleColors = (VehicleColors) result;
			bindColorSpinner();
			apiCallbackAction();
		}else {
			makeResponse=(VehicleMakeResponse) spinnerMake.getSelectedItem();
			if (result instanceof VehicleMakes) {
				vehicleMakes = (VehicleMakes) result;
				bindMakeSpinner();
				apiCallbackAction();
			}
			else if (result instanceof FreeInspectionAddEvent) {
                showProgressDialog(false);
				FreeInspectionAddEvent freeInspectionAddEvent=(FreeInspectionAddEvent)result;
				AppPreference.storeVehicleInformationDetails(getAppContext(), freeInspectionAddEvent);
				String message = getString(R.string.inspection_saved_successfully);
				Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT).show();
				getActivity().finish();
			}
		}
		
	}

	@Override
	public void onWebRequestFailure(RequestModel result, String strMessage,
			String strParameters) {
		// A failed make or color fetch still counts as completed and shows its message in the
		// progress bar. Other failures come from the save request, so they close the dialog and
		// raise an alert.
		if (result instanceof VehicleMakes || result instanceof VehicleColors) {
			apiCallbackAction();
			errMsg = strMessage;
			progressBar.setTextViewText(errMsg);
		} else {
            showProgressDialog(false);
			showAlertDailog(strMessage, CLASSTAG);
		}
	}

	@Override
	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}
	private void showAlertDailog(String strMessage, String argFragmentTAG) {
		// Allows only one alert at a time; either button press in the dialog clears the flag.
		if (!isDialogShow) {
			isDialogShow = true;
			Utility.createCustomAlertDialog(this, strMessage,
					getResources().getString(R.string.dismiss), argFragmentTAG)
					.showCustomDialog(getActivity());
		}
	}
	@Override
	public void onYesCustomDialog(String argFragmentTAG, View argView) {
		isDialogShow = false;
	}
	@Override
	public void onNoCustomDialog(String argFragmentTAG, View argView) {
		isDialogShow = false;
		// Only the connectivity alert raised while loading makes or colors leaves the screen;
		// validation and save alerts just close.
		if ("alert_dialog_tag_for_get_apis".equals(argFragmentTAG)) {
			((FreeTripInspectionActivity) getActivity()).popFragment();
		}
	}
	/**
	 * Fields are checked in this order: odometer, year, make, model, color, email. The first
	 * failure shows its alert and returns false. Position 0 in each of the three spinners is the
	 * "select" placeholder.
	 */
	private boolean isValidUserFields(){
		EditText editTextEmail=(EditText) getView().findViewById(R.id.editTextEmail);
		EditText editTextCurrentOdoMeter=(EditText) getView().findViewById(R.id.editTextCurrentOdoMeter);
		EditText editTextModel=(EditText) getView().findViewById(R.id.editTextModel);
		Utility.decimalDigitsInputFilter(editTextCurrentOdoMeter, 1);
		
		String strEmail=editTextEmail.getText().toString().trim();
		String strOdaMeter=editTextCurrentOdoMeter.getText().toString().trim();
		String strModel=editTextModel.getText().toString().trim();
		if ((Utility.isEmpty(strOdaMeter))) {
			showAlertDailog(getResources().getString(R.string.please_enter_current_odometer),CLASSTAG);
			return false;
		} else if (yearSpinner.getSelectedItemPosition()==0) {
			showAlertDailog(getResources().getString(R.string.please_select_year),CLASSTAG);
			return false;
		}else if (spinnerMake.getSelectedItemPosition()==0) {
			showAlertDailog(getResources().getString(R.string.please_select_make),CLASSTAG);
			return false;
		}else if (Utility.isEmpty(strModel)) {
			showAlertDailog(getResources().getString(R.string.please_enter_model),CLASSTAG);
			return false;
		} else if (spinnerColor.getSelectedItemPosition()==0) {
			showAlertDailog(getResources().getString(R.string.please_select_color),CLASSTAG);
			return false;
		}  else if (!Utility.isValidEmail(strEmail)) {
			showAlertDailog(getResources().getString(R.string.please_enter_valid_email),CLASSTAG);
			return false;
		} 
		
		return true;
	}
	private void initAddEventRequest(){

		// Valid input is saved to the local queue when offline, or sent at once behind the
		// progress dialog when online.
		if (!isValidUserFields())
			return;

        if (!Utility.isNetworkAvailable(getAppContext())) {
            saveOffLineGenericInspectionDataToLocalDb();
            return;
        }
		showProgressDialog(true);
		FreeInspectionAddEvent addEvent=buildAddEventRequestParameter();
		addEvent.initWebRequest();

	}
	private AppLocationService appLocationService;
	private FreeInspectionAddEvent addEvent;

	/**
	 * Reads the current view, so it can only be called while the view exists. Exceptions are
	 * caught and the partly filled request is still returned.
	 */
	private FreeInspectionAddEvent buildAddEventRequestParameter() {
		FreeInspectionAddEvent addRequest=new FreeInspectionAddEvent(getAppContext(),this);
		try {
			EditText editTextEmail=(EditText) getView().findViewById(R.id.editTextEmail);
			EditText editTextCurrentOdoMeter=(EditText) getView().findViewById(R.id.editTextCurrentOdoMeter);
			EditText editTextModel=(EditText) getView().findViewById(R.id.editTextModel);
			Utility.decimalDigitsInputFilter(editTextCurrentOdoMeter, 1);
			VehicleMakeResponse vehicleMakeResponse=(VehicleMakeResponse)spinnerMake.getSelectedItem();
			VehicleColorResponse vehicleColorResponse=(VehicleColorResponse)spinnerColor.getSelectedItem();

			String strOdaMeter=editTextCurrentOdoMeter.getText().toString().trim();
			String strEmail=editTextEmail.getText().toString().trim();
			String strModel=editTextModel.getText().toString().trim();

			// GPS location is tried first, then the network provider. When both give null,
			// coordinates 0.0 and 0.0 are sent.
			Location location = appLocationService
					.getLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location=appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				addRequest.setF_lattitude(location.getLatitude());
				addRequest.setF_longitude(location.getLongitude());
			} else {
				addRequest.setF_lattitude(0.0d);
				addRequest.setF_longitude(0.0d);
			}

			// Text that Float.valueOf cannot parse throws here, and the catch below returns the
			// request with the later fields unset.
			addRequest.setF_odometer(Float.valueOf(strOdaMeter));
			addRequest.setS_model(strModel);

			addRequest.setS_email(strEmail);
			addRequest.setResults(buildResultArrayString());

			if (vehicleMakeResponse!=null) {
				addRequest.setI_make(vehicleMakeResponse.getI_id());
			}

			if (vehicleColorResponse!=null) {
				addRequest.setI_color(vehicleColorResponse.getI_id());
			}

			// Sends the displayed year text; a year list entry is only the year number itself.
			addRequest.setS_year(String.valueOf(yearSpinner.getSelectedItem()));
			MemberInfo memberInfo=MemberInfo.getMemberInfoFromLocalDb(getAppContext());

			// A user id is attached only when member info is stored and the user is logged in, so
			// guest inspections carry none.
			if (memberInfo!=null&&AppPreference.isUserLoggedIn(getAppContext())) {
				addRequest.setI_user_id(memberInfo.getId());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return addRequest;
	}

	private String buildResultArrayString() {
		// Builds one JSON object per locally stored question answer. The method returns null when
		// no questions are stored.
		GenericInspection questionList = GenericInspection.getQuestionsDataFromLocalDB(getAppContext());
		if (questionList != null&&questionList.getData()!=null&&!questionList.getData().isEmpty()) {
			JSONArray resultArray = new JSONArray();
			for (GenericInspectionResponse question : questionList.getData()) {
				resultArray.put(question.buildResultJSONObject(getAppContext()));
			}
			return resultArray.toString();
		}
		return null;
	}

	private void bindYearAdapter() {


		// Starts one year ahead. With the current year Y, the list is [select, Y+1, Y, ..., Y-19],
		// which is 21 years because startIndex counts down from 20 to 0.
		int currentYear=Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)+1;
		int startIndex=20;
		ArrayList<String> yearArr=new ArrayList<String>();
		yearArr.add(0,getResources().getString(R.string.select));
		for (;startIndex>=0;) {

			yearArr.add(String.valueOf(currentYear));
			currentYear--;
			startIndex--;

		}


		yearAdapter = new ArrayAdapter<String>(getAppContext(), R.layout.spinner_item_view, yearArr);
		
		// Finds the stored year's position, counting the placeholder at index 0. Without a stored
		// year, selected_year_index is left unchanged.
		for (String year:yearArr) {
			if (addEvent!=null&&!Utility.isEmpty(addEvent.getS_year())&&addEvent.getS_year().equalsIgnoreCase(year)) {
				selected_year_index=yearArr.indexOf(year);
				break;
			}
		}
	}
	@Override
	public void onClick(View argView) {
		// Hides the soft keyboard before handling the click, so an alert or the next screen is not
		// covered.
		Utility.hideSoftKeyboard(getAppContext(), argView.getWindowToken());
		switch (argView.getId()) {
		
		case R.id.buttonSave:
			initAddEventRequest();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		Utility.hideSoftKeyboard(getAppContext(), getView().getWindowToken());
		switch (item.getItemId()) {
		case R.id.logoutMenu:
			AppPreference.removeMemberIdFromPreferenceData(getAppContext());
			getActivity().finish();
			break;
		case android.R.id.home:
			((FreeTripInspectionActivity)getActivity()).popFragment();
			break;
		default:
			break;
		}
		// Returns false for every item, handled or not.
		return false;
	}
	/**
	 * Offline path: serialises the same request into an OfflineRequest with method, URL, body and
	 * timestamp. The database result comes back through a Handler on the main looper.
	 */
	private void saveOffLineGenericInspectionDataToLocalDb() {
		addEvent = buildAddEventRequestParameter();
		OfflineRequest offlineRequest = new OfflineRequest(getAppContext());
		if (addEvent != null) {

			offlineRequest.setEntity_id(addEvent.getI_user_id());
			offlineRequest.setMethod(addEvent.requestMethod());
			offlineRequest.setRequest_url(addEvent.buildPostUrl());
			String requestData = addEvent.buildHttpRequestBody();
			offlineRequest.setRequest_body(requestData);
			offlineRequest.setRequest_date(System.currentTimeMillis());
			Handler handler = new Handler(getAppContext().getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					handleMesData(msg);

					return false;
				}
			});
			offlineRequest.insertOrUpdateDataToLocalDb(handler);
			// Stores the details and finishes right after queuing, without waiting for the insert
			// result.
			AppPreference.storeVehicleInformationDetails(getAppContext(), addEvent);
			LogUtility.printInfoMessage(CLASSTAG+": "+getString(R.string.log_save_request_url_to_the_local_db) + offlineRequest.getRequest_url());
			getActivity().finish();
		} else {
			LogUtility.printInfoMessage(CLASSTAG+":"+getString(R.string.log_request_model_is_null));
		}
	}

	/**
	 * Prefers the item that was selected before rebinding. Otherwise it selects the entry whose id
	 * equals the stored event's make id; with no match, the selection stays at the placeholder.
	 */
	private void setSelectedMakeIndex(List<VehicleMakeResponse> makeResponses) {
		if (makeResponses.contains(makeResponse)) {
			int selectedIndex=makeResponses.indexOf(makeResponse);
			if (selectedIndex != -1) {
				spinnerMake.setSelection(selectedIndex);
			}
		}else {
			for(int makeIndex =0;makeIndex< makeResponses.size();makeIndex++){
				VehicleMakeResponse vehicleMakeResponse= makeResponses.get(makeIndex);
				if (addEvent!=null&&addEvent.getI_make() == vehicleMakeResponse.getI_id()) {
					spinnerMake.setSelection(makeIndex);
					break;
				}
			}
		}
	}

	/**
	 * Same rule as for makes. Note the placeholder's id 0, so a stored color id of 0 selects the
	 * placeholder.
	 */
	private void setSelectedColorIndex(List<VehicleColors.VehicleColorResponse> colorsResponse) {
		if (colorsResponse.contains(colorResponse)) {
			int selectedIndex=colorsResponse.indexOf(colorResponse);
			if (selectedIndex != -1) {
				spinnerColor.setSelection(selectedIndex);
			}
		}else {
			for(int colorIndex =0;colorIndex< colorsResponse.size();colorIndex++){
				VehicleColors.VehicleColorResponse colorResponse= colorsResponse.get(colorIndex);
				if (addEvent!=null&&addEvent.getI_color() == colorResponse.getI_id()) {
					spinnerColor.setSelection(colorIndex);
					break;
				}
			}
		}
	}
	private void handleMesData(Message msg) {
		// The activity finished right after queuing and may be gone by the time the insert answers.
		if (getActivity() == null) {
			return;
		}
		// A non-empty insertUri means a new row was inserted, and a non-zero updateCount means an
		// existing row was updated. Each case shows its own toast, and any other result shows
		// nothing.
		if (msg != null) {
			if (msg.getData() != null) {
				String insertUri = msg.getData()
						.getString("insertUri");
				int updateCount = msg.getData().getInt(
						"updateCount");
				if (!Utility.isEmpty(insertUri)) {
					getActivity().finish();
					Toast.makeText(getAppContext(),getAppContext().getString(R.string.saved_successfully),Toast.LENGTH_LONG).show();
				} else if (updateCount != 0) {
					getActivity().finish();
					Toast.makeText(getAppContext(),getAppContext().getString(R.string.updated_successfully),Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
