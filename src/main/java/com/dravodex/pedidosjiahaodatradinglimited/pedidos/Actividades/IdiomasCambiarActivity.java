/*
 * Lets the user switch the interface language from inside the app and sends the choice to the
 * employee web service. Each language button applies the locale to the resources with setLocale,
 * stores the code with SessionManager.setIdioma, and starts CambiarIdioma_Task, which reads the
 * code back from SessionManager and passes it to EmployeeService.UpdateLanguage. The task keeps
 * the reply in respuestaServicioBE. Back, from the toolbar button or from the system, opens
 * InicioActivity and finishes this screen.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.Locale;

public class IdiomasCambiarActivity extends AppCompatActivity
{

    //En este archivo podrás cambiar de Idioma que se mostraran en los textos
    private Button btnEspanol;
    private Button btnIngles;
    private Button btnRuso;
    private Button btnPortugues;

    //ToolBar's
    private TextView tvTitulo;
    private ImageButton ibBack;

    /**
     * Locale last built by setLocale, which writes it into the shared resource configuration.
     */
    Locale myLocale;
    /**
     * Serves as the intent extra key read in onCreate to fill currentLanguage.
     */
    String currentLang;
    /**
     * Code compared in setLocale; onCreate replaces the "es" default, with null when the launching
     * intent lacks the extra, and a null value makes every button count as a change.
     */
    String currentLanguage = "es";

    //Para el consumo Rest
    private ProgressDialog progress;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute of
     * the same task run.
     */
    private RespuestaServicioBE respuestaServicioBE;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiomascambiar);
        configurarToolBar();

        btnEspanol = (Button) findViewById(R.id.btnEspanol);
        btnIngles = (Button) findViewById(R.id.btnIngles);
        btnRuso = (Button) findViewById(R.id.btnRuso);
        btnPortugues = (Button) findViewById(R.id.btnPortugues);
        currentLanguage = getIntent().getStringExtra(currentLang);

        btnEspanol.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setLocale("es");
                SessionManager sessionManager = new SessionManager(IdiomasCambiarActivity.this);
                // The code must be stored before the task starts, because doInBackground sends
                // whatever getIdioma returns rather than a value passed to execute.
                sessionManager.setIdioma("es");
                new CambiarIdioma_Task().execute();
                // This confirmation appears as soon as the task starts, not after the service
                // replies; the task's result then shows its own toast or navigates away.
                Toast.makeText(IdiomasCambiarActivity.this, getResources().getString(R.string.listo), Toast.LENGTH_SHORT).show();
                // The title is read again after setLocale, so the toolbar text now comes from the
                // resources with the new locale.
                tvTitulo.setText(getResources().getString(R.string.titulo_cambiaridioma));
            }
        });

        btnIngles.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setLocale("en");
                SessionManager sessionManager = new SessionManager(IdiomasCambiarActivity.this);
                sessionManager.setIdioma("en");
                new CambiarIdioma_Task().execute();
                Toast.makeText(IdiomasCambiarActivity.this, getResources().getString(R.string.listo), Toast.LENGTH_SHORT).show();
                tvTitulo.setText(getResources().getString(R.string.titulo_cambiaridioma));
            }
        });

        btnRuso.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setLocale("ru");
                SessionManager sessionManager = new SessionManager(IdiomasCambiarActivity.this);
                sessionManager.setIdioma("ru");
                new CambiarIdioma_Task().execute();
                Toast.makeText(IdiomasCambiarActivity.this, getResources().getString(R.string.listo), Toast.LENGTH_SHORT).show();
                tvTitulo.setText(getResources().getString(R.string.titulo_cambiaridioma));
            }
        });

        btnPortugues.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setLocale("po");
                SessionManager sessionManager = new SessionManager(IdiomasCambiarActivity.this);
                sessionManager.setIdioma("po");
                new CambiarIdioma_Task().execute();
                Toast.makeText(IdiomasCambiarActivity.this, getResources().getString(R.string.listo), Toast.LENGTH_SHORT).show();
                tvTitulo.setText(getResources().getString(R.string.titulo_cambiaridioma));
            }
        });
    }

    private void configurarToolBar()
    {
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTitulo.setText(getResources().getString(R.string.titulo_cambiaridioma));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Goes forward to InicioActivity and finishes this screen instead of returning to
                // the previous one, the same as onBackPressed.
                Intent pestanas = new Intent(getApplicationContext(), InicioActivity.class);
                startActivity(pestanas);
                finish();
            }
        });
    }

    /**
     * Overridden so the system back action also opens InicioActivity and finishes this screen
     * instead of returning to the previous activity.
     */
    @Override
    public void onBackPressed()
    {
        Intent pestanas = new Intent(getApplicationContext(), InicioActivity.class);
        startActivity(pestanas);
        finish();
    }

    /**
     * Unlike the startup language screen, this version only updates the configuration and restarts
     * nothing, so views already on screen keep their text unless it is set again, as the click
     * handlers do for the title.
     */
    public void setLocale(String lang)
    {
        if (!lang.equals(currentLanguage))
        {
            myLocale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Sends the stored language code to the web service while an indeterminate progress dialog is
     * shown.
     */
    private class CambiarIdioma_Task extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = ProgressDialog.show(IdiomasCambiarActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_actualizando), true);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            SessionManager sessionManager = new SessionManager(IdiomasCambiarActivity.this);
            EmployeeService employeeService = new EmployeeService(IdiomasCambiarActivity.this);
            respuestaServicioBE = employeeService.UpdateLanguage(sessionManager.getIdioma());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Three outcomes, each dismissing progress: Identificador 1 opens InicioActivity with
            // idNavigationBottom set to 3 and finishes this screen; any other identifier shows the
            // service's Mensaje; a null response shows the generic ups message.
            if(respuestaServicioBE != null)
            {
                if (respuestaServicioBE.Identificador == 1)
                {
                    Intent pestañas = new Intent(IdiomasCambiarActivity.this, InicioActivity.class);
                    pestañas.putExtra("idNavigationBottom", 3);
                    startActivity(pestañas);
                    finish();
                    progress.dismiss();
                }else
                    {
                    Toast.makeText(IdiomasCambiarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }else
                {
                Toast.makeText(IdiomasCambiarActivity.this, getResources().getString(R.string.ups), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
