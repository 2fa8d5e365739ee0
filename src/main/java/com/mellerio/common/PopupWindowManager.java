/*
 * Builds and shows the app's popup windows: renaming and deleting a song, lyric size and colour
 * settings, creating, renaming and filling playlists, choosing ringtones, and the draggable play
 * queue. Each public method except getInstance inflates a layout, creates a focusable PopupWindow
 * and shows it against the given parent view. It then wires listeners that do the work when
 * tapped. State is shared through the static context and the MyApplication instance: its
 * musiclist, currentlist, musicposition, groupslist and childslist. Playlists and the recent and
 * favourite lists are persisted through SharePreferenceManage. Results the caller must act on, a
 * finished rename or a confirmed delete, go back as Handler messages, and playlist changes end by
 * refreshing MyPlaylistsFragment when its static field is set.
 */
package com.mellerio.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.MusicPlay;
import com.mellerio.adapter.MainCurrentPlaylistsAdapter;
import com.mellerio.adapter.MusicplayCurrentPlaylistsAdapter;
import com.mellerio.adapter.PopupwindowAddplaylistAdapter;
import com.mellerio.adapter.PopupwindowTextColorAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.fragment.MyPlaylistsFragment;
import com.mellerio.tools.MyTools;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowManager {

	/**
	 * Held statically and shared by the two add-to-playlist popups; their listeners read this
	 * field when tapped, so they dismiss whichever window it holds at that moment.
	 */
	static PopupWindow addmyplaylistpopupWindow;
	public static PopupWindowManager popupWindowManager = null;
	/**
	 * Static, so every instance inflates layouts, reads preferences and shows toasts with the
	 * context set by the most recent constructor call.
	 */
	public static Context  context;
	/**
	 * Replaced each time an add-to-playlist popup is built; it lists myApplication.groupslist, so
	 * a tapped row's position is the index of that playlist in groupslist and childslist.
	 */
	PopupwindowAddplaylistAdapter popupwindowAddplaylistAdapter;
	MyApplication myApplication=MyApplication.getInstance();
	MyTools myTools=new MyTools();

	public PopupWindowManager(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance lazily from the static context, so a constructor call must have set
	 * context first; later calls return the stored instance, which uses whatever context is
	 * current.
	 */
	public static PopupWindowManager getInstance() {
		if(popupWindowManager == null){
			popupWindowManager = new PopupWindowManager(context);
		}
		return popupWindowManager;
	}
	
	
	//修改音乐名
	public void edit_MusicName(final View parent,final Music music,final Handler handler) {
		// Shows a rename dialog prefilled with the song's name. On confirm it renames the file on
		// disk and rewrites the name and path in the Music object, the database table, the
		// in-memory musiclist and the saved recent and favourite lists, then sends what=0 to the
		// handler.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_edit_musicname, null);

		final EditText editText=(EditText) view.findViewById(R.id.editmusicname_edittext);
		// Appending "" turns a null name into the text "null" rather than failing.
		editText.setText(music.getName()+"");
		editText.setFocusable(true);
		// Puts the cursor after the last character so typing continues the current name.
		editText.setSelection(editText.length());
		ImageView editmusicname_sure=(ImageView) view.findViewById(R.id.editmusicname_sure);
		ImageView editmusicname_cancal=(ImageView) view.findViewById(R.id.editmusicname_cancal);

		// Full width and 160 dp tall; the true flag makes the window focusable so the EditText can
		// take keyboard input.
		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,myTools.dip2px(myApplication, 160),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		editText.setFocusable(true);  
		editText.requestFocus();
		// toggleSoftInput flips the keyboard state, so with the keyboard hidden this raises it for
		// the focused EditText.
		InputMethodManager iim = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (iim != null) {   
			iim.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		}  
		// ADJUST_RESIZE lets the window resize above the keyboard instead of being covered by it.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 


		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		editmusicname_sure.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				// Read before setPath below changes it, so file keeps pointing at the original
				// file for the rename.
				String path=music.getPath().trim();
				File file=new File(path);
				//音乐名
				String name=editText.getText().toString().trim();
				// An empty name leaves the popup open with a toast and changes nothing: the path,
				// the database, the rename, the handler message and the saved lists below all
				// depend on a non-empty name.
				if(name.length()>0){

				// Takes the extension with its dot from the last '.' in the whole path:
				// "/music/song.mp3" gives ".mp3", and a typed name "New" then gives
				// "/music/New.mp3".
				String fileformat=path.substring(path.lastIndexOf("."));
				//新的文件名 路径
				String newFileNmae=file.getParent()+"/"+name+fileformat;
				//刷新媒体库
				myApplication.updateGallery(newFileNmae);	
				try {
					//修改数据库记录
					music.setPath(newFileNmae);
					music.setName(name);

					// Name and path are bound as parameters; the id is built into the string, so
					// only the row with this song's id changes.
					String sql = "UPDATE music SET name=?,path=? where id="+music.getId()+";";  
					MyApplication.musicDao.executeRaw(sql, name, newFileNmae);  

				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				// The index returned for the song's myid is where the old entry is taken out and
				// the updated object put back, so musiclist keeps its size and order.
				int position=Common.haveMusiclistPosition(music.getMyid());
				//修改内存中的音乐集合
				myApplication.musiclist.remove(position);
				myApplication.musiclist.add(position, music);

					//修改文件名
					file.renameTo(new File(newFileNmae));
					Message msg = new Message();
					msg.what= 0;
					// what=0 marks a finished rename for the caller's handler; the delete dialog
					// below uses what=1.
					handler.sendMessage(msg);
				
					// The recent and favourite lists are saved Music objects, so each entry with
					// the same getId as the song is swapped for the updated object before the list
					// is written back.
					List<Music> recentlyplaylist=SharePreferenceManage.Load_recentlyplaylist(context);
					for(int i=0;i<recentlyplaylist.size();i++){
						if(recentlyplaylist.get(i).getId()==music.getId()){
							recentlyplaylist.remove(i);
							recentlyplaylist.add(i, music);
						}
					}
					SharePreferenceManage.Save_recentlyplaylist(context, recentlyplaylist);
					List<Music> mylovelist=SharePreferenceManage.Load_mylovelist(context);
					for(int i=0;i<mylovelist.size();i++){
						if(mylovelist.get(i).getId()==music.getId()){
							mylovelist.remove(i);
							mylovelist.add(i, music);
						}
					}
					SharePreferenceManage.Save_mylovelist(context, mylovelist);
					
					// Element 1 of the saved playlist data is the list of id lists, one per
					// playlist; ids matching the song are written back in place and everything is
					// saved again with myApplication.groupslist as the names.
					List<Object> objectlist=SharePreferenceManage.Load_myplaylist(context);
					List<List<Integer>> childslist=(List<List<Integer>>) objectlist.get(1);
					for(int i=0;i<childslist.size();i++){
						List<Integer> integerlist=childslist.get(i);
						for(int j=0;j<integerlist.size();j++){
							int myid=integerlist.get(j);
							//判断集合内是否存在音乐
							if(myid==music.getId()){
							integerlist.remove(j);
							integerlist.add(j, music.getId());
							}
						}
						childslist.remove(i);
						childslist.add(i, integerlist);
					}
					SharePreferenceManage.Save_myplaylist(context, myApplication.groupslist, childslist);
					Toast.makeText(myApplication, R.string.changefilesuccess, Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();

				}else {
					Toast.makeText(myApplication, R.string.filenotnull, Toast.LENGTH_SHORT).show();
				}
			}
		});

		editmusicname_cancal.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				// Cancel closes without touching the file, the database or any list.
				popupWindow.dismiss();	

			}
		});
	}
	//删除音乐
	public void IsDeleteMusic(final View parent,final Music music,final int position,final Handler handler) {
		// Asks to confirm deleting a song; the popup removes nothing itself and only passes the
		// song and its position to the handler on confirm.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_isdeletemusic, null);
		TextView isdelete_textview=(TextView) view.findViewById(R.id.isdelete_textview);
		// The message is the deletemusic string followed directly by the song name and a question
		// mark.
		isdelete_textview.setText(context.getString(R.string.deletemusic)+music.getName()+"?");
		
		ImageView isdelete_sure=(ImageView) view.findViewById(R.id.isdelete_sure);
		ImageView isdelete_cancal=(ImageView) view.findViewById(R.id.isdelete_cancal);

		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,myTools.dip2px(myApplication, 160),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);
		
		isdelete_sure.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// what=1 with obj set to the Music and arg1 to the position given by the caller;
				// the handler's receiver does the removal.
				Message msg = new Message();
				msg.what= 1;
				msg.obj = music; 
				msg.arg1=position;
				handler.sendMessage(msg);
				popupWindow.dismiss();
			}
		});
		isdelete_cancal.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	//弹出窗口 测试
	public void Windowshow_playbar(View parent) {

		// Shows a wrap-content popup with one button whose click only shows a "nextmusic" toast;
		// nothing here changes playback.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_windowshow_playbar, null);
		Button nextmusic=(Button) view.findViewById(R.id.nextmusic);
		PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		nextmusic.setOnClickListener(new OnClickListener() {	      
			@Override
			public void onClick(View v) {
				Toast.makeText(myApplication, "nextmusic", Toast.LENGTH_SHORT).show();

			}
		});
	}

	//音乐界面歌词颜色设置
	public void Musicplay_surface_textcolor(final View parent) {
		
		// Lists lyric colours in a grid; a tap saves the chosen index, marks only that cell
		// selected and recolours the lyric view when one exists.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_musicplay_surface_textcolor, null);
		String[] colorname={context.getString(R.string.red),context.getString(R.string.green),context.getString(R.string.blue)};
		// One flag per entry in SkinManage.lrcTextColor, all false at first, so no cell shows as
		// selected when the popup opens.
		final List<Boolean> IsSelect=new ArrayList<Boolean>();
		for(int i=0;i<SkinManage.lrcTextColor.length;i++){
			IsSelect.add(false);
		}
		GridView surface_textcolor_gridview=(GridView) view.findViewById(R.id.surface_textcolor_gridview);
		// The adapter gets the IsSelect list object itself, which is why the listener edits it in
		// place and calls notifyDataSetChanged instead of building a new list.
		final PopupwindowTextColorAdapter popupwindowTextColorAdapter=new PopupwindowTextColorAdapter(myApplication,colorname,SkinManage.lrcTextColor,IsSelect);
		surface_textcolor_gridview.setAdapter(popupwindowTextColorAdapter);
		PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		surface_textcolor_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The grid position is saved as the colour index and also indexes
				// SkinManage.lrcTextColor below.
				SharePreferenceManage.Save_LrccolorPosition(context, position);
				// Rebuilding every flag as false and then replacing the one at position leaves
				// exactly one true: tapping cell 2 of 3 gives false, false, true.
				IsSelect.clear();
				for(int i=0;i<SkinManage.lrcTextColor.length;i++){
					IsSelect.add(false);
				}
				IsSelect.remove(position);
				IsSelect.add(position, true);
				popupwindowTextColorAdapter.notifyDataSetChanged();
				// The lyric view is recoloured only when it exists; the position has already been
				// saved either way.
				if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					MusicPlay.musicplayinstence.musicplay_mylrcview.setTextColor(SkinManage.lrcTextColor[position]);
				}
				
			}
		});

	}

	//音乐界面歌词大小设置
	public void Musicplay_surface_textsize(View parent) {
		// Three buttons change lyric size by steps of 5 or reset it to 30; each applies the new
		// size to the lyric view and saves it, and does nothing when that view is null.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_musicplay_surface_textsize, null);
		ImageView morebig=(ImageView) view.findViewById(R.id.surface_textsize_morebig);     
		ImageView moresmall=(ImageView) view.findViewById(R.id.surface_textsize_moresmall);
		ImageView regain=(ImageView) view.findViewById(R.id.surface_textsize_regain);
		PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		morebig.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Reads the saved size on every tap instead of keeping a local count, so repeated
				// taps build on each other: 30, 35, 40.
				int size=SharePreferenceManage.Load_Lrcsize(myApplication);
				if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					// size+=5 raises the local value before it is passed, so the view and the
					// saved value get the same new size.
					MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(size+=5);
					SharePreferenceManage.Save_Lrcsize(myApplication, size);
				}

			}
		});

		moresmall.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Same as the bigger button with a step of 5 downward, 30 becoming 25; no lower
				// limit is checked here.
				int size=SharePreferenceManage.Load_Lrcsize(myApplication);
				if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(size-=5);
					SharePreferenceManage.Save_Lrcsize(myApplication, size);
				}
			}
		});

		regain.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(MusicPlay.musicplayinstence.musicplay_mylrcview!=null){
					// The assignment stores 30 in LyricViewTextSize and passes that same 30 to the
					// view, and 30 is saved so the size buttons step from it.
					MusicPlay.musicplayinstence.musicplay_mylrcview.setSIZEWORD(MusicPlay.musicplayinstence.LyricViewTextSize=30);
					SharePreferenceManage.Save_Lrcsize(myApplication, 30);
				}
			}
		});

	}

	//音乐界面歌词设置
	public void MusicplaySetting(View parent) {

		// Full-screen menu shown at the top; tapping surface_linearlayout closes it, while the
		// style and colour rows open the size or colour popup over it without closing it.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_musicplay_setting_surface, null);
		LinearLayout surface_linearlayout=(LinearLayout) view.findViewById(R.id.surface_linearlayout);     
		LinearLayout settingsurface_textstyle=(LinearLayout) view.findViewById(R.id.popupwindow_musicplay_settingsurface_textstyle);
		LinearLayout settingsurface_color=(LinearLayout) view.findViewById(R.id.popupwindow_musicplay_settingsurface_color);

		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.TOP, 0,0);

		surface_linearlayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss(); 
			}
		});
		settingsurface_textstyle.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// parent is reused so the size popup is centred on the same view as this menu.
				Musicplay_surface_textsize(parent);
			}
		});
		settingsurface_color.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Musicplay_surface_textcolor(parent);
			}
		});

	}

	//修改列表名
	public void ChangePlaylistName(View parent,final int changeposition) {

		// Renames the playlist at changeposition while keeping its songs, then saves both lists
		// and refreshes the playlist fragment.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// These are the application's own lists, not copies, so the edits below change the shared
		// state before it is saved. They are reloaded first, as songs added since were saved directly.
		myApplication.LoadMyPlaylist();
		final List<String> grouplist=myApplication.groupslist;
		final List<List<Integer>> childslist=myApplication.childslist;
		View view = layoutInflater.inflate(R.layout.activity_addplaylist, null);
		TextView newlistname = (TextView) view.findViewById(R.id.newplaylist_textview);
		// Reuses the add-playlist layout with its title changed to the rename text; the EditText
		// starts empty.
		newlistname.setText(R.string.changelist);
		final EditText editText = (EditText) view.findViewById(R.id.newplaylistname_edittext);


		ImageView addplaylist_sure_imageView = (ImageView) view.findViewById(R.id.addplaylist_sure_imageview);
		ImageView addplaylist_cancal_imageView = (ImageView) view.findViewById(R.id.addplaylist_cancal_imageview);

		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,myTools.dip2px(myApplication, 160),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		addplaylist_sure_imageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {

				// Remove and re-add at changeposition keep the playlist's place and its songs.
				grouplist.remove(changeposition);
				List<Integer> integerlist=childslist.remove(changeposition);
				// The text is stored as typed, untrimmed and with no empty check, unlike
				// AddNewPlaylist.
				grouplist.add(changeposition,editText.getText()+"");
				childslist.add(changeposition,integerlist) ;
				SharePreferenceManage.Save_myplaylist(context, grouplist, childslist);
				popupWindow.dismiss();
				//刷新列表
				if(MyPlaylistsFragment.myPlaylistsFragment!=null){
					MyPlaylistsFragment.myPlaylistsFragment.refresh();
				}
			}
		});
		addplaylist_cancal_imageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
	}
	// 添加新列表方法
	public void AddNewPlaylist(final View parent,final int musicid) {
		
		// Creates a named playlist, empty or holding musicid when it is positive, saves both lists
		// and refreshes the playlist fragment.
		View view=LayoutInflater.from(context).inflate(R.layout.activity_addplaylist, null);

		final EditText editText=(EditText) view.findViewById(R.id.newplaylistname_edittext);
		ImageView addplaylist_sure_imageView=(ImageView) view.findViewById(R.id.addplaylist_sure_imageview);
		ImageView addplaylist_cancal_imageView=(ImageView) view.findViewById(R.id.addplaylist_cancal_imageview);

		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,myTools.dip2px(myApplication, 160),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0,0);

		addplaylist_sure_imageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Only the trimmed text is checked, so "  " counts as empty, but a non-blank name
				// is stored with its spaces because the raw text is used below.
				String listname=editText.getText().toString().trim();
	
				if(listname.equals("")){
					Toast.makeText(context, R.string.listnameNotnull, Toast.LENGTH_SHORT).show();
				}else{
					// Name and id list are appended together so groupslist and childslist keep
					// equal length and matching indexes. A song's id (-1 or 0 mean none) goes in.
					myApplication.groupslist.add(editText.getText()+"");
					List<Integer> integerlist=new ArrayList<Integer>();
					if(musicid>0) integerlist.add(musicid);
					myApplication.childslist.add(integerlist);
					// Saves the application's lists whole, so any other unsaved change already in
					// them is written as well.
					SharePreferenceManage.Save_myplaylist(context, myApplication.groupslist, myApplication.childslist);
					//刷新菜单列表
					if(MyPlaylistsFragment.myPlaylistsFragment!=null){
						MyPlaylistsFragment.myPlaylistsFragment.refresh();
					}
					Toast.makeText(context, R.string.newlistIssuccess, Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();

				}
			}
		});
		addplaylist_cancal_imageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
	}
	
	//MyplaylistsFragement添加音乐到列表
		public void BatchAddMyPlayList(View parent,final List<Music> musiclist) {
			// Adds every song in musiclist to a playlist picked from a bottom popup, or closes it
			// and opens AddNewPlaylist instead.
			View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_addplaylist, null);
			LinearLayout popupwindw_addplaylist_top=(LinearLayout) view.findViewById(R.id.popupwindow_addplaylist_top);
			ListView popupwindow_addplaylist_listview=(ListView) view.findViewById(R.id.popupwindow_addplaylist_listview);
			Button cancal=(Button) view.findViewById(R.id.popupwindow_addplaylist_cancal);
			// Reloads groupslist from storage before the adapter is built on it, so row positions
			// line up with the saved playlist indexes passed on tap.
			myApplication.LoadMyPlaylist();
			popupwindowAddplaylistAdapter=new PopupwindowAddplaylistAdapter(context,myApplication.groupslist);
			popupwindow_addplaylist_listview.setAdapter(popupwindowAddplaylistAdapter);
			
			// Half the screen height with integer division: 1921 px gives 960.
			addmyplaylistpopupWindow=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,myTools.getScreenHeight(MainActivity.mainActivity)/2,true);
			addmyplaylistpopupWindow.setFocusable(true);
			addmyplaylistpopupWindow.setOutsideTouchable(false);
			addmyplaylistpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			addmyplaylistpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
			addmyplaylistpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,0);
			
			//添加新列表
			popupwindw_addplaylist_top.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					addmyplaylistpopupWindow.dismiss();
					// Goes through the static popupWindowManager rather than this, and passes 0 so
					// the new list starts empty: the songs in musiclist are not added to it.
					popupWindowManager.AddNewPlaylist(parent,0);
				}
			});
			//选择列表添加
			popupwindow_addplaylist_listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//添加列表内容
					for(int i=0;i<musiclist.size();i++){
						Music music=musiclist.get(i);
						int musicid=music.getMyid();
						SharePreferenceManage.Save_myplaylist_addmusic(context, position, musicid);
					}
					if(MyPlaylistsFragment.myPlaylistsFragment!=null){
						MyPlaylistsFragment.myPlaylistsFragment.refresh();
					}
					Toast.makeText(context, R.string.addsuccess, Toast.LENGTH_SHORT).show();
					addmyplaylistpopupWindow.dismiss();
				}
			});
			//取消
			cancal.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addmyplaylistpopupWindow.dismiss();				
				}
			});
		}


	//Adapter添加音乐到列表
	public void AdapterAddMyPlayList(final View parent,final int musicid) {
		// Single-song form of the batch popup: a row tap adds musicid to that playlist, and
		// creating a new list carries musicid into it.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_addplaylist, null);
		LinearLayout popupwindw_addplaylist_top=(LinearLayout) view.findViewById(R.id.popupwindow_addplaylist_top);
		ListView popupwindow_addplaylist_listview=(ListView) view.findViewById(R.id.popupwindow_addplaylist_listview);
		Button cancal=(Button) view.findViewById(R.id.popupwindow_addplaylist_cancal);
		myApplication.LoadMyPlaylist();
		popupwindowAddplaylistAdapter=new PopupwindowAddplaylistAdapter(context,myApplication.groupslist);
		popupwindow_addplaylist_listview.setAdapter(popupwindowAddplaylistAdapter);
		
		// The 310 dp height given here is replaced by WRAP_CONTENT two lines down, so the content
		// decides the height.
		addmyplaylistpopupWindow=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,myTools.dip2px(myApplication,310),true);
		addmyplaylistpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		addmyplaylistpopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		addmyplaylistpopupWindow.setFocusable(true);
		addmyplaylistpopupWindow.setOutsideTouchable(false);
		addmyplaylistpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		addmyplaylistpopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		addmyplaylistpopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,0);
		
		//添加列表
		popupwindw_addplaylist_top.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				addmyplaylistpopupWindow.dismiss();
				// Passing musicid means the new playlist starts with this song when the id is
				// positive.
				popupWindowManager.AddNewPlaylist(parent,musicid);
			}
		});
		//选择列表添加
		popupwindow_addplaylist_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//添加列表内容
				SharePreferenceManage.Save_myplaylist_addmusic(context, position, musicid);
				if(MyPlaylistsFragment.myPlaylistsFragment!=null){
					MyPlaylistsFragment.myPlaylistsFragment.refresh();
				}
				Toast.makeText(context, R.string.addsuccess, Toast.LENGTH_SHORT).show();
				addmyplaylistpopupWindow.dismiss();
			}
		});
		//取消
		cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addmyplaylistpopupWindow.dismiss();				
			}
		});
	}

	//设置铃声
	public void AdapterSettingLing(final View parent,final Music music) {
		// Sets the song's file as ringtone, notification sound, alarm sound, or all three; each
		// choice shows a toast but leaves the popup open, and only cancel closes it.
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_ling, null);
		LinearLayout fromphone=(LinearLayout) view.findViewById(R.id.popupwindowling_fromphone);
		LinearLayout frommessage=(LinearLayout) view.findViewById(R.id.popupwindowling_frommessage);
		LinearLayout fromcolck=(LinearLayout) view.findViewById(R.id.popupwindowling_fromclock);
		LinearLayout fromall=(LinearLayout) view.findViewById(R.id.popupwindowling_fromall);
		Button cancal=(Button) view.findViewById(R.id.popupwindowling_cancal);
		// As in AdapterAddMyPlayList, setHeight(WRAP_CONTENT) below overrides the 300 dp height.
		final PopupWindow popupWindow=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,myTools.dip2px(myApplication, 300),true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,0);
		
		//全部设置
		fromall.setOnClickListener(new OnClickListener() {	
			// All three RingSound setters receive the same file path, and one toast reports them
			// together.
			@Override
			public void onClick(View v) {
				//设置铃声
				RingSound.setMyRingtone(music.getPath(), context);
				//设置通知铃声
				RingSound.setMyNotification(music.getPath(), context);
				//设置闹钟铃声
				RingSound.setMyAlarm(music.getPath(), context);
				Toast.makeText(context,R.string.setsuccess, Toast.LENGTH_SHORT).show();
			}
		});
		//设置来电铃声
		fromphone.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//设置铃声
				RingSound.setMyRingtone(music.getPath(), context);
				Toast.makeText(context,R.string.setfromphone_success, Toast.LENGTH_SHORT).show();
			}
		});
		//设置通知消息铃声
		frommessage.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//设置通知铃声
				RingSound.setMyNotification(music.getPath(), context);
				Toast.makeText(context,R.string.setfrommessage_success, Toast.LENGTH_SHORT).show();
			}
		});
		//设置闹钟铃声
		fromcolck.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				//设置闹钟铃声
				RingSound.setMyAlarm(music.getPath(), context);
				Toast.makeText(context,R.string.setfromclocktime_success, Toast.LENGTH_SHORT).show();
			}
		});
		//取消
		cancal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();				
			}
		});
	}
	/**
	 * After a queue row moved from one row to another, keeps musicposition on the playing song's
	 * new row: the dragged row's new place when it was the playing one, else one less or one more
	 * when the row moved across it.
	 */
	private void keepMusicposition(int from,int to) {
		// Example with the playing row at 3: dragging 1 to 5 moves rows 2 to 5 up one, so playing
		// becomes 2; dragging 6 to 2 moves rows 2 to 5 down one, so it becomes 4; a move that
		// stays on one side leaves it at 3.
		int playing=myApplication.musicposition;
		// When from equals to, the first branch rewrites the same index and the other two cannot
		// match, so nothing shifts.
		if(from==playing) myApplication.musicposition=to;
		else if(from<playing&&to>=playing) myApplication.musicposition--;
		else if(from>playing&&to<=playing) myApplication.musicposition++;
	}

	//当前列表（音乐界面）
	public void Musicplay_currentlyPlaylist(final List<Music> musiclist,int musicposition,View parent,Activity activity) {

		// Shows the play queue in a 400 dp popup at the bottom: tapping a row plays it, dragging
		// reorders myApplication.currentlist, and the delete row clears it.
		final MusicplayCurrentPlaylistsAdapter currentPlaylistsAdapter;
		// musicposition goes to the adapter and to setSelection below.
		currentPlaylistsAdapter=new MusicplayCurrentPlaylistsAdapter(context, musiclist,musicposition);
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_musicplay_currentplaylists, null);
		final LinearLayout musicplay_currentpalylists_tipstextview=(LinearLayout) view.findViewById(R.id.framelayout_music_tipstextview);                                                                                                                                                  
		// The tips layout shows only when the queue is empty at open, and again after the list is
		// cleared.
		if(musiclist.size()==0){
			musicplay_currentpalylists_tipstextview.setVisibility(View.VISIBLE);
		}else{
			musicplay_currentpalylists_tipstextview.setVisibility(View.GONE);
		}
		LinearLayout musicpaly_currentpalylists_alldelete=(LinearLayout) view.findViewById(R.id.musicpaly_currentpalylists_alldelete);
		LinearLayout musicplay_currentplaylist_linearlayout=(LinearLayout) view.findViewById(R.id.musicplay_currentplaylist_linearlayout);                                                                                                                                                  
		DragSortListView fragment_currentplaylists_listview=(DragSortListView) view.findViewById(R.id.fragment_currentplaylists_listview);
		final  PopupWindow mPopupWindow=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,myTools.dip2px(context, 400),true);
		
		//清除所有
		musicpaly_currentpalylists_alldelete.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Clear and drop edit myApplication.currentlist and then notify the adapter built
				// on musiclist, so the shown rows follow only when the caller passed that same
				// list; musicposition is left as it was.
				myApplication.currentlist.clear();
				currentPlaylistsAdapter.notifyDataSetChanged();
				musicplay_currentpalylists_tipstextview.setVisibility(View.VISIBLE);
				Toast.makeText(myApplication, R.string.alreadyclearplaylist, Toast.LENGTH_SHORT).show();
			}
		});
		//拖动
		fragment_currentplaylists_listview.setDropListener(new DropListener() {
			@Override
			public void drop(int from, int to) {
				// Remove then insert at to gives the new order; keepMusicposition runs after with
				// the same from and to so the playing index follows the moved rows.
				Music sourceMusic = myApplication.currentlist.get(from);
				myApplication.currentlist.remove(from);
				myApplication.currentlist.add(to, sourceMusic);
				keepMusicposition(from, to);
				currentPlaylistsAdapter.notifyDataSetChanged();	
			}
		});
		fragment_currentplaylists_listview.setAdapter(currentPlaylistsAdapter);

		musicplay_currentplaylist_linearlayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();	
			}
		});
		//选择播放
		fragment_currentplaylists_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's position becomes musicposition before playmusic is called; the
				// list icon refresh and dismissal follow.
				myApplication.musicposition=position;
				myApplication.playmusic();
				myApplication.PlayOrPauseListIcon();
				mPopupWindow.dismiss();
			}
		});
		// Scrolls the list to the row at musicposition when the popup opens.
		fragment_currentplaylists_listview.setSelection(musicposition);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,0);
		// The dismiss listener does nothing, and the touch interceptor returns false so every
		// touch gets normal handling.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
	}

	//当前列表(主界面）
	public void mainActivity_currentlyPlaylist(final List<Music> musiclist,int musicposition,View parent,Activity activity) {
		// Main-screen form of the queue popup, 450 dp tall, with the same clear, drag, tap-to-play
		// and close behaviour.
		final MainCurrentPlaylistsAdapter currentPlaylistsAdapter;
		currentPlaylistsAdapter=new MainCurrentPlaylistsAdapter(context, musiclist,musicposition);
		View view=LayoutInflater.from(context).inflate(R.layout.popupwindow_main_currentplaylists,null);
		final PopupWindow mPopupWindow=new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,myTools.dip2px(context, 450),true);
		LinearLayout main_currentpalylists_alldelete=(LinearLayout) view.findViewById(R.id.main_currentpalylists_alldelete);
		final LinearLayout main_currentplaylists_tipstextview=(LinearLayout) view.findViewById(R.id.framelayout_main_tipstextview);                                                                                                                                                  
		if(musiclist.size()==0){
			main_currentplaylists_tipstextview.setVisibility(View.VISIBLE);
		}else{
			main_currentplaylists_tipstextview.setVisibility(View.GONE);
		}
		LinearLayout main_currentplaylist_linearlayout=(LinearLayout) view.findViewById(R.id.main_currentplaylist_linearlayout);                                                                                                                                                  
		DragSortListView fragment_currentplaylists_listview=(DragSortListView) view.findViewById(R.id.fragment_currentplaylists_listview);
		main_currentpalylists_alldelete.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				myApplication.currentlist.clear();
				currentPlaylistsAdapter.notifyDataSetChanged();
				main_currentplaylists_tipstextview.setVisibility(View.VISIBLE);
				Toast.makeText(myApplication, R.string.alreadyclearplaylist, Toast.LENGTH_SHORT).show();

			}
		});
		main_currentplaylist_linearlayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();	
			}
		});
		//拖动
		fragment_currentplaylists_listview.setDropListener(new DropListener() {
			@Override
			public void drop(int from, int to) {
				// Same drop handling as the play-screen queue, keeping musicposition in step with
				// currentlist through keepMusicposition.
				Music sourceMusic = myApplication.currentlist.get(from);
				myApplication.currentlist.remove(from);
				myApplication.currentlist.add(to, sourceMusic);
				keepMusicposition(from, to);
				currentPlaylistsAdapter.notifyDataSetChanged();	
			}
		});

		//设置当前播放为选择状态
		if(myApplication.music!=null){
			int musicid=myApplication.music.getId();
			for(int i=0;i<myApplication.currentlist.size();i++){
				Music music=new Music();
				if(musicid==music.getId()){
					fragment_currentplaylists_listview.setSelection(i);	
				}
			}
		}
		fragment_currentplaylists_listview.setAdapter(currentPlaylistsAdapter);
		//选择播放
		fragment_currentplaylists_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				myApplication.musicposition=position;
				myApplication.playmusic();
				myApplication.PlayOrPauseListIcon();
				mPopupWindow.dismiss();
			}
		});
		// Scrolls to musicposition once the adapter is set, so the list opens at that row.
		fragment_currentplaylists_listview.setSelection(musicposition);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,0);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
	}
}
