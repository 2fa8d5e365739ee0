package com.mellerio.lrc;

import android.app.Application;

import com.mellerio.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules under the lyrics: how a .lrc file is read and which line belongs to a play position. */
@RunWith(RobolectricTestRunner.class)
public class LyricFileTest {

	@Test
	public void lyricFileAndLineForATime() {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getCacheDir(), "song.lrc");
		// a tag line, two times on one line, lines out of order, a one-digit fraction, CRLF, an untimed line
		Device.write(file, "[ti:Song]\n[00:10.50][01:00]Chorus\r\n[00:05.00]Verse one\n[00:20.1] Verse two\nno time here\n");
		LyricView view = new LyricView(app);
		view.read(file.getPath());
		List<String> lines = new ArrayList<String>();
		for (LyricObject lyric : view.lrclist)
			lines.add(lyric.begintime + "-" + lyric.endtime + " " + lyric.lrc);
		assertEquals(Arrays.asList("5000-10500 Verse one", "10500-20100 Chorus", "20100-60000 Verse two",
				"60000-" + Integer.MAX_VALUE + " Chorus"), lines);

		int[] times = { 0, 5000, 10499, 10500, 20099, 59999, 60000, 600000 };
		int[] chosen = { 0, 0, 0, 1, 1, 2, 3, 3 };
		for (int i = 0; i < times.length; i++)
			assertEquals("line at " + times[i], chosen[i], view.SelectIndex(times[i]));

		// no such file: one placeholder line, always the current one
		view.read(new File(app.getCacheDir(), "missing.lrc").getPath());
		assertEquals(1, view.lrclist.size());
		assertEquals(LyricView.NO_LRC, view.lrclist.get(0).lrc);
		assertEquals(0, view.SelectIndex(30000));
	}
}
