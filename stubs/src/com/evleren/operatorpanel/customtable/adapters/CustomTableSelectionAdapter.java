package com.evleren.operatorpanel.customtable.adapters;

/**
 * Stand-in for Operator Panel's custom table plug-in: an adapter
 * told of the rows selected, and of a click or double click on a row (by the mouse button's SWT number).
 * 
 */
public abstract class CustomTableSelectionAdapter
{
	public void selectionChanged(Object[] selected) { }

	public void clicked(Object obj, int mouseButton) { }

	public void doubleClicked(Object obj, int mouseButton) { }
}
