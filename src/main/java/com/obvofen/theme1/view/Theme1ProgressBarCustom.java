/*
 * A full-screen, translucent dialog with no title bar whose only content is the theme1 progress
 * layout, stretched to fill both directions. All setup happens in the constructor, so callers only
 * create, show and dismiss it.
 */
package com.obvofen.theme1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvofen.config.Rconfig;

public class Theme1ProgressBarCustom extends Dialog {
	public Theme1ProgressBarCustom(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				Rconfig.layout("theme1_layout_progressbar_custom"), null, false);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addContentView(view, param);

	}
}
