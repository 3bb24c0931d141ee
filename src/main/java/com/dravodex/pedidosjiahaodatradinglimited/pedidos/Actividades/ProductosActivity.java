/*
 * Shows one supplier's products of one product type in a scrolling list, loaded page by page from
 * ProductService.SearchBySupplier. onCreate reads the supplier and type from the launching intent,
 * builds the views and the list, then starts the first load. Scrolling to the last row loads the
 * next page, and the search button either runs a name search or reloads the first page. Three
 * AsyncTasks make the same call with the shared NombreBusqueda and UltimoProductoID and fill the
 * one lstProductoBE that the adapter shows. The Cargando flag, set before each call and cleared
 * when it ends, lets only one of them run at a time.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.ProductoProveedorAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchBySupplierBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductosActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvTitulo;
    private TextView tvTipo;
    private EditText etBuscar;
    private Button btnBuscarProductos;
    private ImageButton ibBack;
    private RecyclerView recyclerProductos;

    /**
     * Paging cursor sent with every request. 0 asks for the first page, and each non-empty reply
     * replaces it with the reply's ultimoProductoID, so the next request continues after the rows
     * already shown.
     */
    private int UltimoProductoID = 0;
    private int ProveedorID;
    private int TipoProductoID;
    private String TipoProductNombre = "";
    private String NombreBusqueda = "";
    /**
     * True from a task's onPreExecute until its onPostExecute, both on the UI thread. While it is
     * set, cargarProductos, buscarProductos and cargarMasProductos start nothing.
     */
    private Boolean Cargando = false;
    /**
     * Set at start and by each press of the search button. The next onScrolled callback only
     * clears it and never starts a next-page load.
     */
    private Boolean CargaInicial = true;

    private List<ProductoBE> lstProductoBE;
    ProductoProveedorAdapter adapter;
    private ProgressDialog progress;
    /**
     * Written by each task's doInBackground and read in its onPostExecute. null is treated as no
     * reply, and Identificador 1 as a successful one.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private SessionManager sessionManager = null;
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_productos);

        sessionManager = new SessionManager(this);

        View view = this.getCurrentFocus();
        if (view != null) {

            view.clearFocus();
        }

        // When the intent lacks these extras, the supplier falls back to 463 and the type to 0.
        // The type's name is only shown in tvTipo.
        ProveedorID = getIntent().getIntExtra("ProveedorID",463);
        TipoProductoID = getIntent().getIntExtra("TipoProductoID",0);
        TipoProductNombre = getIntent().getStringExtra("TipoProducto");

        // The list and adapter must exist before the first load, because that task's onPostExecute
        // clears lstProductoBE and notifies adapter.
        InicializarComponente();
        cargarProductos();
    }

    @Override
    protected void onDestroy() {
        // A request's dialog still showing when this screen is destroyed, as on a rotation, is
        // closed with it. The task's own dismiss then finds it closed instead of failing on a
        // window that is gone.
        if (progress != null && progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    private void InicializarComponente(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTipo = (TextView) findViewById(R.id.tvTipo);
        etBuscar = (EditText) findViewById(R.id.etBuscar);
        recyclerProductos = (RecyclerView) findViewById(R.id.recyclerProductos);
        btnBuscarProductos = (Button) findViewById(R.id.btnBuscarProductos);

        tvTitulo.setText(getResources().getString(R.string.titulomenu_productos));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTipo.setText(TipoProductNombre);

        recyclerProductos.setLayoutManager(new LinearLayoutManager(this));
        lstProductoBE = new ArrayList<>();
        adapter = new ProductoProveedorAdapter(lstProductoBE, this);
        recyclerProductos.setAdapter(adapter);

        recyclerProductos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!Cargando && !CargaInicial) {
                    // The next page loads once the last row is fully visible; with 20 rows that is
                    // position 19.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lstProductoBE.size()-1 ){
                        cargarMasProductos();
                    }
                }
                if (CargaInicial){
                    CargaInicial = !CargaInicial;
                }
            }
        });

        btnBuscarProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NombreBusqueda = etBuscar.getText().toString();
                // A name search also starts from the first page of its results once the cursor is
                // back at 0.
                UltimoProductoID = 0;
                CargaInicial = true;
                if (!NombreBusqueda.equals("")){
                    buscarProductos();
                }else{
                    // With an empty search, the adapter is rebuilt over lstProductoBE and the first
                    // page of the type's products is loaded into it again, from the cursor reset
                    // above, since a search may have replaced its rows.
                    adapter = new ProductoProveedorAdapter(lstProductoBE,ProductosActivity.this);
                    recyclerProductos.setAdapter(adapter);
                    cargarProductos();
                }
            }
        });

    }

    private void cargarProductos(){
        if (!Cargando){
            new BuscarProductos_Task().execute();
        }
    }

    private void buscarProductos(){
        if (!Cargando){
            new BuscarUnProductos_Task().execute();
        }
    }

    /**
     * Called from onScrolled, which can fire many times while a page loads; the check drops those
     * calls.
     */
    private void cargarMasProductos(){
        if (!Cargando){
            new BuscarMasProductos_Task().execute();
        }
    }

    /**
     * Loads the first page of the current query and replaces whatever the list held.
     */
    private class BuscarProductos_Task extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before doInBackground runs, so any load started during this
            // request does nothing.
            Cargando = true;
            progress = ProgressDialog.show(ProductosActivity.this,getResources().getString(R.string.msj_actualizando),getResources().getString(R.string.msj_espere),true);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            ProductService productService = new ProductService(ProductosActivity.this);
            respuestaServicioBE = productService.SearchBySupplier(NombreBusqueda,TipoProductoID,ProveedorID, UltimoProductoID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (respuestaServicioBE != null){
                if (respuestaServicioBE.Identificador == 1){
                    // The first page replaces every row even when the reply is empty, so a type
                    // with no products shows no rows. The cursor moves only on a non-empty reply.
                    lstProductoBE.clear();
                    List<ProductoBE> lst = ((RSProductSearchBySupplierBE)respuestaServicioBE).lstProductoBE;
                    if (lst!= null && lst.size()>0){
                        UltimoProductoID = ((RSProductSearchBySupplierBE)respuestaServicioBE).ultimoProductoID;
                        lstProductoBE.addAll(lst);
                    }

                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                }else {
                    progress.dismiss();
                }
            }else {
                // Only a missing reply shows the error toast. A reply with another Identificador
                // just closes the dialog and keeps the rows.
                Toast.makeText(ProductosActivity.this,getResources().getString(R.string.error_autenticacion),Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
            // Cleared on every path, so later scroll or button events can start a load again.
            Cargando = false;
        }
    }

    /**
     * Runs a name search. Unlike the first-page load, it keeps the old rows when the reply is
     * empty, and it installs a new adapter over the same list.
     */
    private class BuscarUnProductos_Task extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
            progress = ProgressDialog.show(ProductosActivity.this,getResources().getString(R.string.msj_actualizando),getResources().getString(R.string.msj_espere),true);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            ProductService productService = new ProductService(ProductosActivity.this);
            respuestaServicioBE = productService.SearchBySupplier(NombreBusqueda,TipoProductoID,ProveedorID, UltimoProductoID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (respuestaServicioBE != null){
                if (respuestaServicioBE.Identificador == 1){

                    List<ProductoBE> lst = ((RSProductSearchBySupplierBE)respuestaServicioBE).lstProductoBE;
                    if (lst!= null && lst.size()>0){

                        // Search results replace the rows of lstProductoBE, the list that the
                        // adapter and the next-page load both use, and move the cursor, so
                        // scrolling loads the search's next page. An empty result leaves the rows
                        // already showing.
                        lstProductoBE.clear();
                        UltimoProductoID = ((RSProductSearchBySupplierBE)respuestaServicioBE).ultimoProductoID;
                        lstProductoBE.addAll(lst);
                        adapter = new ProductoProveedorAdapter(lstProductoBE,ProductosActivity.this);
                        recyclerProductos.setAdapter(adapter);
                    }

                    progress.dismiss();
                }else {
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }
            Cargando = false;
        }
    }

    /**
     * Appends the page after UltimoProductoID to the rows already shown.
     */
    private class BuscarMasProductos_Task extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
            // A null row is appended at the end while the page loads. onPostExecute removes it
            // before it adds the new rows.
            lstProductoBE.add(null);
            adapter.notifyItemInserted(lstProductoBE.size()-1);
            progress = ProgressDialog.show(ProductosActivity.this,getResources().getString(R.string.msj_actualizando),getResources().getString(R.string.msj_espere),true);

        }

        @Override
        protected Void doInBackground(Void... voids) {

            ProductService productService = new ProductService(ProductosActivity.this);
            respuestaServicioBE = productService.SearchBySupplier(NombreBusqueda,TipoProductoID,ProveedorID, UltimoProductoID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Drops the null row added in onPreExecute. With 20 real rows it sat at index 20;
            // after removal the size is 20, which is the position reported as removed.
            lstProductoBE.remove(lstProductoBE.size()-1);
            int scrollPosition = lstProductoBE.size();
            adapter.notifyItemRemoved(scrollPosition);
            if (respuestaServicioBE != null){
                if (respuestaServicioBE.Identificador == 1){
                    List<ProductoBE> lst = ((RSProductSearchBySupplierBE)respuestaServicioBE).lstProductoBE;
                    // An empty page adds nothing and leaves the cursor unchanged, so the next
                    // scroll to the end asks for the same page again.
                    if (lst!= null && lst.size()>0){
                        UltimoProductoID = ((RSProductSearchBySupplierBE)respuestaServicioBE).ultimoProductoID;
                        lstProductoBE.addAll(lst);

                        adapter.notifyDataSetChanged();
                    }

                    progress.dismiss();
                }else {
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }
            // Released after the null row is gone and the dialog closed, so the next scroll to the
            // end sees only real rows.
            Cargando = false;
        }
    }

}
