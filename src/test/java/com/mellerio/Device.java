/*
 * Supplies the device's media side for tests. An in-memory SQLite ContentProvider under the media
 * authority answers MediaStore audio queries. addSong writes a small file on external storage,
 * inserts its row and registers its duration with ShadowMediaPlayer so it can be played. setUp
 * must run first: it mounts external storage, grants the read permission and sets the provider
 * that addSong inserts through.
 */
package com.mellerio;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** The device's part for runs and tests: audio files on external storage and a MediaStore holding them. */
public class Device {

	/** MediaStore's audio tables, kept in SQLite: media rows by their _data path, albums by _id. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * An in-memory database created in onCreate; its rows last only as long as this provider.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Column names follow MediaStore's audio columns, so queries by those names find them.
			db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, album TEXT,"
					+ " artist TEXT, duration INTEGER, date_modified INTEGER, album_id INTEGER, mime_type TEXT, _size INTEGER,"
					+ " is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
			db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
			return true;
		}

		/**
		 * Any URI whose path contains /albums goes to the albums table; every other URI goes to
		 * media.
		 */
		static String table(Uri uri) {
			return uri.getPath().contains("/albums") ? "albums" : "media";
		}

		/**
		 * A numeric last path segment becomes an _id filter ANDed with the selection; for example,
		 * a URI ending in /7 with selection is_music=1 gives _id=7 AND (is_music=1).
		 */
		static String where(Uri uri, String selection) {
			String last = uri.getLastPathSegment();
			if (last == null || !last.matches("\\d+"))
				return selection;
			return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended.
			return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(table(uri), where(uri, selection), args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(table(uri), values, where(uri, selection), args);
		}

		@Override
		public String getType(Uri uri) {
			return "audio/mpeg";
		}
	}

	static MediaProvider provider;

	/** Registers the MediaStore provider and grants storage; call before the application reads songs. */
	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the provider under media, the authority that MediaStore URIs use.
		provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Writes an audio file under external storage and its MediaStore row; returns the file. */
	public static File addSong(String folder, String name, String artist, String album, int albumId, long modified, int durationMs) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name + ".mp3");
		write(file, "ID3 audio " + name);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Audio.Media.DATA, file.getPath());
		v.put(MediaStore.Audio.Media.TITLE, name);
		v.put(MediaStore.Audio.Media.ARTIST, artist);
		v.put(MediaStore.Audio.Media.ALBUM, album);
		v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
		v.put(MediaStore.Audio.Media.DURATION, durationMs);
		// Set by its plain column name and stored as given; HomeTest passes seconds.
		v.put("date_modified", modified);
		v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		provider.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		// Robolectric's MediaPlayer needs info for each data source it prepares; it reports the
		// duration given here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return file;
	}

	public static void write(File file, String text) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// IO failures are rethrown unchecked, so callers need no throws clause.
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
