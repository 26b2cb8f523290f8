/*
 * Builds a store home screen with a search box, a top banner slider, three featured category
 * tiles, an "all categories" tile and a bottom list of spot-product tiles. The first time a view
 * is created, onCreateView starts three background requests (banners, categories, spot products)
 * and an auto sign-in. Each request's delegate stores its list in a field and then builds its own
 * section into the current rootView. When the view is created again on the same instance,
 * check_request is already false, so the stored lists are rebuilt without new requests. Tile taps
 * replace the "container" view through the static frManager, which newInstance must set before any
 * tile is tapped.
 */
package com.obvofen.theme1.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.fragment.FragmentCategory;
import com.obvofen.helper.Utils;
import com.obvofen.model.banner.Banner;
import com.obvofen.theme1.common.BannerUpDown;
import com.obvofen.theme1.common.Common;
import com.obvofen.theme1.common.CustomScrollview;
import com.obvofen.theme1.controller.ControllerMenu;
import com.obvofen.theme1.controller.ControllerSignIn;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.OrderProduct;
import com.obvofen.theme1.entity.Theme1Category;
import com.obvofen.theme1.request.RequestGetHomeDataBanner;
import com.obvofen.theme1.request.RequestGetOrderCategories;
import com.obvofen.theme1.request.RequestGetOrderSpotProduct;
import com.obvofen.theme1.response.ResponseDataHomeBanner;
import com.obvofen.theme1.response.ResponseOrderCategories;
import com.obvofen.theme1.response.ResponseOrderSpotProduct;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The downloaded banners, categories and spot products live in fields, so they outlive a destroyed
 * view while this fragment instance stays on the back stack.
 */
public class Theme1FragmentHome extends FragmentAbstract implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Receives the spot-product adapter through its own setAdapter(activity, adapter) rather than
	 * through a plain ListView call.
	 */
	private CustomScrollview lv_CategoryBottom;
	/**
	 * Stays null until the spot-product request succeeds, and setBannerCategoryBottom does nothing
	 * while it is null.
	 */
	private ArrayList<OrderProduct> mOrderProducts;

	/**
	 * Hidden in onCreateView and shown only by the matching setCategoryNView once that category
	 * arrives.
	 */
	private TextView tv_viewmore1;
	private TextView tv_viewmore2;
	private TextView tv_viewmore3;
	private Button bt_Category1;
	private Button bt_Category2;
	private Button bt_Category3;
	private Button bt_AllCategory;
	private TextView tv_Category1;
	private TextView tv_Category2;
	private TextView tv_Category3;

	/**
	 * Stays null until the banner request succeeds; setBannerView ignores null, so a recreated
	 * view without data shows an empty slider.
	 */
	private ArrayList<Banner> mListBanner;
	/**
	 * Position matters: indexes 0 to 2 fill the featured tiles, index 3 supplies the images of the
	 * all-categories tile, and later entries are not shown.
	 */
	private ArrayList<Theme1Category> mCategories;

	private ImageLoader imageLoader = null;
	/**
	 * Shared by every image load in this fragment, including the adapter rows.
	 */
	private DisplayImageOptions options;
	private ImageLoaderConfiguration configuration;

	/**
	 * Static, so every instance shares whichever manager the most recent newInstance call stored,
	 * and all three navigation methods read it.
	 */
	public static FragmentManager frManager = null;

	/**
	 * Sets the tracked screen name and stores the given manager in the static field used for
	 * navigation.
	 */
	public static Theme1FragmentHome newInstance(FragmentManager fm) {
		Theme1FragmentHome fragment = new Theme1FragmentHome();
		fragment.setScreenName("Home Screen");
		frManager = fm;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the first onCreateView fires the requests; onCreate
		// does not run again while the instance is kept on the back stack, so the flag stays false
		// after the first view.
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The image loader is a process-wide singleton configured with library defaults for the
		// activity's base context.
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderConfiguration.createDefault(getActivity()
				.getBaseContext());
		imageLoader.init(configuration);
		// No placeholder is shown while loading, on empty URIs or on failure; images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 bytes of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(null)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater
				.inflate(
						Rconfig.layout(
								"theme1_fragment_home"),
						container, false);

		lv_CategoryBottom = (CustomScrollview) rootView.findViewById(Rconfig
				.id("lv_category_bottom"));
		tv_Category1 = (TextView) rootView.findViewById(Rconfig
				.id("tv_category1"));
		tv_Category2 = (TextView) rootView.findViewById(Rconfig
				.id("tv_category2"));
		tv_Category3 = (TextView) rootView.findViewById(Rconfig
				.id("tv_category3"));
		bt_Category1 = (Button) rootView.findViewById(Rconfig
				.id("bt_category1"));
		bt_Category2 = (Button) rootView.findViewById(Rconfig
				.id("bt_category2"));
		bt_Category3 = (Button) rootView.findViewById(Rconfig
				.id("bt_category3"));
		bt_AllCategory = (Button) rootView.findViewById(Rconfig
				.id("bt_all_category"));
		// The tile opens the category list however many categories the store has.
		bt_AllCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				viewAllCategory();
			}
		});
		
		TextView tv_view_all_category = (TextView) rootView.findViewById(Rconfig.id("tv_view_all_category"));
		// The localized label is upper-cased in code, so the translation text itself may use any
		// case.
		tv_view_all_category.setText(Config.getText("VIEW ALL CATEGORIES").toUpperCase());
		
		TextView tv_viewnow = (TextView) rootView.findViewById(Rconfig
				.id("tv_viewnow"));
		tv_viewnow.setText(Config.getText("View now"));
		tv_viewmore1 = (TextView) rootView.findViewById(Rconfig
				.id("tv_viewmore1"));
		tv_viewmore2 = (TextView) rootView.findViewById(Rconfig
				.id("tv_viewmore2"));
		tv_viewmore3 = (TextView) rootView.findViewById(Rconfig
				.id("tv_viewmore3"));
 
		// The sp unit makes these sizes follow the user's font-scale setting.
		tv_viewnow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_viewmore1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_viewmore2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_viewmore3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv_viewmore1.setText(Config.getText("View more")
				+ ">>");
		tv_viewmore2.setText(Config.getText("View more")
				+ ">>");
		tv_viewmore3.setText(Config.getText("View more")
				+ ">>");
		tv_viewmore1.setTextColor(Color.parseColor("#4E4E4E"));
		tv_viewmore2.setTextColor(Color.parseColor("#4E4E4E"));
		tv_viewmore3.setTextColor(Color.parseColor("#4E4E4E"));
		// These labels stay hidden for any tile whose category never arrives.
		tv_viewmore1.setVisibility(View.GONE);
		tv_viewmore2.setVisibility(View.GONE);
		tv_viewmore3.setVisibility(View.GONE);
		tv_Category1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_Category2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_Category3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// The placeholder remains when fewer categories arrive; for example, with two categories
		// tile 3 keeps "NO CATEGORY" at 20sp while tiles 1 and 2 switch to 16sp names.
		tv_Category1.setText(Config.getText("No category")
				.toUpperCase());
		tv_Category2.setText(Config.getText("No category")
				.toUpperCase());
		tv_Category3.setText(Config.getText("No category")
				.toUpperCase());

		// The search box is wired on both branches, because each new view has a fresh EditText.
		createSearch();
		// All three requests use the serial executor on API 11 and later, so they run one at a
		// time in the order banner, categories, spot products.
		if (check_request) {
			getBanner();
			getCategories();
			getOrderProduct();
			ControllerSignIn.autoSignIn(getActivity());
			// Cleared so that a later onCreateView on this instance takes the rebuild branch.
			check_request = false;
		} else {
			// If a request has not returned yet, its list is still null and that section keeps its
			// placeholders; the delegate builds it later into whatever rootView is current when it
			// returns.
			setBannerView(mListBanner);
			setCategoryView();
			setBannerCategoryBottom();
		}

		return rootView;
	}

	/**
	 * Tints the search icon gray and opens the search screen with the typed text when Enter or the
	 * Search key is pressed.
	 */
	private void createSearch() {
		ImageView img_ic_search = (ImageView) rootView
				.findViewById(Rconfig.id("img_ic_search"));
		Drawable drawable = getActivity().getResources().getDrawable(
				Rconfig.drawable("theme1_ic_search"));
		drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		img_ic_search.setImageDrawable(drawable);

		final EditText et_search = (EditText) rootView
				.findViewById(Rconfig.id("et_search"));
		et_search.setHint(Config.getText("Search"));
		et_search.setTextColor(Color.GRAY);
		final ControllerMenu controllerMenu = new ControllerMenu(
				getActivity());

		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is checked, so one key press, which produces a down and an up
				// event, opens the search screen once.
				if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					controllerMenu.showSearchScreen(et_search.getText()
							.toString());
					Utils.hideKeyboard(v);
					// Returning true consumes the key so the EditText does not also handle it;
					// every other key returns false and is handled normally.
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Requests at most 10 banners without a progress indicator, then shows them or shows a
	 * blocking error dialog.
	 */
	private void getBanner() {
		// get data
		Delegate deleage_banner = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				// A null response matches neither branch, so nothing is shown and the slider stays
				// empty.
				if ((isSuccess == true) && (response != null)) {
					ResponseDataHomeBanner bannerResponse = (ResponseDataHomeBanner) response;
					mListBanner = bannerResponse.getListBaner();
					setBannerView(mListBanner);
				}
				// The dialog cannot be cancelled, and its only button finishes the whole activity.
				if ((isSuccess == false) && (response != null)) {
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

		List<NameValuePair> banner_pair = new ArrayList<NameValuePair>();
		// The limit is sent as the string "10", encoded to JSON text by Common.endCodeJson and
		// then parsed back into an object.
		banner_pair.add(new BasicNameValuePair("limit", "10"));
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(Common.endCodeJson(banner_pair));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestGetHomeDataBanner request = new RequestGetHomeDataBanner(
				deleage_banner, getActivity(), jsonObj);
		request.setIsShowProgress(false);
		// executeOnExecutor exists only from API 11 (HONEYCOMB), so older devices fall back to
		// execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * For each banner, inflates a slide, starts the asynchronous image load, appends the slide to
	 * the flipper and registers the banner's URL with the banner controller's touch handling. A
	 * null or empty list adds nothing.
	 */
	private void setBannerView(ArrayList<Banner> listBanner) {
		if (listBanner != null) {
			int size = listBanner.size();
			final ViewFlipper mBannerFlipper = (ViewFlipper) rootView
					.findViewById(Rconfig.id("banner_slider2"));
			// One controller is shared by every slide of this flipper.
			com.obvofen.controller.banner.Banner c_banner = new com.obvofen.controller.banner.Banner(
					rootView, mBannerFlipper);

			for (int i = 0; i < size; i++) {
				Banner banner = listBanner.get(i);

				LayoutInflater vi = (LayoutInflater) rootView.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout bannerView = (LinearLayout) vi.inflate(
						Rconfig.layout("theme1_banner_top"),
						null, false);
				ImageView bannerImageView = (ImageView) bannerView
						.findViewById(Rconfig.id(
								"image_banner_top"));
				// displayImage returns at once; the image appears in the slide when the download
				// or cache lookup finishes.
				imageLoader.displayImage(banner.getImage(), bannerImageView,
						options);
				String url = banner.getUrl();

				mBannerFlipper.addView(bannerView);
				c_banner.onTouchEvent(url, bannerView);
			}
		}
	}

	private void getCategories() {
		// Same success and failure handling as the banner request, but no request body is sent and
		// the progress display is left at the request's default.
		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				// As for the spot products, nothing is built once the fragment has left its
				// activity.
				if (getActivity() == null) {
					return;
				}
				if ((isSuccess == true) && (response != null)) {
					ResponseOrderCategories categoryResponse = (ResponseOrderCategories) response;
					mCategories = categoryResponse.getCategories();
					setCategoryView();
				}
				if ((isSuccess == false) && (response != null)) {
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
		RequestGetOrderCategories request = new RequestGetOrderCategories(
				delegate, getActivity());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * Maps the first four categories to tiles by position; size falls back to 0 for a null list,
	 * so nothing is built. For example, five categories fill tiles 1 to 3 from indexes 0 to 2 and
	 * the all-categories tile from index 3, and index 4 is not shown.
	 */
	private void setCategoryView() {
		int size = 0;
		if (mCategories != null) {
			size = mCategories.size();
		}
		// Category Referenced feature 1
		if (size >= 1) {
			final Theme1Category category1 = mCategories.get(0);
			setCategory1View(category1);
		}
		// Category Referenced feature 2
		if (size >= 2) {
			final Theme1Category category2 = mCategories.get(1);
			setCategory2View(category2);
		}
		// Category Referenced feature 3
		if (size >= 3) {
			final Theme1Category category3 = mCategories.get(2);
			setCategory3View(category3);
		}
		// Category Referenced feature all
		if (size >= 4) {
			final Theme1Category category4 = mCategories.get(3);
			setAllCategoryView(category4);
		}
	}

	/**
	 * Shows the category name in upper case at 16sp in black, fills the tile's flipper and makes
	 * the button open this category. Zero or one image URL gives a single static image; two or
	 * more give one inflated slide per URL, all managed by a BannerUpDown.
	 */
	private void setCategory1View(final Theme1Category category) {
		if (category != null) {
			tv_viewmore1.setVisibility(View.VISIBLE);
			String name = category.getCategoryName();
			if (name != null) {
				name = name.toUpperCase();
				tv_Category1.setText(name);
				tv_Category1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv_Category1.setTextColor(Color.parseColor("#000000"));
			}

			ArrayList<String> urlImages = category.getUrlImages();
			// A list of exactly one URL also takes this branch, so a single image is shown without
			// a BannerUpDown.
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				// set only image
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category1"));
				ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				// The default logo is used when there is no URL or when the first entry is null;
				// otherwise the first URL is loaded.
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					imageView.setImageResource(Rconfig
							.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), imageView,
							options);
				}
				viewFlipper.addView(imageView);
			} else {
				final ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category1"));
				// Each tile passes its own value here: 4500 for tile 1, 4700 for tile 2, 4900 for
				// tile 3 and 5000 for the all-categories tile.
				BannerUpDown banner = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4500);
				for (int i = 0; i < urlImages.size(); i++) {
					String url = urlImages.get(i);

					LayoutInflater vi = (LayoutInflater) rootView.getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout bannerView = (LinearLayout) vi.inflate(
							Rconfig.layout(
									"theme1_banner_category"), null, false);
					ImageView imageView = (ImageView) bannerView
							.findViewById(Rconfig.id(
									"image_banner_category"));
					imageLoader.displayImage(url, imageView, options);

					viewFlipper.addView(bannerView);
					banner.onTouchEvent(url, bannerView);
				}
			}

			// The listener is attached only once a category exists; before that, this code sets no
			// listener on the button.
			bt_Category1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewCategory(category);
				}
			});
		}
	}

	/**
	 * Works like setCategory1View, but uses tile 2's views, the vfp_category2 flipper and 4700 for
	 * the BannerUpDown.
	 */
	private void setCategory2View(final Theme1Category category) {
		if (category != null) {
			tv_viewmore2.setVisibility(View.VISIBLE);
			String name = category.getCategoryName();
			if (name != null) {
				name = name.toUpperCase();
				tv_Category2.setText(name);
				// The one-argument setTextSize uses sp, so this gives the same 16sp as tile 1.
				tv_Category2.setTextSize(16);
				tv_Category2.setTextColor(Color.parseColor("#000000"));
			}

			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				// set only image
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category2"));
				ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					imageView.setImageResource(Rconfig
							.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), imageView,
							options);
				}
				viewFlipper.addView(imageView);
			} else {
				final ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category2"));
				BannerUpDown banner = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4700);
				for (int i = 0; i < urlImages.size(); i++) {
					String url = urlImages.get(i);

					LayoutInflater vi = (LayoutInflater) rootView.getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout bannerView = (LinearLayout) vi.inflate(
							Rconfig.layout(
									"theme1_banner_category"), null, false);
					ImageView imageView = (ImageView) bannerView
							.findViewById(Rconfig.id(
									"image_banner_category"));
					imageLoader.displayImage(url, imageView, options);

					viewFlipper.addView(bannerView);
					banner.onTouchEvent(url, bannerView);
				}
			}

			bt_Category2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewCategory(category);
				}
			});
		}
	}

	/**
	 * Works like setCategory1View, but uses tile 3's views, the vfp_category3 flipper and 4900 for
	 * the BannerUpDown.
	 */
	private void setCategory3View(final Theme1Category category) {
		if (category != null) {
			tv_viewmore3.setVisibility(View.VISIBLE);
			String name = category.getCategoryName();
			if (name != null) {
				name = name.toUpperCase();
				tv_Category3.setText(name);
				tv_Category3.setTextSize(16);
				tv_Category3.setTextColor(Color.parseColor("#000000"));
			}

			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				// set only image
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category3"));
				ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					imageView.setImageResource(Rconfig
							.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), imageView,
							options);
				}
				viewFlipper.addView(imageView);
			} else {
				final ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_category3"));
				BannerUpDown banner = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4900);
				for (int i = 0; i < urlImages.size(); i++) {
					String url = urlImages.get(i);

					LayoutInflater vi = (LayoutInflater) rootView.getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout bannerView = (LinearLayout) vi.inflate(
							Rconfig.layout(
									"theme1_banner_category"), null, false);
					ImageView imageView = (ImageView) bannerView
							.findViewById(Rconfig.id(
									"image_banner_category"));
					imageLoader.displayImage(url, imageView, options);

					viewFlipper.addView(bannerView);
					banner.onTouchEvent(url, bannerView);
				}
			}

			bt_Category3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewCategory(category);
				}
			});
		}
	}

	/**
	 * Unlike the three featured tiles, this tile sets no name text, and its button (set in
	 * onCreateView) opens the full category list rather than this category.
	 */
	private void setAllCategoryView(Theme1Category category) {
		if (category != null) {
			// Images follow the same rule as the featured tiles (one static image for zero or one
			// URL, otherwise one slide per URL), with 5000 passed to BannerUpDown.
			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				// set only image
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_allcategory"));
				ImageView imageView = new ImageView(getActivity());
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					imageView.setImageResource(Rconfig
							.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), imageView,
							options);
				}
				viewFlipper.addView(imageView);
			} else {
				final ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id(
								"vfp_allcategory"));
				BannerUpDown banner = new BannerUpDown(rootView.getContext(),
						viewFlipper, 5000);
				for (int i = 0; i < urlImages.size(); i++) {
					String url = urlImages.get(i);

					LayoutInflater vi = (LayoutInflater) rootView.getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout bannerView = (LinearLayout) vi.inflate(
							Rconfig.layout(
									"theme1_banner_category"), null, false);
					ImageView imageView = (ImageView) bannerView
							.findViewById(Rconfig.id(
									"image_banner_category"));
					imageLoader.displayImage(url, imageView, options);

					viewFlipper.addView(bannerView);
					banner.onTouchEvent(url, bannerView);
				}
			}
		}
	}

	/**
	 * Opens a product list in category mode for the given category. addToBackStack lets Back
	 * return to this fragment instance, which then takes the rebuild branch of onCreateView.
	 */
	private void viewCategory(Theme1Category category) {
		Theme1FragmentProductList fragment = new Theme1FragmentProductList();
		fragment.setType(Theme1FragmentProductList.A_CATEGORY_TYPE);
		fragment.setCategory(category);
		frManager
				.beginTransaction()
				.replace(
						Rconfig.id("container"),
						fragment)
				.addToBackStack(null).commit();
	}
	
	/**
	 * Opens the full category list, passing -1 and the localized "all categories" title, and puts
	 * it on the back stack like the category tiles.
	 */
	private void viewAllCategory() {
		FragmentCategory fr_Category = FragmentCategory.newInstance(
				frManager, -1,
				Config.getText("all categories"));
		frManager
				.beginTransaction()
				.replace(
						Rconfig.id("container"),
						fr_Category).addToBackStack(null).commit();
	}

	/**
	 * Fetches the spot products without a progress indicator, and on success stores them and
	 * builds the bottom list.
	 */
	private void getOrderProduct() {
		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				if ((isSuccess == true) && (response != null)) {
					ResponseOrderSpotProduct productResponse = (ResponseOrderSpotProduct) response;
					mOrderProducts = productResponse.getOrderProducts();
					setBannerCategoryBottom();
				}
				if ((isSuccess == false) && (response != null)) {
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
		RequestGetOrderSpotProduct request = new RequestGetOrderSpotProduct(
				delegate, getActivity());
		request.setIsShowProgress(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * Needs both a stored list and an attached activity; getActivity returns null once the
	 * fragment is detached, for example when the response arrives after the user has left.
	 */
	private void setBannerCategoryBottom() {
		if (mOrderProducts != null) {
			if (getActivity() != null) {
				CategoryCustomAdapter adapter = new CategoryCustomAdapter(
						getActivity(), mOrderProducts);
				lv_CategoryBottom.setAdapter(getActivity(), adapter);
			}
		}
	}

	/**
	 * Opens a product list in spot-product mode through newInstance(frManager), whereas
	 * viewCategory uses the plain constructor.
	 */
	private void viewOrderProduct(OrderProduct product) {
		Theme1FragmentProductList fragment = Theme1FragmentProductList
				.newInstance(frManager);
		fragment.setType(Theme1FragmentProductList.ORDER_PRODUCT_TYPE);
		fragment.setOrderProduct(product);
		frManager
				.beginTransaction()
				.replace(
						Rconfig.id("container"),
						fragment).addToBackStack(null).commit();
	}

	/**
	 * Builds one tile per spot product: a flipper of its images, a dark title overlay on top, and
	 * a click that opens that product list.
	 */
	private class CategoryCustomAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * This is the same list object the outer fragment passed in, referenced here under a
		 * shadowing name.
		 */
		private ArrayList<OrderProduct> mOrderProducts;

		public CategoryCustomAdapter(Context activity,
				ArrayList<OrderProduct> products) {
			mContext = activity;
			mOrderProducts = products;
			mInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			// The list is non-null here, because setBannerCategoryBottom creates the adapter only
			// for a non-null list.
			return mOrderProducts.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row gets its own flipper and title
			// overlay.
			View rowView = mInflater.inflate(Rconfig
					.layout("theme1_layout_item_category_bottom"), null);
			final OrderProduct product = mOrderProducts.get(pos);
			RelativeLayout rlt_animate = (RelativeLayout) rowView
					.findViewById(Rconfig.id("rlt_animate"));
			
			ArrayList<String> urlImages = product.getUrlImage();
			ViewFlipper viewflipper = new ViewFlipper(rlt_animate.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			viewflipper.setLayoutParams(params);
			// For a null or empty URL list the flipper stays empty, and only the title overlay is
			// drawn.
			if (urlImages != null && urlImages.size() > 0) {
				if (urlImages.size() == 1) {
					String url = urlImages.get(0);
					ImageView imageview = new ImageView(
							viewflipper.getContext());
					imageLoader.displayImage(url, imageview, options);
					viewflipper.addView(imageview);
				} else {
					viewflipper.setInAnimation(mContext, Rconfig
							.getId("in_from_down", "anim"));
					viewflipper.setOutAnimation(mContext, Rconfig
							.getId("out_to_up", "anim"));
					// The interval grows by 150 ms per position: row 0 flips every 5000 ms and row
					// 2 every 5300 ms, so neighbouring rows change at different moments.
					viewflipper.setFlipInterval(5000 + pos * 150);
					// Flipping may start before any child is added; the flipper cycles through the
					// images once they are appended below.
					viewflipper.startFlipping();

					for (int i = 0; i < urlImages.size(); i++) {
						String url = urlImages.get(i);
						ImageView imageview = new ImageView(
								viewflipper.getContext());
						imageLoader.displayImage(url, imageview, options);
						viewflipper.addView(imageview);
					}
				}
			}
			LinearLayout ll_title = new LinearLayout(rlt_animate.getContext());
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so this 30 px bottom margin is not scaled by density.
			params2.setMargins(0, 0, 0, 30);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			ll_title.setLayoutParams(params2);

			// Converts dp to pixels, with +0.5f rounding to the nearest pixel; for example, at a
			// scale of 1.5 the side padding is (int)(7.5 + 0.5) = 8 px and the vertical padding is
			// (int)(1.5 + 0.5) = 2 px.
			float scale = MainActivity.unit_dp;
			ll_title.setPadding((int) (5 * scale + 0.5f),
					(int) (1 * scale + 0.5f), (int) (5 * scale + 0.5f),
					(int) (1 * scale + 0.5f));
			// The ARGB value gives black at alpha 0x88 (136 of 255), so the images stay partly
			// visible behind the title.
			ll_title.setBackgroundColor(Color.parseColor("#88000000"));
			ll_title.setOrientation(LinearLayout.VERTICAL);

			TextView tv_title = new TextView(ll_title.getContext());
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_title.setLayoutParams(params3);
			tv_title.setGravity(Gravity.LEFT);
			// The second call replaces the first, so the title text ends up centered.
			tv_title.setGravity(Gravity.CENTER);
			
			// A null name leaves the title empty, but the padded dark overlay is still added.
			String name = product.getSpotName();
			if (name != null) {
				tv_title.setText(Utils.capitalizes(name));
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv_title.setTextColor(Color.parseColor("#ffffff"));
			}

			// The flipper is added before the overlay so that the title is drawn on top of the
			// images.
			rlt_animate.addView(viewflipper);
			ll_title.addView(tv_title);
			rlt_animate.addView(ll_title);
			// The click is attached to the image area inside the row and opens the product list
			// for this spot product.
			rlt_animate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewOrderProduct(product);
				}
			});
			return rowView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {

	}
}
