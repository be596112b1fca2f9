// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), compiled with the
// app: the real library needs Google Play services and a map renderer, which cannot run here. The
// text rows of the stand-in map draw no icons, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
