/*
 * Drives CallHistoryTable on a real SWT display the way the Call History view would: each test
 * fills one profile with three calls, opens one or more tables of a tab type in a shared shell,
 * and acts on the SWT table through synthetic events. The helpers reach the SWT table inside the
 * widget, send mouse, key and selection events straight to listeners, catch the context menu as it
 * is shown, and press dialog buttons from a timer because a dialog blocks in its own event loop.
 * Dial requests are checked by capturing what the profile prints on standard output, and settings
 * through the PreferenceStore that every table of a test shares.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.callhistoryplugin.views.CallHistoryTable.ColumnType;
import com.evleren.operatorpanel.callhistoryplugin.views.CallHistoryTable.TableType;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.CallHistoryItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.CallHistoryType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The table jobs of the Call History view, through CallHistoryTable as the view builds it.
 */
class CallHistoryTableTest
{
	private final Display display = Display.getDefault();
	/**
	 * Created without a file, so it only holds in memory the settings each table writes; a table
	 * opened later in the same test reads them back.
	 */
	private final PreferenceStore store = new PreferenceStore();
	private final Profile profile = new Profile("Reception");
	/**
	 * The times are chosen so that newest first is outgoing (3000000), missed (2000000), incoming
	 * (1000000), while the profile's logs hold them as incoming, outgoing, missed.
	 */
	private final CallHistoryItem incoming = new CallHistoryItem(CallHistoryType.INCOMING, "Alice", "5550101", "201", 1000000L);
	/**
	 * The empty name sorts before Alice and Carol, which the header-sort test relies on.
	 */
	private final CallHistoryItem outgoing = new CallHistoryItem(CallHistoryType.OUTGOING, "", "5550199", "202", 3000000L);
	private final CallHistoryItem missed = new CallHistoryItem(CallHistoryType.MISSED, "Carol", "5550103", "203", 2000000L);
	private Shell shell;

	@BeforeEach
	void setUp()
	{
		// JUnit makes a new test instance per test method by default, so the profile starts empty
		// each time and these adds do not pile up.
		profile.addCall(incoming);
		profile.addCall(outgoing);
		profile.addCall(missed);
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// A fixed, opened size gives the table a client area to fit columns to and cells with
		// bounds for the mouse helpers.
		shell.setSize(800, 300);
		shell.open();
	}

	@AfterEach
	void tearDown()
	{
		shell.dispose();
	}

	private CallHistoryTable open(TableType type)
	{
		// The profile name is the table's key in the store, which is why the stored settings end
		// in .Reception.
		CallHistoryTable table = new CallHistoryTable(shell, profile.getName(), profile, type, store);
		// the view refreshes its tables on the profile's events
		profile.addProfileModificationListener(event -> table.refresh());
		// Layout and the event loop run before returning so sizes and fitted column widths are
		// settled before a test reads bounds or widths.
		shell.layout(true, true);
		flush();
		return table;
	}

	private void flush()
	{
		// readAndDispatch returns false once no event is waiting, so this drains the queue without
		// blocking.
		while (display.readAndDispatch())
		{
		}
	}

	private static Table swtTable(CallHistoryTable table)
	{
		// Assumes the widget's first child is a composite whose first child is the SWT table; if
		// that widget tree changes, this cast fails.
		return (Table)((Composite)table.getChildren()[0]).getChildren()[0];
	}

	/** The rows as shown: the items of the call history. */
	private static Object[] rows(CallHistoryTable table)
	{
		// A JFace TableViewer keeps each row's element as the item's data, so the rows compare by
		// identity with the CallHistoryItem fields.
		return Arrays.stream(swtTable(table).getItems()).map(TableItem::getData).toArray();
	}

	private static int columnIndex(Table table, String name)
	{
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			// Columns are found by header text and the index is the creation index, not the
			// on-screen order; an unknown name fails the test with the name as message.
			if (table.getColumn(i).getText().equals(name)) return i;
		}
		throw new AssertionError(name);
	}

	/** Sends a mouse event of the given button to the cell of the given row and column. */
	private static void mouse(Table table, int eventType, int row, String column, int button)
	{
		// Bounds and event coordinates are relative to the table; the cell's centre makes the row
		// and column lookups hit this cell.
		Rectangle bounds = table.getItem(row).getBounds(columnIndex(table, column));
		Event event = new Event();
		event.x = bounds.x + bounds.width / 2;
		event.y = bounds.y + bounds.height / 2;
		event.button = button;
		// notifyListeners calls the table's listeners directly, without the operating system, so
		// no real click or focus change happens.
		table.notifyListeners(eventType, event);
	}

	private static void select(Table table, int... rows)
	{
		table.setSelection(rows);
		// setSelection sends no Selection event, so one is sent by hand for the table's selection
		// listeners.
		table.notifyListeners(SWT.Selection, new Event());
	}

	/** Right-clicks the cell and chooses the item of the context menu. */
	private void contextMenu(Table table, int row, String column, String item)
	{
		Menu[] shown = new Menu[1];
		// A display filter sees the Show event of the popup menu the right button opens, whatever
		// widget owns it.
		Listener listener = event -> { if (event.widget instanceof Menu) shown[0] = (Menu)event.widget; };
		display.addFilter(SWT.Show, listener);
		mouse(table, SWT.MouseDown, row, column, 3);
		// Runs the event loop for up to 100 × 20 ms, two seconds; if no menu shows, shown[0] stays
		// null and the next lines fail the test.
		for (int i = 0; shown[0] == null && i < 100; i++)
		{
			flush();
			sleep(20);
		}
		display.removeFilter(SWT.Show, listener);
		shown[0].setVisible(false);
		// get() throws, failing the test, when no menu item has the given text.
		MenuItem found = Arrays.stream(shown[0].getItems()).filter(m -> m.getText().equals(item)).findFirst().get();
		found.notifyListeners(SWT.Selection, new Event());
	}

	/** Presses the button of the next dialog that opens. */
	private void answer(String button)
	{
		// Must be called before the action that opens the dialog: that dialog runs its own event
		// loop, which runs this timer once after 300 ms; every open shell is searched.
		display.timerExec(300, () ->
		{
			for (Shell dialog : display.getShells())
			{
				Button found = findButton(dialog, button);
				if (found != null)
				{
					found.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	private static Button findButton(Control control, String text)
	{
		// Depth-first search through the composite tree; null when no button has the text.
		if (control instanceof Button && ((Button)control).getText().equals(text)) return (Button)control;
		if (control instanceof Composite)
		{
			for (Control child : ((Composite)control).getChildren())
			{
				Button found = findButton(child, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private String printed(Runnable action)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			action.run();
		}
		finally
		{
			// Restored in finally so a failing action does not leave standard output redirected
			// for later tests.
			System.setOut(out);
		}
		// Trimmed so the newline of println is dropped; nothing printed gives the empty string.
		return buffer.toString().trim();
	}

	private static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Test
	void eachTabShowsItsCallsNewestFirstInItsColumns()
	{
		CallHistoryTable all = open(TableType.ALL);
		assertArrayEquals(new Object[] { outgoing, missed, incoming }, rows(all));
		assertTrue(all.isColumnVisible(ColumnType.TYPE) && all.isColumnVisible(ColumnType.NAME));
		Table table = swtTable(all);
		assertEquals("5550199", table.getItem(0).getText(columnIndex(table, "Number")));
		assertEquals("202", table.getItem(0).getText(columnIndex(table, "Extension")));
		// The date column uses the default locale's date-time format of the item's milliseconds.
		assertEquals(DateFormat.getDateTimeInstance().format(new Date(3000000L)), table.getItem(0).getText(columnIndex(table, "Date and Time")));

		CallHistoryTable incomingTable = open(TableType.INCOMING);
		assertArrayEquals(new Object[] { incoming }, rows(incomingTable));
		// The incoming tab hides the Type column but keeps Name; the outgoing tab hides both.
		assertFalse(incomingTable.isColumnVisible(ColumnType.TYPE));
		assertTrue(incomingTable.isColumnVisible(ColumnType.NAME));

		CallHistoryTable outgoingTable = open(TableType.OUTGOING);
		assertArrayEquals(new Object[] { outgoing }, rows(outgoingTable));
		assertFalse(outgoingTable.isColumnVisible(ColumnType.TYPE) || outgoingTable.isColumnVisible(ColumnType.NAME));

		assertArrayEquals(new Object[] { missed }, rows(open(TableType.MISSED)));
	}

	@Test
	void headerClicksSortAscendingThenDescendingThenNotAndAreRemembered()
	{
		CallHistoryTable all = open(TableType.ALL);
		Table table = swtTable(all);
		Event click = new Event();
		// A Selection event on the column stands for a header click; the first click on Name sorts
		// ascending: empty name, Alice, Carol.
		table.getColumn(columnIndex(table, "Name")).notifyListeners(SWT.Selection, click);
		assertArrayEquals(new Object[] { outgoing, incoming, missed }, rows(all));
		table.getColumn(columnIndex(table, "Name")).notifyListeners(SWT.Selection, click);
		// The second click reverses to Carol, Alice, empty, and the column and direction are
		// stored under the tab type and profile name.
		assertArrayEquals(new Object[] { missed, incoming, outgoing }, rows(all));
		assertEquals("NAME", store.getString("TableSortColumn.ALL.Reception"));
		assertTrue(store.getBoolean("TableSortReversed.ALL.Reception"));
		table.getColumn(columnIndex(table, "Name")).notifyListeners(SWT.Selection, click);
		// The third click turns sorting off and the rows fall back to log order: incoming,
		// outgoing, missed.
		assertArrayEquals(new Object[] { incoming, outgoing, missed }, rows(all));

		all.dispose();
		// Disposing the table stores NONE, so a new table of the same tab opens unsorted.
		assertEquals("NONE", store.getString("TableSortColumn.ALL.Reception"));
		assertArrayEquals(new Object[] { incoming, outgoing, missed }, rows(open(TableType.ALL)));
	}

	@Test
	void tableSettingsComeBackInANewTableUntilResetToDefault()
	{
		CallHistoryTable all = open(TableType.ALL);
		Table table = swtTable(all);
		// With fitting on by default, the visible columns are stretched over the 800-pixel-wide
		// shell.
		assertTrue(table.getColumn(columnIndex(table, "Name")).getWidth() > 100, "stretched to fit the table");
		all.setFitColumnsEnabled(false);
		all.setColumnVisible(ColumnType.EXTENSION, false);
		table.getColumn(columnIndex(table, "Name")).setWidth(123);
		// Order by creation index: the fifth column, Date and Time, moves to the front, as checked
		// after reopening.
		table.setColumnOrder(new int[] { 4, 0, 1, 2, 3 });
		all.setFontSize(12);
		all.setRowHeight(30);
		all.setHeaderVisible(false);
		all.setLinesVisible(true);
		all.setAlternateRowBackgroundEnabled(false);
		all.dispose();

		// A new table on the same store restores every setting changed above.
		all = open(TableType.ALL);
		table = swtTable(all);
		assertFalse(all.isColumnVisible(ColumnType.EXTENSION));
		assertEquals(123, table.getColumn(columnIndex(table, "Name")).getWidth());
		assertEquals("Date and Time", table.getColumn(table.getColumnOrder()[0]).getText());
		assertEquals(12, all.getFontSize());
		assertEquals(30, all.getRowHeight());
		assertFalse(all.isHeaderVisible() || all.isAlternateRowBackgroundEnabled() || all.isFitColumnsEnabled());
		assertTrue(all.areLinesVisible());

		all.resetToDefault();
		table = swtTable(all);
		assertTrue(all.isColumnVisible(ColumnType.EXTENSION));
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, table.getColumnOrder());
		assertEquals(8, all.getFontSize());
		assertEquals(20, all.getRowHeight());
		assertTrue(all.isHeaderVisible() && all.isAlternateRowBackgroundEnabled() && all.isFitColumnsEnabled());
		assertFalse(all.areLinesVisible());
	}

	@Test
	void dialsTheRowFromTheOriginatingExtension()
	{
		CallHistoryTable all = open(TableType.ALL);
		Table table = swtTable(all);
		// With no originating extension selected, a double click on a number dials nothing.
		assertEquals("", printed(() -> mouse(table, SWT.MouseDoubleClick, 0, "Number", 1)));

		profile.setSelectedOriginatingExtension(new Extension("201"));
		// A right-button (3) double click dials nothing, while button 1 on row 0, the outgoing
		// call, dials 5550199.
		assertEquals("", printed(() -> mouse(table, SWT.MouseDoubleClick, 0, "Number", 3)));
		assertEquals("Originate from extension 201 to 5550199 without the outside line", printed(() -> mouse(table, SWT.MouseDoubleClick, 0, "Number", 1)));
		// Row 2 is the incoming call; this menu item asks for the outside line.
		assertEquals("Originate from extension 201 to 5550101 with the outside line", printed(() -> contextMenu(table, 2, "Name", "Dial with outside line number")));
	}

	@Test
	void deletesTheSelectedRowsAfterConfirmAndAllOfATab()
	{
		CallHistoryTable all = open(TableType.ALL);
		Table table = swtTable(all);
		Event del = new Event();
		del.keyCode = SWT.DEL;

		// Rows 0 and 1 are the outgoing and missed calls; the delete key asks for confirmation
		// first, and Cancel keeps all three rows.
		select(table, 0, 1);
		answer("Cancel");
		table.notifyListeners(SWT.KeyDown, del);
		assertEquals(3, table.getItemCount());

		answer("OK");
		table.notifyListeners(SWT.KeyDown, del);
		// One confirmed delete removes each selected item from its own log, here two different
		// logs.
		assertTrue(profile.getOutgoingCallHistoryLog().isEmpty() && profile.getMissedCallHistoryLog().isEmpty());
		assertArrayEquals(new Object[] { incoming }, rows(all));

		profile.addCall(missed);
		// addCall fires no profile event, so the table is refreshed by hand.
		all.refresh();
		// Row 0 is now the missed call, newer than the incoming one.
		select(table, 0);
		answer("OK");
		table.notifyListeners(SWT.KeyDown, del);
		assertTrue(profile.getMissedCallHistoryLog().isEmpty());
		assertEquals(1, profile.getIncomingCallHistoryLog().size());

		profile.addCall(missed);
		CallHistoryTable incomingTable = open(TableType.INCOMING);
		answer("OK");
		// Delete All on the incoming tab empties only the incoming log.
		contextMenu(swtTable(incomingTable), 0, "Number", "Delete All");
		assertTrue(profile.getIncomingCallHistoryLog().isEmpty());
		assertEquals(1, profile.getMissedCallHistoryLog().size());
		// The ALL table follows through the refresh listener added in open, since the delete fires
		// a profile event.
		assertArrayEquals(new Object[] { missed }, rows(all));
	}

	@Test
	void copiesACellOrARow()
	{
		Table table = swtTable(open(TableType.ALL));
		Clipboard clipboard = new Clipboard(display);
		int shells = display.getShells().length;
		// Row 1 of the ALL tab is the missed call; Copy Cell copies the clicked column's text.
		contextMenu(table, 1, "Number", "Copy Cell");
		assertEquals("5550103", clipboard.getContents(TextTransfer.getInstance()));
		contextMenu(table, 1, "Number", "Copy Row");
		// Copy Row joins each column's header and text as Header:value separated by spaces; the
		// expected text has no Type field.
		assertEquals("Name:Carol Number:5550103 Extension:203 Date and Time:" + DateFormat.getDateTimeInstance().format(new Date(2000000L)), clipboard.getContents(TextTransfer.getInstance()));
		clipboard.dispose();
		flush();
		assertEquals(shells, display.getShells().length, "the context menus are released once closed");
	}
}
