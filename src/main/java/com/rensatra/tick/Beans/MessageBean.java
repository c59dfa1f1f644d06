package com.rensatra.tick.Beans;

/**
 * One notice from the server. Its key is made of all three fields, so a repeat of the same notice
 * has the same key.
 */
public class MessageBean
{
	private String time;
	private String type;
	private String message;

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getKey()
	{
		return time + "``" + type + "``" + message;
	}
}
