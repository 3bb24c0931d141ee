/*
 * Lists orders in a RecyclerView and adds a confirmation dialog for creating a new order. A first
 * page loads when the view is made or a search runs, and further pages load as the user scrolls to
 * the last row. Every OrderService call runs in an AsyncTask whose background step stores its
 * reply in the shared respuestaServicioBE field, and onPostExecute reads that field on the main
 * thread. Cargando keeps a search and a further-page load from running at once, and UltimoPedidoID
 * carries the cursor from each non-empty page into the next request.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PedidoActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.PedidosAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;

import java.util.ArrayList;
import java.util.List;

public class PedidosFragment extends Fragment{

    private PedidosAdapter adapter;
    private Button btnAgregarPedido, btnBuscarPedidos;
    private EditText etBuscar;
    /**
     * Text sent with every search and further-page request; it stays null until the search button
     * is first pressed, so the first load passes null.
     */
    private String nombreBusqueda;
    private RecyclerView recyclerPedidos;
    private List<PedidoBE> lstPedidoBE;
    /**
     * Shared by all three tasks: written by whichever background step ran last and read in that
     * task's onPostExecute.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private PedidoBE pedidoBE;
    /**
     * True from a search or further-page task's onPreExecute until its onPostExecute ends;
     * CargarPedidos, CargarMasPedidos and the scroll listener start nothing while it is set.
     */
    private Boolean Cargando = false;
    /**
     * Each task shows a new dialog into this one field and dismisses whatever it holds when it
     * finishes.
     */
    private ProgressDialog progress;
    /**
     * Cursor sent by SearchMore_Task; it changes only when a reply brings a non-empty list, so an
     * empty page leaves the last cursor in place.
     */
    private int UltimoPedidoID = 0;
    /**
     * Set once a further page comes back empty, so the scroll listener asks for no more; each
     * search clears it.
     */
    private Boolean UltimaPagina = false;



    /**
     * Creates the fragment with an empty argument Bundle; nothing here reads it.
     */
    public static PedidosFragment newInstance() {
        PedidosFragment fragment = new PedidosFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedidos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        btnAgregarPedido = (Button) view.findViewById(R.id.btnAgregarPedido);
        btnBuscarPedidos = (Button)view.findViewById(R.id.btnBuscarPedidos);
        etBuscar = (EditText)view.findViewById(R.id.etBuscar);


        recyclerPedidos = (RecyclerView)view.findViewById(R.id.recyclerPedidos);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerPedidos.setLayoutManager(layoutManager);
        lstPedidoBE=new ArrayList<>();
        // Built over lstPedidoBE itself, so the tasks change that list in place and then notify
        // this adapter.
        adapter=new PedidosAdapter(lstPedidoBE, getContext());
        recyclerPedidos.setAdapter(adapter);



        /*Agregar pedido*/
        btnAgregarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final android.app.AlertDialog.Builder a_builder = new android.app.AlertDialog.Builder(getContext());
                // Only the positive button starts Add_Task; setCancelable(false) keeps the dialog
                // from being dismissed by Back or an outside touch.
                a_builder.setMessage(getResources().getString(R.string.pedido_creacion)).setCancelable(false).setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Add_Task addTask_task=new Add_Task();
                        addTask_task.execute();

                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                android.app.AlertDialog alert = a_builder.create();
                alert.setTitle(getResources().getString(R.string.pregunta_pedido_creacion));
                alert.show();
            }
        });

        /*Buscar pedidos*/
        btnBuscarPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        recyclerPedidos.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!Cargando && !UltimaPagina) {
                    // Fires when the last completely visible position is the last list index: with
                    // 20 orders, position 19 coming fully into view asks for the next page.
                    if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == lstPedidoBE.size() - 1) {

                        CargarMasPedidos();
                    }
                }
            }
        });

        btnBuscarPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the new search and every later further-page request use
                // this text.
                nombreBusqueda=etBuscar.getText().toString();
                CargarPedidos();
            }
        });

        // First load when the view is made, with nombreBusqueda still unset.
        CargarPedidos();

    }

    public PedidosFragment(){

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Asks the service to register a new order and, on success, opens PedidoActivity with the
     * returned order.
     */
    private class Add_Task extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }
        protected Void doInBackground(Void... strings) {
            OrderService orderService=new OrderService(getActivity());
            respuestaServicioBE=  orderService.Register();
            return null;
        }

        protected void onPostExecute(Void result) {
            // Skipped once the fragment has left its activity, e.g. when the screen turned meanwhile.
            if (!isAdded()) return;
            if (respuestaServicioBE != null){
                // An Identificador of 1 takes the path that casts the reply to RSOrderRegisterBE;
                // any other value shows the reply's Mensaje as a toast.
                if(respuestaServicioBE.Identificador==1){
                    pedidoBE= ((RSOrderRegisterBE)respuestaServicioBE).pedidoBE;
                    Intent intent = new Intent(getContext(), PedidoActivity.class);
                    Bundle b = new Bundle();
                    // The order travels as a Serializable extra under the key "PedidoID", which
                    // PedidoActivity has to read back under the same key.
                    b.putSerializable("PedidoID",pedidoBE);
                    intent.putExtras(b);
                    startActivity(intent);
                    progress.dismiss();
                }else{
                    Toast.makeText(getContext(), respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }else {
                // A null reply is reported with the error_autenticacion message.
                Toast.makeText(getContext(), getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

        }
    }


    /**
     * Starts a first-page search unless a load is already running; a click during a load is
     * dropped, not queued.
     */
    private void CargarPedidos(){
        if (!Cargando){
            SearchOrders_Task searchOrders_task=new SearchOrders_Task();
            searchOrders_task.execute();
        }
    }
    /**
     * Replaces the whole list with the first page for nombreBusqueda.
     */
    private class SearchOrders_Task extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            // Cleared so a new search can page again after the previous one reached its end.
            UltimaPagina=false;
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }
        protected Void doInBackground(Void... strings) {
            OrderService orderService=new OrderService(getActivity());
            // Sends an empty cursor where SearchMore_Task sends UltimoPedidoID.
            respuestaServicioBE=  orderService.Search(nombreBusqueda,"");
            return null;
        }

        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null){
                if(respuestaServicioBE.Identificador==1){
                    // The old rows are cleared only here and on the other non-null branch, so a
                    // null reply leaves the list as it was.
                    lstPedidoBE.clear();
                    List<PedidoBE> TempLst= ((RSOrderSearchBE)respuestaServicioBE).lstPedidoBE;
                    if(TempLst!=null && TempLst.size()>0){
                        UltimoPedidoID= ((RSOrderSearchBE)respuestaServicioBE).UltimoPedidoID;
                        lstPedidoBE.addAll(TempLst);
                    }

                    adapter.notifyDataSetChanged();
                    progress.dismiss();

                }else{
                    // Any other Identificador empties the list.
                    lstPedidoBE.clear();
                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }
            // Cleared on every path, so a failed reply does not block later loads.
            Cargando=false;
        }
    }

    private void CargarMasPedidos(){
        if (!Cargando){
            SearchMore_Task searchMore_task=new  SearchMore_Task();
            searchMore_task.execute();
        }
    }

    /**
     * Appends the page after UltimoPedidoID and keeps a null entry as the last row while the
     * request runs.
     */
    private class SearchMore_Task extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();
            Cargando=true;
            // The null entry takes the position after the last order; with 20 orders it sits at
            // index 20 and notifyItemInserted(20) shows it.
            lstPedidoBE.add(null);
            adapter.notifyItemInserted(lstPedidoBE.size()-1);
            progress = ProgressDialog.show(getActivity(),getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere),true);
        }
        protected Void doInBackground(Void... strings) {
            OrderService orderService=new OrderService(getActivity());
            respuestaServicioBE=  orderService.Search(nombreBusqueda,String.valueOf(UltimoPedidoID));
            return null;
        }

        protected void onPostExecute(Void result) {


            // The null entry is removed first, on every reply path, so the list holds only orders
            // again.
            lstPedidoBE.remove(lstPedidoBE.size()-1);

            // After removal the size equals the entry's old index: 20 orders give size 20, so
            // notifyItemRemoved(20).
            int scrollPosition = lstPedidoBE.size();
            adapter.notifyItemRemoved(scrollPosition);


            if (respuestaServicioBE != null){
                if(respuestaServicioBE.Identificador==1){

                    List<PedidoBE> TempLst= ((RSOrderSearchBE)respuestaServicioBE).lstPedidoBE;

                    if(TempLst!=null && TempLst.size()>0){
                        UltimoPedidoID= ((RSOrderSearchBE)respuestaServicioBE).UltimoPedidoID;
                        lstPedidoBE.addAll(TempLst);
                        adapter.notifyDataSetChanged();
                    }else{
                        // An empty successful page marks the end; the scroll listener stops asking
                        // until the next search clears the flag.
                        UltimaPagina=true;
                    }
                    progress.dismiss();

                }else{
                    progress.dismiss();
                }
            }else {
                progress.dismiss();
            }
            Cargando=false;

        }



    }



}
