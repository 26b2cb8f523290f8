/*
 * Opens the app's main screens from the menu. Each method builds the matching fragment and either
 * swaps it into the main container or, on tablets, shows it as a popup. The profile, address book
 * and order history screens check Utils.isSignInComplete and show the sign-in fragment instead
 * when it returns false. The home and search screens first pass their fragment through a
 * DispatchView event so a listener can substitute another one, then show whatever fragment the
 * event holds.
 */
package com.obvofen.theme1.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentCMS;
import com.obvofen.fragment.FragmentCategory;
import com.obvofen.fragment.FragmentHome;
import com.obvofen.fragment.FragmentSearch;
import com.obvofen.fragment.customer.FragmentAddressBook;
import com.obvofen.fragment.customer.FragmentOrderHis;
import com.obvofen.fragment.customer.FragmentProfile;
import com.obvofen.fragment.customer.FragmentSignIn;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;
import com.obvofen.theme1.view.Theme1StoreView;

public class ControllerMenu {

	private Context mContext;
	/**
	 * This is read once when the object is created, so this instance does not see a later change
	 * to MainActivity.fragmentManager.
	 */
	private FragmentManager mFragmentManager = MainActivity.fragmentManager;

	public ControllerMenu(Context context) {
		mContext = context;
	}

	public void showHomeScreen() {
		Log.e("Controller Menu", "showHomeScreen");
		// Clears the back stack down to its first entry before the home fragment goes in.
		backtoHomeScreen();
		Fragment fragment = FragmentHome.newInstance(mFragmentManager, "");
		EventFragment event = new EventFragment();
		event.setFragment(fragment);
		DispatchView dispatch = new DispatchView();
		dispatch.setContext(mContext);
		dispatch.dispatchEvent("com.obvofen.fragmenthome", event);
		// Uses the event's fragment rather than the local one, because a listener of the
		// dispatched event may have replaced it.
		HelperData.replaceFragment(event.getFragment());

	}

	public void backtoHomeScreen() {
		// Pops every entry except the bottom one. With 4 entries, count is 3 and three pops leave
		// 1; with 0 or 1 entries, count is at most 0 and nothing is popped. popBackStack only
		// queues each pop, so the pops run asynchronously.
		int count = mFragmentManager.getBackStackEntryCount() - 1;
		for (int i = 0; i < count; i++) {
			mFragmentManager.popBackStack();
		}
	}

	public void showCategoryScreen() {
		if (MainActivity.isTablet) {
			Fragment fragment = FragmentCategory.newInstance(mFragmentManager,
					-1, Config.getText("all categories"));
			HelperData.showPopup(fragment);
		} else {
			FragmentCategory fr_Category = FragmentCategory.newInstance(
					mFragmentManager, -1, Config.getText("all categories"));
			HelperData.replaceFragment(fr_Category);
		}
	}

	public void showStoreViewScreen() {
		Theme1StoreView fr_StoreView = new Theme1StoreView();
		HelperData.replaceFragment(fr_StoreView);
	}

	public void showProfileScreen() {
		if (MainActivity.isTablet) {
			Fragment fragment = null;
			if (Utils.isSignInComplete()) {
				fragment = FragmentProfile.newInstance();
			} else {
				fragment = FragmentSignIn.newInstance("", "");
			}
			HelperData.showPopup(fragment);
		} else {
			Fragment fragment = null;
			if (Utils.isSignInComplete()) {
				fragment = FragmentProfile.newInstance();
			} else {
				fragment = FragmentSignIn.newInstance("", "");
			}
			HelperData.replaceFragment(fragment);
		}
	}

	public void showAddressBookScreen() {
		if (MainActivity.isTablet) {
			Fragment fragment = null;
			if (Utils.isSignInComplete()) {
				fragment = FragmentAddressBook.newInstance();
			} else {
				fragment = FragmentSignIn.newInstance("", "");
			}
			HelperData.showPopup(fragment);
		} else {
			Fragment fragment = null;
			if (Utils.isSignInComplete()) {
				fragment = FragmentAddressBook.newInstance();
			} else {
				fragment = FragmentSignIn.newInstance("", "");
			}
			HelperData.replaceFragment(fragment);
		}
	}

	/**
	 * A signed-in user always gets a full-screen replace, even on tablets; only the sign-in
	 * fallback uses a popup on tablets.
	 */
	public void showOrderHisScreen() {
		if (Utils.isSignInComplete()) {
			Fragment fragment = FragmentOrderHis.newInstance();
			HelperData.replaceFragment(fragment);
		} else {
			if (MainActivity.isTablet) {
				Fragment fragment = FragmentSignIn.newInstance("", "");
				HelperData.showPopup(fragment);
			} else {
				Fragment fragment = FragmentSignIn.newInstance("", "");
				HelperData.replaceFragment(fragment);
			}
		}
	}

	public void showSignInScreen() {
		if (MainActivity.isTablet) {
			Fragment fragment = FragmentSignIn.newInstance("", "");
			HelperData.showPopup(fragment);
		} else {
			Fragment fragment = FragmentSignIn.newInstance("", "");
			HelperData.replaceFragment(fragment);
		}
	}

	public void showCMSScreen(int pos) {
		// pos indexes Utils.cmslist, so it must fall inside that list.
		Fragment fragment = FragmentCMS.newInstance(Utils.cmslist.get(pos).content);
		HelperData.replaceFragment(fragment);
	}

	public void showSearchScreen(String keyword) {
		Fragment fragment = new FragmentSearch(keyword);
		EventFragment event = new EventFragment();
		DispatchView dispatch = new DispatchView();
		event.setFragment(fragment);
		event.setKeyWord(keyword);
		// This uses MainActivity.mcontext, not the controller's own mContext.
		dispatch.setContext(MainActivity.mcontext);
		dispatch.dispatchEvent("com.obvofen.fragmentsearch", event);
		fragment = event.getFragment();
		replaceFragmentSearch(fragment);
	}

	private void replaceFragmentSearch(Fragment fragment) {
		String backStateName = fragment.getClass().getName();
		FragmentManager manager = MainActivity.fragmentManager;
		// Pops the entry named after the fragment's class, and everything above it, so repeated
		// searches don't pile up. For example, with a stack of Home, FragmentSearch, X, both
		// FragmentSearch and X are removed before the new search is added under the same name.
		manager.popBackStack(backStateName,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = manager.beginTransaction();
		// animations only apply to operations added after this call
		ft.setCustomAnimations(
				Rconfig.getId("in_from_right", "anim"),
				Rconfig.getId("out_to_left", "anim"),
				Rconfig.getId("in_from_left", "anim"),
				Rconfig.getId("out_to_right", "anim"));
		ft.replace(Rconfig.id("container"), fragment);
		ft.addToBackStack(backStateName);
		ft.commit();
	}
}
