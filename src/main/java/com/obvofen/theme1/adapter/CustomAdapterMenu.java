package com.obvofen.theme1.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvofen.config.Rconfig;

import java.util.ArrayList;

/**
 * The rows of the left drawer's list: section headers and items (an icon and a title), in the
 * order they are added. Plugins add their own rows through the "com.obvofen.add.*" events.
 */
public class CustomAdapterMenu extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private LayoutInflater mInflater;
	private ArrayList<Row> mRows = new ArrayList<Row>();

	private static class Row {
		int type;
		String title;
		Drawable icon;
		String iconName;
	}

	public CustomAdapterMenu(LayoutInflater inflater) {
		mInflater = inflater;
	}

	public void addSeparatorItem(String title) {
		Row row = new Row();
		row.type = TYPE_SEPARATOR;
		row.title = title;
		mRows.add(row);
		notifyDataSetChanged();
	}

	/** An item with its icon (the third value, "" from the drawer, is not shown). */
	public void addItem(String title, Drawable icon, String content) {
		Row row = new Row();
		row.title = title;
		row.icon = icon;
		mRows.add(row);
		notifyDataSetChanged();
	}

	/**
	 * A CMS page row; icon is the name of a drawable of the app, or "" for none. A tap finds the
	 * page again by its title, so the content is not kept here.
	 */
	public void addItem(String title, String content, String icon) {
		Row row = new Row();
		row.title = title;
		row.iconName = icon;
		mRows.add(row);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	/** The row's title. */
	@Override
	public String getItem(int position) {
		return mRows.get(position).title;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mRows.get(position).type;
	}

	@Override
	public boolean isEnabled(int position) {
		return mRows.get(position).type == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row = mRows.get(position);
		if (row.type == TYPE_SEPARATOR) {
			if (convertView == null) {
				convertView = mInflater.inflate(Rconfig.layout("theme1_item_menu_header"),
						parent, false);
			}
			((TextView) convertView.findViewById(Rconfig.id("tv_header")))
					.setText(row.title);
			return convertView;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(Rconfig.layout("theme1_item_menu"), parent, false);
		}
		((TextView) convertView.findViewById(Rconfig.id("tv_title"))).setText(row.title);
		ImageView img_icon = (ImageView) convertView.findViewById(Rconfig.id("img_icon"));
		int iconId = row.iconName == null || row.iconName.length() == 0 ? 0
				: Rconfig.drawable(row.iconName);
		if (row.icon != null) {
			img_icon.setImageDrawable(row.icon);
		} else if (iconId != 0) {
			img_icon.setImageResource(iconId);
		} else {
			img_icon.setImageDrawable(null);
		}
		return convertView;
	}
}
