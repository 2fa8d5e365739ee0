/*
 * Robolectric tests for the side menu's privacy page, the About page and the two ways out of the
 * app. mainWithMenuOpen prepares one song, launches MainActivity and opens the sliding menu. texts
 * collects the text a view tree shows, and notifications returns the NotificationManager whose
 * shadow counts the notifications posted. The exit tests start XmusicNoticeService by hand, then
 * check that leaving finishes the main screen, clears the notification and the service's static
 * instance, stops the service and records a process kill through ShadowProcess.
 */
package com.mellerio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellerio.activity.MainActivity;
import com.mellerio.activity.PrivacyPolicyActivity;
import com.mellerio.common.AppConstant;
import com.mellerio.service.XmusicNoticeService;
import com.mellerio.slidingmenuactivity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.util.Scanner;

import darezhikomusic.mp3.mp3musicplayer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 and 21: the privacy policy and About pages, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {

	static MainActivity mainWithMenuOpen() throws Exception {
		// Resets the device with Device.setUp and adds one song, so the main screen opens with a
		// library.
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		MainActivity main = AppStart.launch();
		main.findViewById(R.id.base_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mSlidingMenu.isMenuShowing());
		return main;
	}

	static String texts(View view) {
		// Depth-first: a TextView gives its text plus a newline, a ViewGroup gives its children's
		// texts in order, and any other view gives an empty string.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void privacyPolicyFromSideMenuAndAboutShowTheirContent() throws Exception {
		MainActivity main = mainWithMenuOpen();
		main.findViewById(R.id.slidingmenu_about).performClick();
		// This menu item must open PrivacyPolicyActivity, which AppStart.follow returns as the
		// started screen.
		Activity privacy = AppStart.follow(main);
		assertTrue(privacy instanceof PrivacyPolicyActivity);
		String url = shadowOf((WebView) privacy.findViewById(R.id.wv_privacy)).getLastLoadedUrl();
		assertTrue(url.startsWith("file:///android_asset/"));
		// Stripping the asset prefix from the loaded URL gives the asset path that
		// getAssets().open expects.
		try (InputStream page = privacy.getAssets().open(url.substring("file:///android_asset/".length()))) {
			// The "\\A" delimiter makes Scanner return the whole stream as one token.
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html.contains("Privacy Policy") && html.contains("storage"));
		}
		privacy.onBackPressed();
		assertTrue(privacy.isFinishing());

		// About is built directly rather than reached through the menu.
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String shown = texts(about.getWindow().getDecorView());
		assertEquals("About", ((TextView) about.findViewById(R.id.slidingmenu_title)).getText().toString());
		// shown is the assertion message, so a failure prints all the text the page had.
		assertTrue(shown, shown.contains("Music Player") && shown.contains("Version"));
	}

	@Test
	public void exitFromSideMenuClosesEverything() throws Exception {
		MainActivity main = mainWithMenuOpen();
		// Started by hand so that a notification is posted, as the count of one confirms.
		Robolectric.buildService(XmusicNoticeService.class).create().startCommand(0, 0);
		assertEquals(1, shadowOf(notifications()).size());

		main.findViewById(R.id.slidingmenu_finish).performClick();
		assertTrue(main.isFinishing());
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(XmusicNoticeService.xmusicNoticeService);
		assertEquals(XmusicNoticeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// Robolectric records the killProcess call instead of performing it, so the test survives
		// to check it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitButtonOfNotificationClosesTheApp() throws Exception {
		Device.setUp();
		Device.addSong("Music", "Morning Song", "Anna", "First Album", 1, 1000, 180000);
		MainActivity main = AppStart.launch();
		XmusicNoticeService service = Robolectric.buildService(XmusicNoticeService.class).create().startCommand(0, 0).get();
		// Checked first, so the later check shows that the broadcast itself caused the kill.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// What the notification's exit button sends.
		service.sendBroadcast(new Intent(AppConstant.NOTICE_BROADCAST_MESSAGE_BUTTON).putExtra(XmusicNoticeService.INTENT_BUTTONID_TAG, XmusicNoticeService.CLOSE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(XmusicNoticeService.xmusicNoticeService);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
