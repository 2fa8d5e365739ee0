package com.mellerio.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

/**
 * Sets a song file as the phone's ringtone, notification sound or alarm.
 */
public class RingSound {

	public static void setMyRingtone(String path, Context context) {
		setSound(path, context, RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
	}

	public static void setMyNotification(String path, Context context) {
		setSound(path, context, RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	public static void setMyAlarm(String path, Context context) {
		setSound(path, context, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
	}

	/**
	 * Marks the file's MediaStore row (inserted if the file has none) with the flag column and makes
	 * its content uri the default sound of that type.
	 */
	private static void setSound(String path, Context context, int type, String flagColumn) {
		// From Android 6 writing system settings needs the user's consent, given on this screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(flagColumn, true);
		Uri soundUri = null;
		Cursor cursor = resolver.query(mediaUri, new String[] { MediaStore.Audio.Media._ID },
				MediaStore.Audio.Media.DATA + "=?", new String[] { path }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				soundUri = ContentUris.withAppendedId(mediaUri, cursor.getLong(0));
				resolver.update(soundUri, values, null, null);
			}
			cursor.close();
		}
		if (soundUri == null) {
			File file = new File(path);
			values.put(MediaStore.Audio.Media.DATA, path);
			values.put(MediaStore.Audio.Media.TITLE, file.getName());
			values.put(MediaStore.Audio.Media.SIZE, file.length());
			values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
			soundUri = resolver.insert(mediaUri, values);
		}
		RingtoneManager.setActualDefaultRingtoneUri(context, type, soundUri);
	}
}
