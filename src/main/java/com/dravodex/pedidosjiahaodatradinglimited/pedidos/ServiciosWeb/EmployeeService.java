/*
 * Turns the server's employee endpoints (log-in, registration, password recovery, profile,
 * password and language updates, and lookup by ID) into blocking calls that each return a response
 * object. Every public method takes the same path: it builds a JSON body and POSTs it to
 * Config.URL_SERVICE + Config.SERVICIO_EMPLEADO plus a method-specific path. It then parses the
 * reply's identifier, title and message into the response, and LogIn, Register and Get also copy a
 * data object into an EmpleadoBE. The methods share the respuestaServicioBE field, which each call
 * replaces at its start, and the three update methods read the employee ID from a SessionManager
 * built on the stored Activity. Exceptions raised inside a request are caught and turned into
 * identifier 2 with a connection message.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

import android.app.Activity;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.IdiomaEN;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeForgotBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeLoginBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeUpdateBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeUpdatePasswordBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * execute() blocks the calling thread, and Android refuses network access on the main thread by
 * default, so these methods have to be called from a background thread. If they run on the main
 * thread, that refusal is caught like any other exception and reported as the "EX" result.
 */
public class EmployeeService {
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
            .build();

    /**
     * Holds the response being filled by the current call. Each public method assigns a new
     * subtype instance here first and casts it back on return, so the field only describes the
     * most recent call.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Recreated from the Activity by Update, UpdatePassword and UpdateLanguage just before they
     * read the employee ID; the other methods do not touch it.
     */
    private SessionManager sessionManager;
    /**
     * Context passed to SessionManager by the update methods; it comes only from the constructor.
     */
    private Activity activity;

    public EmployeeService(Activity pActivity) {
        activity = pActivity;
    }

    /**
     * Sends Email, Password and the LanguageID that IdiomaEN.getID derives from pIdioma to the
     * log-in-with-language endpoint. The result mirrors the server's identifier, title and
     * message, and empleadoBE is filled only when identifier is 1. For example, a reply
     * {"identifier":0,"title":"T","message":"M"} returns Identificador 0, Titulo "T", Mensaje "M"
     * and no employee, while a network error returns 2, "EX" and the connection message.
     */
    public RSEmployeeLoginBE LogIn(String pEmail, String pPassword, String pIdioma) {
        // Created before the try so the catch block has an object to fill and the method does not
        // return null.
        respuestaServicioBE = new RSEmployeeLoginBE();
        try {
            JSONObject postData = new JSONObject();
            postData.put("Email", pEmail);
            postData.put("Password", pPassword);
            postData.put("LanguageID", IdiomaEN.getID(pIdioma));
            // With no charset in the media type, OkHttp encodes the JSON text as UTF-8 and adds
            // charset=utf-8 to the content type.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_LOGINWITHLANGUAGE)
                    .post(body)
                    .build();
            // A fresh client is built per call with a 10-second connect timeout; read and write
            // timeouts keep OkHttp's defaults.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            // The call is synchronous, and the HTTP status is not inspected. A non-2xx reply whose
            // body is not JSON fails at the parse below and ends in the catch block.
            Response response = httpClient.newCall(request).execute();
            // string() reads the whole body into memory and closes it, so the body can be read
            // only this once.
            JSONObject jsonObject = new JSONObject(response.body().string());
            // getInt and getString throw when a key is missing, so a reply lacking identifier,
            // title or message is reported through the catch block, not as a server message.
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            // The server's header is copied before data is examined, so a reply whose identifier
            // is not 1 comes back with the server's own title and message untouched.
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // Only identifier 1 leads to reading data; any other value ends the method with just
            // the three header fields.
            if (identifier == 1) {
                // getJSONObject throws if data is absent or not an object, and that exception also
                // ends in the catch block.
                JSONObject data = jsonObject.getJSONObject("data");
                // Each key is read with getInt or getString, which throw on a missing key or a
                // value that cannot be read as the requested type. One bad field therefore
                // abandons the copy midway: empleadoBE may be left partly filled while the catch
                // sets identifier 2.
                if (data != null) {
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE = new EmpleadoBE();
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.EmpleadoID = data.getInt("EmployeeID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.EmpleadoTipoID = data.getInt("EmployeeTypeID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Nombre = data.getString("FirstName");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.ApellidoPaterno = data.getString("FatherLastName");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.ApellidoMaterno = data.getString("MotherLastName");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Email = data.getString("Email");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.strFechaNacimiento = data.getString("BirthDate");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.SexoID = data.getInt("SexID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Ciudad = data.getString("City");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.PaisID = data.getInt("CountryID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.NombreEmpresa = data.getString("ClientName");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.SectorID = data.getInt("ClientSectorID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Distrito = data.getString("District");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Direccion = data.getString("Address");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.TipoDocumentoID = data.getInt("DocumentTypeID");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.NumeroDocumento = data.getString("DocumentNumber");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Telefono = data.getString("Phone");
                    ((RSEmployeeLoginBE) respuestaServicioBE).empleadoBE.Celular = data.getString("MobilePhone");
                } else {
                    // Marks a processing error with title "Error", which differs from the "EX"
                    // title used by the catch block, so callers can tell the two cases apart by
                    // Titulo.
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch (Exception ex) {
            // Any exception in the try, whether from the network, the JSON parse or a missing
            // field, gives identifier 2, title "EX" and the connection message, overwriting
            // whatever the server had sent.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // The cast returns the same object that was created at the start of the method.
        return (RSEmployeeLoginBE) respuestaServicioBE;
    }

    /**
     * Posts Email, Password, PasswordConfirm and LanguageID to the register-with-language
     * endpoint. Unlike LogIn, it decides whether to read an employee from the content of data
     * rather than from identifier. It also does not read CountryID, ClientName or ClientSectorID,
     * so those EmpleadoBE fields keep the values a new EmpleadoBE starts with.
     */
    public RSEmployeeRegisterBE Register(String pEmail, String pPassword, String pPasswordConfirm, String pIdioma) {
        respuestaServicioBE = new RSEmployeeRegisterBE();
        try {
            JSONObject postData = new JSONObject();
            postData.put("Email", pEmail);
            postData.put("Password", pPassword);
            // Both passwords are sent exactly as given; they are not compared on this side.
            postData.put("PasswordConfirm", pPasswordConfirm);
            postData.put("LanguageID", IdiomaEN.getID(pIdioma));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_REGISTERWITHLANGUAGE)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // getString turns any value into text. For example, "data":"" gives "" and skips the
            // copy, while an object gives its JSON text and is parsed below. A reply without a
            // data key throws here and is reported as "EX", whatever its identifier.
            if (!jsonObject.getString("data").isEmpty()) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data != null) {
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE = new EmpleadoBE();
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.EmpleadoID = data.getInt("EmployeeID");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.EmpleadoTipoID = data.getInt("EmployeeTypeID");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Nombre = data.getString("FirstName");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.ApellidoPaterno = data.getString("FatherLastName");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.ApellidoMaterno = data.getString("MotherLastName");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Email = data.getString("Email");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.strFechaNacimiento = data.getString("BirthDate");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.SexoID = data.getInt("SexID");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Ciudad = data.getString("City");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Distrito = data.getString("District");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Direccion = data.getString("Address");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.TipoDocumentoID = data.getInt("DocumentTypeID");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.NumeroDocumento = data.getString("DocumentNumber");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Telefono = data.getString("Phone");
                    ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.Celular = data.getString("MobilePhone");
                } else {
                    // Same processing-error marker as in LogIn, with title "Error" rather than
                    // "EX".
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch (Exception ex) {
            // As in LogIn, any exception replaces the server's header with identifier 2, title
            // "EX" and the connection message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // Whether or not data was copied, the same object created at the start is returned.
        return (RSEmployeeRegisterBE) respuestaServicioBE;
    }

    /**
     * Sends only Email to the forgot endpoint and returns the server's identifier, title and
     * message. No data key is read, so the result carries nothing beyond those three fields.
     */
    public RSEmployeeForgotBE Forgot(String pEmail) {
        respuestaServicioBE = new RSEmployeeForgotBE();
        try {
            JSONObject postData = new JSONObject();
            postData.put("Email", pEmail);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_FORGOT)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            // Nothing here branches on identifier; success or failure is left entirely to the
            // caller's reading of Identificador.
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSEmployeeForgotBE) respuestaServicioBE;
    }

    /**
     * Same exchange as Forgot, but it posts to the forgot-with-language endpoint and adds
     * LanguageID, converted from pIdioma by IdiomaEN.getID.
     */
    public RSEmployeeForgotBE ForgotLanguage(String pEmail, String pIdioma) {
        respuestaServicioBE = new RSEmployeeForgotBE();
        try {
            JSONObject postData = new JSONObject();
            postData.put("Email", pEmail);
            postData.put("LanguageID", IdiomaEN.getID(pIdioma));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_FORGOTWITHLANGUAGE)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSEmployeeForgotBE) respuestaServicioBE;
    }

    /**
     * Sends profile changes for the employee ID stored in the SessionManager; the ID is not a
     * parameter, so a session has to hold it before this is called. The reply is not read into an
     * EmpleadoBE, so the stored profile is available only through Get.
     */
    public RSEmployeeUpdateBE Update(int pPaisID, String pNombre, String pNombreEmpresa, int pSectorID, String pTelefono) {
        respuestaServicioBE = new RSEmployeeUpdateBE();
        sessionManager = new SessionManager(activity);
        try {
            JSONObject postData = new JSONObject();
            // The ID comes from the SessionManager created just above, not from any argument.
            postData.put("EmployeeID", sessionManager.getUserID());
            postData.put("CountryID", pPaisID);
            // The whole name goes in one FullName key, whereas the EmpleadoBE read by LogIn and
            // Get splits it into FirstName, FatherLastName and MotherLastName.
            postData.put("FullName", pNombre);
            postData.put("ClientName", pNombreEmpresa);
            postData.put("ClientSectorID", pSectorID);
            postData.put("Phone", pTelefono);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_UPDATE)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            // Like the other calls, this one blocks, and the reply is parsed without checking the
            // HTTP status.
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSEmployeeUpdateBE) respuestaServicioBE;
    }

    /**
     * Posts the new password and its confirmation for the session's employee ID; the result holds
     * only the server's header fields.
     */
    public RSEmployeeUpdatePasswordBE UpdatePassword(String pPassword, String pPasswordConfirm) {
        respuestaServicioBE = new RSEmployeeUpdatePasswordBE();
        sessionManager = new SessionManager(activity);
        try {
            JSONObject postData = new JSONObject();
            // The employee ID comes from the session, as in Update.
            postData.put("EmployeeID", sessionManager.getUserID());
            postData.put("Password", pPassword);
            postData.put("PasswordConfirm", pPasswordConfirm);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_UPDATE_PASSWORD)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSEmployeeUpdatePasswordBE) respuestaServicioBE;
    }

    /**
     * Saves the language choice for the session's employee, with pLanguage converted through
     * IdiomaEN.getID as in LogIn. The holder is an RSEmployeeUpdatePasswordBE returned through the
     * base type, so callers see only Identificador, Titulo and Mensaje.
     */
    public RespuestaServicioBE UpdateLanguage(String pLanguage) {
        respuestaServicioBE = new RSEmployeeUpdatePasswordBE();
        sessionManager = new SessionManager(activity);
        try {
            JSONObject postData = new JSONObject();
            postData.put("EmployeeID", sessionManager.getUserID());
            postData.put("LanguageID", IdiomaEN.getID(pLanguage));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_UPDATE_LANGUAGE)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            // The reply's header is copied as-is; there is no data to read for this endpoint.
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;

        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        // No cast is needed because the declared return type is the base class.
        return respuestaServicioBE;
    }

    /**
     * Looks up the employee with the given ID rather than the session's. It uses the same
     * identifier-1 check and field mapping as LogIn, including CountryID, ClientName and
     * ClientSectorID.
     */
    public RSEmployeeGetBE Get(int pEmpleadoID) {
        respuestaServicioBE = new RSEmployeeGetBE();
        try {
            JSONObject postData = new JSONObject();
            postData.put("EmployeeID", pEmpleadoID);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), postData.toString());
            Request request = new Request.Builder()
                    .url(Config.URL_SERVICE + Config.SERVICIO_EMPLEADO + Config.METODO_EMPLEADO_GET)
                    .post(body)
                    .build();
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)  //10 segundos
                    .build();
            Response response = httpClient.newCall(request).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());
            int identifier = jsonObject.getInt("identifier");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");
            respuestaServicioBE.Identificador = identifier;
            respuestaServicioBE.Titulo = title;
            respuestaServicioBE.Mensaje = message;
            // Only identifier 1 reads data; otherwise the server's header is returned without an
            // employee.
            if (identifier == 1) {
                JSONObject data = jsonObject.getJSONObject("data");
                // As in LogIn, any missing or unreadable key throws partway through and leaves
                // empleadoBE partly filled under an "EX" result.
                if (data != null) {
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE = new EmpleadoBE();
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.EmpleadoID = data.getInt("EmployeeID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.EmpleadoTipoID = data.getInt("EmployeeTypeID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Nombre = data.getString("FirstName");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.ApellidoPaterno = data.getString("FatherLastName");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.ApellidoMaterno = data.getString("MotherLastName");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Email = data.getString("Email");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.strFechaNacimiento = data.getString("BirthDate");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.SexoID = data.getInt("SexID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Ciudad = data.getString("City");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.PaisID = data.getInt("CountryID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.NombreEmpresa = data.getString("ClientName");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.SectorID = data.getInt("ClientSectorID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Distrito = data.getString("District");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Direccion = data.getString("Address");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.TipoDocumentoID = data.getInt("DocumentTypeID");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.NumeroDocumento = data.getString("DocumentNumber");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Telefono = data.getString("Phone");
                    ((RSEmployeeGetBE) respuestaServicioBE).empleadoBE.Celular = data.getString("MobilePhone");
                } else {
                    // Processing-error marker with title "Error", kept distinct from the catch
                    // block's "EX".
                    respuestaServicioBE.Identificador = 2;
                    respuestaServicioBE.Titulo = "Error";
                    respuestaServicioBE.Mensaje = "Sucedió un error al procesar la información";
                }
            }
        } catch (Exception ex) {
            // Any exception replaces the header with identifier 2, title "EX" and the connection
            // message.
            respuestaServicioBE.Identificador = 2;
            respuestaServicioBE.Titulo = "EX";
            respuestaServicioBE.Mensaje = "Verifique su conexión a internet";
        }
        return (RSEmployeeGetBE) respuestaServicioBE;
    }
}
