/*
 * Handles each reply of the periodic ping-pong call started by PingPongRunnable. It sets an
 * ONLINE/OFFLINE label on HomeActivity and files server messages into Logs.messageMap and
 * Logs.messageList. On an "ENDUP" reply it either sends the user to LoginActivity (the day
 * changed) or retries login up to five times before asking in a dialog. It is also the
 * ReloginResult and Logout callback for Utilities.LoginProcessor, and a "logout" reply from the
 * LogOut endpoint leads to reLogin. After each reply, if Logs.isPingPongToCall is set, it posts
 * the next PingPongRunnable, which keeps the polling loop going. The context must be a
 * HomeActivity.
 */
package com.rensatra.tick.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatra.tick.Beans.MessageBean;
import com.rensatra.tick.Component.HttpCall;
import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PingPongCallResultProcess implements CallReturn,ReloginResult,Logout
{
	
	private Context context;
	private Logout logout;
	private Utilities utilities = new Utilities();
	private AlertDialog dialog;
	private ProgressDialog progressDialog;
	private Handler handler;
  public PingPongCallResultProcess(Context context,Logout logout, Handler handler)
  {
  	this.context = context;
  	this.logout = logout;
  	this.handler = handler;
  }
	
  public void update()
  {
	  // The cast throws ClassCastException unless the context is a HomeActivity; updateOnline
	  // relies on the same cast.
	  TextView internetStatusTextView = ((HomeActivity) context).findViewById(R.id.internetStatus);
	  internetStatusTextView.setText("OFFLINE");
	  internetStatusTextView.setTextColor(context.getResources().getColor(R.color.red));
  }
  
  public void updateOnline()
  {
	  TextView internetStatusTextView = ((HomeActivity) context).findViewById(R.id.internetStatus);
	  internetStatusTextView.setText("ONLINE");
	  internetStatusTextView.setTextColor(context.getResources().getColor(R.color.green));
	  
  }

  private void logoutFromServer()
	{
  	Utilities.println("Logout -> logoutFromServer");
		// The reply goes to the inner LogoutCallResultProcess and not to onCallCompleted.
		HttpCall httpCall = new HttpCall(context,new LogoutCallResultProcess());
		try
		{
			String userDate = Calendar.getInstance().getTime().toString();
			String date = URLEncoder.encode(userDate,"UTF-8");
			String sessionId = URLEncoder.encode(Logs.FeedSessionID,"UTF-8");
			String fromActivity = URLEncoder.encode("LogoutActivity","UTF-8");
	    String url = AppConfig.serverURL + "LogOut?FromActivity="+ fromActivity + "&date="+ date +"&userid="+URLEncoder.encode(Logs.Username,"UTF-8")+ "&SESSION_ID="+ sessionId;
			httpCall.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
		catch(Exception e)
		{
			Utilities.handleException(e);
		}
	}
  
  private class LogoutCallResultProcess implements CallReturn
	{
		@Override
		public String onCallCompleted(String output)
		{
			try
			{
				// A null output throws here and is passed to handleException.
				if(output.equalsIgnoreCase("logout"))
				{		
					reLogin();
				}
			}
			catch(Exception e)
			{
				Utilities.handleException(e);
			}
			return null;
		}
	}
  
	@Override
	public String onCallCompleted(String output)
	{

    Utilities.println("PingPong Result:: " + output);
    // Marks the label online first, so the error branches below can switch it back to OFFLINE for
    // this reply.
    updateOnline();
    
		if(output.equalsIgnoreCase("NoInterNet"))
		{	
      Utilities.println("PingPongCallResultProcess NoInterNet");
      update();
    }
    else if(output.equalsIgnoreCase("ClientProtocolException"))
    {
      Utilities.println("PingPongCallResultProcess ClientProtocolException");
      update();
		}
    else if(output.equalsIgnoreCase("IOException"))
    {
      Utilities.println("PingPongCallResultProcess IOException");
      update();
		}
		else if(output.equalsIgnoreCase("Exception"))
    {
      Utilities.println("PingPongCallResultProcess Exception");
      update();
    }		
		else  if(output.contains("ENDUP"))
		{
			Utilities.println("PingPongCallResultProcess ENDUP"); 
			// Compared as text with Logs.firstLoginDate, so that field must be written in this
			// same MM/dd/yyyy pattern.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
      String todayDate = sdf.format(Calendar.getInstance().getTime());
			if(!Logs.firstLoginDate.equals(todayDate))
			{
				if(!Logs.isLogoutSecondWindow)
					{
					  Intent i = new Intent(context, LoginActivity.class);
					  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  context.startActivity(i);
					  ((Activity)context).finish();
					}
				
			}
			else
			{
				
	      if(!Logs.isLogoutSecondWindow)
				{
	      	// reLogin raises the count, so automatic retries run while the count is 0 through 4.
	      	// reloginResult sets it to 5 on "already logged in", which stops them.
	      	if (Logs.reLoginAttemptsCount < 5)
					{
	      		reLogin();
	      		updateOnline();
	      	}
				else if(Logs.isAlertDialogToShow && !Logs.isReLoginInProgress)
				{
					// The dialog is built on Logs.globalContext. isAlertDialogToShow is set false
					// after showing it, so it appears only once until a button sets the flag true
					// again.
					AlertDialog.Builder builder = new AlertDialog.Builder(Logs.globalContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					builder.setMessage("").setTitle("Message").setIcon(R.drawable.message);
		    	
		    	builder.setPositiveButton("Re-Login", new DialogInterface.OnClickListener()
		      {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Logs.isAlertDialogToShow = true;
							// Blocks the dialog branch on later replies; this class never clears
							// the flag.
							Logs.isReLoginInProgress = true;
							dialog.dismiss();
							reLogin();
						}
		      });
					
					builder.setNegativeButton("Logout", new DialogInterface.OnClickListener()
		      {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Logs.isAlertDialogToShow = true;
							dialog.dismiss();
							
				      if(!Logs.isLogoutSecondWindow)
				      {
						  	Intent i = new Intent(context, LoginActivity.class);
						  	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						  	context.startActivity(i);
						  	((Activity)context).finish();
						  }
						}
		      });
		    	
					builder.setCancelable(false);
					
					dialog = builder.create();
					dialog.setMessage("Your session has been expired!");
					dialog.show();
					Logs.isAlertDialogToShow = false;
				}
	      }
			}
	  		
		}
		else if(output.equalsIgnoreCase("logout"))
    {   
      logout.logout();
		}
  	else
		{			
  		// A reply may carry several segments split by "<>". Each segment is skipped if it equals
  		// the previous segment seen, ignoring case.
  		String result[] = output.split("<>");
			for(int i = 0; i < result.length ; i++)
      {
				try
				{
          if(!Logs.LastMessage.equalsIgnoreCase(result[i]))
          {
  					if(result[i].contains("PMEX_ORDER_EXE"))
  					{
              if(result[i].contains("|"))
  						{
  							// The limit -1 keeps empty fields, and at least five fields are
  							// needed. "PMEX_ORDER_EXE|a|Filled|b|ORD$x" gives the message "Filled"
  							// and the type "ORD". Fewer fields throw, are caught below, and leave
  							// LastMessage unchanged.
  							String arr[] = result[i].split("\\|",-1);
  							String message = arr[2];
  							String notificationType = "";
  							
  							// Without "$" in the fifth field the type stays "".
  							if(arr[4].contains("$"))
  							{
  								String arr1[] = arr[4].split("\\$", -1);
  								notificationType = arr1[0];
  							}
  							MessageBean bean = new MessageBean();
  							bean.setTime("");
  							bean.setType(notificationType);
  							bean.setMessage(message);
  							storeMessage(bean);
  						}
            }
  					else if(result[i].contains("``"))
  					{
  						// Splits on a double backtick. "10:00``INFO``Hello" gives the time
  						// "10:00", the type "INFO" and the message "Hello"; segments with fewer
  						// than three parts are ignored.
  						String arr[] = result[i].split("\\``", -1);
  						if(arr.length >= 3)
  						{	
  							MessageBean bean = new MessageBean();
  							bean.setTime(arr[0].trim());
  							bean.setType(arr[1].trim());
  							bean.setMessage(arr[2].trim());
  							storeMessage(bean);
  						}
  					}
            // Recorded even when the segment matched neither format.
            Logs.LastMessage = result[i];
          }
				}
				catch(Exception e)
				{
					Utilities.handleException(e);
				}
      }
    }
  
		if(Logs.isPingPongToCall)
		{	
	  	// Each reply schedules exactly one next poll, so clearing isPingPongToCall ends the loop
	  	// after the reply in flight.
	  	handler.postDelayed(new PingPongRunnable(context,logout,handler),AppConfig.pingPongMaximumTimer); 
		}
  	return null;
	}
  
	/**
	 * The first message with a given key wins, and messageList keeps arrival order.
	 */
	private void storeMessage(MessageBean bean)
	{
		if(!Logs.messageMap.containsKey(bean.getKey()))
		{
			
			Logs.messageMap.put(bean.getKey(), bean);
			
			Logs.messageList.add(bean);
			
		}
	}
	
	
	/**
	 * Replaces any open spinner before showing a new one and passes this object as both callbacks.
	 * subscribeCall runs as soon as LoginProcessor returns, not from reloginResult.
	 */
	private void reLogin()
	{
		dismissProgressDialog();
  	updateOnline();
		progressDialog = new ProgressDialog(Logs.globalContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		progressDialog.setMessage("Re-establishing the session...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Logs.reLoginAttemptsCount += 1;
		utilities.LoginProcessor(context, this,this);
		((HomeActivity) context).subscribeCall();
		
	}
	
	private void dismissProgressDialog()
	{
		if (progressDialog != null) 
		{
      if(progressDialog.isShowing())
      {
        progressDialog.dismiss();
      }
			// Cleared so that later calls do nothing until a new dialog is made.
			progressDialog = null;
		}
	}
	
	@Override
	public void logout()
	{
		Utilities.println("PingPong Activity Logout");
    
    logoutFromServer();
		
	}

	@Override
	public void reloginResult(String output)
	{
		this.updateOnline();
  	Utilities.println("Re-Login Result: " + output);
		dismissProgressDialog();
		if(output.equalsIgnoreCase("already logged in"))
		{
			// Setting the count to 5 stops further automatic retries on ENDUP replies.
			Logs.reLoginAttemptsCount = 5;
			AlertDialog.Builder builder = new AlertDialog.Builder(Logs.globalContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
    	builder.setMessage("").setTitle("Message").setIcon(R.drawable.message);
    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
      {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					Intent i = new Intent(context, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
					((Activity)context).finish();				
				}
      });
    	
			builder.setCancelable(false);
			
			dialog = builder.create();
			dialog.setMessage("Either your previous session is not expired yet (re-try after few seconds) or you are already logged in!");
			dialog.show();
			// Keeps the ENDUP dialog from opening over this one; the OK handler does not set the
			// flag back.
			Logs.isAlertDialogToShow = false;
		}
		else
		{
			showToast(output);
		}
		
	}
	
	
	
	private void showToast(String output)
	{

		StringBuffer errorMsg = new StringBuffer();
		// Order matters here: exact tokens are checked before the contains("Exception") catch-all,
		// so "SocketException" gets the generic text. Any unmatched output is shown as it is.
		if(output.equalsIgnoreCase("NoInterNet"))
		{
			errorMsg.append("Please check your internet connection!");
    }
		else if(output.equalsIgnoreCase("ClientProtocolException"))
    {
			errorMsg.append("Some error occurred. Please try again later!");
		}
    else if(output.equalsIgnoreCase("IOException"))
    {
			errorMsg.append("Server is not responding. Please try again later!");
		}
		else if(output.contains("Exception"))
    {
			errorMsg.append("Some exception occurred. Please try again later!");
		}
		else if(output.equalsIgnoreCase("ENDUP"))
    {
			errorMsg.append("You are disconnected from server!");
		}
		else if(output.equalsIgnoreCase("success"))
    {
			errorMsg.append("Your session has been re-established successfully!");
			updateOnline();
		}
  	else if(output.equalsIgnoreCase("result is empty"))
    {
			errorMsg.append("No result from server!");
		}
		else
		{
			errorMsg.append(output);
		}
		Toast.makeText(context, errorMsg.toString(), Toast.LENGTH_SHORT).show();
	
	}
	
	
  
}
