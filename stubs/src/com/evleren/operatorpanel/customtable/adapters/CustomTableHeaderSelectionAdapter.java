package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for Operator Panel's custom table plug-in: an adapter
 * told when a column's header is clicked.
 * 
 */
public abstract class CustomTableHeaderSelectionAdapter
{
	public void headerSelected() { }
}
