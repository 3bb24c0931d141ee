/*
 * Robolectric tests of the phrase list in InicioActivity's communication tab. After signing in,
 * the tab is opened either with the idNavigationBottom extra or by selecting it in the bottom bar
 * after a language change. Each test then waits for the list to be filled and checks the phrases.
 * Tapping a phrase must open TraduccionActivity with the original text and its Chinese
 * translation.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.IdiomasCambiarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.InicioActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.TraduccionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TraduccionesFragmentTest extends PruebaBase {

    /** Waits for the list of phrases of InicioActivity's Comunicación tab and lays it out. */
    private RecyclerView frases(InicioActivity inicio) {
        // The list view and its adapter only exist once the tab's content has loaded, so both are
        // polled for rather than read once.
        esperar(() -> inicio.findViewById(R.id.rvTraducciones) != null
                && ((RecyclerView) inicio.findViewById(R.id.rvTraducciones)).getAdapter() != null);
        RecyclerView lista = inicio.findViewById(R.id.rvTraducciones);
        // Measuring and laying out at 720 by 1280 pixels makes the RecyclerView create its rows,
        // which fila then reads by position.
        lista.measure(0, 0);
        lista.layout(0, 0, 720, 1280);
        return lista;
    }

    @Test
    public void tocarUnaFraseMuestraSuTraduccion() throws Exception {
        iniciarSesion();
        InicioActivity inicio = abrir(new Intent(RuntimeEnvironment.getApplication(), InicioActivity.class)
                .putExtra("idNavigationBottom", 5));
        RecyclerView lista = frases(inicio);
        assertEquals(6, lista.getAdapter().getItemCount());
        assertEquals("How much is it?", texto(fila(lista, 0), R.id.tvtexto));

        // Clicks the second row, so the detail screen must show that row's phrase and not the
        // first one.
        fila(lista, 1).performClick();
        TraduccionActivity traduccion = abrir(siguiente(inicio));
        assertEquals("It is too expensive", ((TextView) traduccion.findViewById(R.id.tvOriginal)).getText().toString());
        // The translation field holds the Chinese text of the same phrase.
        assertEquals("太贵了", ((TextView) traduccion.findViewById(R.id.tvTraduccion)).getText().toString());
    }

    @Test
    public void cambiarElIdiomaCambiaLasFrases() throws Exception {
        iniciarSesion();
        IdiomasCambiarActivity idiomas = Robolectric.setupActivity(IdiomasCambiarActivity.class);
        // Choosing Russian here changes the language of the phrases; the screen this opens next is
        // InicioActivity, and its first phrase must then be the Russian one.
        idiomas.findViewById(R.id.btnRuso).performClick();

        InicioActivity inicio = abrir(siguiente(idiomas));
        ((BottomNavigationView) inicio.findViewById(R.id.navigationView)).setSelectedItemId(R.id.inComunicacion);
        RecyclerView lista = frases(inicio);
        assertEquals("Сколько это стоит?", texto(fila(lista, 0), R.id.tvtexto));
    }
}
