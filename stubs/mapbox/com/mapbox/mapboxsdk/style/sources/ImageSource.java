// Plain stand-in for the Mapbox Maps SDK class ImageSource (its native renderer can't run here):
// keeps an image resource and the corners it is stretched to; nothing is drawn.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

public class ImageSource extends Source {

    private final LatLngQuad coordinates;
    private final int resourceId;

    public ImageSource(String id, LatLngQuad coordinates, int resourceId) {
        super(id);
        this.coordinates = coordinates;
        this.resourceId = resourceId;
    }
}
