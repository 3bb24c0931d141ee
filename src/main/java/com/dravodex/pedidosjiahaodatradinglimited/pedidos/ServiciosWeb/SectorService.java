/*
 * Fetches the list of sectors in a given language from the remote service with a blocking JSON
 * POST. The language name is converted by IdiomaEN.getID and sent as LanguageID. When the reply's
 * identifier is 1, each "data" item becomes a RubroBE tagged with the requested language. No
 * session data is sent, and any exception yields identifier 2 with a connection message.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.IdiomaEN;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.RubroBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSectorListBE;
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

public class SectorService {

    private Activity activity;
    private OkHttpClient client;
    private RespuestaServicioBE respuestaServicioBE;

    public SectorService(Activity activity) {
        this.client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
        this.activity = activity;
    }

    /**
     * Returns sectors in the order the server lists them; the same idioma string is stored in
     * every RubroBE built.
     */
    public RSSectorListBE List(String idioma){
        this.respuestaServicioBE = new RSSectorListBE();

        try{
            JSONObject jsonRequest = new JSONObject();
            // If IdiomaEN.getID throws for an unknown language, the catch returns the connection
            // message.
            jsonRequest.put("LanguageID",
                    IdiomaEN.getID(idioma)
            );

            final  MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON,jsonRequest.toString());

            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_SECTOR + Config.METODO_SECTOR_LISTARBYLANGUAGE).post(requestBody).build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            // Blocks the calling thread until the reply arrives; only the connect timeout (10 s)
            // is set.
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador   = jsonResponse.getInt("identifier");
            String titulo       = jsonResponse.getString("title");
            String mensaje      = jsonResponse.getString("message");

            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

            if(identificador == 1){
                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                if(jsonArray!=null){

                    ((RSSectorListBE)this.respuestaServicioBE).lstRubroBE = new ArrayList<>();
                    RubroBE rubroBE;

                    // The length is read once; a missing SectorID or Name in any item makes the
                    // whole call fail through the catch.
                    int i = 0, tamaño = jsonArray.length();
                    while (i < tamaño) {
                        JSONObject jsonDet = jsonArray.getJSONObject(i);

                        rubroBE = new RubroBE();

                        // Keeps the language on each item, so callers can tell which language a
                        // cached list was loaded in.
                        rubroBE.Idioma = idioma;

                        rubroBE.setRubroID(
                                jsonDet.getInt("SectorID")
                        );

                        rubroBE.setNombre(
                                jsonDet.getString("Name")
                        );

                        ((RSSectorListBE)this.respuestaServicioBE).lstRubroBE.add(rubroBE);

                        i++;
                    }


                }else{
                    this.respuestaServicioBE.Identificador = 2;
                    this.respuestaServicioBE.Titulo = "Error";
                    this.respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }

        }catch (Exception e){
            // Any exception replaces the server's values, and a partly filled lstRubroBE may
            // remain.
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSSectorListBE)this.respuestaServicioBE;
    }

}
