// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), compiled with the app: the
// real library needs Google Play services and a map renderer, which cannot run here.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off that map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        // The map's rows already show every marker's title and snippet.
    }

    /** The marker's row on the stand-in map: "title, snippet", "title", or "lat,lng". */
    @Override
    public String toString() {
        if (options.title == null) {
            return options.position.latitude + "," + options.position.longitude;
        }
        return options.snippet == null ? options.title : options.title + ", " + options.snippet;
    }
}
