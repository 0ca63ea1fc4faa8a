package com.evleren.operatorpanel.customtable.adapters;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Stand-in for Operator Panel's custom table plug-in: an adapter
 * told of the columns in their new order on screen.
 * 
 */
public abstract class CustomTableColumnReorderAdapter
{
	public void columnsReorderd(CustomTableColumn[] newColumnOrder) { }
}
