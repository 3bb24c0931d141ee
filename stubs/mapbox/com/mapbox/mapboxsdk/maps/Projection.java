// Plain stand-in for the Mapbox Maps SDK class Projection (its native renderer can't run here):
// Web Mercator around the camera's target, which sits at the centre of the view, with
// 256 * 2^zoom pixels per world width.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public PointF toScreenLocation(LatLng latLng) {
        double mundo = 256 * Math.pow(2, camera.zoom);
        return new PointF(
                (float) ((x(latLng.getLongitude()) - x(camera.target.getLongitude())) * mundo + width / 2.0),
                (float) ((y(latLng.getLatitude()) - y(camera.target.getLatitude())) * mundo + height / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        double mundo = 256 * Math.pow(2, camera.zoom);
        double x = x(camera.target.getLongitude()) + (point.x - width / 2.0) / mundo;
        double y = y(camera.target.getLatitude()) + (point.y - height / 2.0) / mundo;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    // Position across the world, 0 at 180°W and 1 at 180°E.
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    // Position down the world, 0 at the top and 1 at the bottom.
    private static double y(double latitude) {
        double seno = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + seno) / (1 - seno)) / (4 * Math.PI);
    }
}
