/*
 * Lists product types in a RecyclerView. The full list loads when the view is made and grows a
 * page at a time as the user scrolls to its last row, while a typed search shows its first-page
 * result in a separate adapter. ProductTypeService calls run in AsyncTasks that store their reply
 * in the shared respuestaServicioBE field for onPostExecute to read. Cargando keeps loads from
 * overlapping and ultimoTipoID carries the paging cursor. The scroll listener pages only while the
 * adapter field is the one shown, so filtered results never page.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.TipoProductoAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductTypeSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductTypeService;

import java.util.ArrayList;
import java.util.List;

public class ProductosFragment extends Fragment{

    private Button btnBuscarProveedor;
    private EditText etBuscar;
    private BottomNavigationView bottomNavigationView;
    private RecyclerView recyclerProveedores;
    /**
     * The adapter over lstTipoProductoBE; the scroll listener compares the shown adapter with this
     * field to tell the full list from a search result.
     */
    private TipoProductoAdapter adapter;
    private List<TipoProductoBE> lstTipoProductoBE;
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Paging cursor of the full list passed to the service, where 0 asks for the first page. It is
     * advanced only by non-empty pages; a search asks for its own first page.
     */
    private int ultimoTipoID=0;
    /**
     * Set once a further page comes back empty, so the scroll listener asks for no more; the first
     * load clears it.
     */
    private Boolean UltimaPagina=false;
    /**
     * True from a task's onPreExecute until its onPostExecute ends; the loader methods and the
     * scroll listener start nothing while it is set.
     */
    private Boolean Cargando=false;
    private ProgressDialog progress;
    /**
     * Set to empty when the view is made, so the first load sends an empty search string; each
     * button click reads it again from the text box.
     */
    private String buscarString;
    /**
     * Starts true and is set again by each search click; the scroll listener makes it false on its
     * next call, and that call itself cannot load more.
     */
    private  Boolean CargaInicial=true;


    int totalItems, scrollOutItems, currentItems;


    /**
     * Creates the fragment with an empty argument Bundle; nothing here reads it.
     */
    public static ProductosFragment newInstance() {
        ProductosFragment fragment = new ProductosFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_productos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset each time the view is made, so a recreated view loads the unfiltered list.
        buscarString="";

        btnBuscarProveedor = (Button)view.findViewById(R.id.btnBuscarProveedor);
        etBuscar = (EditText)view.findViewById(R.id.etBuscar);


        recyclerProveedores = (RecyclerView)view.findViewById(R.id.recyclerProveedores);

        lstTipoProductoBE = new ArrayList<>();
        adapter = new TipoProductoAdapter(lstTipoProductoBE,getContext(),0);


        recyclerProveedores.setAdapter(adapter);
        recyclerProveedores.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // After a search the shown adapter is a different instance, so this check stops
                // paging until the full list is shown again.
                if (!Cargando && !UltimaPagina && recyclerView.getAdapter() == adapter) {
                    // Besides these guards, a further page of the full list is requested only
                    // while CargaInicial is false and the last row is fully visible.
                    if (!CargaInicial && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lstTipoProductoBE.size() - 1) {

                        cargarMasTipos();
                    }
                }
                // Runs after the paging check: right after a search click, the next scroll event
                // only clears the flag, and the one after it may load.
                if(CargaInicial){
                    CargaInicial=!CargaInicial;
                }
            }
        });


        // First load of the full list, started after the listener is attached.
        cargarTipoProductos();



        /*Buscar tipos de producto*/
        btnBuscarProveedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                buscarString=etBuscar.getText().toString();
                // Reset so the scroll listener does not request a further page straight away.
                CargaInicial=true;

                // Non-empty text runs the filtered search; empty text goes back to the full list.
                if(!buscarString.equals("")){
                    buscarTipoProductos();
                }else{
                    // Reuses lstTipoProductoBE with the pages already loaded and the cursor kept
                    // in ultimoTipoID, and stores the new adapter in the field so the scroll
                    // listener's identity check passes again.
                    adapter =new TipoProductoAdapter(lstTipoProductoBE,getContext(),0);
                    recyclerProveedores.setAdapter(adapter);
                }

            }
        });




    }

    public ProductosFragment() {
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
    private void cargarTipoProductos() {
        if(!Cargando){
            BuscarTipoProductos_Task buscarTipoProductos_task=new BuscarTipoProductos_Task();
            buscarTipoProductos_task.execute();
        }
    }
    /**
     * Reloads the full list from its first page and replaces the contents of lstTipoProductoBE.
     */
    private class BuscarTipoProductos_Task extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            // Cleared so paging can resume on a list whose end was reached before.
            UltimaPagina=false;
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }

        protected Void doInBackground(Void... strings) {

            ProductTypeService productTypeService = new ProductTypeService(getActivity());
            // Always the first page: after Back to this tab the view is made anew while the
            // cursor still holds the last page loaded before.
            respuestaServicioBE = productTypeService.Search(buscarString, 463,0);
            return null;
        }

        protected void onPostExecute(Void result) {
            // Skipped once the fragment has left its activity, e.g. when the screen turned meanwhile.
            if (!isAdded()) return;
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    // Cleared only on a successful reply; otherwise the rows already shown stay.
                    lstTipoProductoBE.clear();
                    List<TipoProductoBE> TempLst= ((RSProductTypeSearchBE)respuestaServicioBE).lstTipoProductoBE;
                    if(TempLst!=null && TempLst.size()>0){
                        // The cursor moves only with a non-empty page; an empty reply keeps the
                        // previous value.
                        ultimoTipoID= ((RSProductTypeSearchBE)respuestaServicioBE).UltimoTipoID;
                        lstTipoProductoBE.addAll(TempLst);
                    }

                    adapter.notifyDataSetChanged();
                    progress.dismiss();

                }  else {
                    progress.dismiss();
                }
            }else {
                // A null reply is reported with the error_autenticacion message.
                Toast.makeText(getContext(), getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            // Cleared on every path so later loads are not blocked.
            Cargando=false;
        }
    }

    private void buscarTipoProductos() {
        if(!Cargando){
            BuscarUnTipoProductos_Task buscarTipoProductos_task=new BuscarUnTipoProductos_Task();
            buscarTipoProductos_task.execute();
        }
    }

    /**
     * Runs a filtered search for its first page and shows the result in a new adapter over the
     * returned list. lstTipoProductoBE, its adapter and its cursor keep their earlier state.
     */
    private class BuscarUnTipoProductos_Task extends AsyncTask<Void, Void, Void> {

        /**
         * Unlike the full-list load, this leaves UltimaPagina as it is.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }

        protected Void doInBackground(Void... strings) {

            ProductTypeService productTypeService = new ProductTypeService(getActivity());
            respuestaServicioBE = productTypeService.Search(buscarString, 463,0);
            return null;
        }

        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<TipoProductoBE> TempLst= ((RSProductTypeSearchBE)respuestaServicioBE).lstTipoProductoBE;
                    // An empty or missing result leaves the adapter already shown in place.
                    if(TempLst!=null && TempLst.size()>0){
                        // The new adapter is not stored in the adapter field, which is what keeps
                        // the scroll listener from paging this result.
                        recyclerProveedores.setAdapter(new TipoProductoAdapter(TempLst,getContext(),0));
                    }
                    progress.dismiss();
                }  else {
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }

            Cargando=false;
        }
    }
    private void cargarMasTipos() {
        if(!Cargando){
            BuscarMasTipos_Task buscarMasTipos_task=new BuscarMasTipos_Task();
            buscarMasTipos_task.execute();
        }
    }

    /**
     * Appends the page after ultimoTipoID and keeps a null entry as the last row while the request
     * runs.
     */
    private class BuscarMasTipos_Task extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            // With 30 types loaded, the null entry goes to index 30 and notifyItemInserted(30)
            // shows it.
            lstTipoProductoBE.add(null);
            adapter.notifyItemInserted(lstTipoProductoBE.size()-1);
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }

        protected Void doInBackground(Void... strings) {

            ProductTypeService productTypeService = new ProductTypeService(getActivity());
            // Sends an empty search string whatever buscarString holds, so further pages always
            // come from the full list.
            respuestaServicioBE = productTypeService.Search("", 463,ultimoTipoID);
            return null;
        }

        protected void onPostExecute(Void result) {

            // The null entry is removed first on every path; afterwards the size equals its old
            // index, 30 in the example, which notifyItemRemoved receives.
            lstTipoProductoBE.remove(lstTipoProductoBE.size()-1);
            int scrollPosition = lstTipoProductoBE.size();
            adapter.notifyItemRemoved(scrollPosition);



            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<TipoProductoBE> TempLst= ((RSProductTypeSearchBE)respuestaServicioBE).lstTipoProductoBE;
                    if(TempLst!=null && TempLst.size()>0){
                        ultimoTipoID= ((RSProductTypeSearchBE)respuestaServicioBE).UltimoTipoID;
                        lstTipoProductoBE.addAll(TempLst);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty successful page marks the end; paging stays off until the next
                        // full-list load clears the flag.
                        UltimaPagina=true;
                    }

                    progress.dismiss();

                }  else {
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }

            Cargando=false;
        }
    }



}
