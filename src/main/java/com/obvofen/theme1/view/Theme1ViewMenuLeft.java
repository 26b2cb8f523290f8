/*
 * Builds the contents of the navigation drawer. It inflates one menu layout, wires up a search
 * box, the Home, Category and Store View buttons, and a list split into sections, then attaches
 * the whole view to the drawer fragment's nav layout. Every action calls a ControllerMenu method
 * and closes the drawers. The list can be extended through named DispatchView events, once while
 * it is built and again on each click. Clicks are resolved by comparing the clicked row's item
 * with the translated labels and CMS titles, so routing depends on text rather than fixed
 * positions.
 */
package com.obvofen.theme1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.NavigationDrawerFragment;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.controller.customer.SignInController;
import com.obvofen.event.view.DispatchView;
import com.obvofen.helper.Utils;
import com.obvofen.theme1.adapter.CustomAdapterMenu;
import com.obvofen.theme1.controller.ControllerMenu;

public class Theme1ViewMenuLeft {

	private Context mContext;
	private CustomAdapterMenu mAdapter;
	private ControllerMenu mControllerMenu;
	/**
	 * Root of the inflated menu; it is set in createMenuLeft before any helper looks up its
	 * children.
	 */
	private View view;
	/**
	 * Gray tint shared by the menu's icons and text.
	 */
	public static final int COLOR_MENU = Color.parseColor("#A6A7A9");
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Everything is built right away, so the drawer fragment must already provide its nav layout
	 * and drawer layout.
	 */
	public Theme1ViewMenuLeft(Context context,
			NavigationDrawerFragment navigationDrawerFragment) {
		mContext = context;
		mNavigationDrawerFragment = navigationDrawerFragment;
		mControllerMenu = new ControllerMenu(mContext);
		createMenuLeft();

	}

	private void createMenuLeft() {
		RelativeLayout rlt_nav = mNavigationDrawerFragment.getNav_layout();
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached by addView only after every child has been set
		// up.
		view = mInflater.inflate(Rconfig.layout("theme1_menu_left"), null);
		createSearch();
		createButtonHome();
		createButtonCategory();
		createButtonStoreView();
		createListView();
		rlt_nav.addView(view);

	}

	private void createSearch() {
		ImageView img_ic_search = (ImageView) view
				.findViewById(Rconfig.id("img_ic_search"));
		Drawable drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_search"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		img_ic_search.setImageDrawable(drawable);
		final EditText et_search = (EditText) view
				.findViewById(Rconfig.id("et_search"));
		et_search.setHint(Config.getText("Search"));
		et_search.setTextColor(COLOR_MENU);
		et_search.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter or Search triggers a search, so one key press opens
				// the screen once; returning true consumes that event.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// The text is passed on as typed, including an empty string.
					mControllerMenu.showSearchScreen(et_search.getText()
							.toString());
					mNavigationDrawerFragment.getmDrawerLayout().closeDrawers();
					Utils.hideKeyboard(v);
					return true;
				}
				return false;
			}
		});
	}

	private void createButtonHome() {
		final LinearLayout ll_home = (LinearLayout) view
				.findViewById(Rconfig.id("ll_home"));
		TextView tv_home = (TextView) ll_home.findViewById(Rconfig
				.id("tv_home"));
		tv_home.setText(Config.getText("Home"));
		tv_home.setTextColor(COLOR_MENU);
		// The size is given in scaled pixels, so it follows the user's font setting.
		tv_home.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ImageView img_icon_home = (ImageView) ll_home.findViewById(Rconfig
				.id("img_icon_home"));
		Drawable drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_home"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		img_icon_home.setImageDrawable(drawable);

		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mControllerMenu.showHomeScreen();
				mNavigationDrawerFragment.getmDrawerLayout().closeDrawers();
			}
		});
	}

	private void createButtonCategory() {
		final LinearLayout ll_category = (LinearLayout) view
				.findViewById(Rconfig.id("ll_category"));
		TextView tv_category = (TextView) ll_category.findViewById(Rconfig
				.id("tv_category"));
		tv_category.setText(Config.getText("Category"));
		tv_category.setTextColor(COLOR_MENU);
		tv_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ImageView img_icon_category = (ImageView) ll_category
				.findViewById(Rconfig.id("img_icon_category"));
		Drawable drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_category"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		img_icon_category.setImageDrawable(drawable);

		ll_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mControllerMenu.showCategoryScreen();
				mNavigationDrawerFragment.getmDrawerLayout().closeDrawers();
			}
		});
	}

	private void createButtonStoreView() {
		final LinearLayout ll_store_view = (LinearLayout) view
				.findViewById(Rconfig.id("ll_store_view"));
		TextView tv_store_view = (TextView) ll_store_view.findViewById(Rconfig
				.id("tv_store_view"));
		tv_store_view.setText(Config
				.getText("Store View"));
		tv_store_view.setTextColor(COLOR_MENU);
		tv_store_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		ImageView img_icon_store_view = (ImageView) ll_store_view
				.findViewById(Rconfig.id("img_icon_store_view"));
		Drawable drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_store_view"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		img_icon_store_view.setImageDrawable(drawable);

		ll_store_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mControllerMenu.showStoreViewScreen();
				mNavigationDrawerFragment.getmDrawerLayout().closeDrawers();
			}
		});
		// Utils.storeslist is read here without a null check, so it must be set before the menu is
		// built. With one store the entry is hidden (GONE); with two or more it is shown.
		if (Utils.storeslist.size() > 1) {
			ll_store_view.setVisibility(View.VISIBLE);
		} else {
			ll_store_view.setVisibility(View.GONE);
		}
	}

	private void createListView() {
		// One variable is reused for each icon; every getDrawable result is tinted before being
		// handed to the adapter.
		Drawable drawable = null;

		@SuppressWarnings("static-access")
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mAdapter = new CustomAdapterMenu(inflater);

		// Insertion order sets the adapter positions. My Account header, three account rows, and
		// rows added by "com.obvofen.add.myaccount" come first. The More header, rows from
		// "com.obvofen.add.navigation", CMS pages, and finally Sign In or Sign Out follow.
		mAdapter.addSeparatorItem(Config.getText("My Account")); // Section Account
		drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_profile"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		mAdapter.addItem(Config.getText("Profile"), drawable, "");
		drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_address"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		mAdapter.addItem(Config.getText("Address Book"), drawable, "");
		drawable = mContext.getResources().getDrawable(
				Rconfig.drawable("theme1_ic_history"));
		drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
		mAdapter.addItem(Config.getText("Order History"), drawable, "");
		DispatchView dispacthNavigation = new DispatchView();
		dispacthNavigation.setContext(mContext);
		// Handlers of this event receive the adapter and can append rows right after the three
		// account rows.
		dispacthNavigation.dispatchEvent("com.obvofen.add.myaccount", mAdapter);

		mAdapter.addSeparatorItem(Config.getText("More")); // Section More

		dispacthNavigation.dispatchEvent("com.obvofen.add.navigation", mAdapter);

		// Each CMS entry adds one row in list order, so its index i here is the same index later
		// passed to showCMSScreen.
		for (int i = 0; i < Utils.cmslist.size(); i++) {
			mAdapter.addItem(Utils.cmslist.get(i).title,
					Utils.cmslist.get(i).content, Utils.cmslist.get(i).icon);
		}
		// The sign-in state is checked once, while the list is built, to choose between the Sign
		// Out and Sign In row.
		if (Utils.isSignInComplete()) {
			drawable = mContext.getResources().getDrawable(
					Rconfig.drawable("theme1_ic_signout"));
			drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
			mAdapter.addItem(Config.getText("Sign Out"), drawable, "");

		} else {
			drawable = mContext.getResources().getDrawable(
					Rconfig.drawable("theme1_ic_signin"));
			drawable.setColorFilter(COLOR_MENU, PorterDuff.Mode.SRC_ATOP);
			mAdapter.addItem(Config.getText("Sign In"), drawable, "");
		}
		ListView lv_menu = (ListView) view.findViewById(Rconfig.id("lv_menu"));
		lv_menu.setAdapter(mAdapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				onClickListView(position);
			}
		});

	}

	/**
	 * Each check is a separate if rather than an else-if, and matching is by label text, so a row
	 * whose text equals a built-in label also fires that action. For example, a CMS page titled
	 * like the "Profile" label would open both the profile screen and the CMS screen.
	 */
	private void onClickListView(int position) {
		mNavigationDrawerFragment.getmDrawerLayout().closeDrawers();
		if (mAdapter.getItem(position).equals(Config.getText("Profile")))
			mControllerMenu.showProfileScreen();
		if (mAdapter.getItem(position).equals(Config.getText("Address Book")))
			mControllerMenu.showAddressBookScreen();
		if (mAdapter.getItem(position).equals(Config.getText("Order History")))
			mControllerMenu.showOrderHisScreen();
		if (mAdapter.getItem(position).equals(Config.getText("Sign Out"))) {
			// Signing out goes through the static SignInController call rather than through
			// mControllerMenu.
			SignInController.signOutController(false);
		}
		if (mAdapter.getItem(position).equals(Config.getText("Sign In")))
			mControllerMenu.showSignInScreen();

		// The click event is dispatched for every row, built-in ones included, with the position
		// so handlers can recognize their own rows.
		DispatchView dispacthNavigation = new DispatchView();
		dispacthNavigation.setContext(mContext);
		dispacthNavigation
				.dispatchEvent("com.obvofen.click.navigation", mAdapter, position);
		// The first CMS entry whose title matches decides the index; break skips any later
		// duplicates.
		for (int i = 0; i < Utils.cmslist.size(); i++) {
			if (mAdapter.getItem(position).equals(Utils.cmslist.get(i).title)) {
				mControllerMenu.showCMSScreen(i);
				break;
			}
		}
	}
}
