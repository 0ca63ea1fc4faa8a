package com.evleren.operatorpanel.customtable;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Stand-in for Operator Panel's custom table plug-in: a JFace TableViewer over an SWT Table, with
 * columns that sort, move, resize, hide and fit the table's width, a font size, a row height, an
 * alternate row colour, a highlight colour for selected rows, and adapters told of selections,
 * clicks and double clicks by mouse button, and column moves.
 * 
 */
public class CustomTable extends Composite
{
	private static final int FONT_SIZE_LOWER_LIMIT = 6;
	private static final int FONT_SIZE_UPPER_LIMIT = 20;

	private final TableViewer viewer;
	private final Table table;
	private CustomTableColumn[] columns = new CustomTableColumn[0];
	private final Set<CustomTableColumn> hiddenColumns = new HashSet<CustomTableColumn>();
	private CustomTableColumn sortingColumn = null;
	private boolean reverseSort = false;
	private boolean fitColumns = false;
	private int fontSize;
	private Font font = null;
	private int rowHeight;
	private Color alternatingRowColor = null;
	private Color highlightColor = null;
	private boolean selectionEnabled = true;
	private final List<CustomTableSelectionAdapter> selectionAdapters = new ArrayList<CustomTableSelectionAdapter>();
	private final List<CustomTableColumnReorderAdapter> columnReorderAdapters = new ArrayList<CustomTableColumnReorderAdapter>();

	public CustomTable(Composite parent, int style, int tableStyle, IStructuredContentProvider contentProvider)
	{
		super(parent, style);
		setLayout(new FillLayout());
		viewer = new TableViewer(this, tableStyle);
		viewer.setContentProvider(contentProvider);
		viewer.setComparator(new ViewerComparator()
		{
			public int compare(Viewer v, Object obj1, Object obj2)
			{
				return sortingColumn == null ? 0 : sortingColumn.compareObjectOnSort(obj1, obj2, reverseSort);
			}
		});
		table = viewer.getTable();
		fontSize = table.getFont().getFontData()[0].getHeight();
		rowHeight = table.getItemHeight();

		viewer.addSelectionChangedListener(event ->
		{
			if (!selectionEnabled)
			{
				table.deselectAll();
			}
			Object[] selected = viewer.getStructuredSelection().toArray();
			for (CustomTableSelectionAdapter adapter : selectionAdapters)
			{
				adapter.selectionChanged(selected);
			}
		});
		table.addListener(SWT.MouseDown, event ->
		{
			TableItem item = table.getItem(new Point(event.x, event.y));
			for (int i = 0; item != null && i < columns.length; i++)
			{
				if (item.getBounds(i).contains(event.x, event.y))
				{
					columns[i].fireClicked(item.getData(), event.button);
				}
			}
		});
		table.addListener(SWT.MouseDoubleClick, event ->
		{
			TableItem item = table.getItem(new Point(event.x, event.y));
			for (int i = 0; item != null && i < selectionAdapters.size(); i++)
			{
				selectionAdapters.get(i).doubleClicked(item.getData(), event.button);
			}
		});
		table.addListener(SWT.MeasureItem, event -> event.height = rowHeight);
		table.addListener(SWT.EraseItem, event ->
		{
			// selected rows in the highlight colour, every other row in the alternating colour
			boolean highlighted = (event.detail & SWT.SELECTED) != 0 && highlightColor != null;
			Color background = highlighted ? highlightColor : (table.indexOf((TableItem)event.item) % 2 == 1 ? alternatingRowColor : null);
			if (background != null)
			{
				event.gc.setBackground(background);
				event.gc.fillRectangle(event.x, event.y, event.width, event.height);
				event.detail &= ~(SWT.SELECTED | SWT.BACKGROUND);
			}
		});
		table.addListener(SWT.Resize, event -> fitColumns());
		addListener(SWT.FocusIn, event -> table.forceFocus());
		addDisposeListener(event ->
		{
			if (font != null)
			{
				font.dispose();
			}
		});
	}

	public TableViewer getViewer()
	{
		return viewer;
	}

	public void setInput(Object input)
	{
		viewer.setInput(input);
	}

	public void refresh()
	{
		viewer.refresh();
	}

	/**
	 * Makes one table column per column, in the order given.
	 */
	public void setColumns(CustomTableColumn[] newColumns)
	{
		columns = newColumns;
		for (final CustomTableColumn column : newColumns)
		{
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			viewerColumn.setLabelProvider(column);
			final TableColumn tableColumn = viewerColumn.getColumn();
			tableColumn.setText(column.getName());
			tableColumn.setWidth(column.getWidth());
			tableColumn.setMoveable(column.isMoveable());
			tableColumn.addListener(SWT.Selection, event -> column.fireHeaderSelected());
			tableColumn.addListener(SWT.Resize, event ->
			{
				if (isColumnVisible(column))
				{
					// while the columns fit the table, their widths follow it and keep their proportions
					if (!fitColumns)
					{
						column.setWidth(tableColumn.getWidth());
					}
					column.fireResized(tableColumn.getWidth());
				}
			});
			tableColumn.addListener(SWT.Move, event ->
			{
				CustomTableColumn[] order = getColumns();
				for (CustomTableColumnReorderAdapter adapter : columnReorderAdapters)
				{
					adapter.columnsReorderd(order);
				}
			});
		}
	}

	/**
	 * The columns in the order they stand on screen.
	 */
	public CustomTableColumn[] getColumns()
	{
		int[] order = table.getColumnOrder();
		CustomTableColumn[] ordered = new CustomTableColumn[order.length];
		for (int i = 0; i < order.length; i++)
		{
			ordered[i] = columns[order[i]];
		}
		return ordered;
	}

	public void setSortingColumn(CustomTableColumn column)
	{
		sortingColumn = column;
		sort();
	}

	public CustomTableColumn getSortingColumn()
	{
		return sortingColumn;
	}

	public void setReverseSort(boolean reverse)
	{
		reverseSort = reverse;
		sort();
	}

	public boolean isSortReversed()
	{
		return reverseSort;
	}

	public void showColumn(CustomTableColumn column)
	{
		hiddenColumns.remove(column);
		getTableColumn(column).setResizable(true);
		getTableColumn(column).setWidth(column.getWidth());
		fitColumns();
	}

	public void hideColumn(CustomTableColumn column)
	{
		hiddenColumns.add(column);
		getTableColumn(column).setResizable(false);
		getTableColumn(column).setWidth(0);
		fitColumns();
	}

	public boolean isColumnVisible(CustomTableColumn column)
	{
		return !hiddenColumns.contains(column);
	}

	/**
	 * The visible columns share the table's width equally.
	 */
	public void normalizeColumns()
	{
		resizeVisibleColumns(true);
	}

	/**
	 * When enabled, the visible columns are stretched to fill the table's width, now and on every resize.
	 */
	public void setFitColumnsEnabled(boolean enabled)
	{
		fitColumns = enabled;
		fitColumns();
	}

	public boolean isFitColumnsEnabled()
	{
		return fitColumns;
	}

	public void setFontSize(int size)
	{
		FontData[] fontData = getDisplay().getSystemFont().getFontData();
		for (FontData data : fontData)
		{
			data.setHeight(size);
		}
		Font oldFont = font;
		font = new Font(getDisplay(), fontData);
		table.setFont(font);
		fontSize = size;
		if (oldFont != null)
		{
			oldFont.dispose();
		}
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public int getFontSizeLowerLimit()
	{
		return FONT_SIZE_LOWER_LIMIT;
	}

	public int getFontSizeUpperLimit()
	{
		return FONT_SIZE_UPPER_LIMIT;
	}

	public void setRowHeight(int height)
	{
		rowHeight = height;
		refresh();
	}

	public int getRowHeight()
	{
		return rowHeight;
	}

	public void setHeaderVisible(boolean visible)
	{
		table.setHeaderVisible(visible);
	}

	public boolean isHeaderVisible()
	{
		return table.getHeaderVisible();
	}

	public void setLinesVisible(boolean visible)
	{
		table.setLinesVisible(visible);
	}

	public boolean areLinesVisible()
	{
		return table.getLinesVisible();
	}

	/**
	 * Every other row gets this background; null: none.
	 */
	public void setAlternatingRowColor(Color color)
	{
		alternatingRowColor = color;
		table.redraw();
	}

	public Color getAlternatingRowColor()
	{
		return alternatingRowColor;
	}

	/**
	 * The background of the selected rows.
	 */
	public void setHighlightColor(Color color)
	{
		highlightColor = color;
		table.redraw();
	}

	public void setSelectionEnabled(boolean enabled)
	{
		selectionEnabled = enabled;
	}

	public void addSelectionAdapter(CustomTableSelectionAdapter adapter)
	{
		selectionAdapters.add(adapter);
	}

	public void addColumnReorderAdapter(CustomTableColumnReorderAdapter adapter)
	{
		columnReorderAdapters.add(adapter);
	}

	private TableColumn getTableColumn(CustomTableColumn column)
	{
		return table.getColumn(Arrays.asList(columns).indexOf(column));
	}

	private void sort()
	{
		table.setSortColumn(sortingColumn == null ? null : getTableColumn(sortingColumn));
		table.setSortDirection(sortingColumn == null ? SWT.NONE : (reverseSort ? SWT.DOWN : SWT.UP));
		refresh();
	}

	private void fitColumns()
	{
		if (fitColumns)
		{
			resizeVisibleColumns(false);
		}
	}

	/**
	 * Gives the visible columns the table's width, in equal parts or in proportion to their own widths.
	 */
	private void resizeVisibleColumns(boolean equally)
	{
		List<CustomTableColumn> visible = new ArrayList<CustomTableColumn>();
		int total = 0;
		for (CustomTableColumn column : columns)
		{
			if (isColumnVisible(column))
			{
				visible.add(column);
				total += equally ? 1 : column.getWidth();
			}
		}
		int available = table.getClientArea().width;
		int used = 0;
		for (int i = 0; available > 0 && total > 0 && i < visible.size(); i++)
		{
			int width = (i == visible.size() - 1) ? available - used : (equally ? 1 : visible.get(i).getWidth()) * available / total;
			if (equally)
			{
				visible.get(i).setWidth(width);
			}
			getTableColumn(visible.get(i)).setWidth(width);
			used += width;
		}
	}
}
