package com.obvofen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvofen.config.Rconfig;
import com.obvofen.theme1.view.Theme1ViewMenuLeft;

/**
 * The left drawer of MainActivity. The theme's menu is built into its nav layout, and built again
 * each time the drawer opens, so that it shows the current sign-in state.
 */
public class NavigationDrawerFragment extends Fragment {
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mNavLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mNavLayout = (RelativeLayout) inflater.inflate(
				Rconfig.layout("fragment_navigation_drawer"), container, false);
		return mNavLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDrawerLayout = (DrawerLayout) getActivity().findViewById(Rconfig.id("drawer_layout"));
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				createMenu();
			}
		});
		createMenu();
	}

	private void createMenu() {
		mNavLayout.removeAllViews();
		new Theme1ViewMenuLeft(getActivity(), this);
	}

	public DrawerLayout getmDrawerLayout() {
		return mDrawerLayout;
	}

	public RelativeLayout getNav_layout() {
		return mNavLayout;
	}
}
