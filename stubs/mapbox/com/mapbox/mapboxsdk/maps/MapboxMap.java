// Plain stand-in for the Mapbox Maps SDK class MapboxMap (its native renderer can't run here):
// keeps the style, camera, markers and listeners. Taps go to a marker listener or the map
// click listeners, and queryRenderedFeatures tests the polygons of fill layers against a box
// of screen pixels. Nothing is drawn.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {

    private final MapView mapView;
    private final LocationComponent locationComponent = new LocationComponent(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng()).build();
    private Style style;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setStyle(String styleUri, Style.OnStyleLoaded callback) {
        style = new Style();
        callback.onStyleLoaded(style);
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /** Features of the named fill layers' polygons that the box of screen pixels touches. */
    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        List<Feature> features = new ArrayList<>();
        for (String layerId : layerIds) {
            Layer layer = style == null ? null : style.getLayer(layerId);
            if (!(layer instanceof FillLayer)) {
                continue;
            }
            Source source = style.getSource(layer.getSourceId());
            if (source instanceof GeoJsonSource && toca(box, ((GeoJsonSource) source).getPolygon())) {
                features.add(Feature.fromGeometry(((GeoJsonSource) source).getPolygon()));
            }
        }
        return features;
    }

    /** A tap at a pixel of the MapView: a marker within 24dp, else the map click listeners. */
    void tocar(float x, float y) {
        Projection projection = getProjection();
        float radio = 24 * mapView.getResources().getDisplayMetrics().density;
        for (Marker marker : markers) {
            PointF punto = projection.toScreenLocation(marker.getPosition());
            if (markerClickListener != null && Math.hypot(punto.x - x, punto.y - y) <= radio
                    && markerClickListener.onMarkerClick(marker)) {
                return;
            }
        }
        LatLng latLng = projection.fromScreenLocation(new PointF(x, y));
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(latLng)) {
                return;
            }
        }
    }

    // The box touches the polygon if one of its vertices lies in the box or a corner of the box
    // lies in the polygon (even-odd rule over all its rings, on screen).
    private boolean toca(RectF box, Polygon polygon) {
        Projection projection = getProjection();
        List<List<PointF>> anillos = new ArrayList<>();
        for (List<Point> anillo : polygon.coordinates()) {
            List<PointF> pixeles = new ArrayList<>();
            for (Point punto : anillo) {
                PointF pixel = projection.toScreenLocation(new LatLng(punto.latitude(), punto.longitude()));
                if (box.contains(pixel.x, pixel.y)) {
                    return true;
                }
                pixeles.add(pixel);
            }
            anillos.add(pixeles);
        }
        float[][] esquinas = {{box.left, box.top}, {box.right, box.top},
                {box.right, box.bottom}, {box.left, box.bottom}};
        for (float[] esquina : esquinas) {
            boolean dentro = false;
            for (List<PointF> anillo : anillos) {
                for (int i = 0, j = anillo.size() - 1; i < anillo.size(); j = i++) {
                    PointF a = anillo.get(i);
                    PointF b = anillo.get(j);
                    if ((a.y > esquina[1]) != (b.y > esquina[1])
                            && esquina[0] < (b.x - a.x) * (esquina[1] - a.y) / (b.y - a.y) + a.x) {
                        dentro = !dentro;
                    }
                }
            }
            if (dentro) {
                return true;
            }
        }
        return false;
    }

    public interface OnMapClickListener {

        boolean onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }
}
