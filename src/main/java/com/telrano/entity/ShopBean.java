/*
 * Plain holder for one row of a shop's detail, with a flag for the row that is chosen.
 */
package com.telrano.entity;

import com.library.data.EntityBase;

/**
 * One entrance, floor or shop of a shop's detail: its current KPIs and those of the previous
 * period (HB) and of the same period a year before (TB).
 */
public class ShopBean extends EntityBase {

	public String areaName;
	public KPI cur;
	public KPI HB;
	public KPI TB;
	public boolean isSelected;
}
