/*
 * HTTP request verbs passed to RestClient.Execute; GetRestaurantsTask and PollRestaurantsTask pass
 * GET.
 */
package com.brivolio.clientapp;

public enum RequestMethod
{
	GET,
	POST,
	PUT,
	DELETE
}
