package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for Operator Panel's extension (a telephone line of the exchange): only its number.
 * 
 */
public class Extension
{
	private final String extension;

	public Extension(String extension)
	{
		this.extension = extension;
	}

	public String getExtension()
	{
		return extension;
	}
}
