/*
 * Lets the user edit or delete an existing product of a supplier, both handed in as serialized
 * intent extras. onCreate binds the form, starts an exchange-rate fetch, fills the fields from the
 * product and wires the listeners. Saving runs through validarCampos, which builds a new
 * ProductoBE from the fields, starts Update_Task and then irProveedorDetalle returns to
 * ProveedorDetalleActivity with the supplier. Camera photos come back in onActivityResult, where
 * the flag set by the tapped image button chooses the slot and Base64 string to replace. The three
 * AsyncTasks share the fields respuestaServicioBE and progress.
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

import com.bumptech.glide.Glide;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSExchangeRateListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TasaCambioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ExchangeRateService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ProductService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Keeps the form state that must survive between callbacks: which image slot a camera result
 * belongs to, the four image strings to send, which of them changed, and the product ID to restore
 * after the product object is rebuilt.
 */
public class ProductoUpdateActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvTitulo;
    private ImageButton ibBack;

    private Switch switchYesorNo;
    private Button btnImg1, btnImg2, btnImg3, btnImg4, btnToCM, btnToCBM, btnGuardar, btnBorrarProducto;
    private AppCompatImageButton btnFotosPlay, btnNombrePlay, btnPrecioUnitarioPlay, btnMOQPlay, btnUnidadesCajaPlay, btnTamanioCajaPlay, btnDiasEsperaPlay, btnNotasPersonalesPlay, btnStockPlay;
    private ImageView img1, img2, img3, img4;
    private EditText txtNombreProducto, txtRMB, txtCaja, txtUnidadCaja, txtCBM, txtX, txtY, txtZ, txtDiasEspera, txtNotasPersonales;
    private LinearLayout lyCBM, lyCM;
    /**
     * Both bundles are read from the same intent extras, so they are the same set of values; they
     * differ only in the key each is read with in onCreate.
     */
    private Bundle objProveedor, objProducto;
    private TextView usd, eur;
    /**
     * Written by the background step of whichever task ran last and read in its onPostExecute, so
     * the update, delete and exchange-rate tasks all pass their response through this one field.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Created only in the onPreExecute of Update_Task and Delete_Task; GetExchangeRate_Task never
     * creates it, which is why it checks for null before dismissing.
     */
    private ProgressDialog progress;
    private Locale locale;
    /**
     * Stays null until GetExchangeRate_Task succeeds; the TextWatcher that multiplies by these
     * rates is attached only after that, so it never sees null.
     */
    private TasaCambioBE tasaCambioBE = null;
    /**
     * Kept in a field so the watcher can remove and re-add itself from inside its own
     * onTextChanged.
     */
    private TextWatcher tt;

    private ProveedorBE proveedorBE;
    private ProductoBE productoBE;

    /**
     * Each image button sets exactly one of these true before opening the camera, and
     * onActivityResult tests them in order 1 to 4 to find the target slot.
     */
    private boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false;
    /**
     * Each string holds either the value loaded from productoBE or a freshly encoded JPEG; an
     * empty string marks a slot with no image, and an empty base64_1 blocks saving in
     * validarCampos.
     */
    private String base64_1 = "";
    private String base64_2 = "";
    private String base64_3 = "";
    private String base64_4 = "";

    /**
     * Set true only when onActivityResult replaces that slot with a camera photo; all four are
     * passed to ProductService.Update together with the rebuilt product.
     */
    private boolean IsNewImage1 = false;
    private boolean IsNewImage2 = false;
    private boolean IsNewImage3 = false;
    private boolean IsNewImage4 = false;

    /**
     * Gate the slots in order: slot 2 needs tomoFoto1, slot 3 needs 1 and 2, slot 4 needs 1 to 3.
     * tomoFoto2 and tomoFoto3 are set when their button is tapped, before the camera returns, so
     * backing out of the camera still unlocks the next slot.
     */
    private boolean tomoFoto1 = false;
    private boolean tomoFoto2 = false;
    private boolean tomoFoto3 = false;

    /**
     * Request code matched in onActivityResult to recognise the camera's reply.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * Copied from the loaded product in onCreate because validarCampos replaces productoBE with a
     * new object built from the fields, and Update_Task puts this ID back onto it.
     */
    private int productoID = 0;
    /**
     * Stock flag, 1 when the switch is on and 0 when off; passed as the last constructor argument
     * of the rebuilt ProductoBE.
     */
    private int bandera = 0;

    /**
     * Locale.US symbols give '.' as the decimal separator however the device locale formats
     * numbers.
     */
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Used for every price shown on screen; with the pattern alone only one decimal would show.
     * Examples: 12.0 formats as "12" and 7.25 as "7.25".
     */
    private DecimalFormat df = new DecimalFormat("#.#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productoeditar);

        configurarToolbar();

        usd = (TextView)findViewById(R.id.usdChangeEdit);
        eur = (TextView)findViewById(R.id.eurChangeEdit);
        txtRMB = (EditText)findViewById(R.id.txtRMB);
        txtCaja = (EditText)findViewById(R.id.txtCaja);
        txtUnidadCaja = (EditText)findViewById(R.id.txtUnidadCaja);
        txtCBM = (EditText)findViewById(R.id.txtCBM);
        txtX = (EditText)findViewById(R.id.txtX);
        txtY = (EditText)findViewById(R.id.txtY);
        txtZ = (EditText)findViewById(R.id.txtZ);
        txtDiasEspera = (EditText)findViewById(R.id.txtDiasEspera);
        txtNotasPersonales = (EditText)findViewById(R.id.txtNotasPersonalesProdE);
        btnToCM = (Button)findViewById(R.id.btnToCM);
        btnToCBM = (Button)findViewById(R.id.btnToCBM);
        btnGuardar = (Button)findViewById(R.id.btnGuardar);
        lyCM = (LinearLayout)findViewById(R.id.linearCM);
        lyCBM = (LinearLayout)findViewById(R.id.linearCBM);
        btnImg1 = (Button)findViewById(R.id.btnProducto1);
        btnImg2 = (Button)findViewById(R.id.btnProducto2);
        btnImg3 = (Button)findViewById(R.id.btnProducto3);
        btnImg4 = (Button)findViewById(R.id.btnProducto4);
        img1 = (ImageView)findViewById(R.id.imgProducto1);
        img2 = (ImageView)findViewById(R.id.imgProducto2);
        img3 = (ImageView)findViewById(R.id.imgProducto3);
        img4 = (ImageView)findViewById(R.id.imgProducto4);
        txtNombreProducto = (EditText)findViewById(R.id.txtNombreProductoE);
        btnBorrarProducto = (Button)findViewById(R.id.btnBorrarProducto);

        symbols.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        // Raises the fraction limit from the pattern's one digit to eight, so 0.123456789 formats
        // as "0.12345679" rather than "0.1".
        df.setMaximumFractionDigits(8);

        btnFotosPlay = findViewById(R.id.btnFotosPlayEdit);
        btnNombrePlay = findViewById(R.id.btnNombrePlayEdit);
        btnPrecioUnitarioPlay = findViewById(R.id.btnPrecioUnitarioPlayEdit);
        btnMOQPlay = findViewById(R.id.btnMOQPlayEdit);
        btnUnidadesCajaPlay = findViewById(R.id.btnUnidadesCajaPlayEdit);
        btnTamanioCajaPlay = findViewById(R.id.btnTamanioCajaPlayEdit);
        btnDiasEsperaPlay = findViewById(R.id.btnDiasEsperaPlayEdit);
        btnNotasPersonalesPlay = findViewById(R.id.btnNotasPersonalesPlayEdit);
        btnStockPlay = findViewById(R.id.btnStockPlay);

        // Each tap creates its own player for a raw audio clip and the completion listener
        // releases it when the clip ends, so several taps can play at once; the other eight play
        // buttons below repeat this pattern with a different clip.
        btnFotosPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.fotos);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Releasing on completion frees the player; nothing else holds a reference to it
                // after this handler returns.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnNombrePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.nombre);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnPrecioUnitarioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.precio_unitario);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnMOQPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.moq);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnUnidadesCajaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.unit_per_carton);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnTamanioCajaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.size_per_carton);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnDiasEsperaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.dias_de_entrega);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnNotasPersonalesPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.notas_personales);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        btnStockPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(ProductoUpdateActivity.this, R.raw.tiene_stock);

                try {
                    mp.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        });

        switchYesorNo = (Switch)findViewById(R.id.switchEditar);

        // The supplier and the product arrive in the same extras bundle under the keys "Proveedor"
        // and "ProductoEditar".
        objProveedor = this.getIntent().getExtras();
        objProducto = this.getIntent().getExtras();

        // When the activity starts without extras none of the steps below run, so the image, save,
        // delete and switch controls get no listeners.
        if(objProveedor != null && objProducto != null){
            proveedorBE = (ProveedorBE)objProveedor.getSerializable("Proveedor");
            productoBE = (ProductoBE)objProducto.getSerializable("ProductoEditar");

            // Its language code is what GetExchangeRate_Task sends to the exchange-rate service.
            locale = getResources().getConfiguration().locale;
            // Runs in the background; when it finishes it reads productoBE's unit price, which at
            // this point is still the loaded product.
            new GetExchangeRate_Task().execute();

            // Captured now, before validarCampos can replace productoBE with a new object that has
            // no ID set.
            productoID = productoBE.getProductoID();
            // llenarCampos loads image 1 unconditionally, so an existing product always counts as
            // having its first photo and slot 2 is unlocked from the start.
            tomoFoto1 = true;

            llenarCampos();

            // Type 1 shows the CBM layout and any other type the CM layout; for example, type 0
            // ends with lyCM visible even though llenarCampos filled neither layout for it.
            if(productoBE.getSizePerCartonType() == 1){
                lyCBM.setVisibility(View.VISIBLE);
            }
            else{
                lyCM.setVisibility(View.VISIBLE);
            }

            // Lets the user switch between the two size layouts; the visible one decides the size
            // type that validarCampos saves.
            cambiarCampos();

            // Slot 1 is always open, so the first photo can be replaced at any time.
            btnImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag1 = true;
                    flag2 = false;
                    flag3 = false;
                    flag4 = false;
                    capturarImagen();
                }
            });
            // Slot 2 opens only when slot 1 counts as taken; tomoFoto2 is marked before the camera
            // opens.
            btnImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tomoFoto1){
                        flag1 = false;
                        flag2 = true;
                        flag3 = false;
                        flag4 = false;
                        tomoFoto2 = true;
                        capturarImagen();
                    }
                    else{
                        Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.validar_fotos), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnImg3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tomoFoto1 && tomoFoto2){
                        flag1 = false;
                        flag2 = false;
                        flag3 = true;
                        flag4 = false;
                        tomoFoto3 = true;
                        capturarImagen();
                    }else{
                        Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.validar_fotos), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btnImg4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tomoFoto1 && tomoFoto2 && tomoFoto3){
                        flag1 = false;
                        flag2 = false;
                        flag3 = false;
                        flag4 = true;
                        capturarImagen();
                    }else{
                        Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.validar_fotos), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Only records the switch position; the value is used when validarCampos builds the
            // product.
            switchYesorNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bandera = 1;
                    }
                    else {
                        bandera = 0;
                    }
                }
            });
            // validarCampos both checks the form and starts Update_Task; it returns true only once
            // the task has been started, and only then does the screen navigate away.
            btnGuardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(validarCampos()){
                        irProveedorDetalle();
                    }
                }
            });
            // Delete_Task uses productoBE's ID, which is the loaded product's until a save
            // replaces productoBE, after which Update_Task sets the same productoID back onto it.
            btnBorrarProducto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Delete_Task().execute();
                }
            });
        }
    }

    /**
     * Called right after Update_Task.execute(), so it navigates without waiting for the server's
     * answer. AsyncTask runs onPreExecute on the calling thread before execute returns, so
     * progress has already been created when it is dismissed here.
     */
    private void irProveedorDetalle(){
        // The supplier goes back under "ProveedorProductoActualizado", the same key Delete_Task
        // uses on its success path.
        Intent i = new Intent(this, ProveedorDetalleActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("ProveedorProductoActualizado", proveedorBE);
        i.putExtras(b);
        startActivity(i);
        // The update goes on without this screen and its dialog.
        progress.dismiss();
        finish();
    }

    /**
     * Copies the loaded product into the form and into base64_1..base64_4; slot 1 is always
     * loaded, while slots 2 to 4 are loaded only when their stored string is not empty, so their
     * Base64 fields otherwise stay "".
     */
    private void llenarCampos(){
        Glide.with(this).load(this.productoBE.getImagen1()).into(img1);
        this.base64_1 = this.productoBE.getImagen1();
        if(!this.productoBE.getImagen2().equals("")){
            this.base64_2 = this.productoBE.getImagen2();
            Glide.with(this).load(this.productoBE.getImagen2()).into(img2);
        }
        if(!this.productoBE.getImagen3().equals("")){
            this.base64_3 = this.productoBE.getImagen3();
            Glide.with(this).load(this.productoBE.getImagen3()).into(img3);
        }

        if(!this.productoBE.getImagen4().equals("")){
            this.base64_4 = this.productoBE.getImagen4();
            Glide.with(this).load(this.productoBE.getImagen4()).into(img4);
        }

        this.txtNombreProducto.setText(this.productoBE.getNombre());
        // Uses df, so a price of 12.0 shows as "12" and 7.25 as "7.25".
        this.txtRMB.setText(this.df.format(this.productoBE.getPrecioUnitario()));
        this.txtCaja.setText(Integer.toString(this.productoBE.getMOQ()));
        this.txtUnidadCaja.setText(Integer.toString(this.productoBE.getUnitPerCarton()));

        // The switch's listener is attached later, so bandera is set here as well.
        if(this.productoBE.getTieneStock() == 1){
            switchYesorNo.setChecked(true);
            bandera = 1;
        }
        else{
            switchYesorNo.setChecked(false);
        }

        // Type 1 fills the single CBM field and type 2 the three dimension fields; other types
        // leave all four empty and both layouts unchanged here. These values use Double.toString,
        // so 2.0 shows as "2.0", unlike the df-formatted price.
        if(this.productoBE.getSizePerCartonType() == 1){
            this.txtCBM.setText(Double.toString(this.productoBE.getSizePerCarton()));
            lyCM.setVisibility(View.GONE);
            lyCBM.setVisibility(View.VISIBLE);
        }
        else if(this.productoBE.getSizePerCartonType() == 2){
            this.txtX.setText(Double.toString(this.productoBE.getSizePerCartonX()));
            this.txtY.setText(Double.toString(this.productoBE.getSizePerCartonY()));
            this.txtZ.setText(Double.toString(this.productoBE.getSizePerCartonZ()));

            lyCBM.setVisibility(View.GONE);
            lyCM.setVisibility(View.VISIBLE);
        }

        // Days and notes are filled regardless of the size type.
        txtDiasEspera.setText(Integer.toString(this.productoBE.getDiasDeEspera()));
        txtNotasPersonales.setText(this.productoBE.getDescripcionProducto());
    }

    /**
     * Chooses the size type from whichever layout is visible and checks the fields of that layout
     * only. The first check rejects empty fields and a missing first image; the second rejects
     * zero values, and since matches() must cover the whole text, "0" and "." are rejected while
     * "0.5" passes. On success it rebuilds productoBE, starts Update_Task and returns true; every
     * other path returns false after at most a toast.
     */
    private boolean validarCampos(){
        String nombre = this.txtNombreProducto.getText().toString();
        String rmb = this.txtRMB.getText().toString();
        String caja = this.txtCaja.getText().toString();
        String unidad_caja = this.txtUnidadCaja.getText().toString();

        String cbm = this.txtCBM.getText().toString();
        String x = this.txtX.getText().toString();
        String y = this.txtY.getText().toString();
        String z = this.txtZ.getText().toString();

        String ddentrega = this.txtDiasEspera.getText().toString();
        String notasp = this.txtNotasPersonales.getText().toString();

        // CM mode: the three dimensions x, y and z are required and the CBM field is ignored even
        // if it holds text.
        if(lyCM.getVisibility() == View.VISIBLE){
            //Validar que los campos no se encuentren vacios:
            if(base64_1.equals("") || rmb.matches("") || caja.matches("") || unidad_caja.matches("") || x.matches("") || y.matches("") || z.matches("") || ddentrega.matches("") || notasp.matches("")){
                Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_SHORT).show();
            }
            else{
                //Validar que los campos no sean igual a '0' alguno:
                if(rmb.matches("0|\\.") || caja.equals("0") || unidad_caja.equals("0") || x.matches("0|\\.") || y.matches("0|\\.") || z.matches("0|\\.") || ddentrega.equals("0")){
                    Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_SHORT).show();
                }
                else{
                    // Size type 2 is passed explicitly; the new object carries no product ID until
                    // Update_Task restores it from productoID.
                    productoBE = new ProductoBE(base64_1, base64_2, base64_3, base64_4, nombre, Double.parseDouble(rmb), notasp, Integer.parseInt(caja), Integer.parseInt(unidad_caja), 2, Double.parseDouble(x), Double.parseDouble(z), Double.parseDouble(y), Integer.parseInt(ddentrega), bandera);
                    // Started before returning true, so the caller's irProveedorDetalle runs with
                    // the progress dialog already shown.
                    new Update_Task().execute();
                    return true;
                }
            }
        }
        else if(lyCBM.getVisibility() == View.VISIBLE){
            if(base64_1.equals("") || rmb.matches("") || caja.matches("") || unidad_caja.matches("") || cbm.matches("") || ddentrega.matches("") || notasp.matches("")){
                Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_SHORT).show();
            }
            else{
                //Validar que los campos no sean igual a '0' alguno:
                if(rmb.matches("0|\\.") || caja.equals("0") || unidad_caja.equals("0") || cbm.matches("0|\\.") || ddentrega.equals("0")){
                    Toast.makeText(this, getResources().getString(R.string.completar_campos), Toast.LENGTH_SHORT).show();
                    return false;
                }
                else{
                    // Size type 1 is passed explicitly, with the CBM value as the only size.
                    productoBE = new ProductoBE(base64_1, base64_2, base64_3, base64_4, nombre, Double.parseDouble(rmb), notasp, Integer.parseInt(caja), Integer.parseInt(unidad_caja), 1, Double.parseDouble(cbm) ,Integer.parseInt(ddentrega), bandera);
                    new Update_Task().execute();
                    return true;
                }
            }
        }
        // Reached after a failed check in CM mode, or when neither layout is visible.
        return false;
    }

    /**
     * The two buttons only swap which layout is visible; text typed in the hidden layout is kept
     * but ignored by validarCampos, which reads only the visible one.
     */
    private void cambiarCampos(){
        btnToCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyCBM.setVisibility(View.GONE);
                lyCM.setVisibility(View.VISIBLE);
            }
        });

        btnToCBM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyCM.setVisibility(View.GONE);
                lyCBM.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks the output into
     * lines of 76 characters and ends it with a newline.
     */
    private String convertirImagen(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteImage = baos.toByteArray();
        return Base64.encodeToString(byteImage, Base64.DEFAULT);
    }

    /**
     * Returns false without opening anything when no app can handle the capture intent; the flags
     * and tomoFoto values set by the button stay as set.
     */
    private boolean capturarImagen(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(cameraIntent.resolveActivity(getPackageManager())!=null){
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK){
            Bundle extras = data.getExtras();
            Bitmap imagenBitmap1 = (Bitmap)extras.get("data");
            Bitmap imagenBitmap2 = (Bitmap)extras.get("data");
            Bitmap imagenBitmap3 = (Bitmap)extras.get("data");
            Bitmap imagenBitmap4 = (Bitmap)extras.get("data");

            // Only the first true flag is acted on; the buttons set exactly one, so one slot is
            // updated per capture.
            if(flag1 == true){
                img1.setImageBitmap(imagenBitmap1);
                IsNewImage1 = true;
                // The bitmap is read back from the ImageView's BitmapDrawable, which wraps the
                // bitmap set just above, then encoded so the string sent to the server matches
                // what is shown.
                base64_1 = convertirImagen(((BitmapDrawable)img1.getDrawable()).getBitmap());
            }
            else if(flag2 == true){
                img2.setImageBitmap(imagenBitmap2);
                IsNewImage2 = true;
                base64_2 = convertirImagen(((BitmapDrawable)img2.getDrawable()).getBitmap());
            }
            else if(flag3 == true){
                img3.setImageBitmap(imagenBitmap3);
                IsNewImage3 = true;
                base64_3 = convertirImagen(((BitmapDrawable)img3.getDrawable()).getBitmap());
            }
            else if(flag4 == true){
                img4.setImageBitmap(imagenBitmap4);
                IsNewImage4 = true;
                base64_4 = convertirImagen(((BitmapDrawable)img4.getDrawable()).getBitmap());
            }
        }
    }

    /**
     * Sends the rebuilt product to ProductService.Update off the main thread; the result reaches
     * the user only as a toast, since the screen has usually already navigated away.
     */
    private class Update_Task extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate dialog stored in the shared field so irProveedorDetalle and
            // onPostExecute can dismiss it.
            progress = ProgressDialog.show(ProductoUpdateActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService = new ProductService(ProductoUpdateActivity.this);
            // Puts back the ID that validarCampos's new ProductoBE lacks.
            productoBE.setProductoID(productoID);
            if(productoBE.getProductoID() != 0){
                respuestaServicioBE = productService.Update(proveedorBE.getProveedorID(), productoBE, IsNewImage1, IsNewImage2, IsNewImage3, IsNewImage4);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // On success only the toast is shown; irProveedorDetalle already dismissed the dialog
            // and finished the activity.
            if(respuestaServicioBE != null){
                if(respuestaServicioBE.Identificador == 1){
                    Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.actualizado), Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(ProductoUpdateActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }
            else{
                // A null response means the service produced no answer, and the authentication
                // error text is shown.
                Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Deletes the product by ID and, only when the server reports success, returns to
     * ProveedorDetalleActivity with the supplier; any other answer leaves the user on this screen
     * with a toast.
     */
    private class Delete_Task extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = ProgressDialog.show(ProductoUpdateActivity.this, getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ProductService productService = new ProductService(ProductoUpdateActivity.this);
            // Uses productoBE's own ID, not the productoID field, which hold the same value once
            // either is set.
            respuestaServicioBE = productService.Delete(productoBE.getProductoID());
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE != null){
                if(respuestaServicioBE.Identificador == 1){
                    progress.dismiss();
                    Intent intent = new Intent(ProductoUpdateActivity.this, ProveedorDetalleActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("ProveedorProductoActualizado", proveedorBE);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                }
                else{
                    Toast.makeText(ProductoUpdateActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            }
            else{
                Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Fetches exchange rates once per screen, shows the unit price converted to euro and dollar,
     * and then keeps both amounts updated while the price is edited.
     */
    private class GetExchangeRate_Task extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ExchangeRateService exchangeRateService = new ExchangeRateService(ProductoUpdateActivity.this);
            String Language = locale.getLanguage();
            // Passes only the language code of the device locale, for example "es" or "en".
            respuestaServicioBE = exchangeRateService.List(Language);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(respuestaServicioBE != null){
                if(respuestaServicioBE.Identificador == 1){
                    // The cast depends on the service returning this subclass whenever
                    // Identificador is 1.
                    RSExchangeRateListBE rsExchangeRateListBE = (RSExchangeRateListBE)respuestaServicioBE;
                    tasaCambioBE = rsExchangeRateListBE.tasaCambioBE;
                    // Uses the loaded product's price; for example a price of 10 with a euro rate
                    // of 0.13 gives 1.3000000000000003, which df shows as "1.3".
                    eur.setText(String.valueOf(df.format(productoBE.getPrecioUnitario() * tasaCambioBE.getEUR())));
                    usd.setText(String.valueOf(df.format(productoBE.getPrecioUnitario() * tasaCambioBE.getUSD())));

                    // Attached only after the rates arrive, so if the fetch fails the converted
                    // amounts never follow the price field.
                    tt = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            txtRMB.removeTextChangedListener(tt);
                            // The pattern matches empty text or a lone ".", the two inputs that
                            // Double.parseDouble would reject.
                            if(!txtRMB.getText().toString().matches("\\.?")){
                                // A zero or negative price leaves the previous amounts on screen;
                                // an empty field or a lone decimal point shows "0.00".
                                if(Double.parseDouble(txtRMB.getText().toString()) > 0){
                                    // Example: typing "20" with a dollar rate of 0.14 gives
                                    // 2.8000000000000003, shown as "2.8".
                                    double euro = Double.parseDouble(txtRMB.getText().toString()) * tasaCambioBE.getEUR();
                                    double dollar = Double.parseDouble(txtRMB.getText().toString()) * tasaCambioBE.getUSD();
                                    usd.setText(String.valueOf(df.format(dollar)));
                                    eur.setText(String.valueOf(df.format(euro)));
                                }
                            }
                            else{
                                // Fixed text rather than df output, so an empty price shows "0.00"
                                // while a computed zero would show as "0".
                                usd.setText("0.00");
                                eur.setText("0.00");
                            }
                            txtRMB.addTextChangedListener(tt);
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Keeps the cursor at the end of the price after each change.
                            txtRMB.setSelection(editable.length());
                        }
                    };
                    txtRMB.addTextChangedListener(tt);
                }
                else{
                    Toast.makeText(ProductoUpdateActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    // This task never creates the dialog, so it is dismissed only if one of the
                    // other tasks left one in the shared field.
                    if(progress != null){
                        progress.dismiss();
                    }
                }
            }
            else{
                Toast.makeText(ProductoUpdateActivity.this, getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if(progress != null){
                    progress.dismiss();
                }
            }
        }
    }

    //Metodo toolbar
    private void configurarToolbar(){
        // The back button delegates to onBackPressed, so leaving this way saves nothing.
        tvTitulo = findViewById(R.id.tvTitulo);
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitulo.setText(getResources().getString(R.string.actualizar_producto));
    }
    // metodo round
    public static double round(double value, int places) {
        // Scales by 10 to the power places, rounds to the nearest long and scales back; for
        // example round(3.14159, 2) gives 314.159, then 314, then 3.14. A negative places throws
        // IllegalArgumentException.
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
