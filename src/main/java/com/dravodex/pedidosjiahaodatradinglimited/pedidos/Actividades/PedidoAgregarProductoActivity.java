/*
 * Lists products in a RecyclerView: a first page loads on creation, more pages are appended when
 * the last row is fully visible after a scroll, and a text search shows its results. Three
 * AsyncTasks call ProductService off the main thread, store the reply in the shared
 * respuestaServicioBE field, and update the list in onPostExecute. Each task sets Cargando in
 * onPreExecute and clears it at the end of onPostExecute, so the entry methods and the scroll
 * listener start nothing while one runs. Search results get their own adapter, and an empty search
 * puts back an adapter over the paged list.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.TodosProductoAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchAllBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;

import java.util.ArrayList;
import java.util.List;

public class PedidoAgregarProductoActivity extends AppCompatActivity {

    private RecyclerView recyclerProductos;
    /**
     * Built over lstProductoBE in onCreate and rebuilt on every search click, so it points at
     * whichever list is on screen.
     */
    private TodosProductoAdapter adapter;
    /**
     * The paged list, edited in place with clear, addAll and add so an adapter built over it sees
     * the changes after notify calls. It is never replaced, which lets an empty search show it
     * again.
     */
    private List<ProductoBE> lstProductoBE;
    /**
     * True from a task's onPreExecute to the end of its onPostExecute. Both run on the main
     * thread, so checking and setting it there cannot race.
     */
    private Boolean Cargando;
    /**
     * Paging cursor sent to SearchAll as text. 0 until the first page arrives, then replaced by
     * the value each non-empty page returns.
     */
    private int ultimoProductoID;
    /**
     * Written in doInBackground and read in onPostExecute. All three tasks share it, so only one
     * task may run at a time, which Cargando enforces.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Holds the running task's dialog. Each task replaces it, and every branch of onPostExecute
     * dismisses it.
     */
    private ProgressDialog progress;
    private Button btnBuscarProducto;
    private EditText etBuscarProductos;
    private LinearLayout linearLayoutProducto;
    /**
     * Last text entered in the search box. SearchProducts_Task reads it on its background thread.
     */
    private String buscar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_listar_todos);

        buscar = "";

        recyclerProductos=(RecyclerView)findViewById(R.id.recyclerProductosTodos);
        linearLayoutProducto = (LinearLayout)findViewById(R.id.linearLayoutProductoPedido);
        btnBuscarProducto = (Button)findViewById(R.id.btnBuscarProducto);
        etBuscarProductos = (EditText)findViewById(R.id.etBuscarProductos);
        // The scroll listener casts the layout manager to LinearLayoutManager, so this setting
        // must stay.
        recyclerProductos.setLayoutManager(new LinearLayoutManager(this));
        ultimoProductoID=0;
        Cargando=false;

        //Adaptador
        lstProductoBE=new ArrayList<>();
        // The adapter holds lstProductoBE itself, so later edits to that list reach the screen
        // without a new adapter.
        adapter=new TodosProductoAdapter(lstProductoBE,this,this);
        recyclerProductos.setAdapter(adapter);
        // Cargando was just set to false, so this call always starts the first-page task.
        cargarProductos();

        btnBuscarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar = etBuscarProductos.getText().toString();

                // Empty text skips the service. Rebuilding the adapter over lstProductoBE replaces
                // any search results with the paged list.
                if(!buscar.equals("")){
                    buscarProducto();
                }else{
                    adapter=new TodosProductoAdapter(lstProductoBE,PedidoAgregarProductoActivity.this,PedidoAgregarProductoActivity.this);
                    recyclerProductos.setAdapter(adapter);
                }
            }
        });

        recyclerProductos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
                if(!Cargando){
                    // Loads the next page once the last index is fully visible. Example: with 20
                    // rows, row 19 fully in view triggers cargarMasProductos.
                    if(layoutManager!=null && layoutManager.findLastCompletelyVisibleItemPosition()==lstProductoBE.size()-1) {
                        cargarMasProductos();
                    }
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // A request's dialog still showing when this screen is destroyed, as on a rotation, is
        // closed with it. The task's own dismiss then finds it closed instead of failing on a
        // window that is gone.
        if (progress != null && progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    ///Buscar todos los productos (primera vez)
    private void cargarProductos(){
        // Ignored while another task is running.
        if(!Cargando){
            new SearchAllProducts_Task().execute();
        }
    }

    ///Cargar mas productos/////////////////
    private void cargarMasProductos(){
        if(!Cargando){
            new SearchMoreProducts_Task().execute();
        }
    }

    ///Buscar Producto
    private void buscarProducto(){
        if(!Cargando){
            new SearchProducts_Task().execute();
        }
    }

    ///Tarea asincrona SearchProducts
    private class SearchProducts_Task extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the dialog is shown, so scrolls during the request start no second task.
            Cargando=true;
            progress = ProgressDialog.show(PedidoAgregarProductoActivity.this,
                    getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere),
                    true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService=new ProductService(PedidoAgregarProductoActivity.this);
            // Sends the typed text to the single-product search.
            respuestaServicioBE=productService.SearchOneProduct(buscar);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador==1) {

                    // On success, results go into a new adapter. lstProductoBE and
                    // ultimoProductoID stay as they were, so paging resumes from the same point.
                    List<ProductoBE> lstProductoBE2=((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE;
                    if(lstProductoBE2!=null){
                        adapter=new TodosProductoAdapter(lstProductoBE2,PedidoAgregarProductoActivity.this,PedidoAgregarProductoActivity.this);
                        recyclerProductos.setAdapter(adapter);
                    }

                    progress.dismiss();
                }
                else {

                    progress.dismiss();
                }
            }else{
                Toast.makeText(PedidoAgregarProductoActivity.this, getResources().getString(R.string.error_autenticacion)
                        , Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
            // Cleared last, on every branch, so the next request can start.
            Cargando=false;
        }

    }

    ///Tarea asincrona SearchAllProducts
    private class SearchAllProducts_Task extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            progress = ProgressDialog.show(PedidoAgregarProductoActivity.this,
                    getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere),
                    true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService=new ProductService(PedidoAgregarProductoActivity.this);
            // An empty cursor asks for the first page.
            respuestaServicioBE=productService.SearchAll("");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador==1) {
                    // Cleared before filling, so a reload replaces rows instead of duplicating
                    // them. If the reply list is null, the screen ends up empty and the cursor
                    // keeps its old value.
                    lstProductoBE.clear();
                    List<ProductoBE> lstProductoBE2=((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE;
                    if(lstProductoBE2!=null){
                        // The cursor is taken only from a non-null page.
                        ultimoProductoID=((RSProductSearchAllBE)respuestaServicioBE).ultimoProductoID;
                        lstProductoBE.addAll(lstProductoBE2);
                    }
                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                }
                else {
                    // Unlike the other tasks, a failed first load shows the service's own message.
                    Toast.makeText(PedidoAgregarProductoActivity.this, respuestaServicioBE.Mensaje
                            , Toast.LENGTH_SHORT).show();

                    progress.dismiss();
                }
            }else{
                Toast.makeText(PedidoAgregarProductoActivity.this, getResources().getString(R.string.error_autenticacion)
                        , Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
            Cargando=false;
        }

    }

    ///Tarea asincrona SearchMorePRoducts
    private class SearchMoreProducts_Task extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Simular que se carga datos nuevos que vienen del servidor
            Cargando=true;
            // Appends a null row and announces it, marking a pending page at the end. This also
            // shifts size()-1, so the scroll check stops matching the old last row.
            lstProductoBE.add(null);
            adapter.notifyItemInserted(lstProductoBE.size()-1);
            progress = ProgressDialog.show(PedidoAgregarProductoActivity.this,
                    getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere),
                    true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService=new ProductService(PedidoAgregarProductoActivity.this);
            // Sends the cursor as text. Example: ultimoProductoID 40 is sent as "40".
            respuestaServicioBE=productService.SearchAll(String.valueOf(ultimoProductoID));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The null row is removed before the reply is checked, so no path leaves it in the
            // list. Example: with 21 entries including the null, index 20 is removed, size becomes
            // 20, and notifyItemRemoved(20) names the slot it held.
            lstProductoBE.remove(lstProductoBE.size()-1);
            int scrollPosition=lstProductoBE.size();
            adapter.notifyItemRemoved(scrollPosition);
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador==1) {

                    List<ProductoBE> lstProductoBE2=((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE;
                    if(lstProductoBE2!=null && lstProductoBE2.size()>0){
                        ultimoProductoID=((RSProductSearchAllBE)respuestaServicioBE).ultimoProductoID;
                        // New rows are appended after the existing ones, and the cursor advances
                        // so the next scroll requests the following page. An empty page keeps the
                        // cursor: SearchAll gives 0 for it, which would ask for the first page again.
                        lstProductoBE.addAll(lstProductoBE2);
                        adapter.notifyDataSetChanged();
                    }

                    progress.dismiss();
                }
                else {

                    progress.dismiss();
                }
            }else{
                Toast.makeText(PedidoAgregarProductoActivity.this, getResources().getString(R.string.error_autenticacion)
                        , Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
            // Cleared after the list is updated, so the scroll listener can ask for the next page.
            Cargando=false;
        }

    }
}
