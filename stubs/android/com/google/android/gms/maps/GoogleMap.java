/*
 * Keeps one map's camera and markers in memory and paints them on a view it makes for
 * SupportMapFragment. Drags and taps on that view feed back through moveCamera and the
 * marker-click listener, and each change invalidates the view while one is attached.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (the real maps library needs the Play services app
 * and Google's tile servers, which no machine here has). It keeps the camera and the markers and
 * shows them on a plain view with no tiles, in Web Mercator: a drag pans the camera, a tap on a
 * marker is a marker click (unhandled, the camera centres on it). Every camera move, by the app
 * or by a drag, calls the camera-move listener at once.
 */
public final class GoogleMap {
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnCameraMoveListener cameraMoveListener;
    private OnMarkerClickListener markerClickListener;
    private boolean myLocationEnabled;
    private Surface view;
    private Context context;

    GoogleMap() {
    }

    /** The view SupportMapFragment shows; one at a time. */
    View createView(Context context) {
        this.context = context.getApplicationContext();
        view = new Surface(context);
        return view;
    }

    void detachView() {
        view = null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Needs a location permission, as the real one does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * The Maps SDK throws IllegalArgumentException when the options carry no position, but this
     * stub takes the marker without that check; onDraw and tap later read its position.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            markers.remove(m);
            redraw();
        });
        markers.add(marker);
        redraw();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        redraw();
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.invalidate();
        }
    }

    private static double mercatorX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The map's plain view: a grey field with the markers on it. */
    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** Screen pixels per world unit at the camera's zoom (a 256 dp tile at zoom 0). */
        private double worldSize() {
            return 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        }

        private float[] toScreen(LatLng point) {
            double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
            dx -= Math.rint(dx); // the shorter way round
            double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
            return new float[]{(float) (getWidth() / 2f + dx * worldSize()), (float) (getHeight() / 2f + dy * worldSize())};
        }

        private LatLng fromScreen(float x, float y) {
            double mx = mercatorX(camera.target.longitude) + (x - getWidth() / 2f) / worldSize();
            double my = mercatorY(camera.target.latitude) + (y - getHeight() / 2f) / worldSize();
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float radius = 8 * getResources().getDisplayMetrics().density;
            paint.setColor(Color.RED);
            for (Marker marker : markers) {
                float[] p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                } else {
                    // With no icon, the stub draws a red circle sitting on the point, where the
                    // Maps SDK would show its default pin.
                    canvas.drawCircle(p[0], p[1] - radius, radius, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only one-finger drags and taps are read here. Pinch and double-tap zoom, which the
            // Maps SDK turns on by default, do nothing in this stub.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        LatLng target = fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                        lastX = event.getX();
                        lastY = event.getY();
                        moveCamera(CameraUpdateFactory.newLatLngZoom(target, camera.zoom));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        performClick();
                        tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        /** The topmost marker under the tap, if any, gets the click. */
        private void tap(float x, float y) {
            float half = 16 * getResources().getDisplayMetrics().density;
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                float[] p = toScreen(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
                float w = icon != null ? icon.getWidth() / 2f : half;
                float h = icon != null ? icon.getHeight() : 2 * half;
                if (x >= p[0] - w && x <= p[0] + w && y >= p[1] - h && y <= p[1]) {
                    if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
                    }
                    return;
                }
            }
        }
    }
}
