package com.obvofen.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's screens: the inflated root view, the screen name and the flag that makes a
 * screen send its requests once per instance.
 */
public abstract class FragmentAbstract extends Fragment {
	protected View rootView;
	/** True until this instance has sent its first requests; subclasses set it in onCreate. */
	protected boolean check_request;
	protected String mScreenName;

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public View getRootView() {
		return rootView;
	}
}
