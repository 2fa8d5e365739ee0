/*
 * Feeds a grid with one text cell per entry of modulename_list, labelled with that entry's
 * toString() and reusing recycled cells through ViewHolder.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

/** 首页gridview的适配 */
public class FragmentGradViewAdapter extends BaseAdapter {

	Context context;
	/**
	 * A raw List, so any element type fits; each cell shows the toString() of its element, and a
	 * null element throws there.
	 */
	List modulename_list;
	private LayoutInflater mInflater;

	public FragmentGradViewAdapter(Context context, List modulename_list) {
		this.context = context;
		this.modulename_list = modulename_list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return modulename_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, so callers look up the label in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated with a null parent, so the inflater does not apply layout parameters from the
		// item's root.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fragmentmain_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragment_gridview_textview = (TextView) convertView.findViewById(R.id.item_fragment_gridview_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_fragment_gridview_textview.setText(modulename_list.get(position).toString());
		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragment_gridview_textview;
	}
}
