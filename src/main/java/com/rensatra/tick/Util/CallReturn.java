package com.rensatra.tick.Util;

/**
 * Receives the body of a finished HttpCall, or the word for its failure: "NoInterNet",
 * "IOException" or "Exception".
 */
public interface CallReturn
{
	String onCallCompleted(String result);
}
