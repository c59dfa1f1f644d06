/*
 * Registers the lifecycle counter as soon as the application is created.
 */
package com.rensatra.tick.Util;

import android.app.Application;

public class TickApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		MyLifecycleHandler.register(this);
	}
}
