/*
 * Supplies song suggestions for an auto-complete view. ArrayFilter matches the typed text against
 * each song's file name, which is taken from its path without folder or extension. publishResults
 * then swaps the matched list into mObjects, which getCount, getItem and getView read. Each
 * published result also becomes the application's current list.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动补全
 * */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

	private List<Music> mObjects = new ArrayList<Music>();
	private final Object mLock = new Object();
	private ArrayFilter mFilter;
	/**
	 * The full list given to the constructor; it is only read here, and filtering builds new lists
	 * from it.
	 */
	private ArrayList<Music> mOriginalValues;

	/**
	 * 最多补全个数
	 */
	private int maxMatch = 10;

	MyApplication myApplication = MyApplication.getInstance();

	private Context context;

	public AutoCompleteAdapter(Context context, ArrayList<Music> musicsData, int maxMatch) {
		this.context = context;
		this.mOriginalValues = musicsData;
		this.maxMatch = maxMatch;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_fragment_popupwindow_listview, null);
			holder.tv = (TextView) convertView.findViewById(R.id.item_fragment_popupwindow_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String result = mObjects.get(position).getPath().trim();
		// Example: "/sdcard/Music/Song.mp3" is shown as "Song". A path with no dot makes
		// lastIndexOf return -1, and substring then throws.
		result = result.substring(result.lastIndexOf("/") + 1, result.lastIndexOf("."));

		holder.tv.setText(result);

		return convertView;
	}

	/**
	 * 获取所有补全项
	 * 
	 * @return
	 */
	public ArrayList<Music> getAllItems() {
		return mOriginalValues;
	}

	private class ArrayFilter extends Filter {

		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// An empty prefix returns a copy of every song, so later changes to the result leave
			// mOriginalValues alone.
			if (prefix == null || prefix.length() == 0) {
				synchronized (mLock) {
					Log.i("tag", "mOriginalValues.size=" + mOriginalValues.size());
					ArrayList<Music> list = new ArrayList<Music>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			} else {
				String prefixString = prefix.toString().toLowerCase();

				final int count = mOriginalValues.size();
				final ArrayList<Music> newValues = new ArrayList<Music>(count);

				for (int i = 0; i < count; ++i) {
					Music musicData = mOriginalValues.get(i);
					String result = musicData.getPath().toLowerCase().trim();
					// Matching ignores case and finds the text anywhere in the name, not only at
					// its start: both sides are lower-cased and compared with contains.
					String musictext = result.substring(result.lastIndexOf("/") + 1, result.lastIndexOf("."));

					if (musictext.contains(prefixString)) {
						newValues.add(musicData);
					}
					// The scan stops once maxMatch songs are found; with maxMatch 10, the 10th
					// match breaks the loop. Zero or a negative value means no limit.
					if (maxMatch > 0) {
						if (newValues.size() > maxMatch - 1) {
							break;
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// Runs on the main thread after performFiltering; myApplication.currentlist then
			// points at the same list the suggestions show, so it changes with every filtering
			// pass.
			mObjects = (List<Music>) results.values;
			myApplication.currentlist = mObjects;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	class ViewHolder {
		TextView tv;
	}

}
