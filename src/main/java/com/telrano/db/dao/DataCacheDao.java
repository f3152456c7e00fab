/*
 * Gives the DataCache table a DAO with one lazily created instance bound to the App context, plus
 * a delete keyed on the id column.
 */
package com.telrano.db.dao;

import android.content.Context;

import com.telrano.base.App;
import com.telrano.entity.DataCache;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.library.util.LogUtils;

import java.sql.SQLException;

public class DataCacheDao extends AbstractDao<DataCache, String> {

	private static final String TAG = DataCacheDao.class.getName();

	public DataCacheDao(Context context) {
		super(context, DataCache.class);
	}

	static DataCacheDao dataCacheDao;

	public static DataCacheDao getDao() {
		if (dataCacheDao == null)
			dataCacheDao = new DataCacheDao(App.getInstance());
		return dataCacheDao;
	}

	@Override
	public boolean addOrUpdate(DataCache cache) {
		try {
			// Unlike the base version, this catches any Exception, not only SQLException, and logs
			// it before returning false.
			dao.createOrUpdate(cache);
		} catch (Exception e) {
			LogUtils.w("数据添加失败", e);
			return false;
		}
		return true;
	}

	/**
	 * Returns true even when no row had that id.
	 */
	public boolean deleteDataCache(String cacheId) {
		DeleteBuilder<DataCache, String> deleteBuilder = dao.deleteBuilder();
		try {
			// Deletes by matching the id column through a DeleteBuilder rather than through
			// deleteById.
			deleteBuilder.where().eq(DataCache.Table.TABLE_FIELD_ID, cacheId);
			deleteBuilder.delete();
		} catch (SQLException e) {
			LogUtils.w("数据删除失败", e);
			return false;
		}
		return true;
	}

}
