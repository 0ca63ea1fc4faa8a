package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Stand-in for Operator Panel's utilities.
 * 
 */
public class Utilities
{
	/**
	 * Operator Panel hides digits of a number by the mask the user sets; the stand-in has no mask
	 * configured, so the number is shown as given.
	 */
	public static String maskPhoneNumber(String number)
	{
		return number;
	}
}
