/*
 * Fetches the contacts of one entity from a web service, stores them in the local profile-contact
 * table, and tells a UI delegate the outcome. buildPostUrl and requestMethod describe a GET with
 * an entityId parameter. onDataDidChange parses the response into contactsList, then a worker
 * thread replaces the table contents and posts to a main-thread handler that calls the delegate.
 * contactsList is the state shared between parsing and the worker. Static helpers read the table
 * back and update a single contact by id.
 */
package com.elrenex.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ftigroups.elrenex.R;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.ProfileContactDbModel;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.services.ServiceResponse;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactForEntity extends RequestModel {
	public static final String CLASSTAG = ContactForEntity.class
			.getSimpleName();
	/**
	 * If never set, the request goes out with entityId=-1.
	 */
	private int entity_id = -1;
	/**
	 * Written by parseResponse and setContactsList, then read by the worker thread during the
	 * insert.
	 */
	private List<ProfileContact> contactsList;
	private IUIDelegate uiDelegate;

	public ContactForEntity() {
		super(null);
	}

	public ContactForEntity(Context context) {
		super(context);
	}
	public ContactForEntity(Context context, IUIDelegate uiDelegate) {
		super(context);
		this.uiDelegate=uiDelegate;
	}
	@Override
	public String requestMethod() {
		return getContext().getString(R.string.http_method_get);
	}

	@Override
	public String buildPostUrl() {
		String url = null;
		try {
			Resources res = getContext().getResources();
			// Base service URL and contact path are joined from string resources; for example, an
			// entity id of 12 adds ?entityId=12 through the builder.
			Uri uri = Uri.parse(
					res.getString(R.string.members_webservice_url)
							+ res.getString(R.string.contact_for_entity_url))
					.buildUpon().build();
			Uri.Builder builder = uri.buildUpon();
			builder.appendQueryParameter("entityId", String.valueOf(this.entity_id));
			url = builder.build().toString();
		} catch (Exception ex) {
			// On any failure the method returns null instead of a URL.
			LogUtility.printErrorMessage(CLASSTAG, ex);
		}

		return url;
	}

	@Override
	public String requestBody() {
		return null;
	}

	/**
	 * Returns null when parsing succeeds and the exception message otherwise; onDataDidChange
	 * treats an empty result as success.
	 */
	@Override
	public String parseResponse(String response) {
		String errorMsg = null;
		try {

			ObjectMapper mapper = new ObjectMapper();
			// Extra JSON fields that ProfileContact does not declare are skipped instead of
			// failing the parse.
			mapper.configure(
					DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

			this.contactsList = (List<ProfileContact>) mapper.readValue(response,
					new TypeReference<Collection<ProfileContact>>() {
					});

		} catch (Exception e) {
			errorMsg = e.getMessage();
			LogUtility.printErrorMessage(CLASSTAG, e);
		}

		return errorMsg;
	}
	@Override
	public void onDataDidChange(ServiceResponse response) {
		// The delegate is checked first because every outcome below is reported through it.
		if (!isActivityDelegateLive(uiDelegate)) {
			String logMsg = getContext().getResources().getString(
					R.string.log_ui_delegate_is_null);
			LogUtility.printErrorMessage(CLASSTAG + logMsg);
			return;
		}

		String errorMsg = null;
		// A transport error is passed straight to the delegate and the body is not parsed.
		if (!Utility.isEmpty(response.getErrorMsg())) {
			uiDelegate.onWebRequestFailure(this, response.getErrorMsg(),
					CLASSTAG);
			return;
		}

		errorMsg = this.parseResponse(response.getResponseString());
		if (Utility.isEmpty(errorMsg)) {
	
			// The handler uses the main looper, so the delegate is called on the UI thread, while
			// the database work runs on the worker thread.
			deleteAndInsertProfileContactLocalDBData(new Handler(getContext()
					.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					// Checked again because the delegate may have gone away while the worker was
					// running.
					if (!isActivityDelegateLive(uiDelegate)) {
						String logMsg = getContext()
								.getResources()
								.getString(R.string.log_ui_delegate_is_null);
						LogUtility.printErrorMessage(CLASSTAG + logMsg);
						return false;
					}
					// The worker sets msg.obj only in its catch, so a non-null value is the
					// failure text.
					if (msg.obj != null) {
						uiDelegate.onWebRequestFailure(ContactForEntity.this, (String) msg.obj, CLASSTAG);
						return false;
					}

					uiDelegate.onWebRequestSuccess(
							ContactForEntity.this, CLASSTAG);
					return false;
				}
			}));
		} else {
			uiDelegate.onWebRequestFailure(this, errorMsg, CLASSTAG);
		}
	}

	public List<ProfileContact> getContactsList() {
		return contactsList;
	}

	public void setContactsList(List<ProfileContact> contactsList) {
		this.contactsList = contactsList;
	}

	public IUIDelegate getUiDelegate() {
		return uiDelegate;
	}

	public void setUiDelegate(IUIDelegate uiDelegate) {
		this.uiDelegate = uiDelegate;
	}
	

	public int getEntity_id() {
		return entity_id;
	}

	public void setEntity_id(int entity_id) {
		this.entity_id = entity_id;
	}

	/**
	 * Starts a new thread for each call, so two close responses can interleave their deletes and
	 * inserts.
	 */
	private void deleteAndInsertProfileContactLocalDBData(final Handler handler) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				try {

					// Delete runs before insert so the table holds only the latest fetch; if an
					// insert throws, rows already inserted stay and the delegate gets a failure.
					deleteProfileContactsFromLocalDb();
					insertProfileContactsToLocalDB();

				} catch (Exception ex) {
					LogUtility.printErrorMessage(CLASSTAG, ex);
					message.obj = ex.toString();
				} finally {
					
					// Sent in finally, so the callback always runs; it reports the failure when
					// the delete or insert throws.
					handler.sendMessage(message);
				}

			}
		};

		Thread thread = new Thread(runnable);
		thread.start();

	}
	/**
	 * Returns without writing when there is no context, and stops at the first null contact, so
	 * contacts after it are not inserted.
	 */
	private void insertProfileContactsToLocalDB() {
		if(getContext()==null)
		{
			return;
		}
		ContentResolver resolver=getContext().getContentResolver();
		for (ProfileContact contact : this.contactsList) {
			if(contact==null)
				return;
			resolver.insert(
					ProfileContactDbModel.CONTENT_URI,
					contact.getContentValues());
		}
	}
	private void deleteProfileContactsFromLocalDb() {
		getContext().getContentResolver().delete(
				ProfileContactDbModel.CONTENT_URI, null, null);
	}
	/**
	 * Returns null when the table is empty or the query fails; otherwise it returns one object
	 * holding every row, with entity_id -1 and no delegate.
	 */
	public static ContactForEntity getContactsFromLocalDb(Context context) {
		Cursor cursor = null;
		ContactForEntity contactForEntity=null;
		try {
			cursor = context.getContentResolver().query(
					ProfileContactDbModel.CONTENT_URI, null, null, null, null);
		

			if (cursor != null) {
				// The outer loop makes a single pass: the do-while starts on the row the while
				// already moved to and consumes the remaining rows.
				while (cursor.moveToNext()) {
					contactForEntity =new ContactForEntity(context);
					List<ProfileContact> contacts=new ArrayList<ProfileContact>();
					do {
						ProfileContact contact =new ProfileContact();
						contact.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
						contact.setEntity_id(cursor.getInt(cursor.getColumnIndexOrThrow("entity_id")));
						contact.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
						contact.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
						contact.setFax(cursor.getString(cursor.getColumnIndexOrThrow("fax")));
						contact.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
						contact.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow("website")));
						contact.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
						contact.setCreated_at(cursor.getString(cursor.getColumnIndexOrThrow("created_at")));
						contact.setDeleted_at(cursor.getString(cursor.getColumnIndexOrThrow("deleted_at")));
						contact.setUpdated_at(cursor.getString(cursor.getColumnIndexOrThrow("updated_at")));
						contacts.add(contact);	
					}while (cursor.moveToNext());
					// If a column lookup throws inside the loop, this line is skipped and the
					// caller receives an object whose list is null.
					contactForEntity.setContactsList(contacts);
				}
			}
			
		} catch (Exception ex) {
			LogUtility.printErrorMessage(CLASSTAG, ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		
		return contactForEntity;
	}
	
	/**
	 * A null contact is ignored; otherwise the row whose id column equals the contact's id gets
	 * all of the contact's values.
	 */
	public static void updateProfileContactLocalDB(Context context,ProfileContact contact){
		if(contact==null)
			return;
		String selection ="id =? ";
		String [] selectionArgs =new String[]{String.valueOf(contact.getId())};
		context.getContentResolver().update(ProfileContactDbModel.CONTENT_URI, contact.getContentValues(), selection, selectionArgs);
	}
}
