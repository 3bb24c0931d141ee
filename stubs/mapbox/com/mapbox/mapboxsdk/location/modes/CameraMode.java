// Plain stand-in for the Mapbox Maps SDK class CameraMode (its native renderer can't run here):
// TRACKING makes the camera follow the device's location.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    public static final int TRACKING = 24;

    private CameraMode() {
    }
}
