/*
 * Pager adapter that turns an array of image URLs into one Theme1TabletFragmentImage page per URL,
 * passing each page the whole array and the given FragmentManager. Page icons for an indicator
 * come from a fixed list. The page count is fixed at construction as the array's length.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvofen.config.Rconfig;
import com.viewpagerindicator.IconPagerAdapter;

public class Theme1TabletFragmentAdapterI extends FragmentPagerAdapter
		implements IconPagerAdapter {
	/**
	 * The image list of this adapter.
	 */
	protected String[] CONTENT = new String[] {};
	/**
	 * getIconResId wraps the index over these six entries; for example, index 7 gives 7 % 6 = 1,
	 * the second icon.
	 */
	protected static final int[] ICONS = new int[] {
			Rconfig.drawable("ic_action_expand"),
			Rconfig.drawable("default_logo"), Rconfig.drawable("ic_drawer"),
			Rconfig.drawable("ic_drawer"), Rconfig.drawable("default_icon"),
			Rconfig.drawable("ic_cart") };
	boolean zoom;
	FragmentManager frManager;
	private int mCount;

	public Theme1TabletFragmentAdapterI(FragmentManager fmChild,
			String[] Images, FragmentManager frm) {
		super(fmChild);
		this.frManager = frm;
		CONTENT = Images;
		// The count is cached here, so reassigning CONTENT later would not change the number of
		// pages.
		mCount = CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Because the count equals the array length, position is already in range and the modulo
		// leaves it unchanged. For an empty array the count is 0 and no page is requested.
		return Theme1TabletFragmentImage.newInstance(CONTENT[position
				% CONTENT.length], CONTENT, frManager);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public int getIconResId(int index) {
		return ICONS[index % ICONS.length];
	}
}
