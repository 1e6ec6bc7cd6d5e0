/*
 * Hosts the rate calculator screens in one fragment container. On a fresh start it reads the app
 * settings and shows RateCalFragment as the root, and its public load methods replace the
 * container's content, most of them adding a back stack entry so Back returns to the previous
 * screen. It keeps the settings read at start and exposes the tax rate and fuel-surcharge flag,
 * with 0.0 and false when no settings are held.
 */
package com.elrenex.view;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ftigroups.elrenex.R;
import com.elrenex.fragments.CustomerInfoFragment;
import com.elrenex.fragments.ItemFragment;
import com.elrenex.fragments.PaymentInfoFragment;
import com.elrenex.fragments.RateCalFragment;
import com.elrenex.fragments.RateCalFuelFragment;
import com.elrenex.fragments.RateListInfoFragement;
import com.elrenex.model.AppSettingInfo;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

public class RateCalculatorActivity extends BaseActivity {
	private AppSettingInfo appSettingInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings are read only on a fresh start; after recreation appSettingInfo stays null
		// unless setAppSettingInfo is called, so getTax returns 0.0 and isFuelSurchargeEnabled
		// returns false.
		if (savedInstanceState == null) {
			// Selects rowid together with all columns, with no selection, arguments or sort order.
			String[] coulmns_settings_info = { "rowid", "*" };

			appSettingInfo = AppSettingInfo.getSettingInfo(getApplicationContext(), coulmns_settings_info, null, null, null);
			loadSimpleRateCalFragment();
		}
	}

	private void loadSimpleRateCalFragment() {
		RateCalFragment rateCalFragment = new RateCalFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// Not added to the back stack, so this is the root screen; it is tagged with
		// RateCalFuelFragment.CLASSTAG, so a lookup by that tag finds this RateCalFragment.
		fragmentTransaction.replace(R.id.fragmentContainer, rateCalFragment, RateCalFuelFragment.CLASSTAG);
		fragmentTransaction.commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The keyboard is hidden before any item is handled, using the container's window token.
		Utility.hideSoftKeyboard(getApplicationContext(), findViewById(R.id.fragmentContainer).getWindowToken());
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// Logging out clears the stored member id and closes this activity.
		case R.id.logoutMenu:
			AppPreference.removeMemberIdFromPreferenceData(getApplicationContext());
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void loadRateListInfoFragment(Bundle bundle) {
		RateListInfoFragement rateListInfoFragment = new RateListInfoFragement();

		rateListInfoFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, rateListInfoFragment);
		// Unnamed entry, so Back removes the rate list and restores the previous screen.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public void loadPaymentInfoFragment(boolean isDone) {
		PaymentInfoFragment paymentInfoFragment = new PaymentInfoFragment();
		paymentInfoFragment.setDone(isDone);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, paymentInfoFragment);
		// Payment and customer info entries share CustomerInfoFragment's simple name, so a pop by
		// that name can target either.
		fragmentTransaction.addToBackStack(CustomerInfoFragment.class.getSimpleName());
		fragmentTransaction.commit();
	}

	public void CustomerInfoFragment() {

		CustomerInfoFragment customerInfoFragment = new CustomerInfoFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, customerInfoFragment);
		fragmentTransaction.addToBackStack(CustomerInfoFragment.class.getSimpleName());
		fragmentTransaction.commit();
	}

	public void loadAddAndEditItemFragment(RateCalculatorItem item, Fragment fragment) {
		ItemFragment itemFragment = new ItemFragment(item);
		// The target and request code let the item editor return its result to the fragment that
		// opened it.
		itemFragment.setTargetFragment(fragment, RateCalFragment.ITEM_FRAGMENT_REQUEST_CODE);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, itemFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	public void loadSaleTaxFragment(RateCalculatorItem item, Fragment fragment) {
	}

	public void loadRateCalFuelSurchargeFragment(RateCalculatorItem item, Fragment fragment, Bundle bundle) {
		RateCalFuelFragment rateCalFuelFragment = new RateCalFuelFragment(item);
		rateCalFuelFragment.setArguments(bundle);
		// Same target mechanism as the item editor, with the fuel request code so the caller can
		// tell the results apart.
		rateCalFuelFragment.setTargetFragment(fragment, RateCalFragment.FUEL_FRAGMENT_REQUEST_CODE);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, rateCalFuelFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

	}

	public void popBackStackImmediateFragment() {
		// Pops synchronously, so the previous fragment is back before this method returns.
		getSupportFragmentManager().popBackStackImmediate();
	}

	public AppSettingInfo getAppSettingInfo() {
		return appSettingInfo;
	}

	public void setAppSettingInfo(AppSettingInfo appSettingInfo) {
		this.appSettingInfo = appSettingInfo;
	}

	public int setSettingCategorySelectedItem(int taxbasedon) {
		if (appSettingInfo == null) {
		}
		return 0;

	}

	/**
	 * Returns 0.0 when no settings are held.
	 */
	public double getTax() {
		if (appSettingInfo != null) {
			return appSettingInfo.getTaxRate();
		}
		return 0.0;
	}

	/**
	 * Returns false when no settings are held.
	 */
	public boolean isFuelSurchargeEnabled() {
		if (appSettingInfo != null) {
			return appSettingInfo.isFuelsurchargeEnabled();
		}
		return false;
	}

}
