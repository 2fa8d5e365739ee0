/*
 * Backs a grid of skin choices. Each cell draws the drawable whose resource ID sits at the same
 * index in mainlayout, and shows a selection mark where IsSelect holds true at that index.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class ChangeskinAdapter extends BaseAdapter {

	Context context;
	Integer[] mainlayout;
	/**
	 * Must be at least as long as mainlayout, because getCount uses mainlayout's length and
	 * getView reads IsSelect at every such position.
	 */
	List<Boolean> IsSelect;
	private LayoutInflater mInflater;

	public ChangeskinAdapter(Context context, Integer[] mainlayout, List<Boolean> IsSelect) {
		this.mainlayout = mainlayout;
		this.IsSelect = IsSelect;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mainlayout.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a resource ID or a flag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_changeskin_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_changeskin_cently = (ImageView) convertView.findViewById(R.id.item_changeskin_cently);
			viewHolder.item_changeskin_select = (ImageView) convertView.findViewById(R.id.item_changeskin_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.item_changeskin_cently.setImageDrawable(context.getResources().getDrawable(mainlayout[position]));

		// The mark is set in both branches because a recycled view keeps the previous cell's
		// visibility.
		boolean Isselect = IsSelect.get(position);
		if (Isselect) {
			viewHolder.item_changeskin_select.setVisibility(View.VISIBLE);
			viewHolder.item_changeskin_select.setImageResource(android.support.v7.appcompat.R.attr.iconTint);
		} else {
			viewHolder.item_changeskin_select.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView item_changeskin_cently;
		public ImageView item_changeskin_select;
	}
}
