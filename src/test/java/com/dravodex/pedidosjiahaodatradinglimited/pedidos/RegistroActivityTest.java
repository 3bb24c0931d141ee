/*
 * Robolectric tests of RegistroActivity against the server that PruebaBase starts. A fresh address
 * and matching passwords open PreguntasActivity and save a session that agrees with a later login.
 * Invalid input each gets its own toast, no activity starts and no session is saved.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PreguntasActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.RegistroActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistroActivityTest extends PruebaBase {

    /**
     * Each call taps register once, so every call can add one toast.
     */
    private static void llenar(RegistroActivity registro, String email, String clave, String repetida) {
        ((EditText) registro.findViewById(R.id.email)).setText(email);
        ((EditText) registro.findViewById(R.id.etClave)).setText(clave);
        ((EditText) registro.findViewById(R.id.etClaveRepetida)).setText(repetida);
        registro.findViewById(R.id.btnRegistrarse).performClick();
    }

    @Test
    public void cuentaNuevaAbrePreguntasConSesion() {
        String email = nuevoEmail();
        RegistroActivity registro = Robolectric.setupActivity(RegistroActivity.class);
        llenar(registro, email, "secreta", "secreta");

        assertEquals(PreguntasActivity.class.getName(), siguiente(registro).getComponent().getClassName());
        SessionManager sesion = new SessionManager(registro);
        assertTrue(sesion.isLoggedIn());
        // Logging in again with the same credentials gives the server's ID for the account, which
        // shows the saved session belongs to the account just created.
        assertEquals(new EmployeeService(null).LogIn(email, "secreta", "es").empleadoBE.EmpleadoID, sesion.getUserID());
        assertEquals(email, sesion.getEmail());
    }

    @Test
    public void datosInvalidosSeRechazan() {
        String tomado = nuevoEmail();
        // Registering the address first makes the fourth attempt meet the server's refusal.
        registrar(tomado, "secreta");
        RegistroActivity registro = Robolectric.setupActivity(RegistroActivity.class);

        // The first three rejections are read right after the click, with no waiting.
        llenar(registro, nuevoEmail(), "", "secreta");
        assertEquals(registro.getString(R.string.completar_campos), ShadowToast.getTextOfLatestToast());
        llenar(registro, "correo@", "secreta", "secreta");
        assertEquals(registro.getString(R.string.email_no_valido), ShadowToast.getTextOfLatestToast());
        llenar(registro, nuevoEmail(), "secreta", "otra");
        assertEquals(registro.getString(R.string.clave_repetida_incorrecta), ShadowToast.getTextOfLatestToast());
        llenar(registro, tomado, "secreta", "secreta");
        // Only the taken address needs the server's answer, so the test waits until the three
        // earlier toasts plus this one make four.
        esperar(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("El correo ya está registrado", ShadowToast.getTextOfLatestToast());

        // No attempt, local or remote, may start an activity or leave a session.
        assertEquals(null, shadowOf(registro).getNextStartedActivity());
        assertFalse(new SessionManager(registro).isLoggedIn());
    }
}
