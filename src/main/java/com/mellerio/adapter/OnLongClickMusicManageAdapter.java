/*
 * Shows songs with a selection mark for a multi-select list. Each row's name comes from musiclist,
 * and its checked or unchecked icon comes from isSelectlist at the same index. Both lists are held
 * by reference, so the caller toggles entries in isSelectlist and then redraws to change the
 * icons. isSelectlist must be at least as long as musiclist, because getCount uses musiclist's
 * size. Rows are reused through a ViewHolder on the view's tag.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerio.bean.Music;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class OnLongClickMusicManageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Music> musiclist;
	List<Boolean> isSelectlist;

	Context context;

	// 获取适配器
	public OnLongClickMusicManageAdapter(Context context,
			List<Music> musiclist, List<Boolean> isSelectlist) {
		this.musiclist = musiclist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.isSelectlist = isSelectlist;
	}

	@Override
	public int getCount() {
		return musiclist.size();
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
					R.layout.item_onlongclickmusicmanage_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_onlongclickmusicmanage_musicposition = (TextView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_musicposition);
			viewHolder.item_onlongclickmusicmanage_musicname = (TextView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_musicname);
			viewHolder.item_onlongclickmusicmanage_isselect = (ImageView) convertView
					.findViewById(R.id.item_onlongclickmusicmanage_isselect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Music music = musiclist.get(position);

		// The position is shown as it is, zero-based, so the first row reads 0.
		viewHolder.item_onlongclickmusicmanage_musicposition.setText(""
				+ position);
		viewHolder.item_onlongclickmusicmanage_musicname.setText(""
				+ music.getName());
		// Both branches set an image, so a recycled row never keeps the previous row's mark. A
		// null entry in isSelectlist would throw when it is unboxed.
		if (isSelectlist.get(position)) {
			viewHolder.item_onlongclickmusicmanage_isselect
					.setImageResource(R.drawable.onlongclick_isselect_true0);
		} else {
			viewHolder.item_onlongclickmusicmanage_isselect
					.setImageResource(R.drawable.onlongclick_isselect_false0);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView item_onlongclickmusicmanage_musicposition;
		public TextView item_onlongclickmusicmanage_musicname;
		public ImageView item_onlongclickmusicmanage_isselect;
	}
}
