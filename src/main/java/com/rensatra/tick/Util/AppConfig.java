package com.rensatra.tick.Util;

public class AppConfig
{
	// The trading server; by default the stand-in of stubs/ on this machine
	public static String serverURL = "http://localhost:8080/";

	// Milliseconds: the check while the app is hidden, and the ping while it is shown
	public static long pingPongMinimumTimer = 5000;
	public static long pingPongMaximumTimer = 15000;

	public static boolean isDebug = false;
}
