package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for Operator Panel's connection core plug-in: hands out the one core of the running program.
 * 
 */
public class CoreProxy
{
	private static final Core core = new Core();

	public static Core getCore()
	{
		return core;
	}
}
