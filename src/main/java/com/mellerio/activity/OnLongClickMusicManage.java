/*
 * Batch screen over a list of songs handed in by intent. The user ticks some rows or all of them,
 * then loves, adds to a playlist, shares or deletes the ticked songs. isSelectlist holds one flag
 * per row by index, and the row and select-all listeners edit it. Before each batch action,
 * haveIsSelectData rebuilds musicpositionlist from those flags as the ascending indices of ticked
 * rows, and the action reads songs from musiclist at those indices. A rightward swipe of more than
 * 50 pixels closes the screen.
 */
package com.mellerio.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerio.adapter.OnLongClickMusicManageAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.Common;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.fragment.MyLoveFragment;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OnLongClickMusicManage extends Activity {
	OnLongClickMusicManageAdapter onLongClickMusicManageAdapter;
	ListView onlongclickmusicmanage_listview;
	ImageView onlongclickmusicmanage_back;
	LinearLayout onlongclick_add,onlongclick_love,onlongclick_send,onlongclick_delete;
	CheckBox onlongclickmusicmanage_allselect;
	List<Music> musiclist = new ArrayList<Music>();
	/**
	 * Handed to the adapter at construction and afterwards only cleared, refilled or edited in
	 * place, never reassigned.
	 */
	List<Boolean> isSelectlist = new ArrayList<Boolean>();
	/**
	 * Indices of ticked rows in ascending order; valid only right after haveIsSelectData runs.
	 */
	List<Integer> musicpositionlist = new ArrayList<Integer>();
	MyApplication myApplication;
	TextView onlongclickmusicmanage_selectcount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_onlongclickmusicmanage);
		myApplication=MyApplication.getInstance();
		Bundle bundle=getIntent().getBundleExtra("longbundlename");
		// The first element of the parcelable list is taken as the whole song list; an empty list
		// leaves musiclist empty.
		ArrayList list=bundle.getParcelableArrayList("longbundle");
		if(list.size()!=0){
			 musiclist=(List<Music>)list.get(0);
		}		
		// The flags are added only after this replacement so their count matches the final list.
		musiclist=Common.haveMusiclistFormlistid(musiclist);
		for(int i=0;i<musiclist.size();i++){
			isSelectlist.add(false);
		}
		onLongClickMusicManageAdapter=new OnLongClickMusicManageAdapter(this, musiclist,isSelectlist);
		initView();
	}

	private void initView() {
		onlongclick_love=(LinearLayout)findViewById(R.id.onlongclick_love);
		onlongclick_add=(LinearLayout)findViewById(R.id.onlongclick_add);	
		onlongclick_send=(LinearLayout)findViewById(R.id.onlongclick_send);	
		onlongclick_delete=(LinearLayout)findViewById(R.id.onlongclick_delete);		
		onlongclickmusicmanage_listview=(ListView)findViewById(R.id.onlongclickmusicmanage_listview);		
		onlongclickmusicmanage_back=(ImageView)findViewById(R.id.onlongclickmusicmanage_back);		
		onlongclickmusicmanage_allselect=(CheckBox)findViewById(R.id.onlongclickmusicmanage_allselect);		
		onlongclickmusicmanage_selectcount=(TextView)findViewById(R.id.onlongclickmusicmanage_selectcount);
		onlongclickmusicmanage_listview.setAdapter(onLongClickMusicManageAdapter);
		onlongclickmusicmanage_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Toggles the flag by removing and reinserting it at the same index, so the list
				// length is unchanged; a true at position 2 becomes false.
				boolean wasSelected=isSelectlist.get(position);
				if(wasSelected){
					isSelectlist.remove(position);
					isSelectlist.add(position, false);
				}else{
					isSelectlist.remove(position);
					isSelectlist.add(position, true);
				}
				onLongClickMusicManageAdapter.notifyDataSetChanged();
				// The count shown below comes from musicpositionlist, so it is rebuilt first.
				haveIsSelectData();
				onlongclickmusicmanage_selectcount.setText(getResources().getString(R.string.selectalready)+"("+musicpositionlist.size()+"\ufffd\ufffd)");
			}
		});
		onlongclickmusicmanage_allselect.setOnCheckedChangeListener(new OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all rebuilds every flag from scratch, one per current song, rather than
				// flipping the existing ones.
				if(isChecked){
					isSelectlist.clear();
					for(int i=0;i<musiclist.size();i++){
						isSelectlist.add(true);
					}
					onlongclickmusicmanage_allselect.setBackgroundResource(R.drawable.onlongclick_isselect_true0);
				}else{
					isSelectlist.clear();
					for(int i=0;i<musiclist.size();i++){
						isSelectlist.add(false);
					}
					onlongclickmusicmanage_allselect.setBackgroundResource(R.drawable.onlongclick_isselect_false0);
				}
				onLongClickMusicManageAdapter.notifyDataSetChanged();
			}
		});
		onlongclickmusicmanage_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		onlongclick_love.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				haveIsSelectData();
				// Each ticked song goes to Common.batch_love; the love fragment, when a static
				// instance exists, is refreshed afterwards.
				for(int i=0;i<musicpositionlist.size();i++){
					Music music=musiclist.get(musicpositionlist.get(i));
					Common.batch_love(OnLongClickMusicManage.this, music);
				}
				Toast.makeText(OnLongClickMusicManage.this, android.support.compat.R.id.info, Toast.LENGTH_SHORT).show();				
				if(MyLoveFragment.myLoveFragment!=null){
					MyLoveFragment.myLoveFragment.refresh();
				}
			}
		});
		onlongclick_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowManager popupWindowManager=PopupWindowManager.getInstance();
				haveIsSelectData();
				// Selected songs are collected in list order and handed to the popup, which is
				// anchored on the add button.
				List<Music> tempmusiclist=new ArrayList<>();
				for(int i=0;i<musicpositionlist.size();i++){
					Music music=musiclist.get(musicpositionlist.get(i));
					tempmusiclist.add(music);
				}		
				popupWindowManager.BatchAddMyPlayList(onlongclick_add, tempmusiclist);
			}
		});
		onlongclick_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				haveIsSelectData();
				List<Music> tempmusiclist=new ArrayList<>();
				for(int i=0;i<musicpositionlist.size();i++){
					Music music=musiclist.get(musicpositionlist.get(i));
					tempmusiclist.add(music);
				}		
				// One File per selected song path, which goes into EXTRA_TEXT; EXTRA_STREAM takes
				// each song's MediaStore content URI, the form ACTION_SEND_MULTIPLE expects.
				File[] files = new File[tempmusiclist.size()];
				ArrayList<Uri> uris = new ArrayList<Uri>();
				for (int i = 0; i < tempmusiclist.size(); i++) {
					String path=tempmusiclist.get(i).getPath();
					File file = new File(path);
					files[i] = file;
					// Each song's getMyid() is used as the row id appended to the external audio
					// content URI.
					uris.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tempmusiclist.get(i).getMyid()));
				}
				Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
				share.setType("application/octet-stream");
				share.putExtra(Intent.EXTRA_TEXT, files);
				share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(share, "share"));				
			}
		});
		onlongclick_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				haveIsSelectData();
				// All deletions go through myApplication before anything is removed from
				// musiclist, so every index still points at its original song.
				for(int i=0;i<musicpositionlist.size();i++){
					Music music=musiclist.get(musicpositionlist.get(i));
					myApplication.deleteMusic(music, false);
				}				
				// positions are ascending, so each earlier removal shifts the next index down by one
				for(int i=0;i<musicpositionlist.size();i++){
					// Example: ticked positions 1, 3, 4 remove index 1, then 3-1=2, then 4-2=2,
					// which are the original songs 1, 3 and 4.
					musiclist.remove(musicpositionlist.get(i)-i);
					// Flags are cleared at the original indices; isSelectlist keeps its length
					// while musiclist shrinks.
					isSelectlist.set(musicpositionlist.get(i),false);
				}
				// Emptied so the count text below reads zero.
				musicpositionlist.clear();
				onlongclickmusicmanage_selectcount.setText(getResources().getString(R.string.selectalready)+"("+musicpositionlist.size()+"\ufffd\ufffd)");
				Toast.makeText(OnLongClickMusicManage.this, android.support.compat.R.id.right_side, Toast.LENGTH_LONG).show();				
				onLongClickMusicManageAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Forward scan, so the result is ascending: flags false, true, false, true give [1, 3].
	 */
	private void haveIsSelectData(){
		musicpositionlist.clear();
		for(int i=0;i<isSelectlist.size();i++){
			if(isSelectlist.get(i)){
				musicpositionlist.add(i);
			}
		}
	}
	float downX;
	float relaxX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The horizontal start of a touch is kept so the release can measure a rightward swipe;
		// touches consumed by child views never arrive here.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			downX=event.getX();
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			relaxX=event.getX();
			if((relaxX-downX)>50){
				finish();
			}
		}
		return super.onTouchEvent(event);
	}
}
