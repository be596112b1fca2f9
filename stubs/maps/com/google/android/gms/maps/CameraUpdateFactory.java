// Stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps), compiled with the app:
// the real library needs Google Play services and a map renderer, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
