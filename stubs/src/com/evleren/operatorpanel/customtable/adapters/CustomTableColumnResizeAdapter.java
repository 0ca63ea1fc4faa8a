package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for Operator Panel's custom table plug-in: an adapter
 * told of a column's new width.
 * 
 */
public abstract class CustomTableColumnResizeAdapter
{
	public void columnResized(int width) { }
}
