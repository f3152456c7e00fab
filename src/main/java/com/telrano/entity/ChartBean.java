/*
 * Holds one chart's legend names, axis labels and series data keyed by string, plus two KPI value
 * lists.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

import java.util.List;
import java.util.Map;

public class ChartBean extends EntityBase {

	public List<String> legendList;// 图例
	public List<String> axisData;// 坐标轴
	public Map<String, List<Map<String, String>>> data;

	public List<String> saleKPI1;
	public List<String> passengerKPI1;

}
