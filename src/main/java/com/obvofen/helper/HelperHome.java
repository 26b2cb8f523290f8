package com.obvofen.helper;

import com.obvofen.fragment.FragmentHome;

/**
 * Updates the core home screen from outside it.
 */
public class HelperHome {
	private FragmentHome mFragmentHome;

	public HelperHome(FragmentHome fragmentHome) {
		mFragmentHome = fragmentHome;
	}

	public void setUserName(String userName) {
		mFragmentHome.setUserName(userName);
	}
}
