package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for Operator Panel's connection core: holds the profiles loaded from a folder and the
 * views that plug-ins register for every profile; tells its listeners when a view is registered.
 * 
 */
public class Core
{
	private final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<IPropertyChangeListener>();

	public void registerPluginProfileView(String viewId, String name, Image image)
	{
		PropertyChangeEvent event = new PropertyChangeEvent(this, "pluginProfileViewRegistered", name, viewId); //$NON-NLS-1$
		for (IPropertyChangeListener listener : listeners)
		{
			listener.propertyChange(event);
		}
	}

	/**
	 * Loads every profile file, <profile id>.txt, of the folder.
	 */
	public void loadProfiles(File folder) throws IOException
	{
		File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".txt")); //$NON-NLS-1$
		if (files == null)
		{
			throw new IOException("Not a profiles folder: " + folder); //$NON-NLS-1$
		}
		Arrays.sort(files);
		for (File file : files)
		{
			Profile profile = Profile.load(file);
			profiles.put(profile.getName(), profile);
		}
	}

	public Profile getProfile(String id)
	{
		return profiles.get(id);
	}

	public Collection<Profile> getProfiles()
	{
		return profiles.values();
	}

	public void addCoreModificationListener(IPropertyChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeCoreModificationListener(IPropertyChangeListener listener)
	{
		listeners.remove(listener);
	}
}
