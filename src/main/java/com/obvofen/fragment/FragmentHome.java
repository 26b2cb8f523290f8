package com.obvofen.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;

/**
 * The core home screen: greets the signed-in user. The theme's listener of
 * "com.obvofen.fragmenthome" puts its own home in its place.
 */
public class FragmentHome extends FragmentAbstract {
	private String mUserName = "";

	public static FragmentHome newInstance(FragmentManager fragmentManager, String userName) {
		FragmentHome fragment = new FragmentHome();
		fragment.setScreenName("Home Screen");
		fragment.mUserName = userName;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_home"), container, false);
		setUserName(mUserName);
		return rootView;
	}

	public void setUserName(String userName) {
		mUserName = userName;
		if (rootView != null) {
			TextView tv_user = (TextView) rootView.findViewById(Rconfig.id("tv_user_name"));
			tv_user.setText(userName == null || userName.equals("") ? Config.getText("Welcome")
					: Config.getText("Welcome") + ", " + userName);
		}
	}
}
