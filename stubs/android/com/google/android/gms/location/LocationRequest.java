package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (the real fused location provider needs the
 * Play services app, which no machine here has): how often fixes are wanted and at what power.
 * With LocationManager as the only source here, the interval is what counts; the fastest
 * interval and the priority are kept as set.
 */
public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60 * 60 * 1000;
    private long fastestInterval = interval / 6;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
