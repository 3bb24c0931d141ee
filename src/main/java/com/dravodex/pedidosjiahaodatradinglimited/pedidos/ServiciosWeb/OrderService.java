/*
 * Talks to the remote order service for five operations: register, search, delete, send and fetch
 * one order. Each call is a blocking JSON POST to a URL built from Config parts. Every method
 * reads the current user ID through a fresh SessionManager, stores a new result object in
 * respuestaServicioBE and copies the reply's identifier, title and message into it. When
 * identifier is 1, it also maps the "data" part into PedidoBE objects. Any exception replaces the
 * result with identifier 2 and a connection message, so callers always get a non-null result and
 * no exception.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDeleteBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderSendBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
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

/**
 * Holds no state between calls apart from the Activity, so one instance can be reused for several
 * operations one after another.
 */
public class OrderService {

    /**
     * Used only to build a SessionManager at the start of each call.
     */
    private Activity activity;
    SessionManager sessionManager;
    /**
     * Replaced with a new subtype instance at the start of each method; the method's return cast
     * relies on this.
     */
    private RespuestaServicioBE respuestaServicioBE;

    public OrderService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server to create an order for the logged-in employee; on success the reply's "data"
     * object gives the new order's OrderID, Name and State.
     */
    public RSOrderRegisterBE Register(){
        this.respuestaServicioBE = new RSOrderRegisterBE();

        // Built inside the call, so the user ID is read at call time and reflects the current
        // session.
        this.sessionManager = new SessionManager(this.activity);

        try{
            JSONObject jsonRequest = new JSONObject();
            // EmployeeSessionID is sent on every request in this class, taken from getUserID.
            jsonRequest.put("EmployeeID",this.sessionManager.getUserID());
            jsonRequest.put("EmployeeSessionID",this.sessionManager.getUserID());

            final  MediaType JSON = MediaType.parse("application/json");
            // With a media type that has no charset, OkHttp encodes the string as UTF-8 and adds
            // that charset to the content type.
            RequestBody requestBody = RequestBody.create(JSON,jsonRequest.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO + Config.METODO_PEDIDO_REGISTER).post(requestBody).build();

            // Only the connect timeout is set, to 10 s; read and write timeouts keep OkHttp's
            // defaults, and a new client is built for each call.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            // execute() blocks the calling thread until the reply arrives; on Android's main
            // thread it throws NetworkOnMainThreadException, which the catch below turns into the
            // connection message.
            Response response = client.newCall(request).execute();

            // The HTTP status code is not checked; a body that is not a JSON object, such as an
            // error page, makes this constructor throw and lands in the catch.
            JSONObject jsonResponse = new JSONObject(response.body().string());
            // getInt and getString throw if a key is missing, so a reply without identifier, title
            // or message is handled as a failure.
            int identificador   = jsonResponse.getInt("identifier");
            String titulo       = jsonResponse.getString("title");
            String mensaje      = jsonResponse.getString("message");

            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

            // Any other identifier is returned as is, with the server's title and message and no
            // PedidoBE.
            if(identificador == 1){
                // getJSONObject throws when "data" is missing or is not an object, so that case
                // goes to the catch rather than the else branch.
                JSONObject jsonData = jsonResponse.getJSONObject("data");
                if(jsonData!=null){

                    ((RSOrderRegisterBE)this.respuestaServicioBE).pedidoBE = new PedidoBE();

                    ((RSOrderRegisterBE)this.respuestaServicioBE).pedidoBE.setPedidoID(
                            jsonData.getInt("OrderID")
                    );

                    ((RSOrderRegisterBE)this.respuestaServicioBE).pedidoBE.setNombre(
                            jsonData.getString("Name")
                    );

                    ((RSOrderRegisterBE)this.respuestaServicioBE).pedidoBE.setEstado(
                            jsonData.getInt("State")
                    );

                }else{
                    this.respuestaServicioBE.Identificador = 2;
                    this.respuestaServicioBE.Titulo = "Error";
                    this.respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }

        }catch (Exception e){
            // Reached by network errors and also by JSON parsing errors, so a malformed reply also
            // shows the internet-connection message; values already copied from the reply are
            // overwritten.
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // The cast always succeeds because the object was created as RSOrderRegisterBE at the top
        // of this method.
        return (RSOrderRegisterBE)this.respuestaServicioBE;
    }

    /**
     * Searches the employee's orders by name text and order ID, and returns the matching orders in
     * the order the server lists them.
     */
    public RSOrderSearchBE Search(String nombre, String pedidoID){

        this.respuestaServicioBE = new RSOrderSearchBE();

        this.sessionManager = new SessionManager(this.activity);

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("EmployeeID", this.sessionManager.getUserID());
            jsonRequest.put("Content", nombre);
            // pedidoID is a String here, so OrderID is sent as a JSON string, while Delete, Send
            // and Get send it as a JSON number.
            jsonRequest.put("OrderID", pedidoID);
            jsonRequest.put("EmployeeSessionID", this.sessionManager.getUserID());

            final MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON, jsonRequest.toString());

            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO + Config.METODO_PEDIDO_SEARCH).post(requestBody).build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador = jsonResponse.getInt("identifier");
            String titulo = jsonResponse.getString("title");
            String mensaje = jsonResponse.getString("message");

            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;
            this.respuestaServicioBE.Identificador = identificador;

            if (identificador == 1) {

                // getJSONArray throws if "data" is missing or not an array; an empty array
                // succeeds with an empty list.
                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                if (jsonArray != null) {

                    ((RSOrderSearchBE) this.respuestaServicioBE).lstPedidoBE = new ArrayList<>();
                    PedidoBE pedidoBE;

                    // The length is read once before the loop; each item becomes one PedidoBE
                    // appended in array order.
                    int i = 0, tamaño = jsonArray.length();
                    while (i < tamaño) {

                        // If any item lacks a key or has a value of the wrong type, the whole
                        // search goes to the catch and returns identifier 2, even though earlier
                        // items were already added.
                        JSONObject jsonDet = jsonArray.getJSONObject(i);

                        pedidoBE = new PedidoBE();

                        pedidoBE.setPedidoID(
                                jsonDet.getInt("OrderID")
                        );

                        pedidoBE.setEmpleadoID(
                                jsonDet.getInt("EmployeeID")
                        );

                        pedidoBE.setNombre(
                                jsonDet.getString("Name")
                        );

                        pedidoBE.setDiaDeCreacion(
                                jsonDet.getString("CreationDate")
                        );

                        pedidoBE.setPrecioUnitarioTotal(
                                jsonDet.getDouble("UnitPriceTotal")
                        );

                        pedidoBE.setDetalleOrdenTotal(
                                jsonDet.getDouble("OrdeDetailTotal")
                        );

                        pedidoBE.setTotalProductos(
                                jsonDet.getInt("ProductsTotal")
                        );

                        // A JSON null arrives as the text "null"
                        if("null".equals(jsonDet.getString("SizePerCartonTotal"))){
                            // getDouble would throw on a JSON null and fail the whole search, so a
                            // missing carton size becomes 0 instead.
                            pedidoBE.setCubicajeTotal(0);
                        }
                        else{
                            pedidoBE.setCubicajeTotal(
                                    jsonDet.getDouble("SizePerCartonTotal")
                            );
                        }

                        pedidoBE.setEstado(
                                jsonDet.getInt("State")
                        );

                        ((RSOrderSearchBE) this.respuestaServicioBE).UltimoPedidoID = pedidoBE.getPedidoID();
                        ((RSOrderSearchBE) this.respuestaServicioBE).lstPedidoBE.add(pedidoBE);

                        // UltimoPedidoID is overwritten on every pass, so it ends as the last
                        // item's OrderID; for data [{OrderID:5},{OrderID:9}] the list has 2
                        // entries and UltimoPedidoID is 9, and for an empty array it is never set.
                        i++;
                    }
                } else {
                    this.respuestaServicioBE.Identificador = 2;
                    this.respuestaServicioBE.Titulo = "Error";
                    this.respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch (Exception e) {
            // Also covers a failure partway through the loop, so identifier 2 can come back with a
            // partly filled list.
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSOrderSearchBE) this.respuestaServicioBE;
    }

    /**
     * Deletes one order by ID; the reply carries no data, so the result holds only identifier,
     * title and message.
     */
    public RSOrderDeleteBE Delete(int pedidoID){
        this.respuestaServicioBE = new RSOrderDeleteBE();

        this.sessionManager = new SessionManager(this.activity);

        try{
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("OrderID",pedidoID);
            jsonRequest.put("EmployeeSessionID",this.sessionManager.getUserID());

            final  MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON,jsonRequest.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO + Config.METODO_PEDIDO_DELETE).post(requestBody).build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador   = jsonResponse.getInt("identifier");
            String titulo       = jsonResponse.getString("title");
            String mensaje      = jsonResponse.getString("message");

            // The caller decides success from Identificador alone; this method does not check its
            // value.
            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

        }catch (Exception e){
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSOrderDeleteBE)this.respuestaServicioBE;
    }

    /**
     * Same request and reply shape as Delete, posted to the send method instead.
     */
    public RSOrderSendBE Send(int pedidoID) {
        this.respuestaServicioBE = new RSOrderSendBE();

        this.sessionManager = new SessionManager(this.activity);

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("OrderID", pedidoID);
            jsonRequest.put("EmployeeSessionID", this.sessionManager.getUserID());

            final MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON, jsonRequest.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO + Config.METODO_PEDIDO_SEND).post(requestBody).build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador = jsonResponse.getInt("identifier");
            String titulo = jsonResponse.getString("title");
            String mensaje = jsonResponse.getString("message");

            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

        } catch (Exception e) {
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSOrderSendBE) this.respuestaServicioBE;
    }

    /**
     * Fetches one order by ID and fills the same fields as a search item, except State, which is
     * not read here.
     */
    public RSOrderGetBE Get(int pedidoID){
        this.respuestaServicioBE = new RSOrderGetBE();

        this.sessionManager = new SessionManager(this.activity);

        try{
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("OrderID",pedidoID);
            jsonRequest.put("EmployeeSessionID",this.sessionManager.getUserID());

            final  MediaType JSON = MediaType.parse("application/json");
            RequestBody requestBody = RequestBody.create(JSON,jsonRequest.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO + Config.METODO_PEDIDO_GET).post(requestBody).build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject jsonResponse = new JSONObject(response.body().string());
            int identificador   = jsonResponse.getInt("identifier");
            String titulo       = jsonResponse.getString("title");
            String mensaje      = jsonResponse.getString("message");

            this.respuestaServicioBE.Identificador = identificador;
            this.respuestaServicioBE.Titulo = titulo;
            this.respuestaServicioBE.Mensaje = mensaje;

            if(identificador == 1){
                // getJSONObject throws if "data" is absent, so a success reply without data ends
                // in the catch with identifier 2.
                JSONObject jsonData = jsonResponse.getJSONObject("data");
                if(jsonData!=null){

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE = new PedidoBE();

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setPedidoID(
                            jsonData.getInt("OrderID")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setEmpleadoID(
                            jsonData.getInt("EmployeeID")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setNombre(
                            jsonData.getString("Name")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setDiaDeCreacion(
                            jsonData.getString("CreationDate")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setPrecioUnitarioTotal(
                            jsonData.getDouble("UnitPriceTotal")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setDetalleOrdenTotal(
                            jsonData.getDouble("OrdeDetailTotal")
                    );

                    ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setTotalProductos(
                            jsonData.getInt("ProductsTotal")
                    );

                    // Same null handling as in Search: a JSON null carton size is stored as 0
                    // instead of making getDouble throw.
                    if("null".equals(jsonData.getString("SizePerCartonTotal"))){
                        ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setCubicajeTotal(0);
                    }
                    else{
                        ((RSOrderGetBE)this.respuestaServicioBE).pedidoBE.setCubicajeTotal(
                                jsonData.getDouble("SizePerCartonTotal")
                        );
                    }

                }else{
                    this.respuestaServicioBE.Identificador = 2;
                    this.respuestaServicioBE.Titulo = "Error";
                    this.respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }

        }catch (Exception e){
            // Replaces any identifier, title and message already copied from the reply.
            this.respuestaServicioBE.Identificador = 2;
            this.respuestaServicioBE.Titulo = "EX";
            this.respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSOrderGetBE)this.respuestaServicioBE;
    }

}
