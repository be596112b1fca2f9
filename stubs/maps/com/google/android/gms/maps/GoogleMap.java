// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), compiled with the app. The real
// one needs Google Play services and a map renderer, which cannot run here, and its served versions
// no longer have SupportMapFragment.getMap(). This one keeps the map's state and draws it as text rows.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's view (made by SupportMapFragment) is one TextView with a row per line:
 * "map type: normal", "camera: 41.65,-4.72 zoom 14.0", then "marker: title, snippet" (or
 * "marker: lat,lng" when the marker has no title) for each marker in the order they were added.
 * A tap on the view calls the click listener and a long press the long-click listener, both with
 * the camera target.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 3;
    public static final int MAP_TYPE_TERRAIN = 4;

    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "hybrid", "terrain"};

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    // The real map starts at 0,0 with zoom 2 too.
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private TextView view;

    GoogleMap() {
    }

    /** Called by SupportMapFragment with the view it shows. */
    void attach(TextView view) {
        this.view = view;
        view.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onMapClick(target);
        });
        view.setOnLongClickListener(v -> {
            if (longClickListener == null) return false;
            longClickListener.onMapLongClick(target);
            return true;
        });
        redraw();
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        redraw();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, removed -> {
            markers.remove(removed);
            redraw();
        });
        markers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        markers.clear();
        redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // The stand-in draws no my-location layer: the app marks the position with a marker.
    }

    private void redraw() {
        if (view == null) return;
        StringBuilder rows = new StringBuilder();
        rows.append("map type: ").append(TYPE_NAMES[mapType]);
        rows.append("\ncamera: ").append(target.latitude).append(',').append(target.longitude)
                .append(" zoom ").append(zoom);
        for (Marker marker : markers) {
            rows.append("\nmarker: ").append(marker);
        }
        view.setText(rows);
    }
}
