/*
 * Robolectric tests of browsing the library. They cover the all-songs list, sorted by name
 * initials, and its letter bar; the singer, album and folder group lists, with their child lists
 * and Back navigation; a song without a singer; and the pinyin initial helpers. Most tests build
 * songs through HomeTest.start or Device and reuse HomeTest's click, tap and row-reading helpers.
 * groups and openGroup are steps shared by the three group pages.
 */
package com.mellerio;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.pinyinindex.PingYinUtil;
import com.mellerio.pinyinindex.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import darezhikomusic.mp3.mp3musicplayer.R;

import static com.mellerio.HomeTest.assertPlaying;
import static com.mellerio.HomeTest.click;
import static com.mellerio.HomeTest.idle;
import static com.mellerio.HomeTest.songs;
import static com.mellerio.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The song list with its letter bar, and the singer, album and folder groups. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void songListSortsByInitialsJumpsByLetterAndPlays() throws Exception {
		MainActivity main = HomeTest.start();
		click(main, R.id.fragmentmain_allmusic);
		ListView list = (ListView) main.findViewById(R.id.fragment_musiclist_listview);
		// 春天 has the initials CT, so it falls between B and D.
		List<String> sorted = Arrays.asList("Apple Tree", "Bright Day", "春天", "Dusk Song", "Echo Bay");
		assertEquals(sorted, songs(list));

		// The letter bar is found from the list's grandparent layout.
		SideBar bar = (SideBar) ((View) list.getParent().getParent()).findViewById(R.id.indexbar);
		// the fourth of the five letters, D
		float y = bar.getMeasuredHeight() * 3.5f / 5;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
		idle();
		// Position 3 holds Dusk Song, the only D song.
		assertEquals(3, list.getSelectedItemPosition());

		tap(list, R.id.item_fragment_musiclist_musicname, "春天");
		assertPlaying("春天");
		// Playing from the list queues the whole list in its shown order.
		List<String> queue = new ArrayList<String>();
		for (Music music : MyApplication.getInstance().currentlist)
			queue.add(music.getName());
		assertEquals(sorted, queue);
	}

	@Test
	public void letterBarsLetterWindowGoesWithItsScreen() {
		// A bare activity holding only a SideBar, so any window added beyond the activity's own
		// comes from the bar.
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		ShadowWindowManagerImpl windows = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
		List<View> before = new ArrayList<View>(windows.getViews());
		screen.get().setContentView(new SideBar(screen.get()));
		List<View> letter = new ArrayList<View>(windows.getViews());
		// Taking away the windows that existed before leaves those the bar added, expected to be
		// exactly one.
		letter.removeAll(before);
		assertEquals(1, letter.size());
		screen.pause().stop().destroy();
		// Destroying the screen must remove that window as well.
		assertFalse(windows.getViews().contains(letter.get(0)));
	}

	/** Each group row as "name count". */
	static List<String> groups(MainActivity main, int listId, int nameId, int countId) {
		ListView list = (ListView) main.findViewById(listId);
		List<String> names = HomeTest.rows(list, nameId), counts = HomeTest.rows(list, countId);
		for (int i = 0; i < names.size(); i++)
			names.set(i, names.get(i) + " " + counts.get(i).split("\n")[0]);
		return names;
	}

	/** Opens the group from its tile, checks its songs, and goes Back to the groups and then home. */
	static void openGroup(MainActivity main, int groupsId, int nameId, String group, int songsId, String... songs) {
		ListView groups = (ListView) main.findViewById(groupsId);
		tap(groups, nameId, group);
		// Opening a group puts its name in the page title.
		assertEquals(group, HomeTest.title(main));
		ListView list = (ListView) main.findViewById(songsId);
		assertTrue(list.isShown());
		assertFalse(groups.isShown());
		assertEquals(Arrays.asList(songs), HomeTest.songs(list));
		HomeTest.back(main);
		// The first Back returns to the group list and its title; the second goes home.
		assertEquals(main.getString(R.id.checkbox), HomeTest.title(main));
		assertTrue(groups.isShown());
		assertFalse(list.isShown());
		HomeTest.back(main);
		HomeTest.assertPage(main, "fragment_main", main.getString(R.string.app_name));
	}

	@Test
	public void singersAlbumsAndFoldersListGroupsThatOpenTheirSongs() throws Exception {
		MainActivity main = HomeTest.start();
		// Live's own files lie between those of its eight subfolders in almost any listing order
		File live = new File(Environment.getExternalStorageDirectory(), "Live");
		// Expected folder rows as name and count. Live counts its eight own files plus one in each
		// of its eight subfolders, 16 in all, and each Set folder gets a row of its own with one
		// song.
		List<String> folders = new ArrayList<String>(Arrays.asList("Chinese 1", "Download 1", "Live 16", "Music 2", "Old 1"));
		for (int i = 0; i < 8; i++) {
			new File(live, "Set" + i).mkdirs();
			// The files only need to exist; their text is not real audio.
			Device.write(new File(live, "Set" + i + "/a.mp3"), "ID3");
			Device.write(new File(live, i + ".mp3"), "ID3");
			folders.add("Set" + i + " 1");
		}
		click(main, R.id.fragmentmain_siner);
		// Song counts from HomeTest.start: Anna has Apple Tree and Dusk Song, Chen has 春天 and Echo
		// Bay.
		assertEquals(Arrays.asList("Anna 2", "Ben 1", "Chen 2"),
				groups(main, R.id.fragment_singer_listview, R.id.item_fragmentsinger_singername, R.id.item_fragmentsinger_musiccount));
		openGroup(main, R.id.fragment_singer_listview, R.id.item_fragmentsinger_singername, "Chen", R.id.fragment_singerchild_listview, "春天", "Echo Bay");

		click(main, R.id.fragmentmain_ablums);
		// Blue holds Apple Tree and Dusk Song; each other album has one song.
		assertEquals(Arrays.asList("Blue 2", "Green 1", "Red 1", "Shore 1"),
				groups(main, R.id.fragment_ablums_listview, R.id.item_fragmentablums_ablumsname, R.id.item_fragmentablums_musiccount));
		openGroup(main, R.id.fragment_ablums_listview, R.id.item_fragmentablums_ablumsname, "Blue", R.id.fragment_ablumschild_listview, "Apple Tree", "Dusk Song");

		click(main, R.id.fragmentmain_file);
		// the folders are found on another thread
		View scanning = main.findViewById(R.id.filefragment_progressbarlinearlayout);
		// Polls up to 500 times, about five seconds of real time plus looper time, until the
		// progress bar is no longer visible.
		for (int i = 0; i < 500 && scanning.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
		List<String> shown = groups(main, R.id.filefragment_listview, R.id.item_fragmentfile_mainfilename, R.id.item_fragmentfile_countandpath);
		// Sorted before comparing, since the order in which folders are found is not fixed.
		Collections.sort(shown);
		for (int i = 0; i < folders.size(); i++)
			folders.set(i, folders.get(i) + main.getString(R.string.songs));
		assertEquals(folders, shown);
		openGroup(main, R.id.filefragment_listview, R.id.item_fragmentfile_mainfilename, "Music", R.id.filefragment_childs_listview, "Apple Tree", "Bright Day");
	}

	@Test
	public void aSongWithNoSingerHasARowOfItsOwn() throws Exception {
		Device.setUp();
		Device.addSong("Music", "Apple Tree", "Anna", "Blue", 1, 1000, 180000);
		// A null artist, so this song has no singer.
		Device.addSong("Music", "Bright Day", null, "Blue", 1, 2000, 200000);
		MainActivity main = AppStart.launch();
		click(main, R.id.fragmentmain_siner);
		List<String> singers = groups(main, R.id.fragment_singer_listview, R.id.item_fragmentsinger_singername, R.id.item_fragmentsinger_musiccount);
		assertEquals(2, singers.size());
		// Two rows: Anna's is the second, so the song without a singer takes the first.
		assertEquals("Anna 1", singers.get(1));
	}

	@Test
	public void initialsAndIndexLetters() {
		assertEquals("CT", PingYinUtil.getFirstPingYin("春天"));
		assertEquals("APPLE TREE", PingYinUtil.getFirstPingYin("apple Tree"));
		// Spaces at the ends are trimmed and those between words kept; Chinese characters become
		// their pinyin initials, while Latin words stay whole and are uppercased.
		assertEquals("NH WORLD", PingYinUtil.getFirstPingYin(" 你好 World "));
		assertEquals("", PingYinUtil.getFirstPingYin(null));
		List<Music> list = new ArrayList<Music>();
		// An empty list still yields the single '#' index.
		assertEquals(Arrays.asList('#'), PingYinUtil.haveCharlistIndex(list));
		for (String name : new String[] { "春天", "apple", "城市", "Bright", "安静" }) {
			Music music = new Music();
			music.setName(name);
			list.add(music);
		}
		// Index letters come in first-seen order with no repeats: 春天 and 城市 both give C, and 安静
		// adds nothing after apple's A.
		assertEquals(Arrays.asList('C', 'A', 'B'), PingYinUtil.haveCharlistIndex(list));
	}
}
