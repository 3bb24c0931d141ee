/*
 * Sends supplier register, search, update, delete and get requests to a remote JSON service and
 * turns each reply into a typed result object. Every public method follows one path. It builds a
 * SessionManager from the stored Activity and a JSON body keyed by the session user ID. It POSTs
 * that body synchronously with OkHttp to Config.URL_SERVICE joined with the supplier service and
 * method paths, then copies identifier, title and message into the result. Search and Get also
 * parse a supplier list when identifier is 1, and any exception yields identifier 2.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierDeleteBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierUpdateBE;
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

public class SupplierService {
    /**
     * Holds the result of the call in progress. Each method assigns a fresh instance of its own
     * subtype here before doing any work, which is what makes the downcast at its return valid.
     * Because this is shared instance state, calls on one SupplierService must not run at the same
     * time.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Rebuilt from the activity at the start of every call rather than once in the constructor.
     */
    SessionManager sessionManager;
    private Activity activity;

    /**
     * The activity is kept only so each call can build its SessionManager.
     */
    public SupplierService(Activity activity){ this.activity = activity; }

    /**
     * Creates a supplier from the name, personal notes and photo of proveedorBE. No supplier ID is
     * sent, and only the three reply fields are read back.
     */
    public RSSupplierRegisterBE Register(ProveedorBE proveedorBE){
        respuestaServicioBE = new RSSupplierRegisterBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            // EmployeeID and EmployeeSessionID below both carry the same getUserID value.
            jsonObject.put("EmployeeID", sessionManager.getUserID());
            jsonObject.put("Name", proveedorBE.getNombre());
            jsonObject.put("Description", proveedorBE.getNotasPersonales());
            jsonObject.put("Image", proveedorBE.getFotoProveedor());
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            // Sends the JSON text as the request body with content type application/json.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PROVEEDOR + Config.METODO_PROVEEDOR_REGISTER).post(body).build();
            // A new client is built per call; the 10000 ms limit bounds only connecting, while
            // reads and writes keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            // execute() blocks the calling thread until the reply arrives, so callers must run
            // this off the Android main thread. There, the platform throws, and that failure would
            // be reported through the catch as identifier 2.
            Response response = client.newCall(request).execute();
            // A body that is not a JSON object makes this constructor throw, which lands in the
            // catch.
            jsonObjectResponse = new JSONObject(response.body().string());
            // getInt and getString throw when a key is absent, so every reply must carry
            // identifier, title and message.
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch(Exception e){
            // Every failure is mapped to the same result: network errors, unparsable bodies and
            // missing keys all give identifier 2, title "EX" and the connection message, so
            // callers cannot tell them apart.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // Safe cast only because the field was assigned an RSSupplierRegisterBE at the top of this
        // call.
        return (RSSupplierRegisterBE) respuestaServicioBE;
    }

    /**
     * Sends the search text as Content and proveedorID as SupplierID. Besides the list, the result
     * records the ID of the last supplier returned.
     */
    public RSSupplierSearchBE Search(String content, String proveedorID){
        respuestaServicioBE = new RSSupplierSearchBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SupplierID", proveedorID);
            jsonObject.put("EmployeeID", sessionManager.getUserID());
            jsonObject.put("Content", content);
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PROVEEDOR + Config.METODO_PROVEEDOR_SEARCH).post(body).build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();
            jsonObjectResponse = new JSONObject(response.body().string());
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // Only identifier 1 triggers parsing of data. Any other value returns just the three
            // reply fields, with lstProveedorBE left as the new result object has it.
            if(identifier==1) {
                JSONArray jsonArray = jsonObjectResponse.getJSONArray("data");
                if(jsonArray != null){
                    ((RSSupplierSearchBE)respuestaServicioBE).lstProveedorBE = new ArrayList<>();
                    int num = jsonArray.length();
                    // Each pass overwrites ultimoProveedorID, so after the loop it holds the ID of
                    // the final array entry. For suppliers 5, 9 and 12 it ends as 12; with an
                    // empty array, the list is empty and the ID keeps its initial value.
                    for(int i = 0 ; i < num ; i++) {
                        // If an entry lacks a key, the exception reaches the catch and identifier
                        // becomes 2, but suppliers already added stay in lstProveedorBE.
                        JSONObject prov = jsonArray.getJSONObject(i);
                        ProveedorBE proveedorBE = new ProveedorBE();
                        proveedorBE.setProveedorID(prov.getInt("SupplierID"));
                        proveedorBE.setNombre(prov.getString("Name"));
                        proveedorBE.setNotasPersonales(prov.getString("Description"));
                        proveedorBE.setFotoProveedor(prov.getString("Image"));
                        // The product count comes from the server's TotalProducts value, not from
                        // the length of the Products array read next.
                        proveedorBE.setCantidad(prov.getInt("TotalProducts"));
                        // Each supplier must carry a Products array whose entries each have
                        // ProductID, Name and Image1, or the whole call fails through the catch.
                        JSONArray productArray = prov.getJSONArray("Products");
                        if(productArray != null){
                            List<ProductoBE> lstProductos = new ArrayList<>();
                            int productNum = productArray.length();
                            for(int j = 0 ; j < productNum ; j++){
                                JSONObject product = productArray.getJSONObject(j);
                                ProductoBE productoBE = new ProductoBE();
                                productoBE.setProductoID(product.getInt("ProductID"));
                                productoBE.setNombre(product.getString("Name"));
                                productoBE.setImagen1(product.getString("Image1"));
                                lstProductos.add(productoBE);
                            }
                            // The product list is attached only after all of its entries parsed.
                            proveedorBE.setLstproductoBE(lstProductos);
                        }
                        ((RSSupplierSearchBE)respuestaServicioBE).ultimoProveedorID = proveedorBE.getProveedorID();
                        ((RSSupplierSearchBE)respuestaServicioBE).lstProveedorBE.add(proveedorBE);
                    }
                } else{
                    // Replaces the server's success result with a generic processing error,
                    // identifier 2.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch(Exception e){
            // Same mapping as in Register, and it overwrites an identifier of 1 already copied
            // from the reply.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSSupplierSearchBE) respuestaServicioBE;
    }

    /**
     * Both newImage and image are always sent, as IsNewImage and Image, along with the new name
     * and description. Only the three reply fields are read.
     */
    public RSSupplierUpdateBE Update(int supplierId, String name, String description, boolean newImage, String image){
        respuestaServicioBE = new RSSupplierUpdateBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SupplierID", supplierId);
            jsonObject.put("EmployeeID", sessionManager.getUserID());
            jsonObject.put("Name", name);
            jsonObject.put("Description", description);
            jsonObject.put("IsNewImage", newImage);
            jsonObject.put("Image", image);
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PROVEEDOR + Config.METODO_PROVEEDOR_UPDATE).post(body).build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();
            jsonObjectResponse = new JSONObject(response.body().string());
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch(Exception e){
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSSupplierUpdateBE) respuestaServicioBE;
    }

    /**
     * Sends only SupplierID and the session user ID; unlike Update, no EmployeeID is included.
     */
    public RSSupplierDeleteBE Delete(int supplierId){
        respuestaServicioBE = new RSSupplierDeleteBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SupplierID", supplierId);
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PROVEEDOR + Config.METODO_PROVEEDOR_DELETE).post(body).build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();
            jsonObjectResponse = new JSONObject(response.body().string());
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch(Exception e){
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSSupplierDeleteBE) respuestaServicioBE;
    }

    /**
     * Follows the same request and error path as Search. Each supplier keeps only ID, name,
     * description and image: no product count, no products and no last-supplier ID.
     */
    public RSSupplierGetBE Get(int supplierId){
        respuestaServicioBE = new RSSupplierGetBE();
        sessionManager = new SessionManager(activity);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SupplierID", supplierId);
            jsonObject.put("EmployeeSessionID", sessionManager.getUserID());
            JSONObject jsonObjectResponse;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
            Request request = new Request.Builder().url(Config.URL_SERVICE + Config.SERVICIO_PROVEEDOR + Config.METODO_PROVEEDOR_GET).post(body).build();
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).build();
            Response response = client.newCall(request).execute();
            jsonObjectResponse = new JSONObject(response.body().string());
            int identifier = jsonObjectResponse.getInt("identifier");
            String title = jsonObjectResponse.getString("title");
            String message = jsonObjectResponse.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // As in Search, only identifier 1 leads to parsing the data array.
            if(identifier==1) {
                JSONArray jsonArray = jsonObjectResponse.getJSONArray("data");
                if(jsonArray != null){
                    ((RSSupplierGetBE)respuestaServicioBE).lstProveedorBE = new ArrayList<>();
                    int num = jsonArray.length();
                    for(int i = 0 ; i < num ; i++) {
                        JSONObject prov = jsonArray.getJSONObject(i);
                        ProveedorBE proveedorBE = new ProveedorBE();
                        proveedorBE.setProveedorID(prov.getInt("SupplierID"));
                        proveedorBE.setNombre(prov.getString("Name"));
                        proveedorBE.setNotasPersonales(prov.getString("Description"));
                        proveedorBE.setFotoProveedor(prov.getString("Image"));
                        ((RSSupplierGetBE)respuestaServicioBE).lstProveedorBE.add(proveedorBE);
                    }
                } else{
                    // Generic processing error with identifier 2, same as in Search.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch(Exception e){
            // Every failure becomes identifier 2 with the connection message; suppliers parsed
            // before the failure remain in the list.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSSupplierGetBE) respuestaServicioBE;
    }
}
