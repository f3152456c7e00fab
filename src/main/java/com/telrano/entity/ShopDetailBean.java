/*
 * Holds one shop's id, name, KPI values and passenger counts, and lets a caller fetch a KPI by its
 * field name through getStringFromType.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

public class ShopDetailBean extends EntityBase {

	private String shopId;
	private String shopName;
	// kpi
	private String saleKPI1;
	private String saleKPI2;
	private String saleKPI3;
	private String saleKPI4;
	private String saleKPI5;
	private String saleKPI6;
	private String saleKPI7;
	private String passengerKPI1;// 客流量
	private String passengerKPI4;
	/**
	 * Fields set to "--" show that placeholder until filled; the other fields stay null.
	 */
	private String passengerKPI6 = "--";

	private String passengers = "--";
	private String male = "--";
	private String female = "--";

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getPassengers() {
		return passengers;
	}

	public String getMale() {
		return male;
	}

	public String getFemale() {
		return female;
	}

	/**
	 * Matches the type string against field names; saleKPI3 and saleKPI5 go through defaltString,
	 * and any other name, male or female included, yields "0".
	 */
	public String getStringFromType(String type) {
		if ("passengerKPI1".equals(type))
			return passengerKPI1;
		if ("passengerKPI4".equals(type))
			return passengerKPI4;
		if ("passengerKPI6".equals(type))
			return passengerKPI6;
		if ("saleKPI1".equals(type))
			return saleKPI1;
		if ("saleKPI2".equals(type))
			return saleKPI2;
		if ("saleKPI3".equals(type))
			return defaltString(saleKPI3);
		if ("saleKPI4".equals(type))
			return saleKPI4;
		if ("saleKPI5".equals(type))
			return defaltString(saleKPI5);
		if ("saleKPI6".equals(type))
			return saleKPI6;
		if ("saleKPI7".equals(type))
			return saleKPI7;
		if ("passengers".equals(type))
			return passengers;
		return "0";
	}

	/**
	 * Turns null, "--" or "0" into "0%" and returns anything else unchanged, so "12%" stays "12%".
	 */
	private String defaltString(String str) {
		if (str == null || "--".equals(str) || "0".equals(str))
			return "0%";
		else
			return str;
	}

}
