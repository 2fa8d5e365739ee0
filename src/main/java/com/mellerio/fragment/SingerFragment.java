/*
 * Hosts two lists in one layout: singers with their song counts and, once a singer is tapped, that
 * singer's songs. onCreateView queries all songs ordered by singer through the ORMLite DAO and
 * folds runs of equal names into Singer entries. Tapping a singer queries its songs, sorts them by
 * pinyin initial, shows the child list, clears the pager scroll flag, hides the tab strip and
 * rewires the shared back button. The back button handler and onKeyDown both undo these steps,
 * clearing the child lists and showing the singer list again.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellerio.activity.MainActivity;
import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.adapter.FragmentSingerAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.bean.Singer;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;
import com.mellerio.view.MyViewpager;
import com.j256.ormlite.dao.Dao;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//歌手fragment 是歌手列表和歌手音乐列表的父view
public class SingerFragment extends Fragment {
	MyApplication myApplication;
	ListView fragment_singer_listview;
	List<Singer> singerlist = new ArrayList<Singer>();
	FragmentSingerAdapter fragmentSingerAdapter;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	private Dao<Music, Integer> musicDao;
	ListView fragment_singerchild_listview;
	List<Music> singerChildlist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	/**
	 * Set true when a singer's song list is opened.
	 */
	public static boolean singerIsListView = false;
	/**
	 * Static handle assigned in onCreateView to the current instance.
	 */
	public static SingerFragment singerfragment = null;
	// 首字母列表视图
	private SideBar indexbar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_singer, container, false);
		singerfragment = this;
		// findView must run first because it creates fragmentSingerAdapter, which the counting
		// code below notifies.
		findView(view);
		myApplication = MyApplication.getInstance();
		musicDao = MyApplication.musicDao;
		try {
			// Ordering by singer puts equal names next to each other, which the run-length count
			// below depends on.
			List<Music> singerSQLlist = musicDao.queryBuilder()
					.orderBy("singer", true).query();
			int count = 1;
			if (singerSQLlist.size() >= 1) {
				String singername = singerSQLlist.get(0).getSinger();
				// When the name changes, the finished run is stored with its count and counting
				// restarts at 1. Example: for singers A, A, B, i=1 raises the count to 2, then i=2
				// stores (A, 2) and restarts for B.
				for (int i = 1; i < singerSQLlist.size(); i++) {
					Music music = singerSQLlist.get(i);
					Singer singer = new Singer();
					if (TextUtils.equals(singername, music.getSinger())) {
						count++;
					} else {
						singer.setMusiccount(count);
						singer.setSinger(singername);
						singerlist.add(singer);
						count = 1;
						singername = music.getSinger();
					}
				}
				// The last run never meets a name change inside the loop, so it is stored here;
				// for A, A, B this adds (B, 1). A result with one song skips the loop and adds
				// that singer with count 1.
				Singer singer = new Singer();
				singer.setMusiccount(count);
				Music music = singerSQLlist.get(singerSQLlist.size() - 1);
				singer.setSinger(music.getSinger());
				singerlist.add(singer);
				fragmentSingerAdapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		myApplication.getBroadcardMessage(getActivity(),
				fragmentMusicListAdapter);
		return view;
	}

	private void findView(View view) {
		indexbar = (SideBar) view.findViewById(R.id.indexbar);
		indexbar.setVisibility(View.GONE);
		fragment_singerchild_listview = (ListView) view
				.findViewById(R.id.fragment_singerchild_listview);
		fragment_singer_listview = (ListView) view
				.findViewById(R.id.fragment_singer_listview);
		fragmentSingerAdapter = new FragmentSingerAdapter(getActivity(),
				singerlist);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(),
				singerChildlist, musicAdapterObjectlist,
				fragment_singerchild_listview);
		fragment_singerchild_listview.setAdapter(fragmentMusicListAdapter);
		fragment_singer_listview.setAdapter(fragmentSingerAdapter);
		fragment_singer_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Replaces the shared back button's action while the child list is open. The new
				// handler restores the singer view, puts back the default action that calls
				// base_icon_back, and then calls base_icon_back once itself.
				MainActivity.mainActivity.base_back
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								indexbar.setVisibility(View.GONE);
								MyViewpager.isCanScroll = true;
								MainActivity.mainActivity.TextView_base_title
										.setText(getResources().getString(
												android.support.v7.appcompat.R.id.checkbox));
								AllMusicFragment.tabscrollview_Relativelayout
										.setVisibility(View.VISIBLE);
								fragment_singer_listview
										.setVisibility(View.VISIBLE);
								fragment_singerchild_listview
										.setVisibility(View.GONE);
								// Both child lists are cleared and the letters are recomputed from
								// the now empty list, which resets the index bar before it is
								// hidden.
								singerChildlist.clear();
								musicAdapterObjectlist.clear();
								indexbar.setLetters(PingYinUtil
										.haveCharlistIndex(singerChildlist));
								indexbar.setListView(fragment_singerchild_listview);
								indexbar.invalidate();
								fragmentMusicListAdapter.notifyDataSetChanged();
								fragmentSingerAdapter.notifyDataSetChanged();
								MainActivity.mainActivity.base_back
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												MainActivity.mainActivity.base_icon_back();
											}
										});
								MainActivity.mainActivity.base_icon_back();
							}
						});
				indexbar.setVisibility(View.VISIBLE);
				// Clears the pager scroll flag and hides the tab strip while the child list is
				// shown; both back paths turn them on again.
				MyViewpager.isCanScroll = false;
				AllMusicFragment.tabscrollview_Relativelayout
						.setVisibility(View.GONE);
				singerIsListView = true;
				Singer singer = singerlist.get(position);
				String singername = singer.getSinger();
				MainActivity.mainActivity.TextView_base_title
						.setText(singername);
				try {
					singerChildlist.clear();
					// Songs are matched by the exact singer name of the tapped entry.
					List<Music> childSingerSQLlist = musicDao.queryBuilder()
							.where().eq("singer", singername).query();
					for (int i = 0; i < childSingerSQLlist.size(); i++) {
						singerChildlist.add(childSingerSQLlist.get(i));
						MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
						musicAdapterObject.setExistPlaylist(false);
						musicAdapterObject.setShowDrop(false);
						musicAdapterObject.setShowMore(false);
						musicAdapterObjectlist.add(musicAdapterObject);
					}
					// The flag objects are all alike, so sorting only the songs still leaves every
					// row with the same flags. The letters are then taken from the sorted list.
					sortPinyin(singerChildlist);
					indexbar.setLetters(PingYinUtil
							.haveCharlistIndex(singerChildlist));
					indexbar.setListView(fragment_singerchild_listview);
					// The two lists swap visibility only after the query and sort have succeeded.
					fragment_singer_listview.setVisibility(View.GONE);
					fragment_singerchild_listview.setVisibility(View.VISIBLE);
					fragmentMusicListAdapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		// 监听长按歌手音乐列表
		fragment_singerchild_listview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The long press passes the whole child list and its flags; the pressed
						// position is not passed.
						myApplication.StartOnLongClickActivity(getActivity(),
								singerChildlist, musicAdapterObjectlist);
						return true;
					}
				});
		fragment_singerchild_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the sorted child list, which matches the adapter's
						// rows.
						myApplication.listplaymusic(singerChildlist, position,
								fragmentMusicListAdapter, getActivity(), view);
					}
				});
	}

	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Performs the same reset as the back button handler, but instead of calling
		// base_icon_back it only restores the default handler that calls it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			indexbar.setVisibility(View.GONE);
			MyViewpager.isCanScroll = true;
			MainActivity.mainActivity.TextView_base_title.setText(getResources()
					.getString(android.support.v7.appcompat.R.id.checkbox));
			AllMusicFragment.tabscrollview_Relativelayout
					.setVisibility(View.VISIBLE);
			fragment_singer_listview.setVisibility(View.VISIBLE);
			fragment_singerchild_listview.setVisibility(View.GONE);
			singerChildlist.clear();
			musicAdapterObjectlist.clear();
			indexbar.setLetters(PingYinUtil.haveCharlistIndex(singerChildlist));
			indexbar.setListView(fragment_singerchild_listview);
			indexbar.invalidate();
			fragmentMusicListAdapter.notifyDataSetChanged();
			fragmentSingerAdapter.notifyDataSetChanged();
			MainActivity.mainActivity.base_back
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MainActivity.mainActivity.base_icon_back();
						}
					});
		}
		// Returns true for every key code, not only for back.
		return true;
	}

	public void sortPinyin(List<Music> musiclist) {
		if (musiclist != null && musiclist.size() > 0)
			Collections.sort(musiclist, new Comparator<Music>() {

				@Override
				public int compare(Music lhs, Music rhs) {
					// A missing pinyin initial raises an exception that is swallowed, so the pair
					// compares equal and the stable sort keeps their relative order.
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
