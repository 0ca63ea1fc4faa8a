package com.evleren.operatorpanel.callhistoryplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Registers this plugin's call history view as accessible to individual profiles.
 * 
 */
public class Startup implements IStartup
{
	public void earlyStartup()
	{
		CoreProxy.getCore().registerPluginProfileView("callhistoryplugin.views.CallHistoryView", Messages.Startup_call_history_name, ImageBank.getImage("callHistory")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
