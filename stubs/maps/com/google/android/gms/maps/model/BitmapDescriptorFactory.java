// Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), compiled
// with the app: the real library needs Google Play services and a map renderer, which cannot run here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
