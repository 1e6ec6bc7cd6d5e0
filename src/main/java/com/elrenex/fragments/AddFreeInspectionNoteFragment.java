/*
 * Lets the user type a note for one inspection question and store it. onCreate reads an int under
 * "i_id" from the arguments and loads the matching question row from the local database. The
 * question text is shown once the activity exists. Submit checks that the trimmed note is not
 * blank, pops this fragment, writes the note to the stored question and hands it to the target
 * fragment through IAddNoteActivityDelegate. The host must be a FreeTripInspectionActivity and a
 * target fragment implementing that delegate must be set, since both are cast directly.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.delegates.IAddNoteActivityDelegate;
import com.elrenex.model.GenericInspection;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;
import com.elrenex.view.FreeTripInspectionActivity;

public class AddFreeInspectionNoteFragment extends Fragment implements View.OnClickListener {
	private final static String CLASSTAG = AddFreeInspectionNoteFragment.class.getSimpleName();
	private GenericInspection.GenericInspectionResponse questionData;
	private String questionText;
	public static final int REQ_CODE = 0x41;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives activity recreation without rerunning onCreate, so the
		// loaded question is kept.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();

		if (bundle != null) {
			// A missing id falls back to -1, which is then used as the query value.
			int inspectionId = bundle.getInt("i_id", -1);
			bindQuestionData(inspectionId);
		}
	}

	/**
	 * Uses a parameterized selection on i_id; when no row matches, questionData and questionText
	 * stay null and the question view shows no text.
	 */
	private void bindQuestionData(int qId) {
		String selection = "i_id = ? ";
		String [] selectionArgs = {String.valueOf(qId)};
		questionData = GenericInspection.getQuestionDataFromLocalDB(getAppContext(), selection, selectionArgs);
		if (questionData != null) {
			questionText = questionData.getS_text();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.add_note_inspection, null);
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.free_inspection, true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getView() == null) {
			return;
		}
		// Runs after onCreate, so questionText is already loaded when it is shown.
		initView(getView());
	}

	private void initView(View view) {
		((Button) view.findViewById(R.id.buttonSubmit)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.textViewQuestion)).setText(questionText);
	}

	@Override
	public void onClick(View v) {
		Utility.hideSoftKeyboard(getAppContext(), v.getWindowToken());
		switch (v.getId()) {
			case R.id.buttonSubmit: {
				noteSubmitButtonAction(v);
				break;
			}
		}
	}

	/**
	 * The note is read before popFragment removes this screen; after that it is stored on the
	 * question and delivered to the target fragment.
	 */
	private void noteSubmitButtonAction(View v) {
		if (!validateField()) {
			return;
		}
		EditText editTextNote = (EditText) getView().findViewById(R.id.editTextInspectionNote);
		String note = editTextNote.getText().toString().trim();
		((FreeTripInspectionActivity) getActivity()).popFragment();

		// Without a loaded question the note is not stored locally, only passed to the delegate.
		if (questionData != null) {
			questionData.setS_note(note);
			questionData.updateQuestionNoteToLocalDB(getAppContext());
		}
		IAddNoteActivityDelegate delegate =(IAddNoteActivityDelegate) getTargetFragment();
		delegate.addNoteCallback(note);
	}

	/**
	 * Returns false with no alert when there is no view; whitespace-only input trims to empty and
	 * shows the alert.
	 */
	private boolean validateField() {
		if (getView() == null) {
			return false;
		}
		EditText editTextNote = (EditText) getView().findViewById(R.id.editTextInspectionNote);
		String note = editTextNote.getText().toString().trim();
		if (TextUtils.isEmpty(note)) {
			final String dismiss = getResources().getString(R.string.dismiss);
			Utility.createCustomAlertDialog(null, getResources().getString(R.string.please_enter_note),
					dismiss, CLASSTAG).showCustomDialog(getActivity());
			return false;
		}
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
		MenuItem item = menu.findItem(R.id.logoutMenu);
		// The logout entry is only shown to a logged-in user.
		if (!AppPreference.isUserLoggedIn(getAppContext())) {
			item.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utility.hideSoftKeyboard(getAppContext(), getView().getWindowToken());
		switch (item.getItemId()) {
			case android.R.id.home:
                ((FreeTripInspectionActivity) getActivity()).popFragment();
				break;
			case R.id.logoutMenu:
                // Logging out clears the stored member id and closes the whole activity.
                AppPreference.removeMemberIdFromPreferenceData(getAppContext());
                getActivity().finish();
				break;
		}

		// Returns false even for handled items, so the selection is not reported as consumed.
		return false;
	}

	/**
	 * Needs an attached activity; calling it after detach fails.
	 */
	private Context getAppContext() {
		return getActivity().getApplicationContext();
	}
	
	
}
