package com.evleren.operatorpanel.themeplugin.model;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for Operator Panel's theme colours: plain light colours.
 * 
 */
public class ColorBank
{
	public static final Color ALT_LIST = new Color(Display.getDefault(), 236, 242, 250);
	public static final Color HIGHLIGHT_LIST = new Color(Display.getDefault(), 190, 215, 245);
}
