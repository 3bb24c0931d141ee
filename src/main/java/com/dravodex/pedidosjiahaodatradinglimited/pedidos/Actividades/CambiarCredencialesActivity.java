/*
 * Lets the user set a new password: the two text fields are checked on the device, then a
 * background task sends both values to EmployeeService.UpdatePassword and shows the message that
 * comes back. The button click runs validarCampos first and starts ActualizarCredenciales_Task
 * only when it returns true. The task opens progressDialog in onPreExecute and closes it in
 * onPostExecute, so that field links the two callbacks of one run.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;

public class CambiarCredencialesActivity extends AppCompatActivity
{
    /**
     * Created on the UI thread by the task's onPreExecute and dismissed by its onPostExecute.
     */
    private ProgressDialog progressDialog;

    //region ToolBar
    private TextView tvTitulo;
    private ImageButton ibBack;
    //endregion
    private EditText etClave;
    private EditText etClaveRepetida;
    private Button btnCambiar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiarcredenciales);

        configurarToolBar();

        etClave = (EditText) findViewById(R.id.etClave);
        etClaveRepetida = (EditText) findViewById(R.id.etClaveRepetida);
        btnCambiar = (Button) findViewById(R.id.btnCambiar);
        btnCambiar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new task object is built on each click because an AsyncTask instance can be
                // executed only once.
                if(validarCampos())
                new ActualizarCredenciales_Task().execute();
            }
        });
    }

    private void configurarToolBar()
    {
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTitulo.setText(getResources().getString(R.string.titulo_cambiarcredenciales));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Runs the password update off the UI thread and returns the service response, or null when
     * the activity was already destroyed before the call.
     */
    private class ActualizarCredenciales_Task extends AsyncTask<Void, Void, RespuestaServicioBE>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(CambiarCredencialesActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected RespuestaServicioBE doInBackground(Void... voids)
        {
            RespuestaServicioBE respuestaServicioBE = null;
            // Skips the network call if the activity is already gone; the two fields are read from
            // this worker thread.
            if (!CambiarCredencialesActivity.this.isDestroyed())
            {
                // Both the password and its repetition are sent as typed, untrimmed, even though
                // validarCampos trims them only to test for emptiness.
                respuestaServicioBE = new EmployeeService(CambiarCredencialesActivity.this).UpdatePassword(etClave.getText().toString(), etClaveRepetida.getText().toString());
            }

            return respuestaServicioBE;
        }

        @Override
        protected void onPostExecute(RespuestaServicioBE respuestaServicioBE)
        {
            // The dialog and the toast both need a live window, so nothing is shown once the
            // activity has been destroyed.
            if (!CambiarCredencialesActivity.this.isDestroyed())
            {
                progressDialog.dismiss();
                if (respuestaServicioBE.Titulo.equals("OK"))
                {
                    Toast.makeText(CambiarCredencialesActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(CambiarCredencialesActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true only when both fields hold something other than whitespace and match exactly;
     * otherwise it shows one toast for the first check that failed and returns false. Emptiness is
     * tested on trimmed text but the match on raw text, so "abc" and "abc " pass the first two
     * checks and then fail as a mismatch, while "   " in the first field fails as missing.
     */
    private boolean validarCampos()
    {
        if (etClave.getText() != null && etClave.getText().toString().trim().length() > 0)
        {
            if (etClaveRepetida.getText() != null && etClaveRepetida.getText().toString().trim().length() > 0)
            {
                if (!etClave.getText().toString().equals(etClaveRepetida.getText().toString()))
                {
                    Toast.makeText(this, getResources().getString(R.string.msj_clavenocoincide), Toast.LENGTH_SHORT).show();
                }else
                    {
                    return true;
                }
            }else
                {
                Toast.makeText(this, getResources().getString(R.string.msj_repitaclave), Toast.LENGTH_SHORT).show();
            }
        }else
            {
                Toast.makeText(this, getResources().getString(R.string.msj_ingreseclave), Toast.LENGTH_SHORT).show();
        }

        return false;
    }
}
