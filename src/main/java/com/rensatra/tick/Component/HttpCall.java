package com.rensatra.tick.Component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.rensatra.tick.Util.CallReturn;
import com.rensatra.tick.Util.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the URL it is given, or POSTs the form given after it, and hands the reply's body to the
 * CallReturn on the main thread. A failure is handed on as "NoInterNet" (no network),
 * "IOException" (server unreachable or failing) or "Exception" (anything else).
 */
public class HttpCall extends AsyncTask<String, Void, String>
{
	private Context context;
	private CallReturn callReturn;

	public HttpCall(Context context, CallReturn callReturn)
	{
		this.context = context;
		this.callReturn = callReturn;
	}

	@Override
	protected String doInBackground(String... params)
	{
		try
		{
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected())
			{
				return "NoInterNet";
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			if (params.length > 1)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream())
				{
					out.write(params[1].getBytes("UTF-8"));
				}
			}
			try (InputStream in = connection.getInputStream())
			{
				return new String(in.readAllBytes(), "UTF-8");
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			Utilities.println(e);
			return "IOException";
		}
		catch (Exception e)
		{
			Utilities.handleException(e);
			return "Exception";
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		callReturn.onCallCompleted(result);
	}
}
