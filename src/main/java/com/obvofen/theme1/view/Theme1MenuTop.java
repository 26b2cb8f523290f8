/*
 * Gives this theme's top bar its own action-bar view and its own cart screen. The constructor only
 * hands everything to MenuTop. createMenuSearch inflates the theme1_menutop layout as the custom
 * view beside home and up, and onClickCart swaps in a new cart fragment.
 */
package com.obvofen.theme1.view;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;

import com.obvofen.MenuTop;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.HelperData;
import com.obvofen.theme1.view.checkout.Theme1FragmentCart;

public class Theme1MenuTop extends MenuTop {

	public Theme1MenuTop(ActionBar actionBar, LayoutInflater inflater, SearchManager searchManager, ComponentName name) {
		super(actionBar, inflater, searchManager, name);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void createMenuSearch() {
		mActionBarView = mLayoutInflater.inflate(
				Rconfig.getId("theme1_menutop", "layout"), null);
		actionBar.setCustomView(mActionBarView);
		// Home, up and the custom view are all shown; the custom flag is set again just below.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public void onClickCart() {
		HelperData.replaceFragment(new Theme1FragmentCart());
	}
}
