/*
 * Opens each settings screen from the main screen's sliding menu and checks what it changes in the
 * application, in the saved settings or in the system. A custom Equalizer shadow gives the device
 * a -1500..1500 mB band range, so preset percentages map to known levels. The equalizer and skin
 * tests read state back after reopening the screen or building a new main activity, to show that
 * the choice was kept. The sleep-timer tests wait in real time as well as on the main looper, and
 * night mode is checked through Settings.System and the window's brightness.
 */
package com.mellerio;

import android.app.Activity;
import android.content.ContentResolver;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.slidingmenuactivity.ChangeSkinActivity;
import com.mellerio.slidingmenuactivity.EffectActivity;
import com.mellerio.slidingmenuactivity.TimingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Optional;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's settings screens: equalizer, skins, sleep timer and night mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SettingsScreensTest.DeviceEqualizer.class })
public class SettingsScreensTest {

	/** The device's equalizer: five bands (Robolectric's default) over -1500..1500 mB. */
	@Implements(Equalizer.class)
	public static class DeviceEqualizer extends ShadowEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// ByteBuffer.equals compares the remaining bytes, so the query for PARAM_LEVEL_RANGE
			// is matched by content and answered with the two shorts -1500 and 1500, minimum
			// first; every other parameter keeps Robolectric's default.
			if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE))))
				return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
						AudioEffect.shortToByteArray((short) 1500))));
			return super.getDefaultParameter(parameter);
		}
	}

	static void idle() {
		// Runs every task already due on the paused main looper without moving its clock, unlike
		// the 100 ms step in PlaylistTest.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity start() throws Exception {
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		return AppStart.launch();
	}

	/** Opens the side menu and taps one of its entries; returns the screen it started, if any. */
	static Activity menu(MainActivity main, int entry, boolean opensScreen) throws Exception {
		// The menu button is tapped only while the menu is closed, so repeated calls work whether
		// or not the menu is already open.
		if (!main.mSlidingMenu.isMenuShowing())
			main.findViewById(R.id.base_more).performClick();
		idle();
		assertTrue(main.mSlidingMenu.isMenuShowing());
		main.findViewById(entry).performClick();
		idle();
		// Entries that change state in place pass false and get null; the others get the screen
		// that main started.
		return opensScreen ? AppStart.follow(main) : null;
	}

	static int drawableRes(ImageView view) {
		// getCreatedFromResId reports the resource id the view's drawable was loaded from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static void assertBands(int... levels) {
		Equalizer equalizer = MyApplication.getInstance().mEqualizer;
		// The band count is fixed at five, as in the shadow; levels must hold at least five values
		// or indexing throws.
		for (short band = 0; band < 5; band++)
			assertEquals("band " + band, levels[band], equalizer.getBandLevel(band));
	}

	static void assertBars(EffectActivity effect, int... progress) {
		SeekBar[] bars = { effect.effect_oneseekbar, effect.effect_twoseekbar, effect.effect_threeseekbar, effect.effect_fourseekbar,
				effect.effect_fiveseekbar };
		for (int i = 0; i < 5; i++)
			assertEquals("bar " + i, progress[i], bars[i].getProgress());
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant; meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void equalizerPresetSetsBandsAndIsRestored() throws Exception {
		MainActivity main = start();
		EffectActivity effect = (EffectActivity) menu(main, R.id.slidingmenu_effect, true);
		// Blues: 77, 57, 100, 70, 50 percent of the range, 30 mB a percent from -1500.
		effect.findViewById(R.id.effect_bules).performClick();
		// Trace for band 0: 77 × 30 − 1500 = 810 mB; 100 percent gives 1500 and 50 percent gives
		// 0.
		assertBands(810, 210, 1500, 600, 0);
		assertBars(effect, 77, 57, 100, 70, 50);

		// Dragging the first bar to its bottom lowers its band to the minimum.
		View bar = effect.effect_oneseekbar;
		// A bar with no height could not take the touch, so layout is checked first.
		assertTrue(bar.getHeight() > 0);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, bar.getHeight() / 2);
		// Lifting at the full height, the bar's bottom, sets band 0 to -1500 and its label to 0,
		// while the other four bands stay where they were.
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2, bar.getHeight());
		assertBands(-1500, 210, 1500, 600, 0);
		assertEquals("0", ((TextView) effect.findViewById(R.id.effect_seekbar_onetextview)).getText().toString());

		effect.onBackPressed();
		// After reopening, the bars show the preset's values and band 0 is back at 810 mB, so the
		// dragged level is not what was kept.
		effect = (EffectActivity) menu(main, R.id.slidingmenu_effect, true);
		assertBars(effect, 77, 57, 100, 70, 50);
		assertBands(810, 210, 1500, 600, 0);
	}

	@Test
	public void pickedSkinBecomesTheMainBackgroundAndIsKept() throws Exception {
		MainActivity main = start();
		ChangeSkinActivity skins = (ChangeSkinActivity) menu(main, R.id.slidingmenu_changeskin, true);
		GridView grid = (GridView) skins.findViewById(R.id.changeskin_gridview);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		idle();
		assertEquals(R.drawable.changeskin_six, shadowOf(main.mainactivity_bigbg.getBackground()).getCreatedFromResId());
		skins.onBackPressed();

		// A MainActivity built from scratch reads the kept choice and shows the same background.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertEquals(R.drawable.changeskin_six, shadowOf(next.mainactivity_bigbg.getBackground()).getCreatedFromResId());
	}

	@Test
	public void sleepTimerCountsDownAndClosesTheApp() throws Exception {
		MainActivity main = start();
		TimingActivity timing = (TimingActivity) menu(main, R.id.slidingmenu_timing, true);
		SeekBar bar = TimingActivity.seekArc;
		TextView text = TimingActivity.seekarc_textview;
		// The user drags the bar to one minute and switches the timer on.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 60f;
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2);
		assertEquals("1:00", text.getText().toString());
		timing.findViewById(R.id.timing_checkbox).performClick();

		waitFor(text, "0:59");
		// Once the timer has ticked, the bar is expected back at 0 while the label counts down.
		assertEquals(0, bar.getProgress());
		waitFor(text, "0:58");
		// Skip the middle of the minute: the countdown goes on from two seconds before the end.
		MyApplication.getInstance().time_progress = 58000;
		waitFor(text, "0:00");
		// Waits up to 100 rounds of 50 ms, about five seconds, for the app to kill its own process
		// after the countdown ends.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals(main.getString(R.string.finishing_app), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// One more looper pass lets both screens begin finishing.
		idle();
		assertTrue(timing.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void sleepTimerSwitchedOffAndOnCountsOnce() throws Exception {
		TimingActivity timing = (TimingActivity) menu(start(), R.id.slidingmenu_timing, true);
		// The bar is set directly, without a touch, before the switch is used.
		TimingActivity.seekArc.setProgress(5);
		View box = timing.findViewById(R.id.timing_checkbox);
		// The timer is switched on, off and on again in a row.
		box.performClick();
		box.performClick();
		box.performClick();
		// a second and a half after the restart: at most two ticks of one countdown
		Thread.sleep(1500);
		int counted = MyApplication.getInstance().time_progress;
		// time_progress grows by 1000 for each tick, so after 1.5 s one countdown gives at most
		// 2000; a second countdown still running from the first switch-on would push it higher.
		assertTrue("counted " + counted, counted <= 2000);
		box.performClick(); // off: the countdown ends
	}

	static void waitFor(TextView text, String shown) throws Exception {
		// Sleeps in real time as well as moving the main looper on by 50 ms, so both clocks
		// advance; gives up after 100 rounds, about five seconds, and the assertion then reports
		// the text last shown.
		for (int i = 0; i < 100 && !text.getText().toString().equals(shown); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals(shown, text.getText().toString());
	}

	@Test
	public void nightModeDimsTheScreenAndRestoresIt() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// A known brightness of 200 is stored before the app starts, so its return can be checked.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		MainActivity main = start();
		ImageView icon = (ImageView) main.findViewById(R.id.slidingmenu_nightmodel);

		menu(main, R.id.slidingmenu_nightmodel, false);
		// Night mode writes the lowest brightness, 1, and sets the window to 1/255, about 0.0039.
		assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(1 / 255f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(R.drawable.slidingmenu_nightmodel_press, drawableRes(icon));

		menu(main, R.id.slidingmenu_nightmodel, false);
		// Turning it off writes back the 200 stored before, and the window gets 200/255, about
		// 0.784.
		assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(200 / 255f, main.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals(R.drawable.slidingmenu_nightmodel, drawableRes(icon));
	}
}
