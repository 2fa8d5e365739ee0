/*
 * Checks the play-queue popup, opened from the main screen and from the now-playing screen,
 * against the application's currentlist and the player state. The playback helpers and the
 * per-test reset come from PlaybackTest. Each change made through a popup, whether a drag, a
 * delete, a tap or a clear, is read back twice: as the queue's song names and as the rows the
 * popup's list shows. Drags skip touch handling and call the list's drop listener directly, so the
 * test covers what the popup does on a drop and not DragSortListView's gesture code.
 */
package com.mellerio;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import darezhikomusic.mp3.mp3musicplayer.R;

import static com.mellerio.PlaybackTest.click;
import static com.mellerio.PlaybackTest.idle;
import static com.mellerio.PlaybackTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The current-queue popups of the main screen and the now-playing screen. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {

	@Before
	public void forgetOtherTests() {
		// A PlaybackTest instance is made only to run its reset, so these tests start from the
		// same state those tests do.
		new PlaybackTest().forgetOtherTests();
	}

	static String queue(MyApplication app) {
		List<String> names = new ArrayList<String>();
		for (Music music : app.currentlist)
			names.add(music.getName());
		// List.toString gives the names in queue order, such as "[B, C, A]".
		return names.toString();
	}

	/** The rows the popup's list shows, as "number name". */
	static String rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Only the children the list has laid out are read, so a queue longer than the screen
		// would show only its visible part.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.item_fragmentcurrentplaylist_musicposition)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.item_fragmentcurrentplaylist_musicname)).getText());
		return rows.toString();
	}

	/** Opens the popup with the screen's button and returns its list. */
	static DragSortListView open(Activity screen, int button, MyApplication app) {
		click(screen.findViewById(button));
		idle(0);
		// idle(0) lets the click's posted work run before the latest popup is read; the list is
		// found by id inside that popup's content.
		return (DragSortListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.fragment_currentplaylists_listview);
	}

	/** Drops a row as a finished drag does: through the DropListener the popup gave the list. */
	static void drag(DragSortListView list, int from, int to) throws Exception {
		// The listener field is private, so it is read by reflection; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException and the test fails.
		Field listener = DragSortListView.class.getDeclaredField("mDropListener");
		listener.setAccessible(true);
		((DragSortListView.DropListener) listener.get(list)).drop(from, to);
		idle(0);
	}

	static void delete(ListView list, int row) {
		// row is a child index, which equals the queue position only while the first song is on
		// screen.
		click(list.getChildAt(row).findViewById(R.id.item_fragmentcurrentplaylist_delete));
	}

	@Test
	public void queuePopupsReorderRemovePlayAndClear() throws Exception {
		for (String name : new String[] { "A", "B", "C", "D", "E" })
			Device.addSong("Music", name, "X", "Y", 1, name.charAt(0), 100000);
		MainActivity main = AppStart.launch();
		MyApplication app = MyApplication.instance;
		idle(600);

		DragSortListView list = open(main, R.dimen.disabled_alpha_material_light, app);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertEquals("[1 A, 2 B, 3 C, 4 D, 5 E]", rows(list));
		// Moving row 0 to 2 on [A, B, C, D, E] takes A out and puts it back at index 2, giving [B,
		// C, A, D, E], and the rows are numbered again from 1.
		drag(list, 0, 2);
		assertEquals("[B, C, A, D, E]", queue(app));
		assertEquals("[1 B, 2 C, 3 A, 4 D, 5 E]", rows(list));
		delete(list, 0);
		assertEquals("[C, A, D, E]", queue(app));
		assertEquals("[1 C, 2 A, 3 D, 4 E]", rows(list));
		// Tapping row 2 of [C, A, D, E] plays D at position 2 and closes the popup; playing() is
		// compared as name@position:state.
		list.performItemClick(list.getChildAt(2), 2, 2);
		idle(0);
		assertEquals("D@2:STARTED", playing(app));
		assertFalse(popup.isShowing());
		// Removing a row before the playing song keeps the position on it, so Prev plays its neighbour.
		delete(open(main, R.dimen.disabled_alpha_material_light, app), 0);
		click(main.findViewById(R.dimen.compat_notification_large_icon_max_height));
		assertEquals("A@0:STARTED", playing(app));
		// A drag keeps the position on the playing song, so Next plays the one after it.
		drag(open(main, R.dimen.disabled_alpha_material_light, app), 2, 0);
		assertEquals("[E, A, D]", queue(app));
		click(main.findViewById(R.dimen.disabled_alpha_material_dark));
		assertEquals("D@2:STARTED", playing(app));
		click(main.findViewById(R.dimen.compat_notification_large_icon_max_height));

		// The now-playing screen's popup works on the same queue.
		click(main.findViewById(R.dimen.compat_button_inset_vertical_material));
		// follow returns the now-playing screen that main started.
		Activity nowPlaying = AppStart.follow(main);
		list = open(nowPlaying, R.dimen.notification_right_side_padding_top, app);
		View content = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("[1 E, 2 A, 3 D]", rows(list));
		// Deleting E leaves [A, D]; the next tap on the now-playing screen moves playback from A
		// to D, now at position 1.
		delete(list, 0);
		click(nowPlaying.findViewById(R.dimen.notification_right_icon_size));
		assertEquals("D@1:STARTED", playing(app));
		click(nowPlaying.findViewById(R.dimen.notification_media_narrow_margin));
		assertEquals("[1 A, 2 D]", rows(list));
		// Dragging D from 1 to 0 gives [D, A], and the later tap finds D playing at its new
		// position 0.
		drag(list, 1, 0);
		assertEquals("[D, A]", queue(app));
		click(nowPlaying.findViewById(R.dimen.notification_media_narrow_margin));
		assertEquals("D@0:STARTED", playing(app));
		delete(list, 1);
		assertEquals("[1 D]", rows(list));
		// The empty-queue tip stays hidden while one song is left.
		assertEquals(View.GONE, content.findViewById(R.id.framelayout_music_tipstextview).getVisibility());
		// Clearing all empties the queue and the list, shows the tip and reports it in a toast.
		click(content.findViewById(R.id.musicpaly_currentpalylists_alldelete));
		assertEquals("[]", queue(app));
		assertEquals("[]", rows(list));
		assertEquals(View.VISIBLE, content.findViewById(R.id.framelayout_music_tipstextview).getVisibility());
		assertEquals("Play queue cleared", ShadowToast.getTextOfLatestToast());
	}
}
