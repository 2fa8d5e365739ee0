/*
 * Fills a grid of colour choices. Each cell shows a name from colorname, a swatch coloured from
 * the resource id in colorvalues, and a selection mark when IsSelect holds true at that index.
 * getCount uses the length of colorvalues, so colorname and IsSelect need at least that many
 * entries or getView fails on the index. IsSelect is shared by reference, so the caller changes
 * the selected cell by editing it and redrawing.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class PopupwindowTextColorAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	String[] colorname;
	Integer[] colorvalues;
	List<Boolean> IsSelect;
	Context context;

	// 获取适配器
	public PopupwindowTextColorAdapter(Context context, String[] colorname,
			Integer[] colorvalues, List<Boolean> IsSelect) {
		this.colorname = colorname;
		this.colorvalues = colorvalues;
		this.IsSelect = IsSelect;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return colorvalues.length;
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.item_popupwindow_textcolor_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_popupwindow_textcolor_select = (ImageView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_select);
			viewHolder.item_popupwindow_textcolor_textview = (TextView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_textview);
			viewHolder.item_popupwindow_textcolor_background = (TextView) convertView
					.findViewById(R.id.item_popupwindow_textcolor_background);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_popupwindow_textcolor_textview
				.setText(colorname[position]);
		// colorvalues holds colour resource ids, which getColor resolves to an ARGB value before
		// it is painted. A raw colour value here would fail the resource lookup.
		viewHolder.item_popupwindow_textcolor_background
				.setBackgroundColor(context.getResources().getColor(
						colorvalues[position]));

		// GONE rather than INVISIBLE makes an unselected mark take no space. Both branches run so
		// that recycled cells are reset.
		if (IsSelect.get(position)) {
			viewHolder.item_popupwindow_textcolor_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_popupwindow_textcolor_select.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView item_popupwindow_textcolor_textview;
		public TextView item_popupwindow_textcolor_background;
		public ImageView item_popupwindow_textcolor_select;
	}
}
