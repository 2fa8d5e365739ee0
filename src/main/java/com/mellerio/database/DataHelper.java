/*
 * An ORMLite open helper for the SQLite file music.db at schema version 1. onCreate makes the
 * Music table, onUpgrade drops and remakes it, and getMusicDao hands out one cached DAO for it.
 */
package com.mellerio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mellerio.bean.Music;

import java.sql.SQLException;

/**
 * Holds the table "music" (bean.Music), a copy of the device's songs that StartActivity rewrites.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "music.db";
	/**
	 * Raising this makes Android call onUpgrade on existing installs, which drops the table with
	 * all its rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private Dao<Music, Integer> musicDao;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Music.class);
		} catch (SQLException e) {
			// A failed create is rethrown unchecked, so opening the database fails instead of
			// going on without the table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The table only mirrors MediaStore, so it is rebuilt rather than migrated.
		try {
			// The true lets the drop go on even if the table does not exist.
			TableUtils.dropTable(connectionSource, Music.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public Dao<Music, Integer> getMusicDao() throws SQLException {
		// The DAO is fetched on the first call and the same one is returned afterwards.
		if (musicDao == null) {
			musicDao = getDao(Music.class);
		}
		return musicDao;
	}
}
