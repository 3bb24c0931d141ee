/*
 * Wraps the order-detail endpoints of the remote service: add a product line with its chosen
 * features, change a line's quantity by line ID or by order and product, list an order's lines,
 * and delete a line. Every method follows one path: put its own response subtype in the shared
 * respuestaServicioBE field, read the employee ID from a fresh SessionManager, POST a JSON body
 * synchronously through a new OkHttpClient with a 10-second connect timeout, then copy identifier,
 * title and message from the reply. Register and Search also read the data payload when identifier
 * is 1. Exceptions become error results instead of propagating; Register marks them -1, the others
 * 2.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailDeleteBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailUpdateBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailService {

    /**
     * Holds the result of whichever call ran last; each public method stores its own response
     * subtype here first and casts it back on return, so each cast matches the object it created.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private Activity activity;
    SessionManager sessionManager;

    public OrderDetailService(Activity activity){
        this.activity = activity;
    }

    // Registrar
    public RSOrderDetailRegisterBE Register(int OrderID, int ProductID, int Count, List<CaracteristicaProductoBE> lstCaracteristicaBE){

        respuestaServicioBE = new RSOrderDetailRegisterBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try
        {
            JSONObject data = new JSONObject();
            data.put("OrderID", OrderID);
            data.put("ProductID", ProductID);
            data.put("Count", Count);
            data.put("EmployeeSessionID", sessionManager.getUserID());

            // Only each feature's CaracteristicaID is sent. For example, features with IDs 5 and 9
            // become "Features":[{"FeatureID":5},{"FeatureID":9}]; an empty list sends an empty
            // array, and a null list throws inside the try and ends in the -1 EX result.
            JSONArray lstCaracteristica = new JSONArray();
            CaracteristicaProductoBE caracteristicaProductoBE;

            for (int f = 0; f < lstCaracteristicaBE.size(); f++)
            {
                caracteristicaProductoBE = lstCaracteristicaBE.get(f);

                JSONObject caracteristica = new JSONObject();
                caracteristica.put("FeatureID", caracteristicaProductoBE.CaracteristicaID);

                lstCaracteristica.put(caracteristica);
            }

            data.put("Features", lstCaracteristica);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO_DETALLE + Config.METODO_DETALLE_PEDIDO_REGISTER)
                    .post(body)
                    .build();

            // execute() blocks until the reply is read, so Android callers need a background
            // thread. Only the connect timeout is set; the other timeouts keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            // The body is parsed whatever the HTTP status; a non-JSON body, or one missing
            // identifier, title or message, throws and lands in the catch.
            JSONObject responseData = new JSONObject(response.body().string());
            int identifer = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifer;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

            if(identifer == 1){

                JSONObject dataSet = responseData.getJSONObject("data");

                if(dataSet != null)
                {
                    ((RSOrderDetailRegisterBE)respuestaServicioBE).detallePedidoBE = new DetallePedidoBE();
                    ((RSOrderDetailRegisterBE)respuestaServicioBE).detallePedidoBE.setDetallePedidoID(dataSet.getInt("OrderDetailID"));
                }else{
                    respuestaServicioBE.Identificador = -1;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        }catch (Exception ex){

            // Register alone uses -1 for failures while the other methods use 2, so callers
            // comparing codes must check per method.
            respuestaServicioBE.Identificador = -1;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        return (RSOrderDetailRegisterBE)respuestaServicioBE;
    }

    // Actualizar
    public RSOrderDetailUpdateBE Update(int OrderDetailID, int Count){

        respuestaServicioBE = new RSOrderDetailUpdateBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try
        {
            JSONObject data = new JSONObject();
            data.put("OrderDetailID", OrderDetailID);
            data.put("Count", Count);
            data.put("EmployeeSessionID", sessionManager.getUserID());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO_DETALLE + Config.METODO_DETALLE_PEDIDO_UPDATE)
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject responseData = new JSONObject(response.body().string());
            int identifer = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifer;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

        }catch (Exception ex){

            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        return (RSOrderDetailUpdateBE)respuestaServicioBE;
    }

    // Actualizar para el producto ya existente
    public RSOrderDetailUpdateBE UpdateExistProduct(int OrderID, int Count, int ProductID){

        respuestaServicioBE = new RSOrderDetailUpdateBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try
        {
            JSONObject data = new JSONObject();
            data.put("OrderID", OrderID);
            data.put("ProductID", ProductID);
            data.put("Count", Count);
            data.put("EmployeeSessionID", sessionManager.getUserID());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO_DETALLE + Config.METODO_DETALLE_PEDIDO_UPDATEPRODUCT)
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject responseData = new JSONObject(response.body().string());
            int identifer = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifer;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

        }catch (Exception ex){

            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        return (RSOrderDetailUpdateBE)respuestaServicioBE;
    }

    // Listar
    public RSOrderDetailSearchBE Search(int OrderID,String OrderDetailID, String Content){

        respuestaServicioBE = new RSOrderDetailSearchBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try
        {
            JSONObject data = new JSONObject();
            data.put("OrderID", OrderID);
            data.put("Content", Content);
            data.put("OrderDetailID",OrderDetailID);
            data.put("EmployeeSessionID",sessionManager.getUserID());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO_DETALLE + Config.METODO_DETALLE_PEDIDO_SEARCH)
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject responseData = new JSONObject(response.body().string());
            int identifer = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifer;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

            if(identifer == 1){

                JSONArray dataSet = responseData.getJSONArray("data");

                if(dataSet != null){

                    ((RSOrderDetailSearchBE)respuestaServicioBE).lstDetallePedidoBE = new ArrayList<>();
                    DetallePedidoBE detallePedidoBE;
                    JSONObject itemListaPedidoDetalle;

                    // Every field read with getInt, getString or getDouble is required: one
                    // missing key in any element throws, and the catch sets the whole result to
                    // identifier 2 and the EX message, with elements already added still in the
                    // list.
                    for(int x = 0; x < dataSet.length(); x++) {

                        itemListaPedidoDetalle = dataSet.getJSONObject(x);

                        detallePedidoBE = new DetallePedidoBE();

                        // The ProductoBE is attached before any setter runs because all the
                        // setters below reach it through getProductoBE().
                        ProductoBE productoBE = new ProductoBE();
                        detallePedidoBE.setProductoBE(productoBE);

                        detallePedidoBE.setDetallePedidoID(itemListaPedidoDetalle.getInt("OrderDetailID"));
                        detallePedidoBE.getProductoBE().setNombreProveedor(itemListaPedidoDetalle.getString("SupplierName"));
                        detallePedidoBE.getProductoBE().setProductoID(itemListaPedidoDetalle.getInt("ProductID"));
                        detallePedidoBE.getProductoBE().setNombre(itemListaPedidoDetalle.getString("Name"));
                        detallePedidoBE.getProductoBE().setDescripcionProducto(itemListaPedidoDetalle.getString("Description"));
                        detallePedidoBE.getProductoBE().setImagen1(itemListaPedidoDetalle.getString("Image1"));
                        detallePedidoBE.getProductoBE().setImagen2(itemListaPedidoDetalle.getString("Image2"));
                        detallePedidoBE.getProductoBE().setImagen3(itemListaPedidoDetalle.getString("Image3"));
                        detallePedidoBE.getProductoBE().setImagen4(itemListaPedidoDetalle.getString("Image4"));
                        detallePedidoBE.getProductoBE().setPrecioUnitario(itemListaPedidoDetalle.getDouble("UnitPrice"));
                        detallePedidoBE.getProductoBE().setMOQ(itemListaPedidoDetalle.getInt("MOQ"));
                        detallePedidoBE.getProductoBE().setUnitPerCarton(itemListaPedidoDetalle.getInt("UnitPerCarton"));
                        detallePedidoBE.getProductoBE().setSizePerCartonType(itemListaPedidoDetalle.getInt("SizePerCartonType"));
                        detallePedidoBE.getProductoBE().setSizePerCarton(itemListaPedidoDetalle.getDouble("SizePerCarton"));
                        detallePedidoBE.getProductoBE().setSizePerCartonX(itemListaPedidoDetalle.getDouble("SizePerCartonX"));
                        detallePedidoBE.getProductoBE().setSizePerCartonZ(itemListaPedidoDetalle.getDouble("SizePerCartonZ"));
                        detallePedidoBE.getProductoBE().setSizePerCartonY(itemListaPedidoDetalle.getDouble("SizePerCartonY"));

                        detallePedidoBE.getProductoBE().setDiasDeEspera(itemListaPedidoDetalle.getInt("LeadDays"));

                        detallePedidoBE.getProductoBE().setCantidad(itemListaPedidoDetalle.getInt("Count"));

                        // isNull is true both for a missing key and for JSON null, so either case
                        // stores 0 instead of throwing as getInt would.
                        if(!itemListaPedidoDetalle.isNull("HasStock"))
                        {
                            detallePedidoBE.getProductoBE().setTieneStock(itemListaPedidoDetalle.getInt("HasStock"));
                        }else{
                            detallePedidoBE.getProductoBE().setTieneStock(0);
                        }

                        // Features is optional in the same way; when absent or null,
                        // lstCaracteristicaBE is not assigned here.
                        if(!itemListaPedidoDetalle.isNull("Features"))
                        {
                            detallePedidoBE.getProductoBE().lstCaracteristicaBE = new ArrayList<>();
                            JSONArray lstArrayCaracteristica;
                            JSONObject itemCaracteristica;
                            CaracteristicaProductoBE caracteristicaProductoBE;

                            lstArrayCaracteristica = itemListaPedidoDetalle.getJSONArray("Features");

                            for (int c = 0; c < lstArrayCaracteristica.length(); c++) {

                                itemCaracteristica = lstArrayCaracteristica.getJSONObject(c);

                                caracteristicaProductoBE = new CaracteristicaProductoBE();
                                // Reads the product ID already set from ProductID above, so this
                                // must stay after setProductoID; it tags each feature with its
                                // owning product.
                                caracteristicaProductoBE.ProductoID = productoBE.getProductoID();
                                caracteristicaProductoBE.CaracteristicaID = itemCaracteristica.getInt("FeatureID");
                                caracteristicaProductoBE.Nombre = itemCaracteristica.getString("Name");
                                caracteristicaProductoBE.Precio = itemCaracteristica.getDouble("Price");

                                detallePedidoBE.getProductoBE().lstCaracteristicaBE.add(caracteristicaProductoBE);
                            }
                        }

                        ((RSOrderDetailSearchBE)respuestaServicioBE).ultimoPedidoDetalleID = detallePedidoBE.getDetallePedidoID();
                        ((RSOrderDetailSearchBE)respuestaServicioBE).lstDetallePedidoBE.add(detallePedidoBE);
                    }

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

        return (RSOrderDetailSearchBE)respuestaServicioBE;
    }

    // Borrar
    public RSOrderDetailDeleteBE Delete(int OrderDetailID){

        respuestaServicioBE = new RSOrderDetailDeleteBE();

        // Session Manager
        sessionManager = new SessionManager(activity);

        try
        {
            JSONObject data = new JSONObject();
            data.put("OrderDetailID", OrderDetailID);
            data.put("EmployeeSessionID",sessionManager.getUserID());

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());

            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PEDIDO_DETALLE + Config.METODO_DETALLE_PEDIDO_DELETE)
                    .post(body)
                    .build();

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();

            JSONObject responseData = new JSONObject(response.body().string());
            int identifer = responseData.getInt("identifier");
            String title = responseData.getString("title");
            String message = responseData.getString("message");

            respuestaServicioBE.Identificador = identifer;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

        }catch (Exception ex){

            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        return (RSOrderDetailDeleteBE)respuestaServicioBE;
    }
}
