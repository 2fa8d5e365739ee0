/*
 * Fills a grid of colour swatches for the floating window's lyrics, taking the drawables from
 * SkinManage.windowlrcColor and the marks from IsSelect. Tapping a swatch rebuilds
 * FloatWindowBigView.isSelect and redraws the grid. If the floating window's lyric view exists,
 * the tap also sets its text colour from SkinManage.windowlrcTextColor at the same index and saves
 * that index through SharePreferenceManage.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mellerio.common.SharePreferenceManage;
import com.mellerio.common.SkinManage;
import com.mellerio.windowshow.FloatWindowBigView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class WindowsizecolorAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * getCount and getView read this array, which comes straight from SkinManage.
	 */
	Integer[] mainlayout = SkinManage.windowlrcColor;
	List<Boolean> IsSelect;
	Context context;

	// 获取适配器
	public WindowsizecolorAdapter(Context context, Integer[] mainlayout,
			List<Boolean> IsSelect) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_windowcolor_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_windowcolor_color = (ImageView) convertView
					.findViewById(R.id.item_windowcolor_color);
			viewHolder.item_windowcolor_select = (ImageView) convertView
					.findViewById(R.id.item_windowcolor_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.item_windowcolor_color.setImageDrawable(context
				.getResources().getDrawable(mainlayout[position]));
		// IsSelect must hold an entry for every swatch index, and a null entry throws on unboxing.
		boolean Isselect = IsSelect.get(position);
		if (Isselect) {
			viewHolder.item_windowcolor_select.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_windowcolor_select.setVisibility(View.GONE);
		}
		viewHolder.item_windowcolor_color
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Rebuilds the shared list with five entries, true only at the tapped
						// position. A tap on 2 gives false, false, true, false, false, and a
						// position of 5 or more leaves all five false.
						FloatWindowBigView.isSelect.clear();
						for (int i = 0; i < 5; i++) {
							if (position == i) {
								FloatWindowBigView.isSelect.add(true);
							} else {
								FloatWindowBigView.isSelect.add(false);
							}
						}

						// The redraw reads IsSelect, so the new mark appears only when IsSelect is
						// the same list as FloatWindowBigView.isSelect.
						notifyDataSetChanged();
						// The colour is applied and saved only when the lyric view exists.
						// Otherwise the tap changes only the marks.
						if (FloatWindowBigView.floatWindowBigView.windowshow_lrcview != null) {
							FloatWindowBigView.floatWindowBigView.windowshow_lrcview
									.setTextColor(SkinManage.windowlrcTextColor[position]);
							SharePreferenceManage.Save_WindowlrccolorPosition(
									context, position);
						}
					}
				});
		return convertView;
	}

	class ViewHolder {
		public ImageView item_windowcolor_color;
		public ImageView item_windowcolor_select;
	}
}
