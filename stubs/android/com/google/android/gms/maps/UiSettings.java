package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (the real maps library needs the Play services
 * app): the map's on-screen controls. The stand-in's view draws no controls; the choice is kept.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
