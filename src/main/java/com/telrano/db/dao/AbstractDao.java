/*
 * Wraps an ORMLite Dao for entity type T keyed by K, which the constructor takes from a
 * BaseDataHelper shared through OpenHelperManager. Each public method runs one or a few Dao calls
 * and turns a SQLException into a false or null result, so callers check return values instead of
 * catching. Subclasses reach the protected dao and the helper's databases for queries not covered
 * here.
 */
package com.telrano.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telrano.db.BaseDataHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.library.util.LogUtils;

import java.sql.SQLException;
import java.util.List;

public abstract class AbstractDao<T, K> {

	private static final String TAG = AbstractDao.class.getName();

	protected Context context = null;
	protected Dao<T, K> dao = null;
	private BaseDataHelper dbHelper = null;

	public AbstractDao(Context context, Class<T> clazz) {
		this.dbHelper = OpenHelperManager.getHelper(context,
				BaseDataHelper.class);
		try {
			// If getDao throws, the warning is logged, dao stays null and the constructor still
			// completes.
			this.dao = this.dbHelper.getDao(clazz);
		} catch (SQLException e) {
			LogUtils.w("获取dao出错", e);
		}
		this.context = context;
	}

	protected SQLiteDatabase getWritableDatabase() {
		return this.dbHelper.getWritableDatabase();
	}

	protected SQLiteDatabase getReadableDatabase() {
		return this.dbHelper.getReadableDatabase();
	}

	/*
	 * 添加或者更新操作
	 */
	public boolean addOrUpdate(T t) {
		try {
			// createOrUpdate inserts when no row has this id and updates otherwise; a failure
			// returns false without a log entry.
			this.dao.createOrUpdate(t);
		} catch (SQLException e) {
			return false;
		}
		return true;
	}

	/*
	 * 批量添加或者更新操作
	 */
	public boolean batchAddOrUpdate(List<T> list) {
		// The first failure ends the loop and returns false. Items already written stay written.
		try {
			for (T t : list) {
				this.dao.createOrUpdate(t);
			}
		} catch (SQLException e) {
			LogUtils.w("获取dao出错", e);
			return false;
		}
		return true;
	}

	public boolean delete(K id) {
		try {
			this.dao.deleteById(id);
		} catch (SQLException e) {
			LogUtils.w("删除数据出错", e);
			return false;
		}
		return true;
	}

	public void deleteALL() {
		try {
			List<T> list = this.dao.queryForAll();
			this.dao.delete(list);
		} catch (SQLException e) {
			LogUtils.w("清空数据出错", e);
		}
	}

	public T getItem(String column, Object value) {
		QueryBuilder<T, K> qb = this.dao.queryBuilder();
		try {
			qb.where().eq(column, value);
			// queryForFirst yields null when no row matches, so a null result means either no
			// match or a failed query.
			return qb.queryForFirst();
		} catch (SQLException e) {
			LogUtils.w("获取数据出错", e);
		}
		return null;
	}

	public List<T> getItems(String column, Object value) {
		QueryBuilder<T, K> qb = this.dao.queryBuilder();
		try {
			qb.where().eq(column, value);
			// Yields an empty list when nothing matches; null comes only from a failed query.
			return qb.query();
		} catch (SQLException e) {
			LogUtils.w("获取数据集出错", e);
		}
		return null;
	}

	public T getItem(K id) {
		try {
			return this.dao.queryForId(id);
		} catch (SQLException e) {
			LogUtils.w("获取数据出错", e);
		}
		return null;
	}

	public List<T> getALL() {
		try {
			return this.dao.queryForAll();
		} catch (SQLException e) {
			LogUtils.w("获取数据出错", e);
		}
		return null;
	}

}
