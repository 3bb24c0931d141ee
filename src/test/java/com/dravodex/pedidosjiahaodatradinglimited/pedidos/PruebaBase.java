package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import servidor.ServidorPedidos;

/**
 * Starts the replacement server once, on a free port of this machine, and points the app's
 * Config.URL_SERVICE at it; runs the main looper while the services answer on AsyncTask threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    @BeforeClass
    public static void iniciarServidor() throws Exception {
        if (System.getProperty("pedidos.url_service") == null) {
            ServidorPedidos servidor = ServidorPedidos.iniciar(0);
            System.setProperty("pedidos.url_service", "http://localhost:" + servidor.getPuerto() + "/services/");
        }
    }

    private static final AtomicInteger cuentas = new AtomicInteger();

    /** A new email address, unused on the server. */
    protected static String nuevoEmail() {
        return "empleado" + System.nanoTime() + "." + cuentas.incrementAndGet() + "@ejemplo.com";
    }

    /** Registers an employee on the server through the app's EmployeeService. */
    protected static EmpleadoBE registrar(String email, String clave) {
        EmpleadoBE empleado = new EmployeeService(null).Register(email, clave, clave, "es").empleadoBE;
        empleado.Email = email;
        return empleado;
    }

    /** Registers a new employee and saves its session, as a login does. */
    protected static EmpleadoBE iniciarSesion() {
        EmpleadoBE empleado = registrar(nuevoEmail(), "clave1");
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(empleado);
        return empleado;
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("timeout");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The row at that position, once laid out (asking for the layout the next frame would do). */
    protected static View fila(RecyclerView lista, int posicion) {
        esperar(() -> {
            lista.requestLayout();
            return lista.findViewHolderForAdapterPosition(posicion) != null;
        });
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** Waits for the list to hold that many rows, the last one loaded, and for no page to be loading. */
    protected static void filas(RecyclerView lista, int filas) {
        esperar(() -> lista.getAdapter().getItemCount() == filas && cargada(lista));
    }

    /** No page is loading: no dialog shows and the list's last row, if any, is not the loading row. */
    protected static boolean cargada(RecyclerView lista) {
        int filas = lista.getAdapter().getItemCount();
        return !ShadowDialog.getLatestDialog().isShowing() && (filas == 0 || lista.getAdapter().getItemViewType(filas - 1) == 1);
    }

    /** Tapping the button shows the "complete the fields" toast. */
    protected static void rechaza(Activity actividad, int boton) {
        ShadowToast.reset();
        actividad.findViewById(boton).performClick();
        assertEquals(actividad.getString(R.string.completar_campos), ShadowToast.getTextOfLatestToast());
    }

    protected static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent siguiente(Activity actividad) {
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(actividad).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Opens the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrir(Intent intent) throws ClassNotFoundException {
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controlador = Robolectric.buildActivity(clase, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controlador.get();
    }

    /**
     * Lets the held-back services answer and lays the list out after each answer, as the next
     * frame would, ten times over; returns how many requests the last time still sent.
     */
    protected static int vueltas(RecyclerView lista, PausedExecutorService fondo) {
        int peticiones = 0;
        for (int vez = 0; vez < 10; vez++) {
            peticiones = fondo.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            lista.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return peticiones;
    }
}
