/*
 * Builds the home screen: a search box with song suggestions, tiles that open the music, album,
 * singer, file, recently added, recently played and favourites views, and a gift button with a
 * badge. onCreateView creates the CellsView and its badge listener, then findView binds the
 * widgets and the search box behaviour, SkinManage applies the skin, and setListener wires the
 * tiles. Every tile first calls AdManager.showAd and navigates only in its showFinish callback;
 * the tiles that share AllMusicFragment set its static viewposition before starting it. The
 * suggestions come from searchlist, a copy of the application's musiclist that is refreshed
 * whenever the fragment is shown or hidden.
 */
package com.mellerio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerio.activity.AdManager;
import com.mellerio.activity.MainActivity;
import com.mellerio.activity.SearchActivity;
import com.mellerio.adapter.AutoCompleteAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.common.SkinManage;
import com.mellerio.tools.MyTools;
import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.mobcells.UpdateViewsListeners;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.util.ArrayList;

public class MainFragment extends Fragment
{

	MyApplication myApplication;

	AutoCompleteTextView fragmentmain_search_edittext;
	ImageView fragmentmain_search;

	ImageView fragmentmain_file;
	ImageView fragmentmain_ablums;
	ImageView fragmentmain_siner;
	ImageView fragmentmain_search_closeeditext;

	TextView fragmentmain_searchcancal;

	LinearLayout fragmentmain_topbar_linearlayout;
	public LinearLayout fragmentmain_bg;

	/**
	 * Set to the latest instance in onCreateView for static access.
	 */
	public static MainFragment mainFragment = null;

	AutoCompleteAdapter autoCompleteAdapter;

	ImageView fragmentmain_allmusic;

	RelativeLayout fragmentmain_recentlyadd;
	RelativeLayout fragmentmain_recentlyplay;
	RelativeLayout fragmentmain_mylove;

	MyTools myTools = new MyTools();

	FrameLayout fragmentmain_gift;
	TextView mGiftCount;

	private CellsView cellsView;

	/**
	 * Separate copy of myApplication.musiclist used as the suggestion data; onHiddenChanged
	 * refills it.
	 */
	ArrayList searchlist = new ArrayList();

	/**
	 * Holds the last hidden state passed to onHiddenChanged.
	 */
	public boolean IsHidden;

	public final int SELECTMODULE = 1;

	public Handler handler = new Handler()
	{
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_main, container, false);

		myApplication = MyApplication.getInstance();

		mainFragment = this;

		// The CellsView is created once per fragment instance and reused if the view is inflated
		// again.
		if (cellsView == null)
			cellsView = new CellsView(getActivity());

		cellsView.setUpdateViewsListeners("MobCells", new UpdateViewsListeners()
		{
			@Override
			public void updateViews(boolean value, int amount)
			{
				// A positive amount shows the number on the badge; zero or less hides it.
				// mGiftCount is assigned in findView, so the badge can be updated only after that
				// call.
				if (amount > 0)
				{
					mGiftCount.setText(amount + "");
					mGiftCount.setVisibility(View.VISIBLE);
				}
				else
				{
					mGiftCount.setVisibility(View.GONE);
				}
			}
		});

		// findView must run before setListener, which attaches listeners to the views it binds.
		findView(view);

		SkinManage.LoadSkin(getActivity());

		setListener();

		return view;
	}

	private void setListener()
	{

		fragmentmain_search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The typed text goes to SearchActivity under the "mainsearchbundle" extra, even
				// when empty.
				startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("mainsearchbundle",
						fragmentmain_search_edittext.getText().toString()));
			}
		});

		fragmentmain_ablums.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Navigation waits for showFinish and runs whatever statusCode the ad reports.
				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						// Each tile stores its own index (0, 1, 2 or 4) in this static field
						// before calling startAllMusicFragment.
						AllMusicFragment.viewposition = 2;
						MainActivity.mainActivity.startAllMusicFragment();
					}
				});

			}
		});

		fragmentmain_siner.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						AllMusicFragment.viewposition = 1;
						MainActivity.mainActivity.startAllMusicFragment();
					}
				});

			}
		});

		fragmentmain_file.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						AllMusicFragment.viewposition = 4;
						MainActivity.mainActivity.startAllMusicFragment();

						// The title is set after the fragment is started, so it shows the file
						// label.
						MainActivity.mainActivity.TextView_base_title.setText(R.string.file);
					}
				});

			}
		});

		fragmentmain_allmusic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						AllMusicFragment.viewposition = 0;
						MainActivity.mainActivity.startAllMusicFragment();
					}
				});
			}
		});

		fragmentmain_recentlyadd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						MainActivity.mainActivity.startRecentlyAddFragment();
					}
				});

			}
		});

		fragmentmain_recentlyplay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						MainActivity.mainActivity.startRecentlyPlayFragment();
					}
				});

			}
		});

		fragmentmain_mylove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AdManager.showAd(getActivity(), new AdManager.AdShowListener()
				{

					@Override
					public void showFinish(int statusCode)
					{
						MainActivity.mainActivity.startMyLoveFragment();
					}
				});

			}
		});

		fragmentmain_gift.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tap is passed to MobCells with the same "MobCells" key used for the badge
				// listener.
				CellsView.onClick("MobCells", v.getContext());
			}
		});
	}

	private void findView(View view)
	{
		fragmentmain_bg = (LinearLayout) view.findViewById(R.id.fragmentmain_bg);

		fragmentmain_search_closeeditext = (ImageView) view.findViewById(R.id.fragmentmain_search_closeeditext);

		fragmentmain_searchcancal = (TextView) view.findViewById(R.id.fragmentmain_searchcancal);
		fragmentmain_topbar_linearlayout = (LinearLayout) view.findViewById(R.id.fragmentmain_topbar_linearlayout);

		fragmentmain_search_edittext = (AutoCompleteTextView) view.findViewById(R.id.fragmentmain_search_edittext);

		fragmentmain_search = (ImageView) view.findViewById(R.id.fragmentmain_search);

		fragmentmain_recentlyadd = (RelativeLayout) view.findViewById(R.id.fragmentmain_recentlyadd);
		fragmentmain_recentlyplay = (RelativeLayout) view.findViewById(R.id.fragmentmain_recentlyplay);
		fragmentmain_mylove = (RelativeLayout) view.findViewById(R.id.fragmentmain_mylove);
		fragmentmain_gift = (FrameLayout) view.findViewById(R.id.fragmentmain_gift);

		fragmentmain_allmusic = (ImageView) view.findViewById(R.id.fragmentmain_allmusic);

		fragmentmain_ablums = (ImageView) view.findViewById(R.id.fragmentmain_ablums);
		fragmentmain_siner = (ImageView) view.findViewById(R.id.fragmentmain_siner);
		fragmentmain_file = (ImageView) view.findViewById(R.id.fragmentmain_file);

		mGiftCount = (TextView) view.findViewById(R.id.gift_count);

		fragmentmain_search_closeeditext.setOnClickListener(new ImageView.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Clears only the text; focus and the keyboard are left as they are.
				fragmentmain_search_edittext.setText("");
			}
		});

		fragmentmain_searchcancal.setOnClickListener(new TextView.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Returns the box to its unfocused state and hides the soft keyboard.
				fragmentmain_search_edittext.setText("");

				fragmentmain_search_edittext.clearFocus();

				fragmentmain_searchcancal.setVisibility(View.GONE);

				fragmentmain_search.setVisibility(View.VISIBLE);

				View decorView = getActivity().getWindow().peekDecorView();// 当前窗口的根视图，用于收起软键盘

				// peekDecorView can return null when the window has no decor yet; the keyboard
				// step is then skipped.
				if (decorView != null)
				{
					InputMethodManager inputmanger = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}
			}
		});

		// Called before the focus listener is attached, so the box starts unfocused without
		// running that listener.
		fragmentmain_search_edittext.clearFocus();

		fragmentmain_search_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{

				// Focus swaps the search icon for the cancel text and clears the hint; losing
				// focus swaps them back.
				if (hasFocus)
				{

					fragmentmain_search_edittext.setHint("");

					fragmentmain_searchcancal.setVisibility(View.VISIBLE);

					fragmentmain_search.setVisibility(View.GONE);
				}
				else
				{
					fragmentmain_search_edittext.setHint(android.support.compat.R.id.italic);
					fragmentmain_searchcancal.setVisibility(View.GONE);

					fragmentmain_search.setVisibility(View.VISIBLE);
				}
			}
		});

		// The adapter gets its own copy, so it changes only when searchlist is refilled.
		searchlist.addAll(myApplication.musiclist);
		autoCompleteAdapter = new AutoCompleteAdapter(getActivity(), searchlist, 1000);

		// 按下搜索键后选中后的播放操作
		fragmentmain_search_edittext.setAdapter(autoCompleteAdapter);
		fragmentmain_search_edittext.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped suggestion's position becomes the application's musicposition before
				// playmusic and PlayOrPauseListIcon are called, then the box is cleared.
				myApplication.musicposition = position;

				myApplication.playmusic();

				myApplication.PlayOrPauseListIcon();

				fragmentmain_search_edittext.setText("");
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The CellsView is passed on every resume, paired with MobCells.onPause in onPause.
		MobCells.onResume(getActivity(), cellsView);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		MobCells.onPause(getActivity());
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		IsHidden = hidden;

		// Refilled on every show or hide so suggestions follow changes to the application's song
		// list.
		searchlist.clear();
		searchlist.addAll(myApplication.musiclist);

		autoCompleteAdapter.notifyDataSetChanged();
	}
}
