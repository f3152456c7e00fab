/*
 * Groups pie and line chart data for sales and passenger flow with a record time and KPI values;
 * only the chart fields are public.
 */
package com.telrano.entity;

import java.util.List;
import java.util.Map;

public class ChartDetailBean {

	public Map<String, List<String>> pieChart_sale;
	public Map<String, List<String>> pieChart_passenger;

	public ChartBean lineChart_passenger;
	public ChartBean lineChart_sale;

	private String recordTime;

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
}
