/*
 * Shows the user's playlists and, once one is picked, the songs in it, switching between two list
 * views in the same layout. refresh reloads playlist names and song counts from the application
 * into lists shared with the group adapter. Picking a playlist loads its song ids from preferences
 * and resolves them against the full library. It then hides the group view and tab bar, locks
 * pager scrolling and rebinds the activity's back icon. The back icon or onKeyDown reverses each
 * of these steps and restores the icon's default action. Tapping a song makes this playlist the
 * application's current play queue.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mellerio.activity.MainActivity;
import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.adapter.FragmentMyPlaylistsAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Animation_selectMusic;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.view.MyViewpager;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class MyPlaylistsFragment extends Fragment {

	MyApplication myApplication;
	ImageView fragment_myplaylist_revise;
	ImageView fragment_myplaylist_addlist;
	ListView playlists_childslistview;
	ListView playlists_grouplistview;
	List<Music> mymusiclist = new ArrayList<Music>();
	List<Music> musiclist = new ArrayList<Music>();
	List<Integer> groupcountlist = new ArrayList<Integer>();
	List<Boolean> reviselist = new ArrayList<Boolean>();
	List<String> grouplist = new ArrayList<String>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();
	FragmentMusicListAdapter fragmentMusicListAdapter;
	FragmentMyPlaylistsAdapter fragmentMyPlaylistsAdapter;
	RelativeLayout fragment_myplaylist_top;
	public static MyPlaylistsFragment myPlaylistsFragment = null;
	EditText editText;	
	public static boolean myplaylistsIsListview = false;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.fragment_myplaylists, container, false);
		myApplication=MyApplication.getInstance();
		// Shares the application's library list rather than copying it, so looking songs up by
		// position uses the same order as the rest of the app.
		musiclist=myApplication.musiclist;
		myPlaylistsFragment=this;
		findView(view);
		// Both adapters must exist before refresh runs below, because refresh notifies the group
		// adapter.
		fragmentMusicListAdapter = new FragmentMusicListAdapter(
				getActivity(), mymusiclist, musicAdapterObjectlist,
				playlists_childslistview);
		fragmentMyPlaylistsAdapter = new FragmentMyPlaylistsAdapter(
				getActivity(), grouplist, groupcountlist, reviselist);
		playlists_childslistview.setAdapter(fragmentMusicListAdapter);
		playlists_childslistview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				myApplication.StartOnLongClickActivity(getActivity(),
						mymusiclist, musicAdapterObjectlist);
				return true;
			}
		});
		
		playlists_childslistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The play queue becomes exactly this playlist, and the position is set before
				// playmusic so the tapped song is the one that starts.
				myApplication.currentlist.clear();
				myApplication.currentlist.addAll(mymusiclist);
				myApplication.musicposition=position;			
				myApplication.playmusic();
				myApplication.PlayOrPauseListIcon();
				fragmentMusicListAdapter.notifyDataSetChanged();
				Animation_selectMusic.playmusicAnimation(getActivity(),view);
			}
		});
		
		playlists_grouplistview.setAdapter(fragmentMyPlaylistsAdapter);
		playlists_grouplistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					
				// Until it is pressed, the back icon returns from the song view to the playlist
				// view instead of doing its usual action; after that it is rebound to
				// base_icon_back.
				MainActivity.mainActivity.base_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyViewpager.isCanScroll = true;
						MainActivity.mainActivity.TextView_base_title.setText(getResources()
								.getString(android.support.v7.appcompat.R.id.checkbox));
						AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
						fragment_myplaylist_top.setVisibility(View.VISIBLE);
						playlists_grouplistview.setVisibility(View.VISIBLE);
						playlists_childslistview.setVisibility(View.GONE);
						// Clearing here matters because opening a playlist appends to these lists
						// without clearing them first.
						mymusiclist.clear();
						musicAdapterObjectlist.clear();
						fragmentMusicListAdapter.notifyDataSetChanged();
						fragmentMyPlaylistsAdapter.notifyDataSetChanged();
						MainActivity.mainActivity.base_back.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MainActivity.mainActivity.base_icon_back();
								
							}
						});
						
					}
				});
				MyViewpager.isCanScroll = false;
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);
				MainActivity.mainActivity.TextView_base_title.setText(myApplication.groupslist.get(position));		
				myplaylistsIsListview = true;
				fragment_myplaylist_top.setVisibility(View.GONE);
				playlists_grouplistview.setVisibility(View.GONE);
				// Index 1 of the loaded data is read as one list of song ids per playlist, in the
				// same order as the group rows, so the tapped row position selects its playlist.
				List<List<Integer>> allchildlist=(List) SharePreferenceManage
						.Load_myplaylist(getActivity()).get(1);
				List<Integer> childlist=allchildlist.get(position);
				for(int i=0;i<childlist.size();i++){	
					// Each stored id is mapped to its position in the library list, and every song
					// gets row state marked as belonging to a playlist.
					Music music=musiclist.get(Common.haveMusiclistPosition(childlist.get(i)));	
					mymusiclist.add(music);
					MusicAdapterObject musicAdapterObject = new MusicAdapterObject();
					musicAdapterObject.setExistPlaylist(true);
					musicAdapterObject.setShowDrop(false);
					musicAdapterObject.setShowMore(false);
					musicAdapterObjectlist.add(musicAdapterObject);
				}
					fragmentMusicListAdapter.notifyDataSetChanged();
					playlists_childslistview.setVisibility(View.VISIBLE);
				}
		});
		
		fragment_myplaylist_revise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reviselist holds a single flag shared with the group adapter; removing it and
				// appending the opposite value toggles it, so false becomes true and the list size
				// stays 1.
				if(reviselist.get(0)==true){
					reviselist.remove(0);
					reviselist.add(false);
				}else{
					reviselist.remove(0);
					reviselist.add(true);
				}	
				fragmentMyPlaylistsAdapter.notifyDataSetChanged();
			}
		});
		fragment_myplaylist_addlist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					  PopupWindowManager popupWindowManager=PopupWindowManager.getInstance();
					  // Opens the popup for creating a playlist, anchored on the add button.
					  popupWindowManager.AddNewPlaylist(fragment_myplaylist_addlist,-1);	
			}
		});
		refresh();	
		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);
		return view;
	}

	private void findView(View view) {
		fragment_myplaylist_revise = (ImageView) view
				.findViewById(R.id.fragment_myplaylist_revise);
		fragment_myplaylist_addlist = (ImageView) view
				.findViewById(R.id.fragment_myplaylist_addlist);
		playlists_childslistview = (ListView) view
				.findViewById(R.id.playlists_childslistview);
		playlists_grouplistview = (ListView) view
				.findViewById(R.id.playlists_grouplistview);
		fragment_myplaylist_top=(RelativeLayout)view.findViewById(R.id.fragment_myplaylist_top);
	}
	
	
	
	/**
	 * Rebuilds the group adapter's data by copying names from the application's groupslist and
	 * taking each child list's size, so groups A with three songs and B with none give counts 3
	 * and 0. The edit flag is reset to false.
	 */
	public void refresh(){
		  grouplist.clear();
          reviselist.clear();
          groupcountlist.clear();
          reviselist.add(false);
          myApplication.LoadMyPlaylist();          
		  for(String str:myApplication.groupslist){
			  grouplist.add(str);
		  }
		  for(List<Integer> list:myApplication.childslist){
			  groupcountlist.add(list.size());
		  }
		 fragmentMyPlaylistsAdapter.notifyDataSetChanged();
	}
	
	 /**
	  * Not called by the fragment framework itself. It
	  * returns true for every key, including keys other than back.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Does the same as the back icon handler set in the playlist click listener: it returns
		 // to the playlist view and restores the icon's default action.
		 if (keyCode == KeyEvent.KEYCODE_BACK){		  
			 MyViewpager.isCanScroll = true;
			 	MainActivity.mainActivity.TextView_base_title.setText(getResources()
						.getString(android.support.v7.appcompat.R.id.checkbox));
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
				fragment_myplaylist_top.setVisibility(View.VISIBLE);
				playlists_grouplistview.setVisibility(View.VISIBLE);
				playlists_childslistview.setVisibility(View.GONE);
				mymusiclist.clear();
				musicAdapterObjectlist.clear();
				
				fragmentMusicListAdapter.notifyDataSetChanged();
				fragmentMyPlaylistsAdapter.notifyDataSetChanged();
				MainActivity.mainActivity.base_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MainActivity.mainActivity.base_icon_back();
						
					}
				});	
      }
    return true;
  }
		
}
