package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLng (the real maps library needs the Play services app,
 * which no machine here has). A point on the earth: latitude clamped to [-90, 90], longitude
 * wrapped into [-180, 180).
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
    }
}
