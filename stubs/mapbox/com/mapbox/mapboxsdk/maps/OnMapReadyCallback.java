// Plain stand-in for the Mapbox Maps SDK interface OnMapReadyCallback (its native renderer can't
// run here): receives the map of a MapView.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
