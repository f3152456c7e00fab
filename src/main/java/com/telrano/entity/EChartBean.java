/*
 * Describes one chart series: its name, its data values and a type that defaults to line.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

import java.util.List;

public class EChartBean extends EntityBase {

	public String name;
	public String type = "line";
	public List<String> data;

}
