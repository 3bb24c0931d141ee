/*
 * Searches product types for a supplier on the remote service with a blocking JSON POST, and maps
 * the reply into TipoProductoBE objects. The filters and the session user ID go in the request
 * body. When the reply's identifier is 1, each item of the "data" array becomes one entry in
 * lstTipoProductoBE, and UltimoTipoID records the last item's ID. Any exception, including a
 * malformed reply, yields identifier 2 with a connection message.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductTypeSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoProductoBE;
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

public class ProductTypeService {
    private Activity activity;
    SessionManager sessionManager;
    private RespuestaServicioBE respuestaServicioBE;

    public ProductTypeService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Filters by name text, supplier ID and product type ID, sent as Content, SupplierID and
     * ProductTypeID.
     */
    public RSProductTypeSearchBE Search(String nombre, int proveedorID, int tipoID){
        this.respuestaServicioBE = new RSProductTypeSearchBE();

        this.sessionManager = new SessionManager(this.activity);

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("SupplierID",proveedorID);
            jsonRequest.put("Content",nombre);
            jsonRequest.put("ProductTypeID",tipoID);
            jsonRequest.put("EmployeeSessionID",this.sessionManager.getUserID());

            final  MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON,jsonRequest.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_TIPOPRODUCTO + Config.METODO_TIPOPRODUCTO_SEARCH).post(requestBody).build();

            // Connect timeout of 10 s; execute() on the next line blocks the calling thread.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador   = jsonResponse.getInt("identifier");
            String titulo       = jsonResponse.getString("title");
            String mensaje      = jsonResponse.getString("message");

            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

            // Other identifiers come back with the server's title and message and no list.
            if(identificador == 1){
                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                if(jsonArray!=null){

                    ((RSProductTypeSearchBE)this.respuestaServicioBE).lstTipoProductoBE = new ArrayList<>();
                    TipoProductoBE tipoProductoBE;

                    // Items are added in array order; a missing or mistyped key in any item sends
                    // the whole call to the catch.
                    int i = 0, tamaño = jsonArray.length();
                    while (i < tamaño) {
                        JSONObject jsonDet = jsonArray.getJSONObject(i);

                        tipoProductoBE = new TipoProductoBE();

                        tipoProductoBE.TipoProductID = jsonDet.getInt(
                                "ProductTypeID"
                        );

                        tipoProductoBE.Nombre = jsonDet.getString(
                                "Name"
                        );

                        tipoProductoBE.Imagen = jsonDet.getString(
                                "Image"
                        );

                        tipoProductoBE.ProveedorID = jsonDet.getInt(
                                "SupplierID"
                        );


                        ((RSProductTypeSearchBE)this.respuestaServicioBE).UltimoTipoID = tipoProductoBE.TipoProductID;
                        ((RSProductTypeSearchBE)this.respuestaServicioBE).lstTipoProductoBE.add(tipoProductoBE);

                        // UltimoTipoID is rewritten on each pass, so for items with ProductTypeID
                        // 3 then 7 it ends as 7; an empty array leaves it unset.
                        i++;
                    }
                }else{
                    this.respuestaServicioBE.Identificador = 2;
                    this.respuestaServicioBE.Titulo = "Error";
                    this.respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }

        }catch (Exception e){
            // Also reached on JSON errors, not only network ones.
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSProductTypeSearchBE)this.respuestaServicioBE;
    }

}
