/*
 * Lists product types as RecyclerView rows with a name and image, and opens the product list for
 * the tapped type. A null list entry is a progress footer row, chosen in getItemViewType and
 * inflated in onCreateViewHolder. On tap, the type's own supplier id, type id and name go to
 * ProductosActivity as intent extras.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Adapters;

import android.content.Context;
import android.content.Intent;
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
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProductosActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TipoProductoBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.util.List;

public class TipoProductoAdapter extends RecyclerView.Adapter<TipoProductoAdapter.ViewHolderTipoProductos> {
    private List<TipoProductoBE> lstTipoProductoBE;
    private Context context;
    /**
     * getItemViewType returns VIEW_PROG for a null entry and VIEW_ITEM for any other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private int ProveedorID;
    public TipoProductoAdapter(List<TipoProductoBE> lstTipoProductoBE, Context context, int ProveedorID) {
        this.lstTipoProductoBE = lstTipoProductoBE;
        this.context = context;
        this.ProveedorID = ProveedorID;
    }
    @Override
    public int getItemViewType(int pos) {
        return lstTipoProductoBE.get(pos) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @NonNull
    @Override
    public ViewHolderTipoProductos onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_ITEM gets the progress layout, in a holder that subclasses
        // ViewHolderTipoProductos.
        if(viewType == VIEW_ITEM)
            return new ViewHolderTipoProductos(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_tipoproductos, parent, false));
        else
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolderTipoProductos holder, int position) {
        final TipoProductoBE tipoProductoBE = lstTipoProductoBE.get(position);
        if(holder instanceof ViewHolderTipoProductos && holder != null) {
            // A null entry is the footer row, so nothing is bound for it.
            if (tipoProductoBE != null) {
                holder.txtNombre.setText(tipoProductoBE.Nombre);
                Glide.with(context).load(tipoProductoBE.Imagen).into(holder.imgTipo);

                // Reset on every bind so a recycled row opens the type now at this position. It
                // sends the entry's own ProveedorID.
                holder.llTipo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent (context, ProductosActivity.class);
                        // ProductosActivity reads these under the keys "ProveedorID",
                        // "TipoProductoID" and "TipoProducto".
                        intent.putExtra("ProveedorID", tipoProductoBE.ProveedorID);
                        intent.putExtra("TipoProductoID", tipoProductoBE.TipoProductID);
                        intent.putExtra("TipoProducto", tipoProductoBE.Nombre);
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
        return lstTipoProductoBE.size();
    }

    /**
     * Holder for the footer row, holding the progress bar from the progress layout.
     */
    private class ProgressViewHolder extends ViewHolderTipoProductos {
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
     * Finds the name, image and clickable container views once per holder.
     */
    public class ViewHolderTipoProductos extends RecyclerView.ViewHolder {
        TextView txtNombre;
        ImageView imgTipo;
        LinearLayout llTipo;
        public ViewHolderTipoProductos (@NonNull View itemView) {
            super(itemView);
            txtNombre = (TextView) itemView.findViewById(R.id.tvNombre);
            imgTipo = (ImageView) itemView.findViewById(R.id.imgTipo);
            llTipo = (LinearLayout) itemView.findViewById(R.id.llTipo);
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
