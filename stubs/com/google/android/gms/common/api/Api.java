/*
 * Stand-in for Play services' Api (not Google's code): the type of the API a GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Api {
}
