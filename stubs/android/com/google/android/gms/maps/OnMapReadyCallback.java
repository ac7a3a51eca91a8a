package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback (the real maps library needs the Play
 * services app, which no machine here has): told when a SupportMapFragment's map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
