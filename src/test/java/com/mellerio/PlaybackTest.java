/*
 * Robolectric tests for playback through MyApplication's shared MediaPlayer: the main screen's
 * play bar, the notification's buttons, a ringing phone, the play-mode rules of nextMusic_topMusic
 * and the recently-played list. forgetOtherTests clears static screen and singleton fields and
 * resets the device before each test. playing condenses the current song, queue position and
 * ShadowMediaPlayer state into one string such as "A@0:STARTED", so each step is one comparison.
 * queue builds the library and the queue straight from songs added to the device, for tests that
 * call MyApplication without any screen.
 */
package com.mellerio;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.MusicPlay;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.boradcast.PhoneBroadCast;
import com.mellerio.common.AppConstant;
import com.mellerio.common.PopupWindowManager;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.fragment.RecentlyPlayFragment;
import com.mellerio.lock.LockMainActivity;
import com.mellerio.service.XmusicNoticeService;
import com.mellerio.windowshow.FloatWindowBigView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Playback from the main screen's play bar, the notification and a phone call; the play-mode and recently-played rules. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/** Screens and singletons an earlier test may have left in the app's static fields. */
	@Before
	public void forgetOtherTests() {
		// Tests share one JVM, so these static fields may still point at screens from an earlier
		// test.
		MainActivity.mainActivity = null;
		MusicPlay.musicplayinstence = null;
		LockMainActivity.lockMainActivity = null;
		FloatWindowBigView.floatWindowBigView = null;
		FloatWindowBigView.windowlrc_playbar_play = null;
		XmusicNoticeService.xmusicNoticeService = null;
		RecentlyPlayFragment.recentlyPlayFragment = null;
		PopupWindowManager.popupWindowManager = null;
		Device.setUp();
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs what falls due; idle(0) runs only what
		// is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void click(View view) {
		view.performClick();
		idle(0);
	}

	static String playing(MyApplication app) {
		// For example, the second song playing gives "B@1:STARTED"; the state prints as the
		// shadow's enum name.
		return app.music.getName() + "@" + app.musicposition + ":" + shadowOf(app.mediaPlayer).getState();
	}

	@Test
	public void playbackFromPlayBarNotificationAndCall() throws Exception {
		Device.addSong("Music", "A", "Anna", "One", 1, 1000, 180000);
		Device.addSong("Music", "B", "Ben", "One", 1, 2000, 200000);
		Device.addSong("Music", "C", "Cleo", "Two", 2, 3000, 150000);
		MainActivity main = AppStart.launch();
		MyApplication app = MyApplication.instance;
		MediaPlayer player = app.mediaPlayer;
		// 600 ms lets launch load the first song, which stays paused.
		idle(600);
		assertEquals("first song loaded, paused", "A@0:PAUSED", playing(app));

		View play = main.findViewById(R.dimen.compat_notification_large_icon_max_width);
		View previous = main.findViewById(R.dimen.compat_notification_large_icon_max_height);
		View next = main.findViewById(R.dimen.disabled_alpha_material_dark);
		ImageView mode = (ImageView) main.findViewById(R.dimen.compat_control_corner_material);
		click(play);
		assertEquals("A@0:STARTED", playing(app));
		click(play);
		assertEquals("A@0:PAUSED", playing(app));
		click(next);
		assertEquals("B@1:STARTED", playing(app));
		// The shadow records the data source, so this proves the player was reloaded with B's file
		// and not just renamed.
		assertEquals(DataSource.toDataSource(app.music.getPath()), shadowOf(player).getDataSource());
		assertEquals("B", ((TextView) main.findViewById(R.dimen.compat_button_padding_horizontal_material)).getText().toString());
		click(previous);
		assertEquals("A@0:STARTED", playing(app));

		// The mode button cycles order -> shuffle -> repeat one -> order, saves it and shows it.
		int[] icons = { R.drawable.randomplay_musicplay, R.drawable.singleplay_musicplay, R.drawable.orderplay_musicplay };
		String[] toasts = { "Shuffle", "Repeat one", "Play in order" };
		for (int i = 0; i < 3; i++) {
			click(mode);
			assertEquals((i + 1) % 3, SharePreferenceManage.Load_playmode(main));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(icons[i], shadowOf(mode.getDrawable()).getCreatedFromResId());
			// After the second tap the mode is repeat one, so next replays A at position 0.
			if (i == 1) {
				click(next);
				assertEquals("repeat one replays the song", "A@0:STARTED", playing(app));
			}
		}

		// Dragging the play bar's seek bar moves the song there and playing resumes.
		SeekBar seekBar = (SeekBar) main.findViewById(R.dimen.compat_button_padding_vertical_material);
		assertEquals(180000, seekBar.getMax());
		// Calls the listener directly with fromUser true, as a drag to 90000 ms, half of 180000,
		// would.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 90000, true);
		idle(0);
		assertEquals(90000, player.getCurrentPosition());
		idle(800);
		assertTrue(player.isPlaying());
		// 800 ms later it is playing and not behind the seek point.
		assertTrue(player.getCurrentPosition() >= 90000);

		// The notification: its play button is clicked; next and previous send what their PendingIntents
		// carry (Robolectric keeps the one Intent the service fills in for all four, so it is built here).
		Robolectric.buildService(XmusicNoticeService.class, new Intent()).create().startCommand(0, 0);
		// Inflating the notification's RemoteViews gives a view whose button can be clicked like
		// any other.
		View notification = XmusicNoticeService.notification.contentView.apply(main, null);
		click(notification.findViewById(R.id.notification_playorstop));
		assertEquals("A@0:PAUSED", playing(app));
		click(notification.findViewById(R.id.notification_playorstop));
		assertEquals("A@0:STARTED", playing(app));
		// From A at 0: next gives B, next gives C, and previous goes back to B.
		for (int button : new int[] { XmusicNoticeService.NEXT, XmusicNoticeService.NEXT, XmusicNoticeService.TOP }) {
			main.sendBroadcast(new Intent("hahahahhahaha").putExtra(XmusicNoticeService.INTENT_BUTTONID_TAG, button));
			idle(0);
		}
		assertEquals("B@1:STARTED", playing(app));
		// The song shown is the one playing, whatever extra the song broadcast carries (here none).
		main.sendBroadcast(new Intent("com.static.message.action.broadcase.xmusicplay"));
		idle(0);
		notification = XmusicNoticeService.notification.contentView.apply(main, null);
		// The notification shows artist, a dash, then title for the song now playing.
		assertEquals("Ben-B", ((TextView) notification.findViewById(R.id.notification_musicmessage)).getText().toString());

		// A ringing phone pauses the music.
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The call state is set on the shadow and the intent is handed straight to the receiver.
		new PhoneBroadCast().onReceive(main, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertEquals("B@1:PAUSED", playing(app));

		// Next start: a fresh player and queue; the saved queue and song come back, loaded and paused.
		app.currentlist = new ArrayList<Music>();
		app.musicposition = 0;
		app.music = null;
		player.reset();
		main.finish();
		AppStart.launch();
		idle(600);
		assertEquals("B@1:PAUSED", playing(app));
		assertEquals(3, app.currentlist.size());
		assertEquals(DataSource.toDataSource(app.music.getPath()), shadowOf(player).getDataSource());
	}

	/** Songs on the device, as MyApplication reads them, made the library and the queue. */
	static MyApplication queue(int count) {
		// Uses the application instance without launching any screen.
		MyApplication app = MyApplication.instance;
		for (int i = 0; i < count; i++)
			Device.addSong("Music", "S" + i, "X", "Y", 1, i, 1000);
		app.musiclist = app.getMultiDatas(app);
		app.currentlist = new ArrayList<Music>(app.musiclist);
		return app;
	}

	@Test
	public void playModesMoveAndWrapThePosition() {
		MyApplication app = queue(3);
		app.musicposition = 0;
		app.playmusic();
		idle(0);
		// From S0: next gives S1, then S2, then wraps to S0; previous wraps to S2, then gives S1.
		String[] order = { "S1@1", "S2@2", "S0@0", "S2@2", "S1@1" };
		boolean[] forward = { true, true, true, false, false };
		app.playmode = AppConstant.ORDERPLAY;
		for (int i = 0; i < order.length; i++) {
			app.nextMusic_topMusic(forward[i]);
			idle(0);
			assertEquals(order[i] + ":STARTED", playing(app));
		}
		app.musicposition = 0;
		app.nextMusic_topMusic(false);
		// Only the index is checked here, with nothing idled.
		assertEquals("previous from the first wraps to the last", 2, app.musicposition);

		app.playmode = AppConstant.SINGLEPLAY;
		app.nextMusic_topMusic(true);
		app.nextMusic_topMusic(false);
		idle(0);
		// Repeat one stays on S2, where the wrap left the position, for both next and previous.
		assertEquals("S2@2:STARTED", playing(app));

		app.playmode = AppConstant.RANDOMPLAY;
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 40; i++) {
			app.nextMusic_topMusic(true);
			idle(0);
			// Each shuffle step must leave app.music equal to the queue entry at musicposition.
			assertEquals(app.currentlist.get(app.musicposition).getMyid(), app.music.getMyid());
			seen.add(app.musicposition);
		}
		assertEquals("shuffle reaches every song of the queue", 3, seen.size());
		app.currentlist.clear();
		app.nextMusic_topMusic(true);
		// An empty queue only shows this toast.
		assertEquals("The play queue is empty", ShadowToast.getTextOfLatestToast());
	}

	static List<String> recent(Context context) {
		List<String> names = new ArrayList<String>();
		for (Music music : SharePreferenceManage.Load_recentlyplaylist(context))
			names.add(music.getName());
		return names;
	}

	@Test
	public void recentlyPlayedIsNewestFirstWithoutRepeatsAtMostFifty() {
		MyApplication app = queue(55);
		for (int position : new int[] { 0, 1, 2, 1 }) {
			app.musicposition = position;
			app.playmusic();
		}
		// Plays 0, 1, 2, 1: replaying S1 moves it to the front without a copy, giving newest first
		// S1, S2, S0.
		assertEquals("[S1, S2, S0]", recent(app).toString());
		// Adds S3 to S54 to the front, 55 distinct songs; the cap of 50 drops the five oldest (S0,
		// S2, S1, S3, S4), leaving S54 first and S5 last.
		for (int position = 3; position < 55; position++) {
			app.musicposition = position;
			app.playmusic();
		}
		List<String> names = recent(app);
		assertEquals(50, names.size());
		assertEquals("S54", names.get(0));
		assertEquals("S5", names.get(49));
		app.musicposition = 30;
		// Replaying S30 moves it to the front; the size stays 50, S54 comes second and S5 stays
		// last.
		app.playmusic();
		names = recent(app);
		assertEquals(50, names.size());
		assertEquals("S30", names.get(0));
		assertEquals("S54", names.get(1));
		assertEquals("S5", names.get(49));
	}
}
