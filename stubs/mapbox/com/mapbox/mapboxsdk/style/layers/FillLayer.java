// Plain stand-in for the Mapbox Maps SDK class FillLayer (its native renderer can't run here):
// a layer filling the polygons of its source; MapboxMap.queryRenderedFeatures tests them.
package com.mapbox.mapboxsdk.style.layers;

public class FillLayer extends Layer {

    public FillLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
