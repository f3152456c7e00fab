/*
 * An ORMLite SQLite helper opens "abd.db" at version 1 and keeps one table for DataCache. onCreate
 * creates it if missing; onUpgrade drops and recreates it, discarding cached rows. Failures are
 * logged, not thrown.
 */
package com.telrano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telrano.entity.DataCache;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.library.util.LogUtils;

import java.sql.SQLException;

public class BaseDataHelper extends OrmLiteSqliteOpenHelper {
	// 数据库名字版本
	public static final String DATABASE_NAME = "abd.db";
	public static final int DATABASE_VERSION = 1;

	private Context context;

	public BaseDataHelper(Context context) {
		// Raising DATABASE_VERSION makes onUpgrade run on existing installs, which empties the
		// DataCache table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		LogUtils.i("-----创建表");
		try {
			// The if-not-exists form keeps this from failing when the table already exists, as it
			// does when onUpgrade calls onCreate.
			TableUtils.createTableIfNotExists(connectionSource, DataCache.class);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtils.e("创建表不成功", e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		onCreate(database, connectionSource);
		LogUtils.i("-----更新表");

		// The true argument to dropTable ignores errors such as a missing table, so the create
		// below still runs.
		try {
			// 删除旧表后重建
			TableUtils.dropTable(connectionSource, DataCache.class, true);
			TableUtils.createTableIfNotExists(connectionSource, DataCache.class);
		} catch (SQLException e) {
			LogUtils.e("表更新失败", e);
		}

	}
}
