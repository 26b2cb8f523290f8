/*
 * Shows the shopping cart: it asks the server for the cart, lists each item with image, name, up
 * to two options, price and an editable quantity, and builds a table of totals under the list.
 * Server calls (get cart and edit cart) run as AsyncTasks on the serial executor and report back
 * through a Delegate. A successful reply stores the item list, TotalPrice and subtotal string in
 * this fragment's fields, then redraws through setDataView. Update and Clear All send the whole
 * list with new quantities, while the delete icon on a row sends only that item with quantity
 * zero. The inner adapter uses the fragment's image loader, display options and fields, and
 * tapping a row opens the product detail screen in the activity's container.
 */
package com.obvofen.theme1.view.checkout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.controller.checkout.IndexController;
import com.obvofen.event.view.DispatchView;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.NoScrollListView;
import com.obvofen.model.checkout.Cart;
import com.obvofen.model.checkout.Option;
import com.obvofen.model.checkout.TotalPrice;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.request.checkout.RequestEditCart;
import com.obvofen.theme1.request.checkout.RequestGetCart;
import com.obvofen.theme1.response.checkout.ResponseCart;
import com.obvofen.theme1.view.Theme1FragmentProductDetail;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentProductDetail;

import java.util.ArrayList;

/**
 * This class controls the process of CART pages
 */
public class Theme1FragmentCart extends FragmentAbstract {

	/**
	 * Inflated root of the screen; notifyCartEmpty casts it to LinearLayout, so the layout's root
	 * element has to be a LinearLayout.
	 */
	private View rootView;
	private Button bt_checkout;
	private ImageView img_clearAll, img_update;
	private TextView tv_clearAll, tv_updates;
	/**
	 * updates() reads the quantity boxes from this list's child views by index, pairing child i
	 * with ListCart item i.
	 */
	private NoScrollListView lv_products;
	private TableLayout tbl_pricetotal;

	/**
	 * Replaced by every successful server reply; null means the empty-cart message is shown, and
	 * clearAll sets it to null before its request returns.
	 */
	public ArrayList<Cart> ListCart;
	public TotalPrice totalPrice;
	/**
	 * Subtotal text from the server; setDataView looks in it for the "NOT CHECKOUT" marker to
	 * decide whether checkout is offered.
	 */
	public String subtotal;
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;
	/**
	 * Shared with the adapter, which loads each row's product image through it using the options
	 * below.
	 */
	private ImageLoader imageLoader = null;
	public Context mContext;
	private Theme1CartListAdapter adapter;

	public Theme1FragmentCart() {
		super();
		setScreenName("Cart Screen");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inherited flag; it is true only for a freshly created fragment, so the first
		// onCreateView fetches the cart, while a later onCreateView on the same instance (for
		// example after returning from product detail) redraws from the stored fields.
		check_request = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				Rconfig.layout("theme1_layout_cart"), container, false);
		
		mContext = getActivity();
		// The library's single shared loader is initialised with a default configuration built
		// from the activity context before any row asks it for an image.
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderConfiguration.createDefault(mContext);
		imageLoader.init(configuration);
		// One placeholder image is shown while loading and on failure, and another for an empty
		// URL; images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(Rconfig.drawable("default_logo"))
				.showImageForEmptyUri(Rconfig.drawable("ic_empty"))
				.showImageOnFail(Rconfig.drawable("default_logo"))
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		lv_products = (NoScrollListView) rootView
				.findViewById(Rconfig.id("lv_carts"));
		
		img_clearAll = (ImageView) rootView.findViewById(Rconfig.id("img_clear_all"));
		img_update = (ImageView) rootView.findViewById(Rconfig.id("img_updates"));
		
		tv_clearAll = (TextView) rootView.findViewById(Rconfig.id("tv_clear_all"));
		tv_updates = (TextView) rootView.findViewById(Rconfig.id("tv_updates"));
			
		bt_checkout = (Button) rootView.findViewById(Rconfig
				.id("bt_checkout"));
		bt_checkout.setText(Config.getText("Check out"));
		bt_checkout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// Rounded background in the app's main color with a corner radius of 15 pixels replaces
		// the button's default background.
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Config.getColorMain());
		gdDefault.setCornerRadius(15);
		bt_checkout.setBackgroundDrawable(gdDefault);
		// The controller is given the checkout button before indexAction runs, so the button is
		// set up by the time the screen is shown.
		IndexController indexController = new IndexController();
		indexController.setButton(bt_checkout);
		indexController.indexAction();
		
		Resources res = mContext.getResources();
		// SRC_ATOP paints the main color over the icon's visible pixels only, so the icon keeps
		// its shape and transparency.
		Drawable drClearAll =  res.getDrawable(Rconfig.getIdDraw("theme1_clear_all"));
		drClearAll.setColorFilter(Config.getColorMain(), PorterDuff.Mode.SRC_ATOP);
		img_clearAll.setBackgroundDrawable(drClearAll);
		
		Drawable drUpdates =  res.getDrawable(Rconfig.getIdDraw("theme1_updates"));
		drUpdates.setColorFilter(Config.getColorMain(), PorterDuff.Mode.SRC_ATOP);
		img_update.setBackgroundDrawable(drUpdates);
		
		tv_clearAll.setText(Config.getText("Clear All"));
		tv_clearAll.setTextColor(Config.getColorMain());
		tv_updates.setText(Config.getText("Update"));
		tv_updates.setTextColor(Config.getColorMain());
		
		// The whole row, icon and label together, is the tap target for updating quantities.
		RelativeLayout rlt_updates = (RelativeLayout) rootView.findViewById(Rconfig.id("rlt_updates"));
		rlt_updates.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updates();
			}
		});
		
		// The whole row, icon and label together, is the tap target for emptying the cart.
		RelativeLayout rlt_clearAll = (RelativeLayout) rootView.findViewById(Rconfig.id("rlt_clear_all"));
		rlt_clearAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearAll();
			}
		});

		// Dispatches the named view event with the root view and the current check_request value;
		// it runs before the flag is cleared below, so on first creation it receives true.
		DispatchView dispatchView = new DispatchView();
		dispatchView.setContext(getActivity());
		dispatchView.dispatchEvent("com.obvofen.view.cart.theme", rootView,
				check_request);
		
		// The flag is cleared before the request starts, so any later onCreateView redraws from
		// stored data instead of fetching again.
		if (check_request) {
			check_request = false;
			getCart();
			getCart();
		} else {
			setDataView();
		}
		return rootView;
	}

	/**
	 * Get cart information
	 */
	private void getCart() {

		// Callback for the cart fetch: with success and a response it stores the list, totals and
		// subtotal and redraws; with a failure response it shows a warning whose only button
		// closes the activity; a null response changes nothing.
		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean is_success) {

				if (is_success && response != null) {

					ResponseCart cartRESP = (ResponseCart) response;
					// Logs the raw response data under a fixed tag.
					Log.w("Data Fragment Cart: " , cartRESP.getData());
					ListCart = cartRESP.getCarts();
					totalPrice = cartRESP.getPrice();
					subtotal = cartRESP.getSubtotal();

					setDataView();

				}
				if (!is_success && response != null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@SuppressWarnings("deprecation")
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											// Finishing the activity leaves the cart screen
											// entirely, since the cart could not be loaded.
											getActivity().finish();
										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				
				TextView view = (TextView) MainActivity.mActionBarView.findViewById(Rconfig.id("cartqty"));
			}
		};

		RequestGetCart RQ_get_cart = new RequestGetCart(delegate, mContext);
		// On API 11 and later, requests go through the serial executor, so cart requests from this
		// screen run one at a time in the order issued; older versions already run AsyncTasks
		// serially with execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			RQ_get_cart
					.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			RQ_get_cart.execute();
		}
	}

	/**
	 * Create cart view after get cart successfully 
	 */
	@SuppressLint("NewApi")
	private void setDataView() {

		// Only null shows the empty message; an empty non-null list takes the else branch and
		// shows zero rows with the totals. That branch dereferences totalPrice and subtotal, so
		// both must be set together with ListCart.
		if (ListCart == null) {
			notifyCartEmpty();	
		} else {
			
			// A new adapter is built over the current list object on each redraw, so rows always
			// reflect the latest reply.
			adapter = new Theme1CartListAdapter(mContext, ListCart);
			lv_products.setAdapter(adapter);
			
			tbl_pricetotal = (TableLayout) rootView
					.findViewById(Rconfig.id("ll_pricetotal"));
			// Old rows are cleared first so that repeated redraws replace the totals instead of
			// stacking a second copy under the first.
			tbl_pricetotal.removeAllViewsInLayout();
			
			createPriceTotal(tbl_pricetotal, totalPrice);
			tbl_pricetotal.setVisibility(View.VISIBLE);
			
			// Example: a subtotal of "NOT CHECKOUT Minimum order not reached" hides the button and
			// shows "Minimum order not reached" in a dialog; any subtotal without the marker shows
			// the button.
			if(subtotal.contains("NOT CHECKOUT")){
				bt_checkout.setVisibility(View.GONE);		
				showMessage(subtotal.replace("NOT CHECKOUT", "").trim());
			}else{
				bt_checkout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Plain message dialog with a single button; the button's label comes from the "ok_text"
	 * string resource run through Config.getText, and its null listener means a tap only dismisses
	 * the dialog.
	 */
	private void showMessage(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		Resources res = MainActivity.mcontext
				.getResources();
		builder.setMessage(message);
		builder.setNegativeButton(
				Config.getText(res.getString(Rconfig.string("ok_text"))),
				null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	

	/**
	 * Notify that your cart don't have any product
	 */
	private void notifyCartEmpty() {

		((LinearLayout) rootView).removeAllViewsInLayout();
		// The root's children (list, totals and checkout button) have just been removed, so this
		// text becomes the only content until the view is inflated again.
		TextView tv_notify = new TextView(mContext);
		tv_notify.setText(Config.getText("Your shopping cart is empty"));
		tv_notify.setTypeface(null, Typeface.BOLD);
		// Tablets get 24sp text and phones 20sp.
		if (MainActivity.isTablet) {

			tv_notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		}
		else{
			tv_notify.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		// The text fills the whole root and is centered by its own gravity, which places the
		// message in the middle of the screen.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_notify.setGravity(Gravity.CENTER);
		tv_notify.setLayoutParams(params);
		((LinearLayout) rootView).addView(tv_notify);
	}

	/**
	 * Create total price view
	 * 
	 * @param ll_pricetotal
	 * @param totalPrice
	 */
	private void createPriceTotal(TableLayout ll_pricetotal,
			TotalPrice totalPrice) {
		
		// Rows are appended in a fixed order: subtotal, discount, shipping, then tax and grand
		// total. Each helper adds rows only for non-empty values and calls equals on every getter,
		// so TotalPrice must supply non-null strings, with "" meaning absent.
		createPriceSubtotal(ll_pricetotal, totalPrice);
		
		createPriceDiscount(ll_pricetotal, totalPrice);
		
		createPriceShippingHand(ll_pricetotal, totalPrice);
		
		createPriceGrandTotal(ll_pricetotal, totalPrice);
		
	}
	
	private void createPriceGrandTotal(TableLayout ll_pricetotal,
			TotalPrice totalPrice) {
		
		// A single grand total wins: it shows an optional Tax row and then a bold Grand Total row.
		// Only when it is empty are the excl/incl variants used.
		if(!totalPrice.getGrand_total().equals("")){
			
			if (!totalPrice.getTax().equals("")) {
				TableRow tablerow2 = new TableRow(mContext);
				ll_pricetotal.addView(tablerow2);
				TextView title2 = new TextView(mContext);
				title2.setGravity(Gravity.RIGHT);
				// Each label ends with a colon and spaces to separate it from the price in the
				// next column.
				String title_text2 = Config.getText("Tax") + ":   ";
				title2.setText(Html.fromHtml(title_text2));
				title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow2.addView(title2);
				TextView price2 = new TextView(mContext);
				price2.setTextColor(Config.getColorPrice());
				price2.setGravity(Gravity.RIGHT);
				// Config.getPrice formats the raw server value, and the result is parsed as HTML,
				// so any markup it holds is rendered rather than shown as text.
				String price_text2 = Config.getPrice(totalPrice.getTax());
				price2.setText(Html.fromHtml(price_text2));
				price2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow2.addView(price2);
			}
			
			// Bold row so the grand total stands out from the rows above it.
			TableRow tablerow = new TableRow(mContext);
			ll_pricetotal.addView(tablerow);
			TextView title = new TextView(mContext);
			title.setGravity(Gravity.RIGHT);
			title.setTypeface(null, Typeface.BOLD);
			String title_text = Config.getText("Grand Total") + ":   ";
			title.setText(Html.fromHtml(title_text));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(title);
			TextView price = new TextView(mContext);
			price.setTextColor(Config.getColorPrice());
			price.setGravity(Gravity.RIGHT);
			price.setTypeface(null, Typeface.BOLD);
			price.setTextColor(Config.getColorPrice());
			String price_text = Config.getPrice(totalPrice.getGrand_total());
			price.setText(Html.fromHtml(price_text));
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(price);	
		} else {
			
			// Example: grand_total "", excl "90", tax "10", incl "100" gives three rows in the
			// order excl-tax total, tax, incl-tax total; if both variants are empty, no tax or
			// total rows are added at all.
			if(!totalPrice.getGrand_total_excl_tax().equals("") || 
				!totalPrice.getGrand_total_incl_tax().equals("")){
				
				if (!totalPrice.getGrand_total_excl_tax().equals("")) {
					TableRow tablerow = new TableRow(mContext);
					ll_pricetotal.addView(tablerow);
					TextView title = new TextView(mContext);
					title.setGravity(Gravity.RIGHT);
					title.setTypeface(null, Typeface.BOLD);
					String title_text = Config.getText("Grand Total") + " (" + Config.getText("Excl. Tax") + "):   ";
					title.setText(Html.fromHtml(title_text));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow.addView(title);
					TextView price = new TextView(mContext);
					price.setTextColor(Config.getColorPrice());
					price.setTextColor(Config.getColorPrice());
					price.setGravity(Gravity.RIGHT);
					price.setTypeface(null, Typeface.BOLD);
					String price_text = Config.getPrice(totalPrice.getGrand_total_excl_tax());
					price.setText(Html.fromHtml(price_text));
					price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow.addView(price);
				}
				
				// In this branch the tax row sits between the two grand totals, unlike the
				// single-total branch, where it comes first.
				if (!totalPrice.getTax().equals("")) {
					TableRow tablerow2 = new TableRow(mContext);
					ll_pricetotal.addView(tablerow2);
					TextView title2 = new TextView(mContext);
					title2.setGravity(Gravity.RIGHT);
					String title_text2 = Config.getText("Tax") + ":   ";
					title2.setText(Html.fromHtml(title_text2));
					title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow2.addView(title2);
					TextView price2 = new TextView(mContext);
					price2.setTextColor(Config.getColorPrice());
					price2.setGravity(Gravity.RIGHT);
					String price_text2 = Config.getPrice(totalPrice.getTax());
					price2.setText(Html.fromHtml(price_text2));
					price2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow2.addView(price2);
				}
				
				if (!totalPrice.getGrand_total_incl_tax().equals("")) {
					TableRow tablerow = new TableRow(mContext);
					ll_pricetotal.addView(tablerow);
					TextView title = new TextView(mContext);
					title.setGravity(Gravity.RIGHT);
					title.setTypeface(null, Typeface.BOLD);
					String title_text = Config.getText("Grand Total") + " (" + Config.getText("Incl. Tax") + "):   ";
					title.setText(Html.fromHtml(title_text));
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow.addView(title);
					TextView price = new TextView(mContext);
					price.setTextColor(Config.getColorPrice());
					price.setTextColor(Config.getColorPrice());
					price.setGravity(Gravity.RIGHT);
					price.setTypeface(null, Typeface.BOLD);
					String price_text = Config.getPrice(totalPrice.getGrand_total_incl_tax());
					price.setText(Html.fromHtml(price_text));
					price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					tablerow.addView(price);
				}
			}
		}
	}
	
	private void createPriceShippingHand(TableLayout ll_pricetotal,
			TotalPrice totalPrice) {
		
		// As with the grand total, a single shipping value takes priority, and the excl/incl pair
		// is only consulted when it is empty.
		if (!totalPrice.getShipping_handling().equals("")) {
			
			TableRow tablerow = new TableRow(mContext);
			ll_pricetotal.addView(tablerow);
			TextView title = new TextView(mContext);
			title.setGravity(Gravity.RIGHT);
			String title_text = Config.getText("Shipping & Handling") + ":   ";
			title.setText(Html.fromHtml(title_text));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(title);
			TextView price = new TextView(mContext);
			price.setTextColor(Config.getColorPrice());
			price.setTextColor(Config.getColorPrice());
			price.setGravity(Gravity.RIGHT);
			String price_text = Config.getPrice(totalPrice.getShipping_handling());
			price.setText(Html.fromHtml(price_text));
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(price);
			
		} else {
			
			// Either variant alone is enough to show its own row; for example, with only incl "5"
			// set, a single "(Incl. Tax)" row appears.
			if(!totalPrice.getShipping_handling_excl_tax().equals("") || 
					!totalPrice.getShipping_handling_incl_tax().equals("")){
					
					if (!totalPrice.getShipping_handling_excl_tax().equals("")) {
						TableRow tablerow = new TableRow(mContext);
						ll_pricetotal.addView(tablerow);
						TextView title = new TextView(mContext);
						title.setGravity(Gravity.RIGHT);
						String title_text = Config.getText("Shipping & Handling") + " (" + Config.getText("Excl. Tax") + "):   ";
						title.setText(Html.fromHtml(title_text));
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						tablerow.addView(title);
						TextView price = new TextView(mContext);
						price.setTextColor(Config.getColorPrice());
						price.setGravity(Gravity.RIGHT);
						String price_text =Config.getPrice(totalPrice.getShipping_handling_excl_tax());
						price.setText(Html.fromHtml(price_text));
						price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						tablerow.addView(price);
					}
					
					if (!totalPrice.getShipping_handling_incl_tax().equals("")) {
						TableRow tablerow = new TableRow(mContext);
						ll_pricetotal.addView(tablerow);
						TextView title = new TextView(mContext);
						title.setGravity(Gravity.RIGHT);
						String title_text = Config.getText("Shipping & Handling") + " (" + Config.getText("Incl. Tax") + "):   ";
						title.setText(Html.fromHtml(title_text));
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						tablerow.addView(title);
						TextView price = new TextView(mContext);
						price.setTextColor(Config.getColorPrice());
						price.setGravity(Gravity.RIGHT);
						String price_text = Config.getPrice(totalPrice.getShipping_handling_incl_tax());
						price.setText(Html.fromHtml(price_text));
						price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						tablerow.addView(price);
					}
				}			
		}
	}
	
	private void createPriceDiscount(TableLayout ll_pricetotal,
			TotalPrice totalPrice) {
		
		// An empty discount adds no row.
		if (!totalPrice.getDiscount().equals("")) {
			TableRow tablerow = new TableRow(mContext);
			ll_pricetotal.addView(tablerow);
			TextView title = new TextView(mContext);
			title.setGravity(Gravity.RIGHT);
			String title_text = Config.getText("Discount") +":   ";
			title.setText(Html.fromHtml(title_text));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(title);
			TextView price = new TextView(mContext);
			price.setTextColor(Config.getColorPrice());
			price.setGravity(Gravity.RIGHT);
			// The minus sign goes in front of the formatted amount, so a discount value of "5"
			// displays as "-" followed by getPrice("5").
			String price_text = "-" + Config.getPrice(totalPrice.getDiscount());
			price.setText(Html.fromHtml(price_text));
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tablerow.addView(price);
		}
	}
	
	private void createPriceSubtotal(TableLayout ll_pricetotal,
			TotalPrice totalPrice) {
		
		// Unlike shipping and grand total, the excl/incl pair takes priority here, and the plain
		// subtotal is used only when both of them are empty.
		if (!totalPrice.getSubtotal_excl_tax().equals("") || 
			!totalPrice.getSubtotal_incl_tax().equals("")) {
			
			if(!totalPrice.getSubtotal_excl_tax().equals("")){
				TableRow tablerow = new TableRow(mContext);
				ll_pricetotal.addView(tablerow);
				TextView title = new TextView(mContext);
				title.setGravity(Gravity.RIGHT);
				String title_text = Config.getText("Subtotal") + " (" + Config.getText("Excl. Tax") +"):   ";
				title.setText(Html.fromHtml(title_text));
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(title);
				TextView price = new TextView(mContext);
				price.setTextColor(Config.getColorPrice());
				price.setGravity(Gravity.RIGHT);
				String price_text = Config.getPrice(totalPrice.getSubtotal_excl_tax());
				price.setText(Html.fromHtml(price_text));
				price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(price);
			}
			if(!totalPrice.getSubtotal_incl_tax().equals("")){
				TableRow tablerow = new TableRow(mContext);
				ll_pricetotal.addView(tablerow);
				TextView title = new TextView(mContext);
				title.setGravity(Gravity.RIGHT);
				String title_text = Config.getText("Subtotal") + " (" + Config.getText("Incl. Tax") + "):   ";
				title.setText(Html.fromHtml(title_text));
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(title);
				TextView price = new TextView(mContext);
				price.setTextColor(Config.getColorPrice());
				price.setGravity(Gravity.RIGHT);
				String price_text = Config.getPrice(totalPrice.getSubtotal_incl_tax());
				price.setText(Html.fromHtml(price_text));
				price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(price);
			}
			
		} else {
			
			// The plain subtotal is shown only when both tax variants are empty; if it is empty
			// too, no subtotal row is added.
			if (!totalPrice.getSubtotal().equals("")) {
				TableRow tablerow = new TableRow(mContext);
				ll_pricetotal.addView(tablerow);
				TextView title = new TextView(mContext);
				title.setGravity(Gravity.RIGHT);
				String title_text = Config.getText("Subtotal") + ":   ";
				title.setText(Html.fromHtml(title_text));
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(title);
				TextView price = new TextView(mContext);
				price.setTextColor(Config.getColorPrice());
				price.setGravity(Gravity.RIGHT);
				String price_text = Config.getPrice(totalPrice.getSubtotal());
				price.setText(Html.fromHtml(price_text));
				price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tablerow.addView(price);
			}
		}
	}

	private void updates() {
		
		// Walks the list's child rows and copies each typed quantity into the matching ListCart
		// item by index, then sends the whole list to the server.
		int size = lv_products.getChildCount();
		for(int i = 0; i < size; i++){
			RelativeLayout rlt_item = (RelativeLayout)lv_products.getChildAt(i);
			EditText edt_quantity = (EditText)rlt_item.findViewById(Rconfig.id("tv_quantity"));
			String strQty = edt_quantity.getText().toString().trim();
			// One empty quantity box cancels the whole update with a toast before any item is
			// changed or any request is sent.
			if(strQty == null || strQty.isEmpty()){
				Toast.makeText(mContext, "A quantity field is not entered data.", Toast.LENGTH_LONG).show();
				return;
			}
			// Text that is not all digits, such as "2a" or "-1", leaves that item's quantity
			// unchanged; a digit string too large for an int makes parseInt throw.
			if(TextUtils.isDigitsOnly(strQty)){
				int qty = Integer.parseInt(strQty);
				Log.w("Quantity: ", "" + qty);
				ListCart.get(i).setQty(qty);
			}
		}
		// Callback for the update: a successful reply replaces the list, totals and subtotal, sets
		// the action bar badge to the product count (hidden at 0), then redraws. A failure shows a
		// warning whose button only dismisses it.
		Delegate delegate = new Delegate() {
			
			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				if (isSuccess && response != null) {
					
					ResponseCart cartRES = (ResponseCart) response;
					ListCart = cartRES.getCarts();
					totalPrice = cartRES.getPrice();
					subtotal = cartRES.getSubtotal();
					int total = cartRES.getTotalProduct();

					TextView cartQty = (TextView) MainActivity.mActionBarView
							.findViewById(Rconfig.id("cartqty"));

					// For example, a total of 3 shows "3" on the badge, while 0 hides the badge
					// instead of showing a zero.
					if (total == 0) {

						cartQty.setVisibility(View.GONE);

					} else {

						cartQty.setVisibility(View.VISIBLE);
						cartQty.setText("" + total);
					}

					setDataView();
				}
				if (!isSuccess && response != null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		};
		RequestEditCart RQ_edit_cart = new RequestEditCart(delegate, mContext);
		// Sends every item, including those whose quantity did not change.
		RQ_edit_cart.setCart(ListCart);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			RQ_edit_cart.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					null);
		} else {
			RQ_edit_cart.execute();
		}
	}

	private void clearAll() {
		
		// A quantity of zero on every item is what the edit request sends to empty the cart.
		for(int i = 0; i < ListCart.size(); i++){
			ListCart.get(i).setQty(0);
		}
		Delegate delegate = new Delegate() {
			
			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				if (isSuccess && response != null) {
					
					ResponseCart cartRES = (ResponseCart) response;
					ListCart = cartRES.getCarts();
					totalPrice = cartRES.getPrice();
					subtotal = cartRES.getSubtotal();
					int total = cartRES.getTotalProduct();

					TextView cartQty = (TextView) MainActivity.mActionBarView
							.findViewById(Rconfig.id("cartqty"));

					if (total == 0) {

						cartQty.setVisibility(View.GONE);

					} else {

						cartQty.setVisibility(View.VISIBLE);
						cartQty.setText("" + total);
					}

					setDataView();
				}
				if (!isSuccess && response != null) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		};
		RequestEditCart RQ_edit_cart = new RequestEditCart(delegate, mContext);
		// The request holds the list object, so setting the field to null afterwards does not
		// change what is sent.
		RQ_edit_cart.setCart(ListCart);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			RQ_edit_cart.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					null);
		} else {
			RQ_edit_cart.execute();
		}
		// Shows the empty-cart message at once, without waiting for the server; when the reply
		// arrives, its callback stores the server's list and redraws again.
		ListCart = null;
		setDataView();
	}
	
	/**
	 * Builds one row per Cart in the list it was given. That list is the same object as ListCart
	 * when the adapter was created, so removing a row here also shrinks ListCart.
	 */
	public class Theme1CartListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<Cart> mCarts;
		private Context mContext;

		public Theme1CartListAdapter(Context context, ArrayList<Cart> carts) {
			
			super();
			mInflater = LayoutInflater.from(context);
			mCarts = carts;
			mContext = context;
		}

		@Override
		public int getCount() {

			// Row count follows the list size. getItem and getItemId return fixed values, so the
			// position is the only link between a row and its Cart.
			return mCarts.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView, so each row is
			// rebuilt from the Cart data.
			View view = mInflater.inflate(Rconfig.layout(
					"theme1_item_cart"), parent, false);

			ImageView img_avartar = (ImageView) view.findViewById(Rconfig
					.id("item_cart_image"));
			TextView tv_name = (TextView) view.findViewById(Rconfig.id("tv_name"));
			ImageView img_delete = (ImageView) view.findViewById(Rconfig.id("img_delete"));
			Drawable drawable = mContext.getResources().getDrawable(Rconfig.drawable("theme1_icon_delete"));
			// The delete icon is tinted gray, unlike the header icons, which use the main color.
			drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
			img_delete.setImageDrawable(drawable);
			TextView tv_price1 = (TextView) view.findViewById(Rconfig.id("tv_price1"));
			TextView tv_price2 = (TextView) view.findViewById(Rconfig.id("tv_price2"));
			
			LinearLayout tr_option1 = (LinearLayout) view.findViewById(Rconfig.id("tr_option1"));
			TextView lbl_option1 = (TextView) view.findViewById(Rconfig.id("lbl_option1"));
			TextView tv_option1 = (TextView) view.findViewById(Rconfig.id("tv_option1"));
			
			LinearLayout tr_option2 = (LinearLayout) view.findViewById(Rconfig.id("tr_option2"));
			TextView lbl_option2 = (TextView) view.findViewById(Rconfig.id("lbl_option2"));
			TextView tv_option2 = (TextView) view.findViewById(Rconfig.id("tv_option2"));
			
			TextView lbl_quantity = (TextView) view.findViewById(Rconfig.id("lbl_quantity"));
			EditText tv_quantity = (EditText) view.findViewById(Rconfig.id("tv_quantity"));
			TextView tv_stock = (TextView) view.findViewById(Rconfig.id("tv_stock"));
			
			final Cart cart = mCarts.get(pos);
			
			String urlImage = cart.getProduct_image();
			// With no image URL, the image view keeps whatever the layout gives it; otherwise the
			// loader shows a placeholder until the image arrives.
			if (urlImage != null) {
				imageLoader.displayImage(urlImage,
						img_avartar, options);
			}
			
			String name = cart.getProduct_name();
			if (!(name == null)) {
				tv_name.setText(name);
			}
			
			img_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delete(cart, pos);
				}
			});
			
			// No options hides both option lines, one option shows only the first line, and two or
			// more show the first two lines; any option beyond the second is not shown.
			ArrayList<Option> options = cart.getOptions();
			if(options != null && options.size() > 0){
				int size = options.size();
				if(size == 1){
					tr_option1.setVisibility(View.VISIBLE);
					tr_option2.setVisibility(View.GONE);
					
					lbl_option1.setText(options.get(0).getOption_title());
					tv_option1.setText(options.get(0).getOption_value());					
					
				} else if(size >= 2){
					tr_option1.setVisibility(View.VISIBLE);
					tr_option2.setVisibility(View.VISIBLE);
					
					lbl_option1.setText(options.get(0).getOption_title());
					tv_option1.setText(options.get(0).getOption_value());
					
					lbl_option2.setText(options.get(1).getOption_title());
					tv_option2.setText(options.get(1).getOption_value());
				}
			} else {
				tr_option1.setVisibility(View.GONE);
				tr_option2.setVisibility(View.GONE);
			}
			
			// The float price is turned into text before formatting, so 10f becomes "10.0" and
			// 12.5f becomes "12.5" before getPrice is applied.
			tv_price1.setText(Config.getPrice(Float
					.toString(cart.getProduct_price())));
			tv_price1.setTextColor(Config.getColorPrice());
			tv_price2.setVisibility(View.GONE);
			
			lbl_quantity.setText(Config.getText("Quantity"));
			// updates() later reads this box back by row index to get the new quantity.
			tv_quantity.setText(String.valueOf(cart.getQty()));
			
			String stock = cart.getStock();
			if (stock != null) {
				tv_stock.setText(stock);
			}

			// Both this cast and the one in updates() require the row layout's root element to be
			// a RelativeLayout.
			RelativeLayout rlt_item = (RelativeLayout) view;
			rlt_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String idProduct = String.valueOf(cart.getProduct_id()); 
					viewDetailProduct(idProduct);
				}
			});
			
			return view;
		}

		/**
		 * Sets the item's quantity to zero on the shared Cart object, sends only that item, and
		 * removes its row right away without waiting for the reply.
		 */
		private void delete(Cart cart, final int pos) {
			
			Cart tmpCart = cart;
			tmpCart.setQty(0);
			
			ArrayList<Cart> carts = new ArrayList<>();
			carts.add(tmpCart);
			
			// On success, it replaces the list and totals and updates the badge; at a count of 0
			// it switches to the empty message, and it rebuilds the totals table. The subtotal
			// field and checkout button are left as they were. A failure shows a warning that can
			// only be dismissed.
			Delegate delegate = new Delegate() {
				
				@Override
				public void success(CoreResponse response, boolean isSuccess) {
					if (isSuccess && response != null) {
						
						ResponseCart cartRES = (ResponseCart) response;
						ListCart = cartRES.getCarts();
						totalPrice = cartRES.getPrice();
						int total = cartRES.getTotalProduct();

						TextView cartQty = (TextView) MainActivity.mActionBarView
								.findViewById(Rconfig.id("cartqty"));

						if (total == 0) {

							cartQty.setVisibility(View.GONE);
							notifyCartEmpty();
							
						} else {

							cartQty.setVisibility(View.VISIBLE);
							cartQty.setText("" + total);
						}
						
						// Only the totals table is rebuilt here, since the row was already removed
						// locally below.
						tbl_pricetotal.removeAllViewsInLayout();
						createPriceTotal(tbl_pricetotal, totalPrice);

					}
					if (!isSuccess && response != null) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(Constants.WARNING);
						builder.setMessage(response.getMessage())
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int id) {

											}
										});
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			};
			RequestEditCart RQ_edit_cart = new RequestEditCart(delegate, mContext);
			RQ_edit_cart.setCart(carts);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				RQ_edit_cart.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						null);
			} else {
				RQ_edit_cart.execute();
			}
			
			// Removing by position keeps mCarts, and so ListCart, in the same order as the
			// remaining rows, which updates() relies on when it pairs rows with items.
			mCarts.remove(pos);
			notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Opens the product's detail screen, using the tablet version when MainActivity.isTablet is
	 * true.
	 */
	private void viewDetailProduct(String idProduct) {

		Fragment fragment = null;
		if(MainActivity.isTablet){
			fragment = Theme1TabletFragmentProductDetail.newInstance(idProduct);
		} else {
			fragment = Theme1FragmentProductDetail.newInstance(idProduct);
		}
		// The detail fragment replaces the container's content and is added to the back stack, so
		// Back returns here and onCreateView redraws from the stored fields without fetching.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()

				.replace(Rconfig.id("container"), fragment)
				.addToBackStack(null).commit();
	}

}
