/*
 * Writes error statuses to the plug-in's Eclipse log, and the logError overloads also show a modal
 * error dialog. The dialog is started on a new thread that passes it to the UI thread, so the
 * caller goes straight on to logging without waiting for the user. Every overload goes through
 * createStatus and the cached ILog.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The logging class for this plugin.
 * 
 */
public class CallHistoryLog
{
	/**
	 * Fetched from the Activator on first use and reused after that.
	 */
	private static ILog log;

	/**
	 * The dialog text joins the message and the exception's own message with a colon.
	 */
	public static void logError(final String message, final Throwable exception)
	{
		(new Thread() { public void run() { openErrorDialog(Messages.CallHistoryLog_unexpected_exception, message + ":" + exception.getMessage()); } }).start(); //$NON-NLS-1$
		log(IStatus.ERROR, 0, message, exception);
	}

	public static void logError(final String message)
	{
		(new Thread() { public void run() { openErrorDialog(Messages.CallHistoryLog_unexpected_exception, message); } }).start();
		log(IStatus.ERROR, 0, message, null);
	}

	public static void logErrorNoPopup(final String message, final Throwable exception)
	{
		log(IStatus.ERROR, 0, message, exception);
	}

	public static void logErrorNoPopup(final String message)
	{
		log(IStatus.ERROR, 0, message, null);
	}

	private static void log(int severity, int code, String message, Throwable e)
	{
		log(createStatus(severity, code, message, e));
	}

	/**
	 * Every public method ends here, so this is the one place that does the lazy lookup.
	 */
	private static void log(IStatus status)
	{
		if (log == null)
		{
			log = Activator.getDefault().getLog();
		}
		log.log(status);
	}

	private static IStatus createStatus(int severity, int code, String message, Throwable exception)
	{
		// Each status carries this fixed plug-in id and the code 0 that every caller passes.
		return new Status(severity, "CallHistoryPlugin", code, message, exception); //$NON-NLS-1$
	}

	private static void openErrorDialog(final String title, final String message)
	{
		// syncExec blocks only the helper thread from logError until the dialog closes; the
		// dialog's parent is the active workbench window's shell.
		Display.getDefault().syncExec(new Runnable() { public void run() { MessageDialog.openError(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), title, message); } });
	}
}
