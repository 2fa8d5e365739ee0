/*
 * Builds a list of songs added in the last seven days from the application-wide music list, sorts
 * it by pinyin initial and shows it in a ListView with a letter index bar. onCreateView fills two
 * lists side by side: a copy of each recent song, and a display-flag object for each one. findView
 * then wires the adapter, index bar and click handlers to those same list instances, so a tap
 * plays from the sorted list and a long press opens the menu from it.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//最近添加音乐列表视图
public class RecentlyAddFragment extends Fragment {
	ListView fragment_recentlyadd_listview;
	MyApplication myApplication;
	// 总音乐列表
	List<Music> musiclist;
	// 这是显示最近添加的音乐列表
	List<Music> mymusiclist = new ArrayList<Music>();
	// 这是音乐的属性列表 是否有相同列表 是否显示删除 是否显示弹出菜单
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	FragmentMusicListAdapter fragmentMusicListAdapter;
	LinearLayout framelayout_recentlyadd_tipstextview;
	// 首字母列表视图
	private SideBar indexbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recentlyadd, container, false);
		myApplication = MyApplication.getInstance();
		musiclist = myApplication.musiclist;
		Long nowtime = System.currentTimeMillis();
		for (int i = 0; i < musiclist.size(); i++) {
			Music music = musiclist.get(i);
			// getMkdietime is treated as seconds and scaled by 1000 to compare with milliseconds.
			// The window is 604,800,000 ms, which fits in an int. Example: a song stamped three
			// days ago gives a difference of 259,200,000, which is below the window, so it is
			// added.
			if((nowtime - (music.getMkdietime()*1000L)) < (7*24*60*60*1000)){
				//只把最近7天的歌曲加入最近添加列表
				Music mymusic = new Music();
				mymusic.setName(music.getName());
				mymusic.setMyid(music.getMyid());
				mymusic.setPinyinhead(music.getPinyinhead());
				mymusiclist.add(mymusic);
				// All flags start false, and one object is added per copied song, so both lists
				// passed to the adapter have the same length.
				MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
				musicAdapterObject.setExistPlaylist(false);
				musicAdapterObject.setShowDrop(false);
				musicAdapterObject.setShowMore(false);
				musicAdapterObjectlist.add(musicAdapterObject);
			}
		}
		// 排序
		sortPinyin(mymusiclist);
		findView(view);
		myApplication.getBroadcardMessage(getActivity(),
				fragmentMusicListAdapter);
		return view;
	}

	private void findView(View view) {
		framelayout_recentlyadd_tipstextview = (LinearLayout) view
				.findViewById(R.id.framelayout_recentlyadd_tipstextview);
		// The tip is shown only when no song falls in the seven-day window; otherwise the layout's
		// own visibility stays.
		if (mymusiclist.size() == 0) {
			framelayout_recentlyadd_tipstextview.setVisibility(View.VISIBLE);
		}
		indexbar = (SideBar) view.findViewById(R.id.indexbar);
		fragment_recentlyadd_listview = (ListView) view
				.findViewById(R.id.fragment_recentlyadd_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(),
				mymusiclist, musicAdapterObjectlist,
				fragment_recentlyadd_listview);
		fragment_recentlyadd_listview.setAdapter(fragmentMusicListAdapter);
		// The index letters are computed from the already sorted list.
		indexbar.setLetters(PingYinUtil.haveCharlistIndex(mymusiclist));
		indexbar.setListView(fragment_recentlyadd_listview);
		// 监听长按
		fragment_recentlyadd_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						myApplication.StartOnLongClickActivity(getActivity(),
								mymusiclist, musicAdapterObjectlist);
						return true;
					}
				});
		fragment_recentlyadd_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						myApplication.listplaymusic(mymusiclist, position,
								fragmentMusicListAdapter, getActivity(), view);
					}
				});
	}

	public void sortPinyin(List<Music> musiclist) {
		if (musiclist != null && musiclist.size() > 0)
			Collections.sort(musiclist, new Comparator<Music>() {

				@Override
				public int compare(Music lhs, Music rhs) {
					// If reading or uppercasing a pinyin initial throws, for example on null, the
					// exception is swallowed and the pair compares equal. Collections.sort is
					// stable, so such songs keep their relative order.
					try {
						String key1 = lhs.getPinyinhead().toUpperCase();
						String key2 = rhs.getPinyinhead().toUpperCase();
						return key1.compareTo(key2);
					} catch (Exception e) {
					}
					return 0;
				}
			});

	}
}
