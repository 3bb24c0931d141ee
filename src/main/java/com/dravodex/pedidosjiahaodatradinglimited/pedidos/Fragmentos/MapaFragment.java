/*
 * Shows a Mapbox street map with six districts drawn as coloured polygons from hard-coded boundary
 * points, picture overlays on top of them and one office marker, and opens MapaImagenActivity with
 * an id string when a district or the marker is tapped. The static initializer builds the point
 * rings once, when the class loads. onViewCreated then asks the MapView for its map three times:
 * one callback loads the style and adds the sources, layers and tap handler, one centres the
 * camera and stores the map field, and one adds the marker. The two buttons use that map field and
 * the stored style, so they only act once those callbacks have run. The lifecycle overrides pass
 * each fragment event on to the MapView.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.MapaImagenActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.mapbox.android.core.permissions.PermissionsListener;
import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class MapaFragment extends Fragment {

    private static final LatLng location = new LatLng(36.532128, -93.489121);

    /**
     * Polygon.fromLngLats expects a list of rings, the first being the outer boundary, so each
     * PUNTOS_ list is given exactly one ring, its PUNTOSEXTERNOS_ partner. Both lists are static,
     * so every instance of this fragment reads the same shared, already-filled lists.
     */
    static final List<List<Point>> PUNTOS_DISTRITO5 = new ArrayList<>();
    /**
     * The boundary ring of one district, in drawing order. Each entry is built with
     * Point.fromLngLat, so longitude comes first here, the reverse of the LatLng order used for
     * the quads further down.
     */
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO5 = new ArrayList<>();

    static final List<List<Point>> PUNTOS_DISTRITO4 = new ArrayList<>();
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO4 = new ArrayList<>();

    static final List<List<Point>> PUNTOS_DISTRITO3 = new ArrayList<>();
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO3 = new ArrayList<>();

    static final List<List<Point>> PUNTOS_DISTRITO2 = new ArrayList<>();
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO2 = new ArrayList<>();

    static final List<List<Point>> PUNTOS_DISTRITO1B = new ArrayList<>();
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO1B = new ArrayList<>();

    static final List<List<Point>> PUNTOS_DISTRITO1A = new ArrayList<>();
    private static final List<Point> PUNTOSEXTERNOS_DISTRITO1A = new ArrayList<>();


    static {
        // Runs once per class load, so recreating the fragment never appends the same points
        // twice. Each ring is filled point by point and then placed in its polygon list as the
        // only ring.
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11678275075701,29.345087502304025));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11491066582073,29.344900409177484));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11506567924181,29.34417282154874));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11536378192085,29.34297748774121));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11541147835345,29.342229097697697));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11537570604395,29.34127281353797));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.1153518578177,29.340659539623047));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11755781778248,29.340576383552147));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11759359009193,29.34099216321964));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11691391595178,29.341116896791817));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11691391595178,29.34216673161123));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11680659898326,29.343268526827686));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.1166873579117,29.344037697561205));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11648464807797,29.344744497980656));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11684237131277,29.344910803253413));
        PUNTOSEXTERNOS_DISTRITO5.add(Point.fromLngLat(120.11681852308647,29.345087502304025));
        // The polygon list stores a reference to the ring rather than a snapshot, so any later
        // change to PUNTOSEXTERNOS_DISTRITO5 would also show up in any polygon built from it
        // afterwards.
        PUNTOS_DISTRITO5.add(PUNTOSEXTERNOS_DISTRITO5);

        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11027467515669,29.34016349521599));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.10944055465217,29.340267370091723));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.10944055465217,29.341602894833542));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.10947460040154,29.342893885443246));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.1096107833423,29.344362923824036));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.10966185192365,29.345119692911666));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11076833830953,29.3451345314716));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11070024683926,29.34543130208057));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.1124365792902,29.345446140595158));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.1124365792902,29.345075177243658));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11337283698606,29.345000984416316));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11327069976625,29.343131307216737));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11327069976625,29.341602894833542));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11310047110464,29.340222852304322));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11308344824414,29.340074459518647));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11224932773962,29.340015102343884));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11226635060007,29.339658958581808));
        PUNTOSEXTERNOS_DISTRITO4.add(Point.fromLngLat(120.11022360654681,29.339733155297907));
        PUNTOS_DISTRITO4.add(PUNTOSEXTERNOS_DISTRITO4);

        // District 3 has the most detailed edge after district 2. Its points range over roughly
        // longitude 120.1037 to 120.1084 and latitude 29.3410 to 29.3452, which is the span quad5
        // is placed inside.
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10502621064973,29.341043537006257));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10440540411463,29.341187848516228));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10427089603263,29.341260004187063));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10430193636455,29.341503529220702));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10375355724756,29.341729014843878));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10421916215762,29.342621933001325));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1046640735072,29.343307400223807));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1051296783998,29.34372228604144));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10565736395642,29.344164227768843));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10623678340534,29.344515975934982));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10685758994049,29.344831646338932));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10785088038972,29.34508418195351));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10813024334266,29.34521044952993));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1084199530498,29.344579110098536));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10822336432113,29.344479899262282));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1073749287255,29.344272458106587));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10719903353998,29.344146189368033));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10741631581163,29.343695228325515));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10723007385462,29.343577978119896));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10733354162198,29.343343477319095));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10640233180197,29.34282035820209));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1058229123704,29.342234100823063));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1054711219993,29.341656859497547));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10534696068885,29.34123294581741));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.10514002518869,29.34127804309867));
        PUNTOSEXTERNOS_DISTRITO3.add(Point.fromLngLat(120.1050572509817,29.341088634371303));
        PUNTOS_DISTRITO3.add(PUNTOSEXTERNOS_DISTRITO3);

        // District 2's ring spans roughly latitude 29.3339 to 29.3400. Both quad3 and quad4 fall
        // inside that range, so this district gets two picture overlays.
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.1004448814486,29.334116545311133));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10032639070022,29.33393577436479));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.09963519467618,29.334254275336377));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.0996648173674,29.33441782950466));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.09906248941712,29.334650248136114));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.09957594931029,29.335407757032456));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.09990179886421,29.335863981256423));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10030664223382,29.336320203445993));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10091884442562,29.3368625026403));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10113607745603,29.337051876279105));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.1013335620367,29.336939973716227));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10154650305259,29.337109331067936));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10126786546567,29.337418479758426));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10178714459818,29.33776075043498));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10204045150505,29.337584094743022));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10221776632915,29.337749709458578));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10214177426775,29.337804914310112));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10295451814738,29.338887970899748));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10324527723623,29.339453392466538));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10341302293284,29.339989565148144));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10400572435412,29.33988233083909));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10410637176466,29.34009679934441));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10484445279968,29.339970068008697));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10478853757371,29.33962886746862));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10498983239461,29.339550878620628));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10475498843061,29.338800232841322));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10452014446668,29.33833229502187));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10422938527665,29.337893601362254));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10396099216968,29.337484152240037));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10363668385543,29.337113696856036));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10294333500491,29.33750364985498));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10278677236846,29.337425659372883));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.102652575815,29.33744515699901));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10242891489247,29.337240431742885));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10247364707692,29.33717218990219));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10194804392302,29.33675298900056));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10180266432809,29.33680173338456));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10161255254854,29.336684746833598));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10158549303992,29.336634609894844));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10168681578142,29.336524198903575));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10150950095726,29.336358582197164));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10205411079107,29.335773401010428));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.1012308633704,29.335033638850632));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.10085090302073,29.334459491392934));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.1006862535366,29.334039920047985));
        PUNTOSEXTERNOS_DISTRITO2.add(Point.fromLngLat(120.1004202812897,29.334117209633078));
        PUNTOS_DISTRITO2.add(PUNTOSEXTERNOS_DISTRITO2);

        // District 1B spans roughly longitude 120.0999 to 120.1012 and latitude 29.3301 to
        // 29.3319. quad lies within it.
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10081955154686,29.331855775118314));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.1005721194851,29.33182309170185));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10054212773377,29.331901531890466));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10014473686499,29.331810018336668));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10015223481537,29.331751188150832));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.09991979865441,29.33169889462134));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.1000547615858,29.331293618864095));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10018972451712,29.330751069776127));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10023471216931,29.330110465925628));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10108947740957,29.33011700271733));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10115695888777,29.330607261089582));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10106698358345,29.33114327422814));
        PUNTOSEXTERNOS_DISTRITO1B.add(Point.fromLngLat(120.10081955154686,29.331881921846232));
        PUNTOS_DISTRITO1B.add(PUNTOSEXTERNOS_DISTRITO1B);

        // District 1A spans roughly longitude 120.0969 to 120.0994 and latitude 29.3281 to
        // 29.3328. quad2 lies within it.
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09943187371664,29.328598571073158));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09786807377742,29.32814796814263));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09741748735576,29.32949977097104));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09739098228266,29.32976550788287));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09696690093415,29.32980016916399));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09688738569241,29.33022765738332));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09736447718717,29.330296979629168));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09732471955527,29.33044717766201));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09732471955527,29.331163503702058));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09753676022945,29.331983806381174));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09764278056656,29.332411285436535));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09780279541661,29.332805818796842));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09899552417585,29.332609410481794));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09932683772377,29.332470769087053));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.0991147970496,29.33192775515711));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09896901910264,29.331072791190294));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09892926147063,29.330287142307625));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09904853434438,29.329478379781648));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09920756485002,29.329073996118154));
        PUNTOSEXTERNOS_DISTRITO1A.add(Point.fromLngLat(120.09939310042893,29.328577179694733));
        PUNTOS_DISTRITO1A.add(PUNTOSEXTERNOS_DISTRITO1A);

    }


    /**
     * Created by the layout inflated in onCreateView and looked up in onViewCreated. Every
     * lifecycle forwarder below dereferences it, so they depend on onViewCreated having run first.
     */
    private MapView mapView;
    private Button markets;
    private Button whereIam;
    /**
     * Set only in the camera callback in onViewCreated. The style callback uses its own lambda
     * parameter of the same name, not this field. It stays null until that callback runs, which is
     * why both button handlers check it.
     */
    private MapboxMap map;
    /**
     * Kept in a field so the manager that started the permission request stays referenced after
     * MostrarMiUbicacion returns.
     */
    private PermissionsManager permissionsManager;
    /**
     * The loaded street style. It is assigned in onStyleLoaded and later passed to
     * activateLocationComponent, which needs a fully loaded style.
     */
    Style mapStyle;


    /**
     * Attaches an empty arguments Bundle. Nothing in this class reads arguments, so every instance
     * starts the same way.
     */
    public static MapaFragment newInstance() {
        MapaFragment fragment = new MapaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mapa, container, false);
    }

    /**
     * Wires the map and the buttons. The MapView must be found and given onCreate before any
     * getMapAsync call. The three getMapAsync callbacks are independent of each other, so the
     * camera, marker and style setup do not rely on their relative order.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        markets = view.findViewById(R.id.markets);
        whereIam = view.findViewById(R.id.whereIam);
        mapView = view.findViewById(R.id.mapView);

        // Passes the saved state on so the MapView can restore what it stored in
        // onSaveInstanceState. This is also the first lifecycle call the MapView gets, ahead of
        // the onStart and onResume forwarders.
        mapView.onCreate(savedInstanceState);
        // Inside the anonymous click listener below, this would mean the listener itself, so the
        // fragment is captured here to reach irMapa.
        final MapaFragment fragment = this;

        // The sources and layers can only be added once the style has loaded, so all district and
        // overlay setup lives inside onStyleLoaded rather than straight after getMapAsync.
        mapView.getMapAsync(map -> map.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull Style style) {

                // Stored so MostrarMiUbicacion can activate the location component later. Until
                // this line runs, that method returns without doing anything.
                mapStyle = style;
                /** DECLARACION DE LOS DISTRITOS*/
                GeoJsonSource source5 = new GeoJsonSource(
                        "source-id5", Polygon.fromLngLats(PUNTOS_DISTRITO5));
                // Layers name their source by string, so each id here must match the source id of
                // exactly one FillLayer below, and each source id must be unique within the style.
                style.addSource(source5);

                GeoJsonSource source4 = new GeoJsonSource(
                        "source-id4", Polygon.fromLngLats(PUNTOS_DISTRITO4));
                style.addSource(source4);

                GeoJsonSource source3 = new GeoJsonSource(
                        "source-id3", Polygon.fromLngLats(PUNTOS_DISTRITO3));
                style.addSource(source3);

                GeoJsonSource source2 = new GeoJsonSource(
                        "source-id2", Polygon.fromLngLats(PUNTOS_DISTRITO2));
                style.addSource(source2);

                GeoJsonSource source1B = new GeoJsonSource(
                        "source-id1B", Polygon.fromLngLats(PUNTOS_DISTRITO1B));
                style.addSource(source1B);

                GeoJsonSource source1A = new GeoJsonSource(
                        "source-id1A", Polygon.fromLngLats(PUNTOS_DISTRITO1A));
                style.addSource(source1A);

                // Registered before the fill layers exist. That is harmless because the listener
                // only queries layers when a tap happens.
                map.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public boolean onMapClick(@NonNull LatLng point) {
                        // queryRenderedFeatures works in screen pixels, so the tapped geographic
                        // point is first projected to its position on the screen.
                        PointF pixel = map.getProjection().toScreenLocation(point);
                        // Builds a box reaching 10 pixels out on every side, so a tap near an edge
                        // still counts. For example, a tap at pixel (300, 500) gives the box from
                        // (290, 490) to (310, 510).
                        RectF rectF = new RectF(pixel.x - 10, pixel.y - 10, pixel.x + 10, pixel.y + 10);
                        // Each query is limited to one layer id, so a non-empty result means that
                        // district's polygon is drawn somewhere inside the tap box.
                        List<Feature> features5 = map.queryRenderedFeatures(rectF, "layer-id5");
                        List<Feature> features4 = map.queryRenderedFeatures(rectF, "layer-id4");
                        List<Feature> features3 = map.queryRenderedFeatures(rectF, "layer-id3");
                        List<Feature> features2 = map.queryRenderedFeatures(rectF, "layer-id2");
                        List<Feature> features1A = map.queryRenderedFeatures(rectF, "layer-id1A");
                        List<Feature> features1B = map.queryRenderedFeatures(rectF, "layer-id1B");

                        // The checks run in the fixed order 1A, 1B, 2, 3, 4, 5, and the first
                        // match wins. For example, if a box touches both 1B and 2, only "1B" is
                        // opened. Returning true marks the click as handled.
                        if (features1A.size() > 0) {
                            fragment.irMapa("1A");
                            return true;
                        }

                        if (features1B.size() > 0) {
                            fragment.irMapa("1B");
                            return true;
                        }

                        if (features2.size() > 0) {
                            fragment.irMapa("2");
                            return true;
                        }

                        if (features3.size() > 0) {
                            fragment.irMapa("3");
                            return true;
                        }

                        if (features4.size() > 0) {
                            fragment.irMapa("4");
                            return true;
                        }

                        if (features5.size() > 0) {
                            fragment.irMapa("5");
                            return true;
                        }

                        // Nothing was hit in any district layer, so the click is left unconsumed.
                        return false;
                    }
                });

                // Layers are stacked in the order they are added, so district 5 is drawn lowest
                // and 1A highest. All raster overlays added afterwards are drawn above every fill.
                style.addLayer(new FillLayer("layer-id5", "source-id5")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#2C3E50"))));

                style.addLayer(new FillLayer("layer-id4", "source-id4")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#8E44AD"))));

                style.addLayer(new FillLayer("layer-id3", "source-id3")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#2980B9"))));

                style.addLayer(new FillLayer("layer-id2", "source-id2")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#F1C40F"))));

                // 1B and 1A share one fill colour, so on the map they differ only by shape and
                // position. The tap handler still tells them apart through their separate layer
                // ids.
                style.addLayer(new FillLayer("layer-id1B", "source-id1B")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#D35400"))));

                style.addLayer(new FillLayer("layer-id1A", "source-id1A")
                        .withProperties(PropertyFactory.fillColor(Color.parseColor("#D35400"))));

                // Each raster layer names an ImageSource that is only added further down. The ids
                // pair up one to one, from layer-id6 with source-id6 to layer-id12 with
                // source-id12.
                style.addLayer(new RasterLayer("layer-id6", "source-id6"));
                style.addLayer(new RasterLayer("layer-id7", "source-id7"));
                style.addLayer(new RasterLayer("layer-id8", "source-id8"));
                style.addLayer(new RasterLayer("layer-id9", "source-id9"));
                style.addLayer(new RasterLayer("layer-id10", "source-id10"));
                style.addLayer(new RasterLayer("layer-id11", "source-id11"));
                style.addLayer(new RasterLayer("layer-id12", "source-id12"));

                // The LatLngQuad corners go top-left, top-right, bottom-right, bottom-left, each
                // given as latitude and then longitude. The image is stretched over this box,
                // which spans 0.0011 degrees of latitude (29.3314 to 29.3303) by 0.00125 degrees
                // of longitude and lies within district 1B.
                LatLngQuad quad = new LatLngQuad(
                        new LatLng(29.3314,120.10005),
                        new LatLng(29.3314,120.10130),
                        new LatLng(29.3303,120.10130),
                        new LatLng(29.3303,120.10005)
                );

                // Same corner order. This box covers 0.0013 by 0.0015 degrees and sits inside
                // district 1A.
                LatLngQuad quad2 = new LatLngQuad(
                        new LatLng(29.3314,120.09750),
                        new LatLng(29.3314,120.09900),
                        new LatLng(29.3301,120.09900),
                        new LatLng(29.3301,120.09750)
                );

                // Sits inside district 2, near its western part.
                LatLngQuad quad3 = new LatLngQuad(
                        new LatLng(29.3363,120.10010),
                        new LatLng(29.3363,120.10160),
                        new LatLng(29.3350,120.10160),
                        new LatLng(29.3350,120.10010)
                );

                // The second overlay inside district 2, to the north-east of quad3.
                LatLngQuad quad4 = new LatLngQuad(
                        new LatLng(29.3390,120.10280),
                        new LatLng(29.3390,120.10430),
                        new LatLng(29.3377,120.10430),
                        new LatLng(29.3377,120.10280)
                );

                // Sits inside district 3.
                LatLngQuad quad5 = new LatLngQuad(
                        new LatLng(29.3433,120.10450),
                        new LatLng(29.3433,120.10600),
                        new LatLng(29.3420,120.10600),
                        new LatLng(29.3420,120.10450)
                );

                // Inside district 4. Like quad7, this box is 0.0015 degrees tall and 0.0017
                // degrees wide, slightly larger than the earlier ones.
                LatLngQuad quad6 = new LatLngQuad(
                        new LatLng(29.3433,120.11030),
                        new LatLng(29.3433,120.11200),
                        new LatLng(29.3418,120.11200),
                        new LatLng(29.3418,120.11030)
                );

                // Inside district 5.
                LatLngQuad quad7 = new LatLngQuad(
                        new LatLng(29.3433,120.11530),
                        new LatLng(29.3433,120.11700),
                        new LatLng(29.3418,120.11700),
                        new LatLng(29.3418,120.11530)
                );



                // Pairs each quad with a drawable. The two quads over 1B and 1A use the same
                // drawable, and so do the two over district 2, so those overlays look identical.
                // Creating an ImageSource with a resource id loads that drawable as its image.
                style.addSource(new ImageSource("source-id6", quad, R.drawable.uno));
                style.addSource(new ImageSource("source-id7", quad2, R.drawable.uno));
                style.addSource(new ImageSource("source-id8", quad3, R.drawable.dos));
                style.addSource(new ImageSource("source-id9", quad4, R.drawable.dos));
                style.addSource(new ImageSource("source-id10", quad5, R.drawable.tres));
                style.addSource(new ImageSource("source-id11", quad6, R.drawable.cuatro));
                style.addSource(new ImageSource("source-id12", quad7, R.drawable.cinco));
            }
        }));


        // Centres the camera at latitude 29.3277646, longitude 120.1015957, zoom 15, the same view
        // MostrarUbicacionMercados returns to. This is the only place the map field is set, and
        // both button handlers use that field, so they do nothing until this callback has run.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Sets the same target and zoom that MostrarUbicacionMercados uses. If one is
                // changed, the other must be changed to match.
                LatLng latLng = new LatLng();
                latLng.setLatitude(29.3277646);
                latLng.setLongitude(120.1015957);
                mapboxMap.setCameraPosition(new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(15.0)
                        .build());
                // Assigned after the camera is positioned. From this point the button handlers act
                // on this map.
                map = mapboxMap;
            }
        });

        // Add the office marker to the map
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull MapboxMap mapboxMap) {

                // The marker is given a title but no icon, so the map's default marker icon is
                // used.
                MarkerOptions options = new MarkerOptions();
                options.title("MAIN OFFICE");
                options.position( new LatLng(29.328272569488874,120.10279097937939));
                mapboxMap.addMarker(options);

                // The listener reacts to a click on any marker on this map and does not look at
                // which one was clicked. Only this one marker is added in this class. Returning
                // true marks the click as consumed, so the map's own default marker handling is
                // skipped.
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // The marker uses id "6", which none of the district polygons use, so
                        // MapaImagenActivity can tell a marker tap apart from a district tap.
                        irMapa("6");
                        return true;
                    }
                });

            }
        });

        // Returns the camera to the starting view. It does nothing until the camera callback has
        // set the map field.
        markets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarUbicacionMercados();
            }
        });

        // Shows the device location, or asks for location permission if it has not been granted.
        whereIam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MostrarMiUbicacion();
            }
        });

    }

    /**
     * The permission check comes first. Only when permission is already granted does it wait on
     * the map and the style, so an early tap without permission still starts the request.
     */
    @SuppressWarnings( {"MissingPermission"})
    private void MostrarMiUbicacion(){
        // Check if permissions are enabled and if not request
        if (PermissionsManager.areLocationPermissionsGranted(getActivity())) {
            // Until the map and its style have loaded (see below) a tap does nothing.
            if (map == null || mapStyle == null) return;
            // Get an instance of the LocationComponent
            LocationComponent locationComponent = map.getLocationComponent();
            // Activation needs a loaded style, which is why the stored mapStyle is used and a null
            // style causes an early return above.
            locationComponent.activateLocationComponent(getActivity(), mapStyle);
            locationComponent.setLocationComponentEnabled(true);
            // TRACKING keeps the camera following the user's position. COMPASS draws the puck with
            // a bearing indicator.
            locationComponent.setCameraMode(CameraMode.TRACKING);
            locationComponent.setRenderMode(RenderMode.COMPASS);
        } else {
            //noinspection MissingPermission
            permissionsManager = new PermissionsManager(new PermissionsListener() {
                @Override
                public void onExplanationNeeded(List<String> permissionsToExplain) {}
                @Override
                public void onPermissionResult(boolean granted) {}
            });
            permissionsManager.requestLocationPermissions(getActivity());
        }
    }

    /**
     * Moves the camera back to the point and zoom set when the map first loads. It uses the map
     * field, so until the map is ready a tap does nothing.
     */
    private void MostrarUbicacionMercados(){
        // Without this check, a tap before onMapReady would dereference a null map.
        if (map == null) return;
        LatLng latLng = new LatLng();
        latLng.setLatitude(29.3277646);
        latLng.setLongitude(120.1015957);
        map.setCameraPosition(new CameraPosition.Builder()
                .target(latLng)
                .zoom(15.0)
                .build());
    }

    /**
     * Passes the chosen id to MapaImagenActivity under the key "id". The values sent here are
     * "1A", "1B", "2", "3", "4", "5" and "6".
     */
    final void irMapa(String id) {
        Intent mapaImagenActivity = new Intent(getContext(), MapaImagenActivity.class);
        mapaImagenActivity.putExtra("id", id);
        startActivity(mapaImagenActivity);
    }

    @Override
    public void onDetach() {super.onDetach();}

    /**
     * Each lifecycle override calls the fragment's super method and then the MapView method of the
     * same name, which the map needs in order to start and stop rendering along with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * The MapView belongs to the fragment's view, so it is destroyed here, when the view goes
     * away, and not in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * Lets the MapView release memory it can rebuild when the system is short of memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Writes the MapView's own state into the same Bundle that onViewCreated later passes back
     * through mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
