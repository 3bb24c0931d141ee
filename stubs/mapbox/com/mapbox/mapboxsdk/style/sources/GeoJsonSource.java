// Plain stand-in for the Mapbox Maps SDK class GeoJsonSource (its native renderer can't run
// here): keeps one GeoJSON polygon.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Polygon;

public class GeoJsonSource extends Source {

    private final Polygon polygon;

    public GeoJsonSource(String id, Polygon polygon) {
        super(id);
        this.polygon = polygon;
    }

    public Polygon getPolygon() {
        return polygon;
    }
}
