/*
 * Shows one catalog product, given its id. Two async requests fetch the product and its related
 * products, and each callback caches its result in a field and draws it into the inflated layout.
 * setProductView builds the image pager, name, rating, price block, options, description and
 * add-to-cart button. It also fires DispatchView events carrying the views and a parsed Product.
 * Price drawing must run before option drawing, because the option builder receives the price
 * TextViews and price_op_* values that the price code leaves in fields. When the view is rebuilt,
 * the cached data is redrawn without new requests, and onResume re-sends the shown product as an
 * event.
 */
package com.obvofen.theme1.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.controller.catalog.product.ProductDetailController;
import com.obvofen.event.EventFragment;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.FragmentAdapterI;
import com.obvofen.helper.HelperData;
import com.obvofen.model.catalog.product.CacheOption;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.theme1.adapter.Theme1ProductListApdapter;
import com.obvofen.theme1.controller.ControllerDetail;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.RequestGetProductDetail;
import com.obvofen.theme1.request.RequestGetRelativeProduct;
import com.obvofen.theme1.response.productdetail.ResponseDataProductDetail;
import com.obvofen.theme1.response.productdetail.ResponseRelativeProduct;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * check_request and setScreenName are not declared here, so they come from FragmentAbstract.
 */
public class Theme1FragmentProductDetail extends FragmentAbstract {
	/**
	 * Read from the arguments in onCreate and sent with both requests, so both describe the same
	 * product.
	 */
	private String product_Id;
	/**
	 * A reference to this same instance, set by newInstance and again in onCreate; the add-to-cart
	 * listener reads the activity through it.
	 */
	Theme1FragmentProductDetail fragment;
	View rootView;
	Context mContext;
	/**
	 * Static, so every instance of this class shares one value. It is reassigned from
	 * MainActivity.fragmentManager in each newInstance and onCreate, and used for the image pager
	 * adapter and the review screen transaction.
	 */
	private static FragmentManager frManager;
	/**
	 * These views are handed to the option builder. re_price and special_price come from the
	 * layout; the two tax views start as unattached placeholders, and the V2 price code may
	 * replace them with views it adds to the screen.
	 */
	TextView incl_tax_price_option, excl_tax_price_option,
			re_price, special_price;
	RatingBar rt_star;
	Button bt_addCart;
	Theme1Product theme1Product;
	HorizontalListView lv_relative;
	FragmentAdapterI mAdapter;
	/**
	 * Prices handed to the option builder; each stays 0 when no price section sets it. For
	 * example, createPrice with regular 100 and price 80 leaves re = 100, sp = 80, and ex and in
	 * at 0.
	 */
	float price_op_re = 0, price_op_sp = 0, price_op_ex = 0, price_op_in = 0;
	LinearLayout ll_price;

	/**
	 * Get rootView
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * Set rootView
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * Get theme1Product
	 */
	public Theme1Product getTheme1Product() {
		return theme1Product;
	}

	/**
	 * Set theme1Product
	 */
	public void setTheme1Product(Theme1Product theme1Product) {
		this.theme1Product = theme1Product;
	}

	/**
	 * Null until the related-products callback succeeds; after that, onCreateView redraws from it
	 * instead of asking again.
	 */
	private ArrayList<Theme1Product> mLProductsRelative;
	/**
	 * Null until the product callback succeeds; it is also read by the add-to-cart touch handler
	 * and by the rebuild path of onCreateView.
	 */
	private Theme1Product mProduct;

	/**
	 * New instance
	 */
	public static Theme1FragmentProductDetail newInstance(String product_ID) {
		// A new fragment is made per product, so opening a related product stacks another instance
		// rather than reusing this one.
		Theme1FragmentProductDetail fragment = new Theme1FragmentProductDetail();
		fragment.fragment = fragment;
		fragment.setScreenName("Product Detail");
		frManager = MainActivity.fragmentManager;
		// Kept in the arguments, so that a fragment the system re-creates asks for the same product.
		Bundle args = new Bundle();
		args.putString("product_id", product_ID);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * On create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		check_request = true;
		// A fragment the system re-creates has only its arguments, in a new activity.
		fragment = this;
		frManager = MainActivity.fragmentManager;
		// The id comes only from the arguments, which newInstance always sets; getArguments
		// returns null for a fragment built without them.
		product_Id = getArguments().getString("product_id");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Create view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(
				Rconfig.layout("theme1_fragment_productdetail"), container,
				false);
		// The activity context; the V2 price code uses it to create the TextViews it adds.
		mContext = getActivity();
		// check_request is true only for the first view of this instance, so the product and
		// related list are fetched once. When the view is recreated, for example on returning
		// through the back stack, it is rebuilt from mProduct and mLProductsRelative cached by the
		// earlier callbacks; a part still being fetched is drawn by its callback.
		if (check_request) {
			getProduct();
			getRelativeProduct();
			check_request = false;
		} else {
			Theme1Product product = mProduct;
			if (product != null) {
				setProductView(product);
			}
			if (mLProductsRelative != null) {
				setProductRelateView(mLProductsRelative);
			}
		}
		return rootView;
	}

	/**
	 * Get relative product
	 */
	private void getRelativeProduct() {
		// Runs when the related-products request finishes. A successful response is cast to
		// ResponseRelativeProduct, cached and drawn; a failed one shows a blocking dialog.
		Delegate deleage_relative_product = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				// Once the fragment has left its activity, nothing is drawn.
				if (getActivity() == null) {
					return;
				}
				// A null response matches neither branch, so nothing is drawn and no dialog
				// appears.
				if (isSuccess && response != null) {
					ResponseRelativeProduct relativeProductResponse = (ResponseRelativeProduct) response;
					mLProductsRelative = relativeProductResponse
							.getListRelative();
					setProductRelateView(mLProductsRelative);
				}

				// The dialog cannot be cancelled, so its only button is the way out, and that
				// button finishes the whole hosting activity.
				if (!isSuccess && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		};
		RequestGetRelativeProduct request = new RequestGetRelativeProduct(
				deleage_relative_product, getActivity(), product_Id);
		// SERIAL_EXECUTOR runs tasks one at a time in the order they are submitted, so this
		// request starts only after the product request queued before it by onCreateView. Below
		// Honeycomb, plain execute is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
		} else {
			request.execute();
		}
	}

	/**
	 * Get product
	 */
	private void getProduct() {
		// Same pattern as the related-products delegate, but it caches into mProduct and calls
		// setProductView.
		Delegate deleage_product = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				// Once the fragment has left its activity, nothing is drawn.
				if (getActivity() == null) {
					return;
				}
				// mProduct is assigned before setProductView, so the add-to-cart handler wired at
				// the end of setProductView always finds it set.
				if (isSuccess && response != null) {
					ResponseDataProductDetail productDetailResponse = (ResponseDataProductDetail) response;
					Theme1Product product = productDetailResponse.getProduct();
					mProduct = product;
					setProductView(product);
				}

				if (!isSuccess && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

			}
		};

		RequestGetProductDetail request = new RequestGetProductDetail(
				deleage_product, getActivity(), product_Id);
		// Queued first on the serial executor, so the product detail request runs ahead of the
		// related list.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
		} else {
			request.execute();
		}
	}

	/**
	 * Set product related
	 */
	private void setProductRelateView(
			final ArrayList<Theme1Product> ListProduct) {
		// Views are looked up on each call because a rebuilt view brings new instances of them.
		lv_relative = (HorizontalListView) rootView
				.findViewById(Rconfig.id("product_relative"));
		TextView label_product_relative = (TextView) rootView
				.findViewById(Rconfig.id("label_product_relative"));
		label_product_relative.setText(Config.getText("Related Products"));
		// An empty list hides the section and its label; the adapter is still attached, just with
		// no rows.
		if (ListProduct.size() == 0) {
			rootView.findViewById(Rconfig.id("linear_product_relative"))
					.setVisibility(View.GONE);
			rootView.findViewById(Rconfig.id("label_product_relative"))
					.setVisibility(View.GONE);
		} else {
			rootView.findViewById(Rconfig.id("linear_product_relative"))
					.setVisibility(View.VISIBLE);
			rootView.findViewById(Rconfig.id("label_product_relative"))
					.setVisibility(View.VISIBLE);
		}
		// The adapter and the click handler below share the same list, so a click position indexes
		// straight into it.
		Theme1ProductListApdapter productAdapter = new Theme1ProductListApdapter(
				rootView.getContext(), ListProduct, true);
		lv_relative.setAdapter(productAdapter);

		// Set onclick
		lv_relative.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, a click on the third row opens the product at index 2 of
				// ListProduct.
				String product_ID = ListProduct.get(position).getID();
				Fragment fragment = Theme1FragmentProductDetail
						.newInstance(product_ID);
				// The new detail fragment is handed to HelperData, which decides how it is shown.
				HelperData.addFragment(fragment);
			}
		});
	}

	/**
	 * Set product view
	 */
	private void setProductView(final Theme1Product product) {
		// Stored so onResume can re-send this product once it has been drawn.
		theme1Product = product;
		String product_name = product.getName();
		TextView tv_title = (TextView) rootView.findViewById(Rconfig
				.id("tv_titleSp"));
		// The name is wrapped in a bold tag and parsed as HTML, so markup inside the name is also
		// interpreted.
		tv_title.setText(Html.fromHtml("<b>" + product_name + "</b>"));

		TextView tv_manufacture = (TextView) rootView.findViewById(Rconfig
				.id("tv_manufacturer"));
		// A null or empty manufacturer hides the line entirely instead of showing a blank row.
		if (product.getManufacturerName() != null
				&& !(product.getManufacturerName()).equals("")) {
			tv_manufacture.setVisibility(View.VISIBLE);
			tv_manufacture.setText(product.getManufacturerName());
		} else {
			tv_manufacture.setVisibility(View.GONE);
		}

		// config imageSlider
		int size = product.getUrlImage().size();
		String[] images = new String[size];
		for (int i = 0; i < size; i++) {
			images[i] = product.getUrlImage().get(i);
		}
		mAdapter = new FragmentAdapterI(getChildFragmentManager(), images,
				frManager);

		ViewPager mPager = (ViewPager) rootView.findViewById(Rconfig
				.id("pager"));
		mPager.setAdapter(mAdapter);
		CirclePageIndicator mIndicator = (CirclePageIndicator) rootView
				.findViewById(Rconfig.id("indicator"));
		// The page indicator dots use the configured main color.
		mIndicator.setFillColor(Config.getColorMain());
		mIndicator.setViewPager(mPager);

		RelativeLayout layout = (RelativeLayout) rootView.findViewById(Rconfig
				.id("l_lable"));

		// Change json product to object product

		Product catalogProduct = new Product();
		catalogProduct.setObject(product.getJsonData());
		catalogProduct.parse(product.getJsonData());
		catalogProduct.setOptions(product.getListOption());

		// Event for product image
		DispatchView dipatch = new DispatchView();
		// Each dispatchEvent call names an event key and passes the layout or views and product to
		// whatever listens for that key.
		dipatch.setContext(getActivity());
		dipatch.dispatchEvent("com.obvofen.image.product.detail", layout,
				catalogProduct);

		// product data
		dipatch.dispatchEvent("com.obvofen.view.productdetail.product.data",
				getRootView(), check_request, catalogProduct);

		EventFragment ev_fragment = new EventFragment();
		ev_fragment.setProduct(catalogProduct);
		ev_fragment.setActivity(getActivity());
		ev_fragment.setView(getRootView());
		dipatch.dispatchEvent("com.obvofen.product.detail", ev_fragment);
		// review layout-------------------------------------------------------------
		rt_star = (RatingBar) rootView.findViewById(Rconfig.id("rt_star"));
		// Layer index 2 of the rating bar's progress drawable is tinted with the main color.
		LayerDrawable stars = (LayerDrawable) rt_star.getProgressDrawable();
		stars.getDrawable(2).setColorFilter(Config.getColorMain(),
				PorterDuff.Mode.SRC_ATOP);
		// Float.parseFloat throws NumberFormatException for a rate string that is not a number,
		// which would stop the rest of this drawing.
		rt_star.setRating(Float.parseFloat(product.getRate()));
		TextView tv_sluong = (TextView) rootView.findViewById(Rconfig
				.id("tv_sluong"));
		// Shows the review count in parentheses, for example "(12)".
		tv_sluong.setText("(" + product.getReviewNumber() + ")");
		// -------------------------------------------------------------------------

		// price layout
		excl_tax_price_option = new TextView(mContext);
		incl_tax_price_option = new TextView(mContext);
		ll_price = (LinearLayout) rootView.findViewById(Rconfig.id("ll_price"));
		re_price = (TextView) rootView.findViewById(Rconfig
				.id("tv_regular_price"));
		special_price = (TextView) rootView
				.findViewById(Rconfig.id("tv_price"));
		LinearLayout layout_price = (LinearLayout) rootView
				.findViewById(Rconfig.id("layout_price"));
		// Without V2 price data the classic price row is used. Otherwise ll_price is hidden, and
		// only createSpecialPrice shows it again, when V2 has a regular price.
		if (product.getShowPriceV2() == null) {
			createPrice(product);
		} else {
			ll_price.setVisibility(View.GONE);
			createPriceV2(layout_price, product);
		}

		// option layout
		createOption(product);

		// description layout
		createDescription(product);

		final ProductDetailController productDetailController = new ProductDetailController();
		productDetailController.setFragmentManager(getChildFragmentManager());
		// reviews

		LinearLayout l_rating = (LinearLayout) rootView.findViewById(Rconfig
				.id("l_rating"));
		// Compared as a string: exactly "0" hides the reviews row, while any other value such as
		// "3" makes it open the review screen.
		if (product.getReviewNumber().equals("0")) {
			l_rating.setVisibility(View.GONE);
		} else {
			l_rating.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Integer.parseInt requires a numeric product id. The transaction replaces the
					// container and is added to the back stack, so Back returns here and the view
					// is rebuilt from the cached fields.
					Theme1FragmentReview fragment = Theme1FragmentReview
							.newInstance(product.getStar(),
									Integer.parseInt(product.getID()));
					frManager
							.beginTransaction()
							.replace(Rconfig.id("container"), fragment)
							.addToBackStack(null).commit();
				}
			});
		}

		// button addcart
		createButtonAddCart(product);
	}

	@Override
	public void onResume() {
		// theme1Product stays null until the first draw, so no resume event fires while the
		// product is still loading. The Product is rebuilt from JSON here without setOptions,
		// unlike in setProductView.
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

	/**
	 * Create description
	 */
	private void createDescription(final Theme1Product product) {
		TextView tv_label_description = (TextView) rootView
				.findViewById(Rconfig.id("tv_label_description"));
		tv_label_description.setText(Config.getText("Description") + ":");
		TextView tv_description = (TextView) rootView.findViewById(Rconfig
				.id("tv_productdescription"));
		// Html.fromHtml turns the HTML description into plain text before its length is measured.
		String decripition = Html.fromHtml(product.getShortDescription())
				.toString();
		// Text longer than 70 characters is cut to its first 50 plus four dots; for example, 80
		// characters becomes 54. Text of 70 or fewer is shown whole.
		if (decripition.length() > 70) {
			tv_description
					.setText(decripition.substring(0, 50)
							+ "....");
		} else {
			tv_description.setText(decripition);
		}

		RelativeLayout rl_description = (RelativeLayout) rootView
				.findViewById(Rconfig.id("rl_description"));

		// Pressing tints the row grey; releasing opens the full product information as a popup.
		rl_description.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.setBackgroundColor(Color.parseColor("#EBEBEB"));
					break;
				}
				// There is no break here, so an UP runs on into the CANCEL case and restores the
				// bordered background after the popup is requested.
				case MotionEvent.ACTION_UP: {
					Fragment fragment = Theme1FragmentInfomation
							.newInstance(product);
					HelperData.showPopup(fragment);
				}
				case MotionEvent.ACTION_CANCEL: {
					v.setBackgroundResource(Rconfig.drawable("line_border"));
					break;
				}
				}
				// Returning true consumes every event, which is what lets this view receive the UP
				// after the DOWN.
				return true;
			}
		});
	}

	/**
	 * Create option layout
	 */
	private void createOption(Theme1Product product) {
		// Nothing is built for a product without options. The float price fields are passed by
		// value, so later changes to them do not reach this builder.
		if (!product.getListOption().isEmpty()) {
			Theme1FragmentOption foption = new Theme1FragmentOption(product,
					re_price, special_price, excl_tax_price_option,
					incl_tax_price_option, price_op_re, price_op_sp,
					price_op_ex, price_op_in, rootView);
			// The type "grouped" gets the grouped layout; every other type gets the regular option
			// layout.
			switch (product.getType()) {
			case "grouped":
				foption.createGroup();
				break;
			default:
				foption.createOption();
				break;
			}
		}
	}

	/**
	 * Create button addcart
	 */
	private void createButtonAddCart(final Theme1Product product) {

		bt_addCart = (Button) rootView.findViewById(Rconfig.id("bt_addCart"));
		bt_addCart.setTextColor(Color.WHITE);
		// Only an in-stock product gets the touch handler; the grey out-of-stock button ignores
		// touches.
		if (product.isStockStatus()) {
			bt_addCart.setText(Config.getText("Add to Cart").toUpperCase());
			GradientDrawable gdDefault = new GradientDrawable();
			gdDefault.setColor(Config.getColorMain());
			// GradientDrawable corner radius is in pixels, so the rounding looks smaller on denser
			// screens.
			gdDefault.setCornerRadius(16);
			bt_addCart.setBackgroundDrawable(gdDefault);
			bt_addCart.setOnTouchListener(OnTouchAddCart);

		} else {
			bt_addCart.setText(Config.getText("Out Stock").toUpperCase());
			GradientDrawable gdDefault = new GradientDrawable();
			gdDefault.setColor(Color.LTGRAY);
			gdDefault.setCornerRadius(16);
			bt_addCart.setBackgroundDrawable(gdDefault);
		}
	}

	/**
	 * On touch addcart
	 */
	OnTouchListener OnTouchAddCart = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// DOWN shows a grey pressed state.
			case MotionEvent.ACTION_DOWN: {
				GradientDrawable gdDefault = new GradientDrawable();
				gdDefault.setColor(Color.GRAY);
				gdDefault.setCornerRadius(16);
				bt_addCart.setBackgroundDrawable(gdDefault);
				break;
			}
			// There is no break here, so after the option check an UP runs on into the CANCEL case
			// and restores the main color.
			case MotionEvent.ACTION_UP:
				checkOption(mProduct, rootView);
			case MotionEvent.ACTION_CANCEL: {
				GradientDrawable gdDefault = new GradientDrawable();
				gdDefault.setColor(Config.getColorMain());
				gdDefault.setCornerRadius(16);
				bt_addCart.setBackgroundDrawable(gdDefault);
				break;
			}
			}
			return true;
		}

		private void checkOption(Theme1Product product, View productDetailView) {
			ArrayList<CacheOption> options = product.getListOption();
			boolean is_alert = false;
			// Every option is checked with no early exit; one required option that is not complete
			// is enough to raise the alert.
			for (CacheOption option : options) {
				if (option.isRequired()) {
					if (!option.isCompleteRequired()) {
						is_alert = true;
					}
				}
			}

			if (is_alert) {
				showDialog(productDetailView);
			} else {
				// ControllerDetail keeps the product and activity in static state, so both are set
				// before the add-to-cart request is made.
				ControllerDetail.setProduct(mProduct);
				ControllerDetail.setFragmentActivity(fragment.getActivity());
				ControllerDetail.requestAddToCart(product, productDetailView);

			}
		}

		private void showDialog(View productDetailView) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					productDetailView.getContext());

			builder.setTitle(Config.getText("REQUIRED").toUpperCase());
			builder.setMessage(Config
					.getText("Required options are not selected."));
			// The dialog cannot be cancelled; OK has an empty handler and just closes it, leaving
			// the user on this screen to pick options.
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			builder.show();
		}
	};

	/**
	 * Create price
	 */
	private void createPrice(final Theme1Product product) {

		// The classic row shows the regular price at 20sp in the configured price color.
		re_price.setTextColor(Config.getColorPrice());
		re_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		special_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		re_price.setText(Config.getPrice(Float.toString(product
				.getRegularPrice())));

		// For example, regular 100 and price 80 strike through 100 and show 80 in red; equal
		// prices hide the special price view.
		if (product.getRegularPrice() > product.getPrice()) {
			re_price.setPaintFlags(re_price.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			String special_pr = "<font color='red'>"
					+ Config.getPrice(Float.toString(product.getPrice()))
					+ "</font>";
			special_price.setText(Html.fromHtml(special_pr));
		} else {
			special_price.setVisibility(View.GONE);
		}

		// Price option
		price_op_re = product.getRegularPrice();
		price_op_sp = product.getPrice();
	}

	/**
	 * Create price v2
	 */
	private void createPriceV2(ViewGroup layout_price,
			final Theme1Product product) {
		createSpecialPrice(layout_price, product);
		createPriceTax(layout_price, product);
		createPriceFromTo(layout_price, product);
		createPriceMinimal(layout_price, product);
		createPriceConfig(layout_price, product);
		createPriceTire(layout_price, product);
	}

	/**
	 * Create special price
	 */
	private void createSpecialPrice(ViewGroup layout_price,
			final Theme1Product product) {
		// Throughout the V2 code, -1 marks a price as absent and skips its part of the display.
		if (product.getShowPriceV2().getRegularPrice() != -1) {
			// Undoes the GONE set in setProductView.
			ll_price.setVisibility(View.VISIBLE);
			re_price.setTextColor(Config.getColorPrice());
			re_price.setText(Config.getPrice(Float.toString(product
					.getShowPriceV2().getRegularPrice())));

			// A strike-through needs a present price that is lower than the regular one; for
			// example, regular 50 and price 40 strikes 50 and shows 40 in red.
			if (product.getShowPriceV2().getPrice() != -1
					&& product.getShowPriceV2().getRegularPrice() > product
							.getShowPriceV2().getPrice()) {

				re_price.setPaintFlags(re_price.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				String special_pr = "<font color='red'>"
						+ Config.getPrice(Float.toString(product
								.getShowPriceV2().getPrice()))
						+ "</font>";
				special_price.setText(Html.fromHtml(special_pr));
			} else {
				special_price.setVisibility(View.GONE);
			}

			// Price option
			price_op_re = product.getShowPriceV2().getRegularPrice();
			price_op_sp = product.getShowPriceV2().getPrice();

		}

		// The special block appears when either tax-specific special price is present; each line
		// inside is added only if its own value is present.
		if (product.getShowPriceV2().getInclTaxSpecial() != -1
				|| product.getShowPriceV2().getExclTaxSpecial() != -1) {
			TextView special_label = new TextView(mContext);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			special_label.setLayoutParams(lp2);
			String label = "<font color='blue'>"
					+ Config.getText("Special Price") + ": </font>";
			special_label.setText(Html.fromHtml(label));
			special_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout_price.addView(special_label);

			if (product.getShowPriceV2().getExclTaxSpecial() != -1) {
				TextView excl_tax_price = new TextView(mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_price.setLayoutParams(lp);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2()
										.getExclTaxSpecial()) + "</font>";
				excl_tax_price.setText(Html.fromHtml(excl_tax));
				excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(excl_tax_price);

				// Replaces the placeholder, so the option builder updates this visible line.
				excl_tax_price_option = excl_tax_price;
				price_op_ex = product.getShowPriceV2().getExclTaxSpecial();
			}
			if (product.getShowPriceV2().getInclTaxSpecial() != -1) {
				TextView incl_tax_price = new TextView(mContext);
				RelativeLayout.LayoutParams incl_lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_price.setLayoutParams(incl_lp);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2()
										.getInclTaxSpecial()) + "</font>";
				incl_tax_price.setText(Html.fromHtml(incl_tax));
				incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(incl_tax_price);

				incl_tax_price_option = incl_tax_price;
				price_op_in = product.getShowPriceV2().getInclTaxSpecial();
			}

			// This test reads the product's own regular price rather than the V2 one.
			if (product.getRegularPrice() != -1) {
				re_price.setPaintFlags(re_price.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}

	}

	/**
	 * Create price tax
	 */
	private void createPriceTax(ViewGroup layout_price,
			final Theme1Product product) {
		// Because && binds tighter than ||, the block runs when either tax value is neither -1 nor
		// 0. Inside, each line needs only != -1, so excl 0 with incl 10 shows both lines, the
		// first reading 0.
		if (((product.getShowPriceV2().getExclTax() != -1) && (product
				.getShowPriceV2().getExclTax() != 0))
				|| (product.getShowPriceV2().getInclTax() != -1)
				&& (product.getShowPriceV2().getInclTax() != 0)) {
			TextView excl_tax_price = new TextView(mContext);
			if (product.getShowPriceV2().getExclTax() != -1) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_price.setLayoutParams(lp);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice("" + product.getShowPriceV2()
								.getExclTax()) + "</font>";
				excl_tax_price.setText(Html.fromHtml(excl_tax));
				excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(excl_tax_price);

				// Becomes the view the option builder updates for the excluding-tax price.
				excl_tax_price_option = excl_tax_price;
				price_op_ex = product.getShowPriceV2().getExclTax();
			}
			TextView incl_tax_price = new TextView(mContext);
			if (product.getShowPriceV2().getInclTax() != -1) {
				RelativeLayout.LayoutParams incl_lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_price.setLayoutParams(incl_lp);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice("" + product.getShowPriceV2()
								.getInclTax()) + "</font>";
				incl_tax_price.setText(Html.fromHtml(incl_tax));
				incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(incl_tax_price);

				incl_tax_price_option = incl_tax_price;
				price_op_in = product.getShowPriceV2().getInclTax();
			}
		}

	}

	/**
	 * Create price from to
	 */
	private void createPriceFromTo(ViewGroup layout_price,
			final Theme1Product product) {
		// This vertical container is always added, even when neither From nor To is present and it
		// stays empty.
		LinearLayout rl_price = new LinearLayout(mContext);
		rl_price.setOrientation(LinearLayout.VERTICAL);
		layout_price.addView(rl_price);

		TextView price_tax_from_label = new TextView(mContext);
		// The From label appears when either tax value is present; the tax lines follow under it,
		// each only if its own value is present.
		if ((product.getShowPriceV2().getExclTaxFrom() != -1)
				|| (product.getShowPriceV2().getInclTaxFrom() != -1)) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			price_tax_from_label.setLayoutParams(lp);
			price_tax_from_label.setText(Config.getText("From") + ": ");
			price_tax_from_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			rl_price.addView(price_tax_from_label);

			TextView excl_tax_from = new TextView(mContext);
			if (product.getShowPriceV2().getExclTaxFrom() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_from.setLayoutParams(lp2);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": <b>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getExclTaxFrom())
						+ "</b></font>";
				excl_tax_from.setText(Html.fromHtml(excl_tax));
				excl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				rl_price.addView(excl_tax_from);
			}

			TextView incl_tax_from = new TextView(mContext);
			if (product.getShowPriceV2().getInclTaxFrom() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_from.setLayoutParams(lp2);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": <b>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getInclTaxFrom())
						+ "</b></font>";
				incl_tax_from.setText(Html.fromHtml(incl_tax));
				incl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				rl_price.addView(incl_tax_from);
			}
		}

		TextView price_tax_to_label = new TextView(mContext);
		// The To section follows the same rule as From, stacked below it in the same container.
		if ((product.getShowPriceV2().getExclTaxTo() != -1)
				|| (product.getShowPriceV2().getInclTaxTo() != -1))

		{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			price_tax_to_label.setLayoutParams(lp);
			price_tax_to_label.setText(Config.getText("To") + ": ");
			price_tax_to_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rl_price.addView(price_tax_to_label);

			TextView excl_tax_to = new TextView(mContext);
			if (product.getShowPriceV2().getExclTaxTo() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_to.setLayoutParams(lp2);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": <b>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getExclTaxTo())
						+ "</b></font>";
				excl_tax_to.setText(Html.fromHtml(excl_tax));
				excl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				rl_price.addView(excl_tax_to);
			}
			TextView incl_tax_to = new TextView(mContext);
			if (product.getShowPriceV2().getInclTaxTo() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_to.setLayoutParams(lp2);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": <b>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getInclTaxTo())
						+ "</b></font>";
				incl_tax_to.setText(Html.fromHtml(incl_tax));
				incl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				rl_price.addView(incl_tax_to);
			}
		}
	}

	/**
	 * Create minimal
	 */
	private void createPriceMinimal(ViewGroup layout_price,
			final Theme1Product product) {

		TextView minimal_price_label = new TextView(mContext);
		// A plain minimal price takes precedence; the tax-split minimal lines are drawn only when
		// it is -1.
		if (product.getShowPriceV2().getMinimalPrice() != -1) {
			String minimal;
			// A non-empty label is translated through Config.getText and shown in blue before the
			// red price.
			if (!product.getShowPriceV2().getMinimalPriceLabel().equals("")) {
				minimal = "<font color='blue'>"
						+ Config.getText(product.getShowPriceV2()
								.getMinimalPriceLabel())
						+ ": </font>"
						+ " <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getMinimalPrice())
						+ "</font>";
			} else {
				minimal = "<font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getMinimalPrice())
						+ "</font>";
			}

			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			minimal_price_label.setLayoutParams(lp2);
			minimal_price_label.setText(Html.fromHtml(minimal));
			minimal_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout_price.addView(minimal_price_label);
		} else if ((product.getShowPriceV2().getExclTaxMinimal() != -1)
				|| (product.getShowPriceV2().getInclTaxMinimal() != -1)) {
			// In the tax-split case the label sits on its own line above the tax lines.
			if (!product.getShowPriceV2().getMinimalPriceLabel().equals("")) {
				TextView minimal_label = new TextView(mContext);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				minimal_label.setLayoutParams(lp);
				String minimal = "<font color='blue'>"
						+ Config.getText(product.getShowPriceV2()
								.getMinimalPriceLabel()) + ": </font>";
				minimal_label.setText(Html.fromHtml(minimal));
				minimal_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(minimal_label);
			}

			TextView excl_tax_minimal = new TextView(mContext);
			if (product.getShowPriceV2().getExclTaxMinimal() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_minimal.setLayoutParams(lp2);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getExclTaxMinimal())
						+ "</font>";
				excl_tax_minimal.setText(Html.fromHtml(excl_tax));
				excl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(excl_tax_minimal);
			}
			TextView incl_tax_minimal = new TextView(mContext);
			if (product.getShowPriceV2().getInclTaxMinimal() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_minimal.setLayoutParams(lp2);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getInclTaxMinimal())
						+ "</font>";
				incl_tax_minimal.setText(Html.fromHtml(incl_tax));
				incl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(incl_tax_minimal);
			}
		}
	}

	/**
	 * Create price config
	 */
	private void createPriceConfig(ViewGroup layout_price,
			final Theme1Product product) {
		// A single configured price wins over the tax-split pair.
		if (product.getShowPriceV2().getProductPriceConfig() != -1) {
			TextView config_label = new TextView(mContext);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			config_label.setLayoutParams(lp);
			config_label.setText(Config.getText("Price as configured") + ": ");
			config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout_price.addView(config_label);

			TextView excl_tax_config = new TextView(mContext);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			excl_tax_config.setLayoutParams(lp2);
			String excl_tax = "<font color='red'>"
					+ Config.getPrice(""
							+ product.getShowPriceV2().getProductPriceConfig())
					+ "</font>";
			excl_tax_config.setText(Html.fromHtml(excl_tax));
			excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout_price.addView(excl_tax_config);

			// re_price is pointed at this new view and price_op_re at its value, so the option
			// builder updates this line instead of the regular price row.
			re_price = excl_tax_config;
			price_op_re = product.getShowPriceV2().getProductPriceConfig();
		} else if ((product.getShowPriceV2().getExclTaxConfig() != -1)
				|| (product.getShowPriceV2().getInclTaxConfig() != -1)) {
			TextView config_label = new TextView(mContext);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			config_label.setLayoutParams(lp);
			config_label.setText(Config.getText("Price as configured") + ": ");
			config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout_price.addView(config_label);

			TextView excl_tax_config = new TextView(mContext);
			if (product.getShowPriceV2().getExclTaxConfig() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				excl_tax_config.setLayoutParams(lp2);
				String excl_tax = "<font color='grey'>"
						+ Config.getText("Excl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getExclTaxConfig())
						+ "</font>";
				excl_tax_config.setText(Html.fromHtml(excl_tax));
				excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(excl_tax_config);

				// Each present tax line replaces the matching view and value for the option
				// builder.
				excl_tax_price_option = excl_tax_config;
				price_op_ex = product.getShowPriceV2().getExclTaxConfig();
			}
			TextView incl_tax_config = new TextView(mContext);
			if (product.getShowPriceV2().getInclTaxConfig() != -1) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				incl_tax_config.setLayoutParams(lp2);
				String incl_tax = "<font color='grey'>"
						+ Config.getText("Incl. Tax")
						+ ": </font>"
						+ "   <font color='red'>"
						+ Config.getPrice(""
								+ product.getShowPriceV2().getInclTaxConfig())
						+ "</font>";
				incl_tax_config.setText(Html.fromHtml(incl_tax));
				incl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				layout_price.addView(incl_tax_config);

				incl_tax_price_option = incl_tax_config;
				price_op_in = product.getShowPriceV2().getInclTaxConfig();
			}
		}

	}

	/**
	 * Create price tire
	 */
	private void createPriceTire(ViewGroup layout_price,
			final Theme1Product product) {
		// A null tier array adds nothing. A non-null one must hold at least one entry, since entry
		// 0 is read unconditionally; only that entry is shown.
		if (product.getShowPriceV2().getTierPrice() != null) {
			TextView tier_price = new TextView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tier_price.setLayoutParams(lp);
			tier_price.setText(product.getShowPriceV2().getTierPrice()[0]);
			tier_price.setTextColor(Color.parseColor("#528F94"));
			tier_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tier_price.setTypeface(null, Typeface.ITALIC);
			layout_price.addView(tier_price);

			// When there is more than one tier, a line of dots marks that there are more.
			if (product.getShowPriceV2().getTierPrice().length > 1) {
				TextView more = new TextView(mContext);
				RelativeLayout.LayoutParams lpmore = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				more.setLayoutParams(lpmore);
				more.setText(".......");
				more.setTextColor(Color.parseColor("#528F94"));
				more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				more.setTypeface(null, Typeface.ITALIC);
				layout_price.addView(more);
			}

		}
	}
}
