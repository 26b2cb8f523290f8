package com.obvofen.theme1.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvofen.MainActivity;

/**
 * The home's spot rows: every view of an adapter in one inner LinearLayout, stacked one under the
 * other on phones (the home page scrolls them) and side by side in a sideways scrolling row on
 * tablets.
 */
public class CustomScrollview extends HorizontalScrollView {
	private LinearLayout mLinearLayout;

	public CustomScrollview(Context context) {
		super(context);
	}

	public CustomScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the adapter's views in place of the ones shown before. */
	public void setAdapter(Context context, BaseAdapter adapter) {
		removeAllViews();
		mLinearLayout = new LinearLayout(context);
		if (MainActivity.isTablet) {
			mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			// rows as wide as the screen
			mLinearLayout.setOrientation(LinearLayout.VERTICAL);
			setFillViewport(true);
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			mLinearLayout.addView(adapter.getView(i, null, mLinearLayout));
		}
		addView(mLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}
