/*
 * Shows one order's detail lines in a paged list, with its price and volume totals, the total
 * converted by exchange rate, and buttons to add products, delete the order or send it. onCreate
 * takes the order from the intent extras under "Pedido" or else "PedidoID", then starts a detail
 * search and an order fetch. The detail search fills listDetallePedidoBE, which the adapter
 * displays, and scrolling to the last fully visible row fetches the next page after
 * UltimoPedidoDetalleID. Every request runs in an AsyncTask inner class that updates views in
 * onPostExecute, and the Cargando flag keeps a second search or page from starting while one runs.
 * Leaving the screen opens InicioActivity with idNavigationBottom 3.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters.PedidoDetalleAdapter;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSExchangeRateListBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderDetailSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderGetBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RSOrderSearchBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TasaCambioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.ExchangeRateService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderDetailService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderService;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Utilitarios.SessionManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PedidoActivity extends AppCompatActivity {

    /**
     * The blocking dialog shown by the search, send and delete tasks. Several tasks' other
     * branches dismiss whatever this holds, so one dialog is shared across requests.
     */
    private ProgressDialog progress;
    private Bundle objPedido;
    /**
     * The order this screen shows. Every request uses its getPedidoID, and the button listeners
     * capture this same object.
     */
    private PedidoBE pedidoBE;
    private SessionManager sessionManager;

    /**
     * Shared by the send, delete and both detail search tasks: each one's doInBackground writes it
     * and its onPostExecute reads it back.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Written only by GetExchangeRate_Task, so the rate response does not overwrite a detail or
     * send response.
     */
    private RespuestaServicioBE respuestaServicioExchangeBE;
    /**
     * Written and read only by SearchOrder_Task.
     */
    private RespuestaServicioBE respuestaServicioOrderSearchBE;

    private RecyclerView recyclerProductosEnviar;
    private PedidoDetalleAdapter adapter;
    private Button btnEliminarPedido, btnAgregarProducto, btnEnviarPedido,btnBuscarProductos;
    private TextView txtPrecioTotalPedido, txtCBMTotalPedido, usd, eur;
    /**
     * The four volume range banners. After each classification exactly one of them is visible.
     */
    private LinearLayout txtvalidarAun28,txtvalidarMenos58,txtvalidarMenos68,txtvalidarMasde68;
    private String correo;
    private List<DetallePedidoBE> listDetallePedidoBE;
    /**
     * True from a search task's onPreExecute until its onPostExecute. The scroll listener and both
     * Cargar methods check it before starting another search.
     */
    private Boolean Cargando;
    /**
     * Paging cursor taken from the last non-empty page. It starts at 0, and the first-page search
     * sends "" in its place.
     */
    private int UltimoPedidoDetalleID;
    private EditText etBuscar;
    /**
     * Stays null until the search button is pressed, and is passed unchanged to every detail
     * search.
     */
    private String nombreBusqueda;
    private ImageButton ibBack;

    private TasaCambioBE tasaCambioBE = null;
    private TextWatcher tt = null;
    private DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Formats the converted currency amounts. onCreate raises the maximum fraction digits to 8, so
     * the two-place pattern does not limit them. For example 90.123456789 prints as "90.12345679".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Its language code is what the exchange rate service receives.
     */
    private Locale locale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido);

        // The list needs a layout manager here, because the scroll listener later casts it to
        // LinearLayoutManager to find the last fully visible row.
        recyclerProductosEnviar = findViewById(R.id.recyclerProductosTodosEnviar);
        recyclerProductosEnviar.setLayoutManager(new LinearLayoutManager(this));

        btnAgregarProducto = findViewById(R.id.btnAgregarProducto);
        btnEliminarPedido = findViewById(R.id.btnEliminarPedido);
        btnBuscarProductos = findViewById(R.id.btnBuscarProductos);

        btnEnviarPedido = findViewById(R.id.btnEnviarPedido);

        txtPrecioTotalPedido = findViewById(R.id.idPrecioTotalPedido);
        txtCBMTotalPedido = findViewById(R.id.idCBMTotalPedido);

        etBuscar = findViewById(R.id.etBuscar);

        txtvalidarAun28 = findViewById(R.id.validarAun28);
        txtvalidarMenos58 = findViewById(R.id.validarMenos58);
        txtvalidarMenos68 = findViewById(R.id.validarMenos68);
        txtvalidarMasde68 = findViewById(R.id.validarMasde68);

        // US symbols give '.' as the decimal separator. The pattern has no grouping, so the '.'
        // grouping separator never appears in the output.
        symbols.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df.setMaximumFractionDigits(8);
        usd = findViewById(R.id.usdChange);
        eur = findViewById(R.id.eurChange);

        // Cleared before any task is started, so the first CargarDetallePedido call is not
        // skipped.
        Cargando = false;
        UltimoPedidoDetalleID = 0;

        objPedido = getIntent().getExtras();
        listDetallePedidoBE = new ArrayList<>();

        // Without extras no order is loaded and no scroll listener is added. Only the exchange
        // rate request starts, and the list gets no adapter.
        if (objPedido != null) {
            pedidoBE = (PedidoBE) objPedido.getSerializable("Pedido");
            if (pedidoBE != null) {
                // The tasks started here touch the adapter only in onPostExecute. That runs on the
                // main thread after onCreate returns, so the adapter created just below already
                // exists by then.
                listarProductos();
                botones(pedidoBE);

                adapter = new PedidoDetalleAdapter(listDetallePedidoBE, PedidoActivity.this, pedidoBE);

                // An order whose Estado is 2 keeps only the list and totals; the add, send and
                // delete buttons are hidden.
                if(pedidoBE.getEstado() == 2){
                    btnAgregarProducto.setVisibility(View.GONE);
                    btnEnviarPedido.setVisibility(View.GONE);
                    btnEliminarPedido.setVisibility(View.GONE);
                }

            }else{
                // Fallback key for the same kind of object; PedidoAgregarProductoActivity is given
                // the order under this key. The steps that follow match the branch above.
                pedidoBE = (PedidoBE) objPedido.getSerializable("PedidoID");
                listarProductos();
                botones(pedidoBE);

                adapter = new PedidoDetalleAdapter(listDetallePedidoBE, PedidoActivity.this, pedidoBE);

                if(pedidoBE.getEstado() == 2){
                    btnAgregarProducto.setVisibility(View.GONE);
                    btnEnviarPedido.setVisibility(View.GONE);
                    btnEliminarPedido.setVisibility(View.GONE);
                }

            }

            // Triggers the next page when the last fully visible position is the list's last
            // index. With 20 rows, reaching position 19 loads more, unless a search is already
            // running.
            recyclerProductosEnviar.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (!Cargando && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listDetallePedidoBE.size() - 1) {
                        CargarMasDetallePedido();
                    }
                }
            });
        }

        // A new search replaces the list rather than appending to it. It also refetches the order
        // totals through listarProductos.
        btnBuscarProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nombreBusqueda = PedidoActivity.this.etBuscar.getText().toString();
                listarProductos();
            }
        });

        recyclerProductosEnviar.setAdapter(adapter);
        configurarToolbar();

        // Read before the task starts, because the exchange rate task's doInBackground reads this
        // field.
        locale = this.getResources().getConfiguration().locale;
        new GetExchangeRate_Task().execute();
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
     * The listeners keep the order passed in. Adding products hands it on under "PedidoID" and
     * finishes this screen.
     */
    private void botones(final PedidoBE pedidoBE){
        btnAgregarProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PedidoActivity.this, PedidoAgregarProductoActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("PedidoID",pedidoBE);
                intent.putExtras(b);
                startActivity(intent);
                finish();                    }
        });
        // The dialog cannot be dismissed by tapping outside it, so the user must answer. "Yes"
        // starts Delete_Task and "no" only closes the dialog.
        btnEliminarPedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoActivity.this);
                builder.setMessage(getResources().getString(R.string.eliminar_pedido_pregunta))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                new PedidoActivity.Delete_Task().execute();
                            }
                        })

                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle(getResources().getString(R.string.eliminar_pedido_texto));
                alert.show();
            }
        });

    }


    /**
     * Attaches the send listener only when the volume label is not exactly "0". A total of 0
     * formats as "0", so the button gets no listener from here and tapping it does nothing. Each
     * order fetch calls this again, and a new listener replaces the earlier one.
     */
    private void enviar(){
        if (!txtCBMTotalPedido.getText().toString().equals("0")){
            btnEnviarPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session email is read again on every tap rather than once.
                    sessionManager = new SessionManager(PedidoActivity.this);
                    correo = sessionManager.getEmail();
                    AlertDialog.Builder builder = new AlertDialog.Builder(PedidoActivity.this);
                    builder.setMessage(getResources().getString(R.string.enviar_pedido_texto))
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Second gate: ObtenerOrden_Task copied the product count into
                                    // the order. With a count of 0 only the validation toast
                                    // appears and nothing is sent.
                                    if(pedidoBE.getTotalProductos() > 0){
                                        new PedidoActivity.Send_Task().execute();
                                    }else{
                                        Toast.makeText(PedidoActivity.this, getResources().getText(R.string.validar_pedidos) , Toast.LENGTH_SHORT).show();
                                    }

                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });


                    AlertDialog alert = builder.create();
                    alert.setTitle(getResources().getString(R.string.enviar_pedido_pregunta));
                    alert.show();
                }
            });
        }


    }

    /**
     * Starts two independent requests, the first detail page and the order totals. The detail
     * search is skipped while Cargando is set; the order fetch always runs. Their results can
     * arrive in either order.
     */
    private void listarProductos(){
        CargarDetallePedido();
        new PedidoActivity.ObtenerOrden_Task().execute();
    }

    private void CargarDetallePedido() {
        if (!Cargando) {
            new PedidoActivity.SearchProducts_Task().execute();
        }
    }

    private void CargarMasDetallePedido() {
        if (!Cargando) {
            new PedidoActivity.SearchMoreProducts_Task().execute();
        }
    }

    /**
     * The toolbar back button does what onBackPressed does: it closes this screen and opens
     * InicioActivity on bottom navigation item 3.
     */
    private void configurarToolbar() {
        ibBack = findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(PedidoActivity.this, InicioActivity.class);
                intent.putExtra("idNavigationBottom", 3);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        Intent intent = new Intent(PedidoActivity.this, InicioActivity.class);
        intent.putExtra("idNavigationBottom", 3);
        startActivity(intent);
    }



    /**
     * Sends the order by its id behind a blocking dialog. When Identificador is 1 it opens
     * InicioActivity without extras, finishes this screen and toasts the sent message. Otherwise
     * it shows the server's Mensaje, or the authentication error text when there was no response.
     */
    private class Send_Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressDialog.show(PedidoActivity.this,
                    PedidoActivity.this.getResources().getString(R.string.msj_actualizando),
                    PedidoActivity.this.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderService orderService = new OrderService(PedidoActivity.this);

            // Runs off the main thread; only the response is stored here, and all view work waits
            // for onPostExecute.
            respuestaServicioBE = orderService.Send(pedidoBE.getPedidoID());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    Intent intent = new Intent(PedidoActivity.this, InicioActivity.class);
                    startActivity(intent);
                    PedidoActivity.this.finish();
                    progress.dismiss();
                    Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.enviado), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PedidoActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Deletes the order by its id, with the same dialog and the same three outcomes as Send_Task,
     * ending with the deleted message.
     */
    private class Delete_Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress = ProgressDialog.show(PedidoActivity.this,
                    PedidoActivity.this.getResources().getString(R.string.msj_actualizando),
                    PedidoActivity.this.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderService orderService = new OrderService(PedidoActivity.this);

            respuestaServicioBE = orderService.Delete(pedidoBE.getPedidoID());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    Intent intent = new Intent(PedidoActivity.this, InicioActivity.class);
                    startActivity(intent);
                    PedidoActivity.this.finish();
                    progress.dismiss();
                    Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.eliminado), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PedidoActivity.this, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Fetches the order list with empty filters and takes the totals of the entry whose id matches
     * this order. It then classifies the volume shown in the label. Hidden banners here use
     * INVISIBLE, so they keep their space in the layout.
     */
    private class SearchOrder_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderService orderService = new OrderService(PedidoActivity.this);

                respuestaServicioOrderSearchBE = orderService.Search("", "");

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (respuestaServicioOrderSearchBE != null) {
                if (respuestaServicioOrderSearchBE.Identificador == 1) {
                    List<PedidoBE> lstPedidoBE = ((RSOrderSearchBE) respuestaServicioOrderSearchBE).lstPedidoBE;
                    if (lstPedidoBE != null ) {
                        for (int i = 0; i < lstPedidoBE.size(); i++) {
                            if (pedidoBE.getPedidoID() == lstPedidoBE.get(i).getPedidoID()) {
                                final DecimalFormat df = new DecimalFormat("#");
                                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                                symbols.setGroupingSeparator('.');
                                df.setDecimalFormatSymbols(symbols);
                                df.setMaximumFractionDigits(8);
                                txtPrecioTotalPedido.setText(df.format(lstPedidoBE.get(i).getPrecioUnitarioTotal()));
                                txtCBMTotalPedido.setText(df.format(lstPedidoBE.get(i).getCubicajeTotal()));
                                enviar();
                            }

                        }
                        // The volume is parsed back from the label text rather than taken from the
                        // order. Text that does not parse counts as 0 and shows the first banner.
                        Double cbmTotal = 0.00;
                        Double cubicajeTotal = 0.0;
                        try {
                            cubicajeTotal = Double.parseDouble(txtCBMTotalPedido.getText().toString());
                        } catch (Exception ex) {
                            cubicajeTotal = 0.0;
                        }
                        // Upper bounds are inclusive. For example 28 picks the first banner, 40
                        // the second, 68 the third, and 68.5 the fourth.
                        if (cubicajeTotal <= 28) {
                            txtvalidarAun28.setVisibility(View.VISIBLE);
                            txtvalidarMenos58.setVisibility(View.INVISIBLE);
                            txtvalidarMenos68.setVisibility(View.INVISIBLE);
                            txtvalidarMasde68.setVisibility(View.INVISIBLE);
                        } else {
                            if (cubicajeTotal <= 58) {
                                txtvalidarAun28.setVisibility(View.INVISIBLE);
                                txtvalidarMenos58.setVisibility(View.VISIBLE);
                                txtvalidarMenos68.setVisibility(View.INVISIBLE);
                                txtvalidarMasde68.setVisibility(View.INVISIBLE);
                            } else {
                                if (cubicajeTotal <= 68) {
                                    txtvalidarAun28.setVisibility(View.INVISIBLE);
                                    txtvalidarMenos58.setVisibility(View.INVISIBLE);
                                    txtvalidarMenos68.setVisibility(View.VISIBLE);
                                    txtvalidarMasde68.setVisibility(View.INVISIBLE);
                                }else{
                                    if (cubicajeTotal > 68) {
                                        txtvalidarAun28.setVisibility(View.INVISIBLE);
                                        txtvalidarMenos58.setVisibility(View.INVISIBLE);
                                        txtvalidarMenos68.setVisibility(View.INVISIBLE);
                                        txtvalidarMasde68.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }

                    }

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


    /**
     * Loads the first detail page, filtered by nombreBusqueda, behind a blocking dialog. When
     * Identificador is 1 the list is replaced by the result. Any other Identificador empties the
     * list, and no response leaves it as it was.
     */
    private class SearchProducts_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
            progress = ProgressDialog.show(PedidoActivity.this,
                    PedidoActivity.this.getResources().getString(R.string.msj_actualizando),
                    PedidoActivity.this.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderDetailService orderService = new OrderDetailService(PedidoActivity.this);

            // The empty second argument asks for the first page rather than continuing from
            // UltimoPedidoDetalleID.
            respuestaServicioBE = orderService.Search(pedidoBE.getPedidoID(), "", nombreBusqueda);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    listDetallePedidoBE.clear();
                    List<DetallePedidoBE> lstDetallePedidoBE = ((RSOrderDetailSearchBE) respuestaServicioBE).lstDetallePedidoBE;
                    if (lstDetallePedidoBE != null) {
                        if (lstDetallePedidoBE.size() > 0) {
                            // The cursor moves only when the page has rows, so an empty result
                            // keeps the previous value.
                            UltimoPedidoDetalleID = ((RSOrderDetailSearchBE) respuestaServicioBE).ultimoPedidoDetalleID;
                            listDetallePedidoBE.addAll(lstDetallePedidoBE);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                } else {
                    listDetallePedidoBE.clear();
                    adapter.notifyDataSetChanged();
                    progress.dismiss();
                }
            } else {
                progress.dismiss();
            }

            Cargando = false;
        }
    }

    /**
     * Appends the page after UltimoPedidoDetalleID. It shows no dialog of its own; a null entry at
     * the end of the list marks loading while the request runs.
     */
    private class SearchMoreProducts_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Cargando = true;
            //Agregar carga
            listDetallePedidoBE.add(null);
            // With 20 rows the null goes to index 20 and the list grows to 21.
            adapter.notifyItemInserted(listDetallePedidoBE.size() - 1);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            OrderDetailService orderService = new OrderDetailService(PedidoActivity.this);

            // The cursor goes as text, for example 154 becomes "154".
            respuestaServicioBE = orderService.Search(pedidoBE.getPedidoID(), String.valueOf(UltimoPedidoDetalleID), nombreBusqueda);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            //Eliminar carga
            listDetallePedidoBE.remove(listDetallePedidoBE.size() - 1);
            // The placeholder is removed before the response is examined, so it disappears
            // whatever the outcome. Here Tamano is the placeholder's former index, 20 in the
            // example above.
            int Tamano = listDetallePedidoBE.size();
            adapter.notifyItemRemoved(Tamano);
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    List<DetallePedidoBE> lstDetallePedidoBE = ((RSOrderDetailSearchBE) respuestaServicioBE).lstDetallePedidoBE;
                    if (lstDetallePedidoBE != null) {
                        if (lstDetallePedidoBE.size() > 0) {
                            UltimoPedidoDetalleID = ((RSOrderDetailSearchBE) respuestaServicioBE).ultimoPedidoDetalleID;
                            listDetallePedidoBE.addAll(lstDetallePedidoBE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // This task showed no dialog itself; this dismisses whichever dialog progress
                    // last held.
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

    /**
     * Loads the exchange rates for the device language, for example "es", without a dialog. The
     * converted totals go into the USD and EUR labels.
     */
    private  class GetExchangeRate_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ExchangeRateService exchangeRateService = new ExchangeRateService(PedidoActivity.this);

            // locale must already be set by onCreate, because it is read here on the background
            // thread.
            respuestaServicioExchangeBE = exchangeRateService.List(locale.getLanguage());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (respuestaServicioExchangeBE != null) {
                if (respuestaServicioExchangeBE.Identificador == 1) {
                    tasaCambioBE = ((RSExchangeRateListBE) respuestaServicioExchangeBE).tasaCambioBE;
                    // The converted amounts are computed from the total currently shown on screen,
                    // not from the order object. With a total of "100" and a rate of 0.9 the label
                    // reads "90". euro goes to the EUR label and dollar to the USD label.
                    double euro = Double.parseDouble(txtPrecioTotalPedido.getText().toString()) * tasaCambioBE.getEUR();
                    double dollar = Double.parseDouble(txtPrecioTotalPedido.getText().toString()) * tasaCambioBE.getUSD();
                    usd.setText(String.valueOf(df.format(dollar)));
                    eur.setText(String.valueOf(df.format(euro)));
                } else {
                    // On failure it shows the server's Mensaje and dismisses whatever dialog
                    // progress holds.
                    Toast.makeText(PedidoActivity.this, respuestaServicioExchangeBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
    /**
     * Fetches the order by id and returns the response straight to onPostExecute, rather than
     * through a shared field. It writes both totals, then copies the product count, then enables
     * sending, then shows the volume banner.
     */
    private class ObtenerOrden_Task extends AsyncTask<Void, Void, RSOrderGetBE> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RSOrderGetBE doInBackground(Void... voids) {
            OrderService orderService = new OrderService(PedidoActivity.this);

            return orderService.Get( pedidoBE.getPedidoID());
        }

        @Override
        protected void onPostExecute(RSOrderGetBE rsOrderGetBE) {
            if (rsOrderGetBE != null) {
                if (rsOrderGetBE.Identificador == 1) {

                    // A pattern of "#" with up to 8 fraction digits drops trailing zeros and shows
                    // no grouping, so 1234.50 prints as "1234.5". The volume label must print a
                    // zero total as "0" for the check in enviar to match.
                    final DecimalFormat df = new DecimalFormat("#");
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                    symbols.setGroupingSeparator('.');
                    df.setDecimalFormatSymbols(symbols);
                    df.setMaximumFractionDigits(8);
                    txtPrecioTotalPedido.setText(df.format(rsOrderGetBE.pedidoBE.getPrecioUnitarioTotal()));
                    txtCBMTotalPedido.setText(df.format(rsOrderGetBE.pedidoBE.getCubicajeTotal()));
                    // The send check reads this count, which the order passed in lacks when it
                    // was created on this visit.
                    pedidoBE.setTotalProductos(rsOrderGetBE.pedidoBE.getTotalProductos());
                    // Must follow the label update above, because enviar decides from the volume
                    // text just written.
                    enviar();


                        // Classified from the fetched value rather than from the label text.
                        // Bounds are inclusive, so 30 shows the second banner. Hidden banners use
                        // GONE, so they take no space.
                        Double cbmTotal = 0.00;
                        cbmTotal = rsOrderGetBE.pedidoBE.getCubicajeTotal();
                        if (cbmTotal <= 28) {
                            txtvalidarAun28.setVisibility(View.VISIBLE);
                            txtvalidarMenos58.setVisibility(View.GONE);
                            txtvalidarMenos68.setVisibility(View.GONE);
                            txtvalidarMasde68.setVisibility(View.GONE);
                        } else {
                            if (cbmTotal <= 58) {
                                txtvalidarAun28.setVisibility(View.GONE);
                                txtvalidarMenos58.setVisibility(View.VISIBLE);
                                txtvalidarMenos68.setVisibility(View.GONE);
                                txtvalidarMasde68.setVisibility(View.GONE);
                            } else {
                                if (cbmTotal <= 68) {
                                    txtvalidarAun28.setVisibility(View.GONE);
                                    txtvalidarMenos58.setVisibility(View.GONE);
                                    txtvalidarMenos68.setVisibility(View.VISIBLE);
                                    txtvalidarMasde68.setVisibility(View.GONE);
                                } else {
                                    if (cbmTotal > 68) {
                                        txtvalidarAun28.setVisibility(View.GONE);
                                        txtvalidarMenos58.setVisibility(View.GONE);
                                        txtvalidarMenos68.setVisibility(View.GONE);
                                        txtvalidarMasde68.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }


                } else {
                    // On failure it shows the server's Mensaje, or the authentication error text
                    // when there was no response, and dismisses whatever dialog progress holds.
                    Toast.makeText(PedidoActivity.this, rsOrderGetBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                Toast.makeText(PedidoActivity.this, PedidoActivity.this.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
