/*
 * Shows a product's details and reviews in a swipeable pager that stays in step with a segmented
 * radio group. onCreateView inflates the layout, labels the buttons, hides the third one and wires
 * two listeners: swiping to a page checks its button, and checking a button moves the pager to
 * that page. The inner adapter builds each page's fragment from the product and the parent detail
 * fragment stored by newInstance. Those fields must be set before pages are built, because getItem
 * reads them.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.fragment.productdetail.FragmentTechSpecs;
import com.obvofen.helper.SegmentedRadioGroup;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.view.Theme1FragmentReview;

public class Theme1TabletFragmentSubDetail extends FragmentAbstract {

	private SegmentedRadioGroup segmentText;
	RadioButton rb_bt1;
	RadioButton rb_bt2;
	RadioButton rb_bt3;
	ViewPager mPager;
	Theme1TabletFragmentProductDetail theme1TabletFragmentProductDetail;
	private FragmentTabAdapter mAdapter;
	Theme1Product product;

	/**
	 * Stores the product and parent fragment directly in fields, which the adapter later reads
	 * when it creates pages.
	 */
	public static Theme1TabletFragmentSubDetail newInstance(
			Theme1Product product,
			Theme1TabletFragmentProductDetail theme1TabletFragmentProductDetail) {
		Theme1TabletFragmentSubDetail fragment = new Theme1TabletFragmentSubDetail();
		fragment.product = product;
		fragment.theme1TabletFragmentProductDetail = theme1TabletFragmentProductDetail;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(
				Rconfig.layout("theme1_fragment_infomation"), container, false);

		// ---- Init Text View
		segmentText = (SegmentedRadioGroup) rootView
				.findViewById(Rconfig.id("segment_text"));
		rb_bt1 = (RadioButton) rootView.findViewById(Rconfig.id("button_one"));
		rb_bt1.setText(Config.getText("Details"));

		rb_bt2 = (RadioButton) rootView.findViewById(Rconfig.id("button_two"));
		rb_bt2.setText(Config.getText("Review"));

		rb_bt3 = (RadioButton) rootView
				.findViewById(Rconfig.id("button_three"));
		rb_bt3.setText(Config.getText("Tech Spec"));
		// The tech spec button is hidden and getCount returns 2, so only the Details and Review
		// pages exist. The second button gets the right-end segment background because it is now
		// the last visible button.
		rb_bt3.setVisibility(View.GONE);
		rb_bt2.setBackgroundResource(Rconfig.drawable("segment_radio_right"));

		// ---- Init View Pager
		mAdapter = new FragmentTabAdapter(getChildFragmentManager());
		mPager = (ViewPager) rootView.findViewById(Rconfig.id("pager"));
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Maps the page index to its button. Checking a button makes onClickSegment
				// request the page the pager already shows, so the two listeners do not keep
				// triggering each other.
				switch (arg0) {
				case 0:
					rb_bt1.setChecked(true);
					break;
				case 1:
					rb_bt2.setChecked(true);
					break;
				case 2:
					rb_bt3.setChecked(true);
					break;
				default:
					break;
				}

			}
		});

		segmentText
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checkedId) {
						onClickSegment(radioGroup, checkedId);
					}
				});

		return rootView;
	}

	/**
	 * Shows the page that belongs to the checked segment button.
	 */
	private void onClickSegment(RadioGroup radioGroup, int checkedId) {
		// Acts only on this group's events. A checked id that matches none of the three buttons
		// leaves the page unchanged.
		if (radioGroup == segmentText) {
			if (checkedId == Rconfig.id("button_one")) {
				mPager.setCurrentItem(0);
			} else if (checkedId == Rconfig.id("button_two")) {
				mPager.setCurrentItem(1);
			} else if (checkedId == Rconfig.id("button_three")) {
				mPager.setCurrentItem(2);
			}
		}
	}

	class FragmentTabAdapter extends FragmentPagerAdapter {

		public FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {

			Fragment fragment = null;
			switch (pos) {
			case 0:
				fragment = Theme1TabletFragmentDetailInfo.newInstance(product,
						theme1TabletFragmentProductDetail);
				break;
			case 1:
				// The product ID string is parsed as an int. A non-numeric ID throws
				// NumberFormatException when the review page is built.
				fragment = Theme1FragmentReview.newInstance(product.getStar(),
						Integer.parseInt(product.getID()));
				break;
			// Not reached while getCount returns 2.
			case 2:
				fragment = FragmentTechSpecs.newInstance(product
						.getAttributes());
				break;
			default:
				break;
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Any position other than 1 falls back to "Details". Position 1 returns "Reviews",
			// while the matching button reads "Review".
			String title = Config.getText("Details");
			switch (position) {
			case 0:
				title = Config.getText("Details");
				break;
			case 1:
				title = Config.getText("Reviews");
				break;
			default:
				break;
			}

			return title;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
