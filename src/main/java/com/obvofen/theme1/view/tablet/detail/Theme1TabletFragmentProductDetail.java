/*
 * Tablet product detail screen that loads a product by id and fills the page with it. newInstance
 * puts the id in the arguments, onCreate reads it and sets check_request, and the first
 * onCreateView after that starts RequestGetProductDetail. The request's Delegate stores the result
 * in mProduct and calls setProductView. setProductView adds a child sub-detail fragment and fills
 * the title, manufacturer, image pager, rating and review count. It also dispatches named events
 * carrying a catalog Product built from the product's JSON. onResume sends a resume event once a
 * product has been shown.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.RequestGetProductDetail;
import com.obvofen.theme1.response.productdetail.ResponseDataProductDetail;
import com.viewpagerindicator.CirclePageIndicator;

public class Theme1TabletFragmentProductDetail extends FragmentAbstract {

	/** View */
	View rootView;
	/** Context */
	Context mContext;
	/** FragmentManager */
	private static FragmentManager frManager;
	/** id */
	private String product_Id;
	/**
	 * The loaded product; null until the request succeeds, then reused when the view is inflated
	 * again.
	 */
	private Theme1Product mProduct;

	/** Fragment */
	Theme1TabletFragmentProductDetail fragment;

	Theme1TabletFragmentAdapterI mAdapter;
	/* addcart */
	Button bt_addCart;
	/* rating */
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

	/**
	 * Set by setProductView; onResume only sends its event while this is non-null.
	 */
	Theme1Product theme1Product;

	/**
	 * 
	 * @param product_ID
	 *            : the product id
	 * @return : an instance of this fragment
	 */
	public static Theme1TabletFragmentProductDetail newInstance(String product_ID) {
		Theme1TabletFragmentProductDetail fragment = new Theme1TabletFragmentProductDetail();
		fragment.fragment = fragment;
		fragment.setScreenName("Product Detail");
		frManager = MainActivity.fragmentManager;
		// Kept in the arguments, so that a fragment the system re-creates asks for the same product.
		Bundle args = new Bundle();
		args.putString("product_id", product_ID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each onCreate starts a fresh request for the first view that follows.
		check_request = true;
		product_Id = getArguments().getString("product_id");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				Rconfig.layout("theme1_fragment_productdetail"), container,
				false);
		mContext = getActivity();
		// Only the first view after onCreate sends a request. Views inflated again, for example on
		// return from the back stack, reuse mProduct, or are drawn by the callback if it is still
		// being fetched.
		if (check_request) {
			getProduct();
			check_request = false;
		} else if (mProduct != null) {
			setProductView(mProduct);
		}

		return rootView;
	}

	/**
	 * get the product detail
	 */
	private void getProduct() {
		// On success with a response, the result is cast, stored and drawn. On failure with a
		// response, a dialog that cannot be cancelled shows the response's message. A null
		// response does nothing in either case.
		Delegate deleage_product = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				if (isSuccess) {
					if (response != null) {
						// The cast assumes this request always answers with
						// ResponseDataProductDetail.
						ResponseDataProductDetail productDetailResponse = (ResponseDataProductDetail) response;
						Theme1Product product = productDetailResponse
								.getProduct();
						mProduct = product;
						setProductView(product);
					}

				}
				if (!isSuccess) {
					if (response != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(Constants.WARNING);
						builder.setMessage(response.getMessage())
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// The only button finishes the whole hosting
												// activity, not just this fragment.
												getActivity().finish();
											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					}

				}
			}

		};
		RequestGetProductDetail request = new RequestGetProductDetail(
				deleage_product, getActivity(), product_Id);
		// SERIAL_EXECUTOR and executeOnExecutor only exist from Honeycomb on, so older devices
		// fall back to execute(); the newer path runs queued tasks one at a time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					(Void[]) null);
		} else {
			request.execute();
		}

	}

	/**
	 * Needs rootView already inflated, since every view below is looked up in it.
	 */
	private void setProductView(final Theme1Product product) {
		theme1Product = product;
		// Sub fragment with the product details
		Fragment fragmentsub = Theme1TabletFragmentSubDetail.newInstance(
				product, this);
		HelperData.addFragmentSub(fragmentsub, this.getChildFragmentManager());
		/* Title */
		String product_name = product.getName();
		TextView tv_title = (TextView) rootView.findViewById(Rconfig
				.id("tv_titleSp"));
		// The name is parsed as HTML inside a bold tag, so any markup in the name is rendered too.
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
		// A new adapter on the child fragment manager is made on each call, so the image pages
		// belong to this fragment.
		mAdapter = new Theme1TabletFragmentAdapterI(
				getChildFragmentManager(), images, frManager);
		ViewPager mPager = (ViewPager) rootView.findViewById(Rconfig.id("pager"));

		mPager.setAdapter(mAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) rootView
				.findViewById(Rconfig.id("indicator"));
		mIndicator.setFillColor(Config.getColorMain());
		mIndicator.setViewPager(mPager);
		mIndicator.setOrientation(LinearLayout.VERTICAL);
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
		// The label event gets the label container, so its handlers can draw into it.
		dipatch.dispatchEvent("com.obvofen.image.product.detail", lable, catalogProduct);

		dipatch.dispatchEvent("com.obvofen.view.productdetail.product.data", getRootView(),
				check_request, catalogProduct);

		// Product detail event
		EventFragment ev_fragment = new EventFragment();
		ev_fragment.setProduct(catalogProduct);
		ev_fragment.setActivity(getActivity());
		ev_fragment.setView(getRootView());
		dipatch.dispatchEvent("com.obvofen.product.detail", ev_fragment);

		// Add Rating start
		rt_star = (RatingBar) rootView.findViewById(Rconfig.id("rt_star"));

		// A RatingBar's progress drawable holds background, secondary progress and progress
		// layers; layer 2 is the filled stars.
		LayerDrawable stars = (LayerDrawable) rt_star.getProgressDrawable();
		// Set the rating stars color
		stars.getDrawable(2).setColorFilter(Config.getColorMain(),
				PorterDuff.Mode.SRC_ATOP);

		// For example, a rate of "4.5" shows four and a half stars; a null or non-numeric rate
		// makes parseFloat throw.
		rt_star.setRating(Float.parseFloat(product.getRate()));

		TextView tv_sluong = (TextView) rootView.findViewById(Rconfig
				.id("tv_sluong"));
		// For example, 12 reviews show as "(12)".
		tv_sluong.setText("(" + product.getReviewNumber() + ")");

	}

	@Override
	public void onResume() {

		// Before a product is loaded no resume event is sent; this catalog Product gets no
		// options, unlike the one built in setProductView.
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
