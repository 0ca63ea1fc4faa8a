/*
 * Holds the translated text for the call history views: tab titles, column headers, context menu
 * items and table settings labels. The static block calls NLS.initializeMessages, which fills each
 * public static String field from the messages bundle in this package by matching field names to
 * property keys. The fields are filled only when the class loads. Renaming a field means renaming
 * its key in every properties file too.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.osgi.util.NLS;

/**
 * The translatable messages for this plug-in are extracted to this class for
 * the Externalize Strings wizard.
 * 
 */
public class Messages extends NLS
{
	/**
	 * Base name of the properties files, looked up through the class loader; locale-specific
	 * variants are tried before the default file.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.callhistoryplugin.views.messages"; //$NON-NLS-1$

	/**
	 * Field names are the lookup keys, and their prefixes group them by the window, item box or
	 * view that shows them.
	 */
	public static String CallHistoryLogWindow_type_header_label;
	public static String CallHistoryLogWindow_name_header_label;
	public static String CallHistoryLogWindow_number_header_label;
	public static String CallHistoryLogWindow_extension_header_label;
	public static String CallHistoryLogWindow_date_and_time_header_label;
	public static String CallHistoryLogWindow_outgoing_call_log_tab_label;
	public static String CallHistoryLogWindow_incoming_call_log_tab_label;
	public static String CallHistoryLogWindow_missed_call_log_tab_label;
	public static String CallHistoryLogWindow_all_call_log_tab_label;
	public static String CallHistoryLogWindow_could_not_load_call_history_log;
	public static String CallHistoryItemBox_dial_with_outside_line_number;
	public static String CallHistoryItemBox_copy_cell_label;
	public static String CallHistoryItemBox_copy_row_label;
	public static String CallHistoryView_expand_columns_to_fit_table_label;
	public static String CallHistoryView_font_size_label;
	public static String CallHistoryView_table_settings_label;
	public static String CallHistoryView_show_header_label;
	public static String CallHistoryView_show_lines_label;
	public static String CallHistoryView_alternate_row_background_label;
	public static String CallHistoryView_row_height_label;
	public static String CallHistoryView_columns_label;
	public static String CallHistoryView_normalize_columns_label;
	public static String CallHistoryView_delete_label;
	public static String CallHistoryView_delete_all_label;
	public static String CallHistoryView_delete_selected_label;
	public static String CallHistoryView_reset_to_default_label;

	/**
	 * Runs once when the class loads, before any field can be read.
	 */
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because the class is used only through its static fields.
	 */
	private Messages()
	{
	}
}
