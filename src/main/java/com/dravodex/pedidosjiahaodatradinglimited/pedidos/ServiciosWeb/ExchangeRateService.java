/*
 * Fetches the current exchange rate from the remote service for a given language, returning it
 * wrapped in an RSExchangeRateListBE. List builds a JSON body with the language ID and the
 * employee ID from SessionManager, POSTs it synchronously with OkHttp, and copies the reply's
 * identifier, title and message onto the result. It reads the data object into a new TasaCambioBE
 * only when identifier is 1. Any exception yields identifier 2 with the connection message, and
 * the respuestaServicioBE field is replaced on each call, so it holds the last result.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.IdiomaEN;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSExchangeRateListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TasaCambioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ExchangeRateService {

    private RespuestaServicioBE respuestaServicioBE;
    private OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
    private Activity activity;
    SessionManager sessionManager;

    public ExchangeRateService(Activity activity){
        this.activity = activity;
    }

    /**
     * Blocks on the network call, so on Android it must run off the main thread, where network I/O
     * is rejected. Any Exception is folded into the returned object, so callers tell success from
     * failure by Identificador, not by exceptions.
     */
    public RSExchangeRateListBE List(String LanguageIdioma){
        respuestaServicioBE = new RSExchangeRateListBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try {
            JSONObject data = new JSONObject();
            data.put("LanguageID",IdiomaEN.getID(LanguageIdioma));
            data.put("EmployeeSessionID",sessionManager.getUserID());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_TASA_CAMBIO + Config.METODO_TASA_CAMBIO_GET)
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            // The body is parsed whatever the HTTP status; a body that is not JSON or lacks
            // identifier, title or message throws and falls to the catch, so the caller then sees
            // the connection message.
            JSONObject responseData = new JSONObject(response.body().string());
            int identifier = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

            // Other identifiers keep the server's title and message and leave tasaCambioBE unset.
            // All four data fields are required: a missing key throws, and the catch then
            // overwrites the already copied title and message with identifier 2 and the EX text.
            if(identifier == 1)
            {
                JSONObject dataSet = responseData.getJSONObject("data");

                if(dataSet != null)
                {
                    ((RSExchangeRateListBE)respuestaServicioBE).tasaCambioBE = new TasaCambioBE();

                    ((RSExchangeRateListBE)respuestaServicioBE).tasaCambioBE.setExchangeRateID(dataSet.getInt("ExchangeRateID"));
                    ((RSExchangeRateListBE)respuestaServicioBE).tasaCambioBE.setUSD(dataSet.getDouble("USD"));
                    ((RSExchangeRateListBE)respuestaServicioBE).tasaCambioBE.setEUR(dataSet.getDouble("EUR"));
                    ((RSExchangeRateListBE)respuestaServicioBE).tasaCambioBE.setCreationDate(dataSet.getString("CreationDate"));

                }else{
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }

        }catch (Exception ex){
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        return (RSExchangeRateListBE)respuestaServicioBE;
    }
}
