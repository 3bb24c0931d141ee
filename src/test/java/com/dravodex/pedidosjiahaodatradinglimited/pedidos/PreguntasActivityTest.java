/*
 * Checks the profile form against the service. One test stores a profile with
 * EmployeeService.Update and opens PreguntasActivity. It expects the name, company, phone and both
 * spinners to be filled from that profile, an empty name to be refused, and a valid form to be
 * saved before moving to InicioActivity. The other test checks that the navigation drawer's
 * profile item opens the same form.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PreguntasActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreguntasActivityTest extends PruebaBase {

    @Test
    public void perfilGuardadoLlenaElFormularioYContinuarLoActualiza() throws Exception {
        EmpleadoBE empleado = iniciarSesion();
        new EmployeeService(Robolectric.setupActivity(Activity.class)).Update(8, "Ana", "Importadora Sur", 4, "987654321");

        PreguntasActivity preguntas = Robolectric.setupActivity(PreguntasActivity.class);
        EditText nombre = preguntas.findViewById(R.id.etNombre);
        Spinner pais = preguntas.findViewById(R.id.spPais), rubro = preguntas.findViewById(R.id.spRubro);
        // The profile arrives after the screen is set up. A non-empty name field is the condition
        // awaited before the other fields are read.
        esperar(() -> nombre.length() > 0);
        assertEquals("Ana", nombre.getText().toString());
        assertEquals("Importadora Sur", ((EditText) preguntas.findViewById(R.id.etNombreEmpresa)).getText().toString());
        assertEquals("987654321", ((EditText) preguntas.findViewById(R.id.etTelefono)).getText().toString());
        assertEquals("Peru", pais.getSelectedItem().toString());
        assertEquals("Home", rubro.getSelectedItem().toString());

        nombre.setText("");
        // With the name cleared, Continue is refused and no screen starts.
        rechaza(preguntas, R.id.btnContinuar);
        assertEquals(null, shadowOf(preguntas).getNextStartedActivity());

        nombre.setText("Ana Pérez");
        pais.setSelection(2);
        rubro.setSelection(1);
        // AdapterView posts its selection-changed callbacks, so the looper is idled before
        // Continue reads the spinners.
        shadowOf(Looper.getMainLooper()).idle();
        preguntas.findViewById(R.id.btnContinuar).performClick();
        assertEquals(InicioActivity.class.getName(), siguiente(preguntas).getComponent().getClassName());
        // Read back by the ID that iniciarSesion returned, so the check sees what was stored
        // rather than what the form shows.
        EmpleadoBE guardado = new EmployeeService(null).Get(empleado.EmpleadoID).empleadoBE;
        assertEquals("Ana Pérez", guardado.Nombre);
        // Position 2 is stored as PaisID 3, and position 1 as SectorID 2: each stored ID is one
        // more than its spinner position.
        assertEquals(3, guardado.PaisID);
        assertEquals(2, guardado.SectorID);
    }

    @Test
    public void elMenuAbreElPerfil() throws Exception {
        iniciarSesion();
        InicioActivity inicio = Robolectric.setupActivity(InicioActivity.class);
        ((NavigationView) inicio.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.idActualizarPerfil, 0);
        // performIdentifierAction fires the menu item as a tap would, without opening the drawer
        // first.
        assertEquals(PreguntasActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }
}
