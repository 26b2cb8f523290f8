package com.obvofen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvofen.helper.ViewIdGenerator;
import com.obvofen.theme1.view.Theme1FragmentSearch;

/**
 * The core search screen for one keyword. The theme's listener of "com.obvofen.fragmentsearch"
 * shows Theme1FragmentSearch in its place; shown itself, it holds that same result screen.
 */
public class FragmentSearch extends Fragment {
	private String mKeyWord;
	private int mContainerId;

	public FragmentSearch() {
	}

	public FragmentSearch(String keyWord) {
		mKeyWord = keyWord;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		if (mContainerId == 0) {
			mContainerId = ViewIdGenerator.generateViewId();
			frame.setId(mContainerId);
			getChildFragmentManager().beginTransaction()
					.add(mContainerId, Theme1FragmentSearch.newInstance(mKeyWord)).commit();
		}
		frame.setId(mContainerId);
		return frame;
	}
}
