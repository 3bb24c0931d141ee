// Plain stand-in for the Mapbox Maps SDK class Layer (its native renderer can't run here):
// a layer's id, the id of the source it shows and its properties, kept and not drawn.
package com.mapbox.mapboxsdk.style.layers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Layer {

    private final String id;
    private final String sourceId;
    private final List<PropertyValue> properties = new ArrayList<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Layer withProperties(PropertyValue... properties) {
        this.properties.addAll(Arrays.asList(properties));
        return this;
    }
}
