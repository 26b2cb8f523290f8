/*
 * Shows a grid of products fetched from the server through RequestProductCategory, one page of
 * `limit` items at a time (8 on phones, 16 on tablets). mType picks the source: all categories,
 * one category from mCategory, or an order spot from mOrderProduct. Scrolling to the end of the
 * grid asks for the next page at a higher offset, and the sort dialog asks again from offset 0
 * with a new sort code. The flags check_request, isAddData and isSort decide how the shared
 * delegate merges each reply: the first load builds the adapter, paging appends to it, and a sort
 * replaces its list. Callers set the type and its source object before the view is created;
 * setListProduct instead shows a given list with no request.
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
import com.obvofen.theme1.entity.OrderProduct;
import com.obvofen.theme1.entity.Theme1Category;
import com.obvofen.theme1.entity.Theme1Product;
import com.obvofen.theme1.request.RequestProductCategory;
import com.obvofen.theme1.response.ResponseProductCategory;
import com.obvofen.theme1.view.tablet.detail.Theme1TabletFragmentProductDetail;

import java.util.ArrayList;

/**
 * The two listener interfaces are implemented with empty bodies; the grid and the sort button use
 * their own anonymous listeners.
 */
public class Theme1FragmentProductList extends FragmentAbstract implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView grv_productList;
    private Theme1Category mCategory;
    private OrderProduct mOrderProduct;
    private Context mContext;
    /**
     * Rows shown by the grid, indexed directly by the item click handler; the first load and a
     * sort replace it with the server list.
     */
    private ArrayList<Theme1Product> mListProduct;
    private Theme1ProductListApdapter mAdapter;
    /**
     * Chooses the URL extension in getListProduct; the type values used here are 0, 1 and 3.
     */
    private int mType = ALL_CATEGORY_TYPE;
    private Button btn_sort;
    private TextView tv_result;
    /**
     * Total count text from the last reply; paging only goes on while the next offset is below its
     * parsed value.
     */
    private String resultNumber;
    /**
     * Static, so every instance shares it; newInstance sets it from MainActivity.fragmentManager.
     */
    public static FragmentManager frManager;
    private ProgressBar prg_showMoreData;


    /**
     * Marks which row of the sort dialog is checked; mSortOption carries the same code as text
     * (for example "3" for name A to Z) and is sent with every request.
     */
    private int mCurentSort = SORT_NONE;
    private String mSortOption = "SORT_NONE";
    private boolean isSearch = false;
    /**
     * Index of the first item asked for; mPreviousOffset keeps the value from before the last
     * advance so a failed page can be undone.
     */
    private int mCurrentOffset = 0;
    private int mPreviousOffset = 0;
    /**
     * True while a page is being appended: it hides the request's progress display and selects the
     * append branch of the reply handler.
     */
    private boolean isAddData = false;

    /**
     * Page size and also the step added to mCurrentOffset per page; onCreate sets it again by
     * device type.
     */
    int limit = 8;

    private ImageLoader imageLoader = null;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    /**
     * Set by the sort rows so the next reply replaces the adapter's list rather than appending to
     * it.
     */
    private boolean isSort = false;

    /**
     * Sort codes sent to the server as their decimal text, for example SORT_PRICE_HIGH as "2".
     */
    public static int SORT_NONE = 0;
    public static int SORT_PRICE_LOW = 1;
    public static int SORT_PRICE_HIGH = 2;
    public static int SORT_NAME_AZ = 3;
    public static int SORT_NAME_ZA = 4;

    public static int ALL_CATEGORY_TYPE = 0;
    public static int A_CATEGORY_TYPE = 1;
    public static int ORDER_PRODUCT_TYPE = 3;

    /**
     * Builds the fragment with its screen name and points the shared frManager at the activity's
     * fragment manager; type and source setters still need to be called afterwards.
     */
    public static Theme1FragmentProductList newInstance(FragmentManager fm) {
        Theme1FragmentProductList listproductFragment = new Theme1FragmentProductList();
        listproductFragment.setScreenName("Product List");
        // Inital frManager

        frManager = MainActivity.fragmentManager;
        return listproductFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks that the next view creation must fetch the first page; the first successful reply
        // clears it, so a view rebuilt later without a new onCreate rebinds the cached list
        // instead.
        check_request = true;

        // Tablets ask for 16 items per page, phones for 8.
        if (MainActivity.isTablet) {
            limit = 16;
        } else {
            limit = 8;
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The loader is set up again on each view creation; the options show placeholder images
        // while loading, for an empty address and on failure, cache in memory and on disk, and
        // decode as RGB_565 at two bytes per pixel.
        imageLoader = ImageLoader.getInstance();
        configuration = ImageLoaderConfiguration.createDefault(this.getActivity());
        imageLoader.init(configuration);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(Rconfig.drawable("default_logo"))
                .showImageForEmptyUri(Rconfig.drawable("ic_empty"))
                .showImageOnFail(Rconfig.drawable("ic_error")).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mContext = this.getActivity();
        rootView = inflater.inflate(
                Rconfig.layout("theme1_productlist_layout"), container, false);

        grv_productList = (GridView) rootView.findViewById(Rconfig.id("grv_product"));
        btn_sort = (Button) rootView.findViewById(Rconfig.id("bt_sort"));
        btn_sort.setText(Config.getText("Sort"));
        tv_result = (TextView) rootView.findViewById(Rconfig.id("tv_result"));
        prg_showMoreData = (ProgressBar) rootView.findViewById(Rconfig.id("progressBar_load"));

        // A fresh fragment with no supplied list fetches page one; a search list or a rebuilt view
        // is bound straight from mListProduct.
        if (check_request == true && !isSearch) {
            isSearch = false;
            getListProduct();
        } else {
            Log.w("On CreateView", mCurrentOffset + "");
            setDataForGridView();
        }
        grv_productList
                .setOnItemClickListener(new GridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int pos, long id) {
                        // pos is taken as an index into mListProduct, so that list has to stay in
                        // step with what the adapter shows.
                        Theme1Product product = mListProduct.get(pos);
                        if (product != null) {
                            viewDetailProduct(product);
                        }

                    }
                });

        // Check scrolling
        grv_productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Latest values from onScroll, read when scrolling stops.
            int currentFirstVisibleItem;
            int currentVisibleItemCount;
            int totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The end-of-list check runs once per fling instead of on every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItem) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItemCount = totalItem;
            }

            private void isScrollCompleted() {
                // The end is reached when the last visible item is the last item, e.g. first 4 +
                // visible 4 == total 8; a visible count of 0 (empty grid) never counts as the end.
                if (this.currentFirstVisibleItem + this.currentVisibleItemCount == this.totalItemCount
                        && this.currentVisibleItemCount > 0) {
                    // The offset always advances here, even when no request follows, so
                    // mPreviousOffset is needed to step back after a failed page.
                    mPreviousOffset = mCurrentOffset;
                    mCurrentOffset += limit;

                    // With resultNumber "20" and limit 8, pages go out at offsets 8 and 16; at 24
                    // the test fails and nothing is sent. The digits check keeps parseInt away
                    // from text that is not a number.
                    if (resultNumber != null && resultNumber.length() > 0
                            && TextUtils.isDigitsOnly(resultNumber)
                            && mCurrentOffset < Integer.parseInt(resultNumber)) {
                        isAddData = true;
                        // Do pagging here
                        prg_showMoreData.setVisibility(View.VISIBLE);
                        // The grid stays disabled until the reply handler enables it again, on
                        // success or failure.
                        grv_productList.setEnabled(false);
                        getListProduct();
                    }
                }
            }

        });

        // Opens the sort dialog, whose rows start a new fetch.
        btn_sort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortProduct();
            }
        });
        return rootView;
    }

    /**
     * Builds a delegate holding the reply handling, then a request for the page at mCurrentOffset
     * from the source picked by mType, and runs it. The delegate reads isAddData and isSort when
     * the reply arrives, so the caller must set these flags before calling.
     */
    private void getListProduct() {
        Delegate delegate = new Delegate() {
            @Override
            public void success(CoreResponse response, boolean isSuccess) {
                // A null response with isSuccess true changes nothing here.
                if (response != null) {
                    if (isSuccess) {
                        // Init list product
                        if (mListProduct == null) {
                            mListProduct = new ArrayList<Theme1Product>();
                        }
                        ResponseProductCategory productResponse = (ResponseProductCategory) response;

                        // Get ResutNumber and set data for textviewItemCount
                        resultNumber = productResponse.getResultNumber();

                        if (TextUtils.isDigitsOnly(resultNumber)) {

                            // The mask keeps only the RGB bytes and drops alpha, e.g. 0xFF3366CC
                            // gives "#3366CC".
                            String mHexColor = String.format("#%06X", (0xFFFFFF & Config.getColorMain()));
                            String html = String.format("<font color=\"%s\">%s</font>", mHexColor, resultNumber + " ");

                            html += Config.getText("PRODUCTS").toUpperCase();
                            tv_result.setText(Html.fromHtml(html));
                        }

                        ArrayList<Theme1Product> listData = productResponse
                                .getListProduct();

                        if (listData != null) {
                            // First load: the reply becomes mListProduct and a new adapter is
                            // built around it, with the shared image loader and options.
                            if (check_request == true) {
                                check_request = false;
                                mListProduct = listData;
                                mAdapter = new Theme1ProductListApdapter(mContext,
                                        listData, false);
                                mAdapter.setImageLoader(imageLoader);
                                mAdapter.setImageOption(options);
                                grv_productList.setAdapter(mAdapter);
                            } else {
                                if (isAddData) {
                                    isAddData = false;

                                    // Paging: items are appended to the adapter's own list and the
                                    // grid is refreshed in place, so the scroll position is kept.
                                    for (Theme1Product theme1Product : listData) {
                                        mAdapter.getListProduct().add(theme1Product);
                                    }
                                    mAdapter.notifyDataSetChanged();

                                    if (prg_showMoreData != null) {
                                        prg_showMoreData
                                                .setVisibility(View.GONE);
                                    }
                                    grv_productList.setEnabled(true);

                                } else if (isSort) {
                                    isSort = false;
                                    mListProduct = listData;
                                    mAdapter.setListProduct(mListProduct);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                }

                // On failure the offset goes back to the value before the last advance, so the
                // same page is asked for next time, and a page load ends. A failure that comes
                // with a response also shows a dialog whose only button finishes the activity.
                if (isSuccess == false) {
                    if (response != null) {
                        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                                mContext);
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
                    mCurrentOffset = mPreviousOffset;
                    isAddData = false;
                    prg_showMoreData.setVisibility(View.GONE);
                    grv_productList.setEnabled(true);
                }
            }
        };
        // Page loads run without a progress display because the grid's own progress bar is shown
        // instead.
        RequestProductCategory request = new RequestProductCategory(delegate,
                mContext);

        if (isAddData) {
            request.setIsShowProgress(false);
        } else {
            request.setIsShowProgress(true);
        }

        // A category type needs setCategory first, and an order type needs setOrderProduct, since
        // both objects are dereferenced here; a null ID or key is just not set on the request.
        if (mType == A_CATEGORY_TYPE) {
            String id = mCategory.getCategoryID();
            if (id != null) {
                request.setID(id);
            }
            request.setUrlExtension(RequestProductCategory.GET_A_CATEGORY);
        } else if (mType == ORDER_PRODUCT_TYPE) {
            String key = mOrderProduct.getSpotKey();
            if (key != null) {
                request.setKey(key);
            }
            request.setUrlExtension(RequestProductCategory.GET_ORDER_SPOT);
        } else if (mType == ALL_CATEGORY_TYPE) {
            request.setUrlExtension(RequestProductCategory.GET_ALL_CATEGORY);
        }

        request.setOffSet(mCurrentOffset);
        // Product images are requested at 400 by 400.
        request.setHeight(400);
        request.setWidth(400);
        request.setLimit(limit);
        request.setSortOption(mSortOption);
        // On Honeycomb and later the serial executor runs requests one after another in order, so
        // a page and a sort cannot overlap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null);
        } else {
            request.execute();
        }
    }

    /**
     * Rebinds state kept from an earlier view: the count label, unless the count is empty or the
     * "No Infomation" text, and a new adapter around the cached list. Nothing is drawn when
     * mListProduct is null.
     */
    private void setDataForGridView() {
        // Set text result number
        if (resultNumber != null && !resultNumber.equals("")
                && !resultNumber.equals("No Infomation")) {
            String mHexColor = String.format("#%06X", (0xFFFFFF & Config.getColorMain()));
            String html = String.format("<font color=\"%s\">%s</font>", mHexColor, resultNumber + " ");

            html += Config.getText("PRODUCTS").toUpperCase();


            tv_result.setText(Html.fromHtml(html));
        }

        if (mListProduct != null) {
            mAdapter = new Theme1ProductListApdapter(mContext, mListProduct, false);
            mAdapter.setImageLoader(imageLoader);
            mAdapter.setImageOption(options);
            grv_productList.setAdapter(mAdapter);
        }
    }

    /**
     * Takes ALL_CATEGORY_TYPE, A_CATEGORY_TYPE or ORDER_PRODUCT_TYPE; read only when a request is
     * built.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setCategory(Theme1Category category) {
        this.mCategory = category;
    }

    public void setOrderProduct(OrderProduct product) {
        this.mOrderProduct = product;
    }

    /**
     * Marks search mode so onCreateView binds this list and sends no request.
     */
    public void setListProduct(ArrayList<Theme1Product> lstProduct) {
        isSearch = true;
        mListProduct = lstProduct;
    }

    /**
     * Opens the tablet or phone detail screen for the product's ID through
     * HelperData.replaceFragment.
     */
    private void viewDetailProduct(Theme1Product product) {
        String idProduct = product.getID();
        Fragment fragment;
        if (MainActivity.isTablet) {
            fragment = Theme1TabletFragmentProductDetail.newInstance(idProduct);
        } else {
            fragment = Theme1FragmentProductDetail.newInstance(idProduct);
        }
        HelperData.replaceFragment(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a popup listing five sort choices. The current choice is shown by a checkmark tinted
     * with the main color, and picking a row records its code, closes the dialog and fetches the
     * first page again in that order.
     */
    private void sortProduct() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(Rconfig.layout("theme1_sort_layout"),
                null);

        final TextView tv_popularity = (TextView) layout
                .findViewById(Rconfig.id("tv_popularity"));
        tv_popularity.setText(Config.getText("None"));

        final TextView tv_brandAZ = (TextView) layout
                .findViewById(Rconfig.id("tv_brand_a_to_z"));
        // Picking this row sets SORT_PRICE_LOW, so "1" is sent for "Price: Low to High".
        tv_brandAZ.setText(Config.getText("Price: Low to High"));

        final TextView tv_brandZA = (TextView) layout
                .findViewById(Rconfig.id("tv_brand_z_to_a"));
        tv_brandZA.setText(Config.getText("Price: High to Low"));

        final TextView tv_nameAZ = (TextView) layout
                .findViewById(Rconfig.id("tv_name_a_to_z"));
        tv_nameAZ.setText(Config.getText("Name: A -> Z"));

        final TextView tv_nameZA = (TextView) layout
                .findViewById(Rconfig.id("tv_name_z_to_a"));
        tv_nameZA.setText(Config.getText("Name: Z -> A"));

        final RelativeLayout rlt_popularity = (RelativeLayout) layout.findViewById(Rconfig.id("rlt_popularity"));
        final ImageView img_popularity = (ImageView) layout.findViewById(Rconfig.id("img_popularity"));

        final RelativeLayout rlt_brand_az = (RelativeLayout) layout.findViewById(Rconfig.id("rlt_brand_az"));
        final ImageView img_brand_az = (ImageView) layout.findViewById(Rconfig.id("img_brand_az"));

        final RelativeLayout rlt_brand_za = (RelativeLayout) layout.findViewById(Rconfig.id("rlt_brand_za"));
        final ImageView img_brand_za = (ImageView) layout.findViewById(Rconfig.id("img_brand_za"));

        final RelativeLayout rlt_name_az = (RelativeLayout) layout.findViewById(Rconfig.id("rlt_name_az"));
        final ImageView img_name_az = (ImageView) layout.findViewById(Rconfig.id("img_name_az"));

        final RelativeLayout rlt_name_za = (RelativeLayout) layout.findViewById(Rconfig.id("rlt_name_za"));
        final ImageView img_name_za = (ImageView) layout.findViewById(Rconfig.id("img_name_za"));

        // One drawable instance, tinted once, is set as the background of all five checkmarks.
        Drawable drawable = mContext.getResources().getDrawable(Rconfig.getIdDraw("theme1_image_checked"));
        drawable.setColorFilter(Config.getColorMain(), PorterDuff.Mode.SRC_ATOP);

        img_popularity.setBackgroundDrawable(drawable);
        img_brand_az.setBackgroundDrawable(drawable);
        img_brand_za.setBackgroundDrawable(drawable);
        img_name_az.setBackgroundDrawable(drawable);
        img_name_za.setBackgroundDrawable(drawable);


        // Only the checkmark of the row matching mCurentSort is made visible here.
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

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                mContext);
        builder.setView(layout);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        // Every row follows the same steps: store its code, show only its checkmark, dismiss, then
        // reset the offset to 0 and fetch with isSort set. The test against -1 holds for all five
        // codes, so each pick sends a request.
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
                if (mCurentSort > -1) {
                    mSortOption = String.valueOf(mCurentSort);
                    isSort = true;
                    mCurrentOffset = 0;
                    getListProduct();
                }
            }
        });

        // Shares the steps of the "None" row, with SORT_PRICE_LOW.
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

        // Picking this row sets SORT_PRICE_HIGH, so "2" is sent for "Price: High to Low".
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

        // Same steps with SORT_NAME_AZ, sent as "3".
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

        // Same steps with SORT_NAME_ZA, sent as "4".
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

        // On tablets the popup is centered; on phones it spans the width at the top, 220 pixels
        // down. The dim flag is cleared in both cases, so the grid behind stays undimmed.
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (MainActivity.isTablet) {
            wlp.gravity = Gravity.CENTER;
        } else {
            wlp.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
            wlp.x = 0;
            wlp.y = 220;
        }
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        alertDialog.show();

    }


    /**
     * These lifecycle overrides only call the superclass and hold no state of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
