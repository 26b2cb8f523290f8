/*
 * Shows the products matching a search keyword in a grid, loads them page by page, and reloads
 * from the start when the user picks a sort order. newInstance stores the keyword in the
 * arguments, and onCreate reads it and sets the page size. onCreateView builds the views and
 * either sends the first request or, when check_request is already false, binds the list and count
 * kept from an earlier load. Every request goes through getListProduct. Its delegate tells a first
 * load, an appended page and a re-sort apart by the check_request, isAddData and isSort flags set
 * before the call. The offset, result count and product list are shared by the scroll listener,
 * the sort dialog and that delegate, and tapping an item replaces the screen with a phone or
 * tablet detail fragment.
 */
package com.obvofen.theme1.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.helper.HelperData;
import com.obvofen.theme1.adapter.Theme1ProductListApdapter;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.RequestProductSearch;
import com.obvofen.theme1.response.ResponseProductCategory;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentProductDetail;

import java.util.ArrayList;

public class Theme1FragmentSearch extends FragmentAbstract implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	// define sort option
	public static int SORT_NONE = 0;
	/**
	 * These values are also what the server receives: a sort pick sends String.valueOf of the
	 * chosen one, so SORT_PRICE_LOW goes out as "1".
	 */
	public static int SORT_PRICE_LOW = 1;
	public static int SORT_PRICE_HIGH = 2;
	public static int SORT_NAME_AZ = 3;
	public static int SORT_NAME_ZA = 4;

	public static FragmentManager frManager;
	private GridView grv_productList;
	private Theme1ProductListApdapter mAdapter;
	private Context mContext;
	private Button btn_sort;
	/**
	 * Decides which check image the sort dialog shows when it opens; only the dialog's row clicks
	 * change it.
	 */
	private int mCurentSort = SORT_NONE;
	/**
	 * Sent with every request; it starts as the text SORT_NONE and, after a sort pick, holds the
	 * chosen constant as a digit string.
	 */
	private String mSortOption = "SORT_NONE";
	/**
	 * True while an appended page is awaited; the scroll listener sets it and the delegate clears
	 * it on success or failure.
	 */
	private boolean isAddData = false;
	/**
	 * Index of the first product asked for; it grows by limit per page and goes back to zero on a
	 * new sort.
	 */
	private int mCurrentOffset = 0;
	/**
	 * Total match count as text from the last response; the scroll listener parses it to stop
	 * paging past the end.
	 */
	private String resultNumber;
	private ProgressBar prg_showMoreData;
	/**
	 * Page size; onCreate sets 16 on tablets and 8 otherwise.
	 */
	int limit = 8;
	private String mKeyWord;
	private TextView tv_result;
	private ImageLoader imageLoader = null;

	private DisplayImageOptions options;

	private ImageLoaderConfiguration configuration;
	/**
	 * True while a re-sorted first page is awaited, so the delegate replaces the shown list
	 * instead of appending to it.
	 */
	private boolean isSort = false;
	/**
	 * Offset before the last page advance, restored by the delegate when that request fails.
	 */
	private int mPreviousOffset = 0;

	/**
	 * Products shown by the grid; item clicks look them up here by grid position, and
	 * setListProduct can fill it from outside.
	 */
	private ArrayList<Theme1Product> mListProduct;

	/**
	 * The fragment manager is a static field, shared by every instance. The keyword is each
	 * instance's own, kept in its arguments.
	 */
	public static Theme1FragmentSearch newInstance(String keyWord) {
		Theme1FragmentSearch fragment = new Theme1FragmentSearch();
		fragment.setScreenName("Search Screen");

		Bundle args = new Bundle();
		args.putString("keyword", keyWord);
		fragment.setArguments(args);
		frManager = MainActivity.fragmentManager;
		return fragment;
	}

	/**
	 * Sets check_request to true, so the first onCreateView sends a request; the arguments must
	 * hold the keyword, as newInstance arranges.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (MainActivity.isTablet) {
			limit = 16;
		} else {
			limit = 8;
		}
		this.check_request = true;
		mKeyWord = getArguments().getString("keyword");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			final Bundle savedInstanceState) {
		// The shared loader is set up with default settings each time the view is built. The
		// options use placeholders while loading, for an empty address and on failure, cache in
		// memory and on disk, and decode to RGB_565.
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderConfiguration.createDefault(getActivity());
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(Rconfig.drawable("default_logo"))
				.showImageForEmptyUri(Rconfig.drawable("ic_empty"))
				.showImageOnFail(Rconfig.drawable("default_logo"))
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mContext = getActivity();
		rootView = inflater.inflate(
				Rconfig.layout("theme1_productlist_layout"), container, false);
		grv_productList = (GridView) rootView.findViewById(Rconfig
				.id("grv_product"));
		btn_sort = (Button) rootView.findViewById(Rconfig.id("bt_sort"));
		btn_sort.setText(Config.getText("Sort"));
		tv_result = (TextView) rootView.findViewById(Rconfig.id("tv_result"));
		prg_showMoreData = (ProgressBar) rootView.findViewById(Rconfig
				.id("progressBar_load"));

		// True means nothing is loaded yet, so the server is asked; otherwise the count and list
		// kept from an earlier load are bound to the new views without a request.
		if (check_request) {
			getListProduct();

		} else {
			setDataForGridView();
		}

		// Click GridView
		grv_productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> adapter,
					View view, int pos, long id) {
				// The product is looked up by grid position in mListProduct, not through the
				// adapter.
				Theme1Product item = mListProduct.get(pos);
				if (item != null) {
					viewDetailProduct(item);
				}
			}
		});

		grv_productList.setOnScrollListener(new AbsListView.OnScrollListener() {

			int currentFirstVisibleItem;
			int currentVisibleItemCount;
			int totalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The end-of-list check runs only once scrolling stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					isScrollCompleted();
			}

			// loads the next page once the list has been scrolled to its end
			private void isScrollCompleted() {
				// Counts only once the last item is on screen; currentVisibleItemCount > 0 skips
				// an empty grid. With limit 8 and a count of 20, the first end-scroll moves the
				// offset from 0 to 8 and loads, and the next moves it to 16 and loads. The third
				// moves it to 24, which is not below 20, so nothing is requested.
				if (currentFirstVisibleItem + currentVisibleItemCount == totalItemCount
						&& currentVisibleItemCount > 0) {
					mPreviousOffset = mCurrentOffset;
					mCurrentOffset = mCurrentOffset + limit;
					if (mCurrentOffset < Integer.parseInt(resultNumber)) {
						isAddData = true;
						// The bottom spinner shows and the grid stays disabled until the delegate
						// reports back.
						prg_showMoreData.setVisibility(View.VISIBLE);
						grv_productList.setEnabled(false);
						getListProduct();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItem) {
				currentFirstVisibleItem = firstVisibleItem;
				currentVisibleItemCount = visibleItemCount;
				totalItemCount = totalItem;
			}
		});

		btn_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortProduct();
			}
		});

		return rootView;
	}

	/**
	 * Sends one search request with the current keyword, offset, limit and sort option, and merges
	 * the reply in the delegate below. Callers set isAddData or isSort first to choose how the
	 * reply is used.
	 */
	private void getListProduct() {

		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSuccess) {
				if (response != null && isSuccess) {

					if (mListProduct == null)
						mListProduct = new ArrayList<Theme1Product>();

					ResponseProductCategory productResponse = (ResponseProductCategory) response;

					resultNumber = productResponse.getResultNumber();
					// The count is shown only when it is all digits. For example, "20" appears in
					// the main colour, followed by the upper-cased PRODUCTS text.
					if (TextUtils.isDigitsOnly(resultNumber)) {
						// Masking with 0xFFFFFF drops the alpha byte, so a main colour of
						// 0xFF3366CC becomes "#3366CC".
						String mHexColor = String.format("#%06X",
								(0xFFFFFF & Config.getColorMain()));
						String html = String.format("<font color=\"%s\">%s</font>", mHexColor, resultNumber + " ");
						html += Config.getText("PRODUCTS").toUpperCase();

						tv_result.setText(Html.fromHtml(html));
					}

					ArrayList<Theme1Product> listData = productResponse
							.getListProduct();

					if (listData != null) {

						// At most one branch runs, in this order. A first load builds a new
						// adapter on the returned list, a page load appends to the adapter's list
						// and restores the grid, and a sort swaps in the fresh first page.
						if (check_request) {

							// Cleared so that later views bind the kept list instead of requesting
							// again.
							check_request = false;
							mListProduct = listData;
							mAdapter = new Theme1ProductListApdapter(mContext,
									listData, false);
							mAdapter.setImageLoader(imageLoader);
							mAdapter.setImageOption(options);
							grv_productList.setAdapter(mAdapter);
						} else if (isAddData) {
							isAddData = false;

							// New items go on the end, so the positions of items already shown do
							// not change.
							for (Theme1Product product : listData) {
								mAdapter.getListProduct().add(product);
							}
							mAdapter.notifyDataSetChanged();
							if (prg_showMoreData != null) {
								prg_showMoreData.setVisibility(View.GONE);
							}
							grv_productList.setEnabled(true);
						} else if (isSort) {
							isSort = false;
							Log.w("SORT", "SORT");
							mListProduct = listData;
							mAdapter.setListProduct(listData);
							mAdapter.notifyDataSetChanged();
						}
					}

				} // end if response

				// A failed request that carries a message shows a warning whose only button
				// finishes the whole activity.
				if (!isSuccess) {
					if (response != null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setTitle(Constants.WARNING);
						builder.setMessage(response.getMessage())
								.setCancelable(false)
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												getActivity().finish();
												
											}
										});

						AlertDialog dialog = builder.create();
						dialog.show();
					}
					// Rolls back the offset advanced before the request, so the same page is asked
					// for again on the next scroll, and ends a page load.
					mCurrentOffset = mPreviousOffset;
					isAddData = false;
					// Also runs for a failed first load or sort, where the spinner and grid are
					// simply reset to their normal state.
					prg_showMoreData.setVisibility(View.GONE);
					grv_productList.setEnabled(true);
				}

			}
		};

		RequestProductSearch request = new RequestProductSearch(delegate,
				mContext);
		// Page loads rely on the bottom spinner, so the request's own progress display is turned
		// off for them.
		if (isAddData) {
			request.setIsShowProgress(false);
		} else {
			request.setIsShowProgress(true);

		}
		request.setKeyWord(mKeyWord);
		request.setOffSet(mCurrentOffset);
		// A fixed width and height of 400 go with every request.
		request.setHeight(400);
		request.setWidth(400);
		request.setLimit(limit);
		request.setSortOption(mSortOption);

		// From Honeycomb on, the request runs on the serial executor, so search requests run one
		// after another in the order sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
		} else {
			request.execute();
		}
	}

	/**
	 * Binds the kept count and list to fresh views without a request. The count is skipped when it
	 * is null, empty or the text No Infomation, and the grid stays empty if no list is kept.
	 */
	private void setDataForGridView() {
		if (resultNumber != null && !resultNumber.equals("")
				&& !resultNumber.equals("No Infomation")) {

			String mHexColor = String.format("#%06X",
					(0xFFFFFF & Config.getColorMain()));
			String html = String.format("<font color=\"%s\">%s</font>", mHexColor, resultNumber + " ");
			html += Config.getText("PRODUCTS").toUpperCase();
			tv_result.setText(Html.fromHtml(html));
		}
		if (mListProduct != null) {
			mAdapter = new Theme1ProductListApdapter(mContext, mListProduct,
					false);
			mAdapter.setImageLoader(imageLoader);
			mAdapter.setImageOption(options);
			grv_productList.setAdapter(mAdapter);
		}
	}

	/**
	 * Replaces the kept list; the grid shows it when onCreateView binds instead of requesting.
	 */
	public void setListProduct(ArrayList<Theme1Product> listProduct) {
		this.mListProduct = listProduct;
	}

	@Override
	public void onClick(View v) {

	}

	// open the product detail screen
	private void viewDetailProduct(Theme1Product item) {
		String idProduct = item.getID();
		Fragment fragment;
		// Tablets get their own detail fragment; both are built from the product id alone.
		if (MainActivity.isTablet) {
			fragment = Theme1TabletFragmentProductDetail
					.newInstance(idProduct);
		} else {
			fragment = Theme1FragmentProductDetail.newInstance(idProduct);
		}
		// The static manager is fetched again from MainActivity if unset, and it only gates the
		// swap; replaceFragment is given just the fragment.
		if (frManager == null) {
			frManager = MainActivity.fragmentManager;
		}
		if (frManager != null) {
			HelperData.replaceFragment(fragment);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Builds and shows a sort dialog with five rows, each with a check image tinted in the main
	 * colour. Picking a row checks only that one, closes the dialog and reloads from offset 0 in
	 * the chosen order.
	 */
	private void sortProduct() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate the layout by using inflater
		View layout = inflater.inflate(
				Rconfig.layout("theme1_sort_layout"), null);
		
		TextView tv_popularity = (TextView) layout
				.findViewById(Rconfig.id("tv_popularity"));
		// Labels come from Config.getText. The rows whose ids mention brand carry the price labels
		// and set the two price sort values.
		tv_popularity.setText(Config.getText("None"));
		TextView tv_brandAZ = (TextView) layout
				.findViewById(Rconfig.id("tv_brand_a_to_z"));
		tv_brandAZ.setText(Config.getText("Price: Low to High"));
		TextView tv_brandZA = (TextView) layout
				.findViewById(Rconfig.id("tv_brand_z_to_a"));
		tv_brandZA.setText(Config.getText("Price: High to Low"));
		TextView tv_nameAZ = (TextView) layout
				.findViewById(Rconfig.id("tv_name_a_to_z"));
		tv_nameAZ.setText(Config.getText("Name: A -> Z"));
		TextView tv_nameZA = (TextView) layout
				.findViewById(Rconfig.id("tv_name_z_to_a"));
		tv_nameZA.setText(Config.getText("Name: Z -> A"));
		// layout button sort
		RelativeLayout rlt_popularity = (RelativeLayout) layout
				.findViewById(Rconfig.id("rlt_popularity"));
		final ImageView img_popularity = (ImageView) layout
				.findViewById(Rconfig.id("img_popularity"));
		RelativeLayout rlt_brand_az = (RelativeLayout) layout
				.findViewById(Rconfig.id("rlt_brand_az"));
		final ImageView img_brand_az = (ImageView) layout
				.findViewById(Rconfig.id("img_brand_az"));
		RelativeLayout rlt_brand_za = (RelativeLayout) layout
				.findViewById(Rconfig.id("rlt_brand_za"));
		final ImageView img_brand_za = (ImageView) layout
				.findViewById(Rconfig.id("img_brand_za"));
		RelativeLayout rlt_name_az = (RelativeLayout) layout
				.findViewById(Rconfig.id("rlt_name_az"));
		final ImageView img_name_az = (ImageView) layout
				.findViewById(Rconfig.id("img_name_az"));
		RelativeLayout rlt_name_za = (RelativeLayout) layout
				.findViewById(Rconfig.id("rlt_name_za"));
		final ImageView img_name_za = (ImageView) layout
				.findViewById(Rconfig.id("img_name_za"));

		// One drawable is tinted once and used as the background of all five images, so visibility
		// alone decides which check shows.
		Drawable drawable = mContext.getResources().getDrawable(
				Rconfig.getIdDraw("theme1_image_checked"));
		drawable.setColorFilter(Config.getColorMain(),
				PorterDuff.Mode.SRC_ATOP);
		img_popularity.setBackgroundDrawable(drawable);
		img_brand_az.setBackgroundDrawable(drawable);
		img_brand_za.setBackgroundDrawable(drawable);
		img_name_az.setBackgroundDrawable(drawable);
		img_name_za.setBackgroundDrawable(drawable);

		// Only the current sort's check is made visible here; the others keep whatever visibility
		// the layout gives them.
		if (mCurentSort == SORT_NONE) {
			img_popularity.setVisibility(View.VISIBLE);
		} else if (mCurentSort == SORT_PRICE_LOW) {
			img_brand_az.setVisibility(View.VISIBLE);
		} else if (mCurentSort == SORT_PRICE_HIGH) {
			img_brand_za.setVisibility(View.VISIBLE);
		} else if (mCurentSort == SORT_NAME_AZ) {
			img_name_az.setVisibility(View.VISIBLE);
		} else if (mCurentSort == SORT_NAME_ZA) {
			img_name_za.setVisibility(View.VISIBLE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();

		rlt_popularity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurentSort = SORT_NONE;
				img_popularity.setVisibility(View.VISIBLE);
				img_brand_az.setVisibility(View.GONE);
				img_brand_za.setVisibility(View.GONE);
				img_name_az.setVisibility(View.GONE);
				img_name_za.setVisibility(View.GONE);
				alertDialog.dismiss();

				// Each pick, even of the sort already in use, resets the offset and requests the
				// first page again; the delegate treats the reply as a sort through isSort.
				if (mCurentSort > -1) {
					mSortOption = String.valueOf(mCurentSort);
					isSort = true;
					mCurrentOffset = 0;
					getListProduct();
				}

			}
		});
		rlt_brand_az.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurentSort = SORT_PRICE_LOW;
				img_brand_az.setVisibility(View.VISIBLE);
				img_brand_za.setVisibility(View.GONE);
				img_name_az.setVisibility(View.GONE);
				img_name_za.setVisibility(View.GONE);
				img_popularity.setVisibility(View.GONE);

				alertDialog.dismiss();

				if (mCurentSort > -1) {
					mSortOption = String.valueOf(mCurentSort);
					isSort = true;
					mCurrentOffset = 0;
					getListProduct();
				}

			}
		});
		rlt_brand_za.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurentSort = SORT_PRICE_HIGH;
				img_brand_za.setVisibility(View.VISIBLE);
				img_name_az.setVisibility(View.GONE);
				img_name_za.setVisibility(View.GONE);
				img_popularity.setVisibility(View.GONE);
				img_brand_az.setVisibility(View.GONE);
				alertDialog.dismiss();

				if (mCurentSort > -1) {
					mSortOption = String.valueOf(mCurentSort);
					isSort = true;
					mCurrentOffset = 0;
					getListProduct();
				}

			}
		});

		rlt_name_az.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurentSort = SORT_NAME_AZ;
				img_name_az.setVisibility(View.VISIBLE);
				img_name_za.setVisibility(View.GONE);
				img_popularity.setVisibility(View.GONE);
				img_brand_az.setVisibility(View.GONE);
				img_brand_za.setVisibility(View.GONE);

				alertDialog.dismiss();

				if (mCurentSort > -1) {
					mSortOption = String.valueOf(mCurentSort);
					isSort = true;
					mCurrentOffset = 0;
					getListProduct();
				}

			}
		});
		rlt_name_za.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurentSort = SORT_NAME_ZA;
				img_name_za.setVisibility(View.VISIBLE);
				img_popularity.setVisibility(View.GONE);
				img_brand_az.setVisibility(View.GONE);
				img_brand_za.setVisibility(View.GONE);
				img_name_az.setVisibility(View.GONE);
				alertDialog.dismiss();

				if (mCurentSort > -1) {
					mSortOption = String.valueOf(mCurentSort);
					isSort = true;
					mCurrentOffset = 0;
					getListProduct();
				}

			}
		});

		// Places the dialog at the top at full width, 220 pixels down, and clears the dim flag so
		// the grid behind stays undimmed.
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
		wlp.x = 0;
		wlp.y = 220;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		alertDialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

}
