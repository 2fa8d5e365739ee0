/*
 * Robolectric tests drive the lock-screen player and the floating lyrics window from end to end.
 * Each feature test starts the main screen with two songs through NowPlayingTest.start, switches
 * the feature on with a side-menu item, replays the service that tap started, and then checks the
 * screen or window that service shows. menu and drag supply the menu tap and a swipe gesture.
 * threadsOf and assertLyricThreads count worker threads by their stack frames, so a test can check
 * that lyric threads end with their screen. tearDown clears static state, because the lock
 * activity and the big window outlive a single test.
 */
package com.mellerio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.lock.LockMainActivity;
import com.mellerio.lock.StarLockService;
import com.mellerio.windowshow.FloatWindowBigView;
import com.mellerio.windowshow.FloatWindowService;
import com.mellerio.windowshow.MyWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import darezhikomusic.mp3.mp3musicplayer.R;

import static com.mellerio.NowPlayingTest.click;
import static com.mellerio.NowPlayingTest.drawn;
import static com.mellerio.NowPlayingTest.line;
import static com.mellerio.NowPlayingTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the lock-screen player and the desktop lyrics window, both switched on from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class LockAndWindowTest {

	@After
	public void tearDown() {
		// LockMainActivity keeps itself in a static field; nulling it stops the next test from
		// reaching a screen built in this one.
		LockMainActivity.lockMainActivity = null;
		MyWindowManager.removeBigWindow(RuntimeEnvironment.getApplication());
	}

	/** Opens the side menu and taps one of its items; returns the service that item started. */
	static Intent menu(MainActivity main, View item) {
		// Drains the services already recorded as started, so the value read at the end is the one
		// this tap started and not one left from app launch.
		Application context = RuntimeEnvironment.getApplication();
		while (shadowOf(context).getNextStartedService() != null)
			;
		click(main, R.id.base_more);
		// Checked before the item is tapped, so a failure points at the menu rather than at the
		// item.
		assertTrue(main.mSlidingMenu.isMenuShowing());
		item.performClick();
		// Runs the work the click posted to the main looper, such as the service start, before the
		// recorded start is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the tap started no service; callers then fail on getComponent.
		return shadowOf(context).getNextStartedService();
	}

	/**
	 * Builds one swipe from three events that share the down time t, with event times at t, t+50
	 * and t+100 ms.
	 */
	static void drag(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// The move and the up land at toX and 100 px below y, so the gesture is diagonal;
		// drag(slider, r, w/2, r) sends down at (r, r), then move and up at (w/2, r+100).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y + 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y + 100, 0));
		// Runs the handlers the gesture posted before the caller makes its assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockScreenPlayer() throws Exception {
		MainActivity main = NowPlayingTest.start();
		Application context = RuntimeEnvironment.getApplication();
		MyApplication app = MyApplication.getInstance();
		// Tapping the lock-screen item must start StarLockService and also save the setting, as
		// the next two checks show.
		Intent service = menu(main, main.ImageView_slidingmenu_lockscreenshow);
		assertEquals(StarLockService.class.getName(), service.getComponent().getClassName());
		assertTrue(SharePreferenceManage.Load_lockwindow(main));
		// Robolectric only records started services, so the recorded Intent is replayed into a
		// service built here to run its onCreate and onStartCommand.
		Robolectric.buildService(StarLockService.class, service).create().startCommand(0, 0);

		// Drains earlier activity starts so the next one read comes from the screen-off broadcast.
		while (shadowOf(context).getNextStartedActivity() != null)
			;
		context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Delivers the screen-off broadcast to the receiver that the service set up; the lock
		// screen launch is read from the recorded starts just after.
		shadowOf(Looper.getMainLooper()).idle();
		Intent shown = shadowOf(context).getNextStartedActivity();
		assertEquals(LockMainActivity.class.getName(), shown.getComponent().getClassName());
		LockMainActivity lock = (LockMainActivity) AppStart.open(shown);
		TextView song = (TextView) lock.findViewById(R.id.lockmainactivity_music);
		assertEquals("Morning Song", song.getText().toString());
		// "3:00" is the 180000 ms length given to Morning Song in start, shown as minutes:seconds.
		assertEquals("3:00", ((TextView) lock.findViewById(R.id.lock_alltime)).getText().toString());
		View lyrics = lock.findViewById(R.id.lock_lrcview);
		// Polled because the lyric text arrives after the screen opens; line builds the expected
		// "text|colour|size" entry, here windowwhile at size 30.
		waitFor(() -> drawn(lyrics).contains(line("Good morning", R.color.windowwhile, 30)));

		// its controls play and skip
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(lock, R.id.button_palyorpause);
		// app.mediaPlayer is the player the whole app shares, so the lock-screen buttons act on it
		// directly.
		assertTrue(app.mediaPlayer.isPlaying());
		click(lock, R.id.button_next);
		assertEquals("Evening Song", song.getText().toString());
		// The next song is polled for rather than checked at once, because it may start after the
		// click has returned.
		waitFor(() -> app.mediaPlayer.isPlaying());

		// the slider: let go half way it stays, dragged to the end it unlocks
		View slider = lock.findViewById(R.id.FxView);
		// r is half the slider's height and drags start at (r, r); width > 4r keeps w/2 more than
		// r away from both the start and w−r. Example: height 100 gives r = 50, so the width must
		// exceed 200.
		float r = slider.getHeight() / 2f;
		assertTrue(slider.getWidth() > 4 * r);
		drag(slider, r, slider.getWidth() / 2f, r);
		assertFalse(lock.isFinishing());
		drag(slider, r, slider.getWidth() - r, r);
		// Only the drag that reaches w−r finishes the lock screen.
		assertTrue(lock.isFinishing());
	}

	/** Threads running code of this class's inner classes: its lyric search and progress threads. */
	static int threadsOf(Class<?> owner) {
		// Each thread is counted once, thanks to the break, if any frame belongs to a nested or
		// anonymous class of owner (name prefix "Owner$"); threads left by other tests count too,
		// so callers compare against a count taken earlier.
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith(owner.getName() + "$")) {
					count++;
					break;
				}
		return count;
	}

	/** Lets the lyric searches end and their results start the progress threads, then counts these. */
	static void assertLyricThreads(Class<?> owner, int expected) throws Exception {
		// A real 300 ms head start lets the searches end first, so waitFor does not stop on a
		// count that a search thread, rather than the progress thread, briefly makes.
		Thread.sleep(300);
		waitFor(() -> threadsOf(owner) == expected);
	}

	@Test
	public void lyricThreadsEndWithTheirScreens() throws Exception {
		// Makes Settings.canDrawOverlays report true, so the window code may add its overlay.
		ShadowSettings.setCanDrawOverlays(true);
		NowPlayingTest.start();
		Context context = RuntimeEnvironment.getApplication();
		// Baseline taken after start, because threads from earlier tests or from start may still
		// be alive; later checks are relative to it.
		int lock = threadsOf(LockMainActivity.class);
		// created and resumed, the lock screen loads its lyrics twice and keeps one progress thread
		ActivityController<LockMainActivity> screen = Robolectric.buildActivity(LockMainActivity.class).setup();
		assertLyricThreads(LockMainActivity.class, lock + 1);
		// Runs the rest of the lifecycle; the count must fall back to the baseline, so the
		// progress thread has to end on destroy.
		screen.pause().stop().destroy();
		assertLyricThreads(LockMainActivity.class, lock);

		int window = threadsOf(FloatWindowBigView.class);
		// The same check for the floating window: one more thread while it exists, back to the
		// baseline once it is removed.
		MyWindowManager.createBigWindow(context);
		assertLyricThreads(FloatWindowBigView.class, window + 1);
		MyWindowManager.removeBigWindow(context);
		assertLyricThreads(FloatWindowBigView.class, window);
	}

	@Test
	public void desktopLyrics() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		MainActivity main = NowPlayingTest.start();
		Context context = RuntimeEnvironment.getApplication();
		MyApplication app = MyApplication.getInstance();
		Intent service = menu(main, main.ImageView_slidingmenu_windowshow);
		assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
		assertTrue(SharePreferenceManage.Load_Windowshow(main));
		// As with the lock service, the recorded start is replayed so that FloatWindowService
		// really runs.
		Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 0);

		// The shadow lists the views added to the window manager, so the test can see the window
		// appear and later go away.
		ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		// The window is reached through FloatWindowBigView's static instance, which exists once
		// the service has run.
		FloatWindowBigView window = FloatWindowBigView.floatWindowBigView;
		assertTrue(windows.getViews().contains(window));
		View lyrics = window.findViewById(R.id.windowshow_lrcview);
		// The desktop lyrics start at size 20, while the lock screen used 30.
		waitFor(() -> drawn(lyrics).contains(line("Good morning", R.color.windowwhile, 20)));

		// play, next and previous
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		window.findViewById(R.id.windowlrc_playbar_play).performClick();
		assertTrue(app.mediaPlayer.isPlaying());
		window.findViewById(R.id.windowlrc_playbar_nextmusic).performClick();
		// Next then previous must return to the first song, read from app.music.
		assertEquals("Evening Song", app.music.getName());
		window.findViewById(R.id.windowlrc_playbar_topmusic).performClick();
		assertEquals("Morning Song", app.music.getName());
		waitFor(() -> app.mediaPlayer.isPlaying());

		// the settings: size +5 and the third colour, both kept
		window.findViewById(R.id.windowlrc_playbar_show).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		window.findViewById(R.id.windowlrc_setting_sizeadd).performClick();
		// Size 20 plus one +5 step gives 25, stored in preferences.
		assertEquals(25, SharePreferenceManage.Load_Lrcwindowsize(context));
		GridView colours = (GridView) window.findViewById(R.id.windowlrc_setting_gridview);
		// Clicks the colour view inside the third grid item (index 2), not the grid's item click.
		colours.getChildAt(2).findViewById(R.id.item_windowcolor_color).performClick();
		assertEquals(2, SharePreferenceManage.Load_WindowlrccolorPosition(context));
		// The redraw in windowblue at 25 confirms that both settings reached the lyric view.
		waitFor(() -> drawn(lyrics).contains(line("Good morning", R.color.windowblue, 25)));

		// locked it stays put when dragged, unlocked it follows the finger
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		int x = params.x, y = params.y;
		window.findViewById(R.id.windowlrc_setting_lock).performClick();
		// The first lock click locked the window; this drag goes from x 10 to 200 and from y 10 to
		// 110.
		drag(window, 10, 200, 10);
		assertEquals(x, params.x);
		assertEquals(y, params.y);
		window.findViewById(R.id.windowlrc_setting_lock).performClick();
		drag(window, 10, 200, 10);
		// Unlocked, x follows the finger by 200 − 10 = 190; y is not checked.
		assertEquals(x + 190, params.x);

		// close
		window.findViewById(R.id.windowshow_close).performClick();
		assertFalse(windows.getViews().contains(window));
		assertFalse(SharePreferenceManage.Load_Windowshow(main));
		// Closing must remove the view, clear the saved setting and stop the service;
		// getNextStoppedService returns the recorded stop.
		assertEquals(FloatWindowService.class.getName(), shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
	}
}
