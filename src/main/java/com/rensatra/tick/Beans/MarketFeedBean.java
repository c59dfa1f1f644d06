package com.rensatra.tick.Beans;

import com.rensatra.tick.Util.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One scrip's market data as the server sends it: a JSON array of rows with market, scrip,
 * lastPrice, change and volume.
 */
public class MarketFeedBean
{
	private String market;
	private String scrip;
	private double lastPrice;
	private double change;
	private long volume;

	/**
	 * The rows of a server reply; none when the reply is not such an array (ENDUP, a failure).
	 */
	public static ArrayList<MarketFeedBean> parseList(String output)
	{
		ArrayList<MarketFeedBean> list = new ArrayList<MarketFeedBean>();
		try
		{
			JSONArray rows = new JSONArray(output);
			for (int i = 0; i < rows.length(); i++)
			{
				JSONObject row = rows.getJSONObject(i);
				MarketFeedBean bean = new MarketFeedBean();
				bean.market = row.getString("market");
				bean.scrip = row.getString("scrip");
				bean.lastPrice = row.getDouble("lastPrice");
				bean.change = row.getDouble("change");
				bean.volume = row.getLong("volume");
				list.add(bean);
			}
		}
		catch (Exception e)
		{
			Utilities.println("No market rows in: " + output);
		}
		return list;
	}

	public String getMarket()
	{
		return market;
	}

	public String getScrip()
	{
		return scrip;
	}

	public double getLastPrice()
	{
		return lastPrice;
	}

	public double getChange()
	{
		return change;
	}

	public long getVolume()
	{
		return volume;
	}
}
