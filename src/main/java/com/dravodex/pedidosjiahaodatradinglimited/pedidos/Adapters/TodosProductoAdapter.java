/*
 * Shows the products that can be added to an order in a RecyclerView and sends the chosen quantity
 * to OrderDetailService. Binding reads the order (PedidoBE) from the hosting Activity's intent
 * extras under "PedidoID" and fills one row per product. Tapping a row opens either the
 * characteristics dialog or a plain number dialog; each stores the quantity and row in shared
 * fields and starts Add_Task. Add_Task registers the line and, on success, restarts PedidoActivity
 * for the same order. On result code 2 it may offer UpdateDetalle_Task, which reuses the same
 * shared fields to update the existing line instead.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PedidoActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Dialogs.AgregarProductoCaracteristicasDialog;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.CaracteristicaProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.DetallePedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios.RespuestaServicioBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.ServiciosWeb.OrderDetailService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Requires context to be an Activity: binding and both tasks cast it to read intent extras, build
 * OrderDetailService and finish the screen.
 */
public class TodosProductoAdapter extends RecyclerView.Adapter<TodosProductoAdapter.ViewHolderProductos> {

    /**
     * Null entries stand for a loading row; getItemViewType maps them to VIEW_PROG.
     */
    private List<ProductoBE> listaProductos;
    private Context context;
    /**
     * Reread from the intent on every bind; both tasks send its getPedidoID() and pass it back to
     * PedidoActivity on success.
     */
    private PedidoBE pedidoBE;
    private double tamanio = 0;
    /**
     * Created in Add_Task.onPreExecute and dismissed on each of Add_Task's result branches;
     * UpdateDetalle_Task dismisses it only when its response is null.
     */
    ProgressDialog progress;
    /**
     * Overwritten by every bind and every click, so click handlers reread the product from
     * listaProductos at their captured position rather than trusting this field.
     */
    private ProductoBE productoBE;
    /**
     * Written by whichever task's doInBackground ran last and read in that same task's
     * onPostExecute.
     */
    private RespuestaServicioBE respuestaServicioBE;
    /**
     * Quantity text from the last confirmed dialog, parsed with Integer.parseInt by both tasks and
     * by the size checks in Add_Task.onPostExecute.
     */
    private String value;
    /**
     * Row of the product being added. It is set just before Add_Task starts and read again by
     * UpdateDetalle_Task, so both act on the same product.
     */
    private int position;
    private Bundle objPedido;
    /**
     * Kept as a field so the positive button's listener can read the typed quantity.
     */
    private EditText input;
    private DetallePedidoBE detallePedidoBE;
    private Activity activity;

    /**
     * Characteristics sent to Register. A fresh copy replaces it each time the characteristics
     * dialog is confirmed, and the plain-quantity path leaves it as it is.
     */
    private List<CaracteristicaProductoBE> lstCaracteristicaProductoBE;

    /**
     * View types returned by getItemViewType: 1 for a product row, 0 for a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public TodosProductoAdapter(List<ProductoBE> productoBEList, Context context, Activity activity) {
        this.listaProductos = productoBEList;
        this.context = context;
        this.activity = activity;
        // Starts as an empty list, so an add made before any characteristics dialog sends no
        // characteristics.
        lstCaracteristicaProductoBE = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // A null product marks a loading row; for example, a list [p1, p2, null] yields types 1,
        // 1, 0.
        return listaProductos.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public TodosProductoAdapter.ViewHolderProductos onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Item rows inflate the product layout; other types get ProgressViewHolderDetalle, which
        // subclasses ViewHolderProductos so the single declared return type fits both.
        if (viewType == VIEW_ITEM) {
            vh = new ViewHolderProductos(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_pedidos_productos, parent, false));
        }else {
            vh = new TodosProductoAdapter.ProgressViewHolderDetalle(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
        }
        return (ViewHolderProductos) vh;
    }

    @Override
    public void onBindViewHolder(ViewHolderProductos holder, final int position) {
        final int mposition = position;
        productoBE = listaProductos.get(position);
        if (holder instanceof TodosProductoAdapter.ViewHolderProductos && holder != null) {
            // Each bind reads the order from the hosting Activity's extras; with no extras the
            // row's views are not filled and no click listener is attached.
            objPedido = ((Activity) context).getIntent().getExtras();
            if (objPedido != null) {
                pedidoBE = (PedidoBE) objPedido.getSerializable("PedidoID");
                // A null product (a loading row) leaves the views as inflated.
                if (productoBE != null) {
                    // Formats box sizes with '.' as the decimal separator, up to eight fraction
                    // digits and no trailing zeros: 1.25 × 2 × 3 shows as 7.5, and 8.0 shows as 8.
                    DecimalFormat df = new DecimalFormat("#.#");
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
                    dfs.setGroupingSeparator('.');
                    df.setMaximumFractionDigits(8);
                    df.setDecimalFormatSymbols(dfs);
                    holder.txtNombreProveedor.setText(productoBE.getNombreProveedor());
                    holder.txtNombreProducto.setText(productoBE.getNombre());
                    holder.txtPrecioUnitario.setText(Double.toString(productoBE.getPrecioUnitario()));
                    holder.txtUnidadesCaja.setText(Integer.toString(productoBE.getUnitPerCarton()));
                    holder.txtMoq.setText(Integer.toString(productoBE.getMOQ()));
                    // Type 2 stores three carton dimensions and shows their product; type 1 stores
                    // a single size; any other type leaves txtTamanioCaja untouched.
                    if(productoBE.getSizePerCartonType() == 2) {
                        holder.txtTamanioCaja.setText(df.format(productoBE.getSizePerCartonX() * productoBE.getSizePerCartonY() * productoBE.getSizePerCartonZ()));
                    }else if(productoBE.getSizePerCartonType() == 1){
                        holder.txtTamanioCaja.setText(df.format(productoBE.getSizePerCarton()));
                    }
                    // 0 shows "no"; any other stock value shows "yes".
                    if(productoBE.getTieneStock() == 0){
                        holder.txtStock.setText(context.getResources().getString(R.string.no));
                    }else{
                        holder.txtStock.setText(context.getResources().getString(R.string.si));
                    }
                    holder.txtDiasEntrega.setText(Integer.toString(productoBE.getDiasDeEspera()));

                    Glide.with(context).load(productoBE.getImagen1()).into(holder.imgProducto1);
                    Glide.with(context).load(productoBE.getImagen2()).into(holder.imgProducto2);
                    Glide.with(context).load(productoBE.getImagen3()).into(holder.imgProducto3);
                    Glide.with(context).load(productoBE.getImagen4()).into(holder.imgProducto4);

                    // mposition is captured so the click acts on this row's product even after
                    // later binds overwrite productoBE.
                    holder.linearLayoutProducto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            productoBE = listaProductos.get(mposition);
                            // Products with characteristic types need the characteristics dialog;
                            // all others only ask for a count.
                            if (productoBE.lstTipoCaracteristicabe != null && productoBE.lstTipoCaracteristicabe.size() > 0) {
                                final AgregarProductoCaracteristicasDialog agregarProductoDialog = new AgregarProductoCaracteristicasDialog(context, activity, productoBE.lstTipoCaracteristicabe, productoBE.getPrecioUnitario());
                                agregarProductoDialog.show();
                                // This replaces the dialog's continue action. The handler never
                                // dismisses the dialog, so it stays open after the add starts.
                                agregarProductoDialog.btnContinuar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // execute() returns at once, so the buttons are enabled
                                        // again right after the task is started, not when the
                                        // request finishes.
                                        agregarProductoDialog.btnContinuar.setEnabled(false);
                                        agregarProductoDialog.btnCancelar.setEnabled(false);

                                        // A new list holding a copy means later changes to the
                                        // dialog's selection do not alter what this add sends.
                                        lstCaracteristicaProductoBE = new ArrayList<>();
                                        lstCaracteristicaProductoBE.addAll(agregarProductoDialog.lstSelectedCaracteristicaBE);

                                        value = agregarProductoDialog.ObtenerCantidad().toString();
                                        // Empty text and "0" are dropped; any other text from the
                                        // dialog is passed on as it is.
                                        if (!value.equals("") && !value.equals("0")) {
                                            // Set before execute() so the task reads the clicked
                                            // row.
                                            TodosProductoAdapter.this.position = mposition;
                                            new Add_Task().execute();
                                        }

                                        agregarProductoDialog.btnContinuar.setEnabled(true);
                                        agregarProductoDialog.btnCancelar.setEnabled(true);
                                    }
                                });
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                // Number-only input prefilled with 1, so accepting without typing
                                // adds one unit.
                                input = new EditText(context);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                input.setRawInputType(Configuration.KEYBOARD_12KEY);
                                input.setText("1");
                                builder.setView(input);
                                // Not cancelable, so the dialog closes only through Accept or
                                // Cancel.
                                builder.setMessage(context.getResources().getString(R.string.total_producto))
                                        .setCancelable(false)
                                        .setPositiveButton(context.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                value = input.getText().toString();
                                                // Only one to nine digits, which always fit an int,
                                                // are sent on this path; "0" still is.
                                                if (value.matches("[0-9]{1,9}")) {
                                                    TodosProductoAdapter.this.position = mposition;
                                                    new Add_Task().execute();
                                                }
                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                alert.setTitle(context.getResources().getString(R.string.agregar_producto));
                                alert.show();
                            }
                        }
                    });
                }
            }
        }else{
            showLoadingView((TodosProductoAdapter.ProgressViewHolderDetalle) holder, position);
        }
    }

    /**
     * Loading-row holder. It extends the product holder so onCreateViewHolder can return it, and
     * adds the progress bar from the progressbar layout.
     */
    public class ProgressViewHolderDetalle extends TodosProductoAdapter.ViewHolderProductos {
        public ProgressBar progressBar;

        public ProgressViewHolderDetalle(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_footer);
        }
    }

    private void showLoadingView(TodosProductoAdapter.ProgressViewHolderDetalle viewHolder, int position) {
        //ProgressBar would be displayed
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Null loading entries count as rows too.
        return listaProductos.size();
    }

    /**
     * Looks up every product row view once, when the holder is created; binding only sets their
     * content.
     */
    public class ViewHolderProductos extends RecyclerView.ViewHolder {

        TextView txtNombreProveedor;
        TextView txtNombreProducto;
        TextView txtPrecioUnitario;
        TextView txtUnidadesCaja;
        TextView txtTamanioCaja;
        TextView txtDiasEntrega;
        ImageView imgProducto1;
        ImageView imgProducto2;
        ImageView imgProducto3;
        ImageView imgProducto4;
        TextView txtMoq;
        TextView txtStock;
        LinearLayout linearLayoutProducto;

        public ViewHolderProductos(@NonNull View itemView) {
            super(itemView);
            txtNombreProveedor = itemView.findViewById(R.id.txtNombreProveedorPedido);
            txtNombreProducto = itemView.findViewById(R.id.txtNombreProductoDeProveedor);
            txtPrecioUnitario = itemView.findViewById(R.id.txtPrecioUnitarioPedido);
            txtUnidadesCaja = itemView.findViewById(R.id.txtUnidadesCajaPedido);
            txtTamanioCaja = itemView.findViewById(R.id.txtTotalCBMPedido);
            txtDiasEntrega = itemView.findViewById(R.id.txtDiasEntregaPedido);
            imgProducto1 = itemView.findViewById(R.id.imgProducto1Pedido);
            imgProducto2 = itemView.findViewById(R.id.imgProducto2Pedido);
            imgProducto3 = itemView.findViewById(R.id.imgProducto3Pedido);
            imgProducto4 = itemView.findViewById(R.id.imgProducto4Pedido);
            txtMoq = itemView.findViewById(R.id.txtMOQ);
            txtStock =  itemView.findViewById(R.id.txtSioNo);
            linearLayoutProducto = itemView.findViewById(R.id.linearLayoutProductoPedido);
        }
    }

    /**
     * Calls OrderDetailService.Register off the main thread with the order, the product at
     * position, the parsed quantity and the current characteristics.
     */
    private class Add_Task extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate progress dialog shown on the main thread before the request starts;
            // onPostExecute dismisses it.
            progress = ProgressDialog.show(context, context.getResources().getString(R.string.msj_actualizando),
                    context.getResources().getString(R.string.msj_espere), true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            OrderDetailService service = new OrderDetailService((Activity) context);
            // value parses as an int here: both dialogs pass on only whole numbers within int range.
            respuestaServicioBE = service.Register(pedidoBE.getPedidoID(), listaProductos.get(position).getProductoID(), Integer.parseInt(value), lstCaracteristicaProductoBE);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Result code 1 reloads the order screen. Code 2 runs the size and MOQ checks below,
            // which may offer UpdateDetalle_Task. Any other code only shows Mensaje.
            if (respuestaServicioBE != null) {
                if (respuestaServicioBE.Identificador == 1) {
                    // Recargar Actividad.
                    Intent intent = new Intent(context, PedidoActivity.class);
                    // The same order goes back under "PedidoID", the key onBindViewHolder reads,
                    // and finishing this Activity leaves only the new instance.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PedidoID", pedidoBE);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                    progress.dismiss();
                } else if (respuestaServicioBE.Identificador == 2) {
                    // Carton volume used only for type 2 products; type 1 uses getSizePerCarton
                    // instead.
                    double cubicaje =  listaProductos.get(position).getSizePerCartonX() *
                            listaProductos.get(position).getSizePerCartonY() *
                            listaProductos.get(position).getSizePerCartonZ();

                    // The update is offered only when quantity × size per carton is under 68, the
                    // order's getCubicajeTotal is under 68 and the quantity reaches the MOQ. For
                    // example, 10 cartons of size 5.5 give 55, so with an MOQ of 10 or less and an
                    // order total under 68 the dialog appears; 13 cartons (71.5) only show a
                    // toast.
                    if(listaProductos.get(position).getSizePerCartonType() == 1) {
                        if ((Integer.parseInt(value) * listaProductos.get(position).getSizePerCarton()) < 68) {
                            if (pedidoBE.getCubicajeTotal() < 68 && Integer.parseInt(value) >= listaProductos.get(position).getMOQ()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getResources().getString(R.string.producto_existente))
                                        .setCancelable(false)
                                        .setPositiveButton(context.getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Actualizar la cantidad del producto existente
                                                new UpdateDetalle_Task().execute();
                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();
                                // The title is the service message, and the body asks whether to
                                // update the existing product.
                                alert.setTitle(respuestaServicioBE.Mensaje);
                                alert.show();
                                // The progress dialog closes while the question waits;
                                // UpdateDetalle_Task shows no progress dialog of its own.
                                progress.dismiss();
                            } else {
                                Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        } else {
                            Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                            progress.dismiss();
                        }
                    }else if (listaProductos.get(position).getSizePerCartonType() == 2){
                        // Same checks as type 1, using the computed volume: with dimensions 2 ×
                        // 1.5 × 2 = 6, ten cartons give 60 and pass, while twelve give 72 and only
                        // show a toast.
                        if(((Integer.parseInt(value)*cubicaje )<68)){
                            if (pedidoBE.getCubicajeTotal() < 68 && Integer.parseInt(value) >= listaProductos.get(position).getMOQ()) {//Mensaje pedido existente
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(context.getResources().getString(R.string.producto_existente))
                                        .setCancelable(false)
                                        .setPositiveButton(context.getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Actualizar la cantidad del producto existente
                                                new UpdateDetalle_Task().execute();
                                            }
                                        })
                                        .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.setTitle(respuestaServicioBE.Mensaje);
                                alert.show();
                                progress.dismiss();
                            } else {
                                Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        }else {
                            Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                            progress.dismiss();
                        }
                    }else {
                        // Any other carton type only shows the service message.
                        Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                } else {
                    Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } else {
                // A null response shows the generic error_registrarse text.
                Toast.makeText(context, context.getResources().getString(R.string.error_registrarse), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }

    /**
     * Rounds half up to numeroDecimales places by scaling with 10^n. For example, round(3.14159,
     * 2) scales to 314.159, rounds to 314 and returns 3.14; a negative count throws
     * IllegalArgumentException.
     */
    public static double round(double valor, int numeroDecimales) {
        if (numeroDecimales < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, numeroDecimales);
        valor = valor * factor;
        long tmp = Math.round(valor);
        return (double) tmp / factor;
    }

    /**
     * Updates the quantity of a product line already in the order. It reads pedidoBE, value and
     * position as the Add_Task that offered it left them, so those fields must not change in
     * between.
     */
    private class UpdateDetalle_Task extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            OrderDetailService service = new OrderDetailService((Activity) context);
            respuestaServicioBE = service.UpdateExistProduct(pedidoBE.getPedidoID(), Integer.parseInt(value), listaProductos.get(position).getProductoID());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (respuestaServicioBE != null) {
                // On success it reloads PedidoActivity for the same order, as Add_Task does.
                if (respuestaServicioBE.Identificador == 1) {
                    // Recargar Actividad.
                    Intent intent = new Intent(context, PedidoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PedidoID", pedidoBE);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                } else {
                    Toast.makeText(context, respuestaServicioBE.Mensaje, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response shows the error_autenticacion text.
                Toast.makeText(context, context.getResources().getString(R.string.error_autenticacion), Toast.LENGTH_SHORT).show();
                progress.dismiss();
            }
        }
    }
}
