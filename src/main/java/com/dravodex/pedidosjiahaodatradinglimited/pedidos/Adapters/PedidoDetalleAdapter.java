/*
 * Shows the lines of one order in a RecyclerView and lets the user delete a line or change its
 * quantity. onBindViewHolder fills each row from the line's product and wires a click that opens
 * an options dialog, unless the order's state is 2. The chosen action copies the line ID, and for
 * updates the typed count, into adapter fields, then starts an AsyncTask that reads them on a
 * background thread and calls OrderDetailService. When the service returns identifier 1 the
 * hosting Activity is recreated; otherwise a toast shows the service message or an authentication
 * error. The context passed in must be an Activity, since both tasks cast it.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderDetailService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PedidoDetalleAdapter extends RecyclerView.Adapter<PedidoDetalleAdapter.ViewHolderPedidoDetalle> {
    /**
     * View types returned by getItemViewType: a null list entry is given the progressbar layout,
     * any other entry the item layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The constructor stores the caller's list reference and every call reads it by position, so
     * changes the caller makes show on the next bind.
     */
    private List<DetallePedidoBE> lstDetallePedidoBE;
    private Context context;

    /**
     * Holds the entry of the most recent bind and is overwritten by every onBindViewHolder call,
     * so click handlers read their line through lstDetallePedidoBE.get(position) instead.
     */
    private DetallePedidoBE detallePedidoBE;
    /**
     * Dialog that the tasks dismiss after a failed request, when one has been set.
     */
    private ProgressDialog progress;


    /**
     * These fields carry a pending request from the dialog handlers to the AsyncTasks: they are
     * written on the UI thread just before execute() and read in doInBackground, so a second
     * request started before the first task reads them replaces their values.
     */
    private int productoID;
    private String value;
    private int detallePedidoID;
    private EditText input;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
     * after the background work has finished.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Its state decides whether tapping a row opens the options dialog.
     */
    private PedidoBE pedidoBE;

    public PedidoDetalleAdapter(List<DetallePedidoBE> lstDetallePedidoBE, Context context, PedidoBE pedidoBE) {
        this.lstDetallePedidoBE = lstDetallePedidoBE;
        this.context = context;
        // Starts at 0 and is only replaced when the user picks delete or enters a valid new count.
        this.detallePedidoID=0;
        this.pedidoBE = pedidoBE;
    }

    @NonNull
    @Override
    public ViewHolderPedidoDetalle onCreateViewHolder(ViewGroup parent, int viewType) {
        // ProgressViewHolderDetalle subclasses the item holder, so both layouts can be returned as
        // the adapter's holder type.
        if(viewType == VIEW_ITEM) {
            return new ViewHolderPedidoDetalle(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_items_enviar_pedidos, parent, false));
        }
        else {
            return new ProgressViewHolderDetalle(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolderPedidoDetalle holder, int position) {

        // A ProgressViewHolderDetalle is also a ViewHolderPedidoDetalle, so it takes this branch
        // as well; for a null entry detallePedidoBE becomes null and the check below leaves the
        // row unbound.
        if (holder instanceof ViewHolderPedidoDetalle && holder != null) {
            this.detallePedidoBE = lstDetallePedidoBE.get(position);

        } else {
            showLoadingView((ProgressViewHolderDetalle) holder,position);
            return;
        }

        if (detallePedidoBE != null && holder != null) {
            final ProductoBE productoBE = detallePedidoBE.getProductoBE();
            if (productoBE != null) {
                // Locale.US symbols make the decimal separator a dot on every device; with up to
                // eight fraction digits and no forced zeros, 90.0 prints as "90" and 1.25 as
                // "1.25".
                final DecimalFormat df = new DecimalFormat("#.#");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                symbols.setGroupingSeparator('.');

                df.setDecimalFormatSymbols(symbols);

                df.setMaximumFractionDigits(8);

                // Total is unit price times units per carton times cantidad; for example 2.5 × 12
                // × 3 = 90.0, shown as "90 RMB".
                double precioTotal = productoBE.getPrecioUnitario() * productoBE.getUnitPerCarton() * productoBE.getCantidad();

                holder.txtNombreProveedor.setText(productoBE.getNombreProveedor());
                holder.txtNombreProducto.setText(productoBE.getNombre());
                // Unlike the total, the unit price goes through Double.toString, so 2.5 shows as
                // "2.5" and 3 as "3.0".
                holder.txtPrecioUnitario.setText(Double.toString(productoBE.getPrecioUnitario()));
                holder.txtUnidadesCaja.setText(Integer.toString(productoBE.getUnitPerCarton()));
                // Type 2 derives the carton volume from its three sides, type 1 uses the stored
                // single value; for example 0.5 × 0.4 × 0.3 gives 0.06000000000000001, which
                // round(…, 2) turns into 0.06. Any other type leaves whatever text the recycled
                // view already had.
                if (productoBE.getSizePerCartonType() == 2) {
                    holder.txtTamanioCaja.setText(Double.toString(round((productoBE.getSizePerCartonX() * productoBE.getSizePerCartonY() * productoBE.getSizePerCartonZ()), 2)));
                } else if (productoBE.getSizePerCartonType() == 1) {
                    holder.txtTamanioCaja.setText(Double.toString(round(productoBE.getSizePerCarton(), 2)));
                }
                holder.txtMoq.setText(Integer.toString(productoBE.getMOQ()));
                holder.txtDiasDeEntrega.setText(Integer.toString(productoBE.getDiasDeEspera()));
                // Only a flag of exactly 0 counts as out of stock; every other value shows the
                // "yes" string.
                if (productoBE.getTieneStock() == 0) {
                    holder.txtStock.setText(context.getResources().getString(R.string.no));
                } else {
                    holder.txtStock.setText(context.getResources().getString(R.string.si));
                }
                holder.txtCantidad.setText(Integer.toString(productoBE.getCantidad()));
                holder.txtPrecioTotal.setText(df.format(precioTotal) + " RMB");
                // Feature names are joined with ", " between them, so three features A, B and C
                // give "A, B, C"; a null or empty list leaves the text empty.
                String lstCaracteristica = "";
                if (productoBE.lstCaracteristicaBE != null) {
                    for (int i = 0; i < productoBE.lstCaracteristicaBE.size(); i++) {
                        if (i > 0) {
                            lstCaracteristica += ", ";
                        }
                        lstCaracteristica += productoBE.lstCaracteristicaBE.get(i).Nombre;
                    }
                }
                holder.txtCaracteristicas.setText(lstCaracteristica);
                Glide.with(context).load(productoBE.getImagen1()).into(holder.imgProducto1);
                Glide.with(context).load(productoBE.getImagen2()).into(holder.imgProducto2);
                Glide.with(context).load(productoBE.getImagen3()).into(holder.imgProducto3);
                Glide.with(context).load(productoBE.getImagen4()).into(holder.imgProducto4);


                // The listener is replaced on every bind and captures this bind's position and
                // productoBE. The options dialog appears only while the order's state is not 2; in
                // state 2 a tap shows nothing.
                holder.linearLayoutProducto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        if(pedidoBE.getEstado()!=2) {
                            // The array order fixes the which values handled below: 0 deletes, 1
                            // changes the quantity, 2 cancels.
                            builder.setItems(new CharSequence[]
                                            {context.getResources().getString(R.string.eliminar_producto), context.getResources().getString(R.string.cambiar_cantidad), context.getResources().getString(R.string.cancelar)},
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0: {
                                                    // Read from the list by position rather than from
                                                    // the detallePedidoBE field, which a later bind may
                                                    // have replaced.
                                                    detallePedidoID = (lstDetallePedidoBE.get(position).getDetallePedidoID());
                                                    new Delete_Task().execute();

                                                    break;
                                                }
                                                case 1: {

                                                    // A second dialog with a numeric field; its OK
                                                    // handler checks the text before any request is
                                                    // started.
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    input = new EditText(context);

                                                    // The raw type then switches the keyboard to the
                                                    // phone class, while the digits-only key listener
                                                    // set by setInputType stays.
                                                    input.setInputType(InputType.TYPE_CLASS_NUMBER); //Numbers only
                                                    input.setRawInputType(InputType.TYPE_CLASS_PHONE);
                                                    builder.setView(input);


                                                    builder.setMessage(context.getResources().getString(R.string.producto_cambio_mensaje)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            // Kept in a field because UpdateDetalle_Task parses
                                                            // it again on the background thread.
                                                            value = input.getText().toString();
                                                            // Empty input, or more than nine digits (an int may not
                                                            // hold them), closes the dialog without a request. Zero
                                                            // shows the validation toast. Only a positive count
                                                            // starts the update.
                                                            if (value.matches("[0-9]{1,9}")) {
                                                                if (Integer.parseInt(value) > 0) {
                                                                    // Both IDs are stored before execute() so the task
                                                                    // finds them when doInBackground runs.
                                                                    detallePedidoID = (lstDetallePedidoBE.get(position).getDetallePedidoID());
                                                                    productoID =  productoBE.getProductoID();
                                                                    new UpdateDetalle_Task().execute();
                                                                }else{
                                                                    Toast.makeText(context, context.getResources().getString(R.string.validar_cantidad_producto), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    }).setNegativeButton(context.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    AlertDialog alert = builder.create();
                                                    alert.setTitle(context.getResources().getString(R.string.producto_cambio_titulo));
                                                    alert.show();


                                                    break;
                                                }
                                                case 2: {

                                                    // Closes the options dialog without starting any
                                                    // request.
                                                    dialog.cancel();

                                                    break;
                                                }
                                            }
                                        }
                                    });

                            builder.create().show();
                        }

                    }


                });

            }
        }
    }


    @Override
    public int getItemViewType(int position) {

        // A null entry selects the progressbar layout; any other entry is a real order line.
        return lstDetallePedidoBE.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // Null placeholder entries are counted too, so each one occupies a position.
        return lstDetallePedidoBE.size();
    }

    /**
     * Deletes the line whose ID the options handler put in detallePedidoID just before execute().
     */
    private class Delete_Task extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The service gets the context cast to Activity; a context of any other kind fails
            // here with a ClassCastException.
            OrderDetailService detalleOrdenService = new OrderDetailService((Activity) context);
            respuestaServicioBE = detalleOrdenService.Delete(detallePedidoID);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A null response is reported as an authentication error; identifier 1 recreates the
            // Activity so the screen is rebuilt, and any other identifier shows the service's own
            // message.
            if (respuestaServicioBE != null) {

                if(respuestaServicioBE.Identificador == 1){
                    ((Activity) context).recreate();
                }else{


                    Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    if (progress != null) {
                        progress.dismiss();
                    }
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Sends the new count for the line in detallePedidoID; value was matched against the
     * one-to-nine-digit pattern before execute(), so it fits in an int.
     */
    private class UpdateDetalle_Task extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            OrderDetailService detalleOrdenService = new OrderDetailService((Activity) context);
            respuestaServicioBE = detalleOrdenService.Update(detallePedidoID,Integer.parseInt(value));


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Identifier 1 recreates the Activity; otherwise the service message is shown, or the
            // authentication error when no response came back.
            if (respuestaServicioBE != null) {

                if(respuestaServicioBE.Identificador == 1){
                    ((Activity) context).recreate();
                }else{


                    Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                if (progress != null) {
                    progress.dismiss();
                }
            }
        }
    }


    /**
     * Rounds to the given number of decimal places by scaling by a power of ten: round(1.23456, 2)
     * scales to 123.456, Math.round gives 123, and 123 / 100 returns 1.23. Ties go toward positive
     * infinity, as Math.round does, and negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Makes the holder's progress bar visible.
     */
    private void showLoadingView(final ProgressViewHolderDetalle viewHolder, final int position) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every row view once when the holder is created, so each bind only sets text, images
     * and the click listener.
     */
    public class ViewHolderPedidoDetalle extends RecyclerView.ViewHolder {
        TextView txtCantidad;
        TextView txtMoq;
        TextView txtDiasDeEntrega;
        TextView txtStock;
        TextView txtNombreProveedor;
        TextView txtNombreProducto;
        TextView txtPrecioUnitario;
        TextView txtUnidadesCaja;
        TextView txtTamanioCaja;
        TextView txtPrecioTotal;
        TextView txtCaracteristicas;
        ImageView imgProducto1;
        ImageView imgProducto2;
        ImageView imgProducto3;
        ImageView imgProducto4;
        LinearLayout linearLayoutProducto;

        public ViewHolderPedidoDetalle (@NonNull View itemView){
            super(itemView);

            txtCantidad = (TextView) itemView.findViewById(R.id.txtCantidad);
            txtMoq = (TextView) itemView.findViewById(R.id.txtMOQ);
            txtDiasDeEntrega = (TextView) itemView.findViewById(R.id.txtDiasEntrega);
            txtStock = (TextView) itemView.findViewById(R.id.txtSioNoPedido);
            txtNombreProveedor = (TextView) itemView.findViewById(R.id.txtNombreProveedorPedido);
            txtNombreProducto = (TextView) itemView.findViewById(R.id.txtNombreProductoDeProveedor);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtPrecioUnitarioPedido);
            txtUnidadesCaja=(TextView) itemView.findViewById(R.id.txtUnidadesCajaPedido);
            txtTamanioCaja = (TextView) itemView.findViewById(R.id.txtTotalCBMPedido);
            txtPrecioTotal = (TextView) itemView.findViewById(R.id.txtPrecioTotalRMB);
            txtCaracteristicas = (TextView) itemView.findViewById(R.id.txtCaracteristicas);
            imgProducto1 = (ImageView) itemView.findViewById(R.id.imgProducto1Pedido);
            imgProducto2 = (ImageView) itemView.findViewById(R.id.imgProducto2Pedido);
            imgProducto3 = (ImageView) itemView.findViewById(R.id.imgProducto3Pedido);
            imgProducto4 = (ImageView) itemView.findViewById(R.id.imgProducto4Pedido);
            linearLayoutProducto = (LinearLayout) itemView.findViewById(R.id.linearLayoutProductoPedido);
        }



    }

    /**
     * Holder for the progressbar layout; it runs the item holder's lookups in its base
     * constructor.
     */
    public class ProgressViewHolderDetalle extends ViewHolderPedidoDetalle {
        public ProgressBar progressBar;
        public ProgressViewHolderDetalle(View v) {
            super(v);

        }

    }

}
