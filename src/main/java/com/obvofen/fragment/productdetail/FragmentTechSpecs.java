package com.obvofen.fragment.productdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvofen.config.Rconfig;
import com.obvofen.fragment.FragmentAbstract;
import com.obvofen.model.catalog.product.Attributes;

import java.util.ArrayList;

/**
 * The "Tech Specs" page of the product information: one row per attribute, its title and value.
 */
public class FragmentTechSpecs extends FragmentAbstract {
	/** The attributes are kept in the arguments, so that a page the system re-creates has them. */
	public static FragmentTechSpecs newInstance(ArrayList<Attributes> attributes) {
		FragmentTechSpecs fragment = new FragmentTechSpecs();
		Bundle args = new Bundle();
		args.putSerializable("attributes", attributes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_tech_specs"), container, false);
		LinearLayout ll_specs = (LinearLayout) rootView.findViewById(Rconfig.id("ll_specs"));
		for (Attributes attribute : (ArrayList<Attributes>) getArguments().getSerializable("attributes")) {
			View row = inflater.inflate(Rconfig.layout("item_tech_spec"), ll_specs, false);
			((TextView) row.findViewById(Rconfig.id("tv_spec_title"))).setText(attribute.getTitle());
			((TextView) row.findViewById(Rconfig.id("tv_spec_value"))).setText(attribute.getValue());
			ll_specs.addView(row);
		}
		return rootView;
	}
}
