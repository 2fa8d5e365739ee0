/*
 * Shows the user's saved favourite songs with a letter index bar, or a tip layout when none are
 * saved. onCreateView wires the list view and adapter to two lists this fragment owns. Every
 * resume calls refresh, which reloads the saved favourites from preferences and swaps each saved
 * entry for the song object found by its id. refresh then rebuilds the matching per-row state,
 * sorts by pinyin head and updates the index bar. Taps and long presses pass the favourites list
 * to the application for playback or for its long-press screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Common;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyLoveFragment extends Fragment {

	FragmentMusicListAdapter fragmentMusicListAdapter;
	/**
	 * Owned by this fragment and handed to the adapter once, so refresh must clear and refill it
	 * rather than assign a new list.
	 */
	List<Music> mylovelist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	ListView fragment_mylove_listview;
	LinearLayout mylove_textview;
	MyApplication myApplication;
	public static MyLoveFragment myLoveFragment = null;
	private SideBar indexbar;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view;
		// The public static field is assigned only here, and it points at the instance whose view
		// was created last.
		myLoveFragment = this;
		view = inflater.inflate(R.layout.fragment_mylove, container, false);
		findView(view);
		myApplication.getBroadcardMessage(getActivity(),
				fragmentMusicListAdapter);

		return view;

	}

	private void findView(View view) {
		myApplication = MyApplication.getInstance();
		mylove_textview = (LinearLayout) view
				.findViewById(R.id.framelayout_mylove_tipstextview);
		indexbar = (SideBar)  view.findViewById(R.id.indexbar);
		fragment_mylove_listview = (ListView) view
				.findViewById(R.id.fragment_mylove_listview);

		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(),
				mylovelist, musicAdapterObjectlist, fragment_mylove_listview);
		fragment_mylove_listview.setAdapter(fragmentMusicListAdapter);
		fragment_mylove_listview
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						myApplication.StartOnLongClickActivity(getActivity(),
								mylovelist, musicAdapterObjectlist);
						return true;
					}
				});
		fragment_mylove_listview
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						myApplication.listplaymusic(mylovelist, position,
								fragmentMusicListAdapter, getActivity(), view);
					}
				});
	}

	/**
	 * Uses the views found in findView, so it works only after onCreateView; onResume keeps that
	 * order.
	 */
	public void refresh() {
		mylovelist.clear();
		musicAdapterObjectlist.clear();
		mylovelist.addAll(SharePreferenceManage
				.Load_mylovelist(MyApplication.context));
		// An empty favourites list shows the tip layout and hides the index bar, since there are
		// no letters to index.
		if (mylovelist.size() == 0) {
			mylove_textview.setVisibility(View.VISIBLE);
			indexbar.setVisibility(View.GONE);
		} else {
			mylove_textview.setVisibility(View.GONE);
			indexbar.setVisibility(View.VISIBLE);
		}

		// Replaces each loaded entry with the song object looked up by its id; removing at j and
		// inserting at j keeps the size and order, so three saved entries stay at positions 0, 1
		// and 2.
		for (int j = 0; j < mylovelist.size(); j++) {
			Music music = mylovelist.get(j);
			music = Common.fromIdhaveMusicObject(music.getMyid());
			mylovelist.remove(j);
			mylovelist.add(j, music);
		}

		// One row state per song, and all are identical (not in a playlist, no drop-down, no
		// more-menu), so sorting the songs afterwards cannot misalign them.
		for (int i = 0; i < mylovelist.size(); i++) {
			MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
			musicAdapterObject.setExistPlaylist(false);
			musicAdapterObject.setShowDrop(false);
			musicAdapterObject.setShowMore(false);
			musicAdapterObjectlist.add(musicAdapterObject);
		}
		sortPinyin(mylovelist);
		indexbar.setLetters(PingYinUtil.haveCharlistIndex(mylovelist));
		indexbar.setListView(fragment_mylove_listview);

		fragmentMusicListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	 
	  public  void sortPinyin(List<Music> musiclist){
	    	if (musiclist != null && musiclist.size()>0) {
	    	        //給 list 排序
	    		Collections.sort(musiclist, new Comparator<Music>() {
	    	            /*
	    	             * int compare(Object o1, Object o2) 返回一個基本類型的整型，
	    	             * 返回負數表示：o1 小於o2，
	    	             * 返回0 表示：o1和o2相等，
	    	             * 返回正數表示：o1大於o2。
	    	             */
	    	            public int compare(Music lhs, Music rhs) {
	    	                 // Same pinyin-head comparison as the full library list: any exception
	    	                 // leaves flag at 0, so the pair counts as equal and keeps its
	    	                 // relative order, because Collections.sort is stable.
	    	                 int flag = 0;
	    	                 try {
	    	                     //因爲 flag 是一個整形，而 compareTo 返回的也是一個整形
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
