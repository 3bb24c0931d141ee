/*
 * Fetches the country list for a given language from the remote service and turns the JSON reply
 * into a result object. List builds a body with the language's ID and POSTs it synchronously to
 * the country endpoint. It then copies identifier, title and message into the result and, on
 * identifier 1, maps each entry of "data" into a PaisBE. Exceptions are caught and turned into an
 * error result, so callers always receive a non-null RSCountryListBE and must check Identificador.
 * Because execute blocks, List has to run off the Android main thread.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.IdiomaEN;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PaisBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSCountryListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Metodo de los servicios de pais
 */
public class CountryService {
    private OkHttpClient client;
    private Activity activity;

    public CountryService(Activity activity) {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        this.activity = activity;
    }

    /**
     * Reassigned at the start of every List call, so one instance should not run List from two
     * threads at once.
     */
    private RespuestaServicioBE respuestaServicioBE;

    public RSCountryListBE List(String language) {
        respuestaServicioBE = new RSCountryListBE();

        try {
            JSONObject jsonObjectBody = new JSONObject();
            // The request body is a single-field object, {"LanguageID": <value from
            // IdiomaEN.getID>}.
            jsonObjectBody.put("LanguageID", IdiomaEN.getID(language));

            String URL = Config.URL_SERVICE + Config.SERVICIO_PAIS + Config.METODO_PAIS_LISTARBYLANGUAGE;
            RequestBody bodyRequest = RequestBody.create(MediaType.parse(Config.CONTENT_TYPE), jsonObjectBody.toString());
            Request.Builder builder = new Request.Builder()
                    .url(URL)
                    .post(bodyRequest);

            Request request = builder.build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();

            // This call is synchronous and throws IOException on connection failure or after the
            // 10-second connect timeout; the catch below handles it.
            Response response = client.newCall(request).execute();

            // A non-JSON body or a missing identifier, title or message key makes the org.json
            // calls throw, which ends in the catch branch.
            JSONObject jsonResponse = new JSONObject(response.body().string());

            int identificador = jsonResponse.getInt("identifier");
            String titulo = jsonResponse.getString("title");
            String mensaje = jsonResponse.getString("message");

            respuestaServicioBE.Identificador = identificador;
            respuestaServicioBE.Titulo = titulo;
            respuestaServicioBE.Mensaje = mensaje;

            // 1 = respuesta exitosa, 2 = fallo
            if (identificador == 1) {
                // Only identifier 1 reads "data"; any other identifier returns the server's title
                // and message with no countries filled in.
                JSONArray jsonArray = jsonResponse.getJSONArray("data");

                if (jsonArray != null) {
                    ((RSCountryListBE) respuestaServicioBE).lstPaisBE = new ArrayList<PaisBE>();

                    int longitud = jsonArray.length();

                    // e.g. data [{"CountryID":5,"Name":"X"}] yields one PaisBE with ID 5 and name
                    // "X".
                    for (int i = 0; i < longitud; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PaisBE paisBE = new PaisBE();
                        paisBE.setPaisID(jsonObject.getInt("CountryID"));
                        paisBE.setNombre(jsonObject.getString("Name"));

                        ((RSCountryListBE) respuestaServicioBE).lstPaisBE.add(paisBE);
                    }
                } else {
                    // Replaces the server's success reply with a generic processing error.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch (Exception ex) {
            // Network, parsing and missing-key failures all map to identifier 2 with title "EX",
            // so the cause is not carried in the result.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // The cast holds because the field was assigned an RSCountryListBE at the start of this
        // call.
        return (RSCountryListBE) respuestaServicioBE;
    }
}
