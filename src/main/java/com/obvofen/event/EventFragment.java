package com.obvofen.event;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obvofen.model.catalog.product.Product;

/**
 * Payload of a DispatchView event. Listeners may replace the fragment it holds, so callers read it
 * back after the dispatch.
 */
public class EventFragment {
	private Fragment mFragment;
	private String mKeyWord;
	private Product mProduct;
	private FragmentActivity mActivity;
	private View mView;

	public Fragment getFragment() {
		return mFragment;
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public String getKeyWord() {
		return mKeyWord;
	}

	public void setKeyWord(String keyWord) {
		mKeyWord = keyWord;
	}

	public Product getProduct() {
		return mProduct;
	}

	public void setProduct(Product product) {
		mProduct = product;
	}

	public void setActivity(FragmentActivity activity) {
		mActivity = activity;
	}

	public View getView() {
		return mView;
	}

	public void setView(View view) {
		mView = view;
	}
}
