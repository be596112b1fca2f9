// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), compiled with the app: the
// real library needs Google Play services and a map renderer, which cannot run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
