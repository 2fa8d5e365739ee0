/*
 * Drives the app through Robolectric from its launcher intent to MainActivity, and runs a startup
 * test. open builds and sets up an activity from an intent's component class. follow idles the
 * main looper until the activity records a started activity, then opens that one. launch chains
 * these, clicking through the first screen's allow and start buttons when it stays open and
 * handing back a granted permission result. screenshot lays the window out at 480 by 800 and
 * writes a PNG under target.
 */
package com.mellerio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app the way Android would, from the manifest's launcher activity to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static Activity open(Intent intent) throws Exception {
		// The intent must name a component; setup runs the activity through create, start and
		// resume and makes it visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Runs the looper until the activity starts another one, and returns the started activity. */
	public static Activity follow(Activity from) throws Exception {
		ShadowActivity shadow = shadowOf(from);
		Intent next = null;
		// Up to 600 rounds of 100 ms of looper time, about a minute of fake time, with a 10 ms
		// real sleep after each empty round so work on other threads can post.
		for (int i = 0; i < 600 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			next = shadow.getNextStartedActivity();
			// Started intents with no component, such as implicit ones, are skipped.
			while (next != null && next.getComponent() == null)
				next = shadow.getNextStartedActivity();
			if (next == null)
				Thread.sleep(10);
		}
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		return open(next);
	}

	/** Opens the launcher activity, allows storage when asked, and follows on to the main screen. */
	public static MainActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity gate = open(launch);
		Activity start = gate;
		// If the launcher screen finished itself during setup, its buttons are not touched and
		// only the activity it started is followed.
		if (!gate.isFinishing()) {
			gate.findViewById(R.id.btn_allow).performClick();
			ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
			// Robolectric shows no permission dialog, so the grant and the result callback are
			// made by hand.
			if (asked != null) {
				shadowOf(app).grantPermissions(asked.requestedPermissions);
				int[] granted = new int[asked.requestedPermissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			}
			gate.findViewById(R.id.btn_start).performClick();
		}
		// Two hops: from the launcher screen to the next activity, then from that one to
		// MainActivity; the cast fails if the second hop lands anywhere else.
		start = follow(gate);
		return (MainActivity) follow(start);
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measure and layout are forced at a fixed 480 by 800, so the picture does not depend on
		// the emulated display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; if the target folder does not exist, opening the
		// stream throws.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		// Storage and songs are set up before launch, since the app reads them while it starts.
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		Device.addSong("Music", "Evening Song", "Anna", "First Album", 1, 2000, 200000);
		Device.addSong("Download", "Road Song", "Ben", "Travels", 2, 3000, 150000);
		MainActivity main = launch();
		TextView title = main.TextView_base_title;
		System.out.println("Screen: " + main.getClass().getSimpleName());
		System.out.println("Title: " + (title == null ? "" : title.getText()));
		System.out.println("Songs imported: " + MyApplication.musicDao.countOf());
		System.out.println("Screenshot: " + screenshot(main, "main-screen").getAbsolutePath());
	}
}
