/*
 * Full-screen image viewer chosen by the string extra "id". Values 1A, 1B and 2 through 5 show a
 * matching district image. The value 6 shows a different image and replaces the title. The back
 * button in the custom toolbar behaves like the system Back key.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

public class MapaImagenActivity extends AppCompatActivity {
    private TextView tvTitulo;
    private ImageButton ibBack;
    private String id="";
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_imagen);
        configurarToolbar();

        imageView=(ImageView)findViewById(R.id.imageView);
        tvTitulo=(TextView)findViewById(R.id.tvTitulo);

        // The launching intent must carry extras. An id matching none of the checks leaves the
        // layout's default image and the "edificio" title.
        id = getIntent().getExtras().getString("id");

        tvTitulo.setText(getResources().getString(R.string.edificio));
        if(id!="")
        {
            if(id.equals("1A"))
                imageView.setImageResource(R.drawable.district1a);
            else if(id.equals("1B"))
                imageView.setImageResource(R.drawable.district1b);
            else if(id.equals("2"))
                imageView.setImageResource(R.drawable.district2);
            else if(id.equals("3"))
                imageView.setImageResource(R.drawable.district3);
            else if(id.equals("4"))
                imageView.setImageResource(R.drawable.district4);
            else if(id.equals("5"))
                imageView.setImageResource(R.drawable.district5);
            else if(id.equals("6")) {
                imageView.setImageResource(R.drawable.yiwu);
                // Only this case overrides the title set just above.
                tvTitulo.setText("JHD OFFICE");
            }
        }
    }

    private void configurarToolbar(){
        ibBack=(ImageButton)findViewById(R.id.ibBack);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to onBackPressed, which closes this screen and returns to the caller.
                onBackPressed();
            }
        });
    }
}
