package com.dravodex.pedidosjiahaodatradinglimited.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.IdiomasActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

public class IdiomasActivityTest extends PruebaBase {

    /** Robolectric starts in English, so the Spanish case, first, shows a switch too. */
    @Test
    public void cadaBotonAbreLoginEnSuIdioma() throws Exception {
        String[] codigos = {"es", "en", "ru", "po"};
        int[] botones = {R.id.btnEspanol, R.id.btnIngles, R.id.btnRuso, R.id.btnPortugues};
        for (int i = 0; i < 4; i++) {
            IdiomasActivity idiomas = Robolectric.setupActivity(IdiomasActivity.class);
            idiomas.findViewById(botones[i]).performClick();
            Intent intent = shadowOf(idiomas).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertNull(shadowOf(idiomas).getNextStartedActivity());
            LoginActivity login = abrir(intent);
            Configuration c = new Configuration(login.getResources().getConfiguration());
            c.setLocale(new Locale(codigos[i]));
            assertEquals(login.createConfigurationContext(c).getString(R.string.ingresar),
                    ((Button) login.findViewById(R.id.btnLogIn)).getText().toString());
            assertTrue(idiomas.isFinishing());
        }
    }
}
