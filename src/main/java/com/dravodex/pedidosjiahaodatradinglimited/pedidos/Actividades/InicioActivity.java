/*
 * Home screen with three ways to navigate: a bottom bar whose five items each swap a fragment into
 * a shared container, a side drawer for account actions, and a help button. onCreate builds the
 * drawer, then the toolbar, then the bottom bar. The bottom bar must come after the toolbar and
 * the session manager, because selecting its default item calls the listener at once, and the
 * listener sets the toolbar title and writes the tab number (1–5) to SessionManager. An optional
 * intent extra can then switch to another tab. Every tab change adds a back-stack entry, and
 * onBackPressed uses that count to decide between popping and finishing.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.MapaFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.PedidosFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.ProductosFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.ProveedoresFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.TraduccionesFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class InicioActivity extends AppCompatActivity{
    /**
     * Created first in onCreate. From then on it is non-null, so the null checks in the drawer and
     * help actions pass.
     */
    private SessionManager sessionManager=null;

    private ActionBarDrawerToggle actionBarDrawerToggle;
    Bundle extras;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private BottomNavigationView bottomNavigationView;
    /**
     * Tab number taken from the "idNavigationBottom" extra. It uses the same 1–5 numbering as
     * setNumeroFragmento and validarBoton.
     */
    private int id=0;

    private FloatingActionButton fabAyuda;

    private static final LatLng MACHU_PICCHU = new LatLng(-13.1650709, -72.5447154);
    private static final double ZOOM_IN = 12;
    private static final double ZOOM_OUT = 4;
    private static final String TAG_FRAGMENT = "map";
    private TextView tvTitulo;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        // Encontrar la vista BottomNavigationView
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        sessionManager=new SessionManager(this);

        // Starts the Mapbox SDK with its access token before configurarBottomNavigationView runs,
        // since that method or the intent extra can open the map fragment.
        Mapbox.getInstance(getApplicationContext(),"YOUR_MAPBOX_ACCESS_TOKEN");

        configurarNavigationDrawer();
        configurarToolbar();
        configurarBottomNavigationView();

        // Bundle.getInt returns 0 when the key is missing, so 0 means no tab was requested and the
        // default orders tab stays. A value of 2 reselects suppliers.
        extras = getIntent().getExtras();
        if(extras != null)
        {
            id = extras.getInt("idNavigationBottom");
            if(id!=0)
                validarBoton(id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the tap on the hamburger/home icon and opens or closes the
        // drawer. Other items fall through to the default handling.
        if(actionBarDrawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    private void configurarToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The hamburger icon replaces the usual up arrow, so the home button acts as the drawer
        // opener rather than as back navigation.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_hamburger);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.titulomenu_mapa));

        tvTitulo=(TextView) findViewById(R.id.tvTitulo);
        ibBack=(ImageButton)findViewById(R.id.ibBack);

        // The custom title view and back button in the layout are blanked and hidden here. On this
        // screen the title is shown through the action bar instead.
        tvTitulo.setText("");
        ibBack.setVisibility(View.GONE);
    }
    private void configurarNavigationDrawer(){
        fabAyuda=(FloatingActionButton)findViewById(R.id.fabAyuda);
        // Opens the help screen, the same as the drawer's help item.
        fabAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sessionManager!=null) {
                    Intent intent = new Intent(InicioActivity.this, AyudaActivity.class);
                    startActivity(intent);
                }
            }
        });

        drawerLayout=(DrawerLayout)findViewById(R.id.activity_main);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,R.string.Abrir,R.string.Cerrar);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Makes the toggle's indicator match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // configurando el listener del navigationdrawer
        navigationView=(NavigationView)findViewById(R.id.nv);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each known item runs its action. An unknown id still reaches the final return
                // true, which marks the item as selected without doing anything.
                switch (item.getItemId()){
                    case R.id.iCerrarSesion:
                        cerrarSesion();
                        return true;
                    case R.id.idActualizarPerfil:
                        actualizarPerfil();
                        return true;
                    case R.id.idAyuda:
                        ayuda();
                        return true;
                    case R.id.idCambiarIdioma:
                        cambiarIdioma();
                        return true;
                    case R.id.idCambiarCredenciales:
                        cambiarCredenciales();
                        return true;
                }
                return true;
            }
        });
    }

    private void configurarBottomNavigationView(){
        // configurar el clicklistener
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                // Each case does the same three things: set the title, record the tab number (map
                // 1, suppliers 2, products 3, orders 4, translations 5), and open a new fragment
                // instance. A selection never reuses the fragment already shown.
                switch (item.getItemId()){
                    case R.id.inMapa:
                        toolbar.setTitle(getResources().getString(R.string.titulomenu_mapa));
                        sessionManager.setNumeroFragmento(1);

                        MapaFragment mapaFragment = MapaFragment.newInstance();
                        openFragment(mapaFragment);
                        return true;
                    case R.id.inProveedores:
                        toolbar.setTitle(getResources().getString(R.string.titulomenu_proveedores));
                        sessionManager.setNumeroFragmento(2);

                        ProveedoresFragment proveedoresFragment = ProveedoresFragment.newInstance();
                        openFragment(proveedoresFragment);
                        return true;
                    case R.id.inProductos:
                        toolbar.setTitle(getResources().getString(R.string.titulomenu_productos));
                        sessionManager.setNumeroFragmento(3);

                        ProductosFragment productosFragment = ProductosFragment.newInstance();
                        openFragment(productosFragment);
                        return true;
                    case R.id.inPedidos:
                        toolbar.setTitle(getResources().getString(R.string.titulomenu_pedidos));
                        sessionManager.setNumeroFragmento(4);

                        PedidosFragment pedidosFragment = PedidosFragment.newInstance();
                        openFragment(pedidosFragment);
                        return true;
                    case R.id.inComunicacion:
                        toolbar.setTitle(getResources().getString(R.string.titulomenu_comunicacion));
                        sessionManager.setNumeroFragmento(5);

                        TraduccionesFragment traduccionesFragment = TraduccionesFragment.newInstance();
                        openFragment(traduccionesFragment);
                        return true;
                }
                return true;
            }
        });
        // Colocar por defecto el botón de pedidos
        bottomNavigationView.setSelectedItemId(R.id.inPedidos);
    }

    /**
     * Turns a stored tab number into its bottom-bar item. Selecting the item runs the listener,
     * which opens that fragment. Numbers outside 1–5 match no case and change nothing.
     */
    private void validarBoton(int id){
        switch (id){
            case 1:
                bottomNavigationView.setSelectedItemId(R.id.inMapa);
                break;
            case 2:
                bottomNavigationView.setSelectedItemId(R.id.inProveedores);
                break;
            case 3:
                bottomNavigationView.setSelectedItemId(R.id.inProductos);
                break;
            case 4:
                bottomNavigationView.setSelectedItemId(R.id.inPedidos);
                break;
            case 5:
                bottomNavigationView.setSelectedItemId(R.id.inComunicacion);
                break;
        }
    }
    /**
     * Replaces whatever fragment the container shows and records the change on the back stack with
     * no name, so Back undoes one replacement. Every call adds one entry.
     */
    private void openFragment(Fragment fragment) {
        FragmentTransaction transition= getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.frame_container, fragment);
        transition.addToBackStack(null);
        transition.commit();
    }

    @Override
    public void onBackPressed() {
        // The first tab's entry is the last one on the back stack: Back there leaves the screen
        // instead of emptying the container.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void ayuda(){
        if(sessionManager!=null){
            startActivity(new Intent(this, AyudaActivity.class));
        }
    }
    /**
     * Clears the stored session through Salir, then opens login with CLEAR_TOP and NEW_TASK.
     * Calling finish keeps this screen from staying behind it.
     */
    private void cerrarSesion(){
        if(sessionManager!=null){
            sessionManager.Salir();
        }
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * The profile item opens PreguntasActivity.
     */
    private void actualizarPerfil(){
        if(sessionManager!=null){
            startActivity(new Intent(this, PreguntasActivity.class));
        }
    }
    /**
     * Opens the language screen. Like the other drawer actions, it runs only when sessionManager
     * exists.
     */
    private void cambiarIdioma(){
        if(sessionManager!=null){
            Intent intent = new Intent(getApplicationContext(),IdiomasCambiarActivity.class);
            startActivity(intent);
        }
    }
    private void cambiarCredenciales(){
        if(sessionManager!=null){
            Intent intent = new Intent(getApplicationContext(),CambiarCredencialesActivity.class);
            startActivity(intent);
        }
    }
}
