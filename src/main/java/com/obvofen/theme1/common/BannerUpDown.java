package com.obvofen.theme1.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.obvofen.config.Rconfig;

/**
 * The image flipper of a home category tile: its pages slide up one after the other every
 * interval; a swipe up or down shows the next or the previous page, and a tap on a page is a tap
 * on the tile, i.e. on the tile's Button beside the flipper (it opens the category).
 */
public class BannerUpDown {
	private ViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;

	public BannerUpDown(Context context, ViewFlipper viewFlipper, int interval) {
		mViewFlipper = viewFlipper;
		mViewFlipper.setInAnimation(context, Rconfig.getId("in_from_down", "anim"));
		mViewFlipper.setOutAnimation(context, Rconfig.getId("out_to_up", "anim"));
		mViewFlipper.setFlipInterval(interval);
		mViewFlipper.startFlipping();
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || Math.abs(velocityY) < Math.abs(velocityX)) {
							return false;
						}
						if (e2.getY() < e1.getY()) {
							mViewFlipper.showNext();
						} else {
							mViewFlipper.showPrevious();
						}
						return true;
					}
				});
	}

	/** Registers one page of the flipper (url: the image it shows). */
	public void onTouchEvent(String url, View page) {
		page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a swipe is used up here; anything else goes on to the page's click
				return mGestureDetector.onTouchEvent(event);
			}
		});
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup tile = (ViewGroup) mViewFlipper.getParent();
				for (int i = 0; tile != null && i < tile.getChildCount(); i++) {
					if (tile.getChildAt(i) instanceof Button) {
						tile.getChildAt(i).performClick();
						return;
					}
				}
			}
		});
	}
}
