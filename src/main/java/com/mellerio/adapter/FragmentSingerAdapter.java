/*
 * Supplies rows for a list of singers, each row showing a singer name and a music count read from
 * the Singer at that index. The list view asks getCount for the row count and getView for each
 * visible row. getView inflates a fresh row and caches its child views in a ViewHolder stored as
 * the view's tag, or reuses a recycled row and takes the holder back from the tag. The list is
 * held by reference, so changes to it appear once the view redraws.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerio.bean.Singer;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class FragmentSingerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Singer> singerlist;
	Context context;

	// 获取适配器
	public FragmentSingerAdapter(Context context, List<Singer> singerlist) {
		this.singerlist = singerlist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return singerlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the Singer at that position, so callers
		// wanting the Singer must index singerlist.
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
					R.layout.item_fragment_singer_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentsinger_singername = (TextView) convertView
					.findViewById(R.id.item_fragmentsinger_singername);
			viewHolder.item_fragmentsinger_musiccount = (TextView) convertView
					.findViewById(R.id.item_fragmentsinger_musiccount);
			viewHolder.item_fragmentsinger_moreicon = (ImageView) convertView
					.findViewById(R.id.item_fragmentsinger_moreicon);
			viewHolder.item_fragmentsinger_singer = (ImageView) convertView
					.findViewById(R.id.item_fragmentsinger_singer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Singer singer = singerlist.get(position);
		// Concatenating with "" builds a String, so the CharSequence form of setText is used
		// whatever the getter returns, and a null value shows as the text null.
		viewHolder.item_fragmentsinger_musiccount.setText(""
				+ singer.getMusiccount());
		viewHolder.item_fragmentsinger_singername.setText("" + singer.getSinger());

		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragmentsinger_singername;
		public TextView item_fragmentsinger_musiccount;
		public ImageView item_fragmentsinger_moreicon;
		public ImageView item_fragmentsinger_singer;
	}
}
