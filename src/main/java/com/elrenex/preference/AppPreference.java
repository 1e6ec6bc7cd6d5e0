package com.elrenex.preference;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ftigroups.elrenex.R;
import com.elrenex.database.tables.CustomAdsImageTable;
import com.elrenex.database.tables.CustomAdsTable;
import com.elrenex.fragments.TweetsFragment;
import com.elrenex.model.AdsViewModel;
import com.elrenex.model.FreeInspectionAddEvent;
import com.elrenex.model.MemberInfo;
import com.elrenex.model.User;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.view.MoreHomeActivity;

/**
 * App specific preference manager.
 */
public class AppPreference {

	public static final String PREFERENCE_NAME = AppPreference.class.getSimpleName();
	public static final String PREFERENCE_MEMBER_NUMBER_KEY = "member_number";
	public static final String PREFERENCE_MEMBER_ID = "id";
	public static final String PREFERENCE_USER_PIN_KEY = "PIN/Password";

	// Free Call Preference
	public static final String PREFERENCE_SELECTED_YEAR = "selected_year";
	public static final String PREFERENCE_USER_EMAIL_ID = "user_email_id";
	public static final String PREFERENCE_VEHICLE_MODEL = "vehicle_model";
	public static final String PREFERENCE_VEHICLE_COLOR = "vehicle_color";
	public static final String PREFERENCE_VEHICLE_MAKE = "vehicle_make";

	// FCM registration token
	public static final String PREFERENCE_DEVICE_FCM_TOKEN = "device_token";

	// Entity Id
	public static final String PREFERENCE_ENTITY_ID = "entity_id";

	// Master Company Id
	public static final String PREFERENCE_MASTER_COMPANY_ID = "master_company_id";

	/**
	 * Store member logged in information in app preference.
	 * 
	 * @param context
	 *            The context.
	 * @param user
	 *            {@link User} object.
	 */
	public static void storeUserDetails(Context context,final User user) {

		// Get Member Id
		final MemberInfo info = MemberInfo
				.getMemberInfoFromLocalDb(context);
		int memberId = -1;
		if (info != null) {
			memberId = info.getId();
		}

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt(PREFERENCE_MEMBER_ID, memberId);
		// Store User Object
		if (user != null) {
			edit.putString(PREFERENCE_MEMBER_NUMBER_KEY, user.getUsername());
			edit.putString(PREFERENCE_USER_PIN_KEY, user.getPin());
		}
		edit.commit();

		// Send Notification to the user.
		final String memberNumber = sharedPreferences.getString(PREFERENCE_MEMBER_NUMBER_KEY, "");
		final String notificationMessage = context
				.getResources()
				.getString(
						R.string.notification_login_message);
		sendNotification(context, memberId,memberNumber, notificationMessage);

	}

	/**
	 * Store vehicle information, entered in free call
	 * 
	 * @param context
	 *            The context.
	 * @param info
	 *            {@link FreeInspectionAddEvent} object, containing vehicle
	 *            infomation.
	 */
	public static void storeVehicleInformationDetails(Context context,
			final FreeInspectionAddEvent info) {
		if (info == null) {
			return;
		}

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(PREFERENCE_SELECTED_YEAR, info.getS_year());
		edit.putString(PREFERENCE_USER_EMAIL_ID, info.getS_email());
		edit.putString(PREFERENCE_VEHICLE_MODEL, info.getS_model());
		edit.putInt(PREFERENCE_VEHICLE_COLOR, info.getI_color());
		edit.putInt(PREFERENCE_VEHICLE_MAKE, info.getI_make());
		edit.commit();

	}

	/**
	 * Send notification to the user in the status bar.
	 * 
	 * @param context
	 *            The context.
	 * @param notificationMessage
	 *            The message which notifies user of any action perfomed by
	 *            application.
	 */
	private static void sendNotification(Context context, int memberId,final String memberNumber,
			final String notificationMessage) {
		Utility.sendNotification(context, R.drawable.notification_icon,
				memberNumber, notificationMessage,
				System.currentTimeMillis(), MoreHomeActivity.class,memberId);
	}

	/**
	 * Checks if user is loggend-in or not.
	 * 
	 * @param context
	 *            The context.
	 * @return True if user is loggedin or else returns false.
	 */
	public static boolean isUserLoggedIn(Context context) {
		boolean isLoggedIn = false;
		if (context == null) {
			return isLoggedIn;
		}

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		int memberId = sharedPreferences.getInt(PREFERENCE_MEMBER_ID, -1);
		if (memberId != -1) {
			isLoggedIn = true;
		}
		return isLoggedIn;
	}

	/**
	 * Remove the Logged-In member record from preference data.
	 * 
	 * @param context
	 *            The context.
	 */
	public static void removeMemberIdFromPreferenceData(Context context) {

		try {

			SharedPreferences sharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			int memberId = sharedPreferences.getInt(PREFERENCE_MEMBER_ID, 0);
			final String memberNumber = sharedPreferences.getString(PREFERENCE_MEMBER_NUMBER_KEY, "");
			final String notificationMessage = context
					.getResources()
					.getString(
							R.string.notification_logout_message);

			// Update member login status to "Not Logged In"
			final ContentValues values = new ContentValues();
			values.put("member_status", Uri.encode(context
					.getString(R.string.not_logged_in)));
			User.UpdateMemberStatus(context, values,
					"id =? ",
					new String[] { String.valueOf(memberId) });

			// Send Notification
			sendNotification(context, memberId,memberNumber, notificationMessage);

			// Remove the member preference; Making user to Log out.
			sharedPreferences.edit().remove(PREFERENCE_MEMBER_ID).commit();

			// Delete the temporary and offline ad files
			AdsViewModel.deleteDirContent(context);

			// Delete the Ads table
			CustomAdsTable.deleteRecords(context);

			// Delete the Ads Images Table
			CustomAdsImageTable.deleteAllRecords(context);

			// DeleteTweets
			TweetsFragment.deleteDirContent(context);
		} catch (Exception exception) {
			LogUtility.printErrorMessage(PREFERENCE_NAME, exception);
		}
	}

	public static void clearPreferenceData(Context context) {
		try {

			SharedPreferences sharedPreferences = context
					.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

			sharedPreferences.edit().clear().commit();

		} catch (Exception exception) {
			LogUtility.printErrorMessage(PREFERENCE_NAME, exception);
		}

	}

	/**
	 * To check whether user is logged-in for first time or again.
	 * 
	 * @param context
	 *            The context.
	 * @param memberNumber
	 *            The member number.
	 * @param pin
	 *            The member's PIN number.
	 * @return True if user is logged-in before or else False.
	 */
	public static boolean isUserLoggedInBeforeOffLine(Context context,
			String memberNumber, String pin) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String storedMemberNumber = sharedPreferences.getString(
				PREFERENCE_MEMBER_NUMBER_KEY, "");
		String storedPin = sharedPreferences.getString(PREFERENCE_USER_PIN_KEY,
				"");
		boolean isEqual = false;
		if (memberNumber.equalsIgnoreCase(storedMemberNumber)
				&& pin.equals(storedPin)) {
			isEqual = true;
		}
		return isEqual;
	}

	/**
	 * Update Preference Pin number.
	 * 
	 * @param context
	 *            The context.
	 * @param pin
	 *            The PIN number in string.
	 */
	public static void updatePreferencePin(final Context context,
			final String pin) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String storedPin = sharedPreferences.getString(PREFERENCE_USER_PIN_KEY,
				"");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (!Utility.isEmpty(storedPin)) {
			editor.remove(PREFERENCE_USER_PIN_KEY).commit();
		}
		editor.putString(PREFERENCE_USER_PIN_KEY, pin).commit();
	}

	/**
	 * Get the PIN number from the preference data.
	 * 
	 * @param context
	 *            The context.
	 * @return total pin in String.
	 */
	public static String getPin(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_USER_PIN_KEY, "");

	}

	/**
	 * Get Stored Vehicle Information from app preferences
	 * 
	 * @param context
	 *            The context.
	 * @return {@link FreeInspectionAddEvent} object
	 */
	public static FreeInspectionAddEvent getStoredVehicleInformation(
			Context context) {
		FreeInspectionAddEvent event = new FreeInspectionAddEvent();

		final SharedPreferences sharedPreferences = context
				.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		final String emailId = sharedPreferences.getString(
				PREFERENCE_USER_EMAIL_ID, "");
		final String year = sharedPreferences.getString(
				PREFERENCE_SELECTED_YEAR, "");
		final String model = sharedPreferences.getString(
				PREFERENCE_VEHICLE_MODEL, "");
		final int color = sharedPreferences.getInt(PREFERENCE_VEHICLE_COLOR,
				-1);
		final int make = sharedPreferences.getInt(PREFERENCE_VEHICLE_MAKE, -1);

		event.setS_email(emailId);
		event.setS_year(year);
		event.setS_model(model);
		event.setI_make(make);
		event.setI_color(color);

		return event;

	}

	/**
	 * Store the FCM registration token into the preference.
	 * 
	 * @param context
	 *            The context.
	 * @param registrationId
	 *            The token/registrationId in string
	 */
	public static void storeTokenRegistrationId(final Context context,
			final String registrationId) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putString(PREFERENCE_DEVICE_FCM_TOKEN, registrationId)
				.commit();
	}

	/**
	 * Retrieves the FCM registration token.
	 * 
	 * @param context
	 *            The context.
	 * @return The registration token in string.
	 */
	public static String getTokenRegistrationId(final Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).getString(PREFERENCE_DEVICE_FCM_TOKEN, "");
	}

	/**
	 * Gets the stored Entity Id.
	 * 
	 * @param context
	 *            The context.
	 * @return The stored entity id
	 */
	public static int getEntityId(final Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).getInt(PREFERENCE_ENTITY_ID, 0);
	}

	/**
	 * Store entity id.
	 * 
	 * @param context
	 *            The context.
	 * @param entityId
	 *            The entity Id.
	 */
	public static void storeEntityId(final Context context,
			final int entityId) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putInt(PREFERENCE_ENTITY_ID, entityId).commit();
	}

	/**
	 * Gets the stored Master Company Id.
	 * 
	 * @param context
	 *            The context.
	 * @return The stored master company id
	 */
	public static String getMasterCompanyId(final Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).getString(PREFERENCE_MASTER_COMPANY_ID,
				"0");
	}

	/**
	 * Store master company id.
	 * 
	 * @param context
	 *            The context.
	 * @param masterCompanyId
	 *            The master company Id.
	 */
	public static void storeMasterCompanyId(final Context context,
			final String masterCompanyId) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putString(PREFERENCE_MASTER_COMPANY_ID, masterCompanyId)
				.commit();
	}
}
