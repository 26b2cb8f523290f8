package com.obvofen.helper;

import android.support.v4.app.FragmentManager;

import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentAdapterI;

/**
 * The product image pager of the detail pages (one Theme1TabletFragmentImage page per image URL),
 * under the name the phone detail uses.
 */
public class FragmentAdapterI extends Theme1TabletFragmentAdapterI {
	public FragmentAdapterI(FragmentManager fmChild, String[] images, FragmentManager frm) {
		super(fmChild, images, frm);
	}
}
