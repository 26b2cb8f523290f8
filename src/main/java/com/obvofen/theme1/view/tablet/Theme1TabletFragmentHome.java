/*
 * Builds the tablet home screen from three server requests: a looping banner pager at the top,
 * three named category tiles plus an "all categories" tile, and a horizontal strip of spot-product
 * tiles at the bottom. On a fresh instance, onCreateView sends all three requests; each delegate
 * stores its result in a field (mListBanner, mCategories, mOrderProducts) and calls the matching
 * view builder. When the same instance builds its view again, the flag is already cleared, so the
 * view is rebuilt from those stored fields without any network call. Tile clicks navigate through
 * the static frManager, which only newInstance sets, so that factory must run before any click. A
 * failed response shows a dialog that cannot be cancelled, and its only button finishes the
 * activity.
 */
package com.obvofen.theme1.view.tablet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.obvofen.helper.HelperData;
import com.obvofen.helper.Utils;
import com.obvofen.model.banner.Banner;
import com.obvofen.theme1.adapter.Theme1PagerAdapter;
import com.obvofen.theme1.common.BannerUpDown;
import com.obvofen.theme1.common.Common;
import com.obvofen.theme1.common.CustomScrollview;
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
import com.obvofen.theme1.view.Theme1FragmentProductList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds view references and loaded data that are shared between the request callbacks and the view
 * builders. Both listener interfaces are implemented with empty bodies.
 */
public class Theme1TabletFragmentHome extends FragmentAbstract implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Replaced with a new adapter each time setBannerView receives a non-empty list.
	 */
	private Theme1PagerAdapter mAdapter;
	/**
	 * Static, so every instance shares the manager passed to the most recent newInstance call.
	 * viewCategory, viewAllCategory and viewOrderProduct all use it.
	 */
	public static FragmentManager frManager;
	private ViewPager vp_bannerTop;
	private CustomScrollview lv_CategoryBottom;
	/**
	 * Copy of the banners kept so a later onCreateView can rebuild the pager. It stays null until
	 * the first successful banner response, and in that case the rebuild shows no pager.
	 */
	private ArrayList<Banner> mListBanner;
	private TextView tv_viewmore1, tv_viewmore2, tv_viewmore3;
	private Context mContext;
	/**
	 * Set in full by the categories callback and read by setCategoryView. Only the first four
	 * entries are ever shown.
	 */
	private ArrayList<Theme1Category> mCategories;
	private TextView tv_Category1, tv_Category2, tv_Category3;
	private Button bt_AllCategory, bt_Category1, bt_Category2, bt_Category3;
	/**
	 * Set by the spot-product callback; null until then, so setBannerCategoryBottom does nothing
	 * before it arrives.
	 */
	private ArrayList<OrderProduct> mOrderProducts;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = null;
	private ImageLoaderConfiguration configuration;

	/**
	 * The new fragment is returned without arguments. Only the screen name and the static fragment
	 * manager are set.
	 */
	public static Theme1TabletFragmentHome newInstance(
			FragmentManager fragmentManager) {
		Theme1TabletFragmentHome homeFragment = new Theme1TabletFragmentHome();
		homeFragment.setScreenName("Home Screen");
		frManager = fragmentManager;
		return homeFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onCreate runs once per fragment instance. When the fragment comes back from the back
		// stack, onCreateView runs again but onCreate does not, so this flag tells the two cases
		// apart.
		check_request = true;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The loader is initialised with a default configuration each time the view is created.
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderConfiguration
				.createDefault(getActivity().getBaseContext());
		imageLoader.init(configuration);
		// With null placeholders, an image view stays blank while loading, when its URI is empty
		// and when loading fails. Images are cached in memory and on disc, and RGB_565 uses 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageForEmptyUri(null)
				.showImageOnFail(null)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(Rconfig
				.layout("theme1_tablet_fragment_home"), container, false);
		mContext = getActivity();
		vp_bannerTop = (ViewPager) rootView
				.findViewById(Rconfig.id("viewpager_banner_top"));
		lv_CategoryBottom = (CustomScrollview) rootView
				.findViewById(Rconfig.id("lv_category_bottom"));

		tv_Category1 = (TextView) rootView.findViewById(Rconfig.id("tv_category1"));
		tv_Category2 = (TextView) rootView.findViewById(Rconfig.id("tv_category2"));
		tv_Category3 = (TextView) rootView.findViewById(Rconfig.id("tv_category3"));
		bt_Category1 = (Button) rootView.findViewById(Rconfig.id("bt_category1"));
		bt_Category2 = (Button) rootView.findViewById(Rconfig.id("bt_category2"));
		bt_Category3 = (Button) rootView.findViewById(Rconfig.id("bt_category3"));
		bt_AllCategory = (Button)rootView.findViewById(Rconfig.id("bt_all_category"));
		// The tile opens the category list however many categories the store has.
		bt_AllCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewAllCategory();
			}
		});
		
		// These labels come from Config.getText, so the header text can be localised.
		TextView tv_view_all_category = (TextView) rootView
				.findViewById(Rconfig.id("tv_view_all_category"));
		tv_view_all_category.setText(Config.getText("VIEW ALL CATEGORIES")
				.toUpperCase());
		TextView tv_viewnow = (TextView) rootView
				.findViewById(Rconfig.id("tv_viewnow"));
		tv_viewnow.setText(Config.getText("View now"));
		tv_viewmore1 = (TextView) rootView.findViewById(Rconfig.id("tv_viewmore1"));
		tv_viewmore2 = (TextView) rootView.findViewById(Rconfig.id("tv_viewmore2"));
		tv_viewmore3 = (TextView) rootView.findViewById(Rconfig.id("tv_viewmore3"));

		// The "View more" labels start hidden; each setCategoryNView makes its own label visible
		// once that category exists.
		tv_viewmore1.setText(Config.getText("View more") + ">>");
		tv_viewmore2.setText(Config.getText("View more") + ">>");
		tv_viewmore3.setText(Config.getText("View more") + ">>");

		tv_viewmore1.setTextColor(Color.parseColor("#4E4E4E"));
		tv_viewmore2.setTextColor(Color.parseColor("#4E4E4E"));
		tv_viewmore3.setTextColor(Color.parseColor("#4E4E4E"));

		tv_viewmore1.setVisibility(View.GONE);
		tv_viewmore2.setVisibility(View.GONE);
		tv_viewmore3.setVisibility(View.GONE);

		tv_Category1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_Category2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv_Category3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		// Placeholder names stay in place for any tile the response does not fill. For example,
		// with two categories the third tile keeps showing the placeholder.
		tv_Category1.setText(Config.getText("No category").toUpperCase());
		tv_Category2.setText(Config.getText("No category").toUpperCase());
		tv_Category3.setText(Config.getText("No category").toUpperCase());
		
		// First view for this instance: fetch everything and clear the flag so that later view
		// builds reuse the stored data.
		if (check_request) {
			getBanner();

			getCategories();

			getOrderProduct();

			// Auto sign-in is started together with the three requests, once per fragment
			// instance.
			ControllerSignIn.autoSignIn(getActivity());
			check_request = false;
		} else {
			// Rebuild path. Each of the three builders checks its own data for null or empty, so
			// any request that never succeeded leaves its section in its initial state.
			setBannerView(mListBanner);

			setCategoryView();

			setBannerCategoryBottom();
		}

		return rootView;
	}

	/**
	 * Requests up to 10 banners. The delegate runs when the request completes.
	 */
	private void getBanner() {
		Delegate deleage_banner = new Delegate() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(CoreResponse response, boolean check) {

				// On success the banners are copied into mListBanner for later rebuilds, and the
				// pager is built from the response list.
				if (check && response != null) {
					ResponseDataHomeBanner data = (ResponseDataHomeBanner) response;
					ArrayList<Banner> listBanners = data.getListBaner();
					mListBanner = new ArrayList<Banner>();

					for (Banner banner : listBanners) {
						mListBanner.add(banner);
					}
					setBannerView(listBanners);

				}

				// A failure with a message shows a dialog that cannot be cancelled, and "Yes"
				// finishes the whole activity. A null response does nothing, whichever flag comes
				// with it.
				if (!check && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		};

		List<NameValuePair> banner_pair = new ArrayList<NameValuePair>();
		banner_pair.add(new BasicNameValuePair("limit", "10"));
		JSONObject jsonObj = null;
		try {
			// The pairs are encoded by Common.endCodeJson and parsed. If parsing fails, jsonObj
			// stays null and the request is still built with it.
			jsonObj = new JSONObject(Common.endCodeJson(banner_pair));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestGetHomeDataBanner request = new RequestGetHomeDataBanner(
				deleage_banner, mContext, jsonObj);
		// executeOnExecutor exists only from Honeycomb on. On the serial executor the banner,
		// category and product requests run one at a time, in the order they are submitted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * A null or empty list leaves the pager untouched, so a screen with no banners keeps whatever
	 * pager state the layout has.
	 */
	private void setBannerView(ArrayList<Banner> banners) {
		if (banners != null && banners.size() > 0) {
			vp_bannerTop = (ViewPager) rootView
					.findViewById(Rconfig.id("viewpager_banner_top"));
			mAdapter = new Theme1PagerAdapter(mContext,
					this.getChildFragmentManager(), banners);
			mAdapter.setViewPager(vp_bannerTop);
			vp_bannerTop.setAdapter(mAdapter);
			vp_bannerTop.setOnPageChangeListener(mAdapter);
			// The start page is half of size*20, for example 4 banners give page 40 and 5 give
			// page 50, which places the pager well away from page 0.
			vp_bannerTop.setCurrentItem(banners.size() * 20 / 2);
			// Keeps three pages alive on each side of the current one.
			vp_bannerTop.setOffscreenPageLimit(3);
			// The base margin comes from a string resource. Two overrides follow, and because the
			// height check runs last, -940 wins when both apply.
			int margin = Integer.parseInt(mContext.getString(Rconfig
					.string("pagermargin")));
			String brand = Build.BRAND;
			// The "values" string tells which resource bucket was chosen. The -840 margin applies
			// only to the sw800dp bucket on devices whose brand is "samsung".
			if (mContext.getString(Rconfig.string("values"))
					.equals("sw800dp")
					&& brand.equals("samsung")) {
				margin = -840;
			}
			// A negative page margin pulls neighbouring pages over the current one. A display
			// shorter than 700 pixels gets the larger overlap.
			if (getResolutionScreen() < 700) {
				margin = -940;
			}

			vp_bannerTop.setPageMargin(margin);
		}
	}

	@SuppressWarnings("deprecation")
	private int getResolutionScreen() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity()
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		int screenHeight = displayMetrics.heightPixels;
		return screenHeight;
	}

	/**
	 * Fetches the categories without a progress indicator. The result feeds the tiles through
	 * setCategoryView.
	 */
	private void getCategories() {
		Delegate delegate = new Delegate() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(CoreResponse response, boolean check) {
				if (check && response != null) {
					ResponseOrderCategories data = (ResponseOrderCategories) response;
					// The whole list is replaced, not merged, before the tiles are filled.
					mCategories = data.getCategories();
					setCategoryView();
				}

				if (!check && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		};

		RequestGetOrderCategories request = new RequestGetOrderCategories(
				delegate, mContext);
		request.setIsShowProgress(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * Fills tiles by position: entries 0 to 2 go to the three named tiles, and entry 3 only
	 * supplies images for the all-categories tile. For example, with 5 categories the fifth is
	 * never shown, and with 0 nothing changes. A null list is skipped.
	 */
	private void setCategoryView() {
		if (mCategories != null) {
			int count = mCategories.size();
			
			if (count >= 1) {
				final Theme1Category category = mCategories.get(0);
				setCategory1View(category);
			}
			
			if (count >= 2) {
				final Theme1Category category = mCategories.get(1);
				setCategory2View(category);
			}
			
			if (count >= 3) {
				final Theme1Category category = mCategories.get(2);
				setCategory3View(category);
			}
			
			if (count >= 4) {
				final Theme1Category category = mCategories.get(3);
				setAllCategoryView(category);
			}
		}
	}

	/**
	 * Fills tile 1 with the upper-cased name, its images in vfp_category1, and a click that opens
	 * the category. setCategory2View and setCategory3View do the same with their own views and a
	 * different number passed to BannerUpDown.
	 */
	private void setCategory1View(final Theme1Category category) {
		if(category != null){
			tv_viewmore1.setVisibility(View.VISIBLE);

			String name = category.getCategoryName();
			// A null name keeps the "No category" placeholder but still shows "View more" and sets
			// the click handler.
			if (name != null) {
				name = name.toUpperCase();
				tv_Category1.setText(name);
				tv_Category1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_Category1.setTextColor(Color.parseColor("#000000"));
			}

			ArrayList<String> urlImages = category.getUrlImages();
			// Zero or one image shows a single static ImageView sized to fill its parent.
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category1"));
				ImageView image = new ImageView(getActivity());
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				image.setLayoutParams(lp);
				// The default logo is used when there is no list, the list is empty, or its only
				// entry is null.
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					image.setImageResource(Rconfig.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), image,
							options);
				}
				// Views are appended to the flipper, which starts empty because each onCreateView
				// inflates a fresh layout.
				viewFlipper.addView(image);
			} else {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category1"));
				// With two or more images, one inflated slide per URL goes into the flipper, and
				// each slide is handed to BannerUpDown together with its URL.
				BannerUpDown touch = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4500);

				for (int i = 0; i < urlImages.size(); i++) {
					final String url = urlImages.get(i);

					final LayoutInflater layoutInflater = (LayoutInflater) rootView
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout layout = (LinearLayout) layoutInflater
							.inflate(Rconfig
									.layout("theme1_banner_category"), null,
									false);
					final ImageView thumbnails = (ImageView) layout
							.findViewById(Rconfig
									.id("image_banner_category"));
					imageLoader.displayImage(url, thumbnails,
							options);
					viewFlipper.addView(layout);
					touch.onTouchEvent(url, layout);
				}
			}
			// The listener captures this category, so a click opens the product list for it.
			bt_Category1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewCategory(category);
				}
			});
		}
	}
	
	/**
	 * Same steps as setCategory1View for tile 2, using vfp_category2 and 4700.
	 */
	private void setCategory2View(final Theme1Category category) {
		if(category != null){
			tv_viewmore2.setVisibility(View.VISIBLE);

			String name = category.getCategoryName();
			if (name != null) {
				name = name.toUpperCase();
				tv_Category2.setText(name);
				tv_Category2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_Category2.setTextColor(Color.parseColor("#000000"));
			}

			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category2"));
				ImageView image = new ImageView(getActivity());
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				image.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					image.setImageResource(Rconfig.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), image,
							options);
				}
				viewFlipper.addView(image);
			} else {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category2"));
				BannerUpDown touch = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4700);

				for (int i = 0; i < urlImages.size(); i++) {
					final String url = urlImages.get(i);

					final LayoutInflater layoutInflater = (LayoutInflater) rootView
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout layout = (LinearLayout) layoutInflater
							.inflate(Rconfig
									.layout("theme1_banner_category"), null,
									false);
					final ImageView thumbnails = (ImageView) layout
							.findViewById(Rconfig
									.id("image_banner_category"));
					imageLoader.displayImage(url, thumbnails,
							options);
					viewFlipper.addView(layout);
					touch.onTouchEvent(url, layout);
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
	 * Same steps as setCategory1View for tile 3, using vfp_category3 and 4900.
	 */
	private void setCategory3View(final Theme1Category category) {
		if(category != null){
			tv_viewmore3.setVisibility(View.VISIBLE);

			String name = category.getCategoryName();
			if (name != null) {
				name = name.toUpperCase();
				tv_Category3.setText(name);
				tv_Category3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_Category3.setTextColor(Color.parseColor("#000000"));
			}
			
			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category3"));
				ImageView image = new ImageView(getActivity());
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				image.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					image.setImageResource(Rconfig.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), image,
							options);
				}
				viewFlipper.addView(image);
			} else {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_category3"));
				BannerUpDown touch = new BannerUpDown(rootView.getContext(),
						viewFlipper, 4900);

				for (int i = 0; i < urlImages.size(); i++) {
					final String url = urlImages.get(i);

					final LayoutInflater layoutInflater = (LayoutInflater) rootView
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout layout = (LinearLayout) layoutInflater
							.inflate(Rconfig
									.layout("theme1_banner_category"), null,
									false);
					final ImageView thumbnails = (ImageView) layout
							.findViewById(Rconfig
									.id("image_banner_category"));
					imageLoader.displayImage(url, thumbnails,
							options);
					viewFlipper.addView(layout);
					touch.onTouchEvent(url, layout);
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
	 * Fills only the images of the all-categories tile, using vfp_allcategory and 5000. It sets no
	 * name, no "View more" label and no click here, because bt_AllCategory already gets its
	 * listener in onCreateView.
	 */
	private void setAllCategoryView(final Theme1Category category){
		if(category != null){
			ArrayList<String> urlImages = category.getUrlImages();
			if (urlImages == null || urlImages.size() == 0
					|| urlImages.size() == 1) {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_allcategory"));
				ImageView image = new ImageView(getActivity());
				LayoutParams lp = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				image.setLayoutParams(lp);
				if (urlImages == null || urlImages.isEmpty()
						|| urlImages.get(0) == null) {
					image.setImageResource(Rconfig.drawable("default_logo"));
				} else {
					imageLoader.displayImage(urlImages.get(0), image,
							options);
				}
				viewFlipper.addView(image);
			} else {
				ViewFlipper viewFlipper = (ViewFlipper) rootView
						.findViewById(Rconfig.id("vfp_allcategory"));
				BannerUpDown touch = new BannerUpDown(rootView.getContext(),
						viewFlipper, 5000);

				for (int i = 0; i < urlImages.size(); i++) {
					final String url = urlImages.get(i);

					final LayoutInflater layoutInflater = (LayoutInflater) rootView
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					final LinearLayout layout = (LinearLayout) layoutInflater
							.inflate(Rconfig
									.layout("theme1_banner_category"), null,
									false);
					final ImageView thumbnails = (ImageView) layout
							.findViewById(Rconfig
									.id("image_banner_category"));
					imageLoader.displayImage(url, thumbnails,
							options);
					viewFlipper.addView(layout);
					touch.onTouchEvent(url, layout);
				}
			}
		}
		

	}

	/**
	 * Replaces the "container" view with a product list in category mode. addToBackStack lets Back
	 * return to this fragment, which then rebuilds from its stored data.
	 */
	private void viewCategory(Theme1Category category) {
		Theme1FragmentProductList fragment = new Theme1FragmentProductList();
		fragment.setType(Theme1FragmentProductList.A_CATEGORY_TYPE);
		fragment.setCategory(category);
		frManager.beginTransaction()
				.replace(Rconfig.id("container"), fragment).addToBackStack(null)
				.commit();
	}

	/**
	 * The category list is shown through HelperData.showPopup instead of a fragment transaction on
	 * the container.
	 */
	private void viewAllCategory() {
		Fragment categoryFragment = FragmentCategory.newInstance(frManager, -1,
				Config.getText("all categories"));
		HelperData.showPopup(categoryFragment);
	}

	/**
	 * Fetches spot products for the tablet layout, with no progress indicator.
	 */
	private void getOrderProduct() {

		Delegate delegate = new Delegate() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(CoreResponse response, boolean check) {
				if (check && response != null) {
					ResponseOrderSpotProduct data = (ResponseOrderSpotProduct) response;
					// The list is stored before the strip is built so a later rebuild can use it.
					mOrderProducts = data.getOrderProducts();
					setBannerCategoryBottom();
				}

				if (!check && response != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle(Constants.WARNING);
					builder.setMessage(response.getMessage())
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}
		};

		RequestGetOrderSpotProduct request = new RequestGetOrderSpotProduct(
				delegate, mContext);
		request.setIsShowProgress(false);
		request.setPhoneType(Constants.TABLET);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * Builds a fresh adapter over the stored list and hands it to the custom scroll view together
	 * with the application context.
	 */
	private void setBannerCategoryBottom() {
		if (mOrderProducts != null) {
			CategoryCustomAdapter adapter = new CategoryCustomAdapter(mContext
					.getApplicationContext(), mOrderProducts);
			lv_CategoryBottom.setAdapter(mContext.getApplicationContext(),
					adapter);
		}
	}

	/**
	 * Unlike viewCategory, the list fragment is created with newInstance and opened in
	 * order-product mode.
	 */
	private void viewOrderProduct(OrderProduct orderProduct) {
		Theme1FragmentProductList fragment = Theme1FragmentProductList
				.newInstance(frManager);
		fragment.setType(Theme1FragmentProductList.ORDER_PRODUCT_TYPE);
		fragment.setOrderProduct(orderProduct);
		frManager.beginTransaction()
				.replace(Rconfig.id("container"), fragment).addToBackStack(null)
				.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Builds one tile per spot product for the bottom strip. Only getCount and getView use the
	 * list; getItem always returns null and getItemId always returns 0.
	 */
	private class CategoryCustomAdapter extends BaseAdapter {

		/**
		 * These fields hide the outer class's fields of the same names. Here mContext is the
		 * application context the constructor receives.
		 */
		private Context mContext;
		private ArrayList<OrderProduct> mOrderProducts;
		private LayoutInflater mInflater;

		public CategoryCustomAdapter(Context context,
				ArrayList<OrderProduct> order_products) {
			mContext = context;
			mOrderProducts = order_products;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(int pos, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call and never uses the passed-in arg1.
			View rowView = mInflater.inflate(Rconfig
					.layout("theme1_tablet_layout_item_category_bottom"), null);
			final OrderProduct product = mOrderProducts.get(pos);

			RelativeLayout rlt_animate = (RelativeLayout) rowView
					.findViewById(Rconfig.id("rlt_animate"));

			// Each tile is 500 pixels wide with a 6-pixel right margin, except the last tile,
			// which gets none. For example, with 3 products tiles 0 and 1 get 6 and tile 2 gets 0.
			// Because position 0 is tested first, a single product still gets 6.
			LinearLayout.LayoutParams params_rlt = new LinearLayout.LayoutParams(500,
					LayoutParams.MATCH_PARENT);
			if (pos == 0) {
				params_rlt.setMargins(0, 0, 6, 0);
			} else {
				if (pos == mOrderProducts.size() - 1) {
					params_rlt.setMargins(0, 0, 0, 0);
				} else {
					params_rlt.setMargins(0, 0, 6, 0);
				}

			}
			rlt_animate.setLayoutParams(params_rlt);

			// No images leaves the flipper empty, one image gives a static slide, and several
			// images start an animated rotation.
			ArrayList<String> urlImages = product.getUrlImage();
			ViewFlipper viewflipper = new ViewFlipper(rlt_animate.getContext());
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewflipper.setLayoutParams(params);
			if (urlImages != null && urlImages.size() > 0) {
				if (urlImages.size() == 1) {
					final String url = urlImages.get(0);
					final LinearLayout layout = (LinearLayout) mInflater
							.inflate(Rconfig
									.layout("theme1_banner_category"), null,
									false);
					final ImageView thumbnails = (ImageView) layout
							.findViewById(Rconfig
									.id("image_banner_category"));
					imageLoader.displayImage(url, thumbnails,
							options);
					viewflipper.addView(layout);

				} else {
					// staggered interval so neighbouring tiles do not flip in sync
					viewflipper
							.setInAnimation(mContext, Rconfig.getId("in_from_down",
									"anim"));
					viewflipper.setOutAnimation(mContext, Rconfig.getId("out_to_up",
							"anim"));
					// For example, position 0 flips every 5000 ms and position 2 every 5300 ms.
					viewflipper.setFlipInterval(pos * 150 + 5000);
					viewflipper.startFlipping();

					for (int i = 0; i < urlImages.size(); i++) {
						final String url = urlImages.get(i);

						final LinearLayout layout = (LinearLayout) mInflater
								.inflate(Rconfig
										.layout("theme1_banner_category"),
										null, false);
						final ImageView thumbnails = (ImageView) layout
								.findViewById(Rconfig
										.id("image_banner_category"));
						imageLoader.displayImage(url, thumbnails,
								options);
						viewflipper.addView(layout);
					}
				}
			}

			// Title overlay: a box centred in the tile, 30 pixels above the bottom, with a
			// half-transparent black background.
			LinearLayout ll_title = new LinearLayout(rlt_animate.getContext());
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.setMargins(0, 0, 0, 30);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			ll_title.setLayoutParams(params2);
			final float scale = MainActivity.unit_dp;
			// Converts 10dp and 3dp to pixels with rounding. For example, unit_dp 2.0 gives 20 and
			// 6 pixels, and 1.5 gives 15 and 5.
			ll_title.setPadding((int) (10 * scale + 0.5f), (int) (3 * scale + 0.5f),
					(int) (10 * scale + 0.5f), (int) (3 * scale + 0.5f));
			ll_title.setBackgroundColor(Color.parseColor("#88000000"));
			ll_title.setOrientation(LinearLayout.VERTICAL);
			TextView tv_title = new TextView(ll_title.getContext());
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_title.setLayoutParams(params3);
			tv_title.setGravity(Gravity.LEFT);
			// This call replaces the LEFT gravity set just before, so the text ends up centred.
			tv_title.setGravity(Gravity.CENTER);
			// A null spot name leaves the title empty, with the default text size and colour.
			String name = product.getSpotName();
			if (name != null) {
				tv_title.setText(Utils.capitalizes(name));
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				tv_title.setTextColor(Color.parseColor("#ffffff"));
			}

			// The flipper is added before the title box, so the RelativeLayout draws the title on
			// top of the images.
			rlt_animate.addView(viewflipper);
			ll_title.addView(tv_title);
			rlt_animate.addView(ll_title);

			// A click anywhere on the tile opens that product's list.
			rlt_animate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					viewOrderProduct(product);
				}
			});

			return rowView;
		}
	}
}
