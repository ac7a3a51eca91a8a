package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (the real fused location provider needs the
 * Play services app): receives the fixes FusedLocationProviderClient delivers.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
