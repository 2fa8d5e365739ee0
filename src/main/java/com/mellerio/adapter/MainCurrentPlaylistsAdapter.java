/*
 * Lists the current play queue with a one-based number and a song name on each row, and colours
 * the song whose id matches the application's current music differently. Rows are built with the
 * ViewHolder pattern and reused through their tag. Each row's delete button removes that position
 * from the application's currentlist, shifts the application's musicposition, and calls
 * notifyDataSetChanged so the list asks getCount and getView again. The musicposition passed to
 * the constructor is stored in a field, while the click handler works on
 * myApplication.musicposition.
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

public class MainCurrentPlaylistsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	List<Music> currentlist;
	MyApplication myApplication;
	Context context;
	int musicposition;

	public MainCurrentPlaylistsAdapter(Context context, List<Music> currentlist,
			int musicposition) {
		this.context = context;
		this.musicposition = musicposition;
		mInflater = LayoutInflater.from(context);
		this.currentlist = currentlist;
		// Fetched once. Both the delete handler and the highlight test read shared state from this
		// application object.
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
					R.layout.item_main_currentplaylists_listview, null);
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

		// The listener is set on every bind, not only on inflation, because a recycled row must
		// delete the position it now shows. The final position is captured by the anonymous class.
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
		// Positions start at zero, so row 0 reads 1.
		viewHolder.item_fragmentcurrentplaylist_musicposition.setText(""
				+ (position + 1));
		viewHolder.item_fragmentcurrentplaylist_musicname.setText(""
				+ currentplaylistsMusic.getName());
		// The test calls getMyid on myApplication.music, so that field must be set before the list
		// is drawn. Because ids are matched rather than indices, the mark follows the song.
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
