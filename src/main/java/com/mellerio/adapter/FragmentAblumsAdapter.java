/*
 * Lists albums; each row shows the album name, its song count and a round cover image loaded by
 * Universal Image Loader from a local file path. Rows and cover paths are matched by index.
 * ablumspath may be shorter than ablumslist, and rows past its end get the fallback image.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.support.constraint.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerio.bean.Ablums;
import com.mellerio.common.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FragmentAblumsAdapter extends BaseAdapter {

	List<Ablums> ablumslist;
	List<String> ablumspath;
	Context context;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public FragmentAblumsAdapter(Context context, List<Ablums> ablumslist, List<String> ablumspath) {
		this.ablumslist = ablumslist;
		this.ablumspath = ablumspath;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		// Built once per adapter and reused on every displayImage call. One resource serves as the
		// image while loading, for an empty URI and on failure. Images are cached in memory and on
		// disk, and RoundedBitmapDisplayer is given a corner radius of 999 px, large enough to
		// round typical covers fully.
		options = new DisplayImageOptions.Builder().showStubImage(R.attr.layout_constraintGuide_end).showImageForEmptyUri(R.attr.layout_constraintGuide_end)
				.showImageOnFail(R.attr.layout_constraintGuide_end).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(999)).build();
	}

	@Override
	public int getCount() {
		return ablumslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, so callers index ablumslist themselves.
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
			convertView = mInflater.inflate(darezhikomusic.mp3.mp3musicplayer.R.layout.item_fragment_ablums_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentablums_ablumsname = (TextView) convertView.findViewById(darezhikomusic.mp3.mp3musicplayer.R.id.item_fragmentablums_ablumsname);
			viewHolder.item_fragmentablums_musiccount = (TextView) convertView.findViewById(darezhikomusic.mp3.mp3musicplayer.R.id.item_fragmentablums_musiccount);
			viewHolder.item_fragmentablums_moreicon = (ImageView) convertView.findViewById(darezhikomusic.mp3.mp3musicplayer.R.id.item_fragmentablums_moreicon);
			viewHolder.item_fragmentablums_ablumsicon = (ImageView) convertView.findViewById(darezhikomusic.mp3.mp3musicplayer.R.id.item_fragmentablums_ablumsicon);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Ablums ablums = ablumslist.get(position);
		// The empty-string prefix turns each value into text by Java string concatenation, so a
		// null name is shown as "null".
		viewHolder.item_fragmentablums_ablumsname.setText("" + ablums.getAblumsName());
		viewHolder.item_fragmentablums_musiccount.setText("" + ablums.getMusicCount());
		if (ablumspath.size() > position) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://" + ablumspath.get(position), viewHolder.item_fragmentablums_ablumsicon, options, animateFirstListener);
		} else {
			// A recycled row may still show another album's cover.
			viewHolder.item_fragmentablums_ablumsicon.setImageResource(R.attr.layout_constraintGuide_end);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView item_fragmentablums_ablumsname;
		public TextView item_fragmentablums_musiccount;
		public ImageView item_fragmentablums_moreicon;
		public ImageView item_fragmentablums_ablumsicon;
	}
}
