package com.mellerio.application;

import android.os.Message;

import com.mellerio.SettingsScreensTest;
import com.mellerio.slidingmenuactivity.TimingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The rules under the equalizer and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreensTest.DeviceEqualizer.class)
public class EffectTimerRulesTest {

	static void assertBands(MyApplication app, int... levels) {
		for (short band = 0; band < 5; band++)
			assertEquals("band " + band, levels[band], app.mEqualizer.getBandLevel(band));
	}

	@Test
	public void presetPercentagesMapOntoTheDeviceBandRange() {
		// The device's range is -1500..1500 mB: each percent is 30 mB up from the minimum.
		MyApplication app = MyApplication.getInstance();
		assertEquals(-1500, app.minEqualizer);
		assertEquals(3000, app.Equalizer_value);
		app.select_Effect(0); // normal: 50 everywhere is the middle of the range
		assertBands(app, 0, 0, 0, 0, 0);
		app.select_Effect(6); // folk: 90, 65, 30, 57, 98
		assertBands(app, 1200, 450, -600, 210, 1440);
		app.select_Effect(4); // blues: 100 is the top of the range
		assertBands(app, 810, 210, 1500, 600, 0);
		app.select_Effect(12); // no such preset: every band at the minimum
		assertBands(app, -1500, -1500, -1500, -1500, -1500);
	}

	static String tick(MyApplication app, int maxValues, int elapsed) {
		app.maxValues = maxValues;
		app.time_progress = elapsed;
		app.handler.handleMessage(Message.obtain(null, 0));
		return TimingActivity.seekarc_textview.getText() + " " + TimingActivity.seekArc.getProgress();
	}

	@Test
	public void countdownShowsMinutesAndTwoDigitSeconds() {
		Robolectric.buildActivity(TimingActivity.class).setup();
		MyApplication app = MyApplication.getInstance();
		assertEquals("4:59 4", tick(app, 300000, 1000));
		assertEquals("1:05 1", tick(app, 300000, 235000));
		assertEquals("0:09 0", tick(app, 60000, 51000));
		assertEquals("0:00 0", tick(app, 60000, 60000));
		assertEquals("60:00 60", tick(app, 3600000, 0));
	}
}
