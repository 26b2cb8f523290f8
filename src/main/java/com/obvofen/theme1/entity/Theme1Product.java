/*
 * Builds a catalog product from a JSON object. The constructor keeps the object and then runs
 * parse, which copies each value whose key is present and leaves absent ones at their defaults.
 * Options go through getOptions, which builds one Option per entry and groups them into
 * CacheOption lists via checkOptions and createOption. A JSONException stops parsing at the
 * failing key and keeps the fields set before it. A NumberFormatException from a numeric field is
 * not caught and reaches the caller of the constructor.
 */
package com.obvofen.theme1.entity;

import com.obvofen.config.Constants;
import com.obvofen.model.catalog.product.Attributes;
import com.obvofen.model.catalog.product.CacheOption;
import com.obvofen.model.catalog.product.Option;
import com.obvofen.model.catalog.product.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Theme1Product {

    private String mID;
    private String mName;
    private String mType;
    /**
     * Stays -1 when the JSON has no regular price key, so callers can tell a missing price from a
     * real zero; mPrice uses the same default.
     */
    private float mRegularPrice = -1;
    private float mPrice = -1;
    private String mRate;
    private String mReviewNumber;
    private String mManufacturerName;
    private String mDescription;
    private String mShortDescription;
    private int mMaxQty;
    /**
     * Six slots so that index n holds the count of n-star ratings for n from 1 to 5; parse never
     * writes index 0, so it stays 0.
     */
    private int[] mStar;
    /**
     * Filled from the product image key first, then from the category image key, in the same list.
     */
    private ArrayList<String> mUrlImage;
    private ArrayList<Attributes> mAttributes;
    /**
     * Starts empty and stays empty unless the options key is present, in which case parse replaces
     * it with the grouped result of getOptions.
     */
    private ArrayList<CacheOption> mListOption;
    /**
     * Defaults to 0, not -1 like the other prices, so an absent minimum price reads as zero.
     */
    private float mMinPrice;
    private Theme1PriceV2 mShowPriceV2;
    private JSONArray mOtherInfo;
    /**
     * The exact object given to the constructor, kept even when parsing fails; the setters never
     * update it, so it can fall out of step with the fields.
     */
    private JSONObject mJsonData;

    private boolean isShowPrice = false;
    private boolean stockstatus = false;

    public JSONObject getJsonData() {
        return mJsonData;
    }

    /**
     * The product read back from the text of getJsonData, as a fragment keeps it in its
     * arguments; null when the text is not a JSON object.
     */
    public static Theme1Product fromJson(String json) {
        try {
            return new Theme1Product(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null object yields a product with empty image and option lists, a zeroed star array,
     * prices at -1 and a null mJsonData.
     */
    public Theme1Product(JSONObject object) {

        mUrlImage = new ArrayList<String>();
        mStar = new int[6];
        mListOption = new ArrayList<CacheOption>();
        // Stored before parsing so getJsonData still returns the input when parse throws partway.
        mJsonData = object;

        if (object != null) {

            try {
                this.parse(object);

            } catch (JSONException e) {
                // Fields assigned before the failing key keep their values; every later key is
                // left at its default.
                e.printStackTrace();
            }

        }

    }

    /**
     * Each block runs only when its key exists, so a missing key never throws. A present key with
     * the wrong type throws JSONException and ends the pass at that point.
     */
    private void parse(JSONObject jsonObject) throws JSONException {

        /*
         * Parse Product ID
		 */
        if (jsonObject.has(Constants.PRODUCT_ID)) {
            this.mID = jsonObject.getString(Constants.PRODUCT_ID);
        }

        /*
         * Parse Product name
		 */
        if (jsonObject.has(Constants.PRODUCT_NAME)) {
            this.mName = jsonObject.getString(Constants.PRODUCT_NAME);
        }

        /*
         * Parse Product Type
         */
        if (jsonObject.has(Constants.PRODUCT_TYPE)) {
            this.mType = jsonObject.getString(Constants.PRODUCT_TYPE);
        }


        /*
         * Parse Regular Price
        */
        if (jsonObject.has(Constants.PRODUCT_REGULAR_PRICE)) {
            // The value is read as text and then converted; text that is not a number throws
            // NumberFormatException, which the constructor does not catch.
            this.mRegularPrice = Float.parseFloat(jsonObject.getString(Constants.PRODUCT_REGULAR_PRICE));
        }

        /*
		 * Parse Product price
		 */
        if (jsonObject.has(Constants.PRODUCT_PRICE)) {
            this.mPrice = Float.parseFloat(jsonObject.getString(Constants.PRODUCT_PRICE));
        }

        /*
         * Parse Description
         */
        if (jsonObject.has(Constants.PRODUCT_DESCRIPTION)) {
            this.mDescription = jsonObject.getString(Constants.PRODUCT_DESCRIPTION);
        }

		/*
		 * Parse Short Description
		 */
        if (jsonObject.has(Constants.PRODUCT_SHORT_DESCRIPTION)) {
            this.mShortDescription = jsonObject.getString(Constants.PRODUCT_SHORT_DESCRIPTION);
        }

        /*
         * Parse Max Qty
         */
        if (jsonObject.has(Constants.MAX_QTY)) {
            // Parsed with Integer.parseInt, so text such as "5.0" throws NumberFormatException;
            // without the key the field stays 0.
            this.mMaxQty = Integer.parseInt(jsonObject.getString(Constants.MAX_QTY));
        }

        /*
         * Parse product rate
		 */
        if (jsonObject.has(Constants.PRODUCT_RATE)) {
            this.mRate = jsonObject.getString(Constants.PRODUCT_RATE);
        }

        /*
         * Parse Image list
		 */
        if (jsonObject.has(Constants.PRODUCT_IMAGE)) {
            // The array is handled as plain text: brackets are dropped, the rest is split on
            // commas, then quotes are removed and "\/" becomes "/". For example,
            // ["a.jpg","b\/c.jpg"] gives a.jpg and b/c.jpg. A URL containing a comma is split in
            // two, and an empty array "[]" adds one empty string, because splitting "" returns one
            // element.
            String images = jsonObject.getString(Constants.PRODUCT_IMAGE);
            images = images.replace("[", "");
            images = images.replace("]", "");
            String[] subs = images.split(",");
            int size = subs.length;
            String temp = "";
            for (int i = 0; i < size; i++) {
                String sub = subs[i];
                temp = sub.replace("\"", "");
                temp = temp.replace("\\/", "/");
                mUrlImage.add(temp);
            }
        }

        /*
         * Parse Category Image list
		 */
        if (jsonObject.has(Constants.PRODUCT_IMAGE_CATEGORY)) {
            // Same text handling as the product images; entries are appended after them in
            // mUrlImage.
            String images = jsonObject.getString(Constants.PRODUCT_IMAGE_CATEGORY);
            images = images.replace("[", "");
            images = images.replace("]", "");
            String[] subs = images.split(",");
            int size = subs.length;
            String temp = "";
            for (int i = 0; i < size; i++) {
                String sub = subs[i];
                temp = sub.replace("\"", "");
                temp = temp.replace("\\/", "/");
                mUrlImage.add(temp);
            }
        }

        /*
		 * Parse Manufacturer name
		 */
        if (jsonObject.has(Constants.MANUFACTURER_NAME)) {
            this.mManufacturerName = jsonObject.getString(Constants.MANUFACTURER_NAME);
        }

        /*
         * Parse Review number
		 */
        if (jsonObject.has(Constants.PRODUCT_REVIEW_NUMBER)) {
            this.mReviewNumber = jsonObject.getString(Constants.PRODUCT_REVIEW_NUMBER);
        }

        /*
         * Parse Rate 1 star
		 */
        if (jsonObject.has(Constants.STAR_NUMBER1)) {
            // Each star count is read with getInt into the slot matching its star level.
            this.mStar[1] = jsonObject.getInt(Constants.STAR_NUMBER1);
        }

        /*
         * Parse Rate 2 star
		 */
        if (jsonObject.has(Constants.STAR_NUMBER2)) {
            this.mStar[2] = jsonObject.getInt(Constants.STAR_NUMBER2);
        }

		/*
		 * Parse Rate 3 star
		 */
        if (jsonObject.has(Constants.STAR_NUMBER3)) {
            this.mStar[3] = jsonObject.getInt(Constants.STAR_NUMBER3);
        }

		/*
		 * Parse Rate 4 star
		 */
        if (jsonObject.has(Constants.STAR_NUMBER4)) {
            this.mStar[4] = jsonObject.getInt(Constants.STAR_NUMBER4);
        }

		/*
		 * Parse Rate 5 star
		 */
        if (jsonObject.has(Constants.STAR_NUMBER5)) {
            this.mStar[5] = jsonObject.getInt(Constants.STAR_NUMBER5);
        }

        /*
         * Parse Stock Status
         */
        if (jsonObject.has(Constants.STOCK_STATUS)) {
            this.stockstatus = jsonObject.getBoolean(Constants.STOCK_STATUS);
        }

        /*
         * Parse Is Show Price
         */
        if (jsonObject.has(Constants.IS_SHOW_PRICE)) {
            this.isShowPrice = jsonObject.getBoolean(Constants.IS_SHOW_PRICE);
        }

        /*
         * Parse Min Price
         */
        if (jsonObject.has(Constants.MIN_PRICE)) {
            this.mMinPrice = Float.parseFloat(jsonObject.getString(Constants.MIN_PRICE));
        }

        /*
         * Parse Price Version2
         */
        if (jsonObject.has(Constants.SHOW_PRICE_V2)) {
            // Left null when the key is absent, so callers of getShowPriceV2 must allow for null.
            JSONObject jsonPriceV2 = jsonObject.getJSONObject(Constants.SHOW_PRICE_V2);
            this.mShowPriceV2 = new Theme1PriceV2(jsonPriceV2);
        }

        /*
         * Parse Other Info
         */
        if (jsonObject.has(Constants.OTHER_INFOR)) {
            // Kept as the raw array without conversion; null when absent.
            this.mOtherInfo = jsonObject.getJSONArray(Constants.OTHER_INFOR);
        }

        /*
		 * Parse product attributes
		 */
        if (jsonObject.has(Constants.PRODUCT_ATTRIBUTES)) {
            JSONArray jsonaAttributes = jsonObject.getJSONArray(Constants.PRODUCT_ATTRIBUTES);
            // Unlike mListOption, mAttributes stays null rather than empty when the key is absent.
            this.mAttributes = this.parseAttributes(jsonaAttributes);
        }

        /*
         * Parse Option
         */
        if (jsonObject.has(Constants.OPTIONS)) {
            JSONArray jsonOptions = jsonObject.getJSONArray(Constants.OPTIONS);
            this.mListOption = this.getOptions(jsonOptions);
        }

    }

    /**
     * Builds one Attributes per array element, in array order; an empty array gives an empty list.
     * Every element must carry both the title and value keys, or getString throws and no list is
     * returned.
     */
    public ArrayList<Attributes> parseAttributes(JSONArray jsonaAttributes) throws JSONException {
        int size = jsonaAttributes.length();
        ArrayList<Attributes> atts = new ArrayList<Attributes>();
        for (int i = 0; i < size; i++) {
            JSONObject js_attribute = jsonaAttributes.getJSONObject(i);
            Attributes att = new Attributes();
            att.setTitle(js_attribute.getString(Constants.TITLE));
            att.setValue(js_attribute.getString(Constants.VALUE));
            atts.add(att);
        }
        return atts;

    }

    public ArrayList<Attributes> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(ArrayList<Attributes> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Boxes the float; it returns -1 when the JSON had no price.
     */
    public Float getPrice() {
        return mPrice;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setPrice(Float mPrice) {
        this.mPrice = mPrice;
    }

    public String getRate() {
        return mRate;
    }

    public void setRate(String mRate) {
        this.mRate = mRate;
    }

    public String getReviewNumber() {
        return mReviewNumber;
    }

    public void setReviewNumber(String mReview) {
        this.mReviewNumber = mReview;
    }

    /**
     * Returns 1 whatever mMaxQty holds.
     */
    public int getQty() {

        return 1;
    }

    public ArrayList<String> getUrlImage() {
        return mUrlImage;
    }

    public void setUrlImage(ArrayList<String> mListUrl) {
        this.mUrlImage = mListUrl;
    }

    public String getManufacturerName() {
        return mManufacturerName;
    }

    public void setManufacturerName(String mManufacturerName) {
        this.mManufacturerName = mManufacturerName;
    }

    public boolean isShowPrice() {
        return isShowPrice;
    }

    public void setShowPrice(boolean isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

    public boolean isStockStatus() {
        return stockstatus;
    }

    public void setStockStatus(boolean stockstatus) {
        this.stockstatus = stockstatus;
    }

    public float getRegularPrice() {
        return mRegularPrice;
    }

    public void setRegularPrice(float mRegularPrice) {
        this.mRegularPrice = mRegularPrice;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String mShortDescription) {
        this.mShortDescription = mShortDescription;
    }

    public int getMaxQty() {
        return mMaxQty;
    }

    public void setMaxQty(int mMaxQty) {
        this.mMaxQty = mMaxQty;
    }

    /**
     * Returns the internal array itself, so writes by the caller change this product's star
     * counts.
     */
    public int[] getStar() {
        return mStar;
    }

    public void setStar(int[] mStar) {
        this.mStar = mStar;
    }

    public ArrayList<CacheOption> getListOption() {
        return mListOption;
    }

    public void setListOption(ArrayList<CacheOption> mListOption) {
        this.mListOption = mListOption;
    }

    public float getMinPrice() {
        return mMinPrice;
    }

    public void setMinPrice(float mMinPrice) {
        this.mMinPrice = mMinPrice;
    }

    public Theme1PriceV2 getShowPriceV2() {
        return mShowPriceV2;
    }

    public void setShowPriceV2(Theme1PriceV2 mShowPriceV2) {
        this.mShowPriceV2 = mShowPriceV2;
    }

    public JSONArray getOtherInfo() {
        return mOtherInfo;
    }

    public void setOtherInfo(JSONArray mOtherInfo) {
        this.mOtherInfo = mOtherInfo;
    }

    /**
     * Turns each element into an Option and groups them by option type id. Title, type and price
     * are required, and a missing one throws JSONException. Id, value, position, type id and
     * required fall back to -1, "", -1, -1 and false.
     */
    public ArrayList<CacheOption> getOptions(JSONArray jsonaOptions) throws JSONException {

        int size = jsonaOptions.length();

        ArrayList<CacheOption> options = new ArrayList<CacheOption>(size);

        for (int i = 0; i < size; i++) {

            JSONObject js_option = jsonaOptions.getJSONObject(i);

            Option option = new Option();

            // The -1 default also marks the option as having no id when the key is absent.
            option.setOptionId(-1);
            if (js_option.has(Constants.OPTION_ID)) {
                option.setOptionId(js_option.getInt(Constants.OPTION_ID));
            }

            option.setOptionValue("");
            if (js_option.has(Constants.OPTION_VALUE)) {
                option.setOptionValue(js_option.getString(Constants.OPTION_VALUE));
            }

            option.setOptionTitle(js_option.getString(Constants.OPTION_TITLE));

            option.setOptionType(js_option.getString(Constants.OPTION_TYPE));

            // Price is read without a has check, so every option entry must carry it.
            option.setOptionPrice(Float.parseFloat(js_option.getString(Constants.OPTION_PRICE)));

            if (js_option.has(Constants.OPTION_PRICE_INCL_TAX)) {
                option.setOption_price_incl_tax(Float.parseFloat(js_option.getString(Constants.OPTION_PRICE_INCL_TAX)));
            }

            // Marks the option as having a price block and builds a Product holding only its
            // prices. Price and regular price default to -1, and the other fields are set only
            // when present.
            if (js_option.has(Constants.SHOW_PRICE_V2)) {
                JSONObject js_show_price = js_option.getJSONObject(Constants.SHOW_PRICE_V2);
                option.setShow_price_v2(true);
                Product product = new Product();
                if (js_show_price.has(Constants.PRODUCT_PRICE)) {
                    product.setPrice(Float.parseFloat(js_show_price.getString(Constants.PRODUCT_PRICE)));
                } else {
                    product.setPrice(-1);
                }

                if (js_show_price.has(Constants.PRODUCT_REGULAR_PRICE)) {
                    product.setRegularPrice(Float.parseFloat(js_show_price.getString(Constants.PRODUCT_REGULAR_PRICE)));
                } else {
                    product.setRegularPrice(-1);
                }
                if (js_show_price.has(Constants.EXCL_TAX_SPECIAL)) {
                    product.setExcl_tax_special(Float.parseFloat(js_show_price.getString(Constants.EXCL_TAX_SPECIAL)));
                }

                if (js_show_price.has(Constants.INCL_TAX_SPECIAL)) {
                    product.setIncl_tax_special(Float.parseFloat(js_show_price.getString(Constants.INCL_TAX_SPECIAL)));
                }

                if (js_show_price.has(Constants.EXCL_TAX)) {
                    product.setExcl_tax(Float.parseFloat(js_show_price.getString(Constants.EXCL_TAX)));
                }

                if (js_show_price.has(Constants.INCL_TAX)) {
                    product.setIncl_tax(Float.parseFloat(js_show_price.getString(Constants.INCL_TAX)));
                }

                if (js_show_price.has(Constants.MINIMAL_PRICE_LABEL)) {
                    product.setMinimal_price_label(js_show_price.getString(Constants.MINIMAL_PRICE_LABEL));
                }

                if (js_show_price.has(Constants.MIN_PRICE)) {
                    product.setMinimal_price(Float.parseFloat(js_show_price.getString(Constants.MIN_PRICE)));
                }

                if (js_show_price.has(Constants.EXCL_TAX_MINIMAL)) {
                    product.setExcl_tax_minimal(Float.parseFloat(js_show_price.getString(Constants.EXCL_TAX_MINIMAL)));
                }

                if (js_show_price.has(Constants.INCL_TAX_MINIMAL)) {
                    product.setIncl_tax_minimal(Float.parseFloat(js_show_price.getString(Constants.INCL_TAX_MINIMAL)));
                }

                // Tier prices are kept as the strings found in the array, with no conversion.
                if (js_show_price.has(Constants.TIER_PRICE)) {
                    JSONArray json = js_show_price.getJSONArray(Constants.TIER_PRICE);
                    int n = json.length();
                    String[] tier_prices = new String[n];
                    for (int j = 0; j < n; j ++) {
                        tier_prices[j] = json.getString(j);
                    }
                    product.setTier_price(tier_prices);
                }

                option.setProduct(product);
            }

            option.setPosition(-1);
            if (js_option.has(Constants.POSITION)) {
                option.setPosition(js_option.getInt(Constants.POSITION));
            }

            option.setOptionTypeId(-1);
            if (js_option.has(Constants.OPTION_TYPE_ID)) {
                option.setOptionTypeId(js_option.getInt(Constants.OPTION_TYPE_ID));
            }

            option.setRequired(false);
            if (js_option.has(Constants.IS_REQUIRED)) {
                // Only the exact text "YES" makes the option required; "yes", "1" or true all give
                // false.
                if (js_option.getString(Constants.IS_REQUIRED).equals("YES")) {
                    option.setRequired(true);
                } else {
                    option.setRequired(false);
                }
            }

            if (js_option.has(Constants.DEPENDENCE_OPTION_IDS)) {
                option.setDependenceOptionIds(getDependenceOptionIds(js_option
                        .getJSONArray(Constants.DEPENDENCE_OPTION_IDS)));
            }

            // Adds the option to the group for its type id, or starts a new group.
            checkOptions(options, option);

        }

        return options;

    }

    /**
     * Appends the option to the first group whose type id matches; otherwise a new group is added
     * at the end. Groups therefore keep the order in which their type ids first appear. For
     * example, type ids 3, 5, 3 give two groups: 3 with two options and 5 with one.
     */
    public void checkOptions(ArrayList<CacheOption> list, Option option) {

        if (list.size() != 0) {

            int total = list.size();

            for (int i = 0; i < total; i++) {

                // An option with type id -1 never joins an existing group, so each such option
                // gets a group of its own.
                if (option.getOptionTypeId() == -1)
                    break;

                if (option.getOptionTypeId() == list.get(i).getOptionTypeId()) {

                    list.get(i).addOption(option);
                    return;

                }

            }

            CacheOption cache = createOption(option);
            list.add(cache);

        } else {

            CacheOption cache = createOption(option);
            list.add(cache);
        }
    }

    /**
     * The group's type id, title, type, position and required flag are copied from the option that
     * opens the group.
     */
    public CacheOption createOption(Option option) {

        CacheOption cache = new CacheOption();

        cache.setOptionTypeId(option.getOptionTypeId());

        cache.setOptionTitle(option.getOptionTitle());

        cache.setOptionType(option.getOptionType());

        cache.setPosition(option.getPosition());

        cache.setRequired(option.isRequired());

        cache.addOption(option);

        return cache;
    }

    /**
     * Reads each element with getInt in array order; an element that is not an integer throws
     * JSONException.
     */
    public ArrayList<Integer> getDependenceOptionIds(JSONArray jsonaOptions) throws JSONException {

        int size = jsonaOptions.length();

        ArrayList<Integer> options = new ArrayList<Integer>(size);

        for (int i = 0; i < size; i++) {

            options.add(jsonaOptions.getInt(i));

        }

        return options;

    }

}
