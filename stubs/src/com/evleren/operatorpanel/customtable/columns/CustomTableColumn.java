package com.evleren.operatorpanel.customtable.columns;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Stand-in for Operator Panel's custom table plug-in: a column of a CustomTable, with its name,
 * its width, how it sorts its rows, and the adapters told of its header clicks, its resizing and
 * the clicks on its cells. It labels its own cells.
 * 
 */
public abstract class CustomTableColumn extends ColumnLabelProvider
{
	private final String name;
	private final boolean moveable;
	private int width;
	private final List<CustomTableHeaderSelectionAdapter> headerSelectionAdapters = new ArrayList<CustomTableHeaderSelectionAdapter>();
	private final List<CustomTableColumnResizeAdapter> resizeAdapters = new ArrayList<CustomTableColumnResizeAdapter>();
	private final List<CustomTableSelectionAdapter> selectionAdapters = new ArrayList<CustomTableSelectionAdapter>();

	protected CustomTableColumn(String name, int width, boolean moveable)
	{
		this.name = name;
		this.width = width;
		this.moveable = moveable;
	}

	public String getName()
	{
		return name;
	}

	/** The width the column has when it is shown. */
	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public boolean isMoveable()
	{
		return moveable;
	}

	/** Compares two rows for sorting by this column, the other way round when reverse is set. */
	public abstract int compareObjectOnSort(Object obj1, Object obj2, boolean reverse);

	public void addHeaderSelectionAdapter(CustomTableHeaderSelectionAdapter adapter)
	{
		headerSelectionAdapters.add(adapter);
	}

	public void addResizeAdapter(CustomTableColumnResizeAdapter adapter)
	{
		resizeAdapters.add(adapter);
	}

	public void addSelectionAdapter(CustomTableSelectionAdapter adapter)
	{
		selectionAdapters.add(adapter);
	}

	public void fireHeaderSelected()
	{
		for (CustomTableHeaderSelectionAdapter adapter : headerSelectionAdapters)
		{
			adapter.headerSelected();
		}
	}

	public void fireResized(int newWidth)
	{
		for (CustomTableColumnResizeAdapter adapter : resizeAdapters)
		{
			adapter.columnResized(newWidth);
		}
	}

	public void fireClicked(Object obj, int mouseButton)
	{
		for (CustomTableSelectionAdapter adapter : selectionAdapters)
		{
			adapter.clicked(obj, mouseButton);
		}
	}
}
