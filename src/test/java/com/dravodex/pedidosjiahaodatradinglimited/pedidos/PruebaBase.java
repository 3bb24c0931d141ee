package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the services answer on AsyncTask threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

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
}
