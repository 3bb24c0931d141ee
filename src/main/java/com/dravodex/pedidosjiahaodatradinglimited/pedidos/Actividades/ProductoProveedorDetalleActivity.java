/*
 * Shows one supplier product's details and lets the user pick product features that change the
 * displayed price, units per carton and carton volume before adding the product to an order.
 * onCreate reads the product from the intent. InicializarComponente then fills the views, builds
 * the image slider and one single-select toggle group per feature type, and starts a background
 * order search. The running totals Precio, Tamanio and Unidades start at the product's base values
 * and rise or fall as features are checked and unchecked, while lstCaracteristicaBESeleccionada
 * holds what is currently picked. The add-to-basket dialog receives that list, the product and the
 * orders loaded by the search.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.ImagenProductoAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Dialogs.AgregarProductoProveedorDialog;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoCaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;
import com.nex3z.togglebuttongroup.SingleSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.LabelToggle;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ProductoProveedorDetalleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvTitulo, tvMOQ;
    private TextView lblPrecio , lblNombre,
             txtTotalCBM      , txtUnidadesCaja,
             lblDescription;
    private Button btnAgregarCesta,  btnComprar;
    private ImageButton ibBack;
    /**
     * Set from the "Producto" intent extra and stays null when the intent has no extras; every
     * view set up in InicializarComponente reads it.
     */
    ProductoBE productoBE = null;
    private RespuestaServicioBE respuestaServicioBE;
    private ArrayAdapter<PedidoBE> adapter;
    /**
     * Starts empty and is replaced by the search result in SearchOrder_Task.onPostExecute only
     * when the service answers with Identificador 1.
     */
    private List<PedidoBE> lstPedidoBE = new ArrayList<PedidoBE>();
    private ProgressDialog progress;
    private Locale locale;
    /**
     * True from the moment the order search shows its dialog until its result has been handled.
     */
    private Boolean Cargando = false;
    /**
     * Static, so the pager and both counters below are shared by every instance of this screen
     * rather than held per instance.
     */
    private static ViewPager mPager;
    private static int PaginaActual = 0;
    private static int NumeroPaginas = 0;
    private ArrayList<String> lstImagenes;
    private Timer swipeTimer;
    private CirclePageIndicator indicator;
    private LinearLayout llCaracteristicas;

    private SessionManager sessionManager = null;


    // declaring primitive variables to increment and decrement price
    private Double Precio = 0.0 , Tamanio = 0.0 ;
    private int  Unidades = 0 ;
    /**
     * Features currently picked, at most one per feature type, because
     * DeseleccionarCaracteristicasPorTipo clears a type before a new one is added.
     */
    private List<CaracteristicaProductoBE> lstCaracteristicaBESeleccionada  ;

    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Formats the totals with at most two decimals, so 12.0 shows as "12" and 12.5 as "12.5".
     */
    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productoproveedor_detalle);

        sessionManager = new SessionManager(this);

        Bundle oBundle = getIntent().getExtras();
        // Created before InicializarComponente because the toggle listeners and the basket dialog
        // both use this list.
        lstCaracteristicaBESeleccionada = new ArrayList();
        if (oBundle != null) {
            productoBE = (ProductoBE) oBundle.getSerializable("Producto");
        }

        InicializarComponente();
    }

    /**
     * The slider's timer and the wait dialog end with this screen, which turning the device also
     * destroys; the search answering later then finds its dialog already closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        swipeTimer.cancel();
        progress.dismiss();
    }

    private void InicializarComponente() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvMOQ = (TextView) findViewById(R.id.tvMOQ);
        txtTotalCBM = (TextView) findViewById(R.id.txtTotalCBM);
        txtUnidadesCaja = (TextView) findViewById(R.id.txtUnidadesCaja);

        lblDescription = (TextView) findViewById(R.id.lblDescription);

        tvTitulo.setText(getResources().getString(R.string.titulo_detalleproductos));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lblPrecio = (TextView) findViewById(R.id.lblPrecio);
        lblNombre = (TextView) findViewById(R.id.lblNombre);
        btnAgregarCesta = (Button) findViewById(R.id.btnAgregarCesta);
        btnComprar = (Button) findViewById(R.id.btnComprar);
        llCaracteristicas = (LinearLayout) findViewById(R.id.llCaracteristicas);

        lblPrecio.setText(df.format(productoBE.getPrecioUnitario()) + " RMB");
        lblNombre.setText(productoBE.getNombre());
        tvMOQ.setText(getResources().getString(R.string.moq_items) + " : " + String.valueOf(productoBE.getMOQ()));

        txtUnidadesCaja.setText(Integer.toString(productoBE.getUnitPerCarton()));
        txtTotalCBM.setText(df.format( productoBE.getSizePerCarton()));

        // The running totals begin at the product's base carton values; feature amounts are then
        // added or subtracted on top of these.
        Tamanio = productoBE.getSizePerCarton();
        Unidades = productoBE.getUnitPerCarton();

        lblDescription.setText(productoBE.getDescripcionProducto());
        Precio = productoBE.getPrecioUnitario();
                btnAgregarCesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets whatever list lstPedidoBE points to at click time, so a click
                // before the search finishes passes the initial empty list, and a click after a
                // successful search passes the loaded orders.
                AgregarProductoProveedorDialog PedidoDialog = new AgregarProductoProveedorDialog(
                        ProductoProveedorDetalleActivity.this,
                        ProductoProveedorDetalleActivity.this,
                        lstPedidoBE,productoBE,lstCaracteristicaBESeleccionada);
                // Both calls keep the dialog open until it closes itself, so a stray touch or the
                // back key cannot dismiss it.
                PedidoDialog.setCanceledOnTouchOutside(false);
                PedidoDialog.setCancelable(false);
                PedidoDialog.show();
            }
        });

        btnComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // The slider and feature groups need productoBE and the views found above, so they are
        // built only after those are ready; the search runs last.
        InicializarSlider();
        InicializarCaracteristicas();
        new SearchOrder_Task().execute();
    }

    private void InicializarSlider() {
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        lstImagenes = new ArrayList<>();
        // the page count is static, so start over for this product
        NumeroPaginas = 0;

        // Only non-null, non-empty image fields become pages, so NumeroPaginas ends between 0 and
        // 4 and equals lstImagenes.size().
        if (productoBE.getImagen1() != null) {
            if (!productoBE.getImagen1().isEmpty()) {
                NumeroPaginas = NumeroPaginas + 1;
                lstImagenes.add(productoBE.getImagen1());
            }
        }

        if (productoBE.getImagen2() != null) {
            if (!productoBE.getImagen2().isEmpty()) {
                NumeroPaginas = NumeroPaginas + 1;
                lstImagenes.add(productoBE.getImagen2());
            }
        }

        if (productoBE.getImagen3() != null) {
            if (!productoBE.getImagen3().isEmpty()) {
                NumeroPaginas = NumeroPaginas + 1;
                lstImagenes.add(productoBE.getImagen3());
            }
        }

        if (productoBE.getImagen4() != null) {
            if (!productoBE.getImagen4().isEmpty()) {
                NumeroPaginas = NumeroPaginas + 1;
                lstImagenes.add(productoBE.getImagen4());
            }
        }

        mPager.setAdapter(new ImagenProductoAdapter(this, lstImagenes));
        indicator.setViewPager(mPager);
        // The indicator radius is 5 dp converted to pixels; on a display with density 2 it becomes
        // 10 px.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);

        // The Handler is created on the main thread, so Update runs there even though the Timer
        // fires on its own thread; the ViewPager may only be touched from the main thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps the auto-advance back to the first page: with 3 images, PaginaActual goes
                // 0, 1, 2, then reaches 3, which equals NumeroPaginas, and restarts at 0.
                if (PaginaActual == NumeroPaginas) {
                    PaginaActual = 0;
                }
                mPager.setCurrentItem(PaginaActual++, true);
            }
        };

        swipeTimer = new Timer();
        // The first advance comes after 3 seconds and the pages then move every 3 seconds until
        // onDestroy cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance counter in step when the user swipes by hand, so the next
                // automatic move continues from the page shown.
                PaginaActual = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * For each feature type, adds a name label and a SingleSelectToggleGroup holding one
     * LabelToggle per feature to llCaracteristicas. Nothing is added when the type list is null or
     * empty.
     */
    private void InicializarCaracteristicas() {
        if (productoBE.lstTipoCaracteristicabe != null) {
            int tipos = productoBE.lstTipoCaracteristicabe.size();
            if (tipos > 0) {
                for (int i = 0; i < tipos; i++) {
                    final TipoCaracteristicaProductoBE tipocaracteristicaProductoBE = productoBE.lstTipoCaracteristicabe.get(i);

                    int caracteristicas = tipocaracteristicaProductoBE.lstCaracteristicaProductoBE.size();

                    LinearLayout.LayoutParams llpDatos = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llpDatos.setMargins(0, 10, 0, 10);

                    TextView tvNombre = new TextView(this);
                    tvNombre.setLayoutParams(llpDatos);
                    tvNombre.setText(tipocaracteristicaProductoBE.Nombre);
                    llCaracteristicas.addView(tvNombre);

                    final SingleSelectToggleGroup tgcaracteristicas = new SingleSelectToggleGroup(this);
                    tgcaracteristicas.setFlow(true);
                    tgcaracteristicas.setChildSpacing(10);
                    tgcaracteristicas.setRowSpacing((float) 8.0);
                    // The group is tagged with its type ID so onCheckedChanged can find the
                    // matching type again by parsing this tag.
                    tgcaracteristicas.setTag(tipocaracteristicaProductoBE.TipoCaracteristicaID);

                    llCaracteristicas.addView(tgcaracteristicas);

                    for (int j = 0; j < caracteristicas; j++) {
                        final CaracteristicaProductoBE caracteristicaProductoBE = tipocaracteristicaProductoBE.lstCaracteristicaProductoBE.get(j);

                        LabelToggle toggle1 = new LabelToggle(this);
                        toggle1.setText(caracteristicaProductoBE.Nombre);
                        // The view ID is the feature ID, so the checkedId the group reports can be
                        // matched straight against CaracteristicaID.
                        toggle1.setId(caracteristicaProductoBE.CaracteristicaID);
                        toggle1.setTag(caracteristicaProductoBE.CaracteristicaID);
                        toggle1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The toggle is disabled while its click is handled and enabled
                                // again at the end.
                                v.setEnabled(false);
                                int cant = lstCaracteristicaBESeleccionada.size();
                                int posicion = -1;
                                if (cant > 0) {
                                    for (int i = 0; i < cant; i++) {
                                        // Looks for the clicked feature among the current picks by
                                        // its tag and increments its Clicked counter if it is
                                        // found; a feature not yet picked leaves posicion at -1.
                                        if (lstCaracteristicaBESeleccionada.get(i).CaracteristicaID == Integer.parseInt(v.getTag().toString())) {
                                            lstCaracteristicaBESeleccionada.get(i).Clicked = lstCaracteristicaBESeleccionada.get(i).Clicked + 1;
                                            posicion = i;
                                            break;
                                        }
                                    }

                                    LabelToggle tg = (LabelToggle) v;
                                    if (tg.isChecked()) {
                                        if (posicion >= 0) {
                                            // A feature picked through the group starts at Clicked
                                            // 1, so a later click that finds it raises the count
                                            // to 2. If the toggle still reads checked, its amounts
                                            // are backed out of the totals, it is dropped from the
                                            // picks and the toggle is unchecked, so clicking a
                                            // picked feature again deselects it.
                                            if (lstCaracteristicaBESeleccionada.get(posicion).Clicked >= 2) {
                                                Precio = Precio - lstCaracteristicaBESeleccionada.get(posicion).Precio;
                                                Tamanio = Tamanio -lstCaracteristicaBESeleccionada.get(posicion).TamanioCaja;
                                                Unidades = (int) (Unidades - lstCaracteristicaBESeleccionada.get(posicion).UnidadCaja);

                                                lblPrecio.setText(df.format(Precio) + " RMB");
                                                txtUnidadesCaja.setText(Integer.toString(Unidades));
                                                txtTotalCBM.setText(df.format(Tamanio));

                                                lstCaracteristicaBESeleccionada.remove(posicion);
                                                tg.setChecked(false);
                                            }
                                        }
                                    }
                                }

                                v.setEnabled(true);
                            }
                        });
                        tgcaracteristicas.addView(toggle1);
                    }
                    // Runs when the group's checked toggle changes: finds the group's type by its
                    // tag, then the feature whose ID equals checkedId, and adds that feature's
                    // price, carton size and units to the totals.
                    tgcaracteristicas.setOnCheckedChangeListener(new SingleSelectToggleGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(SingleSelectToggleGroup group, int checkedId) {
                            int tipos = productoBE.lstTipoCaracteristicabe.size();
                            for (int i = 0; i < tipos; i++) {
                                final TipoCaracteristicaProductoBE tipocaracteristicaProductoBE = productoBE.lstTipoCaracteristicabe.get(i);
                                if (tipocaracteristicaProductoBE.TipoCaracteristicaID == Integer.parseInt(group.getTag().toString())) {
                                    int cant = tipocaracteristicaProductoBE.lstCaracteristicaProductoBE.size();
                                    for (int j = 0; j < cant; j++) {
                                        CaracteristicaProductoBE caracteristicaProductoBE = tipocaracteristicaProductoBE.lstCaracteristicaProductoBE.get(j);
                                        if (caracteristicaProductoBE.CaracteristicaID == checkedId) {
                                            // Earlier picks of the same type are removed first so
                                            // that only the new feature's amounts count. With a
                                            // base price of 10, picking a +2 feature gives 12;
                                            // switching to a +3 feature backs out the 2 (10) and
                                            // adds 3, giving 13.
                                            DeseleccionarCaracteristicasPorTipo(tipocaracteristicaProductoBE.TipoCaracteristicaID);
                                            Precio = Precio + caracteristicaProductoBE.Precio;
                                            Tamanio = Tamanio+ caracteristicaProductoBE.TamanioCaja;
                                            Unidades = (int) (Unidades + caracteristicaProductoBE.UnidadCaja);

                                            // Sets the counter the click listener uses to detect a
                                            // second click on an already picked feature.
                                            caracteristicaProductoBE.Clicked = 1;
                                            lstCaracteristicaBESeleccionada.add(caracteristicaProductoBE);
                                            lblPrecio.setText(df.format(Precio) + " RMB");
                                            txtUnidadesCaja.setText(Integer.toString(Unidades));
                                            txtTotalCBM.setText(df.format(Tamanio));
                                            tipocaracteristicaProductoBE.lstCaracteristicaProductoBE.get(j).Seleccionado = true;
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Subtracts every picked feature of the given type from the three totals and removes it from
     * the picks. The labels are not refreshed here; the caller updates them after adding the new
     * feature.
     */
    private void DeseleccionarCaracteristicasPorTipo(int TipoCaracteristicaID) {
        if (lstCaracteristicaBESeleccionada != null) {
            int total = lstCaracteristicaBESeleccionada.size();
            for (int i = 0; i < total; i++) {
                CaracteristicaProductoBE oCaracteristicaProductoBE = lstCaracteristicaBESeleccionada.get(i);
                if (oCaracteristicaProductoBE.TipoCaracteristicaID == TipoCaracteristicaID) {
                    Precio = Precio - oCaracteristicaProductoBE.Precio;
                    Tamanio = Tamanio - oCaracteristicaProductoBE.TamanioCaja;
                    Unidades = (int) (Unidades - oCaracteristicaProductoBE.UnidadCaja);

                    lstCaracteristicaBESeleccionada.remove(i);
                    total = total - 1;
                    // After a removal, the next entry shifts into slot i, so both the index and
                    // the bound step back. For example, with [A(type 1), B(type 2)] and type 1, A
                    // is removed at i = 0, i becomes -1, and the loop then checks B at index 0.
                    i = i - 1;

                    // Stops once the list is empty, since nothing is left to compare.
                    if (lstCaracteristicaBESeleccionada.size() == 0) {
                        break;
                    }
                }
            }
        }
    }
    /**
     * Rounds to the given number of decimal places by scaling by 10^places, rounding to a long and
     * scaling back; round(3.14159, 2) gives 314.159, then 314, then 3.14. Negative places throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Loads the user's orders off the main thread. onPreExecute shows a non-cancelable wait
     * dialog, doInBackground calls the order service, and onPostExecute, back on the main thread,
     * stores the orders and closes the dialog whatever the outcome.
     */
    private class SearchOrder_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
            progress = ProgressDialog.show(ProductoProveedorDetalleActivity.this,
                    getResources().getString(R.string.msj_actualizando),
                    getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            OrderService orderService = new OrderService(ProductoProveedorDetalleActivity.this);
            // Searches with two empty strings; the answer is kept in respuestaServicioBE for
            // onPostExecute to read.
            respuestaServicioBE = orderService.Search("", "");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null) {
                // Identificador 1 marks a successful answer, which is then read as an
                // RSOrderSearchBE to get its order list; any other answer, or none, leaves
                // lstPedidoBE unchanged.
                if (respuestaServicioBE.Identificador == 1) {
                    lstPedidoBE = ((RSOrderSearchBE) respuestaServicioBE).lstPedidoBE;
                    progress.dismiss();
                } else {
                    progress.dismiss();
                }
            } else {
                progress.dismiss();
            }
            Cargando = false;
        }
    }
}
