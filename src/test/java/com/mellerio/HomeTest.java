/*
 * Robolectric tests of the home screen, and helpers that other tests reuse. start puts five songs
 * on the device and launches to MainActivity. click, back and tap act on views, then run 200 ms of
 * main-looper time so posted work settles. rows reads every row by building its view from the
 * adapter, so rows off screen are read too. The tests walk each tile and Back, the side menu, the
 * search box's dropdown and the search page, and check that a closed home screen drops its
 * receivers.
 */
package com.mellerio;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.SearchActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.view.MyViewpager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tiles, Back and side menu, and both ways to search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Five songs added out of name order, with distinct initials, singers, albums and folders; Dusk Song is a month old. */
	static MainActivity start() throws Exception {
		// In seconds, the unit addSong's modified values are given in here.
		long now = System.currentTimeMillis() / 1000;
		Device.setUp();
		Device.addSong("Download", "Echo Bay", "Chen", "Shore", 4, now - 400, 170000);
		Device.addSong("Chinese", "春天", "Chen", "Red", 3, now - 100, 150000);
		Device.addSong("Music", "Apple Tree", "Anna", "Blue", 1, now - 300, 180000);
		// Thirty days old: 30 × 24 × 3600 = 2,592,000 seconds before now.
		Device.addSong("Old", "Dusk Song", "Anna", "Blue", 1, now - 30L * 24 * 3600, 160000);
		Device.addSong("Music", "Bright Day", "Ben", "Green", 2, now - 200, 200000);
		MainActivity main = AppStart.launch();
		// the last song is loaded and held paused half a second after the start
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	static void idle() {
		// Advances fake time only; work on other threads still needs real sleeps, as the polling
		// loops add.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void back(Activity activity) {
		// Both the down and the up event are sent, so Back handling on either one runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static String title(MainActivity main) {
		return main.TextView_base_title.getText().toString();
	}

	/** The text each row of the list shows in its view of that id. */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return texts;
	}

	static List<String> songs(ListView list) {
		return rows(list, R.id.item_fragment_musiclist_musicname);
	}

	/** Taps the row that shows this text. */
	static void tap(ListView list, int textId, String text) {
		int position = rows(list, textId).indexOf(text);
		assertTrue(text + " is listed", position >= 0);
		// The row's view and position are passed, with the position also used as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static void assertPlaying(String name) {
		MyApplication app = MyApplication.getInstance();
		assertEquals(name, app.music.getName());
		// The song must be both current and playing, not only loaded.
		assertTrue(app.mediaPlayer.isPlaying());
	}

	/** The page with this tag is the one on screen, the home page only when it is asked for. */
	static void assertPage(MainActivity main, String tag, String title) {
		for (Fragment page : main.getSupportFragmentManager().getFragments())
			assertEquals(page.getTag(), page.getTag().equals(tag), page.isVisible());
		assertEquals(title, title(main));
	}

	@Test
	public void tilesOpenTheirPagesAndBackReturnsHome() throws Exception {
		MainActivity main = start();
		String home = main.getString(R.string.app_name);
		assertPage(main, "fragment_main", home);

		click(main, R.id.fragmentmain_allmusic);
		assertPage(main, "fragment_allmusic", main.getString(R.id.checkbox));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabline_radiogroup);
		MyViewpager pager = (MyViewpager) main.findViewById(R.id.viewpaper);
		// Five tabs, clicked from last to first, so each click moves the pager and its index must
		// follow.
		assertEquals(5, tabs.getChildCount());
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			idle();
			assertEquals(i, pager.getCurrentItem());
		}
		ListView all = (ListView) main.findViewById(R.id.fragment_musiclist_listview);
		tap(all, R.id.item_fragment_musiclist_musicname, "Bright Day");
		tap(all, R.id.item_fragment_musiclist_musicname, "Apple Tree");
		// love 春天 from its row menu
		int love = songs(all).indexOf("春天");
		// The first click opens the row's menu and the second picks its add-to-love item, each on
		// a freshly built view of the same row.
		all.getAdapter().getView(love, null, all).findViewById(R.id.item_fragment_musiclist_showImageView).performClick();
		all.getAdapter().getView(love, null, all).findViewById(R.id.item_musiclist_addmylove).performClick();
		back(main);
		assertPage(main, "fragment_main", home);

		click(main, R.id.fragmentmain_recentlyadd);
		assertPage(main, "fragment_recentyladd", main.getString(R.id.chronometer));
		// the songs of the last week, not the month-old one
		assertEquals(new HashSet<String>(Arrays.asList("Apple Tree", "Bright Day", "春天", "Echo Bay")),
				new HashSet<String>(songs((ListView) main.findViewById(R.id.fragment_recentlyadd_listview))));
		back(main);
		assertPage(main, "fragment_main", home);

		click(main, R.id.fragmentmain_recentlyplay);
		assertPage(main, "fragment_recentlyplay", main.getString(R.string.recently_play));
		// Only the two songs tapped above were played, most recent first.
		assertEquals(Arrays.asList("Apple Tree", "Bright Day"), songs((ListView) main.findViewById(R.id.fragment_recentlyplay_listview)));
		back(main);
		assertPage(main, "fragment_main", home);

		click(main, R.id.fragmentmain_mylove);
		assertPage(main, "fragment_mylove", main.getString(R.string.mylove));
		assertEquals(Arrays.asList("春天"), songs((ListView) main.findViewById(R.id.fragment_mylove_listview)));
		// a long press opens batch manage only; Apple Tree plays on
		SongMenuTest.longPress((ListView) main.findViewById(R.id.fragment_mylove_listview), 0);
		assertPlaying("Apple Tree");
		back(main);
		assertPage(main, "fragment_main", home);

		// The side menu opens from the more button and closes on Back without leaving home.
		click(main, R.id.base_more);
		assertTrue(main.mSlidingMenu.isMenuShowing());
		assertTrue(main.findViewById(R.id.slidingmenu_scan).isShown());
		back(main);
		assertFalse(main.mSlidingMenu.isMenuShowing());
		assertFalse(main.findViewById(R.id.slidingmenu_scan).isShown());
		assertPage(main, "fragment_main", home);
	}

	@Test
	public void searchBoxAndSearchPagePlayWhatIsPicked() throws Exception {
		MainActivity main = start();
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.fragmentmain_search_edittext);
		box.requestFocus();
		// Echo Bay and Bright Day are the names containing ay.
		box.setText("ay");
		// the matches are filtered on another thread
		for (int i = 0; i < 200 && box.getAdapter().getCount() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		// Robolectric keeps the window GONE, where the box would drop its list down by itself
		box.showDropDown();
		ListView dropdown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		assertEquals(Arrays.asList("Echo Bay", "Bright Day"), rows(dropdown, R.id.item_fragment_popupwindow_textview));
		tap(dropdown, R.id.item_fragment_popupwindow_textview, "Bright Day");
		assertPlaying("Bright Day");
		// Picking a match also clears the box.
		assertEquals("", box.getText().toString());

		click(main, R.id.fragmentmain_searchcancal);
		click(main, R.id.fragmentmain_search);
		// The search button starts a separate activity, which follow opens.
		Activity search = AppStart.follow(main);
		assertTrue(search instanceof SearchActivity);
		((EditText) search.findViewById(R.id.search_edittext)).setText("e");
		idle();
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		assertEquals(new HashSet<String>(Arrays.asList("Apple Tree", "Echo Bay", "Bright Day", "春天")),
				new HashSet<String>(rows(found, R.id.item_search_musicname)));
		tap(found, R.id.item_search_musicname, "春天");
		assertPlaying("春天");
	}

	@Test
	public void closedHomeScreenLetsGoOfItsReceivers() throws Exception {
		start();
		// MainActivity's receivers are counted before a second home screen is built; it must add
		// two, and destroying it must remove both.
		long before = NowPlayingTest.receivers(MainActivity.class);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(before + 2, NowPlayingTest.receivers(MainActivity.class));
		home.pause().stop().destroy();
		assertEquals(before, NowPlayingTest.receivers(MainActivity.class));
	}
}
