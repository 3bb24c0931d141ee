/*
 * Robolectric tests of the map tab. Each test signs in, opens the home screen with the extra that
 * selects that tab, and takes the Mapbox map through getMapAsync. A tap is simulated by projecting
 * a coordinate to screen pixels and sending a down and an up event to the MapView. The tests check
 * that tapping the office or any of the six district polygons starts MapaImagenActivity with the
 * matching id and image, that a tap outside them starts nothing, and that the markets and
 * where-am-I buttons move the camera.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.MapaImagenActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.PruebaBase;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A fixed screen size gives the MapView a non-zero area, so projected taps can land inside it.
 */
@Config(qualifiers = "w360dp-h640dp")
public class MapaFragmentTest extends PruebaBase {

    private InicioActivity inicio;
    private MapView mapView;
    private MapboxMap map;

    @Before
    public void abrirMapa() throws Exception {
        iniciarSesion();
        inicio = abrir(new Intent(RuntimeEnvironment.getApplication(), InicioActivity.class)
                .putExtra("idNavigationBottom", 1));
        mapView = inicio.findViewById(R.id.mapView);
        // map is only set by this callback. The tests assume it has already run when they use map.
        mapView.getMapAsync(m -> map = m);
    }

    /** Taps the MapView where the point shows, which must lie inside the view. */
    private void tocar(LatLng punto) {
        // The coordinate must project inside the view, which is why each district is brought into
        // view before it is tapped.
        PointF p = map.getProjection().toScreenLocation(punto);
        assertTrue(p.x >= 0 && p.x < mapView.getWidth() && p.y >= 0 && p.y < mapView.getHeight());
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The up event 50 ms after the down, at the same pixel, makes a tap rather than a drag.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A point inside the polygon: the middle of the first span its middle latitude crosses. */
    private static LatLng dentro(List<List<Point>> poligono) {
        List<Point> anillo = poligono.get(0);
        double min = 90, max = -90;
        for (Point p : anillo) {
            min = Math.min(min, p.latitude());
            max = Math.max(max, p.latitude());
        }
        // The middle latitude lies strictly between the ring's extremes, so the horizontal line at
        // that latitude crosses the outer ring at least twice.
        double lat = (min + max) / 2;
        List<Double> cortes = new ArrayList<>();
        // Each edge runs from the previous vertex j to vertex i, starting with the closing edge
        // from the last vertex to the first. An edge counts when its ends lie on opposite sides of
        // the line. The strict > check avoids counting a vertex that lies exactly on the line
        // twice.
        for (int i = 0, j = anillo.size() - 1; i < anillo.size(); j = i++) {
            Point a = anillo.get(i), b = anillo.get(j);
            if ((a.latitude() > lat) != (b.latitude() > lat)) {
                cortes.add(a.longitude() + (b.longitude() - a.longitude()) * (lat - a.latitude()) / (b.latitude() - a.latitude()));
            }
        }
        Collections.sort(cortes);
        // Between the two lowest longitudes the line is inside the ring. For example, a ring at
        // latitudes 0 and 2 and longitudes 0 and 4 gives the latitude 1, the crossings 0 and 4,
        // and the point (1, 2).
        return new LatLng(lat, (cortes.get(0) + cortes.get(1)) / 2);
    }

    private void mover(LatLng destino) {
        map.setCameraPosition(new CameraPosition.Builder().target(destino).zoom(15).build());
    }

    private void verCamara(double latitud, double longitud) {
        CameraPosition camara = map.getCameraPosition();
        // Latitude, longitude and zoom are compared as one array with a tolerance of 1e-9. The
        // zoom of 15 matches the one mover uses.
        assertArrayEquals(new double[]{latitud, longitud, 15}, new double[]{camara.target.getLatitude(), camara.target.getLongitude(), camara.zoom}, 1e-9);
    }

    private MapaImagenActivity abrirImagen(String id) throws Exception {
        Intent intent = siguiente(inicio);
        assertEquals(id, intent.getStringExtra("id"));
        return abrir(intent);
    }

    private static int imagen(MapaImagenActivity actividad) {
        // Robolectric records which drawable resource the image was created from, so the image can
        // be checked by its id.
        return shadowOf(((ImageView) actividad.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tocarUnDistritoOLaOficinaAbreSuImagen() throws Exception {
        // This point is outside every district and the office, so the tap must start no activity.
        tocar(new LatLng(29.3250, 120.1016));
        assertNull(shadowOf(inicio).getNextStartedActivity());

        tocar(new LatLng(29.328272569488874, 120.10279097937939));
        // The office carries id "6" and the yiwu image.
        MapaImagenActivity oficina = abrirImagen("6");
        assertEquals("JHD OFFICE", ((TextView) oficina.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals(R.drawable.yiwu, imagen(oficina));

        Object[][] distritos = {
                {"1A", MapaFragment.PUNTOS_DISTRITO1A, R.drawable.district1a},
                {"1B", MapaFragment.PUNTOS_DISTRITO1B, R.drawable.district1b},
                {"2", MapaFragment.PUNTOS_DISTRITO2, R.drawable.district2},
                {"3", MapaFragment.PUNTOS_DISTRITO3, R.drawable.district3},
                {"4", MapaFragment.PUNTOS_DISTRITO4, R.drawable.district4},
                {"5", MapaFragment.PUNTOS_DISTRITO5, R.drawable.district5}};
        for (Object[] distrito : distritos) {
            @SuppressWarnings("unchecked")
            LatLng punto = dentro((List<List<Point>>) distrito[1]);
            // Each district is moved into view before the tap, so its inner point projects inside
            // the MapView.
            mover(punto);
            tocar(punto);
            assertEquals(distrito[2], imagen(abrirImagen((String) distrito[0])));
        }
    }

    @Test
    public void mercadosVuelveALaVistaDelMercado() {
        mover(new LatLng(29.34, 120.11));
        inicio.findViewById(R.id.markets).performClick();
        // Markets brings the camera back to the market view at zoom 15, whatever the camera showed
        // before.
        verCamara(29.3277646, 120.1015957);
    }

    @Test
    public void dondeEstoyPidePermisoYCentraElMapa() {
        inicio.findViewById(R.id.whereIam).performClick();
        assertTrue(Arrays.asList(shadowOf(inicio).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Without the permission, the camera stays on the market view.
        verCamara(29.3277646, 120.1015957);

        Location ubicacion = new Location(LocationManager.GPS_PROVIDER);
        ubicacion.setLatitude(29.31);
        ubicacion.setLongitude(120.08);
        shadowOf((LocationManager) inicio.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        inicio.findViewById(R.id.whereIam).performClick();
        // Once the permission is granted and a last known GPS location exists, the button centres
        // the map on that location.
        verCamara(29.31, 120.08);
    }
}
