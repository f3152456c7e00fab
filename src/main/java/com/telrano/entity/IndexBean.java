/*
 * Describes a selectable index entry whose text is what toString shows.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

public class IndexBean extends EntityBase {

	public boolean isSelected;
	public String indexStr;
	public String type;

	@Override
	public boolean equals(Object o) {
		IndexBean bean = (IndexBean) o;
		// Two beans count as equal when either the text or the type matches; both need not match.
		if (bean.indexStr.equals(this.indexStr) || bean.type.equals(this.type))
			return true;
		else
			return super.equals(o);
	}

	@Override
	public String toString() {
		return indexStr;
	}
}
