/*
 * Robolectric tests that drive the product catalogue: the Products tab of the home screen, the
 * products of one type, and a product's detail with its feature toggles and add-to-order dialog.
 * The helpers chain together. pestanaProductos signs in and loads the first page of ten types,
 * buscar runs a search, and tocarTipo turns a single search match into the intent for
 * ProductosActivity. Most tests start from that intent and open it. Some tests install a
 * PausedExecutorService as AsyncTask's executor to control when background answers arrive. The
 * asserted names, prices and counts are fixed expectations about the catalogue data the app loads.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoProveedorDetalleActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductosActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;
import com.nex3z.togglebuttongroup.button.LabelToggle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The company's catalogue: the Products tab, the products of a type and a product's detail. */
public class CatalogoTest extends PruebaBase {

    /** Signs in, opens the Products tab and waits for the first page of product types. */
    private static View pestanaProductos() {
        iniciarSesion();
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        ((BottomNavigationView) inicio.findViewById(R.id.navigationView)).setSelectedItemId(R.id.inProductos);
        // Switching tabs replaces the fragment, so the tab's list only exists after the selection
        // has been handled.
        esperar(() -> inicio.findViewById(R.id.recyclerProveedores) != null);
        View pestana = inicio.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        RecyclerView tipos = pestana.findViewById(R.id.recyclerProveedores);
        // Ten rows is the size of the first page; waiting for it makes every caller start from a
        // fully loaded first page.
        esperar(() -> tipos.getAdapter().getItemCount() == 10);
        return pestana;
    }

    /** Types the text in the search box, presses search and waits for a new adapter. */
    static RecyclerView buscar(View pantalla, int lista, String texto, int campo, int boton) {
        RecyclerView recycler = pantalla.findViewById(lista);
        // The search is detected by identity: it must install a new adapter instance. A search
        // that reuses the old adapter would leave esperar waiting on a condition that never
        // becomes true.
        RecyclerView.Adapter<?> antes = recycler.getAdapter();
        ((EditText) pantalla.findViewById(campo)).setText(texto);
        pantalla.findViewById(boton).performClick();
        esperar(() -> recycler.getAdapter() != antes);
        return recycler;
    }

    /** Searches the type by name on the tab and taps it. */
    private static Intent tocarTipo(View pestana, String nombre) {
        RecyclerView tipos = buscar(pestana, R.id.recyclerProveedores, nombre, R.id.etBuscar, R.id.btnBuscarProveedor);
        // Exactly one match is required, so the name passed must identify a single type.
        assertEquals(1, tipos.getAdapter().getItemCount());
        fila(tipos, 0).performClick();
        // The row click starts an activity on the home screen that hosts the tab, which is the tab
        // view's context.
        return siguiente((Activity) pestana.getContext());
    }

    @Test
    public void pestanaProductosMuestraTiposConImagenBuscaYCargaLaPaginaSiguiente() {
        View pestana = pestanaProductos();
        RecyclerView tipos = pestana.findViewById(R.id.recyclerProveedores);
        assertEquals("Juguetes", texto(fila(tipos, 0), R.id.tvNombre));
        ImageView imagen = fila(tipos, 0).findViewById(R.id.imgTipo);
        esperar(() -> imagen.getDrawable() != null);

        // Showing row 9, the last of the first page, asks for the next page. The list then grows
        // to 11, so the second page holds one type.
        tipos.scrollToPosition(9);
        filas(tipos, 11);
        tipos.scrollToPosition(10); // asks for a further, empty page; the search waits for it
        filas(tipos, 11);
        assertEquals("Mascotas", texto(fila(tipos, 10), R.id.tvNombre));

        // A lowercase part of the name is enough: "papel" matches the single type "Papelería".
        Intent intent = tocarTipo(pestana, "papel");
        assertEquals(ProductosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(463, intent.getIntExtra("ProveedorID", 0));
        assertEquals("Papelería", intent.getStringExtra("TipoProducto"));
        assertTrue(intent.getIntExtra("TipoProductoID", 0) > 0);
    }

    @Test
    public void productosDeUnTipoSeListanBuscanPaginanYAbrenSuDetalle() throws Exception {
        ProductosActivity productos = abrir(tocarTipo(pestanaProductos(), "Papelería"));
        View pantalla = productos.getWindow().getDecorView();
        assertEquals("Papelería", texto(pantalla, R.id.tvTipo));
        RecyclerView lista = productos.findViewById(R.id.recyclerProductos);
        // As with types, the first page of products has ten rows, and scrolling to row 9 loads an
        // 11th.
        esperar(() -> lista.getAdapter().getItemCount() == 10);
        View primera = fila(lista, 0);
        assertEquals("Cuaderno A4", texto(primera, R.id.lblNombreProducto));
        assertEquals("3.2", texto(primera, R.id.lblPrecioUnitario));
        assertEquals("0.05", texto(primera, R.id.txtTotalCBM));

        lista.scrollToPosition(9);
        filas(lista, 11);

        // The search keeps the type's filter. "cuaderno" gives the two notebooks, and row 1 is the
        // A5 one.
        RecyclerView encontrados = buscar(pantalla, R.id.recyclerProductos, "cuaderno", R.id.etBuscar, R.id.btnBuscarProductos);
        assertEquals(2, encontrados.getAdapter().getItemCount());
        assertEquals("Cuaderno A5", texto(fila(encontrados, 1), R.id.lblNombreProducto));
        fila(encontrados, 1).performClick();
        Intent intent = siguiente(productos);
        assertEquals(ProductoProveedorDetalleActivity.class.getName(), intent.getComponent().getClassName());
        // The detail receives the whole product as a serializable extra, not just an id.
        assertEquals("Cuaderno A5", ((ProductoBE) intent.getSerializableExtra("Producto")).getNombre());
    }

    /** The feature's toggle in the screen's or dialog's llCaracteristicas. */
    static View caracteristica(View pantalla, String nombre) {
        ViewGroup grupos = pantalla.findViewById(R.id.llCaracteristicas);
        // llCaracteristicas is searched two levels deep. Children that are not groups are skipped,
        // and every child of a group is cast to LabelToggle, so any other view there would throw a
        // ClassCastException.
        for (int i = 0; i < grupos.getChildCount(); i++) {
            if (!(grupos.getChildAt(i) instanceof ViewGroup)) continue;
            ViewGroup grupo = (ViewGroup) grupos.getChildAt(i);
            for (int j = 0; j < grupo.getChildCount(); j++) {
                if (((LabelToggle) grupo.getChildAt(j)).getText().toString().equals(nombre)) return grupo.getChildAt(j);
            }
        }
        // If no toggle carries that label, the test fails with the label as the message.
        throw new AssertionError(nombre);
    }

    private static void elegir(Activity detalle, String nombre, String precio, String unidades, String volumen) {
        caracteristica(detalle.getWindow().getDecorView(), nombre).performClick();
        // The click's effect on the labels is posted. Draining the main looper lets the texts
        // update before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(precio + " RMB", texto(detalle.getWindow().getDecorView(), R.id.lblPrecio));
        assertEquals(unidades, texto(detalle.getWindow().getDecorView(), R.id.txtUnidadesCaja));
        assertEquals(volumen, texto(detalle.getWindow().getDecorView(), R.id.txtTotalCBM));
    }

    /** Opens the add dialog, enters the quantity, picks the order at that position and continues. */
    private static void agregar(Activity detalle, String cantidad, int orden) {
        detalle.findViewById(R.id.btnAgregarCesta).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // A negative position leaves the spinner on its default order.
        if (orden >= 0) ((Spinner) dialogo.findViewById(R.id.spOrdenes)).setSelection(orden);
        ((EditText) dialogo.findViewById(R.id.etCantidad)).setText(cantidad);
        dialogo.findViewById(R.id.btnContinuar).performClick();
        // The dialog closing is the sign that the add request has finished; the success toast is
        // read only afterwards.
        esperar(() -> !dialogo.isShowing());
        assertEquals(detalle.getString(R.string.producto_agregado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detalleCambiaConLasCaracteristicasYSeAgregaAUnPedidoExistenteOANuevo() throws Exception {
        View pestana = pestanaProductos();
        OrderService pedidos = new OrderService((Activity) pestana.getContext());
        // A draft order is registered before the detail opens, so the add dialog has an existing
        // order to offer.
        int borrador = pedidos.Register().pedidoBE.getPedidoID();
        ProductosActivity productos = abrir(tocarTipo(pestana, "Juguetes"));
        RecyclerView lista = productos.findViewById(R.id.recyclerProductos);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        fila(lista, 0).performClick();
        ProductoProveedorDetalleActivity detalle = abrir(siguiente(productos));
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing()); // the orders for the add dialog

        View pantalla = detalle.getWindow().getDecorView();
        assertEquals("Pelota de goma", texto(pantalla, R.id.lblNombre));
        assertTrue(texto(pantalla, R.id.tvMOQ).endsWith(": 10"));
        assertEquals(2, ((ViewPager) detalle.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(detalle.findViewById(R.id.indicator));
        // With no feature chosen, the price is the base 4.5 RMB.
        assertEquals("4.5 RMB", texto(pantalla, R.id.lblPrecio));
        // Azul adds 0.5, making 5 RMB; the carton still holds 50 units with a volume of 0.12.
        elegir(detalle, "Azul", "5", "50", "0.12");
        // 30 cm adds a further 2, giving 7 RMB, and the carton changes to 30 units and 0.15.
        elegir(detalle, "30 cm", "7", "30", "0.15");
        // Picking 20 cm replaces 30 cm in the same group rather than adding to it, so the values
        // fall back to the Azul ones.
        elegir(detalle, "20 cm", "5", "50", "0.12");
        // The final choice before adding is Azul plus 30 cm: 7 RMB, 30 units and 0.15.
        elegir(detalle, "30 cm", "7", "30", "0.15");

        detalle.findViewById(R.id.btnAgregarCesta).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Continuing with no quantity must show the warning toast and keep the dialog open.
        dialogo.findViewById(R.id.btnContinuar).performClick();
        assertEquals(detalle.getString(R.string.texto_ventana_agregarproducto), ShadowToast.getTextOfLatestToast());
        assertTrue(dialogo.isShowing());
        dialogo.findViewById(R.id.btnCancelar).performClick();

        // With the default order, 4 cartons go into the draft. Each carton is 7 × 30 = 210 RMB, so
        // the draft is 840 RMB, and 0.15 × 4 = 0.6 in volume.
        agregar(detalle, "4", -1);
        // Position 0 in the spinner leads to a different order than the draft. Its 2 cartons make
        // 210 × 2 = 420 RMB.
        agregar(detalle, "2", 0);

        // Price = (4.5 + 0.5 + 2) RMB x (50 - 20) units x cartons; volume = (0.12 + 0.03) x cartons.
        List<PedidoBE> hechos = pedidos.Search("", "").lstPedidoBE;
        assertEquals(2, hechos.size());
        // The list returns the newer order first, so the draft is at index 1.
        assertEquals(borrador, hechos.get(1).getPedidoID());
        assertEquals(840, hechos.get(1).getPrecioUnitarioTotal(), 1e-9);
        assertEquals(0.6, hechos.get(1).getCubicajeTotal(), 1e-9);
        assertEquals(1, hechos.get(0).getTotalProductos());
        assertEquals(2, hechos.get(0).getDetalleOrdenTotal(), 1e-9);
        assertEquals(420, hechos.get(0).getPrecioUnitarioTotal(), 1e-9);
        assertFalse(hechos.get(0).getPedidoID() == borrador);
    }

    /** The running threads of java.util.Timer, which the slider uses. */
    private static Set<Thread> temporizadores() {
        // java.util.Timer names its threads "Timer-" followed by a number, so this matches every
        // running Timer thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void detalleGiradoAntesDeSuBusquedaCierraSuDialogoYParaElCarrusel() throws Exception {
        View pestana = pestanaProductos();
        ProductosActivity productos = abrir(tocarTipo(pestana, "Juguetes"));
        RecyclerView lista = productos.findViewById(R.id.recyclerProductos);
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        fila(lista, 0).performClick();
        Intent intent = siguiente(productos);
        // The threads are captured before the detail opens, so any Timer it starts can be told
        // apart later.
        Set<Thread> antes = temporizadores();
        // The orders answer only after the device has turned.
        PausedExecutorService fondo = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        // The detail is built with a controller rather than opened by abrir, so it can be
        // recreated and destroyed step by step.
        ActivityController<ProductoProveedorDetalleActivity> detalle = Robolectric.buildActivity(ProductoProveedorDetalleActivity.class, intent).setup();
        // Right after setup, the latest dialog is the wait dialog for the orders request, which is
        // still held in fondo.
        Dialog espera = ShadowDialog.getLatestDialog();
        detalle.recreate();
        // Recreating must dismiss the old activity's wait dialog, even though its request has not
        // finished.
        assertFalse(espera.isShowing());
        fondo.runAll();
        // The default executor is restored before the main looper is drained, so later background
        // work runs normally.
        ShadowPausedAsyncTask.reset();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated activity must still show the product once the held request has completed.
        assertEquals("Pelota de goma", texto(detalle.get().getWindow().getDecorView(), R.id.lblNombre));

        detalle.pause().stop().destroy();
        // After destroy, no Timer thread may remain that was not there before the detail opened.
        esperar(() -> antes.containsAll(temporizadores()));
    }

    @Test
    public void busquedaVaciaVuelveALaPrimeraPaginaYUnaBusquedaPagina() throws Exception {
        ProductosActivity productos = abrir(tocarTipo(pestanaProductos(), "Papelería"));
        View pantalla = productos.getWindow().getDecorView();
        RecyclerView lista = productos.findViewById(R.id.recyclerProductos);
        esperar(() -> lista.getAdapter().getItemCount() == 10);
        lista.scrollToPosition(9);
        filas(lista, 11);

        ((EditText) pantalla.findViewById(R.id.etBuscar)).setText("");
        pantalla.findViewById(R.id.btnBuscarProductos).performClick();
        // Two rounds of scrolling to the top and then the bottom each give a page request the
        // chance to run. The wait dialog must close before and after each round.
        for (int vez = 0; vez < 2; vez++) {
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            lista.scrollToPosition(0);
            fila(lista, 0);
            lista.scrollToPosition(lista.getAdapter().getItemCount() - 1);
            fila(lista, lista.getAdapter().getItemCount() - 1);
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // The whole list ends at 11 rows, so the extra round of scrolling adds no rows.
        assertEquals(11, lista.getAdapter().getItemCount());
        assertEquals("Grapadora", texto(fila(lista, 10), R.id.lblNombreProducto));

        // "r" matches a full page of ten, and scrolling to the end loads a second page of search
        // results.
        RecyclerView encontrados = buscar(pantalla, R.id.recyclerProductos, "r", R.id.etBuscar, R.id.btnBuscarProductos);
        assertEquals(10, encontrados.getAdapter().getItemCount());
        encontrados.scrollToPosition(9);
        filas(encontrados, 11);
        encontrados.scrollToPosition(10);
        assertEquals("Grapadora", texto(fila(encontrados, 10), R.id.lblNombreProducto));
    }

    @Test
    public void pestanaProductosPaginaLaListaCompletaTrasBuscarYParaAlFinal() {
        View pestana = pestanaProductos();
        RecyclerView tipos = pestana.findViewById(R.id.recyclerProveedores);
        // A search without matches leaves the list, which pages on without that text (the first
        // scroll after a search asks for no page).
        ((EditText) pestana.findViewById(R.id.etBuscar)).setText("Ninguno");
        pestana.findViewById(R.id.btnBuscarProveedor).performClick();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        tipos.scrollToPosition(7);
        fila(tipos, 7);
        tipos.scrollToPosition(9);
        filas(tipos, 11);

        // An empty search shows it again; past its last page one empty page ends the requests.
        buscar(pestana, R.id.recyclerProveedores, "", R.id.etBuscar, R.id.btnBuscarProveedor);
        tipos.scrollToPosition(7);
        fila(tipos, 7);
        // From here, background work waits in fondo, so scrolling to the end queues the request
        // without running it.
        PausedExecutorService fondo = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        tipos.scrollToPosition(10);
        // The assertion expects vueltas to return 0 for this list and executor, and the list stays
        // at 11 rows.
        assertEquals(0, vueltas(tipos, fondo));
        assertEquals(11, tipos.getAdapter().getItemCount());
        assertEquals("Mascotas", texto(fila(tipos, 10), R.id.tvNombre));
    }

    @Test
    public void volverALaPestanaProductosMuestraSuPrimeraPagina() {
        View pestana = pestanaProductos();
        InicioActivity inicio = (InicioActivity) pestana.getContext();
        RecyclerView tipos = pestana.findViewById(R.id.recyclerProveedores);
        tipos.scrollToPosition(9);
        filas(tipos, 11);
        ((BottomNavigationView) inicio.findViewById(R.id.navigationView)).setSelectedItemId(R.id.inPedidos);
        esperar(() -> inicio.findViewById(R.id.recyclerPedidos) != null && !ShadowDialog.getLatestDialog().isShowing());

        inicio.onBackPressed();
        esperar(() -> inicio.findViewById(R.id.recyclerProveedores) != null);
        // Going back builds a new Products tab with a new list, which must start again from the
        // first ten types.
        RecyclerView otra = inicio.findViewById(R.id.recyclerProveedores);
        esperar(() -> otra.getAdapter().getItemCount() == 10);
        assertEquals("Juguetes", texto(fila(otra, 0), R.id.tvNombre));
    }
}
