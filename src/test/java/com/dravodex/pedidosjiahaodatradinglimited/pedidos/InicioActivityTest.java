/*
 * Robolectric tests of the home screen's drawer and back handling. menu runs a drawer item and
 * returns the activity it started, and texto resolves a string in a chosen locale independently of
 * the app's locale. The tests check changing the password against the sign-in service, storing a
 * language both in the session and on the server, opening help, signing out, and how back moves
 * between bottom tabs.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.AyudaActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.CambiarCredencialesActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.IdiomasCambiarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.LoginActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.SplashActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.PedidosFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.Config;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The drawer's items and the help button of the home screen. */
public class InicioActivityTest extends PruebaBase {

    private static Intent menu(InicioActivity inicio, int item) {
        ((NavigationView) inicio.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(inicio).getNextStartedActivity();
    }

    private static String titulo(InicioActivity inicio) {
        return ((Toolbar) inicio.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The string in the given language, read apart from the app's own locale switch. */
    private static String texto(String idioma, int id) {
        Configuration c = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.setLocale(new Locale(idioma));
        // A configuration context resolves the string for the given locale without touching the
        // application's current locale.
        return RuntimeEnvironment.getApplication().createConfigurationContext(c).getString(id);
    }

    @Test
    public void cambiarClaveValeEnElSiguienteIngreso() throws Exception {
        EmpleadoBE empleado = iniciarSesion();
        CambiarCredencialesActivity cambiar = abrir(menu(Robolectric.setupActivity(InicioActivity.class), R.id.idCambiarCredenciales));
        EditText clave = cambiar.findViewById(R.id.etClave), repetida = cambiar.findViewById(R.id.etClaveRepetida);

        clave.setText("nueva1");
        repetida.setText("nueva2");
        cambiar.findViewById(R.id.btnCambiar).performClick();
        assertEquals(cambiar.getString(R.string.msj_clavenocoincide), ShadowToast.getTextOfLatestToast());
        // A mismatch must change nothing: the old key still signs in with identifier 1.
        assertEquals(1, new EmployeeService(null).LogIn(empleado.Email, "clave1", "es").Identificador);

        repetida.setText("nueva1");
        cambiar.findViewById(R.id.btnCambiar).performClick();
        // The second toast marks the end of the change request, so the sign-ins below see the new
        // key.
        esperar(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, new EmployeeService(null).LogIn(empleado.Email, "nueva1", "es").Identificador);
        // After the change, the new key gives 1 and the old key gives 2.
        assertEquals(2, new EmployeeService(null).LogIn(empleado.Email, "clave1", "es").Identificador);
    }

    @Test
    public void cambiarIdiomaLoGuardaYElSiguienteInicioLoAplica() throws Exception {
        EmpleadoBE empleado = iniciarSesion();
        IdiomasCambiarActivity idiomas = abrir(menu(Robolectric.setupActivity(InicioActivity.class), R.id.idCambiarIdioma));
        idiomas.findViewById(R.id.btnRuso).performClick();

        Intent intent = siguiente(idiomas);
        assertEquals("ru", new SessionManager(idiomas).getIdioma());
        // The server copy is read with a raw call to employee/get, showing the choice reached the
        // server as well as the local session.
        String respuesta = new OkHttpClient().newCall(new Request.Builder().url(Config.URL_SERVICE + "employee/get")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"EmployeeID\":" + empleado.EmpleadoID + "}"))
                .build()).execute().body().string();
        // The stored LanguageID for Russian is 4.
        assertEquals(4, new JSONObject(respuesta).getJSONObject("data").getInt("LanguageID"));
        assertEquals(texto("ru", R.string.titulomenu_productos), titulo(abrir(intent)));

        Resources recursos = RuntimeEnvironment.getApplication().getResources();
        Configuration configuracion = recursos.getConfiguration();
        // Forcing the app back to English shows that the next start applies the stored language,
        // not the current configuration.
        configuracion.locale = Locale.ENGLISH;
        recursos.updateConfiguration(configuracion, recursos.getDisplayMetrics());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The main looper is advanced by three seconds before the activity started by the splash
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(texto("ru", R.string.titulomenu_pedidos), titulo(abrir(shadowOf(splash).getNextStartedActivity())));
    }

    @Test
    public void ayudaDesdeElBotonYDesdeElMenu() throws Exception {
        iniciarSesion();
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        inicio.findViewById(R.id.fabAyuda).performClick();
        AyudaActivity ayuda = abrir(shadowOf(inicio).getNextStartedActivity());
        assertEquals(ayuda.getString(R.string.ayuda), ((TextView) ayuda.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals(AyudaActivity.class.getName(), menu(inicio, R.id.idAyuda).getComponent().getClassName());
    }

    @Test
    public void cerrarSesionLaBorraYAbreElLogin() {
        iniciarSesion();
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        assertEquals(LoginActivity.class.getName(), menu(inicio, R.id.iCerrarSesion).getComponent().getClassName());
        SessionManager sesion = new SessionManager(inicio);
        assertFalse(sesion.isLoggedIn());
        assertEquals(0, sesion.getUserID());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void atrasVuelveALaPestanaAnteriorYDesdeLaInicialSale() {
        iniciarSesion();
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        ((BottomNavigationView) inicio.findViewById(R.id.navigationView)).setSelectedItemId(R.id.inComunicacion);
        // The Communication tab shows a wait dialog, and back is pressed only once it has closed.
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        inicio.onBackPressed();
        // The first back returns to the Orders tab, which is shown in the container, without
        // leaving the screen.
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PedidosFragment);
        assertFalse(inicio.isFinishing());
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        inicio.onBackPressed();
        // A second back from the first tab finishes the home screen.
        assertTrue(inicio.isFinishing());
    }
}
