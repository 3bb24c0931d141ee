/*
 * Login screen that checks that both fields are filled, then calls EmployeeService.LogIn on a
 * background task. On success it opens the home screen. State flows through fields: empleadoBE
 * gets the email in the click handler and the rest of the employee data in onPostExecute, and
 * respuestaServicioBE is written in doInBackground and read in onPostExecute. progress is shown in
 * onPreExecute and dismissed in every onPostExecute branch. Two text links open registration and
 * password reset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeLoginBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

public class LoginActivity extends AppCompatActivity {
    Context contexto = this;
    SessionManager sessionManager;
    ProgressDialog progress;


    private EditText txtCuenta;
    private EditText txtClave;
    private Button btnLogIn;
    private TextView tvOlvidoClave;
    private TextView etRegistrate;
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Built from the typed email plus the fields of a successful login response, then handed to
     * SessionManager.createLoginSession.
     */
    EmpleadoBE empleadoBE= new EmpleadoBE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtCuenta= (EditText)findViewById(R.id.email);
        txtClave= (EditText)findViewById(R.id.password);
        tvOlvidoClave=(TextView) findViewById(R.id.tvOlvidoClave);
        etRegistrate=(TextView) findViewById(R.id.etRegistrate);

        btnLogIn=(Button) findViewById(R.id.btnLogIn);
        // Returning true for Done or IME_NULL consumes the key, so the keyboard's default handling
        // for it does not run. It does not start a login; only the button does.
        txtClave.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    return true;
                }
                return false;
            }
        });
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cuenta=txtCuenta.getText().toString();
                String clave=txtClave.getText().toString();

                // matches("") is true only for an empty string, so a value made only of spaces
                // passes this check.
                if(cuenta.matches("") || clave.matches("")) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
                }else {
                    // Only the email is stored here. doInBackground reads both fields again, so
                    // LogIn gets the text present when the task runs.
                    empleadoBE.Email = cuenta;
                    new LogIn_Task().execute();
                }
            }
        });
        etRegistrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent (LoginActivity.this,RegistroActivity.class);
                startActivity(intent);
            }
        });
        tvOlvidoClave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent (LoginActivity.this,ReinicioClaveActivity.class);
                startActivity(intent);
            }
        });
    }

    private class LogIn_Task extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress =ProgressDialog.show(LoginActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Configuration conf = getResources().getConfiguration();
            EmployeeService employeeService=new EmployeeService(LoginActivity.this);
            // The locale's language code, such as "es", is sent as the third argument to LogIn.
            respuestaServicioBE=employeeService.LogIn(txtCuenta.getText().toString(),txtClave.getText().toString(),conf.locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Three outcomes: a null response shows a generic authentication error, Identificador
            // 1 logs in, and any other value shows the server's Mensaje.
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador==1)
                {
                    progress.dismiss();
                    // A successful response must be an RSEmployeeLoginBE. Its employee ID, name,
                    // company, country, sector and phone are copied one by one onto the local
                    // employee.
                    empleadoBE.EmpleadoID=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.EmpleadoID;
                    empleadoBE.Nombre=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.Nombre;
                    empleadoBE.NombreEmpresa=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.NombreEmpresa;
                    empleadoBE.PaisID=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.PaisID;
                    empleadoBE.SectorID=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.SectorID;
                    empleadoBE.Telefono=((RSEmployeeLoginBE)respuestaServicioBE).empleadoBE.Telefono;

                    sessionManager=new SessionManager(contexto);

                    // The session is saved before the home screen starts, because InicioActivity
                    // works through SessionManager as soon as it opens.
                    sessionManager.createLoginSession(empleadoBE);

                    Intent intent= new Intent (LoginActivity.this,InicioActivity.class);
                    startActivity(intent);
                    // Finishing removes login from the back stack, so Back on the home screen does
                    // not return here.
                    finish();
                }else{
                    Toast.makeText(LoginActivity.this, respuestaServicioBE.Mensaje,
                            Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
             }else{
                 Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_autenticacion),
                        Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
