/*
 * Robolectric tests of the splash screen's routing. With no stored session it must open the
 * language screen and finish. With a session saved through SessionManager beforehand, it must open
 * InicioActivity with the orders tab selected and its fragment shown.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.IdiomasActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.SplashActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Fragmentos.PedidosFragment;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashActivityTest extends PruebaBase {

    @Test
    public void sinSesionAbreIdiomas() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper by 3800 ms of virtual time, so any navigation the splash
        // schedules with a delay has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(IdiomasActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void conSesionAbreInicioEnPedidos() throws Exception {
        EmpleadoBE empleado = new EmpleadoBE();
        empleado.EmpleadoID = 1;
        empleado.Email = "sesion@ejemplo.com";
        // The session is stored before the activity is created, so it is already present when the
        // splash picks its destination; only EmployeeID and Email are filled in.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(empleado);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Launches the intent the splash started as a real activity, so its navigation bar and
        // fragment container can be inspected.
        InicioActivity inicio = abrir(shadowOf(splash).getNextStartedActivity());

        BottomNavigationView navegacion = inicio.findViewById(R.id.navigationView);
        // The intent carries no tab extra, so the orders item must be the one selected.
        assertEquals(R.id.inPedidos, navegacion.getSelectedItemId());
        assertTrue(inicio.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PedidosFragment);
    }
}
