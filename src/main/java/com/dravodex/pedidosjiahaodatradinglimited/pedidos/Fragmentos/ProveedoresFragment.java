/*
 * Lists suppliers from SupplierService in a RecyclerView, loading more as the user scrolls, with a
 * text search and a button that opens the add-supplier screen. onViewCreated builds an empty list
 * and adapter, then starts SearchSuppliers_Task, which fills the list with the first page and
 * records ultimoProveedorID. Scrolling to the end runs SearchMoreSuppliers_Task, which asks for
 * the rows after that ID and appends them. A search shows its results through a separate adapter,
 * which pauses paging until an empty search brings the full list back. The three tasks share
 * respuestaServicioBE and progress, and the Cargando flag keeps a new task from starting while one
 * is running.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProveedorAgregarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.ProveedorAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import java.util.ArrayList;
import java.util.List;

public class ProveedoresFragment extends Fragment
{
    private RecyclerView recyclerProveedores;
    private ProveedorAdapter adapter;
    private BottomNavigationView bottomNavigationView;
    /**
     * Dialog of the task now running; each task start replaces it and onPostExecute closes it once
     * the response has been handled.
     */
    private ProgressDialog progress;

    /**
     * Backing list of the main adapter; the tasks change it in place and then notify adapter, so
     * every adapter built for the full list must wrap this same instance. While more rows load it
     * briefly ends with a null entry.
     */
    private List<ProveedorBE> lstProveedorBE;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
     * each task overwrites it, so only the latest response is kept.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Paging cursor: the ID of the last supplier the service returned, sent as the second Search
     * argument to get the next page. It stays 0 until a page with rows arrives.
     */
    private int ultimoProveedorID = 0;
    /**
     * Set once a further page comes back empty, so the scroll listener asks for no more; the first
     * load clears it.
     */
    private Boolean UltimaPagina = false;

    private Button btnAgregarProveedor;
    private Button btnBuscarProveedor;
    private EditText etBuscar;
    /**
     * Holds the text from the last search click. It is reset to empty each time the view is
     * created.
     */
    private String buscarString;

    int currentItems;
    int scrollOutItems;
    int totalItems;

    /**
     * True from a task's onPreExecute to the end of its onPostExecute; the three launchers and the
     * scroll listener all check it.
     */
    private Boolean Cargando = false;

    /**
     * Creates the fragment with an empty arguments bundle; nothing reads it back.
     */
    public static ProveedoresFragment newInstance()
    {
        ProveedoresFragment fragment = new ProveedoresFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_proveedores, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        buscarString = "";

        btnAgregarProveedor = (Button) view.findViewById(R.id.btnAgregarProveedor);
        btnBuscarProveedor = (Button) view.findViewById(R.id.btnBuscarProveedor);
        etBuscar = (EditText) view.findViewById(R.id.etBuscar);

        recyclerProveedores = (RecyclerView) view.findViewById(R.id.recyclerProveedores);
        // The scroll listener casts the layout manager to LinearLayoutManager, so it must stay
        // one.
        recyclerProveedores.setLayoutManager(new LinearLayoutManager(getContext()));

        lstProveedorBE = new ArrayList<>();

        // The scroll listener compares against this exact instance; search results get a different
        // adapter, so paging only runs on the full list.
        adapter = new ProveedorAdapter(lstProveedorBE, getContext());
        recyclerProveedores.setAdapter(adapter);

        recyclerProveedores.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!Cargando && !UltimaPagina && recyclerView.getAdapter() == adapter)
                {
                    // Fires once the last row of the full list is fully visible, never under
                    // search results. The Cargando check above stops repeated scroll events from
                    // queuing more requests while one is in flight.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == lstProveedorBE.size() - 1)
                    {
                        cargarMasProveedores();
                    }
                }
            }
        });

        // Runs after the adapter and listener exist, because the task's onPostExecute notifies
        // adapter.
        cargarProveedores();

        btnAgregarProveedor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), ProveedorAgregarActivity.class);
                startActivity(intent);
            }
        });

        btnBuscarProveedor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                // Stored in a field because SearchOneSuppliers_Task reads it later, on its worker
                // thread.
                buscarString = etBuscar.getText().toString();

                if (!buscarString.equals(""))
                {
                    buacarProveedor();
                }
                else
                {
                    // A fresh adapter over the same list, stored in the field, makes the scroll
                    // listener's identity check pass again, so paging resumes; rows already loaded
                    // remain.
                    adapter = new ProveedorAdapter(lstProveedorBE, getContext());
                    recyclerProveedores.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Each launcher returns without doing anything while a task runs, so a click or scroll made at
     * that moment is dropped rather than queued.
     */
    private void cargarProveedores()
    {
        if (!Cargando)
        {
            new SearchSuppliers_Task().execute();
        }
    }

    private void buacarProveedor()
    {
        if (!Cargando) {
            new SearchOneSuppliers_Task().execute();
        }
    }

    /**
     * Called only from the scroll listener, and depends on the ultimoProveedorID set by an earlier
     * load.
     */
    private void cargarMasProveedores()
    {
        if (!Cargando)
        {
            new SearchMoreSuppliers_Task().execute();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the next page of the full list after ultimoProveedorID and appends it to
     * lstProveedorBE, showing a null row as a loading indicator meanwhile.
     */
    private class SearchMoreSuppliers_Task extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            Cargando = true;

            /*Añadir un null en la lista par agregar progressbar*/
            lstProveedorBE.add(null);
            adapter.notifyItemInserted(lstProveedorBE.size() - 1);

            progress = ProgressDialog.show(getActivity(), getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            SupplierService supplierService = new SupplierService(getActivity());
            // Empty search text plus the last ID as cursor asks for the page after that supplier.
            respuestaServicioBE = supplierService.Search("", String.valueOf(ultimoProveedorID));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            //Se elimina el elemento nulo que se añadio en el OnPreExcecute para indicar el ProgressBar
            lstProveedorBE.remove(lstProveedorBE.size() - 1);

            // After the null is removed, the size equals its old index: with 20 suppliers the null
            // sat at index 20, removal leaves size 20, and index 20 is reported as removed.
            int scrollPosition = lstProveedorBE.size();
            adapter.notifyItemRemoved(scrollPosition);

            // The null row was removed before this check, so it disappears even when the request
            // fails.
            if (respuestaServicioBE != null)
            {
                if (respuestaServicioBE.Identificador == 1)
                {
                    List<ProveedorBE> lst = ((RSSupplierSearchBE) respuestaServicioBE).lstProveedorBE;

                    // An empty or missing page marks the end; scrolling then loads nothing more
                    // until a new view runs the first load again.
                    if (lst != null && lst.size() > 0)
                    {
                        // The cursor moves only when rows arrive, so a failed request asks for the
                        // same page next time.
                        ultimoProveedorID = ((RSSupplierSearchBE) respuestaServicioBE).ultimoProveedorID;

                        lstProveedorBE.addAll(lst);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        UltimaPagina = true;
                    }

                    progress.dismiss();
                }
                else
                {
                    progress.dismiss();
                }
            }
            else
            {
                progress.dismiss();
            }

            // Cleared after every branch, so a failed page can be asked for again by scrolling to
            // the end.
            Cargando = false;
        }
    }

    /**
     * Runs a text search and shows the matches through their own adapter, leaving lstProveedorBE
     * and the paging cursor as they were.
     */
    private class SearchOneSuppliers_Task extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            Cargando = true;

            progress = ProgressDialog.show(getActivity(), getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            SupplierService supplierService = new SupplierService(getActivity());
            // No cursor is sent, and the scroll listener never pages search results, so one
            // response is all that is shown.
            respuestaServicioBE = supplierService.Search(buscarString, "");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if (respuestaServicioBE != null)
            {
                if (respuestaServicioBE.Identificador == 1)
                {
                    List<ProveedorBE> lst = ((RSSupplierSearchBE) respuestaServicioBE).lstProveedorBE;

                    // With no matches, whatever list was on screen stays there.
                    if (lst != null && lst.size() > 0)
                    {
                        // This adapter is not stored in the field, so the scroll listener's
                        // identity check fails while the results are shown.
                        recyclerProveedores.setAdapter(new ProveedorAdapter(lst, getContext()));
                    }

                    progress.dismiss();
                } else {
                    progress.dismiss();
                }
            }
            else
            {
                progress.dismiss();
            }

            Cargando = false;
        }
    }

    /**
     * Loads the first page of the full list and replaces lstProveedorBE with it; started once per
     * view creation.
     */
    private class SearchSuppliers_Task extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Cargando = true;
            // Reset here so the fresh list can be paged even if an earlier view reached the last
            // page.
            UltimaPagina = false;

            progress = ProgressDialog.show(getActivity(), getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            SupplierService supplierService = new SupplierService(getActivity());
            // Empty text and empty cursor ask for the first page of all suppliers.
            respuestaServicioBE = supplierService.Search("", "");

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Skipped once the fragment has left its activity, e.g. when the screen turned meanwhile.
            if (!isAdded()) return;

            if (respuestaServicioBE != null)
            {
                if (respuestaServicioBE.Identificador == 1)
                {
                    // Cleared only on a successful response, so a failure keeps the current rows;
                    // a success with no rows leaves the list empty.
                    lstProveedorBE.clear();

                    List<ProveedorBE> lst = ((RSSupplierSearchBE) respuestaServicioBE).lstProveedorBE;

                    if (lst != null && lst.size() > 0) {
                        ultimoProveedorID = ((RSSupplierSearchBE) respuestaServicioBE).ultimoProveedorID;

                        lstProveedorBE.addAll(lst);
                    }

                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                } else {
                    progress.dismiss();
                }
            }
            else
            {
                // Only a missing response shows the authentication error; an Identificador other
                // than 1 just closes the dialog.
                Toast.makeText(getContext(), getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }

            Cargando = false;
        }
    }
}
