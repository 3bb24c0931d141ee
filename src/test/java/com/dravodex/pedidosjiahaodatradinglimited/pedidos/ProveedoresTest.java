package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoAgregarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoUpdateActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProveedorAgregarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProveedorDetalleActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProveedorEditarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppliers and their products, from the suppliers tab through the add and edit screens. In native
 * graphics, as the app's start runs, so that the camera's photos are really decoded.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProveedoresTest extends PruebaBase {
    private Application app;
    /**
     * An activity that is only created, with no lifecycle calls, used as the services' context.
     */
    private Activity contexto;

    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        iniciarSesion();
        contexto = Robolectric.buildActivity(Activity.class).get();
        // A camera app on the device, and the storage the add screens ask for.
        ComponentName camara = new ComponentName("com.ejemplo.camara", "com.ejemplo.camara.Camara");
        // The CATEGORY_DEFAULT filter lets an implicit capture intent resolve to this component,
        // the only camera the package manager knows of.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camara);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camara, filtro);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One folder for every test: FileProvider keeps the roots it first read.
        Path almacen = Paths.get("target", "almacen-externo").toAbsolutePath();
        // Both the general and the public storage roots point at the same folder, so the file the
        // camera helper writes is the one the app's URI names.
        ShadowEnvironment.setExternalStorageDirectory(almacen);
        ShadowEnvironment.setExternalStoragePublicDirectory(almacen);
    }

    // ---- Fixtures through the app's services, and the camera's part

    private static Bitmap imagen(int color) {
        // 16x16 pixels of a single colour keeps payloads small. Different colours give different
        // Base64 text, so the tests can tell a replaced photo from the old one.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static String base64(int color) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imagen(color).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    private ProveedorBE proveedor(String nombre) {
        // Register must answer Identificador 1. The ID is then read back by searching for the
        // name.
        assertEquals(1, new SupplierService(contexto).Register(new ProveedorBE(nombre, "Notas de " + nombre, base64(Color.RED))).Identificador);
        return buscarProveedor(nombre);
    }

    /** The supplier of that exact name, or null. */
    private ProveedorBE buscarProveedor(String nombre) {
        // Only an exact name is kept. A search that also returns longer names, such as "Proveedor
        // 10" for "Proveedor 1", still yields the right supplier.
        for (ProveedorBE p : new SupplierService(contexto).Search(nombre, "").lstProveedorBE) if (p.getNombre().equals(nombre)) return p;
        return null;
    }

    private void producto(ProveedorBE proveedor, String nombre) {
        // As the editing test reads it back: price 10 RMB, MOQ 5, carton type 1 of 0.5 CBM, and in
        // stock. The blue and green photos fill the first two images, and the third stays empty.
        ProductoBE p = new ProductoBE(base64(Color.BLUE), base64(Color.GREEN), "", "", nombre, 10, "Notas", 5, 100, 1, 0.5, 15, 1);
        assertEquals(1, new ProductService(contexto).Register(proveedor.getProveedorID(), p).Identificador);
    }

    private List<ProductoBE> productos(ProveedorBE proveedor) {
        return new ProductService(contexto).Search(proveedor.getProveedorID(), "", "").lstProductoBE;
    }

    /** The camera app writes the photo to the file the intent names and answers OK. */
    private void fotoEnArchivo(Activity actividad, int boton) throws Exception {
        actividad.findViewById(boton).performClick();
        Intent camara = shadowOf(actividad).getNextStartedActivity();
        Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the URI's last segment is used, rebuilding the path under the public Pictures
        // folder that preparar redirected, where the test expects the app to read it.
        File archivo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
        try (OutputStream salida = new FileOutputStream(archivo)) {
            imagen(Color.YELLOW).compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        // The result carries no data, so the photo can only come from the file.
        shadowOf(actividad).receiveResult(camara, Activity.RESULT_OK, new Intent());
    }

    /** The camera app answers OK but leaves the file it was given empty. */
    private void camaraSinFoto(Activity actividad, int boton) {
        actividad.findViewById(boton).performClick();
        // Nothing is written to the file, so a save that follows must be refused.
        shadowOf(actividad).receiveResult(shadowOf(actividad).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
    }

    /** The camera app answers OK with a thumbnail in "data". */
    private void fotoMiniatura(Activity actividad, int boton) {
        actividad.findViewById(boton).performClick();
        Intent camara = shadowOf(actividad).getNextStartedActivity();
        // The thumbnail is a Bitmap under "data", the extra a capture returns when it has no
        // EXTRA_OUTPUT to write to.
        shadowOf(actividad).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", imagen(Color.CYAN)));
    }

    private static void escribir(Activity actividad, int id, String texto) {
        ((EditText) actividad.findViewById(id)).setText(texto);
    }

    private static void cuenta(RecyclerView lista, int n) {
        // The adapter may not be attached yet, hence the null check before counting.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
    }

    private InicioActivity pestanaProveedores() throws Exception {
        // Extra 2 selects the suppliers tab, the same value the add and edit screens send when
        // they return.
        return abrir(new Intent(app, InicioActivity.class).putExtra("idNavigationBottom", 2));
    }

    private static void assertPantalla(Class<?> clase, Intent intent) {
        assertEquals(clase.getName(), intent.getComponent().getClassName());
    }

    // ---- Suppliers tab

    @Test
    public void pestanaListaProveedoresBuscaYPagina() throws Exception {
        // Twelve suppliers give the list a second page, and only the first has products.
        for (int i = 1; i <= 12; i++) proveedor("Proveedor " + i);
        ProveedorBE primero = buscarProveedor("Proveedor 1");
        producto(primero, "Taza");
        producto(primero, "Plato");

        InicioActivity inicio = pestanaProveedores();
        RecyclerView lista = inicio.findViewById(R.id.recyclerProveedores);
        cuenta(lista, 10);
        View fila = fila(lista, 0);
        assertEquals("Proveedor 1", texto(fila, R.id.txtNombre));
        assertEquals("Notas de Proveedor 1", texto(fila, R.id.txtNotasPersonales));
        // txtCantidad shows the supplier's product count, which is 2 here.
        assertEquals("2", texto(fila, R.id.txtCantidad));
        assertEquals(View.VISIBLE, fila.findViewById(R.id.imgProveedor3).getVisibility());
        assertEquals(View.GONE, fila.findViewById(R.id.imgProveedor4).getVisibility());
        // The row's images are set only after it is shown, so they are awaited rather than
        // asserted at once.
        esperar(() -> ((ImageView) fila.findViewById(R.id.imgProveedor)).getDrawable() != null
                && ((ImageView) fila.findViewById(R.id.imgProveedor2)).getDrawable() != null);

        // Scrolling to the first page's last row brings the remaining 2 suppliers, for 12 rows.
        lista.scrollToPosition(9);
        cuenta(lista, 12);

        escribir(inicio, R.id.etBuscar, "Proveedor 12");
        inicio.findViewById(R.id.btnBuscarProveedor).performClick();
        cuenta(lista, 1);
        assertEquals("Proveedor 12", texto(fila(lista, 0), R.id.txtNombre));
    }

    // ---- Add a supplier

    @Test
    public void agregarProveedorGuardaYVuelveOAgregaProductos() throws Exception {
        List<ShadowMediaPlayer> reproductores = new ArrayList<>();
        // Every MediaPlayer's shadow is collected as it is created, so the newest one belongs to
        // the last tap.
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> reproductores.add(sombra));
        ProveedorAgregarActivity agregar = Robolectric.setupActivity(ProveedorAgregarActivity.class);
        int[][] sonidos = {{R.id.btnTarjetaPresentacionPlay, R.raw.tarjeta_de_presentacion}, {R.id.btnNombrePlay, R.raw.nombre}, {R.id.btnNotasPersonalesPlay, R.raw.notas_personales}};
        for (int[] s : sonidos) {
            // ShadowMediaPlayer needs MediaInfo for a data source before it can prepare it. This
            // one lasts 1000 ms and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + s[1]), new ShadowMediaPlayer.MediaInfo(1000, 0));
            agregar.findViewById(s[0]).performClick();
            ShadowMediaPlayer sombra = reproductores.get(reproductores.size() - 1);
            assertEquals(s[1], sombra.getSourceResId());
            assertTrue(sombra.isReallyPlaying());
        }

        fotoEnArchivo(agregar, R.id.btnTomarFoto);
        escribir(agregar, R.id.txtNombreProveedor, "Bazar Sol");
        escribir(agregar, R.id.txtNotasPersonales, "Tazas de loza");
        agregar.findViewById(R.id.btnGuardar).performClick();
        Intent intent = siguiente(agregar);
        assertPantalla(InicioActivity.class, intent);
        assertEquals(2, intent.getIntExtra("idNavigationBottom", 0));
        // The add screen finishes after starting the tab, so finishing is awaited rather than
        // checked at once.
        esperar(agregar::isFinishing);
        RecyclerView lista = abrir(intent).findViewById(R.id.recyclerProveedores);
        cuenta(lista, 1);
        assertEquals("Bazar Sol", texto(fila(lista, 0), R.id.txtNombre));
        assertEquals("Tazas de loza", texto(fila(lista, 0), R.id.txtNotasPersonales));
        assertFalse(buscarProveedor("Bazar Sol").getFotoProveedor().isEmpty());

        agregar = Robolectric.setupActivity(ProveedorAgregarActivity.class);
        fotoEnArchivo(agregar, R.id.btnTomarFoto);
        escribir(agregar, R.id.txtNombreProveedor, "Bazar Luna");
        escribir(agregar, R.id.txtNotasPersonales, "Platos");
        // Save-and-add goes to the new supplier's detail screen with the supplier under
        // "ProveedorAgregarProducto".
        agregar.findViewById(R.id.btnGuardaryAgregarProvee).performClick();
        intent = siguiente(agregar);
        assertPantalla(ProveedorDetalleActivity.class, intent);
        assertEquals("Bazar Luna", ((ProveedorBE) intent.getSerializableExtra("ProveedorAgregarProducto")).getNombre());
        assertTrue(agregar.isFinishing());
        assertEquals("Platos", buscarProveedor("Bazar Luna").getNotasPersonales());
    }

    @Test
    public void agregarProveedorSinFotoOCampoSeRechaza() throws Exception {
        ProveedorAgregarActivity agregar = Robolectric.setupActivity(ProveedorAgregarActivity.class);
        // OK without a photo refuses the save even with both fields filled.
        camaraSinFoto(agregar, R.id.btnTomarFoto);
        escribir(agregar, R.id.txtNombreProveedor, "Bazar Sol");
        escribir(agregar, R.id.txtNotasPersonales, "Tazas");
        rechaza(agregar, R.id.btnGuardar);

        // With a photo but empty notes, both save buttons refuse.
        fotoEnArchivo(agregar, R.id.btnTomarFoto);
        escribir(agregar, R.id.txtNotasPersonales, "");
        rechaza(agregar, R.id.btnGuardaryAgregarProvee);
        // A plain click followed by an idle checks that nothing started or was stored later
        // either.
        agregar.findViewById(R.id.btnGuardar).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(agregar).getNextStartedActivity());
        assertTrue(new SupplierService(contexto).Search("", "").lstProveedorBE.isEmpty());
    }

    // ---- Edit a supplier

    @Test
    public void editarProveedorGuardaAgregaVeProductosYBorra() throws Exception {
        ProveedorBE original = proveedor("Ferreteria Norte");
        producto(original, "Martillo");
        InicioActivity inicio = pestanaProveedores();
        RecyclerView lista = inicio.findViewById(R.id.recyclerProveedores);
        cuenta(lista, 1);
        fila(lista, 0).performClick();
        Intent editar = siguiente(inicio);
        assertPantalla(ProveedorEditarActivity.class, editar);

        ProveedorEditarActivity pantalla = abrir(editar);
        assertEquals("Ferreteria Norte", texto(pantalla.getWindow().getDecorView(), R.id.txtNombreProveedor));
        assertEquals("Notas de Ferreteria Norte", texto(pantalla.getWindow().getDecorView(), R.id.txtNotasPersonales));
        escribir(pantalla, R.id.txtNombreProveedor, "Ferreteria Sur");
        escribir(pantalla, R.id.txtNotasPersonales, "Clavos");
        // The cyan thumbnail replaces the red photo, so the stored photo must differ from the
        // original.
        fotoMiniatura(pantalla, R.id.btnTomarFoto);
        pantalla.findViewById(R.id.btnGuardar).performClick();
        assertPantalla(ProveedorDetalleActivity.class, siguiente(pantalla));
        ProveedorBE guardado = buscarProveedor("Ferreteria Sur");
        assertEquals(original.getProveedorID(), guardado.getProveedorID());
        assertEquals("Clavos", guardado.getNotasPersonales());
        // The supplier keeps its ID through the rename.
        assertNotEquals(original.getFotoProveedor(), guardado.getFotoProveedor());

        // The detail screen it opens finds the supplier by its new name.
        pantalla = abrir(editar);
        escribir(pantalla, R.id.txtNombreProveedor, "Ferreteria Este");
        escribir(pantalla, R.id.txtNotasPersonales, "Tornillos");
        pantalla.findViewById(R.id.btnGuardarYAgregarProductos).performClick();
        Intent detalle = siguiente(pantalla);
        assertPantalla(ProveedorDetalleActivity.class, detalle);
        abrir(detalle);
        ProveedorBE agregado = buscarProveedor("Ferreteria Este");
        assertEquals("Tornillos", agregado.getNotasPersonales());
        // No new photo this time, so the one saved in the first edit is kept.
        assertEquals(guardado.getFotoProveedor(), agregado.getFotoProveedor());

        pantalla = abrir(editar);
        pantalla.findViewById(R.id.btnVerProductos).performClick();
        detalle = siguiente(pantalla);
        // The detail screen gets the supplier by its unchanged ID, despite the two renames.
        assertEquals(original.getProveedorID(), ((ProveedorBE) detalle.getSerializableExtra("ProveedorDetalle")).getProveedorID());
        RecyclerView productos = abrir(detalle).findViewById(R.id.recyclerProductos);
        cuenta(productos, 1);
        assertEquals("Martillo", texto(fila(productos, 0), R.id.txViewNombreProducto));

        pantalla = abrir(editar);
        // Delete returns to the suppliers tab and removes the supplier together with its products.
        pantalla.findViewById(R.id.btnBorrarProveedor).performClick();
        Intent vuelta = siguiente(pantalla);
        assertPantalla(InicioActivity.class, vuelta);
        assertEquals(2, vuelta.getIntExtra("idNavigationBottom", 0));
        assertNull(buscarProveedor("Ferreteria Este"));
        assertTrue(productos(original).isEmpty());
    }

    // ---- A supplier's products

    @Test
    public void detalleListaProductosBuscaPaginaYAbreAgregar() throws Exception {
        ProveedorBE proveedor = proveedor("Vidrios Este");
        for (int i = 1; i <= 12; i++) producto(proveedor, "Vaso " + i);

        ProveedorDetalleActivity detalle = abrir(new Intent(app, ProveedorDetalleActivity.class).putExtra("ProveedorDetalle", proveedor));
        RecyclerView lista = detalle.findViewById(R.id.recyclerProductos);
        cuenta(lista, 10);
        View fila = fila(lista, 0);
        assertEquals("Vaso 1", texto(fila, R.id.txViewNombreProducto));
        // Price 10 and 0.5 CBM as the fixture sets them, and "si" for a product in stock.
        assertEquals("10", texto(fila, R.id.txtPrecioUnitario));
        assertEquals("0.5", texto(fila, R.id.txtTotalCBM));
        assertEquals(detalle.getString(R.string.si), texto(fila, R.id.txtSioNo));
        lista.scrollToPosition(9);
        cuenta(lista, 12);

        escribir(detalle, R.id.etBuscarProductos, "Vaso 12");
        detalle.findViewById(R.id.btnBuscarProducto).performClick();
        cuenta(lista, 1);
        assertEquals("Vaso 12", texto(fila(lista, 0), R.id.txViewNombreProducto));

        // The add button gets its listener only once the screen is ready, so the test waits for it
        // before tapping.
        esperar(() -> detalle.findViewById(R.id.btnAgregarProducto).hasOnClickListeners());
        detalle.findViewById(R.id.btnAgregarProducto).performClick();
        Intent agregar = siguiente(detalle);
        assertPantalla(ProductoAgregarActivity.class, agregar);
        assertEquals(proveedor.getProveedorID(), ((ProveedorBE) agregar.getSerializableExtra("ProveedorProducto")).getProveedorID());
    }

    // ---- Add a product

    private ProductoAgregarActivity formularioProducto(ProveedorBE proveedor) throws Exception {
        ProductoAgregarActivity agregar = abrir(new Intent(app, ProductoAgregarActivity.class).putExtra("ProveedorProducto", proveedor));
        // As agregarProductoConFotosPrecioYCaja reads back: txtCaja is stored as MOQ 50,
        // txtUnidadCaja as 24 units a carton, txtDiasEspera as 12 days, and the notes as the
        // description.
        escribir(agregar, R.id.txtNombreProductoA, "Jarra");
        escribir(agregar, R.id.txtCaja, "50");
        escribir(agregar, R.id.txtUnidadCaja, "24");
        escribir(agregar, R.id.txtDiasEspera, "12");
        escribir(agregar, R.id.txtNotasPersonalesProdA, "Vidrio");
        return agregar;
    }

    /** The photo buttons ignore a second tap within a second. */
    private void fotoProducto(Activity actividad, int boton) throws Exception {
        // Advancing a second of virtual time first makes every call's tap count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fotoEnArchivo(actividad, boton);
    }

    @Test
    public void agregarProductoConFotosPrecioYCaja() throws Exception {
        ProveedorBE proveedor = proveedor("Cristaleria");
        ProductoAgregarActivity agregar = formularioProducto(proveedor);
        // btnToCM switches to three carton dimensions, stored as size type 2 with X, Y and Z.
        agregar.findViewById(R.id.btnToCM).performClick();
        escribir(agregar, R.id.txtX, "40");
        escribir(agregar, R.id.txtY, "30");
        escribir(agregar, R.id.txtZ, "20");
        fotoProducto(agregar, R.id.btnProducto1);
        fotoProducto(agregar, R.id.btnProducto2);
        TextView usd = agregar.findViewById(R.id.usdChange), eur = agregar.findViewById(R.id.eurChange);
        // The price is typed again on each try so its watcher converts once the rates have
        // arrived. 100 RMB gives 14 USD and 13 EUR at 0.14 and 0.13.
        esperar(() -> {
            escribir(agregar, R.id.txtRMB, "100");
            return usd.getText().toString().equals("14");
        });
        assertEquals("13", eur.getText().toString());
        // A lone "." is not a number, and the USD field drops back to 0.00.
        escribir(agregar, R.id.txtRMB, ".");
        assertEquals("0.00", usd.getText().toString());
        escribir(agregar, R.id.txtRMB, "100");
        ((CompoundButton) agregar.findViewById(R.id.switchAgregar)).setChecked(false);

        // With the stock switch off, the product is stored with TieneStock 0.
        agregar.findViewById(R.id.btnGuardar).performClick();
        Intent detalle = siguiente(agregar);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertPantalla(ProveedorDetalleActivity.class, detalle);
        RecyclerView lista = abrir(detalle).findViewById(R.id.recyclerProductos);
        cuenta(lista, 1);
        assertEquals("Jarra", texto(fila(lista, 0), R.id.txViewNombreProducto));

        ProductoBE p = productos(proveedor).get(0);
        assertEquals(100, p.getPrecioUnitario(), 0);
        assertEquals(50, p.getMOQ());
        assertEquals(24, p.getUnitPerCarton());
        assertEquals(2, p.getSizePerCartonType());
        assertEquals(40, p.getSizePerCartonX(), 0);
        assertEquals(30, p.getSizePerCartonY(), 0);
        assertEquals(20, p.getSizePerCartonZ(), 0);
        assertEquals(12, p.getDiasDeEspera());
        assertEquals("Vidrio", p.getDescripcionProducto());
        assertEquals(0, p.getTieneStock());
        // Two photos were taken, so the second image is filled and the third stays empty.
        assertFalse(p.getImagen2().isEmpty());
        assertEquals("", p.getImagen3());
    }

    @Test
    public void agregarProductoAProveedorSinIdLoBuscaPorNombreYConvierteElPrecio() throws Exception {
        ProveedorBE proveedor = proveedor("Cristaleria");
        // Both look-ups answer before the main looper runs either onPostExecute.
        PausedExecutorService fondo = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        // A ProveedorBE with no ID, so the screen must find the supplier by its name.
        ProductoAgregarActivity agregar = formularioProducto(new ProveedorBE(proveedor.getNombre(), "", ""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // waits for the supplier's ID
        // runAll finishes both look-ups in the background, and reset removes the executor override
        // before the idle delivers both results on the main thread.
        fondo.runAll();
        ShadowPausedAsyncTask.reset();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        escribir(agregar, R.id.txtRMB, "100");
        assertEquals("14", texto(agregar.getWindow().getDecorView(), R.id.usdChange));
        assertEquals("13", texto(agregar.getWindow().getDecorView(), R.id.eurChange));
        // One CBM value instead of three dimensions.
        escribir(agregar, R.id.txtCBMA, "0.5");
        fotoProducto(agregar, R.id.btnProducto1);
        agregar.findViewById(R.id.btnGuardar).performClick();
        assertPantalla(ProveedorDetalleActivity.class, siguiente(agregar));
        // The product is stored after the detail screen has been started, so it is awaited.
        esperar(() -> productos(proveedor).size() == 1);
        assertEquals("Jarra", productos(proveedor).get(0).getNombre());
    }

    @Test
    public void agregarProductoSinPrimeraFotoOCampoSeRechaza() throws Exception {
        ProveedorBE proveedor = proveedor("Cristaleria");
        ProductoAgregarActivity agregar = formularioProducto(proveedor);
        escribir(agregar, R.id.txtRMB, "100");
        escribir(agregar, R.id.txtCBMA, "0.5");
        // A second of virtual time first, so the photo button answers this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camaraSinFoto(agregar, R.id.btnProducto1);
        // Refused because the first photo is missing.
        rechaza(agregar, R.id.btnGuardar);

        fotoProducto(agregar, R.id.btnProducto1);
        escribir(agregar, R.id.txtDiasEspera, "");
        // Refused with an empty waiting-days field.
        rechaza(agregar, R.id.btnGuardar);
        escribir(agregar, R.id.txtDiasEspera, "12");
        escribir(agregar, R.id.txtRMB, ".");
        // Refused with a price that does not parse.
        rechaza(agregar, R.id.btnGuardar);

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(agregar).getNextStartedActivity());
        assertTrue(productos(proveedor).isEmpty());
    }

    // ---- Edit or delete a product

    @Test
    public void editarYBorrarProductoDesdeElDetalle() throws Exception {
        ProveedorBE proveedor = proveedor("Loza Oeste");
        producto(proveedor, "Fuente");
        ProductoBE antes = productos(proveedor).get(0);

        ProveedorDetalleActivity detalle = abrir(new Intent(app, ProveedorDetalleActivity.class).putExtra("ProveedorDetalle", proveedor));
        RecyclerView lista = detalle.findViewById(R.id.recyclerProductos);
        cuenta(lista, 1);
        // The row's inner layout carries the click, not the row view itself.
        fila(lista, 0).findViewById(R.id.linearLayoutProducto).performClick();
        Intent editar = siguiente(detalle);
        assertPantalla(ProductoUpdateActivity.class, editar);

        ProductoUpdateActivity pantalla = abrir(editar);
        View vista = pantalla.getWindow().getDecorView();
        assertEquals("Fuente", texto(vista, R.id.txtNombreProductoE));
        assertEquals("10", texto(vista, R.id.txtRMB));
        assertEquals("0.5", texto(vista, R.id.txtCBM));
        // The switch starts on because the fixture has stock 1.
        assertTrue(((CompoundButton) pantalla.findViewById(R.id.switchEditar)).isChecked());
        fotoMiniatura(pantalla, R.id.btnProducto2);
        esperar(() -> texto(vista, R.id.usdChangeEdit).equals("1.4")); // the rates, and the price's watcher
        escribir(pantalla, R.id.txtRMB, ".");
        assertEquals("0.00", texto(vista, R.id.usdChangeEdit));
        // A price of "." refuses the save.
        rechaza(pantalla, R.id.btnGuardar);
        escribir(pantalla, R.id.txtRMB, "12");
        pantalla.findViewById(R.id.btnGuardar).performClick();
        assertPantalla(ProveedorDetalleActivity.class, siguiente(pantalla));
        // The update is stored after the detail screen starts, so it is awaited.
        esperar(() -> productos(proveedor).get(0).getPrecioUnitario() == 12);

        ProductoBE despues = productos(proveedor).get(0);
        assertEquals("Fuente", despues.getNombre());
        assertEquals(5, despues.getMOQ());
        // Only the price and the second image changed. The rest keep their stored values, the
        // first image is the same and the third is still empty.
        assertEquals(1, despues.getSizePerCartonType());
        assertEquals(0.5, despues.getSizePerCarton(), 0);
        assertEquals(1, despues.getTieneStock());
        assertEquals(antes.getImagen1(), despues.getImagen1());
        assertNotEquals(antes.getImagen2(), despues.getImagen2());
        assertEquals("", despues.getImagen3());

        pantalla = abrir(editar);
        pantalla.findViewById(R.id.btnBorrarProducto).performClick();
        assertPantalla(ProveedorDetalleActivity.class, siguiente(pantalla));
        assertTrue(productos(proveedor).isEmpty());
    }

    @Test
    public void pestanaPaginaSoloLaListaCompletaYSinElFiltro() throws Exception {
        for (int i = 1; i <= 12; i++) proveedor("Proveedor " + i);
        InicioActivity inicio = pestanaProveedores();
        View pantalla = inicio.getWindow().getDecorView();
        RecyclerView lista = inicio.findViewById(R.id.recyclerProveedores);
        cuenta(lista, 10);

        // Ten results, scrolled to their last row, add no page to the list behind them.
        CatalogoTest.buscar(pantalla, R.id.recyclerProveedores, "Proveedor", R.id.etBuscar, R.id.btnBuscarProveedor);
        // Scrolling to the last of the ten results must not ask for another page.
        lista.scrollToPosition(9);
        fila(lista, 9);
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        CatalogoTest.buscar(pantalla, R.id.recyclerProveedores, "", R.id.etBuscar, R.id.btnBuscarProveedor);
        // Clearing the search restores only the first page: 10 rows, not 12.
        assertEquals(10, lista.getAdapter().getItemCount());

        // After a search without matches the list on screen pages on without that text.
        escribir(inicio, R.id.etBuscar, "Ninguno");
        inicio.findViewById(R.id.btnBuscarProveedor).performClick();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        lista.scrollToPosition(9);
        // 12 rows means the second page came from the full list, not from the empty "Ninguno"
        // result.
        cuenta(lista, 12);
    }

    @Test
    public void pestanaQueCabeEnPantallaDejaDePedirPaginas() throws Exception {
        // One supplier, less than a page.
        proveedor("Proveedor 1");
        PausedExecutorService fondo = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fondo);
        RecyclerView lista = pestanaProveedores().findViewById(R.id.recyclerProveedores);
        // vueltas must report 0 for a tab that fits on the screen.
        assertEquals(0, vueltas(lista, fondo));
        assertEquals(1, lista.getAdapter().getItemCount());
    }

    // ---- A supplier whose products all fit on the screen

    @Test
    public void detalleConProductosQueCabenNoPidePaginasSinFin() throws Exception {
        ProveedorBE proveedor = proveedor("Vidrios Sur");
        producto(proveedor, "Vaso");
        ProveedorDetalleActivity detalle = abrir(new Intent(app, ProveedorDetalleActivity.class).putExtra("ProveedorDetalle", proveedor));
        RecyclerView lista = detalle.findViewById(R.id.recyclerProductos);
        // Each frame lays the list out again, as a device does.
        for (int i = 0; i < 6; i++) {
            lista.requestLayout();
            // 500 ms a frame, 3 s in all, gives any repeated page request time to show as another
            // dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // The products, then one next page that comes back empty.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Vaso", texto(fila(lista, 0), R.id.txViewNombreProducto));
    }
}
