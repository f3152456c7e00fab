/*
 * Holds sales and passenger KPI values as strings for one record time, together with increase_
 * fields that share each KPI's suffix, so increase_saleKPI3 sits beside saleKPI3. Values are read
 * through getters that return the stored string unchanged, and only recordTime has a setter here.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

public class KPI extends EntityBase {

	/**
	 * With this fixed default, getRecordTime returns a non-null value even before setRecordTime is
	 * called.
	 */
	private String recordTime = "2017";
	// kpi
	private String saleKPI1;
	private String saleKPI2;
	private String saleKPI3;
	private String saleKPI4;
	private String saleKPI5;
	private String saleKPI6;
	private String saleKPI7;
	private String saleKPI8;
	private String passengerKPI1;// 客流量
	private String passengerKPI4;

	// 比上期KPI
	private String increase_saleKPI1;
	private String increase_saleKPI2;
	private String increase_saleKPI3;
	private String increase_saleKPI4;
	private String increase_saleKPI5;
	private String increase_saleKPI6;
	private String increase_saleKPI7;
	private String increase_saleKPI8;
	private String increase_passengerKPI1;
	private String increase_passengerKPI4;

	public String getPassengerKPI1() {
		return passengerKPI1;
	}

	public String getPassengerKPI4() {
		return passengerKPI4;
	}

	public String getSaleKPI7() {
		return saleKPI7;
	}

	public String getSaleKPI1() {
		return saleKPI1;
	}

	public String getSaleKPI2() {
		return saleKPI2;
	}

	public String getSaleKPI3() {
		return saleKPI3;
	}

	public String getSaleKPI4() {
		return saleKPI4;
	}

	public String getSaleKPI5() {
		return saleKPI5;
	}

	public String getSaleKPI6() {
		return saleKPI6;
	}

	/**
	 * Returns the raw change string; no sign or percent formatting is added here.
	 */
	public String getIncrease_passengerKPI1() {
		return increase_passengerKPI1;
	}

	public String getIncrease_saleKPI7() {
		return increase_saleKPI7;
	}

	public String getIncrease_saleKPI1() {
		return increase_saleKPI1;
	}

	public String getIncrease_saleKPI2() {
		return increase_saleKPI2;
	}

	public String getIncrease_saleKPI3() {
		return increase_saleKPI3;
	}

	public String getIncrease_saleKPI4() {
		return increase_saleKPI4;
	}

	public String getIncrease_saleKPI5() {
		return increase_saleKPI5;
	}

	public String getIncrease_saleKPI6() {
		return increase_saleKPI6;
	}

	public String getRecordTime() {
		return recordTime;
	}

	/**
	 * Stores the argument as given, null included, and replaces the default.
	 */
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public String getIncrease_passengerKPI4() {
		return increase_passengerKPI4;
	}
}
