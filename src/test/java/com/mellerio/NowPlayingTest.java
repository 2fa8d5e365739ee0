/*
 * Robolectric tests for the now-playing screen MusicPlay and for songs opened through VIEW
 * intents, along with helpers that other test classes import. start prepares two songs and a .lrc
 * file beside the first, then waits until the app has copied that file into its lyrics folder.
 * waitFor polls a condition while running the main looper. drawn records every drawText call a
 * view makes as "text|colour|size", and line builds the same string from a colour resource, so
 * tests compare lyrics by text, colour and size. lyricThreads and receivers find the screen's
 * lyric threads and broadcast receivers, so the closing test can check they end with it.
 */
package com.mellerio;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.MusicPlay;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.AppConstant;
import com.mellerio.common.SharePreferenceManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the now-playing screen, and a song opened from another app. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

	/**
	 * Three timed lines at 1 s, 5 s and 9 s, each written as "[mm:ss.cc]text".
	 */
	static final String LRC = "[00:01.00]Good morning\n[00:05.00]Sun is up\n[00:09.00]Coffee time\n";

	/** Two songs, the first with a .lrc file beside it; the app is started and has copied the lyrics. */
	static MainActivity start() throws Exception {
		Device.setUp();
		File song = Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		Device.addSong("Music", "Evening Song", "Anna", "First Album", 1, 2000, 200000);
		Device.write(new File(song.getParent(), "Morning Song.lrc"), LRC);
		// Deleted first so the wait below cannot pass on a copy left by an earlier test.
		File copied = new File(AppConstant.MKDIRLRC, "Morning Song.lrc");
		copied.delete();
		MainActivity main = AppStart.launch();
		// Compares a byte length with a char count, which are equal here because LRC is plain
		// ASCII.
		waitFor(() -> copied.length() == LRC.length());
		return main;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of idling plus a real 10 ms sleep, about 5 s; the sleep gives
		// background threads real time, and idle runs what they post to the main looper.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A timeout ends in an assertion failure rather than a silent return.
		assertTrue(done.getAsBoolean());
	}

	/** Each text the view draws, as "text|colour|size". */
	static List<String> drawn(View view) {
		final List<String> texts = new ArrayList<String>();
		// Draws into a 480×400 bitmap; only the drawText(String, float, float, Paint) overload is
		// overridden, so text drawn through other overloads is not recorded.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// The colour is Paint's int and the size is truncated, so 30.0f becomes 30.
				texts.add(text + "|" + paint.getColor() + "|" + (int) paint.getTextSize());
			}
		};
		view.draw(canvas);
		return texts;
	}

	static String line(String text, int colourRes, int size) {
		// Resources.getColor gives the same int form as Paint.getColor, so the strings match only
		// for exactly that colour.
		return text + "|" + RuntimeEnvironment.getApplication().getResources().getColor(colourRes) + "|" + size;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View popup(int id) {
		// The latest popup the app showed, so callers must open the right popup before looking up
		// a view in it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@After
	public void tearDown() {
		MusicPlay.musicplayinstence = null;
	}

	@Test
	public void nowPlaying() throws Exception {
		MainActivity main = start();
		MyApplication app = MyApplication.getInstance();
		// The play bar's artists icon is a static field of MainActivity; tapping it opens
		// MusicPlay, which follow returns.
		MainActivity.main_playbar_artists_icon.performClick();
		MusicPlay play = (MusicPlay) AppStart.follow(main);

		TextView name = (TextView) play.findViewById(R.dimen.hint_alpha_material_light);
		TextView now = (TextView) play.findViewById(R.dimen.notification_content_margin_start);
		TextView all = (TextView) play.findViewById(R.dimen.notification_large_icon_width);
		SeekBar progress = (SeekBar) play.findViewById(R.dimen.notification_large_icon_height);
		View lyrics = play.findViewById(R.dimen.notification_top_pad);
		View twoLines = play.findViewById(R.dimen.notification_big_circle_margin);
		assertEquals("Morning Song", name.getText().toString());
		assertEquals("3:00", all.getText().toString());
		// The seek bar's maximum is the song length in ms.
		assertEquals(180000, progress.getMax());

		// the lyrics from the .lrc file, the first line current in the saved colour (red)
		waitFor(() -> drawn(lyrics).contains(line("Good morning", R.color.red, 30)));
		// The later line is drawn too, in any colour, so the view shows more than the current
		// line.
		assertTrue(drawn(lyrics).stream().anyMatch(s -> s.startsWith("Coffee time|")));

		// play (a moment after the screen opened): the time, the bar and the current line follow the position
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(play, R.dimen.notification_small_icon_size_as_large);
		assertTrue(app.mediaPlayer.isPlaying());
		// Advances 5.5 s of looper time, past the [00:05.00] mark, so "Sun is up" becomes the
		// current line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		waitFor(() -> drawn(lyrics).contains(line("Sun is up", R.color.red, 30)));
		// the position keeps moving while the test waits, so a slow run may already show a later second
		waitFor(() -> now.getText().toString().matches("0:0[5-8]"));
		// The bar is in ms, so 5500 means it has reached 5.5 s.
		assertTrue(progress.getProgress() >= 5500);

		// lyric shift: eight taps on "+0.5 s" show the line for 5.5 s + 4 s, eight on "-0.5 s" undo them
		click(play, R.dimen.tooltip_corner_radius);
		for (int i = 0; i < 8; i++)
			click(play, R.id.musicplay_nextzerofive_linearlayout);
		// Eight steps of 500 ms, kept in the static changelrctime.
		assertEquals(4000, MusicPlay.changelrctime);
		// With the shift, "Coffee time" at 9 s becomes the current line.
		waitFor(() -> drawn(lyrics).contains(line("Coffee time", R.color.red, 30)));
		for (int i = 0; i < 8; i++)
			click(play, R.id.musicplay_downzerofive_linearlayout);

		// the two-line style, kept
		click(play, R.dimen.notification_top_pad_large_text);
		assertEquals(View.GONE, lyrics.getVisibility());
		assertEquals(View.VISIBLE, twoLines.getVisibility());
		assertTrue(SharePreferenceManage.Load_Selectstylelrc(play));
		List<String> two = drawn(twoLines);
		// Exactly two lines: the current one first, then the next.
		assertEquals(2, two.size());
		assertTrue(two.get(0).startsWith("Sun is up|"));
		assertTrue(two.get(1).startsWith("Coffee time|"));
		// A second tap switches back to the single lyric view.
		click(play, R.dimen.notification_top_pad_large_text);
		assertEquals(View.VISIBLE, lyrics.getVisibility());

		// colour (green) and size (+5) from the settings popups
		click(play, R.dimen.tooltip_margin);
		popup(R.id.popupwindow_musicplay_settingsurface_color).performClick();
		GridView colours = (GridView) popup(R.id.surface_textcolor_gridview);
		// Item position 1 is the second colour, green, which is saved as 1.
		colours.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, SharePreferenceManage.Load_LrccolorPosition(play));
		click(play, R.dimen.tooltip_margin);
		popup(R.id.popupwindow_musicplay_settingsurface_textstyle).performClick();
		popup(R.id.surface_textsize_morebig).performClick();
		// Size 30 plus one "more big" step gives 35.
		assertEquals(35, SharePreferenceManage.Load_Lrcsize(play));
		waitFor(() -> drawn(lyrics).contains(line("Sun is up", R.color.green, 35)));

		// love
		click(play, R.dimen.hint_pressed_alpha_material_dark);
		List<Music> loved = SharePreferenceManage.Load_mylovelist(play);
		assertEquals(1, loved.size());
		// The love list holds only the current song.
		assertEquals("Morning Song", loved.get(0).getName());

		// delete: the file, its row and its love go, the next song plays
		File file = new File(app.music.getPath());
		click(play, R.id.musicplay_delete_linearlayout);
		assertFalse(file.exists());
		// The music table goes from two rows to one.
		assertEquals(1, MyApplication.musicDao.countOf());
		assertTrue(SharePreferenceManage.Load_mylovelist(play).isEmpty());
		assertEquals("Evening Song", name.getText().toString());
		waitFor(() -> app.mediaPlayer.isPlaying());
	}

	/** What another app does with an audio file: a VIEW intent, resolved through the manifest. */
	static void openWith(Uri uri) throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
		// Resolving through the package manager tests whatever activity the manifest declares for
		// audio VIEW intents; setClassName then makes the intent explicit for AppStart.open.
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
		AppStart.open(view.setClassName(target.packageName, target.name));
	}

	@Test
	public void openedFromAnotherApp() throws Exception {
		start();
		MyApplication app = MyApplication.getInstance();
		// First a file URI, then a MediaStore content URI, the two forms another app may send.
		openWith(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/Evening Song.mp3")));
		waitFor(() -> app.mediaPlayer.isPlaying());
		assertEquals("Evening Song", app.music.getName());

		// Paused so the next wait passes only once the second open starts playback again.
		app.mediaPlayer.pause();
		// Looks up Morning Song's MediaStore row id to build its content URI.
		Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.TITLE + "=?", new String[] { "Morning Song" }, null);
		row.moveToFirst();
		openWith(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row.getLong(0)));
		row.close();
		waitFor(() -> app.mediaPlayer.isPlaying());
		assertEquals("Morning Song", app.music.getName());
	}

	static Intent viewFile(String name) {
		return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/" + name + ".mp3")), "audio/mpeg");
	}

	@Test
	public void openedFileIsPlayedOnce_aNewOneSentLaterPlays() throws Exception {
		start();
		MyApplication app = MyApplication.getInstance();
		// past the start's load of the last song, held paused
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// MusicPlay is built straight from a VIEW intent.
		ActivityController<MusicPlay> screen = Robolectric.buildActivity(MusicPlay.class, viewFile("Evening Song")).setup();
		waitFor(() -> app.mediaPlayer.isPlaying());
		app.mediaPlayer.pause();
		// to the equalizer and back: the song stays paused
		screen.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After coming back, the opened file must not be started again.
		assertFalse(app.mediaPlayer.isPlaying());
		// another file opened while the screen is in the background
		screen.pause().stop().newIntent(viewFile("Morning Song")).restart().resume();
		waitFor(() -> app.mediaPlayer.isPlaying() && app.music.getName().equals("Morning Song"));
	}

	static long receivers(Class<?> screen) {
		// Counts registered receivers whose class is declared inside screen, such as its anonymous
		// or inner receivers.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == screen).count();
	}

	/** Live threads of the now-playing screen that sleep between steps: its lyric threads. */
	static Set<Thread> lyricThreads() {
		Set<Thread> found = new HashSet<Thread>();
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			List<String> frames = new ArrayList<String>();
			for (StackTraceElement frame : stack)
				frames.add(frame.getClassName().replaceAll("\\$\\d+$", "") + "." + frame.getMethodName());
			// Only threads that are sleeping and inside a run of MusicPlay or one of its anonymous
			// classes count.
			if (frames.contains("java.lang.Thread.sleep") && frames.contains(MusicPlay.class.getName() + ".run"))
				found.add(thread);
		});
		return found;
	}

	@Test
	public void closedScreenLetsGoOfItsReceiverAndLyricThread() throws Exception {
		start();
		// Baseline of lyric threads already alive from start or from earlier tests.
		Set<Thread> before = lyricThreads();
		ActivityController<MusicPlay> screen = Robolectric.buildActivity(MusicPlay.class).setup();
		for (int i = 0; i < 3; i++)
			screen.pause().resume();
		assertEquals(1, receivers(MusicPlay.class));
		// Waits until at least one lyric thread that is not in the baseline exists.
		waitFor(() -> !before.containsAll(lyricThreads()));
		Set<Thread> started = lyricThreads();
		started.removeAll(before);

		// finish first, so the screen is finishing while the rest of its lifecycle runs.
		screen.get().finish();
		screen.pause().stop().destroy();
		assertEquals(0, receivers(MusicPlay.class));
		waitFor(() -> started.stream().noneMatch(Thread::isAlive));
	}
}
