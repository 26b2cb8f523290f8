/*
 * Shows a product's reviews: a header that sums up the star counts, with an average rating and a
 * tally for each star value, above a list of review entries fetched from the server. Star counts
 * and the product id reach onCreate through the fragment arguments. onCreateView starts the fetch
 * only on the first view built after onCreate; later views reuse the stored list. The fetch
 * callback keeps the list in mListReview and binds it through setDataForListView; a failed
 * response instead shows a dialog whose button closes the activity.
 */
package com.obvofen.theme1.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.theme1.adapter.Theme1ReviewListAdapter;
import com.obvofen.theme1.coreresponse.CoreResponse;
import com.obvofen.theme1.delegate.Delegate;
import com.obvofen.theme1.entity.Theme1Review;
import com.obvofen.theme1.request.RequestGetProductReview;
import com.obvofen.theme1.response.productdetail.ResponseProductReview;

import java.util.ArrayList;

public class Theme1FragmentReview extends FragmentAbstract {

	/**
	 * Star counts indexed by star value; only indexes 1 to 5 are read, so the array needs at least
	 * six entries.
	 */
	private int[] stars;
	private int product_id;
	private ListView lv_Reviews;
	Context mContext;
	/**
	 * Reviews from the last successful fetch; while null, setDataForListView binds nothing.
	 */
	private ArrayList<Theme1Review> mListReview;

	/**
	 * Both values are kept in the arguments, so that a fragment the system re-creates has them.
	 */
	public static Theme1FragmentReview newInstance(int[] stats, int product_id) {
		Theme1FragmentReview fragment = new Theme1FragmentReview();
		Bundle args = new Bundle();
		args.putIntArray("stars", stats);
		args.putInt("product_id", product_id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setting the inherited flag here makes the next onCreateView send the request; a view
		// rebuilt without a new onCreate reuses mListReview instead of fetching again.
		check_request = true;
		stars = getArguments().getIntArray("stars");
		product_id = getArguments().getInt("product_id");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				Rconfig.layout("theme1_review_layout"), container,
				false);

		mContext = getActivity();
		lv_Reviews = (ListView) view.findViewById(Rconfig.id("list_review"));

		if (check_request) {
            check_request = false;
            getReview();
        } else {
            setDataForListView();
        }

		View header = inflater.inflate(Rconfig.layout("theme1_header_list_review"), null, false);

		TextView tv_totalReview = (TextView) header.findViewById(Rconfig.id("tv_total_review"));
		RatingBar rateStar = (RatingBar) header.findViewById(Rconfig.id("ratingBar"));
		
		// Tints the third layer of the bar's drawable with the main color; this cast and index
		// need a LayerDrawable with at least three layers.
		LayerDrawable layer = (LayerDrawable) rateStar.getProgressDrawable();
		layer.getDrawable(2).setColorFilter(
				Config.getColorMain(),
				PorterDuff.Mode.SRC_ATOP);

		TextView tv_number_rate1 = (TextView) header.findViewById(Rconfig.id("tv_number_rate1"));
		TextView tv_number_rate2 = (TextView) header.findViewById(Rconfig.id("tv_number_rate2"));
		TextView tv_number_rate3 = (TextView) header.findViewById(Rconfig.id("tv_number_rate3"));
		TextView tv_number_rate4 = (TextView) header.findViewById(Rconfig.id("tv_number_rate4"));
		TextView tv_number_rate5 = (TextView) header.findViewById(Rconfig.id("tv_number_rate5"));

		int count1 = stars[1];
		int count2 = stars[2];
		int count3 = stars[3];
		int count4 = stars[4];
		int count5 = stars[5];

		// Stays 0 when there are no counts, so the division below never runs with a zero total.
		float rating = 0;
		int total = count1 + count2 + count3 + count4 + count5;

		if (total != 0) {
			// Weighted average with float division: counts 1,0,0,2,3 give 24 / 6 = 4.0 stars.
			rating = (float) (count1 * 1 + count2 * 2 + count3 * 3 + count4 * 4 + count5 * 5)
					/ total;
		}

		// Totals of 0 and 1 both take the singular label, so no reviews shows as "0 REVIEW".
		if (total <= 1) {
			tv_totalReview.setText(String.valueOf(total) + " "
					+ Config.getText("Review").toUpperCase());
		} else {
			tv_totalReview.setText(String.valueOf(total) + " "
					+ Config.getText("Reviews").toUpperCase());
		}

		rateStar.setRating(rating);

		// Each tally uses the main color when non-zero and gray when zero, so empty star values
		// look muted.
		tv_number_rate1.setText(count1 + "");
		if (count1 > 0) {
			tv_number_rate1.setTextColor(Config.getColorMain());
		} else {
			tv_number_rate1.setTextColor(Color.GRAY);
		}

		tv_number_rate2.setText(count2 + "");
		if (count2 > 0) {
			tv_number_rate2.setTextColor(Config.getColorMain());
		} else {
			tv_number_rate2.setTextColor(Color.GRAY);
		}

		tv_number_rate3.setText(count3 + "");
		if (count3 > 0) {
			tv_number_rate3.setTextColor(Config.getColorMain());
		} else {
			tv_number_rate3.setTextColor(Color.GRAY);
		}

		tv_number_rate4.setText(count4 + "");
		if (count4 > 0) {
			tv_number_rate4.setTextColor(Config.getColorMain());
		} else {
			tv_number_rate4.setTextColor(Color.GRAY);
		}

		tv_number_rate5.setText(count5 + "");
		if (count5 > 0) {
			tv_number_rate5.setTextColor(Config.getColorMain());
		} else {
			tv_number_rate5.setTextColor(Color.GRAY);
		}

		// Each view has a new list, which gets its own header.
		lv_Reviews.addHeaderView(header);
		return view;
	}

	private void getReview() {
		Delegate delegate = new Delegate() {

			@Override
			public void success(CoreResponse response, boolean isSussess) {

				// Success only acts on a non-null response; a null response, successful or not, is
				// silently ignored.
				if (isSussess && response != null) {
					ResponseProductReview reviewsResponse = (ResponseProductReview) response;

					mListReview = reviewsResponse.getListReview();
					setDataForListView();
				}

				// The dialog cannot be dismissed without its button, and that button ends the
				// whole activity, not just this fragment.
				if (!isSussess && response != null) {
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

		RequestGetProductReview request = new RequestGetProductReview(delegate, mContext);
		request.setID(String.valueOf(product_id));
		// Only the first page is requested: offset 0, at most 10 reviews.
		request.setOffset(0);
		request.setLimit(10);
		// Tablets fetch without the request's progress indicator.
		if (MainActivity.isTablet) {
			request.setIsShowProgress(false);
		}

		// executeOnExecutor exists only from Honeycomb on; the serial executor runs this task
		// after any others queued there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
		} else {
			request.execute();
		}

	}

	/**
	 * Builds a fresh adapter on every call. If called while a fetch is still pending, nothing is
	 * bound until the callback calls it again.
	 */
	private void setDataForListView() {
		if (mListReview != null) {
			Theme1ReviewListAdapter adapter = new Theme1ReviewListAdapter(mContext,
					mListReview);
			lv_Reviews.setAdapter(adapter);
		}
	}

}
