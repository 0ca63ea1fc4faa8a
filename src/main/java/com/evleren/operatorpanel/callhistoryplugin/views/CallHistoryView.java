/*
 * Shows one profile's call history as a folder of four tabs (all, incoming, outgoing, missed),
 * each holding a CallHistoryTable for the profile named by the view's secondary id.
 * createPartControl finds the profile, builds the folder and then registers the view as a listener
 * on both the profile and the core. propertyChange refreshes only the tables an event concerns, on
 * the UI thread. The chosen tab is stored in the plug-in preference store under a per-profile key
 * and restored the next time the folder is built, and dispose removes both listeners.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.callhistoryplugin.Activator;
import com.evleren.operatorpanel.callhistoryplugin.CallHistoryLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

public class CallHistoryView extends ViewPart implements IPropertyChangeListener
{
	/**
	 * The constant names are also the stored preference values: buildFolder writes them with
	 * toString and reads them back with valueOf, so renaming a constant would make valueOf throw
	 * on a value saved under the old name.
	 */
	public static enum TabType
	{
		ALL, INCOMING, OUTGOING, MISSED
	}

	/**
	 * Stays null when no profile matches the secondary id, and then the folder, tabs and tables
	 * below are never created.
	 */
	private Profile profile = null;
	private Composite parent = null;
	private CallHistoryTable allTable = null;
	private CallHistoryTable incomingTable = null;
	private CallHistoryTable outgoingTable = null;
	private CallHistoryTable missedTable = null;
	private CTabFolder tabFolder = null;
	private CTabItem allItem = null;
	private CTabItem incomingItem = null;
	private CTabItem outgoingItem = null;
	private CTabItem missedItem = null;
	/**
	 * Holds "SelectedTab." plus the profile name, so each profile remembers its own tab; it is set
	 * only when the profile is found.
	 */
	private String selectedTabPrefKey = null;
	private IPreferenceStore preferenceStore = null;
	/**
	 * Static, so it is created once on the default display when the class loads and shared by
	 * every view as the light end of the selected-tab gradient.
	 */
	private static Color WHITE = new Color(Display.getDefault(), 255, 255, 255);

	/**
	 * The constructor.
	 */
	public CallHistoryView() { }

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(final Composite parent)
	{
		// Append the secondary id (the profile) to the part name
		setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

		preferenceStore = Activator.getDefault().getPreferenceStore();
		final IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		toolbar.add(new TableSettingsAction(this, Messages.CallHistoryView_table_settings_label));

		this.parent = parent;
		// The secondary id picks the profile, which lets the same view class be opened once per
		// profile.
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());

		// With no profile only an error is logged; the part stays empty and no listener is
		// registered.
		if (profile == null)
		{
			CallHistoryLog.logError("Could not find associated profile"); //$NON-NLS-1$
		}
		else
		{
			parent.setLayout(new FillLayout());
			selectedTabPrefKey = "SelectedTab." + profile.getName(); //$NON-NLS-1$
			buildFolder();
			// Listeners are added after buildFolder so that the four tables exist before any event
			// tries to refresh them.
			profile.addProfileModificationListener(this);

			// Also listen for core modifications.
			CoreProxy.getCore().addCoreModificationListener(this);
		}
	}
	
	/**
	 * Compares the folder's selection by identity with the tab items; anything that is not the
	 * incoming, outgoing or missed item, allItem included, maps to ALL.
	 */
	public TabType getSelectedTab()
	{
		CTabItem item = tabFolder.getSelection();
		
		if (item == incomingItem) return TabType.INCOMING;
		else if (item == outgoingItem) return TabType.OUTGOING;
		else if (item == missedItem) return TabType.MISSED;
		else return TabType.ALL;
	}
	
	public CallHistoryTable getTableByTab(TabType type)
	{
		switch (type)
		{
		case INCOMING:
			return incomingTable;
		case OUTGOING:
			return outgoingTable;
		case MISSED:
			return missedTable;
		default:
			return allTable;
		}
	}

	/**
	 * The same handler serves profile and core events. syncExec runs the refresh on the UI thread
	 * and blocks the caller until it ends. A change to CONNECTED or DISCONNECTED refreshes all
	 * four tables, while each per-kind update refreshes its own table plus the ALL table. Any
	 * other property or connection status is ignored.
	 */
	public void propertyChange(final PropertyChangeEvent event)
	{
		// Run on the UI thread and wait for it
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				/* Refresh all tables when the profile connects or disconnects. */
				if (event.getProperty().equals("connectionStatusChange") && (event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED || event.getNewValue() == Profile.ConnectionStatus.CONNECTED)) //$NON-NLS-1$
				{
					incomingTable.refresh();
					outgoingTable.refresh();
					missedTable.refresh();
					allTable.refresh();
				}
				else if(event.getProperty().equals("incomingCallHistoryUpdated")) //$NON-NLS-1$
				{
					incomingTable.refresh();
					allTable.refresh();
				}
				else if(event.getProperty().equals("outgoingCallHistoryUpdated")) //$NON-NLS-1$
				{
					outgoingTable.refresh();
					allTable.refresh();
				}
				else if(event.getProperty().equals("missedCallHistoryUpdated")) //$NON-NLS-1$
				{
					missedTable.refresh();
					allTable.refresh();
				}
			}
		});
	}

	public void dispose()
	{
		if(profile != null)
			profile.removeProfileModificationListener(this);
		// Runs even when profile is null, although the core listener was only added for a found
		// profile.
		CoreProxy.getCore().removeCoreModificationListener(this);
	}

	/**
	 * Passing the focus request to the tab folder.
	 */
	public void setFocus()
	{
		if(tabFolder != null && !tabFolder.isDisposed())
			tabFolder.forceFocus();
	}

	private void buildFolder()
	{
		// Makes ALL the fallback, so a profile with no saved tab opens on the all tab.
		preferenceStore.setDefault(selectedTabPrefKey, TabType.ALL.toString());
		
		tabFolder = new CTabFolder(parent, SWT.BORDER);
		tabFolder.setSimple(false);
		// Fills the selected tab with a vertical gradient that runs from the highlight colour to
		// white, reaching white at 100 percent.
		tabFolder.setSelectionBackground(new Color[] { ColorBank.HIGHLIGHT_LIST, WHITE }, new int[] { 100 }, true);

		// Add the selection change listener that monitors for tab changes
		tabFolder.addSelectionListener(new SelectionAdapter()
		{
			// Saves the newly chosen tab for this profile. When fit-columns is on, turning it off
			// and on again re-applies the setting to the table that has just become visible.
			public void widgetSelected(SelectionEvent e)
			{
				CTabItem item = (CTabItem)e.item;
				
				if (item == incomingItem)
				{
					// Use preference store to hold current tab
					preferenceStore.setValue(selectedTabPrefKey, TabType.INCOMING.toString());
					
					if (incomingTable.isFitColumnsEnabled())
					{
						incomingTable.setFitColumnsEnabled(false);
						incomingTable.setFitColumnsEnabled(true);
					}
				}
				else if (item == outgoingItem)
				{
					// Use preference store to hold current tab
					preferenceStore.setValue(selectedTabPrefKey, TabType.OUTGOING.toString());
					
					if (outgoingTable.isFitColumnsEnabled())
					{
						outgoingTable.setFitColumnsEnabled(false);
						outgoingTable.setFitColumnsEnabled(true);
					}
				}
				else if (item == missedItem)
				{
					// Use preference store to hold current tab
					preferenceStore.setValue(selectedTabPrefKey, TabType.MISSED.toString());

					if (missedTable.isFitColumnsEnabled())
					{
						missedTable.setFitColumnsEnabled(false);
						missedTable.setFitColumnsEnabled(true);
					}
				}
				else
				{
					// Use preference store to hold current tab
					preferenceStore.setValue(selectedTabPrefKey, TabType.ALL.toString());

					if (allTable.isFitColumnsEnabled())
					{
						allTable.setFitColumnsEnabled(false);
						allTable.setFitColumnsEnabled(true);
					}
				}
			}
		});
		
		// Add the mouse listener that monitors for tab focus work for the keyboard
		tabFolder.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent event)
			{
				// Finds the tab under the click point; this is null when the click misses every
				// tab.
				CTabItem item = tabFolder.getItem(new Point(event.x, event.y));
				
				// Only a left click (button 1) on a tab moves keyboard focus into that tab's
				// table, and a disposed table is skipped.
				if (item != null && event.button == 1)
				{
					if (item == incomingItem)
					{
						if (!incomingTable.isDisposed()) incomingTable.forceFocus();
					}
					else if (item == outgoingItem)
					{
						if (!outgoingTable.isDisposed()) outgoingTable.forceFocus();
					}
					else if (item == missedItem)
					{
						if (!missedTable.isDisposed()) missedTable.forceFocus();
					}
					else
					{
						if (!allTable.isDisposed()) allTable.forceFocus();
					}
				}
			}
		});
		
		// Tabs are added in the order all, incoming, outgoing, missed. Each table is parented on
		// the folder, built with the profile's name and the shared preference store, and then
		// attached to its item with setControl.
		allItem = new CTabItem(tabFolder, SWT.NULL);
		allItem.setText(Messages.CallHistoryLogWindow_all_call_log_tab_label);
		allItem.setImage(ImageBank.getImage("allCallHistory")); //$NON-NLS-1$
		allItem.setShowClose(false);
		allTable = new CallHistoryTable(tabFolder, profile.getName(), profile, CallHistoryTable.TableType.ALL, preferenceStore);
		allItem.setControl(allTable);

		incomingItem = new CTabItem(tabFolder, SWT.NULL);
		incomingItem.setText(Messages.CallHistoryLogWindow_incoming_call_log_tab_label);
		incomingItem.setImage(ImageBank.getImage("incomingCallHistory")); //$NON-NLS-1$
		incomingItem.setShowClose(false);
		incomingTable = new CallHistoryTable(tabFolder, profile.getName(), profile, CallHistoryTable.TableType.INCOMING, preferenceStore);
		incomingItem.setControl(incomingTable);

		outgoingItem = new CTabItem(tabFolder, SWT.NULL);
		outgoingItem.setText(Messages.CallHistoryLogWindow_outgoing_call_log_tab_label);
		outgoingItem.setImage(ImageBank.getImage("outgoingCallHistory")); //$NON-NLS-1$
		outgoingItem.setShowClose(false);
		outgoingTable = new CallHistoryTable(tabFolder, profile.getName(), profile, CallHistoryTable.TableType.OUTGOING, preferenceStore);
		outgoingItem.setControl(outgoingTable);

		missedItem = new CTabItem(tabFolder, SWT.NULL);
		missedItem.setText(Messages.CallHistoryLogWindow_missed_call_log_tab_label);
		missedItem.setImage(ImageBank.getImage("missedCallHistory")); //$NON-NLS-1$
		missedItem.setShowClose(false);
		missedTable = new CallHistoryTable(tabFolder, profile.getName(), profile, CallHistoryTable.TableType.MISSED, preferenceStore);
		missedItem.setControl(missedTable);

		// When nothing is saved the default "ALL" is used; a saved "MISSED", for example, selects
		// missedItem. In SWT a programmatic setSelection sends no selection event, so restoring
		// the tab neither rewrites the preference nor re-fits the columns.
		TabType selectedTab = TabType.valueOf((preferenceStore.contains(selectedTabPrefKey))? preferenceStore.getString(selectedTabPrefKey) : preferenceStore.getDefaultString(selectedTabPrefKey));
		
		switch (selectedTab)
		{
		case ALL:
			tabFolder.setSelection(allItem);
			break;
			
		case INCOMING:
			tabFolder.setSelection(incomingItem);
			break;
		
		case OUTGOING:
			tabFolder.setSelection(outgoingItem);
			break;
			
		case MISSED:
			tabFolder.setSelection(missedItem);
			break;
		}
	}
}
