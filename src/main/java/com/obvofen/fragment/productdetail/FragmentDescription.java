package com.obvofen.fragment.productdetail;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;

/**
 * The "Description" page of the product information: the product's HTML description.
 */
public class FragmentDescription extends FragmentAbstract {
	/** The description is kept in the arguments, so that a page the system re-creates has it. */
	public static FragmentDescription newInstance(String description) {
		FragmentDescription fragment = new FragmentDescription();
		Bundle args = new Bundle();
		args.putString("description", description);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_description"), container, false);
		TextView tv_description = (TextView) rootView.findViewById(Rconfig.id("tv_description"));
		tv_description.setText(Html.fromHtml(getArguments().getString("description")));
		return rootView;
	}
}
