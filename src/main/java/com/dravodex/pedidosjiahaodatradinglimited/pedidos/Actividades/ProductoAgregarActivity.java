/*
 * Screen for entering a new product for the supplier passed in the starting Intent: up to four
 * camera photos, price, packing figures, delivery days, notes and a stock yes/no switch, all sent
 * to a product registration service. On start it fetches exchange rates in the background. Once
 * they arrive, it converts the typed RMB price into USD and EUR as the user types. If the supplier
 * has ID 0, it first looks the supplier up by name. Photos are taken in order: each slot button
 * sets one of flag1 to flag4 and launches the camera into a file whose path is kept in
 * RutaImagenCamara, and onActivityResult stores the picture both in that slot's ImageView and as a
 * Base64 JPEG string. Saving validates the fields of whichever measurement mode is visible, builds
 * a ProductoBE, starts Register_Task, then opens the supplier detail screen and closes this one.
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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSExchangeRateListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSSupplierSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TasaCambioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ExchangeRateService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.SupplierService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * All state lives in fields shared by the click handlers, the camera and permission callbacks and
 * three AsyncTasks, whose UI steps all run on the main thread.
 */
public class ProductoAgregarActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitulo;
    private ImageButton ibBack;
    private EditText txtNombreProducto,txtRMB,txtCaja,txtUnidadCaja,txtX,txtY,txtZ,txtCBM,txtDiasEspera,txtNotasPersonales;
    /**
     * Measurement-mode containers: onCreate and cambiarCampos keep one of them visible, and
     * validarCampos checks X, Y and Z when lyCM is shown and the CBM field when lyCBM is shown.
     */
    private LinearLayout lyCM,lyCBM;
    /**
     * Show the price converted to USD and EUR; only the TextWatcher that GetExchangeRate_Task
     * installs on txtRMB writes them.
     */
    private TextView usd,eur;
    private Button btnToCM,btnToCBM,btnGuardar,btnImg1,btnImg2,btnImg3,btnImg4,btnGuardarAgregarProductos;
    private ImageView img1,img2,img3,img4;
    private Locale locale;
    /**
     * Single wait dialog reused by the supplier search and the registration; each task overwrites
     * it when it shows its own, and it is null until one of them has.
     */
    private ProgressDialog progress;
    /**
     * Set only when the rate reply succeeds; the price watcher multiplies the typed RMB amount by
     * its EUR and USD values.
     */
    private TasaCambioBE tasaCambioBE = null;
    /**
     * Kept in a field so the watcher can detach and reattach itself from inside onTextChanged.
     */
    private TextWatcher tt = null;
    /**
     * Request code used both for the storage permission request and for the camera result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * After a photo button is accepted exactly one of these is true, telling onActivityResult
     * which slot gets the picture; they stay set until another button is accepted, so a capture
     * restarted after a permission grant goes to the same slot.
     */
    private boolean flag1=false, flag2=false,flag3 = false, flag4 = false;
    /**
     * Base64 JPEG of each photo; the empty string means the slot has no picture yet, which
     * validarCampos and the photo-order checks test for.
     */
    private String base64_1 = "";
    private String base64_2 = "";
    private String base64_3 = "";
    private String base64_4 = "";
    /**
     * Stock answer passed as the last ProductoBE argument: 1 for yes, 0 for no, starting at 1
     * until the switch fires.
     */
    private int bandera = 1;
    /**
     * Elapsed-realtime of the last accepted photo click, shared by all four photo buttons for a
     * one-second debounce.
     */
    private long mLastClickTime = 0;
    private Switch switchYesorNo;
    private AppCompatImageButton btnFotosPlay,btnNombrePlay,btnPrecioUnitarioPlay,btnMOQPlay,btnUnidadesCajaPlay;
    private AppCompatImageButton btnTamanioCajaPlay,btnDiasEsperaPlay,btnNotasPersonalesPlay,btnStockPlay;
    /**
     * Extras of the starting Intent; the supplier is read from them under the key
     * ProveedorProducto.
     */
    private Bundle objProveedor;
    private ProveedorBE proveedorBE;
    private ProductoBE productoBE;
    /**
     * Holds the reply of the registration. The exchange rate task and the supplier search keep
     * their own, since the tasks can answer before an earlier onPostExecute runs.
     */
    private RespuestaServicioBE respuestaServicioBE;
    private RespuestaServicioBE respuestaServicioExchangeBE;

    /**
     * Absolute path of the last file handed to the camera; onActivityResult decodes whatever is at
     * this path.
     */
    private String RutaImagenCamara;
    /**
     * US symbols give a '.' decimal separator whatever the device locale is.
     */
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Formats the converted USD and EUR amounts; onCreate applies the symbols and the digit limit
     * before any price is typed.
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    /**
     * Record that a photo button was pressed; they are set before the camera returns, so the order
     * checks also require the previous slot's Base64 string.
     */
    boolean tomoFoto1=false,tomoFoto2=false,tomoFoto3=false,tomoFoto4=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productoagregar);
        configurarToolbar();

        usd = findViewById(R.id.usdChange);
        eur = findViewById(R.id.eurChange);
        txtRMB = findViewById(R.id.txtRMB);
        txtCaja = findViewById(R.id.txtCaja);
        txtUnidadCaja = findViewById(R.id.txtUnidadCaja);
        txtCBM = findViewById(R.id.txtCBMA);
        txtX = findViewById(R.id.txtX);
        txtY = findViewById(R.id.txtY);
        txtZ = findViewById(R.id.txtZ);
        txtDiasEspera = findViewById(R.id.txtDiasEspera);
        txtNotasPersonales = findViewById(R.id.txtNotasPersonalesProdA);
        btnToCM = findViewById(R.id.btnToCM);
        btnToCBM = findViewById(R.id.btnToCBM);
        btnGuardar = findViewById(R.id.btnGuardar);
        lyCM = findViewById(R.id.linearCM);
        lyCBM = findViewById(R.id.linearCBM);
        btnImg1 = findViewById(R.id.btnProducto1);
        btnImg2 = findViewById(R.id.btnProducto2);
        btnImg3 = findViewById(R.id.btnProducto3);
        btnImg4 = findViewById(R.id.btnProducto4);
        img1 = findViewById(R.id.imgProducto1);
        img2 = findViewById(R.id.imgProducto2);
        img3 = findViewById(R.id.imgProducto3);
        img4 = findViewById(R.id.imgProducto4);
        btnFotosPlay = findViewById(R.id.btnFotosPlay);
        btnNombrePlay = findViewById(R.id.btnNombrePlay);
        btnPrecioUnitarioPlay = findViewById(R.id.btnPrecioUnitarioPlay);
        btnMOQPlay = findViewById(R.id.btnMOQPlay);
        btnUnidadesCajaPlay = findViewById(R.id.btnUnidadesCajaPlay);
        btnTamanioCajaPlay = findViewById(R.id.btnTamanioCajaPlay);
        btnDiasEsperaPlay = findViewById(R.id.btnDiasEsperaPlay);
        btnNotasPersonalesPlay = findViewById(R.id.btnNotasPersonalesPlay);
        btnStockPlay = findViewById(R.id.btnStockPlay);
        switchYesorNo = findViewById(R.id.switchAgregar);

        symbols.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // At most eight decimals are printed and trailing zeros dropped, so a product such as
        // 3.5000000000000004 shows as 3.5.
        df.setMaximumFractionDigits(8);

        // Each help button plays one raw audio clip through a new MediaPlayer per click; nothing
        // stops a clip already playing, so repeated clicks can overlap.
        btnFotosPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                android.media.MediaPlayer mediaPlayer = android.media.MediaPlayer.create(ProductoAgregarActivity.this,R.raw.fotos);
                // Errors from prepare are only printed, and start is still called afterwards.
                try {
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Releasing on completion frees each player without the activity keeping a
                // reference to it.
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            }
        });

        btnNombrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.nombre);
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

        btnStockPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.tiene_stock);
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

        btnPrecioUnitarioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.precio_unitario);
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

        btnMOQPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.moq);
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

        btnUnidadesCajaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.unit_per_carton);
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

        btnTamanioCajaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.size_per_carton);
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

        btnDiasEsperaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.dias_de_entrega);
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
                //Declaramos un MediaPlayer que se encargará de reproducir los distintos sonidos
                MediaPlayer mediaPlayer = MediaPlayer.create(ProductoAgregarActivity.this,R.raw.notas_personales);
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

        // Read before the rate task starts, because its background step sends this locale's
        // language to the exchange rate service.
        locale = getResources().getConfiguration().locale;
        // Runs on every opening; until its reply succeeds no watcher is on txtRMB, so the USD and
        // EUR labels do not follow the price.
        new GetExchangeRate_Task().execute();

        txtNombreProducto = findViewById(R.id.txtNombreProductoA);

        objProveedor = getIntent().getExtras();

        if(objProveedor != null) {
            this.proveedorBE = (ProveedorBE)  (objProveedor.getSerializable("ProveedorProducto"));
            // A supplier with ID 0 is looked up by name, behind a wait dialog. The first match
            // replaces proveedorBE, so the registration and the detail screen get its ID.
            if(proveedorBE.getProveedorID() == 0){
                new SearchSupplier_Task().execute();
            }
        }

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validarCampos itself starts Register_Task when it returns true, so the detail
                // screen opens while the registration is still running.
                if(validarCampos()){
                    irProveedorDetalle();
                }
            }
        });

        // The screen starts in CBM mode; cambiarCampos then wires the two buttons that switch
        // modes.
        lyCM.setVisibility(View.GONE);
        lyCBM.setVisibility(View.VISIBLE);
        cambiarCampos();

        btnImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click within 1000 ms of the last accepted one: a click at 5.0 s and
                // another at 5.6 s of elapsed time start only one camera.
                if ( SystemClock.elapsedRealtime() - mLastClickTime < 1000L ){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                flag1 = true;
                flag2 = false;
                flag3 = false;
                flag4 = false;
                tomoFoto1 = true;
                capturarImagen();
            }
        });

        btnImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo 2 needs photo 1 already stored; this check runs before the debounce, so a
                // refused click leaves mLastClickTime unchanged.
                if(tomoFoto1==false || base64_1.equals("")){
                    Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.validar_tomar_fotos),Toast.LENGTH_SHORT).show();
                } else {
                    if ( SystemClock.elapsedRealtime() - mLastClickTime < 1000L ){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    flag1 = false;
                    flag2 = true;
                    flag3 = false;
                    flag4 = false;
                    tomoFoto2 = true;
                    capturarImagen();
                }
            }
        });

        btnImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ordering rule: slot 3 needs slots 1 and 2 pressed and slot 2's picture
                // stored.
                if(tomoFoto1==false || tomoFoto2 == false || base64_2.equals("")){
                    Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.validar_tomar_fotos),Toast.LENGTH_SHORT).show();
                } else {
                    if ( SystemClock.elapsedRealtime() - mLastClickTime < 1000L ){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    flag1 = false;
                    flag2 = false;
                    flag3 = true;
                    flag4 = false;
                    tomoFoto3 = true;
                    capturarImagen();
                }
            }
        });

        btnImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 4 needs the first three slots pressed and slot 3's picture stored.
                if(tomoFoto1==false || tomoFoto2 == false || tomoFoto3 == false || base64_3.equals("")){
                    Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.validar_tomar_fotos),Toast.LENGTH_SHORT).show();
                } else {
                    if ( SystemClock.elapsedRealtime() - mLastClickTime < 1000L ){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    flag1 = false;
                    flag2 = false;
                    flag3 = false;
                    flag4 = true;
                    capturarImagen();
                    tomoFoto4 = true;
                }
            }
        });

        // The switch only changes bandera; the value is read when validarCampos builds the
        // ProductoBE.
        switchYesorNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    bandera = 1; //yes
                } else {
                    bandera = 0; //no
                }
            }
        });
    }

    /**
     * Hands the current proveedorBE, which the supplier search may have replaced, to the detail
     * screen under the key ProductoToProveedorDetalle.
     */
    private void irProveedorDetalle(){
        Intent intent = new Intent(ProductoAgregarActivity.this, ProveedorDetalleActivity.class);
        Bundle objProveedor = new Bundle();
        objProveedor.putSerializable("ProductoToProveedorDetalle", proveedorBE);
        intent.putExtras(objProveedor);
        // The dialog dismissed next is the one Register_Task showed, because AsyncTask runs
        // onPreExecute on the calling thread before execute returns.
        startActivity(intent);
        // The registration goes on without this screen and its dialog.
        progress.dismiss();
        finish();
    }

    /**
     * Reads every field as text and applies the rules of the visible measurement mode; when they
     * pass, it builds productoBE and starts Register_Task before returning true.
     */
    private boolean validarCampos() {
        String txtNombre = txtNombreProducto.getText().toString();
        String txtPrecio = txtRMB.getText().toString();
        String txtCajas = txtCaja.getText().toString();
        String txtUnidades = txtUnidadCaja.getText().toString();
        String txtCBMs = txtCBM.getText().toString();
        String txtX1 = txtX.getText().toString();
        String txtY1 = txtY.getText().toString();
        String txtZ1 = txtZ.getText().toString();
        String txtDias = txtDiasEspera.getText().toString();
        String txtNotas = txtNotasPersonales.getText().toString();

        // Dimensions mode: photo 1, name, price, boxes, units per box, X, Y, Z, delivery days and
        // notes are all required; photos 2 to 4 may stay empty strings.
        if (lyCM.getVisibility() == View.VISIBLE) {
            if ((base64_1.equals("")) || (txtNombre.matches("")) || (txtPrecio.matches("")) || (txtCajas.matches("")) || (txtUnidades.matches("")) || (txtX1.matches("")) || (txtY1.matches("")) || (txtZ1.matches("")) || (txtDias.matches("")) || (txtNotas.matches(""))) {
                Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.completar_campos),Toast.LENGTH_SHORT).show();
            } else if ((txtPrecio.matches("0|\\.")) || (txtCajas.equals("0")) || (txtUnidades.equals("0")) || (txtX1.matches("0|\\.")) || (txtY1.matches("0|\\.")) || (txtZ1.matches("0|\\.")) || (txtDias.equals("0"))){
                Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.completar_campos),Toast.LENGTH_SHORT).show();
            } else {
                // Type 2 marks dimensions mode, and this call passes the sizes in the order X, Z,
                // Y.
                productoBE = new ProductoBE(base64_1, base64_2, base64_3, base64_4, txtNombre, Double.parseDouble(txtPrecio), txtNotas, Integer.parseInt(txtCajas), Integer.parseInt(txtUnidades), 2, Double.parseDouble(txtX1), Double.parseDouble(txtZ1), Double.parseDouble(txtY1), Integer.parseInt(txtDias), bandera);
                new Register_Task().execute();
                return true;
            }
        } else if (lyCBM.getVisibility() == View.VISIBLE) {
            // CBM mode: the same fields are required, with the single CBM value in place of X, Y
            // and Z.
            if ((base64_1.equals("")) || (txtNombre.matches("")) || (txtPrecio.matches("")) || (txtCajas.matches("")) || (txtUnidades.matches("")) || (txtCBMs.matches("")) || (txtDias.matches("")) || (txtNotas.matches(""))) {
                Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.completar_campos),Toast.LENGTH_SHORT).show();
            } else if ((txtPrecio.matches("0|\\.")) || (txtCajas.equals("0")) || (txtUnidades.equals("0")) || (txtCBMs.matches("0|\\.")) || (txtDias.equals("0"))){
                Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.completar_campos),Toast.LENGTH_SHORT).show();
            } else {
                // Type 1 marks CBM mode, and this constructor takes the CBM value instead of three
                // sizes.
                productoBE = new ProductoBE(base64_1, base64_2, base64_3, base64_4, txtNombre, Double.parseDouble(txtPrecio), txtNotas, Integer.parseInt(txtCajas), Integer.parseInt(txtUnidades), 1, Double.parseDouble(txtCBMs), Integer.parseInt(txtDias), bandera);
                new Register_Task().execute();
                return true;
            }
        }
        // Reached when a field is missing, a value is "0" or a lone ".", or neither layout is
        // visible.
        return false;
    }

    /**
     * Switching mode clears the fields of the mode being left, so returning to it starts with
     * those fields empty.
     */
    private void cambiarCampos() {
        btnToCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyCBM.setVisibility(View.GONE);
                lyCM.setVisibility(View.VISIBLE);
                txtCBM.setText("");
            }
        });

        btnToCBM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyCM.setVisibility(View.GONE);
                lyCBM.setVisibility(View.VISIBLE);
                txtX.setText("");
                txtY.setText("");
                txtZ.setText("");
            }
        });
    }

    /**
     * Compresses at JPEG quality 40 and encodes with Android's Base64 DEFAULT flags, which insert
     * line breaks; the result is the string ProductoBE carries for a photo.
     */
    private String convertirImagen(Bitmap bitmap){
        ByteArrayOutputStream array = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,40,array);
        byte [] imageByte = array.toByteArray();
        return Base64.encodeToString(imageByte,Base64.DEFAULT);
    }

    /**
     * Without storage permission it only asks for it and returns false, and
     * onRequestPermissionsResult retries after a grant. With permission it returns true only when
     * a camera app exists and the target file was created.
     */
    private boolean capturarImagen() {
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_IMAGE_CAPTURE );
        } else{
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles the capture intent; then no camera
            // is started.
            if(cameraIntent.resolveActivity(getPackageManager()) != null){
                File photofile = createImageFile();
                if(photofile != null){
                    // The camera writes into the file through a content Uri, and this authority
                    // has to match a FileProvider declared for the app.
                    Uri photoUri = FileProvider.getUriForFile(this, "com.dravodex.pedidosjiahaodatradinglimited.pedidos.fileprovider", photofile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A grant restarts the capture for the slot the flags already chose; a denial or an empty
     * result, as from a cancelled dialog, does nothing, so the user must press the photo button
     * again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capturarImagen();
                }
                break;
            }
        }
    }

    /**
     * Names the file NAME_<current millis>.jpg and records its path in RutaImagenCamara. Returns
     * null when it cannot be created.
     */
    private File createImageFile(){
        // The millisecond time gives each capture its own file, so earlier photos are not
        // overwritten.
        String imageFileName =  "NAME_" + System.currentTimeMillis();
        File Imagen = null;
        try{
            // Files go to the shared public Pictures directory on external storage, which is why
            // capturarImagen checks WRITE_EXTERNAL_STORAGE first.
            String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            Imagen = new File(storageDir + File.separator +  imageFileName+".jpg");
            RutaImagenCamara = storageDir + File.separator +  imageFileName+".jpg";
            // crea el archivo vacío donde la cámara guardará la foto
            new FileOutputStream(Imagen).close();
        } catch (Exception ex){
            // On any failure the method returns no file and capturarImagen starts no camera.
            Imagen = null;
        }
        return Imagen;
    }

    /**
     * Any result other than RESULT_OK changes nothing; the tomoFoto flag stays set, but the Base64
     * check in the next photo button still refuses it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Decodes the file at full size, with no downsampling, before it is shown and
            // compressed.
            Bitmap bitmap = (BitmapFactory.decodeFile(RutaImagenCamara));
            // Nothing decodes when the camera left the file empty: the slot keeps what it had.
            if (bitmap == null) {
                return;
            }
            if(flag1 == true){
                img1.setImageBitmap(bitmap);
                // The bitmap is read back from the ImageView, which holds the one just set, and
                // stored as Base64 for validarCampos.
                base64_1 = convertirImagen(((BitmapDrawable) img1.getDrawable()).getBitmap());
            }
            else if(flag2 == true){
                img2.setImageBitmap(bitmap);
                base64_2 = convertirImagen(((BitmapDrawable) img2.getDrawable()).getBitmap());
            }
            else if(flag3 == true) {
                img3.setImageBitmap(bitmap);
                base64_3 = convertirImagen(((BitmapDrawable) img3.getDrawable()).getBitmap());
            }
            else if(flag4 == true) {
                img4.setImageBitmap(bitmap);
                base64_4 = convertirImagen(((BitmapDrawable) img4.getDrawable()).getBitmap());
            }
        }
    }

    /**
     * Fetches the rates off the main thread into respuestaServicioExchangeBE and, on success,
     * hooks the conversion watcher onto txtRMB.
     */
    private class GetExchangeRate_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ExchangeRateService exchangeRateService = new ExchangeRateService(ProductoAgregarActivity.this);
            respuestaServicioExchangeBE = exchangeRateService.List(locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (respuestaServicioExchangeBE != null) {
                // Identificador 1 is the success code, and the reply is then an
                // RSExchangeRateListBE that carries the rates.
                if (respuestaServicioExchangeBE.Identificador == 1) {
                    tasaCambioBE = ((RSExchangeRateListBE) respuestaServicioExchangeBE).tasaCambioBE;
                    tt  = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The watcher is detached while it updates the labels and attached
                            // again at the end.
                            txtRMB.removeTextChangedListener(tt);
                            // The pattern matches only the empty string or a single '.', texts
                            // that Double.parseDouble cannot read.
                            if(!txtRMB.getText().toString().matches("\\.?")){
                                // A zero price leaves the previous USD and EUR values on screen,
                                // and an empty field or a lone decimal point shows 0.00.
                                if(Double.parseDouble(txtRMB.getText().toString()) > 0){
                                    // Example: with an EUR rate of 0.125, typing 24 gives 24 ×
                                    // 0.125 = 3.0, shown as 3.
                                    double euro=Double.parseDouble(txtRMB.getText().toString()) * tasaCambioBE.getEUR();
                                    double dollar=Double.parseDouble(txtRMB.getText().toString()) * tasaCambioBE.getUSD();
                                    usd.setText(String.valueOf(df.format(dollar)));
                                    eur.setText(String.valueOf(df.format(euro)));
                                }
                            } else {
                                usd.setText("0.00");
                                eur.setText("0.00");
                            }
                            txtRMB.addTextChangedListener(tt);
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Keeps the cursor at the end of the price after each edit.
                            txtRMB.setSelection(s.length());
                        }
                    };
                    txtRMB.addTextChangedListener(tt);
                } else {
                    // A service error shows the service's message and closes whatever wait dialog
                    // is open, since no watcher will be installed.
                    Toast.makeText(ProductoAgregarActivity.this, respuestaServicioExchangeBE.Mensaje, Toast.LENGTH_SHORT).show();
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            } else {
                Toast.makeText(ProductoAgregarActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Looks the supplier up by name with an empty second search argument and, on success, replaces
     * proveedorBE with the first result, which carries the ID Register_Task sends.
     */
    private class SearchSupplier_Task extends AsyncTask<Void, Void, Void> {
        private RespuestaServicioBE respuestaServicioBE;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Nothing can be saved before the supplier's ID has arrived.
            progress = ProgressDialog.show(ProductoAgregarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SupplierService supplierService = new SupplierService(ProductoAgregarActivity.this);

            respuestaServicioBE = supplierService.Search(proveedorBE.getNombre(),"");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<ProveedorBE> lstProveedorBE = ((RSSupplierSearchBE) respuestaServicioBE).lstProveedorBE;
                    proveedorBE = lstProveedorBE.get(0);
                    progress.dismiss();
                } else {
                    if (progress != null) {
                        progress.dismiss();
                    }
                }
            } else {
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Sends the supplier's ID and productoBE to the product service. By the time onPostExecute
     * runs, the activity has already called finish, because irProveedorDetalle runs right after
     * execute returns; only a toast reports the outcome.
     */
    private class Register_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the dialog when the activity is already closing, leaving progress as it was.
            if (!ProductoAgregarActivity.this.isFinishing() && !ProductoAgregarActivity.this.isDestroyed()) {
                progress = ProgressDialog.show(ProductoAgregarActivity.this, getResources().getString(R.string.msj_actualizando), getResources().getString(R.string.msj_espere), true);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService = new ProductService(ProductoAgregarActivity.this);
            // Writes the outer respuestaServicioBE, which onPostExecute reads on the main thread.
            respuestaServicioBE = productService.Register(proveedorBE.getProveedorID(), productoBE);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    // On success nothing is dismissed here, because irProveedorDetalle already
                    // closed the dialog.
                    Toast.makeText(ProductoAgregarActivity.this,getResources().getString(R.string.registrado), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ProductoAgregarActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(ProductoAgregarActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Sets the screen title and makes the toolbar back button act like the system back key.
     */
    private void configurarToolbar() {
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvTitulo.setText(getResources().getString(R.string.agregar_producto));
    }
}
