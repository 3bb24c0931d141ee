/*
 * Holds the string constants from which service clients build request URLs. These are a base
 * address that can be overridden through a system property, one path segment per service, and
 * method names appended after that segment. A full endpoint is URL_SERVICE + a SERVICIO_ constant
 * + a METODO_ constant. For example, CountryService joins URL_SERVICE, "country/" and
 * "listallbylanguage". Every SERVICIO_ value ends with a slash and no METODO_ value starts with
 * one, so plain concatenation yields a well-formed path.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb;

/**
 * Esta clase permite configurar la conexion con el servicio web
 */
public class Config {
    // Set from outside with -Dpedidos.url_service=http://host:port/services/ (runs and tests point it at this machine,
    // the one host the manifest's network security config lets the app reach over plain HTTP)
    public static final String URL_SERVICE = System.getProperty("pedidos.url_service", "https://www.servicio-pedidos.example/services/");

    /**
     * Passed to MediaType.parse when a client builds the request body from a serialised
     * JSONObject.
     */
    public  static final String CONTENT_TYPE = "application/json";


    /**
     * The trailing slash lets a method name be appended directly, e.g. URL_SERVICE + "employee/" +
     * "login".
     */
    public  static final String SERVICIO_EMPLEADO = "employee/";

    public  static final String METODO_EMPLEADO_LOGIN = "login";
    public  static final String METODO_EMPLEADO_LOGINWITHLANGUAGE = "loginwithlanguage";
    public  static final String METODO_EMPLEADO_FORGOT = "forgot";
    public  static final String METODO_EMPLEADO_FORGOTWITHLANGUAGE = "forgotwithlanguage";
    public  static final String METODO_EMPLEADO_REGISTERWITHLANGUAGE = "registerwithlanguage";
    public  static final String SERVICIO_TIPOPRODUCTO = "producttype/";
    public  static final String METODO_TIPOPRODUCTO_SEARCH = "search";
    public  static final String SERVICIO_PROVEEDOR = "supplier/";
    /**
     * Several services reuse the same method names ("register2", "get", "search", "update",
     * "delete"), so only the SERVICIO_ segment tells those endpoints apart.
     */
    public  static final String METODO_PROVEEDOR_REGISTER = "register2";
    public  static final String METODO_PROVEEDOR_GET = "get";
    public  static final String METODO_PROVEEDOR_SEARCH = "search";
    public  static final String METODO_PROVEEDOR_UPDATE = "update";
    public  static final String METODO_PROVEEDOR_DELETE = "delete";
    public  static final String SERVICIO_PRODUCTO = "product/";
    public  static final String METODO_PRODUCTO_REGISTER = "register2";
    public  static final String METODO_PRODUCTO_GET = "get";
    public  static final String METODO_PRODUCTO_SEARCH = "search";
    public  static final String METODO_PRODUCTO_UPDATE = "update";
    public  static final String METODO_PRODUCTO_DELETE = "delete";
    public  static final String METODO_PRODUCTO_SEARCHGENERAL = "searchGeneral";


    /**
     * The order segment has its own "send" method besides the usual
     * register/get/search/update/delete set.
     */
    public  static final String SERVICIO_PEDIDO = "order/";
    public  static final String METODO_PEDIDO_REGISTER = "register2";
    public  static final String METODO_PEDIDO_GET = "get";
    public  static final String METODO_PEDIDO_SEARCH = "search";
    public  static final String METODO_PEDIDO_UPDATE = "update";
    public  static final String METODO_PEDIDO_DELETE = "delete";
    public  static final String METODO_PEDIDO_SEND = "send";

    /**
     * Order details add "updateproduct" to the shared method names.
     */
    public  static final String SERVICIO_PEDIDO_DETALLE = "orderdetail/";
    public  static final String METODO_DETALLE_PEDIDO_REGISTER = "register2";
    public  static final String METODO_DETALLE_PEDIDO_GET = "get";
    public  static final String METODO_DETALLE_PEDIDO_SEARCH = "search";
    public  static final String METODO_DETALLE_PEDIDO_UPDATE = "update";
    public  static final String METODO_DETALLE_PEDIDO_DELETE = "delete";
    public  static final String METODO_DETALLE_PEDIDO_UPDATEPRODUCT = "updateproduct";

    /**
     * Lists every country; the country client shown calls METODO_PAIS_LISTARBYLANGUAGE under
     * SERVICIO_PAIS instead.
     */
    public  static final String METODO_PAIS_LISTAR = "listall";

    /**
     * These employee method names pair with SERVICIO_EMPLEADO, which is declared further up.
     */
    public  static final String METODO_EMPLEADO_UPDATE = "update";
    public  static final String METODO_EMPLEADO_REGISTER = "register2";
    public  static final String METODO_EMPLEADO_GET = "get";
    public  static final String METODO_EMPLEADO_UPDATE_LANGUAGE = "updatelanguage ";
    public  static final String METODO_EMPLEADO_UPDATE_PASSWORD = "updatepassword";

    /**
     * The exchange-rate service is reached through its "getlast" method, giving URL_SERVICE +
     * "exchangerate/getlast".
     */
    public  static final String SERVICIO_TASA_CAMBIO = "exchangerate/";
    public  static final String METODO_TASA_CAMBIO_GET = "getlast";

    public  static final String SERVICIO_TRADUCCION = "translation/";
    public  static final String METODO_TRADUCCION_LISTAR = "listbylanguageid";

    /**
     * Country and sector both expose "listallbylanguage", so their full URLs differ only by
     * segment, ".../country/listallbylanguage" against ".../sector/listallbylanguage".
     */
    public  static final String SERVICIO_PAIS = "country/";
    public  static final String METODO_PAIS_LISTARBYLANGUAGE = "listallbylanguage";

    public  static final String SERVICIO_SECTOR = "sector/";
    public  static final String METODO_SECTOR_LISTARBYLANGUAGE = "listallbylanguage";
}
