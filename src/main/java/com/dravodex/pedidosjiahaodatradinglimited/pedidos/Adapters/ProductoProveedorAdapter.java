/*
 * Lists products as RecyclerView rows and opens a detail screen for the tapped one. A null entry
 * in the list marks a progress footer row: getItemViewType maps it to VIEW_PROG, and
 * onCreateViewHolder inflates the progress bar layout for it. onBindViewHolder fills a product row
 * from its ProductoBE using the shared price formatter, carton data, stock flag and first image.
 * It then sets the click that sends the product to ProductoProveedorDetalleActivity.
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
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductoProveedorDetalleActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ProductoProveedorAdapter extends RecyclerView.Adapter<ProductoProveedorAdapter.ViewHolderProductos> {
    /**
     * Held by reference, so sizes and positions are always read from the caller's current list.
     */
    private List<ProductoBE> lstProductos;
    private Context context;
    /**
     * One price formatter shared by all rows, set up in the constructor: up to 8 fraction digits,
     * no trailing zeros, and '.' as the decimal point from the US symbols, so 12.5 shows "12.5"
     * and 3.0 shows "3".
     */
    DecimalFormat df = new DecimalFormat("#.#");
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * getItemViewType returns VIEW_PROG for a null entry and VIEW_ITEM for any other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    public ProductoProveedorAdapter(List<ProductoBE> lstProductos, Context context) {
        this.lstProductos = lstProductos;
        this.context = context;
        // Configures df before any row can be bound, since every bind formats with it.
        symbols.setGroupingSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        df.setMaximumFractionDigits(8);
    }

    @Override
    public int getItemViewType(int position) {
        return lstProductos.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public ViewHolderProductos onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_ITEM gets the progress layout, in a holder that subclasses
        // ViewHolderProductos.
        if(viewType == VIEW_ITEM)
            return new ViewHolderProductos(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_productosproveedor, parent, false));
        else
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolderProductos holder, int position) {
        final ProductoBE productoBE = lstProductos.get(position);
        if(holder instanceof ViewHolderProductos && holder != null) {
            // A null entry is the footer row, so nothing is bound for it.
            if (productoBE != null) {
                holder.lblNombreProducto.setText(productoBE.getNombre());
                holder.lblPrecioUnitario.setText(df.format(productoBE.getPrecioUnitario()));
                // Counts are turned into Strings, because setText with an int would be read as a
                // resource id.
                holder.txtUnidadesCaja.setText(Integer.toString(productoBE.getUnitPerCarton()));

                // Type 2 shows the volume X * Y * Z to two places, so 0.5 * 0.4 * 0.3 shows
                // "0.06". Type 1 shows the stored size. Any other type clears this text, which a
                // recycled row would otherwise keep from its last product.
                if (productoBE.getSizePerCartonType() == 2){
                    holder.txtTamanioCaja.setText(Double.toString(round((productoBE.getSizePerCartonX()) * (productoBE.getSizePerCartonY()) * (productoBE.getSizePerCartonZ()), 2)));
                }
                else if (productoBE.getSizePerCartonType() == 1) {
                    holder.txtTamanioCaja.setText(Double.toString(round(productoBE.getSizePerCarton(), 2)));
                }
                else {
                    holder.txtTamanioCaja.setText("");
                }
                holder.txtMoq.setText(Integer.toString(productoBE.getMOQ()));
                holder.txtDiasEntrega.setText(Integer.toString(productoBE.getDiasDeEspera()));
                // 0 shows the no string, any other value the yes string.
                if(productoBE.getTieneStock() == 0){
                    holder.txtSioNo.setText(context.getResources().getString(R.string.no));
                }
                else{
                    holder.txtSioNo.setText(context.getResources().getString(R.string.si));
                }
                // This row layout shows only the product's first image.
                Glide.with(context).load(productoBE.getImagen1()).into(holder.imgProducto);

                // Reset on every bind so a recycled row opens its current product, passed under
                // the key "Producto".
                holder.llProducto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent (context, ProductoProveedorDetalleActivity.class);
                        Bundle bundlePR = new Bundle();
                        bundlePR.putSerializable("Producto", productoBE);
                        intent.putExtras(bundlePR);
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
        return lstProductos.size();
    }

    /**
     * Holder for the footer row, holding the progress bar from the progress layout.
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
     * Finds each row view once per holder. The carton size goes into the view with id txtTotalCBM.
     */
    public class ViewHolderProductos extends RecyclerView.ViewHolder {
        TextView lblNombreProducto;
        TextView lblPrecioUnitario;
        TextView txtUnidadesCaja;
        TextView txtTamanioCaja;
        TextView txtDiasEntrega;
        TextView txtMoq;
        TextView txtSioNo;
        ImageView imgProducto;
        LinearLayout llProducto;
        public ViewHolderProductos (@NonNull View itemView) {
            super(itemView);
            lblNombreProducto = (TextView) itemView.findViewById(R.id.lblNombreProducto);
            lblPrecioUnitario = (TextView) itemView.findViewById(R.id.lblPrecioUnitario);
            txtUnidadesCaja = (TextView) itemView.findViewById(R.id.txtUnidadesCaja);
            txtTamanioCaja = (TextView) itemView.findViewById(R.id.txtTotalCBM);
            txtDiasEntrega = (TextView) itemView.findViewById(R.id.txtDiasEntrega);
            txtMoq = (TextView) itemView.findViewById(R.id.txtMOQ);
            txtSioNo = (TextView) itemView.findViewById(R.id.txtSioNo);
            imgProducto = (ImageView) itemView.findViewById(R.id.imgProducto1);
            llProducto = (LinearLayout) itemView.findViewById(R.id.linearLayoutProducto);
        }
    }
    /**
     * Scales by 10^places, rounds half up to a long and scales back: round(3.14159, 2) gives
     * 314.159, then 314, then 3.14. Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
