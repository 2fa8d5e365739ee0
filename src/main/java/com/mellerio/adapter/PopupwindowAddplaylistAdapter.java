/*
 * Shows one text row per group name in the given list, in list order. The list view sizes itself
 * from the list, and getView fills a row. It inflates the row and caches its TextView in a
 * ViewHolder only when no recycled row is handed in.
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

public class PopupwindowAddplaylistAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<String> groupnamelist;
	Context context;

	// 获取适配器
	public PopupwindowAddplaylistAdapter(Context context,
			List<String> groupnamelist) {
		this.groupnamelist = groupnamelist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groupnamelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the name, so the name must be read from groupnamelist by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_popupwindow_addplaylist_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_addplaylist_textview = (TextView) convertView
					.findViewById(R.id.item_addplaylist_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Prefixing "" turns a null name into the text null rather than passing null to setText.
		viewHolder.item_addplaylist_textview.setText(""
				+ groupnamelist.get(position));

		return convertView;
	}

	static class ViewHolder {
		public TextView item_addplaylist_textview;
	}
}
