/*
 * Shows one row per playlist name with its song count and switches every row between a normal look
 * and an edit look from one shared flag. In edit mode each row offers delete, which removes that
 * playlist from the app's name and id lists, saves them and asks the playlists fragment to
 * refresh, and rename, which opens a popup anchored on the row.
 */
package com.mellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerio.application.MyApplication;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.fragment.MyPlaylistsFragment;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.List;

/**
 * MyPlaylistsFragment 的listview的适配器
 */
public class FragmentMyPlaylistsAdapter extends BaseAdapter{
	List<String> grouplist;
	Context context;
	/**
	 * Only element 0 is read: true puts every row in edit mode, so the list must not be empty.
	 */
	List<Boolean> reviselist;//辅助listview的一个集合
	/**
	 * May be shorter than grouplist; rows without a count keep whatever count text the view
	 * already had.
	 */
	List<Integer> groupcountlist;//显示歌曲数量的一个集合
	MyApplication myApplication;
	public FragmentMyPlaylistsAdapter(Context context, List<String> grouplist,List<Integer> groupcountlist,List<Boolean> reviselist) {
		this.grouplist=grouplist;
		this.context = context;
		this.reviselist=reviselist;
		this.groupcountlist=groupcountlist;
		mInflater = LayoutInflater.from(context);
		myApplication=MyApplication.getInstance();
	}
	private LayoutInflater mInflater;
	@Override
	public int getCount() {
		return grouplist.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		//如果是第一次没有被使用的话
		if(convertView==null)
		{
			//获取布局文件
			convertView = mInflater.inflate(R.layout.item_fragment_myplaylist_listview, null);
			//创建对象
			viewHolder = new ViewHolder();
			//进行赋值操作
			viewHolder.item_myplaylist_itemrevise=(ImageView) convertView.findViewById(R.id.item_myplaylist_itemrevise);
			viewHolder.item_myplaylist_itemdelete=(ImageView) convertView.findViewById(R.id.item_myplaylist_itemdelete);
			viewHolder.item_myplaylist_Isrevise_linearlayout=(LinearLayout) convertView.findViewById(R.id.item_myplaylist_Isrevise_linearlayout);
			viewHolder.item_fragmentmyplaylist_playlistname=(TextView) convertView.findViewById(R.id.item_fragmentmyplaylist_playlistname);
			viewHolder.item_fragmentmyplaylist_musiccount=(TextView) convertView.findViewById(R.id.item_fragmentmyplaylist_musiccount);
			viewHolder.item_fragmentmyplaylist_addicon=(ImageView) convertView.findViewById(R.id.item_fragmentmyplaylist_addicon);
			viewHolder.item_fragmentmyplaylist_moreicon=(ImageView) convertView.findViewById(R.id.item_fragmentmyplaylist_moreicon);
			//并为convertView设置一个Tag
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//点击删除新的播放列表
		viewHolder.item_myplaylist_itemdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names and id lists are removed at the same index so they stay aligned when
				// saved; the fragment is then told to refresh, as this adapter does not call
				// notifyDataSetChanged here.
				myApplication.groupslist.remove(position);
				myApplication.childslist.remove(position);
				SharePreferenceManage.Save_myplaylist(myApplication, myApplication.groupslist, myApplication.childslist);
				MyPlaylistsFragment.myPlaylistsFragment.refresh();
			}
		});
		//重命名对话框
		final View view=convertView;
		viewHolder.item_myplaylist_itemrevise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
				popupWindowManager.ChangePlaylistName(view, position);
			}
		});

		viewHolder.item_fragmentmyplaylist_playlistname.setText(grouplist.get(position)+"");
		if(groupcountlist.size()>position)
		{
			viewHolder.item_fragmentmyplaylist_musiccount.setText(String.valueOf(groupcountlist.get(position)));
		}
		//设置修改状态
		if(reviselist.get(0))
		{
			//画面切换到可编辑状态
			viewHolder.item_fragmentmyplaylist_moreicon.setVisibility(android.view.View.GONE);
			viewHolder.item_myplaylist_Isrevise_linearlayout.setVisibility(android.view.View.VISIBLE);
		}
		else
		{
			//画面切换到初始状态
			viewHolder.item_fragmentmyplaylist_moreicon.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_myplaylist_Isrevise_linearlayout.setVisibility(android.view.View.GONE);
		}
		return convertView;
	}
	/**
	 * Holder of the row's views, stored on the convertView tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		public ImageView item_myplaylist_itemrevise;
		public ImageView item_myplaylist_itemdelete;
		public LinearLayout item_myplaylist_Isrevise_linearlayout;
		public TextView item_fragmentmyplaylist_playlistname;
		public TextView item_fragmentmyplaylist_musiccount;
		public ImageView item_fragmentmyplaylist_addicon;
		public ImageView item_fragmentmyplaylist_moreicon;
	}
}
