/*
 * Shows two strings from the launching Intent's extras "Original" and "Traduccion" one above the
 * other, under a toolbar whose back button acts as Back. A missing extra comes back null, which
 * the TextView shows as empty text.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

public class TraduccionActivity extends AppCompatActivity{
    private String Original, Traduccion;
    private TextView tvTitulo, tvOriginal, tvTraduccion;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traduccion);
        Original = getIntent().getStringExtra("Original");
        Traduccion = getIntent().getStringExtra("Traduccion");
        // Has to run after setContentView, because it looks up the toolbar views in that layout.
        configurarToolbar();

        tvOriginal = (TextView)findViewById(R.id.tvOriginal);
        tvTraduccion = (TextView)findViewById(R.id.tvTraduccion);
        tvOriginal.setText(Original);
        tvTraduccion.setText(Traduccion);
    }

    private void configurarToolbar() {
        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The title is a fixed string resource and does not depend on the strings shown.
        tvTitulo.setText(getResources().getString(R.string.comunicacion));
    }
}
