// Plain stand-in for the Mapbox Maps SDK class Source (its native renderer can't run here):
// a source of map data, known by its id.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
