/*
 * Opens the add or edit service screen. It copies the launching intent's extras into fields,
 * passes the same extras as arguments to ServiceAddFragment on a fresh start, and sets the action
 * bar title to edit or add from the is_from_edit_service flag.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.ServiceAddFragment;
import com.elrenex.utils.Utility;

public class Services_AddList_Activity extends BaseActivity{

	private boolean is_from_edit_service = false;
	private String str_master_company_skill_id, str_member_address_id, str_locations_ids,str_industry_id, str_skills_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extraBundle= getIntent().getExtras();
		
		// With no extras the bundle is null and the first call throws; the exception is caught, so
		// the flag stays false, the ids stay null and the fragment is created with null arguments.
		try {
			is_from_edit_service = extraBundle.getBoolean("is_from_edit_service");
			
			str_master_company_skill_id = extraBundle.getString("master_company_skill_id");
			str_member_address_id = extraBundle.getString("member_address_id");
			str_locations_ids = extraBundle.getString("locations_ids");
			str_industry_id = extraBundle.getString("industry_id");
			str_skills_id = extraBundle.getString("skills_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On recreation the fragment manager restores the existing fragment, so adding another
		// would duplicate it.
		if (savedInstanceState == null) {
			loadServiceAddFragment(extraBundle);
		}
		customActionBarTitle(is_from_edit_service);
	}

	public void customActionBarTitle(boolean is_From_Edit) {
		if(is_From_Edit)
		{
			Utility.customTitleToActionBar(getSupportActionBar(), this, R.string.edit_services_label, true);
		}
		else
			Utility.customTitleToActionBar(getSupportActionBar(), this, R.string.add_services_label, true);
	}

	public void loadServiceAddFragment(Bundle extraBundle) {

		ServiceAddFragment serviceAddFragment = new ServiceAddFragment();
		serviceAddFragment.setArguments(extraBundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, serviceAddFragment);
		// The fragment goes on the back stack, but onBackPressed finishes the activity anyway.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu is shown but empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// Finishing after the default handling means one Back press closes the activity even when
		// the default only popped the fragment.
		super.onBackPressed();
		finish();
	}
}
