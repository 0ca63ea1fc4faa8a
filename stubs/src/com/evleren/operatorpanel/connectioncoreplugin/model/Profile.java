package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Stand-in for Operator Panel's profile (one operator's connection to a telephone exchange): its
 * call history logs, its selected originating extension and its connection status. The telephone
 * server is not there: a call it is asked to originate is printed on standard output.
 * 
 */
public class Profile
{
	public static enum CallHistoryType
	{
		INCOMING, OUTGOING, MISSED
	}

	public static enum ConnectionStatus
	{
		CONNECTED, DISCONNECTED
	}

	public static class CallHistoryItem
	{
		public CallHistoryType type;
		public String name;
		public String number;
		public String extension;
		public long dateAndTime;

		public CallHistoryItem(CallHistoryType type, String name, String number, String extension, long dateAndTime)
		{
			this.type = type;
			this.name = name;
			this.number = number;
			this.extension = extension;
			this.dateAndTime = dateAndTime;
		}
	}

	private final String name;
	private final Vector<CallHistoryItem> incomingCallHistoryLog = new Vector<CallHistoryItem>();
	private final Vector<CallHistoryItem> outgoingCallHistoryLog = new Vector<CallHistoryItem>();
	private final Vector<CallHistoryItem> missedCallHistoryLog = new Vector<CallHistoryItem>();
	private final ListenerList<IPropertyChangeListener> listeners = new ListenerList<IPropertyChangeListener>();
	private Extension selectedOriginatingExtension = null;
	private ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;

	public Profile(String name)
	{
		this.name = name;
	}

	/**
	 * Reads a profile file: "originate;<extension>" selects the originating extension, every other
	 * line that is not blank or a # comment is "TYPE;name;number;extension;yyyy-MM-dd HH:mm".
	 */
	public static Profile load(File file) throws IOException
	{
		Profile profile = new Profile(file.getName().replaceFirst("\\.txt$", "")); //$NON-NLS-1$ //$NON-NLS-2$
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //$NON-NLS-1$
		for (String line : Files.readAllLines(file.toPath()))
		{
			if (line.isBlank() || line.trim().startsWith("#")) //$NON-NLS-1$
			{
				continue;
			}
			String[] fields = line.trim().split(";", -1); //$NON-NLS-1$
			try
			{
				if (fields.length == 2 && fields[0].equals("originate")) //$NON-NLS-1$
				{
					profile.setSelectedOriginatingExtension(new Extension(fields[1]));
				}
				else if (fields.length == 5)
				{
					profile.addCall(new CallHistoryItem(CallHistoryType.valueOf(fields[0]), fields[1], fields[2], fields[3], format.parse(fields[4]).getTime()));
				}
				else
				{
					throw new IllegalArgumentException("wrong number of fields"); //$NON-NLS-1$
				}
			}
			catch (IllegalArgumentException | ParseException e)
			{
				System.err.println(file + ": skipped line \"" + line + "\": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return profile;
	}

	public String getName()
	{
		return name;
	}

	public void addCall(CallHistoryItem item)
	{
		getLog(item.type).add(item);
	}

	public Vector<CallHistoryItem> getIncomingCallHistoryLog()
	{
		return incomingCallHistoryLog;
	}

	public Vector<CallHistoryItem> getOutgoingCallHistoryLog()
	{
		return outgoingCallHistoryLog;
	}

	public Vector<CallHistoryItem> getMissedCallHistoryLog()
	{
		return missedCallHistoryLog;
	}

	public void deleteFromIncomingCallHistoryLog(Vector<CallHistoryItem> items)
	{
		delete(CallHistoryType.INCOMING, items, "incomingCallHistoryUpdated"); //$NON-NLS-1$
	}

	public void deleteFromOutgoingCallHistoryLog(Vector<CallHistoryItem> items)
	{
		delete(CallHistoryType.OUTGOING, items, "outgoingCallHistoryUpdated"); //$NON-NLS-1$
	}

	public void deleteFromMissedCallHistoryLog(Vector<CallHistoryItem> items)
	{
		delete(CallHistoryType.MISSED, items, "missedCallHistoryUpdated"); //$NON-NLS-1$
	}

	public Extension getSelectedOriginatingExtension()
	{
		return selectedOriginatingExtension;
	}

	public void setSelectedOriginatingExtension(Extension extension)
	{
		selectedOriginatingExtension = extension;
	}

	/**
	 * Stands in for the telephone server's originate request.
	 */
	public void originateInsideAction(String extension, String number, boolean outsideLine)
	{
		System.out.println("Originate from extension " + extension + " to " + number + (outsideLine ? " with" : " without") + " the outside line"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	public void setConnectionStatus(ConnectionStatus status)
	{
		ConnectionStatus old = connectionStatus;
		connectionStatus = status;
		fire("connectionStatusChange", old, status); //$NON-NLS-1$
	}

	public void addProfileModificationListener(IPropertyChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removeProfileModificationListener(IPropertyChangeListener listener)
	{
		listeners.remove(listener);
	}

	private Vector<CallHistoryItem> getLog(CallHistoryType type)
	{
		switch (type)
		{
			case INCOMING: return incomingCallHistoryLog;
			case OUTGOING: return outgoingCallHistoryLog;
			default: return missedCallHistoryLog;
		}
	}

	private void delete(CallHistoryType type, Vector<CallHistoryItem> items, String property)
	{
		getLog(type).removeAll(items);
		fire(property, null, items);
	}

	private void fire(String property, Object oldValue, Object newValue)
	{
		PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
		for (IPropertyChangeListener listener : listeners)
		{
			listener.propertyChange(event);
		}
	}
}
