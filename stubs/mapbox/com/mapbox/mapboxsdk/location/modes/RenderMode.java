// Plain stand-in for the Mapbox Maps SDK class RenderMode (its native renderer can't run here):
// COMPASS names the location puck with a bearing; nothing is drawn.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    public static final int COMPASS = 4;

    private RenderMode() {
    }
}
