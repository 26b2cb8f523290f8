/*
 * Renders one product's details: its name, a price block, stock text, short description and extra
 * info rows. onCreateView inflates the layout, stores the views and context in fields, and then
 * calls the price helpers, which read those fields. When the product has no V2 price object, the
 * two fixed price views are filled. Otherwise the fixed price row is hidden and a fixed sequence
 * of helpers appends new TextViews to layout_price, treating -1 in any V2 price field as absent.
 * Extra info entries are then appended as label and value rows, or routed to a shipping-terms row
 * that opens CMS content when tapped.
 */
package com.obvofen.theme1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentCMS;
import com.obvofen.helper.ViewIdGenerator;
import com.obvofen.model.catalog.product.Product;
import com.obvofen.theme1.entity.Theme1Product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is looked up by a name resolved through Rconfig, so the inflated layout must contain
 * tv_Name, ll_price (holding tv_regular_price and tv_price), layout_price, tv_Stock and
 * tv_descrip, plus tv_ship_term and layout_ship_term once any extra info entry carries a click
 * key.
 */
public class Theme1FragmentBasicInfo extends Fragment {

    /**
     * Set directly by newInstance; rebuilt from the "product" argument in onCreateView when still
     * null, and only read after that point.
     */
    Theme1Product product;

    /**
     * onCreateView dereferences the product at once, so it must be non-null. Its JSON is also kept
     * in the arguments, from which a fragment the system re-creates reads it back.
     */
    public static Theme1FragmentBasicInfo newInstance(Theme1Product product) {
        Theme1FragmentBasicInfo f = new Theme1FragmentBasicInfo();
        f.product = product;
        Bundle args = new Bundle();
        args.putString("product", product.getJsonData().toString());
        f.setArguments(args);
        return f;
    }

    /**
     * Assigned in onCreateView before any price helper runs; createPrice and createSpecialPrice
     * write text, colour, strike-through and visibility into these shared views.
     */
    TextView re_price, special_price;
    LinearLayout ll_price;

    /**
     * The host activity, captured before the helpers run, because every TextView and LinearLayout
     * the helpers create is built with it.
     */
    Context mContext;
    /**
     * Kept in a field so createPriceOther can find the shipping-term views after inflation.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The field is an ordinary instance field, so a fresh instance built by the no-arg
        // constructor starts with null and must parse the JSON kept in its arguments.
        if (product == null) {
            product = Theme1Product.fromJson(getArguments().getString("product"));
        }
        // Inflated with attachToRoot false because the framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(Rconfig.layout("fragment_infomation_basic_inf"),
                container, false);
        // Must be set before createPrice, createPriceV2 and createPriceOther run, since all of
        // them build views with this context.
        mContext = getActivity();
        TextView tv_Name = (TextView) rootView.findViewById(Rconfig.id("tv_Name"));
        tv_Name.setText(product.getName());
        // On tablets the name row is hidden, but its text is still set.
        if (MainActivity.isTablet) {
            tv_Name.setVisibility(View.GONE);
        }

        // The two price TextViews are searched inside ll_price rather than the whole root, so they
        // must be its descendants.
        ll_price = (LinearLayout) rootView.findViewById(Rconfig.id("ll_price"));
        re_price = (TextView) ll_price.findViewById(Rconfig.id("tv_regular_price"));
        special_price = (TextView) ll_price.findViewById(Rconfig.id("tv_price"));

        LinearLayout layout_price = (LinearLayout) rootView.findViewById(Rconfig.id("layout_price"));
        // A null V2 object selects the fixed two-view display; the argument's static type is
        // Theme1Product, so the 20sp overload is the one called here.
        if (product.getShowPriceV2() == null) {
            createPrice(product);
        } else {
            // Hidden first so the row only shows in V2 mode when createSpecialPrice finds a
            // regular price and makes it visible again.
            ll_price.setVisibility(View.GONE);
            createPriceV2(layout_price, product);
        }

        // Runs in both price modes and after them, so extra info rows land below the price rows in
        // layout_price; a JSONException ends the loop, keeping any rows already added.
        try {
            createPriceOther(layout_price, product);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView tv_Stock = (TextView) rootView.findViewById(Rconfig.id("tv_Stock"));
        // Each label is localised through Config.getText and then given a trailing period.
        if (product.isStockStatus()) {
            tv_Stock.setText(Config.getText("In Stock") + ".");
        } else {
            tv_Stock.setText(Config.getText("Out Stock") + ".");
        }

        TextView tv_SDescrip = (TextView) rootView.findViewById(Rconfig.id("tv_descrip"));
        // The short description is parsed as HTML, so tags in it are rendered as formatting rather
        // than shown as text.
        tv_SDescrip.setText(Html.fromHtml(product.getShortDescription()));

        return rootView;
    }

    /**
     * The regular price is always shown; only when it exceeds the selling price is it struck
     * through and the selling price shown in red. Example: regular 100, price 80 gives a struck
     * "100.0"-based amount and a red "80.0"-based amount; regular 80, price 80 hides the special
     * view. Float.toString produces the string passed to Config.getPrice.
     */
    private void createPrice(Product product) {
        re_price.setTextColor(Config.getColorPrice());
        re_price.setText(Config.getPrice(Float.toString(product
                .getRegularPrice())));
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
    }

    /**
     * Same comparison as the Product overload, but both price views are first set to 20sp. Equal
     * or lower regular prices hide the special view rather than clearing it.
     */
    private void createPrice(Theme1Product product) {
        re_price.setTextColor(Config.getColorPrice());
        re_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        special_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        re_price.setText(Config.getPrice(Float.toString(product
                .getRegularPrice())));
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
    }

    /**
     * Each helper appends to layout_price, so this call order is the order the rows appear in;
     * createSpecialPrice also controls the fixed ll_price row.
     */
    private void createPriceV2(ViewGroup layout_price, Theme1Product product) {
        createSpecialPrice(layout_price, product);

        createPriceTax(layout_price, product);

        createPriceFromTo(layout_price, product);

        createPriceMinimal(layout_price, product);

        createPriceConfig(layout_price, product);

        createPriceTire(layout_price, product);
    }

    /**
     * Fills the fixed price row from the V2 regular price and then appends a "Special Price" block
     * with excl and incl tax rows. Every field uses -1 as absent, so a -1 regular price leaves
     * ll_price hidden as set in onCreateView.
     */
    private void createSpecialPrice(ViewGroup layout_price,
                                    Theme1Product product) {
        if (product.getShowPriceV2().getRegularPrice() != -1) {
            ll_price.setVisibility(View.VISIBLE);
            re_price.setTextColor(Config.getColorPrice());
            re_price.setText(Config.getPrice(Float.toString(product
                    .getShowPriceV2().getRegularPrice())));
            // Both conditions are needed: a -1 selling price must not count as lower than the
            // regular price. Example: regular 50, price 45 strikes 50 and shows 45 in red; price
            // -1 hides the special view.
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
        }

        // The label row is added once when either tax-split special price is present; excl is then
        // appended before incl.
        if (product.getShowPriceV2().getInclTaxSpecial() != -1
                || product.getShowPriceV2().getExclTaxSpecial() != -1) {
            TextView special_label = new TextView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            special_label.setLayoutParams(lp2);
            String label = "<font color='blue'>"
                    + Config.getText("Special Price") + ": </font>";
            special_label.setText(Html.fromHtml(label));
            special_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout_price.addView(special_label);

            if (product.getShowPriceV2().getExclTaxSpecial() != -1) {
                TextView excl_tax_price = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_price.setLayoutParams(lp);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxSpecial()) + "</font>";
                excl_tax_price.setText(Html.fromHtml(excl_tax));
                excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(excl_tax_price);
            }

            if (product.getShowPriceV2().getInclTaxSpecial() != -1) {
                TextView incl_tax_price = new TextView(mContext);
                LayoutParams incl_lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_price.setLayoutParams(incl_lp);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxSpecial()) + "</font>";
                incl_tax_price.setText(Html.fromHtml(incl_tax));
                incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(incl_tax_price);
            }

            // This check reads the product's top-level regular price, not the V2 one, and strikes
            // the fixed regular price view whenever that value is not -1.
            if (product.getRegularPrice() != -1) {
                re_price.setPaintFlags(re_price.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * The outer test needs at least one of excl and incl to be neither -1 nor 0, but the inner
     * tests only exclude -1. Example: excl 0 and incl 12.5 enters the block and then shows both
     * rows, the excl row with an amount of 0.
     */
    private void createPriceTax(ViewGroup layout_price, Theme1Product product) {
        if ((product.getShowPriceV2().getExclTax() != -1 && product
                .getShowPriceV2().getExclTax() != 0)
                || (product.getShowPriceV2().getInclTax() != -1 && product
                .getShowPriceV2().getInclTax() != 0)) {

            TextView excl_tax_price = new TextView(mContext);
            if (product.getShowPriceV2().getExclTax() != -1) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_price.setLayoutParams(lp);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTax()) + "</font>";
                excl_tax_price.setText(Html.fromHtml(excl_tax));
                excl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(excl_tax_price);
            }

            TextView incl_tax_price = new TextView(mContext);
            if (product.getShowPriceV2().getInclTax() != -1) {
                RelativeLayout.LayoutParams incl_lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_price.setLayoutParams(incl_lp);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTax()) + "</font>";
                incl_tax_price.setText(Html.fromHtml(incl_tax));
                incl_tax_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(incl_tax_price);
            }
        }
    }

    /**
     * Always appends a vertical container to layout_price, even when no from or to price exists,
     * in which case it stays empty; the "From" group is added before the "To" group.
     */
    private void createPriceFromTo(ViewGroup layout_price, Theme1Product product) {
        LinearLayout rl_price = new LinearLayout(mContext);
        rl_price.setOrientation(LinearLayout.VERTICAL);
        layout_price.addView(rl_price);

        TextView price_tax_from_label = new TextView(mContext);
        // The "From" label is added once when either bound is present, followed by the excl row
        // and then the incl row for whichever are not -1.
        if (product.getShowPriceV2().getExclTaxFrom() != -1
                || product.getShowPriceV2().getInclTaxFrom() != -1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            price_tax_from_label.setLayoutParams(lp);
            price_tax_from_label.setText(Config.getText("From") + ": ");
            price_tax_from_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rl_price.addView(price_tax_from_label);

            TextView excl_tax_from = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxFrom() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_from.setLayoutParams(lp2);
                // Unlike the special and tax rows, the amount here is bold and inside the same
                // grey font tag as its label, with no red colouring.
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxFrom())
                        + "</b></font>";
                excl_tax_from.setText(Html.fromHtml(excl_tax));
                excl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rl_price.addView(excl_tax_from);
            }

            TextView incl_tax_from = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxFrom() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_from.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxFrom())
                        + "</b></font>";
                incl_tax_from.setText(Html.fromHtml(incl_tax));
                incl_tax_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rl_price.addView(incl_tax_from);
            }
        }

        TextView price_tax_to_label = new TextView(mContext);
        // Mirrors the "From" group for the upper bound, adding to the same container beneath it.
        if (product.getShowPriceV2().getExclTaxTo() != -1
                || product.getShowPriceV2().getInclTaxTo() != -1) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            price_tax_to_label.setLayoutParams(lp);
            price_tax_to_label.setText(Config.getText("To") + ": ");
            price_tax_to_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            rl_price.addView(price_tax_to_label);

            TextView excl_tax_to = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxTo() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_to.setLayoutParams(lp2);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getExclTaxTo())
                        + "</b></font>";
                excl_tax_to.setText(Html.fromHtml(excl_tax));
                excl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rl_price.addView(excl_tax_to);
            }

            TextView incl_tax_to = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxTo() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_to.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax") + ": <b>"
                        + Config.getPrice("" + product.getShowPriceV2().getInclTaxTo())
                        + "</b></font>";
                incl_tax_to.setText(Html.fromHtml(incl_tax));
                incl_tax_to.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                rl_price.addView(incl_tax_to);
            }
        }
    }

    /**
     * A single minimal price takes precedence; the tax-split minimal rows are only used when it is
     * -1. getMinimalPriceLabel is compared with equals, so it must not return null in either
     * branch.
     */
    private void createPriceMinimal(ViewGroup layout_price, Theme1Product product) {
        TextView minimal_price_label = new TextView(mContext);

        if (product.getShowPriceV2().getMinimalPrice() != -1) {
            String minimal = "";
            // With a non-empty label L and minimal 9.5 the row reads "L: " in blue followed by the
            // formatted 9.5 in red; an empty label leaves only the red amount. The label itself
            // goes through Config.getText for translation.
            if (!product.getShowPriceV2().getMinimalPriceLabel().equals("")) {
                minimal = "<font color='blue'>"
                        + Config.getText(product.getShowPriceV2()
                        .getMinimalPriceLabel())
                        + ": </font>"
                        + " <font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getMinimalPrice())
                        + "</font>";
            } else {
                minimal = "<font color='red'>"
                        + Config.getPrice("" + product.getShowPriceV2().getMinimalPrice())
                        + "</font>";
            }

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            minimal_price_label.setLayoutParams(lp2);
            minimal_price_label.setText(Html.fromHtml(minimal));
            minimal_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout_price.addView(minimal_price_label);

        } else if (product.getShowPriceV2().getExclTaxMinimal() != -1
                || product.getShowPriceV2().getInclTaxMinimal() != -1) {

            // Reached only when the single minimal price is -1 and at least one tax-split minimal
            // is present; the label row is skipped when the label is empty, but the amount rows
            // are still added.
            if (!product.getShowPriceV2().getMinimalPriceLabel().equals("")) {
                TextView minimal_label = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                minimal_label.setLayoutParams(lp);
                String minimal = "<font color='blue'>"
                        + Config.getText(product.getShowPriceV2().getMinimalPriceLabel())
                        + ": </font>";
                minimal_label.setText(Html.fromHtml(minimal));
                minimal_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(minimal_label);
            }

            TextView excl_tax_minimal = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxMinimal() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_minimal.setLayoutParams(lp2);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config
                        .getPrice("" + product.getShowPriceV2().getExclTaxMinimal())
                        + "</font>";
                excl_tax_minimal.setText(Html.fromHtml(excl_tax));
                excl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(excl_tax_minimal);
            }

            TextView incl_tax_minimal = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxMinimal() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_minimal.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config
                        .getPrice("" + product.getShowPriceV2().getInclTaxMinimal())
                        + "</font>";
                incl_tax_minimal.setText(Html.fromHtml(incl_tax));
                incl_tax_minimal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(incl_tax_minimal);
            }
        }
    }

    /**
     * A single configured price wins over the tax-split pair; both branches start with a "Price as
     * configured" label, and the single price is shown in red without any tax caption.
     */
    private void createPriceConfig(ViewGroup layout_price,
                                   Theme1Product product) {
        if (product.getShowPriceV2().getProductPriceConfig() != -1) {
            TextView config_label = new TextView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            config_label.setLayoutParams(lp);
            config_label.setText(Config.getText("Price as configured") + ": ");
            config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout_price.addView(config_label);

            TextView excl_tax_config = new TextView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            excl_tax_config.setLayoutParams(lp2);
            String excl_tax = "<font color='red'>"
                    + Config.getPrice("" + product.getShowPriceV2().getProductPriceConfig()) +
                    "</font>";
            excl_tax_config.setText(Html.fromHtml(excl_tax));
            excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout_price.addView(excl_tax_config);

        } else if (product.getShowPriceV2().getExclTaxConfig() != -1
                || product.getShowPriceV2().getInclTaxConfig() != -1) {
            TextView config_label = new TextView(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            config_label.setLayoutParams(lp);
            config_label.setText(Config.getText("Price as configured") + ": ");
            config_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            layout_price.addView(config_label);

            TextView excl_tax_config = new TextView(mContext);
            if (product.getShowPriceV2().getExclTaxConfig() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                excl_tax_config.setLayoutParams(lp2);
                String excl_tax = "<font color='grey'>"
                        + Config.getText("Excl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config
                        .getPrice("" + product.getShowPriceV2().getExclTaxConfig())
                        + "</font>";
                excl_tax_config.setText(Html.fromHtml(excl_tax));
                excl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(excl_tax_config);
            }

            TextView incl_tax_config = new TextView(mContext);
            if (product.getShowPriceV2().getInclTaxConfig() != -1) {
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                incl_tax_config.setLayoutParams(lp2);
                String incl_tax = "<font color='grey'>"
                        + Config.getText("Incl. Tax")
                        + ": </font>   <font color='red'>"
                        + Config
                        .getPrice("" + product.getShowPriceV2().getInclTaxConfig())
                        + "</font>";
                incl_tax_config.setText(Html.fromHtml(incl_tax));
                incl_tax_config.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                layout_price.addView(incl_tax_config);
            }
        }
    }

    /**
     * A null list is skipped and an empty list adds nothing; each string is shown verbatim, not
     * parsed as HTML nor passed through Config.getPrice, in italic with a fixed colour.
     */
    private void createPriceTire(ViewGroup layout_price,
                                 Theme1Product product) {
        if (product.getShowPriceV2().getTierPrice() != null) {

            for (String tier_price_string : product.getShowPriceV2().getTierPrice()) {
                TextView tier_price = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tier_price.setLayoutParams(lp);
                tier_price.setText(tier_price_string);
                tier_price.setTextColor(Color.parseColor("#528F94"));
                tier_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tier_price.setTypeface(null, Typeface.ITALIC);
                layout_price.addView(tier_price);
            }

        }
    }

    /**
     * Walks the JSON array from getOtherInfo; each object must have string "label" and "value"
     * keys, or getJSONObject and getString throw JSONException out to onCreateView. An empty label
     * or value skips only that part of the entry.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createPriceOther(ViewGroup layout_price,
                                  Theme1Product product) throws JSONException {
        if (product.getOtherInfo() != null) {
            // The length is read once, while getOtherInfo is called again for each element.
            int n = product.getOtherInfo().length();
            for (int i = 0; i < n; i++) {
                // Declared final so the click listener below can capture it and read "content"
                // later.
                final JSONObject js_other = product.getOtherInfo()
                        .getJSONObject(i);
                // A non-empty label becomes its own bold row placed above the value.
                if (!js_other.getString("label").equals("")) {
                    TextView label = new TextView(mContext);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    label.setLayoutParams(lp);
                    label.setText(js_other.getString("label"));
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    label.setTypeface(null, Typeface.BOLD);

                    layout_price.addView(label);
                }

                if (!js_other.getString("value").equals("")) {

                    // Entries without a click key become an HTML-parsed row in layout_price, each
                    // given a fresh id from ViewIdGenerator.
                    if (!js_other.has("click")) {
                        final TextView value_other = new TextView(mContext);
                        value_other.setId(ViewIdGenerator.generateViewId());
                        RelativeLayout.LayoutParams lpmore = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        value_other.setLayoutParams(lpmore);
                        value_other.setText(Html.fromHtml(js_other
                                .getString("value")));
                        value_other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                        layout_price.addView(value_other);

                    } else {
                        // Clickable entries go into the shipping-terms row and open their CMS content
                        TextView tv_ship = (TextView) rootView.findViewById(Rconfig.id("tv_ship_term"));
                        // tv_ship_term is a single shared view, so with several click entries each
                        // one overwrites its text and listener, and the last one in the array is
                        // what the user sees and taps.
                        String spanString = js_other.getString("value");
                        // Clickable values are shown as uppercased plain text, while non-click
                        // values above are parsed as HTML.
                        tv_ship.setText(spanString.toUpperCase());
                        tv_ship.setTypeface(null, Typeface.BOLD);
                        tv_ship.setTextColor(Color.parseColor("#ff9d0a"));
                        // The listener reads "content" only when tapped, so a missing key surfaces
                        // then, not while the view is built.
                        tv_ship.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Fragment cms = null;
                                try {
                                    cms = FragmentCMS.newInstance(js_other
                                            .getString("content"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The CMS fragment replaces the container through MainActivity's
                                // shared fragmentManager and is added to the back stack, so Back
                                // returns to this product view.
                                MainActivity.fragmentManager.beginTransaction()
                                        .replace(Rconfig.id("container"), cms)
                                        .addToBackStack(null).commit();
                            }
                        });
                        ((LinearLayout) rootView.findViewById(Rconfig.id("layout_ship_term")))
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
