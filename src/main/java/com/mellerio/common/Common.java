package com.mellerio.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mellerio.application.MyApplication;
import com.mellerio.bean.Music;
import com.mellerio.bean.MusicAdapterObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in MyApplication.musiclist (all songs, matched by myid, the MediaStore id), album art,
 * the blurred backdrop, file deletion and the favourites list.
 */
public class Common {

	// Index of the song in musiclist, -1 if it is not there.
	public static int haveMusiclistPosition(int myid) {
		List<Music> musiclist = MyApplication.getInstance().musiclist;
		for (int i = 0; i < musiclist.size(); i++) {
			if (musiclist.get(i).getMyid() == myid) {
				return i;
			}
		}
		return -1;
	}

	// The song from musiclist; an empty Music (no path) if it is not there.
	public static Music fromIdhaveMusicObject(int myid) {
		return MyApplication.getInstance().haveMusicfromId(myid);
	}

	// myid of the first song with this name, -1 if none.
	public static int haveMusiclistId(String name) {
		for (Music music : MyApplication.getInstance().musiclist) {
			if (music.getName() != null && music.getName().equals(name)) {
				return music.getMyid();
			}
		}
		return -1;
	}

	// The full songs for saved entries that hold only myid and name; songs no longer there are left out.
	public static List<Music> haveMusiclistFormlistid(List<Music> list) {
		List<Music> musics = new ArrayList<Music>();
		for (Music music : list) {
			Music full = fromIdhaveMusicObject(music.getMyid());
			if (full.getPath() != null) {
				musics.add(full);
			}
		}
		return musics;
	}

	// One fresh adapter entry (nothing shown, not in a playlist) per song.
	public static List<MusicAdapterObject> returnAdapterMore(List<Music> list) {
		List<MusicAdapterObject> objects = new ArrayList<MusicAdapterObject>();
		for (int i = 0; i < list.size(); i++) {
			objects.add(new MusicAdapterObject());
		}
		return objects;
	}

	// Path of the album's art from MediaStore, or null.
	public static String getAlbumArt(Context context, int albumId) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Albums.ALBUM_ART }, MediaStore.Audio.Albums._ID + "=?",
				new String[] { String.valueOf(albumId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * A blurred copy of the bitmap: a box of 2 * radius + 1 pixels, across then down.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// Each pass blurs rows and writes them as columns, so two passes blur both ways and turn
		// the picture back.
		blurRows(pixels, turned, w, h, radius);
		blurRows(turned, pixels, h, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// Blurs each row of src (w by h) with a running sum per channel, edges repeated, into dst (h by w).
	private static void blurRows(int[] src, int[] dst, int w, int h, int radius) {
		int div = radius * 2 + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -radius; i <= radius; i++) {
				add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, src[row + Math.min(x + radius + 1, w - 1)], 1);
				add(sum, src[row + Math.max(x - radius, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * (pixel >> 16 & 0xff);
		sum[2] += sign * (pixel >> 8 & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}

	// Puts the view at (x, y) inside its parent through its margins.
	public static void setLayout(View view, int x, int y) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(x, y, 0, 0);
		view.setLayoutParams(params);
	}

	// Deletes the file and has the media scanner drop it.
	public static void deleteFile(Context context, String path) {
		new File(path).delete();
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	// Loves the song, or unloves it if it is loved already, and updates the love icons.
	public static void addMyLove(Context context, Music music) {
		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(context);
		boolean loved = false;
		for (int i = 0; i < mylovelist.size(); i++) {
			if (mylovelist.get(i).getMyid() == music.getMyid()) {
				mylovelist.remove(i);
				i--;
				loved = true;
			}
		}
		if (!loved) {
			mylovelist.add(music);
		}
		SharePreferenceManage.Save_mylovelist(context, mylovelist);
		Toast.makeText(context, loved ? "Removed from My love" : "Added to My love", Toast.LENGTH_SHORT).show();
		MyApplication myApplication = MyApplication.getInstance();
		// IsMylove reads the playing song, which is null until something has played.
		if (myApplication.music != null) {
			myApplication.IsMylove();
		}
	}

	// Loves the song if it is not loved yet (batch screen; it shows its own toast).
	public static void batch_love(Context context, Music music) {
		List<Music> mylovelist = SharePreferenceManage.Load_mylovelist(context);
		for (Music love : mylovelist) {
			if (love.getMyid() == music.getMyid()) {
				return;
			}
		}
		mylovelist.add(music);
		SharePreferenceManage.Save_mylovelist(context, mylovelist);
	}
}
