package com.obvofen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.MainActivity;
import com.obvofen.config.Config;
import com.obvofen.config.Constants;
import com.obvofen.config.Rconfig;
import com.obvofen.helper.HelperData;
import com.obvofen.helper.RequestData;
import com.obvofen.model.json.JSONParser;
import com.obvofen.theme1.entity.Theme1Category;
import com.obvofen.theme1.view.Theme1FragmentProductList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of categories: the store's top categories (id -1) or the sub-categories of one. A
 * category with sub-categories opens their list, any other its product list. On tablets the list
 * is a popup, which a tap closes first.
 */
public class FragmentCategory extends FragmentAbstract {
	private FragmentManager mFragmentManager;
	private int mCategoryId;
	private String mTitle;
	private ArrayList<Theme1Category> mCategories;
	private ListView lv_category;

	public static FragmentCategory newInstance(FragmentManager fm, int categoryId, String title) {
		FragmentCategory fragment = new FragmentCategory();
		fragment.setScreenName("Category Screen");
		fragment.mFragmentManager = fm;
		fragment.mCategoryId = categoryId;
		fragment.mTitle = title;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		check_request = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Rconfig.layout("fragment_category"), container, false);
		TextView tv_title = (TextView) rootView.findViewById(Rconfig.id("tv_title"));
		tv_title.setText(mTitle.toUpperCase());
		tv_title.setTextColor(Config.getColorMain());
		lv_category = (ListView) rootView.findViewById(Rconfig.id("lv_category"));
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openCategory(mCategories.get(position));
			}
		});
		if (check_request) {
			check_request = false;
			getCategories();
		} else {
			showCategories();
		}
		return rootView;
	}

	private void getCategories() {
		JSONObject data = new JSONObject();
		try {
			data.put(Constants.CATEGORY_ID, String.valueOf(mCategoryId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new JSONParser(rootView, getActivity()) {
			@Override
			protected void onPostExecute(JSONObject json) {
				super.onPostExecute(json);
				if (getActivity() == null) {
					return;
				}
				if (!isSuccess(json)) {
					RequestData.showWarning(getActivity(), json);
					return;
				}
				mCategories = new ArrayList<Theme1Category>();
				JSONArray list = json.optJSONArray(Constants.DATA);
				for (int i = 0; list != null && i < list.length(); i++) {
					mCategories.add(new Theme1Category(list.optJSONObject(i)));
				}
				showCategories();
			}
		}.execute(Config.getConnectorUrl() + "catalog/get_categories/", data);
	}

	private void showCategories() {
		if (mCategories == null) {
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for (Theme1Category category : mCategories) {
			names.add(category.getCategoryName());
		}
		lv_category.setAdapter(new ArrayAdapter<String>(getActivity(),
				Rconfig.layout("fragment_category_item"), Rconfig.id("tv_name"), names));
	}

	private void openCategory(Theme1Category category) {
		if (MainActivity.isTablet) {
			HelperData.removeDialog();
		}
		Fragment fragment;
		if (category.hasChild()) {
			fragment = FragmentCategory.newInstance(mFragmentManager,
					Integer.parseInt(category.getCategoryID()), category.getCategoryName());
			if (MainActivity.isTablet) {
				HelperData.showPopup(fragment);
				return;
			}
		} else {
			Theme1FragmentProductList productList = Theme1FragmentProductList
					.newInstance(mFragmentManager);
			productList.setType(Theme1FragmentProductList.A_CATEGORY_TYPE);
			productList.setCategory(category);
			fragment = productList;
		}
		mFragmentManager.beginTransaction().replace(Rconfig.id("container"), fragment)
				.addToBackStack(null).commit();
	}
}
