/*
 * Runs one step of the polling loop. When the app is neither in the foreground nor visible, it
 * only posts itself again after AppConfig.pingPongMinimumTimer. Otherwise it sends the pingPong
 * request with the session and user details through HttpCall. The reply goes to a new
 * PingPongCallResultProcess, which posts the next step.
 */
package com.rensatra.tick.Util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.rensatra.tick.Component.HttpCall;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

public class PingPongRunnable implements Runnable
{
	private Context context;
  private Handler handler;
  
	private Logout logout;
				
  public PingPongRunnable(Context context, Logout logout, Handler handler)
	{
		this.context = context;
		this.logout = logout;
		this.handler = handler;
	}
  
  @Override
  public void run()
  {
    // Renames whichever thread runs it, which is the thread of the handler that posted it.
    Thread.currentThread().setName("Ping Pong Runnable");
    // Created before the visibility check, so on the skip path this call is never run.
    HttpCall pingPongCall = new HttpCall(context.getApplicationContext(), new PingPongCallResultProcess(context, logout, handler));
		try
		{
      if(!MyLifecycleHandler.isApplicationInForeground() && !MyLifecycleHandler.isApplicationVisible())
      {
        // Polls nothing while the app is hidden, but keeps the loop alive.
        handler.postDelayed(new PingPongRunnable(context,logout,handler), AppConfig.pingPongMinimumTimer);
      }
      else
      {
  			Date date = Calendar.getInstance().getTime();
  			String encodedDate = URLEncoder.encode(date.toString(),"UTF-8");
  			String sessionId = URLEncoder.encode(Logs.FeedSessionID,"UTF-8");
  			String fromActivity= URLEncoder.encode("PingPongRunnable","UTF-8");			
  	    String url = AppConfig.serverURL+ "pingPong?FromActivity="+ fromActivity + "&abc="+ encodedDate + "&frompage=order&userid="+URLEncoder.encode(Logs.Username,"UTF-8") +"&usercode="+ Logs.UserCode +"&SESSION_ID="+ sessionId;
  			pingPongCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
  			System.out.println("Ping Pong Runnable : Ping Pong Activity: " + date);
      }
		} 
		catch (Exception e)
		{
			Utilities.handleException(e);
		}
  	
  }
}
