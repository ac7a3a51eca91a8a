package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition (the real maps library needs the Play services
 * app): the point at the centre of the map's view and the zoom level.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
