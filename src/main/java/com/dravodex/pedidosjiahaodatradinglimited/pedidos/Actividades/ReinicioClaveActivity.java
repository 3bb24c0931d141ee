/*
 * Collects an email address, checks that it is filled in and shaped like an email, then sends a
 * password-reset request in the background along with the device's language code. The click
 * listener starts Forgot_Task. Its onPreExecute shows a blocking progress dialog kept in the
 * shared progress field. doInBackground stores the service reply in respuestaServicioBE, and
 * onPostExecute reads that reply to pick the outcome: an Identificador of 1 returns to the login
 * screen, another value shows the service's own message, and a null reply shows a generic error,
 * each path dismissing the dialog.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;

import java.util.Locale;

public class ReinicioClaveActivity extends AppCompatActivity {
    private RespuestaServicioBE respuestaServicioBE;

    private ImageButton ibBack;
    private TextView tvTitulo;
    private EditText txtEmail;
    private Button btnReiniciarClave;

    private Locale locale;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reinicioclave);
        // Read once at creation; its language code, such as "es", is what the request sends, so
        // the reply can follow the display language.
        locale = getResources().getConfiguration().locale;

        tvTitulo = (TextView)findViewById(R.id.tvTitulo);
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        txtEmail = (EditText)findViewById(R.id.email);
        btnReiniciarClave = (Button)findViewById(R.id.btnReiniciarClave);
        btnReiniciarClave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = txtEmail.getText().toString();
                // This is true only for the empty string, so input of just spaces moves on to the
                // address check, which rejects it.
                if(email.matches("")){
                    Toast.makeText(ReinicioClaveActivity.this, getResources().getString(R.string.completar_el_campo), Toast.LENGTH_LONG).show();
                }else{
                    // Only input that passes the platform's email pattern starts a request;
                    // anything else gets the invalid-address message and stays on this screen.
                    if (Patterns.EMAIL_ADDRESS
                            .matcher(email)
                            .matches()) {
                        new Forgot_Task().execute();
                    } else {
                        Toast.makeText(ReinicioClaveActivity.this, getResources().getString(R.string.correo_invalido), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitulo.setText(getResources().getString(R.string.btnReiniciarClave));
    }

    @Override
    protected void onDestroy() {
        // A request's dialog still showing when this screen is destroyed, as on a rotation, is
        // closed with it. The task's own dismiss then finds it closed instead of failing on a
        // window that is gone.
        if (progress != null && progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class Forgot_Task extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(ReinicioClaveActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            EmployeeService employeeService = new EmployeeService(ReinicioClaveActivity.this);
            // The reply is written here on the worker thread and read in onPostExecute on the main
            // thread; AsyncTask runs the post step after this returns, so it sees the stored
            // value.
            respuestaServicioBE = employeeService.ForgotLanguage(txtEmail.getText().toString(), locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(respuestaServicioBE != null) {
                // 1 is the success code in this reply; any other value is treated as a refusal
                // whose text comes from the service.
                if (respuestaServicioBE.Identificador == 1) {
                    progress.dismiss();
                    Intent t = new Intent(ReinicioClaveActivity.this, LoginActivity.class);
                    startActivity(t);
                    // Finishing removes this screen, so Back from the login screen does not return
                    // to the reset form.
                    finish();
                    Toast.makeText(ReinicioClaveActivity.this, getResources().getString(R.string.clave_reiniciada), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ReinicioClaveActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                // A null reply has no service message to show, so the generic error string stands
                // in as the text.
                Toast.makeText(ReinicioClaveActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
