/*
 * Shows one supplier's products in a paged list loaded from a product web service, with a search
 * box and a button that opens the add-product screen. onCreate reads the supplier from one of four
 * intent extras, starts a first-page load and a supplier lookup by name, and attaches an adapter
 * over the shared lstProductoBE list. Scrolling to the last row requests the next page, using
 * ultimoProductoID as the cursor, until a page comes back empty. A search swaps in an adapter over
 * the results, and an empty search restores the paged list. The Cargando flag, set in each product
 * task's onPreExecute and cleared in its onPostExecute, keeps product requests from overlapping,
 * and the single progress field holds the dialog the latest task opened.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.ProductoAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import java.util.ArrayList;
import java.util.List;

public class ProveedorDetalleActivity extends AppCompatActivity {
    /**
     * Filled on a background thread by SearchMoreProducts_Task and SearchOneProduct_Task and read
     * in their onPostExecute. Both are started only when Cargando is false, so the two never write
     * it at the same time.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private ProveedorBE proveedorBE;
    /**
     * Backs the main adapter and holds every page loaded so far. The first-page and next-page
     * tasks change this same object in place, and search results are never written into it.
     */
    private List<ProductoBE> lstProductoBE;

    private Button btnAgregarProducto;
    private Button btnBuscarProducto;
    private LinearLayout linearLayoutProducto;

    //RecyclerView
    private RecyclerView recyclerProductos;
    /**
     * Replaced by a search-results adapter after a successful search, and rebuilt over
     * lstProductoBE when the search text is empty.
     */
    private ProductoAdapter adapter;

    //ProgressDialog
    private ProgressDialog progress;

    //Bundle
    private Bundle objProveedor;

    //Toolbar
    private Toolbar toolbar;
    private TextView tvTitulo;
    private ImageButton ibBack;

    //Buscar Producto
    private EditText etBuscarProductos;
    /**
     * Copied from the search box on click, before SearchOneProduct_Task starts, and read by that
     * task on its background thread.
     */
    private String buscarString;

    //Variables
    private int ultimoProductoID;
    /**
     * True from a product task's onPreExecute to its onPostExecute. buscarProducto,
     * cargarProductos and cargarMasProductos start nothing while it is set. SearchSupplier_Task
     * does not touch it.
     */
    private Boolean Cargando;
    /** Set once a next page comes back empty: no more pages are asked for. */
    private Boolean UltimaPagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proveedordetalle);

        //Configurar Toolbar
        this.configurarToolbar();

        buscarString = "";

        btnAgregarProducto = (Button)findViewById(R.id.btnAgregarProducto);
        btnBuscarProducto = (Button)findViewById(R.id.btnBuscarProducto);
        recyclerProductos = (RecyclerView)findViewById(R.id.recyclerProductos);
        linearLayoutProducto = (LinearLayout) findViewById(R.id.linearLayoutProducto);
        etBuscarProductos = (EditText)findViewById(R.id.etBuscarProductos);
        recyclerProductos.setLayoutManager(new LinearLayoutManager(this));

        //Variables
        ultimoProductoID = 0;
        // Paging starts with no cursor, no load running and more pages assumed. ultimoProductoID
        // stays 0 until a non-empty page arrives.
        Cargando = false;
        UltimaPagina = false;

        lstProductoBE = new ArrayList<>();
        // With no extras there is no adapter and no search listener, and only the scroll listener
        // below is attached.
        objProveedor = getIntent().getExtras();

        // The four extra keys are tried in this order, and the first non-null one supplies the
        // supplier.
        if(objProveedor != null){
            if(objProveedor.getSerializable("ProveedorDetalle") != null) {
                proveedorBE = (ProveedorBE) objProveedor.getSerializable("ProveedorDetalle");
                if (proveedorBE != null) {
                    // The adapter is built after the tasks start, yet before any result is used.
                    // execute runs onPreExecute at once on this thread, while onPostExecute runs
                    // later on the main thread, after onCreate has returned and the adapter
                    // exists.
                    llenarProductos();
                    adapter = new ProductoAdapter(lstProductoBE, ProveedorDetalleActivity.this, proveedorBE);
                }

            }else{
                if(objProveedor.getSerializable("ProveedorAgregarProducto") != null) {
                    proveedorBE = (ProveedorBE) objProveedor.getSerializable("ProveedorAgregarProducto");

                    if (proveedorBE != null) {
                        // The second cargarProductos call inside llenarProductos starts no task,
                        // because this call's onPreExecute has already set Cargando. Only the
                        // supplier lookup is added.
                        cargarProductos();
                        llenarProductos();
                        adapter = new ProductoAdapter(lstProductoBE, ProveedorDetalleActivity.this, proveedorBE);

                        // This listener is replaced when SearchSupplier_Task succeeds. Both
                        // versions read the proveedorBE field at click time, so either passes the
                        // latest supplier.
                        btnAgregarProducto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ProveedorDetalleActivity.this, ProductoAgregarActivity.class);
                                Bundle objetobe = new Bundle();
                                objetobe.putSerializable("ProveedorProducto", proveedorBE);
                                intent.putExtras(objetobe);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    if(objProveedor.getSerializable("ProductoToProveedorDetalle") != null) {
                        proveedorBE = (ProveedorBE) objProveedor.getSerializable("ProductoToProveedorDetalle");
                        if (proveedorBE != null) {
                            cargarProductos();
                            llenarProductos();
                            adapter = new ProductoAdapter(lstProductoBE, ProveedorDetalleActivity.this, proveedorBE);
                        }

                    }else{
                        if(objProveedor.getSerializable("ProveedorProductoActualizado") != null) {
                            proveedorBE = (ProveedorBE) objProveedor.getSerializable("ProveedorProductoActualizado");
                            if (proveedorBE != null) {
                                cargarProductos();
                                llenarProductos();
                                adapter = new ProductoAdapter(lstProductoBE, ProveedorDetalleActivity.this, proveedorBE);
                            }

                        }
                    }
                }
            }
            // adapter is still null here if none of the four keys held a supplier.
            recyclerProductos.setAdapter(adapter);
            btnBuscarProducto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buscarString = etBuscarProductos.getText().toString();
                    // An empty box shows the paged list again, since a search never altered
                    // lstProductoBE.
                    if(!buscarString.equals("")) {
                        buscarProducto();
                    }else{
                        adapter = new ProductoAdapter(lstProductoBE, ProveedorDetalleActivity.this, proveedorBE);
                        recyclerProductos.setAdapter(adapter);
                    }
                }
            });
        }

        recyclerProductos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(!Cargando && !UltimaPagina)
                {
                    // Loads the next page once the last item is fully visible. On an empty list
                    // size()-1 is -1, the same as RecyclerView.NO_POSITION, so the listener can
                    // also fire with nothing shown. Each relayout calls this again, so paging
                    // stops after an empty page.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lstProductoBE.size()-1){
                        //Cargar más productos
                        cargarMasProductos();
                    }
                }
            }
        });
    }

    /**
     * A click is ignored while any product task is running.
     */
    private void buscarProducto(){
        if(!Cargando){
            SearchOneProduct_Task searchOneProduct_task = new SearchOneProduct_Task();
            searchOneProduct_task.execute();
        }
    }

    /**
     * Starts the first page and then the supplier lookup. The lookup runs even if the page request
     * was skipped.
     */
    private void llenarProductos(){
        cargarProductos();
        //Busca el proveedor y configura el botón de agregar producto
        SearchSupplier_Task supplier_task = new SearchSupplier_Task();
        supplier_task.execute();
    }

    private void cargarProductos(){
        if(!Cargando){
            SearchProducts_Task searchProducts_task = new SearchProducts_Task();
            searchProducts_task.execute();
        }
    }

    /**
     * Called from the scroll listener. The Cargando check stops repeated scroll events from
     * starting overlapping page requests.
     */
    private void cargarMasProductos(){
        if(!Cargando){
            SearchMoreProducts_Task productAgregar_task = new SearchMoreProducts_Task();
            productAgregar_task.execute();
        }
    }

    private void configurarToolbar(){
        tvTitulo = findViewById(R.id.tvTitulo);
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and opens InicioActivity with 2 under "idNavigationBottom".
                // onBackPressed does the same.
                finish();
                Intent intent = new Intent(ProveedorDetalleActivity.this, InicioActivity.class);
                intent.putExtra("idNavigationBottom", 2);
                startActivity(intent);
            }
        });

        tvTitulo.setText(getResources().getString(R.string.detalle_proveedor));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The lines after it start
        // InicioActivity the same way the toolbar button does.
        super.onBackPressed();
        finish();
        Intent intent = new Intent(ProveedorDetalleActivity.this, InicioActivity.class);
        intent.putExtra("idNavigationBottom", 2);
        startActivity(intent);
    }

    /**
     * Runs alongside the first-page load without setting Cargando, so it neither blocks nor is
     * blocked by product requests.
     */
    private class SearchSupplier_Task extends AsyncTask<Void, Void, Void>{
        // Its own answer: a product page can answer before this onPostExecute runs.
        private RespuestaServicioBE respuestaServicioBE;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... v) {
            SupplierService supplierService = new SupplierService(ProveedorDetalleActivity.this);
            // Looks the supplier up by name, with an empty second argument.
            respuestaServicioBE = supplierService.Search(proveedorBE.getNombre(), "");

            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<ProveedorBE> lstProveedorBE = ((RSSupplierSearchBE)respuestaServicioBE).lstProveedorBE;
                    // Expects at least one match, because get(0) throws on an empty list.
                    // Replacing proveedorBE makes later product requests and the add-product
                    // screen use the record the service returned.
                    proveedorBE = lstProveedorBE.get(0);

                    btnAgregarProducto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ProveedorDetalleActivity.this, ProductoAgregarActivity.class);
                            Bundle objetobe = new Bundle();
                            objetobe.putSerializable("ProveedorProducto", proveedorBE);
                            intent.putExtras(objetobe);
                            startActivity(intent);
                        }
                    });

                } else {
                    // Dismisses whichever dialog progress holds at this moment, normally the one
                    // opened by the first-page task.
                    progress.dismiss();
                }
            }else{
                progress.dismiss();
            }
        }
    }

    //Buscar productos
    private class SearchProducts_Task extends AsyncTask<Void, Void, RSProductSearchBE> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Set before the background work starts, so scroll or search events arriving during
            // the request start nothing.
            Cargando = true;
            progress = ProgressDialog.show(ProveedorDetalleActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected RSProductSearchBE doInBackground(Void... v) {
            ProductService productService = new ProductService(ProveedorDetalleActivity.this);

            // First page: an empty cursor and empty search text.
            return productService.Search(proveedorBE.getProveedorID(), "", "");
        }

        @Override
        protected void onPostExecute(RSProductSearchBE resultado){
            if (resultado != null) {
                if (resultado.Identificador == 1) {
                    // Clearing and refilling the same list keeps the object the adapter was given.
                    // A successful empty answer leaves the list empty.
                    lstProductoBE.clear();
                    List<ProductoBE> lstProductos = resultado.lstProductoBE;
                    if (lstProductos != null && lstProductos.size() > 0) {
                        // The cursor advances only when the page has items, so an empty answer
                        // keeps the previous value.
                        ultimoProductoID = resultado.ultimoProductoID;
                        lstProductoBE.addAll(lstProductos);
                    }
                    // Notifies even when nothing was added, so a cleared list is redrawn as empty.
                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                } else {
                    progress.dismiss();
                }
            }else{
                progress.dismiss();
            }
            // Cleared on every outcome, including a failed or null response. UltimaPagina is not
            // reset here.
            Cargando = false;
        }
    }
    //Search More product
    private class SearchMoreProducts_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            Cargando = true;
            // A null entry is appended as a placeholder row while the page loads. For example,
            // with 20 products it goes in at index 20 and the size becomes 21.
            lstProductoBE.add(null);
            adapter.notifyItemInserted(lstProductoBE.size()-1);
            progress = ProgressDialog.show(ProveedorDetalleActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... v) {
            ProductService productService = new ProductService(ProveedorDetalleActivity.this);
            // ultimoProductoID from the last non-empty page is sent as the cursor, so the service
            // returns what follows it.
            respuestaServicioBE = productService.Search(proveedorBE.getProveedorID(), String.valueOf(ultimoProductoID), "");

            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            // Removes the placeholder before anything is appended. Continuing the example, index
            // 20 is removed, the size returns to 20, and notifyItemRemoved(20) matches the earlier
            // insert.
            lstProductoBE.remove(lstProductoBE.size()-1);
            int scrollPosition = lstProductoBE.size();
            adapter.notifyItemRemoved(scrollPosition);

            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<ProductoBE> lstProductos = ((RSProductSearchBE)respuestaServicioBE).lstProductoBE;
                    if (lstProductos != null && lstProductos.size() > 0) {
                        ultimoProductoID = ((RSProductSearchBE) respuestaServicioBE).ultimoProductoID;
                        lstProductoBE.addAll(lstProductos);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Only a successful empty page ends paging. A failed or null response
                        // leaves UltimaPagina false, so the next scroll to the end asks again.
                        UltimaPagina = true;
                    }
                    progress.dismiss();
                }else{
                    progress.dismiss();
                }
            }else{
                progress.dismiss();
            }
            Cargando = false;
        }
    }
    //Buscar producto
    private class SearchOneProduct_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            Cargando = true;
            progress = ProgressDialog.show(ProveedorDetalleActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... v) {
            ProductService productService = new ProductService(ProveedorDetalleActivity.this);
            // Searches this supplier's products by the typed text, without a cursor.
            respuestaServicioBE = productService.Search(proveedorBE.getProveedorID(), "", buscarString);

            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<ProductoBE> lstProductos = ((RSProductSearchBE)respuestaServicioBE).lstProductoBE;
                    if (lstProductos != null && lstProductos.size() > 0) {
                        // The results get their own adapter, and lstProductoBE keeps the paged
                        // list for when the search is cleared. An empty result keeps whatever
                        // adapter is currently shown.
                        adapter = new ProductoAdapter(lstProductos, ProveedorDetalleActivity.this, proveedorBE);
                        recyclerProductos.setAdapter(adapter);
                    }
                    progress.dismiss();
                }else{
                    progress.dismiss();
                }
            }else{
                progress.dismiss();
            }
            // Cleared on every outcome so paging and later searches can run again.
            Cargando = false;
        }
    }
}
