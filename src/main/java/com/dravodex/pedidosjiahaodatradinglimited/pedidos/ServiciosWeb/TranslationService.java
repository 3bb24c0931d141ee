/*
 * Fetches the translation list for one language from the remote translation service. List turns
 * the given language name into an ID through IdiomaEN.getID and POSTs it with the session user ID.
 * On identifier 1 it builds one TraduccionBE per data entry, holding its ID, language ID, original
 * text and translation. Failures of any kind come back as identifier 2 with the same titles and
 * messages the supplier calls use.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.IdiomaEN;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSTranslationListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TraduccionBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslationService {
    /**
     * Replaced by a new RSTranslationListBE at the start of each call, which makes the cast on
     * return valid; calls on one instance must not overlap.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private OkHttpClient client;
    SessionManager sessionManager;
    private Activity activity;

    /**
     * Builds a client with a 10000 ms connect timeout and keeps the activity for creating
     * SessionManager per call.
     */
    public TranslationService(Activity activity){
        client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
        this.activity = activity;
    }

    /**
     * idiomaActual is passed to IdiomaEN.getID, whose result is sent as LanguageID.
     */
    public RSTranslationListBE List(String idiomaActual){
        respuestaServicioBE = new RSTranslationListBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("LanguageID", IdiomaEN.getID(idiomaActual));
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_TRADUCCION + Config.METODO_TRADUCCION_LISTAR).post(body).build();
            // The request is sent through a client created here with the same timeout.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            // Blocks the calling thread until the server replies, so this must run off the main
            // thread.
            Response response = client.newCall(request).execute();
            jsonObjectResponse = new JSONObject(response.body().string());
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // Only identifier 1 fills lstTraduccionBE; other identifiers return just title and
            // message.
            if(identifier==1) {
                JSONArray jsonArray = jsonObjectResponse.getJSONArray("data");
                if(jsonArray != null){
                    ((RSTranslationListBE)respuestaServicioBE).lstTraduccionBE = new ArrayList<>();
                    int num = jsonArray.length();
                    for(int i = 0 ; i < num ; i++) {
                        // Each entry needs TranslationID, LanguageID, Original and Translation. A
                        // missing key sends control to the catch, leaving earlier entries in the
                        // list.
                        JSONObject translation = jsonArray.getJSONObject(i);
                        TraduccionBE traduccionBE = new TraduccionBE();
                        traduccionBE.TraduccionID = translation.getInt("TranslationID");
                        traduccionBE.IdiomaID = translation.getInt("LanguageID");
                        traduccionBE.Original = translation.getString("Original");
                        traduccionBE.Traduccion = translation.getString("Translation");
                        ((RSTranslationListBE)respuestaServicioBE).lstTraduccionBE.add(traduccionBE);
                    }
                } else{
                    // Turns a success reply into a generic processing error, identifier 2.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch(Exception e){
            // Network, parse and missing-key failures all become identifier 2, title "EX".
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSTranslationListBE) respuestaServicioBE;
    }
}
