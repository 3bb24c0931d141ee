/*
 * Shows a supplier's products as RecyclerView rows and opens an edit screen for the tapped
 * product. A null entry in the list marks a progress footer row: getItemViewType picks the view
 * type from that, and onCreateViewHolder inflates either a product row or the progress bar layout.
 * onBindViewHolder fills a product row from its ProductoBE. It formats the price and carton size,
 * loads up to four images with Glide, and on click sends the product and the supplier given at
 * construction to ProductoUpdateActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoUpdateActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ProductoAdapter extends RecyclerView.Adapter<ProductoAdapter.ViewHolderProductos> {
    /**
     * Held by reference and read live, so getItemCount and every position lookup see the caller's
     * current list.
     */
    private List<ProductoBE> listaProductos;
    private Context context;
    /**
     * The same supplier is sent with every product to the edit screen, whichever row is tapped.
     */
    private ProveedorBE proveedor;
    /**
     * View type codes: getItemViewType returns VIEW_PROG for a null list entry and VIEW_ITEM for
     * any other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public ProductoAdapter(List<ProductoBE> listaProductos, Context context, ProveedorBE proveedor) {
        this.listaProductos = listaProductos;
        this.context = context;
        this.proveedor = proveedor;
    }

    @Override
    public int getItemViewType(int pos) {
        return listaProductos.get(pos) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @NonNull
    @Override
    public ViewHolderProductos onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_ITEM gets the progress layout. Its holder subclasses
        // ViewHolderProductos so it fits the adapter's single holder type.
        if(viewType == VIEW_ITEM)
            return new ViewHolderProductos(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_productos, parent, false));
        else
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolderProductos holder, int position) {
        final ProductoBE producto = listaProductos.get(position);

        if(holder instanceof ViewHolderProductos && holder != null) {
            // A null entry is the footer row, so nothing is bound and it keeps its inflated
            // progress layout.
            if (producto != null) {
                // Built on every bind: up to 8 fraction digits, no trailing zeros, and a '.'
                // decimal point from the US symbols whatever the device locale, so 12.5 shows
                // "12.5" and 3.0 shows "3".
                DecimalFormat formatter = new DecimalFormat("#.#");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
                symbols.setGroupingSeparator('.');
                formatter.setDecimalFormatSymbols(symbols);
                formatter.setMaximumFractionDigits(8);

                holder.txtNombreProducto.setText(producto.getNombre());
                holder.txtPrecioUnitario.setText(formatter.format(producto.getPrecioUnitario()));
                // Integer counts are turned into Strings first, because setText with an int would
                // be read as a string resource id.
                holder.txtUnidadesCaja.setText(Integer.toString(producto.getUnitPerCarton()));

                // Type 2 shows the carton volume X * Y * Z to two places, so 0.5 * 0.4 * 0.3 shows
                // "0.06". Type 1 shows the stored size rounded to two places.
                if (producto.getSizePerCartonType() == 2) {
                    holder.txtTamanioCaja.setText(Double.toString(round((producto.getSizePerCartonX()) * (producto.getSizePerCartonY()) * (producto.getSizePerCartonZ()), 2)));
                } else if (producto.getSizePerCartonType() == 1) {
                    holder.txtTamanioCaja.setText(Double.toString(round(producto.getSizePerCarton(), 2)));
                }
                holder.txtMoq.setText(Integer.toString(producto.getMOQ()));
                holder.txtDiasEntrega.setText(Integer.toString(producto.getDiasDeEspera()));
                // 0 means no stock. Any other value shows the yes string.
                if (producto.getTieneStock() == 0) {
                    holder.txtSioNo.setText(context.getResources().getString(R.string.no));
                } else {
                    holder.txtSioNo.setText(context.getResources().getString(R.string.si));
                }

                // Image 1 is loaded every time. Images 2 to 4 must be non-null strings, and an
                // empty one hides its view. Visibility is set in both branches because a recycled
                // row may still carry the last product's state.
                Glide.with(context).load(producto.getImagen1()).into(holder.imgProducto1);
                if (!producto.getImagen2().equals("")) {
                    holder.imgProducto2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(producto.getImagen2()).into(holder.imgProducto2);
                } else {
                    holder.imgProducto2.setVisibility(View.GONE);
                }
                if (!producto.getImagen3().equals("")) {
                    holder.imgProducto3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(producto.getImagen3()).into(holder.imgProducto3);
                } else {
                    holder.imgProducto3.setVisibility(View.GONE);
                }
                if (!producto.getImagen4().equals("")) {
                    holder.imgProducto4.setVisibility(View.VISIBLE);
                    Glide.with(context).load(producto.getImagen4()).into(holder.imgProducto4);
                } else {
                    holder.imgProducto4.setVisibility(View.GONE);
                }
                //listener para editar productos
                holder.linearLayoutProducto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ProductoUpdateActivity.class);
                        Bundle bundleProductoEditar = new Bundle();
                        Bundle bundleProveedor = new Bundle();
                        // Both bundles are merged into the intent's extras under the keys
                        // "ProductoEditar" and "Proveedor". Both objects must be Serializable for
                        // putSerializable.
                        bundleProductoEditar.putSerializable("ProductoEditar", producto);
                        bundleProveedor.putSerializable("Proveedor", proveedor);
                        intent.putExtras(bundleProductoEditar);
                        intent.putExtras(bundleProveedor);
                        context.startActivity(intent);
                    }
                });
            }
        }
        else {
            showLoadingView((ProgressViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return listaProductos.size();
    }

    /**
     * Holder for the footer row, holding the progress bar found in the progress layout.
     */
    private class ProgressViewHolder extends ViewHolderProductos {
        ProgressBar progressBar;
        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_footer);
        }
    }
    /**
     * Makes the footer's progress bar visible.
     */
    private void showLoadingView(ProgressViewHolder viewHolder, int position) {
        //ProgressBar would be displayed
        viewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up each row view once per holder, so binding only sets text, images and the click
     * listener. The carton size goes into the view with id txtTotalCBM.
     */
    public class ViewHolderProductos extends RecyclerView.ViewHolder {
        TextView txtNombreProducto;
        TextView txtPrecioUnitario;
        TextView txtUnidadesCaja;
        TextView txtTamanioCaja;
        TextView txtMoq;
        TextView txtDiasEntrega;
        ImageView imgProducto1;
        ImageView imgProducto2;
        ImageView imgProducto3;
        ImageView imgProducto4;
        TextView txtSioNo;
        LinearLayout linearLayoutProducto;
        public ViewHolderProductos (@NonNull View itemView) {
            super(itemView);
            txtNombreProducto = (TextView) itemView.findViewById(R.id.txViewNombreProducto);
            txtPrecioUnitario = (TextView) itemView.findViewById(R.id.txtPrecioUnitario);
            txtUnidadesCaja = (TextView) itemView.findViewById(R.id.txtUnidadesCaja);
            txtTamanioCaja = (TextView) itemView.findViewById(R.id.txtTotalCBM);
            txtMoq = (TextView) itemView.findViewById(R.id.txtMOQ);
            txtDiasEntrega = (TextView) itemView.findViewById(R.id.txtDiasEntrega);
            imgProducto1 = (ImageView) itemView.findViewById(R.id.imgProducto1);
            imgProducto2 = (ImageView) itemView.findViewById(R.id.imgProducto2);
            imgProducto3 = (ImageView) itemView.findViewById(R.id.imgProducto3);
            imgProducto4 = (ImageView) itemView.findViewById(R.id.imgProducto4);
            txtSioNo = (TextView) itemView.findViewById(R.id.txtSioNo);
            linearLayoutProducto = (LinearLayout) itemView.findViewById(R.id.linearLayoutProducto);
        }
    }
    /**
     * Rounds half up to the given decimal places by scaling by 10^places, rounding to a long and
     * scaling back: round(3.14159, 2) gives 314.159, then 314, then 3.14. Negative places throw
     * IllegalArgumentException. A scaled value beyond the long range is clamped by Math.round.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
