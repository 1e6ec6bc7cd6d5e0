/*
 * Feeds a home menu list that is built once, at construction, from string and drawable resources
 * into two parallel lists that share positions, so the name and icon for row n both sit at index
 * n. The menu has a logged-in section followed by a non-logged-in section, and each section starts
 * with a title row. getView draws title rows as plain text without an icon, and isEnabled makes
 * them unclickable. The login state is read only while the lists are built, so the menu does not
 * change after a login or logout until a new adapter is made.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.preference.AppPreference;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * Row texts; each entry needs a drawable at the same index in categoryImagesList, because
	 * getView reads both lists with one position.
	 */
	private List<String> categoryNamesList;
	private List<Drawable> categoryImagesList;
	private Context context;

	public HomeListAdapter(Context context) {
		this.context = context;
		bindMenuList();
	}

	@Override
	public int getCount() {
		// The count is 17 in both login states: 5 rows in the first section (with either the login
		// row or the member ID card row) plus 12 in the second.
		return categoryNamesList != null ? categoryNamesList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return categoryNamesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		if (contentView == null)
			contentView = LayoutInflater.from(context).inflate(R.layout.home_list_row, null);

		String categoryName = categoryNamesList.get(position);
		String nonLoggedInString = context.getString(R.string.non_logged_in_menu);
		String loggedInString = context.getString(R.string.logged_in_menu);

		TextView menuTextView = (TextView) contentView.findViewById(R.id.textViewMenuName);
		TextView childTextView = (TextView) contentView.findViewById(R.id.textView1);
		RelativeLayout imageLayout = (RelativeLayout) contentView.findViewById(R.id.imageViewLayout);

		// All three views are reset to the normal item layout first, because a recycled row may
		// last have been drawn as a section title.
		menuTextView.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.VISIBLE);
		childTextView.setVisibility(View.GONE);

		// Title rows are found by comparing the text, ignoring case, with the two section-title
		// strings, so any item with the same text would also be drawn as a title.
		if (!Utility.isEmpty(categoryName)
				&& (categoryName.equalsIgnoreCase(nonLoggedInString) || categoryName
						.equalsIgnoreCase(loggedInString))) {

			menuTextView.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			childTextView.setVisibility(View.VISIBLE);

			childTextView.setText(categoryName);
			return contentView;
		}

		menuTextView.setText(categoryName);
		// Clears any drawables on the sides of the text, since the icon is shown in the separate
		// ImageView instead.
		menuTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		ImageView imageView = (ImageView) contentView.findViewById(R.id.imageViewMenuIcon);
		imageView.setImageDrawable(categoryImagesList.get(position));

		return contentView;
	}

	private void bindMenuList() {

		// Both lists are recreated here, and the order of the two calls below sets the order of
		// the sections on screen.
		categoryNamesList = new ArrayList<String>();
		categoryImagesList = new ArrayList<Drawable>();

		// user logged in menu
		loggedInUserMenu();

		// non logged in user menu
		nonLoggedinUserMenu();
	}

	/**
	 * Adds the section title and then eleven items, each with its icon. The title also gets a
	 * drawable so that the two lists stay aligned, even though getView never shows an icon for a
	 * title row.
	 */
	private void nonLoggedinUserMenu() {
		// 1st user
		categoryNamesList.add(context.getResources().getString(
				R.string.non_logged_in_menu));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.inspection_icon));

		// 2nd
		categoryNamesList.add(context.getResources().getString(
				R.string.free_inspection));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.inspection_icon));
		
		// 3rd
		categoryNamesList.add(context.getResources().getString(
				R.string.national_tow_rate_averages));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.new_tow_rates_icon));

		// 4th
		categoryNamesList
			.add(context.getResources().getString(R.string.label_tweets));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.twitter_feed_image_icon));
		
		// 5th
		categoryNamesList.add(context.getResources().getString(
				R.string.sure_dispatch));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.sure_dispatch_icon));
		
		// 6th
		categoryNamesList.add(context.getResources().getString(
				R.string.sure_fleet));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.sure_fleet_icon));

		categoryNamesList.add(context.getResources().getString(
				R.string.national_fuel_surcharge_rates));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.fuel_surcharge_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.important_numbers));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.important_numbers_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.links));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.links_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.simple_rate_calculator));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.rate_calculator_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.setting));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.setting_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.tic_tac_tow));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.tic_tac_tow_icon));
	}

	/**
	 * When the user is logged out, a login entry is added before this section's title, so it
	 * appears above it. When the user is logged in, a member ID card entry is added at the end of
	 * the section instead.
	 */
	private void loggedInUserMenu() {
		// 1st user
		if (!AppPreference.isUserLoggedIn(context)) {
			categoryNamesList.add(context.getResources().getString(
					R.string.login));
			categoryImagesList.add(context.getResources().getDrawable(
					R.drawable.login_icon));
		}

		categoryNamesList.add(context.getResources().getString(
				R.string.logged_in_menu));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.login_icon));

		// 2nd user
		categoryNamesList.add(context.getResources().getString(
				R.string.servicase_listing));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.servicase_listing_icon));

		categoryNamesList.add(context.getResources().getString(
				R.string.member_profile));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.member_profile_icon));
		categoryNamesList.add(context.getResources().getString(
				R.string.view_savings_opportunities));
		categoryImagesList.add(context.getResources().getDrawable(
				R.drawable.savings_icon));
		if (AppPreference.isUserLoggedIn(context)) {
			categoryNamesList.add(context.getResources().getString(
					R.string.member_id_card));
			categoryImagesList.add(context.getResources().getDrawable(
					R.drawable.member_id_card_icon));
		}
	}

	@Override
	public boolean isEnabled(int position) {

		// Uses the same text match as getView, so the rows drawn as titles are the ones that
		// cannot be clicked.
		String nonLoggedInString = context.getString(R.string.non_logged_in_menu);
		String loggedInString = context.getString(R.string.logged_in_menu);
		String categoryName = categoryNamesList.get(position);

		if (categoryName.equalsIgnoreCase(nonLoggedInString)
				|| categoryName.equalsIgnoreCase(loggedInString)) {
			return false;
		}
		return true;
	}
}
