package com.evleren.operatorpanel.themeplugin.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for Operator Panel's theme images: a blank 16x16 placeholder per key, made once and kept.
 * 
 */
public class ImageBank
{
	private static final Map<String, Image> images = new HashMap<String, Image>();

	public static Image getImage(final String key)
	{
		// images are made on the UI thread, whichever thread asks
		Display.getDefault().syncExec(() -> images.computeIfAbsent(key, k -> new Image(Display.getDefault(), 16, 16)));
		return images.get(key);
	}
}
