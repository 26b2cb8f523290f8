/*
 * Builds the tablet product-detail info pane: it restores its product from the fragment arguments
 * when re-created, inflates the layout, then fills in prices, options, a short description and an
 * add-to-cart button, and fetches related products in the background. Prices come either from a
 * plain regular/special pair or, when the product carries a V2 price block, from a stack of
 * generated rows. The views and numbers the price code picks are kept in fields that the option
 * builder receives next, so price creation must run before options. The add-to-cart listener
 * checks required options and then hands the product to the static ControllerDetail. Tapping the
 * description or a related product replaces the screen with another detail fragment.
 */
package com.obvofen.theme1.view.tablet.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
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
import com.obvofen.theme1.request.RequestGetRelativeProduct;
import com.obvofen.theme1.response.productdetail.ResponseRelativeProduct;
import com.obvofen.theme1.view.Theme1FragmentOption;

import java.util.ArrayList;

/**
 * product detail info
 */
public class Theme1TabletFragmentDetailInfo extends FragmentAbstract {

    /**
     * Inflated root of this pane; every lookup in setProductView and its helpers searches it, so
     * it must be assigned before they run, which onCreateView does.
     */
    View rootView;
    FragmentAdapterI mAdapter;

    /**
     * Text views inside ll_price for the regular and special price. re_price can be swapped for a
     * generated row in createPriceConfig, and whichever view it holds when createOption runs is
     * the one handed to the option builder.
     */
    TextView re_price, special_price;
    /**
     * Start as detached TextViews made in setProductView. The price helpers replace them with the
     * rows they add when tax prices exist, so the option builder gets either an attached row or a
     * detached placeholder.
     */
    TextView incl_tax_price_option, excl_tax_price_option;
    LinearLayout ll_price;
    Button bt_addCart;
    HorizontalListView lv_relative;
    Context mContext;
    /**
     * Points at this instance; newInstance sets it and onCreate sets it again on restore, and the
     * add-to-cart code reads the activity through it.
     */
    Theme1TabletFragmentDetailInfo fragment;
    Theme1TabletFragmentProductDetail theme1TabletFragmentProductDetail;
    RatingBar rt_star;
    /**
     * Numeric counterparts of the shown prices, starting at 0 and overwritten by whichever price
     * helper runs. They are passed to Theme1FragmentOption as float values, so changes made here
     * afterwards do not reach it.
     */
    float price_op_re = 0, price_op_sp = 0, price_op_ex = 0, price_op_in = 0;
    private String product_Id;
    private Theme1Product mProduct;
    /**
     * Null until the related-products request succeeds; kept so a rebuilt view can redraw the list
     * without a new request.
     */
    private ArrayList<Theme1Product> mLProductsRelative;

    /**
     * Needed for system re-creation; an instance made this way has no product until onCreate reads
     * it from the arguments.
     */
    public Theme1TabletFragmentDetailInfo() {
    }

    /**
     * The product must be non-null, since its ID is read at once. The parent detail fragment is
     * only stored here. The product's JSON is also kept in the arguments, from which a fragment
     * the system re-creates reads it back.
     */
    public static Theme1TabletFragmentDetailInfo newInstance(Theme1Product product, Theme1TabletFragmentProductDetail theme1TabletFragmentProductDetail) {
        Theme1TabletFragmentDetailInfo fragment = new Theme1TabletFragmentDetailInfo();
        // Self-reference later used by the add-to-cart listener to reach the hosting activity.
        fragment.fragment = fragment;
        fragment.mProduct = product;
        fragment.product_Id = product.getID();
        fragment.theme1TabletFragmentProductDetail = theme1TabletFragmentProductDetail;
        Bundle args = new Bundle();
        args.putString("product", product.getJsonData().toString());
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Getter for the root view
     */
    public View getRootView() {
        // Returns whatever the last onCreateView inflated; null before the first call.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set on every onCreate, so each new or re-created instance fetches related products in
        // its first onCreateView. A view rebuilt from the back stack without a new onCreate keeps
        // the flag false.
        check_request = true;
        // mProduct is null only when the instance came from the no-arg constructor; the product is
        // then parsed back from the "product" argument that newInstance wrote, and the ID is taken
        // from it.
        if (mProduct == null) {
            fragment = this;
            mProduct = Theme1Product.fromJson(getArguments().getString("product"));
            product_Id = mProduct.getID();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view; the
        // container only supplies layout params.
        rootView = inflater.inflate(Rconfig.layout("theme1_fragment_detail_info"),
                container, false);
        // The activity is the context for every TextView the price helpers create, so it must be
        // set before setProductView.
        mContext = getActivity();

        // setProductView reads check_request before it is cleared below, so the event it
        // dispatches sees true on the first view build of an instance and false on later rebuilds.
        setProductView(mProduct);

        // Related products are fetched only on the first view creation of this instance; later
        // recreations reuse the list cached in mLProductsRelative, or the callback draws it.
        if (check_request) {
            getRelativeProduct();
            check_request = false;
        } else if (mLProductsRelative != null) {
            setProductRelateView(mLProductsRelative);
        }
        return rootView;
    }

    private void getRelativeProduct() {
        Delegate deleage_relative_product = new Delegate() {

            @Override
            public void success(CoreResponse response, boolean isSuccess) {
                // Once the fragment has left its activity, nothing is drawn.
                if (getActivity() == null) {
                    return;
                }
                // On success the list replaces the cached one and is drawn. A null response
                // matches neither branch, so nothing happens.
                if (isSuccess && response != null) {
                    ResponseRelativeProduct relativeProductResponse = (ResponseRelativeProduct) response;
                    mLProductsRelative = relativeProductResponse
                            .getListRelative();
                    setProductRelateView(mLProductsRelative);
                }

                // A failed response shows a warning with the server message that cannot be
                // dismissed by Back; its only button finishes the whole activity, not just this
                // fragment.
                if (!isSuccess && response != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Theme1TabletFragmentDetailInfo.this.getActivity());
                    builder.setTitle(Constants.WARNING);
                    builder.setMessage(response.getMessage())
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            Theme1TabletFragmentDetailInfo.this
                                                    .getActivity().finish();
                                        }
                                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        };

        // The request uses the activity as context and the stored product_Id; the progress
        // indicator is turned off so the list loads silently.
        RequestGetRelativeProduct request = new RequestGetRelativeProduct(
                deleage_relative_product, getActivity(), product_Id);
        request.setIsShowProgress(false);
        // From API 11 the task is put on the serial executor explicitly, so it runs after earlier
        // tasks queued there, one at a time; older versions use plain execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
        } else {
            request.execute();
        }
    }

    /**
     * Set products relate to view
     */
    private void setProductRelateView(final ArrayList<Theme1Product> ListProduct) {
        // Views are looked up on each call because rootView may be a fresh inflation since the
        // last draw.
        lv_relative = (HorizontalListView) rootView
                .findViewById(Rconfig.id("product_relative"));

        TextView label_product_relative = (TextView) rootView
                .findViewById(Rconfig.id("label_product_relative"));
        // The heading text goes through Config.getText for translation.
        label_product_relative.setText(Config.getText("Related Products"));
        // An empty list hides both the section container and its label, though the adapter is
        // still attached below with zero items. A non-empty list shows both again, so a later
        // result can undo an earlier hide.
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


        // The adapter and the click listener share the same ListProduct, so a row position in the
        // view is also the index into this list.
        Theme1ProductListApdapter productAdapter = new Theme1ProductListApdapter(
                rootView.getContext(), ListProduct, true);
        lv_relative.setAdapter(productAdapter);
        lv_relative
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Only the ID is passed on; the new detail fragment is built from the ID
                        // alone and replaces the current one through HelperData.
                        String product_ID = ListProduct.get(position).getID();
                        Fragment fragment = Theme1TabletFragmentProductDetail
                                .newInstance(product_ID);
                        HelperData.replaceFragment(fragment);
                    }
                });

    }

    /**
     * Set product data to view
     */
    private void setProductView(Theme1Product product) {
        // Fresh detached placeholders on each build, so rows from an earlier view are not carried
        // into the new one.
        excl_tax_price_option = new TextView(mContext);
        incl_tax_price_option = new TextView(mContext);

        // Both price views sit inside ll_price, so hiding ll_price hides the regular and the
        // special price together.
        ll_price = (LinearLayout) rootView.findViewById(Rconfig.id("ll_price"));
        re_price = (TextView) ll_price.findViewById(Rconfig.id("tv_regular_price"));
        special_price = (TextView) ll_price.findViewById(Rconfig.id("tv_price"));

        LinearLayout layout_price = (LinearLayout) rootView.findViewById(Rconfig.id("layout_price"));
        // Without a V2 block the classic two-view price is drawn. With one, ll_price is hidden
        // first and createSpecialPrice shows it again only when the V2 regular price is present.
        if (product.getShowPriceV2() == null) {
            createPrice(product);
        } else {
            ll_price.setVisibility(View.GONE);
            createPriceV2(layout_price, product);
        }

        // Must follow the price code: createOption receives the price views and price_op values
        // that those helpers set.
        createOption(product);
        createDescription(product);
        createButtonAddCart(product);

        // A catalog Product is built from the same JSON plus the option list and sent with a named
        // event, the root view and the first-build flag, so listeners of that event can add to
        // this view.
        Product catalogProduct = new Product();
        catalogProduct.setObject(product.getJsonData());
        catalogProduct.parse(product.getJsonData());
        catalogProduct.setOptions(product.getListOption());
        DispatchView dipatch = new DispatchView();
        dipatch.setContext(getActivity());
        dipatch.dispatchEvent("com.obvofen.view.productdetail.product.data", getRootView(),
                check_request, catalogProduct);
    }

    /**
     * create short description
     */
    private void createDescription(final Theme1Product product) {
        TextView tv_label_description = (TextView) rootView
                .findViewById(Rconfig.id("tv_label_description"));
        // Heading text is translated and followed by a colon.
        tv_label_description.setText(Config.getText("Description") + ":");
        TextView tv_description = (TextView) rootView
                .findViewById(Rconfig.id("tv_productdescription"));
        // fromHtml followed by toString drops the markup and keeps plain text.
        String decripition = Html.fromHtml(product.getShortDescription())
                .toString();
        // Text longer than 70 characters is cut to its first 50 plus "....": an 80-character
        // description shows 54 characters. Anything up to 70 characters, including 60, is shown
        // whole.
        if (decripition.length() > 70) {
            tv_description.setText(decripition.substring(0, 50) + "....");
        } else {
            tv_description.setText(decripition);
        }

        RelativeLayout rl_description = (RelativeLayout) rootView
                .findViewById(Rconfig.id("rl_description"));
        // The listener gives press feedback itself and returns true for every event, so it
        // consumes the whole gesture.
        rl_description.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Light gray background while pressed.
                        v.setBackgroundColor(Color.parseColor("#EBEBEB"));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the full-description fragment replaces "container" through
                        // MainActivity's fragment manager, with a back-stack entry so Back returns
                        // here. There is no break, so control falls into ACTION_CANCEL, which
                        // restores the border drawable after a release as well as after a cancel.
                        Fragment fragment = Theme1TabletFragmentProductDetail2
                                .newInstance(product);
                        FragmentTransaction ft = MainActivity.fragmentManager
                                .beginTransaction();
                        ft.replace(Rconfig.id("container"), fragment);
                        ft.addToBackStack(null).commit();

                    case MotionEvent.ACTION_CANCEL:
                        v.setBackgroundResource(Rconfig
                                .drawable("line_border"));
                        break;
                }
                return true;
            }
        });
    }

    /**
     * create option for product detail option type
     */
    private void createOption(Theme1Product product) {
        // With no options nothing is built and the price views stay as the price code left them.
        if (!(product.getListOption().isEmpty())) {
            // Receives the current price views and a copy of each price_op float taken at this
            // moment.
            Theme1FragmentOption foption = new Theme1FragmentOption(product,
                    re_price, special_price, excl_tax_price_option,
                    incl_tax_price_option, price_op_re, price_op_sp,
                    price_op_ex, price_op_in, rootView);
            // The "grouped" type builds group rows; every other type, matched with String.equals,
            // builds regular option controls.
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
     * create add to cart button
     */
    @SuppressWarnings("deprecation")
    private void createButtonAddCart(Theme1Product product) {
        bt_addCart = (Button) rootView.findViewById(Rconfig.id("bt_addCart"));
        // White text in both states; only the label and the background colour differ.
        bt_addCart.setTextColor(Color.WHITE);
        // In stock: translated upper-case label, main-colour rounded background and the touch
        // listener. Out of stock: light gray background and no listener, so touches do nothing.
        if (product.isStockStatus()) {
            bt_addCart.setText(Config.getText("Add to Cart").toUpperCase());
            GradientDrawable gdDefault = new GradientDrawable();
            gdDefault.setColor(Config.getColorMain());
            // GradientDrawable takes the radius in pixels, so the rounding does not scale with
            // screen density.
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

    // Listener for press adding to cart
    View.OnTouchListener OnTouchAddCart = new View.OnTouchListener() {
        // Gives press feedback by swapping the background: gray on DOWN, main colour again on UP
        // or CANCEL. It returns true for every event, so it consumes the gesture and the button's
        // own click handling never runs.
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new drawable is built per state change instead of recolouring one shared
                    // instance.
                    GradientDrawable gdDefault = new GradientDrawable();
                    gdDefault.setColor(Color.GRAY);
                    gdDefault.setCornerRadius(16);
                    bt_addCart.setBackgroundDrawable(gdDefault);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Release runs the option check and then falls through into the CANCEL block,
                    // which restores the main-colour background.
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
            // Scans every option with no early exit; one required option that is not complete is
            // enough to block. Example: [required complete, required incomplete, optional] shows
            // the dialog, while an empty list adds to cart directly.
            ArrayList<CacheOption> options = product.getListOption();
            boolean is_alert = false;
            for (CacheOption option : options) {
                if (option.isRequired() && !option.isCompleteRequired()) {
                    is_alert = true;
                }
            }
            if (is_alert) {
                showDialog(productDetailView);
            } else {

                // ControllerDetail receives the product and activity through static setters, so
                // these calls must come before requestAddToCart. fragment.getActivity() returns
                // null once the fragment is detached.
                ControllerDetail.setProduct(mProduct);
                ControllerDetail.setFragmentActivity(fragment.getActivity());
                ControllerDetail.requestAddToCart(product, productDetailView);
            }
        }

        // Built from the button view's context. The OK handler is empty, so pressing it only
        // closes the dialog and no add-to-cart request is sent.
        private void showDialog(View productDetailView) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    productDetailView.getContext());
            // Title and message are translated; the title is upper-cased.
            builder.setTitle(Config.getText("REQUIRED").toUpperCase());
            builder
                    .setMessage(Config.getText("Required options are not selected."));
            builder.setCancelable(false);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            builder.show();
        }
    };

    /**
     * Create product price
     */
    private void createPrice(Theme1Product product) {

        // Both views are set to 20sp; the regular price uses the configured price colour.
        re_price.setTextColor(Config.getColorPrice());
        re_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        special_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        // The float is turned into a string by Float.toString before Config.getPrice formats it.
        re_price.setText(Config.getPrice(Float.toString(product
                .getRegularPrice())));
        // Example: regular 100 and price 80 strikes through 100 and shows 80 in red; regular 80
        // and price 80 hides the special view.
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
        // Raw numbers are stored for the option builder, which runs after this method.
        price_op_re = product.getRegularPrice();
        price_op_sp = product.getPrice();

    }

    /**
     * Create show price v2
     */
    private void createPriceV2(ViewGroup layout_price, Theme1Product product) {
        // Each helper appends its rows to layout_price, so the rows appear in this call order.
        // Each one checks its own fields against -1, which the code treats as a missing value, and
        // adds nothing when they are absent.
        createSpecialPrice(layout_price, product);
        createPriceTax(layout_price, product);
        createPriceFromTo(layout_price, product);
        createPriceMinimal(layout_price, product);
        createPriceConfig(layout_price, product);
        createPriceTire(layout_price, product);
    }

    /**
     * Create special price
     *
     * @param layout_price
     * @param product
     */
    private void createSpecialPrice(ViewGroup layout_price, Theme1Product product) {
        // The V2 regular price re-shows ll_price, which was hidden before this path, and fills the
        // regular view.
        if (product.getShowPriceV2().getRegularPrice() != -1) {
            ll_price.setVisibility(View.VISIBLE);
            re_price.setTextColor(Config.getColorPrice());
            re_price.setText(Config.getPrice(Float.toString(product.getShowPriceV2()
                    .getRegularPrice())));
            // The special price is shown only when both values are present and the regular one is
            // greater. Example: 50 and 40 strikes through 50 and shows 40; an equal or missing
            // special hides the view.
            if (product.getShowPriceV2().getPrice() != -1) {
                if (product.getShowPriceV2().getRegularPrice() > product.getShowPriceV2().getPrice()) {
                    re_price.setPaintFlags(re_price.getPaintFlags()
                            | Paint.STRIKE_THRU_TEXT_FLAG);
                    String special_pr = "<font color='red'>"
                            + Config.getPrice(Float.toString(product.getShowPriceV2()
                            .getPrice())) + "</font>";
                    special_price.setText(Html.fromHtml(special_pr));
                } else {
                    special_price.setVisibility(View.GONE);
                }
            } else {
                special_price.setVisibility(View.GONE);
            }
            // Set whenever the V2 regular price exists; price_op_sp may become -1 here when the V2
            // price is absent.
            price_op_re = product.getShowPriceV2().getRegularPrice();
            price_op_sp = product.getShowPriceV2().getPrice();
        }
        /**
         * Create special
         */
        if (product.getShowPriceV2().getInclTaxSpecial() != -1 || product.getShowPriceV2().getExclTaxSpecial() != -1) {
            // Special tax block: a blue label, then an excl-tax and/or incl-tax row, each shown
            // only when its own value is not -1.
            TextView special_label = new TextView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            special_label.setLayoutParams(lp2);
            String label = "<font color='blue'>"
                    + Config.getText("Special Price")
                    + ": </font>";
            special_label.setText(Html.fromHtml(label));
            special_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            layout_price.addView(special_label);
            if (product.getShowPriceV2().getExclTaxSpecial() != -1) {
                TextView excl_tax_price = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                excl_tax_price.setLayoutParams(lp);
                String excl_tax = "<font color='grey'>" + Config.getText("Excl. Tax")
                        + ": </font>" + "   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxSpecial())
                        + "</font>";
                excl_tax_price.setText(Html.fromHtml(excl_tax));
                excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                layout_price.addView(excl_tax_price);
                // The new row replaces the placeholder, so the option builder updates this visible
                // row and its value.
                excl_tax_price_option = excl_tax_price;
                price_op_ex = product.getShowPriceV2().getExclTaxSpecial();
            }
            if (product.getShowPriceV2().getInclTaxSpecial() != -1) {
                TextView incl_tax_price = new TextView(mContext);
                RelativeLayout.LayoutParams incl_lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                incl_tax_price.setLayoutParams(incl_lp);
                String incl_tax = "<font color='grey'>" + Config.getText("Incl. Tax")
                        + ": </font>" + "   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxSpecial())
                        + "</font>";
                incl_tax_price.setText(Html.fromHtml(incl_tax));
                incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                layout_price.addView(incl_tax_price);
                // Same for the incl-tax row and its price.
                incl_tax_price_option = incl_tax_price;

                price_op_in = product.getShowPriceV2().getInclTaxSpecial();
            }
            // Strikes through the regular view whenever the product's top-level regular price is
            // not -1, so the special tax rows read as the current price.
            if (product.getRegularPrice() != -1) {
                re_price.setPaintFlags(re_price.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Create excl tax and inclt tax
     *
     * @param layout_price
     * @param product
     */
    private void createPriceTax(ViewGroup layout_price, Theme1Product product) {
        // The outer check needs at least one of excl/incl that is neither -1 nor 0, but the inner
        // checks test only -1. Example: excl 0 and incl 12 draws both rows, with excl showing 0;
        // excl 0 and incl 0 draws nothing.
        if ((product.getShowPriceV2().getExclTax() != -1 && product
                .getShowPriceV2().getExclTax() != 0)
                || (product.getShowPriceV2().getInclTax() != -1 && product
                .getShowPriceV2().getInclTax() != 0)) {
            // Created before the check; when excl is -1 it is never added or used.
            TextView excl_tax_price = new TextView(mContext);
            if (product.getShowPriceV2().getExclTax() != -1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                excl_tax_price.setLayoutParams(lp);
                String excl_tax = "<font color='grey'>" + Config.getText("Excl. Tax")
                        + ": </font>" + "   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTax())
                        + "</font>";
                excl_tax_price.setText(Html.fromHtml(excl_tax));
                excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                layout_price.addView(excl_tax_price);
                // Replaces the excl placeholder with this row and its value for the option
                // builder; the incl row below does the same.
                excl_tax_price_option = excl_tax_price;
                price_op_ex = product.getShowPriceV2().getExclTax();
            }
            TextView incl_tax_price = new TextView(mContext);
            if (product.getShowPriceV2().getInclTax() != -1) {
                RelativeLayout.LayoutParams incl_lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                incl_tax_price.setLayoutParams(incl_lp);
                String incl_tax = "<font color='grey'>" + Config.getText("Incl. Tax")
                        + ": </font>" + "   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTax())
                        + "</font>";
                incl_tax_price.setText(Html.fromHtml(incl_tax));
                incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                layout_price.addView(incl_tax_price);
                incl_tax_price_option = incl_tax_price;
                price_op_in = product.getShowPriceV2().getInclTax();
            }
        }
    }

    /**
     * Show Excl Tax, Incl Tax when have from and to price
     *
     * @param layout_price
     * @param product
     */
    private void createPriceFromTo(ViewGroup layout_price, Theme1Product product) {
        // The vertical container is added unconditionally and stays empty when there are no
        // from/to values. It stacks the From block above the To block.
        LinearLayout rl_price = new LinearLayout(mContext);
        rl_price.setOrientation(LinearLayout.VERTICAL);
        layout_price.addView(rl_price);
        TextView price_tax_from_label = new TextView(mContext);
        // The From heading appears when either from-value exists, and each row only when its own
        // value does. Example: excl-from 10 and incl-from -1 gives "From:" plus the Excl. Tax row.
        if ((product.getShowPriceV2().getExclTaxFrom() != -1)
                || (product.getShowPriceV2().getInclTaxFrom() != -1)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            price_tax_from_label.setLayoutParams(lp);
            price_tax_from_label.setText(Config.getText("From") + ": ");
            price_tax_from_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            rl_price.addView(price_tax_from_label);
            TextView excl_tax_from = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxFrom() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                excl_tax_from.setLayoutParams(lp2);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxFrom())
                        + "</b></font>";
                excl_tax_from.setText(Html.fromHtml(excl_tax));
                excl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                rl_price.addView(excl_tax_from);
            }
            TextView incl_tax_from = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxFrom() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                incl_tax_from.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxFrom())
                        + "</b></font>";
                incl_tax_from.setText(Html.fromHtml(incl_tax));
                incl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                rl_price.addView(incl_tax_from);
            }
        }
        // To
        TextView price_tax_to_label = new TextView(mContext);
        // Same rule for the To block, which goes below From in the same container.
        if ((product.getShowPriceV2().getExclTaxTo() != -1)
                || (product.getShowPriceV2().getInclTaxTo() != -1)) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            price_tax_to_label.setLayoutParams(lp);
            price_tax_to_label.setText(Config.getText("To") + ": ");
            price_tax_to_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            rl_price.addView(price_tax_to_label);
            TextView excl_tax_to = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxTo() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                excl_tax_to.setLayoutParams(lp2);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxTo())
                        + "</b></font>";
                excl_tax_to.setText(Html.fromHtml(excl_tax));
                excl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                rl_price.addView(excl_tax_to);
            }
            TextView incl_tax_to = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxTo() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                incl_tax_to.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxTo())
                        + "</b></font>";
                incl_tax_to.setText(Html.fromHtml(incl_tax));
                incl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                rl_price.addView(incl_tax_to);
            }
        }
    }

    /**
     * Show Excl Tax, Incl Tax when have minimal price
     *
     * @param layout_price
     * @param product
     */
    private void createPriceMinimal(ViewGroup layout_price, Theme1Product product) {
        TextView minimal_price_label = new TextView(mContext);

        // A single minimal price takes precedence, and the per-tax minimal rows are skipped. With
        // an empty label only the red price is shown; otherwise the label goes through
        // Config.getText.
        if (product.getShowPriceV2().getMinimalPrice() != -1) {
            String minimal;
            if (!product.getShowPriceV2().getMinimalPriceLabel().equals("")) {
                minimal = "<font color='blue'>"
                        + Config.getText(product
                        .getShowPriceV2().getMinimalPriceLabel())
                        + ": </font> <font color='red'>" + Config
                        .getPrice("" + product.getShowPriceV2()
                                .getMinimalPrice())
                        + "</font>";
            } else {
                minimal = "<font color='red'>"
                        + Config.getPrice(""
                        + product.getShowPriceV2().getMinimalPrice())
                        + "</font>";
            }
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            minimal_price_label.setLayoutParams(lp2);
            minimal_price_label.setText(Html.fromHtml(minimal));
            minimal_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            layout_price.addView(minimal_price_label);
        } else {
            // Without a single minimal price, per-tax minimal rows are drawn, preceded by the
            // label line when the label is not empty.
            if ((product.getShowPriceV2().getExclTaxMinimal() != -1)
                    || (product.getShowPriceV2().getInclTaxMinimal() != -1)) {
                if (!product.getShowPriceV2().getMinimalPriceLabel()
                        .equals("")) {
                    TextView minimal_label = new TextView(mContext);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    minimal_label.setLayoutParams(lp);
                    String minimal = "<font color='blue'>"
                            + Config.getText(product.getShowPriceV2()
                            .getMinimalPriceLabel()) + ": </font>";
                    minimal_label.setText(Html.fromHtml(minimal));
                    minimal_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    layout_price.addView(minimal_label);
                }
                TextView excl_tax_minimal = new TextView(mContext);
                if (product.getShowPriceV2().getExclTaxMinimal() != -1) {
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    excl_tax_minimal.setLayoutParams(lp2);
                    String excl_tax = "<font color='grey'>"
                            + Config.getText("Excl. Tax") + ": </font>"
                            + "   <font color='red'>"
                            + Config.getPrice("" + product.getShowPriceV2()
                            .getExclTaxMinimal()) + "</font>";
                    excl_tax_minimal.setText(Html.fromHtml(excl_tax));
                    excl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15f);
                    layout_price.addView(excl_tax_minimal);
                }

                TextView incl_tax_minimal = new TextView(mContext);
                if (product.getShowPriceV2().getInclTaxMinimal() != -1) {
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    incl_tax_minimal.setLayoutParams(lp2);
                    String incl_tax = "<font color='grey'>"
                            + Config.getText("Incl. Tax") + ": </font>"
                            + "   <font color='red'>"
                            + Config.getPrice("" + product.getShowPriceV2().getInclTaxMinimal())
                            + "</font>";
                    incl_tax_minimal.setText(Html.fromHtml(incl_tax));
                    incl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    layout_price.addView(incl_tax_minimal);
                }

            }
        }
    }

    /**
     * Show Excl. Tax and Incl. Tax when have product price config
     *
     * @param layout_price
     * @param product
     */
    private void createPriceConfig(ViewGroup layout_price, Theme1Product product) {
        // With a configured price a label and a red price row are added. re_price is repointed to
        // that row and price_op_re takes its value, so createOption, which runs afterwards,
        // updates this row instead of the view in ll_price.
        if (product.getShowPriceV2().getProductPriceConfig() != -1) {
            TextView config_label = new TextView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            config_label.setLayoutParams(lp);
            config_label.setText(Config.getText("Price as configured") + ": ");
            config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            layout_price.addView(config_label);
            TextView excl_tax_config = new TextView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            excl_tax_config.setLayoutParams(lp2);
            String excl_tax = "<font color='red'>"
                    + Config.getPrice("" + product.getShowPriceV2().getProductPriceConfig())
                    + "</font>";
            excl_tax_config.setText(Html.fromHtml(excl_tax));
            excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            layout_price.addView(excl_tax_config);
            re_price = excl_tax_config;
            price_op_re = product.getShowPriceV2().getProductPriceConfig();
        } else {
            // Otherwise per-tax configured rows are drawn; each replaces its tax placeholder and
            // price_op value, like the tax helpers above.
            if (product.getShowPriceV2().getExclTaxConfig() != -1 || product.getShowPriceV2().getInclTaxConfig() != -1) {
                TextView config_label = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                config_label.setLayoutParams(lp);
                config_label.setText(Config.getText("Price as configured") + ": ");
                config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                layout_price.addView(config_label);
                TextView excl_tax_config = new TextView(mContext);
                if (product.getShowPriceV2().getExclTaxConfig() != -1) {
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    excl_tax_config.setLayoutParams(lp2);
                    String excl_tax = "<font color='grey'>"
                            + Config.getText("Excl. Tax") + ": </font>"
                            + "   <font color='red'>"
                            + Config.getPrice("" + product.getShowPriceV2().getExclTaxConfig())
                            + "</font>";
                    excl_tax_config.setText(Html.fromHtml(excl_tax));
                    excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    layout_price.addView(excl_tax_config);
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
                            + Config.getText("Incl. Tax") + ": </font>"
                            + "   <font color='red'>"
                            + Config.getPrice("" + product.getShowPriceV2().getInclTaxConfig())
                            + "</font>";
                    incl_tax_config.setText(Html.fromHtml(incl_tax));
                    incl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                    layout_price.addView(incl_tax_config);
                    incl_tax_price_option = incl_tax_config;
                    price_op_in = product.getShowPriceV2().getInclTaxConfig();
                }
            }
        }
    }

    /**
     * Show the first tier price, with a marker when there are more
     */
    private void createPriceTire(ViewGroup layout_price, Theme1Product product) {
        // Null means no tier pricing and nothing is added. Otherwise the first entry is shown
        // verbatim in italic teal, and the remaining entries are not drawn.
        if (product.getShowPriceV2().getTierPrice() != null) {
            TextView tier_price = new TextView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tier_price.setLayoutParams(lp);
            tier_price.setText(product.getShowPriceV2().getTierPrice()[0]);
            tier_price.setTextColor(Color.parseColor("#528F94"));
            tier_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            tier_price.setTypeface(null, Typeface.ITALIC);
            layout_price.addView(tier_price);
            // More than one entry adds a "......." row as a sign that further tiers exist.
            if (product.getShowPriceV2().getTierPrice().length > 1) {
                TextView more = new TextView(mContext);
                RelativeLayout.LayoutParams lpmore = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                more.setLayoutParams(lpmore);
                more.setText(".......");
                more.setTextColor(Color.parseColor("#528F94"));
                more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                more.setTypeface(null, Typeface.ITALIC);
                layout_price.addView(more);
            }

        }
    }


}
