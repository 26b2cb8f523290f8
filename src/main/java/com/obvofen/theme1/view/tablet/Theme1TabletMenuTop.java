/*
 * Builds the tablet action bar with a search box and handles the cart button. createMenuSearch
 * inflates a custom layout, installs it as the ActionBar's custom view and then calls
 * createSearch, which wires the search controls. createSearch looks everything up in
 * mActionBarView, so it only works after that inflation. The search field starts hidden behind an
 * icon: tapping the icon swaps the field in, and the cancel icon swaps it back and hides the
 * keyboard. Pressing Enter or the search key sends the typed text to ControllerMenu. onClickCart
 * replaces the current screen with a new cart fragment.
 */
package com.obvofen.theme1.view.tablet;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvofen.MenuTop;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.view.checkout.Theme1FragmentCart;

public class Theme1TabletMenuTop extends MenuTop {

	ImageView bt_search;

	public Theme1TabletMenuTop(ActionBar actionBar,
			LayoutInflater mLayoutInflater, SearchManager mSearchManager,
			ComponentName componentName) {
		super(actionBar, mLayoutInflater, mSearchManager, componentName);
	}

	@SuppressLint("NewApi")
	@Override
	public void createMenuSearch() {
		mActionBarView = mLayoutInflater.inflate(
				Rconfig.getId("theme1_menutop", "layout"), null);
		actionBar.setCustomView(mActionBarView);
		// The combined flags replace the bar's display options, so the custom view, the app icon
		// and the up arrow are all shown together.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowCustomEnabled(true);
		createSearch();
	}

	/**
	 * Reads its views from mActionBarView, so it must run after createMenuSearch has inflated and
	 * set that view.
	 */
	private void createSearch() {
		final ImageView img_search = (ImageView) mActionBarView
				.findViewById(Rconfig.id("img_ic_search2"));
		final LinearLayout ll_search = (LinearLayout) mActionBarView
				.findViewById(Rconfig.id("ll_search"));
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_search.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);

			}
		});
		ImageView img_cancel = (ImageView) mActionBarView
				.findViewById(Rconfig.id("img_ic_cancel"));
		Drawable drawable = mLayoutInflater.getContext().getResources()
				.getDrawable(Rconfig.drawable("theme1_icon_delete_white"));
		// SRC_ATOP paints white only over the icon's opaque pixels, so the delete shape is kept
		// and recoloured.
		drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		img_cancel.setImageDrawable(drawable);
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_search.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				// Closing the search also drops the soft keyboard, which could otherwise stay open
				// over the page.
				Utils.hideKeyboard(mActionBarView);
			}
		});
		final EditText et_search = (EditText) mActionBarView
				.findViewById(Rconfig.id("et_search"));
		et_search.setHint(Config.getText("Search"));
		et_search.setHintTextColor(Color.parseColor("#C7C7C7"));
		et_search.setTextColor(Color.WHITE);
		// One controller is created per createSearch call and is reused for every search typed
		// afterwards.
		final ControllerMenu controllerMenu = new ControllerMenu(
				mLayoutInflater.getContext());
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on, so one key press starts one search rather than two
				// (down and up). Returning true consumes the key, so the EditText does not get the
				// Enter; any other key returns false and is typed as usual.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					controllerMenu.showSearchScreen(et_search.getText()
							.toString());
					Utils.hideKeyboard(v);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClickCart() {
		// Each tap builds a fresh cart fragment and hands it to HelperData to replace the current
		// content.
		Theme1FragmentCart fragment = new Theme1FragmentCart();
		HelperData.replaceFragment(fragment);
	}
}
