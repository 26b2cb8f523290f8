package com.obvofen.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.config.Rconfig;

/**
 * One CMS page of the store, its HTML content shown as text.
 */
public class FragmentCMS extends FragmentAbstract {
	private String mContent = "";

	public static FragmentCMS newInstance(String content) {
		FragmentCMS fragment = new FragmentCMS();
		fragment.mContent = content;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_cms"), container, false);
		TextView tv_content = (TextView) rootView.findViewById(Rconfig.id("tv_content"));
		tv_content.setText(Html.fromHtml(mContent));
		return rootView;
	}
}
