/*
 * Robolectric tests of the password-reset screen. A helper types an address and clicks the reset
 * button. One test checks that a registered address returns to the login screen and that the old
 * password stops working. The other test uses a single activity instance for an empty, a malformed
 * and an unregistered address in turn, and checks the toast each one produces.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.LoginActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ReinicioClaveActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReinicioClaveActivityTest extends PruebaBase {

    /**
     * Drives the screen as a user would, so the activity's own validation and request run from the
     * button's click listener.
     */
    private static void pedir(ReinicioClaveActivity reinicio, String email) {
        ((EditText) reinicio.findViewById(R.id.email)).setText(email);
        reinicio.findViewById(R.id.btnReiniciarClave).performClick();
    }

    @Test
    public void correoConocidoReiniciaLaClaveYVuelveAlLogin() {
        String email = nuevoEmail();
        registrar(email, "secreta");
        ReinicioClaveActivity reinicio = Robolectric.setupActivity(ReinicioClaveActivity.class);
        pedir(reinicio, email);

        assertEquals(LoginActivity.class.getName(), siguiente(reinicio).getComponent().getClassName());
        assertTrue(reinicio.isFinishing());
        assertEquals(reinicio.getString(R.string.clave_reiniciada), ShadowToast.getTextOfLatestToast());
        // Logging in with the password chosen at registration now gives identifier 2, which shows
        // the reset replaced that password.
        assertEquals(2, new EmployeeService(null).LogIn(email, "secreta", "es").Identificador);
    }

    @Test
    public void correoVacioInvalidoODesconocidoSeRechaza() {
        ReinicioClaveActivity reinicio = Robolectric.setupActivity(ReinicioClaveActivity.class);
        pedir(reinicio, "");
        // The empty and malformed cases are checked right after the click, with no waiting, and
        // their texts come from the app's string resources.
        assertEquals(reinicio.getString(R.string.completar_el_campo), ShadowToast.getTextOfLatestToast());
        pedir(reinicio, "correo.ejemplo.com");
        assertEquals(reinicio.getString(R.string.correo_invalido), ShadowToast.getTextOfLatestToast());
        pedir(reinicio, nuevoEmail());
        // The unregistered address is only rejected after a reply that does not arrive within the
        // click, so the test waits for the third toast before reading it.
        esperar(() -> ShadowToast.shownToastCount() == 3);
        // This text is a literal rather than a string resource, so it is the service's reply
        // message, not one of the app's strings.
        assertEquals("El correo no está registrado", ShadowToast.getTextOfLatestToast());
        // None of the three rejected requests may open another screen.
        assertEquals(null, shadowOf(reinicio).getNextStartedActivity());
    }
}
