/*
 * Runs one inspection checklist. On creation it clears every stored answer and note, loads the
 * enabled questions sorted by order, and asks the server for them only when none are cached. Each
 * question becomes a row with yes and no radio buttons, which write the checked answer to the
 * local table, and a note button that opens the note screen through the host activity. The
 * fragment is retained, so the questions, the pending note question, the request flag and the
 * error text outlive the view, and onCreateView rebuilds the rows from them. Next moves on to the
 * info screen only when every question has an answer.
 */
package com.elrenex.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract;
import com.elrenex.delegates.IAddNoteActivityDelegate;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.GenericInspection;
import com.elrenex.model.GenericInspection.GenericInspectionResponse;
import com.elrenex.model.RequestModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.view.FreeTripInspectionActivity;
import com.elrenex.widgets.CustomProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The inspection checklist: one yes/no answer and an optional note per enabled question of
 * GenericInspectionTable. Each answer is written to the table at once, because the vehicle screen
 * sends the answers and notes from the table. The questions are fetched only when none are cached.
 */
public class FreeTripInspectionFragment extends Fragment implements IAddNoteActivityDelegate, IUIDelegate,
		CustomDialogFragment.IYesNoListener, View.OnClickListener {

	/**
	 * Also the tag of the validation alert, which onNoCustomDialog ignores, so dismissing that
	 * alert stays on this screen.
	 */
	public static final String CLASSTAG = FreeTripInspectionFragment.class.getSimpleName();
	/**
	 * Tag of the no-network alert; onNoCustomDialog finishes the activity only for this tag.
	 */
	private static final String NO_QUESTIONS_TAG = "alert_dialog_tag_for_no_questions";
	/**
	 * Enabled questions in display order, refilled in place by loadQuestions; the rows and their
	 * listeners hold these same objects.
	 */
	private final List<GenericInspectionResponse> questions = new ArrayList<GenericInspectionResponse>();
	/**
	 * Question whose note screen is open; addNoteCallback puts the returned text on it.
	 */
	private GenericInspectionResponse noteQuestion;
	private CustomProgressBar progressBar;
	/**
	 * True while the question request is in flight, so a view built before the reply shows the
	 * progress bar.
	 */
	private boolean isRequestInitiated;
	/**
	 * Last failure text, kept so a rebuilt view shows it again.
	 */
	private String errMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so answers, the pending note question and the request state survive rotation.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// Clearing runs before loading, so the loaded questions carry no answers from the last
		// inspection.
		clearLastInspection();
		loadQuestions();
		// Also true when questions are cached but none is enabled.
		if (questions.isEmpty()) {
			initQuestionsRequest();
		}
	}

	/**
	 * A new inspection starts with no answers or notes left from the last one.
	 */
	private void clearLastInspection() {
		ContentValues contentValues = new ContentValues();
		contentValues.putNull("user_response");
		contentValues.putNull("s_note");
		// The null selection and arguments make this update every row of the table.
		getAppContext().getContentResolver().update(
				AppContentProviderContract.GenericInspectionDBModel.CONTENT_URI, contentValues, null, null);
	}

	/**
	 * Reads the enabled questions from the local table, in question order.
	 */
	private void loadQuestions() {
		// Cleared first, so a reload after the request replaces the list instead of appending to
		// it.
		questions.clear();
		GenericInspection inspection = GenericInspection.getQuestionsDataFromLocalDB(getAppContext());
		if (inspection != null && inspection.getData() != null) {
			for (GenericInspectionResponse question : inspection.getData()) {
				// Only b_enabled equal to 1 is shown; any other value hides the question.
				if (question.getB_enabled() == 1) {
					questions.add(question);
				}
			}
			Collections.sort(questions, new Comparator<GenericInspectionResponse>() {
				@Override
				public int compare(GenericInspectionResponse first, GenericInspectionResponse second) {
					// Ascending by i_order: orders 3 and 1 give 2, so the question with order 1
					// comes first.
					return first.getI_order() - second.getI_order();
				}
			});
		}
	}

	private void initQuestionsRequest() {
		// Without cached questions and network there is nothing to answer, so dismissing the alert
		// leaves the inspection.
		if (!Utility.isNetworkAvailable(getAppContext())) {
			Utility.createCustomAlertDialog(this, getString(R.string.network_connectivity_error_message),
					getString(R.string.dismiss), NO_QUESTIONS_TAG).showCustomDialog(getActivity());
			return;
		}
		// Set before the request, so the onCreateView that follows onCreate shows the progress
		// bar.
		isRequestInitiated = true;
		// The reply comes back through onWebRequestSuccess or onWebRequestFailure, since this
		// fragment is the delegate.
		new GenericInspection(getAppContext(), this).initWebRequest();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.free_trip_inspection_layout, null);
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.free_inspection, false);
		progressBar = (CustomProgressBar) view.findViewById(R.id.customProgressBar);
		((FreeTripInspectionActivity) getActivity()).actionShowProgress(isRequestInitiated, progressBar, null);
		progressBar.setTextViewText(errMsg);
		((Button) view.findViewById(R.id.buttonNext)).setOnClickListener(this);
		bindQuestions(view);
		return view;
	}

	private void bindQuestions(View view) {
		LinearLayout layoutQuestions = (LinearLayout) view.findViewById(R.id.layoutQuestions);
		// Rebinding after a note or a fetch would otherwise stack a second set of rows.
		layoutQuestions.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final GenericInspectionResponse question : questions) {
			// Not attached here; the row is added only after it is fully bound.
			View row = inflater.inflate(R.layout.inspection_question_row, layoutQuestions, false);
			((TextView) row.findViewById(R.id.textViewQuestion)).setText(question.getS_text());
			TextView textViewNote = (TextView) row.findViewById(R.id.textViewNote);
			textViewNote.setText(question.getS_note());
			// An empty note takes no space in the row.
			textViewNote.setVisibility(Utility.isEmpty(question.getS_note()) ? View.GONE : View.VISIBLE);
			// Each button stores its own label text as the answer, so the stored answer is the
			// label string.
			bindAnswer((RadioButton) row.findViewById(R.id.radioButtonYes), question, getString(R.string.yes));
			bindAnswer((RadioButton) row.findViewById(R.id.radioButtonNo), question, getString(R.string.no));
			row.findViewById(R.id.buttonAddNote).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openNote(question);
				}
			});
			layoutQuestions.addView(row);
		}
	}

	private void bindAnswer(RadioButton radioButton, final GenericInspectionResponse question, final String answer) {
		// Checked before the listener is set, so showing a stored answer writes nothing.
		radioButton.setChecked(answer.equals(question.getUserResponse()));
		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button being checked writes; the one being unchecked writes nothing.
				if (isChecked) {
					question.setUserResponse(answer);
					question.updateQueUserResponseToLocalDB(getAppContext());
				}
			}
		});
	}

	/**
	 * The note screen saves the note itself and answers through addNoteCallback, which carries
	 * only the text, so the question is kept here.
	 */
	private void openNote(GenericInspectionResponse question) {
		// Held in the retained fragment, so it survives rotation while the note screen is open.
		noteQuestion = question;
		Bundle noteBundle = new Bundle();
		// The note screen finds the question by its i_id.
		noteBundle.putInt("i_id", question.getI_id());
		((FreeTripInspectionActivity) getActivity()).loadAddNoteInspectionFragment(noteBundle, this);
	}

	@Override
	public void addNoteCallback(String result) {
		// Skips the store when no note screen was opened from here.
		if (noteQuestion != null) {
			noteQuestion.setS_note(result);
		}
		// The note screen is popped asynchronously; when this view is rebuilt it shows the note.
		if (getView() != null) {
			bindQuestions(getView());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonNext:
				// On failure isValidAnswers has already shown the reason.
				if (isValidAnswers()) {
					((FreeTripInspectionActivity) getActivity()).loadInspectionInfoFragment();
				}
				break;
			default:
				break;
		}
	}

	private boolean isValidAnswers() {
		// Zero means no problem found; each message is a resource id.
		int messageId = 0;
		// An empty list gets its own message, so Next never passes without questions.
		if (questions.isEmpty()) {
			messageId = R.string.no_inspection_questions;
		} else {
			for (GenericInspectionResponse question : questions) {
				if (Utility.isEmpty(question.getUserResponse())) {
					messageId = R.string.please_answer_all_questions;
					// The first unanswered question is enough to show the message.
					break;
				}
			}
		}
		if (messageId != 0) {
			Utility.createCustomAlertDialog(this, getString(messageId),
					getString(R.string.dismiss), CLASSTAG).showCustomDialog(getActivity());
			return false;
		}
		return true;
	}

	@Override
	public void onWebRequestSuccess(RequestModel requestModel, String responseString) {
		// Cleared first, so a later onCreateView hides the progress bar.
		isRequestInitiated = false;
		// The table has just been replaced, so the fresh questions carry no answers.
		loadQuestions();
		// With no view the reply is still kept; the next onCreateView binds the loaded questions.
		if (getView() != null) {
			((FreeTripInspectionActivity) getActivity()).actionShowProgress(false, progressBar, null);
			bindQuestions(getView());
		}
	}

	@Override
	public void onWebRequestFailure(RequestModel requestModel, String responseString, String statusCode) {
		isRequestInitiated = false;
		// Kept so a view built after the failure shows it too.
		errMsg = responseString;
		if (getView() != null) {
			((FreeTripInspectionActivity) getActivity()).actionShowProgress(false, progressBar, null);
			progressBar.setTextViewText(errMsg);
		}
	}

	@Override
	public void onYesCustomDialog(String tag, View v) {
	}

	@Override
	public void onNoCustomDialog(String tag, View v) {
		if (NO_QUESTIONS_TAG.equals(tag)) {
			// Without questions and network there is nothing to answer here.
			getActivity().finish();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_option, menu);
		MenuItem logoutItem = menu.findItem(R.id.logoutMenu);
		// Guests get no logout entry.
		if (!AppPreference.isUserLoggedIn(getAppContext())) {
			logoutItem.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.logoutMenu:
				// The member id is removed before the screen closes.
				AppPreference.removeMemberIdFromPreferenceData(getAppContext());
				getActivity().finish();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public Context getAppContext() {
		// Uses getActivity, so it works only while the fragment is attached.
		return getActivity().getApplicationContext();
	}
}
