package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Reemplaza el servicio web de la app (POST /services/&lt;ruta&gt; con JSON), que no se puede obtener.
 * Guarda todo en memoria. Los datos de referencia (paises, rubros, traducciones, tasa de cambio y el
 * catalogo propio, proveedor 463) se leen de stubs/servidor/datos.json (o -Dservidor.datos=ruta).
 * Las imagenes recibidas en base64 y las de muestra del catalogo se sirven por GET en /imagenes/N.jpg.
 * Los correos (clave nueva, pedido enviado) se escriben en el log "servidor" en lugar de enviarse.
 */
public class ServidorPedidos {
    private static final Logger LOG = Logger.getLogger("servidor");
    private static final int PAGINA = 10;
    private static final String[] IDIOMAS = {"es", "en", "po", "ru"};
    private static final String[] EMPLEADO = {"EmployeeID", "EmployeeTypeID", "FirstName", "FatherLastName", "MotherLastName", "Email", "BirthDate", "SexID", "City", "CountryID", "ClientName", "ClientSectorID", "District", "Address", "DocumentTypeID", "DocumentNumber", "Phone", "MobilePhone", "LanguageID"};
    private static final String[] TEXTOS = {"Name", "Description"};
    private static final String[] ENTEROS = {"MOQ", "UnitPerCarton", "SizePerCartonType", "HasStock", "LeadDays"};
    private static final String[] REALES = {"UnitPrice", "SizePerCarton", "SizePerCartonX", "SizePerCartonY", "SizePerCartonZ"};

    private final HttpServer servidor;
    private final JSONObject datos;
    private final Map<Integer, JSONObject> empleados = new TreeMap<>(), proveedores = new TreeMap<>(), productos = new TreeMap<>(),
            tipos = new TreeMap<>(), caracteristicas = new TreeMap<>(), pedidos = new TreeMap<>(), detalles = new TreeMap<>();
    private final Map<Integer, byte[]> imagenes = new HashMap<>();
    private final Map<Integer, Integer> numeroPedidos = new HashMap<>();
    private int sig = 1000;
    private String host;

    public static void main(String[] args) throws Exception {
        ServidorPedidos s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://localhost:" + s.getPuerto() + "/services/");
        Thread.currentThread().join();
    }

    /** Arranca el servidor en el puerto dado (0 = uno libre). */
    public static ServidorPedidos iniciar(int puerto) throws Exception {
        return new ServidorPedidos(puerto);
    }

    public int getPuerto() {
        return servidor.getAddress().getPort();
    }

    private ServidorPedidos(int puerto) throws Exception {
        datos = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("servidor.datos", "stubs/servidor/datos.json"))), StandardCharsets.UTF_8));
        cargarCatalogo();
        servidor = HttpServer.create(new InetSocketAddress(puerto), 0);
        servidor.createContext("/", this::manejar);
        servidor.start();
    }

    private void manejar(HttpExchange x) throws IOException {
        String ruta = x.getRequestURI().getPath(), tipo = "image/jpeg";
        byte[] cuerpo = null;
        if (x.getRequestMethod().equals("GET") && ruta.matches("/imagenes/\\d{1,9}\\.jpg")) {
            cuerpo = imagenes.get(Integer.parseInt(ruta.replaceAll("\\D", "")));
        } else if (x.getRequestMethod().equals("POST") && ruta.startsWith("/services/")) {
            host = x.getRequestHeaders().getFirst("Host");
            JSONObject r = atender(ruta.substring(10), new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (r != null) {
                cuerpo = r.toString().getBytes(StandardCharsets.UTF_8);
                tipo = "application/json; charset=utf-8";
            }
        }
        if (cuerpo == null) {
            x.sendResponseHeaders(404, -1);
        } else {
            x.getResponseHeaders().set("Content-Type", tipo);
            x.sendResponseHeaders(200, cuerpo.length);
            x.getResponseBody().write(cuerpo);
        }
        x.close();
    }

    private JSONObject atender(String ruta, String texto) {
        try {
            JSONObject q = texto.isBlank() ? new JSONObject() : new JSONObject(texto);
            switch (ruta) {
                case "employee/registerwithlanguage": return registrar(q);
                case "employee/loginwithlanguage": return ingresar(q);
                case "employee/forgot":
                case "employee/forgotwithlanguage": return reiniciarClave(q);
                case "employee/get": return obtenerEmpleado(q);
                case "employee/update": return actualizarEmpleado(q);
                case "employee/updatepassword": return actualizarClave(q);
                case "employee/updatelanguage": return actualizarIdioma(q);
                case "country/listallbylanguage": return lista("paises", "CountryID", q);
                case "sector/listallbylanguage": return lista("rubros", "SectorID", q);
                case "translation/listbylanguageid": return traducciones(q);
                case "exchangerate/getlast": return tasaCambio();
                case "supplier/register2": return registrarProveedor(q);
                case "supplier/search": return buscarProveedores(q);
                case "supplier/update": return actualizarProveedor(q);
                case "supplier/delete": return borrarProveedor(q);
                case "supplier/get": return obtenerProveedor(q);
                case "product/register2": return registrarProducto(q);
                case "product/update": return actualizarProducto(q);
                case "product/search": return buscarProductos(q);
                case "product/delete": return borrarProducto(q);
                case "product/searchGeneral": return buscarCatalogo(q);
                case "producttype/search": return buscarTipos(q);
                case "order/register2": return registrarPedido(q);
                case "order/search": return buscarPedidos(q);
                case "order/get": return obtenerPedido(q);
                case "order/delete": return borrarPedido(q);
                case "order/send": return enviarPedido(q);
                case "orderdetail/register2": return registrarDetalle(q);
                case "orderdetail/updateproduct": return actualizarDetalleProducto(q);
                case "orderdetail/update": return actualizarDetalle(q);
                case "orderdetail/search": return buscarDetalles(q);
                case "orderdetail/delete": return borrarDetalle(q);
                default: return null;
            }
        } catch (Exception e) {
            return sobre(3, "Error", "Solicitud no válida: " + e.getMessage(), "");
        }
    }

    // ---- Respuestas y utilidades

    private static JSONObject sobre(int identificador, String titulo, String mensaje, Object data) {
        try {
            return new JSONObject().put("identifier", identificador).put("title", titulo).put("message", mensaje).put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object data) {
        return sobre(1, "OK", "Operación realizada", data);
    }

    private static JSONObject error(String mensaje) {
        return sobre(2, "Error", mensaje, "");
    }

    private static int empleado(JSONObject q) {
        return q.optInt("EmployeeSessionID", q.optInt("EmployeeID"));
    }

    private static boolean contiene(JSONObject o, JSONObject q) {
        return o.optString("Name").toLowerCase().contains(q.optString("Content").toLowerCase());
    }

    /** La pagina que sigue al elemento cuyo id es el cursor (0, "" o ausente = primera pagina). */
    private static List<JSONObject> pagina(List<JSONObject> l, String clave, int cursor) {
        int i = 0;
        if (cursor != 0) {
            while (i < l.size() && l.get(i).optInt(clave) != cursor) i++;
            i = Math.min(i + 1, l.size());
        }
        return l.subList(i, Math.min(i + PAGINA, l.size()));
    }

    private String url(int imagen) {
        return imagen == 0 ? "" : "http://" + host + "/imagenes/" + imagen + ".jpg";
    }

    /** Guarda una imagen base64 (con saltos de linea) y devuelve su numero; "" = sin imagen (0). */
    private int guardarImagen(String base64) {
        if (base64.isEmpty()) return 0;
        imagenes.put(++sig, Base64.getMimeDecoder().decode(base64));
        return sig;
    }

    /** Una imagen JPEG de un solo color (las del catalogo no se pueden obtener). */
    private int muestra(String color) throws IOException {
        BufferedImage imagen = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = imagen.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(imagen, "jpg", bytes);
        imagenes.put(++sig, bytes.toByteArray());
        return sig;
    }

    // ---- Empleados

    private JSONObject porEmail(String email) {
        for (JSONObject e : empleados.values()) if (e.optString("Email").equalsIgnoreCase(email.trim())) return e;
        return null;
    }

    private JSONObject salidaEmpleado(JSONObject e) throws Exception {
        return new JSONObject(e, EMPLEADO);
    }

    private JSONObject registrar(JSONObject q) throws Exception {
        String email = q.optString("Email").trim();
        if (email.isEmpty() || porEmail(email) != null) return error("El correo ya está registrado");
        if (!q.optString("Password").equals(q.optString("PasswordConfirm"))) return error("Las claves no coinciden");
        JSONObject e = new JSONObject();
        for (String k : EMPLEADO) e.put(k, k.endsWith("ID") ? 1 : "");
        e.put("EmployeeID", ++sig).put("Email", email).put("Password", q.optString("Password")).put("LanguageID", q.optInt("LanguageID", 1));
        empleados.put(sig, e);
        return ok(salidaEmpleado(e));
    }

    private JSONObject ingresar(JSONObject q) throws Exception {
        JSONObject e = porEmail(q.optString("Email"));
        if (e == null || !e.getString("Password").equals(q.optString("Password"))) return error("Correo o clave incorrectos");
        return ok(salidaEmpleado(e));
    }

    private JSONObject reiniciarClave(JSONObject q) throws Exception {
        JSONObject e = porEmail(q.optString("Email"));
        if (e == null) return error("El correo no está registrado");
        String clave = String.format("%06d", new Random().nextInt(1000000));
        e.put("Password", clave);
        LOG.info("Correo de reinicio de clave para " + e.getString("Email") + ": su nueva clave es " + clave);
        return ok("");
    }

    private JSONObject obtenerEmpleado(JSONObject q) throws Exception {
        JSONObject e = empleados.get(q.optInt("EmployeeID"));
        return e == null ? error("El usuario no existe") : ok(salidaEmpleado(e));
    }

    private JSONObject actualizarEmpleado(JSONObject q) throws Exception {
        JSONObject e = empleados.get(q.optInt("EmployeeID"));
        if (e == null) return error("El usuario no existe");
        e.put("CountryID", q.optInt("CountryID", 1)).put("FirstName", q.optString("FullName")).put("ClientName", q.optString("ClientName"))
                .put("ClientSectorID", q.optInt("ClientSectorID", 1)).put("Phone", q.optString("Phone"));
        return ok("");
    }

    private JSONObject actualizarClave(JSONObject q) throws Exception {
        JSONObject e = empleados.get(q.optInt("EmployeeID"));
        if (e == null) return error("El usuario no existe");
        if (q.optString("Password").isEmpty() || !q.optString("Password").equals(q.optString("PasswordConfirm"))) return error("Las claves no coinciden");
        e.put("Password", q.optString("Password"));
        return sobre(1, "OK", "Clave actualizada", "");
    }

    private JSONObject actualizarIdioma(JSONObject q) throws Exception {
        JSONObject e = empleados.get(q.optInt("EmployeeID"));
        if (e == null) return error("El usuario no existe");
        e.put("LanguageID", q.optInt("LanguageID", 1));
        return ok("");
    }

    // ---- Datos de referencia

    private static String idioma(JSONObject q) {
        int id = q.optInt("LanguageID", 1);
        return IDIOMAS[id >= 1 && id <= 4 ? id - 1 : 0];
    }

    private JSONObject lista(String clave, String campoID, JSONObject q) throws Exception {
        JSONArray a = datos.getJSONArray(clave), r = new JSONArray();
        for (int i = 0; i < a.length(); i++) r.put(new JSONObject().put(campoID, i + 1).put("Name", a.getJSONObject(i).getString(idioma(q))));
        return ok(r);
    }

    private JSONObject traducciones(JSONObject q) throws Exception {
        JSONArray a = datos.getJSONArray("traducciones"), r = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            r.put(new JSONObject().put("TranslationID", i + 1).put("LanguageID", q.optInt("LanguageID", 1))
                    .put("Original", a.getJSONObject(i).getString(idioma(q))).put("Translation", a.getJSONObject(i).getString("zh")));
        }
        return ok(r);
    }

    private JSONObject tasaCambio() throws Exception {
        JSONObject t = datos.getJSONObject("tasaCambio");
        return ok(new JSONObject().put("ExchangeRateID", 1).put("USD", t.getDouble("USD")).put("EUR", t.getDouble("EUR")).put("CreationDate", t.getString("CreationDate")));
    }

    /** El proveedor 463 con sus tipos de producto y productos, tal como vienen en datos.json. */
    private void cargarCatalogo() throws Exception {
        JSONObject c = datos.getJSONObject("catalogo");
        int sup = c.getInt("SupplierID");
        proveedores.put(sup, new JSONObject().put("SupplierID", sup).put("EmployeeID", -1).put("Name", c.getString("Name"))
                .put("Description", c.optString("Description")).put("img", muestra(c.getString("Color"))));
        JSONArray ts = c.getJSONArray("tipos");
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            int tipo = ++sig;
            tipos.put(tipo, new JSONObject().put("ProductTypeID", tipo).put("Name", t.getString("Name")).put("SupplierID", sup).put("img", muestra(t.getString("Color"))));
            JSONArray ps = t.getJSONArray("productos");
            for (int j = 0; j < ps.length(); j++) {
                JSONObject x = ps.getJSONObject(j), p = copiarProducto(x, new JSONObject().put("ProductID", ++sig).put("SupplierID", sup).put("ProductTypeID", tipo));
                productos.put(sig, p);
                JSONArray colores = x.getJSONArray("Colores"), fts = x.optJSONArray("FeatureTypes"), nuevos = new JSONArray();
                for (int k = 1; k <= 4; k++) p.put("img" + k, k <= colores.length() ? muestra(colores.getString(k - 1)) : 0);
                for (int k = 0; fts != null && k < fts.length(); k++) {
                    JSONArray fs = fts.getJSONObject(k).getJSONArray("Features"), nfs = new JSONArray();
                    nuevos.put(new JSONObject().put("FeatureTypeID", ++sig).put("Name", fts.getJSONObject(k).getString("Name")).put("Features", nfs));
                    for (int m = 0; m < fs.length(); m++) {
                        JSONObject f = new JSONObject(fs.getJSONObject(m).toString()).put("FeatureID", ++sig);
                        f.put("Price", f.optDouble("Price", 0));
                        caracteristicas.put(sig, f);
                        nfs.put(f);
                    }
                }
                p.put("FeatureTypes", nuevos);
            }
        }
    }

    // ---- Proveedores

    /** El proveedor de SupplierID si es del empleado de la sesion. */
    private JSONObject proveedor(JSONObject q) {
        JSONObject s = proveedores.get(q.optInt("SupplierID"));
        return s != null && s.optInt("EmployeeID") == empleado(q) ? s : null;
    }

    private JSONObject salidaProveedor(JSONObject s) throws Exception {
        return new JSONObject(s, new String[]{"SupplierID", "Name", "Description"}).put("Image", url(s.optInt("img")));
    }

    private JSONObject registrarProveedor(JSONObject q) throws Exception {
        JSONObject s = new JSONObject().put("SupplierID", ++sig).put("EmployeeID", empleado(q)).put("Name", q.optString("Name"))
                .put("Description", q.optString("Description"));
        proveedores.put(sig, s);
        s.put("img", guardarImagen(q.optString("Image")));
        return ok(salidaProveedor(s));
    }

    /** Los del empleado que contienen Content; el de nombre exacto primero (la app lo busca por nombre). */
    private JSONObject buscarProveedores(JSONObject q) throws Exception {
        List<JSONObject> l = new ArrayList<>(), exactos = new ArrayList<>();
        for (JSONObject s : proveedores.values()) {
            if (s.optInt("EmployeeID") == empleado(q) && contiene(s, q)) (s.optString("Name").equalsIgnoreCase(q.optString("Content")) ? exactos : l).add(s);
        }
        exactos.addAll(l);
        JSONArray r = new JSONArray();
        for (JSONObject s : pagina(exactos, "SupplierID", q.optInt("SupplierID"))) {
            JSONArray ps = new JSONArray();
            int total = 0;
            for (JSONObject p : productos.values()) {
                if (p.getInt("SupplierID") != s.getInt("SupplierID")) continue;
                if (total++ < 3) ps.put(new JSONObject().put("ProductID", p.getInt("ProductID")).put("Name", p.getString("Name")).put("Image1", url(p.optInt("img1"))));
            }
            r.put(salidaProveedor(s).put("TotalProducts", total).put("Products", ps));
        }
        return ok(r);
    }

    private JSONObject actualizarProveedor(JSONObject q) throws Exception {
        JSONObject s = proveedor(q);
        if (s == null) return error("El proveedor no existe");
        s.put("Name", q.optString("Name")).put("Description", q.optString("Description"));
        if (q.optBoolean("IsNewImage")) s.put("img", guardarImagen(q.optString("Image")));
        return ok("");
    }

    private JSONObject borrarProveedor(JSONObject q) throws Exception {
        JSONObject s = proveedor(q);
        if (s == null) return error("El proveedor no existe");
        for (JSONObject p : new ArrayList<>(productos.values())) if (p.getInt("SupplierID") == s.getInt("SupplierID")) quitarProducto(p.getInt("ProductID"));
        proveedores.remove(s.getInt("SupplierID"));
        return ok("");
    }

    private JSONObject obtenerProveedor(JSONObject q) throws Exception {
        JSONObject s = proveedor(q);
        return s == null ? error("El proveedor no existe") : ok(new JSONArray().put(salidaProveedor(s)));
    }

    // ---- Productos

    private static JSONObject copiarProducto(JSONObject q, JSONObject p) throws Exception {
        for (String k : TEXTOS) p.put(k, q.optString(k));
        for (String k : ENTEROS) p.put(k, q.optInt(k));
        for (String k : REALES) p.put(k, q.optDouble(k, 0));
        return p;
    }

    /** El producto de ProductID si su proveedor es del empleado de la sesion. */
    private JSONObject producto(JSONObject q) {
        JSONObject p = productos.get(q.optInt("ProductID"));
        return p != null && proveedores.get(p.optInt("SupplierID")).optInt("EmployeeID") == empleado(q) ? p : null;
    }

    private JSONObject salidaProducto(JSONObject p) throws Exception {
        JSONObject r = new JSONObject(p.toString()).put("SupplierName", proveedores.get(p.getInt("SupplierID")).getString("Name"));
        for (int k = 1; k <= 4; k++) {
            r.remove("img" + k);
            r.put("Image" + k, url(p.optInt("img" + k)));
        }
        return r;
    }

    private JSONObject registrarProducto(JSONObject q) throws Exception {
        JSONObject s = proveedor(q);
        if (s == null) return error("El proveedor no existe");
        JSONObject p = copiarProducto(q, new JSONObject().put("ProductID", ++sig).put("SupplierID", s.getInt("SupplierID")).put("ProductTypeID", 0).put("FeatureTypes", new JSONArray()));
        productos.put(sig, p);
        for (int k = 1; k <= 4; k++) p.put("img" + k, guardarImagen(q.optString("Image" + k)));
        return ok(salidaProducto(p));
    }

    private JSONObject actualizarProducto(JSONObject q) throws Exception {
        JSONObject p = producto(q);
        if (p == null) return error("El producto no existe");
        copiarProducto(q, p);
        for (int k = 1; k <= 4; k++) if (q.optBoolean("IsNewImage" + k)) p.put("img" + k, guardarImagen(q.optString("Image" + k)));
        return ok("");
    }

    /**
     * SupplierID "" (o ausente) = los productos del catalogo y todos los del empleado; un id = los
     * de ese proveedor suyo.
     */
    private JSONObject buscarProductos(JSONObject q) throws Exception {
        boolean todos = q.optString("SupplierID").isEmpty();
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : productos.values()) {
            int dueno = proveedores.get(p.getInt("SupplierID")).optInt("EmployeeID");
            if ((dueno == empleado(q) || (todos && dueno == -1)) && (todos || p.getInt("SupplierID") == q.optInt("SupplierID")) && contiene(p, q)) l.add(p);
        }
        JSONArray r = new JSONArray();
        for (JSONObject p : pagina(l, "ProductID", q.optInt("ProductID"))) r.put(salidaProducto(p));
        return ok(r);
    }

    private void quitarProducto(int id) {
        productos.remove(id);
        detalles.values().removeIf(d -> d.optInt("ProductID") == id);
    }

    private JSONObject borrarProducto(JSONObject q) throws Exception {
        JSONObject p = producto(q);
        if (p == null) return error("El producto no existe");
        quitarProducto(p.getInt("ProductID"));
        return ok("");
    }

    /** El catalogo: productos de SupplierID y ProductTypeID (0 = todos sus tipos). */
    private JSONObject buscarCatalogo(JSONObject q) throws Exception {
        int tipo = q.optInt("ProductTypeID");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : productos.values()) {
            if (p.getInt("ProductTypeID") != 0 && p.getInt("SupplierID") == q.optInt("SupplierID") && (tipo == 0 || p.getInt("ProductTypeID") == tipo) && contiene(p, q)) l.add(p);
        }
        JSONArray r = new JSONArray();
        for (JSONObject p : pagina(l, "ProductID", q.optInt("ProductID"))) r.put(salidaProducto(p));
        return ok(r);
    }

    /** ProductTypeID es aqui el cursor, no un filtro. */
    private JSONObject buscarTipos(JSONObject q) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : tipos.values()) if (t.getInt("SupplierID") == q.optInt("SupplierID") && contiene(t, q)) l.add(t);
        JSONArray r = new JSONArray();
        for (JSONObject t : pagina(l, "ProductTypeID", q.optInt("ProductTypeID"))) {
            r.put(new JSONObject(t, new String[]{"ProductTypeID", "Name", "SupplierID"}).put("Image", url(t.getInt("img"))));
        }
        return ok(r);
    }

    // ---- Pedidos

    /** El pedido de OrderID si es del empleado de la sesion. */
    private JSONObject pedido(JSONObject q) {
        JSONObject o = pedidos.get(q.optInt("OrderID"));
        return o != null && o.optInt("EmployeeID") == empleado(q) ? o : null;
    }

    private List<JSONObject> lineas(JSONObject o) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : detalles.values()) if (d.optInt("OrderID") == o.optInt("OrderID")) l.add(d);
        return l;
    }

    /**
     * Una linea con los datos de su producto. UnitPrice, UnitPerCarton y SizePerCarton ya suman las
     * caracteristicas elegidas (precio y deltas de caja), asi PedidoDetalleAdapter muestra el total
     * de la linea como UnitPrice x UnitPerCarton x Count. SizePerCarton es el volumen de la caja en
     * CBM tambien para el tipo 2 (X, Y, Z en cm, pasados a m3); la app lee X, Y, Z para ese tipo.
     */
    private JSONObject salidaLinea(JSONObject d) throws Exception {
        JSONObject p = productos.get(d.getInt("ProductID")), r = salidaProducto(p);
        double precio = p.getDouble("UnitPrice"), unidades = p.getInt("UnitPerCarton");
        double volumen = p.getInt("SizePerCartonType") == 2 ? p.getDouble("SizePerCartonX") * p.getDouble("SizePerCartonY") * p.getDouble("SizePerCartonZ") / 1e6 : p.getDouble("SizePerCarton");
        JSONArray ids = d.getJSONArray("Features"), fs = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject f = caracteristicas.get(ids.getInt(i));
            precio += f.getDouble("Price");
            unidades += f.optDouble("UnitPerCarton", 0);
            volumen += f.optDouble("SizePerCarton", 0);
            fs.put(new JSONObject(f, new String[]{"FeatureID", "Name", "Price"}));
        }
        r.remove("FeatureTypes");
        return r.put("OrderDetailID", d.getInt("OrderDetailID")).put("OrderID", d.getInt("OrderID")).put("Count", d.getInt("Count"))
                .put("UnitPrice", precio).put("UnitPerCarton", (int) unidades).put("SizePerCarton", Math.round(volumen * 1e6) / 1e6).put("Features", fs);
    }

    /**
     * El pedido con sus totales: ProductsTotal = lineas, OrdeDetailTotal = cajas, UnitPriceTotal =
     * suma de los totales de linea (RMB), SizePerCartonTotal = suma de volumen de caja x cajas (CBM),
     * null en un pedido sin lineas (el caso que la app trata en order/search).
     */
    private JSONObject salidaPedido(JSONObject o) throws Exception {
        double precio = 0, cajas = 0, volumen = 0;
        List<JSONObject> l = lineas(o);
        for (JSONObject d : l) {
            JSONObject x = salidaLinea(d);
            precio += x.getDouble("UnitPrice") * x.getInt("UnitPerCarton") * x.getInt("Count");
            cajas += x.getInt("Count");
            volumen += x.getDouble("SizePerCarton") * x.getInt("Count");
        }
        return new JSONObject(o.toString()).put("ProductsTotal", l.size()).put("OrdeDetailTotal", cajas).put("UnitPriceTotal", precio).put("SizePerCartonTotal", l.isEmpty() ? JSONObject.NULL : Math.round(volumen * 1e6) / 1e6);
    }

    private JSONObject registrarPedido(JSONObject q) throws Exception {
        int n = numeroPedidos.merge(empleado(q), 1, Integer::sum);
        JSONObject o = new JSONObject().put("OrderID", ++sig).put("EmployeeID", empleado(q)).put("Name", "Pedido " + n)
                .put("CreationDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))).put("State", 1);
        pedidos.put(sig, o);
        return ok(salidaPedido(o));
    }

    /** Los pedidos del empleado, el mas nuevo primero. */
    private JSONObject buscarPedidos(JSONObject q) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : pedidos.values()) if (o.optInt("EmployeeID") == empleado(q) && contiene(o, q)) l.add(o);
        Collections.reverse(l);
        JSONArray r = new JSONArray();
        for (JSONObject o : pagina(l, "OrderID", q.optInt("OrderID"))) r.put(salidaPedido(o));
        return ok(r);
    }

    private JSONObject obtenerPedido(JSONObject q) throws Exception {
        JSONObject o = pedido(q);
        return o == null ? error("El pedido no existe") : ok(salidaPedido(o));
    }

    private JSONObject borrarPedido(JSONObject q) throws Exception {
        JSONObject o = pedido(q);
        if (o == null) return error("El pedido no existe");
        detalles.values().removeIf(d -> d.optInt("OrderID") == o.optInt("OrderID"));
        pedidos.remove(o.getInt("OrderID"));
        return ok("");
    }

    /** Solo un borrador con lineas; el correo del pedido va al log. */
    private JSONObject enviarPedido(JSONObject q) throws Exception {
        JSONObject o = pedido(q);
        if (o == null) return error("El pedido no existe");
        if (o.getInt("State") != 1) return error("El pedido ya fue enviado");
        if (lineas(o).isEmpty()) return error("El pedido no tiene productos");
        o.put("State", 2);
        JSONObject e = empleados.get(o.getInt("EmployeeID")), t = salidaPedido(o);
        StringBuilder correo = new StringBuilder("Correo del pedido " + o.getString("Name") + " (" + o.getInt("OrderID") + ") de " + (e == null ? "" : e.getString("Email")) + ":");
        for (JSONObject d : lineas(o)) {
            JSONObject x = salidaLinea(d);
            List<String> nombres = new ArrayList<>();
            for (int i = 0; i < x.getJSONArray("Features").length(); i++) nombres.add(x.getJSONArray("Features").getJSONObject(i).getString("Name"));
            correo.append("\n  ").append(x.getString("SupplierName")).append(" - ").append(x.getString("Name")).append(" ").append(nombres)
                    .append(": ").append(x.getInt("Count")).append(" cajas x ").append(x.getInt("UnitPerCarton")).append(" u x ").append(x.getDouble("UnitPrice"))
                    .append(" RMB = ").append(x.getDouble("UnitPrice") * x.getInt("UnitPerCarton") * x.getInt("Count")).append(" RMB");
        }
        correo.append("\n  Total: ").append(t.getInt("ProductsTotal")).append(" productos, ").append(t.getDouble("OrdeDetailTotal")).append(" cajas, ")
                .append(t.getDouble("UnitPriceTotal")).append(" RMB, ").append(t.getDouble("SizePerCartonTotal")).append(" CBM");
        LOG.info(correo.toString());
        return sobre(1, "OK", "Pedido enviado", "");
    }

    // ---- Detalles de pedido (identifier 2 en register2 = el producto ya esta en el pedido)

    private JSONObject lineaDe(JSONObject o, int producto) {
        for (JSONObject d : lineas(o)) if (d.optInt("ProductID") == producto) return d;
        return null;
    }

    /** La linea de OrderDetailID si su pedido es del empleado de la sesion. */
    private JSONObject detalle(JSONObject q) throws Exception {
        JSONObject d = detalles.get(q.optInt("OrderDetailID"));
        return d == null || pedido(new JSONObject().put("OrderID", d.getInt("OrderID")).put("EmployeeSessionID", empleado(q))) == null ? null : d;
    }

    private JSONObject registrarDetalle(JSONObject q) throws Exception {
        JSONObject o = pedido(q), p = productos.get(q.optInt("ProductID"));
        if (o == null || o.getInt("State") != 1) return sobre(3, "Error", "El pedido no existe o ya fue enviado", "");
        int dueno = p == null ? 0 : proveedores.get(p.getInt("SupplierID")).optInt("EmployeeID");
        if (p == null || (dueno != -1 && dueno != empleado(q))) return sobre(3, "Error", "El producto no existe", "");
        if (lineaDe(o, p.getInt("ProductID")) != null) return error("El producto ya está en el pedido");
        JSONArray pedidas = q.optJSONArray("Features"), fs = new JSONArray();
        for (int i = 0; pedidas != null && i < pedidas.length(); i++) {
            int id = pedidas.getJSONObject(i).optInt("FeatureID");
            if (caracteristicas.containsKey(id)) fs.put(id);
        }
        detalles.put(++sig, new JSONObject().put("OrderDetailID", sig).put("OrderID", o.getInt("OrderID")).put("ProductID", p.getInt("ProductID"))
                .put("Count", q.optInt("Count")).put("Features", fs));
        return ok(new JSONObject().put("OrderDetailID", sig));
    }

    private JSONObject actualizarDetalleProducto(JSONObject q) throws Exception {
        JSONObject o = pedido(q), d = o == null ? null : lineaDe(o, q.optInt("ProductID"));
        if (d == null) return error("El producto no está en el pedido");
        d.put("Count", q.optInt("Count"));
        return ok("");
    }

    private JSONObject actualizarDetalle(JSONObject q) throws Exception {
        JSONObject d = detalle(q);
        if (d == null) return error("El detalle no existe");
        d.put("Count", q.optInt("Count"));
        return ok("");
    }

    private JSONObject buscarDetalles(JSONObject q) throws Exception {
        JSONObject o = pedido(q);
        if (o == null) return error("El pedido no existe");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : lineas(o)) if (contiene(productos.get(d.getInt("ProductID")), q)) l.add(d);
        JSONArray r = new JSONArray();
        for (JSONObject d : pagina(l, "OrderDetailID", q.optInt("OrderDetailID"))) r.put(salidaLinea(d));
        return ok(r);
    }

    private JSONObject borrarDetalle(JSONObject q) throws Exception {
        JSONObject d = detalle(q);
        if (d == null) return error("El detalle no existe");
        detalles.remove(d.getInt("OrderDetailID"));
        return ok("");
    }
}
