// Plain stand-in for the Mapbox Maps SDK class LocationComponent (its native renderer can't run
// here): once activated, enabled and in TRACKING mode it centres the map's camera on the
// device's last known location from Android's LocationManager. Nothing is drawn.
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponent {

    private final MapboxMap map;
    private Context context;
    private boolean enabled;
    private int cameraMode;

    public LocationComponent(MapboxMap map) {
        this.map = map;
    }

    public void activateLocationComponent(Context context, Style style) {
        this.context = context;
        seguirUbicacion();
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
        seguirUbicacion();
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        seguirUbicacion();
    }

    public void setRenderMode(int renderMode) {
        // Nothing is drawn, so the render mode changes nothing.
    }

    @SuppressWarnings("MissingPermission")
    private void seguirUbicacion() {
        if (context == null || !enabled || cameraMode != CameraMode.TRACKING) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ubicacion = null;
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            if (ubicacion == null) {
                ubicacion = manager.getLastKnownLocation(proveedor);
            }
        }
        if (ubicacion != null) {
            map.setCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(ubicacion.getLatitude(), ubicacion.getLongitude()))
                    .zoom(map.getCameraPosition().zoom)
                    .build());
        }
    }
}
