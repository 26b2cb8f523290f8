/*
 * Turns a list of Theme1Review into rows, inflating the review layout only when no recycled view
 * is passed in. Each row is filled with the review's title, a reviewer line, the date, the star
 * rating and the body. The reviewer line is the configured "By" text, a space, then the name.
 */
package com.obvofen.theme1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvofen.config.Config;
import com.obvofen.config.Rconfig;
import com.obvofen.theme1.entity.Theme1Review;

import java.util.ArrayList;

/**
 * Rows of the product review list: title, reviewer, date, stars and the review text.
 */
public class Theme1ReviewListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Theme1Review> mListReview;

	public Theme1ReviewListAdapter(Context context, ArrayList<Theme1Review> listReview) {
		mInflater = LayoutInflater.from(context);
		mListReview = listReview;
	}

	@Override
	public int getCount() {
		// Needs a non-null list from the constructor.
		return mListReview.size();
	}

	@Override
	public Theme1Review getItem(int position) {
		return mListReview.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(Rconfig.layout("theme1_item_review"), parent, false);
		}
		// Every field is set again below because the row may be recycled. The rating text is
		// parsed with Float.parseFloat, so "4" gives four stars, and text that is not a number
		// throws NumberFormatException.
		Theme1Review review = mListReview.get(position);
		((TextView) convertView.findViewById(Rconfig.id("tv_review_title"))).setText(review.getTitle());
		((TextView) convertView.findViewById(Rconfig.id("tv_review_name")))
				.setText(Config.getText("By") + " " + review.getName());
		((TextView) convertView.findViewById(Rconfig.id("tv_review_date"))).setText(review.getDateTime());
		((RatingBar) convertView.findViewById(Rconfig.id("rt_review")))
				.setRating(Float.parseFloat(review.getRatePoint()));
		((TextView) convertView.findViewById(Rconfig.id("tv_review_body"))).setText(review.getBody());
		return convertView;
	}
}
