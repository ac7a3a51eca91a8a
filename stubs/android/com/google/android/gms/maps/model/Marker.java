package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Stand-in for Google Play services' Marker (the real maps library needs the Play services app):
 * a marker the map holds until remove() takes it off.
 */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> onRemove;

    /** Made by the map's addMarker; onRemove takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
