package com.evleren.operatorpanel.application;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Stand-in for the Operator Panel application: loads the profiles from the folder given by the
 * system property operatorpanel.profiles, starts the workbench, opens every view that a plug-in
 * registers with the core for every profile, then marks each profile connected.
 * 
 */
public class Application implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		CoreProxy.getCore().loadProfiles(new File(System.getProperty("operatorpanel.profiles"))); //$NON-NLS-1$
		final Display display = PlatformUI.createDisplay();
		// plug-ins register their views from the workbench's early start-up thread
		CoreProxy.getCore().addCoreModificationListener(event ->
		{
			if (event.getProperty().equals("pluginProfileViewRegistered")) //$NON-NLS-1$
			{
				display.asyncExec(() -> openViews((String)event.getNewValue()));
			}
		});
		try
		{
			int code = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				public String getInitialWindowPerspectiveId()
				{
					return Perspective.ID;
				}

				public void initialize(IWorkbenchConfigurer configurer)
				{
					configurer.setSaveAndRestore(true);
				}
			});
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
		if (PlatformUI.isWorkbenchRunning())
		{
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	private static void openViews(String viewId)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		for (Profile profile : CoreProxy.getCore().getProfiles())
		{
			try
			{
				page.showView(viewId, profile.getName(), IWorkbenchPage.VIEW_ACTIVATE);
				System.out.println("Opened view " + viewId + " for profile " + profile.getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (PartInitException e)
			{
				e.printStackTrace();
			}
		}
		for (Profile profile : CoreProxy.getCore().getProfiles())
		{
			profile.setConnectionStatus(Profile.ConnectionStatus.CONNECTED);
		}
	}
}
