package com.obvofen.controller.catalog.product;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvofen.MainActivity;
import com.obvofen.helper.FragmentAdapterI;
import com.obvofen.helper.ViewIdGenerator;

/**
 * Actions of the product detail page: a tap on a detail image shows all the product's images full
 * size, one page each, in a full-screen dialog; a tap there closes it.
 */
public class ProductDetailController {
	private static final String TAG_VIEWER = "image_viewer";
	private FragmentManager mFragmentManager;

	public void setFragmentManager(FragmentManager fragmentManager) {
		mFragmentManager = fragmentManager;
	}

	public void onClickViewImage(ImageView imageView, final String[] images) {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fm = mFragmentManager != null ? mFragmentManager
						: MainActivity.fragmentManager;
				ImageViewer shown = (ImageViewer) fm.findFragmentByTag(TAG_VIEWER);
				if (shown != null) {
					shown.dismiss();
				} else {
					ImageViewer viewer = new ImageViewer();
					viewer.mImages = images;
					viewer.show(fm, TAG_VIEWER);
				}
			}
		});
	}

	/** The full-screen pager of the product's images. */
	public static class ImageViewer extends DialogFragment {
		private String[] mImages;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ViewPager pager = new ViewPager(inflater.getContext());
			pager.setId(ViewIdGenerator.generateViewId());
			pager.setAdapter(new FragmentAdapterI(getChildFragmentManager(), mImages,
					getChildFragmentManager()));
			return pager;
		}
	}
}
