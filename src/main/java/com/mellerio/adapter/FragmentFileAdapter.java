/*
 * Lists music folders. Each row shows the last segment of a folder path as its title and, under
 * it, the song count at the same index together with the full path. filepath decides how many rows
 * there are, and count may be shorter.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

public class FragmentFileAdapter extends BaseAdapter{

	List<Integer> count;
	List<String> filepath;
	Context context;
	private LayoutInflater mInflater;
	public FragmentFileAdapter(Context context, List<Integer> count, List<String> filepath) {
		this.count=count;
		this.filepath = filepath;
		this.context =context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The row count follows filepath alone, so count is read only after its size is checked.
		return filepath.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fragment_file_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.item_fragmentfile_mainfilename=(TextView) convertView.findViewById(R.id.item_fragmentfile_mainfilename);
			viewHolder.item_fragmentfile_countandpath=(TextView) convertView.findViewById(R.id.item_fragmentfile_countandpath);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String foldername=filepath.get(position);
		// Example: "/sdcard/Music/Pop" gives "Pop". A path ending in "/" gives an empty title, and
		// a path with no "/" is shown whole, since lastIndexOf returns -1 and the start becomes 0.
		foldername=foldername.substring(foldername.lastIndexOf("/")+1, foldername.length());
		viewHolder.item_fragmentfile_mainfilename.setText(foldername);
		// The second line "N songs" plus the full path is set only when a count exists for this
		// row; else it is cleared, as a recycled row may still show another folder's.
		if (count.size()>position) {
			viewHolder.item_fragmentfile_countandpath.setText(String.valueOf(count.get(position))+context.getString(R.string.songs)+"\n"+filepath.get(position));
		} else {
			viewHolder.item_fragmentfile_countandpath.setText("");
		}
		return convertView;
	}
	
	static class ViewHolder {
		public TextView item_fragmentfile_mainfilename;
		public TextView item_fragmentfile_countandpath;
	}

}
