/*
 * Shows each string of a fixed array as one text row, with the array length as the row count.
 * getView inflates a row once and keeps its TextView in a ViewHolder on the view's tag, so
 * recycled rows skip the lookup and only have their text replaced.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import darezhikomusic.mp3.mp3musicplayer.R;

public class FragmentStyleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Context context;
	String[] effectlist;

	// 获取适配器
	public FragmentStyleAdapter(Context context, String[] effectlist) {
		this.context = context;
		this.effectlist = effectlist;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return effectlist.length;
	}

	@Override
	public Object getItem(int position) {
		// The position doubles as both the item and its id, so the label itself is reachable only
		// through effectlist.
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
					R.layout.item_fragment_style_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentstyle_textview = (TextView) convertView
					.findViewById(R.id.item_fragmentstyle_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_fragmentstyle_textview.setText(effectlist[position]
				.toString());

		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragmentstyle_textview;
	}
}
