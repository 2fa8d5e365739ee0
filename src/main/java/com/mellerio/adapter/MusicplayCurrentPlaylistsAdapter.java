/*
 * Backs the queue list on the playback screen. It uses its own layout but follows the same rules:
 * one row per song in currentlist, numbered from 1, with the current song in a separate colour.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag and rebinds every
 * field. Pressing a row's delete icon removes that index from myApplication.currentlist, adjusts
 * myApplication.musicposition, and calls notifyDataSetChanged, which makes the list call getCount
 * and getView again on this adapter's currentlist.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class MusicplayCurrentPlaylistsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Music> currentlist;

	MyApplication myApplication;
	Context context;
	int musicposition;

	public MusicplayCurrentPlaylistsAdapter(Context context,
			List<Music> currentlist, int musicposition) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.currentlist = currentlist;
		this.musicposition = musicposition;
		// The application instance supplies the shared queue, musicposition and current music used
		// by the click handler and the highlight.
		myApplication = MyApplication.getInstance();
	}

	@Override
	public int getCount() {
		return currentlist.size();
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
					R.layout.item_music_currentplaylists_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentcurrentplaylist_musicposition = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicposition);
			viewHolder.item_fragmentcurrentplaylist_musicname = (TextView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_musicname);
			viewHolder.item_fragmentcurrentplaylist_drag = (ImageView) convertView
					.findViewById(R.dimen.abc_dialog_list_padding_bottom_no_buttons);
			viewHolder.item_fragmentcurrentplaylist_delete = (ImageView) convertView
					.findViewById(R.id.item_fragmentcurrentplaylist_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Music currentplaylistsMusic = currentlist.get(position);

		// Rebinding the listener each time keeps a recycled delete icon tied to the position it
		// now shows, not the one it was inflated for.
		viewHolder.item_fragmentcurrentplaylist_delete
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myApplication.currentlist.remove(position);
						// Keeps musicposition on the playing song; for the playing row itself,
						// just before the song that followed it.
						if(position<=myApplication.musicposition) myApplication.musicposition--;
						notifyDataSetChanged();
					}
				});
		// position + 1 gives one-based numbers, so index 0 shows 1.
		viewHolder.item_fragmentcurrentplaylist_musicposition.setText(""
				+ (position + 1));
		viewHolder.item_fragmentcurrentplaylist_musicname.setText(""
				+ currentplaylistsMusic.getName());
		// The highlight compares ids, not list positions, so the right row stays marked after
		// deletions shift indices. myApplication.music must be non-null here.
		if (myApplication.music.getMyid() == currentlist.get(position).getMyid()) {
			viewHolder.item_fragmentcurrentplaylist_musicname
					.setTextColor(context.getResources().getColor(
							R.drawable.abc_ic_clear_material));
		} else {
			viewHolder.item_fragmentcurrentplaylist_musicname
					.setTextColor(context.getResources().getColor(
							R.color.allwhile));
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragmentcurrentplaylist_musicposition;
		public TextView item_fragmentcurrentplaylist_musicname;
		public ImageView item_fragmentcurrentplaylist_drag;
		public ImageView item_fragmentcurrentplaylist_delete;
	}
}
