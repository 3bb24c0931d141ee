// Plain stand-in for the Mapbox Maps SDK class PropertyFactory (its native renderer can't run
// here): builds the layer properties the app sets.
package com.mapbox.mapboxsdk.style.layers;

public final class PropertyFactory {

    private PropertyFactory() {
    }

    public static PropertyValue fillColor(int color) {
        return new PropertyValue("fill-color", color);
    }
}
