/*
 * Tablet product detail page for a product that is already loaded, so no request is made.
 * newInstance keeps the Theme1Product in a field and its JSON in the arguments. onCreate rebuilds
 * it from that JSON only when the field is null, such as after the system re-creates the fragment.
 * Every onCreateView inflates the layout and calls setProductView. That method adds a
 * Theme1FragmentInfomation child, fills the title, manufacturer, image pager, rating and review
 * count, and dispatches named events with a catalog Product built from the JSON. onResume sends a
 * resume event once theme1Product is set.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.view.Theme1FragmentInfomation;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Fragment Product Detail
 * 
 */
public class Theme1TabletFragmentProductDetail2 extends FragmentAbstract {

	/** View */
	View rootView;
	/** Context */
	Context mContext;
	/** FragmentManager */
	private static FragmentManager frManager;
	/**
	 * Set directly by newInstance, or from the argument JSON in onCreate when the fragment was
	 * created without it.
	 */
	private Theme1Product mProduct;

	/** Fragment */
	Theme1TabletFragmentProductDetail2 fragment;

	Theme1TabletFragmentAdapterI mAdapter;

	/** rating */
	RatingBar rt_star;

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public Theme1Product getTheme1Product() {
		return theme1Product;
	}

	public void setTheme1Product(Theme1Product theme1Product) {
		this.theme1Product = theme1Product;
	}

	Theme1Product theme1Product;

	/**
	 * 
	 * @param product
	 *            : the product to show
	 * @return : an instance of this fragment
	 */
	public static Theme1TabletFragmentProductDetail2 newInstance(
			Theme1Product product) {
		Theme1TabletFragmentProductDetail2 fragment = new Theme1TabletFragmentProductDetail2();
		fragment.fragment = fragment;
		// Static, so it is shared by all instances; each newInstance overwrites it and
		// setProductView passes it to the image pages.
		frManager = MainActivity.fragmentManager;
		// The product's JSON is also kept in the arguments, from which a fragment the system
		// re-creates reads it back.
		fragment.mProduct = product;
		Bundle args = new Bundle();
		// getJsonData() is called on the product, so newInstance needs a non-null product.
		args.putString("product", product.getJsonData().toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system re-creates has no field value, so the product comes back from the
		// stored JSON.
		if (mProduct == null) {
			mProduct = Theme1Product.fromJson(getArguments().getString("product"));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				Rconfig.layout("theme1_fragment_productdetail"), container,
				false);
		mContext = getActivity();
		// Each view creation redraws from mProduct, including on return from the back stack.
		setProductView(mProduct);
		return rootView;
	}

	private void setProductView(Theme1Product product) {
		// Kept so onResume can build its event from the product last shown.
		theme1Product = product;
		// Sub fragment with the product information
		Fragment fragmentsub = Theme1FragmentInfomation.newInstance(product);
		HelperData.addFragmentSub(fragmentsub, this.getChildFragmentManager());
		/* Title */
		String product_name = product.getName();
		TextView tv_title = (TextView) rootView.findViewById(Rconfig
				.id("tv_titleSp"));
		tv_title.setText(Html.fromHtml("<b>" + product_name + "</b>"));

		TextView tv_manufacture = (TextView) rootView.findViewById(Rconfig
				.id("tv_manufacturer"));
		// A null or empty manufacturer name hides the line completely.
		if (product.getManufacturerName() != null
				&& !product.getManufacturerName().equals("")) {
			tv_manufacture.setVisibility(View.VISIBLE);
			tv_manufacture.setText(product.getManufacturerName());
		} else {
			tv_manufacture.setVisibility(View.GONE);
		}

		// Images
		int size = product.getUrlImage().size();
		String[] images = new String[size];
		for (int i = 0; i < size; i++) {
			images[i] = product.getUrlImage().get(i);
		}
		mAdapter = new Theme1TabletFragmentAdapterI(
				getChildFragmentManager(), images, frManager);
		ViewPager mPager = (ViewPager) rootView.findViewById(Rconfig.id("pager"));

		mPager.setAdapter(mAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) rootView
				.findViewById(Rconfig.id("indicator"));
		mIndicator.setFillColor(Config.getColorMain());
		mIndicator.setViewPager(mPager);
		mIndicator.setOrientation(LinearLayout.VERTICAL);
		// Add Rating start
		rt_star = (RatingBar) rootView.findViewById(Rconfig.id("rt_star"));

		// Layer 2 of a RatingBar's progress drawable is the filled stars, which get the main
		// colour.
		LayerDrawable stars = (LayerDrawable) rt_star.getProgressDrawable();
		// Set the rating stars color
		stars.getDrawable(2).setColorFilter(Config.getColorMain(),
				PorterDuff.Mode.SRC_ATOP);

		// For example, "4.5" shows four and a half stars; a null or non-numeric rate makes
		// parseFloat throw.
		rt_star.setRating(Float.parseFloat(product.getRate()));

		TextView tv_sluong = (TextView) rootView.findViewById(Rconfig
				.id("tv_sluong"));
		tv_sluong.setText("(" + product.getReviewNumber() + ")");

		// Image Lable
		RelativeLayout lable = (RelativeLayout) rootView.findViewById(Rconfig
				.id("l_lable"));
		// Built from the product's JSON, with options copied in, for the event handlers that work
		// on the catalog model.
		Product catalogProduct = new Product();
		catalogProduct.setObject(product.getJsonData());
		catalogProduct.parse(product.getJsonData());
		catalogProduct.setOptions(product.getListOption());
		DispatchView dipatch = new DispatchView();
		dipatch.setContext(getActivity());
		dipatch.dispatchEvent("com.obvofen.image.product.detail", lable, catalogProduct);

		// check_request is not assigned in this class, so the value sent is whatever
		// FragmentAbstract holds.
		dipatch.dispatchEvent("com.obvofen.view.productdetail.product.data", getRootView(),
				check_request, catalogProduct);

		// Product detail event
		EventFragment ev_fragment = new EventFragment();
		ev_fragment.setProduct(catalogProduct);
		ev_fragment.setActivity(getActivity());
		ev_fragment.setView(getRootView());
		dipatch.dispatchEvent("com.obvofen.product.detail", ev_fragment);
	}

	@Override
	public void onResume() {
		// This catalog Product is rebuilt from the JSON without options, unlike the one in
		// setProductView.
		if (theme1Product != null) {
			DispatchView dipatch = new DispatchView();
			dipatch.setContext(getActivity());
			EventFragment ev_fragment = new EventFragment();
			Product catalogProduct = new Product();
			catalogProduct.setObject(theme1Product.getJsonData());
			catalogProduct.parse(theme1Product.getJsonData());
			ev_fragment.setProduct(catalogProduct);
			ev_fragment.setActivity(getActivity());
			ev_fragment.setView(getRootView());
			dipatch.dispatchEvent("com.obvofen.product.onResume", ev_fragment);
		}
		super.onResume();
	}

}
