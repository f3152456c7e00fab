/*
 * Carries a group's shop count and KPI values; only the shop count, saleKPI1 and passengerKPI1
 * have getters.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

public class GroupBean extends EntityBase {

	private int shopCount;// 门店数

	public int getShopCount() {
		return shopCount;
	}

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
	private String passengerKPI6;

	public String getPassengerKPI1() {
		return passengerKPI1;
	}

	public String getSaleKPI1() {
		return saleKPI1;
	}

}
