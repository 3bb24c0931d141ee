/*
 * Lists suppliers as RecyclerView rows and opens the supplier edit screen on tap. Each row has a
 * count, name, personal notes, a photo and previews of the first products' images. A null list
 * entry is a progress footer row, chosen in getItemViewType and inflated in onCreateViewHolder.
 * onBindViewHolder reads each ProveedorBE and its product list to decide which preview slots to
 * show, then passes the supplier to ProveedorEditarActivity.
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
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Actividades.ProveedorEditarActivity;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.ProveedorBE;
import com.dravodex.pedidosjiahaodatradinglimited.pedidos.R;

import java.util.List;

public class ProveedorAdapter extends RecyclerView.Adapter<ProveedorAdapter.ViewHolderProveedores>  {
    /**
     * Held by reference, so sizes and position lookups read the caller's current list.
     */
    private List<ProveedorBE> listaProveedores;
    private Context context;
    /**
     * getItemViewType returns VIEW_PROG for a null entry and VIEW_ITEM for any other.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public ProveedorAdapter(List<ProveedorBE> listaProveedores, Context context) {
        this.listaProveedores = listaProveedores;
        this.context = context;
    }
    @Override
    public int getItemViewType(int pos) {
        return listaProveedores.get(pos) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @NonNull
    @Override
    public ViewHolderProveedores onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_ITEM gets the progress layout, whose holder subclasses
        // ViewHolderProveedores.
        if(viewType == VIEW_ITEM)
            return new ViewHolderProveedores(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_proveedores, parent, false));
        else
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false));
    }
    @Override
    public void onBindViewHolder(final ViewHolderProveedores holder, int position) {
        final ProveedorBE proveedor = listaProveedores.get(position);

        if(holder instanceof ViewHolderProveedores && holder != null) {
            // A null entry is the footer row, so nothing is bound for it.
            if (proveedor != null) {
                // The count is turned into a String first, because setText with an int would be
                // read as a string resource id.
                holder.txtCantidad.setText(Integer.toString(proveedor.getCantidad()));
                holder.txtNombre.setText(proveedor.getNombre());
                holder.txtNotasPersonales.setText(proveedor.getNotasPersonales());
                Glide.with(context).load(proveedor.getFotoProveedor()).into(holder.imgProveedor);

                // Preview slots 2 to 4 show the first image of products 0 to 2 in order. The chain
                // stops at the first missing product or empty image, and every slot after it is
                // hidden. For example, with three products where product 1 has an empty first
                // image, slot 2 shows product 0 and slots 3 and 4 are hidden, though product 2 has
                // an image. The product list must be non-null and each first image a non-null
                // string.
                if(proveedor.getLstproductoBE().size() > 0) {
                    if (!proveedor.getLstproductoBE().get(0).getImagen1().equals("")) {
                        holder.imgProveedor2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(proveedor.getLstproductoBE().get(0).getImagen1()).into(holder.imgProveedor2);
                        if(proveedor.getLstproductoBE().size() > 1){
                            if (!proveedor.getLstproductoBE().get(1).getImagen1().equals("")) {
                                holder.imgProveedor3.setVisibility(View.VISIBLE);
                                Glide.with(context).load(proveedor.getLstproductoBE().get(1).getImagen1()).into(holder.imgProveedor3);

                                if(proveedor.getLstproductoBE().size() > 2){
                                    if (!proveedor.getLstproductoBE().get(2).getImagen1().equals("")) {
                                        holder.imgProveedor4.setVisibility(View.VISIBLE);
                                        Glide.with(context).load(proveedor.getLstproductoBE().get(2).getImagen1()).into(holder.imgProveedor4);
                                    }
                                    else { holder.imgProveedor4.setVisibility(View.GONE); }
                                }
                                else { holder.imgProveedor4.setVisibility(View.GONE); }
                            }
                            else {
                                holder.imgProveedor3.setVisibility(View.GONE);
                                holder.imgProveedor4.setVisibility(View.GONE);
                            }
                        }
                        else {
                            holder.imgProveedor3.setVisibility(View.GONE);
                            holder.imgProveedor4.setVisibility(View.GONE);
                        }
                    }else {
                        // Each path sets all three slots, because a recycled row may still show
                        // the previous supplier's previews.
                        holder.imgProveedor2.setVisibility(View.GONE);
                        holder.imgProveedor3.setVisibility(View.GONE);
                        holder.imgProveedor4.setVisibility(View.GONE);
                    }
                }else {
                    holder.imgProveedor2.setVisibility(View.GONE);
                    holder.imgProveedor3.setVisibility(View.GONE);
                    holder.imgProveedor4.setVisibility(View.GONE);
                }

                //listener para editar los proveedores
                holder.linearLayoutProveedor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent (context, ProveedorEditarActivity.class);
                        Bundle bundleProveedorEditar = new Bundle();
                        bundleProveedorEditar.putSerializable("ProveedorEditar", proveedor);
                        intent.putExtras(bundleProveedorEditar);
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
        return listaProveedores.size();
    }

    /**
     * Holder for the footer row, holding the progress bar from the progress layout.
     */
    private class ProgressViewHolder extends ViewHolderProveedores {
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
     * Finds each row view once per holder. imgProveedor holds the supplier photo and imgProveedor2
     * to 4 the product previews.
     */
    public class ViewHolderProveedores extends RecyclerView.ViewHolder {
        TextView txtCantidad;
        TextView txtNombre;
        TextView txtNotasPersonales;
        ImageView imgProveedor;
        ImageView imgProveedor2;
        ImageView imgProveedor3;
        ImageView imgProveedor4;
        LinearLayout linearLayoutProveedor;
        public ViewHolderProveedores (@NonNull View itemView) {
            super(itemView);
            txtCantidad = (TextView) itemView.findViewById(R.id.txtCantidad);
            txtNombre = (TextView) itemView.findViewById(R.id.txtNombre);
            txtNotasPersonales = (TextView) itemView.findViewById(R.id.txtNotasPersonales);
            imgProveedor = (ImageView) itemView.findViewById(R.id.imgProveedor);
            imgProveedor2 = (ImageView) itemView.findViewById(R.id.imgProveedor2);
            imgProveedor3 = (ImageView) itemView.findViewById(R.id.imgProveedor3);
            imgProveedor4 = (ImageView) itemView.findViewById(R.id.imgProveedor4);
            linearLayoutProveedor = (LinearLayout) itemView.findViewById(R.id.linearLayoutProveedor);
        }
    }
}
