package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeRegisterBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.Locale;

/**
 * Clase RegistroActivity
 * <p/>
 * Activity que permite al empleado poder registrarse, para lo cual debe ingresar un correo
 * válido, una contraseña y repetir la contraseña (validación de contraseña)
 * Si los datos ingresados no son correctos mostrará un mensajd de error y bloqueara el avance
 * a la siguiente activity, de lo contrario inciará sesion y se guardará la sesion con los datos del
 * empleado.
 */

public class RegistroActivity extends AppCompatActivity {
    private Button btnRegistrarse;
    private EditText txtEmail;
    private EditText txtClave;
    private EditText txtClaveRepetida;
    private ImageButton ibBack;
    private RespuestaServicioBE respuestaServicioBE;
    private ProgressDialog progress;
    private Context contexto = this;
    /**
     * This instance is replaced again in onCreate. It then collects the email, and later the ID
     * returned by the server.
     */
    private EmpleadoBE empleadoBE = new EmpleadoBE();
    private Locale locale;
    private SessionManager sessionManager;
    private TextView tvTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        empleadoBE = new EmpleadoBE();
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        btnRegistrarse = (Button) findViewById(R.id.btnRegistrarse);
        locale = getResources().getConfiguration().locale;
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistroActivity.this.onBackPressed();
            }
        });
        tvTitulo.setText(getResources().getString(R.string.registrarse));

        txtEmail = (EditText) findViewById(R.id.email);
        txtClave = (EditText) findViewById(R.id.etClave);
        txtClaveRepetida = (EditText) findViewById(R.id.etClaveRepetida);

        btnRegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = txtEmail.getText().toString();
                String clave = txtClave.getText().toString();
                String claveRepetida = txtClaveRepetida.getText().toString();

                // The checks run in order: all three fields filled, the email matching
                // Patterns.EMAIL_ADDRESS, then both passwords equal. The first failing check shows
                // its message, and nothing is sent. matches("") catches only the empty string, so
                // spaces count as filled.
                if (!email.matches("") && !clave.matches("") && !claveRepetida.matches("")) {
                    if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        if (clave.equals(claveRepetida)) {
                            // Only the email is kept in empleadoBE. The passwords go to the
                            // service straight from the fields.
                            empleadoBE.Email = email;
                            new Register_Task().execute();
                        } else {
                            Toast.makeText(RegistroActivity.this, getResources().getString(R.string.clave_repetida_incorrecta), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(RegistroActivity.this, getResources().getString(R.string.email_no_valido), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegistroActivity.this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A request's dialog still showing when this screen is destroyed, as on a rotation, is
        // closed with it. The task's own dismiss then finds it closed instead of failing on a
        // window that is gone.
        if (progress != null && progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    /**
     * Clase Register_Task
     * <p/>
     * Clase AsyncTask para registrar empleados, invoca al webservice Employee
     * para consumir el método Register y regstrar a un empleado con el correo electronico
     * y contraseña proporcionados.
     */
    private class Register_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(RegistroActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            EmployeeService employeeService = new EmployeeService(RegistroActivity.this);
            // Both passwords are sent even though they were already compared here. The device
            // locale's language code, such as "es", goes with them.
            respuestaServicioBE = employeeService.Register(txtEmail.getText().toString(), txtClave.getText().toString(), txtClaveRepetida.getText().toString(), locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Identificador 1 is success, other values show the server's Mensaje, and a null
            // response shows a generic error. The dialog is dismissed in every branch.
            if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador == 1) {
                progress.dismiss();
                // A successful reply is an RSEmployeeRegisterBE. Its EmpleadoID joins the stored
                // email, and the pair becomes the login session.
                empleadoBE.EmpleadoID = ((RSEmployeeRegisterBE) respuestaServicioBE).empleadoBE.EmpleadoID;
                sessionManager = new SessionManager(contexto);
                sessionManager.createLoginSession(empleadoBE);
                Intent preguntasActivity = new Intent(RegistroActivity.this, PreguntasActivity.class);
                startActivity(preguntasActivity);
                // Registration is finished so Back from PreguntasActivity does not return to this
                // form.
                finish();
            } else if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador != 1) {
                Toast.makeText(RegistroActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                progress.dismiss();
            } else {
                Toast.makeText(RegistroActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
