/*
 * Stand-in for Play services' Result (not Google's code).
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
