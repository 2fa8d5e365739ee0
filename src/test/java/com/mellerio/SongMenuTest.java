/*
 * Drives the expandable menu on a row of the All music list, and the batch screen reached by a
 * long press on a row. Each action's effect is then checked on the saved love list and playlists,
 * the current queue, the ringtone setting, the intents started, the song files and the musicDao
 * table. The helpers and the three-song setup come from PlaylistTest, so row 1 is Morning Song and
 * rows are looked up again after every tap. Batch selection and the batch actions run on
 * OnLongClickMusicManage, opened from the intent the main screen started.
 */
package com.mellerio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.OnLongClickMusicManage;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.SharePreferenceManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import darezhikomusic.mp3.mp3musicplayer.R;

import static com.mellerio.PlaylistTest.app;
import static com.mellerio.PlaylistTest.click;
import static com.mellerio.PlaylistTest.idle;
import static com.mellerio.PlaylistTest.popup;
import static com.mellerio.PlaylistTest.row;
import static com.mellerio.PlaylistTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A song's row menu on the All music list (job 8; adding to a playlist is in PlaylistTest) and batch manage (job 9). */
@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {

	@Test
	public void rowMenu() throws Exception {
		MainActivity main = PlaylistTest.openAllMusic(0);
		Application app = app();
		MyApplication myApplication = MyApplication.getInstance();
		ListView songs = (ListView) main.findViewById(R.id.fragment_musiclist_listview);
		assertEquals("Morning Song", text(row(songs, 1), R.id.item_fragment_musiclist_musicname));
		// musiclist index 1 is the song row 1 shows.
		Music song = myApplication.musiclist.get(1);
		// The file is kept aside to check the rename and the delete against disk.
		File file = new File(song.getPath());
		click(row(songs, 1), R.id.item_fragment_musiclist_showImageView);
		assertEquals(View.VISIBLE, row(songs, 1).findViewById(R.id.itemmusiclist_showdroplayout).getVisibility());

		click(row(songs, 1), R.id.item_musiclist_addmylove);
		// The love list holds the song first, compared by its id.
		assertEquals(song.getMyid(), SharePreferenceManage.Load_mylovelist(app).get(0).getMyid());

		click(row(songs, 1), R.id.item_musiclist_addcurrentlist);
		// Adding to the current list puts the song at the end of the queue.
		assertEquals(song, myApplication.currentlist.get(myApplication.currentlist.size() - 1));

		// Add to list, then a new list: the new list holds the song.
		click(row(songs, 1), R.id.item_musiclist_add);
		// The popup's top entry asks for a new playlist name instead of picking an existing one.
		click(popup(), R.id.popupwindow_addplaylist_top);
		((EditText) popup().findViewById(R.id.newplaylistname_edittext)).setText("Mornings");
		click(popup(), R.id.addplaylist_sure_imageview);
		// Index 1 of the loaded pair is the id lists: one playlist holding only this song.
		assertEquals(Arrays.asList(Arrays.asList(song.getMyid())), SharePreferenceManage.Load_myplaylist(app).get(1));

		click(row(songs, 1), R.id.item_musiclist_ling);
		View ring = popup();
		click(ring, R.id.popupwindowling_fromphone);
		// No activity is started: the ringtone is set at once to the media URI built from the
		// song's id.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getMyid()),
				RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		click(ring, R.id.popupwindowling_cancal);

		// The row's other layout is opened before the details, send and rename entries are tapped;
		// its return layout is used before delete.
		click(row(songs, 1), R.id.itemmusiclist_more_otherlayout);
		click(row(songs, 1), R.id.item_music_check);
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(details).getMessage().toString();
		// The details dialog names the song, the artist and the file path.
		assertTrue(message, message.contains("Morning Song") && message.contains("Anna") && message.contains(file.getPath()));
		details.dismiss();

		click(row(songs, 1), R.id.item_musiclist_send);
		// Sharing starts a chooser that wraps an ACTION_SEND intent carrying the song's media URI
		// as its stream.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getMyid()), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// An empty name only shows a toast; the song keeps its name and file.
		click(row(songs, 1), R.id.item_music_edit);
		((EditText) popup().findViewById(R.id.editmusicname_edittext)).setText(" ");
		click(popup(), R.id.editmusicname_sure);
		// A blank name is refused with a toast, leaving the file and the musicDao row unchanged.
		assertEquals(app.getString(R.string.filenotnull), ShadowToast.getTextOfLatestToast());
		assertTrue(file.exists());
		assertEquals("Morning Song", MyApplication.musicDao.queryForId(song.getId()).getName());
		((EditText) popup().findViewById(R.id.editmusicname_edittext)).setText("Dawn Song");
		click(popup(), R.id.editmusicname_sure);
		// Renaming moves the file to the new name plus .mp3 in the same folder and updates the
		// musicDao row and the list.
		File renamed = new File(file.getParent(), "Dawn Song.mp3");
		assertTrue(renamed.exists());
		assertFalse(file.exists());
		assertEquals("Dawn Song", MyApplication.musicDao.queryForId(song.getId()).getName());
		assertEquals("Dawn Song", text(row(songs, 1), R.id.item_fragment_musiclist_musicname));

		click(row(songs, 1), R.id.itemmusiclist_more_returnlayout);
		click(row(songs, 1), R.id.item_musiclist_delete);
		// Delete takes effect only after the confirm popup is accepted.
		click(popup(), R.id.isdelete_sure);
		assertFalse(renamed.exists());
		// Two songs remain in musicDao and in the list, and the deleted song has left the love
		// list.
		assertEquals(2, MyApplication.musicDao.countOf());
		assertEquals(2, songs.getCount());
		assertEquals("Evening Song", text(row(songs, 0), R.id.item_fragment_musiclist_musicname));
		assertEquals("Road Song", text(row(songs, 1), R.id.item_fragment_musiclist_musicname));
		assertEquals(0, SharePreferenceManage.Load_mylovelist(app).size());
		assertEquals(app.getString(android.support.compat.R.id.right_side), ShadowToast.getTextOfLatestToast());
	}

	/** A finger held on a row until the list takes it as a long press. */
	static void longPress(ListView list, int position) {
		// PlaylistTest.row idles first, so the row has been laid out.
		View row = row(list, position);
		// getLeft and getTop are relative to the list, so x and y are the row's centre in the
		// list's own coordinates, as dispatchTouchEvent expects.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The looper is moved past the long-press timeout, plus 200 ms of margin, while the finger
		// is still down, so the pending long-press check runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		// The up event keeps the original down time, so both events belong to one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void batchManage() throws Exception {
		MainActivity main = PlaylistTest.openAllMusic(0);
		Application app = app();
		// One empty playlist, Favs, is stored for the batch add-to step.
		SharePreferenceManage.Save_myplaylist(app, Arrays.asList("Favs"), Arrays.asList((List<Integer>) new ArrayList<Integer>()));
		// The songs are copied before any delete, so indexes 0 and 2 keep naming the same songs.
		List<Music> all = new ArrayList<>(MyApplication.getInstance().musiclist);
		longPress((ListView) main.findViewById(R.id.fragment_musiclist_listview), 1);
		// The long press opens the batch screen without starting playback.
		assertFalse(MyApplication.getInstance().mediaPlayer.isPlaying());
		Activity manage = AppStart.open(shadowOf(main).getNextStartedActivity());
		assertTrue(manage instanceof OnLongClickMusicManage);
		ListView list = (ListView) manage.findViewById(R.id.onlongclickmusicmanage_listview);
		assertEquals(3, list.getCount());
		for (int i : new int[] { 0, 2 })
			list.performItemClick(row(list, i), i, i);
		idle();
		// The count label starts with the selectalready text followed by "(2" for the two picked
		// rows.
		assertTrue(text(manage.getWindow().getDecorView(), R.id.onlongclickmusicmanage_selectcount).startsWith(app.getString(R.string.selectalready) + "(2"));

		View screen = manage.getWindow().getDecorView();
		click(screen, R.id.onlongclick_love);
		List<Music> loved = SharePreferenceManage.Load_mylovelist(app);
		// The love list holds the picked songs in selection order, rows 0 then 2.
		assertEquals(Arrays.asList(all.get(0).getMyid(), all.get(2).getMyid()), Arrays.asList(loved.get(0).getMyid(), loved.get(1).getMyid()));

		click(screen, R.id.onlongclick_add);
		ListView pick = (ListView) popup().findViewById(R.id.popupwindow_addplaylist_listview);
		pick.performItemClick(row(pick, 0), 0, 0);
		// Favs, the only playlist, holds both ids in the same order.
		assertEquals(Arrays.asList(Arrays.asList(all.get(0).getMyid(), all.get(2).getMyid())), SharePreferenceManage.Load_myplaylist(app).get(1));

		click(screen, R.id.onlongclick_send);
		Intent share = shadowOf(manage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// Sending many songs uses ACTION_SEND_MULTIPLE with one media URI per picked song.
		assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, all.get(0).getMyid()),
				ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, all.get(2).getMyid())), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		click(screen, R.id.onlongclick_delete);
		// Deleting the selection leaves only Morning Song on the batch list and in musicDao,
		// removes both files, and empties the love list and Favs.
		assertEquals(1, list.getCount());
		assertEquals("Morning Song", text(row(list, 0), R.id.item_onlongclickmusicmanage_musicname));
		assertEquals(1, MyApplication.musicDao.countOf());
		assertFalse(new File(all.get(0).getPath()).exists() || new File(all.get(2).getPath()).exists());
		assertEquals(0, SharePreferenceManage.Load_mylovelist(app).size());
		assertEquals(Arrays.asList(Arrays.asList()), SharePreferenceManage.Load_myplaylist(app).get(1));
	}
}
