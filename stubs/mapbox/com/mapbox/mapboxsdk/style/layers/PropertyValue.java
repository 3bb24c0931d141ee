// Plain stand-in for the Mapbox Maps SDK class PropertyValue (its native renderer can't run
// here): a layer property's name and value.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue {

    public final String name;
    public final Object value;

    public PropertyValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
