/*
 * Drives the order screens against the real services. @Before logs in and creates one supplier,
 * and helpers make products, drafts and lines through the services before any screen opens. Tests
 * open InicioActivity or PedidoActivity with a PedidoBE extra, wait for loads through esperar and
 * cargado, and answer dialogs through aceptar, which always acts on the newest AlertDialog. Some
 * tests replace the AsyncTask executor with a PausedExecutorService to choose when background work
 * finishes. They then pass it to vueltas, whose result they expect to be 0.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PedidoActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PedidoAgregarProductoActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoProveedorDetalleActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderDetailService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders: the Orders tab, an order's screen, adding products, its lines' menu, sending, deleting.
 * A tall phone screen, so that a whole order line fits in the order screen's list.
 */
@Config(qualifiers = "w411dp-h891dp")
public class PedidosTest extends PruebaBase {

    /** An activity for the services, which read the session through it. */
    private Activity sesion;
    private int proveedor;

    @Before
    public void empleadoConProveedor() {
        iniciarSesion();
        sesion = Robolectric.buildActivity(Activity.class).setup().get();
        new SupplierService(sesion).Register(new ProveedorBE("Proveedor", "", ""));
        // The ID is read back by searching for the name, and get(0) takes the first match.
        proveedor = new SupplierService(sesion).Search("Proveedor", "").lstProveedorBE.get(0).getProveedorID();
    }

    /** A product of the employee at 2.5 RMB a unit and 3 units a carton of the given CBM. */
    private int producto(String nombre, double volumen) {
        new ProductService(sesion).Register(proveedor, new ProductoBE("", "", "", "", nombre, 2.5, "", 1, 3, 1, volumen, 10, 1));
        // The ID comes from the first hit of a name search, so products within one test need
        // distinct names.
        return new ProductService(sesion).Search(proveedor, "", nombre).lstProductoBE.get(0).getProductoID();
    }

    private int[] articulos(int cuantos) {
        int[] ids = new int[cuantos];
        // Zero-padded names, "Artículo 01" to "Artículo 11", keep any name from being the start of
        // another. They also put the list rows in creation order, as the row assertions expect.
        for (int i = 0; i < cuantos; i++) ids[i] = producto(String.format("Artículo %02d", i + 1), 0.5);
        return ids;
    }

    /** A new draft with a line of the given cartons for each product, as order/register2 returns it. */
    private PedidoBE pedido(int cajas, int... productos) {
        PedidoBE pedido = new OrderService(sesion).Register().pedidoBE;
        for (int p : productos) new OrderDetailService(sesion).Register(pedido.getPedidoID(), p, cajas, new ArrayList<>());
        // The object returned is the one read before its lines were added, and it is not refreshed
        // afterwards.
        return pedido;
    }

    /** The order as the Orders tab hands it to the order screen. */
    private PedidoBE listado(PedidoBE pedido) {
        // Scans the unfiltered search result. An order that is not found throws AssertionError and
        // fails the test.
        for (PedidoBE p : new OrderService(sesion).Search("", "").lstPedidoBE) if (p.getPedidoID() == pedido.getPedidoID()) return p;
        throw new AssertionError();
    }

    private List<DetallePedidoBE> lineas(PedidoBE pedido) {
        return new OrderDetailService(sesion).Search(pedido.getPedidoID(), "", "").lstDetallePedidoBE;
    }

    /**
     * clave decides the extra the screen reads. The tests use "Pedido" for the Orders tab's form
     * of an order and "PedidoID" for a freshly registered draft.
     */
    private static ActivityController<PedidoActivity> abrirPedido(String clave, PedidoBE pedido) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedidoActivity.class).putExtra(clave, pedido);
        ActivityController<PedidoActivity> pantalla = Robolectric.buildActivity(PedidoActivity.class, intent).setup();
        // Returns only once loaded, so callers can assert or click without racing the screen's own
        // loads.
        cargado(pantalla.get());
        return pantalla;
    }

    /**
     * Waits for the order screen's lines, totals and exchange rate, with no page loading: the
     * screen's tasks share one answer field, so a send or delete started during a load races it.
     */
    private static RecyclerView cargado(PedidoActivity pantalla) {
        TextView usd = pantalla.findViewById(R.id.usdChange);
        RecyclerView lista = pantalla.findViewById(R.id.recyclerProductosTodosEnviar);
        // "0.00" is taken as the exchange rate not having arrived yet. Both parts sit in one
        // condition, so they must hold at the same moment.
        esperar(() -> !usd.getText().toString().equals("0.00") && cargada(lista));
        return lista;
    }

    /** Searches the add-products list for the text, once its first page has loaded. */
    private static RecyclerView buscar(PedidoAgregarProductoActivity agregar, String texto) {
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        return CatalogoTest.buscar(agregar.getWindow().getDecorView(), R.id.recyclerProductosTodos, texto, R.id.etBuscarProductos, R.id.btnBuscarProducto);
    }

    /**
     * Read again on every call, so each caller acts on whichever alert is newest at that moment.
     */
    private static AlertDialog alerta() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * null leaves the dialog's text untouched, for confirmations with nothing to type. Otherwise
     * the dialog's custom view is taken to be the EditText. Idling afterwards runs whatever the
     * click posted.
     */
    private static void aceptar(String cantidad) {
        if (cantidad != null) ((EditText) shadowOf(alerta()).getView()).setText(cantidad);
        alerta().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pestanaPedidosMuestraTotalesYEstadoBuscaPaginaYCreaUnPedido() throws Exception {
        int articulo = producto("Artículo", 0.5);
        // Nine empty drafts plus the two orders below make eleven orders, one more than the ten
        // rows expected on the first page.
        for (int i = 1; i <= 9; i++) new OrderService(sesion).Register();
        // Order 10 is sent. That makes row 1 show the sent state, and the later search for it
        // returns estado 2.
        new OrderService(sesion).Send(pedido(3, articulo).getPedidoID());
        pedido(3, articulo);
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        RecyclerView lista = inicio.findViewById(R.id.recyclerPedidos);
        esperar(() -> lista.getAdapter().getItemCount() == 10);

        View borrador = fila(lista, 0), enviado = fila(lista, 1);
        assertEquals("Pedido 11", texto(borrador, R.id.txtPedido));
        // One line of 3 cartons: 3 cartons x 3 units x 2.5 RMB = 22.5 RMB, and 3 x 0.5 CBM = 1.5.
        assertEquals("1", texto(borrador, R.id.txtTotalProductos));
        assertEquals("3.0", texto(borrador, R.id.txtDetallePedido));
        assertEquals("22.5", texto(borrador, R.id.txtPrecioUnitTotal));
        assertEquals("1.5", texto(borrador, R.id.txtCubicajeTotal));
        assertEquals(View.VISIBLE, borrador.findViewById(R.id.estadoPedidoSinEnviar).getVisibility());
        assertEquals(View.GONE, borrador.findViewById(R.id.estadoPedidoEnviado).getVisibility());
        assertEquals(View.VISIBLE, enviado.findViewById(R.id.estadoPedidoEnviado).getVisibility());
        assertEquals(View.GONE, enviado.findViewById(R.id.estadoPedidoSinEnviar).getVisibility());

        // Scrolling to the first page's last row and then expecting 11 rows checks that the second
        // page is appended to the first.
        lista.scrollToPosition(9);
        filas(lista, 11);

        ((EditText) inicio.findViewById(R.id.etBuscar)).setText("Pedido 10");
        inicio.findViewById(R.id.btnBuscarPedidos).performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        fila(lista, 0).performClick();
        // Tapping a row hands the listed PedidoBE to the next screen under "Pedido".
        PedidoBE abierto = (PedidoBE) siguiente(inicio).getSerializableExtra("Pedido");
        assertEquals("Pedido 10", abierto.getNombre());
        assertEquals(2, abierto.getEstado());

        inicio.findViewById(R.id.btnAgregarPedido).performClick();
        // Confirms the new-order dialog without typing anything.
        aceptar(null);
        Intent intent = siguiente(inicio);
        // A new order travels under "PedidoID", and it is number 12 because eleven orders already
        // exist.
        PedidoBE nuevo = (PedidoBE) intent.getSerializableExtra("PedidoID");
        assertEquals("Pedido 12", nuevo.getNombre());
        assertEquals(1, nuevo.getEstado());
        PedidoActivity pantalla = abrir(intent);
        // A draft keeps the send button; enviarUnPedido checks that a sent order hides it.
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.btnEnviarPedido).getVisibility());
    }

    @Test
    public void pedidoMuestraLineasTotalesEnDolaresYEurosBuscaYPagina() {
        // Eleven products of 0.5 CBM each, with one carton on every line.
        PedidoBE pedido = pedido(1, articulos(11));
        PedidoActivity pantalla = abrirPedido("Pedido", listado(pedido)).get();
        View vista = pantalla.getWindow().getDecorView();
        // 11 lines of 1 carton x 3 units x 2.5 RMB; 1 RMB = 0.14 USD = 0.13 EUR (datos.json).
        assertEquals("82.5", texto(vista, R.id.idPrecioTotalPedido));
        // 82.5 x 0.14 = 11.55 USD, 82.5 x 0.13 = 10.725 EUR, and 11 x 0.5 CBM = 5.5.
        assertEquals("11.55", texto(vista, R.id.usdChange));
        assertEquals("10.725", texto(vista, R.id.eurChange));
        assertEquals("5.5", texto(vista, R.id.idCBMTotalPedido));
        RecyclerView lista = pantalla.findViewById(R.id.recyclerProductosTodosEnviar);
        // Only the first page of 10 lines is listed, while the totals above cover all 11.
        assertEquals(10, lista.getAdapter().getItemCount());
        assertEquals("Artículo 01", texto(fila(lista, 0), R.id.txtNombreProductoDeProveedor));
        // 1 carton x 3 units x 2.5 RMB = 7.5 RMB for the line.
        assertEquals("7.5 RMB", texto(fila(lista, 0), R.id.txtPrecioTotalRMB));
        assertEquals("0.5", texto(fila(lista, 0), R.id.txtTotalCBMPedido));

        lista.scrollToPosition(9);
        filas(lista, 11);

        ((EditText) pantalla.findViewById(R.id.etBuscar)).setText("artículo 11");
        // The lower-case "artículo 11" must still find "Artículo 11", so the line search is
        // expected to ignore case.
        pantalla.findViewById(R.id.btnBuscarProductos).performClick();
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals("Artículo 11", texto(fila(lista, 0), R.id.txtNombreProductoDeProveedor));
    }

    @Test
    public void avisoDeVolumenHasta28_58_68YMasDe68() {
        // With one carton of 1 CBM, the number of cartons equals the order's CBM.
        PedidoBE pedido = pedido(1, producto("Caja de 1 CBM", 1));
        int linea = lineas(pedido).get(0).getDetallePedidoID();
        int[] avisos = {R.id.validarAun28, R.id.validarMenos58, R.id.validarMenos68, R.id.validarMasde68};
        // The top of each band (28, 58, 68) and the first value past 68. Exactly one warning must
        // be visible for each, the one at the same index.
        int[] cajas = {28, 58, 68, 69};
        for (int i = 0; i < cajas.length; i++) {
            // The line is changed through the service and the screen is reopened each round, so
            // every check sees totals read fresh.
            new OrderDetailService(sesion).Update(linea, cajas[i]);
            PedidoActivity pantalla = abrirPedido("Pedido", listado(pedido)).get();
            for (int j = 0; j < avisos.length; j++) {
                assertEquals(cajas[i] + " CBM", i == j ? View.VISIBLE : View.GONE, pantalla.findViewById(avisos[j]).getVisibility());
            }
        }
    }

    @Test
    public void agregarProductosListaBuscaPaginaAgregaYActualizaElQueYaEsta() throws Exception {
        int[] articulos = articulos(11);
        PedidoBE pedido = pedido(1, articulos[0]);
        PedidoActivity pantalla = abrirPedido("Pedido", listado(pedido)).get();
        pantalla.findViewById(R.id.btnAgregarProducto).performClick();
        PedidoAgregarProductoActivity agregar = abrir(siguiente(pantalla));
        RecyclerView lista = agregar.findViewById(R.id.recyclerProductosTodos);
        esperar(() -> lista.getAdapter().getItemCount() == 10);
        // The company catalogue's 24 products come first, then the employee's 11.
        assertEquals("Catálogo propio", texto(fila(lista, 0), R.id.txtNombreProveedorPedido));
        // At ten rows a page, 24 + 11 = 35 products arrive as 10, 20, 30 and then 35 rows. Each
        // new page follows a scroll to the current last row.
        for (int n : new int[]{20, 30, 35}) {
            lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
            filas(lista, n);
        }
        lista.scrollToPosition(34);
        // Row 34 is the last of the 35, so it holds one of the employee's products from this
        // test's supplier.
        assertEquals("Proveedor", texto(fila(lista, 34), R.id.txtNombreProveedorPedido));
        // Past the last page, scrolling to the end again must not bring the first page back.
        for (int vez = 0; vez < 2; vez++) {
            lista.scrollToPosition(0);
            fila(lista, 0);
            lista.scrollToPosition(34);
            fila(lista, 34);
            // The loading dialog must close first, so any page request from the scroll has
            // finished before the rows are counted.
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(35, lista.getAdapter().getItemCount());
        }

        RecyclerView encontrados = buscar(agregar, "Artículo 05");
        assertEquals(1, encontrados.getAdapter().getItemCount());
        fila(encontrados, 0).performClick();
        // 5 cartons of Artículo 05. The add screen finishes and reopens the order, which now has 2
        // lines, the new one second.
        aceptar("5");
        PedidoActivity despues = abrir(siguiente(agregar));
        assertTrue(agregar.isFinishing());
        RecyclerView lineas = cargado(despues);
        assertEquals(2, lineas.getAdapter().getItemCount());
        assertEquals("5", texto(fila(lineas, 1), R.id.txtCantidad));

        despues.findViewById(R.id.btnAgregarProducto).performClick();
        agregar = abrir(siguiente(despues));
        RecyclerView otra = buscar(agregar, "Artículo 01");
        fila(otra, 0).performClick();
        aceptar("12");
        String oferta = agregar.getString(R.string.producto_existente);
        // Adding a product already in the order makes the screen ask before going on.
        esperar(() -> oferta.equals(shadowOf(alerta()).getMessage()));
        assertEquals("El producto ya está en el pedido", shadowOf(alerta()).getTitle());
        aceptar(null);
        assertEquals(PedidoActivity.class.getName(), siguiente(agregar).getComponent().getClassName());
        assertEquals(12, lineas(pedido).get(0).getProductoBE().getCantidad());
    }

    @Test
    public void productoDelCatalogoConCaracteristicasSeAgregaConLasElegidas() throws Exception {
        // A fresh draft without lines, passed under "PedidoID".
        PedidoActivity pantalla = abrirPedido("PedidoID", new OrderService(sesion).Register().pedidoBE).get();
        pantalla.findViewById(R.id.btnAgregarProducto).performClick();
        PedidoAgregarProductoActivity agregar = abrir(siguiente(pantalla));
        RecyclerView lista = buscar(agregar, "Pelota de goma");
        assertEquals("Catálogo propio", texto(fila(lista, 0), R.id.txtNombreProveedorPedido));
        fila(lista, 0).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View vista = dialogo.getWindow().getDecorView();
        CatalogoTest.caracteristica(vista, "Azul").performClick();
        CatalogoTest.caracteristica(vista, "30 cm").performClick();
        dialogo.findViewById(R.id.btnContinuar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue with no quantity typed keeps the dialog open and starts no screen.
        assertTrue(dialogo.isShowing());
        assertNull(shadowOf(agregar).getNextStartedActivity());

        // (4.5 + 0.5 + 2) RMB x 2
        ((EditText) dialogo.findViewById(R.id.etCantidad)).setText("2");
        // The total follows the quantity text as it changes, before Continue is pressed.
        assertEquals("14", texto(vista, R.id.etMontoTotal));
        dialogo.findViewById(R.id.btnContinuar).performClick();
        View linea = fila(cargado(abrir(siguiente(agregar))), 0);
        assertEquals("Azul, 30 cm", texto(linea, R.id.txtCaracteristicas));
        assertEquals("7.0", texto(linea, R.id.txtPrecioUnitarioPedido));
        assertEquals("30", texto(linea, R.id.txtUnidadesCajaPedido));
        // 7.0 RMB x 30 units a carton x 2 cartons = 420 RMB.
        assertEquals("420 RMB", texto(linea, R.id.txtPrecioTotalRMB));
    }

    @Test
    public void menuDeLineaCambiaLaCantidadYBorraLaLinea() {
        PedidoBE pedido = pedido(2, articulos(2));
        ActivityController<PedidoActivity> pantalla = abrirPedido("Pedido", listado(pedido));
        RecyclerView lista = cargado(pantalla.get());
        fila(lista, 0).performClick();
        // Menu item 1 changes the quantity. A quantity of 0 is refused with a toast, and the
        // screen stays as it is.
        shadowOf(alerta()).clickOnItem(1);
        aceptar("0");
        assertEquals(pantalla.get().getString(R.string.validar_cantidad_producto), ShadowToast.getTextOfLatestToast());

        PedidoActivity antes = pantalla.get();
        fila(lista, 0).performClick();
        shadowOf(alerta()).clickOnItem(1);
        aceptar("7");
        // A valid change replaces the activity, so the controller's get() returns a new instance
        // and the old list view is stale.
        esperar(() -> pantalla.get() != antes);
        lista = cargado(pantalla.get());
        assertEquals("7", texto(fila(lista, 0), R.id.txtCantidad));
        // 7 x 3 x 2.5 = 52.5 RMB for this line. With the other line's 2 x 3 x 2.5 = 15, the
        // order's total is 67.5.
        assertEquals("52.5 RMB", texto(fila(lista, 0), R.id.txtPrecioTotalRMB));
        assertEquals("67.5", texto(pantalla.get().getWindow().getDecorView(), R.id.idPrecioTotalPedido));

        PedidoActivity segunda = pantalla.get();
        fila(lista, 0).performClick();
        // Menu item 0 deletes the line, which replaces the activity again and leaves Artículo 02
        // as row 0.
        shadowOf(alerta()).clickOnItem(0);
        esperar(() -> pantalla.get() != segunda);
        RecyclerView queda = cargado(pantalla.get());
        assertEquals("Artículo 02", texto(fila(queda, 0), R.id.txtNombreProductoDeProveedor));
        esperar(() -> queda.getAdapter().getItemCount() == 1);
    }

    @Test
    public void enviarUnPedidoNuevoConProductosLoDejaEnviadoYDeSoloLectura() throws Exception {
        // An order without lines has a null volume total, which order/get reads as 0, not as an error.
        ShadowToast.reset();
        PedidoActivity vacio = abrirPedido("PedidoID", new OrderService(sesion).Register().pedidoBE).get();
        assertNull(ShadowToast.getTextOfLatestToast());
        int dialogos = ShadowDialog.getShownDialogs().size();
        vacio.findViewById(R.id.btnEnviarPedido).performClick();
        // An order without lines opens no send dialog: the number of shown dialogs does not
        // change.
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());

        // As PedidoAgregarProductoActivity reopens a new order: the PedidoBE of order/register2.
        PedidoActivity pantalla = abrirPedido("PedidoID", pedido(2, producto("Artículo 01", 0.5))).get();
        pantalla.findViewById(R.id.btnEnviarPedido).performClick();
        aceptar(null);
        InicioActivity inicio = abrir(siguiente(pantalla));
        // Confirming the send returns to InicioActivity with the "enviado" toast.
        assertEquals(pantalla.getString(R.string.enviado), ShadowToast.getTextOfLatestToast());

        RecyclerView pedidos = inicio.findViewById(R.id.recyclerPedidos);
        // Two orders are listed, the empty draft and the sent one. The sent one is newer, so it is
        // row 0.
        esperar(() -> pedidos.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, fila(pedidos, 0).findViewById(R.id.estadoPedidoEnviado).getVisibility());
        fila(pedidos, 0).performClick();
        PedidoActivity enviado = abrir(siguiente(inicio));
        RecyclerView lineas = cargado(enviado);
        // A sent order hides its add, send and delete buttons, and tapping one of its lines opens
        // no menu.
        for (int boton : new int[]{R.id.btnAgregarProducto, R.id.btnEnviarPedido, R.id.btnEliminarPedido}) {
            assertEquals(View.GONE, enviado.findViewById(boton).getVisibility());
        }
        dialogos = ShadowDialog.getShownDialogs().size();
        fila(lineas, 0).performClick();
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void eliminarUnPedido() throws Exception {
        PedidoBE pedido = pedido(1, producto("Artículo 01", 0.5));
        PedidoActivity pantalla = abrirPedido("Pedido", listado(pedido)).get();
        pantalla.findViewById(R.id.btnEliminarPedido).performClick();
        aceptar(null);
        assertEquals(InicioActivity.class.getName(), siguiente(pantalla).getComponent().getClassName());
        assertEquals(pantalla.getString(R.string.eliminado), ShadowToast.getTextOfLatestToast());
        // The order is gone from the service as well as from the screen.
        assertTrue(new OrderService(sesion).Search("", "").lstPedidoBE.isEmpty());
    }

    @Test
    public void pestanaPedidosDejaDePedirPaginasTrasUnaVaciaTambienAlBuscarSinResultados() {
        new OrderService(sesion).Register();
        PausedExecutorService fondo = new PausedExecutorService();
        // Background work now queues in fondo until the test runs it, so the test controls when
        // each load completes.
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        RecyclerView lista = inicio.findViewById(R.id.recyclerPedidos);
        // A single order is less than a page. vueltas must report 0 here and again after a search
        // with no matches.
        assertEquals(0, vueltas(lista, fondo));
        assertEquals(1, lista.getAdapter().getItemCount());

        ((EditText) inicio.findViewById(R.id.etBuscar)).setText("Ninguno");
        inicio.findViewById(R.id.btnBuscarPedidos).performClick();
        assertEquals(0, vueltas(lista, fondo));
        assertEquals(0, lista.getAdapter().getItemCount());
    }

    @Test
    public void girarLaPantallaMientrasSeCreaUnPedido() {
        ActivityController<InicioActivity> inicio = Robolectric.buildActivity(InicioActivity.class).setup();
        // The executor is replaced only after the first load's dialog closes, so only the new
        // order's creation is held back.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        PausedExecutorService fondo = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        inicio.get().findViewById(R.id.btnAgregarPedido).performClick();
        aceptar(null);
        // The creation's background work runs before the rotation. The recreated tab must then
        // list the one new order exactly once.
        fondo.runAll();
        inicio.recreate();
        RecyclerView lista = inicio.get().findViewById(R.id.recyclerPedidos);
        vueltas(lista, fondo);
        assertEquals(1, lista.getAdapter().getItemCount());
    }

    @Test
    public void cantidadQueNoCabeEnUnEnteroNoSeEnvia() throws Exception {
        producto("Artículo 01", 0.5);
        PedidoBE pedido = new OrderService(sesion).Register().pedidoBE;
        PedidoActivity pantalla = abrirPedido("PedidoID", pedido).get();
        pantalla.findViewById(R.id.btnAgregarProducto).performClick();
        PedidoAgregarProductoActivity agregar = abrir(siguiente(pantalla));
        RecyclerView lista = agregar.findViewById(R.id.recyclerProductosTodos);
        esperar(() -> lista.getAdapter().getItemCount() == 10);
        fila(buscar(agregar, "Artículo 01"), 0).performClick();
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647). The test expects no screen to
        // start and no line to be stored.
        aceptar("99999999999");
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(agregar).getNextStartedActivity());
        assertTrue(lineas(pedido).isEmpty());
    }

    @Test
    public void elPedidoNuevoDelDialogoSirveOtraVezSiSuLineaFalla() throws Exception {
        producto("Artículo 01", 0.5);
        ProductoBE producto = new ProductService(sesion).Search(proveedor, "", "Artículo 01").lstProductoBE.get(0);
        ProductoProveedorDetalleActivity detalle = abrir(new Intent(sesion, ProductoProveedorDetalleActivity.class).putExtra("Producto", producto));
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The product is deleted meanwhile, so adding it fails after the new order is made.
        new ProductService(sesion).Delete(producto.getProductoID());
        detalle.findViewById(R.id.btnAgregarCesta).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.etCantidad)).setText("2");
        // Continue is pressed twice, and each press must end in a toast.
        for (int vez = 0; vez < 2; vez++) {
            ShadowToast.reset();
            dialogo.findViewById(R.id.btnContinuar).performClick();
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertTrue(dialogo.isShowing());
        // Only one order exists after both presses, so the second press reused the draft made by
        // the first instead of registering another.
        assertEquals(1, new OrderService(sesion).Search("", "").lstPedidoBE.size());
    }
}
