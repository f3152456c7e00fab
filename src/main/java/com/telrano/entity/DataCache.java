/*
 * Stores cached text content under a string id as an ORMLite table row, with a creation time.
 */
package com.telrano.entity;

import com.j256.ormlite.field.DatabaseField;
import com.library.data.EntityBase;

/**
 * <p>
 * 数据缓存
 * 
 */

public class DataCache extends EntityBase {

	/**
	 * 数据库表
	 */
	public static class Table {
		public static final String TABLE_FIELD_ID = "id";
		public static final String TABLE_NAME = "DataCache";
	}

	/**
	 * id is the primary key, so createOrUpdate replaces the content already stored under an
	 * existing id.
	 */
	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public String content;

	@DatabaseField
	public long createTime;

	public DataCache() {
	}

	public DataCache(String id, String content) {
		this.id = id;
		this.content = content;
	}

}
