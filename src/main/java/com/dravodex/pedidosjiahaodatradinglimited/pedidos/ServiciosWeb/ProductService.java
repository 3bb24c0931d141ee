/*
 * Calls a remote product service: each public method builds a JSON request from its arguments plus
 * the SessionManager user ID, POSTs it synchronously with OkHttp to a URL joined from Config
 * constants, and copies the reply's identifier, title and message into a result object. When
 * identifier is 1, Search, Get, SearchAll, SearchOneProduct and SearchBySupplier also map the
 * "data" payload into ProductoBE objects; the last three include nested feature types and
 * features. Any exception inside a method's try block becomes identifier 2 with title "EX". Each
 * method puts a new result of its own subtype in the shared respuestaServicioBE field and returns
 * it cast back, so calls on one instance must not overlap.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductDeleteBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchAllBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductSearchBySupplierBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSProductUpdateBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoCaracteristicaProductoBE;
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
 * Holds no connection or cache between calls; every method builds its own HTTP client, request and
 * SessionManager, so the only state that outlives a call is the two fields it overwrites.
 */
public class ProductService {

    /**
     * Kept only so each method can build a SessionManager from it; no method here reads anything
     * else from the Activity.
     */
    private Activity activity;
    /**
     * Shared slot for the result of the call in progress. Each method assigns a new subtype
     * instance here before its try block and reads it back on return, so a second call on the same
     * instance while one is running would replace the object the first call is filling.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Recreated at the start of every method rather than in the constructor, so each request reads
     * the user ID that is current at call time.
     */
    SessionManager sessionManager;

    /**
     * Only stores the Activity; nothing is read from the session and no request is sent until one
     * of the methods runs.
     */
    public ProductService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends a new product for the given supplier and returns only the service's identifier, title
     * and message; the reply's data, if any, is not read.
     */
    public RSProductRegisterBE Register(int supplierID, ProductoBE productoBE)
    {
        // Created before the try block so the catch branch always has an object to fill, and
        // created as RSProductRegisterBE so the cast on return succeeds.
        respuestaServicioBE = new RSProductRegisterBE();
        // The session user ID read through this object is sent as EmployeeSessionID at the end of
        // the request body.
        sessionManager = new SessionManager(this.activity);
        try {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // The supplier comes from the argument, not from productoBE, so the caller decides
            // which supplier owns the new product.
            jsonObjectRequest.put("SupplierID", supplierID);
            jsonObjectRequest.put("Name", productoBE.getNombre());
            jsonObjectRequest.put("Description", productoBE.getDescripcionProducto());
            // For object-valued getters, org.json's put removes the key when given null, so an
            // unset image is left out of the body rather than sent as JSON null.
            jsonObjectRequest.put("Image1", productoBE.getImagen1());
            jsonObjectRequest.put("Image2", productoBE.getImagen2());
            jsonObjectRequest.put("Image3", productoBE.getImagen3());
            jsonObjectRequest.put("Image4", productoBE.getImagen4());
            jsonObjectRequest.put("UnitPrice", productoBE.getPrecioUnitario());
            jsonObjectRequest.put("MOQ", productoBE.getMOQ());
            jsonObjectRequest.put("UnitPerCarton", productoBE.getUnitPerCarton());
            jsonObjectRequest.put("SizePerCartonType", productoBE.getSizePerCartonType());
            jsonObjectRequest.put("SizePerCartonX", productoBE.getSizePerCartonX());
            jsonObjectRequest.put("SizePerCartonZ", productoBE.getSizePerCartonZ());
            jsonObjectRequest.put("SizePerCartonY", productoBE.getSizePerCartonY());
            jsonObjectRequest.put("SizePerCarton", productoBE.getSizePerCarton());
            jsonObjectRequest.put("HasStock", productoBE.getTieneStock());
            jsonObjectRequest.put("LeadDays", productoBE.getDiasDeEspera());
            // Every request in this class carries this key, and it is filled from the session
            // user, not from any argument.
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            // timeOut is in seconds and multiplied to milliseconds: 10 × 1000 = 10000 ms. Only the
            // connect timeout is set; read and write timeouts keep OkHttp's defaults.
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            // With a media type that has no charset, OkHttp's create(MediaType, String) encodes
            // the JSON as UTF-8 and sends the header as application/json; charset=utf-8.
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            // The endpoint is the base URL, then the product service path, then the register
            // method path, joined by plain string concatenation, so any separators must already be
            // in the Config values.
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_REGISTER)
                    .post(body)
                    .build();
            // execute() blocks until the reply arrives, so this method has to run off the UI
            // thread; Android rejects network calls on the main thread, and that exception would
            // land in the catch below.
            Response response1 = client1.newCall(request1).execute();
            // The HTTP status is not checked; the body is parsed whatever the code, and a body
            // that is not a JSON object throws here and goes to the catch.
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            // identifier is the service's outcome code; the service's own title and message are
            // passed through unchanged for the caller to show.
            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;
        }catch (Exception exception)
        {
            // Any failure inside the try, whether network, JSON building or a missing reply key,
            // ends here with identifier 2, title "EX" and the connectivity message, even when the
            // network itself was fine.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // The cast cannot fail for this call, because the field was just assigned an
        // RSProductRegisterBE, unless another call on this instance replaced it in the meantime.
        return (RSProductRegisterBE)respuestaServicioBE;
    }


    /**
     * Same flow as Register, but the body also names the product being changed and carries one
     * boolean per image slot, passed through as given.
     */
    public RSProductUpdateBE Update(int supplierID, ProductoBE productoBE, boolean isNewImage1, boolean isNewImage2, boolean isNewImage3, boolean isNewImage4)
    {
        // New instance per call, so no list or message from an earlier call on this object leaks
        // into this result.
        respuestaServicioBE = new RSProductUpdateBE();
        sessionManager = new SessionManager(this.activity);

        try {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // ProductID comes from the product object, while SupplierID comes from the argument,
            // as in Register.
            jsonObjectRequest.put("ProductID", productoBE.getProductoID());
            jsonObjectRequest.put("SupplierID", supplierID);
            jsonObjectRequest.put("Name", productoBE.getNombre());
            jsonObjectRequest.put("Description", productoBE.getDescripcionProducto());
            jsonObjectRequest.put("Image1", productoBE.getImagen1());
            // Each IsNewImageN flag is written right after its ImageN value, so the service gets
            // every image paired with the flag the caller supplied for that slot.
            jsonObjectRequest.put("IsNewImage1", isNewImage1);
            jsonObjectRequest.put("Image2", productoBE.getImagen2());
            jsonObjectRequest.put("IsNewImage2", isNewImage2);
            jsonObjectRequest.put("Image3", productoBE.getImagen3());
            jsonObjectRequest.put("IsNewImage3", isNewImage3);
            jsonObjectRequest.put("Image4", productoBE.getImagen4());
            jsonObjectRequest.put("IsNewImage4", isNewImage4);
            jsonObjectRequest.put("UnitPrice", productoBE.getPrecioUnitario());
            jsonObjectRequest.put("MOQ", productoBE.getMOQ());
            jsonObjectRequest.put("UnitPerCarton", productoBE.getUnitPerCarton());
            jsonObjectRequest.put("SizePerCartonType", productoBE.getSizePerCartonType());
            jsonObjectRequest.put("SizePerCartonX", productoBE.getSizePerCartonX());
            jsonObjectRequest.put("SizePerCartonZ", productoBE.getSizePerCartonZ());
            jsonObjectRequest.put("SizePerCartonY", productoBE.getSizePerCartonY());
            jsonObjectRequest.put("SizePerCarton", productoBE.getSizePerCarton());
            jsonObjectRequest.put("HasStock", productoBE.getTieneStock());
            jsonObjectRequest.put("LeadDays", productoBE.getDiasDeEspera());
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            // Same 10000 ms connect timeout as the other methods; a new client is built for each
            // call.
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            // Uses the update method path; the body shape differs from Register only by ProductID
            // and the four IsNewImage flags.
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_UPDATE)
                    .post(body)
                    .build();
            // Blocking call, as in Register; it must not run on the main thread.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            // Only the outcome fields are read from the reply; Update ignores any data the service
            // returns.
            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;
        }catch (Exception exception)
        {
            // Same fallback as Register: identifier 2, title "EX".
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the update subtype that was assigned at the top of this method.
        return (RSProductUpdateBE) respuestaServicioBE;
    }

    /**
     * Lists one supplier's products. productoID is a String and is sent quoted, so "15" becomes
     * "ProductID":"15" in the body, unlike the int IDs sent by Update and Delete.
     */
    public RSProductSearchBE Search(int supplierID, String productoID, String content)
    {
        // The product list on this result is only created once the reply reports success, so on
        // any other identifier the caller gets no list from this call.
        respuestaServicioBE = new RSProductSearchBE();
        sessionManager = new SessionManager(this.activity);

        try {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // Same request keys as SearchAll and SearchOneProduct, which post to the same search
            // endpoint with some of these values left empty.
            jsonObjectRequest.put("ProductID", productoID);
            jsonObjectRequest.put("SupplierID", supplierID);
            jsonObjectRequest.put("Content", content);
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            // METODO_PRODUCTO_SEARCH is also used by SearchAll and SearchOneProduct; only
            // SearchBySupplier posts to a different search path.
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_SEARCH)
                    .post(body)
                    .build();
            // Blocking network call; the caller must be on a background thread.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;

            // Only identifier 1 leads to parsing "data"; for any other value the service's title
            // and message are returned as they came.
            if (Identificador == 1)
            {
                // getJSONArray throws if "data" is missing or not an array, and that exception is
                // handled by the catch, giving the "EX" result.
                JSONArray jsonArray = response.getJSONArray("data");

                if (jsonArray != null)
                {
                    ((RSProductSearchBE)respuestaServicioBE).lstProductoBE = new ArrayList<ProductoBE>();

                    // Each element becomes one ProductoBE, kept in reply order. ultimoProductoID
                    // is overwritten on every pass, so IDs 5, 9 and 12 leave it at 12; an empty
                    // array gives an empty list and leaves ultimoProductoID as it was.
                    for (int x = 0; x < jsonArray.length(); x++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(x);
                        ProductoBE productoBE = new ProductoBE();
                        // The getters throw on a missing or unconvertible value; the catch then
                        // marks the whole result as failed, while the list keeps any products
                        // already added.
                        productoBE.setProductoID(jsonObject1.getInt("ProductID"));
                        productoBE.setNombre(jsonObject1.getString("Name"));
                        productoBE.setDescripcionProducto(jsonObject1.getString("Description"));
                        productoBE.setImagen1(jsonObject1.getString("Image1"));
                        productoBE.setImagen2(jsonObject1.getString("Image2"));
                        productoBE.setImagen3(jsonObject1.getString("Image3"));
                        productoBE.setImagen4(jsonObject1.getString("Image4"));
                        // Prices and carton sizes are read as doubles; MOQ, units per carton,
                        // carton size type and lead days are read as ints.
                        productoBE.setPrecioUnitario(jsonObject1.getDouble("UnitPrice"));
                        productoBE.setMOQ(jsonObject1.getInt("MOQ"));
                        productoBE.setUnitPerCarton(jsonObject1.getInt("UnitPerCarton"));
                        productoBE.setSizePerCartonType(jsonObject1.getInt("SizePerCartonType"));
                        productoBE.setSizePerCarton(jsonObject1.getDouble("SizePerCarton"));
                        productoBE.setSizePerCartonX(jsonObject1.getDouble("SizePerCartonX"));
                        productoBE.setSizePerCartonZ(jsonObject1.getDouble("SizePerCartonZ"));
                        productoBE.setSizePerCartonY(jsonObject1.getDouble("SizePerCartonY"));
                        productoBE.setDiasDeEspera(jsonObject1.getInt("LeadDays"));

                        // isNull is true both for a JSON null and for a missing key, so either
                        // case gives a stock value of 0 instead of an exception.
                        if (!jsonObject1.isNull("HasStock"))
                        {
                            productoBE.setTieneStock(jsonObject1.getInt("HasStock"));
                        }else
                        {
                            productoBE.setTieneStock(0);
                        }

                        ((RSProductSearchBE)respuestaServicioBE).ultimoProductoID = productoBE.getProductoID();

                        ((RSProductSearchBE)respuestaServicioBE).lstProductoBE.add(productoBE);
                    }
                }else
                {
                    // These values replace the title and message the service sent, so the caller
                    // sees a local processing error rather than the service text.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        }catch (Exception exception)
        {
            // Also reached when one product in the middle of the array has a bad field, even
            // though identifier 1 was already copied.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the search subtype assigned at the top; its list and ultimoProductoID are set
        // only on the success path.
        return (RSProductSearchBE) respuestaServicioBE;
    }


    /**
     * Sends only the product ID and session user; the outcome comes back solely as identifier,
     * title and message.
     */
    public RSProductDeleteBE Delete(int ProductID)
    {
        respuestaServicioBE = new RSProductDeleteBE();
        sessionManager = new SessionManager(this.activity);

        try {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // Sent as an int, so the JSON carries a bare number, not the quoted string used by the
            // search methods.
            jsonObjectRequest.put("ProductID", ProductID);
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_DELETE)
                    .post(body)
                    .build();
            // Blocking call, as elsewhere in this class.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            // No data is read after a delete; identifier 1 is the only sign the service accepted
            // it.
            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;
        }catch (Exception exception)
        {
            // Network loss and a reply without the three outcome keys look the same to the caller
            // here.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the delete subtype created at the top of this method.
        return (RSProductDeleteBE)respuestaServicioBE;
    }


    /**
     * Fetches a single product by ID and, on success, fills one ProductoBE on the result instead
     * of a list.
     */
    public RSProductGetBE Get(int productID)
    {
        respuestaServicioBE = new RSProductGetBE();
        sessionManager = new SessionManager(this.activity);

        try {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // An int ID, like Delete, posted to the get endpoint with the session user.
            jsonObjectRequest.put("ProductID", productID);
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_GET)
                    .post(body)
                    .build();
            // Blocking network call; run it from a worker thread.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;

            // Only identifier 1 leads to reading the product; otherwise productoBE is not created
            // in this call.
            if (Identificador == 1)
            {
                // "data" must be an object here, not an array; getJSONObject throws if it is
                // missing or of another type. HasStock is read with getInt and no null fallback,
                // so a JSON null there makes the catch mark the whole call as "EX".
                JSONObject jsonObject = response.getJSONObject("data");

                if (jsonObject != null)
                {
                    ((RSProductGetBE)respuestaServicioBE).productoBE = new ProductoBE();
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setProductoID(jsonObject.getInt("ProductID"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setNombre(jsonObject.getString("Name"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setDescripcionProducto(jsonObject.getString("Description"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setImagen1(jsonObject.getString("Image1"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setImagen2(jsonObject.getString("Image2"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setImagen3(jsonObject.getString("Image3"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setImagen4(jsonObject.getString("Image4"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setPrecioUnitario(jsonObject.getDouble("UnitPrice"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setMOQ(jsonObject.getInt("MOQ"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setUnitPerCarton(jsonObject.getInt("UnitPerCarton"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setSizePerCartonType(jsonObject.getInt("SizePerCartonType"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setSizePerCartonX(jsonObject.getDouble("SizePerCartonX"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setSizePerCartonZ(jsonObject.getDouble("SizePerCartonZ"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setSizePerCartonY(jsonObject.getDouble("SizePerCartonY"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setDiasDeEspera(jsonObject.getInt("LeadDays"));
                    ((RSProductGetBE)respuestaServicioBE).productoBE.setTieneStock(jsonObject.getInt("HasStock"));
                }else
                {
                    // Overrides the service's title and message with the local processing-error
                    // text.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }}
        }catch (Exception exception)
        {
            // The product may already be partly filled when a later field throws; the result still
            // reports identifier 2.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // Returns the get subtype created at the start of the method.
        return (RSProductGetBE)respuestaServicioBE;
    }


    /**
     * Searches across suppliers with the same endpoint as Search, and also reads each product's
     * supplier name and nested feature types with their features.
     */
    public RSProductSearchAllBE SearchAll(String productoID)
    {
        // RSProductSearchAllBE is also the result type of SearchOneProduct; only this method sets
        // ultimoProductoID on it.
        respuestaServicioBE = new RSProductSearchAllBE();
        sessionManager = new SessionManager(this.activity);

        try
        {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // productoID goes out as a string, as in Search.
            jsonObjectRequest.put("ProductID", productoID);
            // SupplierID and Content are sent as empty strings rather than omitted, so the body
            // keeps the same four keys as Search.
            jsonObjectRequest.put("SupplierID", "");
            jsonObjectRequest.put("Content", "");
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            // Same 10000 ms connect timeout as every other method here.
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_SEARCH)
                    .post(body)
                    .build();
            // Synchronous call; must run off the main thread.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;

            // Products, feature types and features are only built when identifier is 1.
            if (Identificador == 1)
            {
                // A missing or non-array "data" throws and is handled by the catch.
                JSONArray jsonArray = response.getJSONArray("data");

                if (jsonArray != null)
                {
                    ((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE = new ArrayList<ProductoBE>();

                    // Reply order is kept; after the loop ultimoProductoID holds the ID of the
                    // last element, as in Search.
                    for (int index = 0; index < jsonArray.length(); index++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                        ProductoBE productoBE = new ProductoBE();
                        // SupplierName is required for every element here; a missing key throws
                        // and fails the whole result.
                        productoBE.setNombreProveedor(jsonObject1.getString("SupplierName"));
                        productoBE.setProductoID(jsonObject1.getInt("ProductID"));
                        productoBE.setNombre(jsonObject1.getString("Name"));
                        productoBE.setDescripcionProducto(jsonObject1.getString("Description"));
                        productoBE.setImagen1(jsonObject1.getString("Image1"));
                        productoBE.setImagen2(jsonObject1.getString("Image2"));
                        productoBE.setImagen3(jsonObject1.getString("Image3"));
                        productoBE.setImagen4(jsonObject1.getString("Image4"));
                        productoBE.setPrecioUnitario(jsonObject1.getDouble("UnitPrice"));
                        productoBE.setMOQ(jsonObject1.getInt("MOQ"));
                        productoBE.setUnitPerCarton(jsonObject1.getInt("UnitPerCarton"));
                        productoBE.setSizePerCartonType(jsonObject1.getInt("SizePerCartonType"));
                        productoBE.setSizePerCarton(jsonObject1.getDouble("SizePerCarton"));
                        productoBE.setSizePerCartonX(jsonObject1.getDouble("SizePerCartonX"));
                        productoBE.setSizePerCartonZ(jsonObject1.getDouble("SizePerCartonZ"));
                        productoBE.setSizePerCartonY(jsonObject1.getDouble("SizePerCartonY"));
                        productoBE.setDiasDeEspera(jsonObject1.getInt("LeadDays"));

                        // A missing or null HasStock becomes 0, matching Search.
                        if (!jsonObject1.isNull("HasStock"))
                        {
                            productoBE.setTieneStock(jsonObject1.getInt("HasStock"));
                        }else
                        {
                            productoBE.setTieneStock(0);
                        }

                        // When FeatureTypes is null or absent, no feature-type list is created, so
                        // the product keeps whatever list ProductoBE starts with.
                        if (!jsonObject1.isNull("FeatureTypes"))
                        {
                            productoBE.lstTipoCaracteristicabe = new ArrayList<TipoCaracteristicaProductoBE>();

                            // Each entry is one feature type, which may in turn hold several
                            // features.
                            JSONArray jsonArrayFeatureTypes = jsonObject1.getJSONArray("FeatureTypes");

                            for (int y = 0; y < jsonArrayFeatureTypes.length(); y++)
                            {
                                JSONObject jsonObjectFeatureType = jsonArrayFeatureTypes.getJSONObject(y);

                                TipoCaracteristicaProductoBE tipoCaracteristicaProductoBE = new TipoCaracteristicaProductoBE();
                                // A feature type needs both FeatureTypeID and Name; either one
                                // missing throws and ends in the catch.
                                tipoCaracteristicaProductoBE.TipoCaracteristicaID = jsonObjectFeatureType.getInt("FeatureTypeID");
                                tipoCaracteristicaProductoBE.Nombre = jsonObjectFeatureType.getString("Name");

                                // Features is optional: without it the type is still added below,
                                // but with no feature list created here.
                                if (!jsonObjectFeatureType.isNull("Features"))
                                {
                                    tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE = new ArrayList<CaracteristicaProductoBE>();

                                    JSONArray jsonArrayFeatures= jsonObjectFeatureType.getJSONArray("Features");

                                    // Each feature in this type becomes a CaracteristicaProductoBE
                                    // added in reply order.
                                    for (int z = 0; z < jsonArrayFeatures.length(); z++)
                                    {
                                        JSONObject jsonObjectFeature = jsonArrayFeatures.getJSONObject(z);

                                        CaracteristicaProductoBE caracteristicaProductoBE = new CaracteristicaProductoBE();
                                        // Copies the parent product's ID into the feature, which
                                        // works only because setProductoID ran earlier in this
                                        // iteration; moving that line below the feature loop would
                                        // leave features with a stale or default ID.
                                        caracteristicaProductoBE.ProductoID = productoBE.getProductoID();
                                        caracteristicaProductoBE.CaracteristicaID = jsonObjectFeature.getInt("FeatureID");
                                        // The type ID is copied from the enclosing type, not read
                                        // from the feature JSON, so every feature carries its own
                                        // type's ID.
                                        caracteristicaProductoBE.TipoCaracteristicaID = tipoCaracteristicaProductoBE.TipoCaracteristicaID;
                                        caracteristicaProductoBE.Nombre = jsonObjectFeature.getString("Name");
                                        // Price is required on every feature; a feature without it
                                        // fails the whole call.
                                        caracteristicaProductoBE.Precio = jsonObjectFeature.getDouble("Price");

                                        tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE.add(caracteristicaProductoBE);
                                    }
                                }

                                // Added after its features, so the type is complete when it joins
                                // the product's list.
                                productoBE.lstTipoCaracteristicabe.add(tipoCaracteristicaProductoBE);
                            }
                        }

                        ((RSProductSearchAllBE)respuestaServicioBE).ultimoProductoID = productoBE.getProductoID();

                        ((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE.add(productoBE);
                    }
                }else
                {
                    // Replaces the service's text with the local processing-error message.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        }catch (Exception exception)
        {
            // Products already added stay in the list, but the identifier of 2 tells the caller to
            // ignore it.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the search-all subtype created at the top.
        return (RSProductSearchAllBE) respuestaServicioBE;
    }


    /**
     * Text search over all products: ProductID and SupplierID go out empty and only content
     * filters, on the same endpoint as Search and SearchAll.
     */
    public RSProductSearchAllBE SearchOneProduct(String content)
    {
        // Shares RSProductSearchAllBE with SearchAll, but this method never sets ultimoProductoID,
        // so that field stays as the new object starts.
        respuestaServicioBE = new RSProductSearchAllBE();
        sessionManager = new SessionManager(this.activity);

        try
        {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // Empty strings keep the body shape that the search endpoint receives from Search and
            // SearchAll.
            jsonObjectRequest.put("ProductID", "");
            jsonObjectRequest.put("SupplierID", "");
            // The caller's text is sent as given; no trimming or escaping is done here beyond what
            // JSONObject does when it serializes.
            jsonObjectRequest.put("Content", content);
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            // Same client setup: a 10000 ms connect timeout only.
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_SEARCH)
                    .post(body)
                    .build();
            // Blocking call; a main-thread call would fail and be reported as "EX".
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;

            // Success is identifier 1, as in every other method; other codes return just the
            // service text.
            if (Identificador == 1)
            {
                JSONArray jsonArray = response.getJSONArray("data");

                if (jsonArray != null)
                {
                    ((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE = new ArrayList<ProductoBE>();

                    // Same per-product mapping as SearchAll, including the supplier name and
                    // nested features.
                    for (int index = 0; index < jsonArray.length(); index++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                        ProductoBE productoBE = new ProductoBE();
                        // SupplierName is required on every element; missing it sends the whole
                        // call to the catch.
                        productoBE.setNombreProveedor(jsonObject1.getString("SupplierName"));
                        productoBE.setProductoID(jsonObject1.getInt("ProductID"));
                        productoBE.setNombre(jsonObject1.getString("Name"));
                        productoBE.setDescripcionProducto(jsonObject1.getString("Description"));
                        productoBE.setImagen1(jsonObject1.getString("Image1"));
                        productoBE.setImagen2(jsonObject1.getString("Image2"));
                        productoBE.setImagen3(jsonObject1.getString("Image3"));
                        productoBE.setImagen4(jsonObject1.getString("Image4"));
                        productoBE.setPrecioUnitario(jsonObject1.getDouble("UnitPrice"));
                        productoBE.setMOQ(jsonObject1.getInt("MOQ"));
                        productoBE.setUnitPerCarton(jsonObject1.getInt("UnitPerCarton"));
                        productoBE.setSizePerCartonType(jsonObject1.getInt("SizePerCartonType"));
                        productoBE.setSizePerCarton(jsonObject1.getDouble("SizePerCarton"));
                        productoBE.setSizePerCartonX(jsonObject1.getDouble("SizePerCartonX"));
                        productoBE.setSizePerCartonZ(jsonObject1.getDouble("SizePerCartonZ"));
                        productoBE.setSizePerCartonY(jsonObject1.getDouble("SizePerCartonY"));
                        productoBE.setDiasDeEspera(jsonObject1.getInt("LeadDays"));

                        // A missing or null HasStock becomes 0.
                        if (!jsonObject1.isNull("HasStock"))
                        {
                            productoBE.setTieneStock(jsonObject1.getInt("HasStock"));
                        }else
                        {
                            productoBE.setTieneStock(0);
                        }

                        // Products without FeatureTypes get no list created here.
                        if (!jsonObject1.isNull("FeatureTypes"))
                        {
                            productoBE.lstTipoCaracteristicabe = new ArrayList<TipoCaracteristicaProductoBE>();

                            JSONArray jsonArrayFeatureTypes = jsonObject1.getJSONArray("FeatureTypes");

                            for (int y = 0; y < jsonArrayFeatureTypes.length(); y++)
                            {
                                JSONObject jsonObjectFeatureType = jsonArrayFeatureTypes.getJSONObject(y);

                                TipoCaracteristicaProductoBE tipoCaracteristicaProductoBE = new TipoCaracteristicaProductoBE();
                                tipoCaracteristicaProductoBE.TipoCaracteristicaID = jsonObjectFeatureType.getInt("FeatureTypeID");
                                tipoCaracteristicaProductoBE.Nombre = jsonObjectFeatureType.getString("Name");

                                // A type without Features is still added to the product, with no
                                // feature list created.
                                if (!jsonObjectFeatureType.isNull("Features"))
                                {
                                    tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE = new ArrayList<CaracteristicaProductoBE>();

                                    JSONArray jsonArrayFeatures= jsonObjectFeatureType.getJSONArray("Features");

                                    for (int z = 0; z < jsonArrayFeatures.length(); z++)
                                    {
                                        JSONObject jsonObjectFeature = jsonArrayFeatures.getJSONObject(z);

                                        CaracteristicaProductoBE caracteristicaProductoBE = new CaracteristicaProductoBE();
                                        // Relies on setProductoID having run above for this same
                                        // element.
                                        caracteristicaProductoBE.ProductoID = productoBE.getProductoID();
                                        caracteristicaProductoBE.CaracteristicaID = jsonObjectFeature.getInt("FeatureID");
                                        caracteristicaProductoBE.TipoCaracteristicaID = tipoCaracteristicaProductoBE.TipoCaracteristicaID;
                                        caracteristicaProductoBE.Nombre = jsonObjectFeature.getString("Name");
                                        caracteristicaProductoBE.Precio = jsonObjectFeature.getDouble("Price");

                                        tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE.add(caracteristicaProductoBE);
                                    }
                                }

                                // Every feature type in the reply is kept, in reply order.
                                productoBE.lstTipoCaracteristicabe.add(tipoCaracteristicaProductoBE);
                            }
                        }

                        ((RSProductSearchAllBE)respuestaServicioBE).lstProductoBE.add(productoBE);
                    }
                }else
                {
                    // Local error text replaces the service's message.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        }catch (Exception exception)
        {
            // Covers network failure and any malformed field alike.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the shared search-all subtype; its lstProductoBE exists only on the success
        // path.
        return (RSProductSearchAllBE) respuestaServicioBE;
    }


    /**
     * Filtered search on the general endpoint. The parameters come in the order content, type,
     * supplier, product, but the body is written as ProductID, SupplierID, ProductTypeID, Content,
     * so positional mix-ups at call sites are easy to make.
     */
    public RSProductSearchBySupplierBE SearchBySupplier(String content, int productTypeID, int SupplierID, int productID)
    {
        // New result per call; ultimoProductoID is updated for each parsed product, as in Search.
        respuestaServicioBE = new RSProductSearchBySupplierBE();
        sessionManager = new SessionManager(this.activity);

        try
        {
            //Creamos el objeto json con los parametros requeridos para el servicio
            JSONObject jsonObjectRequest = new JSONObject();
            // All three IDs are ints here and go out as bare JSON numbers, unlike the string IDs
            // sent by Search and SearchAll.
            jsonObjectRequest.put("ProductID", productID);
            jsonObjectRequest.put("SupplierID", SupplierID);
            // ProductTypeID is sent only by this method.
            jsonObjectRequest.put("ProductTypeID", productTypeID);
            jsonObjectRequest.put("Content", content);
            jsonObjectRequest.put("EmployeeSessionID", sessionManager.getUserID());

            //Creamos el objeto principal del servicio
            int timeOut = 10;
            OkHttpClient client1 = new OkHttpClient.Builder().connectTimeout(timeOut * 1000, TimeUnit.MILLISECONDS).build();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, jsonObjectRequest.toString());
            // The only method that posts to METODO_PRODUCTO_SEARCHGENERAL.
            Request request1 = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_PRODUCTO + Config.METODO_PRODUCTO_SEARCHGENERAL)
                    .post(body)
                    .build();
            // Blocking network call; keep it off the UI thread.
            Response response1 = client1.newCall(request1).execute();
            JSONObject response = new JSONObject(response1.body().string());

            //Obtenemos la respuesta y la almacenamos en los objetos para enviar a la actividad
            int Identificador = response.getInt("identifier");
            String Titulo = response.getString("title");
            String Mensaje = response.getString("message");

            respuestaServicioBE.Identificador = Identificador;
            respuestaServicioBE.Titulo = Titulo;
            respuestaServicioBE.Mensaje = Mensaje;

            // Only identifier 1 leads into parsing the product array.
            if (Identificador == 1)
            {
                JSONArray jsonArray = response.getJSONArray("data");

                if (jsonArray != null)
                {
                    ((RSProductSearchBySupplierBE)respuestaServicioBE).lstProductoBE = new ArrayList<ProductoBE>();

                    // After the loop ultimoProductoID holds the last product's ID in the reply, so
                    // IDs 3 and 8 leave it at 8.
                    for (int index = 0; index < jsonArray.length(); index++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(index);
                        ProductoBE productoBE = new ProductoBE();
                        // SupplierName must be present on every element.
                        productoBE.setNombreProveedor(jsonObject1.getString("SupplierName"));
                        productoBE.setProductoID(jsonObject1.getInt("ProductID"));
                        productoBE.setNombre(jsonObject1.getString("Name"));
                        productoBE.setDescripcionProducto(jsonObject1.getString("Description"));
                        productoBE.setImagen1(jsonObject1.getString("Image1"));
                        productoBE.setImagen2(jsonObject1.getString("Image2"));
                        productoBE.setImagen3(jsonObject1.getString("Image3"));
                        productoBE.setImagen4(jsonObject1.getString("Image4"));
                        productoBE.setPrecioUnitario(jsonObject1.getDouble("UnitPrice"));
                        productoBE.setMOQ(jsonObject1.getInt("MOQ"));
                        productoBE.setUnitPerCarton(jsonObject1.getInt("UnitPerCarton"));
                        productoBE.setSizePerCartonType(jsonObject1.getInt("SizePerCartonType"));
                        productoBE.setSizePerCarton(jsonObject1.getDouble("SizePerCarton"));
                        productoBE.setSizePerCartonX(jsonObject1.getDouble("SizePerCartonX"));
                        productoBE.setSizePerCartonZ(jsonObject1.getDouble("SizePerCartonZ"));
                        productoBE.setSizePerCartonY(jsonObject1.getDouble("SizePerCartonY"));
                        productoBE.setDiasDeEspera(jsonObject1.getInt("LeadDays"));

                        // A missing or null HasStock becomes 0.
                        if (!jsonObject1.isNull("HasStock"))
                        {
                            productoBE.setTieneStock(jsonObject1.getInt("HasStock"));
                        }else
                        {
                            productoBE.setTieneStock(0);
                        }

                        // FeatureTypes is optional; when absent, no type list is created for the
                        // product.
                        if (!jsonObject1.isNull("FeatureTypes"))
                        {
                            productoBE.lstTipoCaracteristicabe = new ArrayList<TipoCaracteristicaProductoBE>();

                            JSONArray jsonArrayFeatureTypes = jsonObject1.getJSONArray("FeatureTypes");

                            for (int y = 0; y < jsonArrayFeatureTypes.length(); y++)
                            {
                                JSONObject jsonObjectFeatureType = jsonArrayFeatureTypes.getJSONObject(y);

                                TipoCaracteristicaProductoBE tipoCaracteristicaProductoBE = new TipoCaracteristicaProductoBE();
                                tipoCaracteristicaProductoBE.TipoCaracteristicaID = jsonObjectFeatureType.getInt("FeatureTypeID");
                                tipoCaracteristicaProductoBE.Nombre = jsonObjectFeatureType.getString("Name");

                                // A feature type with no Features is kept without a feature list.
                                if (!jsonObjectFeatureType.isNull("Features"))
                                {
                                    tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE = new ArrayList<CaracteristicaProductoBE>();

                                    JSONArray jsonArrayFeatures= jsonObjectFeatureType.getJSONArray("Features");

                                    for (int z = 0; z < jsonArrayFeatures.length(); z++)
                                    {
                                        JSONObject jsonObjectFeature = jsonArrayFeatures.getJSONObject(z);

                                        CaracteristicaProductoBE caracteristicaProductoBE = new CaracteristicaProductoBE();
                                        // Takes the product ID set earlier in this iteration, so
                                        // this line must stay below setProductoID.
                                        caracteristicaProductoBE.ProductoID = productoBE.getProductoID();
                                        caracteristicaProductoBE.CaracteristicaID = jsonObjectFeature.getInt("FeatureID");
                                        caracteristicaProductoBE.TipoCaracteristicaID = tipoCaracteristicaProductoBE.TipoCaracteristicaID;
                                        caracteristicaProductoBE.Nombre = jsonObjectFeature.getString("Name");
                                        caracteristicaProductoBE.Precio = jsonObjectFeature.getDouble("Price");

                                        // Unlike the other searches, features here may carry their
                                        // own carton data: UnitPerCarton is read as a double, and
                                        // when it is null or missing UnidadCaja is not assigned.
                                        if (!jsonObjectFeature.isNull("UnitPerCarton"))
                                        {
                                            caracteristicaProductoBE.UnidadCaja = jsonObjectFeature.getDouble("UnitPerCarton");
                                        }

                                        // Same rule for SizePerCarton: read as a double into
                                        // TamanioCaja only when present and not null.
                                        if (!jsonObjectFeature.isNull("SizePerCarton"))
                                        {
                                            caracteristicaProductoBE.TamanioCaja = jsonObjectFeature.getDouble("SizePerCarton");
                                        }

                                        // Features are kept in reply order under their type.
                                        tipoCaracteristicaProductoBE.lstCaracteristicaProductoBE.add(caracteristicaProductoBE);
                                    }
                                }

                                // The type joins the product only after all of its features are
                                // parsed.
                                productoBE.lstTipoCaracteristicabe.add(tipoCaracteristicaProductoBE);
                            }
                        }

                        ((RSProductSearchBySupplierBE)respuestaServicioBE).ultimoProductoID = productoBE.getProductoID();

                        ((RSProductSearchBySupplierBE)respuestaServicioBE).lstProductoBE.add(productoBE);
                    }
                }else
                {
                    // The service text is replaced with the local processing-error message.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        }catch (Exception exception)
        {
            // Any failure, including a bad nested feature, gives identifier 2 and "EX" for the
            // whole search.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }

        // Returns the supplier-search subtype created at the top of this method.
        return (RSProductSearchBySupplierBE) respuestaServicioBE;
    }
}
