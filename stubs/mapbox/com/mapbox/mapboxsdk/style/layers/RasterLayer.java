// Plain stand-in for the Mapbox Maps SDK class RasterLayer (its native renderer can't run here):
// a layer showing an image source, kept and not drawn.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {

    public RasterLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
