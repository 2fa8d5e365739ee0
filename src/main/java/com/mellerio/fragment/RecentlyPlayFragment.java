/*
 * Shows the recently played songs and reloads them from stored preferences on every resume.
 * onCreateView publishes the instance through a static field and builds the ListView and adapter
 * over list objects that refresh later clears and refills in place, so the adapter keeps the same
 * instances. refresh resolves each stored entry to the full song by id, toggles the empty tip, and
 * rebuilds one display-flag object per song before notifying the adapter.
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
import com.mellerio.common.Common;
import com.mellerio.common.SharePreferenceManage;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//最近播放页面
public class RecentlyPlayFragment extends Fragment {
	ListView fragment_recentlyplay_listview;
	MyApplication myApplication;
	public FragmentMusicListAdapter fragmentMusicListAdapter;
	public List<Music> musiclist = new ArrayList<Music>();
	/**
	 * Assigned to the current instance in each onCreateView so other code can reach it, for
	 * example to call refresh.
	 */
	public static RecentlyPlayFragment recentlyPlayFragment = null;
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	LinearLayout framelayout_recentlyplay_tipstextview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		recentlyPlayFragment = this;
		View view = inflater.inflate(R.layout.fragment_recentlyplay, container,
				false);
		// findView assigns myApplication, so it must run before the getBroadcardMessage call
		// below.
		findView(view);
		myApplication.getBroadcardMessage(getActivity(),
				fragmentMusicListAdapter);
		return view;
	}

	private void findView(View view) {
		myApplication = MyApplication.getInstance();
		framelayout_recentlyplay_tipstextview = (LinearLayout) view
				.findViewById(R.id.framelayout_recentlyplay_tipstextview);
		fragment_recentlyplay_listview = (ListView) view
				.findViewById(R.id.fragment_recentlyplay_listview);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(),
				musiclist, musicAdapterObjectlist,
				fragment_recentlyplay_listview);
		fragment_recentlyplay_listview.setAdapter(fragmentMusicListAdapter);
		// 监听长按
		fragment_recentlyplay_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						myApplication.StartOnLongClickActivity(getActivity(),
								musiclist, musicAdapterObjectlist);
						return true;
					}
				});
		fragment_recentlyplay_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						myApplication.listplaymusic(musiclist, position,
								fragmentMusicListAdapter, getActivity(), view);
					}
				});

	}

	// 刷新列表
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so the views that refresh touches already exist.
		refresh();
	}

	public void refresh() {
		musiclist.clear();
		musicAdapterObjectlist.clear();
		// The stored entries are used only for their ids; the loop below replaces each one.
		musiclist.addAll(SharePreferenceManage
				.Load_recentlyplaylist(MyApplication.context));
		//用对应id的歌曲对象替换列表中的项
		for (int i = 0; i < musiclist.size(); i++) {
			Music music = musiclist.get(i);
			Music fullMusic = Common.fromIdhaveMusicObject(music.getMyid());
			// Removing and then inserting at the same index keeps the stored order while swapping
			// in the object Common returns for that id.
			musiclist.remove(i);	
			musiclist.add(i, fullMusic);
		}
		// Both branches are needed because refresh runs on every resume, and the list can go from
		// empty to filled or back.
		if(musiclist.size() == 0){
			framelayout_recentlyplay_tipstextview.setVisibility(View.VISIBLE);
		}else{
			framelayout_recentlyplay_tipstextview.setVisibility(View.GONE);
		}
		for (int i = 0; i < musiclist.size(); i++) {
			MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
			musicAdapterObject.setExistPlaylist(false);
			musicAdapterObject.setShowDrop(false);
			musicAdapterObject.setShowMore(false);
			musicAdapterObjectlist.add(musicAdapterObject);
		}
		// Both lists were changed in place and the adapter was never replaced, so notifying it is
		// enough.
		fragmentMusicListAdapter.notifyDataSetChanged();
	}

	public void sortPinyin(List<Music> musiclist) {
		if (musiclist != null && musiclist.size() > 0)
			Collections.sort(musiclist, new Comparator<Music>() {

				@Override
				public int compare(Music lhs, Music rhs) {
					// A missing pinyin initial raises an exception that is swallowed, so the pair
					// compares equal and the stable sort keeps their order.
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
