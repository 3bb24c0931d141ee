package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.util.Locale;

/**
 * Initial language picker. Each button applies its locale, then opens LoginActivity and closes
 * this screen.
 */
public class IdiomasActivity extends AppCompatActivity {

    private Button btnEspanol;
    private Button btnIngles;
    private Button btnRuso;
    private Button btnPortugues;
    Locale myLocale;
    String currentLang;
    String currentLanguage="es";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiomas);
        btnEspanol = (Button) findViewById(R.id.btnEspanol);
        btnIngles = (Button) findViewById(R.id.btnIngles);
        btnRuso = (Button) findViewById(R.id.btnRuso);
        btnPortugues = (Button) findViewById(R.id.btnPortugues);

        // No screen passes this extra (its key, currentLang, is null), so currentLanguage starts
        // null and setLocale applies whichever language is chosen.
        currentLanguage = getIntent().getStringExtra(currentLang);

        btnEspanol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("es");
                // The locale is applied before LoginActivity starts, so the login screen loads its
                // strings in the chosen language.
                Intent Login = new Intent(IdiomasActivity.this, LoginActivity.class);
                startActivity(Login);
                finish();
            }
        });

        btnIngles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("en");
                Intent Login = new Intent(IdiomasActivity.this, LoginActivity.class);
                startActivity(Login);
                finish();
            }
        });

        btnRuso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("ru");
                Intent Login = new Intent(IdiomasActivity.this, LoginActivity.class);
                startActivity(Login);
                finish();
            }
        });

        btnPortugues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocale("po");
                Intent Login = new Intent(IdiomasActivity.this, LoginActivity.class);
                startActivity(Login);
                finish();
            }
        });
    }

    /**
     * Does nothing when lang equals currentLanguage. Otherwise it updates the shared Resources
     * configuration, which affects strings loaded afterwards. It starts no screen: each button
     * opens LoginActivity and closes this one.
     */
    public void setLocale(String lang) {
        if (!lang.equals(currentLanguage)) {
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }
}
