/*
 * Bundles a status code, group and detail JSON arrays, a line string, chart beans keyed by name
 * and a typed result.
 */
package com.telrano.entity;

import com.google.gson.JsonArray;
import com.library.data.EntityBase;

import java.util.Map;

public class TheResponse<T> extends EntityBase {

	public JsonArray group;
	public JsonArray detail;
	public String line;
	public int status;
	public Map<String, ChartBean> chart;
	public T result;

}
