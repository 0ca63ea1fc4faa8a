/*
 * A push action that builds a popup menu of display settings for the call history table belonging
 * to the tab that view.getSelectedTab() returns. The menu offers column visibility, font size and
 * row height choices, plus display toggles and one-shot reset commands. Each item takes its check
 * or radio mark from the table's current state when the menu is built, and writes back to the same
 * table when chosen. The menu hangs off a throwaway Shell, which is disposed asynchronously once
 * the menu is hidden.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.callhistoryplugin.Activator;
import com.evleren.operatorpanel.callhistoryplugin.views.CallHistoryTable.ColumnType;
import com.evleren.operatorpanel.callhistoryplugin.views.CallHistoryView.TabType;

import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * this action shows a popup menu where
 * the user can set some preferences for
 * the view
 * 
 */
public class TableSettingsAction extends Action {
	// the view
	private CallHistoryView view = null;
	
	/**
	 * the constructor & save the view
	 * @param view
	 * @param text
	 */
	public TableSettingsAction(CallHistoryView view, String text) {
		// AS_PUSH_BUTTON makes every click call run() without keeping a checked state on the
		// action itself.
		super(text, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png"));
	}
	
	/**
	 * run the action
	 */
	@SuppressWarnings("rawtypes")
	public void run() {
		// SWT widgets must be created on the display thread. syncExec runs the block there and
		// blocks the calling thread until the menu has been built and shown.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				int i = 0;
				final TabType type = view.getSelectedTab();
				final CallHistoryTable table = view.getTableByTab(type);
				
				final Vector<ColumnType> columnTypes = new Vector<ColumnType>();
				Vector<String>     columnLabels = new Vector<String>();
				
				// Both vectors stay index-aligned, so columnLabels[i] always names columnTypes[i].
				// The ALL tab lists TYPE, NAME, NUMBER, EXTENSION and DATE_TIME, which is five
				// columns. The OUTGOING tab drops NAME, leaving three columns: NUMBER, EXTENSION
				// and DATE_TIME.
				if (type == TabType.ALL) {
					columnTypes.add(ColumnType.TYPE);
					columnLabels.add(Messages.CallHistoryLogWindow_type_header_label);
				}
				if (type != TabType.OUTGOING) {
					columnTypes.add(ColumnType.NAME);
					columnLabels.add(Messages.CallHistoryLogWindow_name_header_label);
				}
				columnTypes.add(ColumnType.NUMBER);
				columnLabels.add(Messages.CallHistoryLogWindow_number_header_label);
				columnTypes.add(ColumnType.EXTENSION);
				columnLabels.add(Messages.CallHistoryLogWindow_extension_header_label);
				columnTypes.add(ColumnType.DATE_TIME);
				columnLabels.add(Messages.CallHistoryLogWindow_date_and_time_header_label);
				
				// the menu
				Shell shell = new Shell(Display.getDefault());
				// The menu's parent is the new Shell, so disposing that shell also disposes the
				// menu and all its items.
				Menu menu = new Menu(shell, SWT.POP_UP);
				menu.addMenuListener(new MenuAdapter() {
					// Deferring the dispose with asyncExec keeps the menu items alive until events
					// already queued for them have been handled.
					public void menuHidden(MenuEvent event) {
						// after the chosen item's selection, release the menu's hidden shell
						shell.getDisplay().asyncExec(new Runnable() {
							public void run() {
								shell.dispose();
							}
						});
					}
				});
				
				// append the menu for setting the visible columns
				MenuItem column = new MenuItem(menu, SWT.CASCADE);
				column.setText(Messages.CallHistoryView_columns_label);
				final Menu columnMenu = new Menu(menu);
				column.setMenu(columnMenu);
				
				// add for each column an option
				for (i = 0; i < columnTypes.size(); i++) {
					// The listener needs a final copy of the index, because i keeps changing as
					// the loop runs.
					final int j = i;
					MenuItem c = new MenuItem(columnMenu, SWT.CHECK);
					c.setText(columnLabels.get(i));
					c.setSelection(table.isColumnVisible(columnTypes.get(i)));
					c.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							// The new value is the negation of the table's current state, not the
							// item's own selection, so the table stays the source of truth.
							table.setColumnVisible(
								columnTypes.get(j),
								!table.isColumnVisible(columnTypes.get(j)));
						}
					});
				}
				
				new MenuItem(menu, SWT.SEPARATOR);
				
				// add the font size selection
				MenuItem fontSize = new MenuItem(menu, SWT.CASCADE);
				fontSize.setText(Messages.CallHistoryView_font_size_label);
				Menu fontSizeMenu = new Menu(menu);
				fontSize.setMenu(fontSizeMenu);
				// Sizes step by 2 and include both limits. For example, limits 8 and 14 give 8,
				// 10, 12 and 14. If the current size falls off this step, no radio item is marked.
				// If the lower limit exceeds the upper one, the submenu is empty.
				for (i = table.getFontSizeLowerLimit();
					 i <= table.getFontSizeUpperLimit();
					 i += 2) {
					final int j = i;
					MenuItem s = new MenuItem(fontSizeMenu, SWT.RADIO);
					s.setText(i + "pt");
					s.setSelection(table.getFontSize() == i);
					s.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							table.setFontSize(j);
						}
					});
				}
				
				// row height
				MenuItem height = new MenuItem(menu, SWT.CASCADE);
				height.setText(Messages.CallHistoryView_row_height_label);
				Menu heightMenu = new Menu(menu);
				height.setMenu(heightMenu);
				// This gives nine fixed heights, 10, 15, and so on up to 50. A current height
				// outside this set leaves no item marked.
				for (i = 10; i <= 50; i+= 5) {
					final int j = i;
					MenuItem h = new MenuItem(heightMenu, SWT.RADIO);
					h.setText(i + "px");
					h.setSelection(table.getRowHeight() == i);
					h.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							table.setRowHeight(j);
						}
					});
				}
				
				new MenuItem(menu, SWT.SEPARATOR);
				
				// and now some other things
				MenuItem show = new MenuItem(menu, SWT.CHECK);
				show.setText(Messages.CallHistoryView_show_header_label);
				// This toggle and the three below it all flip the table's current value on each
				// selection.
				show.setSelection(table.isHeaderVisible());
				show.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.setHeaderVisible(!table.isHeaderVisible());
					}
				});

				MenuItem lines = new MenuItem(menu, SWT.CHECK);
				lines.setText(Messages.CallHistoryView_show_lines_label);
				lines.setSelection(table.areLinesVisible());
				lines.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.setLinesVisible(!table.areLinesVisible());
					}
				});
				
				MenuItem alternate = new MenuItem(menu, SWT.CHECK);
				alternate.setText(Messages.CallHistoryView_alternate_row_background_label);
				alternate.setSelection(table.isAlternateRowBackgroundEnabled());
				alternate.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.setAlternateRowBackgroundEnabled(
								!table.isAlternateRowBackgroundEnabled());
					}
				});
		
				MenuItem fit = new MenuItem(menu, SWT.CHECK);
				fit.setText(Messages.CallHistoryView_expand_columns_to_fit_table_label);
				fit.setSelection(table.isFitColumnsEnabled());
				fit.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.setFitColumnsEnabled(!table.isFitColumnsEnabled());
					}
				});
		
				new MenuItem(menu, SWT.SEPARATOR);
							
				// Push items carry no mark. They run one operation on the table each time they are
				// chosen.
				MenuItem normalize = new MenuItem(menu, SWT.PUSH);
				normalize.setText(Messages.CallHistoryView_normalize_columns_label);
				normalize.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.normalizeColumns();
					}
				});
				
				MenuItem resetToDefault = new MenuItem(menu, SWT.PUSH);
				resetToDefault.setText(Messages.CallHistoryView_reset_to_default_label);
				resetToDefault.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						table.resetToDefault();
					}
				});
				
				// No location is set before the menu is shown. setVisible returns without waiting
				// for a choice, and item listeners fire later as the user picks an item.
				menu.setVisible(true);
			}
		});
	}
}
