package com.obvofen.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.obvofen.config.Rconfig;

/**
 * A row of radio buttons drawn as one segmented control: each button gets a segment background,
 * the last one the right-end segment.
 */
public class SegmentedRadioGroup extends RadioGroup {
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setBackgroundResource(Rconfig.drawable(i == count - 1 ? "segment_radio_right"
					: "segment_radio_middle"));
		}
	}
}
