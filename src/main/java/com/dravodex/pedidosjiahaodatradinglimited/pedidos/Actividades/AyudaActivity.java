package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

/**
 * Help screen opened from InicioActivity (fabAyuda and the drawer's idAyuda). The layout holds
 * the text that says what each tab and each drawer item does.
 */
public class AyudaActivity extends AppCompatActivity{
    private TextView tvTitulo;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);
        configurarToolbar();
    }

    /**
     * Toolbar setup: the back button acts like system back, and the title is the ayuda string.
     */
    private void configurarToolbar() {
        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitulo.setText(getResources().getString(R.string.ayuda));
    }
}
