// Plain stand-in for the Mapbox Maps SDK class Marker (its native renderer can't run here):
// a marker added to the map at the position of its options.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class Marker {

    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }
}
