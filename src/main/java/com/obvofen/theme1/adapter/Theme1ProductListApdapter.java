/*
 * Turns a list of Theme1Product into cells, inflating the related or the full layout only when no
 * recycled view is passed in. getView fills the name, the price in the configured price colour,
 * and the first image url, and falls back to the default logo when there is no image. The caller
 * sets the image loader and its display options. Without a caller-set loader, the shared
 * ImageLoader instance is used once it is initialised.
 */
package com.obvofen.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.entity.Theme1Product;

import java.util.ArrayList;

/**
 * The product cells of a list: image, name and price. The grid of a product list or search uses
 * the full cell; the related-products row of a product page (isRelated) the small one.
 */
public class Theme1ProductListApdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Theme1Product> mListProduct;
	/**
	 * Fixed at construction, so every cell, recycled or new, uses the same layout.
	 */
	private boolean isRelated;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public Theme1ProductListApdapter(Context context, ArrayList<Theme1Product> listProduct,
			boolean isRelated) {
		mContext = context;
		mListProduct = listProduct;
		this.isRelated = isRelated;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public void setImageOption(DisplayImageOptions options) {
		mOptions = options;
	}

	public ArrayList<Theme1Product> getListProduct() {
		return mListProduct;
	}

	public void setListProduct(ArrayList<Theme1Product> listProduct) {
		// Replacing the list does not call notifyDataSetChanged; the caller must do that for the
		// view to redraw.
		mListProduct = listProduct;
	}

	@Override
	public int getCount() {
		// A null list shows as no cells.
		return mListProduct == null ? 0 : mListProduct.size();
	}

	@Override
	public Theme1Product getItem(int position) {
		return mListProduct.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the last position's content, so every field below is set again for
		// each position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					Rconfig.layout(isRelated ? "theme1_item_product_related"
							: "theme1_item_product"), parent, false);
		}
		Theme1Product product = mListProduct.get(position);
		TextView tv_name = (TextView) convertView.findViewById(Rconfig.id("tv_name"));
		tv_name.setText(product.getName());
		TextView tv_price = (TextView) convertView.findViewById(Rconfig.id("tv_price"));
		tv_price.setTextColor(Config.getColorPrice());
		// A negative price, such as -1, means no price and clears the text, so a recycled cell
		// never shows a stale price; 12.5f is passed to Config.getPrice as "12.5".
		if (product.getPrice() >= 0) {
			tv_price.setText(Config.getPrice(String.valueOf(product.getPrice())));
		} else {
			tv_price.setText("");
		}

		ImageView img_product = (ImageView) convertView.findViewById(Rconfig.id("img_product"));
		// Only the first url is shown; an empty list gives null and so the default logo.
		String url = product.getUrlImage().isEmpty() ? null : product.getUrlImage().get(0);
		ImageLoader loader = mImageLoader;
		// The shared instance is used only after it has been initialised.
		if (loader == null && ImageLoader.getInstance().isInited()) {
			loader = ImageLoader.getInstance();
		}
		if (loader != null && url != null && url.length() > 0) {
			loader.displayImage(url, img_product, mOptions);
		} else {
			// The logo also replaces any image left from the recycled cell.
			img_product.setImageResource(Rconfig.drawable("default_logo"));
		}
		return convertView;
	}
}
