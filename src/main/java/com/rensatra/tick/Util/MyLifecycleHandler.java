/*
 * Keeps four counters of activity callbacks in one static instance, which register replaces. The
 * app counts as in the foreground while resumes outnumber pauses, and as visible while starts
 * outnumber stops. Example: one activity started and resumed gives 1>0 for both; pausing it makes
 * 1>1 false for the foreground while the app stays visible.
 */
package com.rensatra.tick.Util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the activity lifecycle of the app that registers it, so that PingPongRunnable can tell a
 * hidden app from a shown one.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Until register runs, both queries read zero counters and answer false.
	 */
	private static MyLifecycleHandler current = new MyLifecycleHandler();
	private int resumed, paused, started, stopped;

	public static void register(Application application)
	{
		current = new MyLifecycleHandler();
		application.registerActivityLifecycleCallbacks(current);
	}

	public static boolean isApplicationInForeground()
	{
		return current.resumed > current.paused;
	}

	public static boolean isApplicationVisible()
	{
		return current.started > current.stopped;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
		++started;
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		++resumed;
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
		++paused;
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
		++stopped;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}
}
