/*
 * Shows a product's details as swipeable tabs: a ViewPager with a basic-info page, a description
 * page and, only when the product has attributes, a tech-specs page, kept in step with a segmented
 * radio group above it. Selecting a page checks the matching button, and checking a button moves
 * the pager, so each control drives the other. The product is read by both the view setup and the
 * adapter, so it must be set, by newInstance or in onCreate, before onCreateView runs.
 */
package com.obvofen.theme1.view;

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
import com.obvofen.fragment.productdetail.FragmentDescription;
import com.obvofen.fragment.productdetail.FragmentTechSpecs;
import com.obvofen.helper.SegmentedRadioGroup;
import com.obvofen.theme1.entity.Theme1Product;

public class Theme1FragmentInfomation extends FragmentAbstract{
	
	Theme1Product product;
	private FragmentTabAdapter mAdapter;
	ViewPager mPager;
	private SegmentedRadioGroup segmentText;
	RadioButton rb_bt1, rb_bt2, rb_bt3;
	
	/**
	 * The product must be non-null, since onCreateView and the adapter dereference it. Its JSON is
	 * also kept in the arguments, from which a fragment the system re-creates reads it back.
	 */
	public static Theme1FragmentInfomation newInstance(Theme1Product product){
		Theme1FragmentInfomation mFragment = new Theme1FragmentInfomation();
		mFragment.product = product;
		Bundle args = new Bundle();
		args.putString("product", product.getJsonData().toString());
		mFragment.setArguments(args);
		return mFragment;
	}  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system re-creates comes from the no-argument constructor, so product is
		// null here and is rebuilt from the JSON that newInstance stored under "product".
		if (product == null) {
			product = Theme1Product.fromJson(getArguments().getString("product"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(Rconfig.layout("theme1_fragment_infomation"),
				container, false);
		segmentText = (SegmentedRadioGroup) rootView.findViewById(Rconfig.id("segment_text"));
		
		rb_bt1 = (RadioButton) rootView.findViewById(Rconfig.id("button_one"));
		rb_bt1.setText(Config.getText("Basic Info"));
		
		rb_bt2 = (RadioButton) rootView.findViewById(Rconfig.id("button_two"));
		rb_bt2.setText(Config.getText("Description"));
		
		rb_bt3 = (RadioButton) rootView.findViewById(Rconfig.id("button_three"));
		rb_bt3.setText(Config.getText("Tech Spec"));
		
		// With no attributes the third button is hidden and the second takes the right-end segment
		// background so the group still looks closed. getCount makes the same check, so the pager
		// has 2 pages and the visible buttons still match them.
		if(product.getAttributes().isEmpty()){
			rb_bt3.setVisibility(View.GONE);
			rb_bt2.setBackgroundResource(Rconfig.drawable("segment_radio_right"));
		}else{
			rb_bt3.setVisibility(View.VISIBLE);
			rb_bt2.setBackgroundResource(Rconfig.drawable("segment_radio_middle"));
		}
		
		// The child fragment manager is used because the tab pages are nested inside this
		// fragment.
		mAdapter = new FragmentTabAdapter(getChildFragmentManager());
		mPager = (ViewPager) rootView.findViewById(Rconfig.id("pager"));
		mPager.setAdapter(mAdapter);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Page positions map one-to-one onto the buttons. Checking a button fires the
				// group's listener, which calls setCurrentItem with the page already shown.
				switch (position) {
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

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		segmentText.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onClickSegment(group, checkedId);
			}
		});

		return rootView;
	}
	
	/**
	 * Maps the checked button id back to a page index; for example, button_two gives page 1.
	 * If-else is needed because Rconfig.id is a method call, not a constant that a switch case
	 * could use.
	 */
	private void onClickSegment(RadioGroup group, int checkedId) {
		if (group == segmentText) {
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
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position; a
			// position outside 0 to 2 yields null.
			Fragment mFragment = null;
			switch (position) {
			case 0:
				mFragment = Theme1FragmentBasicInfo.newInstance(product);
				break;
			case 1:
				mFragment = FragmentDescription.newInstance(product.getDescription());
				break;
			case 2:
				mFragment = FragmentTechSpecs.newInstance(product.getAttributes());
				break;
			default:
				break;
			}

			return mFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Any position outside 0 to 2 keeps the first tab's title.
			String title = Config.getText("Basic Info");
			switch (position) {
			case 0:
				title = Config.getText("Basic Info");
				break;
			case 1:
				title = Config.getText("Description");
				break;
			case 2:
				title = Config.getText("Tech Specs");
				break;
			default:
				break;
			}

			return title;
		}

		@Override
		public int getCount() {
			return product.getAttributes().isEmpty() ? 2 : 3;
		}

	}
	
}
