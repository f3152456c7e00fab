/*
 * Holds the two parts of data_main's answer. This class gives them getters but no setters.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

import java.util.List;

/**
 * data_main's answer: the group totals and each shop's figures.
 */
public class MainBean extends EntityBase {

	private GroupBean group;
	private List<ShopDetailBean> detail;

	public GroupBean getGroup() {
		return group;
	}

	public List<ShopDetailBean> getDetail() {
		return detail;
	}
}
