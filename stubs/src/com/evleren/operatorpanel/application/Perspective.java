package com.evleren.operatorpanel.application;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Stand-in for the Operator Panel application's perspective: views only, no editor area.
 * 
 */
public class Perspective implements IPerspectiveFactory
{
	public static final String ID = "com.evleren.operatorpanel.application.perspective"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout)
	{
		layout.setEditorAreaVisible(false);
	}
}
