/*
 * Lists search results, one row per Music in the given list, showing its name and singer. getView
 * inflates a row with a ViewHolder on first use and reuses it through the view's tag afterwards.
 * It then rebinds both texts from the Music at that position.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellerio.bean.Music;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	List<Music> musiclist;
	Context context;


	// 获取适配器
	public SearchAdapter(Context context,List<Music> musiclist) {
		this.musiclist = musiclist;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the position itself, so the Music is reachable only through musiclist.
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
					R.layout.item_search_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_search_musicname = (TextView) convertView.findViewById(R.id.item_search_musicname);
			viewHolder.item_search_singer = (TextView) convertView.findViewById(R.id.item_search_singer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Music music = musiclist.get(position);

		// Concatenating with "" gives setText a String, so a null name or singer shows as the text
		// null.
		viewHolder.item_search_musicname.setText(""+music.getName());
		viewHolder.item_search_singer.setText(""+music.getSinger());
		
		return convertView;
	}

	static class ViewHolder {
		public TextView item_search_musicname;
		public TextView item_search_singer;
	}
}
