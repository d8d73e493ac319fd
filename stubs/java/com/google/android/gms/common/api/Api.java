package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names a service added to a GoogleApiClient
 * (location is the only one here).
 */
public final class Api {
}
