/*
 * One page of the product image pager. newInstance stores the image URL and the full URL list in
 * the arguments, and onCreate reads them back. onCreateView inflates the page, starts loading the
 * URL into its ImageView through DrawableManager and gives the list to ProductDetailController for
 * the image's click handling. frManager is static, so the latest newInstance call sets it for
 * every page.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvofen.config.Rconfig;
import com.obvofen.controller.catalog.product.ProductDetailController;
import com.obvofen.image.loader.DrawableManager;

public class Theme1TabletFragmentImage extends Fragment {
	private String res;
	private String[] Images;
	/**
	 * Static, so it is shared by all pages and overwritten by each newInstance call.
	 */
	static FragmentManager frManager;

	public static Theme1TabletFragmentImage newInstance(String resource,
			String[] Images, FragmentManager frm) {
		Theme1TabletFragmentImage fragment = new Theme1TabletFragmentImage();
		frManager = frm;
		// Kept in the arguments, so that a page the system re-creates has them.
		Bundle args = new Bundle();
		args.putString("res", resource);
		args.putStringArray("images", Images);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only set by newInstance, so a page built any other way has no
		// arguments here.
		res = getArguments().getString("res");
		Images = getArguments().getStringArray("images");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				Rconfig.layout("theme1_layout_galery_image"), container, false);
		ImageView imv_image = (ImageView) rootView.findViewById(Rconfig
				.id("iv_sPham"));

		DrawableManager.fetchDrawableOnThread(res, imv_image);
		// Passes the whole list, not only this page's URL.
		new ProductDetailController().onClickViewImage(imv_image, Images);
		return rootView;
	}
}
