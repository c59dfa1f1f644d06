/*
 * A callback handed one result string through its single method, reloginResult.
 */
package com.rensatra.tick.Util;

public interface ReloginResult
{
	void reloginResult(String result);
}
