package com.evleren.operatorpanel.customtable.columns;

import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for Operator Panel's custom table plug-in: a column that shows an image per row. The
 * flags that no job of the Call History plug-in needs (expandable, editable) are taken and not used.
 * 
 */
public abstract class CustomTableImageColumn extends CustomTableColumn
{
	public CustomTableImageColumn(String name, int width, boolean expandable, boolean moveable, boolean editable)
	{
		super(name, width, moveable);
	}

	public abstract Image getImage(Object obj);

	public String getText(Object obj)
	{
		return ""; //$NON-NLS-1$
	}
}
