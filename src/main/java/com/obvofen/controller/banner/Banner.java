package com.obvofen.controller.banner;

import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.obvofen.config.Rconfig;

/**
 * The banner slider of the phone home: the flipper turns to the next banner every few seconds, a
 * swipe to the left or right shows the next or the previous one, and a tap on a banner opens its
 * web address.
 */
public class Banner {
	private static final int FLIP_INTERVAL = 5000;

	private View mRootView;
	private ViewFlipper mViewFlipper;
	private GestureDetector mGestureDetector;

	public Banner(View rootView, ViewFlipper viewFlipper) {
		mRootView = rootView;
		mViewFlipper = viewFlipper;
		mViewFlipper.setFlipInterval(FLIP_INTERVAL);
		setAnimation("in_from_right", "out_to_left");
		mViewFlipper.startFlipping();
		mGestureDetector = new GestureDetector(rootView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) {
							return false;
						}
						if (e2.getX() < e1.getX()) {
							mViewFlipper.showNext();
						} else {
							setAnimation("in_from_left", "out_to_right");
							mViewFlipper.showPrevious();
							setAnimation("in_from_right", "out_to_left");
						}
						return true;
					}
				});
	}

	private void setAnimation(String in, String out) {
		mViewFlipper.setInAnimation(mRootView.getContext(), Rconfig.getId(in, "anim"));
		mViewFlipper.setOutAnimation(mRootView.getContext(), Rconfig.getId(out, "anim"));
	}

	/** Registers one banner page of the flipper and the web address it opens. */
	public void onTouchEvent(final String url, View page) {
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
				if (url != null && url.length() > 0) {
					mRootView.getContext().startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
	}
}
