/*
 * Drives the app under Robolectric through its My playlists tab, and separately through the static
 * methods of the saved-playlist store. Each UI helper does one step and then runs the main looper
 * for 100 ms, so that list layout, popups and toasts settle before an assertion reads them.
 * SongMenuTest imports the same helpers and the three-song setup. The UI tests tap through the
 * screens and then check what SharePreferenceManage.Load_myplaylist reads back: a two-item list
 * whose index 0 holds the playlist names and whose index 1 holds one list of song ids per
 * playlist.
 */
package com.mellerio;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.fragment.MyPlaylistsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My playlists (job 7) and the saved playlists' JSON round trip. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	/**
	 * Runs main-looper tasks that fall due within the next 100 ms of Robolectric's clock; the
	 * helpers below call it after acting so posted work such as list layout has finished.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// Reads whichever popup the shadow application recorded last, so callers call it again
		// after each tap that opens a new popup instead of keeping an old view.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** The row the list shows for that position, after the list has laid out. */
	static View row(ListView list, int position) {
		idle();
		// getChildAt counts only laid-out children, so the adapter position is made relative to
		// the first visible one: position 2 with row 0 at the top gives child 2, and a row
		// scrolled out of view comes back as null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View root, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Three songs on the device, the app started, All music opened on the tab at that index. */
	static MainActivity openAllMusic(int tab) throws Exception {
		// A new process: the popup singleton is made again for this application.
		PopupWindowManager.popupWindowManager = null;
		// The order of the addSong calls is not the list order: the tests expect Evening Song,
		// Morning Song and Road Song at rows 0, 1 and 2.
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		Device.addSong("Music", "Evening Song", "Anna", "First Album", 1, 2000, 200000);
		Device.addSong("Download", "Road Song", "Ben", "Travels", 2, 3000, 150000);
		MainActivity main = AppStart.launch();
		// The All music entry is tapped first, then a tab is picked by its index in the radio
		// group; tests pass 3 to reach the playlists page and 0 for the song list.
		click(main.getWindow().getDecorView(), R.id.fragmentmain_allmusic);
		((RadioGroup) main.findViewById(R.id.tabline_radiogroup)).getChildAt(tab).performClick();
		idle();
		return main;
	}

	@Test
	public void createAddOpenPlayRemoveRenameDelete() throws Exception {
		// The page is reached through the fragment's static instance, so the fragment must exist
		// once tab 3 has been opened.
		MainActivity main = openAllMusic(3);
		View page = MyPlaylistsFragment.myPlaylistsFragment.getView();
		ListView groups = (ListView) page.findViewById(R.id.playlists_grouplistview);

		click(page, R.id.fragment_myplaylist_addlist);
		((EditText) popup().findViewById(R.id.newplaylistname_edittext)).setText("Road trip");
		// Confirming the name creates an empty playlist, so its count column reads 0.
		click(popup(), R.id.addplaylist_sure_imageview);
		assertEquals(1, groups.getCount());
		assertEquals("Road trip", text(row(groups, 0), R.id.item_fragmentmyplaylist_playlistname));
		assertEquals("0", text(row(groups, 0), R.id.item_fragmentmyplaylist_musiccount));

		// The song's row menu on the All music tab: Add to list, then the playlist; the tab counts it.
		((RadioGroup) main.findViewById(R.id.tabline_radiogroup)).getChildAt(0).performClick();
		ListView songs = (ListView) main.findViewById(R.id.fragment_musiclist_listview);
		View song = row(songs, 2);
		assertEquals("Road Song", text(song, R.id.item_fragment_musiclist_musicname));
		click(song, R.id.item_fragment_musiclist_showImageView);
		// The row is looked up again after the menu tap instead of reusing song, so the action is
		// taken on the child the list shows now.
		click(row(songs, 2), R.id.item_musiclist_add);
		ListView pick = (ListView) popup().findViewById(R.id.popupwindow_addplaylist_listview);
		// Picks the first and only playlist in the add-to popup.
		pick.performItemClick(row(pick, 0), 0, 0);
		assertEquals(app().getString(R.string.addsuccess), ShadowToast.getTextOfLatestToast());
		((RadioGroup) main.findViewById(R.id.tabline_radiogroup)).getChildAt(3).performClick();
		// The count is read after switching back to tab 3, and has gone from 0 to 1.
		assertEquals("1", text(row(groups, 0), R.id.item_fragmentmyplaylist_musiccount));

		groups.performItemClick(row(groups, 0), 0, 0);
		idle();
		// Opening a playlist puts its name in the screen title and shows the child list in place
		// of the groups.
		assertEquals("Road trip", main.TextView_base_title.getText().toString());
		ListView opened = (ListView) page.findViewById(R.id.playlists_childslistview);
		assertEquals(View.VISIBLE, opened.getVisibility());
		assertEquals(1, opened.getCount());
		assertEquals("Road Song", text(row(opened, 0), R.id.item_fragment_musiclist_musicname));
		// Tapping the song in the opened playlist makes it the application's current song and
		// starts the media player.
		opened.performItemClick(row(opened, 0), 0, 0);
		idle();
		MyApplication player = MyApplication.getInstance();
		assertEquals("Road Song", player.music.getName());
		assertTrue(player.mediaPlayer.isPlaying());
		click(row(opened, 0), R.id.item_fragment_musiclist_showImageView);
		click(row(opened, 0), R.id.item_musiclist_delete_playlist);
		assertEquals(0, opened.getCount());

		// Renaming changes the name only: the song removed above stays out.
		main.base_back.performClick();
		idle();
		assertEquals(View.VISIBLE, groups.getVisibility());
		click(page, R.id.fragment_myplaylist_revise);
		click(row(groups, 0), R.id.item_myplaylist_itemrevise);
		((EditText) popup().findViewById(R.id.newplaylistname_edittext)).setText("Drives");
		click(popup(), R.id.addplaylist_sure_imageview);
		assertEquals("Drives", text(row(groups, 0), R.id.item_fragmentmyplaylist_playlistname));
		assertEquals("0", text(row(groups, 0), R.id.item_fragmentmyplaylist_musiccount));
		// Revise is tapped again before the row's delete control is used.
		click(page, R.id.fragment_myplaylist_revise);
		click(row(groups, 0), R.id.item_myplaylist_itemdelete);
		assertEquals(0, groups.getCount());
		// Index 0 of the loaded pair is the name list, which is empty once the only playlist is
		// gone.
		assertEquals(Collections.emptyList(), SharePreferenceManage.Load_myplaylist(app()).get(0));
	}

	/** Removing a song from an opened playlist takes the tapped row, where another playlist holds it at another place too; renaming keeps the rest. */
	@Test
	public void removeFromPlaylistTakesTheTappedRow() throws Exception {
		MainActivity main = openAllMusic(3);
		List<Music> all = MyApplication.getInstance().musiclist;
		// musiclist holds the songs in Evening, Morning, Road order, so the ids are taken by
		// index.
		int evening = all.get(0).getMyid(), morning = all.get(1).getMyid(), road = all.get(2).getMyid();
		// Days holds morning at index 0 and Nights holds it at index 1, so the same id sits at
		// different places in two playlists.
		SharePreferenceManage.Save_myplaylist(app(), Arrays.asList("Days", "Nights"),
				Arrays.asList(Arrays.asList(morning, road), Arrays.asList(evening, morning)));
		// The store was written behind the fragment's back, so refresh() makes it read it again
		// before rows are looked up.
		MyPlaylistsFragment.myPlaylistsFragment.refresh();
		View page = MyPlaylistsFragment.myPlaylistsFragment.getView();
		ListView groups = (ListView) page.findViewById(R.id.playlists_grouplistview);
		// Row 1 opens Nights, whose rows are Evening Song and Morning Song.
		groups.performItemClick(row(groups, 1), 1, 1);
		ListView opened = (ListView) page.findViewById(R.id.playlists_childslistview);
		click(row(opened, 1), R.id.item_fragment_musiclist_showImageView);
		click(row(opened, 1), R.id.item_musiclist_delete_playlist);
		assertEquals(1, opened.getCount());
		assertEquals("Evening Song", text(row(opened, 0), R.id.item_fragment_musiclist_musicname));
		assertEquals(Arrays.asList(Arrays.asList(road), Arrays.asList(evening)), SharePreferenceManage.Load_myplaylist(app()).get(1));

		// Renaming a playlist keeps its songs.
		main.base_back.performClick();
		click(page, R.id.fragment_myplaylist_revise);
		click(row(groups, 1), R.id.item_myplaylist_itemrevise);
		((EditText) popup().findViewById(R.id.newplaylistname_edittext)).setText("Evenings");
		click(popup(), R.id.addplaylist_sure_imageview);
		// Only the second name changes; both id lists equal what the removal left.
		assertEquals(Arrays.asList(Arrays.asList("Days", "Evenings"), Arrays.asList(Arrays.asList(road), Arrays.asList(evening))),
				SharePreferenceManage.Load_myplaylist(app()));
	}

	/** Names and id lists saved and read back; a song appended to one playlist; a playlist removed. */
	@Test
	public void savedPlaylistsRoundTrip() {
		Application app = app();
		List<Object> none = SharePreferenceManage.Load_myplaylist(app);
		// A store with nothing saved loads as an empty name list and an empty list of id lists.
		assertEquals(Arrays.asList(new ArrayList<String>(), new ArrayList<List<Integer>>()), none);

		// The names cover a non-ASCII name and one holding double quotes, the ids a duplicate (5
		// twice) and an empty list, so the saved JSON must keep each one as it is.
		List<String> names = new ArrayList<>(Arrays.asList("Rock", "空", "Mix \"2\""));
		List<List<Integer>> ids = new ArrayList<>();
		ids.add(new ArrayList<>(Arrays.asList(5, 3, 5)));
		ids.add(new ArrayList<Integer>());
		ids.add(new ArrayList<>(Arrays.asList(12)));
		SharePreferenceManage.Save_myplaylist(app, names, ids);
		assertEquals(Arrays.asList(names, ids), SharePreferenceManage.Load_myplaylist(app));

		// Index 1 is the empty playlist; appending 7 and then 8 gives [7, 8] in call order.
		SharePreferenceManage.Save_myplaylist_addmusic(app, 1, 7);
		SharePreferenceManage.Save_myplaylist_addmusic(app, 1, 8);
		assertEquals(Arrays.asList(7, 8), ((List) SharePreferenceManage.Load_myplaylist(app).get(1)).get(1));

		// Index 0 is dropped together with its id list, so the remaining names and lists shift
		// down one place.
		SharePreferenceManage.Revise_myplaylist(app, 0);
		List<Object> left = SharePreferenceManage.Load_myplaylist(app);
		assertEquals(Arrays.asList("空", "Mix \"2\""), left.get(0));
		assertEquals(Arrays.asList(Arrays.asList(7, 8), Arrays.asList(12)), left.get(1));
	}
}
