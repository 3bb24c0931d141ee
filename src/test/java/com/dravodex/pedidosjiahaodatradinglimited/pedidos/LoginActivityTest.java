/*
 * Checks the login screen against the live service. ingresar types the email and password and taps
 * the login button, and each test then reads the toast, the next started activity and what
 * SessionManager holds. A registered account must reach InicioActivity with its ID and email
 * stored. A wrong password must show the server's own text and store no session, and empty fields
 * must be refused before any request.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.LoginActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PruebaBase {

    /**
     * Returns the activity so callers can read the intents and toasts it produced. Callers wait
     * themselves for any answer that arrives later.
     */
    private LoginActivity ingresar(String email, String clave) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(clave);
        login.findViewById(R.id.btnLogIn).performClick();
        return login;
    }

    @Test
    public void claveCorrectaGuardaLaSesionYAbreInicio() {
        // A new address each time gives every test an account of its own to register.
        String email = nuevoEmail();
        EmpleadoBE empleado = registrar(email, "secreta");

        Intent intent = siguiente(ingresar(email, "secreta"));

        assertEquals(InicioActivity.class.getName(), intent.getComponent().getClassName());
        // A separate SessionManager over the application sees what the login screen wrote, so the
        // session outlives the activity that stored it.
        SessionManager sesion = new SessionManager(org.robolectric.RuntimeEnvironment.getApplication());
        assertTrue(sesion.isLoggedIn());
        assertEquals(empleado.EmpleadoID, sesion.getUserID());
        assertEquals(email, sesion.getEmail());
    }

    @Test
    public void claveIncorrectaMuestraElMensajeDelServidor() {
        String email = nuevoEmail();
        registrar(email, "secreta");

        LoginActivity login = ingresar(email, "otra");
        esperar(() -> ShadowToast.getLatestToast() != null);

        // The expected text comes from repeating the same failed login directly, in "es", so the
        // test follows whatever message the server sends rather than a fixed string.
        assertEquals(new EmployeeService(login).LogIn(email, "otra", "es").Mensaje, ShadowToast.getTextOfLatestToast());
        // null means the failed login started no screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void camposVaciosSeRechazan() {
        LoginActivity login = ingresar("", "");
        // Read at once with no wait: the empty fields are refused synchronously, before any
        // request is made.
        assertEquals(login.getString(R.string.completar_campos), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
