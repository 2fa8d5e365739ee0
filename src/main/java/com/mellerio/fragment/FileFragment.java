/*
 * Lists the folders on external storage that hold .mp3 files and, when one is tapped, shows the
 * songs inside it. findPath scans storage on a pool thread through SearchFiles, which appends each
 * matching path plus a trailing newline to the shared fileList. It then works out the distinct
 * parent folders and their song counts and posts them as message 1 to handler, which fills
 * filepath and countlist for the folder list. Tapping a folder rescans only that folder, maps each
 * file name to an entry of the application's musiclist, sorts the songs by pinyin head and swaps
 * in the song list with its side index bar. The title-bar back button or onKeyDown swaps the
 * folder list back in.
 */
package com.mellerio.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mellerio.activity.MainActivity;
import com.mellerio.adapter.FragmentFileAdapter;
import com.mellerio.adapter.FragmentMusicListAdapter;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;
import com.mellerio.common.Common;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;
import com.mellerio.view.MyViewpager;

import darezhikomusic.mp3.mp3musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileFragment extends Fragment
{

	MyApplication myApplication;

	/**
	 * Set to the latest instance in onCreateView so other classes can reach the fragment
	 * statically.
	 */
	public static FileFragment filefragment = null;
	LinearLayout filefragment_progressbarlinearlayout;
	ListView filefragment_listview;
	ListView filefragment_childs_listview;

	/**
	 * Song count per folder, kept index-aligned with filepath; both are changed only in handler on
	 * the thread that owns it.
	 */
	List<Integer> countlist = new ArrayList<Integer>();
	FragmentFileAdapter fileAdapter;
	List<String> filepath = new ArrayList<String>();

	/**
	 * Songs of the open folder, in display order; the same list feeds the adapter, the index bar
	 * and playback.
	 */
	List<Music> musiclist = new ArrayList<Music>();
	List<MusicAdapterObject> musicAdapterObjectlist = new ArrayList<MusicAdapterObject>();

	private SideBar indexbar;

	FragmentMusicListAdapter fragmentMusicListAdapter;

	/**
	 * Output of SearchFiles: absolute .mp3 paths, each ending in "\n". It only ever grows, so both
	 * the scan thread and the folder click clear it before searching.
	 */
	public List<String> fileList = new ArrayList<String>();

	/**
	 * Set to true once a folder's song list is opened.
	 */
	public static boolean fileIslistview = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_file, container, false);

		indexbar = (SideBar) view.findViewById(R.id.indexbar);

		indexbar.setVisibility(View.GONE);

		myApplication = MyApplication.getInstance();

		filefragment = this;

		filefragment_progressbarlinearlayout = (LinearLayout) view
				.findViewById(R.id.filefragment_progressbarlinearlayout);

		filefragment_childs_listview = (ListView) view.findViewById(R.id.filefragment_childs_listview);
		filefragment_listview = (ListView) view.findViewById(R.id.filefragment_listview);

		// The adapters hold these lists by reference, so changing a list and calling
		// notifyDataSetChanged is how each view is refreshed.
		fragmentMusicListAdapter = new FragmentMusicListAdapter(getActivity(), musiclist, musicAdapterObjectlist,
				filefragment_childs_listview);

		filefragment_childs_listview.setAdapter(fragmentMusicListAdapter);

		fileAdapter = new FragmentFileAdapter(getActivity(), countlist, filepath);
		filefragment_listview.setAdapter(fileAdapter);

		filefragment_childs_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				myApplication.StartOnLongClickActivity(getActivity(), musiclist, musicAdapterObjectlist);
				return true;
			}
		});

		filefragment_childs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// The tapped position indexes musiclist directly, which holds because the adapter
				// shows that same sorted list.
				myApplication.listplaymusic(musiclist, position, fragmentMusicListAdapter, getActivity(), view);
			}
		});

		filefragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// While the song list is open, the title-bar back button is rebound to undo the
				// steps below and then call base_icon_back.
				MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						indexbar.setVisibility(View.GONE);

						MyViewpager.isCanScroll = true;

						MainActivity.mainActivity.TextView_base_title.setText(getResources()
								.getString(android.support.v7.appcompat.R.id.checkbox));

						AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
						filefragment_listview.setVisibility(View.VISIBLE);
						filefragment_childs_listview.setVisibility(View.GONE);

						musiclist.clear();
						musicAdapterObjectlist.clear();

						// musiclist was just emptied, so the index bar receives the letters for an
						// empty list.
						indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));

						indexbar.setListView(filefragment_childs_listview);

						indexbar.invalidate();

						fragmentMusicListAdapter.notifyDataSetChanged();

						fileAdapter.notifyDataSetChanged();

						MainActivity.mainActivity.base_icon_back();
					}
				});

				indexbar.setVisibility(View.VISIBLE);

				// Stops the pager from swiping while a folder is open; both back paths set it to
				// true again.
				MyViewpager.isCanScroll = false;

				AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.GONE);

				fileIslistview = true;

				filefragment_listview.setVisibility(View.GONE);
				filefragment_childs_listview.setVisibility(View.VISIBLE);

				String pathname = filepath.get(position) + "/";

				// The title is the text after the last '/', e.g. "/storage/emulated/0/Music" shows
				// "Music".
				MainActivity.mainActivity.TextView_base_title
						.setText(filepath.get(position).substring(filepath.get(position).lastIndexOf("/") + 1));

				File file = new File(pathname);

				musiclist.clear();

				fileList.clear();

				// SearchFiles recurses, so songs in subfolders of the tapped folder are listed
				// too.
				SearchFiles(file);

				for (String songpath : fileList)
				{
					// 去掉路径、".mp3" 和结尾的换行符，得到歌曲名
					String songname = songpath.substring(songpath.lastIndexOf("/") + 1, songpath.length() - 5).trim();

					// The cleaned name is resolved to an id and then to a position in
					// myApplication.musiclist, and that shared Music object is added.
					int musicid = Common.haveMusiclistId(songname);

					int musicpositon = Common.haveMusiclistPosition(musicid);

					musiclist.add(myApplication.musiclist.get(musicpositon));

					MusicAdapterObject musicAdapterObject = new MusicAdapterObject();

					musicAdapterObject.setExistPlaylist(false);

					musicAdapterObject.setShowDrop(false);

					musicAdapterObject.setShowMore(false);

					musicAdapterObjectlist.add(musicAdapterObject);
				}

				// Sorting reorders musiclist only; musicAdapterObjectlist keeps scan order, which
				// is harmless while every entry has the same flags.
				sortPinyin(musiclist);

				// Letters are taken from the sorted list so the side bar matches the shown order.
				indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));

				indexbar.setListView(filefragment_childs_listview);

				fragmentMusicListAdapter.notifyDataSetChanged();
			}
		});

		// Starts the background scan; the folder list stays empty behind the progress bar until
		// message 1 arrives.
		findPath();

		myApplication.getBroadcardMessage(getActivity(), fragmentMusicListAdapter);

		return view;
	}

	/**
	 * Five-thread pool; each findPath call submits one scan task.
	 */
	ExecutorService executorService = Executors.newFixedThreadPool(5);// 创建一个线程池

	/**
	 * synchronized covers only the submit; the scan itself runs later on a pool thread.
	 */
	private synchronized void findPath()
	{
		executorService.submit(new Runnable()
		{

			@Override
			public void run()
			{
				// Emptied first because SearchFiles only appends.
				fileList.clear();

				// Folders and counts are gathered here and handed to the UI thread with message 1,
				// because the folder list's adapter reads filepath and countlist.
				List<String> paths = new ArrayList<String>();
				List<Integer> counts = new ArrayList<Integer>();

				File storagedir = Environment.getExternalStorageDirectory();

				SearchFiles(storagedir);

				if (fileList.isEmpty())
				{
					// A message with no obj only hides the progress bar in handler.
					handler.sendEmptyMessage(1);
					return;
				}

				// The first file's folder is seeded because the loop below adds a folder only when
				// it differs from the one before it.
				String zeropath = fileList.get(0);

				zeropath = zeropath.substring(0, zeropath.lastIndexOf("/")).trim();

				paths.add(zeropath);

				// Folders are compared in pairs, so one entry is kept per run of neighbouring
				// files: files in A, A, B, A give A, B, A. Repeats that remain are removed in
				// handler.
				for (int i = 0; i < fileList.size(); i++)
				{
					String folder = fileList.get(i).trim();

					folder = folder.substring(0, folder.lastIndexOf("/")).trim();

					if (i != fileList.size() - 1)
					{
						String nextFolder = fileList.get(i + 1).trim();

						nextFolder = nextFolder.substring(0, nextFolder.lastIndexOf("/")).trim();

						if (!folder.equals(nextFolder))
						{
							paths.add(nextFolder);
						}
					}

				}

				// Each folder is rescanned alone; since the search recurses, a folder's count
				// includes songs in its subfolders.
				for (int i = 0; i < paths.size(); i++)
				{
					fileList.clear();

					File file = new File(paths.get(i));

					SearchFiles(file);

					counts.add(fileList.size());
				}

				Message msg = new Message();
				msg.what = 1;
				// handler reads index 0 as the folder paths and index 1 as their counts.
				msg.obj = new List[] { paths, counts };
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * A no-argument Handler is bound to the Looper of the thread that constructs the fragment, so
	 * message 1 is handled there.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					filefragment_progressbarlinearlayout.setVisibility(View.GONE);

					// The scan's folders and counts; none when no file was found.
					if (msg.obj != null)
					{
						filepath.addAll(((List[]) msg.obj)[0]);
						countlist.addAll(((List[]) msg.obj)[1]);
					}

					// Removes every later repeat of a folder together with the count at the same
					// index, keeping the lists aligned; j-- rechecks the index that shifted down.
					// E.g. A, B, A with counts 3, 1, 3 becomes A, B with 3, 1.
					for (int i = 0; i < filepath.size(); i++)
					{
						String folder = filepath.get(i).trim();

						for (int j = 0; j < filepath.size(); j++)
						{
							if (folder.equals(filepath.get(j).trim()) && (i != j))
							{
								filepath.remove(j);
								countlist.remove(j);
								j--;
							}
						}
					}
					fileAdapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Depth-first walk: each directory is descended into before its later siblings. A path that
	 * can't be listed gives a null array and adds nothing.
	 */
	public void SearchFiles(File filePath)
	{

		File[] files = filePath.listFiles();

		String mp3Suffix = ".mp3";

		if (files != null)
		{

			for (int i = 0; i < files.length; i++)
			{

				if (files[i].isDirectory())
				{

					SearchFiles(files[i]);

				}
				else
				{
					// The lowercased name only has to contain ".mp3", so "Song.MP3" matches.
					if (files[i].getName().toLowerCase().contains(mp3Suffix))
					{
						fileList.add(files[i].getAbsoluteFile() + "\n");
					}
				}
			}
		}

	}

	/**
	 * Returns true for every key. On back it restores the folder list the same way as the
	 * title-bar handler, then rebinds base_back so a later tap only calls base_icon_back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			indexbar.setVisibility(View.GONE);

			MyViewpager.isCanScroll = true;

			MainActivity.mainActivity.TextView_base_title.setText(getResources()
					.getString(android.support.v7.appcompat.R.id.checkbox));

			AllMusicFragment.tabscrollview_Relativelayout.setVisibility(View.VISIBLE);
			filefragment_listview.setVisibility(View.VISIBLE);
			filefragment_childs_listview.setVisibility(View.GONE);

			musiclist.clear();
			musicAdapterObjectlist.clear();

			indexbar.setLetters(PingYinUtil.haveCharlistIndex(musiclist));

			indexbar.setListView(filefragment_childs_listview);

			indexbar.invalidate();

			fragmentMusicListAdapter.notifyDataSetChanged();

			fileAdapter.notifyDataSetChanged();

			MainActivity.mainActivity.base_back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainActivity.mainActivity.base_icon_back();
				}
			});
		}
		return true;
	}

	/**
	 * 按拼音首字母排序
	 */
	public void sortPinyin(List<Music> musiclist)
	{
		// Null or empty lists are left untouched.
		if (musiclist != null && musiclist.size() > 0)
		{
			Collections.sort(musiclist, new Comparator<Music>()
			{
				@Override
				public int compare(Music lhs, Music rhs)
				{
					// If reading a pinyin head throws, the pair compares as 0; Collections.sort is
					// stable, so such songs keep their relative order.
					int myresult = 0;
					try
					{
						String key1 = lhs.getPinyinhead().toUpperCase();
						String key2 = rhs.getPinyinhead().toUpperCase();

						myresult = key1.compareTo(key2);
					}
					catch (Exception e)
					{
					}
					return myresult;
				}
			});
		}
	}
}
