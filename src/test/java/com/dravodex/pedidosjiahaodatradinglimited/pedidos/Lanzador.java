/*
 * Runs the app's start as a device would, one screen after another. The splash activity is set up
 * and drawn, the paused main looper is advanced so its timer can fire, and the screen it started
 * is built from that same intent and drawn too. lanzar sets the order of these steps, and mostrar
 * prints and draws each screen it is handed.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here: SplashActivity against the server that
 * -Dpedidos.url_service names, lets its timer run, prints each screen that opens and saves a
 * screenshot of it to target/. Run with: mvn test -Dtest=Lanzador -Dpedidos.url_service=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Lanzador {

    @Test
    public void lanzar() throws Exception {
        Activity pantalla = Robolectric.setupActivity(SplashActivity.class);
        mostrar(pantalla);
        // This is virtual time on the paused looper. If the splash has started nothing by 3.8 s,
        // getNextStartedActivity returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        Intent intent = shadowOf(pantalla).getNextStartedActivity();
        // The class comes from the intent's component, so whichever screen the splash chose is the
        // one built. Passing the intent keeps its extras, and asSubclass throws if the named class
        // is not an Activity.
        pantalla = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Lets work that the new screen posted during setup run before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        mostrar(pantalla);
    }

    private static void mostrar(Activity pantalla) throws Exception {
        String nombre = pantalla.getClass().getSimpleName();
        System.out.println("Pantalla: " + nombre);
        View vista = pantalla.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, and createBitmap throws on a zero width
        // or height.
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        // FileOutputStream creates no folders, so target/ must already exist. A screen of the same
        // class drawn again overwrites its earlier picture.
        try (FileOutputStream salida = new FileOutputStream("target/" + nombre + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
