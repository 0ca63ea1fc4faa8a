package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.osgi.util.NLS;

/**
 * The translatable messages for this plug-in are extracted to this class for
 * the Externalize Strings wizard.
 * 
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.callhistoryplugin.messages"; //$NON-NLS-1$

	public static String CallHistoryLog_unexpected_exception;
	public static String Startup_call_history_name;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
