/*
 * Shows the music library grouped into albums and lets the user open one album as a pinyin-indexed
 * song list. onCreateView reads every Music row ordered by album name, folds consecutive rows that
 * share an album id into Ablums entries, then schedules an album-art lookup on a worker thread
 * whose result refreshes the album adapter through the handler. Tapping an album swaps the album
 * list for a child list filled from the database, and either the toolbar back button or onKeyDown
 * reverses that swap. The adapters hold the list fields themselves, so those lists are cleared and
 * refilled in place rather than replaced.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellerio.activity.MainActivity;
import com.mellerio.adapter.FragmentAblumsAdapter;
import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Ablums;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Common;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AblumsFragment extends Fragment{
	/**
	 * Static handle set in onCreateView so other classes can reach the live instance; it stays
	 * null until the first view is created.
	 */
	public static AblumsFragment ablumsfragment=null;
	ListView fragment_ablums_listview,fragment_ablumschild_listview;
	ExecutorService executorService=Executors.newFixedThreadPool(5);
	List<Ablums>ablumsList=new ArrayList<Ablums>();
	/**
	 * Art paths parallel to ablumsList: entry i belongs to album i, because the worker appends
	 * them while walking ablumsList in order.
	 */
	List<String>ablumspath=new ArrayList<String>();
	/**
	 * State objects for the song list adapter; one is added per song each time an album is opened.
	 */
	List<MusicAdapterObject>musicAdapterObjectlist=new ArrayList<MusicAdapterObject>();
	List<Music>ablumsChildlist=new ArrayList<Music>();//将children放在外面
	MyApplication myApplication;
	FragmentAblumsAdapter fragmentAblumsAdapter;
	FragmentMusicListAdapter fragmentMusicListAdapter;
	private SideBar indexbar;
	/**
	 * Set to true when an album's songs are shown; this class only ever sets it to true.
	 */
	public static boolean ablumsIsListview=false;
	private Dao<Music,Integer>musicDao;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_ablum, container,false);
		ablumsfragment=this;
		findView(view);
		myApplication=MyApplication.getInstance();
		musicDao=MyApplication.musicDao;
		try {
			// Rows come back sorted by album name, so songs of one album sit next to each other,
			// which the grouping loop below relies on.
			List<Music> ablumsSQLlist=musicDao.queryBuilder().orderBy("ablums", true).query();
			// With no songs the album list stays empty and no art lookup is scheduled.
			if (ablumsSQLlist.size()<1) {
			return view;
			}
			// count starts at 1 because row 0 is already taken as the current album, and the loop
			// starts at index 1.
			int count=1;
			//1:准备好第一条music
			int ablumsid=ablumsSQLlist.get(0).getAblumsid();
			String singer=ablumsSQLlist.get(0).getSinger();
			String ablumsname=ablumsSQLlist.get(0).getAblums();
		//2.循环遍历一遍其他所有的music
			for (int i = 1; i < ablumsSQLlist.size(); i++) {
				Music music=ablumsSQLlist.get(i);
				Ablums ablums=new Ablums();
			//3.摘取两个歌的ablumsid，如果相同则计数				 
				if(ablumsid==music.getAblumsid())
				{
					count++;
				}
				else //否则的话则把这里的数据和对象放进去，下面也放一次.防止最后一个记录统计不到
				{
					ablums.setMusicCount(count);
					ablums.setAblumsId(ablumsid);
					ablums.setSinger(singer);
					ablums.setAblumsName(ablumsname);
					ablumsList.add(ablums);
					
					//完成之后的歌手名和歌手id换成当前的music的歌手名和歌手id
					count=1;
					ablumsid=music.getAblumsid();
					singer=music.getSinger();
					ablumsname=music.getAblums();
					
				}
			}
			//防止最后一条music没有歌手名字统计到
			Ablums ablums=new Ablums();
			// The last run is never closed inside the loop, so it is added here; the last row
			// belongs to that run, so its fields describe it. A table with one row yields one
			// album with count 1.
			ablums.setMusicCount(count);
			Music music=ablumsSQLlist.get(ablumsSQLlist.size()-1);
			ablums.setSinger(music.getSinger());
			ablums.setAblumsName(music.getAblums());
			ablums.setAblumsId(music.getAblumsid());
			ablumsList.add(ablums);
			// Art paths are fetched only after ablumsList is complete, so the worker walks the
			// final list.
			haveAblumsPath();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return view;
	}
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what 1 is sent by the haveAblumsPath worker once every art path is stored; redrawing
			// then lets the adapter use the paths.
			switch (msg.what) {
			case 1:
				fragmentAblumsAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	//用多线程去拿到ablumspath的数据
	private void haveAblumsPath()
	{
		// The delayed Runnable runs on the handler's thread after one second and only submits the
		// art queries to the pool, so the first draw of the album list is not held up by them.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				executorService.submit(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < ablumsList.size(); i++) {
							Ablums ablums=ablumsList.get(i);
							ablumspath.add(Common.getAlbumArt(myApplication, ablums.getAblumsId()));
						}
						// The refresh goes through the handler instead of touching the adapter
						// here, because this code runs on a pool thread.
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				});
			}
		}, 1000L);
		
	}
	private void findView(View view) {
		indexbar = (SideBar) view.findViewById(R.id.indexbar);
		indexbar.setVisibility(View.GONE);
		fragment_ablums_listview=(ListView)view.findViewById(R.id.fragment_ablums_listview);
		// The adapters receive these list objects themselves, so later clear and add calls on the
		// fields change what they show once notifyDataSetChanged is called.
		fragmentAblumsAdapter=new FragmentAblumsAdapter(getActivity(),ablumsList,ablumspath);
		fragment_ablums_listview.setAdapter(fragmentAblumsAdapter);
		fragment_ablumschild_listview=(ListView)view.findViewById(R.id.fragment_ablumschild_listview);
		fragmentMusicListAdapter=new FragmentMusicListAdapter(getActivity(), ablumsChildlist, musicAdapterObjectlist, fragment_ablumschild_listview);
		fragment_ablumschild_listview.setAdapter(fragmentMusicListAdapter);
		
		//fragment_ablums_listview点击事件
		fragment_ablums_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//返回键监听
				MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
					
					// Each album click installs this listener on the shared toolbar back button.
					// Pressing it undoes the album view the same way onKeyDown does, reinstalls
					// the plain listener, and also calls base_icon_back at once.
					@Override
					public void onClick(View v) {

						indexbar.setVisibility(View.GONE);
						MyViewpager.isCanScroll=true;
						MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(android.support.v7.appcompat.R.id.checkbox));
						//显示tab
						AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);//tabview
						fragment_ablums_listview.setVisibility(View.VISIBLE);//专辑显示
						fragment_ablumschild_listview.setVisibility(View.GONE);//子类隐藏
						//清空数组
						ablumsChildlist.clear();
						musicAdapterObjectlist.clear();
						// The letters are built from the just-cleared list, so the side bar is
						// given the index of an empty list.
						indexbar.setLetters(PingYinUtil.haveCharlistIndex(ablumsChildlist));
						indexbar.setListView(fragment_ablumschild_listview);
						indexbar.invalidate();
						//数据刷新
						fragmentMusicListAdapter.notifyDataSetChanged();
						fragmentAblumsAdapter.notifyDataSetChanged();
						MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MainActivity.mainActivity.base_icon_back();
							}
						});
						
						MainActivity.mainActivity.base_icon_back();//退回MainActivity的本地音乐
					}
				});
				// Entering an album hides the tab row, stops paging in MyViewpager and shows the
				// side index bar.
				indexbar.setVisibility(View.VISIBLE);
				MyViewpager.isCanScroll=false;
				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);//隐藏tab
				MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(R.string.ablums));
				
				ablumsIsListview=true;
				// position indexes ablumsList directly, since the album adapter was built on that
				// list.
				Ablums ablums=ablumsList.get(position);
				String ablumsname=ablums.getAblumsName();
				MainActivity.mainActivity.TextView_base_title.setText(ablumsname);
				//判断1：如果点击方式以后，首先把上一次的ablumsChildlist的数据清空
				try {
					ablumsChildlist.clear();
					// Songs are fetched by album name, not by id, so every row whose ablums column
					// equals this name is listed.
					List<Music>childAblumsSQLlist=musicDao.queryBuilder().where().eq("ablums", ablumsname).query();
					for (int i = 0; i < childAblumsSQLlist.size(); i++) {
						ablumsChildlist.add(childAblumsSQLlist.get(i));
						// Each song adds one MusicAdapterObject with all three flags false.
						MusicAdapterObject musicAdapterObject=new MusicAdapterObject();
						musicAdapterObject.setExistPlaylist(false);
						musicAdapterObject.setShowDrop(false);
						musicAdapterObject.setShowMore(false);
						musicAdapterObjectlist.add(musicAdapterObject);
					}
					// The sort reorders only ablumsChildlist, and the side bar letters are then
					// built from that sorted order.
					sortPinyin(ablumsChildlist);
					indexbar.setLetters(PingYinUtil.haveCharlistIndex(ablumsChildlist));
					indexbar.setListView(fragment_ablumschild_listview);
					fragment_ablums_listview.setVisibility(View.GONE);
					fragment_ablumschild_listview.setVisibility(View.VISIBLE);
					fragmentMusicListAdapter.notifyDataSetChanged();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		fragment_ablumschild_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press passes the whole child list and its state objects, not the pressed
				// position.
				myApplication.StartOnLongClickActivity(getActivity(), ablumsChildlist, musicAdapterObjectlist);
				// Returns true, so the long press is consumed and no item click follows.
				return true;
			}
		});
		
		fragment_ablumschild_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {//这个view是点击哪个播放按钮做动画的，
					// position refers to ablumsChildlist in its sorted order, which is the order
					// shown.
					myApplication.listplaymusic(ablumsChildlist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});
	}
	/*
	 * 返回键监听
	 */
	public boolean onKeyDown(int keycode,KeyEvent event)
	{
		// Only the back key reverses the album view, but the method returns true for every key
		// code.
		if (keycode==KeyEvent.KEYCODE_BACK) {
			
			indexbar.setVisibility(View.GONE);
			MyViewpager.isCanScroll=true;
			MainActivity.mainActivity.TextView_base_title.setText(getResources().getString(android.support.v7.appcompat.R.id.checkbox));
			//显示tab
			AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);//tabview
			fragment_ablums_listview.setVisibility(View.VISIBLE);//专辑显示
			fragment_ablumschild_listview.setVisibility(View.GONE);//子类隐藏
			//清空数组
			ablumsChildlist.clear();
			musicAdapterObjectlist.clear();
			indexbar.setLetters(PingYinUtil.haveCharlistIndex(ablumsChildlist));
			indexbar.setListView(fragment_ablumschild_listview);
			indexbar.invalidate();
			//数据刷新
			fragmentMusicListAdapter.notifyDataSetChanged();
			fragmentAblumsAdapter.notifyDataSetChanged();
			// Puts back the default back-button behaviour that an album click replaced.
			MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.mainActivity.base_icon_back();
				}
			});
		}
		return true;
	}
	@SuppressWarnings("deprecation")
	public void sortPinyin(List<Music>musiclist)
   	{
   		// A null or empty list is left as it is.
   		if (musiclist==null||musiclist.size()<=0) {
   			return;
			}
   		Collections.sort(musiclist,new Comparator<Music>() {

			@Override
			public int compare(Music lhs, Music rhs) {
				int result=0;
				// Compares upper-cased pinyin heads. If either side throws, for example on a null
				// head, the pair compares as equal instead of aborting the sort.
				try {
					String str1=lhs.getPinyinhead().toUpperCase();
					String str2=rhs.getPinyinhead().toUpperCase();
					result=str1.compareTo(str2);
				} catch (Exception e) {
				}
				return result;
			}
		});
   	}
}
