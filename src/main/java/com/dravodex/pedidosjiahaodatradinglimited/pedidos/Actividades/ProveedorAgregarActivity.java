/*
 * Registers a supplier from a form that has a name, personal notes and a camera photo, and offers
 * a recorded audio prompt for each field. The camera writes the photo to a file; the activity
 * decodes that file, shows it, and keeps it as compressed JPEG text in base64. Both save buttons
 * read the text fields, require all three values to be non-empty, build a ProveedorBE and send it
 * to SupplierService.Register from an AsyncTask. Shared fields carry state from one callback to
 * the next: RutaImagenCamara from file creation to the camera result, and proveedorBE and
 * respuestaServicioBE from the click to the task's background and UI-thread steps.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProveedorAgregarActivity extends AppCompatActivity{

    /**
     * Only one dialog at a time lives here, so a second save started before the first finishes
     * would overwrite the reference to the earlier dialog.
     */
    private ProgressDialog progress;
    private Button btnGuardar, btnAgregarProductos, btnFoto, btnVisualizarProductos;
    private ImageView imgFoto;
    /**
     * base64 stays empty until a photo has been decoded, and RutaImagenCamara is written by
     * createImageFile and read back in onActivityResult.
     */
    private String base64, nombre, descripcion, RutaImagenCamara;
    private EditText txtNombre, txtDescripcion;
    private BottomNavigationView bottomNavigationView;
    private AppCompatImageButton btnTarjetaPresentacionPlay, btnNombrePlay, btnNotasPersonalesPlay;
    //Constante que devuelve una imagen desde la camara
    static final int REQUEST_IMAGE_CAPTURE = 1;

    //Entidades
    private ProveedorBE proveedorBE;
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread,
     * where null means the service call gave no answer.
     */
    private RespuestaServicioBE respuestaServicioBE;

    //Toolbar
    private Toolbar toolbar;
    private ImageButton ibBack;
    private TextView tvTitulo;

    @Override
    protected void onCreate(Bundle  savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proveedoragregar);

        //Funciones para configurar el Toolbar con el boton atras, icono y texto
        configurarToolbar();

        imgFoto = (ImageView) findViewById(R.id.imgFotoProveedor);
        txtNombre = (EditText) findViewById(R.id.txtNombreProveedor);
        txtDescripcion = (EditText) findViewById(R.id.txtNotasPersonales);
        btnFoto = (Button) findViewById(R.id.btnTomarFoto);
        btnGuardar = (Button) findViewById(R.id.btnGuardar);
        btnAgregarProductos = (Button) findViewById(R.id.btnGuardaryAgregarProvee);
        btnTarjetaPresentacionPlay = (AppCompatImageButton) findViewById(R.id.btnTarjetaPresentacionPlay);
        btnNombrePlay = (AppCompatImageButton) findViewById(R.id.btnNombrePlay);
        btnNotasPersonalesPlay = (AppCompatImageButton) findViewById(R.id.btnNotasPersonalesPlay);

        //Variables
        base64 = "";
        // Together with base64 above, these start as empty strings so that the checks in guardar
        // and guardarAgregarProducto can run before the user types anything.
        nombre = "";
        descripcion ="";

        /***************
         *   BOTONES   *
         ***************/
        //Boton para tomar la foto
        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                capturarImagen();
            }
        });
        //Boton para guardar el proveedor
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so the values saved are what the form shows
                // at that moment.
                nombre = txtNombre.getText().toString();
                descripcion = txtDescripcion.getText().toString();
                guardar();
            }
        });
        //Boton guardar y agregar productos
        btnAgregarProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nombre = txtNombre.getText().toString();
                descripcion = txtDescripcion.getText().toString();
                guardarAgregarProducto();
            }
        });
        btnTarjetaPresentacionPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        //Metodo para poder ejecutar el audio tarjeta_presentacion
        MediaPlayer mpTarjetaPresentacion = MediaPlayer.create(ProveedorAgregarActivity.this, R.raw.tarjeta_de_presentacion);
        try{
            mpTarjetaPresentacion.prepare();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        //Este es el player que se ejecutara
        mpTarjetaPresentacion.setOnCompletionListener(MediaPlayer::release);
        // The player releases itself in the completion listener, and each click builds a new one,
        // so repeated clicks can play the same prompt over itself.
        mpTarjetaPresentacion.start();
            }
        });
        btnNombrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        //Metodo para poder ejecutar el audio nombre
        MediaPlayer mpNombre = MediaPlayer.create(ProveedorAgregarActivity.this, R.raw.nombre);
        try{
            mpNombre.prepare();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        //Este es el player que se ejecutara
        mpNombre.setOnCompletionListener(MediaPlayer::release);
        mpNombre.start();
            }
        });
        btnNotasPersonalesPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        //Metodo para poder ejecutar el audio notas_personales
        MediaPlayer mpNotasPersonales = MediaPlayer.create(ProveedorAgregarActivity.this, R.raw.notas_personales);
        try{
            mpNotasPersonales.prepare();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        //Este es el player que se ejecutara
        mpNotasPersonales.setOnCompletionListener(MediaPlayer::release);
        mpNotasPersonales.start();
            }
        });
    }

    //Metodo para guardar proveedor
    private void guardar(){
        // matches("") is true only for an empty string, so a name or note made only of spaces
        // passes this check.
        if (base64.matches("") || nombre.matches("") || descripcion.matches("")){
            Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
        } else {
            proveedorBE = new ProveedorBE(nombre, descripcion, base64);
            // The task runs on its own thread, and the start screen opens right away without
            // waiting for the result; the task later closes this activity if the register
            // succeeds.
            new Add_Task().execute();

            Intent intent = new Intent(ProveedorAgregarActivity.this, InicioActivity.class);
            intent.putExtra("idNavigationBottom",2);
            startActivity(intent);
        }
    }
    //Metodo para guardar un proveedor y agregarle productos
    private void guardarAgregarProducto(){
        if (base64.matches("") || nombre.matches("") || descripcion.matches("")){
            Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
        } else {
            proveedorBE = new ProveedorBE(nombre, descripcion, base64);
            // Unlike guardar, navigation here waits for onPostExecute, because the next screen
            // needs a supplier that has been registered.
            new AddProducts_Task().execute();
        }
    }
    //Metodo para convertir un Bitmap a Base64
    private String convertirImagen(Bitmap imagen){
        ByteArrayOutputStream byta = new ByteArrayOutputStream();
        // Quality 50 trades image detail for a shorter request body. The bytes are then Base64
        // encoded with DEFAULT flags, which also breaks the text into lines.
        imagen.compress(Bitmap.CompressFormat.JPEG, 50, byta);
        byte[] b = byta.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
    //Metodo para capturar una imagen
    private boolean capturarImagen(){
        // Request code 1 brings the answer to onRequestPermissionsResult, which calls this method
        // again once the permission is granted.
        if (!(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles the capture intent, and
            // then nothing is launched.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                photoFile = createImageFile();

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string has to match the FileProvider declared for the app,
                    // because the camera app writes through this content URI and not through a raw
                    // file path.
                    Uri photoURI = FileProvider.getUriForFile(this, "com.dravodex.pedidosjiahaodatradinglimited.pedidos.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    return  true;
                }
            }
        }
        // Reached when permission had to be requested first, when no camera app exists, or when
        // the file could not be created.
        return false;
    }
    //Metodo para crear un archivo de imagen
    private File createImageFile() {
        // The current time in milliseconds gives each capture a distinct name, such as NAME_
        // followed by the millisecond count and .jpg.
        String nameImage ="NAME_" + System.currentTimeMillis();
        File img = null;
        try{
            String storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            img = new File(storage + File.separator + nameImage + ".jpg");
            RutaImagenCamara = storage + File.separator + nameImage + ".jpg";
            // Opening and closing a stream creates an empty file at the path, so the provider has
            // an existing file to hand to the camera.
            FileOutputStream fos = new FileOutputStream(img);
            fos.close();
        } catch (Exception e){
            // Without the file the camera is not started.
            img = null;
        }
        return img;
    }
    //Metodo para mandar la imagen al ImageView
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_IMAGE_CAPTURE is 1, the same number as the permission request, but the two
        // answers come through different callbacks. A cancelled capture leaves the file empty and
        // the earlier photo in place.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap foto = BitmapFactory.decodeFile(RutaImagenCamara);
            // Nothing decodes when the camera left the file empty, or when the screen was made
            // again while the camera was open and the path was lost; the form keeps what it had.
            if (foto == null) {
                return;
            }
            imgFoto.setImageBitmap(foto);
            // The bitmap read back from the view is the one set on the line above, so base64
            // always matches the photo shown on screen.
            base64 = convertirImagen(((BitmapDrawable) imgFoto.getDrawable()).getBitmap());
        }
    }

    //Metodo para los permisos
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:{
                // grantResults is empty when the permission dialog is interrupted, so the length
                // check comes before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Trying again starts the camera right after a grant. A denial ends here, and
                    // the user has to press the button again.
                    capturarImagen();
                }
            }
        }
    }

    /**
     * Funcion que permite inicializar y configurar los
     * controladores del Toolbar
     */
    private void configurarToolbar(){
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);

        //Controlador de boton atras
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button in the toolbar behaves the same as the system back button.
                onBackPressed();
            }
        });

        //Titulo de la activity
        tvTitulo.setText(getResources().getString(R.string.registrarse));
    }

    /*********************
     *    WEB SERVICES   *
     *    ProveedorAgregarActivity *
     *********************/
    /**
     * Clase para AGREGAR un PROVEEDOR al WebService asincronicamente
     */
    private class Add_Task extends AsyncTask <Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before doInBackground starts and is not
            // cancelable, because the last argument makes it indeterminate.
            super.onPreExecute();

            // Both tasks share the progress field. It is dismissed on failure, and before the
            // activity finishes on success.
            progress = ProgressDialog.show(ProveedorAgregarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new service is built for each run, and the response goes into the shared field
            // instead of the AsyncTask result.
            SupplierService supplierService = new SupplierService(ProveedorAgregarActivity.this);
            respuestaServicioBE = supplierService.Register(proveedorBE);
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            if (respuestaServicioBE != null) {
                // The service signals success with Identificador equal to 1; any other value shows
                // the service's own Mensaje and keeps the form open for another try.
                if (respuestaServicioBE.Identificador == 1) {
                    progress.dismiss();
                    // finish closes this form, which guardar has already covered with the start
                    // screen.
                    finish();
                } else {
                    Toast.makeText(ProveedorAgregarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                // A null response gets a generic registration error, because there is no service
                // message to show.
                Toast.makeText(ProveedorAgregarActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
    /**
     * Clase para AGREGAR un PROVEEDOR al WebService asincronicamente
     * para despues ir a Agregar Productos del Proveedor recien creado
     */
    private class AddProducts_Task extends AsyncTask <Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The same dialog and field are used as in Add_Task, so only one of the two saves
            // should run at a time.
            progress = ProgressDialog.show(ProveedorAgregarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);

        }

        @Override
        protected Void doInBackground(Void... params) {
            SupplierService ProveedorService = new SupplierService(ProveedorAgregarActivity.this);
            // The call is the same registration as in Add_Task; the tasks differ only in where
            // they go after success.
            respuestaServicioBE = ProveedorService.Register(proveedorBE);
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    Bundle parametros = new Bundle();
                    // The entity passed on is the one built from the form before the call, so any
                    // id the service may have assigned does not appear in it.
                    parametros.putSerializable("ProveedorAgregarProducto", proveedorBE);

                    Intent actividad = new Intent(ProveedorAgregarActivity.this, ProveedorDetalleActivity.class);
                    actividad.putExtras(parametros);
                    startActivity(actividad);
                    // The detail screen is started before the dialog is dismissed and the form
                    // finished, so pressing back there does not return to this form.
                    progress.dismiss();
                    finish();
                } else {
                    Toast.makeText(ProveedorAgregarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(ProveedorAgregarActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
