/*
 * Shows a form where the signed-in user enters a name, company name and phone and picks a country
 * and a sector, then sends them to the employee service. On creation it starts three background
 * loads. The sector and country lists fill the two spinners in the device's language, and the
 * employee record for the session's user ID fills the fields and the spinner selections. Spinner
 * listeners keep idPais and idRubro as one-based IDs taken from the chosen position. On Continue,
 * a filled-in form is sent by Update_Task under a progress dialog: success opens InicioActivity
 * and closes this screen, and any other answer shows a toast.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.EmpleadoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSCountryListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSEmployeeGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSectorListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.CountryService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.EmployeeService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SectorService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.util.List;
import java.util.Locale;

public class PreguntasActivity extends AppCompatActivity {
    private EditText txtNombre, txtNombreEmpresa, txtTelefono;
    private Spinner spRubro, spPais;
    private Button btnContinuar;
    /**
     * Device locale, read once in onCreate; its language code picks the language of the country
     * and sector lists.
     */
    private Locale locale;
    /**
     * One-based IDs sent with the update; each changes only when its spinner listener fires,
     * becoming the selected position plus one, so position 0 gives 1.
     */
    private int idPais, idRubro;
    SessionManager sessionManager;
    EmpleadoBE empleadoBE;
    /**
     * Shared by every task: only Update_Task creates it, while the load tasks and onDestroy close
     * it if present; it stays null until the first update starts.
     */
    private ProgressDialog progress = null;
    /**
     * Answer of the update. Each loading task keeps its own answer in a field of the same name,
     * since their background calls can finish before the previous onPostExecute runs.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private TextView tvTitulo;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preguntas);

        //inicializar el sessionManager
        sessionManager = new SessionManager(this);

        tvTitulo = findViewById(R.id.tvTitulo);
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitulo.setText(getResources().getString(R.string.ingrese_su_informacion));

        //obtener los componentes
        txtNombre=findViewById(R.id.etNombre);
        txtNombreEmpresa=findViewById(R.id.etNombreEmpresa);
        txtTelefono=findViewById(R.id.etTelefono);
        spRubro=findViewById(R.id.spRubro);
        spPais=findViewById(R.id.spPais);
        btnContinuar=findViewById(R.id.btnContinuar);

        // Defaults sent if a spinner listener never fires, as when its list fails to load or comes
        // back empty.
        idPais=1;
        idRubro=1;
        //obtiene el lenguaje setting
        locale = this.getResources().getConfiguration().locale;

        CargarDatos();

        //click del boton de continuar
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so a field holding only spaces
                // passes the check below and is sent as it is.
                String nombre= txtNombre.getText().toString();
                String nombreEmpresa= txtNombreEmpresa.getText().toString();
                String telefono= txtTelefono.getText().toString();

                //validar campos vacios
                if(nombre.matches("") || nombreEmpresa.matches("") || telefono.matches(""))
                {

                    Toast.makeText(PreguntasActivity.this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
                }
                else{
                    // A new instance on each click, because an AsyncTask instance can be executed
                    // only once.
                    new PreguntasActivity.Update_Task().execute();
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
     * The employee load is started last so that its values can preselect items in the country and
     * sector lists.
     */
    private void CargarDatos(){
        ListCountry_Task listCountry_task = new ListCountry_Task();
        ListSector_Task listSector_task = new ListSector_Task();
        // execute() uses AsyncTask's default serial executor, so the three network calls run one
        // after another in this order: sectors, countries, employee.
        listSector_task.execute();
        listCountry_task.execute();
        new Get_Task().execute();
    }

    //Service Get_Task
    private class Get_Task extends AsyncTask<Void, Void, Void> {
        /**
         * Hides the activity field of the same name, so this answer is not overwritten by another
         * task.
         */
        private RespuestaServicioBE respuestaServicioBE;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... unused) {
            EmployeeService employeeService = new EmployeeService(PreguntasActivity.this);
            // Looks up the record for the user ID kept in the session.
            respuestaServicioBE= employeeService.Get(sessionManager.getUserID());
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            // A null answer is reported as an authentication error; a non-null answer with any
            // Identificador other than 1 shows the service's own message instead.
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador== 1){
                    //Realiza el select de acuerdo a los datos consultados
                    spPais.setSelection(((RSEmployeeGetBE)respuestaServicioBE).empleadoBE.PaisID-1);
                    spRubro.setSelection(((RSEmployeeGetBE)respuestaServicioBE).empleadoBE.SectorID-1);
                    txtNombre.setText(((RSEmployeeGetBE)respuestaServicioBE).empleadoBE.Nombre);
                    txtNombreEmpresa.setText(((RSEmployeeGetBE)respuestaServicioBE).empleadoBE.NombreEmpresa);
                    txtTelefono.setText(((RSEmployeeGetBE)respuestaServicioBE).empleadoBE.Telefono);
                }
                else{
                    //mostrar el mensaje del servicio
                    Toast.makeText(PreguntasActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    // This task never shows a dialog itself, so one exists here only if an update
                    // has been started; hence the null check.
                    if(progress!=null) progress.dismiss();
                }
            }
            else{
                //no validamos

                Toast.makeText(PreguntasActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if(progress!=null) progress.dismiss();
            }
        }
    }

    //Service Update_Task
    private class  Update_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Mostramos el dialogo
            progress= ProgressDialog.show(PreguntasActivity.this, getResources().getString(R.string.msj_actualizando),getResources().getString(R.string.msj_espere), true);
        }
        @Override
        protected Void doInBackground(Void... unused) {
            EmployeeService employeeService = new EmployeeService(PreguntasActivity.this);
            // Sends the one-based country and sector IDs kept by the spinner listeners with the
            // current field texts; the answer goes to the activity's own field.
            respuestaServicioBE= employeeService.Update(idPais,txtNombre.getText().toString(),txtNombreEmpresa.getText().toString(),idRubro,txtTelefono.getText().toString());
            return null;
        }
        @Override
        protected void onPostExecute(Void unused) {
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador== 1){
                    //validamos actualizar
                    Intent intent = new Intent(PreguntasActivity.this, InicioActivity.class);
                    startActivity(intent);
                    finish();
                    progress.dismiss();
                }
                else{
                    //mostrar el mensaje del servicio
                    Toast.makeText(PreguntasActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }
            else{
                //no validamos

                Toast.makeText(PreguntasActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Loads the sector list for the device language into the sector spinner, where ArrayAdapter
     * shows each item's toString, and preselects the sector kept in the session.
     */
    private  class ListSector_Task extends AsyncTask<Void,Void,Void> {
        private RespuestaServicioBE respuestaServicioBE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SectorService sectorsService = new SectorService(PreguntasActivity.this);
            respuestaServicioBE=  sectorsService.List(locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador== 1){
                    List lstRubroBE =((RSSectorListBE)respuestaServicioBE).lstRubroBE;
                    if(lstRubroBE!=null){
                        ArrayAdapter sectores =
                                new ArrayAdapter<>(PreguntasActivity.this,
                                        android.R.layout.simple_spinner_item,lstRubroBE);
                        sectores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRubro.setAdapter(sectores);
                        // The listener is attached only when the list has items; with an empty
                        // list idRubro keeps its default of 1.
                        if(spRubro.getAdapter().getCount()>0){
                            // Session sector IDs are one-based: a stored ID of 2 selects position
                            // 1.
                            spRubro.setSelection(sessionManager.getSectorID()-1);
                            spRubro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                    // ArrayAdapter item IDs equal positions, so position 1 gives
                                    // idRubro 2, the inverse of the minus one used when selecting.
                                    idRubro=(int)spRubro.getSelectedItemId()+1;
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parentView) { /* Nada que hacer */}
                            });
                        }
                    }

                }else{
                    //mostrar el mensaje del servicio
                    Toast.makeText(PreguntasActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    // On a failed answer the spinner keeps no adapter, and idRubro stays at its
                    // default.
                    if(progress!=null) progress.dismiss();
                }
            }
            else{
                //no validamos
                Toast.makeText(PreguntasActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if(progress!=null) progress.dismiss();
            }

        }
    }

    /**
     * Same flow as ListSector_Task, for countries, but with no preselection from the session; the
     * country shown at start is chosen by Get_Task.
     */
    private  class ListCountry_Task extends AsyncTask<Void,Void,Void> {
        private RespuestaServicioBE respuestaServicioBE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            CountryService countryService = new CountryService(PreguntasActivity.this);
            respuestaServicioBE=  countryService.List(locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE!=null){
                if(respuestaServicioBE.Identificador== 1){
                    List lstPaisesBE =((RSCountryListBE)respuestaServicioBE).lstPaisBE;
                    if(lstPaisesBE!=null){
                        ArrayAdapter paises =
                                new ArrayAdapter<>(PreguntasActivity.this,
                                        android.R.layout.simple_spinner_item,lstPaisesBE);
                        paises.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spPais.setAdapter(paises);
                        // As with sectors, an empty list leaves no listener, so idPais keeps its
                        // default of 1.
                        if(spPais.getAdapter().getCount()>0){
                            spPais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                    // The item ID equals the position, so choosing the first
                                    // country (position 0) sends idPais 1.
                                    idPais=(int)spPais.getSelectedItemId()+1;
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parentView) {/* Nada que hacer */}
                            });
                        }
                    }

                }else{
                    //mostrar el mensaje del servicio
                    Toast.makeText(PreguntasActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    // A failed answer leaves the country spinner empty; the toast is the only sign
                    // of the failure.
                    if(progress!=null) progress.dismiss();
                }
            }
            else{
                //no validamos
                Toast.makeText(PreguntasActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if(progress!=null) progress.dismiss();
            }

        }
    }
}
