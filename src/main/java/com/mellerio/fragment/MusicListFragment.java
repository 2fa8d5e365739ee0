/*
 * Shows the whole song library in a list with a letter index bar beside it. On view creation,
 * findView takes the song list held by the application singleton, builds a parallel list of
 * per-row adapter state, sorts the songs in place by their pinyin head, and binds both lists to
 * the adapter and the index bar. A tap passes the shared list and the row position to the
 * application to play the song. A long press opens the application's long-press screen. Each
 * resume scrolls to the current song and rebuilds the row state.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Common;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicListFragment extends Fragment {

	MyApplication myApplication;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	ListView fragment_musiclist_listview;
	/**
	 * Per-row display state kept alongside the song list; the adapter holds this same list object,
	 * so the code clears and refills it in place rather than replacing it.
	 */
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	private SideBar indexbar;	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_musiclist, container, false);
		findView(view);
		// Runs after findView, so the adapter it receives already exists.
		myApplication.getBroadcardMessage(getActivity(),
				fragmentMusicListAdapter);
		return view;
	}

	private void findView(View view) {
		myApplication = MyApplication.getInstance();
		fragment_musiclist_listview = (ListView) view
				.findViewById(R.id.fragment_musiclist_listview);
		musicAdapterObjectlist.clear();
		musicAdapterObjectlist.addAll(Common
				.returnAdapterMore(myApplication.musiclist));
		// Sorts the application's shared list in place, so every holder of that list object sees
		// the new order; this must happen before the index bar letters are computed from it.
		sortPinyin(myApplication.musiclist);
		indexbar = (SideBar)  view.findViewById(R.id.indexbar);
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(),
				myApplication.musiclist, musicAdapterObjectlist,
				fragment_musiclist_listview);
		fragment_musiclist_listview.setAdapter(fragmentMusicListAdapter);
		
		indexbar.setLetters(PingYinUtil.haveCharlistIndex(myApplication.musiclist));
		indexbar.setListView(fragment_musiclist_listview);
		
		fragment_musiclist_listview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						myApplication.StartOnLongClickActivity(getActivity(),
								myApplication.musiclist, musicAdapterObjectlist);
						// The long press is consumed, so no item click follows when the finger lifts.
						return true;
					}
				});
		fragment_musiclist_listview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						myApplication.listplaymusic(myApplication.musiclist,
								position, fragmentMusicListAdapter, getActivity(),
								view);
					}
				});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list view is assigned only in findView, so nothing is refreshed until a view has
		// been built.
		if (fragment_musiclist_listview != null) {
			fragment_musiclist_listview
					.setSelection(myApplication.musicposition);
			musicAdapterObjectlist.clear();
			musicAdapterObjectlist.addAll(Common
					.returnAdapterMore(myApplication.musiclist));
			fragmentMusicListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 排序
	 * @param musiclist
	 */
	  public  void sortPinyin(List<Music> musiclist){
	    	if (musiclist != null && musiclist.size()>0) {
	    	        //给 list 排序
	    		Collections.sort(musiclist, new Comparator<Music>() {
	    	            /*
	    	             * int compare(Object o1, Object o2) 返回一个基本类型的整型，
	    	             * 返回负数表示：o1 小于o2，
	    	             * 返回0 表示：o1和o2相等，
	    	             * 返回正数表示：o1大于o2。
	    	             */
	    	            public int compare(Music lhs, Music rhs) {
	    	                 // If reading or upper-casing either pinyin head throws, the exception
	    	                 // is swallowed and flag stays 0, so the pair counts as equal; for
	    	                 // example "b" against "A" becomes "B" against "A", which gives a
	    	                 // positive result and puts A first.
	    	                 int flag = 0;
	    	                 try {
	    	                     //因为 flag 是一个整形，而 compareTo 返回的也是一个整型
	    	                	 String str1=lhs.getPinyinhead().toUpperCase();
	    	                	 String str2=rhs.getPinyinhead().toUpperCase();
	    	                     flag = str1.compareTo(str2);
	    	                } catch (Exception e) {
	                     }
	                    return flag;
	                }
	    	        });

	    	    }
	       }

}
