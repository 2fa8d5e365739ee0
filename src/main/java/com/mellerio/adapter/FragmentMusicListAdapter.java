/*
 * Binds each song row to a recycled layout and handles the row's action buttons through one shared
 * click listener. Two index-aligned lists drive it: musiclist holds the songs and
 * musicAdapterObjectlist holds each row's display flags (drop panel open, more panel open, song
 * belongs to a playlist). Clicks change those flags or lists and then call notifyDataSetChanged,
 * so getView redraws every row from the flags. Actions that open a popup pass handler, whose
 * messages either redraw the rows or delete a song from the app list, these lists and the media
 * store. getPositionForSection lets an alphabet index jump to the first song with a given initial.
 */
package com.mellerio.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.fragment.MyLoveFragment;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.tools.MyTools;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.util.List;

/**
 * 音乐列表的适配器
 */
public class FragmentMusicListAdapter extends BaseAdapter {
	/**
	 * Songs shown, one per row; getCount reads its size, so musicAdapterObjectlist must hold at
	 * least as many entries or getView fails with an index error.
	 */
	List<Music> musiclist;//音乐列表
	/**
	 * Per-row flags kept at the same index as musiclist; row removals below drop the same position
	 * from both lists.
	 */
	List<MusicAdapterObject> musicAdapterObjectlist;//辅助listview的操作
	Context context;//上下文对象
	MyApplication myApplication=MyApplication.getInstance();
	/**
	 * Scrolled by setSelection when the last row's drop panel is toggled.
	 */
	public ListView listview;//listview控件
	public FragmentMusicListAdapter(Context context,List<Music> musiclist,List<MusicAdapterObject> musicAdapterObjectlist,ListView listview) {
		this.musicAdapterObjectlist=musicAdapterObjectlist;
		this.listview=listview;
		this.context=context;
		this.musiclist=musiclist;
		mInflater = LayoutInflater.from(context);
	}
	private LayoutInflater mInflater;
	@Override
	public int getCount() {
		return musiclist.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the song, so callers must index musiclist
		// themselves.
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
			convertView = mInflater.inflate(R.layout.item_fragment_musiclist_listview, null);
			//创建对象
			viewHolder = new ViewHolder();
			//进行赋值操作
			viewHolder.item_music_edit=(LinearLayout) convertView.findViewById(R.id.item_music_edit);
			viewHolder.item_musiclist_delete_playlist=(LinearLayout) convertView.findViewById(R.id.item_musiclist_delete_playlist);
			viewHolder.item_musiclist_check=(LinearLayout) convertView.findViewById(R.id.item_music_check);
			viewHolder.item_musiclist_send=(LinearLayout) convertView.findViewById(R.id.item_musiclist_send);
			viewHolder.item_musiclist_delete=(LinearLayout) convertView.findViewById(R.id.item_musiclist_delete);
			viewHolder.item_musiclist_ling=(LinearLayout) convertView.findViewById(R.id.item_musiclist_ling);
			viewHolder.item_musiclist_add=(LinearLayout) convertView.findViewById(R.id.item_musiclist_add);
			viewHolder.itemmusiclist_more_returnlayout=(LinearLayout) convertView.findViewById(R.id.itemmusiclist_more_returnlayout);
			viewHolder.item_musiclist_addmylove=(LinearLayout) convertView.findViewById(R.id.item_musiclist_addmylove);
			viewHolder.itemmusiclist_showdroplayout=(LinearLayout) convertView.findViewById(R.id.itemmusiclist_showdroplayout);
			viewHolder.item_fragment_musiclist_musicname=(TextView) convertView.findViewById(R.id.item_fragment_musiclist_musicname);
			viewHolder.item_musiclist_myloveicon=(ImageView) convertView.findViewById(R.id.item_musiclist_myloveicon);
			viewHolder.item_fragment_musiclist_showImageView=(ImageView) convertView.findViewById(R.id.item_fragment_musiclist_showImageView);
			viewHolder.item_musiclist_addcurrentlist=(ImageView) convertView.findViewById(R.id.item_musiclist_addcurrentlist);
			viewHolder.itemmusiclist_more_otherlayout=(LinearLayout) convertView.findViewById(R.id.itemmusiclist_more_otherlayout);
			//并为convertView设置一个Tag
			convertView.setTag(viewHolder);
		}
		else
		{
			//直接使用以前的内存和位置
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the click listener below can anchor popups on this row's views.
		final ViewHolder viewholder2=viewHolder;
		//获取当前的歌曲对象
		final Music music= Common.fromIdhaveMusicObject(musiclist.get(position).getMyid());
		//获取当前的适配器对象
		final MusicAdapterObject musicAdapterObject=musicAdapterObjectlist.get(position);
		// A new listener is built on each bind and captures this row's position, song and flags,
		// so a recycled view acts on the row it now shows; the same instance is set on all twelve
		// buttons below and dispatches on the clicked view's id.
		viewHolder.onClickListener=new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//点击事件回调
				case R.id.item_fragment_musiclist_showImageView:
					{
						//显示和隐藏，并通知适配器刷新
						if(musicAdapterObject.isShowDrop())
						{
							// The flag object is changed in place; removing it and re-adding it at
							// the same index leaves the list order unchanged.
							musicAdapterObject.setShowDrop(false);
							musicAdapterObjectlist.remove(position);
							musicAdapterObjectlist.add(position, musicAdapterObject);
						}
						else
						{
							musicAdapterObject.setShowDrop(true);
							musicAdapterObjectlist.remove(position);
							musicAdapterObjectlist.add(position, musicAdapterObject);
						}
						// getView reads the flag, so the drop panel opens or closes only with this
						// redraw.
						notifyDataSetChanged();
						// For the last row, setSelection scrolls the list so that row sits at the
						// top after its height changes.
						if(position==musiclist.size()-1)
						{
							listview.setSelection(position);
						}
					}
					break;
				case R.id.item_musiclist_addmylove:
						// After adding, the favourites fragment is refreshed when it exists, and
						// this list redraws so the heart icon picks up the new state through
						// IsMylove_adapter.
						Common.addMyLove(context, music);
						//通知我的爱播放列表进行界面刷新
						if(MyLoveFragment.myLoveFragment!=null)
						{
							MyLoveFragment.myLoveFragment.refresh();
						}
						notifyDataSetChanged();
					break;
				case R.id.item_music_edit:
					{
						//进行音乐属性的修改
						PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
						// handler is passed so the popup can message this adapter; handleMessage
						// lists the codes it accepts.
						popupWindowManager.edit_MusicName(viewholder2.item_music_edit, music, handler);
					}
					break;
				case R.id.item_musiclist_ling:
					{
						// Uses the song's id to find its index in myApplication.musiclist and
						// hands that list's object, not this row's, to the ringtone popup.
						Music musicling=musiclist.get(position);
						int musicposition=Common.haveMusiclistPosition(musicling.getMyid());
						//单例PopupWindowManager
						PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
						//显示铃声设置面板
						popupWindowManager.AdapterSettingLing(viewholder2.item_musiclist_ling, myApplication.musiclist.get(musicposition));
					}
					break;
				case R.id.item_musiclist_addcurrentlist:
					{
						//获取第一个控件的坐标位置
						int goal[] = new int[2];
						// Only the x of the play-bar icon is used as the target; the target y is
						// derived from the screen height below.
						MainActivity.mainActivity.ImageView_main_playbar_list_more.getLocationOnScreen(goal);
						int goalx=goal[0];
						//设置要执行动画的imageview的坐标位置
						int source[]=new int[2];
						v.getLocationOnScreen(source);
						int sourcex=source[0];
						int sourcey=source[1];
						//获取最后的位置
						int lasty=new MyTools().getScreenHeight(MainActivity.mainActivity);
						//设置坐标
						Common.setLayout(MainActivity.animalimageview,sourcex,sourcey-new MyTools().dip2px(myApplication, 5));
						MainActivity.animalimageview.setVisibility(View.VISIBLE);
						//添加动画
						TranslateAnimation translateAnimation=new TranslateAnimation(1,goalx-new MyTools().dip2px(myApplication, 15), 1, lasty-sourcey-new MyTools().dip2px(myApplication, 110));
				        translateAnimation.setDuration(1000);
				        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0f);
				        alphaAnimation.setDuration(1000);
				       
				        AnimationSet animationSet=new AnimationSet(context,null);
				        animationSet.addAnimation(translateAnimation);
				        animationSet.addAnimation(alphaAnimation);
				        //设置效果延续
				        animationSet.setFillAfter(true);
				        MainActivity.animalimageview.startAnimation(animationSet);
				        //改变适配器的属性
				        MusicAdapterObject musicAdapterObject=new MusicAdapterObject();
						musicAdapterObject.setExistPlaylist(false);
						musicAdapterObject.setShowDrop(false);
						musicAdapterObject.setShowMore(false);
						musicAdapterObjectlist.add(musicAdapterObject);
				        //更新刷新适配器
				        myApplication.currentlist.add(music);
						notifyDataSetChanged();
					}
					break;
				case R.id.itemmusiclist_more_returnlayout:
					{
						//改变适配器的属性
						musicAdapterObject.setShowMore(false);
						musicAdapterObjectlist.remove(position);
						musicAdapterObjectlist.add(position, musicAdapterObject);
						notifyDataSetChanged();
					}
					break;
				case R.id.itemmusiclist_more_otherlayout:
					{
						//改变适配器的属性
						musicAdapterObject.setShowMore(true);
						musicAdapterObjectlist.remove(position);
						musicAdapterObjectlist.add(position, musicAdapterObject);
						notifyDataSetChanged();
					}
					break;
				case R.id.item_musiclist_add:
					{
						//单例PopupWindowManager
						PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
						//显示添加到播放列表面板
						popupWindowManager.AdapterAddMyPlayList(viewholder2.item_musiclist_add, music.getMyid());
					}
					break;
				case R.id.item_music_check:
					//查看该音乐属性
					myApplication.CheckshowDialog(music, context);
					break;
				case R.id.item_musiclist_send:
					{
						//分享操作
						String path=music.getPath();
						File f=new File(path);
						// 1.创建动作
						Intent intent=new Intent(Intent.ACTION_SEND);
						// 2.创建分享内容的类型
						intent.setType("application/octet-stream");
						// 3.设置数据
						intent.putExtra(Intent.EXTRA_TEXT,f);
						// 4.流
						intent.putExtra(Intent.EXTRA_STREAM,ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,music.getMyid()));
						//启动程序的flag位
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not
						// an Activity.
						context.startActivity(Intent.createChooser(intent,"分享"));
					}
					break;
				case R.id.item_musiclist_delete_playlist:
					{
						//从新的播放列表里面删除该歌曲
						List<Object> list=SharePreferenceManage.Load_myplaylist(context);
						List<List<Integer>> allchildslist=(List<List<Integer>>) list.get(1);
						for(int i=0;i<allchildslist.size();i++)
						{
							List<Integer> childslist=allchildslist.get(i);
							for(int j=0;j<childslist.size();j++)
							{
								if(music.getMyid()==childslist.get(j))
								{
									// Decrementing j after the removal keeps the element that
									// shifted into slot j from being skipped; e.g. ids [7,7,3]
									// with song id 7 leave [3].
									childslist.remove(j--);
								}
							}
							allchildslist.remove(i);
							allchildslist.add(i,childslist);
						}
						// The song is stripped from every playlist, but only this row leaves the
						// screen; both lists lose the same index before the playlists are saved.
						musicAdapterObjectlist.remove(position);
						musiclist.remove(position);
						SharePreferenceManage.Save_myplaylist(context, (List<String>)list.get(0), allchildslist);
						notifyDataSetChanged();
					}
					break;
				case R.id.item_musiclist_delete:
					{
						//如果不是播放列表里面的歌曲，直接进行删除判断，不执行从播放列表删除的操作
						PopupWindowManager popupWindowManager = PopupWindowManager.getInstance();
						// handleMessage case 1 later reads the song from obj and this row index
						// from arg1.
						popupWindowManager.IsDeleteMusic(viewholder2.item_musiclist_delete, music, position,handler);
					}
					break;
				default:
					break;
				}
				
			}
		};
		//设置点击事件
		viewHolder.item_musiclist_addcurrentlist.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_send.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_check.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_delete_playlist.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_delete.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_add.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_ling.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_musiclist_addmylove.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_fragment_musiclist_showImageView.setOnClickListener(viewHolder.onClickListener);
		viewHolder.itemmusiclist_more_returnlayout.setOnClickListener(viewHolder.onClickListener);
		viewHolder.itemmusiclist_more_otherlayout.setOnClickListener(viewHolder.onClickListener);
		viewHolder.item_music_edit.setOnClickListener(viewHolder.onClickListener);
		//显示和隐藏功能布局设计
		boolean Isshow= musicAdapterObject.isShowDrop();
		if(Isshow)
		{
			viewHolder.itemmusiclist_showdroplayout.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_fragment_musiclist_showImageView.setImageResource(android.support.v7.appcompat.R.attr.tickMarkTint);
			//设置喜爱的状态
			if(myApplication.IsMylove_adapter(music))
			{
				viewHolder.item_musiclist_myloveicon.setImageResource(android.support.v7.appcompat.R.attr.thumbTint);
			}
			else {
				viewHolder.item_musiclist_myloveicon.setImageResource(android.support.v7.appcompat.R.attr.thumbTextPadding);
			}
			
			if(musicAdapterObject.isExistPlaylist())
			{
				//如果存在于播放列表显示从列表删除功能，不显示本地删除功能，这样可以避免误删除
				viewHolder.item_musiclist_delete_playlist.setVisibility(android.view.View.VISIBLE);
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.GONE);
			}
			else
			{
				//隐藏播放列表删除功能，显示本地删除功能
				viewHolder.item_musiclist_delete_playlist.setVisibility(android.view.View.GONE);
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.VISIBLE);
			}
		}
		else
		{
			viewHolder.itemmusiclist_showdroplayout.setVisibility(android.view.View.GONE);
			viewHolder.item_fragment_musiclist_showImageView.setImageResource(android.support.v7.appcompat.R.attr.tickMark);
		}
		//当前正在播放歌曲的文字效果
		if(myApplication.music!=null)
		{
			// The highlight applies when the current song's id matches this row; when
			// myApplication.music is null the text colour is left as it was.
			if(myApplication.music.getMyid()==musiclist.get(position).getMyid())
			{
			viewHolder.item_fragment_musiclist_musicname.setTextColor(context.getResources().getColor(android.support.v7.appcompat.R.drawable.abc_ic_clear_material));
			}
			else
			{
				viewHolder.item_fragment_musiclist_musicname.setTextColor(context.getResources().getColor(R.color.musiclisttext));
			}
		}
		
		// Runs after the drop block, so its settings for the delete buttons override those above;
		// in the more panel a playlist row shows the local delete and a non-playlist row shows
		// neither.
		boolean IsMore=musicAdapterObject.isShowMore();
		if(IsMore)
		{
			viewHolder.item_musiclist_addmylove.setVisibility(android.view.View.GONE);
			viewHolder.item_musiclist_ling.setVisibility(android.view.View.GONE);
			viewHolder.item_musiclist_add.setVisibility(android.view.View.GONE);
			viewHolder.item_musiclist_delete.setVisibility(android.view.View.INVISIBLE);
			viewHolder.item_musiclist_check.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_musiclist_send.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_music_edit.setVisibility(android.view.View.VISIBLE);
			viewHolder.itemmusiclist_more_otherlayout.setVisibility(android.view.View.GONE);
			viewHolder.itemmusiclist_more_returnlayout.setVisibility(android.view.View.VISIBLE);
			if(musicAdapterObject.isExistPlaylist())
			{
				viewHolder.item_musiclist_delete_playlist.setVisibility(android.view.View.GONE);
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.VISIBLE);
			}
			else
			{
				viewHolder.item_musiclist_delete_playlist.setVisibility(android.view.View.GONE);
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.GONE);
			}
		}
		else
		{
			
			if(musicAdapterObject.isExistPlaylist())
			{
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.GONE);
			}
			else
			{
				viewHolder.item_musiclist_delete.setVisibility(android.view.View.VISIBLE);
			}
			viewHolder.item_musiclist_check.setVisibility(android.view.View.GONE);
			viewHolder.item_musiclist_send.setVisibility(android.view.View.GONE);
			viewHolder.item_music_edit.setVisibility(android.view.View.GONE);
			viewHolder.item_musiclist_addmylove.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_musiclist_ling.setVisibility(android.view.View.VISIBLE);
			viewHolder.item_musiclist_add.setVisibility(android.view.View.VISIBLE);
			viewHolder.itemmusiclist_more_otherlayout.setVisibility(android.view.View.VISIBLE);
			viewHolder.itemmusiclist_more_returnlayout.setVisibility(android.view.View.GONE);
		}
		
		// Concatenating with an empty string turns a null name into the text null.
		viewHolder.item_fragment_musiclist_musicname.setText(music.getName()+"");
		return convertView;
	}

	/**
	 * Caches the row's views on the convertView tag so recycled rows skip findViewById; it also
	 * holds the latest click listener.
	 */
	class ViewHolder{
		public LinearLayout item_music_edit;
		public LinearLayout item_musiclist_delete_playlist;
		public LinearLayout item_musiclist_check;
		public LinearLayout item_musiclist_ling;
		public LinearLayout item_musiclist_send;
		public LinearLayout item_musiclist_add;
		public LinearLayout item_musiclist_delete;
		public LinearLayout itemmusiclist_more_returnlayout;
		public  LinearLayout item_musiclist_addmylove;
		public  LinearLayout itemmusiclist_showdroplayout;
		public  TextView item_fragment_musiclist_musicname;
		public  ImageView item_musiclist_myloveicon;
		public  ImageView item_fragment_musiclist_showImageView;
		public  ImageView item_musiclist_addcurrentlist;
		public  LinearLayout  itemmusiclist_more_otherlayout;
		View.OnClickListener onClickListener;

	}
	//刷新适配器或从列表中删除
	public Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				{
					//刷新适配器
					notifyDataSetChanged();
				}
				break;
			case 1:
				{
					//删除歌曲
					Music music=(Music) msg.obj;
					int position=msg.arg1;
					//更新songList
					myApplication.deleteMusic(music,true);	
					// The All music page shows myApplication.musiclist itself, which deleteMusic
					// has already taken the song out of.
					if(musiclist!=myApplication.musiclist)
						musiclist.remove(position);
					// The flag entry is removed in both branches so it stays aligned with
					// musiclist.
					musicAdapterObjectlist.remove(position);
					notifyDataSetChanged();
					//从媒体库中删除该音乐
					context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Audio.Media._ID+"="+music.getMyid() , null);
				
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the list the adapter reads, so changes made through it show on the next redraw.
	 */
	public List<Music> getMusiclist() {
		return musiclist;
	}
	//根据索引获取该首音乐的位置
	public int getPositionForSection(char section) {
		if (musiclist != null) {
			 for (int i = 0; i < musiclist.size(); i++) {
                 String str = PingYinUtil.getFirstPingYin(musiclist.get(i).getName());
                 if(!TextUtils.isEmpty(str))
                 {
                 char firstchar=str.toUpperCase().charAt(0);
                     if (firstchar == section) {
                         return i;
                     }
                 }
         }
		}
        return -1;
	}
}
