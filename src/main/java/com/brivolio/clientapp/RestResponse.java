package com.brivolio.clientapp;

/**
 * Result of one request run by RestTask: the HTTP status and the body text. mCode stays 0 when
 * the request failed or never ran, so only a real 200 passes the callers' checks.
 */
public class RestResponse {

	public int 	  mCode = 0;
	/**
	 * Null when the request failed before its body was read.
	 */
	public String mResponse = null;
}
