/*
 * Stand-in for Play services' Scope (not Google's code): the type of the scope a GoogleApiClient asks for.
 */
package com.google.android.gms.common.api;

public final class Scope {
}
