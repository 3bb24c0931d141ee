/*
 * Edits one supplier record on screen and sends the changes to the supplier web service. onCreate
 * takes a ProveedorBE from the intent extras, fills the name, notes and photo from it or from a
 * name search, and wires the buttons. A camera result is turned into a Base64 JPEG and held in a
 * field. Saving, saving-and-adding-products and deleting each run a SupplierService call in an
 * AsyncTask, which stores the reply in the shared respuestaServicioBE field for onPostExecute to
 * read, behind a ProgressDialog kept in the shared progress field. On success the screen opens the
 * supplier detail or the home screen and finishes itself.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.bumptech.glide.Glide;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ProveedorEditarActivity extends AppCompatActivity {
    private Button btnFoto, btnGuardar, btnGuardaryAgregarProds, btnVisualizarProds, btnBorrar;
    private AppCompatImageButton btnTarjetaPresentacionPlay, btnNombrePlay, btnNotasPersonalesPlay;
    private ImageView imgFoto;
    private ImageButton ibBack;
    private EditText txtNombre;
    private EditText txtDescripcion;
    private Toolbar toolbar;
    /**
     * Request code passed to startActivityForResult in capturarImagen and checked in
     * onActivityResult, so only the camera's reply can set the photo.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Form values copied from the text fields by the click handlers just before a task starts, so
     * the background Update call reads these copies and not the views. base64 starts empty and is
     * set only by onActivityResult.
     */
    private String base64, nombre, descripcion;
    /**
     * Sent to Update alongside base64. It is true only after a photo has been taken on this
     * screen, so an update without a new photo sends false with an empty base64.
     */
    private boolean nuevaImagen;
    /**
     * Shared by every task: each onPreExecute replaces it, and each onPostExecute dismisses
     * whichever dialog is stored here when it runs.
     */
    private ProgressDialog progress;
    /**
     * The supplier being edited, whose ProveedorID is what Update and Delete send. After a name
     * search it is replaced by the first result, so later calls use the ID returned by the
     * service.
     */
    private ProveedorBE proveedorBE;
    /**
     * Identificador 1 is taken as success. Any other value shows the service's Mensaje, and null,
     * meaning no reply, shows a generic error string in each onPostExecute.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private TextView tvTitulo;
    private Bundle objProveedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proveedoreditar);
        configurarToolbar();

        imgFoto = (ImageView) findViewById(R.id.imgFotoProveedor);
        txtNombre = (EditText) findViewById(R.id.txtNombreProveedor);
        txtDescripcion = (EditText) findViewById(R.id.txtNotasPersonales);
        btnFoto = (Button)findViewById(R.id.btnTomarFoto);
        btnGuardar = (Button)findViewById(R.id.btnGuardar);
        btnVisualizarProds = (Button)findViewById(R.id.btnVerProductos);
        btnGuardaryAgregarProds = (Button) findViewById(R.id.btnGuardarYAgregarProductos);
        btnBorrar = (Button) findViewById(R.id.btnBorrarProveedor);
        btnTarjetaPresentacionPlay = (AppCompatImageButton)findViewById(R.id.btnTarjetaPresentacionPlay);
        btnNombrePlay = (AppCompatImageButton) findViewById(R.id.btnNombrePlay);
        btnNotasPersonalesPlay = (AppCompatImageButton) findViewById(R.id.btnNotasPersonalesPlay);
        // Starts with no photo to send until the camera returns one.
        nuevaImagen = false;
        base64 = "";
        nombre = "";
        descripcion = "";

        // The extras carry the supplier under the key "ProveedorEditar". Without extras
        // proveedorBE stays null, and only the photo, plain save, delete and audio buttons get
        // listeners.
        objProveedor = this.getIntent().getExtras();
        if (objProveedor != null) {
            proveedorBE = (ProveedorBE) objProveedor.getSerializable("ProveedorEditar");

            // A ProveedorID of 0 means only the name is known. The full record is then fetched by
            // name in the background, behind a wait dialog, and the form is filled when it
            // arrives. Any other ID is shown as received.
            if (proveedorBE.getProveedorID() == 0) {
                new SearchSupplier_Task().execute();
            } else {
                // Glide loads the photo reference into imgFoto asynchronously, while the text
                // fields are filled at once from the received record.
                Glide.with(this)
                        .load(proveedorBE.getFotoProveedor())
                        .into(imgFoto);

                txtNombre.setText(proveedorBE.getNombre());
                txtDescripcion.setText(proveedorBE.getNotasPersonales());
            }
        }

        // These two buttons pass proveedorBE on, so they get no listener and do nothing when no
        // supplier came in.
        if (proveedorBE != null) {
            btnVisualizarProds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current record, including one replaced by the name search, under
                    // "ProveedorDetalle". The following finish means Back from the detail screen
                    // does not return here.
                    Intent detallePage = new Intent(ProveedorEditarActivity.this, ProveedorDetalleActivity.class);
                    Bundle obj = new Bundle();
                    obj.putSerializable("ProveedorDetalle", proveedorBE);
                    detallePage.putExtras(obj);
                    ProveedorEditarActivity.this.startActivity(detallePage);
                    ProveedorEditarActivity.this.finish();
                }
            });

            btnGuardaryAgregarProds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the plain save, this path needs only the name and notes. With no
                    // photo taken, Update gets nuevaImagen false and an empty base64. matches("")
                    // is true only for an empty string, so a field holding only spaces counts as
                    // filled.
                    nombre = txtNombre.getText().toString();
                    descripcion = txtDescripcion.getText().toString();
                    if (!nombre.matches("") && !descripcion.matches("")) {
                        new UpdateAndAdd_Task().execute();
                    } else {
                        Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        btnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturarImagen();
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nombre = txtNombre.getText().toString();
                descripcion = txtDescripcion.getText().toString();
                // guardarAgregarProducto checks the fields and starts the same UpdateAndAdd_Task
                // as the button above.
                guardarAgregarProducto();
            }
        });

        btnBorrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only proveedorBE's ID; the form fields are not read.
                new Delete_Task().execute();
            }
        });

        btnTarjetaPresentacionPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press creates its own player for the raw clip, and the completion listener
                // releases it. Repeated presses therefore play side by side, and each player is
                // freed when its clip ends.
                MediaPlayer mediaPlayer = MediaPlayer.create(ProveedorEditarActivity.this, R.raw.tarjeta_de_presentacion);
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        });

        btnNombrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same player pattern as above, with the name clip.
                MediaPlayer mediaPlayer = MediaPlayer.create(ProveedorEditarActivity.this, R.raw.nombre);
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        });

        btnNotasPersonalesPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same player pattern as above, with the personal-notes clip.
                MediaPlayer mediaPlayer = MediaPlayer.create(ProveedorEditarActivity.this, R.raw.notas_personales);
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        });
    }

    /**
     * Handler for the plain save button. nombre and descripcion must already hold the copied field
     * text when it is called.
     */
    private void guardarAgregarProducto() {
        // The plain save also requires a captured photo, because base64 stays empty until
        // onActivityResult sets it.
        if (!base64.matches("") && !nombre.matches("") && !descripcion.matches("")) {
            new UpdateAndAdd_Task().execute();
        } else {
            Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.completar_campos), Toast.LENGTH_LONG).show();
        }
    }

    private String convertirImagen(Bitmap imageBitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, giving the most detail and the largest output
        // for the bitmap.
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64 turns every 3 bytes into 4 characters, so a 3,000-byte JPEG becomes 4,000
        // characters. Base64.DEFAULT also splits the output into lines.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    private boolean capturarImagen() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture.
        // startActivityForResult would then throw ActivityNotFoundException, so the method returns
        // false and nothing else happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture returns RESULT_CANCELED and leaves the previous photo, base64 and
        // nuevaImagen untouched.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // With no EXTRA_OUTPUT on the request, the camera app returns only a small thumbnail
            // in the "data" extra, so that thumbnail is what gets encoded and uploaded.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            imgFoto.setImageBitmap(imageBitmap);
            nuevaImagen = true;

            // setImageBitmap wraps the bitmap in a BitmapDrawable, so this reads back the same
            // image that was just shown.
            Bitmap bm = ((BitmapDrawable) imgFoto.getDrawable()).getBitmap();
            base64 = convertirImagen(bm);
        }
    }

    private void configurarToolbar() {
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the system Back key.
                ProveedorEditarActivity.this.onBackPressed();
            }
        });

        tvTitulo.setText(getResources().getString(R.string.actualizar_proveedor));
    }

    private class Delete_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This overload shows an indeterminate dialog the user cannot cancel, so it stays
            // until onPostExecute dismisses it.
            progress = ProgressDialog.show(ProveedorEditarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SupplierService supplierService = new SupplierService(ProveedorEditarActivity.this);

            // Runs on a worker thread and only stores the reply. All UI work waits for
            // onPostExecute on the main thread.
            respuestaServicioBE = supplierService.Delete(proveedorBE.getProveedorID());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador == 1) {
                Intent inicioActivity = new Intent(ProveedorEditarActivity.this, InicioActivity.class);
                // InicioActivity receives the value 2 under "idNavigationBottom". The finish that
                // follows removes this screen, so Back does not return to the deleted supplier.
                inicioActivity.putExtra("idNavigationBottom", 2);
                startActivity(inicioActivity);
                finish();
                progress.dismiss();
                Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.eliminado), Toast.LENGTH_LONG).show();
            } else if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador != 1) {
                // For a failure reported by the service, its own Mensaje is shown and the screen
                // stays open for another try.
                Toast.makeText(ProveedorEditarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                progress.dismiss();
            } else {
                Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    private class SearchSupplier_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No button can send the supplier before its ID has arrived.
            progress = ProgressDialog.show(ProveedorEditarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SupplierService supplierService = new SupplierService(ProveedorEditarActivity.this);

            // Searches by the received name, with an empty second argument.
            respuestaServicioBE = supplierService.Search(proveedorBE.getNombre(), "");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador == 1) {
                // The success reply is cast to RSSupplierSearchBE to reach its list, and the first
                // entry becomes the supplier being edited.
                List<ProveedorBE> lstProveedorBE = ((RSSupplierSearchBE) respuestaServicioBE).lstProveedorBE;

                proveedorBE = lstProveedorBE.get(0);

                Glide.with(ProveedorEditarActivity.this)
                        .load(proveedorBE.getFotoProveedor())
                        .into(imgFoto);

                txtNombre.setText(proveedorBE.getNombre());
                txtDescripcion.setText(proveedorBE.getNotasPersonales());
                progress.dismiss();
            } else if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador != 1) {
                // On failure the form stays empty, and proveedorBE keeps the received record with
                // ID 0.
                Toast.makeText(ProveedorEditarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
            } else {
                Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    private class UpdateAndAdd_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(ProveedorEditarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SupplierService supplierService = new SupplierService(ProveedorEditarActivity.this);

            // Uses the field copies taken on the main thread before execute, so text typed after
            // the press is not sent.
            respuestaServicioBE = supplierService.Update(proveedorBE.getProveedorID(), nombre, descripcion, nuevaImagen, base64);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador == 1) {
                // The detail screen looks the supplier up by name, so it gets the saved one.
                proveedorBE.setNombre(nombre);
                proveedorBE.setNotasPersonales(descripcion);
                Bundle objProveedor = new Bundle();
                // The record is passed under "ProveedorAgregarProducto", a different key from the
                // "ProveedorDetalle" used by the view-products button.
                objProveedor.putSerializable("ProveedorAgregarProducto", proveedorBE);
                Intent nuevoProductoActivity = new Intent(ProveedorEditarActivity.this, ProveedorDetalleActivity.class);
                nuevoProductoActivity.putExtras(objProveedor);
                startActivity(nuevoProductoActivity);
                progress.dismiss();
                finish();
            } else if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador != 1) {
                Toast.makeText(ProveedorEditarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                progress.dismiss();
            } else {
                Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    private class Update_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(ProveedorEditarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SupplierService supplierService = new SupplierService(ProveedorEditarActivity.this);

            respuestaServicioBE = supplierService.Update(proveedorBE.getProveedorID(), nombre, descripcion, nuevaImagen, base64);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador == 1) {
                Intent inicioActivity = new Intent(ProveedorEditarActivity.this, InicioActivity.class);
                inicioActivity.putExtra("idNavigationBottom", 2);
                startActivity(inicioActivity);
                finish();
                progress.dismiss();
            } else if (respuestaServicioBE != null &&
                    respuestaServicioBE.Identificador != 1) {
                Toast.makeText(ProveedorEditarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                progress.dismiss();
            } else {
                Toast.makeText(ProveedorEditarActivity.this, getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
