/*
 * Lists orders in a RecyclerView, one row per PedidoBE showing its name, creation day, counts and
 * totals, plus a button that shows whether the order's state is 1. A null list entry gets the
 * progressbar layout instead. Tapping a row starts PedidoActivity with that order serialized into
 * the intent extras under "Pedido".
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.PedidoActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PedidosAdapter extends RecyclerView.Adapter<PedidosAdapter.ViewHolderPedidos> {
    /**
     * The list is held by reference and read by position on every call, so its size, null
     * placeholders included, is the item count.
     */
    List<PedidoBE> listaPedidos;
    private Context context;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public PedidosAdapter(List<PedidoBE> listaPedidos, Context context){
        this.listaPedidos = listaPedidos;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolderPedidos onCreateViewHolder(ViewGroup parent, int viewType) {
        // VIEW_PROG rows use the progressbar layout; ProgressViewHolder subclasses
        // ViewHolderPedidos so it fits the adapter's holder type.
        if(viewType == VIEW_ITEM) {
            return new ViewHolderPedidos(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_items_pedidos, parent, false));
        }
        else {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false));
        }
    }
    @Override
    public int getItemViewType(int position) {

        // A null entry selects the progressbar layout; any other entry is an order row.
        return listaPedidos.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(final ViewHolderPedidos holder, final int position) {
       // Read before the type check so the null test below can skip placeholder rows; a
       // ProgressViewHolder also passes instanceof, so a null entry reaches that test and stays
       // unbound.
       final PedidoBE pedidoBE = listaPedidos.get(position);
        if (holder instanceof ViewHolderPedidos && holder != null) {

        } else {
            showLoadingView((ProgressViewHolder) holder,position);
            return;
        }
        if (pedidoBE != null && holder != null) {
            // Locale.US symbols give a dot as the decimal separator on any device, and trailing
            // zeros are dropped up to eight fraction digits, so 12.0 prints "12" and 3.75 prints
            // "3.75".
            final DecimalFormat df = new DecimalFormat("#.#");
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            symbols.setGroupingSeparator('.');
            df.setMaximumFractionDigits(8);

            df.setDecimalFormatSymbols(symbols);

            holder.txtPedido.setText(pedidoBE.getNombre());
            holder.txtDescripcion.setText(pedidoBE.getDiaDeCreacion());
            holder.txtTotalProductos.setText(String.valueOf(pedidoBE.getTotalProductos()));
            // Double.toString keeps a trailing ".0", so 5.0 shows as "5.0", unlike the two totals
            // below.
            holder.txtDetallePedido.setText(Double.toString(pedidoBE.getDetalleOrdenTotal()));
            holder.txtPrecioTotal.setText(df.format(pedidoBE.getPrecioUnitarioTotal()));
            holder.txtCubicajeTotal.setText(df.format(pedidoBE.getCubicajeTotal()));

            // Both buttons are set on every bind because a recycled holder keeps the visibility
            // from the row it showed before; state 1 shows the unsent button, any other state the
            // sent one.
            if(pedidoBE.getEstado()==1){
                holder.btnSinEnviar.setVisibility(View.VISIBLE);
                holder.btnEnviado.setVisibility(View.GONE);
            }else{
                holder.btnEnviado.setVisibility(View.VISIBLE);
                holder.btnSinEnviar.setVisibility(View.GONE);
            }



            // The order captured in this bind goes into the Bundle through putSerializable, which
            // requires PedidoBE to be Serializable, and reaches PedidoActivity under the key
            // "Pedido".
            holder.linearLayoutPedido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PedidoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Pedido", pedidoBE);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listaPedidos.size();
    }
    /**
     * Same scaling as the detail adapter's round: round(2.345, 1) scales to about 23.45,
     * Math.round gives 23, and 23 / 10 returns 2.3.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }



    /**
     * Shows the progress bar that ProgressViewHolder's constructor looked up.
     */
    private void showLoadingView(final ProgressViewHolder viewHolder, final int position) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }



    /**
     * Looks up progress_footer in the progressbar layout after the base constructor has run its
     * own row lookups on the same view.
     */
    public class ProgressViewHolder extends ViewHolderPedidos {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_footer);

        }

    }

    /**
     * Caches the row's views once per holder so each bind only sets text, visibility and the click
     * listener.
     */
    public class ViewHolderPedidos extends RecyclerView.ViewHolder{
        TextView txtDescripcion, txtPedido, txtTotalProductos, txtDetallePedido, txtPrecioTotal, txtCubicajeTotal;

        LinearLayout linearLayoutPedido;
        Button btnSinEnviar, btnEnviado;

        public ViewHolderPedidos(View itemView) {
            super(itemView);
            txtDescripcion=(TextView)itemView.findViewById(R.id.txtDescripcion);
            txtPedido=(TextView)itemView.findViewById(R.id.txtPedido);
            txtTotalProductos = (TextView)itemView.findViewById(R.id.txtTotalProductos);
            txtDetallePedido=(TextView)itemView.findViewById(R.id.txtDetallePedido);
            txtPrecioTotal=(TextView)itemView.findViewById(R.id.txtPrecioUnitTotal);
            txtCubicajeTotal=(TextView)itemView.findViewById(R.id.txtCubicajeTotal);

            linearLayoutPedido=(LinearLayout)itemView.findViewById(R.id.linearLayoutPedido);
            btnSinEnviar = (Button)itemView.findViewById(R.id.estadoPedidoSinEnviar);
            btnEnviado =(Button)itemView.findViewById(R.id.estadoPedidoEnviado);

        }
    }
}
