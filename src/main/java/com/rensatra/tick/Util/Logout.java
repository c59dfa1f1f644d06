/*
 * Implemented by HomeActivity, whose logout clears the session and opens login.
 */
package com.rensatra.tick.Util;

public interface Logout
{
	void logout();
}
