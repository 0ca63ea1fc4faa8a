/*
 * Shows one profile's call history as a sortable, configurable table of type icon, name, number,
 * extension and date/time, limited to incoming, outgoing, missed or all calls. The constructor
 * builds per-table preference keys, creates the five columns and the table, then applies the
 * stored order, visibility, sorting and cosmetic settings. Each public setter changes the live
 * table and writes the matching preference key at once, while the getters read the table itself.
 * The current selection is kept in a field shared by the Delete-key handler and the right-click
 * menu, which dial or delete entries through the profile. Resetting writes every key back to its
 * default and rebuilds the table from scratch.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.CallHistoryItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.CallHistoryType;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A bordered composite whose single child is the inner table; the FillLayout set in the
 * constructor stretches that table over the whole composite.
 */
public class CallHistoryTable extends Composite 
{
	
	/**
	 * The inner table; resetToDefault disposes it and buildTable assigns a new instance, so
	 * listeners read this field each time instead of keeping their own reference.
	 */
	private CustomTable table = null;
	/**
	 * Decides which profile logs the content provider returns, which columns configureTable forces
	 * hidden, which logs "delete all" clears, and is part of every preference key.
	 */
	private TableType tableType = null;
	/**
	 * Source of the rows, the table input, and the target of every dial and delete action.
	 */
	private Profile profile = null;
	/**
	 * Appended to every preference key so each profile keeps its own table layout.
	 */
	private String profileId = null;
	/**
	 * Recreated by each buildTable call; the reorder adapter, header adapters and getColumnByType
	 * compare by identity against these fields, so they must point at the columns of the current
	 * table.
	 */
	private CustomTableImageColumn typeColumn = null;
	private CustomTableTextColumn nameColumn = null;
	private CustomTableTextColumn numberColumn = null;
	private CustomTableTextColumn extensionColumn = null;
	private CustomTableTextColumn dateTimeColumn = null;
	/**
	 * Both the source of the stored settings and the place every setter persists them.
	 */
	private IPreferenceStore preferenceStore = null;
	/**
	 * Built once by initializePreferenceKeys as "<setting>.<tableType>.<profileId>", so each
	 * setting is stored separately per table type and profile; they must exist before buildTable,
	 * which registers the width defaults under them.
	 */
	private String typeColumnIndexPrefKey = null;
	private String nameColumnIndexPrefKey = null;
	private String numberColumnIndexPrefKey = null;
	private String extensionColumnIndexPrefKey = null;
	private String dateTimeColumnIndexPrefKey = null;
	private String typeColumnVisiblePrefKey = null;
	private String nameColumnVisiblePrefKey = null;
	private String numberColumnVisiblePrefKey = null;
	private String extensionColumnVisiblePrefKey = null;
	private String dateTimeColumnVisiblePrefKey = null;
	private String typeColumnWidthPrefKey = null;
	private String nameColumnWidthPrefKey = null;
	private String numberColumnWidthPrefKey = null;
	private String extensionColumnWidthPrefKey = null;
	private String dateTimeColumnWidthPrefKey = null;
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;
	/**
	 * Latest rows reported by the table's selection adapter; it starts as an empty array so the
	 * Delete-key handler and the context menu can test its length before any selection has
	 * happened.
	 */
	private CallHistoryItem[] selection = null;
	/**
	 * Created on the parent's display and disposed by the dispose listener below; written to by
	 * the two copy items of the context menu.
	 */
	private Clipboard clipboard = null;
	/**
	 * Static, so one white colour created on the default display serves as the background of every
	 * instance.
	 */
	private static Color white = new Color(Display.getDefault(), 255, 255, 255);
	
	/**
	 * Which logs a table shows; ALL merges the incoming, outgoing and missed logs into one list.
	 */
	public static enum TableType
	{
		INCOMING, OUTGOING, MISSED, ALL;
	}
	
	/**
	 * One constant per column plus NONE, which maps to no column; NONE is used to clear sorting
	 * and is then stored by name as the sort-column preference.
	 */
	public static enum ColumnType
	{
		TYPE, NAME, NUMBER, EXTENSION, DATE_TIME, NONE;
	}
	
	/**
	 * The call order matters: keys before buildTable, which registers width defaults and reads
	 * widths; buildTable before configureTable, which orders and configures the columns and table
	 * buildTable created; and configureTable before setInput.
	 */
	public CallHistoryTable(Composite parent, String profileId, Profile profile, TableType tableType, IPreferenceStore preferenceStore) 
	{
		super(parent, SWT.BORDER);
		setBackground(white);
		setLayout(new FillLayout());
		this.profile = profile;
		this.profileId = profileId;
		this.preferenceStore = preferenceStore;
		this.tableType = tableType;
		this.selection = new CallHistoryItem[0];
		clipboard = new Clipboard(parent.getDisplay());
		initializePreferenceKeys();
		buildTable();
		configureTable();
		table.setInput(profile);
		
		// Forwards focus from the composite to the inner table so keyboard events, including the
		// Delete key handled in buildTable, reach it; skipped once the table is disposed.
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e) 
			{
				if (!table.isDisposed())
				{
					table.forceFocus();
				}
			}
		});
		
		// The clipboard is not a child widget, so it is not released with the composite and needs
		// its own disposal here.
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e) 
			{
				clipboard.dispose();
			}
		});
	}
	
	/**
	 * Like the other setters below, applies the value to the live table and then writes it under
	 * this table's key, so the next build restores it.
	 */
	public void setHeaderVisible(boolean visible)
	{
		table.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}
	
	public boolean isHeaderVisible()
	{
		return table.isHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible)
	{
		table.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}
	
	public boolean areLinesVisible()
	{
		return table.areLinesVisible();
	}
	
	public void setAlternateRowBackgroundEnabled(boolean enabled)
	{
		// Disabling is expressed by passing a null colour to the table;
		// isAlternateRowBackgroundEnabled relies on this.
		Color alternateBackgroundColor = enabled ? ColorBank.ALT_LIST : null;
		table.setAlternatingRowColor(alternateBackgroundColor);
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}
	
	/**
	 * Derived from the table's colour rather than from a stored flag: a non-null alternating
	 * colour means enabled, as the setter passes ColorBank.ALT_LIST when enabled and null
	 * otherwise.
	 */
	public boolean isAlternateRowBackgroundEnabled()
	{
		if (table.getAlternatingRowColor() != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setFitColumnsEnabled(boolean enabled)
	{
		table.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}
	
	public boolean isFitColumnsEnabled()
	{
		return table.isFitColumnsEnabled();
	}
	
	/**
	 * The size is passed on unchanged; the limits from getFontSizeLowerLimit and
	 * getFontSizeUpperLimit are not checked here.
	 */
	public void setFontSize(int fontSize)
	{
		table.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}
	
	public int getFontSize()
	{
		return table.getFontSize();
	}
	
	public int getFontSizeUpperLimit()
	{
		return table.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit()
	{
		return table.getFontSizeLowerLimit();
	}
	
	public void setRowHeight(int height)
	{
		table.setRowHeight(height);
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}
	
	public int getRowHeight()
	{
		return table.getRowHeight();
	}
	
	/**
	 * Copies every registered default into the stored value, covering order, visibility, widths,
	 * cosmetics and sorting. The defaults must already be registered, which the constructor's
	 * buildTable and configureTable calls ensure. The old table is then disposed and the full
	 * build sequence repeated, so the new columns read the reset widths, order and visibility.
	 */
	public void resetToDefault()
	{
		preferenceStore.setValue(typeColumnIndexPrefKey, preferenceStore.getDefaultInt(typeColumnIndexPrefKey));
		preferenceStore.setValue(nameColumnIndexPrefKey, preferenceStore.getDefaultInt(nameColumnIndexPrefKey));
		preferenceStore.setValue(numberColumnIndexPrefKey, preferenceStore.getDefaultInt(numberColumnIndexPrefKey));
		preferenceStore.setValue(extensionColumnIndexPrefKey, preferenceStore.getDefaultInt(extensionColumnIndexPrefKey));
		preferenceStore.setValue(dateTimeColumnIndexPrefKey, preferenceStore.getDefaultInt(dateTimeColumnIndexPrefKey));
		preferenceStore.setValue(typeColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(typeColumnVisiblePrefKey));
		preferenceStore.setValue(nameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey));
		preferenceStore.setValue(numberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey));
		preferenceStore.setValue(extensionColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey));
		preferenceStore.setValue(dateTimeColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(dateTimeColumnVisiblePrefKey));
		preferenceStore.setValue(typeColumnWidthPrefKey, preferenceStore.getDefaultInt(typeColumnWidthPrefKey));
		preferenceStore.setValue(nameColumnWidthPrefKey, preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		preferenceStore.setValue(numberColumnWidthPrefKey, preferenceStore.getDefaultInt(numberColumnWidthPrefKey));
		preferenceStore.setValue(extensionColumnWidthPrefKey, preferenceStore.getDefaultInt(extensionColumnWidthPrefKey));
		preferenceStore.setValue(dateTimeColumnWidthPrefKey, preferenceStore.getDefaultInt(dateTimeColumnWidthPrefKey));
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		// After dispose the composite has no table until buildTable creates a new one together
		// with five new column objects.
		table.dispose();
		buildTable();
		configureTable();
		table.setInput(profile);
		// Makes the composite lay out the new table child, which was created after the previous
		// layout pass.
		layout(true);		
	}
	
	/**
	 * Shows or hides the column, then persists the choice under that column's own key; for example
	 * setColumnVisible(NAME, false) hides nameColumn and stores false under
	 * nameColumnVisiblePrefKey.
	 */
	public void setColumnVisible(ColumnType type, boolean visible)
	{
		if (visible)
		{
			table.showColumn(getColumnByType(type));
		}
		else
		{
			table.hideColumn(getColumnByType(type));
		}
		
		String preferenceKey = "";
		
		switch (type)
		{
			case TYPE: preferenceKey = typeColumnVisiblePrefKey;
				break;
			case NAME: preferenceKey = nameColumnVisiblePrefKey;
				break;
			case NUMBER: preferenceKey = numberColumnVisiblePrefKey;
				break;
			case EXTENSION:	preferenceKey = extensionColumnVisiblePrefKey;
				break;
			case DATE_TIME:	preferenceKey = dateTimeColumnVisiblePrefKey;
				break;
		}
		preferenceStore.setValue(preferenceKey, visible);
	}
	
	public boolean isColumnVisible(ColumnType type)
	{
		return table.isColumnVisible(getColumnByType(type));
	}
	
	public void normalizeColumns()
	{
		table.normalizeColumns();
	}
	
	/**
	 * Stores the enum name, for example "DATE_TIME", which configureTable turns back into a
	 * constant with ColumnType.valueOf; NONE makes getColumnByType return null, which is passed to
	 * the table as the sorting column and stored as "NONE".
	 */
	public void setSortColumn(ColumnType type)
	{
		table.setSortingColumn(getColumnByType(type));
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}
	
	/**
	 * Persists the direction as a boolean under its own key, read back by configureTable on the
	 * next build.
	 */
	public void setSortReversed(boolean reverse)
	{
		table.setReverseSort(reverse);
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}
	
	public void refresh()
	{
		table.refresh();
	}
	
	/**
	 * Creates the content provider, the table-wide selection and reorder adapters, the five
	 * columns with their listeners, and finally the table; the columns are only handed to the
	 * table later by configureTable's setColumns.
	 */
	private void buildTable()
	{
		IStructuredContentProvider contentProvider = new IStructuredContentProvider()
		{
			// Returns a new array on each call; for ALL the three logs are concatenated into one
			// Vector, incoming first, then outgoing, then missed. A null input yields an empty
			// array.
			public Object[] getElements(Object inputElement) 
			{
				if (inputElement != null)
				{
					switch (tableType)
					{
						case INCOMING:
							return ((Profile)inputElement).getIncomingCallHistoryLog().toArray();
						
						case OUTGOING:
							return ((Profile)inputElement).getOutgoingCallHistoryLog().toArray();
						
						case MISSED:
							return ((Profile)inputElement).getMissedCallHistoryLog().toArray();
							
						case ALL:
							Vector<CallHistoryItem> allCalls = new Vector<CallHistoryItem>();
							allCalls.addAll(((Profile)inputElement).getIncomingCallHistoryLog());
							allCalls.addAll(((Profile)inputElement).getOutgoingCallHistoryLog());
							allCalls.addAll(((Profile)inputElement).getMissedCallHistoryLog());
							return allCalls.toArray();
					}
					
					return new Object[0];
				}
				else
				{
					return new Object[0];
				}
			}
			
			public void dispose(){}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
		};
		
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter()
		{
			// Only a double click with button 1 dials: the item's number is originated from the
			// profile's selected originating extension with false as the third argument, whereas
			// the context menu's dial item passes true. Nothing happens when no originating
			// extension is selected.
			public void doubleClicked(Object obj, int mouseButton) 
			{
				if(mouseButton == 1)
				{
					CallHistoryItem item = (CallHistoryItem)obj;
					Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
					if (selectedOriginatingExtension != null)
					{
						profile.originateInsideAction(selectedOriginatingExtension.getExtension(), item.number, false);
					}
				}				
			}
			
			// Copies the reported objects into a typed array; the Delete key handler and the
			// context menu read this field.
			public void selectionChanged(Object[] selected) 
			{
				selection = Arrays.asList(selected).toArray(new CallHistoryItem[0]);
			}
		};
		
		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter()
		{
			// Walks the new order and stores each column's position under its index key; for
			// example dragging date/time to the front gives [date/time, type, name, number,
			// extension] and stores 0 for date/time, 1 for type, 2 for name, 3 for number and 4
			// for extension.
			public void columnsReorderd(CustomTableColumn[] newColumnOrder) 
			{
				for (int i = 0; i < newColumnOrder.length; i ++)
				{
					if (newColumnOrder[i] == typeColumn)
					{
						preferenceStore.setValue(typeColumnIndexPrefKey, i);
					}
					else if (newColumnOrder[i] == nameColumn)
					{
						preferenceStore.setValue(nameColumnIndexPrefKey, i);
					}
					else if (newColumnOrder[i] == numberColumn)
					{
						preferenceStore.setValue(numberColumnIndexPrefKey, i);
					}
					else if (newColumnOrder[i] == extensionColumn)
					{
						preferenceStore.setValue(extensionColumnIndexPrefKey, i);
					}
					else if(newColumnOrder[i] == dateTimeColumn)
					{
						preferenceStore.setValue(dateTimeColumnIndexPrefKey, i);
					}
				}	
			}
		};
		
		// Default width for the date/time column: the wider of a formatted current time and the
		// header label, measured with a GC on the shell, plus 20 pixels of padding; for example
		// 130 and 85 pixels give 150. The GC is disposed right after measuring.
		String dateAndTimeString = DateFormat.getDateTimeInstance().format(new Date());
		GC tempSizeGC = new GC(getShell());
		int dateAndTimeWidth = Math.max(tempSizeGC.textExtent(dateAndTimeString).x, tempSizeGC.textExtent(Messages.CallHistoryLogWindow_date_and_time_header_label).x) + 20;
		tempSizeGC.dispose();
		
		//Column Creation		
		preferenceStore.setDefault(typeColumnWidthPrefKey, 30);
		preferenceStore.setDefault(nameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(numberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(extensionColumnWidthPrefKey, 100);
		preferenceStore.setDefault(dateTimeColumnWidthPrefKey, dateAndTimeWidth);
		// Uses the stored width when the key is present, otherwise the default just registered;
		// the same contains-then-read pattern is used for every setting here and in
		// configureTable.
		int width = preferenceStore.contains(typeColumnWidthPrefKey) ? preferenceStore.getInt(typeColumnWidthPrefKey) : preferenceStore.getDefaultInt(typeColumnWidthPrefKey);
		// Has an empty header and shows one icon per entry from getImageFromCallType; sorting
		// compares the CallHistoryType constants, so rows group in that enum's declaration order,
		// with the operands swapped when reverse is true.
		typeColumn = new CustomTableImageColumn("", width, false, true, false)
		{
			public Image getImage(Object obj)
			{
				return CallHistoryTable.getImageFromCallType(((CallHistoryItem)obj).type);
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				CallHistoryItem callHistoryItem1 = (CallHistoryItem)obj1;
				CallHistoryItem callHistoryItem2 = (CallHistoryItem)obj2;
				if (reverse)
				{
					return callHistoryItem2.type.compareTo(callHistoryItem1.type);
				}
				else
				{
					return callHistoryItem1.type.compareTo(callHistoryItem2.type);
				}
			}
		};
		
		typeColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			// Each header click moves through three states: when another column or none is
			// sorting, this column becomes the sort column ascending; a second click reverses it;
			// a third click sets NONE and clears sorting. Each step is persisted through
			// setSortColumn or setSortReversed, and the other four columns use the same cycle.
			public void headerSelected()
			{
				if (table.getSortingColumn() == typeColumn && table.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if (table.getSortingColumn() == typeColumn && !table.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.TYPE);
					setSortReversed(false);
				}
			}
		});
		
		// Each resize writes the new width under the column's key so the next build restores it.
		typeColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(typeColumnWidthPrefKey, width);
			}
		});
		
		width = preferenceStore.contains(nameColumnWidthPrefKey) ? preferenceStore.getInt(nameColumnWidthPrefKey) : preferenceStore.getDefaultInt(nameColumnWidthPrefKey);
		// Sorts case-insensitively on the name, so "alpha" comes before "Beta"; reverse swaps the
		// operands instead of negating the result.
		nameColumn = new CustomTableTextColumn(Messages.CallHistoryLogWindow_name_header_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				return ((CallHistoryItem)obj).name;
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};
		
		nameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if (table.getSortingColumn() == nameColumn && table.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if (table.getSortingColumn() == nameColumn && !table.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.NAME);
					setSortReversed(false);
				}
			}
		});
		
		nameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(nameColumnWidthPrefKey, width);
			}
		});
		
		// A click with button 3 opens the context menu for this column and the clicked row; the
		// type column registers no such adapter, so right clicks on the icon open nothing.
		nameColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton) 
			{
				if(mouseButton == 3)
				{
					openContextMenu(nameColumn, obj);
				}
				
			}
		});
		
		width = preferenceStore.contains(numberColumnWidthPrefKey) ? preferenceStore.getInt(numberColumnWidthPrefKey) : preferenceStore.getDefaultInt(numberColumnWidthPrefKey);
		// Displays the number after Utilities.maskPhoneNumber but sorts on the unmasked number
		// field, so the order follows the stored value rather than the text shown.
		numberColumn = new CustomTableTextColumn(Messages.CallHistoryLogWindow_number_header_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				return Utilities.maskPhoneNumber(((CallHistoryItem)obj).number);
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				CallHistoryItem callHistoryItem1 = (CallHistoryItem)obj1;
				CallHistoryItem callHistoryItem2 = (CallHistoryItem)obj2;
				String number1 = callHistoryItem1.number;
				String number2 = callHistoryItem2.number;
				if (reverse)
				{
					return number2.compareToIgnoreCase(number1);
				}
				else
				{
					return number1.compareToIgnoreCase(number2);
				}
			}
		};
		
		numberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if (table.getSortingColumn() == numberColumn && table.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if (table.getSortingColumn() == numberColumn && !table.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.NUMBER);
					setSortReversed(false);
				}
			}
		});
		
		numberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(numberColumnWidthPrefKey, width);
			}
		});
		
		numberColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton) 
			{
				if(mouseButton == 3)
				{
					openContextMenu(numberColumn, obj);
				}
			}	
		});
		
		width = preferenceStore.contains(extensionColumnWidthPrefKey) ? preferenceStore.getInt(extensionColumnWidthPrefKey) : preferenceStore.getDefaultInt(extensionColumnWidthPrefKey);
		// Displays and sorts the extension string case-insensitively, the same way as the name
		// column.
		extensionColumn = new CustomTableTextColumn(Messages.CallHistoryLogWindow_extension_header_label, width, true, true, false, 5, false)
		{
			public String getText(Object obj)
			{
				return ((CallHistoryItem)obj).extension;
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				if(reverse)
				{
					return getText(obj2).compareToIgnoreCase(getText(obj1));
				}
				else
				{	
					return getText(obj1).compareToIgnoreCase(getText(obj2));
				}
			}
		};
		
		extensionColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if (table.getSortingColumn() == extensionColumn && table.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if (table.getSortingColumn() == extensionColumn && !table.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.EXTENSION);
					setSortReversed(false);
				}
			}
		});
		
		extensionColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(extensionColumnWidthPrefKey, width);
			}
		});
		
		extensionColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton) 
			{
				if(mouseButton == 3)
				{
					openContextMenu(extensionColumn, obj);
				}
			}	
		});
		
		width = preferenceStore.contains(dateTimeColumnWidthPrefKey) ? preferenceStore.getInt(dateTimeColumnWidthPrefKey) : preferenceStore.getDefaultInt(dateTimeColumnWidthPrefKey);
		// Shows the timestamp in the default locale's date-time format but sorts with Long.compare
		// on the raw milliseconds, so the order is chronological rather than alphabetical on the
		// formatted text.
		dateTimeColumn = new CustomTableTextColumn(Messages.CallHistoryLogWindow_date_and_time_header_label, width, false, true, false, 5, false)
		{
			public String getText(Object obj)
			{		
				return DateFormat.getDateTimeInstance().format(new Date(((CallHistoryItem)obj).dateAndTime));
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse)
			{
				CallHistoryItem callHistoryItem1 = (CallHistoryItem)obj1;
				CallHistoryItem callHistoryItem2 = (CallHistoryItem)obj2;
				if (reverse)
				{
					return Long.compare(callHistoryItem2.dateAndTime, callHistoryItem1.dateAndTime);
				}
				else
				{
					return Long.compare(callHistoryItem1.dateAndTime, callHistoryItem2.dateAndTime);
				}
			}
		};
		
		dateTimeColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter()
		{
			public void headerSelected()
			{
				if (table.getSortingColumn() == dateTimeColumn && table.isSortReversed())
				{
					setSortColumn(ColumnType.NONE);
				}
				else if (table.getSortingColumn() == dateTimeColumn && !table.isSortReversed())
				{
					setSortReversed(true);
				}
				else
				{
					setSortColumn(ColumnType.DATE_TIME);
					setSortReversed(false);
				}
			}
		});
		
		dateTimeColumn.addResizeAdapter(new CustomTableColumnResizeAdapter()
		{
			public void columnResized(int width)
			{
				preferenceStore.setValue(dateTimeColumnWidthPrefKey, width);
			}
		});
		
		dateTimeColumn.addSelectionAdapter(new CustomTableSelectionAdapter()
		{
			public void clicked(Object obj, int mouseButton) 
			{
				if(mouseButton == 3)
				{
					openContextMenu(dateTimeColumn, obj);
				}
			}	
		});
		
		//Table Creation
		table = new CustomTable(this, SWT.NONE, SWT.MULTI | SWT.FULL_SELECTION, contentProvider);
		table.setSelectionEnabled(true);
		table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		table.addSelectionAdapter(selectionAdapter);
		table.addColumnReorderAdapter(columnReorderAdapter);
		// The key listener sits on the underlying SWT table, which receives keyboard focus through
		// the composite's focus listener.
		table.getViewer().getTable().addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent event)
			{
				// Delete with nothing selected does nothing. With several rows a single
				// confirmation precedes a batch delete; with one row the dialog names it by name,
				// masked number and formatted time.
				if (event.keyCode == SWT.DEL && selection.length > 0)
				{
					if (selection.length > 1)
					{
						if (MessageDialog.openConfirm(getShell(), Messages.CallHistoryView_delete_selected_label, Messages.CallHistoryView_delete_selected_label + "?"))
						{
							Vector<CallHistoryItem> incomingItems = new Vector<CallHistoryItem>();					
							Vector<CallHistoryItem> outgoingItems = new Vector<CallHistoryItem>();					
							Vector<CallHistoryItem> missedItems = new Vector<CallHistoryItem>();
							
							// Rows are grouped by their own type because an ALL table can hold
							// entries from all three logs and each log has its own delete method;
							// each method is called only for a non-empty group.
							Vector<CallHistoryItem> selectionCopy = new Vector<CallHistoryItem>(Arrays.asList(selection));
							for (Enumeration<CallHistoryItem> e = selectionCopy.elements(); e.hasMoreElements();)
							{
								CallHistoryItem curItem = e.nextElement();
								switch (curItem.type)
								{
									case INCOMING:
										incomingItems.add(curItem);
										break;
									case OUTGOING:
										outgoingItems.add(curItem);
										break;
									case MISSED:
										missedItems.add(curItem);
								}
							}
							if (!incomingItems.isEmpty())
							{
								profile.deleteFromIncomingCallHistoryLog(incomingItems);
							}
							if (!outgoingItems.isEmpty())
							{
								profile.deleteFromOutgoingCallHistoryLog(outgoingItems);
							}
							if (!missedItems.isEmpty())
							{
								profile.deleteFromMissedCallHistoryLog(missedItems);
							}
						}
					}
					else
					{
						if (MessageDialog.openConfirm(getShell(), Messages.CallHistoryView_delete_label, Messages.CallHistoryView_delete_label + " " + selection[0].name + " " + Utilities.maskPhoneNumber(selection[0].number) + " " + DateFormat.getDateTimeInstance().format(new Date(selection[0].dateAndTime)) + "?"))
						{
							Vector<CallHistoryItem> deleteItem = new Vector<CallHistoryItem>();
							deleteItem.add(selection[0]);
							// The single selected row goes to the delete method of the log that
							// matches its type.
							switch(selection[0].type)
							{
								case INCOMING:
									profile.deleteFromIncomingCallHistoryLog(deleteItem);
									break;
								case OUTGOING:
									profile.deleteFromOutgoingCallHistoryLog(deleteItem);
									break;
								case MISSED:
									profile.deleteFromMissedCallHistoryLog(deleteItem);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Registers the non-width defaults and then applies every setting through the public setters,
	 * which also write each value back to the store. It places the column objects made by
	 * buildTable, so it must run after it.
	 */
	private void configureTable()
	{
		//Default Settings
		preferenceStore.setDefault(typeColumnIndexPrefKey, 0);
		preferenceStore.setDefault(nameColumnIndexPrefKey, 1);
		preferenceStore.setDefault(numberColumnIndexPrefKey, 2);
		preferenceStore.setDefault(extensionColumnIndexPrefKey, 3);
		preferenceStore.setDefault(dateTimeColumnIndexPrefKey, 4);
		preferenceStore.setDefault(typeColumnVisiblePrefKey, true);
		preferenceStore.setDefault(nameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(numberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(extensionColumnVisiblePrefKey, true);
		preferenceStore.setDefault(dateTimeColumnVisiblePrefKey, true);
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.DATE_TIME.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, true);
		
		//Order
		CustomTableColumn[] orderedColumnSet = new CustomTableColumn[5];
		orderedColumnSet[preferenceStore.contains(typeColumnIndexPrefKey) ? preferenceStore.getInt(typeColumnIndexPrefKey) : preferenceStore.getDefaultInt(typeColumnIndexPrefKey)] = typeColumn;
		orderedColumnSet[preferenceStore.contains(nameColumnIndexPrefKey) ? preferenceStore.getInt(nameColumnIndexPrefKey) : preferenceStore.getDefaultInt(nameColumnIndexPrefKey)] = nameColumn;
		orderedColumnSet[preferenceStore.contains(numberColumnIndexPrefKey) ? preferenceStore.getInt(numberColumnIndexPrefKey) : preferenceStore.getDefaultInt(numberColumnIndexPrefKey)] = numberColumn;
		orderedColumnSet[preferenceStore.contains(extensionColumnIndexPrefKey) ? preferenceStore.getInt(extensionColumnIndexPrefKey) : preferenceStore.getDefaultInt(extensionColumnIndexPrefKey)] = extensionColumn;
		orderedColumnSet[preferenceStore.contains(dateTimeColumnIndexPrefKey) ? preferenceStore.getInt(dateTimeColumnIndexPrefKey) : preferenceStore.getDefaultInt(dateTimeColumnIndexPrefKey)] = dateTimeColumn;
		table.setColumns(orderedColumnSet);
		
		//Visibility
		if ((!(preferenceStore.contains(typeColumnVisiblePrefKey) ? preferenceStore.getBoolean(typeColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(typeColumnVisiblePrefKey))) || tableType != TableType.ALL)
		{
			setColumnVisible(ColumnType.TYPE, false);
		}
		if ((!(preferenceStore.contains(nameColumnVisiblePrefKey) ? preferenceStore.getBoolean(nameColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey))) || tableType == TableType.OUTGOING)
		{
			setColumnVisible(ColumnType.NAME, false);
		}
		if (!(preferenceStore.contains(numberColumnVisiblePrefKey) ? preferenceStore.getBoolean(numberColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(numberColumnVisiblePrefKey)))
		{
			setColumnVisible(ColumnType.NUMBER, false);
		}
		if (!(preferenceStore.contains(extensionColumnVisiblePrefKey) ? preferenceStore.getBoolean(extensionColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey)))
		{
			setColumnVisible(ColumnType.EXTENSION, false);
		}
		if (!(preferenceStore.contains(dateTimeColumnVisiblePrefKey) ? preferenceStore.getBoolean(dateTimeColumnVisiblePrefKey) : preferenceStore.getDefaultBoolean(dateTimeColumnVisiblePrefKey)))
		{
			setColumnVisible(ColumnType.DATE_TIME, false);
		}
		
		//Sorting
		setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey) ? preferenceStore.getString(sortColumnPrefKey) : preferenceStore.getDefaultString(sortColumnPrefKey)));
		setSortReversed(preferenceStore.contains(sortDirectionPrefKey) ? preferenceStore.getBoolean(sortDirectionPrefKey) : preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		//Cosmetic
		setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey) ? preferenceStore.getBoolean(tableShowHeaderPrefKey) : preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey) ? preferenceStore.getBoolean(tableShowLinesPrefKey) : preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey) ? preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey) : preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey) ? preferenceStore.getBoolean(tableFitColumnsPrefKey) : preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		setFontSize(preferenceStore.contains(tableFontSizePrefKey) ? preferenceStore.getInt(tableFontSizePrefKey) : preferenceStore.getDefaultInt(tableFontSizePrefKey));
		setRowHeight(preferenceStore.contains(tableRowHeightPrefKey) ? preferenceStore.getInt(tableRowHeightPrefKey) : preferenceStore.getDefaultInt(tableRowHeightPrefKey));
	}
	
	/**
	 * For example a MISSED table for profile id "p1" gets "TableFontSize.MISSED.p1"; tableType and
	 * profileId must already be assigned, which the constructor does before calling this.
	 */
	private void initializePreferenceKeys()
	{
		typeColumnIndexPrefKey = "TableTypeColumnIndex." + tableType + "." + profileId;
		nameColumnIndexPrefKey = "TableNameColumnIndex." + tableType + "." + profileId;
		numberColumnIndexPrefKey = "TableNumberColumnIndex." + tableType + "." + profileId;
		extensionColumnIndexPrefKey = "TableExetnsionColumnIndex." + tableType + "." + profileId;
		dateTimeColumnIndexPrefKey = "TableDateTimeColumnIndex." + tableType + "." + profileId;
		typeColumnVisiblePrefKey = "TableTypeColumnVisible." + tableType + "." + profileId;
		nameColumnVisiblePrefKey = "TableNameColumnVisible." + tableType + "." + profileId;
		numberColumnVisiblePrefKey = "TableNumberColumnVisible." + tableType + "." + profileId;
		extensionColumnVisiblePrefKey = "TableExetnsionColumnVisible." + tableType + "." + profileId;
		dateTimeColumnVisiblePrefKey = "TableDateTimeColumnVisible." + tableType + "." + profileId;
		typeColumnWidthPrefKey = "TableTypeColumnWidth." + tableType + "." + profileId;
		nameColumnWidthPrefKey = "TableNameColumnWidth." + tableType + "." + profileId;
		numberColumnWidthPrefKey = "TableNumberColumnWidth." + tableType + "." + profileId;
		extensionColumnWidthPrefKey = "TableExetnsionColumnWidth." + tableType + "." + profileId;
		dateTimeColumnWidthPrefKey = "TableDateTimeColumnWidth." + tableType + "." + profileId;
		tableShowHeaderPrefKey = "TableShowHeader." + tableType + "." + profileId;
		tableShowLinesPrefKey = "TableShowLines." + tableType + "." + profileId;
		tableAlternateRowBackgroundPrefKey = "TableAlternateRowBackground." + tableType + "." + profileId;
		tableFitColumnsPrefKey = "TableFitColumns." + tableType + "." + profileId;
		tableFontSizePrefKey = "TableFontSize." + tableType + "." + profileId;
		tableRowHeightPrefKey = "TableRowHeight." + tableType + "." + profileId;
		sortColumnPrefKey = "TableSortColumn." + tableType + "." + profileId;
		sortDirectionPrefKey = "TableSortReversed." + tableType + "." + profileId;
	}
	
	/**
	 * Builds a new popup menu on a hidden shell for each right click. The dial, delete, copy-cell
	 * and copy-row items act on the clicked row captured here, while the batch delete item reads
	 * the selection field when it is chosen.
	 */
	private void openContextMenu(CustomTableTextColumn column, Object obj)
	{
		CallHistoryItem callHistoryItem = (CallHistoryItem)obj;
		
		Shell shell = new Shell(table.getViewer().getTable().getDisplay());
		final Menu menu = new Menu(shell, SWT.POP_UP);
		menu.addMenuListener(new MenuAdapter()
		{
			public void menuHidden(MenuEvent event)
			{
				// after the chosen item's selection, release the menu's hidden shell
				shell.getDisplay().asyncExec(new Runnable()
				{
					public void run()
					{
						shell.dispose();
					}
				});
			}
		});
		// Dials the clicked row's number with true as the third argument, only when an originating
		// extension is selected.
		MenuItem dialItem = new MenuItem(menu, SWT.CASCADE);
		dialItem.setText(Messages.CallHistoryItemBox_dial_with_outside_line_number);
		dialItem.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) 
			{
				Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
				if (selectedOriginatingExtension != null)
				{
					profile.originateInsideAction(selectedOriginatingExtension.getExtension(), callHistoryItem.number, true);
				}
			}
		});
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Deletes just the clicked row after a confirmation naming it, even when more rows are
		// selected.
		MenuItem deleteItem = new MenuItem(menu, SWT.CASCADE);
		deleteItem.setText(Messages.CallHistoryView_delete_label);
		deleteItem.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) 
			{
				{
					if (MessageDialog.openConfirm(getShell(), Messages.CallHistoryView_delete_label, Messages.CallHistoryView_delete_label + " " + callHistoryItem.name + " " + Utilities.maskPhoneNumber(callHistoryItem.number) + " " + DateFormat.getDateTimeInstance().format(new Date(callHistoryItem.dateAndTime)) + "?"))
					{
						Vector<CallHistoryItem> deleteItem = new Vector<CallHistoryItem>();
						deleteItem.add(callHistoryItem);
						switch (callHistoryItem.type)
						{
							case INCOMING:
								profile.deleteFromIncomingCallHistoryLog(deleteItem);
								break;
							case OUTGOING:
								profile.deleteFromOutgoingCallHistoryLog(deleteItem);
								break;
							case MISSED:
								profile.deleteFromMissedCallHistoryLog(deleteItem);
						}
					}
				}
			}
		});
		
		// The batch delete item is added only when more than one row is selected at the moment the
		// menu is built.
		if (selection.length > 1)
		{
			MenuItem deleteSelectedItem = new MenuItem(menu, SWT.CASCADE);
			deleteSelectedItem.setText(Messages.CallHistoryView_delete_selected_label);
			deleteSelectedItem.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent event) 
				{
					if (MessageDialog.openConfirm(getShell(), Messages.CallHistoryView_delete_selected_label, Messages.CallHistoryView_delete_selected_label + "?"))
					{
						Vector<CallHistoryItem> incomingItems = new Vector<CallHistoryItem>();					
						Vector<CallHistoryItem> outgoingItems = new Vector<CallHistoryItem>();					
						Vector<CallHistoryItem> missedItems = new Vector<CallHistoryItem>();
						
						Vector<CallHistoryItem> selectionCopy = new Vector<CallHistoryItem>(Arrays.asList(selection));
						for (Enumeration<CallHistoryItem> e = selectionCopy.elements(); e.hasMoreElements();)
						{
							CallHistoryItem curItem = e.nextElement();
							switch (curItem.type)
							{
								case INCOMING:
									incomingItems.add(curItem);
									break;
								case OUTGOING:
									outgoingItems.add(curItem);
									break;
								case MISSED:
									missedItems.add(curItem);
							}
						}
						if (!incomingItems.isEmpty())
						{
							profile.deleteFromIncomingCallHistoryLog(incomingItems);
						}
						if (!outgoingItems.isEmpty())
						{
							profile.deleteFromOutgoingCallHistoryLog(outgoingItems);
						}
						if (!missedItems.isEmpty())
						{
							profile.deleteFromMissedCallHistoryLog(missedItems);
						}
					}
				}
			});
		}
		
		// Clears whole logs, limited to the ones this table shows: an INCOMING table clears only
		// the incoming log, while ALL clears all three. Each log is passed as a new Vector copy,
		// so the delete method receives a list separate from the log it removes entries from.
		MenuItem deleteAllItem = new MenuItem(menu, SWT.CASCADE);
		deleteAllItem.setText(Messages.CallHistoryView_delete_all_label);
		deleteAllItem.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) 
			{
				if (MessageDialog.openConfirm(getShell(), Messages.CallHistoryView_delete_all_label, Messages.CallHistoryView_delete_all_label + "?"))
				{
					if (tableType == TableType.ALL || tableType == TableType.INCOMING)
					{
						profile.deleteFromIncomingCallHistoryLog(new Vector<CallHistoryItem>(profile.getIncomingCallHistoryLog()));
					}
					if (tableType == TableType.ALL || tableType == TableType.OUTGOING)
					{
						profile.deleteFromOutgoingCallHistoryLog(new Vector<CallHistoryItem>(profile.getOutgoingCallHistoryLog()));
					}
					if (tableType == TableType.ALL || tableType == TableType.MISSED)
					{
						profile.deleteFromMissedCallHistoryLog(new Vector<CallHistoryItem>(profile.getMissedCallHistoryLog()));
					}
				}
			}
		});
		
		new MenuItem(menu, SWT.SEPARATOR);
		
		// Copies the clicked cell's displayed text, for example the masked number when the menu
		// was opened from the number column.
		MenuItem copyCell = new MenuItem(menu, SWT.PUSH);
		copyCell.setText(Messages.CallHistoryItemBox_copy_cell_label);
		copyCell.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[]{column.getText(obj)}, new Transfer[]{textTransfer});
			}
		});
		
		MenuItem copyRow = new MenuItem(menu, SWT.PUSH);
		copyRow.setText(Messages.CallHistoryItemBox_copy_row_label);
		copyRow.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event) 
			{
				// Joins "header:text" for each visible text column in the table's current column
				// order, separated by spaces, and trims the trailing space; the image type column
				// is skipped. With only name and number visible the result looks like "<name
				// header>:<name> <number header>:<masked number>".
				String text = "";
				CustomTableColumn[] columns = table.getColumns();
				for (int i = 0; i < columns.length; i ++)
				{
					if (columns[i] instanceof CustomTableTextColumn && table.isColumnVisible(columns[i]))
					{
						CustomTableTextColumn textColumn = (CustomTableTextColumn)columns[i];
						text += textColumn.getName() + ":" + textColumn.getText(obj) + " ";
					}
				}				
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[]{text.trim()}, new Transfer[]{textTransfer});
			}
		});
		
		menu.setVisible(true);
	}
	
	/**
	 * Maps each ColumnType to its current column field; NONE falls through to null, which
	 * setSortColumn passes on to clear sorting.
	 */
	private CustomTableColumn getColumnByType(ColumnType type)
	{
		switch (type)
		{
			case TYPE: return typeColumn;
			case NAME: return nameColumn;
			case NUMBER: return numberColumn;
			case EXTENSION: return extensionColumn;
			case DATE_TIME: return dateTimeColumn;
		}
		return null;
	}
	
	@SuppressWarnings("unused")
	private String translateCallType(CallHistoryType type)
	{
		switch(type)
		{
			case INCOMING: return Messages.CallHistoryLogWindow_incoming_call_log_tab_label;
			case OUTGOING: return Messages.CallHistoryLogWindow_outgoing_call_log_tab_label;
			case MISSED: return Messages.CallHistoryLogWindow_missed_call_log_tab_label;
		}
		return "";
	}
	
	/**
	 * Static lookup of the ImageBank icon for a call type; any type value without a case yields
	 * null, leaving the cell without an icon.
	 */
	private static Image getImageFromCallType(CallHistoryType type)
	{
		switch(type)
		{
			case INCOMING: return ImageBank.getImage("incomingCallHistory");
			case OUTGOING: return ImageBank.getImage("outgoingCallHistory");
			case MISSED: return ImageBank.getImage("missedCallHistory");
		}
		return null;
	}
	
}
