package com.evleren.operatorpanel.customtable.columns;

/**
 * Stand-in for Operator Panel's custom table plug-in: a column that shows a text per row. The
 * flags that no job of the Call History plug-in needs (expandable, editable, margin, wrap) are
 * taken and not used.
 * 
 */
public abstract class CustomTableTextColumn extends CustomTableColumn
{
	public CustomTableTextColumn(String name, int width, boolean expandable, boolean moveable, boolean editable, int margin, boolean wrap)
	{
		super(name, width, moveable);
	}

	public abstract String getText(Object obj);
}
