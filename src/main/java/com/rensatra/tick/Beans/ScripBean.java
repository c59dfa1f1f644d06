/*
 * Holds a market and a scrip name, readable through getters, with no setters.
 */
package com.rensatra.tick.Beans;

public class ScripBean
{
	private String market;
	private String scrip;

	public String getMarket()
	{
		return market;
	}

	public String getScrip()
	{
		return scrip;
	}
}
