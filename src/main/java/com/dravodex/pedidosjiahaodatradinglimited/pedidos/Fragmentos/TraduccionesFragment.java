/*
 * Shows the translations for the device's current language in a RecyclerView. onViewCreated reads
 * the language from the configuration locale and starts ListarTraducciones_Task, which calls
 * TranslationService.List with it on a worker thread and keeps the response in a field. Back on
 * the main thread the task attaches a TraduccionAdapter and a vertical LinearLayoutManager when a
 * list came back, or shows an error toast when there was no response at all.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.TraduccionAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSTranslationListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TraduccionBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.TranslationService;

import java.util.List;
import java.util.Locale;

public class TraduccionesFragment extends Fragment {

    /**
     * Written by doInBackground on a worker thread and read afterwards by onPostExecute on the
     * main thread.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private ProgressDialog progress;
    private RecyclerView rvTraducciones;
    /**
     * Taken on the main thread in onViewCreated, so the background task only has to read its
     * language.
     */
    private Locale locale;

    public static TraduccionesFragment newInstance() {
        TraduccionesFragment fragment = new TraduccionesFragment();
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
        return inflater.inflate(R.layout.fragment_traducciones, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvTraducciones = (RecyclerView) view.findViewById(R.id.rvTraducciones);

        // Uses the configuration's primary locale.
        locale = getResources().getConfiguration().locale;

        new ListarTraducciones_Task().execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Runs once per view creation; its progress dialog covers the whole request.
     */
    private class ListarTraducciones_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressDialog.show(getActivity(), getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            TranslationService traduccionWebService = new TranslationService(getActivity());
            // Only the language code, without country, is sent to the service.
            respuestaServicioBE = traduccionWebService.List(locale.getLanguage());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Skipped once the fragment has left its activity, e.g. when the screen turned meanwhile.
            if (!isAdded()) return;
            if (respuestaServicioBE != null) {
                // An Identificador of 1 marks success; any other value only closes the dialog,
                // with no message.
                if (respuestaServicioBE.Identificador == 1) {
                    progress.dismiss();
                    List<TraduccionBE> lstTraducciones = ((RSTranslationListBE) respuestaServicioBE).lstTraduccionBE;

                    // A null list leaves the RecyclerView with no adapter or layout manager, so it
                    // shows nothing.
                    if (lstTraducciones != null) {
                        TraduccionAdapter traduccionAdapter = new TraduccionAdapter(getActivity(),lstTraducciones);
                        // The layout manager is attached here, only once results exist, instead of
                        // in onViewCreated.
                        rvTraducciones.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
                        rvTraducciones.setAdapter(traduccionAdapter);
                    }
                } else {
                    progress.dismiss();
                }
            } else {
                // The authentication error text is shown for any missing response.
                Toast.makeText(getActivity(), getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
