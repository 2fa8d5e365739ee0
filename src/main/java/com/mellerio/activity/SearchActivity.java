/*
 * Live song search. Each edit of the query text runs an ORMLite query on the Music table for rows
 * whose name or singer contains the text, shows the results through a new SearchAdapter, and plays
 * the tapped result through MyApplication. Text from the "mainsearchbundle" extra is put into the
 * field after the listeners are attached, so that search runs as soon as the screen opens.
 * Scrolling hides the keyboard, and a rightward swipe of more than 50 pixels closes the screen.
 */
package com.mellerio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerio.adapter.SearchAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.sql.SQLException;
import java.util.List;

public class SearchActivity extends Activity {
	ImageView search_clear,search_back;
	EditText search_edittext;
	TextView search_textview;
	MyApplication myApplication;
	public static Dao<Music, Integer> musicDao;
	ListView search_listview;
	SearchAdapter searchAdapter;
	List<Music> mMusiclist;
	InputMethodManager iim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		myApplication=MyApplication.getInstance();
		musicDao=MyApplication.musicDao;
		mMusiclist=myApplication.musiclist;
		search_listview=(ListView)findViewById(R.id.search_listview);
		search_clear=(ImageView)findViewById(R.id.search_clear);
		search_back=(ImageView)findViewById(R.id.search_back);
		search_edittext=(EditText)findViewById(R.id.search_edittext);
		search_textview=(TextView)findViewById(R.id.search_textview);
		setListener();
		String searchvalues=getIntent().getStringExtra("mainsearchbundle");
		search_edittext.setText(searchvalues);
		// The keyboard manager is fetched last; the scroll listener checks it for null.
		iim=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void setListener() {
		search_listview.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (iim != null) {  
		                search_edittext.clearFocus();  
		                iim.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		            }
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {						
				}
			}); 
		search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text only hides the clear button; the previous results stay on screen.
				if(s.toString().length()==0){
					search_clear.setVisibility(View.INVISIBLE);
				}else{
					search_clear.setVisibility(View.VISIBLE);
					try {
						// SelectArg binds the pattern as a query parameter instead of pasting it
						// into the SQL, the % on each end makes it a substring match, and
						// groupBy("name") keeps one row per song name. Example: typing love builds
						// %love%, which matches a song named My love or a singer whose name
						// contains love.
						final List<Music> musiclist=musicDao.queryBuilder().groupBy("name").where().like("name", new SelectArg("%" + s.toString() + "%")).or().like("singer", new SelectArg("%" + s.toString() + "%")).query();
						if(musiclist.size()==0){
							search_textview.setVisibility(View.VISIBLE);
						}else{
							search_textview.setVisibility(View.GONE);
						}
						// Each query gets a new adapter and click listener; the listener captures
						// this query's musiclist, so a tap plays from the list on screen.
						searchAdapter=new SearchAdapter(SearchActivity.this, musiclist);
						search_listview.setAdapter(searchAdapter);
						search_listview.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The tapped result list becomes the current play list, with the
								// tapped row as index, before playmusic is called.
								myApplication.currentlist=musiclist;
								myApplication.musicposition=position;
								myApplication.playmusic();
								myApplication.PlayOrPauseListIcon();
							}
						});
					} catch (SQLException e) {
						// On a query error the trace is printed and the earlier results stay.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {					
			}					
			@Override
			public void afterTextChanged(Editable s) {						
			}
		});
		search_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which hides this clear button.
				search_edittext.setText("");
			}
		});
	}
	float downX;
	float relaxX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch's start x is compared on release: a move of more than 50 pixels to the right
		// closes the search.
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
