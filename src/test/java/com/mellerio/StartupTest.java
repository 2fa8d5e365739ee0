/*
 * Drives the app with Robolectric from its launcher intent to check three things: the
 * storage-permission gate, the song and lyric import on start, and the rescan from the side menu.
 * Static helpers resolve the launch intent, poll the main looper until a condition holds, read the
 * class of the next started activity, and turn Music lists or stored musicDao rows into name
 * lists. The import and rescan tests add songs with Device before launching. Later assertions in
 * the same test rely on the rows and the saved music count left by earlier launches.
 */
package com.mellerio;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.StartActivity;
import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.common.AppConstant;
import com.mellerio.common.SharePreferenceManage;
import com.mellerio.slidingmenuactivity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import darezhikomusic.mp3.mp3musicplayer.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 19: the permission gate, the library import at start and the rescan. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * The manifest's launcher entry decides which activity starts, so the tests begin where a user
	 * tapping the icon would.
	 */
	static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Runs the main looper (and lets the app's threads work) until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 500 rounds. Each round advances the main looper by 100 ms and
		// sleeps 10 ms of real time so the app's background threads can progress, about 50 s of
		// looper time in all. The condition is checked before each round, so one that is already
		// true costs no idling.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		// Checks once more after the loop, so a timeout fails the test here instead of falling
		// through.
		assertTrue(condition.call());
	}

	static String startedClass(Activity activity) {
		// Takes the next started intent off the shadow's queue, so each call uses up one start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static List<String> names(List<Music> songs) {
		List<String> names = new ArrayList<>();
		for (Music music : songs)
			names.add(music.getName());
		return names;
	}

	static List<String> storedNames() throws Exception {
		return names(MyApplication.musicDao.queryForAll());
	}

	/**
	 * Must follow a click on the allow button, because it reads the last permission request the
	 * activity made.
	 */
	void answer(Activity gate, int result) {
		ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
		// The gate asks for exactly one permission, so the single-entry result array below matches
		// it.
		assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
		// A grant is recorded on the application shadow before the callback, so a later permission
		// check finds it. A denial leaves it ungranted.
		if (result == PackageManager.PERMISSION_GRANTED)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { result });
	}

	@Test
	public void permissionGate_denialKeepsStartOff_allowThenStartOpensStart_laterLaunchGoesOn() throws Exception {
		Activity gate = AppStart.open(launcher());
		Button allow = (Button) gate.findViewById(R.id.btn_allow);
		Button start = (Button) gate.findViewById(R.id.btn_start);
		assertFalse(gate.isFinishing());
		assertFalse(start.isEnabled());

		allow.performClick();
		// On denial a toast appears, start stays disabled, and allow stays enabled so the user can
		// ask again.
		answer(gate, PackageManager.PERMISSION_DENIED);
		assertEquals("Please Allow All Permission", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isEnabled());
		assertTrue(allow.isEnabled());

		allow.performClick();
		answer(gate, PackageManager.PERMISSION_GRANTED);
		assertTrue(start.isEnabled());
		start.performClick();
		assertEquals(StartActivity.class.getName(), startedClass(gate));
		assertTrue(gate.isFinishing());

		// Once the permission is held, a new launch goes straight on to StartActivity and finishes
		// without a click.
		Activity later = AppStart.open(launcher());
		assertEquals(StartActivity.class.getName(), startedClass(later));
		assertTrue(later.isFinishing());
	}

	@Test
	public void permissionAlreadyHeld_allowEnablesStart() throws Exception {
		// With the permission granted before launch, clicking allow enables start without any
		// permission callback.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Activity gate = AppStart.open(launcher());
		Button start = (Button) gate.findViewById(R.id.btn_start);
		gate.findViewById(R.id.btn_allow).performClick();
		assertTrue(start.isEnabled());
		start.performClick();
		assertEquals(StartActivity.class.getName(), startedClass(gate));
	}

	@Test
	public void startImportsSongsAndLyrics_opensMain_reimportsOnlyWhenCountChanges() throws Exception {
		Device.setUp();
		File morning = Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		Device.write(new File(morning.getParentFile(), "Morning Song.lrc"), "[00:01.00]Good morning\n");
		Device.addSong("Download", "Road Song", "Ben", "Travels", 2, 3000, 150000);

		final File lyric = new File(AppConstant.MKDIRLRC, "Morning Song.lrc");
		// Removes any copy left by an earlier run, so the wait below only passes on a file written
		// by this import.
		lyric.delete();
		AppStart.launch();
		assertEquals(Arrays.asList("Morning Song", "Road Song"), storedNames());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lyric.isFile() && new String(Files.readAllBytes(lyric.toPath()), "UTF-8").contains("Good morning");
			}
		});
		// Keeps the first row's id to show that a launch with an unchanged song count reuses the
		// stored rows.
		int firstId = MyApplication.musicDao.queryForAll().get(0).getId();

		// The same count: the later launch goes to the main screen on the rows already stored.
		assertTrue(AppStart.follow(AppStart.follow(AppStart.open(launcher()))) instanceof MainActivity);
		assertEquals(firstId, MyApplication.musicDao.queryForAll().get(0).getId());

		// The device count goes from 2 to 3, so the next launch imports again and saves 3 as the
		// count.
		Device.addSong("Music", "Night Song", "Anna", "First Album", 1, 4000, 120000);
		assertTrue(AppStart.follow(AppStart.follow(AppStart.open(launcher()))) instanceof MainActivity);
		assertEquals(Arrays.asList("Morning Song", "Road Song", "Night Song"), storedNames());
		assertEquals(3, SharePreferenceManage.Load_musiccount(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void rescanFromSideMenuFindsSongAddedSinceStart() throws Exception {
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		MainActivity main = AppStart.launch();
		// A recording whose path has no dot is skipped, and the rows after it are still read.
		ContentValues memo = new ContentValues();
		memo.put(MediaStore.Audio.Media.DATA, Environment.getExternalStorageDirectory() + "/Music/voice 0412");
		Device.provider.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, memo);
		Device.addSong("Download", "New Song", "Ben", "Travels", 2, 5000, 150000);

		// Opens the side menu; idling the looper lets any posted work run before the check.
		main.findViewById(R.id.base_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mSlidingMenu.isMenuShowing());
		main.findViewById(R.id.slidingmenu_scan).performClick();
		final Activity scan = AppStart.follow(main);
		assertTrue(scan instanceof ScanActivity);
		// ScanActivity finishing marks the end of the scan.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		// The memo without a dot is not counted, leaving the two songs.
		assertEquals("2 songs found", ((TextView) scan.findViewById(R.id.scan_count)).getText().toString());
		assertEquals(Arrays.asList("Morning Song", "New Song"), names(MyApplication.getInstance().musiclist));
		assertEquals(Arrays.asList("Morning Song", "New Song"), storedNames());
		assertEquals(2, SharePreferenceManage.Load_musiccount(main));
	}
}
